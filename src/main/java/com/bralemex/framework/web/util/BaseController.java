/*
 * Base class giving each controller a logger for its runtime class, plus static builders for the
 * JSON replies: rs_code 0 on success, 999 with the message on error.
 */
package com.bralemex.framework.web.util;

import org.apache.log4j.Logger;

/**
 * BaseController：所有Controller基础类
 * 
 */
public class BaseController
{
	protected Logger log = Logger.getLogger(getClass()); 
	
	/**
	 * 处理成功的返回操作
	 */
	public static String success()
	{
		return "{\"rs_code\":0}";
	}
	
	/**
	 * 处理异常的返回操作
	 */
	public static String error(String msg)
	{
		// 转义消息中的反斜杠、引号和换行、回车、制表符，保证返回的JSON合法
		String safeMsg = msg == null ? null : msg.replace("\\", "\\\\").replace("\"", "\\\"")
				.replace("\n", "\\n").replace("\r", "\\r").replace("\t", "\\t");
		StringBuilder builder = new StringBuilder();
		// A null message is appended as the text null inside the quotes.
		builder.append("{\"rs_code\":999, \"message\":\"").append(safeMsg).append("\"}");
		return builder.toString();
	}
}
