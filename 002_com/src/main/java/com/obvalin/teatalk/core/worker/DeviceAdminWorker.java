package com.obvalin.teatalk.core.worker;

import android.os.Bundle;

import com.dalnetix.cinclient.brokers.BaseBroker;
import com.dalnetix.cintransaction.CinTransaction;
import com.dalnetix.cintransaction.cinmessage.CinMessage;
import com.dalnetix.cintransaction.cinmessage.CinRequest;
import com.dalnetix.cintransaction.cinmessage.CinResponse;
import com.obvalin.teatalk.application.CoreContext;
import com.obvalin.teatalkavsdk.service.CoreService;

/**
 * Sends the device requests of the UI (the account's other devices). The outcome goes to the UI as NOTIFY_DEVICE_ADMIN_RESULT: code 1048577 (ok) or 1048580, with the
 * request's method and event and the answer's encoding. The other workers that only pass the outcome on extend it with their
 * own action.
 */
public class DeviceAdminWorker extends BaseBroker {

    private final String resultAction;

    public DeviceAdminWorker() {
        this("NOTIFY_DEVICE_ADMIN_RESULT");
    }

    protected DeviceAdminWorker(String resultAction) {
        this.resultAction = resultAction;
        init(CoreContext.getInstance().mCinClient, null);
    }

    public void sendMessage(CinMessage message) {
        sendRequest((CinRequest) message);
    }

    private void report(CinTransaction tran, boolean ok) {
        Bundle b = new Bundle();
        b.putByte("method", getMethod(tran));
        b.putInt("event", getEvent(tran));
        if (tran.response() != null) {
            b.putByteArray("response", tran.response().toBytes());
        }
        CoreService.sendToMain(resultAction, ok ? 1048577 : 1048580, b);
    }

    @Override
    public void onResponseOk(CinTransaction tran, CinResponse resp) {
        report(tran, true);
    }

    @Override
    public void onRespNotOk(byte failedType, CinTransaction tran) {
        report(tran, false);
    }
}
