// Stand-in for the bank mobile SDK's safe manager (com.symetor.common.safe.EbsSafeManager): keeps the
// eSafe key it is given and hands out the eSafeLib stand-in, whose encrypt/decrypt calls answer null.
package com.symetor.common.safe;

import com.symetor.crypto.tp.tool.eSafeLib;

public class EbsSafeManager {
    private static String esafeKey;

    public static void setEsafeKey(String key) {
        esafeKey = key;
    }

    public static String getEsafeKey() {
        return esafeKey;
    }

    public static eSafeLib getSafeLib() {
        return eSafeLib.getInstance(null, esafeKey);
    }

    public static String getSsyEncryptString(String plain) {
        return getSafeLib().syyEncrypt(plain);
    }

    public static String getSsyDecryptString(String cipher) {
        return cipher == null ? null : getSafeLib().syyDecrypt(cipher);
    }
}
