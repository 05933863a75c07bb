package com.cydetia.view.login.provider;

import android.content.Context;
import com.ccbfintech.app.dangqun.R;
import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.mobile.android.framework.provider.BaseHttpProvider;
import com.cydetia.mobile.esn.model.common.MReturnData;
import com.cydetia.view.main.util.Configuration;
import com.google.gson.reflect.TypeToken;
import java.util.HashMap;
import java.util.Map;

/**
 * LoginProvider
 */
public interface LoginProvider {

    MReturnData<String> sendVcode(String phone);

    MReturnData<String> regByVcode(String phone, String vcode);

    MReturnData setGestureCode(String personID, String gestureCode);

    MReturnData checkGestureCode(String personID, String gestureCode);

    MReturnData getCurrentPersonPhoneNumber(String personID);

    MReturnData getGestureStatus(String personID);

    MReturnData gestureClear(String personID);

    MReturnData gestureOpen(String personID, String status);

    MReturnData<String> sendImageVCode(String phone, String vCode);

    MReturnData informationForm(String companyID);

    MReturnData phoneVerify(String phone);

}
