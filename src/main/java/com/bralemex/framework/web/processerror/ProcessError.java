/*
 * Wraps service calls as AspectJ around advice. It records the target class name, method name and
 * return type into instance fields, then runs the call. Any throwable is logged and rethrown as a
 * RuntimeException carrying its message text. Helpers can also shape an error as a code/message
 * map, a one-element list or JSON text, chosen by the recorded return type.
 */
package com.bralemex.framework.web.processerror;

import com.bralemex.framework.exception.MessageException;
import com.bralemex.framework.message.ApplicationMessage;
import com.bralemex.framework.util.FrameUtil;
import com.bralemex.framework.util.JsonUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.aspectj.lang.ProceedingJoinPoint;
import org.codehaus.jackson.JsonGenerationException;
import org.codehaus.jackson.map.JsonMappingException;

/**
 * 切面通用类，用于捕获service返回条件，处理发生的异常
 */

public class ProcessError
{
	private Logger log = Logger.getLogger(getClass());
	
	private String className;
	
	private String methodName;
	
	private String resultType;
	
	private Object[] args;
	
	/**
	 * 处理异常：记录后以RuntimeException重新抛出
	 */
	public Object processTx(ProceedingJoinPoint jp) throws Throwable
	{
		try
		{
			// Runs before proceed so the stored fields describe the call now in progress.
			storeProcessInfo(jp);
			return jp.proceed();
		}
		catch(Throwable e)
		{
			// For anything but a MessageException this logs the full stack trace; the returned
			// code is not used here.
			getErrorCode(e);
			String message = e.getMessage();
			// A NullPointerException usually has no message, so a localized text is substituted.
			if(message == null && e instanceof NullPointerException)
			{
				message = ApplicationMessage.getMessage("null_pointer_error");
			}
			log.error(message);
			// Only the message text passes on in the new exception.
			throw new RuntimeException(message);
		}
	}
	
	/**
	 * 按返回类型构建错误数据：{"rs_code":code, "message":"message"}
	 */
	private Object buildError(int code, String message) throws JsonGenerationException, JsonMappingException, IOException
	{
		Map<String, String> map = new HashMap<String, String>();
		map.put("rs_code", String.valueOf(code));
		map.put("message", message);
		Object obj = JsonUtil.map2Json(map);
		
		// For a signature string beginning "List ", resultType is "List", so the map is wrapped in
		// a one-element list.
		if("List".equals(resultType) || "ArrayList".equals(resultType))
		{
			List<Object> tmp = new ArrayList<Object>();
			tmp.add(map);
			return tmp;
		}
		else if("Map".equals(resultType) || "HashMap".equals(resultType))
		{
			return map;
		}
		// Any other recorded type, or none, gets the JSON text built from the map.
		return obj;
	}
	
	/**
	 * 取得异常码
	 */
	private int getErrorCode(Throwable e)
	{
		if(e instanceof MessageException)
		{
			return ((MessageException)e).getErrorCode();
		}
		log.error(e.getMessage(),e);
		// Code used for every exception that is not a MessageException.
		return -999;
	}
	
	/**
	 * 保存调用方法的信息
	 */
	private void storeProcessInfo(ProceedingJoinPoint jp)
	{
		className = jp.getTarget().getClass().getName();
		methodName = jp.getSignature().getName();
		getResultType(jp.getSignature().toString());
	}
	
	/**
	 * 取得函数返回数据结果类型
	 */
	private void getResultType(String str)
	{
		// The signature text is split on spaces; its first token is the return type.
		List<String> tmp = FrameUtil.str2list(str, " ");
		if(tmp.size() > 0)
		{
			this.resultType = tmp.get(0);
		}
	}
	
	/**
	 * 打印调用方法的信息
	 */
	private void printProcessInfo()
	{
		StringBuffer error = new StringBuffer();
		error.append("execute method error! class:").append(className).append(", method:").append(methodName).append("\n");
		for (int i = 0; i < args.length; i++)
		{
			error.append("\targ").append(i+1).append(": ").append(args[i]).append(",\t");
		}
		log.error(error.toString());
	}
}
