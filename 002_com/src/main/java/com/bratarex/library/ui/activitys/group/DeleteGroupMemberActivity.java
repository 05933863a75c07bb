/*
 * Lets the user tick members of a group and remove them after a confirmation. The member list
 * arrives serialized in the launching intent and backs a ListView. Its rows, built by buildView
 * and ViewTag, add a member to mSelectMembers or take it out as the row's checkbox changes. The
 * nav bar's delete item stays disabled until at least one member is selected; pressing it asks for
 * confirmation, shows a progress dialog and asks Groups to remove the selected members. The
 * outcome comes back as a broadcast handled in onReceive, which either closes the screen or shows
 * a failure toast, and list-refresh broadcasts reload the members from Groups.
 */
package com.bratarex.library.ui.activitys.group;

import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obvalin.teatalk.model.RCSGroup;
import com.obvalin.teatalk.model.sync.TContact;
import com.obvalin.teatalkavsdk.Groups;
import com.bratarex.library.R;
import com.bratarex.library.ui.DialogFactory;
import com.bratarex.library.ui.activitys.BaseActivity;
import com.bratarex.library.ui.navigation.NavBarLayout;
import com.bratarex.library.ui.navigation.NavBarMenu;
import com.bratarex.library.ui.navigation.NavBarMenuItem;
import com.bratarex.library.ui.navigation.onNavBarMenuListener;
import com.bratarex.library.utils.PortraitUtils;
import com.bratarex.library.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 删除群成员
 */
public class DeleteGroupMemberActivity extends BaseActivity {
    /**
     * Looked up from Groups by mGroupId in initDate; it is the group passed to remove_group_member
     * and get_group_members, so both calls need initDate to have run first.
     */
    private RCSGroup mGroup;
    private long mGroupId;
    /**
     * Backing list of the adapter; it is replaced by the intent's list in initDate and refilled in
     * place on refresh broadcasts. The adapter reads this field on each call, so a replaced
     * reference is seen after the next notifyDataSetChanged.
     */
    private List<TContact> members = new ArrayList<>();//群成员
    private ListView mListView;
    private BaseAdapter mAdapter;
    /**
     * Members whose checkbox is ticked; this exact list is handed to remove_group_member, and
     * whether it is empty decides if the delete menu item is enabled.
     */
    private List<TContact> mSelectMembers = new ArrayList<>();//选中的群成员
    /**
     * Kept as the complement of mSelectMembers: it starts with every member and is updated
     * opposite to it on each checkbox change.
     */
    List<TContact> mNoSelectMembers = new ArrayList<>();//未选中的群成员
    /**
     * When true, bind shows every checkbox unticked whatever mSelectMembers holds; otherwise a
     * row's tick mirrors whether its member is selected.
     */
    private boolean cancle;

    @Override
    protected int getLayoutId() {
        return R.layout.obvalin_activity_delete_tag_member;
    }

    @Override
    protected void findViewById() {
        mListView = (ListView) findViewById(R.id.listview);
        showListView();
    }

    @Override
    protected void initTitle(NavBarLayout navBarLayout) {
        navBarLayout.setHomeAsUp(this);
        navBarLayout.setTitle(R.string.delete_member);
        navBarLayout.setNavBarMenuListener(new onNavBarMenuListener() {
            @Override
            public boolean onOptionsItemSelected(NavBarMenuItem item) {
                if (item.getItemId() == R.id.menu_one) {
                    deleteMember();
                    return true;
                }
                return false;
            }

            @Override
            public NavBarMenu onCreateOptionsMenu() {
                NavBarMenu navBarMenu = new NavBarMenu();
                navBarMenu.addItem(R.id.menu_one, 0, R.string.delete, true, 1);
                return navBarMenu;
            }

            @Override
            public void onPrepareOptionsMenu(NavBarMenu navBarMenu) {

            }
        });

        // Starts disabled because nothing is selected yet; the checkbox listener in ViewTag.bind
        // enables it once mSelectMembers is non-empty.
        navBarLayout.getMenuItem(R.id.menu_one).setEnable(false);
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        if (getIntent() != null) {
            // Unchecked cast of the serialized "members" extra; the addAll below needs it to be
            // non-null.
            members = (List<TContact>) getIntent().getSerializableExtra("members");
            mNoSelectMembers.addAll(members);
            mGroupId = getIntent().getLongExtra("id", 0L);
            // The id falls back to 0 when the "id" extra is absent.
            mGroup = Groups.inst().get_detail_by_group_id(mGroupId);
            // Refreshes the rows now that members holds the intent's list.
            showListView();
        }
    }

    private void deleteMember() {
        DialogFactory.createWarningDialog(this, 0, null,
                getString(R.string.delete_group_member_confirm), getString(R.string.common_ok),
                getString(R.string.common_cancel), 0, new DialogFactory.WarningDialogListener() {

                    @Override
                    public void onWarningDialogOK(int position) {
                        // The dialog stays up until onReceive gets NOTIFY_GROUP_KICK_USER and
                        // dismisses it.
                        showProgressDialog(0, 0, true, false, null);
                        Groups.inst().remove_group_member(mGroup, mSelectMembers);
                    }

                    @Override
                    public void onWarningDialogMiddle(int positon) {

                    }

                    @Override
                    public void onWarningDialogCancel(int position) {

                    }
                });
    }

    private void showListView() {
        // Reuses an attached adapter: a second call, such as the one in initDate, only refreshes
        // the rows instead of building a new adapter.
        if (mListView.getAdapter() instanceof BaseAdapter) {
            ((BaseAdapter) mListView.getAdapter()).notifyDataSetChanged();
            return;
        }

        mAdapter = new BaseAdapter() {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                return DeleteGroupMemberActivity.this.buildView(position, convertView, parent);
            }

            @Override
            public Object getItem(int position) {
                return members.get(position);
            }

            @Override
            public int getCount() {
                return members.size();
            }

            @Override
            public long getItemId(int position) {
                return position;
            }
        };

        mListView.setAdapter(mAdapter);
    }

    protected View buildView(final int position, View convertView, ViewGroup parent) {
        // Inflates a fresh row only when there is nothing to recycle or the recycled view carries
        // no ViewTag; otherwise the row's cached views are rebound to the member at position.
        if (convertView == null || convertView.getTag() == null) {
            convertView = LayoutInflater.from(this).inflate(R.layout.obvalin_delete_member_item, null);
            ViewTag viewtag = new ViewTag(convertView);
            convertView.setTag(viewtag);
        }

        ViewTag viewtag = (ViewTag) convertView.getTag();
        viewtag.bind(members.get(position));
        return convertView;
    }

    protected class ViewTag {
        ImageView mContactHeaderView, mAdministratorIcon;
        TextView mTextView, dutyText;
        CheckBox mCheckBox;

        public ViewTag(View v) {
            this.mContactHeaderView = (ImageView) v.findViewById(R.id.item_head);
            this.mTextView = (TextView) v.findViewById(R.id.item_name);
            this.dutyText = (TextView) v.findViewById(R.id.item_duty);
            this.mCheckBox = (CheckBox) v.findViewById(R.id.add_tag_member_checkbox);
            this.mAdministratorIcon = (ImageView) v.findViewById(R.id.item_administrator_icon);
        }

        public void bind(final TContact mGroupMember) {
            if (mGroupMember == null) {
                return;
            }

            mTextView.setText(mGroupMember.getDisplayName());

            setContactPortrait(mContactHeaderView, mGroupMember, R.drawable.default_portrait);


            // The listener is removed before setChecked so that a recycled row's old listener,
            // bound to a different member, does not fire and change mSelectMembers while the row
            // is rebound.
            mCheckBox.setOnCheckedChangeListener(null);
            if (cancle) {
                mCheckBox.setChecked(false);
            } else {
                mCheckBox.setChecked(mSelectMembers.contains(mGroupMember));
            }

            mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Example: ticking A in a list of A and B moves A from mNoSelectMembers to
                    // mSelectMembers and enables delete; unticking A moves it back and, with the
                    // selection empty again, disables delete.
                    if (isChecked) {
                        mSelectMembers.add(mGroupMember);
                        mNoSelectMembers.remove(mGroupMember);
                    } else {
                        mSelectMembers.remove(mGroupMember);
                        mNoSelectMembers.add(mGroupMember);
                    }
                    navBarLayout.getMenuItem(R.id.menu_one).setEnable(!mSelectMembers.isEmpty());
                }
            });
        }

        void setContactPortrait(ImageView iv, TContact card, int defIconResId) {
            PortraitUtils.showPortrait(iv, card, defIconResId);
        }
    }

    @Override
    public void onReceive(String action, int errorCode, Bundle envelope) {
        super.onReceive(action, errorCode, envelope);
        if ("NOTIFY_GROUP_KICK_USER".equals(action)) {
            dismissProgressDialog();
            // Only error code 1048579 closes the screen; any other code leaves it open with a
            // failure toast so the user can try again.
            if (errorCode == 1048579) {
                finish();
            } else {
                ToastUtils.showLongToast(this, R.string.obvalin_str_delete_member_failed);
            }
        } else if ("NOTIFY_GROUP_LIST_REFRESH_UI".equals(action)) {
            // Refilled in place from Groups so the adapter keeps reading the same list; if no
            // members remain, there is nothing left to delete and the screen closes before the
            // adapter is notified.
            members.clear();
            members.addAll(Groups.inst().get_group_members(mGroup));
            if (members.size() == 0) {
                finish();
                return;
            }
            mAdapter.notifyDataSetChanged();
        }

    }

    @Override
    protected void setBroadcaseFilter(IntentFilter filter) {
        filter.addAction("NOTIFY_GROUP_KICK_USER");
        filter.addAction("NOTIFY_GROUP_LIST_REFRESH_UI");
    }

    @Override
    protected boolean registerReceiver() {
        return true;
    }

}
