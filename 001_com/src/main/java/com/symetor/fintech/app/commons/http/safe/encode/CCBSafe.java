package com.symetor.fintech.app.commons.http.safe.encode;

import android.content.Context;
import android.util.Log;

import com.zenvora.velnotra.es.entity.DCSSecException;

import java.util.HashMap;

/**
 * 加解密模块初始化类
 */
public class CCBSafe {
    /**
     * 单例实例
     */
    private static CCBSafe mCCBSafe;

    /**
     * 单例构造方法
     *
     * @return 实例
     */
    public static CCBSafe getInstance() {
        if (mCCBSafe == null) {
            // The lock is on DCSEncryptUtils.class, which is shared with that singleton. Without
            // volatile, another thread may see a partly built instance.
            synchronized (DCSEncryptUtils.class) {
                if (mCCBSafe == null) {
                    mCCBSafe = new CCBSafe();
                }
            }
        }
        return mCCBSafe;
    }

    /**
     * CCBSafe 初始化方法
     *
     * @param mContext
     * @param esafekey         ANDFIN加密库需要的密钥串
     * @param notEncryptionUrl 不加密的url
     * @param DCSKey           DCS加密库需要的密钥串
     * @param DCSEncryptedUrls 数字信封加密的url和加密方式 0：不加密  1：workkey协商加密  2：数据加密  3：基于CPA加密
     */
    public void initCCBSafe(Context mContext, String esafekey, String[] notEncryptionUrl, String DCSKey, HashMap<String, Integer> DCSEncryptedUrls) {
        // 初始化加密
        if (!esafekey.isEmpty()) {
            EncryptUtils.getInstance().init(mContext, esafekey, true, notEncryptionUrl);
        } else {
            EncryptUtils.getInstance().setEncrpty(false);
        }
        // 初始化数字信封加密
        if (!DCSKey.isEmpty()) {
            Boolean dcs_init = false;
            try {
                dcs_init = DCSEncryptUtils.getInstance().init(DCSKey);
                // On init failure or DCSSecException, mIsEncrpty keeps its earlier value and the
                // URL map is not installed, so previously set URLs still apply.
                if (!dcs_init) {
                    Log.e("CCBSafe", "DCS加密初始化失败");
                } else {
                    DCSEncryptUtils.getInstance().setEncrpty(true);
                    DCSEncryptUtils.getInstance().setDCSEncryptedUrls(DCSEncryptedUrls);
                }
            } catch (DCSSecException e) {
                Log.e("CCBSafe", "DCS加密初始化失败" + e.toString());
                e.printStackTrace();
            }
        } else {
            DCSEncryptUtils.getInstance().setEncrpty(false);
        }
    }

    /**
     * CCBSafe 初始化方法
     *
     * @param mContext
     * @param esafekey         ANDFIN加密库需要的密钥串
     * @param notEncryptionUrl 不加密的url
     */
    public void initCCBSafe(Context mContext, String esafekey, String[] notEncryptionUrl) {
        initCCBSafe(mContext, esafekey, notEncryptionUrl, "", null);
    }

    /**
     * CCBSafe 初始化方法
     *
     * @param mContext
     * @param DCSKey           DCS加密库需要的密钥串
     * @param DCSEncryptedUrls 数字信封加密的url和加密方式 0：不加密  1：workkey协商加密  2：数据加密  3：基于CPA加密
     */
    public void initCCBSafe(Context mContext, String DCSKey, HashMap<String, Integer> DCSEncryptedUrls) {
        initCCBSafe(mContext, "", null, DCSKey, DCSEncryptedUrls);
    }
}
