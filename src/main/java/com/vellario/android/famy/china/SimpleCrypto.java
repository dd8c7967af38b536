package com.vellario.android.famy.china;

import android.util.Base64;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/* AES/ECB/PKCS5Padding, key = UTF-8 bytes of the key text cut or zero-padded to 16, Base64 NO_WRAP */
public class SimpleCrypto {

	public static String encrypt(String key, String cleartext) {
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, getKey(key));
			return Base64.encodeToString(cipher.doFinal(cleartext.getBytes("UTF-8")), Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	public static String decrypt(String key, String encrypted) {
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, getKey(key));
			return new String(cipher.doFinal(Base64.decode(encrypted, Base64.NO_WRAP)), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	private static SecretKeySpec getKey(String key) throws Exception {
		return new SecretKeySpec(Arrays.copyOf(key.getBytes("UTF-8"), 16), "AES");
	}
}
