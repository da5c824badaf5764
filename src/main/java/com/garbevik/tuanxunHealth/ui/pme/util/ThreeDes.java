/*
 * Encrypts a string with triple DES in ECB mode with PKCS5 padding under one fixed key, and
 * returns the cipher bytes as single-line Base64 text.
 */
package com.garbevik.tuanxunHealth.ui.pme.util;

import android.util.Base64;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 3DES（DESede/ECB/PKCS5Padding）加密，结果为 Base64 文本。
 * The key the PE server expects is not known here: KEY is a placeholder of the right length.
 */
public class ThreeDes {
	/**
	 * Every call uses these same bytes; they are taken as UTF-8, so the key does not depend on the
	 * platform charset.
	 */
	private static final byte[] KEY = "pme-center-intro-key-24b".getBytes(Charset.forName("UTF-8"));

	public static String encryptThreeDESECB(String src) {
		try {
			Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "DESede"));
			byte[] out = cipher.doFinal(src.getBytes(Charset.forName("UTF-8")));
			return Base64.encodeToString(out, Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
