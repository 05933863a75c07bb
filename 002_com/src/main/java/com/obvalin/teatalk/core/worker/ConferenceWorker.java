package com.obvalin.teatalk.core.worker;

import android.os.Bundle;

import com.dalnetix.cinclient.brokers.ConferenceBroker;
import com.dalnetix.cinclient.entity.ConfInfoEntity;
import com.dalnetix.cinclient.entity.ConfUserInfoEntity;
import com.dalnetix.cintransaction.CinTransaction;
import com.dalnetix.cintransaction.cinmessage.CinMessage;
import com.dalnetix.cintransaction.cinmessage.CinRequest;
import com.obvalin.teatalk.application.CoreContext;
import com.obvalin.teatalkavsdk.service.CoreService;

import java.util.ArrayList;

/**
 * Sends the conference requests (methods 80/81) coming from the UI and reports every outcome to
 * the UI as NOTIFY_CONF_RESULT with the request's event and the data of the answer.
 */
public class ConferenceWorker extends ConferenceBroker implements ConferenceBroker.ConferenceBrokerListener {

    public ConferenceWorker() {
        init(CoreContext.getInstance().mCinClient, this);
    }

    public void sendMessage(CinMessage message) {
        sendRequest((CinRequest) message);
    }

    private static void report(CinTransaction trans, boolean ok, Bundle extra) {
        Bundle b = extra == null ? new Bundle() : extra;
        b.putInt("event", trans == null ? -1 : getEvent(trans));
        CoreService.sendToMain("NOTIFY_CONF_RESULT", ok ? 1048577 : 1048580, b);
    }

    private static Bundle msg(String text) {
        Bundle b = new Bundle();
        b.putString("message", text);
        return b;
    }

    @Override
    public void onCreateConfOk(CinTransaction trans, long conferenceId, String chairman) {
        Bundle b = new Bundle();
        b.putLong("conf_id", conferenceId);
        b.putString("chairman", chairman);
        report(trans, true, b);
    }

    @Override
    public void onCreateConfFailed(CinTransaction trans) {
        report(trans, false, null);
    }

    @Override
    public void onConfCloseAndDeleteOk(CinTransaction trans) {
        report(trans, true, null);
    }

    @Override
    public void onConfCloseAndDeleteFailed(CinTransaction trans, String msg) {
        report(trans, false, msg(msg));
    }

    @Override
    public void onAttendeeAppendOk(CinTransaction trans) {
        report(trans, true, null);
    }

    @Override
    public void onAttendeeAppendFailed(CinTransaction trans, String msg) {
        report(trans, false, msg(msg));
    }

    @Override
    public void onConfShowOk(CinTransaction trans, ConfInfoEntity info, ArrayList<ConfUserInfoEntity> confUserInfos) {
        Bundle b = new Bundle();
        b.putSerializable("info", info);
        b.putSerializable("list", confUserInfos);
        report(trans, true, b);
    }

    @Override
    public void onConfShowFailed(CinTransaction trans, String msg) {
        report(trans, false, msg(msg));
    }

    @Override
    public void onConfLockOk(CinTransaction trans) {
        report(trans, true, null);
    }

    @Override
    public void onConfLockFailed(CinTransaction trans, String msg) {
        report(trans, false, msg(msg));
    }

    @Override
    public void onAttendeeMuteOk(CinTransaction trans) {
        report(trans, true, null);
    }

    @Override
    public void onAttendeeMuteFailed(CinTransaction trans, String msg) {
        report(trans, false, msg(msg));
    }

    @Override
    public void onAttendeeKickOk(CinTransaction trans) {
        report(trans, true, null);
    }

    @Override
    public void onAttendeeKickFailed(CinTransaction trans, String msg) {
        report(trans, false, msg(msg));
    }

    @Override
    public void onEnterConfOk(CinTransaction trans, long conferenceId, long userId, String sdp) {
        Bundle b = new Bundle();
        b.putLong("conf_id", conferenceId);
        b.putLong("user_id", userId);
        b.putString("sdp", sdp);
        report(trans, true, b);
    }

    @Override
    public void onEnterConfFailed(CinTransaction trans, long conferenceId, long userId) {
        Bundle b = new Bundle();
        b.putLong("conf_id", conferenceId);
        b.putLong("user_id", userId);
        report(trans, false, b);
    }

    @Override
    public void onConfCloseAndNotDeleteOk(CinTransaction trans, long conferenceId, long userId) {
        Bundle b = new Bundle();
        b.putLong("conf_id", conferenceId);
        report(trans, true, b);
    }

    @Override
    public void onConfCloseAndNotDeleteFailed(CinTransaction trans, long conferenceId, long userId) {
        Bundle b = new Bundle();
        b.putLong("conf_id", conferenceId);
        report(trans, false, b);
    }

    @Override
    public void onVoipCallOk(CinTransaction trans, long confid, String call, String sdp) {
        Bundle b = new Bundle();
        b.putLong("conf_id", confid);
        b.putString("call", call);
        b.putString("sdp", sdp);
        report(trans, true, b);
    }

    @Override
    public void onVoipCallOkFailed(CinTransaction trans, long confid, String call) {
        Bundle b = new Bundle();
        b.putLong("conf_id", confid);
        b.putString("call", call);
        report(trans, false, b);
    }

    @Override
    public void onVoipByeOk(CinTransaction trans, String call) {
        report(trans, true, msg(call));
    }

    @Override
    public void onVoipByeFailed(CinTransaction trans, String call) {
        report(trans, false, msg(call));
    }
}
