/*
 * Looks up message text by id in the message resource bundle and returns the id itself when the
 * key or the whole bundle is missing; a null id is not caught.
 */
package com.bralemex.framework.message;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * 从 message.properties 中按消息id取得消息文本，找不到时返回id本身
 */
public class ApplicationMessage {
	private static final String bundle_name = "message";

	public static String getMessage(String messageId) {
		try {
			return ResourceBundle.getBundle(bundle_name).getString(messageId);
		} catch (MissingResourceException e) {
			return messageId;
		}
	}
}
