/*
 * Writes the server's basic configuration into the app cache through CacheAppData and
 * BaseConfiguration. keep stores a server clock offset, a set of host addresses, community and
 * enter settings, and two on/off flags reduced to BaseConstant integers. keepNonMBasicTransInfo
 * reads a single public key from raw JSON and caches it after a character substitution. exist
 * treats a cached MOBILE_HOST as proof that keep has run, since keep writes that key on every
 * call.
 */
package com.cydetia.mobile.android.base.cache;

import android.content.Context;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.base.BaseConfiguration;
import com.cydetia.mobile.android.base.constant.BaseConstant;
import com.cydetia.mobile.esn.model.common.MBasicTransInfo;
import com.tencent.bugly.crashreport.CrashReport;

import org.json.JSONObject;

public class SynchBasicKeeper {

    /**
     * basicTransInfo must be non-null, and difftme must be non-null when the server time is
     * present, because Long unboxing throws on null.
     */
    public static void keep(Context context, MBasicTransInfo basicTransInfo, Long difftme) {
        // 取服务器时间与当前时间的差值长整数(毫秒)
        if (basicTransInfo.getTime() == null || basicTransInfo.getTime() == -1) {// 首次同步服务器时间为空或-1
            // 保持时间差为零
            CacheAppData.keepLong(context, BaseConstant.APP_DIFF_TIME, 0);
        } else {// 不为空,保存差值：服务器时间-当前时间
            // Offset is server time minus the given device time in ms: server 1000500 and difftme
            // 1000000 store 500.
            CacheAppData.keepLong(context, BaseConstant.APP_DIFF_TIME, basicTransInfo.getTime() - difftme);
        }

        // Besides the cache write below, this updates the in-memory default property so the
        // running configuration sees the new mobile host.
        BaseConfiguration.defaultProperty.setProperty(BaseConstant.MOBILE_HOST, basicTransInfo.getMobileHost());
        CacheAppData.keep(context, BaseConstant.OAUTH_HOST, basicTransInfo.getTokenHost());
        CacheAppData.keep(context, BaseConstant.WEB_HOST, basicTransInfo.getWebHost());
        CacheAppData.keep(context, BaseConstant.MD_WEB_HOST, basicTransInfo.getMdWebHost());
        CacheAppData.keep(context, BaseConstant.WEB_SHORTCHAIN, basicTransInfo.getWebShort());
        CacheAppData.keep(context, BaseConstant.MOBILE_HOST, basicTransInfo.getMobileHost());
        CacheAppData.keep(context, BaseConstant.MOBILE_VERSION_HOST, basicTransInfo.getUpgradeHost());
        CacheAppData.keep(context, BaseConstant.MOBILE_LOG_HOST, basicTransInfo.getLogHost());
        CacheAppData.keep(context, BaseConstant.MOBILE_STEP_HOST, basicTransInfo.getStepHost());
        CacheAppData.keep(context, BaseConstant.MOBILE_PERFORMANCE_HOST, basicTransInfo.getPerformanceStatisticsUrl());

        // A null or empty category is stored as "none", so this key always holds a non-empty
        // string after keep.
        if (StringUtil.isNotEmpty(basicTransInfo.getCommunityCategory())) {
            CacheAppData.keep(context, BaseConstant.MOBILE_COMMUNITY_LOCATION, basicTransInfo.getCommunityCategory());
        } else {
            CacheAppData.keep(context, BaseConstant.MOBILE_COMMUNITY_LOCATION, "none");
        }

        // A missing enter type is stored as 0.
        if (basicTransInfo.getEnterType() == null) {
            CacheAppData.keepInt(context, BaseConstant.MOBILE_ENTER_TYPE, 0);
        } else {
            CacheAppData.keepInt(context, BaseConstant.MOBILE_ENTER_TYPE, basicTransInfo.getEnterType());
        }

        CacheAppData.keep(context, BaseConstant.ENTER_COMMUNITY_ID, basicTransInfo.getCommunityID());

        //访问展示类型
        CacheAppData.keepInt(context, BaseConstant.MOBILE_VISIT_SHOW_TYPE, basicTransInfo.getVisitShowType());

        // 账号隔离ID
        CacheAppData.keep(context, BaseConstant.MOBILE_ACCOUNT_ISOLATION, basicTransInfo.getAccountIsolationID());

        //判断是否支持群聊
        if (BaseConstant.MOBILE_IM_GROUPCHATENABLE_ON.equals(basicTransInfo.getGroupChatEnable())) {
            // Any value not equal to the ON constant, null included, stores OFF.
            CacheAppData.keepInt(context, BaseConstant.MOBILE_IM_GROUPCHATENABLE, BaseConstant.MOBILE_IM_GROUPCHATENABLE_ON);
        } else {
            CacheAppData.keepInt(context, BaseConstant.MOBILE_IM_GROUPCHATENABLE, BaseConstant.MOBILE_IM_GROUPCHATENABLE_OFF);
        }
        //判断是否开启验证
        if (BaseConstant.MOBILE_OPEN_VALIDATION_ON.equals(basicTransInfo.getOpenValidation())) {
            // Same rule as group chat: only a value equal to ON stores ON, anything else stores
            // OFF.
            CacheAppData.keepInt(context, BaseConstant.MOBILE_OPEN_VALIDATION, BaseConstant.MOBILE_OPEN_VALIDATION_ON);
        } else {
            CacheAppData.keepInt(context, BaseConstant.MOBILE_OPEN_VALIDATION, BaseConstant.MOBILE_OPEN_VALIDATION_OFF);
        }
    }

    public static void keepNonMBasicTransInfo(Context context, String resultJson){
        // Null input writes nothing, leaving any earlier cached key in place.
        if(resultJson==null){
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(resultJson);
            // getString throws when the field is absent, so no key is cached; the exception is
            // reported to Bugly and then swallowed.
            String key = jsonObject.getString("dcsPublicKey");
            if(key!=null){
                // Outside a character class, '-' and '_' are literal regex characters, so each '-'
                // becomes '+' and each '_' becomes '/'.
                key=key.replaceAll("-","+");
                key=key.replaceAll("_","/");
            }
            CacheAppData.keep(context,BaseConstant.MOBILE_DCS_PUBKEY,key);
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
        }
    }

    /**
     * 缓存存在标记
     */
    public static boolean exist(Context context) {
        // Returns true once keep has stored MOBILE_HOST, false on a cache that keep has not yet
        // filled.
        return CacheAppData.read(context, BaseConstant.MOBILE_HOST) != null;
    }

}
