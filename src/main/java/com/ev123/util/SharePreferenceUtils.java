/*
 * Reads and writes strings in the private preferences file named NAME; putString commits
 * synchronously and ignores whether the commit succeeded.
 */
package com.ev123.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharePreferenceUtils {

	public static final String NAME = "ev123";

	public static SharedPreferences getSP(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static void putString(Context context, String key, String value) {
		getSP(context).edit().putString(key, value).commit();
	}

	/** "" when unset. */
	public static String getString(Context context, String key) {
		return getSP(context).getString(key, "");
	}
}
