package com.pelronor.android.demo;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One answer of DemoService: the keys and values the server would send in its first object.
 */
public class BusOutputResult {
	private final Map<String, Object> values = new LinkedHashMap<String, Object>();

	public void addValue(String key, Object value) {
		values.put(key, value);
	}

	/** The values as a JSON object; lists of maps become arrays of objects. */
	public Object getResult() {
		return new JSONObject(values);
	}
}
