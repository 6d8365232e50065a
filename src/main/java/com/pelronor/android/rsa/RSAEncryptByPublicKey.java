/*
 * Encrypts a text with RSA and returns it as Base64 through one shared instance. getInstance
 * builds the object on its first call, and the constructor parses the embedded key only once.
 * encryptPublicRSA reuses that key on every call but makes a fresh Cipher each time, so concurrent
 * calls never share cipher state.
 */
package com.pelronor.android.rsa;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * Encrypts the request token with the server's RSA public key (PKCS#1 padding) and gives it as
 * Base64 text; only the server, which holds the private key, can read it.
 */
public class RSAEncryptByPublicKey {
	/**
	 * Base64 of an X.509 SubjectPublicKeyInfo structure, the form X509EncodedKeySpec expects; the
	 * constructor decodes it with Base64.DEFAULT.
	 */
	private static final String PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAtvsc20aZHZXwSCTfmUfj18SXFB06T0pX2V1pCdAFW8EC3pYgO8L/4P9l0uP9b8xgU/iYcgIjWpBUInBP9DhWd4wqsA9Q1RF42edZTFXxzlE/mSLfjFEd5D2JorZqnO4lOR5JA118SmTR71uHQbkAq+m61FE4yh34o/O1dT0+xrVVS36nwlKblb9nQlPZ/H32S4ECGedCi73i/CmvdpiG7eZppeSSVSb7lPxr7kcfYuKW6XHVidHPU218keA5279ngRtHDviKJj8QGvgPR2pG32ESBRLiITlwCQ0nSfthOZEJlTsxztw5UURrlfq8IVEk24N4oEQgM0NYT/zpvuKqIQIDAQAB";
	private static RSAEncryptByPublicKey instance;
	private PublicKey publicKey;

	private RSAEncryptByPublicKey() {
		try {
			// Any failure to parse the key surfaces as an unchecked IllegalStateException from the
			// first getInstance call.
			publicKey = KeyFactory.getInstance("RSA").generatePublic(
					new X509EncodedKeySpec(Base64.decode(PUBLIC_KEY, Base64.DEFAULT)));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * synchronized so two threads calling at once cannot both see null and build two instances.
	 */
	public static synchronized RSAEncryptByPublicKey getInstance() {
		if (instance == null) {
			instance = new RSAEncryptByPublicKey();
		}
		return instance;
	}

	public String encryptPublicRSA(String text) {
		try {
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.ENCRYPT_MODE, publicKey);
			// PKCS#1 v1.5 padding limits the UTF-8 input to the key's modulus length in bytes
			// minus 11; longer text makes doFinal throw, rethrown as IllegalStateException.
			// NO_WRAP keeps the result on one line with no line breaks.
			return Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
