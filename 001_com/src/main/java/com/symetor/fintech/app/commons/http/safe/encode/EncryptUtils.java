/*
 * Holds one process-wide setup for encrypting request bodies and decrypting response bodies, and
 * passes each encrypt, decrypt and identifier lookup on to eSafeLib. Callers get the shared
 * instance with getInstance and call init with a Context, a key, an on/off flag and URL fragments
 * to exclude. They then ask isEncrypted for each URL before choosing to encrypt a body. Every
 * delegating method fetches eSafeLib through getInstance with the stored context and key, so
 * before init runs those arguments are still null.
 */
package com.symetor.fintech.app.commons.http.safe.encode;

import android.content.Context;

import com.symetor.crypto.tp.tool.eSafeLib;

/**
 * 加密解密
 *
 */
public class EncryptUtils {

    /**
     * volatile, so the double-checked locking in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile EncryptUtils instance;
    private Context mContext;
    private String mEsafekey;
    /**
     * URL substrings that turn encryption off for matching requests; null means there are no
     * exceptions.
     */
    private String[] mNotEncryptedUrls ;
    private boolean mIsEncrpty ;
    private eSafeLib safeLib;

    public static EncryptUtils getInstance() {
        if (instance==null){
            synchronized (EncryptUtils.class){
                if (instance==null){
                    instance = new EncryptUtils();
                }
            }
        }
        return instance;
    }

    public void init(Context context, String esafekey, boolean isEncrpty, String[] mNotEncryptedUrls) {
        this.mContext = context;
        this.mEsafekey = esafekey;
        this.mIsEncrpty= isEncrpty;
        this.mNotEncryptedUrls = mNotEncryptedUrls;
    }

    public void setEncrpty(Boolean encrpty) {
        mIsEncrpty = encrpty;
    }

    public boolean isEncrpty() {
        return mIsEncrpty;
    }



    /**
     * Returns the global flag, but false when the URL contains any excluded fragment: with
     * fragment "/upload" and url "/api/upload/img" the result is false. url must be non-null
     * whenever the flag is on and exclusions are set.
     */
    public boolean isEncrypted(String url) {
        boolean isE = mIsEncrpty;
        if (mIsEncrpty && mNotEncryptedUrls !=null) {
            for (int i = 0; i < mNotEncryptedUrls.length; i++) {
                if (url.contains(mNotEncryptedUrls[i])) {
                    isE = false;
                }
            }
        }
        return isE;
    }

    /**
     * 加密请求实体
     */
    public String encyptRequestBody(String requestbody) {
        // The library instance is fetched again on every call rather than cached once, so it
        // always uses the context and key held at call time.
        this.safeLib = eSafeLib.getInstance(mContext,mEsafekey);
        String encrypt = this.safeLib.tranEncrypt(requestbody);
        return encrypt;
    }

    /**
     * 解密响应实体
     */
    public String decryptResponseBody(String repString) {
        this.safeLib = eSafeLib.getInstance(mContext,mEsafekey);
        String decrypt = this.safeLib.tranDecrypt(repString);
        return decrypt;
    }

    /**
     * 加密请求实体
     */
    public String syyEncyptRequestBody(String requestbody) {
        this.safeLib = eSafeLib.getInstance(mContext,mEsafekey);
        String encrypt = this.safeLib.syyEncrypt(requestbody);
        return encrypt;
    }

    /**
     * 解密响应实体
     */
    public String syyDecryptResponseBody(String repString) {
        this.safeLib = eSafeLib.getInstance(mContext,mEsafekey);
        String decrypt = this.safeLib.syyDecrypt(repString);
        return decrypt;
    }

    public String getSYS_CODE(){
        this.safeLib = eSafeLib.getInstance(mContext,mEsafekey);
        return this.safeLib.getSYS_CODE();
    }

    public String getAPP_NAME(){
        this.safeLib = eSafeLib.getInstance(mContext,mEsafekey);
        return this.safeLib.getAPP_NAME();
    }

    public String getMP_CODE(){
        this.safeLib = eSafeLib.getInstance(mContext,mEsafekey);
        return this.safeLib.getMP_CODE();
    }

    public String getSEC_VERSION(){
        this.safeLib = eSafeLib.getInstance(mContext,mEsafekey);
        return this.safeLib.getVersion();
    }

}
