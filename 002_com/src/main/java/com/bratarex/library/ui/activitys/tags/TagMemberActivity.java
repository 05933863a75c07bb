/*
 * Lists a tag's members from the static TagMemberManager.members id list. Each row can be slid
 * open to delete that member after a confirmation dialog, and a menu entry adds friends through a
 * multi-select picker. showListView installs an anonymous BaseAdapter whose count and items read
 * that static list on every call, and buildView turns each id into a contact with
 * Contacts.inst().get_contact_detail. Adding and deleting both edit the shared list in place, call
 * notifyDataSetChanged, and then call refreshPrePage to set RESULT_OK. This tells the caller that
 * membership changed. TagMemberAdapter reads the same list whenever it rebuilds its own copy.
 */
package com.bratarex.library.ui.activitys.tags;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvalin.teatalk.model.RCSTag;
import com.obvalin.teatalk.model.sync.TContact;
import com.obvalin.teatalkavsdk.Contacts;
import com.bratarex.library.R;
import com.bratarex.library.ui.DialogFactory;
import com.bratarex.library.ui.activitys.BaseActivity;
import com.bratarex.library.ui.activitys.contactselector.provider.FriendDataProvider;
import com.bratarex.library.ui.activitys.contactselector.selector.BaseSelector;
import com.bratarex.library.ui.activitys.contactselector.wrapper.MultiSelectorWrapper;
import com.bratarex.library.ui.navigation.NavBarLayout;
import com.bratarex.library.ui.navigation.NavBarMenu;
import com.bratarex.library.ui.navigation.NavBarMenuItem;
import com.bratarex.library.ui.navigation.onNavBarMenuListener;
import com.bratarex.library.ui.viewsupport.SlideListView;
import com.bratarex.library.utils.PortraitUtils;

import java.util.List;

public class TagMemberActivity extends BaseActivity {
    private SlideListView mListView;
    /**
     * The tag from the "tag" extra. It is only stored here; the rows come from
     * TagMemberManager.members instead.
     */
    private RCSTag mRCStag;
    /**
     * Kept so the delete confirmation can refresh the list. The add path reaches the same adapter
     * through mListView.getAdapter().
     */
    private BaseAdapter mAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.obvalin_activity_tag_member;
    }

    @Override
    protected void findViewById() {
        mListView = (SlideListView) findViewById(R.id.listview);
        // Sets the list's slide mode. A row opened by a slide is closed again with slideBack once
        // its delete dialog is answered.
        mListView.initSlideMode(SlideListView.MOD_RIGHT);
    }

    @Override
    protected void initTitle(NavBarLayout navBar) {
        navBar.setHomeAsUp(this);
        navBar.setTitle(R.string.tag_member);
        navBar.setNavBarMenuListener(new onNavBarMenuListener() {

            @Override
            public void onPrepareOptionsMenu(NavBarMenu menu) {

            }

            @Override
            public boolean onOptionsItemSelected(NavBarMenuItem item) {
                // menu_one is the only entry and opens the friend selector. Any other id returns
                // false and is left unhandled here.
                if (item.getItemId() == R.id.menu_one) {
                    onClickAddViewID();
                    return true;
                }
                return false;
            }

            @Override
            public NavBarMenu onCreateOptionsMenu() {
                NavBarMenu menu = new NavBarMenu();
                menu.addItem(R.id.menu_one, 0, R.string.add, true, 1);
                return menu;
            }
        });
    }

    @Override
    protected void initDate(Bundle bundle) {
        // showListView must run after mListView is found, because it sets the adapter on it.
        mRCStag = getIntent().getParcelableExtra("tag");
        showListView();
    }

    @Override
    public void onReceive(String action, int code, Bundle bundle) {

    }

    @Override
    protected boolean registerReceiver() {
        return false;
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter iFilter) {
    }

    private void showListView() {
        // Count and items are read from TagMemberManager.members at each call, so a change to that
        // list only needs notifyDataSetChanged. Item ids are just positions.
        mAdapter = new BaseAdapter() {

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                return buildView(position, convertView, parent);
            }

            @Override
            public Long getItem(int position) {
                return TagMemberManager.members.get(position);
            }

            @Override
            public int getCount() {
                return TagMemberManager.members.size();
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

        };
        mListView.setAdapter(mAdapter);
    }

    /**
     * A recycled row is reused only if it carries a ViewTag; otherwise a new row is inflated and
     * given a holder. The row is then bound to the contact for the id at this position, and bind
     * also accepts a null contact.
     */
    protected View buildView(int position, View convertView, ViewGroup parent) {
        ViewTag viewTag = null;
        if (convertView != null && convertView.getTag() != null) {
            viewTag = (ViewTag) convertView.getTag();
        }
        else {
            convertView = LayoutInflater.from(this).inflate(R.layout.obvalin_list_item_tag_member, null);
            viewTag = new ViewTag(convertView);
            convertView.setTag(viewTag);
        }
        TContact tc = Contacts.inst().get_contact_detail(TagMemberManager.members.get(position));
        viewTag.bind(tc);
        return convertView;
    }

    /**
     * Row holder that caches the portrait, name and delete views, so rebinding a recycled row
     * needs no lookups.
     */
    protected class ViewTag {
        TextView mTextView;
        ImageView mContactHeaderView;
        TextView mDelete;

        public ViewTag(View view) {
            mContactHeaderView = (ImageView) view.findViewById(R.id.contact_header);
            mTextView = (TextView) view.findViewById(R.id.contact_name);
            mDelete = (TextView) view.findViewById(R.id.item_del_btn);
            mDelete.setTag("delete");
        }

        public void bind(final TContact tagMember) {
            // A null contact clears the name, portrait and delete listener, then returns early.
            if (tagMember == null) {
                mTextView.setText("");
                mContactHeaderView.setImageResource(R.drawable.default_portrait);
                mDelete.setOnClickListener(null);
                return;
            }

            mTextView.setText(tagMember.getDisplayName());
            setContactPortrait(mContactHeaderView, tagMember, R.drawable.default_portrait);
            // The new listener captures this row's contact and replaces the previous one on every
            // bind. A recycled row therefore never deletes the member it showed before.
            mDelete.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    String deleteDialogMessage = getString(R.string.tag_member_delete);
                    DialogFactory
                            .createWarningDialog(TagMemberActivity.this, 0, null, deleteDialogMessage,
                                    getString(R.string.general_ok), getString(R.string.general_cancel), 0,
                                    new DialogFactory.WarningDialogListener() {

                                        @Override
                                        public void onWarningDialogOK(int arg0) {
                                            // Boxing to Long makes remove match by value, so the
                                            // first entry equal to this user id is dropped rather
                                            // than an index.
                                            TagMemberManager.members.remove(Long.valueOf(tagMember.getUserId()));
                                            mAdapter.notifyDataSetChanged();
                                            refreshPrePage();
                                            // Closes the slid-open row after the list and the
                                            // result are updated; cancel closes it too.
                                            mListView.slideBack();
                                        }

                                        @Override
                                        public void onWarningDialogMiddle(int arg0) {

                                        }

                                        @Override
                                        public void onWarningDialogCancel(int arg0) {
                                            mListView.slideBack();
                                        }
                                    }).show();
                }
            });
        }

    }

    void setContactPortrait(ImageView headerView, TContact tc, int defaultResourceIcon) {
        PortraitUtils.showPortrait(headerView, tc, defaultResourceIcon);
    }

    /**
     * Opens the friend multi-selector, passing the current members as its non-cancelable list.
     * Only a multi-selection changes anything; cancel and single selection do nothing here.
     */
    private void onClickAddViewID() {
        new MultiSelectorWrapper<Long, Object>().setDataProvider(new FriendDataProvider())
                .setNonCancelableList(TagMemberManager.members)
                .startActivity(this, new BaseSelector.ISelectResult<Long>() {

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onSingleSelected(Long old) {
                    }

                    @Override
                    public void onMultiSelected(List<Long> checkedMemberList, List<Long> originalMemberList) {
                        // addAll appends the checked ids exactly as returned, with no duplicate
                        // check here, before the list is redrawn.
                        TagMemberManager.members.addAll(checkedMemberList);
                        ((BaseAdapter)mListView.getAdapter()).notifyDataSetChanged();
                        refreshPrePage();
                    }
                });
    }

    /**
     * Sets RESULT_OK with an empty intent but does not finish the activity, so the caller only
     * sees the result once the user leaves this screen.
     */
    private void refreshPrePage() {
        Intent intent = new Intent();
        setResult(RESULT_OK, intent);
    }

}
