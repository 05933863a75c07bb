/*
 * Encrypts a string with AES in CTR mode under the class's fixed key and counter block, and
 * returns the ciphertext as uppercase hex. It also decrypts such hex back to a string, using a key
 * and IV that the caller supplies. Each call builds its own Cipher, so no cipher state is shared
 * between calls, and any failure is printed and returned as null.
 */
package com.symetor.fintech.app.productions.bjtga.utils.encrypt;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AESCTR {
	
	//算法/模式/补码方式
	static String encryptMode = "AES/CTR/NoPadding";
	
	//秘钥
	private static byte[] secretKey = {(byte) 0x00,
			(byte) 0x00,
			(byte) 0x00,
			(byte) 0x00,
			(byte) 0x00,
			(byte) 0x00,
			(byte) 0x00,
			(byte) 0x00,
			(byte) 0x00,
			(byte) 0x00,
			(byte) 0x00,
			(byte) 0x00,
			(byte) 0x00,
			(byte) 0x00,
			(byte) 0x00,
			(byte) 0x00};
	
	//初始向量
	private static byte[] ivKey = {(byte) 0x00,
			(byte) 0x00,
			(byte) 0x00,
			(byte) 0x00,
			(byte) 0x00,
			(byte) 0x00,
			(byte) 0x00,
			(byte) 0x00,
			(byte) 0x00,
			(byte) 0x00,
			(byte) 0x00,
			(byte) 0x00,
			(byte) 0x00,
			(byte) 0x00,
			(byte) 0x00,
			(byte) 0x05};
	
		
		public static String encrypt(String content){
				String encryptedContent = null;
				 
				Cipher cipher;
				
				try {
					
					String encryptType = encryptMode;
					SecretKeySpec keyspec = new SecretKeySpec(secretKey, "AES");
					cipher = Cipher.getInstance(encryptType);
					IvParameterSpec iv = new IvParameterSpec(ivKey);
					
					
					cipher.init(Cipher.ENCRYPT_MODE,keyspec,iv);
					
					byte[] byte_encode = content.getBytes("UTF-8");
					
					byte_encode = cipher.doFinal(byte_encode);
					
					System.out.println(BinHexUtil.Bytes2HexString(byte_encode));
					
					encryptedContent =  Base64.encodeToString(byte_encode, Base64.DEFAULT);

					// The returned value is hex, which is the form that decrypt reads back through
					// HexString2Bytes.
					encryptedContent = BinHexUtil.Bytes2HexString(byte_encode);
				} catch (Exception e) {
					e.printStackTrace();
				}  
				 
				return encryptedContent;
			}
		
		
		/**
		 * This reverses encrypt only when given the same key and IV; content must be hex, and any
		 * exception yields null.
		 */
		public static String decrypt(byte[] serectKey, byte[] ivKey, String content){
			String decryptContent = null;
			 
			StringBuffer decryptLog = new StringBuffer();
			 
			Cipher cipher;
			
			try {
				String encryptType = encryptMode;
				SecretKeySpec keyspec = new SecretKeySpec(serectKey, "AES");
				cipher = Cipher.getInstance(encryptType);
				IvParameterSpec iv = new IvParameterSpec(ivKey);
				
				cipher.init(Cipher.DECRYPT_MODE,keyspec,iv);
				
				byte[] byte_content = BinHexUtil.HexString2Bytes(content);
				
				byte_content= cipher.doFinal(byte_content);
				
				decryptContent = new String(byte_content,"UTF-8");
			} catch (Exception e) {
				e.printStackTrace();
			}  
			 
			System.out.println(decryptLog);
			return decryptContent;
		}

}
