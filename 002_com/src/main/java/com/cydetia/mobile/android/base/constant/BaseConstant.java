/*
 * Names the keys under which configuration and cached data are stored, plus broadcast tags and
 * integer flag values. The two cache names are concatenated with
 * BaseConfiguration.getAppFolderName() during class initialization, so they keep whatever that
 * method returns on the first access to BaseConstant. The integer flags are boxed and chained: the
 * show-type and validation values copy the group chat values, so 0 and 1 mean off and on across
 * all three groups, while the show type also has a third value, 2.
 */
package com.cydetia.mobile.android.base.constant;

import com.cydetia.mobile.android.base.BaseConfiguration;

/**
 * Only static fields; SynchBasicKeeper uses these strings as CacheAppData keys, and MOBILE_HOST
 * also as a BaseConfiguration property key.
 */
public class BaseConstant {
    /**
     * Here defined key of cache
     */

    public final static String      CACHE_APP_DATA            = "app_" + BaseConfiguration.getAppFolderName(); // cache
    // config
    // key

    public final static String      CACHE_USER_DATA           = "user_" + BaseConfiguration.getAppFolderName(); // user
    // data
    // key

    public final static String      APP_TYPE                  = "app_type";                                    // 应用标识
    public final static String      APP_CODE                  = "app_code";                                    // 应用版本

    /**
     * Holds the server time minus device time in ms, or 0 when the server time is null or -1.
     */
    public final static String      APP_DIFF_TIME          = "diffTime";                             // 服务器时间差值
    // 字段名key

    public final static String      APP_DB_NAME               = "app.db.name";                                 // db数据库名key

    public static final String      LOG_SIZE                  = "app.log.size";
    public static final String      LOG_OPEN                  = "app.log.open";
    public static final String      DEBUG_LEVEL               = "app.debug.level";

    public static final String      APP_FORDER_NAME           = "app.folder.name";
    public static final String      APP_FORDER_OPEN_NAME      = "app.folder.open.name";                        // 文件打开地址key
    // 网络链接超时控制
    public static final String      APP_SO_TIMEOUT            = "app.so.timeout";
    public static final String      APP_CONN_TIMEOUT          = "app.conn.timeout";

    public final static String      MOBILE_IM_HOST            = "mobile.im.host";
    /**
     * SynchBasicKeeper writes MOBILE_IM_GROUPCHATENABLE_ON or _OFF under this key, never the raw
     * server value.
     */
    public final static String      MOBILE_IM_GROUPCHATENABLE = "mobile.im.groupChatEnable";                   // 是否支持群聊

    /**
     * Boxed Integers, so SynchBasicKeeper compares them with equals against the server field.
     */
    public final static Integer     MOBILE_IM_GROUPCHATENABLE_ON  = 1;
    public final static Integer     MOBILE_IM_GROUPCHATENABLE_OFF = 0;
    /**
     * These copy already-initialized boxed fields, so they must stay below the group chat values;
     * declared earlier, they would read null during class initialization.
     */
    public final static Integer     MOBILE_SHOW_TYPE_NONE         = MOBILE_IM_GROUPCHATENABLE_OFF;
    public final static Integer     MOBILE_SHOW_TYPE_BROWSE       = MOBILE_IM_GROUPCHATENABLE_ON;
    /**
     * The third show type, with no group chat counterpart.
     */
    public final static Integer     MOBILE_SHOW_TYPE_VISIT        = 2;
    /**
     * Stores the server's visit show type as an int.
     */
    public final static String      MOBILE_VISIT_SHOW_TYPE        = "mobile.visit.show.type";

    public final static String      MOBILE_HOST_EXP           = "mobile.host.exp";
    public final static String      WEB_HOST_EXP              = "web.host.exp";
    public final static String      OAUTH_HOST_EXP            = "oauth.host.exp";

    /**
     * Stores the server's community ID as received, without a default.
     */
    public final static String      ENTER_COMMUNITY_ID        = "enterCommunityID";
    // 账号隔离的ID
    public final static String      MOBILE_ACCOUNT_ISOLATION  = "mobile.account.Isolation.ID";

    public final static String      OAUTH_HOST                = "oauth.host";
    public final static String      WEB_HOST                  = "web.host";
    public final static String      MD_WEB_HOST               = "md.web.host";
    public final static String      WEB_SHORTCHAIN            = "web.shortchain";
    /**
     * Serves as both cache key and property key, and its cached presence is what
     * SynchBasicKeeper.exist checks.
     */
    public final static String      MOBILE_HOST               = "mobile.host";

    /**
     * Stores the host from getUpgradeHost.
     */
    public final static String      MOBILE_VERSION_HOST       = "mobile.upgrade.host";
    public final static String      MOBILE_LOG_HOST           = "mobile.log.host";
    public final static String      MOBILE_STEP_HOST          = "mobile.step.host";

    public final static String      MOBILE_FILE_UPLOAD        = "mobile.file.upload";
    public final static String      MOBILE_FILE_DOWNLOAD      = "mobile.file.download";
    public final static String      MOBILE_PICTRUE_UPLOADFORMIMG      = "mobile.picture.uploadFormImg";
    public final static String      MOBILE_PICTURE_DOWNLOAD   = "mobile.picture.download";
    public final static String      MOBILE_AVATAR_UPLOAD      = "mobile.avatar.upload";
    public final static String      MOBILE_AVATAR_DOWNLOAD    = "mobile.avatar.download";
    /**
     * Holds the server's community category, or "none" when it is empty.
     */
    public final static String      MOBILE_COMMUNITY_LOCATION = "mobile.community.location";
    /**
     * Holds the server's enter type, or 0 when it is missing.
     */
    public final static String      MOBILE_ENTER_TYPE = "mobile.enter.type";
    
    /**
     * Stores the value from getPerformanceStatisticsUrl.
     */
    public final static String      MOBILE_PERFORMANCE_HOST   = "mobile.performance.host";
    
    public final static String      MOBILE_PAY_HOST   = "mobile.pay.host";
    public final static String      MOBILE_SYNCH_BASIC   = "mobile.synch.basic";
    /**
     * Holds dcsPublicKey after its '-' and '_' characters are replaced.
     */
    public final static String      MOBILE_DCS_PUBKEY   = "mobile.dcs.pubkey";

    // 安全相关key值(与服务器交互)
    public final static String MOBILE_SECURITY_HOST      = "mobile.security.host";
    public final static String MOBILE_SECURITY_TANS_KEY  = "mobile.security.transKey";

    public final static String MOBILE_SECURITY_PUBLIC_KEY  = "mobile.security.publicKey";
    
    // data oauth key值,相关配置信息
    public final static String AGREEMENT_INFO            = "agreement.info";
    public final static String OAUTH_INFO                = "oauth.info";
    public final static String OAUTH_USER                = "oauth.user";                         // 注册登录用户名
    public final static String OAUTH_PASS                = "oauth.pass";                         // 注册登录密码
    public final static String KEY_EXP                   = "Experienced";                        // 用户体验版标识
    
    // 广播Tag
    public final static String BROAD_CAST_TYPE_PUSH = "push";
    public final static String BROAD_CAST_TYPE_MLOG = "com.cydetia.mobile.android.log";
    public final static String BROADCAST_TYPE_THEME = "theme";
    
    // 是否开启验证
    public final static String MOBILE_OPEN_VALIDATION  = "mobile.open.validation";
    /**
     * Resolves to 1 through MOBILE_SHOW_TYPE_BROWSE; like the show types, it relies on textual
     * initialization order and must stay below its source fields.
     */
    public final static Integer MOBILE_OPEN_VALIDATION_ON  = MOBILE_SHOW_TYPE_BROWSE;
    /**
     * Resolves to 0 through MOBILE_SHOW_TYPE_NONE, and thus through MOBILE_IM_GROUPCHATENABLE_OFF.
     */
    public final static Integer MOBILE_OPEN_VALIDATION_OFF  = MOBILE_SHOW_TYPE_NONE;
}
