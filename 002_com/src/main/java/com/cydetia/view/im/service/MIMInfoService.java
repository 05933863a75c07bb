/*
 * Declares asynchronous calls that get or refresh the IM token and load a person's basic profile
 * by ID. Each call delivers its result through the DataCallbackHandler passed in, not as a return
 * value.
 */
package com.cydetia.view.im.service;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.esn.im.model.MIMTokenInfo;
import com.cydetia.mobile.esn.model.personInfo.MPersonBasic;
import com.cydetia.view.login.model.MReturnWXUser;

public interface MIMInfoService {

    public void getMIMTokenInfo(DataCallbackHandler<Void, Void, MReturnWXUser<MIMTokenInfo>> dataCallbackHandler);

    public void refreshMIMTokenInfo(DataCallbackHandler<Void, Void, MReturnWXUser<MIMTokenInfo>> dataCallbackHandler);

    public void getPersonInfos(String personID, DataCallbackHandler<Void, Void, MPersonBasic> dataCallbackHandler);

}
