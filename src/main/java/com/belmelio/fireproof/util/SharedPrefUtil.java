/*
 * Wraps one private SharedPreferences file, "users" unless another name is given, with reads,
 * lookups inside stored JSON text, and chained writes. A write starts with beginTransaction, which
 * creates the editor that each put fills and commit saves.
 */
package com.belmelio.fireproof.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * SharedPreferences读写工具，默认文件为"users"
 */
public class SharedPrefUtil {
	private static final String DEFAULT_FILE = "users";
	private SharedPreferences sp;
	private SharedPreferences.Editor editor;

	public SharedPrefUtil(Context context) {
		this(context, DEFAULT_FILE);
	}

	public SharedPrefUtil(Context context, String fileName) {
		sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
	}

	public SharedPreferences getSp() {
		return sp;
	}

	public Map<String, Object> getAllPrefs() {
		// Returns a copy, so edits to the map do not change the stored values.
		return new HashMap<String, Object>(sp.getAll());
	}

	public boolean isExist(String key) {
		return sp.contains(key);
	}

	public Object getPrefByKey(String key) {
		return sp.getAll().get(key);
	}

	/** 取出key对应的Json字符串中subKey的值 */
	public Object getSubPrefByKey(String key, String subKey) {
		Object value = getPrefByKey(key);
		// A missing key, or text that CheckUtil.isEmptyForJson rejects, gives null before any
		// parsing.
		if (value == null || CheckUtil.isEmptyForJson(value.toString())) {
			return null;
		}
		return Converter.string2Map(value.toString()).get(subKey);
	}

	public boolean isSubExist(String key, String subKey) {
		return getSubPrefByKey(key, subKey) != null;
	}

	public SharedPrefUtil beginTransaction() {
		// Must run before any put or commit because editor is null until then; each call starts a
		// new editor.
		editor = sp.edit();
		return this;
	}

	public SharedPrefUtil put(String key, Boolean value) {
		// The boxed argument is unboxed, so a null value throws NullPointerException.
		editor.putBoolean(key, value);
		return this;
	}

	public SharedPrefUtil put(String key, Float value) {
		editor.putFloat(key, value);
		return this;
	}

	public SharedPrefUtil put(String key, Integer value) {
		editor.putInt(key, value);
		return this;
	}

	public SharedPrefUtil put(String key, Long value) {
		editor.putLong(key, value);
		return this;
	}

	public SharedPrefUtil put(String key, String value) {
		editor.putString(key, value);
		return this;
	}

	public boolean commit() {
		// Saves synchronously and returns whether the write succeeded.
		return editor.commit();
	}

	public SharedPreferences.Editor clear() {
		// Returns an editor with the clear queued; nothing is removed until the caller commits or
		// applies it.
		return sp.edit().clear();
	}
}
