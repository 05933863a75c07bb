/*
 * Keeps two in-memory contact caches. One is keyed by user id and filled from the RCS contact
 * tables. The other is keyed by phone-book contact id and filled from system contacts when the SDK
 * profile allows reading them. initContacts rebuilds them in order: clear the user-id map, load
 * friends, load all contacts, then load system contacts and favourite flags. Updates end in
 * restrictNotifyContactsChange, which throttles a contacts-changed broadcast through a Handler.
 * User-id lookups fall back to the database; contact-id lookups return only active users.
 */
package com.obvalin.teatalk.manager;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.obvalin.teatalk.application.RCSAppContext;
import com.obvalin.teatalk.database.dao.contact.FavorContactDAO;
import com.obvalin.teatalk.database.dao.contact.PhoneBookMappingDAO;
import com.obvalin.teatalk.database.dao.contact.PhoneContactDao$$Aidl;
import com.obvalin.teatalk.database.dao.contact.RCSContactDataDAO;
import com.obvalin.teatalk.model.sync.TContact;
import com.obvalin.teatalk.utils.Trace;
import com.obvalin.teatalkavsdk.Contacts;
import com.obvalin.teatalkavsdk.SDKProfile;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class BaseContactManager
{
    /**
     * Keyed by system contact id and rebuilt by refreshSystemContacts; favourite flags are set on
     * its entries.
     */
    private ConcurrentHashMap<Long, TContact> mContactIdHash = new ConcurrentHashMap<Long, TContact>();
    /**
     * Keyed by user id and filled by the DAO loads, refreshSingleContact and addTempContact.
     */
    private ConcurrentHashMap<Long, TContact> mUserIdHash = new ConcurrentHashMap<Long, TContact>();

    /**
     * False while initFriends is loading; stays false if that load throws.
     */
    private AtomicBoolean friendsCached = new AtomicBoolean(false);

    private long mLastNotifyTm = 0;
    /**
     * Bound to the looper of the thread that builds this manager, so the notify runnable runs on
     * that thread.
     */
    private Handler mHandler = new Handler();
    private Context mContext;

    public BaseContactManager(Context context)
    {
        mContext = context;
    }

    private void initFriends()
    {
        friendsCached.set(false);
        RCSContactDataDAO.getFriendsMap(mUserIdHash);
        friendsCached.set(true);
    }

    public boolean isFriendsCached()
    {
        return friendsCached.get();
    }

    /**
     * forceRrefresh 再次初始化时设置为真
     * 
     * @param forceRefresh
     */
    private void initAllContact(boolean forceRefresh)
    {
        try
        {
            RCSContactDataDAO.getAllDataMap(mUserIdHash, forceRefresh);
            restrictNotifyContactsChange();
            Trace.F("finished " + mUserIdHash.size());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void initContacts()
    {
        mUserIdHash.clear();
        initFriends();
        initAllContact(false);
        if (SDKProfile.inst().isReadSystemContacts())
        {
            refreshSystemContacts();
            initFavorList();
        }
    }

    /**
     * 需要上一次联系人缓存进行比较的时候，进行调用。
     */
    public void refreshContacts()
    {
        Trace.T("---------refreshContacts - ALL");
        initAllContact(true);
    }

    /**
     * 刷新手机系统联系人时，进行调用。
     * */
    public void refreshSystemContacts()
    {
        // Clearing drops phone-book contacts that no longer exist, but also loses favourite flags,
        // which is why initContacts calls initFavorList afterwards.
        mContactIdHash.clear();
        List<TContact> contacts = PhoneContactDao$$Aidl.getAllData();
        if (contacts != null && contacts.size() > 0)
        {
            for (TContact contact : contacts)
            {
                mContactIdHash.put(contact.getContactId(), contact);
            }
        }
    }

    public void refreshSingleContact(final TContact contact)
    {
        if (contact != null)
        {
            // Pinyin setup and the cache update run on the work handler rather than the caller's
            // thread.
            RCSAppContext.getInstance().workHandler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    contact.initPinyin();
                    mUserIdHash.put(contact.getUserId(), contact);
                    restrictNotifyContactsChange();
                }
            });
        }
    }

    public void refreshRcsUser(final Bundle data)
    {
        ArrayList<Long> userIdList = (ArrayList<Long>) data.getSerializable("user_id_list");
        ArrayList<String> phoneList = (ArrayList<String>) data.getSerializable("phone_list");
        Long userId = data.getLong("user_id");
        data.getString("phone_number");
        Trace.T(userIdList);
        // With no list in the bundle, a single non-negative user_id is wrapped into a one-element
        // list before the DAO lookup.
        if (userIdList == null || userIdList.size() == 0)
        {
            if (userId >= 0)
            {
                userIdList = new ArrayList<Long>();
                userIdList.add(userId);
            }
        }
        RCSContactDataDAO.getDataByDummyUserId(userIdList, mUserIdHash);
        restrictNotifyContactsChange();
    }

    /**
     * 限制广播通知频率
     */
    public void restrictNotifyContactsChange()
    {
        Trace.F(mLastNotifyTm);
        // Removing any pending run first keeps at most one notify queued, so bursts of changes
        // collapse into one broadcast.
        mHandler.removeCallbacks(mNotifyContactsChange);
        // Example: last broadcast at 10000 ms, a call at 11500 ms is within 2000 ms, so the
        // broadcast is posted 2000 ms later; another call at 12500 ms cancels it and reschedules.
        if (System.currentTimeMillis() - mLastNotifyTm < 2*1000 )
        {
            mHandler.postDelayed(mNotifyContactsChange, 2*1000);
        }
        else
        {
            mHandler.post(mNotifyContactsChange);
        }

    }

    private Runnable mNotifyContactsChange = new Runnable()
    {
        @Override
        public void run()
        {
            // The time is recorded when the broadcast actually runs, not when it was requested.
            mLastNotifyTm = System.currentTimeMillis();
            Trace.F("restrictNotifyContactsChange run "+mLastNotifyTm);
            RCSAppContext.getInstance().getBroadcast()
                    .sendBroadcast("NOTIFY_SDK_CONTACTS_LIST_CHANGED", 1048581);
        }
    };

    /*** 联系人收藏关系管理 ***/

    public void refreshFavorState(boolean isFavor, String number, String version)
    {
        if (SDKProfile.inst().isReadSystemContacts())
        {
            // One number may map to several system contacts; ids missing from the cache are
            // skipped.
            List<Long> contactIds = PhoneBookMappingDAO.getContactIds(mContext.getContentResolver(), number);
            for (Long contactId : contactIds)
            {
                TContact contact = mContactIdHash.get(contactId);
                if (contact != null)
                {
                    contact.setFavor(isFavor);
                }
            }
        }
    }

    public void refreshFavorState(String number)
    {
        if (SDKProfile.inst().isReadSystemContacts())
        {
            List<Long> contactIds = PhoneBookMappingDAO.getContactIds(mContext.getContentResolver(), number);
            for (Long contactId : contactIds)
            {
                TContact contact = mContactIdHash.get(contactId);
                if (contact != null)
                {
                    // Always marks the contact as a favourite, since initFavorList only passes
                    // numbers from the favourites list.
                    contact.setFavor(true);
                }
            }
        }
    }

    public void initFavorList()
    {
        if (SDKProfile.inst().isReadSystemContacts())
        {
            List<String> favors = FavorContactDAO.getAllContact(mContext.getContentResolver());
            if (favors != null)
            {
                for (String num : favors)
                {
                    refreshFavorState(num);
                }
            }
        }
    }

    public TContact getContactByUserId(long userId)
    {

        // The self contact is checked first, so the app's own user id never hits the cache.
        if (RCSAppContext.getInstance().getSelfContact() != null && userId == RCSAppContext.getInstance().getSelfContact().getUserId())
        {
            return RCSAppContext.getInstance().getSelfContact();
        }
        TContact contact = mUserIdHash.get(userId);
        // 从缓存中取不到，再到数据库查询
        if (contact == null)
        {
            Trace.T(userId + " dao");
            // The database result is not stored in the cache, so repeated misses query again.
            contact = RCSContactDataDAO.getSingleDataByUserId(null, userId);
        }
        return contact;
    }

    public void addTempContact(TContact contact)
    {
        // Only unseen user ids are added, and a detail fetch is requested just for those.
        if (contact != null && !mUserIdHash.containsKey(contact.getUserId()))
        {
            mUserIdHash.put(contact.getUserId(), contact);
            Contacts.inst().fetch_contact_detail(contact.getUserId(), null);
        }
    }

    public TContact getContactByContactId(long contactId)
    {
        TContact contact = null;
        // Ids of zero or less, and contacts that are not active users, both yield null.
        if (contactId > 0)
        {
            contact = mContactIdHash.get(contactId);
            if (contact != null && contact.isActiveUser())
            {
                return contact;
            }
        }
        return null;
    }
}
