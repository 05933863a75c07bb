package com.cydetia.view.contact.service;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.esn.model.common.MReturnData;
import com.cydetia.mobile.esn.model.personInfo.MPersonAccount;
import com.cydetia.mobile.esn.model.personInfo.MPersonCommon;
import com.cydetia.mobile.esn.model.personInfo.MPersonComplete;
import com.cydetia.view.app.model.PersonCheckFirst;
import java.util.List;

/**
 * Persons: accounts, cards and first-entry checks.
 */
public interface PersonService {

    void findAccounts(DataCallbackHandler<Void, Void, List<MPersonAccount>> handler);

    void find(String personID, String communityID, DataCallbackHandler<Void, Void, MPersonComplete> handler);

    void findCommon(String personID, String communityID, DataCallbackHandler<Void, Void, MPersonCommon> handler);

    void getPersonCheckFirst(String communityID, String personID, DataCallbackHandler<Void, Void, MReturnData<PersonCheckFirst>> handler);

}
