package com.cydetia.view.login.service;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.esn.model.common.MReturnObject;
import com.cydetia.view.login.model.MReturnWXUser;
import com.cydetia.view.login.model.WXUserInfo;

/**
 * WeChat login and binding.
 */
public interface WXLoginInfoService {

    void getWXLoginInfo(String code, DataCallbackHandler<Void, Void, MReturnWXUser<WXUserInfo>> handler);

    void bindWX(String openID, DataCallbackHandler<Void, Void, MReturnObject> handler);

    void unBindWX(String username, DataCallbackHandler<Void, Void, MReturnWXUser<WXUserInfo>> handler);

}
