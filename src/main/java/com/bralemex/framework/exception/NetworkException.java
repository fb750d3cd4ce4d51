/*
 * Network error type that changes only the code, to -3. Message lookup and error-level logging at
 * construction come from ErrorMessage and MessageException.
 */
package com.bralemex.framework.exception;

public class NetworkException extends ErrorMessage {
	private static final long serialVersionUID = 8415078834325004748L;

	public NetworkException(String messageId) {
		super(messageId);
	}

	public NetworkException(String messageId, Throwable cause) {
		super(messageId, cause);
	}

	public NetworkException(String messageId, String detail) {
		super(messageId, detail);
	}

	public NetworkException(String messageId, Throwable cause, String detail) {
		super(messageId, cause, detail);
	}

	@Override
	public int getErrorCode() {
		return -3;
	}
}
