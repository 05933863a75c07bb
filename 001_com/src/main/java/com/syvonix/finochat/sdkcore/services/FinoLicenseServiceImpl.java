/*
 * Wraps native routines that encrypt and decrypt text with AES or the SM (national standard)
 * cipher, and that return the SDK key and secret. Each public interface method that takes a
 * textLen argument ignores it and hands the content to a private native one-argument method of the
 * same family. getSDKKey and getSDKKeyBySMx each fetch a native "key|secret" string and split it
 * into a two-entry map. main starts one decodeBySMx call on a new thread and logs what it returns.
 */
package com.syvonix.finochat.sdkcore.services;

import android.util.Log;

import com.syvonix.finochat.sdkcore.client.IFinoLicenseService;

import java.util.HashMap;
import java.util.Map;

public class FinoLicenseServiceImpl implements IFinoLicenseService {
    private static final String LOG_TAG = "FinoLicenseServiceImpl";

  @Override
  public native String messageDigest(String key);

  @Override
  public native String messageDigestSha256(String key);

  /**
   * 解码申请的密钥
   * @param content 申请的密钥
   * @return 解码后的密钥
   */
  private native String decode(String content);

  /**
   * 用于获取解码密钥
   * @return String key|secret
   */
    public native String getSDKKeyInfo();

  @Override
  public String decodeSMContent(String content, int textLen) {
        // textLen is dropped here and in the other interface wrappers; only the content string
        // reaches the native code.
        return decodeSMContent(content);
  }

  @Override
  public String decodeAESContent(String content, int textLen) {
        return decodeAESContent(content);
  }

  @Override
  public String encodeSMContent(String content, int textLen) {
        return encodeSMContent(content);
  }

  @Override
  public String encodeAESContent(String content, int textLen) {
        return encodeAESContent(content);
  }

  @Override
  public String decodeKey(String content, int textLen) {
        // decodeKey goes to the native decode, while decodeKeyBySMx below goes to decodeBySMx.
        return decode(content);
  }

  @Override public String decodeKeyBySMx(String content, int textLen) {
        return decodeBySMx(content);
  }

  /**
   * 用于解码AES加密的内容
   * @param content 待解码的内容
   * @return 解码后的内容
   */
  private native String decodeAESContent(String content);

  /**
   * 用于解码国密加密的内容
   * @param content 待解码的内容
   * @return 解码后的内容
   */
  private native String decodeSMContent(String content);

  /**
   * 用于将内容使用国密加密
   * @param content 待加密的内容
   * @return 加密后的内容
   */
  private native String encodeSMContent(String content);

  /**
   * 用于将内容使用AES加密
   * @param content 待加密的内容
   * @return 加密后的内容
   */
  private native String encodeAESContent(String content);

  /**
   * 用于解码密文获取Key
   * @param content 申请的密钥
   * @return 解码后的密钥
   */
  private native String decodeBySMx(String content);

  /**
   * 用于获取密文key, secret
   * @return String key|secret
   */
  public native String getSDKKeyInfoBySMx();

  @Override
  public Map<String, String> getSDKKey() {
        String keyInfo = getSDKKeyInfo();
        Map<String, String> keyInfoMap = new HashMap<>();
        // The string is split at the first '|', so "ab|cd|ef" gives key "ab" and secret "cd|ef".
        // With no '|', indexOf returns -1 and substring(0, -1) throws
        // StringIndexOutOfBoundsException. A null keyInfo throws NullPointerException.
        keyInfoMap.put("key", keyInfo.substring(0, keyInfo.indexOf("|")));
        keyInfoMap.put("secret", keyInfo.substring(keyInfo.indexOf("|") + 1));
        return keyInfoMap;
  }

  @Override
  public Map<String, String> getSDKKeyBySMx() {
        String keyInfo = getSDKKeyInfoBySMx();
        Map<String, String> keyInfoMap = new HashMap<>();
        // Same split as getSDKKey, applied to the SMx key info.
        keyInfoMap.put("key", keyInfo.substring(0, keyInfo.indexOf("|")));
        keyInfoMap.put("secret", keyInfo.substring(keyInfo.indexOf("|") + 1));
        return keyInfoMap;
  }

  public static void main(String[] args) {
        FinoLicenseServiceImpl instance = new FinoLicenseServiceImpl();
        // The decode runs on a new thread rather than the caller's, and its result is logged under
        // the tag "test".
        Runnable networkTask = new Runnable() {

          @Override
          public void run() {
                String res = instance.decodeBySMx("zegJOAgI1Bln+/8VD4b0g0UxI/lLKQO3hnLIYPpojAZlqGRPLmksJKRUXPEE/CfE");
                Log.d("test", res);
          }
        };
        new Thread(networkTask).start();
  }
}
