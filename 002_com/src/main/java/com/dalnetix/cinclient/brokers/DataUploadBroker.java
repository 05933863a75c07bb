/*
 * Builds the requests for one token-identified upload (start, transport, pause, confirm) under
 * method byte 21 and turns the server's answers into IDataUploadListener callbacks. The response
 * handlers read the event and the token back from the original request, so every request carries
 * the token in header 18. A start reply is judged by comparing the requested full length with the
 * length the server returns.
 */
package com.dalnetix.cinclient.brokers;

import com.dalnetix.cintransaction.CinTransaction;
import com.dalnetix.cintransaction.cinmessage.CinRequest;
import com.dalnetix.cintransaction.cinmessage.CinResponse;
import com.obvalin.teatalk.core.IDataUploadListener;

import java.util.List;

public class DataUploadBroker extends BaseBroker {
    public static final int EVENT_START = 17;
    public static final int EVENT_TRANSPORT = 18;
    public static final int EVENT_PAUSE = 21;
    public static final int EVENT_CONFIRM = 19;

    /**
     * Same as the seek overload with seek -1, plus header 19 set to 1, which is added after the
     * others.
     */
    public static CinRequest start(String token, int fullLen) {
        CinRequest req = DataUploadBroker.start(token, fullLen, -1L);
        DataUploadBroker.addHeader(req, (byte) 19, 1L);
        return req;
    }

    public static CinRequest start(String token, int fullLen, long seek) {
        CinRequest req = DataUploadBroker.getRequest((byte) 21, EVENT_START);
        DataUploadBroker.addHeader(req, (byte) 18, token);
        DataUploadBroker.addHeader(req, (byte) 10, fullLen);
        DataUploadBroker.addHeader(req, (byte) 22, seek);
        return req;
    }

    /**
     * Adds one header 22 per segment id in list order; a null list falls back to a single -1 as
     * the seek overload does, while an empty list adds no header 22 at all.
     */
    public static CinRequest start(String token, int fullLen, List<Long> segmentIds) {
        CinRequest req = DataUploadBroker.getRequest((byte) 21, EVENT_START);
        DataUploadBroker.addHeader(req, (byte) 18, token);
        DataUploadBroker.addHeader(req, (byte) 10, fullLen);
        if (segmentIds != null) {
            for (Long l : segmentIds) {
                DataUploadBroker.addHeader(req, (byte) 22, l.longValue());
            }
        } else {
            DataUploadBroker.addHeader(req, (byte) 22, -1L);
        }
        return req;
    }

    public static CinRequest transport(String token, byte[] data, int offset) {
        CinRequest req = DataUploadBroker.getRequest((byte) 21, EVENT_TRANSPORT);
        DataUploadBroker.addHeader(req, (byte) 18, token);
        // The offset goes in header 22, the header the start requests use for the seek value or
        // segment ids.
        DataUploadBroker.addHeader(req, (byte) 22, offset);
        req.addBody(data);
        return req;
    }

    public static CinRequest pause(String token) {
        CinRequest req = DataUploadBroker.getRequest((byte) 21, EVENT_PAUSE);
        DataUploadBroker.addHeader(req, (byte) 18, token);
        return req;
    }

    public static CinRequest confirm(String token) {
        CinRequest req = DataUploadBroker.getRequest((byte) 21, EVENT_CONFIRM);
        DataUploadBroker.addHeader(req, (byte) 18, token);
        return req;
    }

    @Override
    public void onResponseOk(CinTransaction tran, CinResponse resp) {
        int method = (int) tran.request().Event.getInt64();
        int length, ret;
        // Only start and confirm replies produce a callback; transport and pause replies are
        // dropped here.
        switch (method) {
        case EVENT_START:
            String token = tran.request().getHeader((byte) 18).getString();
            length = (int) tran.request().getHeader((byte) 10).getInt64();
            // Reply header 7 is compared with the full length from request header 10, both
            // narrowed to int: fullLen 1000 with reply 1000 reports the file as existing, while
            // reply 400 asks for an upload and passes 400 on.
            ret = (int) tran.response().getHeader((byte) 7).getInt64();
            if (length == ret) {
                ((IDataUploadListener) _listener).onFileExisted(token);
            }
            else {
                ((IDataUploadListener) _listener).onStartNeedUpload(token, ret);
            }
            break;
        case EVENT_CONFIRM:
            token = tran.request().getHeader((byte) 18).getString();
            ((IDataUploadListener) _listener).onUploadProcess(token);
            break;
        }

    }

    @Override
    public void onRespNotOk(byte method, CinTransaction tran) {
        int event = (int) tran.request().Event.getInt64();
        String token;
        switch (event) {
        // Start and confirm failures share one callback keyed by the request's token; other events
        // fail without any callback.
        case EVENT_START:
        case EVENT_CONFIRM:
            token = tran.request().getHeader((byte) 18).getString();
            ((IDataUploadListener) _listener).onUploadFailed(token);
            break;
        }

    }

}
