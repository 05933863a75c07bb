/*
 * Shows the user IDs in the shared TagMemberManager.members list with one check box each and lets
 * the user remove the checked ones. Each row resolves its ID to a contact through Contacts. Check
 * state is recorded in mDeleteList by user ID, so recycled rows show the right state. Pressing
 * Delete removes the checked IDs from the shared list in place, returns result code 102 and
 * finishes. A NOTIFY_TAG_DELETE broadcast with result 1048579 also closes the screen, and any
 * other result shows a failure toast.
 */
package com.bratarex.library.ui.activitys.tags;

import android.content.Intent;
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

import com.obvalin.teatalk.model.RCSTag;
import com.obvalin.teatalk.model.sync.TContact;
import com.obvalin.teatalkavsdk.Contacts;
import com.bratarex.library.R;
import com.bratarex.library.ui.activitys.BaseActivity;
import com.bratarex.library.ui.navigation.NavBarLayout;
import com.bratarex.library.ui.navigation.NavBarMenu;
import com.bratarex.library.ui.navigation.NavBarMenuItem;
import com.bratarex.library.ui.navigation.onNavBarMenuListener;
import com.bratarex.library.utils.PortraitUtils;
import com.bratarex.library.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class DeleteTagMemberActivity extends BaseActivity {

    /**
     * Result code sent back to the caller after the checked members are removed.
     */
    private static final int RESULT_DELETE = 102;
    private RCSTag mTag;
    private long mTagId;
    private String mTagName;
    private ListView mListView;
    private BaseAdapter mAdapter;
    /**
     * User IDs of checked rows; an ID is added when its box is checked and removed when it is
     * unchecked.
     */
    private List<Long> mDeleteList = new ArrayList<Long>();

    @Override
    protected int getLayoutId() {
        return R.layout.obvalin_activity_delete_tag_member;
    }

    @Override
    protected void findViewById() {
        mListView = (ListView) findViewById(R.id.listview);
        // Builds the adapter; the later call from initDate finds it in place and only refreshes
        // it.
        showListView();
    }

    @Override
    protected void initTitle(NavBarLayout navBarLayout) {
        navBarLayout.setHomeAsUp(this);
        navBarLayout.setTitle(R.string.delete_member);
        navBarLayout.setNavBarMenuListener(new onNavBarMenuListener() {
            @Override
            public void onPrepareOptionsMenu(NavBarMenu menu) {

            }

            @Override
            public NavBarMenu onCreateOptionsMenu() {
                NavBarMenu itemMenus = new NavBarMenu();
                itemMenus.addItem(R.id.menu_one, 0, R.string.delete, true, 1);
                return itemMenus;
            }

            @Override
            public boolean onOptionsItemSelected(NavBarMenuItem item) {
                if (item.getItemId() == R.id.menu_one) {
                    deleteTagMember();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        if (getIntent() != null) {
            // Missing extras fall back to id 0 and a null name.
            mTagId = getIntent().getLongExtra("id", 0);
            mTagName = getIntent().getStringExtra("tagName");
            mTag = new RCSTag();
            mTag.tagId = mTagId;
            mTag.tagName = mTagName;
            showListView();
        }

    }

    private void deleteTagMember() {
        // removeAll drops every occurrence of each checked ID from the shared list, the same list
        // the adapter reads.
        TagMemberManager.members.removeAll(mDeleteList);
        setResult(RESULT_DELETE, new Intent());
        finish();
    }

    private void showListView() {
        // Repeat calls reuse the existing adapter and only notify it, so the list is not rebuilt.
        if (mListView.getAdapter() instanceof BaseAdapter) {
            ((BaseAdapter) mListView.getAdapter()).notifyDataSetChanged();
            return;
        }
        mAdapter = new BaseAdapter() {

            @Override
            public Long getItem(int position) {
                // The adapter keeps no copy; every call reads TagMemberManager.members, so changes
                // to that list show after a notify.
                return TagMemberManager.members.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public int getCount() {
                return TagMemberManager.members.size();
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                return buildView(position, convertView, parent);
            }
        };
        mListView.setAdapter(mAdapter);
    }

    protected View buildView(int position, View convertView, ViewGroup parent) {
        ViewTag viewTag;
        // A recycled row is reused only when it carries a ViewTag holder; otherwise a new row is
        // inflated and tagged.
        if (convertView == null || convertView.getTag() == null) {
            convertView = LayoutInflater.from(this).inflate(R.layout.obvalin_delete_member_item, null);
            viewTag = new ViewTag(convertView);
            convertView.setTag(viewTag);
        } else {
            viewTag = (ViewTag) convertView.getTag();
        }
        // When the lookup returns null for an ID, bind shows a blank row with the default portrait
        // and an unchecked box.
        viewTag.bind(Contacts.inst().get_contact_detail(TagMemberManager.members.get(position)));
        return convertView;
    }

    /**
     * Row holder that caches the portrait, name and check box views of one list item.
     */
    protected class ViewTag {
        ImageView mContactHeaderView;
        TextView mTextView;
        CheckBox mCheckBox;

        public ViewTag(View v) {
            mContactHeaderView = (ImageView) v.findViewById(R.id.item_head);
            mTextView = (TextView) v.findViewById(R.id.item_name);
            mCheckBox = (CheckBox) v.findViewById(R.id.add_tag_member_checkbox);
        }

        public void bind(final TContact mTagMember) {
            // A null contact clears the name, portrait and check box, then returns early.
            if (mTagMember == null) {
                mTextView.setText("");
                mContactHeaderView.setImageResource(R.drawable.default_portrait);
                mCheckBox.setOnCheckedChangeListener(null);
                mCheckBox.setChecked(false);
                return;
            }
            // setContactPortrait用于设置联系人的头像
            mTextView.setText(mTagMember.getDisplayName());
            setContactPortrait(mContactHeaderView, mTagMember, R.drawable.default_portrait);
            mCheckBox.setChecked(mCheckBox.isChecked());
            // The previous row's listener is detached first so it cannot change mDeleteList.
            mCheckBox.setOnCheckedChangeListener(null);
            // Check state comes from mDeleteList, not from the recycled box, so a reused row shows
            // the state of the user it now displays.
            mCheckBox.setChecked(mDeleteList.contains(Long.valueOf(mTagMember.getUserId())));
            mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        mDeleteList.add(mTagMember.getUserId());
                    } else {
                        // Long.valueOf selects remove(Object), so the ID is removed by value and
                        // is not read as a list index.
                        mDeleteList.remove(Long.valueOf(mTagMember.getUserId()));
                    }
                }
            });
        }

        void setContactPortrait(ImageView iv, TContact tagMember, int default_portrait) {
            PortraitUtils.showPortrait(iv, tagMember, default_portrait);
        }
    }

    @Override
    protected boolean registerReceiver() {
        return true;
    }

    @Override
    public void onReceive(String action, int result, Bundle data) {
        // Unlike the other tag screens, this handler passes every broadcast to the base class
        // first.
        super.onReceive(action, result, data);
        if ("NOTIFY_TAG_DELETE".equals(action)) {
            if (result == 1048579) {
                finish();
            } else {
                ToastUtils.showLongToast(this, getString(R.string.obvalin_str_delete_member_failed));
            }
        }
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter filter) {
        filter.addAction("NOTIFY_TAG_DELETE");
        filter.addAction("NOTIFY_TAG_LIST_REFRESH");
    }
}
