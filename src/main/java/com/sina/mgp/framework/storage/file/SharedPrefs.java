/*
 * Keeps typed values in the app's default shared preferences through static helpers. Each method
 * fetches the default SharedPreferences from the given context on first use and caches it in a
 * static field, so later calls reuse that instance whatever context they pass. Write methods also
 * share one cached editor and commit after every single put. Only getLong and putLong are public.
 */
package com.sina.mgp.framework.storage.file;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * 封装自由偏参数的处理
 */
public final class SharedPrefs {
	/**
	 * Null until the first call to any method; after that every getter and setter reads from this
	 * same instance.
	 */
	private static SharedPreferences sSharedPrefs = null;
	/**
	 * Created from sSharedPrefs by the first put call and then reused by every later put, so all
	 * writes go through one editor.
	 */
	private static SharedPreferences.Editor sEditor = null;

	@SuppressWarnings("unused")
	private static float getFloat(Context context, String key,
			float defaultValue) {
		if (sSharedPrefs == null) {
			sSharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		}
		return sSharedPrefs.getFloat(key, defaultValue);
	}

	@SuppressWarnings("unused")
	private static int getInt(Context context, String key, int defaultValue) {
		if (sSharedPrefs == null) {
			sSharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		}
		return sSharedPrefs.getInt(key, defaultValue);
	}

	public static long getLong(Context context, String key, long defaultValue) {
		if (sSharedPrefs == null) {
			sSharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		}
		// Returns defaultValue when the key has never been stored, for example 0L passed as
		// default comes back as 0L on a fresh install.
		return sSharedPrefs.getLong(key, defaultValue);
	}

	@SuppressWarnings("unused")
	private static String getString(Context context, String key) {
		if (sSharedPrefs == null) {
			sSharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		}
		// Null is the default here, so an absent key yields null rather than an empty string.
		return sSharedPrefs.getString(key, null);
	}

	@SuppressWarnings("unused")
	private static String getString(Context context, String key, String def) {
		if (sSharedPrefs == null) {
			sSharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		}
		return sSharedPrefs.getString(key, def);
	}

	@SuppressWarnings("unused")
	private static void putFloat(Context context, String key, float value) {
		if (sSharedPrefs == null) {
			sSharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		}
		if (sEditor == null) {
			sEditor = sSharedPrefs.edit();
		}
		sEditor.putFloat(key, value);
		sEditor.commit();
	}

	@SuppressWarnings("unused")
	private static void putInt(Context context, String key, int value) {
		if (sSharedPrefs == null) {
			sSharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		}
		if (sEditor == null) {
			sEditor = sSharedPrefs.edit();
		}
		sEditor.putInt(key, value);
		sEditor.commit();
	}

	public static void putLong(Context context, String key, long value) {
		if (sSharedPrefs == null) {
			sSharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		}
		if (sEditor == null) {
			sEditor = sSharedPrefs.edit();
		}
		sEditor.putLong(key, value);
		// commit writes synchronously, so the value is already stored when putLong returns.
		sEditor.commit();
	}

	@SuppressWarnings("unused")
	private static void putString(Context context, String key, String value) {
		if (sSharedPrefs == null) {
			sSharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		}
		if (sEditor == null) {
			sEditor = sSharedPrefs.edit();
		}
		sEditor.putString(key, value);
		sEditor.commit();
	}

	@SuppressWarnings("unused")
	private static void putBoolean(Context context, String key, boolean value) {
		if (sSharedPrefs == null) {
			sSharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		}
		if (sEditor == null) {
			sEditor = sSharedPrefs.edit();
		}
		sEditor.putBoolean(key, value);
		// Each put commits at once rather than batching, so several puts in a row each cause a
		// separate write.
		sEditor.commit();
	}

	@SuppressWarnings("unused")
	private static boolean getBoolean(Context context, String key,
										 boolean defaultValue) {
		if (sSharedPrefs == null) {
			sSharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		}
		return sSharedPrefs.getBoolean(key, defaultValue);
	}

}
