/*
 * Tracks live HTTP sessions in one shared map keyed by session id, and writes a login-log entry
 * when a session logs in or out. loginSession adds the session and then logs, while removeSession
 * logs and then removes. Each entry is built from the session's USER, IP and LOGINTIME attributes
 * and passed to the ILoginLogService bean fetched through FrameworkContextConfig, so that config
 * must already hold a servlet context.
 */
package com.bralemex.framework.context;

import com.bralemex.framework.log.ILoginLogService;
import com.bralemex.framework.security.model.ISecurityUser;

import java.util.Collection;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;
import org.springframework.util.StringUtils;

public class ApplicationSessionContext {
	private final static String bean_name_login_log_service = "loginLogService";
	private Logger log = Logger.getLogger(getClass());

	private static ApplicationSessionContext instance = new ApplicationSessionContext();

	private ApplicationSessionContext() {

	}

	public static ApplicationSessionContext getInstance() {
		return ApplicationSessionContext.instance;
	}

	/**
	 * Concurrent map, as sessions log in and out on different threads; a second add with the same
	 * id replaces the earlier session.
	 */
	private Map<String, HttpSession> sessions = new ConcurrentHashMap<String, HttpSession>();

	public void addSession(HttpSession session) {
		if (session == null)
			throw new RuntimeException("session is null!");
		this.sessions.put(session.getId(), session);
	}

	public void loginSession(HttpSession session) {
		addSession(session);
		// Passes the login type string, which makes writeLoginLog take the time from the LOGINTIME
		// attribute instead of the current time.
		writeLoginLog(session, "登录");
	}

	public void removeSession(String sessionId) {
		if (StringUtils.isEmpty(sessionId))
			throw new RuntimeException("sessionId is null!");
		// Looks the session up before removing it because the log needs its attributes. An unknown
		// id gives null, which writeLoginLog only warns about, and the remove then changes
		// nothing.
		HttpSession session = this.getSession(sessionId);
		writeLoginLog(session, "退出");
		this.sessions.remove(sessionId);
	}

	public HttpSession getSession(String sessionId) {
		if (StringUtils.isEmpty(sessionId))
			throw new RuntimeException("sessionId is null!");
		return this.sessions.get(sessionId);
	}

	public Collection<HttpSession> getAllSession() {
		// Returns the map's live values view, so later adds and removes show through it.
		return this.sessions.values();
	}

	/**
	 * A missing session or USER ends with a warning and no entry. A missing IP or login time only
	 * warns, and the entry is written with null in that place. Any failure to fetch the bean is
	 * logged and handled as if the bean were not found.
	 */
	private void writeLoginLog(HttpSession session, String type) {
		if (session == null) {
			log.warn("in writeLoginLog. session is null!");
			return;
		}
		ISecurityUser user = (ISecurityUser) session.getAttribute("USER");
		if (user == null) {
			log.warn("in writeLoginLog. session user is null!");
			return;
		}
		String ip = (String) session.getAttribute("IP");
		if (StringUtils.isEmpty(ip)) {
			log.warn("in writeLoginLog. session ip is null!");
		}
		Date time = new Date();
		if ("登录".equals(type)) {
			 time = (Date)session.getAttribute("LOGINTIME");
			if (time == null) {
				log.warn("in writeLoginLog. session login_time is null!");
			}
		}
		ILoginLogService bean = null;
		try {
			bean = (ILoginLogService) FrameworkContextConfig.getInstance().getSpringBean(ILoginLogService.class);
		} catch (Exception e) {
			log.error(e);
		}
		if (bean == null) {
			log.warn("in writeLoginLog. loginLogService not found!");
			return;
		}
		bean.addLog(user.getId(), user.getName(), user.getCaption(), time, ip, type, "");
	}
}
