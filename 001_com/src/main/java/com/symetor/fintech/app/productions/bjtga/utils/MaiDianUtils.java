/*
 * Reports app analytics events through JumpAnalyticsSDK. Each sending method picks a user id: the
 * logged-in account id read through CCBRouter or, for a logged-out user, a random id. It calls
 * identify with that id, then tracks an event whose name is repeated as the sceneName property,
 * alongside fixed platform values and a timestamp. Launch, login, register and certificate events
 * come from the four submit methods. Matter events start at toMaiDian, pass through
 * toZhuGeMaiDian, which chooses the record id, and end in submatter, which fills matterName and
 * relRecId. Exceptions inside are caught and printed, so a failing report does not reach the
 * caller.
 */
package com.symetor.fintech.app.productions.bjtga.utils;

import android.content.Context;
import android.text.TextUtils;

import com.symetor.fintech.app.commons.ga.http.memory.MemoryData;
import com.symetor.fintech.app.commons.ga.http.utils.user.UserInfoUtil;
import com.symetor.fintech.app.commons.router.core.CCBRouter;
import com.symetor.fintech.app.productions.bjtga.http.bean.MattersInfoParentBean;
import com.janalytics.stat.JumpAnalyticsSDK;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

public class MaiDianUtils {
    /**
     * 每次进入应用时提交的字段
     */
    public static final String launch = "launch";
    /**
     * 每次登录时提交的字段
     */
    public static final String login = "login";
    /**
     * 每次注册时提交的字段
     */
    public static final String regist = "regist";
    /**
     * 每次注册证书时提交的字段
     */
    public static final String certificate = "certificate";
    /**
     * 每次提交和事项有关行为提交的字段
     */
    public static final String matter = "matter";
    /**
     * Sent unchanged as platformCode, channel and platformIndex by submatter and by the launch,
     * login, register and certificate methods. submitSxMaiDian puts its own literal values
     * instead.
     */
    private static final String platformCode = "ZHN";
    private static final String channel = "xybAndroidapp";
    private static final String platformIndex = "01";



    /**
     * Public entry for matter events. A null bean produces no event, and any exception on the way
     * is swallowed.
     */
    public static void toMaiDian(Context context, int sourceType, MattersInfoParentBean mattersInfoChildBean) {
        toZhuGeMaiDian(context, sourceType, mattersInfoChildBean);
    }

    private static void toOldMaiDian(final Context context, final int sourceType, MattersInfoParentBean mattersInfoChildBean) {
        // Returns at once for a logged-out user; member_id below is read from the in-memory user
        // info.
        if (!UserInfoUtil.isLogin()) {
            return;
        }

        try {
            Map<String, String> eventProperties = new HashMap<>();
            String search_type = "";
            if (mattersInfoChildBean.getRelMatterMode() != null) {
                // Mode "1" gives "03". Mode "2" gives "00" for a standard matter (isStandardMatter
                // "1") and "03" otherwise. Any other non-null mode leaves the empty string, and a
                // null mode falls back to the bean's type.
                switch (mattersInfoChildBean.getRelMatterMode()) {
                    case "1":
                        search_type = "03";
                        break;
                    case "2":
                        if ("1".equals(mattersInfoChildBean.getIsStandardMatter())) {
                            search_type = "00";
                        } else {
                            search_type = "03";
                        }
                        break;
                }
            } else {
                search_type = mattersInfoChildBean.getType();
            }
            eventProperties.put("search_type", search_type);
            eventProperties.put("keywords", mattersInfoChildBean.getMatterName());
            eventProperties.put("member_id", MemoryData.getInstance().getUserInfo().getLoginAccountId());
            // business_id is the basic code for mode "1" and the relRecId for every other mode,
            // null included.
            if ("1".equals(mattersInfoChildBean.getRelMatterMode())) {
                eventProperties.put("business_id", mattersInfoChildBean.getBasicCode());
            } else {
                eventProperties.put("business_id", mattersInfoChildBean.getRelRecId());
            }
        } catch (Exception e) {
        }
    }

    private static void toZhuGeMaiDian(final Context context, final int sourceType, MattersInfoParentBean mattersInfoChildBean) {


        if (mattersInfoChildBean == null) {
            return;
        }
        try {
            String _recId = "";
            String matter_name = mattersInfoChildBean.getMatterName();
            // Prefers relRecId and falls back to the bean id when relRecId is null or empty. For
            // example, relRecId "" with id "A1" sends "A1".
            if (TextUtils.isEmpty(mattersInfoChildBean.getRelRecId())) {
                _recId = mattersInfoChildBean.getId();
            } else {
                _recId = mattersInfoChildBean.getRelRecId();
            }
            // The name goes first and the id second, the order in which submatter reads them.
            submatter(context,matter_name, _recId);
        } catch (Exception e) {
        }
    }



    /**
     * str must hold at least three entries, in the order sceneName, matterName, relRecId. A
     * shorter array throws ArrayIndexOutOfBoundsException, which the catch prints. A logged-out
     * user gets an id from this class's getRandomNumber, not from BuriedPointUtils as in the other
     * methods.
     */
    public static void submitSxMaiDian(Context context, String[] str){
        try {
            String uid;
            if (UserInfoUtil.isLogin()) {
                // The logged-in account id comes from the router path "/GASPD/getLoginAccountId".
                // If that path yields a value that is not a String, the cast throws
                // ClassCastException into the catch below.
                uid = (String) CCBRouter.getInstance().build("/GASPD/getLoginAccountId").value();
            } else {
                uid = getRandomNumber();
            }
            Map<String, String> eventProperties = new HashMap<>();
            eventProperties.put("userid", uid);
            eventProperties.put("platformCode", "ZAK");
            eventProperties.put("channel", "app");
            eventProperties.put("platformIndex", "01");
            //毫秒级时间戳
            eventProperties.put("tms", System.currentTimeMillis() + "");

            eventProperties.put("sceneName", str[0]);
            eventProperties.put("matterName", str[1]);
            eventProperties.put("relRecId", str[2]);
            JSONObject jsonObject = new JSONObject(eventProperties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Launch event. The uid goes both to identify and into the userid property, and launch is used
     * as both the sceneName and the tracked event name.
     */
    public static void submitLaunchInfo(Context context){
        try {
            String uid;
            if (UserInfoUtil.isLogin()) {
                uid = (String) CCBRouter.getInstance().build("/GASPD/getLoginAccountId").value();
            } else {
                uid = BuriedPointUtils.getRandomNumber();
            }

            // 登录（uid 登录账户唯一标识，
            JumpAnalyticsSDK.getInstance().identify(context, uid, new JSONObject());

            Map<String, String> eventProperties = new HashMap<>();
            eventProperties.put("userid", uid);
            eventProperties.put("platformCode", platformCode);
            eventProperties.put("channel", channel);
            // matterName is sent as an empty string; only matter events fill it, and only they add
            // relRecId.
            eventProperties.put("matterName", "");
            eventProperties.put("sceneName", launch);
            eventProperties.put("tms", BuriedPointUtils.getSecondTimestamp());
            eventProperties.put("platformIndex", platformIndex);
            JSONObject jsonObject = new JSONObject(eventProperties);
            // 进入应用事件
            JumpAnalyticsSDK.getInstance().track(context, launch,jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same steps as submitLaunchInfo, with login as both the sceneName and the event name.
     */
    public static void submitLoginInfo(Context context){
        try {
            String uid;
            if (UserInfoUtil.isLogin()) {
                uid = (String) CCBRouter.getInstance().build("/GASPD/getLoginAccountId").value();
            } else {
                uid = BuriedPointUtils.getRandomNumber();
            }

            // 登录（uid 登录账户唯一标识，
            JumpAnalyticsSDK.getInstance().identify(context, uid, new JSONObject());

            Map<String, String> eventProperties = new HashMap<>();
            eventProperties.put("userid", uid);
            eventProperties.put("platformCode", platformCode);
            eventProperties.put("channel", channel);
            eventProperties.put("matterName", "");
            eventProperties.put("sceneName", login);
            eventProperties.put("tms", BuriedPointUtils.getSecondTimestamp());
            eventProperties.put("platformIndex", platformIndex);
            JSONObject jsonObject = new JSONObject(eventProperties);
            // 登录事件
            JumpAnalyticsSDK.getInstance().track(context, login,jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same steps as submitLaunchInfo, with regist as both the sceneName and the event name.
     */
    public static void submitRegistInfo(Context context){
        try {
            String uid;
            if (UserInfoUtil.isLogin()) {
                uid = (String) CCBRouter.getInstance().build("/GASPD/getLoginAccountId").value();
            } else {
                uid = BuriedPointUtils.getRandomNumber();
            }

            // 登录（uid 登录账户唯一标识，
            JumpAnalyticsSDK.getInstance().identify(context, uid, new JSONObject());

            Map<String, String> eventProperties = new HashMap<>();
            eventProperties.put("userid", uid);
            eventProperties.put("platformCode", platformCode);
            eventProperties.put("channel", channel);
            eventProperties.put("matterName", "");
            eventProperties.put("sceneName", regist);
            eventProperties.put("tms", BuriedPointUtils.getSecondTimestamp());
            eventProperties.put("platformIndex", platformIndex);
            JSONObject jsonObject = new JSONObject(eventProperties);
            // 注册事件
            JumpAnalyticsSDK.getInstance().track(context, regist,jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same steps as submitLaunchInfo, with certificate as both the sceneName and the event name.
     */
    public static void submitCertificateInfo(Context context){
        try {
            String uid;
            if (UserInfoUtil.isLogin()) {
                uid = (String) CCBRouter.getInstance().build("/GASPD/getLoginAccountId").value();
            } else {
                uid = BuriedPointUtils.getRandomNumber();
            }

            // 登录（uid 登录账户唯一标识，
            JumpAnalyticsSDK.getInstance().identify(context, uid, new JSONObject());

            Map<String, String> eventProperties = new HashMap<>();
            eventProperties.put("userid", uid);
            eventProperties.put("platformCode", platformCode);
            eventProperties.put("channel", channel);
            eventProperties.put("matterName", "");
            eventProperties.put("sceneName", certificate);
            eventProperties.put("tms", BuriedPointUtils.getSecondTimestamp());
            eventProperties.put("platformIndex", platformIndex);
            JSONObject jsonObject = new JSONObject(eventProperties);
            // 注册证书事件
            JumpAnalyticsSDK.getInstance().track(context, certificate,jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes the matter name first and the record id second. With fewer than two strings it returns
     * without sending, and strings past the second are ignored. For example, submatter(ctx, "X",
     * "R1") tracks a matter event with matterName "X" and relRecId "R1".
     */
    private static void submatter(Context context,String... str){
        try {
            // str is null only when a caller passes a null array explicitly; an ordinary varargs
            // call always supplies an array.
            if (str == null || str.length < 2) {
                return;
            }
            String matter_name = "";
            String _recId = "";
            for (int i = 0;i<str.length;i++){
                if(i == 0){
                    matter_name = str[i];
                }
                if(i == 1){
                    _recId = str[i];
                }
            }

            String uid;
            if (UserInfoUtil.isLogin()) {
                uid = (String) CCBRouter.getInstance().build("/GASPD/getLoginAccountId").value();
            } else {
                uid = BuriedPointUtils.getRandomNumber();
            }

            // 登录（uid 登录账户唯一标识，
            JumpAnalyticsSDK.getInstance().identify(context, uid, new JSONObject());

            Map<String, String> eventProperties = new HashMap<>();
            eventProperties.put("userid", uid);
            eventProperties.put("platformCode", platformCode);
            eventProperties.put("channel", channel);
            eventProperties.put("matterName", matter_name);
            eventProperties.put("sceneName", matter);
            eventProperties.put("tms", BuriedPointUtils.getSecondTimestamp());
            eventProperties.put("platformIndex", platformIndex);
            eventProperties.put("relRecId", _recId);
            JSONObject jsonObject = new JSONObject(eventProperties);
            // 事项事件
            JumpAnalyticsSDK.getInstance().track(context, matter,jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // 获得以yk开头的10位随机字符串
    public static String getRandomNumber() {
        char[] codeSeq = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
                'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'i', 'j',
                'k', 'l', 'm', 'n', 'o', 'p', 'q', 'r', 's', 't',
                'u', 'v', 'w', 'x', 'y', 'z'};
        Random random = new Random();
        // Ten picks from the 36-entry table, each index from nextInt(36) in 0..35, with "yk" put
        // in front. The result is 12 characters: "yk" plus 10 drawn from 0-9 and a-z.
        int length = 10;
        StringBuilder codeString = new StringBuilder();
        for (int i = 0; i < length; i++) {
            codeString.append(codeSeq[random.nextInt(36)]);
        }
        String yk_ = "yk";
        return yk_ + codeString.toString();
    }

    public static void submitBanShi(Context context, String _matterId, String _matterName) {
    }

    public static void submitFsxMD(Context context, String sceneName) {
    }

    public static void submitBianminBanShi(Context context, String _matterId, String _matterName) {
    }

    public static void submiSearchBanShi(Context context, String _matterId, String _matterName, String _searchContent, String recId) {
    }

    public static void submiSearchBanShi(Context context, String _matterId, String _matterName, String _searchContent) {
    }

    public static void submiSearch(Context context, String _searchContent) {
    }
}
