/*
 * Handles the server's answers to social friend operations. The class registers itself as the
 * listener on its own broker in the constructor. Each callback updates the local stores for social
 * contacts, invites and RCS contacts, then notifies the main side through CoreService.sendToMain.
 * Per-user callbacks send a Bundle with "user_id" and use 1048579 from the Ok callbacks and
 * 1048580 from the Failed callbacks. Friend list sync compares the server list against the local
 * table and saves the server version only after the local table has been brought in line.
 */
package com.obvalin.teatalk.core.worker.social;

import android.content.ContentResolver;
import android.os.Bundle;

import com.dalnetix.cinclient.brokers.social.SocialContactBroker;
import com.dalnetix.cintransaction.CinTransaction;
import com.obvalin.teatalk.application.CoreContext;
import com.obvalin.teatalk.core.SysContactObserver;
import com.obvalin.teatalk.core.worker.CardWorker;
import com.obvalin.teatalk.database.dao.InviteInfoDAO;
import com.obvalin.teatalk.database.dao.contact.RCSContactDataDAO;
import com.obvalin.teatalk.database.dao.social.SocialContactDAO;
import com.obvalin.teatalk.model.InviteInfo;
import com.obvalin.teatalk.model.social.SocialContact;
import com.obvalin.teatalk.model.sync.TContact;
import com.obvalin.teatalk.settings.UserSetting;
import com.obvalin.teatalk.utils.Trace;
import com.obvalin.teatalkavsdk.SDKProfile;
import com.obvalin.teatalkavsdk.service.CoreService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SocialContactWorker extends SocialContactBroker implements SocialContactBroker.SocialFriendListener {
    public SocialContactWorker() {
        // The worker passes itself as the broker's listener, so every reply to a request sent
        // through this instance comes back to the callbacks below.
        init(CoreContext.getInstance().mCinClient, this);
    }

    private void getInfoFromServer() {

        // The system contact observer is created only once, and only when both profile flags are
        // set. The phone book runner is told about a contact change and a logon either way.
        if (SDKProfile.inst().isContactsEnabled() && SDKProfile.inst().isReadSystemContacts()) {
            if (CoreContext.getInstance().mSysContactObserver == null) {
                CoreContext.getInstance().mSysContactObserver = new SysContactObserver(null);
                // 设置系统contact观察器
            }
        }

        CoreContext.getInstance().mPhoneBookRunner.onSysContactChange();
        CoreContext.getInstance().mPhoneBookRunner.onLogoned();
    }

    @Override
    public void onGetContactListOk(long version, ArrayList<Long> contactList
            , HashMap<Long, String> remarkNameList) {
        UserSetting setting = CoreContext.getInstance().getSettingManager().getUserSetting();
        // An unchanged version skips the whole diff and reports no change to the main side with
        // the flag true.
        if (setting.getSocialFriendVersion() == version) {
            Trace.F("version no change " + version);
            CoreService.sendToMain("NOTIFY_SOCIAL_FRIEND_LIST_NOCHANGE", true);
            return;
        }
        ContentResolver resolver = CoreContext.getInstance().getContext().getContentResolver();
        // This list starts as every locally stored id. Each server id is removed from it as it is
        // matched, so the ids left over are those the server no longer has. For example, local
        // {1,2,3} against server {2,4} updates 2, inserts 4 and leaves {1,3} for deletion below.
        List<Long> unsynchronizedList = SocialContactDAO.getAllIds(resolver);
        List<Long> cardFriendList = new ArrayList<>();
        List<String> lastNameList = new ArrayList<>();
        for (Long usrId : contactList) {
            // usrId is a Long, so remove(Object) is called and removes by value. With a primitive
            // long it would resolve to remove(int index) instead.
            if (!unsynchronizedList.remove(usrId)) { // 如果数据库没有id
                SocialContact contact = new SocialContact();
                contact.userId = usrId;
                if (remarkNameList.containsKey(usrId)) {
                    contact.remarkName = remarkNameList.get(usrId);
                }
                SocialContactDAO.insert(resolver, contact);
            } else { // 如果存在id
                // A remark name is written only when the server sent one. An existing name is kept
                // when the server sent none.
                if (remarkNameList.containsKey(usrId)) {
                    SocialContactDAO.updateName(resolver, usrId, remarkNameList.get(usrId));
                }
            }
            // Friends without an RCS contact row are collected in two parallel lists. lastNameList
            // receives null for ids that have no remark name, which keeps both lists at the same
            // length and order.
            if (!RCSContactDataDAO.hasContact(usrId)) {
                cardFriendList.add(usrId);
                lastNameList.add(remarkNameList.get(usrId));
            }
            InviteInfoDAO.updateNewFriend(usrId);
        }

        if (!cardFriendList.isEmpty()) {
            // The local rows are inserted first, then a single card request for the whole batch is
            // sent through the card worker.
            RCSContactDataDAO.fastInsert(cardFriendList, lastNameList);
            CoreContext.getInstance().mCoreDispatcher.getCardWorker()
                    .sendMessage(CardWorker.takeManyCard(cardFriendList, CoreContext.getInstance().mActiveUser.userId, 0L));
        }

        for (Long usrId : unsynchronizedList) {//剩下来的就是已经被服务器删除的
            SocialContactDAO.delete(resolver, usrId);
            InviteInfoDAO.delete(usrId);
        }
        // The version is stored after all inserts and deletes. If an exception is thrown earlier,
        // the old version stays in place and the next list reply runs the full diff again.
        setting.setSocialFriendVersion(version);
        CoreService.sendToMain("NOTIFY_SOCIAL_FRIEND_LIST_CHANGED", true);
    }

    @Override
    public void onGetContactListFailed(CinTransaction trans) {
        CoreService.sendToMain("NOTIFY_SOCIAL_FRIEND_LIST_NOCHANGE", false);
    }

    // ////////////////////通讯录接口/////////////////
    @Override
    public void onAddFriendApplicationOk(long contactID, long card_version) {
        Bundle data = new Bundle();
        data.putLong("user_id", contactID);
        InviteInfo info = InviteInfoDAO.getInviteInfo(contactID);
        // Type 3 is the value onProcessFriendApplicationOk sets when an application is agreed.
        // Such an invite is removed if its social contact no longer exists locally, before the new
        // record below is written.
        if(info != null && info.type == 3) {
            SocialContact contact = SocialContactDAO.get(null, contactID);
            if(contact == null) {//如果通讯录已经没有了，直接删除记录
                InviteInfoDAO.delete(contactID);
            }
        }
        // A new record of type 1, marked read and stamped with the current time, is always
        // written. The name is filled only when an RCS contact exists for the id.
        InviteInfo record = new InviteInfo();
        record.type = 1;
        record.user_id = contactID;
        record.datetime = System.currentTimeMillis();
        record.is_read = true;
        TContact contact = RCSContactDataDAO.getSingleDataByUserId(null, contactID);
        if(contact != null) {
            record.name = contact.getDisplayName();
        }
        InviteInfoDAO.insertOrUpdate(record);
        CoreService.sendToMain("NOTIFY_SOCIAL_APPLY_FRIEND", 1048579, data);
    }

    @Override
    public void onAddFriendApplicationFailed(long contactID, CinTransaction trans) {
        Bundle data = new Bundle();
        data.putLong("user_id", contactID);
        CoreService.sendToMain("NOTIFY_SOCIAL_APPLY_FRIEND", 1048580, data);
    }

    @Override
    public void onProcessFriendApplicationOk(boolean agreeFlag, long contactID) {
        // On agreement, a contact row holding only the user id is inserted or updated. The remark
        // name and other fields arrive with a later list sync.
        if (agreeFlag) {
            SocialContact contact = new SocialContact();
            contact.userId = contactID;
            SocialContactDAO.insertOrUpdate(null, contact);
        }

        // An existing invite is marked read in both cases, but changes to type 3 only when the
        // application was agreed. Without an invite, only the notification is sent.
        InviteInfo invite = InviteInfoDAO.getInviteInfo(contactID);
        if (invite != null) {
            invite.is_read = true;
            if (agreeFlag) {
                invite.type = 3;
            }
            InviteInfoDAO.update(invite);
        }

        Bundle bd = new Bundle();
        bd.putLong("user_id", contactID);
        CoreService.sendToMain("NOTIFY_SOCIAL_APPLY_FRIEND_HANDLE", 1048579, bd);
    }

    @Override
    public void onProcessFriendApplicationFailed(long contactID, CinTransaction trans) {
        Bundle bd = new Bundle();
        bd.putLong("user_id", contactID);
        CoreService.sendToMain("NOTIFY_SOCIAL_APPLY_FRIEND_HANDLE", 1048580, bd);
    }

    @Override
    public void onDeleteFriendOk(long userId) {
        // Both the social contact and its invite are removed, so a deleted friend leaves no invite
        // behind.
        SocialContactDAO.delete(CoreContext.getInstance().getContext().getContentResolver(), userId);
        InviteInfoDAO.delete(userId);
        Bundle data = new Bundle();
        data.putLong("user_id", userId);
        CoreService.sendToMain("NOTIFY_SOCIAL_DELETE_FRIEND", 1048579, data);
    }

    @Override
    public void onDeleteFriendFailed(long userId, CinTransaction trans) {
        Bundle data = new Bundle();
        data.putLong("user_id", userId);
        CoreService.sendToMain("NOTIFY_SOCIAL_DELETE_FRIEND", 1048580, data);
    }

    @Override
    public void onSetReceiveSendPermissionOk(long contactId) {
        Bundle bd = new Bundle();
        bd.putLong("user_id", contactId);
        CoreService.sendToMain("NOTIFY_SET_RECEIVEDSEND_PERMISSION", 1048579, bd);
    }

    @Override
    public void onSetReceiveSendPermissionFailed(long contactId, CinTransaction trans) {
        Bundle bd = new Bundle();
        bd.putLong("user_id", contactId);
        CoreService.sendToMain("NOTIFY_SET_RECEIVEDSEND_PERMISSION", 1048580, bd);
    }

    @Override
    public void onUpdateFriendRemarkNameOK(long userid, String remarkName) {
        // The remark name is saved only if the contact is already stored locally. The notification
        // with "card_name" is sent regardless.
        SocialContact contact = SocialContactDAO.get(null, userid);
        if (contact != null) {
            contact.remarkName = remarkName;
            SocialContactDAO.update(null, contact);
        }
        Bundle data = new Bundle();
        data.putLong("user_id", userid);
        data.putString("card_name", remarkName);
        CoreService.sendToMain("NOTIFY_UPDATE_FRIEND_REMARKNAME", 1048579, data);
    }

    @Override
    public void onUpdateFriendRemarkNameFailed(long userid, CinTransaction trans) {
        Bundle data = new Bundle();
        data.putLong("user_id", userid);
        CoreService.sendToMain("NOTIFY_UPDATE_FRIEND_REMARKNAME", 1048580, data);
    }
}
