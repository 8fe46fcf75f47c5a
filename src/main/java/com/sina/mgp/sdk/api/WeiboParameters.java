package com.sina.mgp.sdk.api;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A request's parameters in the order they were added, with its base URL, method and the files
 * it uploads. Adding a key again replaces its value in place.
 */
public class WeiboParameters {
	/**
	 * keys and values are parallel: index i of one belongs to index i of the other, and add keeps
	 * them the same length.
	 */
	private final List<String> keys = new ArrayList<String>();
	private final List<String> values = new ArrayList<String>();
	private Map<String, String> binaryParameter;
	private String baseUrl;
	private String method;

	public void add(String key, String value) {
		// Linear search with equals, so each add costs more as the list grows.
		int at = keys.indexOf(key);
		if (at >= 0) {
			// Replacing keeps the key's first position: adding a, b, a gives order a, b, with a
			// holding its newest value.
			values.set(at, value);
		} else {
			keys.add(key);
			values.add(value);
		}
	}

	public void add(String key, int value) {
		add(key, String.valueOf(value));
	}

	public void add(String key, long value) {
		add(key, String.valueOf(value));
	}

	public boolean contailKey(String key) {
		return keys.contains(key);
	}

	public int size() {
		return keys.size();
	}

	/**
	 * location runs from 0 to size() - 1; anything else throws IndexOutOfBoundsException.
	 */
	public String getKey(int location) {
		return keys.get(location);
	}

	public String getValue(int location) {
		return values.get(location);
	}

	/** Adds a file to upload under the key. */
	public void putBinaryParameter(String key, String path) {
		// Created on the first file only, so requests without files keep null here.
		if (binaryParameter == null) {
			binaryParameter = new LinkedHashMap<String, String>();
		}
		// LinkedHashMap keeps the files in the order added; the same key replaces its path.
		binaryParameter.put(key, path);
	}

	/** The files to upload, or null when none was added. */
	public Map<String, String> getBinaryParameter() {
		return binaryParameter;
	}

	public String getBaseUrl() {
		return baseUrl;
	}

	public void setBaseUrl(String baseUrl) {
		this.baseUrl = baseUrl;
	}

	public String getMethod() {
		return method;
	}

	public void setMethod(String method) {
		this.method = method;
	}
}
