/*
 * Removes a session from ApplicationSessionContext, looked up by its id, when the container
 * destroys it; session creation is ignored.
 */
package com.bralemex.framework.context;

import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

/**
 * session销毁时从ApplicationSessionContext中移除，并写入退出记录
 */
public class ApplicationSessionListener implements HttpSessionListener {
	@Override
	public void sessionCreated(HttpSessionEvent se) {
	}

	@Override
	public void sessionDestroyed(HttpSessionEvent se) {
		ApplicationSessionContext.getInstance().removeSession(se.getSession().getId());
	}
}
