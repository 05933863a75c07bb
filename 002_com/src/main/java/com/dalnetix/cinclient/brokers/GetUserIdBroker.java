package com.dalnetix.cinclient.brokers;

import com.dalnetix.cintransaction.CinTransaction;
import com.dalnetix.cintransaction.cinmessage.CinBody;
import com.dalnetix.cintransaction.cinmessage.CinMessage;
import com.dalnetix.cintransaction.cinmessage.CinRequest;
import com.dalnetix.cintransaction.cinmessage.CinResponse;

import java.util.ArrayList;

/**
 * Looks up the IM user ids of phone numbers, CIN method 1 event 7. Each body of the request is a
 * nested message (header 2 number, 3 name); each body of the answer adds header 1 user id and
 * header 19 active status (0 = not an IM user). Header 10 of the request is the tag/realm.
 */
public class GetUserIdBroker extends BaseBroker {

    public static final byte METHOD = 1;
    public static final int EVENT_GET_USER_ID = 7;

    public interface GetUserIdListener extends BaseBrokerListener {
        void onGetUserIdOk(CinTransaction trans, ArrayList<CinBody> bodys);

        void onGetUserIdFailed(CinTransaction trans);
    }

    public static CinBody getBody(String phone, String name) {
        CinMessage m = new CinMessage(METHOD);
        addHeader(m, (byte) 2, phone);
        addHeader(m, (byte) 3, name);
        return new CinBody(m.toBytes());
    }

    public static CinRequest getUserId(ArrayList<CinBody> contacts, String realm) {
        CinRequest req = getRequest(METHOD, EVENT_GET_USER_ID);
        addHeader(req, (byte) 10, realm);
        req.addBodys(contacts);
        return req;
    }

    public static CinRequest getUserId(String tag, String phone, String name) {
        ArrayList<CinBody> bodys = new ArrayList<CinBody>();
        bodys.add(getBody(phone, name));
        return getUserId(bodys, tag);
    }

    public static long getUserIdFromBody(CinMessage body) {
        return getLong(body, (byte) 1);
    }

    public static String getMobileFromBody(CinMessage body) {
        return getString(body, (byte) 2);
    }

    public static int getActiveStatusFromBody(CinMessage body) {
        return (int) getLong(body, (byte) 19);
    }

    @Override
    public void onResponseOk(CinTransaction tran, CinResponse resp) {
        if (_listener != null) {
            ((GetUserIdListener) _listener).onGetUserIdOk(tran, resp.getBodys());
        }
    }

    @Override
    public void onRespNotOk(byte failedType, CinTransaction tran) {
        if (_listener != null) {
            ((GetUserIdListener) _listener).onGetUserIdFailed(tran);
        }
    }
}
