package com.obvalin.teatalk.core.worker;

import com.dalnetix.cinclient.brokers.BaseBroker;
import com.dalnetix.cintransaction.CinTransaction;
import com.dalnetix.cintransaction.cinmessage.CinBody;
import com.dalnetix.cintransaction.cinmessage.CinResponse;
import com.obvalin.teatalk.application.CoreContext;

/**
 * Asks for the offline e-mail notifications (CIN method 86) and hands the first body of the OK
 * answer (empty when there is none) to the subclass.
 */
public abstract class EMailOfflineNotifications extends BaseBroker {

    public EMailOfflineNotifications() {
        init(CoreContext.getInstance().mCinClient, null);
    }

    protected abstract void onGetOfflineCountOK(byte[] notificationBytes);

    protected abstract void onGetOfflineCountFailed();

    @Override
    public void onResponseOk(CinTransaction tran, CinResponse resp) {
        CinBody body = resp.getBody();
        onGetOfflineCountOK(body == null ? new byte[0] : body.getValue());
    }

    @Override
    public void onRespNotOk(byte failedType, CinTransaction tran) {
        onGetOfflineCountFailed();
    }
}
