package com.bralemex.framework.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FrameUtil {
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * 返回第一个列表中同时存在于第二个列表的元素
	 */
	public static List<String> intersectionList(List<String> list1, List<String> list2) {
		List<String> result = new ArrayList<String>();
		for (String s : list1) {
			if (list2.contains(s)) {
				result.add(s);
			}
		}
		return result;
	}

	public static List<String> str2list(String str, String separator) {
		if (isEmpty(str)) {
			return new ArrayList<String>();
		}
		return new ArrayList<String>(Arrays.asList(str.split(separator)));
	}
}
