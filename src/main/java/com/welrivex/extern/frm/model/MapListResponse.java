package com.welrivex.extern.frm.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A reply with a list: beside its flat fields, "items" holds an array of Items.
 */
public class MapListResponse extends BasicResponse {
	@JsonProperty
	private final List<Item> items = new ArrayList<Item>();

	public Collection<Item> getItems() {
		return items;
	}
}
