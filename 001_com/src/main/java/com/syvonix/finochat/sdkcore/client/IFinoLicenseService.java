package com.syvonix.finochat.sdkcore.client;

import java.util.Map;

/** The licence and crypto service of the SDK core: SDK key decoding, content ciphers, digests. */
public interface IFinoLicenseService {

    String messageDigest(String key);

    String messageDigestSha256(String key);

    String decodeSMContent(String content, int textLen);

    String decodeAESContent(String content, int textLen);

    String encodeSMContent(String content, int textLen);

    String encodeAESContent(String content, int textLen);

    String decodeKey(String content, int textLen);

    String decodeKeyBySMx(String content, int textLen);

    Map<String, String> getSDKKey();

    Map<String, String> getSDKKeyBySMx();
}
