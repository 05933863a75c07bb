/*
 * Receives notifications pushed from the core service over AIDL and turns them into contact-cache
 * updates and UI broadcasts. coreToMain hands every action except the avatar transaction to the
 * app's workHandler. There, handleAction either updates state and lets the notification be
 * broadcast at once, or queues it through refreshDetail. Queued user ids and phone numbers are
 * merged and refreshed in one batch by mUpdateSingle, or by a full contact refresh in mUpdateAll
 * once the batch passes 30 entries, and queued notifications are broadcast only after that
 * refresh. mRefreshContactsState records which delayed refresh is pending, so later requests merge
 * into it or are skipped.
 */
package com.obvalin.teatalkavsdk.service;

import android.os.Bundle;
import android.os.RemoteException;

import com.dalnetix.cinclient.brokers.OrganizeBroker;
import com.dalnetix.cintransaction.cinmessage.CinRequest;
import com.obvalin.teatalk.application.RCSAppContext;
import com.obvalin.teatalk.config.SystemParamsConfig;
import com.obvalin.teatalk.database.dao.contact.SysContactDAO;
import com.obvalin.teatalk.manager.BaseContactManager;
import com.obvalin.teatalk.manager.InternationalManager;
import com.obvalin.teatalk.manager.RequestManager;
import com.obvalin.teatalk.model.sync.TContact;
import com.obvalin.teatalk.utils.Trace;
import com.obvalin.teatalkavsdk.Contacts;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CoreAidlReceiver extends MainListener.Stub {
    public static final String TAG = CoreAidlReceiver.class.getSimpleName();



    /**
     * Pending user ids and phone numbers for the next detail refresh; as sets, an id reported
     * twice is refreshed once. Both are emptied after each detail or full refresh.
     */
    private Set<Long> mUids = new HashSet<Long>();
    private Set<String> mPhones = new HashSet<String>();


    /**
     * A notification held back until the contact refresh it depends on has run, so listeners see
     * updated data when it arrives.
     */
    private static class RefreshDetailNotify {
        public String action;
        public int type;
        public Bundle bundle;

        public RefreshDetailNotify(String action, int type, Bundle bundle){
            this.action = action;
            this.type = type;
            this.bundle = bundle;
        }
    }
    /**
     * Held-back notifications in arrival order; flushNotifications broadcasts them first to last.
     */
    private ArrayList<RefreshDetailNotify> mNotifications = new ArrayList<RefreshDetailNotify>();

    /**
     * Time of the last refresh run in ms; it starts at 0, so the first request of any kind is
     * posted at once.
     */
    private long mLastUpdateTM = 0;
    /**
     * Delays in ms: 3000 for full and favorite refreshes, 1000 for detail refreshes. If the last
     * refresh ran less than the delay ago, the next one waits the whole delay, not just the
     * remainder.
     */
    private int _delay = 3 * 1000;
    private int _delay_detail = 1000 * 1;

    /**
     * Which delayed refresh is queued on workHandler; each runnable sets it back to IDLE when it
     * starts.
     */
    private enum ContactsRefreshState{
        IDLE,
        DELAY_UPDATE_ALL,
        DELAY_UPDATE_DETAIL,
        DELAY_UPDATE_FAVORITE,
    }
    private ContactsRefreshState mRefreshContactsState = ContactsRefreshState.IDLE;

    private Runnable mUpdateSingle = new Runnable() {

        @Override
        public void run() {
            BaseContactManager contactManager = RCSAppContext.getInstance().getContactManager();


            // Back to IDLE so the next refreshDetail call schedules a fresh batch.
            mRefreshContactsState = ContactsRefreshState.IDLE;
            Trace.F("mUpdateSingle");
            Trace.T(mUids.toString());

            mLastUpdateTM = System.currentTimeMillis();

            // Copies the sets into new lists for refreshRcsUser, so clearing the sets below leaves
            // the passed lists intact.
            ArrayList<Long> uids = new ArrayList<Long>();
            ArrayList<String> phones = new ArrayList<String>();
            uids.addAll(mUids);
            phones.addAll(mPhones);
            Bundle data = new Bundle();
            data.putSerializable("user_id_list", uids);
            data.putSerializable("phone_list", phones);
            contactManager.refreshRcsUser(data);

            // Notifications are broadcast only after refreshRcsUser returns, so receivers read the
            // refreshed contacts.
            flushNotifications();

            mUids.clear();
            mPhones.clear();

        }
    };

    private Runnable mUpdateAll = new Runnable() {
        @Override
        public void run() {
            mRefreshContactsState = ContactsRefreshState.IDLE;
            Trace.F("mUpdateAll");

            mLastUpdateTM = System.currentTimeMillis();
            RCSAppContext.getInstance().getContactManager().refreshContacts();

            // A full refresh covers any pending ids, so every queued notification is flushed and
            // the sets are cleared afterwards.
            flushNotifications();

            mUids.clear();
            mPhones.clear();
        }
    };

    private Runnable mUpdateFavorite = new Runnable() {
        @Override
        public void run() {
            mRefreshContactsState = ContactsRefreshState.IDLE;
            Trace.F("mUpdateFavorite");

            mLastUpdateTM = System.currentTimeMillis();
            // Unlike the other two runnables, this neither flushes notifications nor clears
            // pending ids.
            RCSAppContext.getInstance().getContactManager().initFavorList();
        }
    };



    @Override
    public void coreToMain(final String action, final int type, final Bundle bundle){
        // The avatar transaction result is passed on directly on the calling binder thread. Every
        // other action is posted to workHandler, which runs it in sequence with the refresh
        // runnables that share this object's state.
        if (action.equals("NOTFIY_AIDL_TRANSACTION")) {
            RCSAppContext.getInstance().getAidlManager().transManager().getAvatarResult(bundle.getLong("user_id"), bundle.getString("path"));
        } else {
            RCSAppContext.getInstance().workHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (null != bundle) {
                        // Sets the class loader before any read, so parcelables such as TContact
                        // in the bundle can be unmarshalled.
                        bundle.setClassLoader(this.getClass().getClassLoader());
                    }

                    // Broadcast here only when handleAction returns true; batched actions are
                    // broadcast later by flushNotifications.
                    if(handleAction(action, type, bundle)){
                        RCSAppContext.getInstance().getBroadcast().sendBroadcast(action, type, bundle);
                    }
                }
            });
        }
    }

    // returns true when the notification should be broadcast to the UI right away
    private boolean handleAction(String action, int type, Bundle bundle) {
        if(action.equals("NOTIFY_UPDATE_SELF_CARD")){
            if(type == 1048579) {
                RCSAppContext.getInstance().refreshActiveUser(true);
            }
        } else if(action.equals("NOTIFY_CHANGE_SELF_ONLINE_STATUS")){
            if(type == 1048579) {
                byte status = bundle.getByte("status");
                RCSAppContext.getInstance().getSelfContact().getRcsUser().setOnLineStatus(status);
            }
        } else if(action.equals("NOTIFY_GET_CARD")){
            // Results with any type other than 1048579 are broadcast unchanged.
            if(type != 1048579) return true;

            // update card, online status, ...
            long userId = bundle.getLong("user_id");
            TContact contact = bundle.getParcelable("content");

            // A card for the signed-in user also refreshes the active user.
            if(userId > 0){
                if(RCSAppContext.getInstance().getSelfContact() != null) {
                    if(userId == RCSAppContext.getInstance().getSelfContact().getUserId()) {
                        RCSAppContext.getInstance().refreshActiveUser(true);
                    }
                }
            }

            // With a contact in the bundle, that contact is refreshed at once and the card is
            // broadcast now; without one, the card is batched through refreshDetail.
            if(contact != null){
                RCSAppContext.getInstance().getContactManager().refreshSingleContact(contact);
                return true;
            }

            if(RCSAppContext.getInstance().getContactManager() == null) return true;
            refreshDetail(action, type, bundle);
            return false;
        }else if(action.equals("NOTIFY_SDK_FAVORITE_CHANGED")){
            if(RCSAppContext.getInstance().getContactManager() == null) return true;

            // Favorite-list changes are coalesced, but the notification itself is still broadcast
            // at once by the final return true.
            refreshContactManagerForFavoriteList();

        }else if("NOTIFY_HANDLE_BLACK_LIST".equals(action)){
            if(type != 1048579) return true;

            refreshDetail(action, type, bundle);
            return false;

        }else if("NOTIFY_UPDATE_SELF_AVATAR".equals(action)){
            if(type != 1048579) return true;

            RCSAppContext.getInstance().refreshActiveUser(true);

            TContact user = RCSAppContext.getInstance().getSelfContact();
            if(null == user) return true;
            // After refreshing the self user, sends its name and portrait crc to the organize
            // service, passing its own id as both id arguments; the response is not handled.
            CinRequest request = OrganizeBroker.updateMemberDetail(user.getUserId(), user.getUserId(), user.getRcsName(), user.getPortraitCrc());
            new RequestManager.Builder().build(request).simpleRequest(null);
        }else if("NOTIFY_GET_USER_AVATAR_THUMB".equals(action)){
            if(type != 1048579) return true;
            long userId = bundle.getLong("user_id");
            if(userId <= 0) return true;
            String version = bundle.getString("KEY");
            TContact contact = Contacts.inst().get_contact_detail(userId);
            if(null != contact){
                // Only a changed avatar version overwrites the cached contact's portrait crc; the
                // notification is broadcast either way.
                if(!version.equals(contact.getPortraitCrc())){
                    contact.setPortraitCrc(version);
                }
            }
        }  else if("NOTIFY_USER_ID_REFRESH".equals(action)) {
            refreshDetail(action, type, bundle);
            return false;
        } else if("NOTIFY_SYS_CONTACT_CHANGE".equals(action)) {
            // Clears the system-contact cache before reloading, and suppresses the broadcast
            // unless no contact manager exists.
            SysContactDAO.clear();
            if(RCSAppContext.getInstance().getContactManager() == null) return true;
            RCSAppContext.getInstance().getContactManager().refreshSystemContacts();
            return false;
        }
        else if("NOTIFY_ADD_USER_TO_DB".equals(action)){
            if((bundle == null) || (bundle.getLong("user_id") <= 0)) return true;
            refreshDetail(action, type, bundle);
            return false;
        }
        else if("NOTIFY_GET_MANY_CARD".equals(action)){
            // Unlike most branches, a missing bundle or another type returns false here, so the
            // notification is dropped without any broadcast.
            if((bundle == null) || (type != 1048579)) return false;
            refreshDetail(action, type, bundle);
            return false;
        }
        else if("NOTIFY_UPDATA_LABEL".equals(action)){
            if((bundle == null) || (type != 1048579)) return false;
            refreshDetail(action, type, bundle);
            return false;
        }
        else if("NOTIFY_CONTACT_FAVOR_CHANGE".equals(action)){
        	if (type == 1048579 && bundle != null) {
				String userid = bundle.getString("KEY");
				String phone = bundle.getString("phone_number");
				// An int "type" of 1 in the bundle marks the contact as favorite; any other value
				// marks it as not favorite.
				boolean favor = bundle.getInt("type") == 1;
				RCSAppContext.getInstance().getContactManager().refreshFavorState(favor, userid, phone);
			}else {
				return true;
			}
        
        }
        else if("NOTIFY_SINGLE_GET_USER_ID".equals(action)){
            // Reads the id with a default of 0, so a bundle without user_id is broadcast rather
            // than batched.
            if((type != 1048579) || (bundle.getLong("user_id",0) <= 0 )) {
                return true;
            }
            refreshDetail(action, type, bundle);
            return false;
        }
        else if("NOTIFY_LOG_OUT".equals(action) || "NOTIFY_LOG_OFF".equals(action)){
            Trace.T("\u88ab\u8e22\u51fa");
            // Logout and log-off both clear the application context, then fall through to the
            // broadcast.
            RCSAppContext.getInstance().clear();
        }
        else if("NOTIFY_UPDATA_ONLINE_STSTUS".equals(action)){
           // Type 1048580 is broadcast without touching the cached contact.
           if(type == 1048580) return true;
           if(bundle == null) return true;
           long userId = bundle.getLong("user_id");
           byte status = bundle.getByte("status");
           TContact contact = null;
           if(RCSAppContext.getInstance().getContactManager() != null){
               contact = RCSAppContext.getInstance().getContactManager().getContactByUserId(userId);
           }
           if(contact != null){
               contact.setOnLineStatus(status);
           }
       }
       else if("NOTIFY_UPDATE_FRIEND_REMARKNAME".equals(action)){
           if(type == 1048580) return true;
           if(bundle == null) return true;
           long userId = bundle.getLong("user_id");
           String cardName = bundle.getString("card_name");
           TContact contact = null;
           if(RCSAppContext.getInstance().getContactManager() != null){
               contact = RCSAppContext.getInstance().getContactManager().getContactByUserId(userId);
           }
           if(contact != null){
               contact.setRemarkName(cardName);
               contact.initPinyin();
           }
           // The notification is broadcast once, when the batch flushes.
           refreshDetail(action, type, bundle);
           return false;
        }else if("NOTIFY_LOCALE_CHANGED".equals(action)){
        	// Reloads the current language from the app context; this notification is not
        	// broadcast.
        	InternationalManager.getInstance().initCurrentLanguage(RCSAppContext.getInstance().getContext());
        	return false;
        }
        // Any other action, and every branch that falls through, is broadcast at once.
        return true; 
    }
    
    private void onContactSaved(List<String> phones) {
        if (phones == null || phones.size() == 0) return;

        for (String phone : phones) {
        }
    }

    private void refreshContactManagerForFavoriteList(){
        // While a full or detail refresh is pending, favorite requests are ignored. Otherwise any
        // queued favorite run is replaced by one posted now or after 3000 ms.
        if(mRefreshContactsState == ContactsRefreshState.DELAY_UPDATE_ALL || mRefreshContactsState == ContactsRefreshState.DELAY_UPDATE_DETAIL) {
            Trace.F("DELAY_UPDATE_ALL DELAY_UPDATE_DETAIL");
            return;
        }
        RCSAppContext.getInstance().workHandler.removeCallbacks(mUpdateFavorite);
        mRefreshContactsState = ContactsRefreshState.DELAY_UPDATE_FAVORITE;
        Trace.F(mLastUpdateTM);
        // Example: with the last refresh 1200 ms ago, 1200 < 3000, so the run is posted 3000 ms
        // from now.
        long deltaTM = System.currentTimeMillis() - mLastUpdateTM;
        if(deltaTM >= _delay){
            RCSAppContext.getInstance().workHandler.post(mUpdateFavorite);
        }else{
            RCSAppContext.getInstance().workHandler.postDelayed(mUpdateFavorite, _delay);
        }
    }

    private void refreshDetail(String action, int type, Bundle bundle){
        Trace.T(bundle.toString());
        // The notification is queued even while a full refresh is pending, so mUpdateAll
        // broadcasts it; in that case its ids are not collected, because the full refresh covers
        // them.
        mNotifications.add(new RefreshDetailNotify(action, type, bundle));
        if(mRefreshContactsState == ContactsRefreshState.DELAY_UPDATE_ALL) {
            Trace.F("DELAY_UPDATE_ALL--");
            return;
        }
        // Cancels the queued detail run so it can be re-posted with the merged ids, and drops any
        // pending favorite run.
        RCSAppContext.getInstance().workHandler.removeCallbacks(mUpdateSingle);
        RCSAppContext.getInstance().workHandler.removeCallbacks(mUpdateFavorite);
        ArrayList<Long> uids = (ArrayList<Long>) bundle.getSerializable("user_id_list");
        ArrayList<String> phones = (ArrayList<String>) bundle.getSerializable("phone_list");
        // A missing user_id reads as 0 and a missing phone as null; the checks below skip both.
        Long uid = bundle.getLong("user_id");
        String phone = bundle.getString("phone_number");

        if(uids != null) mUids.addAll(uids);
        if(phones != null) mPhones.addAll(phones);
        if((uid != null) && (uid > 0)) mUids.add(uid);
        if((phone != null) && (phone.length() >0)) mPhones.add(phone);
        // Past 30 combined entries the batch turns into a full refresh; for example, 25 ids and 6
        // phones give 31.
        if(mUids.size() + mPhones.size() > 30){
            Trace.F("\u592a\u591a\u66f4\u65b0\uff0c\u6539\u4e3a\u5168\u90e8\u5237\u65b0 " + Long.toString(mUids.size() + mPhones.size()));
            refreshAll();
            return;
        }
        Trace.T(mUids.toString());
        mRefreshContactsState = ContactsRefreshState.DELAY_UPDATE_DETAIL;

        // Each new request restarts the wait. With the last refresh 400 ms ago, 400 < 1000, so the
        // run fires 1000 ms from now, and more requests in that window push it back again.
        long deltaTM = System.currentTimeMillis() - mLastUpdateTM;
        if(deltaTM >= _delay_detail){
            RCSAppContext.getInstance().workHandler.post(mUpdateSingle);
        }else{
            RCSAppContext.getInstance().workHandler.postDelayed(mUpdateSingle, _delay_detail);
        }

    }

    private void refreshAll(){
        // Cancels all three runnables and discards pending ids, since a full contact refresh
        // replaces them; queued notifications are kept for mUpdateAll to flush.
        RCSAppContext.getInstance().workHandler.removeCallbacks(mUpdateSingle);
        RCSAppContext.getInstance().workHandler.removeCallbacks(mUpdateAll);
        RCSAppContext.getInstance().workHandler.removeCallbacks(mUpdateFavorite);
        mUids.clear();
        mPhones.clear();
        Trace.F(mLastUpdateTM);
        mRefreshContactsState = ContactsRefreshState.DELAY_UPDATE_ALL;
        long deltaTM = System.currentTimeMillis() - mLastUpdateTM;
        if(deltaTM >= _delay){
            RCSAppContext.getInstance().workHandler.post(mUpdateAll);
        }else{
            RCSAppContext.getInstance().workHandler.postDelayed(mUpdateAll, _delay);
        }
    }

    /**
     * Broadcasts and removes queued notifications oldest first until the list is empty.
     */
    private void flushNotifications(){
        RefreshDetailNotify notify;
        while (!mNotifications.isEmpty()){
            notify = mNotifications.get(0);
            Trace.F(notify.action);
            RCSAppContext.getInstance().getBroadcast().sendBroadcast(notify.action, notify.type, notify.bundle);
            mNotifications.remove(0);
        }
    }

    public CoreAidlReceiver(){
    }

    @Override
    public CharSequence getSmileyCharSequence(CharSequence text, float factor, boolean addSpace) throws RemoteException {
    	Trace.T();
        // Scales the factor by 1.7 and truncates it to int: factor 10 gives 17, and factor 1 gives
        // 1.
        return RCSAppContext.getInstance().getSmileyManager().getSmileyCharSequence(text, (int)(factor * 1.7), addSpace);
    }

    @Override
    public String getNavAddr() throws RemoteException {
    	// Picks the navigation address for the current environment by using env_key as an index
    	// into NAV_ADDRESS_ARRAY.
    	return SystemParamsConfig.NAV_ADDRESS_ARRAY[SystemParamsConfig.env_key];
    }
}
