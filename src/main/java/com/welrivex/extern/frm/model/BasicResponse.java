package com.welrivex.extern.frm.model;

import java.util.HashMap;
import java.util.Map;

import com.fasterxml.jackson.annotation.JsonAnySetter;

/**
 * A reply of the management web server: flat string fields, the result code under "result".
 */
public class BasicResponse {
	@JsonAnySetter
	private final Map<String, String> fields = new HashMap<String, String>();

	public int getResult() {
		return getInt("result");
	}

	public String get(String key) {
		return fields.get(key);
	}

	public int getInt(String key) {
		return Integer.parseInt(fields.get(key));
	}
}
