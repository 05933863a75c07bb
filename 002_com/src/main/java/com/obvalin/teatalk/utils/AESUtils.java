/*
 * Wraps AES/ECB/PKCS5Padding encryption and decryption for byte and string input, turning string
 * keys into bytes as UTF-8. The Str variants derive the key by passing the given key through
 * md5_16 and carry ciphertext as CinBase64 text. As a result, encrypt2Str and decrypt2Str only
 * round-trip when both use the same key.
 */
package com.obvalin.teatalk.utils;

import com.dalnetix.util.CinBase64;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AESUtils {

	public static byte[] encrypt(byte[] bytes, byte[] key) throws Exception {
		SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
		byte[] ret = cipher.doFinal(bytes);
		return ret;
	}

	public static byte[] encrypt(String text, String key) throws Exception {
		byte[] bytes = text.getBytes("UTF-8");
		byte[] keys = key.getBytes("UTF-8");
		return encrypt(bytes, keys);

	}

	public static byte[] encrypt(byte[] bytes, String key) throws Exception {
		byte[] keys = key.getBytes("UTF-8");
		return encrypt(bytes, keys);

	}

	public static byte[] decrypt(byte[] bytes, String key) throws Exception {
		byte[] keys = key.getBytes("UTF-8");
		return decrypt(bytes, keys);
	}

	public static byte[] decrypt(byte[] content, byte[] key) throws Exception {
		SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, skeySpec);
		byte[] decryptBytes = cipher.doFinal(content);
		return decryptBytes;
	}

	public static String encrypt2Str(String value, String key) throws Exception {
		// key.getBytes() here uses the platform default charset, unlike the UTF-8 conversion used
		// by the other methods.
		byte[] bytes = encrypt(value, md5_16(key.getBytes()));
		return CinBase64.encode(bytes);
	}

	public static String decrypt2Str(String value, String key) throws Exception {
		byte[] eddBytes = CinBase64.decode(value);
		byte[] decryptBytes = decrypt(eddBytes, md5_16(key.getBytes()));
		return new String(decryptBytes, "UTF-8");
	}

	/**
	 * Hex-encodes the MD5 digest as 32 lowercase characters, zero-padding each byte to two digits,
	 * then keeps characters 8 through 23. The resulting 16-character string becomes a 16-byte key
	 * once encoded as UTF-8.
	 */
	public static String md5_16(byte[] bs) {
		MessageDigest mDigest;
		try {
			mDigest = MessageDigest.getInstance("MD5");
			mDigest.update(bs);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}

		byte[] md = mDigest.digest();
		StringBuffer hexValue = new StringBuffer("");
		for (int i = 0; i < md.length; i++) {
			int val = ((int) md[i]) & 0xff;
			if (val < 16)
				hexValue.append("0");
			hexValue.append(Integer.toHexString(val));
		}
		String md5s = hexValue.toString();
		md5s = md5s.substring(8, 24);
		return md5s;
	}
}
