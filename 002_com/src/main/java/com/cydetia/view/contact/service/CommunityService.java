package com.cydetia.view.contact.service;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.esn.model.common.MReturnObject;
import com.cydetia.mobile.esn.model.community.MCommunity;
import com.cydetia.mobile.esn.model.community.MCommunityComplate;
import com.cydetia.mobile.esn.model.community.MCommunityInfo;
import com.cydetia.mobile.esn.model.personInfo.MContactPerson;
import com.cydetia.view.contact.model.MCommunityD;
import com.cydetia.view.other.model.KeyValue;

import java.util.List;

/**
 * Communities of the user: enter, join, quit, their details and contacts.
 */
public interface CommunityService {

    /** Enters a community the user belongs to (and keeps it in the local list). */
    void accessCommunity(String personID, String communityID, DataCallbackHandler<Void, Void, MCommunity> handler);

    void joinCommunity(String personID, String communityID, DataCallbackHandler<Void, Void, MCommunityInfo> handler);

    void quitCommunity(String communityID, DataCallbackHandler<Void, Void, MReturnObject> handler);

    void getCommunityComplate(String communityID, DataCallbackHandler<Void, Void, MCommunityComplate> handler);

    void judgePersonStatusInCommunity(String personID, String communityID, DataCallbackHandler<Void, Void, String> handler);

    /** The user's community categories. */
    void getCommunityD(String personID, String communityID, DataCallbackHandler<Void, Void, List<MCommunityD>> handler);

    /** The user's communities with their unread notice counts. */
    void getCommunityMsg(String personID, String communityID,
                         DataCallbackHandler<Void, Void, List<KeyValue<MCommunity, Integer>>> handler);

    /**
     * The contacts of the community from the local table; when there are none they are fetched
     * (all pages) and stored. Progress reports "local" or "net".
     */
    void getUserFromLocalElseNet(String communityID, String classify,
                                 DataCallbackHandler<Void, String, List<MContactPerson>> handler);
}
