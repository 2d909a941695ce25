/*
 * Reads and writes the app's settings in one private SharedPreferences file named by NAME.
 */
package com.valrania.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, kept in one SharedPreferences file.
 */
public class Cfg {
	private static final String NAME = "valrania";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	/** Opens the settings file ahead of the first read. */
	public static void init(Context context) {
		prefs(context);
	}

	/**
	 * A key that was never saved reads as false.
	 */
	public static boolean loadBool(Context context, String key) {
		return loadBool(context, key, false);
	}

	public static boolean loadBool(Context context, String key, boolean defValue) {
		return prefs(context).getBoolean(key, defValue);
	}

	public static String loadStr(Context context, String key, String defValue) {
		return prefs(context).getString(key, defValue);
	}

	public static void saveBool(Context context, String key, boolean value) {
		// commit writes synchronously; its success result is not checked.
		prefs(context).edit().putBoolean(key, value).commit();
	}

	public static void saveStr(Context context, String key, String value) {
		prefs(context).edit().putString(key, value).commit();
	}

	/**
	 * After removal, later reads return the caller's default.
	 */
	public static void deleteStr(Context context, String key) {
		prefs(context).edit().remove(key).commit();
	}
}
