package com.obvalin.teatalk.core.worker;

import android.os.Bundle;

import com.dalnetix.cinclient.brokers.BaseBroker;
import com.dalnetix.cinclient.brokers.ServiceBroker;
import com.dalnetix.cintransaction.CinTransaction;
import com.dalnetix.cintransaction.cinmessage.CinResponse;
import com.obvalin.teatalk.application.CoreContext;
import com.obvalin.teatalk.settings.UserSetting;
import com.obvalin.teatalkavsdk.service.CoreService;

/**
 * Sends the account service requests of the UI (method 1) and applies their answers: stores the
 * accepted settings and tells the UI (NOTIFY_SET_DND_RESULT, NOTIFY_INVITE_BY_SMS with the
 * number, NOTIFY_UPDATE_SOCIAL_LIMIT with user and status).
 */
public class ServiceWorker extends BaseBroker {

    public ServiceWorker() {
        init(CoreContext.getInstance().mCinClient, null);
    }

    private void result(CinTransaction tran, boolean ok) {
        UserSetting setting = CoreContext.getInstance().getSettingManager().getUserSetting();
        switch (getEvent(tran)) {
            case ServiceBroker.EVENT_SET_DND:
                if (ok) {
                    setting.setDNDStart(getLong(tran.request(), (byte) 20));
                    setting.setDNDInterval(getLong(tran.request(), (byte) 21) - getLong(tran.request(), (byte) 20));
                }
                CoreService.sendToMain("NOTIFY_SET_DND_RESULT", ok);
                break;
            case ServiceBroker.EVENT_SET_MESSAGE_PREVIEW:
                if (ok) {
                    setting.setMessagePreview(getLong(tran.request(), (byte) 19) == 1);
                }
                CoreService.sendToMain("NOTIFY_SET_MESSAGE_PREVIEW", ok);
                break;
            case ServiceBroker.EVENT_INVITE_BY_SMS: {
                Bundle b = new Bundle();
                b.putString("KEY", getString(tran.request(), (byte) 2));
                CoreService.sendToMain("NOTIFY_INVITE_BY_SMS", ok ? 1048579 : 1048580, b);
                break;
            }
            case ServiceBroker.EVENT_SET_SOCIAL_LIMIT: {
                Bundle b = new Bundle();
                b.putLong("user_id", getLong(tran.request(), (byte) 2));
                b.putInt("status", ok ? (int) getLong(tran.request(), (byte) 19) : -1);
                CoreService.sendToMain("NOTIFY_UPDATE_SOCIAL_LIMIT", ok ? 1048579 : 1048580, b);
                break;
            }
            default: {
                Bundle b = new Bundle();
                b.putInt("event", getEvent(tran));
                CoreService.sendToMain("NOTIFY_SERVICE_RESULT", ok ? 1048579 : 1048580, b);
                break;
            }
        }
    }

    @Override
    public void onResponseOk(CinTransaction tran, CinResponse resp) {
        result(tran, true);
    }

    @Override
    public void onRespNotOk(byte failedType, CinTransaction tran) {
        result(tran, false);
    }
}
