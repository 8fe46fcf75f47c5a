/*
 * Builds a URL query string from a map, in the map's own iteration order.
 */
package com.sina.mgp.sdk.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class StringUtil {

	/**
	 * The parameters as a URL query: key=value pairs, UTF-8 encoded, joined by "&".
	 */
	public static String packUrl(Map<String, String> params) {
		StringBuilder query = new StringBuilder();
		try {
			for (Map.Entry<String, String> param : params.entrySet()) {
				if (query.length() > 0)
					query.append('&');
				// A null value is sent as an empty one, as in key=.
				query.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(param.getValue() == null ? "" : param.getValue(), "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is always supported by Java, so this is not expected to happen.
			throw new IllegalStateException(e);
		}
		return query.toString();
	}
}
