package com.obvalin.teatalk.core.worker;

import com.dalnetix.cinclient.brokers.BaseBroker;
import com.dalnetix.cintransaction.CinTransaction;
import com.dalnetix.cintransaction.cinmessage.CinBody;
import com.dalnetix.cintransaction.cinmessage.CinMessage;
import com.dalnetix.cintransaction.cinmessage.CinResponse;
import com.dalnetix.util.CinHelper;
import com.obvalin.teatalk.application.CoreContext;
import com.obvalin.teatalk.database.dao.contact.FavorContactDAO;
import com.obvalin.teatalkavsdk.service.CoreService;

/**
 * Keeps the favourite contacts in step with the server: a download replaces the local list and
 * stores the server version, a change notice adds or removes one entry.
 */
public class FavoriteContactWorker extends BaseBroker {

    private long mVersion;

    public FavoriteContactWorker() {
        init(CoreContext.getInstance().mCinClient, null);
    }

    public void setVersion(long version) {
        mVersion = version;
    }

    /** A favourite was added or removed on another device. */
    public void handle(boolean add, String favoriteId, String favoriteVersion) {
        if (add) {
            FavorContactDAO.add(favoriteId, null);
        } else {
            FavorContactDAO.remove(favoriteId);
        }
        try {
            CoreContext.getInstance().getSettingManager().getUserSetting()
                    .setFavoriteContactVersion(Long.parseLong(favoriteVersion));
        } catch (NumberFormatException ignored) {
        }
        CoreService.sendToMain("NOTIFY_FAVORITE_CONTACT_CHANGED", true);
    }

    /** The local list is current (same version as the server): the UI may use it. */
    public void startCompareLocal() {
        CoreService.sendToMain("NOTIFY_FAVORITE_CONTACT_CHANGED", true);
    }

    @Override
    public void onResponseOk(CinTransaction tran, CinResponse resp) {
        FavorContactDAO.clear();
        for (CinBody body : resp.getBodys()) {
            CinMessage m = CinHelper.parseMsgFromBody(body);
            FavorContactDAO.add(getString(m, (byte) 1), getString(m, (byte) 2));
        }
        long version = resp.containsHeader((byte) 21) ? getLong(resp, (byte) 21) : mVersion;
        CoreContext.getInstance().getSettingManager().getUserSetting().setFavoriteContactVersion(version);
        CoreService.sendToMain("NOTIFY_FAVORITE_CONTACT_CHANGED", true);
    }

    @Override
    public void onRespNotOk(byte failedType, CinTransaction tran) {
        CoreService.sendToMain("NOTIFY_FAVORITE_CONTACT_CHANGED", false);
    }
}
