package com.cydetia.view.main.service;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.esn.model.common.MReturnObject;

/**
 * Files of the app server.
 */
public interface FileService {

    void getFileShortChain(String fileID, String communityID, DataCallbackHandler<Void, Void, MReturnObject> handler);

}
