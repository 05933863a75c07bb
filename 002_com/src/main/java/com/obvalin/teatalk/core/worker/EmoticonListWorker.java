package com.obvalin.teatalk.core.worker;

import android.os.Bundle;

import com.dalnetix.cinclient.brokers.BaseBroker;
import com.dalnetix.cinclient.brokers.EmoticonShopBroker;
import com.dalnetix.cintransaction.CinTransaction;
import com.dalnetix.cintransaction.cinmessage.CinBody;
import com.dalnetix.cintransaction.cinmessage.CinMessage;
import com.dalnetix.cintransaction.cinmessage.CinMessageReader;
import com.dalnetix.cintransaction.cinmessage.CinRequest;
import com.dalnetix.cintransaction.cinmessage.CinResponse;
import com.obvalin.teatalk.application.CoreContext;
import com.obvalin.teatalk.database.dao.EmoticonPackageDAO;
import com.obvalin.teatalk.model.EmoticonPackageBean;
import com.obvalin.teatalkavsdk.service.CoreService;

/**
 * Sends emoticon shop requests (method 27) from the UI. A list answer replaces the stored shop
 * list and its version (NOTIFY_EMOTICON_SHOP_LIST_CHANGE); order and order-check answers become
 * NOTIFY_EMOTICON_ORDER_COMPLETE_OK/_FAILED and NOTIFY_EMOTICON_CHECK_ORDER_COMPLETE_OK/_FAILED
 * with the package id under "KEY".
 */
public class EmoticonListWorker extends BaseBroker {

    public EmoticonListWorker() {
        init(CoreContext.getInstance().mCinClient, null);
    }

    public void sendMessage(CinMessage message) {
        sendRequest((CinRequest) message);
    }

    private static Bundle key(CinTransaction tran) {
        Bundle b = new Bundle();
        b.putLong("KEY", getLong(tran.request(), (byte) 2));
        return b;
    }

    @Override
    public void onResponseOk(CinTransaction tran, CinResponse resp) {
        switch (getEvent(tran)) {
            case EmoticonShopBroker.EVENT_LIST: {
                if (!resp.getBodys().isEmpty()) {
                    EmoticonPackageDAO.deleteAll(null, EmoticonPackageDAO.SHOP_URI);
                    for (CinBody b : resp.getBodys()) {
                        CinMessage m = CinMessageReader.parse(b.getValue());
                        if (m != null) {
                            EmoticonPackageBean p = EmoticonShopBroker.parsePackage(m);
                            EmoticonPackageDAO.insert(null, p, EmoticonPackageDAO.SHOP_URI);
                        }
                    }
                }
                String version = getString(resp, (byte) 1);
                if (version != null) {
                    try {
                        CoreContext.getInstance().getSettingManager().getCommonSetting()
                                .setEmoticonListVersion(Long.parseLong(version));
                    } catch (NumberFormatException ignored) {
                    }
                }
                CoreService.sendToMain("NOTIFY_EMOTICON_SHOP_LIST_CHANGE", 1048579);
                break;
            }
            case EmoticonShopBroker.EVENT_ORDER:
                CoreService.sendToMain("NOTIFY_EMOTICON_ORDER_COMPLETE_OK", 1048579, key(tran));
                break;
            case EmoticonShopBroker.EVENT_CHECK_ORDER:
                boolean ordered = getLong(resp, (byte) 3) == 1;
                CoreService.sendToMain(ordered ? "NOTIFY_EMOTICON_CHECK_ORDER_COMPLETE_OK"
                        : "NOTIFY_EMOTICON_CHECK_ORDER_COMPLETE_FAILED", ordered ? 1048579 : 1048580, key(tran));
                break;
            default:
                break;
        }
    }

    @Override
    public void onRespNotOk(byte failedType, CinTransaction tran) {
        switch (getEvent(tran)) {
            case EmoticonShopBroker.EVENT_LIST:
                CoreService.sendToMain("NOTIFY_EMOTICON_SHOP_LIST_CHANGE", 1048580);
                break;
            case EmoticonShopBroker.EVENT_ORDER:
                CoreService.sendToMain("NOTIFY_EMOTICON_ORDER_COMPLETE_FAILED", 1048580, key(tran));
                break;
            case EmoticonShopBroker.EVENT_CHECK_ORDER:
                CoreService.sendToMain("NOTIFY_EMOTICON_CHECK_ORDER_COMPLETE_FAILED", 1048580, key(tran));
                break;
            default:
                break;
        }
    }
}
