/*
 * Records one login or logout event with user, time, client IP, type and remark.
 */
package com.bralemex.framework.log;

import java.util.Date;

public interface ILoginLogService {
	public void addLog(String userId, String userName, String userCaption, Date time, String ip, String type, String remark);
}
