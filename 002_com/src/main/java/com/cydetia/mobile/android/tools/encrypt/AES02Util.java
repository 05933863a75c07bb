/*
 * Provides AES decryption in which the caller supplies the key, the IV and the transformation,
 * plus a check of a cached validation switch. The encrypt02, decrypt02 and encrypt_2 methods do no
 * cryptography and return their input or null.
 */
package com.cydetia.mobile.android.tools.encrypt;

import android.content.Context;

import com.cydetia.android.base.base64.BASE64Decoder;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.mobile.android.base.constant.BaseConstant;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES加密解密方法，密钥、向量值及加密算法由参数传入
 */
public class AES02Util {

	// 编码
	private static final String CHARSET = "UTF-8";
	// 算法
	private static final String ALGORITHM = "AES";
	// 加密转换
	private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

	/**
	 * 加密（当前直接返回原文）
	 *
	 * @param raw
	 * @param key
	 * @param c
	 * @return
	 */
	public static String encrypt02(String raw, String key, int c) {
		return raw;
	}

	/**
	 * 解密（当前直接返回原文）
	 *
	 * @param data
	 * @param key
	 * @param c
	 * @return
	 */
	public static String decrypt02(String data, String key, int c) {
		return data;
	}

	/**
	 * 加密2.0（当前返回null）
	 * @param code
	 * @param SECRET_KEY 16位
	 * @param IV 16位
	 * @param transformation 加密算法及模式
	 * @return
	 */
	public static String encrypt_2(String code, String SECRET_KEY, String IV, String transformation) {
		return  null;
	}

	/**
	 * 解密，失败时返回原数据
	 *
	 * @param data Base64编码的密文
	 * @param SECRET_KEY 16位
	 * @param IV 16位
	 * @param transformation 解密算法及模式
	 * @return
	 */
	public static String decrypt_2(String data, String SECRET_KEY, String IV, String transformation) {
		if (StringUtil.isEmpty(data)) {
			return "";
		}
		// Starting from the input means any caught failure, such as bad Base64, a wrong key or bad
		// padding, returns the ciphertext unchanged instead of throwing.
		String result = data;
		try {
			byte[] b = new BASE64Decoder().decodeBuffer(data);
			// Key and IV bytes come from the platform default charset. AES needs a 16, 24 or 32
			// byte key and CBC needs a 16 byte IV; otherwise init throws one of the caught
			// exceptions. A null key or IV raises a NullPointerException, which is not caught.
			byte[] raw = SECRET_KEY.getBytes();
			SecretKeySpec secretKeySpec = new SecretKeySpec(raw, ALGORITHM);
			byte[] iv = IV.getBytes();
			IvParameterSpec ivSpec = new IvParameterSpec(iv);
			Cipher cipher = Cipher.getInstance(transformation);
			cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, ivSpec);
			byte[] out = cipher.doFinal(b);
			result = new String(out, CHARSET);
		} catch(IOException | NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException | InvalidAlgorithmParameterException | IllegalBlockSizeException | BadPaddingException e) {
			e.printStackTrace();
		}

		return result;
	}

	public static boolean isTokenOpenValidation(Context context) {
		// Returns true only when the int cached under mobile.open.validation equals
		// MOBILE_OPEN_VALIDATION_ON; an unset value falls back to MOBILE_OPEN_VALIDATION_OFF.
		return BaseConstant.MOBILE_OPEN_VALIDATION_ON == CacheAppData.readInt(context, "mobile.open.validation", BaseConstant.MOBILE_OPEN_VALIDATION_OFF);
	}

}
