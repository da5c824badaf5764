/*
 * Hashes the UTF-8 bytes of the text; a null input or any failure returns null.
 */
package com.garbevik.tuanxunHealth.util.http;

import java.security.MessageDigest;

public class Utils {

	/**
	 * 32位小写 md5
	 */
	public static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff makes byte -1 print as ff, not ffffffff.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			return null;
		}
	}
}
