/*
 * Binds an HttpSession to the current thread and gives access through it to the current user, the
 * user profile and session attributes, so code without the request object can reach the session.
 * set must be called on the thread first. Until then every getter returns null and every setter or
 * remover does nothing.
 */
package com.bralemex.framework.context;

import com.bralemex.framework.bean.UserProfile;
import com.bralemex.framework.lv.LvFactory;
import com.bralemex.framework.security.model.ISecurityUser;
import com.bralemex.framework.util.WebUtil;

import javax.servlet.http.HttpSession;

public class RequestContext {
	private static RequestContext instance = new RequestContext();

	public static RequestContext getInstance() {
		return RequestContext.instance;
	}

	private RequestContext() {
		LvFactory.getInstance().test(LvFactory.getPackageName(getClass(), 3));
	}

	/**
	 * Each thread sees only the session it stored itself. On a reused thread the old value stays
	 * until set is called again.
	 */
	private ThreadLocal<HttpSession> threadLocal = new ThreadLocal<HttpSession>();

	public void set(HttpSession session) {
		this.threadLocal.set(session);
	}

	public HttpSession get() {
		return this.threadLocal.get();
	}

	public ISecurityUser getCurrentUser() {
		HttpSession session = get();
		if (session == null) {
			return null;
		}
		return WebUtil.getCurrentUser(session);
	}

	public UserProfile getCurrentUserProfile() {
		HttpSession session = get();
		if (session == null) {
			return null;
		}
		return WebUtil.getCurrentUserProfile(session);
	}

	public Object getSessionObj(String key) {
		HttpSession session = get();
		if (session == null) {
			return null;
		}
		return session.getAttribute(key);
	}

	public void setSessionObj(String key, Object value) {
		HttpSession session = get();
		if (session == null) {
			return;
		}
		session.setAttribute(key, value);
	}

	public void removeSessionObj(String key) {
		HttpSession session = get();
		if (session == null) {
			return;
		}
		session.removeAttribute(key);
	}
}
