/*
 * Sends analytics events through JumpAnalyticsSDK's track call under three names: Start_Matter,
 * View_Matter and Face_Matter. Each method fills a JSON payload with channel, device and user
 * fields plus the caller's values. View_Matter falls back to a guest id kept in SharedPreferences
 * when no login account id is routed. The short zhugeFaceEvent reads static fields that
 * initFaceEvet sets, so initFaceEvet must run first or those keys carry null.
 */
package com.symetor.fintech.app.productions.bjtga.utils;

import android.content.Context;
import android.text.TextUtils;

import com.symetor.fintech.app.commons.base.utils.AppVersionUtils;
import com.symetor.fintech.app.commons.ga.http.memory.MemoryData;
import com.symetor.fintech.app.commons.router.core.CCBRouter;
import com.janalytics.stat.JumpAnalyticsSDK;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 埋点事件上报工具类
 */
public class ZhugeMaidianUtil {

    /**
     * A JSONException is printed and the event still tracked with the keys put so far; a missing
     * user bean throws NullPointerException, which that handler does not catch.
     */
    public static void zhugeEvent(Context context, String eventName) {

        JSONObject eventJob = new JSONObject();
        try {
            eventJob.put("eventName",eventName);
            eventJob.put("channel", "and");
            eventJob.put("version", AppVersionUtils.getLocalVersionName(context));
            eventJob.put("usrDid", PhoneInfoUtils.getPhoneAndroidId(context));
            eventJob.put("userid", MemoryData.getInstance().getUserInfo().getLoginAccountId());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        JumpAnalyticsSDK.getInstance().track(context, "Start_Matter", eventJob);
    }

    /**
     * Thirty-six symbols, ten digits then lowercase a to z, used to build guest ids.
     */
    public static final String[] numAndWord = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "a", "b", "c", "d", "e", "f", "g", "h", "i", "j", "k", "l", "m", "n", "o", "p", "q", "r", "s", "t", "u", "v", "w", "x", "y", "z"};

    public static void zhugeEvent(Context context, String sceneName, String matterName, String relRecId) {

        String userId = (String) CCBRouter.getInstance().build("/GASPD/getLoginAccountId").value();
        if (TextUtils.isEmpty(userId)) {
            // 未登录时使用本地保存的游客标识
            userId = (String) SharedPreferencesUtils.getParam(context, "randomUserId", "");
            // A stored value is reused only if it starts with "yk"; otherwise a new id of "yk"
            // plus ten random symbols, twelve characters in all, is generated and saved so later
            // events share it.
            if (TextUtils.isEmpty(userId) || !userId.startsWith("yk")) {
                Random random = new Random();
                userId = "yk";
                for (int i = 0; i < 10; i++) {
                    // nextInt(numAndWord.length) returns an index from 0 to numAndWord.length - 1 into numAndWord.
                    userId = userId.concat(numAndWord[random.nextInt(numAndWord.length)]);
                }
                SharedPreferencesUtils.setParam(context, "randomUserId", userId);
            }
        }

        Map<String, String> map = new HashMap<String, String>();
        map.put("userid", userId);
        map.put("platformCode", "ZHB");
        map.put("channel", "app");
        map.put("matterName", matterName);
        map.put("sceneName", sceneName);
        // TMS is sent here as a string of epoch milliseconds, but as a number in the face events.
        map.put("TMS", System.currentTimeMillis() + "");
        map.put("platformIndex", "01");
        map.put("relRecId", relRecId);
        JSONObject jsonObject = new JSONObject(map);
        JumpAnalyticsSDK.getInstance().track(context, "View_Matter", jsonObject);
    }

    /**
     * Each call overwrites the previous values, so every later short zhugeFaceEvent uses the last
     * set stored.
     */
    public static void initFaceEvet(String aplAplyTtcNo, String CST_NM, String CARD_NUM, String SCENE) {
        ZhugeMaidianUtil.aplAplyTtcNo = aplAplyTtcNo;
        ZhugeMaidianUtil.CST_NM = CST_NM;
        ZhugeMaidianUtil.CARD_NUM = CARD_NUM;
        ZhugeMaidianUtil.SCENE = SCENE;
    }

    private static String aplAplyTtcNo;
    private static String CST_NM;
    private static String CARD_NUM;
    private static String SCENE;

    /**
     * Combines the stored initFaceEvet values with result and reason; exception handling matches
     * zhugeEvent.
     */
    public static void zhugeFaceEvent(Context context, String result, String reason) {
        JSONObject eventJob = new JSONObject();
        try {
            eventJob.put("channel", "and");
            eventJob.put("usrDid", PhoneInfoUtils.getPhoneAndroidId(context));
            eventJob.put("userid", MemoryData.getInstance().getUserInfo().getLoginAccountId());
            eventJob.put("TMS", System.currentTimeMillis());
            eventJob.put("aplAplyTtcNo", aplAplyTtcNo);
            eventJob.put("CST_NM", CST_NM);
            eventJob.put("CARD_NUM", CARD_NUM);
            eventJob.put("RESULT", result);
            eventJob.put("REASON", reason);
            eventJob.put("SCENE", SCENE);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        JumpAnalyticsSDK.getInstance().track(context, "Face_Matter", eventJob);
    }

    /**
     * Takes every field as an argument and leaves the static fields set by initFaceEvet untouched.
     */
    public static void zhugeFaceEvent(Context context, String aplAplyTtcNo, String CST_NM,
                                      String CARD_NUM, String SCENE,
                                      String result, String reason) {
        JSONObject eventJob = new JSONObject();
        try {
            eventJob.put("channel", "and");
            eventJob.put("usrDid", PhoneInfoUtils.getPhoneAndroidId(context));
            eventJob.put("userid", MemoryData.getInstance().getUserInfo().getLoginAccountId());
            eventJob.put("TMS", System.currentTimeMillis());
            eventJob.put("aplAplyTtcNo", aplAplyTtcNo);
            eventJob.put("CST_NM", CST_NM);
            eventJob.put("CARD_NUM", CARD_NUM);
            eventJob.put("RESULT", result);
            eventJob.put("REASON", reason);
            eventJob.put("SCENE", SCENE);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        JumpAnalyticsSDK.getInstance().track(context, "Face_Matter", eventJob);
    }
}
