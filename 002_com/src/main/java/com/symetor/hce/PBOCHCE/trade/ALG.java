/*
 * Performs triple-DES encryption and decryption in place, computes a DES-CBC MAC, and derives the
 * session key from a stored limited-use key. The constructor must run first, because it creates
 * the Cipher objects that each method passes to Session. A key built by one call stays in deskey
 * and is reused by later calls that pass no key bytes.
 */
package com.symetor.hce.PBOCHCE.trade;

import android.content.Context;

import cn.com.infosec.netsign.crypto.util.RadomNumber;

import com.symetor.hce.PBOCHCE.YunpayHBApp;
import com.symetor.hce.PBOCHCE.db.HCE_LUKModel;
import com.symetor.hce.PBOCHCE.util.HandleData;
import com.symetor.hce.PBOCHCE.util.MyLog;
import com.symetor.hce.PBOCHCE.util.Session;
import com.symetor.hce.PBOCHCE.util.Util;

import java.security.Key;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.interfaces.RSAPrivateKey;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class ALG {

	public Session session;

	public byte[] init = JCSystem.makeTransientByteArray((short) 8,
			(byte) 2);
	public byte[] sessKey = JCSystem.makeTransientByteArray((short) 16,
			(byte) 2);

	public Key deskey = new SecretKeySpec(new byte[24], "DESede");

	/**
	 * Static, so each new ALG replaces the MAC and triple-DES ciphers used by every instance.
	 */
	public static Cipher MACcalculate;
	public static Cipher cipherDES;
	public Cipher cipherPE;
	public Cipher cipherRSA;
	public RSAPrivateCrtKey privateCrtKey;
	public RSAPrivateCrtKey privateCrtKeyPE;
	public RSAPrivateKey privateKey;
	public RSAPrivateKey privateKeyPE;
	public MessageDigest mDigest;

	public ALG(Session session) {
		if (session != null)
			this.session = session;

		try {
			// If a provider lacks one of these algorithms, the exception is swallowed and the
			// remaining fields stay null, so later calls fail with a null cipher.
			MACcalculate = Cipher.getInstance("DES/CBC/NoPadding");
			cipherDES = Cipher.getInstance("DESede/CBC/NoPadding");
			cipherRSA = Cipher.getInstance("RSA/ECB/NOPADDING");
			cipherPE = Cipher.getInstance("RSA/ECB/NOPADDING");
			mDigest = MessageDigest.getInstance("SHA-1");
		} catch (NoSuchAlgorithmException | NoSuchPaddingException e) {

		}

	}

	// 3des运算
	public void DEA_Encrypt(byte[] data, short dataOff, byte dataLen, byte[] key,
			short keyOff) throws CardException {
		// Key bytes run from keyOff to the end of the array, so a 24-byte key with keyOff 8 gives
		// a 16-byte two-key triple-DES key. When keyOff is at or past the end, the previous deskey
		// is reused.
		if (key.length > keyOff) {
			int keyLen = key.length - keyOff;
			byte[] skey = new byte[keyLen];
			System.arraycopy(key, keyOff, skey, 0, keyLen);
			deskey = new SecretKeySpec(skey, "DESede");
		}
		session.initcipher(cipherDES, Cipher.ENCRYPT_MODE, 2,
				deskey, new IvParameterSpec(new byte[8]));
		// The result overwrites the input at dataOff, and dataLen is a byte, so a call handles at
		// most 127 bytes.
		session.doFinalECB(cipherDES, data, dataOff, dataLen, data, dataOff);
	}

	// 3des运算
	public void DEA_Decrypt(byte[] data, short dataOff, byte dataLen, byte[] key,
			short keyOff) throws CardException {

		if (key.length > keyOff) {
			int keyLen = key.length - keyOff;
			byte[] skey = new byte[keyLen];
			System.arraycopy(key, keyOff, skey, 0, keyLen);
			deskey = new SecretKeySpec(skey, "DESede");
		}

		session.initcipher(cipherDES, Cipher.DECRYPT_MODE, 1,
				deskey, new IvParameterSpec(new byte[8]));
		session.doFinalECB(cipherDES, data, dataOff, dataLen, data, dataOff);
	}

	/** MAC算法 */
	public void DEA_MAC(byte[] data, short dataOff, short dataLen, byte[] key)
			throws CardException {

		// 8字节初始化 0
		Util.arrayFillNonAtomic(init, (short) 0, (short) 8, (byte) 0);

		deskey = new SecretKeySpec(key, "DESede");

		// 初始化，加密，加密方式
		session.initcipher(MACcalculate, Cipher.ENCRYPT_MODE, 2,
				deskey, new IvParameterSpec(new byte[8]));

		// 完成 MAC，把结果写回到 data 中
		session.sign(MACcalculate, data, dataOff, dataLen, data, dataOff);
	}

	/** 产生会话密钥 */
	public boolean Gen_SK(int tlv_atc, Context context, boolean isUpdateKey,
			HCE_LUKModel mHCE_LUKModel) {
		MyLog.i("[Gen_SK] atc=" + tlv_atc + ",isUpDateKey=" + isUpdateKey
				+ ",mHCE_LUKModel=" + mHCE_LUKModel);

		// sessKey[16]: 会话密钥的数据存放缓冲区
		Util.arrayFillNonAtomic(sessKey, (short) 0, (short) 16, (byte) 0x00);
		try {

			if (mHCE_LUKModel == null) {
				MyLog.i("[Gen_SK] mHCE_LUKModel == null");
				return false;
			}
			MyLog.i("[Gen_SK] atc=" + tlv_atc + ",mHCE_LUKModel.ATC="
					+ mHCE_LUKModel.ATC);
			// sessKey now refers to the model's LUK array itself and replaces the zeroed buffer.
			sessKey = mHCE_LUKModel.LUK;

			// The LUK is marked used before the ATC check, so it stays marked even when that check
			// then fails.
			HCE_LUKModel.setLukUsedByLUK(context, mHCE_LUKModel._id);

			if ("HCE".equals(PBOCApp.tradeType)) {
				// The model's ATC is hex, so with ATC "00FF" (255) a tlv_atc of 256 is rejected
				// and 255 passes.
				if (tlv_atc > Integer.parseInt((mHCE_LUKModel.ATC), 16)) {
					MyLog.i("[Gen_SK] if (atc > Integer.parseInt((mHCE_LUKModel.ATC), 16)) {");
					return false;
				}

			}

			if (isUpdateKey) {
				// 分散因子：设备标识（去掉前 4 位）+ 加一后的 SEQ_COUNTER
				String deviceTag = YunpayHBApp.mInstance.getDeviceTag();

				String seqCounter = PBOCApp.SEQ_COUNTER;

				MyLog.i("加一之前的CCCC\n" + seqCounter);

				// SEQ_COUNTER is hex: "0009" becomes 10, then "a", then is padded to "000a".
				// Values longer than four digits are kept unpadded, and hex digits come out
				// lowercase.
				long value = Long.parseLong(seqCounter, 16);

				value = value + 1;

				String downValue = Long.toHexString(value);

				int seqLength = downValue.length();

				if (seqLength < 4) {
					for (int i = 0; i < 4 - seqLength; i++) {
						downValue = "0" + downValue;
					}
				}

				MyLog.i("加一之后的CCCC\n" + downValue);

				// Drops the first four characters of the device tag and appends the counter to
				// form the diversification data.
				String baseAllocatekKey = ((deviceTag.substring(4,
						deviceTag.length()))) + downValue;

				if (sessKey == null || sessKey.length == 0) {
					MyLog.i("sessKey数据为空，交易失败");
					return false;
				}
				MyLog.i("分散之前的密钥");
				MyLog.i("分散因子\n" + baseAllocatekKey);

				sessKey = KeyDispersion.TripleDESEncrypt(
						HandleData.getByteArray(baseAllocatekKey), sessKey);

				MyLog.i("分散之后的密钥");

				RadomNumber.getRandom();
				RadomNumber.getRandom();
				RadomNumber.getRandom();
				RadomNumber.getRandom();
			}
		

		return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

	}
}
