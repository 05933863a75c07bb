/*
 * Shows the members of the group behind a chat session, lets the group creator remove members and
 * lets the user invite more. initDate resolves the session to its group and loads members on a
 * worker thread; the SDK callbacks copy the list and post it through mHandler, which refills
 * mGroupMembers, refreshes the adapter and puts the count in the title. Removal starts from a
 * context-menu item or a row's delete button, parks the target in mDeleteMember until the
 * confirmation dialog closes, then calls remove_group_member. The removal and invite outcomes come
 * back as broadcasts to onReceive, which prunes the list or reloads it and dismisses the progress
 * dialog.
 */
package com.bratarex.library.ui.activitys.chat;

import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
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
import android.widget.Toast;

import com.obvalin.teatalk.application.RCSAppContext;
import com.obvalin.teatalk.model.NetworkState;
import com.obvalin.teatalk.model.RCSGroup;
import com.obvalin.teatalk.model.chat.RCSSession;
import com.obvalin.teatalk.model.sync.TContact;
import com.obvalin.teatalkavsdk.Contacts;
import com.obvalin.teatalkavsdk.Groups;
import com.obvalin.teatalkavsdk.IMControl;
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
import com.bratarex.library.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 群成员界面上
 *
 */
public class GroupMemberActivity extends BaseActivity {
    /**
     * Item id of the only context-menu entry; onContextItemSelected checks the literal 1, which
     * has the same value.
     */
    private static final int MENU_DELETE = 1;
    private ListView mListView;
    private RCSGroup mGroup;
    private String sessionId;

    /**
     * The adapter reads this list directly, so every change must be followed by showListView; the
     * load callbacks refill this same instance rather than replacing it.
     */
    private List<TContact> mGroupMembers = new ArrayList<>();
    /**
     * Created with the activity, so posted runnables run on the thread that built it; member
     * callbacks use it to leave the worker thread before touching views.
     */
    private Handler mHandler = new Handler();
    /**
     * Member waiting for the confirmation dialog; both delete paths set it just before showing the
     * dialog, and every dialog outcome clears it.
     */
    private TContact mDeleteMember;
    /**
     * Cached in initDate for ViewTag.bind to place the creator badge; it stays null if the group
     * lookup returned nothing.
     */
    private TContact mCreatorTContact;
    private TContact mSelfContact;

    @Override
    protected int getLayoutId() {
        return R.layout.obvalin_activity_group_members;
    }

    @Override
    protected void findViewById() {
        mListView = (ListView) findViewById(R.id.listview);
    }

    @Override
    protected void initTitle(NavBarLayout navBarLayout) {
        // Title without a count; refreshTitle appends the count once members arrive.
        navBarLayout.setTitle(getString(R.string.group_all_members));
        navBarLayout.setHomeAsUp(this);
        navBarLayout.setNavBarMenuListener(new onNavBarMenuListener() {

            @Override
            public boolean onOptionsItemSelected(NavBarMenuItem item) {
                switch (item.getItemId()) {
                    case R.id.menu_one:
                        onClickAddViewID();
                        break;
                }
                return false;
            }

            @Override
            public void onPrepareOptionsMenu(NavBarMenu menu) {

            }

            @Override
            public NavBarMenu onCreateOptionsMenu() {
                NavBarMenu menu = new NavBarMenu();
                // The single "add" entry; its id is routed to onClickAddViewID by
                // onOptionsItemSelected.
                menu.addItem(R.id.menu_one, 0, R.string.add, true, 1);
                return menu;
            }

        });
    }

    private boolean isSingleChatSetting = false;

    @Override
    protected void initDate(Bundle savedInstanceState) {
        if (getIntent() != null) {
            // With no extra, sessionId stays null and the session lookup below receives null.
            sessionId = getIntent().getStringExtra("session_id");
        }

        RCSSession session = IMControl.inst().getSessionById(sessionId);
        // The session's peer id is used as the group id for the detail lookup.
        mGroup = Groups.inst().get_detail_by_group_id(session.getPeerId());
        // Installed before any member data exists so the list starts empty; later calls only
        // notify the adapter.
        showListView();
        // Without a group no load starts, and the creator and self cards stay null.
        if (mGroup != null) {
            mCreatorTContact = mGroup.getCreator();
            mSelfContact = Contacts.inst().get_personal_card();
            initGroupMembers(mGroup);
        }

    }

    /**
     * The first call installs the adapter and the click and context-menu listeners; later calls
     * take the early return, so listeners are attached once.
     */
    private void showListView() {
        if (mListView.getAdapter() instanceof BaseAdapter) {
            ((BaseAdapter) mListView.getAdapter()).notifyDataSetChanged();
            return;
        }

        mListView.setAdapter(new BaseAdapter() {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                return buildView(position, convertView, parent);
            }

            @Override
            public Object getItem(int position) {
                return mGroupMembers.get(position);
            }

            @Override
            public int getCount() {
                return mGroupMembers.size();
            }

            @Override
            public long getItemId(int position) {
                // Ids equal positions, so a position from a click or context-menu info indexes
                // mGroupMembers directly.
                return position;
            }
        });

        mListView.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(
                    AdapterView<?> parent, View view, int position, long id) {

                // Only positive user ids trigger the detail fetch; both callbacks are empty, so
                // the profile screen opens without waiting for it.
                if (mGroupMembers.get(position).getUserId() > 0)
                    Contacts.inst().fetch_contact_detail(mGroupMembers.get(position).getUserId(), new Contacts.GetCardResult() {
                        @Override
                        public void onCard(TContact card) {
                        }

                        @Override
                        public void onFailed(int resaon) {
                        }
                    });
                TContact tContact = mGroupMembers.get(position);
                if (tContact != null) {
                    // The row's portrait view is handed over as the shared element for the
                    // transition into the profile screen.
                    OthersDataActivity.startWithTransition(GroupMemberActivity.this, ((CakePortraitView) view.findViewById(R.id.contact_header)).getSharedView(), tContact.getUserId());
                }
            }
        });

        mListView.setOnCreateContextMenuListener(contextMenuListener);
    }

    /**
     * Compares by user id; with no personal card available it answers false instead of failing.
     */
    private boolean isMySelf(TContact gm) {
        TContact my = Contacts.inst().get_personal_card();
        if (my == null) {
            return false;
        }
        long my_id = my.getUserId();
        if (gm.getUserId() == my_id) {
            return true;
        }
        return false;
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        if (item.getItemId() == 1) {
            // Any connection state other than 2 stops the removal with a failure toast, and the
            // item counts as handled.
            if (SDKApp.app().get_connect_state() != 2) {
                ToastUtils.showShortToast(this, R.string.public_add_find_failure);
                return true;
            }

            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
            TContact gm = mGroupMembers.get(info.position);
            TContact selfCard = Contacts.inst().get_personal_card();
            //获取自己的contactBean信息，如果自己是群主，才有权限删除人数
            if (selfCard.getUserId() != mGroup.getCreator().getUserId()) {
                ToastUtils.showShortToast(this, R.string.not_group_creator);
                return true;
            }

            if (gm.getUserId() == mGroup.getCreator().getUserId()) {
                ToastUtils.showShortToast(this, R.string.creator_is_badest);
                return true;
            }

            mDeleteMember = gm;


            // The dialog appears only when the device reports a network; otherwise a toast is
            // shown and mDeleteMember keeps the chosen member.
            if (!NetworkState.isNetworkAvailable(this)) {
                Toast.makeText(this, R.string.public_add_find_failure, Toast.LENGTH_SHORT).show();
            } else {
                DialogFactory.createYesNoWarningDialog(
                        this,
                        0,
                        getString(R.string.general_tips),
                        getString(R.string.group_remove_member_peompt, gm.getDisplayName())
                        ,
                        0,
                        mWarningDialogListener).show();
            }
        }
        return super.onContextItemSelected(item);
    }

    /**
     * Both SDK callbacks, onMembersUpdate and onMembers, are handled the same way: a snapshot
     * replaces the whole list on the handler thread.
     */
    private void initGroupMembers(final RCSGroup group) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Groups.inst().get_group_members(group, true, new Groups.on_group_members() {
                    @Override
                    public void onMembersUpdate(RCSGroup group, List<TContact> memberList) {

                        // avoid the async ui update, when the user leave
                        if (isFinishing()) {
                            return;
                        }
                        // Copied on the callback thread so the posted runnable works on its own
                        // snapshot, independent of later changes to the SDK's list.
                        final List<TContact> members = new ArrayList<>(memberList);
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                mGroupMembers.clear();
                                mGroupMembers.addAll(members);
                                showListView();
                                // With five members loaded the title becomes the base title
                                // followed by "(5)".
                                refreshTitle(mGroupMembers.size());
                            }
                        });
                    }

                    @Override
                    public void onMembers(RCSGroup group, List<TContact> member) {
                        // avoid the async ui update, when the user leave
                        if (isFinishing()) {
                            return;
                        }

                        final List<TContact> members = new ArrayList<>(member);
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                mGroupMembers.clear();
                                mGroupMembers.addAll(members);
                                showListView();
                                refreshTitle(mGroupMembers.size());
                            }
                        });


                    }
                });

            }
        }).start();


    }

    /**
     * Reuses a recycled row when it already carries a ViewTag, otherwise inflates one and attaches
     * a tag; bind then resets every field, so recycled rows show nothing of their previous member.
     */
    protected View buildView(int position, View convertView, ViewGroup parent) {
        ViewTag viewTag;
        if (convertView != null && convertView.getTag() != null) {
            viewTag = (ViewTag) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(this).inflate(R.layout.obvalin_list_item_group_member, null);
            viewTag = new ViewTag(convertView);
            convertView.setTag(viewTag);
        }
        viewTag.bind(mGroupMembers.get(position));
        return convertView;
    }


    @Override
    protected void setBroadcaseFilter(IntentFilter intentFilter) {
        // Kick results, invite results and card loads all lead back into onReceive below.
        intentFilter.addAction("NOTIFY_GROUP_KICK_USER");
        intentFilter.addAction("NOTIFY_GROUP_MEMBER_INVITE");
        intentFilter.addAction("NOTIFY_GET_CARD");

    }

    @Override
    protected boolean registerReceiver() {
        return true;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onReceive(String action, int resultCode, Bundle pData) {
        // For each member the remaining ids are scanned; a match removes both the member and the
        // id, so each id removes at most one entry. Example: members 10, 20, 30 and ids [20] give
        // 10 no match, 20 removed with the id list emptied, 30 compared against nothing, leaving
        // 10 and 30 and a title count of 2.
        if (action.equals("NOTIFY_GROUP_KICK_USER")) {
            switch (resultCode) {
                case 1048579:
                    List<Long> deleteUserIdList = (List<Long>) pData
                            .getSerializable("user_id");
                    Iterator<TContact> itor = mGroupMembers
                            .iterator();
                    while (itor.hasNext()) {
                        // Read per member because matched ids are removed from the list as the
                        // loop runs.
                        int sum = deleteUserIdList.size();
                        TContact user = itor.next();
                        for (int i = 0; i < sum; i++) {
                            if (user.getUserId() == deleteUserIdList.get(i)) {
                                itor.remove();
                                deleteUserIdList.remove(i);
                                break;
                            }
                        }
                    }
                    showListView();
                    refreshTitle(mGroupMembers.size());
                    // Closes the progress dialog opened in deleteGroupMenber.
                    dismissProgressDialog();

                    break;
                // For this result code the list stays as it is; only the progress dialog is closed
                // and a failure toast shown.
                case 1048580:
                    dismissProgressDialog();
                    ToastUtils.showShortToast(this, R.string.delete_failed);
                    break;
                default:
                    break;
            }
        } else if ("NOTIFY_GROUP_MEMBER_INVITE".equals(action)) {
            long lGroupId = pData.getLong("group_id");
            // Events for other groups are ignored; for this group the list is reloaded in full
            // from the SDK instead of merging in the new members.
            if (lGroupId == mGroup.groupId) {
                dismissProgressDialog();
                if (resultCode == 1048579) {
                    initGroupMembers(mGroup);
                }

            }

        } else if ("NOTIFY_GET_CARD".equals(action)) {
            // Only redraws the rows so that names and portraits bind again.
            showListView();

        }
    }

    /**
     * The progress dialog stays open until a NOTIFY_GROUP_KICK_USER broadcast closes it.
     */
    private void deleteGroupMenber(TContact gm) {
        if (mGroup == null || gm == null) {
            return;
        }
        showProgressDialog(0, 0, true, false, null);

        ArrayList<TContact> member = new ArrayList<>();
        member.add(gm);
        Groups.inst().remove_group_member(mGroup, member);
    }

    protected class ViewTag {
        TextView delBtn;
        CakePortraitView mContactHeaderView;
        TextView mTextView;
        ImageView mCreatorIcon;
        View mView;
        /**
         * The row's inflated padding is captured once so bind can restore it after zeroing it for
         * rows without a delete button.
         */
        int mPadLeft, mPadTop, mPadRight, mPadBottom;

        public ViewTag(View v) {
            mView = v;
            mPadLeft = v.getPaddingLeft();
            mPadTop = v.getPaddingTop();
            mPadRight = v.getPaddingRight();
            mPadBottom = v.getPaddingBottom();
            mContactHeaderView = (CakePortraitView) v.findViewById(R.id.contact_header);
            mTextView = (TextView) v.findViewById(R.id.contact_name);
            mCreatorIcon = (ImageView) v.findViewById(R.id.group_member_item_creater_icon);
            delBtn = (TextView) v.findViewById(R.id.item_del_btn);
            delBtn.setTag("delete");
        }

        public void bind(final TContact mGroupMember) {
            if (mGroupMember == null)
                return;

            // A group nickname, when set, is shown instead of the contact's display name.
            String nickName = RCSAppContext.getInstance().getGroupManager().getGroupNickName(mGroup.groupId, mGroupMember.getUserId());

            if (!TextUtils.isEmpty(nickName)) {
                mTextView.setText(RCSAppContext.getInstance().getGroupManager().getGroupNickName(mGroup.groupId, mGroupMember.getUserId()));
            } else {
                mTextView.setText(mGroupMember.getDisplayName());
            }
            mContactHeaderView.setPortrait(CakePortraitView.Type.Single, mGroupMember.getUserId());

            // The badge goes only on the row whose user id matches the cached creator card; every
            // other row hides it, which also clears badges left on recycled rows.
            if ((mCreatorTContact != null) && mGroupMember.getUserId() == mCreatorTContact.getUserId()) {
                mCreatorIcon.setImageResource(R.drawable.organize_administrator_icon);
                mCreatorIcon.setVisibility(View.VISIBLE);
            } else {
                mCreatorIcon.setVisibility(View.GONE);
            }

            // only the creator can remove members, and never the creator or self
            if (mSelfContact.getUserId() != mGroup.creatorId) {
                // Rows without a delete button lose their padding; rows that show one get the
                // saved padding back in the last branch.
                mView.setPadding(0, 0, 0, 0);
                delBtn.setVisibility(View.GONE);
            } else if (mGroupMember.getUserId() == mGroup.creatorId || mGroupMember.getUserId() == mSelfContact.getUserId()) {
                mView.setPadding(0, 0, 0, 0);
                delBtn.setVisibility(View.GONE);
            } else {
                mView.setPadding(mPadLeft, mPadTop, mPadRight, mPadBottom);
                delBtn.setVisibility(View.VISIBLE);
            }

            // Rebound on every bind so the click captures this row's member and not the member a
            // recycled view showed before.
            delBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same connection and creator checks as the context-menu path, but with no
                    // network-availability check before the dialog.
                    if (SDKApp.app().get_connect_state() != 2) {
                        ToastUtils.showShortToast(v.getContext(), R.string.public_add_find_failure);
                        return;
                    }

                    //如果自己是群主，才有权限删除人数
                    if (mSelfContact.getUserId() != mGroup.creatorId) {
                        ToastUtils.showShortToast(GroupMemberActivity.this, R.string.not_group_creator);
                        return;
                    }

                    if (mGroupMember.getUserId() == mGroup.creatorId) {
                        ToastUtils.showShortToast(GroupMemberActivity.this, R.string.creator_is_badest);
                        return;
                    }

                    // Shares the pending-target field with the context-menu path, so whichever
                    // opens the dialog last decides what OK removes.
                    mDeleteMember = mGroupMember;

                    DialogFactory.createYesNoWarningDialog(
                            GroupMemberActivity.this,
                            0,
                            getString(R.string.general_tips),
                            getString(R.string.group_remove_member_peompt, mGroupMember.getDisplayName())
                            ,
                            0,
                            mWarningDialogListener).show();
                }
            });

        }

    }

    /**
     * Every long-pressed row gets the delete entry; permission checks happen only after it is
     * chosen.
     */
    private View.OnCreateContextMenuListener contextMenuListener = new View.OnCreateContextMenuListener() {
        @Override
        public void onCreateContextMenu(ContextMenu menu, View v,
                                        ContextMenu.ContextMenuInfo menuInfo) {
            menu.add(0, MENU_DELETE, 0, R.string.delete);
        }
    };


    /**
     * Each outcome clears the pending member; only OK passes it to deleteGroupMenber first.
     */
    private DialogFactory.WarningDialogListener mWarningDialogListener = new DialogFactory.WarningDialogListener() {

        @Override
        public void onWarningDialogOK(int menuid) {
            deleteGroupMenber(mDeleteMember);
            mDeleteMember = null;
        }

        @Override
        public void onWarningDialogCancel(int menuid) {
            mDeleteMember = null;
        }

        @Override
        public void onWarningDialogMiddle(int menuid) {
            mDeleteMember = null;
        }
    };

    /**
     * For 12 members the title becomes the base title plus "(12)".
     */
    private void refreshTitle(int count) {
        String title = getString(R.string.group_all_members) + "(" + count + ")";
        navBarLayout.setTitle(title);
    }

    private void onClickAddViewID() {
        // A copy is taken so that dropping the placeholder does not change the list the adapter
        // shows.
        List<TContact> allMember = new ArrayList<>();
        if (mGroupMembers != null) {
            allMember.addAll(mGroupMembers);
        }
        // drop a trailing placeholder entry with a negative id
        if (allMember.size() > 0 && allMember.get(allMember.size() - 1).getUserId() < 0) {
            allMember.remove(allMember.size() - 1);
        }
        // Current members are passed as non-cancelable ids so they cannot be unselected in the
        // selector; for ids 5, 8 and a trailing -1 the list is [5, 8].
        List<Long> nonCancelableList = new ArrayList<>();
        for (TContact contactsBean : allMember) {
            nonCancelableList.add(contactsBean.getUserId());
        }

        // The selector offers friends, enterprise contacts and the EAB providers together, capped
        // at 500 selections.
        new CompoundMultiSelectorWrapper<Long, Object>()
                .setDataProvider(DataProviderConsts.getProvider("Friend"))
                .addOtherDataProvider(DataProviderConsts.getProvider("Enterprise"))
                .addOtherDataProviderList(EABProxy.getProviders(this))
                .setMaxSelectCount(500)
                .setNonCancelableList(nonCancelableList)
                .startActivity(this, new BaseSelector.ICompoundSelectResult<Long>() {
                    @Override
                    public void onSingleSelected(String type, Long userID) {

                    }

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onMultiSelected(Map<String, List<Long>> universalSelected, Map<String, List<Long>> selectedOthers) {
                        // The dialog stays open until a NOTIFY_GROUP_MEMBER_INVITE broadcast for
                        // this group closes it.
                        showProgressDialog(0, 0, true, false, null);
                        ArrayList<Long> deletedSourceList = new ArrayList<>();

                        // Only the Friend and Enterprise entries of universalSelected feed the
                        // invite; selectedOthers is not read.
                        if (universalSelected.containsKey("Friend")) {
                            deletedSourceList.addAll(universalSelected.get("Friend"));
                        }
                        if (universalSelected.containsKey("Enterprise")) {
                            deletedSourceList.addAll(universalSelected.get("Enterprise"));
                        }

                        List<TContact> userList = new ArrayList<TContact>();
                        for (long user : deletedSourceList) {
                            // Each id is turned into a contact by local lookup and added exactly
                            // as the lookup returns it.
                            TContact contacts = Contacts.inst().get_contact_detail(user);
                            userList.add(contacts);
                        }

                        // The outcome arrives as NOTIFY_GROUP_MEMBER_INVITE, and onReceive reloads
                        // the member list when it matches this group.
                        Groups.inst().invite_contacts(mGroup, userList);
                    }
                });

    }
}
