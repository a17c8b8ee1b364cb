/*
 * Encrypts and decrypts strings with DES in ECB mode under a fixed key, passing the ciphertext as
 * Base64 without line breaks. decrypt reverses encrypt, and every exception reaches the caller.
 */
package com.mirodor.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class DESManager {
	private static final String KEY = "MiroDES8";
	
	private static Cipher GetCipher(int nMode) throws Exception {
		// Builds a new Cipher on each call, so no cipher state is shared between threads.
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(nMode, new SecretKeySpec(KEY.getBytes("UTF-8"), "DES"));
		return cipher;
	}
	
	public static String encrypt(String strText) throws Exception {
		byte[] byEncrypted = GetCipher(Cipher.ENCRYPT_MODE).doFinal(strText.getBytes("UTF-8"));
		return Base64.encodeToString(byEncrypted, Base64.NO_WRAP);
	}
	
	public static String decrypt(String strText) throws Exception {
		byte[] byDecrypted = GetCipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(strText, Base64.NO_WRAP));
		return new String(byDecrypted, "UTF-8");
	}
}
