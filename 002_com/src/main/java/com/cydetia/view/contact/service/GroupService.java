package com.cydetia.view.contact.service;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;

/**
 * Groups of a community.
 */
public interface GroupService {

    void joinGroup(String communityID, String groupID, String joinParam, DataCallbackHandler<Void, Void, Void> handler);

}
