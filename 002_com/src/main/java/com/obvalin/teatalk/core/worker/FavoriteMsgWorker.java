package com.obvalin.teatalk.core.worker;

import android.os.Bundle;

import com.dalnetix.cinclient.brokers.BaseBroker;
import com.dalnetix.cinclient.brokers.FavoriteMsgBroker;
import com.dalnetix.cintransaction.CinTransaction;
import com.dalnetix.cintransaction.cinmessage.CinMessage;
import com.dalnetix.cintransaction.cinmessage.CinRequest;
import com.dalnetix.cintransaction.cinmessage.CinResponse;
import com.obvalin.teatalk.application.CoreContext;
import com.obvalin.teatalkavsdk.service.CoreService;

/**
 * Sends favourite requests that come from the UI (method 101): a get answer is stored, a
 * remaining-space answer is saved in the settings. The UI hears NOTIFY_FAVORITE_MSG_GET (count)
 * and NOTIFY_FAVORITE_MSG_REMAIN (remain), 1048579 on success, 1048580 on failure.
 */
public class FavoriteMsgWorker extends BaseBroker {

    public FavoriteMsgWorker() {
        init(CoreContext.getInstance().mCinClient, null);
    }

    public void sendMessage(CinMessage message) {
        sendRequest((CinRequest) message);
    }

    @Override
    public void onResponseOk(CinTransaction tran, CinResponse resp) {
        Bundle b = new Bundle();
        if (getEvent(tran) == FavoriteMsgBroker.EVENT_GET) {
            b.putInt("count", FavoriteMsgSyncer.storeEntries(resp));
            CoreService.sendToMain("NOTIFY_FAVORITE_MSG_GET", 1048579, b);
        } else if (getEvent(tran) == FavoriteMsgBroker.EVENT_REMAIN) {
            long remain = getLong(resp, (byte) 4);
            CoreContext.getInstance().getSettingManager().getUserSetting().setFavoriteRemain(remain);
            b.putLong("remain", remain);
            CoreService.sendToMain("NOTIFY_FAVORITE_MSG_REMAIN", 1048579, b);
        }
    }

    @Override
    public void onRespNotOk(byte failedType, CinTransaction tran) {
        String action = getEvent(tran) == FavoriteMsgBroker.EVENT_REMAIN ? "NOTIFY_FAVORITE_MSG_REMAIN" : "NOTIFY_FAVORITE_MSG_GET";
        CoreService.sendToMain(action, 1048580);
    }
}
