/*
 * Holds string keys for saved settings, such as dialog flags, face-check timestamps, the stored
 * login name and the located city. The class has no methods, so a writer and a reader of a setting
 * must use the same constant. Changing a value means entries saved under the old string can no
 * longer be found through it.
 */
package com.symetor.fintech.app.productions.bjtga.storage.constants;

/**
 * 此文件作用描述：sp常量类
 */

public class XXSpConstant {

    //============公用部分===============
    //XXX 是否显示服务政务板块,设置查询菜单
    public static final String SHOW_ZW = "is_show_set_zw";
    //XXX 是否显示推送提醒
    public static final String SHOW_TuiSong = "SHOW_tui_song";
    //XXX SP_IS_TYPE_PASSWORD,默认为0,1变成数字键盘,去掉数字键盘
    public static final String SP_IS_TYPE_PASSWORD = "SP_IS_TYPE_PASSWORD";
    //XXX 登录名
    public static final String SP_LOGIN_NAME = "loginname";
    //XXX 是否显示登录页弹框
    public static final String SHOW_LOGIN_YD = "SHOW_LOGIN_YD";
    public static final String SHOW_Aged = "SHOW_Aged";//适老化改造弹框

    //XXX 人脸校验,人脸效验失败的时间
    public static final String AUTHORIZATION_FAILED_TIME = "authorizationFailedTime";
    //XXX 人脸校验,第一次进入效验方法,存储时间
    public static final String SP_FACE_TIME = "SP_FACE_TIME";

    /**
     * These two keys have no describing comment, and their values equal their names, so they
     * differ only in the HEI_BAI and FACE suffixes.
     */
    public static final String SP_IS_SHOW_HEI_BAI = "SP_IS_SHOW_HEI_BAI";
    public static final String SP_IS_SHOW_FACE = "SP_IS_SHOW_FACE";

    //XXX 主页面弹窗SP_IS_SHOW_HOME_DIALOG是否显示
    public static final String SP_IS_SHOW_GO_ZWB = "SP_IS_SHOW_GO_ZWB";
    /**
     * SP_IS_SHOW_GO_ZWB above shares the comment group but is a separate key with its own stored
     * value.
     */
    public static final String SP_IS_SHOW_HOME_DIALOG = "SP_IS_SHOW_HOME_DIALOG";

    //XXX 城市挂失与页面,本地定位存储的城市
    public static final String SP_LOCATION_CITY = "SP_LOCATION_CITY";

    /**
     * Value equals the constant name, like most keys here.
     */
    public static final String SP_IS_UPDATE_YSXY = "SP_IS_UPDATE_YSXY";

    //指纹登录
    public static final String IS_FINGERPRINT_LOGIN = "is_fingerprint_login";

    //添加银行卡
    public static final String SP_ADD_CARD = "SP_ADD_CARD";

    //隐私政策
    public static final String IS_SHOW_PRIVACY_POLICY = "isPrivacyPolicyView";
}
