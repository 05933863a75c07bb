/*
 * Shows the members of the organize linked to a chat session in a list, and lets its creator or
 * admin remove members and any viewer invite new ones. initDate turns the "session_id" extra into
 * a session, then into the Organize found by the session's peer id, and reads the creator, admin
 * and own card from it. showListView must build the adapter before initGroupMembers fills
 * mGroupMembers, because the adapter draws straight from that list. Removals and invites only send
 * requests; the list changes when the matching broadcast reaches onReceive. Broadcasts also change
 * mOrganize.admin and creatorId in place, and each change re-sorts the list.
 */
package com.bratarex.library.ui.activitys.organize;

import android.content.IntentFilter;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obvalin.teatalk.model.EnterpriseInfo;
import com.obvalin.teatalk.model.Organize;
import com.obvalin.teatalk.model.chat.RCSSession;
import com.obvalin.teatalk.model.sync.TContact;
import com.obvalin.teatalk.utils.Trace;
import com.obvalin.teatalkavsdk.Contacts;
import com.obvalin.teatalkavsdk.IMControl;
import com.obvalin.teatalkavsdk.NewEnterpriseManager;
import com.obvalin.teatalkavsdk.Organizes;
import com.obvalin.teatalkavsdk.SDKApp;
import com.bratarex.library.R;
import com.bratarex.library.proxy.EABProxy;
import com.bratarex.library.ui.DialogFactory;
import com.bratarex.library.ui.activitys.BaseActivity;
import com.bratarex.library.ui.activitys.contact.OthersDataActivity;
import com.bratarex.library.ui.activitys.contactselector.provider.DataProviderConsts;
import com.bratarex.library.ui.activitys.contactselector.selector.BaseSelector;
import com.bratarex.library.ui.activitys.contactselector.wrapper.CompoundMultiSelectorWrapper;
import com.bratarex.library.ui.navigation.NavBarLayout;
import com.bratarex.library.ui.navigation.NavBarMenu;
import com.bratarex.library.ui.navigation.NavBarMenuItem;
import com.bratarex.library.ui.navigation.onNavBarMenuListener;
import com.bratarex.library.ui.viewsupport.CakePortraitView;
import com.bratarex.library.utils.OrganzieMemberCompare;
import com.bratarex.library.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 群组-成员界面
 */

public class OrganizeMemberActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Item id of the single context-menu entry; onContextItemSelected switches on it.
     */
    private static final int MENU_DELETE = 1;//long press delete button
    private ListView mListView;
    private String sessionId;
    private Organize mOrganize;
    /**
     * Backs the adapter directly: getCount, getItem and buildView all index this list, so every
     * change to it must be followed by notifyDataSetChanged.
     */
    private List<TContact> mGroupMembers = new ArrayList<>();
    /**
     * Read once in initDate; bind compares each row against it to decide whether to show the
     * creator icon.
     */
    private TContact mCreatorTContact;
    private long mAdministratorId;
    private List<TContact> mAddContactList = new ArrayList<>();
    /**
     * Member waiting for the confirm dialog. It is set just before the dialog opens and cleared on
     * every dialog outcome, so a later confirmation cannot act on an old choice.
     */
    private TContact mDeleteMember;
    /**
     * Shared by the delete button and the context menu, which both store the target in
     * mDeleteMember before showing the dialog.
     */
    private DialogFactory.WarningDialogListener mWarningDialogListener =
            new DialogFactory.WarningDialogListener() {
                @Override
                public void onWarningDialogOK(int id) {
                    // Sends the removal request; deleteGroupMenber does nothing when mDeleteMember
                    // is null.
                    deleteGroupMenber(mDeleteMember);
                    mDeleteMember = null;
                }

                @Override
                public void onWarningDialogCancel(int id) {
                    mDeleteMember = null;
                }

                @Override
                public void onWarningDialogMiddle(int id) {
                    mDeleteMember = null;
                }
            };
    /**
     * Own card from Contacts. bind reads its user id with no null check, so it must be set before
     * any row is drawn.
     */
    private TContact mSelfContact;

    @Override
    protected int getLayoutId() {
        return R.layout.obvalin_activity_group_members;
    }

    @Override
    protected void findViewById() {
        mListView = (ListView) findViewById(R.id.listview);
        mListView.setOnItemClickListener(this);
    }

    @Override
    protected void initTitle(NavBarLayout navBarLayout) {
        // With an empty list the title has no count; refreshTitle adds "(n)" once members are
        // loaded.
        if (mGroupMembers != null && mGroupMembers.size() > 0) {
            String finalTitle = getString(R.string.organize_members) + "(" + mGroupMembers.size() + ")";
            navBarLayout.setTitle(finalTitle);
        } else {
            navBarLayout.setTitle(getString(R.string.organize_members));
        }
        navBarLayout.setHomeAsUp(this);
        navBarLayout.setNavBarMenuListener(new onNavBarMenuListener() {
            @Override
            public NavBarMenu onCreateOptionsMenu() {
                NavBarMenu creat = new NavBarMenu();
                // Single "add" action; selecting it opens the contact selector through
                // onClickAddViewID.
                creat.addItem(R.id.menu_one, 0, R.string.add,
                        true, 1);
                return creat;
            }

            @Override
            public void onPrepareOptionsMenu(NavBarMenu menu) {

            }

            @Override
            public boolean onOptionsItemSelected(NavBarMenuItem item) {
                int id = item.getItemId();
                if (id == R.id.menu_one) {
                    onClickAddViewID();
                }
                // Returns false whether or not the add item was handled.
                return false;
            }
        });
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        // The caller passes the session under "session_id"; without an intent sessionId stays
        // null.
        if (getIntent() != null)
            sessionId = getIntent().getStringExtra("session_id");
        RCSSession session = IMControl.inst().getSessionById(sessionId);
        // The session's peer id is used as the organize id. When no detail comes back, nothing
        // else is set up and the list stays empty.
        mOrganize = Organizes.inst().get_detail_by_organize_id(session.getPeerId());
        if (mOrganize != null) {
            mCreatorTContact = mOrganize.getCreator();
            mAdministratorId = mOrganize.admin;
            mSelfContact = Contacts.inst().get_personal_card();
            // Must come before initGroupMembers, which calls notifyDataSetChanged on the adapter
            // field created here.
            showListView();
            initGroupMembers(mOrganize);
        }
    }

    private void showListView() {
        // On later calls only refreshes the existing adapter. The first call creates it and
        // attaches the context-menu listener once.
        if (mListView.getAdapter() instanceof BaseAdapter) {
            ((BaseAdapter) mListView.getAdapter()).notifyDataSetChanged();
        } else {
            adapter = new BaseAdapter() {

                @Override
                public View getView(int position, View view, ViewGroup arg2) {
                    return buildView(position, view, arg2);
                }

                @Override
                public long getItemId(int positon) {
                    // Row position doubles as the item id.
                    return positon;
                }

                @Override
                public Object getItem(int arg0) {
                    return mGroupMembers.get(arg0);
                }

                @Override
                public int getCount() {
                    return mGroupMembers.size();
                }
            };
            mListView.setAdapter(adapter);
            mListView.setOnCreateContextMenuListener(contextMenuListener);
        }
    }

    private BaseAdapter adapter;

    /**
     * Rebuilds the list from scratch: own card first, then the members reported by Organizes. It
     * sorts them with the current creator and admin ids and updates the title count.
     */
    private void initGroupMembers(Organize organize) {
        mGroupMembers.clear();
        mGroupMembers.add(mSelfContact);
        mGroupMembers.addAll(Organizes.inst().get_Organize_members(organize));
        Collections.sort(mGroupMembers, new OrganzieMemberCompare(mOrganize.creatorId, mOrganize.admin));
        adapter.notifyDataSetChanged();
        refreshTitle(mGroupMembers.size());
    }


    /**
     * Reuses a recycled row when one is given and finds its ViewTag through the view tag, so
     * findViewById runs only once per inflated row.
     */
    protected View buildView(int position, View convertView, ViewGroup arg2) {
        ViewTag viewTag = null;
        if (null == convertView) {
            convertView = LayoutInflater.from(this).inflate(R.layout.obvalin_list_item_group_member, null);
            viewTag = new ViewTag(convertView);
            convertView.setTag(viewTag);
        } else {
            viewTag = (ViewTag) convertView.getTag();
        }
        TContact contacts = (TContact) mGroupMembers.get(position);
        viewTag.bind(contacts);
        return convertView;
    }

    /**
     * Caches the child views of one row; it is created once per inflated row and rebound for each
     * position.
     */
    protected class ViewTag {
        View mView;
        CakePortraitView mContactHeaderView;
        TextView mTextView;
        TextView delBtn;
        ImageView mCreatorIcon;
        TextView duty;

        public ViewTag(View view) {
            mView = view;
            mContactHeaderView = (CakePortraitView) view.findViewById(R.id.contact_header);
            mTextView = (TextView) view.findViewById(R.id.contact_name);
            delBtn = (TextView) view.findViewById(R.id.item_del_btn);
            delBtn.setTag("delete");
            mCreatorIcon = (ImageView) view.findViewById(R.id.group_member_item_creater_icon);
            duty = (TextView) view.findViewById(R.id.duty);
        }

        public void bind(final TContact contact) {
            // A null entry leaves the row's views exactly as they were last bound.
            if (contact == null) return;
            long selfid = mSelfContact.getUserId();
            // The duty line shows the enterprise position only for enterprise users with known
            // info. Otherwise it is cleared so a recycled row does not show the previous member's
            // text.
            if (NewEnterpriseManager.isEnterpriseUser()) {
                EnterpriseInfo enterpriseInfo = NewEnterpriseManager.getEnterpriseInfo(contact.getUserId());
                if (enterpriseInfo != null) {
                    duty.setText(enterpriseInfo.position);
                } else {
                    duty.setText("");
                }
            } else {
                duty.setText("");
            }
            // A viewer who is neither creator nor admin never sees the delete button. Creator or
            // admin see it on every row except the creator's and their own. Example: creator 3,
            // admin and self 7: rows 3 and 7 hide it, row 9 shows it.
            if (selfid != mOrganize.creatorId && selfid != mOrganize.admin) {
                mView.setPadding(0, 0, 0, 0);
                delBtn.setVisibility(View.GONE);
            } else {
                if (contact.getUserId() == mOrganize.creatorId || contact.getUserId() == mSelfContact.getUserId()) {
                    mView.setPadding(0, 0, 0, 0);
                    delBtn.setVisibility(View.GONE);
                } else {
                    delBtn.setVisibility(View.VISIBLE);
                }
            }
            mTextView.setText(contact.getDisplayName());
            delBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // When the SDK connect state is anything other than 2, shows a failure toast
                    // and sends nothing.
                    if (SDKApp.app().get_connect_state() != 2) {
                        ToastUtils.showShortToast(view.getContext(), R.string.public_add_find_failure);
                        return;
                    }
                    // Checks rights again at click time, because admin or creator may have changed
                    // through broadcasts since the row was bound.
                    if (mSelfContact.getUserId() != mOrganize.creatorId && mSelfContact.getUserId() != mOrganize.admin) {
                        ToastUtils.showShortToast(OrganizeMemberActivity.this, R.string.not_organize_creator);
                        return;
                    }
                    // The creator's row can never be removed, whoever is viewing.
                    if (contact.getUserId() == mOrganize.getCreator().getUserId()) {
                        ToastUtils.showShortToast(OrganizeMemberActivity.this, R.string.organize_creator_is_badest);

                        return;
                    }
                    // Kept for mWarningDialogListener; the dialog text names the member by display
                    // name.
                    mDeleteMember = contact;
                    DialogFactory.createYesNoWarningDialog(OrganizeMemberActivity.this, 0,
                            getString(R.string.general_tips), getString(R.string.organize_remove_member_peompt, contact.getDisplayName()), 0, mWarningDialogListener).show();
                }
            });
            mContactHeaderView.setPortrait(CakePortraitView.Type.Single, contact.getUserId());
            // An mOrganize.admin of 0 means there is no admin. Admin broadcasts update this
            // value.
            if (mCreatorTContact != null && contact.getUserId() == mCreatorTContact.getUserId()) {
                mCreatorIcon.setVisibility(View.VISIBLE);
                mCreatorIcon.setImageResource(R.drawable.organize_master_icon);
            } else if (mOrganize.admin != 0 && contact.getUserId() == mOrganize.admin) {
                mCreatorIcon.setVisibility(View.VISIBLE);
                mCreatorIcon.setImageResource(R.drawable.organize_administrator_icon);
            } else {
                mCreatorIcon.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
        // Taken from the adapter, so it is the mGroupMembers entry at that position.
        TContact info = (TContact) arg0.getAdapter().getItem(position);
        if (info != null) {
            CakePortraitView portraitView = (CakePortraitView) view.findViewById(R.id.contact_header);
            // The row's portrait view is the shared element for the transition to the profile
            // screen.
            OthersDataActivity.startWithTransition(this, portraitView.getSharedView(), info.getUserId());
        }
    }

    /**
     * Reads a fresh personal card on each call and returns false when none exists.
     */
    private boolean isMySelf(TContact contact) {
        TContact myCard = Contacts.inst().get_personal_card();
        if (myCard == null) {
            return false;
        }
        long myid = myCard.getUserId();
        return contact.getUserId() == myid;
    }

    /**
     * Every row gets the same Delete entry whatever the viewer's rights; the checks run when the
     * entry is chosen.
     */
    private View.OnCreateContextMenuListener contextMenuListener = new View.OnCreateContextMenuListener() {

        @Override
        public void onCreateContextMenu(ContextMenu menu, View arg1, ContextMenu.ContextMenuInfo arg2) {
            menu.add(0, MENU_DELETE, 0, R.string.delete);
        }
    };

    /**
     * Repeats the delete button's checks: connection state, creator-or-admin rights and protection
     * of the creator.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case MENU_DELETE:
                if (SDKApp.app().get_connect_state() != 2) {
                    ToastUtils.showShortToast(this, R.string.public_add_find_failure);
                    return true;
                }
                if (mSelfContact.getUserId() != mOrganize.creatorId && mSelfContact.getUserId() != mOrganize.admin) {
                    ToastUtils.showShortToast(OrganizeMemberActivity.this, R.string.not_organize_creator);
                    return true;
                }
                // The menu position indexes mGroupMembers directly, matching the adapter's
                // getItem.
                AdapterView.AdapterContextMenuInfo adapterContextMenuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
                TContact contact = mGroupMembers.get(adapterContextMenuInfo.position);
                if (contact.getUserId() == mOrganize.getCreator().getUserId()) {
                    ToastUtils.showShortToast(this, R.string.organize_creator_is_badest);
                    return true;
                }
                mDeleteMember = contact;
                DialogFactory.createYesNoWarningDialog(this, 0,
                        getString(R.string.general_tips), getString(R.string.organize_remove_member_peompt, contact.getDisplayName()), 0, mWarningDialogListener).show();
                // After showing the dialog, control still reaches the super call below.
                break;
        }
        return super.onContextItemSelected(item);
    }


    @Override
    protected boolean registerReceiver() {
        return true;
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter filter) {
        // Every action added here is handled in onReceive; the admin and creator actions change
        // mOrganize in place.
        filter.addAction("NOTIFY_ORGANIZE_KICK_USER");
        filter.addAction("NOTIFY_ORGANIZE_MEMBER_INVITE");
        filter.addAction("NOTIFY_ORGANIZE_UPDATE_ADMIN");
        filter.addAction("NOTIFY_ORGANIZE_UPDATA_ADMIN_RECEIVED");
        filter.addAction("NOTIFY_ORGANIZE_LIST_REFRESH_UI");
        filter.addAction("NOTIFY_ORGANIZE_CREATER_CHANGED");
    }

    @Override
    public void onReceive(String action, int code, Bundle bundle) {
        if (action.equals("NOTIFY_ORGANIZE_KICK_USER")) {
            dismissProgressDialog();
            switch (code) {
                // Only code 1048579 applies the result; 1048580 just shows the delete-failed
                // toast.
                case 1048579:
                    dismissProgressDialog();
                    // Only the first list member whose id is in "user_id" is removed, because the
                    // loop breaks on the first match. With no match, remove is still called with
                    // null and the list is re-sorted.
                    ArrayList<Long> userIdes = (ArrayList<Long>) bundle.getSerializable("user_id");
                    if (userIdes == null || userIdes.size() == 0) {
                        return;
                    }
                    TContact memberContact = null;
                    for (TContact member : mGroupMembers) {
                        if (userIdes.contains(member.getUserId())) {
                            memberContact = member;
                            break;
                        }
                    }
                    this.remove(memberContact);
                    break;
                case 1048580:
                    dismissProgressDialog();
                    ToastUtils.showShortToast(OrganizeMemberActivity.this, R.string.delete_failed);
                    break;
            }
        } else if ("NOTIFY_ORGANIZE_MEMBER_INVITE".equals(action)) {
            // The progress dialog is dismissed only for this organize's id; on code 1048579 the
            // whole list is reloaded.
            long organizeId = bundle.getLong("organize_id");
            if (organizeId == mOrganize.groupId) {
                dismissProgressDialog();
                switch (code) {
                    case 1048579:
                        initGroupMembers(mOrganize);
                        break;
                    case 1048580:
                        break;
                }
            }
        } else if ("NOTIFY_ORGANIZE_UPDATE_ADMIN".equals(action)
                || "NOTIFY_ORGANIZE_UPDATA_ADMIN_RECEIVED".equals(action)) {
            switch (code) {
                case 1048579:
                    long organizeId = bundle.getLong("organize_id");
                    if (organizeId == mOrganize.groupId) {
                        // Status 0 sets the admin from "user_id" and status 1 clears it to 0. Any
                        // other status leaves the admin as it is but still re-sorts.
                        byte status = bundle.getByte("status");
                        if (status == 0) {
                            mOrganize.admin = bundle.getLong("user_id");
                        } else if (1 == status) {
                            mOrganize.admin = 0;
                        }
                        Collections.sort(mGroupMembers, new OrganzieMemberCompare(mOrganize.creatorId, mOrganize.admin));
                        adapter.notifyDataSetChanged();
                    }
                    break;
            }
        } else if ("NOTIFY_ORGANIZE_LIST_REFRESH_UI".equals(action)) {
            // Reloads the list without checking any organize id.
            initGroupMembers(mOrganize);
        } else if ("NOTIFY_ORGANIZE_CREATER_CHANGED".equals(action)) {
            switch (code) {
                case 1048579:
                    long organizeId = bundle.getLong("organize_id");
                    if (organizeId == mOrganize.groupId) {
                        long userId = bundle.getLong("user_id");
                        // Only creatorId changes here; the list is re-sorted under the new
                        // creator.
                        mOrganize.creatorId = userId;
                        Collections.sort(mGroupMembers, new OrganzieMemberCompare(mOrganize.creatorId, mOrganize.admin));
                        adapter.notifyDataSetChanged();
                    }
                    break;

            }
        }
    }

    /**
     * Removes the given member, re-sorts, redraws and updates the title count.
     */
    private void remove(TContact tContact) {
        mGroupMembers.remove(tContact);
        Collections.sort(mGroupMembers, new OrganzieMemberCompare(mOrganize.creatorId, mOrganize.admin));
        adapter.notifyDataSetChanged();
        refreshTitle(mGroupMembers.size());
        Trace.T("群组成员===mGroupMembers.size() = " + mGroupMembers.size());
    }


    /**
     * Shows the progress dialog, which the KICK_USER broadcast dismisses, and sends a request with
     * a one-member list. mGroupMembers is left alone until that broadcast arrives.
     */
    private void deleteGroupMenber(TContact contact) {
        if (mOrganize == null || contact == null) {
            return;
        }
        showProgressDialog(0, 0, true, false, null);
        List<TContact> list = new ArrayList<>();
        list.add(contact);
        Organizes.inst().remove_organize_member(mOrganize, list);
    }

    /**
     * Unlike initTitle, this always appends the count, including "(0)".
     */
    private void refreshTitle(int size) {
        String finalTitle = getString(R.string.organize_members) + "(" + size + ")";
        navBarLayout.setTitle(finalTitle);
    }


    private void onClickAddViewID() {
        List<TContact> selected = new ArrayList<TContact>();
        if (mGroupMembers != null) {
            selected.addAll(mGroupMembers);
        }
        // If the last entry has a negative user id, it is dropped before the ids are collected.
        if (selected.size() > 0 && selected.get(selected.size() - 1).getUserId() < 0) {
            selected.remove(selected.size() - 1);
        }
        // Ids of the current members, handed to setNonCancelableList for the selector.
        List<Long> noCancal = new ArrayList<Long>();
        for (TContact contact : selected) {
            noCancal.add(contact.getUserId());
        }
        new CompoundMultiSelectorWrapper<Long, Object>()
                .setDataProvider(DataProviderConsts.getProvider("Friend"))
                .addOtherDataProvider(DataProviderConsts.getProvider("Enterprise"))
                .addOtherDataProviderList(EABProxy.getProviders(this))
                .setMaxSelectCount(500)
                .setNonCancelableList(noCancal).startActivity(this, new BaseSelector.ICompoundSelectResult<Long>() {
            @Override
            public void onMultiSelected(Map<String, List<Long>> resultMap, Map<String, List<Long>> unSelMap) {
                // This dialog is dismissed when NOTIFY_ORGANIZE_MEMBER_INVITE arrives for this
                // organize.
                showProgressDialog(0, 0, true, false, null);
                ArrayList<Long> invited = new ArrayList<>();
                // Only the "Friend" and "Enterprise" results are invited; ids returned under any
                // other provider key are ignored.
                if (resultMap.containsKey("Friend")) {
                    invited.addAll(resultMap.get("Friend"));
                }
                if (resultMap.containsKey("Enterprise")) {
                    invited.addAll(resultMap.get("Enterprise"));
                }
                List<TContact> invitedTA = new ArrayList<>();
                for (Long invitedLong : invited) {
                    // Each id is turned into a contact through Contacts, and whatever comes back
                    // is added as is.
                    TContact contact = Contacts.inst().get_contact_detail(invitedLong);
                    invitedTA.add(contact);
                }
                // The list is not changed here; it reloads when the invite broadcast reports code
                // 1048579.
                Organizes.inst().invite_contacts(mOrganize, invitedTA);
            }

            @Override
            public void onCancel() {
                //nothing to do
            }

            @Override
            public void onSingleSelected(String key, Long resultId) {
            }
        });
    }

}
