/*
 * Holds shared string constants for account events and intent extras, plus lists of app package
 * names and app display names that the static initializer fills once. The lists are final
 * references to ordinary ArrayLists, so their contents can still change at run time. channelId is
 * a mutable static that starts as "2".
 */
package com.bratarex.library.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：静态变量定义
 */
public class Const {
    public static final String ACTION_ACCOUNT_EVENT = "com.obvalin.ui.account.EVENT";

    /**
     * 退出
     */
    public static final String EVENT_EXIT = "event.exit";
    /**
     * 注销
     */
    public static final String EVENT_LOGOFF = "event.logoff";
    /**
     * logon事件
     */
    public static final String EVENT_LOGON = "event.logon";
    /**
     * kickoff事件
     */
    public static final String EVENT_KICKOFF = "event.kickoff";

    /**
     * 重置密码
     */
    public static final String EVENT_RESET_PWD = "event.reset.pwd";

    public static final String EXTRA_KEY_EVENT = "extra.event";

    public static final String EXTRA_KEY_MSG = "extra.msg";

    public static final String EXTRA_KEY_BUNDLE = "extra.bundle";

    /**
     * 需要注意的应用
     */
    public final static List<String> APPPKGS = new ArrayList<String>();
    /**
     * APPPKGS receives thirteen package names and APPNAMES receives fourteen display names, the
     * last of which is a generic label for other apps.
     */
    public final static List<String> APPNAMES = new ArrayList<String>();
    public final static List<String> FILETYPES = new ArrayList<String>();
    /**
     * 渠道号
     */
    public static String channelId;

    static {
        //APP剪切板
        APPPKGS.add("com.tencent.mm");//微信
        APPPKGS.add("com.eg.android.AlipayGphone");//支付宝
        APPPKGS.add("com.baidu.browser.SHAREAPPS");//百度浏览器
        APPPKGS.add("com.tencent.mtt");//QQ浏览器
        APPPKGS.add("com.UCMobile");//UC浏览器
        APPPKGS.add("com.qihoo.chrome360");//360浏览器
        APPPKGS.add("com.ijinshan.browser_fast");//猎豹浏览器
        APPPKGS.add("com.android.chrome");//谷歌浏览器
        APPPKGS.add("cn.mozilla.firefox");//火狐浏览器
        APPPKGS.add("sogou.mobile.explorer");//搜狗浏览器
        APPPKGS.add("com.mx.browser");//傲游浏览器
        APPPKGS.add("com.dolphin.browser.xf");//海豚浏览器
        APPPKGS.add("com.oupeng.mini.android");//opera

//剪切板文字

        APPNAMES.add("微信");
        APPNAMES.add("支付宝");
        APPNAMES.add("百度浏览器");
        APPNAMES.add("QQ浏览器");
        APPNAMES.add("UC浏览器");
        APPNAMES.add("360浏览器");
        APPNAMES.add("猎豹浏览器");
        APPNAMES.add("chrome浏览器");
        APPNAMES.add("火狐浏览器");
        APPNAMES.add("搜狗浏览器");
        APPNAMES.add("海豚浏览器");
        APPNAMES.add("傲游浏览器");
        APPNAMES.add("opera浏览器");
        APPNAMES.add("第三方应用");

        channelId = "2";//默认渠道号为2


    }
}
