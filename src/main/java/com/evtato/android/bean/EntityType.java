/*
 * Maps each entity kind to its XML tag name, e.g. DATASET to QUERY.
 */
package com.evtato.android.bean;

public enum EntityType {
	DATASET("QUERY"), DASHBOARD("DASHBOARD2"), REPORT("REPORT"), ANALYTICAL("ANALYTICAL");

	private final String tagName;

	EntityType(String tag) {
		tagName = tag;
	}

	public String getTagName() {
		return tagName;
	}
}
