package com.cydetia.mobile.android.tools;

import android.content.Context;

import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.mobile.android.base.constant.BaseConstant;
import com.cydetia.mobile.android.framework.model.oauth.MauthInfoBean;

/**
 * Reads settings kept by the synch step.
 */
public class SpUtil {

    /** The auth settings the server sent (kept under "oauth.info"), or null. */
    public static MauthInfoBean getMauthInfo(Context context) {
        String json = CacheAppData.read(context, BaseConstant.OAUTH_INFO);
        if (json == null || json.length() == 0) return null;
        try {
            return JSONUtil.parseJSON(json, MauthInfoBean.class);
        } catch (Exception e) {
            return null;
        }
    }
}
