/*
 * Shows a grid of people either for one contact in a single chat or for a group, and reports
 * member counts to a GroupMemberFragmentListener. createView must run before setSingleContact or
 * setGroup because both use the grid and adapter it creates, and setGroup also reads mSelf, which
 * init sets. initAdapter loads data either from a cached or asynchronously fetched contact, or
 * from a group member request, then stores it in mMembers and hands it to the adapter. Broadcasts
 * reload the data, taps on the two special tiles go to an OnOperationListener, and the creator's
 * long-click deletion ends in remove_group_member through the adapter listener.
 */
package com.bratarex.library.ui.activitys.group;

import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.obvalin.teatalk.model.RCSGroup;
import com.obvalin.teatalk.model.sync.TContact;
import com.obvalin.teatalk.utils.Trace;
import com.obvalin.teatalkavsdk.Contacts;
import com.obvalin.teatalkavsdk.Groups;
import com.bratarex.library.R;
import com.bratarex.library.ui.activitys.contact.OthersDataActivity;
import com.bratarex.library.ui.fragments.BaseFragment;
import com.bratarex.library.ui.navigation.NavBarLayout;
import com.bratarex.library.ui.viewsupport.CakePortraitView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class GroupMembersManageFragment extends BaseFragment {

    private List<TContact> mMembers = null;
    private GroupMemberGridView mMembersView = null;
    private GroupMemberAdapter mAdapter = null;
    private RCSGroup mRcsGroup = null;
    private TContact mSelf = null;
    private boolean mSingleContact = false;
    private long mUserId;
    private boolean isActive;
    private OnOperationListener mAddListener;
    private GroupMemberFragmentListener mGroupMemberListener = null;
    /**
     * Used both as the request limit and for truncation: a list of 50 members is cut to subList(0,
     * 43), so 43 are shown.
     */
    private int showGroupCountMax = 44;
    public void setOnAddListener(OnOperationListener addListener) {
        mAddListener = addListener;
    }

    /**
     * Disables long-click deletion and passes the current isActive to the adapter, so setActive
     * must be called first for it to count. initAdapter may then override the adapter's active
     * flag with the contact's own isActiveUser.
     */
    public void setSingleContact(long userId, String serverPath) {
        mSingleContact = true;
        mUserId = userId;
        mMembersView.setOnItemLongClickListener(null);
        mAdapter.setActive(isActive);
        initAdapter(true);

    }

    /**
     * Long-click deletion stays enabled only when the current user is the group's creator.
     */
    public void setGroup(RCSGroup rcsGroup) {
        mSingleContact = false;
        mRcsGroup = rcsGroup;
        if (mRcsGroup == null || mSelf.getUserId() != mRcsGroup.creatorId) {
            mMembersView.setOnItemLongClickListener(null);
        }
        mAdapter.setActive(isActive);
        mAdapter.setmRcsGroup(mRcsGroup);
        initAdapter(false);
    }

    public void refreshGroupMember() {
        initAdapterGroup();
    }

    public void setListener(GroupMemberFragmentListener l) {
        mGroupMemberListener = l;
    }

    public void removeMember(long userId) {
        mAdapter.remove(userId);
    }

    public void setActive(boolean isActive) {
        this.isActive = isActive;
    }

    @Override
    public int getLayoutId() {

        return R.layout.obvalin_fragment_group_members;
    }

    @Override
    public void initTitle(NavBarLayout navBarLayout) {

    }

    @Override
    public void createView(LayoutInflater inflater, ViewGroup viewGroup, View view, Bundle savedInstanceState) {
        mMembersView = (GroupMemberGridView) view.findViewById(R.id.group_member_grid);
        mAdapter = new GroupMemberAdapter(getActivity());
        mAdapter.setListener(mAdapterListener);
        mMembersView.setAdapter(mAdapter);
        mMembersView.setOnItemClickListener(mItemClickListener);
        mMembersView.setOnItemLongClickListener(mItemLongClickListener);

        // The fragment shows no navigation bar, which matches the empty initTitle.
        mHasNavBar = false;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        mSelf = Contacts.inst().get_personal_card();
    }

    @Override
    protected boolean registerReceiver() {
        return true;
    }

    /**
     * Counts one adapter item as not being a member, so six adapter items give 5.
     */
    public int getMemberCount() {
        return mAdapter.getCount() - 1;
    }

    /**
     * A missing group_id reads as 0. When no group is set, every broadcast passes the id check.
     */
    @Override
    public void onReceive(String action, int result, Bundle data) {
        long groupId = data.getLong("group_id");
        if (mRcsGroup != null && groupId != mRcsGroup.groupId) {
            return;
        }
        // Both member changes and fetched group info rebuild the list in the current mode and then
        // report the adapter-based count.
        if ("NOTIFY_GROUP_MEMBER_CHANGED".equals(action)) {
            initAdapter(mSingleContact);
            if (mGroupMemberListener != null) {
                mGroupMemberListener.memberCountChange(getMemberCount());
            }
        } else if ("NOTIFY_GROUP_INFO_GET".equals(action)) {
            initAdapter(mSingleContact);
            if (mGroupMemberListener != null) {
                mGroupMemberListener.memberCountChange(getMemberCount());
            }
        } else if ("NOTIFY_NETWORK_CHANGED".equals(action)) {
            // A reconnect triggers a reload only in group mode, because the single-chat flag on
            // the adapter blocks it.
            byte status = data.getByte("network_state");
            // 2 means the network is connected
            if (status == 2 && !mAdapter.getSingleChatSetting()) {
                refreshGroupMember();
            }
        } else if ("NOTIFY_GET_CARD".equals(action)) {
            initAdapter(mSingleContact);
        }
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter filter) {
        filter.addAction("NOTIFY_GROUP_MEMBER_CHANGED");
        filter.addAction("NOTIFY_NETWORK_CHANGED");
        filter.addAction("NOTIFY_GROUP_INFO_GET");
    }

    /**
     * Edit mode is any adapter state other than visible mode.
     */
    public boolean isEditMode() {
        return !mAdapter.isVisibleMode();
    }

    public void visibleMode() {
        mAdapter.visibleMode();
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Debounces taps. Only accepted taps update lastClickTime, so if it is 1000 ms, a tap at 1400
     * (gap 400) is dropped and one at 1501 is accepted.
     */
    private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
        public static final int MIN_CLICK_DELAY_TIME = 500;
        private long lastClickTime = 0;

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            long currentTime = Calendar.getInstance().getTimeInMillis();
            if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
                lastClickTime = currentTime;
            } else {
                return;
            }
            // In edit mode a tap only returns the grid to visible mode and acts on no item.
            if (mAdapter.isVisibleMode()) {
                TContact contact = mAdapter.getItem(position);
                // -10000001 marks the "add" item, -10000002 the "delete" item
                if (contact.getUserId() == -10000001L) {
                    onClickAddViewID(view);
                } else if (contact.getUserId() == -10000002L) {
                    onClickDeleteViewID();
                } else if (contact.getUserId() > 0) {
                    CakePortraitView imageView = (CakePortraitView) view.findViewById(R.id.group_member_item_portrait);
                    OthersDataActivity.startWithTransition(getActivity(), imageView.getSharedView(), contact.getUserId());

                    Contacts.inst().fetch_contact_detail(contact.getUserId(), new Contacts.GetCardResult() {
                        @Override
                        public void onCard(TContact contact) {

                        }

                        @Override
                        public void onFailed(int result) {

                        }
                    });
                }
            } else {
                mAdapter.visibleMode();
                mAdapter.notifyDataSetChanged();
            }

        }
    };

    /**
     * Always returns true, so the event is consumed even when nothing happens. Deletion goes
     * through the adapter only for the creator and never targets the creator's own entry.
     */
    private AdapterView.OnItemLongClickListener mItemLongClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            TContact contact = mAdapter.getItem(position);
            if (contact.getUserId() == -10000001L) {
                return true;
            } else if (Contacts.inst().get_personal_card().getUserId() == mRcsGroup.getCreator().getUserId()) {
                if (contact.getUserId() == Contacts.inst().get_personal_card().getUserId()) {
                    return true;
                }
                mAdapter.deleteMember(contact);
            }
            return true;
        }
    };
    /**
     * In single-chat mode it builds a one-item list. A cached detail is tried first, and the own
     * personal card is the fallback when mUserId is the current user. In group mode it delegates
     * to initAdapterGroup.
     */
    public void initAdapter(final boolean singleChat) {
        if (singleChat) {
            mMembers = new ArrayList<TContact>();
            TContact contact = null;
            if (mUserId > 0)
            {
                contact = Contacts.inst().get_contact_detail(mUserId);
                if (contact == null && Contacts.inst().get_personal_card() != null && mUserId ==
                        Contacts.inst().get_personal_card().getUserId()) {
                    contact = Contacts.inst().get_personal_card();
                    contact.setActiveStatus(0);
                }
            }
            // Also reached when mUserId is zero or negative, so the fetch is made with that id.
            if (contact ==null)
            {
                // The fetch is asynchronous, so the code below first gives the adapter the empty
                // list and the callback fills it in later.
                Contacts.inst().fetch_contact_detail(mUserId, new Contacts.GetCardResult() {
                    @Override
                    public void onCard(TContact contact) {
                        Trace.T("fetch_contact_detail suc " + contact.getUserId());
                        mMembers.clear();
                        mMembers.add(contact);
                        mAdapter.setActive(contact.isActiveUser());
                        mAdapter.setSingleChatSetting(singleChat);
                        mAdapter.setSelfMember(mSelf);
                        mAdapter.setData(mMembers);
                        mAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailed(int result) {

                    }
                });
            } else {
                // The synchronous path skips the fetch and sets the contact's active flag
                // directly.
                mMembers.add(contact);
                mAdapter.setActive(contact.isActiveUser());
            }


            mAdapter.setSingleChatSetting(singleChat);
            mAdapter.setSelfMember(mSelf);
            mAdapter.setData(mMembers);
            mAdapter.notifyDataSetChanged();
        } else {
            mAdapter.setSingleChatSetting(singleChat);
            initAdapterGroup();
        }

    }
    /**
     * Requests members limited to showGroupCountMax. Both callbacks truncate the list and report
     * mMembers.size(), the count after truncation, which can differ from getMemberCount.
     */
    private void initAdapterGroup()
    {
        Groups.inst().get_group_members_limitCont(mRcsGroup, true, new Groups.on_group_members() {
            @Override
            public void onMembersUpdate(RCSGroup rcsGroup, List<TContact> members) {
                if (members.size() > showGroupCountMax) {
                    // subList returns a view backed by the received list, not a separate copy.
                    mMembers = members.subList(0, showGroupCountMax - 1);
                } else {
                    mMembers = members;
                }

                if (mGroupMemberListener != null) {
                    mGroupMemberListener.memberCountChange(mMembers.size());
                }
                mAdapter.setData(mMembers);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onMembers(RCSGroup rcsGroup, List<TContact> members) {
                if (members.size() > showGroupCountMax) {
                    mMembers = members.subList(0, showGroupCountMax - 1);
                } else {
                    mMembers = members;
                }
                // Only the initial member delivery also tells the adapter who the current user is.
                mAdapter.setSelfMember(mSelf);
                if (mGroupMemberListener != null) {
                    mGroupMemberListener.memberCountChange(mMembers.size());
                }
                mAdapter.setData(mMembers);
                mAdapter.notifyDataSetChanged();
            }
        },showGroupCountMax);
    }
    /**
     * Keeps the members' order and any duplicate ids.
     */
    private ArrayList<Long> toUserIds(List<TContact> members) {
        ArrayList<Long> idList = new ArrayList<Long>();
        for (TContact member : members) {
            idList.add(member.getUserId());
        }
        return idList;
    }

    /**
     * Receives taps on the add and delete tiles, which are marked by the sentinel ids checked in
     * the click listener.
     */
    public interface OnOperationListener {

        void onAdd();


        void onDelete();
    }

    private void onClickAddViewID(View v) {
        if (mAddListener != null) {
            mAddListener.onAdd();
        }

    }

    private void onClickDeleteViewID() {
        if (mAddListener != null) {
            mAddListener.onDelete();
        }
    }

    /**
     * Returns false when no personal card is available.
     */
    private boolean isMySelf(TContact contact) {
        TContact self = Contacts.inst().get_personal_card();
        if (self == null) {
            return false;
        }
        long userId = self.getUserId();
        return contact.getUserId() == userId;
    }

    /**
     * Ignores the request when there is no group or no contact, and otherwise sends a one-element
     * list for removal while a progress dialog shows.
     */
    private GroupMemberAdapter.GroupMemberAdapterListener mAdapterListener = new GroupMemberAdapter.GroupMemberAdapterListener() {
        @Override
        public void onDelete(TContact contact) {
            if (mRcsGroup == null || contact == null) {
                return;
            }
            showProgressDialog(0, 0, true, false, null);
            List<TContact> list = new ArrayList<TContact>();
            list.add(contact);
            Groups.inst().remove_group_member(mRcsGroup, list);
        }
    };
    /**
     * The reported count comes from either the adapter count or the truncated list size, depending
     * on which path triggered the report.
     */
    public interface GroupMemberFragmentListener {
        void memberCountChange(int count);
    }
}
