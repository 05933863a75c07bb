package com.symetor.framework.signcontract.securtity;

import com.symetor.common.safe.EbsSafeManager;

/**
 * 手机银行报文字段加解密：由银行安全库（eSafe）完成，密钥在库内；安全库不可用时抛出异常.
 */
public class DESUtils {

    public static String encrypt(String plain) throws Exception {
        String cipher = EbsSafeManager.getSafeLib().tranEncrypt(plain);
        if (cipher == null) {
            throw new Exception("安全库加密失败");
        }
        return cipher;
    }

    public static String decrypt(String cipher) throws Exception {
        String plain = EbsSafeManager.getSafeLib().tranDecrypt(cipher);
        if (plain == null) {
            throw new Exception("安全库解密失败");
        }
        return plain;
    }
}
