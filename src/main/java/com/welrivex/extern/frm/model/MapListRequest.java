package com.welrivex.extern.frm.model;

import java.util.ArrayList;
import java.util.List;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A request with a list: beside its flat fields, "items" holds an array of Items.
 */
public class MapListRequest extends BasicRequest {
	@JsonProperty
	private final List<Item> items = new ArrayList<Item>();

	public void addItem(Item item) {
		items.add(item);
	}
}
