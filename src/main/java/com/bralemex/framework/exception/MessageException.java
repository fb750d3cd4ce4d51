/*
 * Base of the message exceptions. The message comes from ApplicationMessage by id with any detail
 * appended directly, so "Save failed" plus ": id 7" becomes "Save failed: id 7". Each instance
 * takes the logger of the class that created it, and subclasses supply getErrorCode and choose how
 * to log.
 */
package com.bralemex.framework.exception;

import com.bralemex.framework.message.ApplicationMessage;

import org.apache.log4j.Logger;

public abstract class MessageException extends RuntimeException {
	private static final long serialVersionUID = 4342579611202521256L;
	private Class<?> clz = null;
	protected Logger log = null;

	public abstract int getErrorCode();

	public MessageException(String messageId) {
		super(ApplicationMessage.getMessage(messageId));
		this.clz = getCallerClass();
		this.log = Logger.getLogger(this.clz);
	}

	public MessageException(String messageId, Throwable cause) {
		super(ApplicationMessage.getMessage(messageId), cause);
		this.clz = getCallerClass();
		this.log = Logger.getLogger(this.clz);
	}

	public MessageException(String messageId, String detail) {
		super(ApplicationMessage.getMessage(messageId) + detail);
		this.clz = getCallerClass();
		this.log = Logger.getLogger(this.clz);
	}

	public MessageException(String messageId, Throwable cause, String detail) {
		super(ApplicationMessage.getMessage(messageId) + detail, cause);
		this.clz = getCallerClass();
		this.log = Logger.getLogger(this.clz);
	}

	/**
	 * Walks a fresh stack trace from the top and returns the class of the first frame that is
	 * neither MessageException nor a subclass of it. A DatabaseException built inside a service
	 * class therefore yields that service class. Classes that cannot be loaded are skipped after
	 * their error is printed, and null is returned if no frame qualifies.
	 */
	public static Class<?> getCallerClass() {
		StackTraceElement[] elements = new Throwable().getStackTrace();
		for (int i = 0; i < elements.length; i++) {
			String className = elements[i].getClassName();
			try {
				Class<?> clz = Class.forName(className);
				if (!MessageException.class.isAssignableFrom(clz) && !MessageException.class.equals(clz)) {
					return clz;
				}
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
}
