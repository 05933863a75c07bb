/*
 * Holds public static final String keys grouped into shared, personal-login, company and
 * news-search sections. The class has no methods or state, so code that stores a value and code
 * that reads it agree only by using the same constant. Keys are case-sensitive, so
 * INTENT_Class_Code ("intent_class_code") and Intent_class_code ("Intent_class_code") are two
 * separate keys. Several values differ from their constant names, for example Intent_phone_code
 * holds "Intent_code" and Intent_icon holds "Intent_Icon", so any code that writes a literal
 * instead of the constant must copy the value, not the name.
 */
package com.symetor.fintech.app.productions.bjtga.storage.constants;

//todo:   value值=key值,需要修改
public class XXIntentConstant {

    //XXX 程序代码，Class类
    public static final String Intent_class_code = "Intent_class_code";
    //XXX 行政区域代码
    public static final String Intent_base_code = "Intent_base_code";
    //XXX 账户标识
    public static final String Intent_loginAccountId = "Intent_loginAccountId";
    //XXX 手机号码
    public static final String Intent_phone = "Intent_phone";


    //================todo==========================

    //======================公共部分==================
    public static final String INTENT_Regn_Code = "intent_regn_code";
    //XXX INTENT_是否登录
    public static final String INTENT_is_login = "INTENT_is_login";
    //XXX INTENT_更改类型, 1.登陆密码更改,2.交易密码更改,3.登录密码重置
    public static final String INTENT_TYPE = "intent_type";
    // Intent_alipay_UserId 支付宝交互时，自定义传递UserId
    public static final String Intent_alipay_UserId = "Intent_alipay_UserId";
    //XXX INTENT_alipay_threeUserInfo alipay通过AuthorizationInfo
    public static final String Intent_alipay_threeUserInfo = "Intent_alipay_threeUserInfo";
    /**
     * The value is "Intent_title" with a lower-case t, so it matches the constant name only if
     * case is ignored, and key lookups do not ignore case.
     */
    public static final String Intent_Title = "Intent_title";// title
    /**
     * Unlike Intent_Title, this value keeps the name's exact spelling, so the literal and the
     * constant are interchangeable here.
     */
    public static final String Intent_Url = "Intent_Url";// Url
    //XXX 人脸校验:交易流水号
    public static final String Intent_face_token = "Intent_face_token";
    //XXX 人脸校验:手机秘钥
    public static final String Intent_face_key = "Intent_face_key";
    //XXX Intent_mobileKey
    public static final String Intent_mobileKey = "Intent_mobileKey";
    //XXX INTENT_show_web_title_bar ,1显示,0不显示
    public static final String Intent_show_web_title_bar = "Intent_show_web_title_bar";
    public static final String Intent_betIDCode = "Intent_betIDCode";

    //==========================个人登录部分====================================
    //XXX Intent_id
    public static final String Intent_id = "Intent_id";
    //XXX Intent_login_no
    public static final String Intent_login_no = "Intent_login_no";
    //XXX Intent_acctType
    public static final String Intent_acctType = "intent_acctType";
    //XXX Intent_phone_code 手机验证码
    public static final String Intent_phone_code = "Intent_code";
    //XXX Intent_sliderToken 滑块验证token
    public static final String Intent_sliderToken = "Intent_sliderToken";
    //XXX Intent_register_name 注册用户名
    public static final String Intent_register_name = "Intent_register_name";
    //XXX Intent_register_card_type 注册所用证件类型
    public static final String Intent_register_card_type = "Intent_register_card_type";
    //XXX Intent_register_card_number 注册所用证件号码
    public static final String Intent_register_card_number = "Intent_register_card_number";
    //XXX Intent_register_card_star_time 注册证件起始日期
    public static final String Intent_register_card_star_time = "Intent_register_card_star_time";
    //XXX Intent_register_card_end_time 注册证件结束日期
    public static final String Intent_register_card_end_time = "Intent_register_card_end_time";
    //XXX INTENT_DATA
    public static final String Intent_Data = "Intent_Data";
    //手机验证码
    public static final String Intent_vcode = "Intent_vcode";
    //手机验证码id
    public static final String Intent_vcodeId = "Intent_vcodeId";
    public static final String Intent_Matter_Info = "Intent_Matter_Info";
    // Intent_icon 三方登录的图标
    public static final String Intent_icon = "Intent_Icon";

    //================
    //法定代表人证件号码
    public static final String Intent_legalCertno = "Intent_legalCertno";
    //企业关键人名称
    public static final String Intent_company_person_name = "Intent_company_person_name";
    // 企业关键人证件号码
    public static final String Intent_company_certificateSno = "Intent_company_certificateSno";
    //关爱系列类型接口查询类型1有3无
    public static final String Intent_care_search_type = "Intent_care_search_type";
    //========
    public static final String Intent_name = "Intent_name";
    /**
     * Paired with Intent_name above, and both values equal their constant names exactly.
     */
    public static final String Intent_certno = "Intent_certno";
    //========暂无类型=====
    public static final String INTENT_Class_Code = "intent_class_code";


    //========新闻搜索使用类型=========
    public static final String TYPE_SEARCH_INFO = "type_search_info";
    /**
     * TYPE_SEARCH_INFO and this key differ only in their last word, so a reader tells the two
     * search kinds apart by comparing the whole string.
     */
    public static final String TYPE_SEARCH_NEWS = "type_search_news";
}
