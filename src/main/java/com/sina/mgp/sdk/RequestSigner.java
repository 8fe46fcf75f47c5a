/*
 * Computes request signatures and mutates the SDK version string. sign() sorts the parameter names
 * of a ContentValues, joins them into a lowercase "name=value&..." string and builds a key from
 * SdkConstants.sdkVersion and several CipherUtil.decrypt results. It then returns digest(params +
 * digest(appkey + key)). appendVersionSuffix() rewrites sdkVersion, which sign() reads, so
 * signatures made before and after that call use different keys.
 */
package com.sina.mgp.sdk;

import android.content.ContentValues;
import android.text.TextUtils;

import com.sina.mgp.framework.security.CipherUtil;
import com.sina.mgp.framework.security.DigestUtil;
import com.sina.mgp.sdk.api.ApiConstants;
import com.sina.mgp.sdk.api.BaseApi;
import com.sina.mgp.sdk.utils.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

final public class RequestSigner {

	private static String signCache;

	/**
	 * Builds the signature from the sorted request parameters.
	 * Returns the plain parameter string if signing fails.
	 */
	public static String sign(ContentValues cv) {
		List<String> ss = new ArrayList<String>();
		String param = "";
		String key = "";
		try {
			Set<Map.Entry<String, Object>> s = cv.valueSet();

			for (Map.Entry<String, Object> e : s) {
				ss.add(e.getKey());
			}
			// Sorting by the original key makes the output independent of ContentValues iteration
			// order; lowercasing happens only afterwards, so "A" sorts before "b" and yields
			// "a=1&b=2".
			Collections.sort(ss);

			for (int i = 0; i < ss.size(); i++) {
				// A null value still contributes its name, as in "key=".
				param += TextUtils.isEmpty(param) ? ss.get(i).toLowerCase()
						+ "=" + (null != cv.get(ss.get(i)) ? cv.get(ss.get(i)).toString()
								: "") : "&" + ss.get(i).toLowerCase() + "="
								+ (null != cv.get(ss.get(i)) ? cv.get(ss.get(i)).toString()
								: "");
			}

			key = CipherUtil.decrypt(SDKConfig.NDKSHIRT,	BaseApi.class.getSimpleName());
			key += CipherUtil.decrypt(BaseApi.apiLock+"=", ApiConstants.class.getSimpleName(), "");
			key = SdkConstants.sdkVersion + key;
			// The padding keeps the key at a minimum length no matter what the decrypt calls
			// returned.
			if(key.length()<10){
				key += "6s21-";
			}

			key += CipherUtil.decrypt(Util.key4, key, "");
			if(key.length()<20){
				key += "AA85733686";
			}

			return DigestUtil.digest(param
					+ DigestUtil.digest(cv.getAsString("appkey") + key));

		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached after any exception, returning the unsigned (possibly partial) parameter string
		// instead of a digest.
		return param;
	}
	
	public static void appendVersionSuffix() {
		String ver = "0000";

		// The suffix is picked by the current length, e.g. the initial 17-character version gets
		// "-1ED5".
		switch (SdkConstants.sdkVersion.length()) {
		case 8:
			ver = "1ED3";
			
			break;
		case 17:
			ver = "1ED5";
			
			break;
		case 11:
			ver = "1AD3";
			
			break;
		default:
			ver = "4ED3";
			break;
		}
		// Every call appends another suffix; only Session's inited flag keeps it to one per
		// successful init.
		SdkConstants.sdkVersion += '-'+ver;
	}
}
