/*
 * 替身（stand-in）：框架的许可验证器不在本源码中，此文件只为让项目代码能够运行。
 * 它不持有任何许可，对每个包都拒绝：记录一条警告并返回 false。没有任何密钥、设置、日期或开关能让它通过。
 */
package com.bralemex.framework.lv;

import java.util.Arrays;

import org.apache.log4j.Logger;

public class LvFactory {
	private static final Logger log = Logger.getLogger(LvFactory.class);
	private static LvFactory instance = new LvFactory();

	public static LvFactory getInstance() {
		return instance;
	}

	/**
	 * 类的包名的前 depth 段，例如 depth 为 3 时为 com.bralemex.framework
	 */
	public static String getPackageName(Class<?> clz, int depth) {
		String[] parts = clz.getPackage().getName().split("\\.");
		return String.join(".", Arrays.copyOf(parts, Math.min(depth, parts.length)));
	}

	public boolean test(String packageName) {
		log.warn("no licence for package " + packageName);
		return false;
	}
}
