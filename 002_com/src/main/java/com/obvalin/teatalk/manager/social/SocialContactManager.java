/*
 * Keeps the social friend list and friend-request notifications in step with the UI. It listens on
 * the app's data broadcast for social actions, turns them into throttled refresh broadcasts, and
 * sends friend operations to the server as Cin messages through the AIDL manager. Building it
 * registers the listener, so onReceive can fire at once. Two NotifyHelper instances, one per UI
 * action, merge bursts of refreshes. The flag set by setNotificationsPageOpen decides whether
 * incoming request events mark every invite read, and LoadFriends reads the friend list on a
 * thread of its own.
 */
package com.obvalin.teatalk.manager.social;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.IntentFilter;
import android.os.Bundle;

import com.dalnetix.cinclient.brokers.social.SocialContactBroker;
import com.android.api.broadcast.DataBroadcast;
import com.obvalin.teatalk.application.RCSAppContext;
import com.obvalin.teatalk.core.worker.CardWorker;
import com.obvalin.teatalk.database.dao.InviteInfoDAO;
import com.obvalin.teatalk.database.dao.contact.RCSContactDataDAO;
import com.obvalin.teatalk.database.dao.social.SocialContactDAO;
import com.obvalin.teatalk.manager.BaseContactManager;
import com.obvalin.teatalk.model.social.SocialContact;
import com.obvalin.teatalk.model.social.SocialContactNotify;
import com.obvalin.teatalk.model.sync.TContact;
import com.obvalin.teatalk.utils.Trace;
import com.obvalin.teatalkavsdk.Contacts;
import com.obvalin.teatalkavsdk.SocialCircles;
import com.obvalin.teatalkavsdk.contacts.PhoneBookRunner$$Aidl;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

public class SocialContactManager implements DataBroadcast.DataBroadcasterListener {
    /**
     * Throttles one UI broadcast action on the app's main handler so that bursts of changes
     * produce fewer refreshes.
     */
    public static class NotifyHelper {
        private final long mNotifyInterval = 1000;
        /**
         * Set only when the broadcast actually runs; starting at 0 lets the first call post at
         * once.
         */
        private long mLastNotifyTm = 0;
        String mAction = null;

        public NotifyHelper(String action) {
            mAction = action;
        }

        /**
         * 限制过于频繁的刷新UI
         */
        public void restrictNotifyContactsChange() {
            Trace.F(mLastNotifyTm);
            // Dropping any pending run first means at most one broadcast is queued per helper.
            // Example: last run at 10000 ms, a call at 10400 sees 400 < 1000 and queues for 11400;
            // a call at 10900 cancels that and queues for 11900. A steady stream of calls keeps
            // pushing the broadcast back until a full second passes with no new call.
            RCSAppContext.getInstance().mHandler.removeCallbacks(mNotifyContactsChange);
            if ((System.currentTimeMillis() - mLastNotifyTm) >= mNotifyInterval) {
                RCSAppContext.getInstance().mHandler.post(mNotifyContactsChange);
                return;
            }
            // The delay is a full interval from this call, not the time left in the window.
            RCSAppContext.getInstance().mHandler.postDelayed(mNotifyContactsChange, mNotifyInterval);
        }

        private Runnable mNotifyContactsChange = new Runnable() {
            @Override
            public void run() {
                mLastNotifyTm = System.currentTimeMillis();
                Trace.F("restrictNotifyContactsChange run " + mLastNotifyTm);
                // Sends this helper's action with bundle index 1048581 and no data.
                RCSAppContext.getInstance().getBroadcast().sendBroadcast(mAction, 1048581);
            }
        };
    }

    private ContentResolver mCr;
    private BroadcastReceiver mReceiver;
    private boolean mNotificationsPageOpen = false;
    /**
     * Orders by lowercased pinyin; a null pinyin counts as "" and sorts first.
     */
    private Comparator<TContact> mRCSContactSort = new Comparator<TContact>() {
        @Override
        public int compare(TContact lhs, TContact rhs) {
            String lhsC = (lhs.getPinyin() == null ? "" : lhs.getPinyin().toLowerCase());
            String rhsC = (rhs.getPinyin() == null ? "" : rhs.getPinyin().toLowerCase());
            return lhsC.compareTo(rhsC);
        }
    };
    /**
     * Same as mRCSContactSort but case-sensitive, so uppercase pinyin sorts before lowercase.
     */
    private Comparator<TContact> mSocialContactSort = new Comparator<TContact>() {
        @Override
        public int compare(TContact lhs, TContact rhs) {
            String lhsC = (lhs.getPinyin() == null ? "" : lhs.getPinyin());
            String rhsC = (rhs.getPinyin() == null ? "" : rhs.getPinyin());
            return lhsC.compareTo(rhsC);
        }
    };
    /**
     * Puts the newer dateTime first.
     */
    private Comparator<SocialContactNotify> mSocialContactNotifySort = new Comparator<SocialContactNotify>() {
        @Override
        public int compare(SocialContactNotify lhs, SocialContactNotify rhs) {
            if (lhs.dateTime > rhs.dateTime) {
                return -1;
            }
            return 1;
        }
    };
    private NotifyHelper mFriends = new NotifyHelper("NOTIFY_SDK_SOCIAL_FRIENDS_CHANGED");
    private NotifyHelper mNotifications = new NotifyHelper("NOTIFY_SDK_SOCIAL_FRIENDS_NOTIFICATIONS_CHANGED");

    public SocialContactManager(ContentResolver cr) {
        this.mCr = cr;
        registerReceiver();
    }

    @Override
    public void onReceive(String action, int bundleIndex, Bundle data) {
        Trace.F(action + " " + (data == null ? "" : data.toString()));
        if ( "NOTIFY_SOCIAL_GET_COVER".equals(action) ) {

        } else if ("NOTIFY_SOCIAL_SET_COVER".equals(action)) {

        } else if ("NOTIFY_SOCIAL_APPLY_FRIEND".equals(action) ) {

        } else if ("NOTIFY_SOCIAL_DELETE_FRIEND".equals(action) ) {
            mFriends.restrictNotifyContactsChange();
        } else if ( "NOTIFY_SOCIAL_FRIEND_DELETED".equals(action) ) {
            mFriends.restrictNotifyContactsChange();
        } else if ( "NOTIFY_SET_RECEIVEDSEND_PERMISSION".equals(action) ) {
            RCSAppContext.getInstance().getBroadcast().sendBroadcast("NOTIFY_SET_RECEIVEDSEND_PERMISSION_UI", 1048579, data);
        } else if ( "NOTIFY_SOCIAL_APPLY_FRIEND_HANDLE".equals(action) || "NOTIFY_SOCIAL_APPLY_FRIEND_AGREED".equals(action) ) {
            // Fetches the user's card, then refreshes the friend list whether the fetch succeeds
            // or fails.
            if ( 1048579==bundleIndex ) {
                long userId = data.getLong("user_id");
                TContact contact = new TContact();
                contact.setUserId(userId);
                Contacts.inst().fetch_contact_detail(contact, new Contacts.GetCardResult() {
                    @Override
                    public void onFailed(int err) {
                        Trace.F("social apply friend failed for fetch detail");
                        mFriends.restrictNotifyContactsChange();
                    }

                    @Override
                    public void onCard(TContact contact) {
                        mFriends.restrictNotifyContactsChange();
                    }
                });
            }
            // readSocialContactNotify already schedules a notifications refresh; the call after it
            // cancels and re-queues that same runnable, so only one broadcast results.
            if(mNotificationsPageOpen) {
                readSocialContactNotify();
            }
            mNotifications.restrictNotifyContactsChange();
        } else if ( "NOTIFY_SOCIAL_FRIEND_LIST_CHANGED".equals(action) ) {
            mFriends.restrictNotifyContactsChange();
        } else if ( "NOTIFY_SOCIAL_APPLY_FRIEND_RECEIVED".equals(action) ) {
            // Here the notifications refresh waits for the card fetch to finish. With any other
            // bundle index, this action does nothing.
            if ( 1048579 == bundleIndex ) {
                long userId = data.getLong("user_id");
                TContact contact = new TContact();
                contact.setUserId(userId);
                Contacts.inst().fetch_contact_detail(contact, new Contacts.GetCardResult() {
                    @Override
                    public void onFailed(int err) {
                        Trace.F("social apply friend failed for fetch detail");
                        if(mNotificationsPageOpen) {
                            readSocialContactNotify();
                        }
                        mNotifications.restrictNotifyContactsChange();
                    }

                    @Override
                    public void onCard(TContact contact) {
                        if(mNotificationsPageOpen) {
                            readSocialContactNotify();
                        }
                        mNotifications.restrictNotifyContactsChange();
                    }
                });
            }
        } else  if("NOTIFY_UPDATE_FRIEND_REMARKNAME".equals(action)) {
            if ( 1048579 == bundleIndex ) {
                long userId = data.getLong("user_id");
                String remarkName = data.getString("card_name");

                // Only a contact already held by the contact manager is updated. initPinyin is
                // called again after the remark name changes, so sorting by pinyin uses the new
                // value.
                TContact contact = null;
                if( RCSAppContext.getInstance().getContactManager() != null )
                    contact = RCSAppContext.getInstance().getContactManager().getContactByUserId(userId);
                if(contact != null) {
                    contact.setRemarkName(remarkName);
                    contact.initPinyin();
                }
            }
            // Forwarded to the UI whatever the bundle index, with the original data.
            RCSAppContext.getInstance().getBroadcast().sendBroadcast("NOTIFY_UPDATE_FRIEND_REMARKNAME_UI", bundleIndex, data);
        }
    }

    public int getSocialContactCount() {
        int count = SocialContactDAO.getSocialContactCount(mCr);
        Trace.F(count);
        return count;
    }

    /**
     * Returns null when no stored social contact exists for userId.
     */
    public String getConverId(long userId) {
        SocialContact contact = SocialContactDAO.get(mCr, userId);
        if ( contact==null ) {
            Trace.F("null");
            return null;
        }
        Trace.F(contact.coverId);
        return contact.coverId;
    }

    /**
     * Builds a friend request from the self contact's name, portrait CRC and phone number; the
     * signature is always sent as null.
     */
    public void requestAddSocialContact(long userId) {
        Trace.F(userId);
        String name = RCSAppContext.getInstance().getSelfContact().getRcsName();
        String signature = null;
        String crc = RCSAppContext.getInstance().getSelfContact().getPortraitCrc();
        String mobile = RCSAppContext.getInstance().getSelfContact().getPhoneNumber();
        RCSAppContext.getInstance().getAidlManager().sendCinMessage( SocialContactBroker.addFriendApplication(userId, name, signature, mobile, crc) );
    }
    public void deleteSocialContact(long userId) {
        Trace.F(userId);
        RCSAppContext.getInstance().getAidlManager().sendCinMessage( SocialContactBroker.deleteFriend(userId) );
    }
    /**
     * The apply flag is passed to the broker as given, with the self contact's name.
     */
    public void agreeFriendApply(long userId, boolean apply) {
        Trace.F(userId);
        String name = RCSAppContext.getInstance().getSelfContact().getRcsName();
        RCSAppContext.getInstance().getAidlManager().sendCinMessage( SocialContactBroker.processAddFriendApplication(userId, apply, name) );
    }
    /**
     * Runs the phone-book load on a new thread so the caller is not held up by the cross-process
     * call.
     */
    public void loadPhoneBookContacts() {
        new Thread() {
            @Override
            public void run() {
                PhoneBookRunner$$Aidl.loadPhoneBookContacts();
            }
        }.start();
    }
    /**
     * The unread count comes from the invite table.
     */
    public int getUnreadSocialContactNotifyCount() {
        return InviteInfoDAO.getUnreadInviteInfoCount();
    }
    /**
     * Marks every invite read, then schedules a throttled notifications refresh.
     */
    public void readSocialContactNotify() {
        Trace.F();
        InviteInfoDAO.readAll();
        mNotifications.restrictNotifyContactsChange();
    }
    /**
     * While true, incoming friend-request events mark every invite read at once.
     */
    public void setNotificationsPageOpen(boolean open) {
        Trace.F(""+open);
        mNotificationsPageOpen = open;
    }
    /**
     * Each action in this filter has a branch in onReceive; a broadcast with an action outside the
     * filter never reaches this listener.
     */
    private void registerReceiver() {
        mReceiver = RCSAppContext.getInstance().getBroadcast().getReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("NOTIFY_SOCIAL_GET_COVER");
        filter.addAction("NOTIFY_SOCIAL_SET_COVER");
        filter.addAction("NOTIFY_SOCIAL_DELETE_FRIEND");
        filter.addAction("NOTIFY_SOCIAL_APPLY_FRIEND_HANDLE");
        filter.addAction("NOTIFY_SOCIAL_FRIEND_LIST_CHANGED");
        filter.addAction("NOTIFY_SOCIAL_APPLY_FRIEND_RECEIVED");
        filter.addAction("NOTIFY_SOCIAL_APPLY_FRIEND_AGREED");
        filter.addAction("NOTIFY_SOCIAL_FRIEND_DELETED");
        filter.addAction("NOTIFY_SET_RECEIVEDSEND_PERMISSION");
        filter.addAction("NOTIFY_UPDATE_FRIEND_REMARKNAME");
        RCSAppContext.getInstance().getBroadcast().registerReceiver(mReceiver, filter);
    }

    /**
     * Works on a background thread. When friends are cached, the list is built from the stored
     * ids; ids with no contact detail are left out and requested afterwards in one card fetch.
     * Otherwise the list comes straight from the database and nothing is fetched. Any exception is
     * logged, and if one occurs before the result call, the callback gets an empty list.
     */
    public void LoadFriends(final SocialCircles.LoadFriendsResult result) {
        new Thread(){
            @Override
            public void run() {
                // Set just before onFriends, so the outer handler delivers an empty list only when
                // the failure came earlier, for example a null contact manager.
                boolean delivered = false;
                try {
                    ArrayList<TContact> list = new ArrayList<>();
                    BaseContactManager bcm = RCSAppContext.getInstance().getContactManager();
                    ArrayList<Long> needFetchIds = new ArrayList<>();
                    // Example: stored ids [5, 7] with only 5 cached gives list [5] and
                    // needFetchIds [7], and 7 is then requested through takeManyCard. The list
                    // keeps the order in which getAllIds returned the ids; nothing is sorted here.
                    if (bcm.isFriendsCached()) {
                        for ( long userId : SocialContactDAO.getAllIds(mCr) ) {
                            TContact contact = bcm.getContactByUserId(userId);
                            if ( contact!=null ) {
                                contact.initPinyin();
                                list.add(contact);
                            } else {
                                Trace.T("no contact detail: " + userId);
                                needFetchIds.add(userId);
                            }
                        }
                    } else {
                        // HashMap values come back in no set order, and this branch never fills
                        // needFetchIds.
                        Map<Long,TContact> users = new HashMap<>();
                        RCSContactDataDAO.getFriendsMap(users);
                        list.addAll(users.values());
                    }
                    try {
                        delivered = true;
                        // A failure inside the callback is caught here, so the fetch for missing
                        // ids still goes out.
                        result.onFriends(list);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // 请求更新缺失的信息
                    if ( needFetchIds.size() > 0 ) {
                        RCSAppContext.getInstance().getAidlManager().sendCinMessage( CardWorker.takeManyCard(needFetchIds, RCSAppContext.getInstance().getSelfContact().getUserId(), 0L) );
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (!delivered) {
                        try {
                            result.onFriends(new ArrayList<TContact>());
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    }
                }
            }
        }.start();
    }

    /**
     * Sends the permission value to the broker unchanged.
     */
    public void setReceivedSendPermission(long userId, long permiss) {
        Trace.F(userId);
        RCSAppContext.getInstance().getAidlManager().sendCinMessage( SocialContactBroker.setReceiveSend(userId, permiss) );
    }

    public void updateFriendRemarkName(long firendId, String reamrkName) {
        RCSAppContext.getInstance().getAidlManager().sendCinMessage( SocialContactBroker.updateFriendRemarkName(firendId, reamrkName) );
    }
}
