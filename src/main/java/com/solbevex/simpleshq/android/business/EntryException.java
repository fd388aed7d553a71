/*
 * Checked exception carrying only a message, with no cause or extra fields.
 */
package com.solbevex.simpleshq.android.business;

/** 
 * @Description: 实体类错误
 */
public class EntryException extends Exception {
	private static final long serialVersionUID = 1L;

	public EntryException(String message) {
		super(message);
	}
}
