package com.syvonix.finochat.sdkcore.client;

import java.util.Collections;
import java.util.Map;

/**
 * Stands in for the native licence library when it is not present: it refuses everything. No
 * key is decoded and no content is enciphered or deciphered (every answer is null), so every
 * licence check fails.
 */
final class UnavailableLicenseService implements IFinoLicenseService {

    @Override public String messageDigest(String key) { return null; }

    @Override public String messageDigestSha256(String key) { return null; }

    @Override public String decodeSMContent(String content, int textLen) { return null; }

    @Override public String decodeAESContent(String content, int textLen) { return null; }

    @Override public String encodeSMContent(String content, int textLen) { return null; }

    @Override public String encodeAESContent(String content, int textLen) { return null; }

    @Override public String decodeKey(String content, int textLen) { return null; }

    @Override public String decodeKeyBySMx(String content, int textLen) { return null; }

    @Override public Map<String, String> getSDKKey() { return Collections.emptyMap(); }

    @Override public Map<String, String> getSDKKeyBySMx() { return Collections.emptyMap(); }
}
