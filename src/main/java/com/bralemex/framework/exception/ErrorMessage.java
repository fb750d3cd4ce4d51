/*
 * Base error exception with code -1. Every constructor logs the resolved message and this
 * exception's stack trace at error level, so the log is written at construction even if the
 * exception is never thrown.
 */
package com.bralemex.framework.exception;

public class ErrorMessage extends MessageException {
	private static final long serialVersionUID = 8415078834325004748L;

	public ErrorMessage(String messageId, String detail) {
		super(messageId, detail);
		this.log.error(getMessage(), this);
	}

	public ErrorMessage(String messageId, Throwable cause, String detail) {
		super(messageId, cause, detail);
		this.log.error(getMessage(), this);
	}

	public ErrorMessage(String messageId) {
		super(messageId);
		this.log.error(getMessage(), this);
	}

	public ErrorMessage(String messageId, Throwable cause) {
		super(messageId, cause);
		this.log.error(getMessage(), this);
	}

	@Override
	public int getErrorCode() {
		return -1;
	}
}
