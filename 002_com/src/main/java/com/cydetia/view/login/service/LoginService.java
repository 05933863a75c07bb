package com.cydetia.view.login.service;

import android.content.Context;
import com.ccbfintech.app.dangqun.R;
import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.exception.ErrorCode;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.mobile.android.framework.DJUtil;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.MAsyncTask;
import com.cydetia.mobile.android.framework.model.oauth.AccessToken;
import com.cydetia.mobile.android.framework.service.BaseService;
import com.cydetia.mobile.android.tools.encrypt.AES02Util;
import com.cydetia.mobile.esn.model.common.MReturnData;
import com.cydetia.mobile.esn.model.personInfo.MPersonCard;
import com.cydetia.view.contact.provider.PersonProvider;
import com.cydetia.view.main.provider.ProviderFactory;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.cache.PersonCardKeeper;
import com.cydetia.view.security.LoginDeviceUtil;
import java.util.Map;

/**
 * LoginService
 */
public interface LoginService {

    void login(String userName, String password, String version, DataCallbackHandler<Void, Void, MPersonCard> dHandler);

    void logout(DataCallbackHandler<Void, Void, Boolean> dHandler);

    void sendVcode(String phone, DataCallbackHandler<Void, Void, com.cydetia.mobile.esn.model.common.MReturnData<String>> dHandler);

    void regByVcode(String phone, String vcode, DataCallbackHandler<Void, Void, com.cydetia.mobile.esn.model.common.MReturnData<String>> dHandler);

    void setGestureCode(String personID, String gestureCode, DataCallbackHandler<Void, Void, MReturnData> dHandler);

    void checkGestureCode(String personID, String gestureCode, DataCallbackHandler<Void, Void, MReturnData> dHandler);

    void getCurrentPersonPhoneNumber(String personID, DataCallbackHandler<Void, Void, MReturnData> dHandler);

    void getGestureStatus(String personID, DataCallbackHandler<Void, Void, MReturnData> dHandler);

    void gestureClear(String personID, DataCallbackHandler<Void, Void, MReturnData> dHandler);

    void gestureOpen(String personID, String status, DataCallbackHandler<Void, Void, MReturnData> dHandler);

    void sendImageVCode(String phone, String vCode, DataCallbackHandler<Void, Void, MReturnData<String>> dHandler);

    void informationForm(String companyID, DataCallbackHandler<Void, Void, MReturnData> dHandler);

    void phoneVerify(String phone, DataCallbackHandler<Void, Void, MReturnData> dHandler);

}
