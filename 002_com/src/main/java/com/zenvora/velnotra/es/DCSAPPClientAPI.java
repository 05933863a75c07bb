/*
 * Public static entry points that pass each call straight to DCSAPPClientAPIImpl and add no logic
 * of their own. Callers negotiate a work key with workkey_nego_cpa or its combined variant, then
 * pass the returned key cipher and the same pbe to data_encrypt_cpa and data_decrypt_cpa.
 */
package com.zenvora.velnotra.es;

import com.zenvora.velnotra.es.entity.DCSSecException;
import com.zenvora.velnotra.es.entity.RetCipherKey;
import com.zenvora.velnotra.es.impl.DCSAPPClientAPIImpl;

/**
 * 非对称API接口类
 * 
 */
public class DCSAPPClientAPI {

	/**
	 * 初始化，检查userId非空
	 * 
	 * @param userId
	 * @throws DCSSecException
	 */
	public static boolean init(byte[] userId) throws DCSSecException{
		return DCSAPPClientAPIImpl.init(userId);
	}
	
	/**
	 * Returns the pbe-wrapped key cipher that the data calls below expect as keycipher.
	 */
	public static RetCipherKey workkey_nego_cpa(byte[] userId, byte[] pbe, byte[] pubkey) throws DCSSecException{
		return DCSAPPClientAPIImpl.workkey_nego_cpa(userId, pbe, pubkey);
	}
	
	public static RetCipherKey workkey_nego_and_data_encrypt_cpa(byte[] userId, byte[] pbe, byte[] pubkey, byte[] plain) throws DCSSecException{
		return DCSAPPClientAPIImpl.workkey_nego_and_data_encrypt_cpa(userId, pbe, pubkey, plain);
	}

	public static byte[] data_encrypt_cpa(byte[] userId, byte[] pbe, byte[] keycipher, byte[] plain) throws DCSSecException{
		return DCSAPPClientAPIImpl.data_encrypt_cpa(userId, pbe, keycipher, plain);
	}
	
	public static byte[] data_decrypt_cpa(byte[] userId, byte[] pbe, byte[] keycipher, byte[] cipher) throws DCSSecException{
		return DCSAPPClientAPIImpl.data_decrypt_cpa(userId, pbe, keycipher, cipher);
	}
}
