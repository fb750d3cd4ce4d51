/*
 * Informational exception with the positive code 1, unlike the negative error codes. Each
 * constructor logs only the resolved message at info level, with no stack trace, through the
 * logger of the creating class.
 */
package com.bralemex.framework.exception;

public class InfoMessage extends MessageException {
	private static final long serialVersionUID = 1970778853585795156L;

	public InfoMessage(String messageId) {
		super(messageId);
		this.log.info(getMessage());
	}

	public InfoMessage(String messageId, Throwable cause) {
		super(messageId, cause);
		this.log.info(getMessage());
	}

	public InfoMessage(String messageId, String detail) {
		super(messageId, detail);
		this.log.info(getMessage());
	}

	public InfoMessage(String messageId, Throwable cause, String detail) {
		super(messageId, cause, detail);
		this.log.info(getMessage());
	}

	@Override
	public int getErrorCode() {
		return 1;
	}
}
