package com.cydetia.view.login.service;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.esn.model.advertisement.MAdModel;
import com.cydetia.mobile.esn.model.common.MReturnData;

/**
 * Start-up advertisement service.
 */
public interface AdService {

    void getCurrentAd(String personID, String customID, DataCallbackHandler<Void, Void, MReturnData<MAdModel>> handler);

    /** Records one ad event (show, click or skip). */
    void recordVisitAd(String adID, String personID, String companyCode, String recordType,
                       DataCallbackHandler<Void, Void, MReturnData<String>> handler);

}
