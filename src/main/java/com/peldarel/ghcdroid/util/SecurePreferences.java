/*
 * Wraps a private, named SharedPreferences so that every key and string value is stored as Base64
 * text of AES ciphertext. The constructor hashes secureKey into the AES key and prepares three
 * ciphers: two CBC ciphers for values and one ECB cipher for keys. put and get both run the plain
 * key through the key cipher, so the same key always maps to the same stored name, and values are
 * encrypted on put and decrypted on get. Security and encoding failures surface as the unchecked
 * SecurePreferencesException.
 */
package com.peldarel.ghcdroid.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.MessageDigest;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stores values in SharedPreferences with both keys and values encrypted
 * using AES.
 */
public final class SecurePreferences {

	private final Cipher encryptCipher;
	private final Cipher decryptCipher;
	private final Cipher keyCipher;
	private final SharedPreferences preferences;
	private final boolean encrypted;

	public SecurePreferences(Context context, String preferenceName, String secureKey) throws SecurePreferencesException {
		try {
			encryptCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			decryptCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			keyCipher = Cipher.getInstance("AES/ECB/PKCS5Padding");

			byte[] ivBytes = new byte[encryptCipher.getBlockSize()];
			// Takes the first getBlockSize() bytes (16 for AES) of the constant, so the constant
			// must be at least that long or arraycopy throws; every instance uses this same IV.
			System.arraycopy("fldsjfodasjifudslfjdsaofshaufihadsf".getBytes(), 0, ivBytes, 0, encryptCipher.getBlockSize());
			AlgorithmParameterSpec ivSpec = new IvParameterSpec(ivBytes);
			
			MessageDigest digest = MessageDigest.getInstance("SHA-256");
		    digest.reset();
		    // SHA-256 gives 32 bytes, so any secureKey string becomes a 256-bit AES key.
		    byte[] secretKey = digest.digest(secureKey.getBytes("UTF-8"));
			
			Key secret = new SecretKeySpec(secretKey, "AES/CBC/PKCS5Padding");

			encryptCipher.init(Cipher.ENCRYPT_MODE, secret, ivSpec);
			decryptCipher.init(Cipher.DECRYPT_MODE, secret, ivSpec);
			// ECB uses no IV, so an equal plain key always encrypts to the same text, which is
			// what lets get find entries written by put.
			keyCipher.init(Cipher.ENCRYPT_MODE, secret);

			preferences = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
			// Always true once construction succeeds, so encryptKey always encrypts.
			encrypted = true;

		} catch (GeneralSecurityException e) {
			throw new SecurePreferencesException(e);
		} catch (UnsupportedEncodingException e) {
			throw new SecurePreferencesException(e);
		}
	}

	public final void put(String key, String value) {
		if (value == null) {
			// A null value removes the entry instead of storing anything.
			preferences.edit().remove(encryptKey(key)).commit();
		} else {
			String encryptedKey = encryptKey(key);
			String encryptedValue = encrypt(value, encryptCipher);
			// commit writes to storage synchronously before returning.
			preferences.edit().putString(encryptedKey, encryptedValue).commit();
		}
	}

	public final String get(String key) throws SecurePreferencesException {
		String value = null;
		// A missing key returns null; a value that cannot be decrypted with this secureKey throws
		// SecurePreferencesException.
		if (preferences.contains(encryptKey(key))) {
			String securedEncodedValue = preferences.getString(encryptKey(key), "");
			value = decrypt(securedEncodedValue);
		}
		return value;
	}

	public final void clear() {
		preferences.edit().clear().commit();
	}

	private String encryptKey(String key) {
		return encrypted ? encrypt(key, keyCipher) : key;
	}

	private static String encrypt(String value, Cipher writer) throws SecurePreferencesException {
		byte[] secureValue;
		try {
			secureValue = doCipher(writer, value.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			throw new SecurePreferencesException(e);
		}
		// NO_WRAP keeps the Base64 text on one line with no line breaks.
		return Base64.encodeToString(secureValue, Base64.NO_WRAP);
	}

	private String decrypt(String securedEncodedValue) {
		byte[] securedValue = Base64.decode(securedEncodedValue, Base64.NO_WRAP);
		byte[] value = doCipher(decryptCipher, securedValue);
		try {
			return new String(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new SecurePreferencesException(e);
		}
	}

	private static byte[] doCipher(Cipher cipher, byte[] bytes) throws SecurePreferencesException {
		try {
			// doFinal returns the cipher to its initialized state, so the same instances serve
			// every later call.
			return cipher.doFinal(bytes);
		} catch (Exception e) {
			throw new SecurePreferencesException(e);
		}
	}

	public static final class SecurePreferencesException extends RuntimeException {
		public SecurePreferencesException(Throwable e) {
			super(e);
		}
	}

}
