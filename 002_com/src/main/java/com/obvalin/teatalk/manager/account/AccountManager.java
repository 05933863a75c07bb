/*
 * Handles account registration, existence checks, SMS requests, password reset and login for the
 * client. Each public IAccountManager method sends nothing itself: it takes the CinMessage already
 * stored on an AccountCallBackProxy callback and, when one is there, reports success, with the
 * login variants first recording the account through onLoginOk. getP6ByUserId is the one public
 * method that issues its own request, through RequestManager. The deprecated private helpers send
 * HTTP GET requests through RequestManager.HttpBuilder, and their replies pass through the shared
 * AccountResultHandler, which decodes them and separates success from mapped error codes. Callers
 * obtain the instance from getInstance, which returns the AccountManagerProxy wrapper, while inst
 * gives the bare singleton.
 */
package com.obvalin.teatalk.manager.account;

import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

import com.dalnetix.cintransaction.cinmessage.CinMessage;
import com.dalnetix.cintransaction.cinmessage.CinMessageReader;
import com.dalnetix.cintransaction.cinmessage.CinResponse;
import com.dalnetix.util.CinBase64;
import com.android.api.utils.android.DeviceUtil;
import com.obvalin.teatalk.application.RCSAppContext;
import com.obvalin.teatalk.database.dao.UserAccountDAO;
import com.obvalin.teatalk.manager.RequestManager;
import com.obvalin.teatalk.model.UserAccount;
import com.obvalin.teatalk.utils.Trace;
import com.obvalin.teatalkavsdk.CakeCallback;
import com.obvalin.teatalkavsdk.RunInMainProxy;
import com.obvalin.teatalkavsdk.service.IRequestResultInterface;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

@SuppressWarnings("rawtypes")
public class AccountManager implements IAccountManager {

    static final int LANGUAGE = 1;

    /**
     * The 4000-range codes are the ones AccountResultHandler produces: 4010 to 4020 stand for
     * specific server response codes, and 4021 is the prefix placed before a message body.
     */
    public static final int ERR_TIMEOUT = 4001;
    public static final int ERR_CONNECT_FAILED = 4002;
    public static final int ERR_UNKNOWN_ERROR = 4003;
    public static final int ERR_NAV_TIMEOUT = 5001;
    public static final int ERR_NAV_CONNECT_FAILED = 5002;
    public static final int ERR_NAV_UNKNOWN_ERROR = 5003;
    public static final int ERR_SERVER_NotAvailable = 4010;
    public static final int ERR_NAV_SERVER_NotAvailable = 5010;
    public static final int ERR_SERVER_Error = 4011;
    public static final int ERR_NAV_SERVER_Error = 5011;
    public static final int ERR_SERVER_Busy = 4012;
    public static final int ERR_NAV_SERVER_Busy = 5012;
    public static final int ERR_SERVER_ClientOffLine = 4013;
    public static final int ERR_NAV_SERVER_ClientOffLine = 5013;
    public static final int ERR_SERVER_NeedVerifycation = 4014;
    public static final int ERR_NAV_SERVER_NeedVerifycation = 5014;
    public static final int ERR_SERVER_NotExist = 4015;
    public static final int ERR_NAV_SERVER_NotExist = 5015;
    public static final int ERR_SERVER_NotSupport = 4016;
    public static final int ERR_NAV_SERVER_NotSupport = 5016;

    public static final int ERR_SERVER_Pending = 4017;
    public static final int ERR_NAV_SERVER_Pending = 5017;
    public static final int ERR_SERVER_Processing = 4018;
    public static final int ERR_NAV_SERVER_Processing = 5018;
    public static final int ERR_SERVER_Trying = 4019;
    public static final int ERR_NAV_SERVER_Trying = 5019;
    public static final int ERR_SERVER_Unknown = 4020;
    public static final int ERR_NAV_SERVER_Unknown = 5020;
    public static final int ERR_SERVER_Msg = 4021;
    public static final int ERR_NAV_SERVER_Msg = 5021;

    /**
     * Must stay declared above iAccountManager: static fields initialise in source order, so
     * moving it below would hand AccountManagerProxy.newProxy a null instance.
     */
    private static final AccountManager ourInstance = new AccountManager();

    /**
     * Gives the bare singleton, bypassing the AccountManagerProxy wrapper that getInstance
     * returns.
     */
    static AccountManager inst() {
        return ourInstance;
    }

    private static final IAccountManager iAccountManager = AccountManagerProxy
            .newProxy(ourInstance);

    public static IAccountManager getInstance() {
        return iAccountManager;
    }

    /**
     * Shared by every deprecated HTTP helper in this class to parse their replies.
     */
    AccountResultHandler accountResultHandler = new AccountResultHandler();

    private AccountManager() {
    }

    @Override
    public void regist(String id, String name, String pass, String clientId,
            CakeCallback.ISimpleCallBack callBack) {
        // The parameters are not read here; the outcome comes only from the reply already stored
        // on the callback. If the callback is not an AccountCallBackProxy or holds no reply,
        // neither onSuccess nor onError is called.
        CinMessage msg = getAcpResult(callBack);
        if (msg != null) {
            callBack.onSuccess();
        }
    }

    @Override
    public void regist(String phone, String name, String pass, String smscode,
            String clientId, CakeCallback.ISimpleCallBack callBack) {
        // Same pattern as the other regist overloads: the phone, code and other arguments take no
        // part, and a stored reply alone means success.
        CinMessage msg = getAcpResult(callBack);
        if (msg != null) {
            callBack.onSuccess();
        }
    }

    @Override
    public void regist(byte[] card, String pass, String clientId,
            CakeCallback.ISimpleCallBack callBack) {
        // Only the presence of a stored reply matters; the card bytes are not inspected.
        CinMessage msg = getAcpResult(callBack);
        if (msg != null) {
            callBack.onSuccess();
        }
    }

    @Override
    public void checkAccountExist(String name, String clientId,
            CakeCallback.ICallBack<Boolean> callBack) {
        CinMessage msg = getAcpResult(callBack);
        if (msg != null) {
            // The account counts as existing only if header 19 is present and its 64-bit value
            // equals 1; a missing header or any other value, such as 0 or 2, gives false.
            boolean exist = msg.containsHeader((byte) 19)
                    && msg.getHeader((byte) 19).getInt64() == 1;
            callBack.onSuccess(exist);
        }
    }

    @Override
    public void getSmsForRegister(String phone, String clientId,
            CakeCallback.ISimpleCallBack callBack) {
        // Success depends only on a stored reply; nothing inside the reply is read.
        CinMessage msg = getAcpResult(callBack);
        if (msg != null) {
            callBack.onSuccess();
        }
    }

    @Override
    public void getSmsForReset(String id, String clientId,
            CakeCallback.ISimpleCallBack callBack) {
        // Same reply-only check as getSmsForRegister.
        CinMessage msg = getAcpResult(callBack);
        if (msg != null) {
            callBack.onSuccess();
        }
    }

    @Override
    public void resetPassword(String id, String newpass, String smscode,
            String clientId, CakeCallback.ISimpleCallBack callBack) {
        // The new password and SMS code are not used here; a stored reply alone means success.
        CinMessage msg = getAcpResult(callBack);
        if (msg != null) {
            callBack.onSuccess();
        }
    }

    @Override
    public void login(String name, String pass, String clientId,
            CakeCallback.ISimpleCallBack callBack) {
        CinMessage msg = getAcpResult(callBack);
        if (msg != null) {
            // onLoginOk runs before onSuccess, so the account row, channel ID and logon token are
            // already saved when the caller is notified; the name argument becomes the stored
            // account name.
            onLoginOk(name, clientId, msg);
            callBack.onSuccess();
        }
    }

    @Override
    public void loginExt(String ticket, String clientId, String appSvrUrl,
            CakeCallback.ICallBack<Long> callBack) {
        CinMessage msg = getAcpResult(callBack);
        if (msg != null) {
            // The user id that onLoginOk reads from the reply's From field is passed back as the
            // Long result; the account name is recorded as an empty string and appSvrUrl is not
            // read.
            callBack.onSuccess(onLoginOk("", clientId, msg));
        }
    }

    @Override
    public void login(String ticket, String clientId, CakeCallback.ISimpleCallBack callBack) {
        CinMessage msg = getAcpResult(callBack);
        if (msg != null) {
            // Unlike loginExt, the ticket itself is saved as the account name.
            onLoginOk(ticket, clientId, msg);
            callBack.onSuccess();
        }
    }

    @Override
    public void loginExt(String ticket, String clientId, String appSvrUrl,
            CakeCallback.ISimpleCallBack callBack) {
        CinMessage msg = getAcpResult(callBack);
        if (msg != null) {
            // Same as the Long overload, but the user id returned by onLoginOk is discarded and
            // success carries no value.
            onLoginOk("", clientId, msg);
            callBack.onSuccess();
        }
    }

    /**
     * Reads the user id from From and the password and token from headers 8 and 7 as hex strings;
     * unlike headers 19 and 31, headers 8 and 7 are read without a containsHeader check. The
     * account is then inserted with status 1 and cleared phone fields, the client id is saved as
     * the channel ID, and the register broadcast, AIDL logon and data initialisation follow in
     * that order.
     */
    private long onLoginOk(String name, String clientId, CinMessage msg) {
        long userId = msg.From.getInt64();
        String pass = msg.getHeader((byte) 8).getHexString();
        String token = msg.getHeader((byte) 7).getHexString();
        boolean isNewUser = msg.containsHeader((byte) 19);
        String tokenEx = msg.containsHeader((byte) 31) ? msg.getHeader((byte) 31).getString() : null;
        // When header 31 is absent, tokenEx is null and TextUtils.isEmpty turns it into the empty
        // string, so a previous session's logon token is always overwritten.
        RCSAppContext.getInstance().getSettingManager().getCommonSetting().setLogonToken(TextUtils.isEmpty(tokenEx) ? "" : tokenEx);
        UserAccount myAccount = new UserAccount();
        myAccount.userId = userId;
        myAccount.setPwd(pass);
        myAccount.setToken(token);
        myAccount.mobileNum = null;
        myAccount.phoneNumber = null;
        myAccount.name = name;
        myAccount.status = 1;
        UserAccountDAO.insert(null, myAccount);
        RCSAppContext.getInstance().getSettingManager().getCommonSetting().writeChannelID(clientId);
        RCSAppContext.getInstance().getBroadcast().sendBroadcast("SDK_NOTIFY_UI_REGISTER", 1048579);
        RCSAppContext.getInstance().getAidlManager().logon();
        RCSAppContext.getInstance().initData();
        return userId;
    }

    @Override
    public void getP6ByUserId(long userId, CakeCallback.ICallBack<String> callBack) {
        // Builds a request with method 1 and event E0x82, two self ids and the target user id in
        // header 22, then asks for a string result identified by byte 10.
        new RequestManager.Builder().
                setMethod((byte) 1).
                setEvent(RequestManager.Event.E0x82).
                addSelfId((byte) 1).
                addSelfId((byte) 2).
                addHeader((byte) 22, userId).
                build().
                simpleRequestWithStringResult((byte) 10, new IRequestResultInterface.Stub() {
                    @Override
                    public void onResult(int code, Bundle result) throws RemoteException {
                        // Code 0 is the only success, and the string comes from the Bundle key
                        // "result"; any other code is passed on unchanged with a null description.
                        // Each outcome goes through a fresh RunInMainProxy wrapper around the
                        // callback.
                        if (code == 0) {
                            RunInMainProxy.newProxy(callBack).onSuccess(result.getString("result"));

                        } else {
                            RunInMainProxy.newProxy(callBack).onError(code, null);
                        }
                    }
                });
    }

    /**
     * Provides the device identifier that the deprecated helpers Base64-encode into the dev
     * parameter.
     */
    String getDeviceId() {

        return DeviceUtil
                .getDeviceId(RCSAppContext.getInstance().getContext());
    }

    /**
     * Reads the reply attached to the callback through AccountCallBackProxy.setResult. It returns
     * null for any other callback type and for a proxy with no stored result, and every caller
     * then skips its callback entirely.
     */
    private CinMessage getAcpResult(CakeCallback.IErrorCallBack callBack) {
        if (callBack instanceof AccountCallBackProxy) {
            return ((AccountCallBackProxy) callBack).getResult();
        }

        return null;
    }

    /**
     * 公用注册接口
     **/
    @Deprecated
    private void doRegister(
            String url
            , String name
            , String pass
            , String phone
            , String id
            , String smscode
            , final String clientId
            , final CakeCallback.ISimpleCallBack callBack) {

        // rad is derived only when an SMS code is given: MD5 is applied to the bytes of the code
        // followed by the domain, then MD5 again to that 16-byte digest, and the final 16 bytes
        // are Base64-encoded into a 24-character string. If MD5 is unavailable or smscode is
        // empty, rad stays null.
        String rad = null;
        if (!TextUtils.isEmpty(smscode)) {
            String domain = RCSAppContext.getInstance().getSettingManager().getCommonSetting().getDomain();
            MessageDigest md5 = null;
            try {
                md5 = MessageDigest.getInstance("MD5");
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
            if (md5 != null) {
                rad = CinBase64.encode(md5.digest(md5.digest((smscode + domain).getBytes())));
            }
        }

        // Empty name, password and phone are sent as null, and the others as Base64 of their
        // platform-default bytes; id is sent as given. clientId is not checked, so a null value
        // throws before any request is built.
        new RequestManager.HttpBuilder(url)
                .addParam("na", TextUtils.isEmpty(name) ? null : CinBase64.encode(name.getBytes()))
                .addParam("pwd", TextUtils.isEmpty(pass) ? null : CinBase64.encode(pass.getBytes()))
                .addParam("mb", TextUtils.isEmpty(phone) ? null : CinBase64.encode(phone.getBytes()))
                .addParam("id", id)
                .addParam("cid", CinBase64.encode(clientId.getBytes()))
                .addParam("rad", rad)
                .addParam("cver", "android_1.0.0")
                .addParam("dev", CinBase64.encode(getDeviceId().getBytes()))
                .build(accountResultHandler)
                .get(new CakeCallback.ICallBack<CinMessage>() {
                    @Override
                    public void onSuccess(CinMessage result) {
                        long userId = 0;
                        if (result.containsHeader((byte) 0x01)) {
                            userId = result.getHeader((byte) 0x01).getInt64();
                        }

                        // The callback may be null; success is reported without data.
                        if (callBack != null) {
                            callBack.onSuccess();
                        }
                    }

                    @Override
                    public void onError(int responseCode, String desc) {
                        if (callBack != null) {
                            callBack.onError(responseCode, desc);
                        }
                    }
                });
    }

    /**
     * 检查帐号是否存在
     **/
    @Deprecated
    private void doCheckAccountExist(String url,
            String id, final String clientid,
            final CakeCallback.ICallBack<Boolean> result) {

        // id and clientid are encoded without an empty check, so both must be non-null. The reply
        // is judged by the same header 19 rule as checkAccountExist.
        new RequestManager.HttpBuilder(url)
                .addParam("na", CinBase64.encode(id.getBytes()))
                .addParam("cid", CinBase64.encode(clientid.getBytes()))
                .build(accountResultHandler)
                .get(new CakeCallback.ICallBack<CinMessage>() {
                    @Override
                    public void onSuccess(CinMessage msg) {

                        boolean exist = msg.containsHeader((byte) 19)
                                && msg.getHeader((byte) 19).getInt64() == 1;

                        if (result != null) {
                            result.onSuccess(exist);
                        }
                    }

                    @Override
                    public void onError(int responseCode, String desc) {
                        if (result != null) {
                            result.onError(responseCode, desc);

                        }
                    }
                });
    }

    /**
     * 注册获取短信和重置获取短信 接口
     **/
    @Deprecated
    private void doGetSms(String url, String id, String phone, String clientId,
            final CakeCallback.ISimpleCallBack result) {

        // The id argument is sent as na and the phone as id, each Base64-encoded, or null when
        // empty; clientId must be non-null.
        new RequestManager.HttpBuilder(url)
                .addParam("na", TextUtils.isEmpty(id) ? null : CinBase64.encode(id.getBytes()))
                .addParam("id", TextUtils.isEmpty(phone) ? null : CinBase64.encode(phone.getBytes()))
                .addParam("cid", CinBase64.encode(clientId.getBytes()))
                .build(accountResultHandler)
                .get(new CakeCallback.ICallBack<CinMessage>() {
                    @Override
                    public void onSuccess(CinMessage msg) {
                        String phoneNum = null;
                        if (msg.containsHeader((byte) 23)) {
                            phoneNum = msg.getHeader((byte) 23).getString();
                        }

                        // Success carries no value; reaching this point is all that is reported.
                        if (result != null) {
                            result.onSuccess();
                        }
                    }

                    @Override
                    public void onError(int responseCode, String desc) {
                        if (result != null) {
                            result.onError(responseCode, desc);
                        }
                    }
                });
    }

    /**
     * 重置密码
     **/
    @Deprecated
    private void doResetPassword(String url, String name, String phone,
            String smscode, final String clientId,
            final CakeCallback.ISimpleCallBack result) {

        // Here rad is built from the phone rather than an SMS code, using the same double MD5 and
        // Base64 steps as doRegister, and it is sent as id while smscode goes out as pwd. An empty
        // phone leaves rad null.
        String rad = null;
        if (!TextUtils.isEmpty(phone)) {
            String domain = RCSAppContext.getInstance().getSettingManager().getCommonSetting().getDomain();
            MessageDigest md5 = null;
            try {
                md5 = MessageDigest.getInstance("MD5");
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
            if (md5 != null) {
                rad = CinBase64.encode(md5.digest(md5.digest((phone + domain).getBytes())));
            }
        }

        // name, smscode and clientId are encoded without checks, so a null in any of them throws
        // before sending.
        new RequestManager.HttpBuilder(url)
                .addParam("na", CinBase64.encode(name.getBytes()))
                .addParam("id", rad)
                .addParam("pwd", CinBase64.encode(smscode.getBytes()))
                .addParam("cid", CinBase64.encode(clientId.getBytes()))
                .build(accountResultHandler)
                .get(new CakeCallback.ICallBack<CinMessage>() {
                    @Override
                    public void onSuccess(CinMessage msg) {
                        if (result != null) {
                            result.onSuccess();
                        }
                    }

                    @Override
                    public void onError(int responseCode, String desc) {
                        if (result != null) {
                            result.onError(responseCode, desc);
                        }
                    }
                });
    }

    /**
     * 登录
     **/
    @Deprecated
    private void doLogin(
            String url
            , final String username
            , String password
            , final String clientId
            , final CakeCallback.ISimpleCallBack result) {

        // Clears the stored logon token before sending, so if the reply lacks a non-empty header
        // 31 the token stays empty instead of keeping the previous session's value.
        RCSAppContext.getInstance().getSettingManager().getCommonSetting().setLogonToken("");
        new RequestManager.HttpBuilder(url)
                .addParam("na", CinBase64.encode(username.getBytes()))
                .addParam("pwd", TextUtils.isEmpty(password) ?
                        null : CinBase64.encode(password.getBytes()))
                .addParam("cid", CinBase64.encode(clientId.getBytes()))
                .addParam("dev", CinBase64.encode(getDeviceId().getBytes()))
                .addParam("cver", "android_1.0.0")
                .addParam("lv", "1")
                .build(accountResultHandler)
                .get(new CakeCallback.ICallBack<CinMessage>() {
                    @Override
                    public void onSuccess(CinMessage msg) {
                        // Same recording steps as onLoginOk, in the same order, except that the
                        // logon token is written only when header 31 is non-empty, relying on the
                        // reset done before the request.
                        long userId = msg.From.getInt64();
                        String pass = msg.getHeader((byte) 8).getHexString();
                        String token = msg.getHeader((byte) 7).getHexString();
                        boolean isNewUser = msg.containsHeader((byte) 19);
                        String tokenEx = msg.containsHeader((byte) 31) ? msg.getHeader((byte) 31).getString() : null;
                        if (!TextUtils.isEmpty(tokenEx)) {
                            RCSAppContext.getInstance().getSettingManager().getCommonSetting().setLogonToken(tokenEx);
                        }
                        UserAccount myAccount = new UserAccount();
                        myAccount.userId = userId;
                        myAccount.setPwd(pass);
                        myAccount.setToken(token);
                        myAccount.mobileNum = null;
                        myAccount.phoneNumber = null;
                        myAccount.name = username;
                        myAccount.status = 1;
                        UserAccountDAO.insert(null, myAccount);
                        RCSAppContext.getInstance().getSettingManager().getCommonSetting().writeChannelID(clientId);
                        RCSAppContext.getInstance().getBroadcast().sendBroadcast("SDK_NOTIFY_UI_REGISTER", 1048579);
                        RCSAppContext.getInstance().getAidlManager().logon();
                        RCSAppContext.getInstance().initData();
                        if (result != null) {
                            result.onSuccess();
                        }
                    }

                    @Override
                    public void onError(int responseCode, String desc) {
                        if (result != null) {
                            result.onError(responseCode, desc);
                        }
                    }
                });
    }

    /**
     * Turns a raw HTTP body into a CinMessage and routes it: a reply whose method is byte -128
     * goes to onSuccess, and everything else goes to onError.
     */
    class AccountResultHandler extends RequestManager.HttpRequest.ResultHandler<CinMessage> {

        private AccountResultHandler() {
        }

        @Override
        public void onResponseOk(RequestManager.HttpBuilder acpHandler, byte[] data, CakeCallback.ICallBack<CinMessage> callBack) {
            String msg = null;
            String b64 = null;
            try {
                // The body is Base64 text in the builder's charset; an unsupported charset is
                // reported as code 0 with the exception message and stops processing.
                b64 = new String(data, acpHandler.getCharset());
            } catch (UnsupportedEncodingException e) {
                if (callBack != null) {
                    callBack.onError(0, e.getMessage());
                }

                return;
            }
            byte[] buffer = CinBase64.decode(b64);
            CinMessage msgRes = CinMessageReader.parse(buffer);
            // A body that does not parse into a CinMessage is reported as ERR_SERVER_Unknown,
            // 4020, with no description.
            if (msgRes == null) {
                callBack.onError((ERR_SERVER_Unknown), null);
                return;
            }
            // The full message carries password and token headers, so only the method is logged
            Trace.T("Resp Ok, method:" + msgRes.getMethod());
            if (msgRes.isMethod((byte) -128)) {
                callBack.onSuccess(msgRes);
            } else {
                // A body on a non-success reply takes precedence: its text is prefixed with
                // ERR_SERVER_Msg's value, so a body of "denied" yields the description
                // "4021:denied".
                if (msgRes.getBody() != null) {
                    msg = "4021:" + msgRes.getBody().getString();
                    Trace.T("Resp Ok:" + msg);
                }

                // Without a body, a CinResponse's code is mapped to a 4010 to 4020 value given as
                // decimal text; for example, response code -126 yields "4011". Codes not listed
                // leave the description null.
                if (msg == null && msgRes instanceof CinResponse) {
                    CinResponse res = (CinResponse) msgRes;
                    if (res.isResponseCode((byte) -127)) {
                        msg = Integer.toString(ERR_SERVER_NotAvailable);
                    } else if (res.isResponseCode((byte) -126)) {
                        msg = Integer.toString(ERR_SERVER_Error);
                    } else if (res.isResponseCode((byte) -125)) {
                        msg = Integer.toString(ERR_SERVER_Busy);
                    } else if (res.isResponseCode((byte) -3)) {
                        msg = Integer.toString(ERR_SERVER_ClientOffLine);
                    } else if (res.isResponseCode((byte) -122)) {
                        msg = Integer.toString(ERR_SERVER_NeedVerifycation);
                    } else if (res.isResponseCode((byte) -124)) {
                        msg = Integer.toString(ERR_SERVER_NotExist);
                    } else if (res.isResponseCode((byte) -123)) {
                        msg = Integer.toString(ERR_SERVER_NotSupport);
                    } else if (res.isResponseCode((byte) -78)) {
                        msg = Integer.toString(ERR_SERVER_Pending);
                    } else if (res.isResponseCode((byte) -79)) {
                        msg = Integer.toString(ERR_SERVER_Processing);
                    } else if (res.isResponseCode((byte) -80)) {
                        msg = Integer.toString(ERR_SERVER_Trying);
                    } else if (res.isResponseCode((byte) -2)) {
                        msg = Integer.toString(ERR_SERVER_Unknown);
                    }
                    // The error code passed on is the reply's method, not the mapped number; the
                    // mapped value travels only in the description string.
                    callBack.onError((msgRes.getMethod()), msg);
                } else {
                    // Reached with a body-derived message, or with a null message when the reply
                    // has no body and is not a CinResponse.
                    callBack.onError((msgRes.getMethod()), msg);
                }
            }
        }
    }
}
