/*
 * Holds one list entry's fields in insertion order. Jackson writes them out as the entry's own
 * JSON properties and reads every property back into the same map.
 */
package com.welrivex.extern.frm.model;

import java.util.LinkedHashMap;
import java.util.Map;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;

/**
 * One entry of a list message: flat string fields.
 */
public class Item {
	@JsonAnyGetter
	@JsonAnySetter
	private final Map<String, String> fields = new LinkedHashMap<String, String>();

	public void put(String key, String value) {
		fields.put(key, value);
	}

	public void putInt(String key, int value) {
		fields.put(key, String.valueOf(value));
	}

	public String get(String key) {
		return fields.get(key);
	}

	/**
	 * Throws NumberFormatException when the key is absent or its text is not a whole number.
	 */
	public int getInt(String key) {
		return Integer.parseInt(fields.get(key));
	}
}
