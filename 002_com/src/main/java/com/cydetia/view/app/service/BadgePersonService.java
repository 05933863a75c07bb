package com.cydetia.view.app.service;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.esn.model.common.MReturnData;
import com.cydetia.mobile.esn.model.personInfo.MBadgePerson;
import java.util.List;

/**
 * Badges of the persons of a community.
 */
public interface BadgePersonService {

    void getAllBadgePerson(String communityID, DataCallbackHandler<Void, Void, MReturnData<List<MBadgePerson>>> handler);

}
