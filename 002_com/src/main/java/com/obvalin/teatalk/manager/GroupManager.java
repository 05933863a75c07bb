/*
 * Keeps an optional in-memory cache of groups, loaded from GroupDAO on a background thread, and
 * answers group, member and nickname queries from that cache or directly from the DAOs. Callers of
 * safeLoadGroup are held through weak references and called back on the main handler when a load
 * ends, each with its own copy of the list. Broadcasts reaching onReceive insert, replace or drop
 * cached groups, or reload them all, and forward changes to the session manager.
 * restrictNotifyGroupsChange folds bursts of changes into throttled NOTIFY_GROUP_LIST_REFRESH_UI
 * broadcasts. The cache and the delegate list are changed only while holding this object's
 * monitor.
 */
package com.obvalin.teatalk.manager;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.api.broadcast.DataBroadcast;
import com.obvalin.teatalk.application.RCSAppContext;
import com.obvalin.teatalk.database.dao.GroupDAO;
import com.obvalin.teatalk.database.dao.GroupMappingDAO;
import com.obvalin.teatalk.database.dao.GroupSettingsDao;
import com.obvalin.teatalk.model.RCSGroup;
import com.obvalin.teatalk.model.SearchResultInfo;
import com.obvalin.teatalk.model.sync.TContact;
import com.obvalin.teatalk.utils.Trace;
import com.obvalin.teatalkavsdk.Contacts;
import com.obvalin.teatalkavsdk.Groups;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class GroupManager implements DataBroadcast.DataBroadcasterListener {
    /**
     * Set by loadGroup and cleared on the main handler after results are delivered. While it is
     * set, findGroup reads the DAO instead of the cache and safeLoadGroup does not start another
     * load.
     */
    private boolean                             isLoading           = false;
    private static final int                    GROUP_PORTRAIT_USER_MAX = 4;
    /**
     * Only weak references are kept, so a callback whose caller holds no strong reference may be
     * collected and silently skipped; the list is cleared after each delivery.
     */
    private ArrayList<WeakReference<Groups.LoadGroupResult>> mLoadDelegate = new ArrayList<WeakReference<Groups.LoadGroupResult>>();
    /**
     * Null means the cache is not loaded or has been invalidated. The list itself is the cache and
     * is changed in place by insertCache, replaceCache and removeGroup.
     */
    private List<RCSGroup>                      mGroupList;
    private Runnable                            mLoadRunnable       = new Runnable() {

        @Override
        public void run() {
            backgroundLoadGroupList();
        }
    };

    private ContentResolver                     mCr;
    private long                                mLastNotifyTm       = 0;
    private BroadcastReceiver                   mReceiver;

    public GroupManager(ContentResolver cr) {
        registerReceiver();
        mCr = cr;
        Trace.F("creator");
    }

    /**
     * Starts a new thread on every call; backgroundLoadGroupList is synchronized, so two loads
     * started close together run one after the other.
     */
    public synchronized void loadGroup() {
        isLoading = true;
        new Thread(mLoadRunnable).start();
    }

    /**
     * When a cache exists, the callback runs synchronously on the caller's thread. Otherwise it is
     * queued and called later on the main handler, and a load is started only if none is running.
     */
    public synchronized void safeLoadGroup(Groups.LoadGroupResult loadGroupResult) {
        if (mGroupList != null) {
            Trace.F("sync");
            loadGroupResult.onGroupList(dupGroupList());
            return;
        }
        mLoadDelegate.add(new WeakReference<Groups.LoadGroupResult>(loadGroupResult));
        if (isLoading) {
            Trace.F("async loading");
            return;
        } else {
            Trace.F("async begin load");
            loadGroup();
        }
    }

    /**
     * Shallow copy: callers may add or remove items freely, but the RCSGroup objects are the
     * cached ones and reflect later in-place replace calls.
     */
    private List<RCSGroup> dupGroupList() {
        ArrayList<RCSGroup> list = new ArrayList<RCSGroup>();
        List<RCSGroup> groupList = mGroupList;
        if (groupList != null) {
            list.addAll(groupList);
        }
        return list;
    };

    /**
     * Held in a final field so that the weak reference added by reloadGroupAndNotify stays
     * reachable until the reload delivers.
     */
    private final Groups.LoadGroupResult mRefreshNotifyResult = new Groups.LoadGroupResult() {
        @Override
        public void onGroupList(List<RCSGroup> list) {
            restrictNotifyGroupsChange();
        }
    };

    /**
     * Drops the cache and starts a load whether or not one is already running; the throttled UI
     * broadcast fires when the results arrive.
     */
    private synchronized void reloadGroupAndNotify() {
        Trace.F();
        mGroupList = null;
        mLoadDelegate.add(new WeakReference<Groups.LoadGroupResult>(mRefreshNotifyResult));
        loadGroup();
    }

    /**
     * Each action is acted on only for the fromType values tested. A group-created event requests
     * a UI refresh even when the cache is not updated. The update path reads the group on
     * workHandler rather than on the receiving thread, then refreshes the cache, informs the
     * session manager and rebroadcasts the original type and bundle as NOTIFY_GROUP_UPDATE_UI.
     */
    @Override
    public void onReceive(String action, int fromType, Bundle receiver) {
        if ("NOTIFY_GROUP_LIST_REFRESH".equals(action)) {
            if (1048579 == fromType) {
                reloadGroupAndNotify();
            }
        } else if ("NOTIFY_GROUP_CREATED".equals(action)) {
            if (fromType == 1048579 || fromType == 1048576) {
                insertCache(receiver.getLong("group_id"));
            }
            restrictNotifyGroupsChange();
        } else if ("NOTIFY_GROUP_UPDATE".equals(action)) {
            if (1048579 == fromType || 1048577 == fromType) {
                final int type = fromType;
                final Bundle bundle = receiver;
                final long groupId = bundle.getLong("group_id");
                RCSAppContext.getInstance().workHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        RCSGroup group = GroupDAO.getGroup(mCr, groupId);
                        replaceCache(group);
                        if (RCSAppContext.getInstance().getSessionManager() != null) {
                            RCSAppContext.getInstance().getSessionManager().onGroupInfoChange(group);
                        }
                        RCSAppContext.getInstance().getBroadcast().sendBroadcast("NOTIFY_GROUP_UPDATE_UI", type, bundle);
                    }
                });

            }
        } else if ("NOTIFY_GROUP_QUIT".equals(action)) {
            if (fromType == 1048580) {
                return;
            }
            long groupId = receiver.getLong("group_id");
            removeGroup(groupId);
            if (RCSAppContext.getInstance().getSessionManager() != null) {
                RCSAppContext.getInstance().getSessionManager().onGroupRemove(groupId);
            }
        }

    }

    public List<RCSGroup> getGroupList() {
        return GroupDAO.getGroupList(mCr);
    }

    /**
     * Only the cache is dropped; isLoading and queued delegates are left as they are, and the next
     * safeLoadGroup reloads.
     */
    public synchronized void clean() {
        if (mGroupList != null) {
            mGroupList.clear();
            mGroupList = null;
        }
    }

    /**
     * Falls back to the DAO while no cache exists or a load is in flight. When a cache exists, a
     * group missing from it gives null without consulting the DAO.
     */
    public synchronized RCSGroup findGroup(long groupId) {
        if (mGroupList == null || isLoading) {
            return GroupDAO.getGroup(mCr, groupId);
        }
        for (RCSGroup group : mGroupList) {
            if (group.groupId == groupId) {
                return group;
            }
        }
        return null;
    }

    /**
     * The cached object is updated before the DAO write, so cache readers see the change first.
     */
    public void updateGroup(RCSGroup group) {
        replaceCache(group);
        GroupDAO.update(mCr, group);
    }

    /**
     * Returns null when there is no self contact, and an empty list when the DAO returns null. The
     * caller's notHaveDetailUser list is appended to, not cleared: it receives ids whose contact
     * is missing or lacks details. A missing contact is represented by a new TContact holding only
     * the user id, and self is put first when absent from the member ids.
     */
    public List<TContact> getGroupMembers(long groupId, List<Long> notHaveDetailUser) {
        if (RCSAppContext.getInstance().getSelfContact() == null) {
            return null;
        }
        List<Long> members = GroupMappingDAO.getGroupMemberUserId(mCr, groupId);
        List<TContact> contacts = new ArrayList<TContact>();
        // If the group members does not have yourself, add yourself
        if (members != null) {
            if (!members.contains(RCSAppContext.getInstance().getSelfContact().getUserId())) {
                contacts.add(RCSAppContext.getInstance().getSelfContact());
            }
        }

        if (members != null && members.size() > 0) {
            for (long userId : members) {
                TContact contact = RCSAppContext.getInstance().getContactManager().getContactByUserId(userId);
                if (contact != null) {
                    if (!contact.isDetailLoaded()) {
                        notHaveDetailUser.add(userId);
                    }
                    contacts.add(contact);
                } else {
                    contact = new TContact();
                    contact.setUserId(userId);
                    contacts.add(contact);
                    notHaveDetailUser.add(userId);
                }
            }
        }
        return contacts;
    }

    /**
     * Works like getGroupMembers but stops once the result holds number entries, with self
     * counting toward the limit. For example, with number 4, self not a member and members a to e,
     * the result is self, a, b and c, and the loop breaks at d before adding it.
     */
    public List<TContact> getGroupMembersLimintCount(long groupId, List<Long> notHaveDetailUser, int number) {
        if (RCSAppContext.getInstance().getSelfContact() == null) {
            return null;
        }
        List<Long> members = GroupMappingDAO.getGroupMemberUserId(mCr, groupId);
        List<TContact> contacts = new ArrayList<TContact>();
        // If the group members does not have yourself, add yourself
        if (members != null) {
            if (!members.contains(RCSAppContext.getInstance().getSelfContact().getUserId())) {
                contacts.add(RCSAppContext.getInstance().getSelfContact());
            }
        }

        if (members != null && members.size() > 0) {
            for (long userId : members) {
                TContact contact = RCSAppContext.getInstance().getContactManager().getContactByUserId(userId);
                if (contacts.size() < number) {
                    if (contact != null) {
                        if (!contact.isDetailLoaded()) {
                            notHaveDetailUser.add(userId);
                        }
                        contacts.add(contact);
                    } else {
                        contact = new TContact();
                        contact.setUserId(userId);
                        contacts.add(contact);
                        notHaveDetailUser.add(userId);
                    }
                } else {
                    break;
                }
            }
        }
        return contacts;
    }

    /**
     * Appends the self id to the end of the list returned by the DAO when it is missing. It
     * expects a self contact and a non-null DAO list.
     */
    public List<Long> getGroupMemberUserId(long groupId) {
        List<Long> members = GroupMappingDAO.getGroupMemberUserId(mCr, groupId);
        // If the group members does not have yourself, add yourself
        if (!members.contains(RCSAppContext.getInstance().getSelfContact().getUserId())) {
            members.add(RCSAppContext.getInstance().getSelfContact().getUserId());
        }
        return members;
    }

    public List<Long> getAllUserId() {
        return GroupMappingDAO.getAllUserId(mCr);
    }

    /**
     * Here self is taken from the Contacts personal card. The count comes from a second DAO call,
     * plus one when self is not among the member ids.
     */
    public int getGroupMemberCount(long groupId) {
        List<Long> members = GroupMappingDAO.getGroupMemberUserId(mCr, groupId);
        // If the group members does not have yourself, count yourself too
        if (!members.contains(Contacts.inst().get_personal_card().getUserId())) {
            return GroupMappingDAO.getGroupMemberCount(mCr, groupId) + 1;
        } else {
            return GroupMappingDAO.getGroupMemberCount(mCr, groupId);
        }
    }

    /**
     * Updates the matching cached object in place through RCSGroup.replace, so references handed
     * out earlier see the new data. A throttled UI refresh is triggered only when a match was
     * found.
     */
    private synchronized void replaceCache(RCSGroup group) {
        Trace.F();
        if (mGroupList == null || group == null)
            return;
        for (int ix = mGroupList.size() - 1; ix >= 0; --ix) {
            RCSGroup g = mGroupList.get(ix);
            if (g.groupId == group.groupId) {
                g.replace(group);
                restrictNotifyGroupsChange();
                return;
            }
        }
    }

    /**
     * Ignored when there is no cache or when the id is zero or less; duplicates are judged by
     * RCSGroup.equals. It sends no refresh itself, because onReceive does that.
     */
    private synchronized void insertCache(long groupId) {
        if (mGroupList == null || groupId <= 0)
            return;
        RCSGroup group = GroupDAO.getGroup(mCr, groupId);
        if (group != null && !mGroupList.contains(group)) {
            mGroupList.add(group);
        }
    }

    /**
     * Removes only the first match, scanning from the end, and requests a refresh only when
     * something was removed.
     */
    private synchronized void removeGroup(long groupId) {
        if (mGroupList == null || groupId <= 0)
            return;
        for (int ix = mGroupList.size() - 1; ix >= 0; --ix) {
            RCSGroup g = mGroupList.get(ix);
            if (g.groupId == groupId) {
                mGroupList.remove(ix);
                restrictNotifyGroupsChange();
                return;
            }
        }
    }

    private void registerReceiver() {
        mReceiver = RCSAppContext.getInstance().getBroadcast().getReceiver(this);
        IntentFilter f = new IntentFilter();
        f.addAction("NOTIFY_GROUP_LIST_REFRESH");
        f.addAction("NOTIFY_GROUP_CREATED");
        f.addAction("NOTIFY_GROUP_UPDATE");
        f.addAction("NOTIFY_GROUP_MEMBER_CHANGED");
        f.addAction("NOTIFY_GROUP_QUIT");
        RCSAppContext.getInstance().getBroadcast().registerReceiver(mReceiver, f);
    }

    private void setupGroup() {
    }

    /**
     * Runs on the thread from loadGroup while holding the monitor, so synchronized readers wait
     * for the DAO read. fireLoadFinished is synchronized as well, so the posted delivery, and the
     * clearing of isLoading after it, wait until this method releases the monitor.
     */
    private synchronized void backgroundLoadGroupList() {
        mGroupList = GroupDAO.getGroupList(mCr);
        setupGroup();
        RCSAppContext.getInstance().mHandler.post(new Runnable() {
            @Override
            public void run() {
                fireLoadFinished();
                isLoading = false;
            }
        });
    }

    /**
     * Each live delegate gets its own copy. The list is cleared afterwards, so each registration
     * fires at most once.
     */
    private synchronized void fireLoadFinished() {
        for (WeakReference<Groups.LoadGroupResult> delegate : mLoadDelegate) {
            Groups.LoadGroupResult r = delegate.get();
            if (r != null) {
                r.onGroupList(dupGroupList());
            }
        }
        mLoadDelegate.clear();
    }

    private final static int GROUP_LIST_RECREATE_INTERVAL = 5000;
    /**
     * Records when the broadcast was actually sent; restrictNotifyGroupsChange measures the next
     * interval from that time.
     */
    private Runnable                   mNotifyGroupsChange = new Runnable() {
        @Override
        public void run() {
            mLastNotifyTm = System.currentTimeMillis();
            Trace.F("restrictNotifyGroupsChange run " + mLastNotifyTm);
            RCSAppContext.getInstance().getBroadcast().sendBroadcast("NOTIFY_GROUP_LIST_REFRESH_UI", 1048577);
        }
    };

    /**
     * Any pending broadcast is cancelled first. A new one is posted at once if at least 5000 ms
     * have passed since the last send, and otherwise 5000 ms from now. For example, with the last
     * send at 10000 ms, calls at 12000 and 14000 give a single broadcast at 19000.
     */
    public void restrictNotifyGroupsChange() {
        Trace.F(mLastNotifyTm);
        RCSAppContext.getInstance().mHandler.removeCallbacks(mNotifyGroupsChange);
        long now = System.currentTimeMillis();
        if (now - mLastNotifyTm >= GROUP_LIST_RECREATE_INTERVAL) {
            RCSAppContext.getInstance().mHandler.post(mNotifyGroupsChange);
        } else {
            RCSAppContext.getInstance().mHandler.postDelayed(mNotifyGroupsChange, GROUP_LIST_RECREATE_INTERVAL);
        }
    }

    public List<SearchResultInfo> searchGroup(String findGroup) {
        return GroupMappingDAO.searchGroup(findGroup);
    }

    /**
     * The setting is stored before the broadcast, so listeners that read it for the group_id in
     * the bundle see the new value.
     */
    public void setShowNickName(final long groupId, boolean isShow) {
        Bundle bundle = new Bundle();
        bundle.putLong("group_id", groupId);

        GroupSettingsDao.setShowNickName(groupId, isShow);
        RCSAppContext.getInstance().getBroadcast().sendBroadcast("NOTIFY_GROUP_SETTINGS_CHANGED", 1048577, bundle);
    }

    public boolean isShowNickName(long groupId) {
        return GroupSettingsDao.isShowNickName(groupId);
    }

    /**
     * Filled by the DAO on the executor thread; a concurrent map lets those writes overlap with
     * reads on other threads.
     */
    private ConcurrentHashMap<String, String> mNickNames    = new ConcurrentHashMap<String, String>();

    private String getNickNameKey(long groupId, long userId) {
        return String.valueOf(groupId) + "@" + String.valueOf(userId);
    }

    /**
     * For self, the group-specific nickname wins, falling back to the personal card nickname when
     * it is empty. For others the order is remark name, then the name stored for the member in
     * this group, then display name; an unknown contact gives an empty string.
     */
    public String getGroupNickName(long groupId, long userId) {
        if (userId == Contacts.inst().get_personal_card().getUserId()) {
            String name = GroupDAO.getGroupNickNameById(groupId);

            return TextUtils.isEmpty(name) ? Contacts.inst().get_personal_card().getNickName() : name;
        }

        TContact contact = Contacts.inst().get_contact_detail(userId);
        if (contact == null) {
            return "";
        }

        String name = contact.getRemarkName();
        if (TextUtils.isEmpty(name)) {
            String n = GroupMappingDAO.getGroupMemberUserById(groupId, userId);
            if (!TextUtils.isEmpty(n)) {
                return n;
            }

            name = contact.getDisplayName();
        }
        return name;
    }

    /**
     * A single worker thread, so nickname loads run one at a time in submission order.
     */
    private ExecutorService SingleTaskExecutor = Executors.newSingleThreadExecutor();

    public void asyncLoadAllNickNames() {
        SingleTaskExecutor.execute(new Runnable() {

            @Override
            public void run() {
                GroupMappingDAO.getAllMembersNickName(mNickNames);
            }
        });
    }

    public void asyncLoadAllNickNamesInGroup(final long groupId) {
        SingleTaskExecutor.execute(new Runnable() {

            @Override
            public void run() {
                GroupMappingDAO.getAllMembersNickNameInGroup(mNickNames, groupId);
            }
        });
    }
}
