package com.dalnetix.cinclient.brokers;

import com.dalnetix.cintransaction.CinTransaction;
import com.dalnetix.cintransaction.cinmessage.CinBody;
import com.dalnetix.cintransaction.cinmessage.CinRequest;
import com.dalnetix.cintransaction.cinmessage.CinResponse;

import java.util.ArrayList;

/**
 * Phone-book backup started by the user (CIN method 26): 10 upload a batch (header 23 last
 * batch, bodies as PhoneBookBroker.getUploadAddBody), 11 download from a start index (header 22,
 * 21 version; answer 23 "all sent", 20 total, bodies with header 1 key and the contact),
 * 12 get the server version.
 */
public class ManualPhoneBookBroker extends PhoneBookBroker {

    public static final int EVENT_MANUAL_UPLOAD = 10;
    public static final int EVENT_MANUAL_DOWNLOAD = 11;
    public static final int EVENT_GET_VERSION = 12;

    public interface ManualPhoneBookListener extends BaseBrokerListener {
        void onDownloadOk(boolean isAll, int startIndex, long version, ArrayList<CinBody> allValues, int totalSize);

        void onDownloadFailed(CinTransaction transaction);

        void onUploadOk(boolean isFinish, CinResponse resp);

        void onUploadFailed(CinTransaction transaction);

        void onGetVersionOk(CinResponse resp);

        void onGetVersionFailed(CinTransaction transaction);
    }

    public static CinRequest upload(boolean isLast, ArrayList<CinBody> bodys) {
        CinRequest req = getRequest(METHOD, EVENT_MANUAL_UPLOAD);
        addHeader(req, (byte) 23, isLast ? (byte) 1 : (byte) 0);
        req.addBodys(bodys);
        return req;
    }

    public static CinRequest download(int startIndex, long version) {
        CinRequest req = getRequest(METHOD, EVENT_MANUAL_DOWNLOAD);
        addHeader(req, (byte) 22, startIndex);
        addHeader(req, (byte) 21, version);
        return req;
    }

    private ManualPhoneBookListener listener() {
        return (ManualPhoneBookListener) _listener;
    }

    @Override
    public void onResponseOk(CinTransaction tran, CinResponse resp) {
        if (_listener == null) {
            return;
        }
        switch (getEvent(tran)) {
            case EVENT_MANUAL_UPLOAD:
                listener().onUploadOk(getLong(tran.request(), (byte) 23) == 1, resp);
                break;
            case EVENT_MANUAL_DOWNLOAD:
                listener().onDownloadOk(getLong(resp, (byte) 23) == 1, (int) getLong(tran.request(), (byte) 22),
                        getLong(resp, (byte) 21), resp.getBodys(), (int) getLong(resp, (byte) 20));
                break;
            case EVENT_GET_VERSION:
                listener().onGetVersionOk(resp);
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
        switch (getEvent(tran)) {
            case EVENT_MANUAL_UPLOAD:
                listener().onUploadFailed(tran);
                break;
            case EVENT_MANUAL_DOWNLOAD:
                listener().onDownloadFailed(tran);
                break;
            case EVENT_GET_VERSION:
                listener().onGetVersionFailed(tran);
                break;
            default:
                break;
        }
    }
}
