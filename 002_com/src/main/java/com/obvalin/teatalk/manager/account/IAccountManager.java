/*
 * Declares account operations whose annotations tell AccountManagerProxy how to call the ACP
 * server. The url names the path, each AcpParam gives an argument's query key and encoding, and
 * needDevId, needCver and language fill the dev, cver and lv fields. The last parameter is the
 * callback that receives the outcome. Parameters without AcpParam are passed to the implementation
 * but never sent.
 */
package com.obvalin.teatalk.manager.account;

import com.obvalin.teatalk.manager.account.annotation.AcpParam;
import com.obvalin.teatalk.manager.account.annotation.AcpRequest;
import com.obvalin.teatalkavsdk.CakeCallback;

public interface IAccountManager {

    @AcpRequest(url = "getrandomcodeforbankregister")
    public void getSmsForRegister(@AcpParam("id") String region_phone,
                                  @AcpParam("cid") String cid,
                                  final CakeCallback.ISimpleCallBack callBack);

    @AcpRequest(url = "checkacount")
    public void checkAccountExist(@AcpParam("na") String account,
                                  @AcpParam("cid") String cid,
                                  final CakeCallback.ICallBack<Boolean> callBack);

    /**
     * 用户第三方登录
     *
     */
    @AcpRequest(needDevId = true, needCver = true, url = "logonBankUserExtSysIDByToken")
    public void loginExt(@AcpParam(value = "id", valueType = AcpParam.ParamType.SIGNKEY, relativeParam = 2) String p6,
                         @AcpParam("cid") String cid,
                         String externUid,
                         final CakeCallback.ISimpleCallBack callBack);

    /**
     * relativeParam = 2 points at externUid, the third argument, which serves as the AES key for
     * signkey. This overload differs from the one above only in its callback type; in both cases
     * the proxy puts its own callback in the last argument.
     */
    @AcpRequest(needDevId = true, needCver = true, url = "logonBankUserExtSysIDByToken")
    public void loginExt(@AcpParam(value = "id", valueType = AcpParam.ParamType.SIGNKEY, relativeParam = 2) String p6,
                         @AcpParam("cid") String cid,
                         String externUid,
                         final CakeCallback.ICallBack<Long> callBack);

    /**
     * code is hashed with the navigation domain under the key rad, and the other annotated
     * arguments go as plain strings.
     */
    @AcpRequest(needDevId = true, needCver = true, url = "registerbankuserbypwd")
    public void regist(@AcpParam("na") String id,
                      @AcpParam("pwd") String pwd,
                      @AcpParam("mb") String phone,
                      @AcpParam(value = "rad", valueType = AcpParam.ParamType.IDENTIFY) String code,
                      @AcpParam("cid") String cid,
                      CakeCallback.ISimpleCallBack callBack);

    /**
     * Like the registration above but without the na account field, and sent to a different url.
     */
    @AcpRequest(needDevId = true, needCver = true, url = "registeruser")
    public void regist(@AcpParam("pwd") String pwd,
                       @AcpParam("mb") String phone,
                       @AcpParam(value = "rad", valueType = AcpParam.ParamType.IDENTIFY) String code,
                       @AcpParam("cid") String cid,
                       CakeCallback.ISimpleCallBack callBack);

    /**
     * 获取重置密码短信验证码
     */
    @AcpRequest(url = "getrandomcodeforforget")
    public void getSmsForReset(@AcpParam("na") String region_phone,
                               @AcpParam("cid") String cid,
                               final CakeCallback.ISimpleCallBack callBack);

    /**
     * 重置密码
     */
    @AcpRequest(url = "resetpwdbyforget")
    public void resetPassword(@AcpParam("na") String phone,
                              @AcpParam(value = "id", valueType = AcpParam.ParamType.IDENTIFY) String smsCode,
                              @AcpParam("pwd") String newpwd,
                              @AcpParam("cid") String cid,
                              CakeCallback.ISimpleCallBack callBack);

    /**
     * The byte[] p6 is turned into a String and sent unencoded as id. externUid reaches only the
     * implementation.
     */
    @AcpRequest(needDevId = true, needCver = true, url = "registerbankuser")
    public void regist(@AcpParam(value = "id", valueType = AcpParam.ParamType.NONE) byte[] p6,
                       String externUid,
                       @AcpParam("cid") String cid,
                       CakeCallback.ISimpleCallBack callBack);

    /**
     * 账户登陆
     *
     */
    @AcpRequest(needDevId = true, needCver = true, language = 1, url = "logonbankuserbypwd")
    public void login(@AcpParam("na") String phone,
                      @AcpParam(value = "pwd", nullable = true) String pwd,
                      @AcpParam("cid") String cid,
                      CakeCallback.ISimpleCallBack iCallBack);

    /**
     * language = 1 sends lv as 1. This token login sends no pwd field.
     */
    @AcpRequest(needDevId = true, needCver = true, language = 1, url = "logonbankuserbytoken")
    public void login(@AcpParam("na") String phone,
                      @AcpParam("cid") String cid,
                      CakeCallback.ISimpleCallBack iCallBack);

    /**
     * With no AcpRequest, this call skips navigation and HTTP and goes straight to the
     * implementation.
     */
    public void getP6ByUserId(long userId, CakeCallback.ICallBack<String> callBack);
}
