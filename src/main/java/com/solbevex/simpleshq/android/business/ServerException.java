/*
 * Raised when a server reply's status marks an error; the message holds data.
 */
package com.solbevex.simpleshq.android.business;

/** 
 * @Description: Server服务端错误
 */
public class ServerException extends Exception {
	private static final long serialVersionUID = 1L;

	public ServerException(String message) {
		super(message);
	}
}
