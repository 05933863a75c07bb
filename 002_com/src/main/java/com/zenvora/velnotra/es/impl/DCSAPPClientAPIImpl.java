/*
 * Negotiates a random 32-byte work key bound to a caller-supplied pbe value, and uses that key to
 * encrypt and decrypt data with the SM2, SM3 and SM4 helpers. workkey_nego_cpa and its combined
 * variant return two Base64 blobs. The first holds the key wrapped under an SM4 key derived from
 * pbe. The second holds the key encrypted to an SM2 public key. data_encrypt_cpa and
 * data_decrypt_cpa take the first blob back, unwrap and verify the key in _workKey_decrypt, then
 * mix it with a per-message random16 that travels in a cipher header.
 */
package com.zenvora.velnotra.es.impl;

import com.zenvora.velnotra.es.entity.DCSSecException;
import com.zenvora.velnotra.es.entity.RetCipherKey;
import com.zenvora.velnotra.es.entity.RetValue;
import com.zenvora.velnotra.es.sm2.SM2Crypto;
import com.zenvora.velnotra.es.sm3.SMS3;
import com.zenvora.velnotra.es.sm4.SMS4;
import com.zenvora.velnotra.es.utils.ArrayUtil;
import com.zenvora.velnotra.es.utils.Base64;
import com.zenvora.velnotra.es.utils.DCSSecsUtil;

import java.security.SecureRandom;
import java.util.Arrays;

/**
 * 国密API接口类
 * 
 */
public class DCSAPPClientAPIImpl {

	/**
	 * Written as a two-byte field at the start of every public-key blob and data cipher header;
	 * the decrypt side skips those two bytes without reading them.
	 */
	private static int API_VERSION;
	/**
	 * Length of each truncated check value (pbe and work key) stored in the blobs; the offsets in
	 * _workKey_decrypt and _check_cipher_msg_head depend on it, so changing it breaks blobs
	 * already produced.
	 */
	private static int MAX_CHECK_VALUE_LEN = 8;

	/**
	 * 初始化，检查userId非空
	 * 
	 * @param userId
	 * @throws DCSSecException
	 */
	public static boolean init(byte[] userId) throws DCSSecException {

		// Only validates userId; no state is set up, so the other calls do not depend on init
		// having run.
		DCSSecsUtil.checkByteParamIsEmpty("init", "userId", userId);

		return true;
	}

	/**
	 * 生成随机数
	 * 
	 * @param len
	 */
	private static byte[] _genRandomData(int len) {
		byte[] key = new byte[len];
		// A fresh SecureRandom per call; callers ask for 16 bytes for IVs and per-message randoms,
		// and 32 bytes for the work key.
		SecureRandom random = new SecureRandom();
		random.nextBytes(key);
		return key;
	}

	/**
	 * 计算data的checkValue
	 * 
	 * @param data
	 * @param maxLen
	 */
	private static byte[] _gen_data_checkValue(byte[] data, int maxLen) {
		// Takes the leading maxLen bytes of the digest of data, capping maxLen at 32; e.g. maxLen
		// 8 yields digest bytes 0..7, and maxLen 40 is clamped to 32.
		byte[] tmpData = SMS3.merage_sm3(data);
		if (maxLen > 32)
			maxLen = 32;
		byte[] retData = new byte[maxLen];
		System.arraycopy(tmpData, 0, retData, 0, maxLen);
		return retData;
	}

	/**
	 * 检查data的checkValue
	 * 
	 * @param data
	 * @param checkValue
	 */
	private static boolean _check_data_checkValue(byte[] data, byte[] checkValue) {
		// Compares only the first checkValue.length digest bytes, so it verifies values made by
		// _gen_data_checkValue with any maxLen; a checkValue longer than the digest makes
		// arraycopy throw.
		byte[] tmpData = SMS3.merage_sm3(data);
		byte[] retData = new byte[checkValue.length];
		System.arraycopy(tmpData, 0, retData, 0, checkValue.length);
		return Arrays.equals(retData, checkValue);
	}

	/**
	 * 计算工作密钥的checkValue
	 * 
	 * @param data
	 * @param maxLen
	 * @throws DCSSecException
	 */
	private static byte[] _gen_wkKey_checkValue(byte[] data, int maxLen) throws DCSSecException {
		byte[] aesIV = new byte[8];
		byte[] aesData = new byte[16];
		// data must be at least 32 bytes: bytes 16..31 are copied out as the MAC key while the
		// whole of data is MACed.
		System.arraycopy(data, 16, aesData, 0, 16);
		byte[] tmpData = SMS4.sm4_mac(aesIV, aesData, data);
		byte[] retData = new byte[maxLen];
		// Keeps the trailing maxLen bytes of the first 16 MAC bytes; e.g. maxLen 8 copies MAC
		// bytes 8..15.
		System.arraycopy(tmpData, 16 - maxLen, retData, 0, maxLen);
		return retData;
	}

	/**
	 * 公钥协商时本地密钥加密
	 * 
	 * @param pbe
	 * @param wk
	 * @throws DCSSecException
	 */
	private static RetValue _workKey_encrypt(byte[] userId, byte[] pbe, byte[] wk)
			throws DCSSecException {
		// This fixed prefix is hashed together with pbe, so the derived SM4 key differs from the
		// plain pbe check value stored in the blobs.
		byte[] iv16 = new byte[] { 0x0a, 0x0a, 0x0a, 0x0a, 0x0a, 0x0a, 0x0a, 0x0a, 0x0a, 0x0a, 0x0a, 0x0a,
				0x0a, 0x0a, 0x0a, 0x0a };
		byte[] pbeBuff = ArrayUtil.mergeByteArray(iv16, pbe);
		// The full 32-byte digest is passed as the SM4 key, and its bytes 16..31 become the CBC
		// IV; _workKey_decrypt must derive it the same way.
		byte[] pbeKey = _gen_data_checkValue(pbeBuff, 32);

		byte[] iv16Buff = _genRandomData(16);
		// wk is masked with fresh random bytes before encryption, so repeated wraps of the same
		// key give different output.
		byte[] wkBuff = ArrayUtil.bytesXorbytes(wk, iv16Buff);
		byte[] cipher = ArrayUtil.mergeByteArray(iv16Buff, wkBuff);

		byte[] aesIV = new byte[16];
		System.arraycopy(pbeKey, 16, aesIV, 0, 16);
		// The key field holds random16 plus the masked key, which the caller SM2-encrypts; the
		// data field holds random16 plus the SM4-CBC ciphertext, which _workKey_decrypt splits at
		// offset 16.
		byte[] enc_wk = ArrayUtil.mergeByteArray(iv16Buff, SMS4.sm4_cbc_enc(wkBuff, aesIV, pbeKey));

		return new RetValue(cipher, enc_wk);
	}

	/**
	 * 公钥协商时本地密钥解密
	 * 
	 * @param pbe
	 * @param pbeKey_cipher64
	 * @throws DCSSecException
	 */
	private static RetValue _workKey_decrypt(byte[] userId, byte[] pbe, byte[] pbeKey_cipher64)
			throws DCSSecException {
		// Expected layout after decoding: pbe check value (8), then work-key check value (8), then
		// random16 (16), then SM4-CBC ciphertext, as assembled by workkey_nego_cpa.
		byte[] cipher = Base64.b64_decode(pbeKey_cipher64);
		byte[] chkv_pbe = ArrayUtil.SubArray(cipher, 0, MAX_CHECK_VALUE_LEN);
		// A wrong pbe is rejected before any decryption is attempted.
		if (!_check_data_checkValue(pbe, chkv_pbe)) {
			throw new DCSSecException("_workKey_decrypt check pbe not match error.");
		}

		int _index = MAX_CHECK_VALUE_LEN;
		byte[] chkv_key_cipher = ArrayUtil.SubArray(cipher, _index, MAX_CHECK_VALUE_LEN);
		_index += MAX_CHECK_VALUE_LEN;
		byte[] key_cipher = ArrayUtil.SubArray(cipher, _index, cipher.length - _index);

		byte[] iv16 = new byte[] { 0x0a, 0x0a, 0x0a, 0x0a, 0x0a, 0x0a, 0x0a, 0x0a, 0x0a, 0x0a, 0x0a, 0x0a,
				0x0a, 0x0a, 0x0a, 0x0a };
		byte[] pbeBuff = ArrayUtil.mergeByteArray(iv16, pbe);
		byte[] pbeKey = _gen_data_checkValue(pbeBuff, 32);

		byte[] iv16del = ArrayUtil.SubArray(key_cipher, 0, 16);
		byte[] deckey = ArrayUtil.SubArray(key_cipher, 16, key_cipher.length - 16);
		byte[] aesIV = new byte[16];
		System.arraycopy(pbeKey, 16, aesIV, 0, 16);
		try {
			deckey = SMS4.sm4_cbc_dec(deckey, aesIV, pbeKey);
		} catch (DCSSecException e) {
			throw e;
		}
		// Unmasking with the stored random16 recovers the work key, which must then match the
		// stored key check value; otherwise the blob is corrupted or was made under a different
		// key.
		byte[] key = ArrayUtil.bytesXorbytes(deckey, iv16del);
		if (!Arrays.equals(chkv_key_cipher, _gen_wkKey_checkValue(key, MAX_CHECK_VALUE_LEN))) {
			throw new DCSSecException(
					"_workKey_decrypt check key checkValue not match error.");
		}

		// Returns the work key as key and its 8-byte check value as data; the data ciphers embed
		// that check value in their header.
		return new RetValue(key, chkv_key_cipher);
	}

	/**
	 * CPA - 公钥协商
	 * 
	 * @param userId
	 * @param pbe
	 * @param pubkey_base64
	 * @throws DCSSecException
	 */
	public static RetCipherKey workkey_nego_cpa(final byte[] userId, byte[] pbe, byte[] pubkey_base64)
			throws DCSSecException {

		// 参数检测
		DCSSecsUtil.checkByteParamIsEmpty_and_rangeLen("workkey_nego_cpa", "pbe", pbe, 4, 32);
		DCSSecsUtil.checkByteParamIsEmpty_and_length("workkey_nego_cpa", "pubkey", pubkey_base64, 88);

		byte[] pub64 = Base64.b64_decode(pubkey_base64);

		// 1、生成32字节随机数
		byte[] random32 = _genRandomData(32);

		// pbeCV lets _workKey_decrypt reject a wrong pbe, and keyCV lets it confirm the unwrapped
		// key.
		byte[] pbeCV = _gen_data_checkValue(pbe, MAX_CHECK_VALUE_LEN);
		byte[] keyCV = _gen_wkKey_checkValue(random32, MAX_CHECK_VALUE_LEN);
		byte[] apiBuff = ArrayUtil.short2ByteLH(API_VERSION);

		byte[] cipher_buff = null;
		byte[] key_cipher64 = null;
		byte[] pubkey_cipher_base64 = null;

		{
			// tmp3 is pbeCV followed by keyCV, the 16-byte prefix that _workKey_decrypt reads back
			// before the wrapped key.
			byte[] tmp1 = ArrayUtil.mergeByteArray(pbeCV);
			byte[] tmp3 = ArrayUtil.mergeByteArray(tmp1, keyCV);

			// tmp2 is version (2) followed by keyCV (8), and heads the public-key blob.
			byte[] tmp2 = ArrayUtil.mergeByteArray(apiBuff, keyCV);

			RetValue rV = _workKey_encrypt(null, pbe, random32);
			key_cipher64 = Base64.b64_encode(ArrayUtil.mergeByteArray(tmp3, rV.getData()));

			// The SM2 payload is rV.getKey(), random16 plus the masked key rather than the
			// pbe-wrapped form, so it does not depend on pbe.
			byte[] c = SM2Crypto.doSM2Encrypt_C1C3C2(pub64, rV.getKey());
			cipher_buff = ArrayUtil.mergeByteArray(tmp2, c);
			pubkey_cipher_base64 = Base64.b64_encode(cipher_buff);
		}

		return new RetCipherKey(key_cipher64, pubkey_cipher_base64);
	}

	/**
	 * CPA - 公钥协商 与 数据加密
	 * 
	 * @param userId
	 * @param pbe
	 * @param pubkey_base64
	 * @param plain
	 * @throws DCSSecException
	 */
	public static RetCipherKey workkey_nego_and_data_encrypt_cpa(final byte[] userId,byte[] pbe, byte[] pubkey_base64, byte[] plain)
			throws DCSSecException {

		// 参数检测
		DCSSecsUtil.checkByteParamIsEmpty_and_rangeLen("workkey_nego_and_data_encrypt_cpa", "pbe", pbe, 4, 32);
		DCSSecsUtil.checkByteParamIsEmpty_and_length("workkey_nego_and_data_encrypt_cpa", "pubkey", pubkey_base64, 88);
		// plain must hold at least one byte.
		DCSSecsUtil.checkByteParamIsEmpty_and_minLen("workkey_nego_and_data_encrypt_cpa", "plain", plain, 1);

		byte[] pub64 = Base64.b64_decode(pubkey_base64);

		// 1、生成32字节随机数
		byte[] random32 = _genRandomData(32);

		byte[] pbeCV = _gen_data_checkValue(pbe, MAX_CHECK_VALUE_LEN);
		byte[] keyCV = _gen_wkKey_checkValue(random32, MAX_CHECK_VALUE_LEN);
		byte[] apiBuff = ArrayUtil.short2ByteLH(API_VERSION);

		byte[] cipher_buff = null;
		byte[] key_cipher64 = null;
		byte[] pubkey_cipher_base64 = null;

		{
			byte[] tmp1 = ArrayUtil.mergeByteArray(pbeCV);
			byte[] tmp3 = ArrayUtil.mergeByteArray(tmp1, keyCV);

			byte[] tmp2 = ArrayUtil.mergeByteArray(apiBuff, keyCV);

			RetValue rV = _workKey_encrypt(null, pbe, random32);
			key_cipher64 = Base64.b64_encode(ArrayUtil.mergeByteArray(tmp3, rV.getData()));

			byte[] c = SM2Crypto.doSM2Encrypt_C1C3C2(pub64, rV.getKey());
			cipher_buff = tmp2;
			// Unlike workkey_nego_cpa, a two-byte SM2 ciphertext length is inserted here so that
			// the start of the data that follows can be found.
			cipher_buff = ArrayUtil.mergeByteArray(cipher_buff, ArrayUtil.short2ByteLH(c.length));
			cipher_buff = ArrayUtil.mergeByteArray(cipher_buff, c);

			// An HMAC over plain keyed with random32 bytes 16..31 is appended, followed by SM4-ECB
			// of a 4-byte length prefix plus plain under random32; this is the same framing
			// data_encrypt_cpa uses with its derived key.
			cipher_buff = ArrayUtil.mergeByteArray(cipher_buff, SMS3.merage_sm3_hmac(plain, ArrayUtil.SubArray(random32, 16, 16)));

			tmp1 = ArrayUtil.Int2ByteLH(plain.length);
			tmp2 = ArrayUtil.mergeByteArray(tmp1, plain);
			cipher_buff = ArrayUtil.mergeByteArray(cipher_buff, SMS4.sm4_ecb_enc(tmp2, random32));

			pubkey_cipher_base64 = Base64.b64_encode(cipher_buff);
		}

		return new RetCipherKey(key_cipher64, pubkey_cipher_base64);
	}

	/**
	 * 生成数据密文头
	 * 
	 */
	private static RetValue _add_cipher_msg_head(byte[] wk) {
		// Header layout is version (2), key check value (8) and random16 (16), 26 bytes in all;
		// random16 is also returned separately to derive the per-message key.
		byte[] bKey = ArrayUtil.mergeByteArray(ArrayUtil.short2ByteLH(API_VERSION), wk);
		byte[] random16 = _genRandomData(16);
		byte[] doBuff = ArrayUtil.mergeByteArray(bKey, random16);
		return new RetValue(random16, doBuff);
	}

	/**
	 * 检查数据密文头
	 * 
	 * @throws DCSSecException
	 */
	private static RetValue _check_cipher_msg_head(byte[] wk, byte[] cipher_msg)
			throws DCSSecException {
		// wk here is the 8-byte key check value, compared with header bytes 2..9, so a cipher made
		// under a different work key fails before decryption; the version bytes 0..1 are not
		// checked.
		if (!Arrays.equals(wk, ArrayUtil.SubArray(cipher_msg, 2, MAX_CHECK_VALUE_LEN))) {
			throw new DCSSecException("_check_cipher_msg_head check key checkValue not match error.");
		}
		int _index = 2 + MAX_CHECK_VALUE_LEN;
		byte[] random16 = ArrayUtil.SubArray(cipher_msg, _index, 16);
		_index += 16;
		// Returns random16 and the rest of the message, which is the MAC (32 bytes) followed by
		// the SM4 ciphertext.
		byte[] msg = ArrayUtil.SubArray(cipher_msg, _index, cipher_msg.length - _index);
		return new RetValue(random16, msg);
	}

	/**
	 * CPA - 对称加密
	 * 
	 * @param userId
	 * @param pbe
	 * @param keyciper
	 * @param Plain
	 * @throws DCSSecException
	 */
	public static byte[] data_encrypt_cpa(final byte[] userId, byte[] pbe, byte[] keyciper,
			byte[] Plain) throws DCSSecException {

		// 参数检测
		DCSSecsUtil.checkByteParamIsEmpty_and_rangeLen("data_encrypt_cpa", "pbe", pbe, 4, 32);
		// keyCipher must be exactly 108 Base64 characters long.
		DCSSecsUtil.checkByteParamIsEmpty_and_length("data_encrypt_cpa", "keyCipher", keyciper, 108);
		DCSSecsUtil.checkByteParamIsEmpty_and_minLen("data_encrypt_cpa", "plain", Plain, 1);

		// 解密
		RetValue rV = _workKey_decrypt(null, pbe, keyciper);
		// The header carries the key check value, not the key itself.
		RetValue rV0 = _add_cipher_msg_head(rV.getData());

		// 异或
		byte[] newKey = ArrayUtil.bytesXorbytes(rV.getKey(), rV0.getKey());

		// The HMAC key is newKey from byte 16 on; data_decrypt_cpa derives the same slice as
		// chkKey.
		byte[] MAC = SMS3.merage_sm3_hmac(Plain, ArrayUtil.SubArray(newKey, 16, newKey.length - 16));
		byte[] enc = ArrayUtil.Int2ByteLH(Plain.length);
		enc = ArrayUtil.mergeByteArray(enc, Plain);
		enc = SMS4.sm4_ecb_enc(enc, newKey);

		// Output is header (26), MAC and ciphertext, Base64-encoded.
		return Base64.b64_encode(ArrayUtil.mergeByteArray(rV0.getData(), MAC, enc));

	}

	/**
	 * CPA - 对称解密
	 * 
	 * @param userId
	 * @param pbe
	 * @param keyciper
	 * @param cipher
	 * @throws DCSSecException
	 */
	public static byte[] data_decrypt_cpa(final byte[] userId, byte[] pbe, byte[] keyciper,
			byte[] cipher) throws DCSSecException {

		// 参数检测
		DCSSecsUtil.checkByteParamIsEmpty_and_rangeLen("data_decrypt_cpa", "pbe", pbe, 4, 32);
		DCSSecsUtil.checkByteParamIsEmpty_and_length("data_decrypt_cpa", "keyCipher", keyciper, 108);
		// 100 is the minimum Base64 length accepted for cipher.
		DCSSecsUtil.checkByteParamIsEmpty_and_minLen("data_decrypt_cpa", "cipher", cipher, 100);

		// 解密
		RetValue rV = _workKey_decrypt(null, pbe, keyciper);

		byte[] cipher_msg = Base64.b64_decode(cipher);
		RetValue rV0 = _check_cipher_msg_head(rV.getData(), cipher_msg);

		// The same per-message key is rebuilt from the header's random16; the first 32 message
		// bytes are the MAC and the rest is the SM4 ciphertext.
		byte[] newKey = ArrayUtil.bytesXorbytes(rV.getKey(), rV0.getKey());
		byte[] chkKey = ArrayUtil.SubArray(newKey, 16, newKey.length - 16);
		byte[] chkValue = ArrayUtil.SubArray(rV0.getData(), 0, 32);
		byte[] decdata = ArrayUtil.SubArray(rV0.getData(), 32,rV0.getData().length - 32);
		decdata = SMS4.sm4_ecb_dec(decdata, newKey);
		int plen = ArrayUtil.ByteLHToInt(decdata, 0);
		// The decrypted buffer must be exactly the 4-byte length prefix plus plen bytes; e.g. a
		// 5-byte plaintext gives 9 bytes and plen 5, and any other size means a wrong key or
		// damaged data.
		if (plen + 4 != decdata.length) {
			throw new DCSSecException("data_decrypt_cpa decrypt out data length[" + plen	+ "] != [" + (decdata.length - 4) + "] error.");
		}
		byte[] plain = ArrayUtil.SubArray(decdata, 4, plen);
		// The MAC is checked over the recovered plaintext, so a change to either the MAC or the
		// ciphertext is rejected here at the latest.
		if (!Arrays.equals(chkValue, SMS3.merage_sm3_hmac(plain, chkKey))) {
			throw new DCSSecException("data_decrypt_cpa check key checkValue not match error.");
		}
		return plain;
	}

}
