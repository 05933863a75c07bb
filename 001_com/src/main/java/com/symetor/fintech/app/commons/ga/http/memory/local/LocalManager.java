/*
 * Holds the error-code table in memory and persists it as JSON under one SharedPreferences key.
 * load restores the table and falls back to ErrorCodeBean.DEFAULT when nothing usable is stored.
 * save replaces the table only with a non-empty list, and findCode scans the table for a
 * description.
 */
package com.symetor.fintech.app.commons.ga.http.memory.local;

import android.content.Context;
import android.text.TextUtils;

import com.symetor.fintech.app.commons.ga.http.bean.response.ErrorCodeBean;
import com.symetor.fintech.app.commons.ga.http.bean.response.ErrorCodeEntry;
import com.symetor.fintech.app.commons.ga.http.utils.FastJsonUtils;

public class LocalManager {

    private ErrorCodeBean globalData;

    private LocalManager() {
    }

    public static LocalManager getInstance() {
        return Inner.sInstance;
    }

    private static final String LOCAL_KEY = "common-error-code";

    public void save(Context context, ErrorCodeBean body) {

        // A null or empty reply never replaces the table, so a failed or empty fetch keeps the
        // stored one.
        if (body == null || body.list == null || body.list.isEmpty()) {
            return;
        }

        if (globalData == null) {
            SharedPreferenceWrapper.setParam(context,
                    LOCAL_KEY, FastJsonUtils.objectToJson(body));
            globalData = body;
        } else {
            // The table is written only when its content differs, as judged by
            // ErrorCodeBean.equals, so an unchanged reply causes no disk write.
            if (!globalData.equals(body)) {    //比对内容
                SharedPreferenceWrapper.setParam(context,
                        LOCAL_KEY, FastJsonUtils.objectToJson(body));
                globalData = body;
            }
        }
    }


    public void load(Context context) {
        String result = (String) SharedPreferenceWrapper.getParam(context,
                LOCAL_KEY, null);
        globalData = FastJsonUtils.jsonToObject(result, ErrorCodeBean.class);
        if (globalData == null || globalData.list == null || globalData.list.isEmpty()) {
            globalData = ErrorCodeBean.DEFAULT;
        }
    }

    public String findCode(String code) {
        if (globalData == null || TextUtils.isEmpty(code)) {
            return "";
        }


        if (globalData.list == null || globalData.list.isEmpty()) {
            return "";
        }

        // The first entry with a matching code and a non-null errorDesc wins, and its Android text
        // is used unless that text is empty. For example, Android "" with standard "Timeout"
        // returns "Timeout". If nothing matches, the method returns "".
        for (ErrorCodeEntry item : globalData.list) {
            if (code.equals(item.errorCode)) {
                if (item.errorDesc != null) {
                    return TextUtils.isEmpty(item.errorDesc.Android) ? item.errorDesc.standard : item.errorDesc.Android;
                }
            }

        }

        return "";
    }

    public String findCode(int code) {

        try {
            // Integer.toString(404) gives "404", which is then compared as a string against each
            // errorCode.
            return findCode(Integer.toString(code));
        } catch (Exception e) {
            return "";
        }
    }

    public ErrorCodeBean getLocalBean() {
        return globalData;
    }

    static class Inner {
        static LocalManager sInstance = new LocalManager();
    }
}
