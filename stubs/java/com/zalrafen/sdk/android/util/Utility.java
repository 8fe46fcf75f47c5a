// Stand-in for the sign-in service's SDK (com.zalrafen.sdk.android), which is not here: the URL
// helper the sign-in dialog uses.
package com.zalrafen.sdk.android.util;

import android.os.Bundle;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class Utility {

	/**
	 * The parameters of a URL's query and fragment ("a=1&b=2"), decoded; the fragment's win over
	 * the query's.
	 */
	public static Bundle parseUrl(String url) {
		Bundle values = new Bundle();
		int query = url.indexOf('?');
		int fragment = url.indexOf('#');
		if (query >= 0) {
			decode(url.substring(query + 1, fragment > query ? fragment : url.length()), values);
		}
		if (fragment >= 0) {
			decode(url.substring(fragment + 1), values);
		}
		return values;
	}

	private static void decode(String params, Bundle into) {
		for (String pair : params.split("&")) {
			if (pair.isEmpty())
				continue;
			int eq = pair.indexOf('=');
			try {
				into.putString(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
						eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				throw new IllegalStateException(e);
			}
		}
	}
}
