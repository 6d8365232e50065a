package com.pelronor.android.ui.qzt.search.util;

import com.pelronor.android.rsa.RSAEncryptByPublicKey;
import com.pelronor.android.ui.comm.common.Config;

import java.security.SecureRandom;

/**
 * Random strings for the request token.
 */
public class RadomString {
	private static final String CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
	private static final SecureRandom RANDOM = new SecureRandom();

	public static String getRandomString(int length) {
		StringBuilder sb = new StringBuilder(length);
		for (int i = 0; i < length; i++) {
			sb.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
		}
		return sb.toString();
	}

	/** The token the server checks, as HttpService sends it: "user;password;random" encrypted. */
	public static String getToken() {
		return RSAEncryptByPublicKey.getInstance().encryptPublicRSA(
				Config.USERNAME + ";" + Config.USERPWD + ";" + getRandomString(16));
	}
}
