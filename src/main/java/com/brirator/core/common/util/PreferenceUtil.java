/*
 * Stores and reads booleans, ints, longs and strings in one private SharedPreferences file named
 * GAME_SP, most of it through the application context from ActivityHelper. The plain getters
 * return false, "", 0 or 0L for a missing key, while the overloads taking a default check contains
 * first, so a caller can tell an absent key from a stored value. Writes use apply, so they show in
 * memory at once and reach disk in the background.
 */
package com.brirator.core.common.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 工具类，支持内容存储、移除以及获取。
 */
public class PreferenceUtil {

	public static boolean getBoolean(String name) {
		return ActivityHelper.getApplicationContext()
				.getSharedPreferences("GAME_SP",
						Context.MODE_PRIVATE).getBoolean(name, false);
	}

	/**
	 * The contains check makes a missing key return defaultValue, which may be null.
	 */
	public static Boolean getBoolean(String name, Boolean defaultValue) {
		if (!ActivityHelper.getApplicationContext()
				.getSharedPreferences("GAME_SP",
						Context.MODE_PRIVATE).contains(name)) {
			return defaultValue;
		}
		return ActivityHelper.getApplicationContext()
				.getSharedPreferences("GAME_SP",
						Context.MODE_PRIVATE).getBoolean(name, false);
	}

	public static String getString(String name) {
		return PreferenceUtil.getString(ActivityHelper.getApplicationContext(),
				name);
	}

	/**
	 * A null context gives the same "" as a missing key.
	 */
	public static String getString(Context context, String name) {
		if (context == null) {
			return "";
		}

		SharedPreferences prefs = context.getSharedPreferences(
				"GAME_SP", Context.MODE_PRIVATE);
		if (prefs == null) {
			return "";
		}

		return prefs.getString(name, "");
	}

	/**
	 * Reading a key stored with a different type, such as a string read by getInt, throws
	 * ClassCastException.
	 */
	public static int getInt(String name) {
		return ActivityHelper.getApplicationContext()
				.getSharedPreferences("GAME_SP",
						Context.MODE_PRIVATE).getInt(name, 0);
	}

	/**
	 * A missing key returns defaultValue unchanged, including null.
	 */
	public static Integer getInteger(String name, Integer defaultValue) {
		if (!ActivityHelper.getApplicationContext()
				.getSharedPreferences("GAME_SP",
						Context.MODE_PRIVATE).contains(name)) {
			return defaultValue;
		}
		return ActivityHelper.getApplicationContext()
				.getSharedPreferences("GAME_SP",
						Context.MODE_PRIVATE).getInt(name, 0);
	}

	public static void setBoolean(String name, Boolean value) {
		// A null value removes the key, so getBoolean(name, defaultValue) then returns the default
		// again.
		if (value == null) {
			ActivityHelper.getApplicationContext()
					.getSharedPreferences("GAME_SP",
							Context.MODE_PRIVATE).edit().remove(name).apply();
		} else {
			ActivityHelper.getApplicationContext()
					.getSharedPreferences("GAME_SP",
							Context.MODE_PRIVATE).edit()
					.putBoolean(name, value).apply();
		}
	}

	public static void setInt(String name, int value) {
		ActivityHelper.getApplicationContext()
				.getSharedPreferences("GAME_SP",
						Context.MODE_PRIVATE).edit().putInt(name, value)
				.apply();
	}

	public static void setString(String name, String value) {
		PreferenceUtil.setString(ActivityHelper.getApplicationContext(), name,
				value);
	}

	public static void setString(Context context, String name, String value) {
		// A null value removes the key, after which getString returns "".
		context.getSharedPreferences("GAME_SP",
				Context.MODE_PRIVATE).edit().putString(name, value).apply();
	}

	public static void setLong(String name, long value) {
		ActivityHelper.getApplicationContext()
				.getSharedPreferences("GAME_SP",
						Context.MODE_PRIVATE).edit().putLong(name, value)
				.apply();
	}

	public static long getLong(String name) {
		return ActivityHelper.getApplicationContext()
				.getSharedPreferences("GAME_SP",
						Context.MODE_PRIVATE).getLong(name, 0);
	}

	/**
	 * true for a key stored with any type, not only the type a later getter expects.
	 */
	public static boolean contains(String name) {
		return ActivityHelper.getApplicationContext()
				.getSharedPreferences("GAME_SP",
						Context.MODE_PRIVATE).contains(name);
	}

	public static void remove(String name) {
		ActivityHelper.getApplicationContext()
				.getSharedPreferences("GAME_SP",
						Context.MODE_PRIVATE).edit().remove(name).apply();
	}
}
