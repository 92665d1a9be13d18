// Stand-in for the jwkj camera SDK's Utils: sleepThread.
package com.jwkj.utils;

public class Utils {

	public static void sleepThread(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
