/*
 * Lists the user's groups with a search box, and either opens a group's chat or, when launched
 * with isFromForward, returns the chosen group id as the activity result. The callback of
 * Groups.load_groups in reloadData applies the current search text and caches the outcome in
 * mGroups for the adapter. Typing filters that cache in filterSessionData, while clearing the box
 * resets the adapter and reloads from Groups. The add menu item, shown only outside forward mode,
 * opens a multi-contact selector; its Friend and Enterprise picks plus the user's own id go to
 * TextElementEditActivity to create a group. Group-list broadcasts and onResume trigger reloads.
 */
package com.bratarex.library.ui.activitys.group;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.obvalin.teatalk.application.RCSAppContext;
import com.obvalin.teatalk.model.ContactItemViewModel;
import com.obvalin.teatalk.model.RCSGroup;
import com.obvalin.teatalk.utils.PinyinUtils;
import com.obvalin.teatalk.utils.Trace;
import com.obvalin.teatalkavsdk.Contacts;
import com.obvalin.teatalkavsdk.Groups;
import com.obvalin.teatalkavsdk.SDKApp;
import com.bratarex.library.R;
import com.bratarex.library.proxy.EABProxy;
import com.bratarex.library.ui.activitys.BaseActivity;
import com.bratarex.library.ui.activitys.chat.GroupChatActivity;
import com.bratarex.library.ui.activitys.contactselector.provider.DataProviderConsts;
import com.bratarex.library.ui.activitys.contactselector.selector.BaseSelector;
import com.bratarex.library.ui.activitys.contactselector.wrapper.CompoundMultiSelectorWrapper;
import com.bratarex.library.ui.navigation.NavBarLayout;
import com.bratarex.library.ui.navigation.NavBarMenu;
import com.bratarex.library.ui.navigation.NavBarMenuItem;
import com.bratarex.library.ui.navigation.onNavBarMenuListener;
import com.bratarex.library.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class GroupListActivity extends BaseActivity {
    private ListView mGroupListView;

    private GroupListAdapter mAdapter;

    private EditText mSearchContent;
    private String mSearchTxt;

    private List<RCSGroup> mGroups;
    /**
     * Holds the last case-insensitive match set built in reloadData; it then becomes mGroups, so
     * while a search is active the cache keeps only the matching groups.
     */
    private ArrayList<RCSGroup> filted;

    /**
     * Set from the "isFromForward" extra; when true, the add item is left out and a row tap
     * returns the group id to the caller instead of opening the chat.
     */
    private boolean isFromForwad = false;

    private View list_empty_tip;

    @Override
    protected int getLayoutId() {
        return R.layout.obvalin_activity_group_list;
    }

    @Override
    protected void initTitle(NavBarLayout navBarLayout) {
        navBarLayout.setHomeAsUp(this);
        navBarLayout.setTitle(R.string.group_chat);
        navBarLayout.setNavBarMenuListener(new onNavBarMenuListener() {
            @Override
            public NavBarMenu onCreateOptionsMenu() {
                NavBarMenu navBarMenu = new NavBarMenu();

                if (!isFromForwad) {
                    navBarMenu.addItem(R.id.menu_one, R.drawable.obvalin_add_icon_btn, 0, true);
                }

                return navBarMenu;
            }

            @Override
            public void onPrepareOptionsMenu(NavBarMenu navBarMenu) {

            }

            @Override
            public boolean onOptionsItemSelected(NavBarMenuItem navBarMenuItem) {
                if (navBarMenuItem.getItemId() == R.id.menu_one) {
                    // The selector draws from the Friend, Enterprise and EAB providers, caps the
                    // selection at 500 and keeps the user's own id ticked so it cannot be removed.
                    new CompoundMultiSelectorWrapper<Long, Object>().setDataProvider(DataProviderConsts.getProvider("Friend"))
                            .addOtherDataProvider(DataProviderConsts.getProvider("Enterprise"))
                            .addOtherDataProviderList(EABProxy.getProviders(GroupListActivity.this))
                            .setMaxSelectCount(500)
                            .setNonCancelableList(Arrays.asList(RCSAppContext.getInstance().getSelfContact().getUserId()))
                            .startActivity(GroupListActivity.this, new BaseSelector.ICompoundSelectResult<Long>() {
                                @Override
                                public void onSingleSelected(String dataProviderType, Long contactId) {

                                }

                                @Override
                                public void onMultiSelected(Map<String, List<Long>> selectedResult, Map<String, List<Long>> unselectedResult) {
                                    ArrayList<Long> id_list = new ArrayList<Long>();
                                    // Only the "Friend" and "Enterprise" lists are merged into
                                    // id_list; ids picked under any other provider key are not
                                    // included.
                                    if (selectedResult.containsKey("Friend")) {
                                        id_list.addAll(selectedResult.get("Friend"));
                                    }

                                    if (selectedResult.containsKey("Enterprise")) {
                                        id_list.addAll(selectedResult.get("Enterprise"));
                                    }
                                    // 无网络提示
                                    if (SDKApp.app().get_connect_state() == 2) {
                                        createGroup(id_list);
                                    } else {
                                        ToastUtils.showShortToast(GroupListActivity.this, R.string.public_add_find_failure);
                                    }
                                }

                                @Override
                                public void onCancel() {

                                }

                            });

                    return true;
                }
                return false;
            }
        });
    }

    @Override
    protected void findViewById() {
        list_empty_tip = findViewById(R.id.list_empty_tip);
        mGroupListView = (ListView) findViewById(R.id.group_list_listview);
        mSearchContent = (EditText) findViewById(R.id.publicaccount_search_edittext);
    }

    private void reloadData() {
        Trace.T("reload");
        // Loads asynchronously; the callback narrows the list by mSearchTxt, stores it in mGroups
        // and refreshes the adapter.
        Groups.inst().load_groups(new Groups.LoadGroupResult() {
            @Override
            public void onGroupList(List<RCSGroup> groups) {
                // With search text, a group matches when its lowercased name contains the
                // lowercased text, so "Team A" matches "team"; without text every loaded group is
                // kept.
                if (mSearchTxt != null && mSearchTxt.length() > 0) {
                    filted = new ArrayList<>();
                    String txt = mSearchTxt.toLowerCase();

                    for (RCSGroup groupModel : groups) {
                        if (groupModel.groupName.toLowerCase().contains(txt)) {
                            filted.add(groupModel);
                        }
                    }

                    groups = filted;
                }

                // mGroups is the cache that filterSessionData searches later.
                mGroups = groups;

                mAdapter.setData(mGroups);
                Trace.T("setdata  notify");
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }

            }
        });
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        if (getIntent() != null) {
            isFromForwad = getIntent().getBooleanExtra("isFromForward", false);
        }

        mAdapter = new GroupListAdapter(this);
        mGroupListView.setAdapter(mAdapter);
        mGroupListView.setEmptyView(findViewById(R.id.list_empty_panel));
        mGroupListView.setOnItemClickListener(mItemClickListener);

        mSearchContent.addTextChangedListener(mSearchWatch);
    }

    private TextWatcher mSearchWatch = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            mSearchTxt = s.toString().trim();
            mAdapter.setEditContent(mSearchTxt);
            // Empty box: the adapter is cleared, the no-results tip hidden and the adapter
            // re-attached before the full list is reloaded from Groups.
            if (s.length() == 0) {
                mAdapter.cleanData();
                mAdapter.notifyDataSetChanged();
                list_empty_tip.setVisibility(View.GONE);
                mGroupListView.setAdapter(mAdapter);
                reloadData();
                mAdapter.notifyDataSetChanged();
                Trace.T("aftertextchange  notify");
            } else {
                mSearchTxt = mSearchContent.getText() != null ? mSearchContent.getText().toString().trim() : "";
                filterSessionData(mSearchTxt);
            }
        }
    };

    /**
     * Filters the cached mGroups rather than loading afresh. A name matches when it contains txt
     * exactly as typed, case included, or when its PinyinUtils.getPingYin form starts with txt,
     * and groups without a name never match. For blank txt the whole cache is shown and the empty
     * tip is left as it is.
     */
    private void filterSessionData(String txt) {
        List<RCSGroup> groupList = new ArrayList<>();
        RCSGroup groupModel;

        if (TextUtils.isEmpty(txt)) {
            groupList = mGroups;
        } else {
            groupList.clear();
            for (int i = 0; i < mGroups.size(); i++) {
                groupModel = mGroups.get(i);
                String groupName = groupModel.groupName;

                if (groupName != null) {
                    if (groupName.indexOf(txt) != -1 || PinyinUtils.getPingYin(groupName).startsWith(txt)) {
                        groupList.add(groupModel);
                    }
                    Trace.T("filtersessiondate  notify");
                }
            }
            // The tip shows only when a non-empty search found no group.
            list_empty_tip.setVisibility(groupList.isEmpty() ? View.VISIBLE : View.GONE);
        }
        mAdapter.updateListView(groupList);
    }

    private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> av, View v, int pos, long arg3) {
            // Ignores taps that come before the adapter exists.
            if (mAdapter == null) {
                return;
            }

            // Both branches carry the group id under the "user_id" key; in forward mode it goes
            // back to the caller with RESULT_OK and this screen closes.
            if (!isFromForwad) {
                Intent intent = new Intent();
                intent.setClass(GroupListActivity.this, GroupChatActivity.class);
                intent.putExtra("user_id", mAdapter.getItem(pos).groupId);
                startActivity(intent);
            } else {
                Intent intent = new Intent();
                intent.putExtra("user_id", mAdapter.getItem(pos).groupId);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    };

    @Override
    protected void setBroadcaseFilter(IntentFilter filter) {
        filter.addAction("NOTIFY_GROUP_LIST_REFRESH_UI");
        filter.addAction("NOTIFY_SDK_CONTACTS_LIST_CHANGED");
        filter.addAction("NOTIFY_GROUP_KICK_USER");
        filter.addAction("NOTIFY_GROUP_QUIT");
    }

    @Override
    public void onReceive(String action, int errorcode, Bundle extra) {
        // Taken together, the three checks let the progress dialog be dismissed only for
        // NOTIFY_GROUP_KICK_USER.
        if (!"NOTIFY_GROUP_LIST_REFRESH_UI".equals(action)
                && !"NOTIFY_SDK_CONTACTS_LIST_CHANGED".equals(action)
                && "NOTIFY_GROUP_KICK_USER".equals(action)) {
            dismissProgressDialog();
        }

        // The list is reloaded here for NOTIFY_GROUP_LIST_REFRESH_UI, and for NOTIFY_GROUP_QUIT
        // with code 1048579.
        if ("NOTIFY_GROUP_LIST_REFRESH_UI".equals(action) || "NOTIFY_GROUP_QUIT".equals(action) &&
                errorcode == 1048579) {
            reloadData();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the adapter and click listener on destroy so the list view no longer holds
        // them.
        if (mGroupListView != null) {
            mGroupListView.setAdapter(null);
            mGroupListView.setOnItemClickListener(null);
            mGroupListView = null;
        }

        if (mItemClickListener != null) {
            mItemClickListener = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results for request 4096 that carry a non-empty "data" list get past
        // these checks.
        if(resultCode != RESULT_OK)
            return;

        if (requestCode == 4096) {
            ArrayList<Long> id_list = new ArrayList<>();
            if (data == null) {
                return;
            }

            ArrayList<ContactItemViewModel> models = (ArrayList<ContactItemViewModel>) data.getSerializableExtra("data");
            if (models == null || models.size() <= 0) return;

            for (ContactItemViewModel model : models) {
                id_list.add(model.id);
            }


        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads only when no search is active, so coming back to the screen does not replace
        // filtered results.
        if (mSearchTxt == null || mSearchTxt.equals("")) {
            reloadData();
        }
    }

    @Override
    protected boolean registerReceiver() {
        return true;
    }

    private void createGroup(ArrayList<Long> id_list) {

        // Appends the user's own id so the creator is among the ids sent for the new group.
        id_list.add(Contacts.inst().get_personal_card().getUserId());
        Intent intent = new Intent();
        intent.setClass(this, TextElementEditActivity.class);
        // TextElementEditActivity receives type 4100, a default group name built from the user's
        // display name, and the id list.
        intent.putExtra("type", 4100);
        intent.putExtra("name", getString(R.string.obvalin_str_who_create_group,
                Contacts.inst().get_personal_card().getDisplayName()));
        intent.putExtra("list", id_list);
        startActivity(intent);
    }
}
