/*
 * Raised by ParseJsonString when the reply string is null or blank; message only.
 */
package com.solbevex.simpleshq.android.business;

/** 
 * @Description: 解析json异常
 */
public class ParseJsonException extends Exception {
	private static final long serialVersionUID = 1L;

	public ParseJsonException(String message) {
		super(message);
	}
}
