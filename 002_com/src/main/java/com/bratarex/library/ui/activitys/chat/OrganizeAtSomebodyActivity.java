/*
 * Lets the user pick members of a group to mention, then hands the picks back to the caller as an
 * activity result. initDate reads the session and organize ids from the launching Intent, loads
 * the group and its members through Organizes, and binds them to the ListView with the inner
 * adapter. The search box's watcher switches the adapter between the full member list and a
 * filtered copy. Taps toggle entries in a separate selected list, and the adapter checks that list
 * when it binds each row, so checkmarks survive filtering and scrolling. The Finish menu item or
 * the add button returns the selection under "contacts", and kick or invite broadcasts refresh the
 * member list.
 */
package com.bratarex.library.ui.activitys.chat;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvalin.teatalk.model.Organize;
import com.obvalin.teatalk.model.sync.TContact;
import com.obvalin.teatalkavsdk.Organizes;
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

/**
 * 群@群成员
 */
public class OrganizeAtSomebodyActivity extends BaseActivity {

    private ListView mListView;
    private Organize mOrganize;
    /**
     * Full member list of the group. The adapter shows either this list or a filtered copy of it,
     * so it is cleared and refilled in place rather than replaced.
     */
    private List<TContact> mGroupMembers = new ArrayList<TContact>();
    private EditText mSearchEdt;

    private TContactAdapter mAdapter;

    private String sessionId;
    /**
     * Menu item id used by both onCreateOptionsMenu and onOptionsItemSelected; the two must agree
     * for the Finish item to return the selection.
     */
    private static final int MENU_ADD = 2;

    /**
     * Members the user has ticked, in tap order; activityBack sends exactly this list.
     * isSelectedMember matches entries by user id, while List.remove in the click handler matches
     * through TContact's equals.
     */
    private List<TContact> mSelsectedGroupMembers = new ArrayList<TContact>();

    /**
     * Back and search-cancel both close the screen without setting a result; only the add button
     * returns the current selection.
     */
    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.back_btn) {
                finish();
            } else if (v.getId() == R.id.add_btn) {
                activityBack();
            } else if (v.getId() == R.id.publicaccount_search_cancel) {
                finish();
            }
        }
    };

    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        // Only this callback does work, so each edit refreshes the list once. Empty text restores
        // the full member list; any other text runs a new search over the full list.
        @Override
        public void afterTextChanged(Editable s) {
            if (s.length() == 0) {
                mAdapter.setData(mGroupMembers);
                mAdapter.notifyDataSetChanged();
            } else {
                String key = mSearchEdt.getEditableText().toString();
                doSearch(key);
            }
        }
    };

    @Override
    protected int getLayoutId() {

        return R.layout.obvalin_activity_at_somebody;
    }

    @Override
    protected void findViewById() {
        mListView = (ListView) findViewById(R.id.listview);
        mSearchEdt = (EditText) findViewById(R.id.publicaccount_search_edittext);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void initTitle(NavBarLayout navBar) {
        navBar.setTitle(getString(R.string.select_person_at));
        navBar.setHomeAsUp(this);
        navBar.setNavBarMenuListener(new onNavBarMenuListener() {

            @Override
            public void onPrepareOptionsMenu(NavBarMenu menu) {

            }

            @Override
            public boolean onOptionsItemSelected(NavBarMenuItem item) {
                if (item.getItemId() == MENU_ADD) {
                    activityBack();
                }
                return false;
            }

            @Override
            public NavBarMenu onCreateOptionsMenu() {
                NavBarMenu navBarMenu = new NavBarMenu();
                navBarMenu.addItem(MENU_ADD, 0, R.string.general_finish, true, 1);
                return navBarMenu;
            }
        });
    }

    /**
     * Uses mListView and mSearchEdt, so it needs findViewById to have run first. The organize id
     * defaults to 0 when the extra is absent. If no group detail is found, the list stays empty
     * and searching works on that empty list.
     */
    @Override
    protected void initDate(Bundle savedInstanceState) {
        if (getIntent() != null) {
            sessionId = getIntent().getStringExtra("session_id");
        }
        long organize_Id = getIntent().getLongExtra("organize_id", 0);
        mOrganize = Organizes.inst().get_detail_by_organize_id(organize_Id);
        // The adapter must exist before members load, because initGroupMembers calls setData on
        // it.
        initListView();
        if (mOrganize != null) {
            initGroupMembers(mOrganize);
        }
        // The watcher is attached last because afterTextChanged uses mAdapter, which exists only
        // after initListView.
        mSearchEdt.addTextChangedListener(mTextWatcher);

    }

    private void initListView() {
        mAdapter = new TContactAdapter(this, mGroupMembers);
        mListView.setAdapter(mAdapter);
        // A tap toggles the member in mSelsectedGroupMembers and updates the check image on the
        // tapped row directly, without refreshing the whole list. bind redraws the same state from
        // the selection list when rows are rebuilt.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItem reads from whichever list the adapter is showing, so the position maps
                // to the right member while a search filter is active.
                TContact tContact = (TContact) mAdapter.getItem(position);
                if (tContact != null) {
                    if (isSelectedMember(tContact)) {// 已经选择过了，则移除
                        mSelsectedGroupMembers.remove(tContact);
                        ImageView iView = (ImageView) view.findViewById(R.id.checkbox_at);
                        iView.setImageResource(R.drawable.remind_normal);
                    } else { // add
                        mSelsectedGroupMembers.add(tContact);
                        ImageView iView = (ImageView) view.findViewById(R.id.checkbox_at);
                        iView.setImageResource(R.drawable.remind_selected);
                    }
                }
            }
        });
    }

    /**
     * Compares by user id, so two different TContact objects for the same user count as one
     * selection. An empty selection gives false.
     */
    private boolean isSelectedMember(TContact tContact) {
        for (TContact contact : mSelsectedGroupMembers) {
            if (contact != null && contact.getUserId() == tContact.getUserId()) {
                return true;
            }
        }
        return false;
    }

    /**
     * A member matches if its display name contains the raw key (case-sensitive), or if its
     * lowercased pinyin or its initials string contains the lowercased key. For example, key "Zh"
     * matches pinyin "zhangsan" after both are lowercased. Null entries and null display names are
     * skipped. Results go into a fresh list, so mGroupMembers is never filtered.
     */
    private void doSearch(String key) {
        List<TContact> list = new ArrayList<TContact>();
        String lowerStr = key.toLowerCase();
        for (TContact tc : mGroupMembers) {
            if (tc == null) {
                continue;
            }
            String display = tc.getDisplayName();
            if (display == null) {
                continue;
            }
            if (display.indexOf(key) != -1) {
                list.add(tc);
            } else {
                String pinyin = tc.getPinyin();
                pinyin = pinyin.toLowerCase();
                if (pinyin.contains(lowerStr)
                        || getAllFirstLetter(tc).toLowerCase().contains(lowerStr)) {
                    list.add(tc);
                }
            }
        }
        mAdapter.setData(list);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Keeps every character of the pinyin that is not a single lowercase ASCII letter. For
     * example, "ZhangSan" keeps Z, drops h,a,n,g, keeps S and drops a,n, giving "ZS". Capitals,
     * spaces and digits all pass through.
     */
    private String getAllFirstLetter(TContact tc) {
        StringBuilder sb = new StringBuilder();
        String pinyin = tc.getPinyin();
        int len = pinyin.length();
        for (int i = 0; i < len; i++) {
            String word = pinyin.substring(i, i + 1);
            if (!word.matches("[a-z]")) {
                sb.append(word);
            }
        }
        return sb.toString();
    }

    /**
     * Refills mGroupMembers in place and points the adapter back at it. This drops any search
     * filter from the list view but leaves the search text as it was. Current selections are kept.
     */
    private void initGroupMembers(Organize organize) {
        List<TContact> list = Organizes.inst().get_Organize_members(organize);
        mGroupMembers.clear();
        mGroupMembers.addAll(list);
        mAdapter.setData(mGroupMembers);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Adapter over a list that can be swapped. setData only replaces the reference, so each caller
     * here follows it with notifyDataSetChanged.
     */
    private class TContactAdapter extends BaseAdapter {

        private Context mContext;
        private List<TContact> mShowTcontacts;

        public void setData(List<TContact> mShowTcontacts) {
            this.mShowTcontacts = mShowTcontacts;
        }

        public TContactAdapter(Context context, List<TContact> tcontacts) {
            mContext = context;
            this.mShowTcontacts = tcontacts;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return buildView(position, convertView, parent);
        }

        @Override
        public Object getItem(int position) {

            return mShowTcontacts.get(position);
        }

        @Override
        public int getCount() {
            return mShowTcontacts.size();
        }

        /**
         * Reuses a recycled row when it carries a ViewTag and inflates a new row otherwise. Child
         * views are looked up once per row and cached in the tag.
         */
        protected View buildView(int position, View convertView, ViewGroup parent) {
            ViewTag tag;
            // scroll items cache
            if (convertView == null || convertView.getTag() == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.obvalin_list_item_at_somebody, null);
                tag = new ViewTag(convertView);
                convertView.setTag(tag);
            } else {
                tag = (ViewTag) convertView.getTag();
            }
            tag.bind(mShowTcontacts.get(position), position);
            return convertView;
        }

        @Override
        public long getItemId(int position) {

            return position;
        }

        protected class ViewTag {

            ImageView mContactHeaderView;
            ImageView mImageView_checked;
            TextView mTextView;
            RelativeLayout layout_root;
            ImageView mCreatorIcon;

            public ViewTag(View view) {
                layout_root = (RelativeLayout) view.findViewById(R.id.layout_root);
                mContactHeaderView = (ImageView) view.findViewById(R.id.contact_header);
                mTextView = (TextView) view.findViewById(R.id.contact_name);
                mCreatorIcon = (ImageView) view.findViewById(R.id.group_member_item_creater_icon);
                mImageView_checked = (ImageView) view.findViewById(R.id.checkbox_at);
            }

            /**
             * A null contact resets only the check image, so the name and portrait left from the
             * recycled row stay in place. Otherwise the checked state comes from isSelectedMember,
             * matched by user id.
             */
            public void bind(TContact contact, int position) {
                if (contact == null) {
                    mImageView_checked.setImageResource(R.drawable.remind_normal);
                    return;
                }
                mTextView.setText(contact.getDisplayName());
                setContactPortrait(mContactHeaderView, contact, R.drawable.default_portrait);
                if (isSelectedMember(mShowTcontacts.get(position))) {
                    mImageView_checked.setImageResource(R.drawable.remind_selected);
                } else {
                    mImageView_checked.setImageResource(R.drawable.remind_normal);
                }

            }
        }

    }

    /**
     * Binds a row the same way as the adapter's own ViewTag, except that the checked state is
     * decided by looking up mGroupMembers at the given position and testing it with List.contains.
     */
    protected class ViewTag {

        ImageView mContactHeaderView;
        ImageView mImageView_checked;
        TextView mTextView;
        RelativeLayout layout_root;
        ImageView mCreatorIcon;

        public ViewTag(View view) {
            layout_root = (RelativeLayout) view.findViewById(R.id.layout_root);
            mContactHeaderView = (ImageView) view.findViewById(R.id.contact_header);
            mTextView = (TextView) view.findViewById(R.id.contact_name);
            mCreatorIcon = (ImageView) view.findViewById(R.id.group_member_item_creater_icon);
            mImageView_checked = (ImageView) view.findViewById(R.id.checkbox_at);
        }

        public void bind(TContact contact, int position) {
            if (contact == null) {
                return;
            }
            mTextView.setText(contact.getDisplayName());
            setContactPortrait(mContactHeaderView, contact, R.drawable.default_portrait);
            if (mSelsectedGroupMembers.contains(mGroupMembers.get(position))) {
                mImageView_checked.setImageResource(R.drawable.remind_selected);
            } else {
                mImageView_checked.setImageResource(R.drawable.remind_normal);
            }

        }

    }

    /**
     * Builds a row from mGroupMembers by position, using the outer ViewTag, and reuses a recycled
     * row when it is tagged.
     */
    protected View buildView(int position, View convertView, ViewGroup parent) {
        ViewTag tag;
        // scroll items cache
        if (convertView == null || convertView.getTag() == null) {
            convertView = LayoutInflater.from(this).inflate(R.layout.obvalin_list_item_at_somebody, null);
            tag = new ViewTag(convertView);
            convertView.setTag(tag);
        } else {
            tag = (ViewTag) convertView.getTag();
        }
        tag.bind(mGroupMembers.get(position), position);
        return convertView;
    }

    @Override
    protected boolean registerReceiver() {
        return true;
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter filter) {
        filter.addAction("NOTIFY_ORGANIZE_KICK_USER");
        filter.addAction("NOTIFY_ORGANIZE_MEMBER_INVITE");
    }

    /**
     * On a kick broadcast with what 1048579, the dialog is closed and the first member whose user
     * id appears in the "user_id" list is removed. Only that one member is removed, even if the
     * list holds several ids. With 1048580 a failure toast is shown. An invite broadcast for this
     * group reloads the members on 1048579.
     */
    @Override
    public void onReceive(String action, int what, Bundle b) {
        if (action.equals("NOTIFY_ORGANIZE_KICK_USER")) {
            switch (what) {
            case 1048579:
                dismissProgressDialog();
                ArrayList<Long> mShowTcontacts = (ArrayList<Long>) b.getSerializable("user_id");
                if (mShowTcontacts == null || mShowTcontacts.size() == 0)
                    return;
                TContact HaottestContact = null;
                for (int i = 0; i < mGroupMembers.size(); i++) {
                    TContact contact = mGroupMembers.get(i);
                    if (mShowTcontacts.contains(contact.getUserId())) {
                        HaottestContact = contact;
                        break;
                    }
                }
                // When no member matched, HaottestContact is still null and is passed to remove
                // unchanged.
                remove(HaottestContact);
                break;
            case 1048580:
                dismissProgressDialog();
                ToastUtils.showShortToast(this, R.string.general_operate_failed);
                break;
            default:
                break;
            }
        } else if ("NOTIFY_ORGANIZE_MEMBER_INVITE".equals(action)) {
            long organizeId = b.getLong("organize_id");
            // Broadcasts for other groups are ignored entirely, including the dialog dismissal.
            if (mOrganize != null && organizeId == mOrganize.groupId) {
                dismissProgressDialog();
                switch (what) {
                case 1048580:
                    break;
                case 1048579:
                    initGroupMembers(mOrganize);
                    break;
                }
            }
        }
    }

    void setContactPortrait(ImageView portrait, final TContact contact, int defaultImageId) {
        PortraitUtils.showPortrait(portrait, contact, defaultImageId);
    }

    /**
     * Removes from the full list and resets the adapter to it, so a removed member disappears even
     * while a search filter is showing. The selection list is left untouched, so a removed member
     * who was already selected is still returned by activityBack.
     */
    private void remove(TContact tcontact) {
        mGroupMembers.remove(tcontact);
        mAdapter.setData(mGroupMembers);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Sends the selection as a parcelable array list under "contacts". This requires the TContact
     * entries to be Parcelable when the Intent is marshalled. RESULT_OK is set before finish so
     * the caller receives it.
     */
    private void activityBack() {
        Intent i = new Intent();
        i.putParcelableArrayListExtra("contacts", (ArrayList<? extends Parcelable>) mSelsectedGroupMembers);
        setResult(RESULT_OK, i);
        finish();
    }

}
