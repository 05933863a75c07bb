/*
 * Static helpers around JPush: startup setup, binding a phone number as the push alias, and a
 * check for blank strings. jPushInit stops push, sets logging and wake, initialises JPush, clears
 * any alias and then resumes push, in that order.
 */
package com.symetor.fintech.app.commons.push;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import cn.jiguang.api.JCoreInterface;
import cn.jpush.android.api.JPushInterface;

public class JpushUtil {

    public static final String MESSAGE_RECEIVED_ACTION = "com.symetor.fintech.app.commons.push.MESSAGE_RECEIVED_ACTION";
    public static final String KEY_TITLE = "title";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_EXTRAS = "extras";

    public static boolean isForeground = false;

    public static void jPushInit(Application application){
        JPushInterface.stopPush(application.getApplicationContext());
        //设置开启日志,发布时请关闭日志
        JPushInterface.setDebugMode(true);
        //设置唤醒功能，true开启，false关闭
        JCoreInterface.setWakeEnable(application,false);
        //初始化 JPush
        JPushInterface.init(application.getApplicationContext());
        // The alias is set to an empty string and then deleted, both with sequence 0, before push
        // resumes.
        JPushInterface.setAlias(application.getApplicationContext(),0,"");
        JPushInterface.deleteAlias(application.getApplicationContext(), 0);
        JPushInterface.resumePush(application.getApplicationContext());
    }

    public static void setAlias(Context context,String phone){
        //设置别名
        Log.e("JpushUtil","极光推送别名设置：" + phone);
        JPushInterface.setAlias(context,0,phone);
    }

    /**
     * True for null, empty or whitespace-only text; for example " " trims to length 0 and returns
     * true.
     */
    public static boolean isEmpty(String s) {
        if (null == s)
            return true;
        if (s.length() == 0)
            return true;
        if (s.trim().length() == 0)
            return true;
        return false;
    }

}
