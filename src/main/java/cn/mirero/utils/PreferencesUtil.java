/*
 * Reads and writes strings in the private "config" preferences file. A missing key reads as "",
 * and saveStr writes synchronously through commit.
 */
package cn.mirero.utils;

import android.content.Context;

public class PreferencesUtil {

	private static final String NAME = "config";

	public static String getStr(Context context, String key) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString(key, "");
	}

	public static void saveStr(Context context, String key, String value) {
		context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}
}
