/*
 * Encrypts a string with AES in ECB mode, then applies Base64 and URL encoding so the result can
 * go straight into a query parameter. Any failure returns an empty string instead of throwing.
 */
package com.mirodor.util;

import android.util.Base64;

import java.net.URLEncoder;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class FilehamCipher {
	private static final String KEY = "MirodorFileham16";
	
	public static String encrypt(String s) {
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY.getBytes("UTF-8"), "AES"));
			byte[] byEncrypted = cipher.doFinal(s.getBytes("UTF-8"));
			return URLEncoder.encode(Base64.encodeToString(byEncrypted, Base64.NO_WRAP), "UTF-8");
		}
		catch(Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
