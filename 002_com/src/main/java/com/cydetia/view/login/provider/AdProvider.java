package com.cydetia.view.login.provider;

import android.content.Context;
import android.os.Build;
import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.mobile.android.base.BaseConfiguration;
import com.cydetia.mobile.android.framework.model.mLog.MLogConstant;
import com.cydetia.mobile.android.framework.provider.BaseHttpProvider;
import com.cydetia.mobile.android.tools.NetworkUtil;
import com.cydetia.mobile.android.tools.PhoneUtil;
import com.cydetia.mobile.esn.model.advertisement.MAdModel;
import com.cydetia.mobile.esn.model.common.MReturnData;
import com.cydetia.view.main.util.Configuration;
import com.google.gson.reflect.TypeToken;
import java.util.HashMap;
import java.util.Map;

/**
 * AdProvider
 */
public interface AdProvider {

    MReturnData<MAdModel> getCurrentAd(String personID, String customID);

    MReturnData<String> recordVisitAd(String adID, String personID, String companyCode, String recordType);

}
