package com.dalnetix.cinclient.brokers.social;

import com.dalnetix.cinclient.brokers.BaseBroker;
import com.dalnetix.cintransaction.CinTransaction;
import com.dalnetix.cintransaction.cinmessage.CinBody;
import com.dalnetix.cintransaction.cinmessage.CinMessage;
import com.dalnetix.cintransaction.cinmessage.CinMessageReader;
import com.dalnetix.cintransaction.cinmessage.CinRequest;
import com.dalnetix.cintransaction.cinmessage.CinResponse;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Social friend requests, method 98 (the social method of client requests; the server pushes on 100). Events: 33 friend list (header 4 version; answer header 4
 * new version, one body per friend: header 6 user id, 11 remark name), 34 friend application
 * (header 6 user, 22 my name, 11 signature, 70 mobile, 12 portrait crc; answer header 4 card
 * version), 35 answer an application (header 6 user, 18 agree 1/0, 22 my name), 36 delete friend
 * (header 6), 38 receive/send permission (header 6, 18 permission), 39 remark name (header 6, 11).
 * Outcomes go to the {@link SocialFriendListener} given to init().
 */
public class SocialContactBroker extends BaseBroker {

    public static final byte METHOD = 98;
    public static final int EVENT_GET_LIST = 33;
    public static final int EVENT_ADD_APPLICATION = 34;
    public static final int EVENT_PROCESS_APPLICATION = 35;
    public static final int EVENT_DELETE_FRIEND = 36;
    public static final int EVENT_SET_RECEIVE_SEND = 38;
    public static final int EVENT_UPDATE_REMARK = 39;

    public interface SocialFriendListener extends BaseBrokerListener {
        void onGetContactListOk(long version, ArrayList<Long> contactList, HashMap<Long, String> remarkNameList);
        void onGetContactListFailed(CinTransaction trans);
        void onAddFriendApplicationOk(long contactID, long card_version);
        void onAddFriendApplicationFailed(long contactID, CinTransaction trans);
        void onProcessFriendApplicationOk(boolean agreeFlag, long contactID);
        void onProcessFriendApplicationFailed(long contactID, CinTransaction trans);
        void onDeleteFriendOk(long userId);
        void onDeleteFriendFailed(long userId, CinTransaction trans);
        void onSetReceiveSendPermissionOk(long contactId);
        void onSetReceiveSendPermissionFailed(long contactId, CinTransaction trans);
        void onUpdateFriendRemarkNameOK(long userid, String remarkName);
        void onUpdateFriendRemarkNameFailed(long userid, CinTransaction trans);
    }

    public static CinRequest getSocialContactList(long version) {
        CinRequest req = getRequest(METHOD, EVENT_GET_LIST);
        addHeader(req, (byte) 4, version);
        return req;
    }

    public static CinRequest addFriendApplication(long userId, String name, String signature, String mobile, String crc) {
        CinRequest req = getRequest(METHOD, EVENT_ADD_APPLICATION);
        addHeader(req, (byte) 6, userId);
        addHeader(req, (byte) 22, name);
        addHeader(req, (byte) 11, signature);
        addHeader(req, (byte) 70, mobile);
        addHeader(req, (byte) 12, crc);
        return req;
    }

    public static CinRequest processAddFriendApplication(long userId, boolean agree, String name) {
        CinRequest req = getRequest(METHOD, EVENT_PROCESS_APPLICATION);
        addHeader(req, (byte) 6, userId);
        addHeader(req, (byte) 18, agree ? 1 : 0);
        addHeader(req, (byte) 22, name);
        return req;
    }

    public static CinRequest deleteFriend(long userId) {
        CinRequest req = getRequest(METHOD, EVENT_DELETE_FRIEND);
        addHeader(req, (byte) 6, userId);
        return req;
    }

    public static CinRequest setReceiveSend(long userId, long permission) {
        CinRequest req = getRequest(METHOD, EVENT_SET_RECEIVE_SEND);
        addHeader(req, (byte) 6, userId);
        addHeader(req, (byte) 18, permission);
        return req;
    }

    public static CinRequest updateFriendRemarkName(long userId, String remarkName) {
        CinRequest req = getRequest(METHOD, EVENT_UPDATE_REMARK);
        addHeader(req, (byte) 6, userId);
        addHeader(req, (byte) 11, remarkName == null ? "" : remarkName);
        return req;
    }

    private SocialFriendListener listener() {
        return (SocialFriendListener) _listener;
    }

    @Override
    public void onResponseOk(CinTransaction tran, CinResponse resp) {
        if (_listener == null) {
            return;
        }
        CinRequest req = tran.request();
        long userId = getLong(req, (byte) 6);
        switch (getEvent(tran)) {
            case EVENT_GET_LIST: {
                ArrayList<Long> ids = new ArrayList<Long>();
                HashMap<Long, String> remarks = new HashMap<Long, String>();
                for (CinBody b : resp.getBodys()) {
                    CinMessage m = CinMessageReader.parse(b.getValue());
                    if (m == null || m.getHeader((byte) 6) == null) {
                        continue;
                    }
                    long id = getLong(m, (byte) 6);
                    ids.add(id);
                    String remark = getString(m, (byte) 11);
                    if (remark != null) {
                        remarks.put(id, remark);
                    }
                }
                listener().onGetContactListOk(getLong(resp, (byte) 4), ids, remarks);
                break;
            }
            case EVENT_ADD_APPLICATION:
                listener().onAddFriendApplicationOk(userId, getLong(resp, (byte) 4));
                break;
            case EVENT_PROCESS_APPLICATION:
                listener().onProcessFriendApplicationOk(getLong(req, (byte) 18) == 1, userId);
                break;
            case EVENT_DELETE_FRIEND:
                listener().onDeleteFriendOk(userId);
                break;
            case EVENT_SET_RECEIVE_SEND:
                listener().onSetReceiveSendPermissionOk(userId);
                break;
            case EVENT_UPDATE_REMARK:
                listener().onUpdateFriendRemarkNameOK(userId, getString(req, (byte) 11));
                break;
            default:
                break;
        }
    }

    @Override
    public void onRespNotOk(byte failedType, CinTransaction tran) {
        if (_listener == null) {
            return;
        }
        long userId = getLong(tran.request(), (byte) 6);
        switch (getEvent(tran)) {
            case EVENT_GET_LIST:
                listener().onGetContactListFailed(tran);
                break;
            case EVENT_ADD_APPLICATION:
                listener().onAddFriendApplicationFailed(userId, tran);
                break;
            case EVENT_PROCESS_APPLICATION:
                listener().onProcessFriendApplicationFailed(userId, tran);
                break;
            case EVENT_DELETE_FRIEND:
                listener().onDeleteFriendFailed(userId, tran);
                break;
            case EVENT_SET_RECEIVE_SEND:
                listener().onSetReceiveSendPermissionFailed(userId, tran);
                break;
            case EVENT_UPDATE_REMARK:
                listener().onUpdateFriendRemarkNameFailed(userId, tran);
                break;
            default:
                break;
        }
    }
}
