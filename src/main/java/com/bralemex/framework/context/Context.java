/*
 * A generic map from string keys to values: put replaces any value under the same key, and get
 * gives null for an absent key.
 */
package com.bralemex.framework.context;

import java.util.HashMap;
import java.util.Map;

/**
 * 按字符串键保存对象的上下文
 */
public class Context<T> {
	private Map<String, T> map = new HashMap<String, T>();

	public void put(String key, T value) {
		this.map.put(key, value);
	}

	public T get(String key) {
		return this.map.get(key);
	}

	public void clear() {
		this.map.clear();
	}
}
