package com.pelronor.android.demo;

import org.json.JSONArray;

/**
 * The array that wraps a demo answer, printed as the server's text: [{...}].
 */
public class JsonArray {
	private final JSONArray array = new JSONArray();

	public void put(Object value) {
		array.put(value);
	}

	@Override
	public String toString() {
		return array.toString();
	}
}
