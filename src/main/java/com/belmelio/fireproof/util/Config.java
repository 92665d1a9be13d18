/*
 * Lazily loads config.properties from the app assets once and answers string and integer lookups
 * from it.
 */
package com.belmelio.fireproof.util;

import android.util.Log;

import com.belmelio.fireproof.base.MyApp;
import com.belmelio.fireproof.consts.ErrorMessage;

import java.io.InputStream;
import java.util.Properties;

/**
 * 读取assets/config.properties中的配置
 */
public class Config {
	private static final String FILE_NAME = "config.properties";
	private static Properties props;

	private static synchronized Properties load() {
		if (props == null) {
			// Assigned before loading, so a failed load leaves an empty set that later calls reuse
			// without trying again.
			props = new Properties();
			try {
				InputStream in = MyApp.app.getAssets().open(FILE_NAME);
				props.load(in);
				in.close();
			} catch (Exception e) {
				Log.e("Config", ErrorMessage.ERROR_CONFIG, e);
			}
		}
		return props;
	}

	public static String getValue(String key) {
		// A missing key gives an empty string, and values are trimmed.
		return load().getProperty(key, "").trim();
	}

	public static int getIntValue(String key) {
		// Throws NumberFormatException for a missing or non-numeric value.
		return Integer.parseInt(getValue(key));
	}
}
