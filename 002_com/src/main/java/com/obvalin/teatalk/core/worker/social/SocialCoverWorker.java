package com.obvalin.teatalk.core.worker.social;

import android.os.Bundle;

import com.dalnetix.cinclient.brokers.BaseBroker;
import com.dalnetix.cinclient.brokers.social.SocialCoverBroker;
import com.dalnetix.cintransaction.CinTransaction;
import com.dalnetix.cintransaction.cinmessage.CinRequest;
import com.dalnetix.cintransaction.cinmessage.CinResponse;
import com.obvalin.teatalk.application.CoreContext;
import com.obvalin.teatalk.database.dao.social.SocialContactDAO;
import com.obvalin.teatalk.model.social.SocialContact;
import com.obvalin.teatalk.settings.UserSetting;
import com.obvalin.teatalkavsdk.service.CoreService;

/**
 * Sets my cover / reads a user's cover (events 9, 10). The cover id is kept in the user settings
 * for myself and in social_contact for friends. The UI hears NOTIFY_SOCIAL_SET_COVER and
 * NOTIFY_SOCIAL_GET_COVER (user_id, file_id, file_size): 1048579 changed, 1048581 unchanged,
 * 1048580 failed.
 */
public class SocialCoverWorker extends BaseBroker {

    public static final int RESULT_OK = 1048579;
    public static final int RESULT_FAILED = 1048580;
    public static final int RESULT_NO_CHANGE = 1048581;

    public SocialCoverWorker() {
        init(CoreContext.getInstance().mCinClient, null);
    }

    public static CinRequest setCover(String fileId, int fileSize) {
        return SocialCoverBroker.setCover(fileId, fileSize);
    }

    private static long selfId() {
        return CoreContext.getInstance().mActiveUser == null ? 0 : CoreContext.getInstance().mActiveUser.userId;
    }

    @Override
    public void onResponseOk(CinTransaction tran, CinResponse resp) {
        CinRequest req = tran.request();
        UserSetting setting = CoreContext.getInstance().getSettingManager().getUserSetting();
        if (getEvent(tran) == SocialCoverBroker.EVENT_SET_COVER) {
            setting.setSocialSelfCoverID(getString(req, (byte) 7));
            setting.setSocialSelfCoverSize((int) getLong(req, (byte) 19));
            CoreService.sendToMain("NOTIFY_SOCIAL_SET_COVER", RESULT_OK);
            return;
        }
        long userId = getLong(req, (byte) 6);
        String fileId = getString(resp, (byte) 7);
        int size = (int) getLong(resp, (byte) 19);
        String old;
        if (userId == selfId()) {
            old = setting.getSocialSelfCoverID();
            setting.setSocialSelfCoverID(fileId);
            setting.setSocialSelfCoverSize(size);
        } else {
            SocialContact contact = SocialContactDAO.get(null, userId);
            old = contact == null ? null : contact.coverId;
            if (contact != null) {
                contact.coverId = fileId;
                SocialContactDAO.update(null, contact);
            }
        }
        Bundle b = new Bundle();
        b.putLong("user_id", userId);
        b.putString("file_id", fileId);
        b.putInt("file_size", size);
        boolean same = fileId == null ? old == null || old.length() == 0 : fileId.equals(old);
        CoreService.sendToMain("NOTIFY_SOCIAL_GET_COVER", same ? RESULT_NO_CHANGE : RESULT_OK, b);
    }

    @Override
    public void onRespNotOk(byte failedType, CinTransaction tran) {
        if (getEvent(tran) == SocialCoverBroker.EVENT_SET_COVER) {
            CoreService.sendToMain("NOTIFY_SOCIAL_SET_COVER", RESULT_FAILED);
        } else {
            Bundle b = new Bundle();
            b.putLong("user_id", getLong(tran.request(), (byte) 6));
            CoreService.sendToMain("NOTIFY_SOCIAL_GET_COVER", RESULT_FAILED, b);
        }
    }
}
