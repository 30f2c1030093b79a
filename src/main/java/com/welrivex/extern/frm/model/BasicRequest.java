package com.welrivex.extern.frm.model;

import java.util.LinkedHashMap;
import java.util.Map;

import com.fasterxml.jackson.annotation.JsonAnyGetter;

/**
 * A request to the management web server: flat string fields, sent as one JSON object such as
 * {"appID":"1","serverName":"srvA"}.
 */
public class BasicRequest {
	@JsonAnyGetter
	private final Map<String, String> fields = new LinkedHashMap<String, String>();

	public void put(String key, String value) {
		fields.put(key, value);
	}

	public void put(String key, int value) {
		fields.put(key, String.valueOf(value));
	}
}
