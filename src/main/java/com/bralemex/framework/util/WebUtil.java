/*
 * Reads the logged-in user from the session attribute USER, the key the login test expects the
 * profile under.
 */
package com.bralemex.framework.util;

import com.bralemex.framework.bean.UserProfile;
import com.bralemex.framework.security.model.ISecurityUser;

import javax.servlet.http.HttpSession;

public class WebUtil {
	private static final String session_key_user = "USER";

	public static ISecurityUser getCurrentUser(HttpSession session) {
		return (ISecurityUser) session.getAttribute(session_key_user);
	}

	/**
	 * Throws ClassCastException if USER holds an ISecurityUser that is not a UserProfile; an
	 * absent attribute gives null.
	 */
	public static UserProfile getCurrentUserProfile(HttpSession session) {
		return (UserProfile) session.getAttribute(session_key_user);
	}
}
