package com.ralmetra.contact;

import lib.json.core.SdkHandler;

import com.fort.andJni.JniLib1687659138;

/**
 * @Description:配置项
 */
public class SDKConfig {

    /**super-SDK版本号**/
    public static final String SDK_VERSION = "Android-SDK-1.7.5";

    /**action type -- jumpToApp */
    public static final String JUMP_TO_APP = "jumpToApp";

    /**action type -- takePhoto */
    public static final String TAKE_PHOTO = "takePhoto";

    /**action type -- useOtherSDK */
    public static final String USE_OTHER_SDK = "useOtherSDK";

    /**action type -- invoke */
    public static final String INVOKE = "invoke";

    /**action type -- send */
    public static final String SEND = "send";

    /**action type -- showToast */
    public static final String SHOW_TOAST = "showToast";

    /**action type -- setStatusBarColor */
    public static final String SET_STATUS_BAR_COLOR = "setStatusBarColor";

    /**action type -- isAppInstalled */
    public static final String IS_APP_INSTALLED = "isAppInstalled";

    /**action type -- readContacts*/
    public static final String READ_CONTACTS = "readContacts";

    /**action type -- getDeviceSecureState */
    public static final String GET_DEVICE_SECURE_STATE = "getDeviceSecureState";

    /**action type -- getSDKVersion*/
    public static final String GET_SDK_VERSION = "getSDKVersion";

    /**
     * This key and the ones below are matched as exact strings, so renaming one breaks callers
     * that send the old value.
     */
    public static final String USER_DATA = "userData";

    /**action type -- allowList */
    public static final String ALLOW_LIST = "allowList";

    /**api fun -- faceIdentify */
    public static final String FACE_IDENTIFY = "faceIdentify";



    /**
     * Plain key constants with no comment, used as literal strings like the action types above.
     */
    public static final String IS_GET_DEVICE_INFO = "isGetDeviceInfo";

    public static final String FACE_IDENTIFY_WITH_CST_ID = "faceIdentifyWithCstId";

    /**api fun -- ccbFaceRecognition */
    public static final String CCB_FACE_RECOGNITION = "ccbFaceRecognition";

    /**api fun -- openWebView */
    public static final String OPEN_WEB_VIEW = "openWebView";

    /**api fun -- closeWebView */
    public static final String CLOSE_WEB_VIEW = "closeWebView";

    /**api fun -- isCaptureContent
     * 是否截取当前页面H5内容
     */
    public static final String IS_CAPTURE_CONTENT = "isCaptureContent";

    /**
     * Mutable static state shared across the whole process. enabledFlag starts as "1" until
     * something reassigns it.
     */
    public static String enabledFlag = "1";

    /**
     * These statics stay null until assigned elsewhere, so readers must handle null.
     */
    public static String callbackName;

    public static String userId;

    public static String appId;

    public static String token;

    public static String serverUrl;

    /**
     * Defaults to an empty string rather than null.
     */
    public static String tempPath = "";

    public static String deviceId;

    /** Gateway host of the current environment; set at initialisation. */
    public static String host = "";

    /** Merchant signing server URL; requests to it carry the custom headers. */
    public static String merchantUrl = "http://127.0.0.1/merchant";

    public static String appToken = "";

    public static String appKey;

    /** Cached IMEI and MAC address; null until first looked up. */
    public static String imei;

    public static String macAddress;


    //以下为公共参数
    /**action键*/
    public static final String ACTION = "action";

    /**function键*/
    public static final String FUNCTION  = "function";

    /**param键*/
    public static final String PARAM = "param";

    /**回调函数键*/
    public static final String EVENT_ID = "eventID";

    /**
     * Null until set, so readers must handle null.
     */
    public static String packageName = null;


    /**android*/
    public static final String ANDROID = "android";

    /**系统兼容性提示*/
    public static final String COMPAT_MESSAGE = "当前Android系统兼容性较差，可尝试使用系统相机拍照后选取相片/升级最新系统";

    /**Android网络不给力*/
    public static final String NETWORK_ERROR_MESSAGE = "当前网络不可用";

    /**
     * Static handler shared process-wide. It is null until assigned.
     */
    public static SdkHandler handler;

    /**
     * 状态栏
     */
    public static final String BACK_GROUND_COLOR = "back_groundColor";

    /**
     * 人脸识别控制器类名
     */
    public static final String FACE_CLASS = "com.symetor.identityverify.controller.IdentityVerifyController";


    /**
     * Parameter key names, matched as exact strings.
     */
    public static final String SCN_ID = "ScnId";

    public static final String PD_ID = "PdId";

    public static final String NOTIFY_FRONT = "NotifyFront";


    /**
     * Like FACE_CLASS, this is a fully qualified class name kept as a string, so it must change if
     * that class is moved or renamed.
     */
    public static final String ZXBANK_FACE = "com.symetor.facelib.impl.FaceInterface";

    /**
     * Null until set, and separate from the SDK_VERSION constant.
     */
    public static String sdkVersion = null;

    public SDKConfig() {
        JniLib1687659138.cV(this, 79);
    }

}
