/*
 * Builds query-string jump URLs. disposeBasicsUrl prepares a base URL so parameters can be
 * appended, and getYjsycbJumpUrl adds a token, the account type and a millisecond timestamp, plus
 * id and onceName when both are present. The account type is read from MemoryData's current user
 * info on every call.
 */
package com.symetor.fintech.app.productions.bjtga.utils;

import android.net.Uri;
import android.text.TextUtils;

import com.symetor.fintech.app.commons.ga.http.memory.MemoryData;

import java.util.Calendar;
import java.util.Locale;

public class SplicingUrlUtils {

    /**
     * 一件事异常办-基础页面地址
     */
    private static final String PARAM_YJSYCB_URL_HEAD = "https://service.example/app/#/intelligentguide?";

    /**
     * 一件事异常办-扫一扫地址格式
     */
    private static final String PARAM_YJSYCB_STRING_FORMAT = "%s&%s=%s&%s=%s&%s=%s&%s=%s&%s=%s";

    /**
     * 扫一扫地址格式
     */
    private static final String PARAM_STRING_FORMAT_NEW = "%s=%s&%s=%s&%s=%s&%s=%s&%s=%s&%s=%s&%s=%s&%s=%s&%s=%s&%s=%s&%s=%s&%s=%s";


    private static final String PARAM_KEY_UC_KEY = "ucKey";
    private static final String PARAM_KEY_id = "id";
    private static final String PARAM_KEY_mainKey = "mainKey";
    private static final String PARAM_KEY_matterid = "matterid";
    private static final String PARAM_KEY_relrecid = "relrecid";
    private static final String PARAM_KEY_basicCode = "basicCode";
    private static final String PARAM_KEY_DeviceNumber = "DeviceNumber";
    private static final String PARAM_KEY_appversion = "appversion";
    private static final String PARAM_KEY_accountType = "accountType";
    private static final String PARAM_KEY_collectType = "collectType";
    private static final String PARAM_KEY_matterName = "matterName";

    private static final String PARAM_KEY_YJSYCB_TOKEN = "token";
    private static final String PARAM_KEY_YJSYCB_TIMESTAMP = "t";
    private static final String PARAM_KEY_YJSYCB_ONCENAME = "onceName";

    /**
     * 基础URL，不含时间戳
     */
    public static String disposeBasicsUrl(String basicsUrl) {
        if (TextUtils.isEmpty(basicsUrl)) {
            return "";
        }
        // Picks the joiner: "a.com/p?x=1" becomes "a.com/p?x=1&" and "a.com/p" becomes "a.com/p?";
        // an empty base yields "", and the URL then starts with its first key.
        return basicsUrl.contains("?") ? (basicsUrl + "&") : (basicsUrl + "?");
    }


    /**
     * 获取一件事异常办扫一扫的地址
     */
    public static String getYjsycbJumpUrl(String basicsUrl, String onceName, String rightsCode, String acceseToken) {
        // Reduced form when onceName or rightsCode is empty: only token, accountType and t are
        // sent, with the token inserted as given.
        if (TextUtils.isEmpty(onceName) || TextUtils.isEmpty(rightsCode)) {
            return String.format("%s%s=%s&%s=%s&%s=%s", disposeBasicsUrl(basicsUrl),
                    PARAM_KEY_YJSYCB_TOKEN, acceseToken, PARAM_KEY_accountType, MemoryData.getInstance().getUserInfo().getAcctType(),
                    PARAM_KEY_YJSYCB_TIMESTAMP, Calendar.getInstance(Locale.CHINA).getTimeInMillis());
        }
        // Full form: rightsCode (as id), onceName and token are Uri-encoded, so a space becomes
        // %20; t is the current time in milliseconds, so each call produces a different URL.
        return String.format("%s%s=%s&%s=%s&%s=%s&%s=%s&%s=%s", disposeBasicsUrl(basicsUrl),
                PARAM_KEY_id, Uri.encode(rightsCode), PARAM_KEY_YJSYCB_ONCENAME, Uri.encode(onceName),
                PARAM_KEY_YJSYCB_TOKEN, Uri.encode(acceseToken), PARAM_KEY_accountType, MemoryData.getInstance().getUserInfo().getAcctType(),
                PARAM_KEY_YJSYCB_TIMESTAMP, Calendar.getInstance(Locale.CHINA).getTimeInMillis());
    }

}
