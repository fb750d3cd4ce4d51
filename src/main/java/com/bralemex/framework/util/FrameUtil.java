/*
 * Small string and list helpers built on Spring's StringUtils.
 */
package com.bralemex.framework.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.springframework.util.StringUtils;

public class FrameUtil {
	public static boolean isEmpty(String str) {
		return !StringUtils.hasLength(str);
	}

	/**
	 * 返回第一个列表中同时存在于第二个列表的元素
	 */
	public static List<String> intersectionList(List<String> list1, List<String> list2) {
		// Copying list1 first leaves both arguments unchanged; list1's order and duplicates are
		// kept, e.g. [a, b, a] with [a] gives [a, a].
		List<String> result = new ArrayList<String>(list1);
		result.retainAll(list2);
		return result;
	}

	public static List<String> str2list(String str, String separator) {
		// The separator is a regular expression and trailing empty parts are dropped, so "a,,b,"
		// with "," gives [a, , b]; that list is fixed-size, unlike the empty one for null or "".
		return isEmpty(str) ? new ArrayList<String>() : Arrays.asList(str.split(separator));
	}
}
