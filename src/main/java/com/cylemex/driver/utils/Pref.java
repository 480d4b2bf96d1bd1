/*
 * Reads and writes string values in one private SharedPreferences file. setValue uses apply, which
 * saves to disk in the background, and later getValue calls already see the new value.
 */
package com.cylemex.driver.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class Pref {
	static final String PREF_FILE = "cylemex_driver_pref";

	public static String getValue(Context context, String key, String defValue) {
		SharedPreferences preferences = context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
		return preferences.getString(key, defValue);
	}

	public static void setValue(Context context, String key, String value) {
		SharedPreferences preferences = context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
		preferences.edit().putString(key, value).apply();
	}
}
