package com.cydetia.view.me.service;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.view.me.service.PersonalInfo;

/**
 * The personal information of the user.
 */
public interface PersonalInfoService {

    void getPersonalInfo(String communityID, String personID, String token, DataCallbackHandler<Void, Void, PersonalInfo> handler);

}
