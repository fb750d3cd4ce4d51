/*
 * Database error type with error code -2. Building one logs its message and stack trace at error
 * level through ErrorMessage.
 */
package com.bralemex.framework.exception;

public class DatabaseException extends ErrorMessage {
	private static final long serialVersionUID = 8415078834325004748L;

	public DatabaseException(Throwable cause) {
		// Uses the fixed message id database_error, so only the cause varies between instances.
		super("database_error", cause);
	}

	public DatabaseException(String messageId) {
		super(messageId);
	}

	public DatabaseException(String messageId, Throwable cause) {
		super(messageId, cause);
	}

	public DatabaseException(String messageId, String detail) {
		super(messageId, detail);
	}

	public DatabaseException(String messageId, Throwable cause, String detail) {
		super(messageId, cause, detail);
	}

	@Override
	public int getErrorCode() {
		return -2;
	}
}
