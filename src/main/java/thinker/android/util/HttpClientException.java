/*
 * Checked exception for failed HTTP requests; the two-argument form keeps the underlying cause.
 */
package thinker.android.util;

/**
 * http请求错误
 */
public class HttpClientException extends Exception {
	private static final long serialVersionUID = 1L;

	public HttpClientException(String message) {
		super(message);
	}

	public HttpClientException(String message, Throwable cause) {
		super(message, cause);
	}
}
