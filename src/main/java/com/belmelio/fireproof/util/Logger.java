/*
 * Forwards info messages to Android's Log.i with the given tag.
 */
package com.belmelio.fireproof.util;

import android.util.Log;

/**
 * 日志输出
 */
public class Logger {

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}
}
