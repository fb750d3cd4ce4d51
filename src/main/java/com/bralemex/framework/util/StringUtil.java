/*
 * isEmpty passes straight to FrameUtil.isEmpty: true for null or "".
 */
package com.bralemex.framework.util;

public class StringUtil {
	public static boolean isEmpty(String str) {
		return FrameUtil.isEmpty(str);
	}
}
