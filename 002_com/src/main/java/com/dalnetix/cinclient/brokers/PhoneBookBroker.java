package com.dalnetix.cinclient.brokers;

import com.dalnetix.cintransaction.CinTransaction;
import com.dalnetix.cintransaction.cinmessage.CinBody;
import com.dalnetix.cintransaction.cinmessage.CinMessage;
import com.dalnetix.cintransaction.cinmessage.CinRequest;
import com.dalnetix.cintransaction.cinmessage.CinResponse;

import java.util.ArrayList;

/**
 * Phone-book backup requests, CIN method 26. Header 21 is the local version, 22 the page.
 * Change bodies hold a nested message: header 19 operation (1 add, 2 remove), header 1 the MD5
 * key of the contact and, for an add, the encoded contact as body. Answers: upload 21 new
 * version and one body per accepted change; download pages with 23 "has next" and the contacts
 * (data) or the change log.
 */
public class PhoneBookBroker extends BaseBroker {

    public static final byte METHOD = 26;
    public static final int EVENT_UPLOAD = 1;
    public static final int EVENT_DOWNLOAD_DATA = 2;
    public static final int EVENT_DOWNLOAD_LOG = 3;
    public static final int EVENT_PC_UPLOAD = 4;
    public static final int EVENT_REPLY_PC_UPLOAD = 5;

    /** Status of an upload answer when another device is uploading at the same time. */
    public static final byte STATUS_OTHER_DEVICE = (byte) 0x86;
    /** Status of an upload answer when the server version moved meanwhile. */
    public static final byte STATUS_VERSION_CHANGED = (byte) 0x89;

    public interface PhoneBookUploadListener extends BaseBrokerListener {
        void onUploadOk(long version, ArrayList<CinBody> bodys);

        void onUploadFailed();

        void onOtherDeviceHandling(CinTransaction tran, String version);

        void onServerVersionChangedWhenUpload();
    }

    public interface PhoneBookDownloadListener extends BaseBrokerListener {
        void onDownloadContactDataOk(boolean hasNext, int page, long version, ArrayList<CinBody> bodys);

        void onDownloadContactLogOk(boolean hasNext, int page, long version, ArrayList<CinBody> bodys);

        void onDownloadFailed();
    }

    public interface PCPhoneBookUploadListener extends BaseBrokerListener {
        void onPCUploadOk();

        void onPCUploadFailed();
    }

    public interface ReplyPCPhoneBookUploadListener extends BaseBrokerListener {
        void onReplyPCUploadOk();

        void onReplyPCUploadFailed();
    }

    public static CinBody getUploadAddBody(byte[] md5, byte[] value) {
        CinMessage m = new CinMessage(METHOD);
        addHeader(m, (byte) 19, (byte) 1);
        addHeader(m, (byte) 1, md5);
        m.addBody(value);
        return new CinBody(m.toBytes());
    }

    public static CinBody getUploadRemoveBody(byte[] md5) {
        CinMessage m = new CinMessage(METHOD);
        addHeader(m, (byte) 19, (byte) 2);
        addHeader(m, (byte) 1, md5);
        return new CinBody(m.toBytes());
    }

    public static CinRequest uploadContact(long version, ArrayList<CinBody> bodys) {
        CinRequest req = getRequest(METHOD, EVENT_UPLOAD);
        addHeader(req, (byte) 21, version);
        req.addBodys(bodys);
        return req;
    }

    /** Upload made for the PC client; isLast marks the final batch. */
    public static CinRequest pcUploadContact(ArrayList<CinBody> bodys, boolean isLast) {
        CinRequest req = getRequest(METHOD, EVENT_PC_UPLOAD);
        addHeader(req, (byte) 23, isLast ? (byte) 1 : (byte) 0);
        req.addBodys(bodys);
        return req;
    }

    /** Answer to a PC upload notice (result 1 = this phone agrees). */
    public static CinRequest replyPCUploadContact(long version, int result) {
        CinRequest req = getRequest(METHOD, EVENT_REPLY_PC_UPLOAD);
        addHeader(req, (byte) 21, version);
        addHeader(req, (byte) 19, result);
        return req;
    }

    /** Page of the server's contacts (version 0 = everything) or of its change log. */
    public static CinRequest downloadContact(int page, long version) {
        CinRequest req = getRequest(METHOD, version == 0 ? EVENT_DOWNLOAD_DATA : EVENT_DOWNLOAD_LOG);
        addHeader(req, (byte) 21, version);
        addHeader(req, (byte) 22, page);
        return req;
    }

    @Override
    public void onResponseOk(CinTransaction tran, CinResponse resp) {
        if (_listener == null) {
            return;
        }
        boolean hasNext = getLong(resp, (byte) 23) == 1;
        int page = (int) getLong(tran.request(), (byte) 22);
        long version = getLong(resp, (byte) 21);
        switch (getEvent(tran)) {
            case EVENT_UPLOAD:
                ((PhoneBookUploadListener) _listener).onUploadOk(version, resp.getBodys());
                break;
            case EVENT_DOWNLOAD_DATA:
                ((PhoneBookDownloadListener) _listener).onDownloadContactDataOk(hasNext, page, version, resp.getBodys());
                break;
            case EVENT_DOWNLOAD_LOG:
                ((PhoneBookDownloadListener) _listener).onDownloadContactLogOk(hasNext, page, version, resp.getBodys());
                break;
            case EVENT_PC_UPLOAD:
                ((PCPhoneBookUploadListener) _listener).onPCUploadOk();
                break;
            case EVENT_REPLY_PC_UPLOAD:
                ((ReplyPCPhoneBookUploadListener) _listener).onReplyPCUploadOk();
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
            case EVENT_UPLOAD:
                if (failedType == STATUS_OTHER_DEVICE) {
                    ((PhoneBookUploadListener) _listener).onOtherDeviceHandling(tran, getString(tran.response(), (byte) 21));
                } else if (failedType == STATUS_VERSION_CHANGED) {
                    ((PhoneBookUploadListener) _listener).onServerVersionChangedWhenUpload();
                } else {
                    ((PhoneBookUploadListener) _listener).onUploadFailed();
                }
                break;
            case EVENT_DOWNLOAD_DATA:
            case EVENT_DOWNLOAD_LOG:
                ((PhoneBookDownloadListener) _listener).onDownloadFailed();
                break;
            case EVENT_PC_UPLOAD:
                ((PCPhoneBookUploadListener) _listener).onPCUploadFailed();
                break;
            case EVENT_REPLY_PC_UPLOAD:
                ((ReplyPCPhoneBookUploadListener) _listener).onReplyPCUploadFailed();
                break;
            default:
                break;
        }
    }
}
