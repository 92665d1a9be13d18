/*
 * Hashes a string's UTF-8 bytes with MD5 into 32 uppercase hex digits, or returns an empty string
 * on failure.
 */
package com.belmelio.fireproof.util;

import java.security.MessageDigest;

/**
 * MD5摘要，返回32位大写十六进制字符串
 */
public class MD5 {

	public String getMD5ofStr(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking gives a value from 0 to 255, so each byte prints as two digits.
				sb.append(String.format("%02X", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
