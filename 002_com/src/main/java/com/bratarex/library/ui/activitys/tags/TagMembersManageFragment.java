/*
 * Hosts the tag member grid. createView builds a TagMemberAdapter over the static member list and
 * handles grid taps. The host passes the tag in through setTag and receives add requests through
 * OnAddClickListener. In browse mode a tap opens the add flow, the delete screen, or the member's
 * profile; in delete mode any tap just leaves that mode. Broadcasts about tag creation, deletion
 * and member changes either show toasts or rebuild the adapter copy. setTag and initAdapter use
 * mAdapter, so they need createView to have run first.
 */
package com.bratarex.library.ui.activitys.tags;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.obvalin.teatalk.model.RCSTag;
import com.obvalin.teatalk.model.sync.TContact;
import com.obvalin.teatalkavsdk.Contacts;
import com.bratarex.library.R;
import com.bratarex.library.ui.activitys.contact.OthersDataActivity;
import com.bratarex.library.ui.activitys.group.GroupMemberGridView;
import com.bratarex.library.ui.fragments.BaseFragment;
import com.bratarex.library.ui.navigation.NavBarLayout;
import com.bratarex.library.ui.viewsupport.CakePortraitView;
import com.bratarex.library.utils.ToastUtils;

import java.util.Calendar;

public class TagMembersManageFragment extends BaseFragment {
    private OnAddClickListener mAddClickListener;
    private GroupMemberGridView mMembersView = null;
    private TagMemberAdapter mAdapter = null;
    private RCSTag mRcsTag = null;
    private TContact mSelf = null;

    private int showGroupCountMax = 500;

    /**
     * Ignores taps that arrive within MIN_CLICK_DELAY_TIME of the last accepted tap. lastClickTime
     * belongs to this one listener, so the window covers every cell.
     */
    private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {

        /** 最小点击时间间隔500毫秒 */
        public static final int MIN_CLICK_DELAY_TIME = 500;
        /** 上次点击时间 */
        private long lastClickTime = 0;

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            long currentTime = Calendar.getInstance().getTimeInMillis();
            // Example: a tap at 1000 ms followed by one at 1400 ms differs by 400, which is not
            // over 500. The second tap is dropped and lastClickTime stays at 1000.
            if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
                lastClickTime = currentTime;
                if (mAdapter.isVisibleMode()) {
                    long item = mAdapter.getItem(position);
                    if (item == TagMemberAdapter.ADD_VIEW_ID) {
                        onClickAddViewID();
                    }
                    else if (item == TagMemberAdapter.DELETE_VIEW_ID) {
                        onClickDeleteViewID();
                    }
                    else {
                        CakePortraitView portraitView = (CakePortraitView) view.findViewById(R.id.group_member_item_portrait);
                        OthersDataActivity.startWithTransition(getActivity(), portraitView.getSharedView(), item);
                    }
                }
                else {
                    // In delete mode any tap, even on a marker cell, only returns to browse mode
                    // and redraws.
                    mAdapter.visibleMode();
                    mAdapter.notifyDataSetChanged();
                }
            }
        }
    };

    private TagMemberAdapter.TagMemberAdapterListener mAdapterListener = new TagMemberAdapter.TagMemberAdapterListener() {

        @Override
        public void onDelete(TContact contact) {
            // Only shows a progress dialog, and only when both a tag and a contact are present;
            // nothing else happens here.
            if (mRcsTag != null && contact != null) {
                showProgressDialog(0, 0, true, false, null);
            }
        }
    };

    public void setAddClickListener(OnAddClickListener l) {
        this.mAddClickListener = l;
    }

    /**
     * Stores the tag and rebuilds the grid from the static list. mAdapter must already exist, so
     * call this after createView.
     */
    public void setTag(RCSTag tag) {
        this.mRcsTag = tag;
        initAdapter(false);
    }

    /**
     * Removes the id from the adapter's copy only, not from TagMemberManager.members.
     */
    public void removeMember(long contactId) {
        mAdapter.remove(contactId);
    }

    @Override
    public int getLayoutId() {
        return R.layout.obvalin_fragment_group_members;
    }

    @Override
    public void createView(LayoutInflater inflater, ViewGroup container, View view, Bundle savedInstanceState) {
        mMembersView = (GroupMemberGridView)view.findViewById(R.id.group_member_grid);
        mAdapter = new TagMemberAdapter(getActivity());
        mAdapter.setListener(mAdapterListener);
        mMembersView.setAdapter(mAdapter);
        mMembersView.setOnItemClickListener(mItemClickListener);
        mHasNavBar = false;
    }

    @Override
    public void initTitle(NavBarLayout navBar) {
    }

    @Override
    public void init(Bundle saveInstanceState) {
        mSelf = Contacts.inst().get_personal_card();
    }

    /**
     * Counts the static list, so the add and delete markers are not included.
     */
    public int getMemberCount() {
        return TagMemberManager.members.size();
    }

    @Override
    public void onReceive(String action, int code, Bundle bundle) {
        long tag_id = bundle.getLong("tag_id");
        if ("NOTIFY_TAG_CREATED".equals(action)) {
            // Any code other than 1048579 shows this toast. For deletion, the same value picks the
            // success toast over the failure toast.
            if (code != 1048579) {
                ToastUtils.showLongToast(getActivity(), getString(R.string.obvalin_str_label_creation_grouping));
            }
        }
        else if ("NOTIFY_TAG_DELETE".equals(action)) {
            if (code == 1048579) {
                ToastUtils.showLongToast(getActivity(), R.string.tag_delete_success);
            }
            else {
                ToastUtils.showLongToast(getActivity(), R.string.tag_delete_fail);
            }
        }
        else if ("NOTIFY_TAG_MEMBER_CHANGED".equals(action)) {
            initAdapter(false);
        }
    }

    @Override
    protected boolean registerReceiver() {
        return true;
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter iFilter) {
        iFilter.addAction("NOTIFY_TAG_CREATED");
        iFilter.addAction("NOTIFY_TAG_DELETE");
        iFilter.addAction("NOTIFY_TAG_MEMBER_CHANGED");
        // NOTIFY_NETWORK_CHANGED has no branch in onReceive, so such broadcasts change nothing.
        iFilter.addAction("NOTIFY_NETWORK_CHANGED");
        iFilter.addAction("NOTIFY_TAG_DELETE");
    }

    /**
     * True whenever the adapter is not in browse mode.
     */
    public boolean isEditMode() {
        return !mAdapter.isVisibleMode();
    }

    /**
     * Leaves delete mode and redraws so that the remove icons are hidden.
     */
    public void visibleMode() {
        mAdapter.visibleMode();
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Rebuilds the adapter from TagMemberManager.members; onlyRefreshMembers is not read.
     */
    public void initAdapter(boolean onlyRefreshMembers) {
        mAdapter.update();
    }

    private void onClickAddViewID() {
        if (mAddClickListener != null) {
            mAddClickListener.onAddClick();
        }
    }

    /**
     * Passes the tag id and name, or 0 and an empty name when no tag is set. The screen is started
     * from the host activity with request code 10000, so its result goes to that activity rather
     * than to this fragment.
     */
    private void onClickDeleteViewID() {
        Intent intent = new Intent(getActivity(), DeleteTagMemberActivity.class);
        intent.putExtra("id", mRcsTag != null ? mRcsTag.tagId : 0L);
        intent.putExtra("tagName", mRcsTag != null ? mRcsTag.tagName : "");
        getActivity().startActivityForResult(intent, 10000);
    }
}
