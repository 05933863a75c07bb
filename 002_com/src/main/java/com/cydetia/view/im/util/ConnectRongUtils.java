/*
 * Keeps the chat token and the customer-service id for the signed-in user in DJCacheUtil, under
 * keys built from the current person id plus a fixed suffix, and mirrors both in static fields.
 * getTheIMToken reloads both values from the cache. With a cached token it goes on to
 * connectTheRong; without one it asks MIMInfoService for a token. The class also broadcasts a
 * kicked-offline notice and reads the group-chat switch from app data.
 */
package com.cydetia.view.im.util;

import android.content.Context;
import android.content.Intent;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.mobile.android.base.constant.BaseConstant;
import com.cydetia.mobile.android.tools.log.Logger;
import com.cydetia.view.im.service.MIMInfoService;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.other.cache.DJCacheUtil;

/**
 * 连接融云工具类
 */
public class ConnectRongUtils { 
    private static final String TAG = ConnectRongUtils.class.getName();
    private static MIMInfoService mimTokenInfoService;
    /**
     * In-memory copy of the token, written by setImToken and overwritten from the cache on every
     * getTheIMToken call.
     */
    private static String imToken;
    private static String customerServiceID;
    
    /**
     * r-im-token 融云token缓存
     * @param token
     */
    public static void setImToken(String token) {
        imToken = token;
        // The key is built from the person id read at call time, so each user has a separate
        // entry; the same key is read back in getTheIMToken.
        DJCacheUtil.keep(StringUtil.makeupStringWithUnderline(DJCacheUtil.readPersonID(), "RongIMtoken"), imToken );
    }
    
    public static void getTheIMToken(Context context) {
        imToken = DJCacheUtil.read(StringUtil.makeupStringWithUnderline(DJCacheUtil.readPersonID(), "RongIMtoken"), null);
        
        // Both values are read again on every call and replace the in-memory copies, with null
        // when the current user has no entry.
        customerServiceID = DJCacheUtil.read(StringUtil.makeupStringWithUnderline(DJCacheUtil.readPersonID(), "RongCustomerServiceID"), null);
        Logger.E(TAG, "imToken: " + imToken);
        if (StringUtil.isNotEmpty(imToken)) {
            // 融云登录方法
            ConnectRongUtils.connectTheRong(context, true);

        } else {
            mimTokenInfoService = ServiceFactory.getMIMInfoService(context);
            // With no cached token the service is asked for one with a null callback, so this
            // method neither waits for nor sees the result.
            mimTokenInfoService.getMIMTokenInfo(null);
        }
    }
    
    /**
     * @return customerServiceID
     */
    public static String getCustomerServiceID() {
        // Loaded lazily from the cache. If the cache also has no entry, the field stays null and
        // the cache is read again on the next call.
        if (customerServiceID == null) {
            customerServiceID = DJCacheUtil.read(StringUtil.makeupStringWithUnderline(DJCacheUtil.readPersonID(), "RongCustomerServiceID"), null);
        }
        return customerServiceID;
    }
    
    /**
      * @param customerServiceID 要设置的 customerServiceID
      */
    public static void setCustomerServiceID(String customerServiceID) {
        // The cache is written before the field, so a later getCustomerServiceID after a restart
        // returns the same value.
        DJCacheUtil.keep(StringUtil.makeupStringWithUnderline(DJCacheUtil.readPersonID(), "RongCustomerServiceID"), customerServiceID);
        ConnectRongUtils.customerServiceID = customerServiceID;
    }

    public static void connectTheRong(Context context, boolean refreshToken) {
    }

    public static void disconectRong(Context context) {
    }
    
    private static void refreshTheIMToken(Context context) {
        mimTokenInfoService = ServiceFactory.getMIMInfoService(context);
        mimTokenInfoService.refreshMIMTokenInfo(null);
    }
    
	public static void kickdeBroadcast(Context context) {
		// An implicit broadcast with action "authorized" and extra type "kicked_offline"; only
		// receivers registered for that action get it.
		Intent intent = new Intent();
		intent.setAction("authorized");
		intent.putExtra("type","kicked_offline");
		context.sendBroadcast(intent);
	}
    
    /**
     * @Title: isGroupChatEnable
     * @Description: 群聊是否可用的总开关
     * @return boolean
     */
    public static boolean isGroupChatEnable(Context context) {
        // Enabled only when the cached int equals the ON constant. A missing key falls back to the
        // OFF constant, so the switch reads as disabled.
        return BaseConstant.MOBILE_IM_GROUPCHATENABLE_ON.intValue() == CacheAppData.readInt(context,
                "mobile.im.groupChatEnable",
                BaseConstant.MOBILE_IM_GROUPCHATENABLE_OFF.intValue());
    }

}
