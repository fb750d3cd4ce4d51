/*
 * Writes each addLog call as one row of the login_log table through a JdbcTemplate built from the
 * injected DataSource.
 */
package com.bralemex.framework.log;

import java.util.Date;

import javax.sql.DataSource;

import org.springframework.jdbc.core.JdbcTemplate;

/**
 * 登录日志：每次addLog写入一条login_log记录
 */
public class LoginLogService implements ILoginLogService {
	private JdbcTemplate jdbcTemplate;

	public void setDataSource(DataSource dataSource) {
		this.jdbcTemplate = new JdbcTemplate(dataSource);
	}

	/**
	 * setDataSource must run first, since until then jdbcTemplate is null and addLog fails; each
	 * argument binds to one placeholder in column order.
	 */
	@Override
	public void addLog(String userId, String userName, String userCaption, Date time, String ip, String type, String remark) {
		jdbcTemplate.update("insert into login_log (user_id, user_name, user_caption, log_time, ip, log_type, remark) values (?, ?, ?, ?, ?, ?, ?)",
				userId, userName, userCaption, time, ip, type, remark);
	}
}
