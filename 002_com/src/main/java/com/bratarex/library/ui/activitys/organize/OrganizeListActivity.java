/*
 * Shows the user's groups in a list loaded through Organizes, with a footer giving the group count
 * and a search box that filters by name or pinyin. Tapping a row opens the group chat, or, when
 * the activity was started with "isFromForward", returns the group id to the caller and closes.
 * updateOrganizeList refills mOrganizes in place and hands it to OrganizeListAdapter. Typing in
 * the search box moves the adapter onto a filtered list, and clearing the box moves it back.
 * Broadcasts keep the list current: a refresh action reloads it, and quit or dismiss actions
 * remove one group.
 */
package com.bratarex.library.ui.activitys.organize;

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
import android.widget.TextView;

import com.obvalin.teatalk.model.ContactItemViewModel;
import com.obvalin.teatalk.model.Organize;
import com.obvalin.teatalk.utils.PinyinUtils;
import com.obvalin.teatalkavsdk.Organizes;
import com.bratarex.library.R;
import com.bratarex.library.ui.activitys.BaseActivity;
import com.bratarex.library.ui.activitys.chat.OrganizeChatActivity;
import com.bratarex.library.ui.navigation.NavBarLayout;
import com.bratarex.library.ui.navigation.NavBarMenu;
import com.bratarex.library.ui.navigation.NavBarMenuItem;
import com.bratarex.library.ui.navigation.onNavBarMenuListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class OrganizeListActivity extends BaseActivity {
    private ListView mOrganizeListView;
    private View mFooterView;
    /**
     * Master copy of the loaded groups. The shown code only clears, refills or removes from it and
     * never reassigns it, so the adapter that receives it through setData keeps seeing the same
     * object.
     */
    private List<Organize>    mOrganizes  = new ArrayList<Organize>();
    private OrganizeListAdapter mAdapter;
    private TextView mListEmptyTip;
    private EditText mSearchContent;
    private TextView mOrganizCountTv;
    /**
     * Trimmed search text; when it is non-empty, each reload applies it again as a filter.
     */
    private String mSearchTxt;
    /**
     * When true the screen acts as a group picker: the create item is left out of the menu, and a
     * tap returns the chosen id instead of opening a chat.
     */
    private boolean isFromForward = false;

    @Override
    protected int getLayoutId() {
        return R.layout.obvalin_activity_group_list;
    }

    @Override
    protected void initTitle(NavBarLayout navBarlayout) {
        if (getIntent() != null) {
            // Read before the menu listener is installed, so the listener can leave out the create
            // item in picker mode.
            isFromForward = getIntent().getBooleanExtra("isFromForward", false);
        }
        navBarlayout.setHomeAsUp(this);
        navBarlayout.setTitle(R.string.contact_gro);
        navBarlayout.setNavBarMenuListener(new onNavBarMenuListener() {
            @Override
            public NavBarMenu onCreateOptionsMenu() {
                NavBarMenu navBarMenu = new NavBarMenu();
                if (!isFromForward) {
                    navBarMenu.addItem(R.id.menu_one,R.drawable.obvalin_add_icon_btn,R.string.organize_setting_title, true);
                }
                return navBarMenu;
            }

            @Override
            public boolean onOptionsItemSelected(NavBarMenuItem item) {
                if (item.getItemId() == R.id.menu_one) {
                    Intent intent = new Intent();
                    // Opens the create screen with type 4100; the click handler returns false
                    // whichever item was chosen.
                    intent.putExtra("type", 4100);
                    intent.setClass(OrganizeListActivity.this, OrganizeCreateActivity.class);
                    startActivity(intent);
                }
                return false;
            }

            @Override
            public void onPrepareOptionsMenu(NavBarMenu menu) {
            }
        });
    }

    @Override
    protected void findViewById() {
        mListEmptyTip = (TextView) findViewById(R.id.list_empty_tip);
        mOrganizeListView = (ListView) findViewById(R.id.group_list_listview);
        mFooterView = getLayoutInflater().inflate(R.layout.obvalin_organize_footer_view, null);
        mOrganizCountTv = (TextView) mFooterView.findViewById(R.id.organize_count_tv);
        // The footer is added as not selectable, and because it sits after the rows, click
        // positions map directly onto adapter indices.
        mOrganizeListView.addFooterView(mFooterView, null, false);
        mSearchContent = ((EditText) findViewById(R.id.publicaccount_search_edittext));
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        mAdapter = new OrganizeListAdapter(this);
        mOrganizeListView.setAdapter(mAdapter);
        updateOrganizeList();
        // The empty panel shows whenever the adapter has no rows, for example when no group is
        // loaded or a search matches nothing.
        mOrganizeListView.setEmptyView(findViewById(R.id.list_empty_panel));
        mListEmptyTip.setVisibility(View.VISIBLE);
        mListEmptyTip.setText("您还没有加入任何群组，试着创建自己的群组吧");
        mOrganizeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!isFromForward) {
                    if(mAdapter != null){
                        Intent intent = new Intent();
                        intent.setClass(OrganizeListActivity.this, OrganizeChatActivity.class);
                        // getItem indexes the adapter's current list, so during a search the id
                        // comes from the filtered rows, not from mOrganizes.
                        intent.putExtra("user_id", mAdapter.getItem(position).groupId);
                        startActivity(intent);
                    }
                } else {
                    // Picker mode: the group id goes back as "user_id" with RESULT_OK, and the
                    // activity finishes.
                    Intent intent = new Intent();
                    intent.putExtra("user_id", mAdapter.getItem(position).groupId);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
        mSearchContent.addTextChangedListener(mSearchWatch);
    }

    /**
     * Builds the rows shown for a search string and hands them to the adapter. An empty string
     * shows mOrganizes itself rather than a copy.
     */
    private void filterSessionData(String conversition) {
        List<Organize> filterDateList = new ArrayList<>();
        if (TextUtils.isEmpty(conversition)) {
            // Reached when the typed text was only whitespace. Typing "  " has length 2, so
            // afterTextChanged calls the filter, but trimming leaves "", so all groups are shown.
            filterDateList = mOrganizes;
        } else {
            filterDateList.clear();
            Organize orgnize;
            for (int i = 0; i < mOrganizes.size(); i++) {
                orgnize = mOrganizes.get(i);
                String name = orgnize.groupName;
                if (name != null) {
                    // A group matches if its name contains the text anywhere or its pinyin starts
                    // with it; for "ab", a name "xaby" matches by the first test. Groups with a
                    // null name never match.
                    if (name.indexOf(conversition) != -1 || PinyinUtils.getPingYin(name).startsWith(conversition)) {
                        filterDateList.add(orgnize);
                    }

                    if (name != null) {
                         if(null != name && !conversition.equals(name)) {
                             mListEmptyTip.setVisibility(View.VISIBLE);
                             mListEmptyTip.setText(getResources().getString(R.string.no_seach_record));
                             mAdapter.notifyDataSetChanged();
                         }
                    }
                }
            }
        }

        // updateListView replaces the adapter's list reference and redraws, so the rows come from
        // this list until setData or another filter replaces it.
        mAdapter.updateListView(filterDateList);

    }
    private TextWatcher mSearchWatch = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }
        @Override
        public void afterTextChanged(Editable s) {
            // The trimmed text also becomes the highlight, so an empty box turns highlighting off.
            mSearchTxt = s.toString().trim();
            mAdapter.setEditContent(mSearchTxt);
            // Clearing the box empties the adapter's current list, which is mOrganizes itself if
            // no filter has run since the last load. The code then reloads all groups and shows
            // the count footer again.
            if (s.length() == 0) {
                mAdapter.cleanData();
                mAdapter.notifyDataSetChanged();
                mOrganizeListView.setAdapter(mAdapter);
                updateOrganizeList();
                mAdapter.notifyDataSetChanged();
                mOrganizCountTv.setVisibility(View.VISIBLE);
            } else {
                mSearchTxt = mSearchContent.getText() != null ?mSearchContent.getText().toString().trim():"";
                filterSessionData(mSearchTxt);
                // The footer counts all groups, so it is hidden while a filter is applied.
                mOrganizCountTv.setVisibility(View.GONE);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }
    };

    @Override
    protected void setBroadcaseFilter(IntentFilter filter) {
        filter.addAction("NOTIFY_ORGANIZE_LIST_REFRESH_UI");
        filter.addAction("NOTIFY_ORGANIZE_NOTIFY");
        filter.addAction("NOTIFY_ORGANIZE_DISMISS");
        filter.addAction("NOTIFY_ORGANIZE_QUIT");
        filter.addAction("NOTIFY_ORGANIZE_KICK_USER");
        filter.addAction("NOTIFY_ORGANIZE_MEMBER_CHANGED");
        filter.addAction("NOTIFY_ORGANIZE_MEMBER_COUNT_CHANGED");
    }

    @Override
    protected boolean registerReceiver() {
        return true;
    }

    @Override
    public void onReceive(String action, int resId, Bundle bundle) {
        // Only the refresh, quit and dismiss actions do work; the other registered actions are
        // received and ignored.
        if ("NOTIFY_ORGANIZE_LIST_REFRESH_UI".equals(action)) {
            updateOrganizeList();
        } else if ("NOTIFY_ORGANIZE_NOTIFY".equals(action)) {
        } else if ("NOTIFY_ORGANIZE_QUIT".equals(action)
                || "NOTIFY_ORGANIZE_DISMISS".equals(action)) {
            // Removes the first group whose id equals "organize_id" and stops. If none matches,
            // the list stays unchanged, but the footer is still rewritten. With the key missing,
            // Bundle.getLong returns 0.
            long organizeId = bundle.getLong("organize_id");
            for (Iterator<Organize> iterator = mOrganizes.iterator(); iterator
                    .hasNext();) {
                Organize organize = iterator
                        .next();
                if (organize.groupId == organizeId) {
                    iterator.remove();
                    break;
                }
            }
            // When the adapter holds mOrganizes, as it does after a load with no search, this
            // redraw drops the removed row, and the footer then shows the new size.
            mAdapter.notifyDataSetChanged();
            mOrganizCountTv.setText(getString(R.string.organize_count,mOrganizes.size()));
        } else if ("NOTIFY_ORGANIZE_KICK_USER".equals(action)
                || "NOTIFY_ORGANIZE_MEMBER_CHANGED".equals(action)) {
        } else if ("NOTIFY_ORGANIZE_MEMBER_COUNT_CHANGED"
                .equals(action)) {
        }
    }

    /**
     * Asks Organizes for the group list. The callback copies it into mOrganizes, binds that list
     * to the adapter and refreshes the footer, then applies any active search on top.
     */
    private void updateOrganizeList() {
        Organizes.inst().load_Organizes(new Organizes.LoadOrganizeResult() {
            @Override
            public void onOrganizeList(List<Organize> organizes) {
                mOrganizes.clear();
                mOrganizes.addAll(organizes);
                mAdapter.setData(mOrganizes);
                mAdapter.notifyDataSetChanged();
                // The footer is updated only when at least one group loaded; with zero groups it
                // keeps its earlier text and visibility.
                if(mOrganizes.size() > 0){
                    mOrganizCountTv.setVisibility(View.VISIBLE);
                    mOrganizCountTv.setText(getString(R.string.organize_count,mOrganizes.size()));
                }
                // Applying the filter again replaces the adapter's list and hides the count, so a
                // reload during a search keeps the filtered view.
                if (!TextUtils.isEmpty(mSearchTxt)) {
                    filterSessionData(mSearchTxt);
                    mOrganizCountTv.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == 4096) {
            List<Long> addPeopleList = new ArrayList<Long>();
            if (data == null)
                return;
            // The "data" extra is cast to an ArrayList, so an extra of another Serializable type
            // would throw ClassCastException here.
            ArrayList<ContactItemViewModel> selectContactItems = (ArrayList<ContactItemViewModel>) data.getSerializableExtra("data");

            if (selectContactItems != null && selectContactItems.size() > 0)
                for (ContactItemViewModel contactItem : selectContactItems) {
                    addPeopleList.add(contactItem.id);
                }
        }
    }
}
