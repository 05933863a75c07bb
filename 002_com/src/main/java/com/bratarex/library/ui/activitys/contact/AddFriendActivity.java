/*
 * Lets the user look up another account by a typed keyword, show the match and open its profile;
 * it also shows the user's own phone number and links to a barcode screen and a local-contacts
 * search. The search action or Enter calls search(), which asks Contacts.inst().seekCard for a
 * card. The answer arrives later as a "NOTIFY_SEEK_CARD" broadcast in onReceive, which keeps the
 * found id in mContacts and calls displayNewFriend to fetch full details into the cloud-result
 * row. Tapping that row or a list row goes through onClicked. The text watcher resets the list and
 * hides the result rows whenever the search box becomes empty.
 */
package com.bratarex.library.ui.activitys.contact;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.api.utils.InputMethodUtil;
import com.obvalin.teatalk.database.dao.social.SocialContactDAO;
import com.obvalin.teatalk.model.sync.TContact;
import com.obvalin.teatalk.model.sync.TUser;
import com.obvalin.teatalkavsdk.Contacts;
import com.bratarex.library.R;
import com.bratarex.library.ui.activitys.BaseActivity;
import com.bratarex.library.ui.activitys.selfinfo.DBarcodeActivity;
import com.bratarex.library.ui.navigation.NavBarLayout;
import com.bratarex.library.ui.viewsupport.CakePortraitView;
import com.bratarex.library.utils.CommonUtils;
import com.bratarex.library.utils.Const;
import com.bratarex.library.utils.PortraitUtils;
import com.bratarex.library.utils.ToastUtils;
import com.google_cake.zxing.client.android.CaptureActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * One onClick serves all fixed rows and buttons, telling them apart by view id.
 */
public class AddFriendActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout personal_phone_num_layout;
    private LinearLayout new_friend_eut_contact_layout;
    private TextView personal_phone_num;
    private ListView address_book_list;
    /**
     * Built in init over the same list object as searchcontacts, so changes to that list show
     * after notifyDataSetChanged.
     */
    private SearchAddressBookSortAdapter absadapter = null;
    private LinearLayout new_friend_addlocalcontacts;

    private ImageView iv_newFriend_icon;
    private TextView tv_newFriend_name;
    private TextView tv_newFriend_phone;
    private EditText search_friend_edit;
    private LinearLayout scanning_layout;
    private Button btn_new_friend_addlocalcontacts;
    private LinearLayout new_friend_clound_contact_layout;
    /**
     * Last trimmed search text; search() sets it before calling seekCard, and onClicked refreshes
     * it from the box.
     */
    private String keyword = "";
    /**
     * Raw, untrimmed box text, set after every edit and used to highlight names and numbers; it is
     * null until the first edit.
     */
    private String searchContent;
    /**
     * Card from the last successful detail fetch; a click on the cloud row before any fetch
     * succeeds does nothing, because this is still null.
     */
    private TContact contact_cloud;
    /**
     * Replaced with a new empty list when the box is cleared, and the adapter is then pointed at
     * the new list.
     */
    List<TContact> searchcontacts = new ArrayList<TContact>();
    private boolean isFristClick = true;
    /**
     * Request code for the scanner started from the scanning row; onActivityResult only forwards
     * to super.
     */
    private static final int ADDFRIENDACTIVITY_REQCODE = 4;

    /**
     * Parallel results of the last seek broadcast: channels.get(i) pairs with ids[i].
     */
    private ArrayList<String> channels;
    private long[] ids;
    /**
     * Starts as an empty TContact, is set to null when each seek result arrives, and ends as the
     * last contact built from it, or null if none.
     */
    private TContact mContacts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContacts = new TContact();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.obvalin_activity_add_friend;
    }

    @Override
    protected void findViewById() {
        // All view lookup and listener wiring happens in init.
        init();
    }

    @Override
    protected void initTitle(NavBarLayout navigator) {
        navigator.setHomeAsUp(this);
        navigator.setTitle(R.string.menu_add_friend);
        navigator.setHomeBackListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Keyboard is hidden before finishing so it does not stay up over the previous
                // screen.
                hideInputMethod();
                finish();
            }
        });

    }

    @Override
    protected void initDate(Bundle savedInstanceState) {

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.personal_phone_num_layout) {

            startActivity(new Intent(this, DBarcodeActivity.class));

        } else if (view.getId() == R.id.scanning_layout) {
            // The scanning row is hidden in init and in both fetch callbacks, so this branch only
            // runs if other code shows it.
            startActivityForResult(new Intent(this, CaptureActivity.class), ADDFRIENDACTIVITY_REQCODE);

        } else if (view.getId() == R.id.new_friend_clound_contact_layout) {
            if (contact_cloud != null) {
                // Source 2 marks a cloud search result; list rows pass 1.
                onClicked(contact_cloud, 2);
            }

        } else if (view.getId() == R.id.new_friend_addlocalcontacts
                || view.getId() == R.id.btn_new_friend_addlocalcontacts) {

            Intent intent = new Intent(this, SearchLocalContactsAcitivity.class);
            startActivity(intent);
        }
    }

    public void search() {
        // Trimming means whitespace-only input, e.g. "   ", becomes empty and no request is sent.
        keyword = search_friend_edit.getText().toString().trim();
        if (keyword == null || keyword.length() == 0) {
            return;
        }

        // The reply is not returned here; it arrives asynchronously as the "NOTIFY_SEEK_CARD"
        // broadcast handled in onReceive.
        Contacts.inst().seekCard(Const.channelId, keyword);

    }

    private void init() {
        personal_phone_num_layout = (LinearLayout) findViewById(R.id.personal_phone_num_layout);
        new_friend_addlocalcontacts = (LinearLayout) findViewById(R.id.new_friend_addlocalcontacts);
        btn_new_friend_addlocalcontacts = (Button) findViewById(R.id.btn_new_friend_addlocalcontacts);
        search_friend_edit = (EditText) findViewById(R.id.search_friend_edit);
        btn_new_friend_addlocalcontacts.setOnClickListener(this);
        new_friend_addlocalcontacts.setOnClickListener(this);

        search_friend_edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Covers both the soft keyboard's search action and a hardware Enter key;
                // returning true consumes the event.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    search();
                    return true;
                }
                return false;
            }
        });

        personal_phone_num = (TextView) findViewById(R.id.personal_phone_num);
        new_friend_clound_contact_layout = (LinearLayout) findViewById(R.id.new_friend_clound_contact_layout);
        // Hidden until displayNewFriend gets a card back.
        new_friend_clound_contact_layout.setVisibility(View.GONE);
        new_friend_clound_contact_layout.setOnClickListener(this);
        tv_newFriend_name = (TextView) findViewById(R.id.tv_newFriend_name);
        tv_newFriend_phone = (TextView) findViewById(R.id.tv_newFriend_phone);
        iv_newFriend_icon = (ImageView) findViewById(R.id.iv_newFriend_icon);

        new_friend_eut_contact_layout = (LinearLayout) findViewById(R.id.new_friend_eut_contact_layout);
        new_friend_eut_contact_layout.setVisibility(View.GONE);

        scanning_layout = (LinearLayout) findViewById(R.id.scanning_layout);
        scanning_layout.setVisibility(View.GONE);
        scanning_layout.setOnClickListener(this);
        address_book_list = (ListView) findViewById(R.id.addressbook_listview_add_friend);

        personal_phone_num_layout.setOnClickListener(this);

        // Fills in the user's own number before the list is set up.
        init_personal_data();

        absadapter = new SearchAddressBookSortAdapter(this, searchcontacts);
        address_book_list.setAdapter(absadapter);

        search_friend_edit.addTextChangedListener(mTextWather);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // 延迟500ms隐藏键盘
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodUtil.hideInputMethod(search_friend_edit);
            }
        }, 500);
    }

    private TextWatcher mTextWather = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Reads the whole box rather than the edited span, so searchContent always matches
            // what is shown.
            searchContent = search_friend_edit.getText().toString();
            // An empty box is the reset case: local-contacts row visible, results cleared and
            // hidden.
            if ("".equals(searchContent)) {
                new_friend_addlocalcontacts.setVisibility(View.VISIBLE);
                if (searchcontacts != null && searchcontacts.size() > 0) {
                    // Clears the old list and refreshes first so stale rows vanish before the list
                    // object is replaced.
                    searchcontacts.clear();
                    if (absadapter != null) {
                        absadapter.notifyDataSetChanged();
                    }
                }
                new_friend_clound_contact_layout.setVisibility(View.GONE);
                // A fresh list; the next lines hand it to the adapter so the field and the adapter
                // again share one list.
                searchcontacts = new ArrayList<TContact>();
                new_friend_eut_contact_layout.setVisibility(View.GONE);
                if (searchcontacts != null && absadapter != null) {
                    absadapter.setmContacts(searchcontacts);
                    absadapter.notifyDataSetChanged();
                    // Item listeners are attached only here, so list rows get click handling only
                    // after the box has been emptied once.
                    init_data();
                }
            } else {
                // Any non-empty text hides the local-contacts row.
                new_friend_addlocalcontacts.setVisibility(View.GONE);
            }

        }
    };

    @Override
    protected void setBroadcaseFilter(IntentFilter intentFilter) {
        intentFilter.addAction("NOTIFY_SEEK_CARD");
    }

    @Override
    public void onReceive(String action, int code, Bundle intents) {
        // Only this action is handled; within it, code 1048579 reads the results, 1048580 reports
        // failure, and other codes are ignored.
        if ("NOTIFY_SEEK_CARD".equals(action)) {

            if(code == 1048579){
                channels = intents.getStringArrayList("channels");
                ids = intents.getLongArray("ids");
                // Cleared first so missing arrays, or an empty ids array, lead to the "no user
                // found" branch.
                mContacts = null;
                if (ids != null && channels != null) {
                    // Each pair overwrites mContacts, so with ids {5, 9} only the contact with id
                    // 9 remains and is fetched.
                    for (int i = 0, len = ids.length; i < len; i++) {
                        TContact contact = new TContact();
                        contact.setUserId(ids[i]);
                        contact.setChannelId(channels.get(i));
                        mContacts = contact;
                    }
                }
                //显示添加好友
                if (mContacts == null) { // 未搜索到结果
                    new_friend_clound_contact_layout.setVisibility(View.GONE);
                    ToastUtils.showShortToast(this, getString(R.string.add_friend_no_user_find));
                } else {
                    // The success toast shows at once, before the detail fetch finishes; a failed
                    // fetch then shows its own toast.
                    displayNewFriend();
                    ToastUtils.showShortToast(this, getString(R.string.add_friend_find_suc));
                }
            }else if(code == 1048580){
                new_friend_clound_contact_layout.setVisibility(View.GONE);
                ToastUtils.showShortToast(this, getString(R.string.add_friend_find_fail));
            }
        }
    }

    private void init_data() {
        address_book_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItem turns a negative position into 0.
                TContact contact = (TContact) absadapter.getItem(position);
                onClicked(contact, 1);
            }
        });

        address_book_list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

                // Returning true consumes the long press with no action, so no normal click
                // follows it.
                return true;
            }
        });

    }

    private void onClicked(TContact contact, int sourceFrom) {
        // Active users open OthersDataActivity with the source flag; other contacts open
        // LocalContactCardActivity without it.
        if (contact.isActiveUser()) {
            Intent intent = new Intent();
            // keyword is refreshed from the box, but the intent carries only the source flag and
            // the contact.
            keyword = search_friend_edit.getText().toString().trim();
            intent.putExtra("isSourceFrom", sourceFrom);
            intent.setClass(this, OthersDataActivity.class);
            intent.putExtra("contact", contact);
            startActivity(intent);
        } else {
            Intent intent = new Intent();
            intent.setClass(this, LocalContactCardActivity.class);
            intent.putExtra("contact", contact);
            startActivity(intent);
        }
    }

    /**
     * True only when a personal card exists and its user id equals the contact's; with no card,
     * false.
     */
    private boolean isMySelf(TContact contact) {
        TContact mCtact = Contacts.inst().get_personal_card();
        if (mCtact == null) {
            return false;
        }
        long myUserId = mCtact.getUserId();

        if (contact.getUserId() == myUserId) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 显示自己的手机号
     */
    public void init_personal_data() {
        // Any missing step (no card, no user, null number) leaves the field's previous text
        // unchanged.
        TContact contact = Contacts.inst().get_personal_card();
        if (contact != null) {
            TUser user = contact.getRcsUser();
            if (user == null) {
                return;
            }
            String phoneNumber = user.getPhoneNumber();
            if (phoneNumber != null) {
                personal_phone_num.setText(phoneNumber);
            }

        }
    }

    /**
     * 云加检出来的联系人
     */
    private void displayNewFriend() {

        // Fetches by the id kept from the last seek broadcast; the callbacks then fill or hide the
        // cloud-result row.
        Contacts.inst().fetch_contact_detail(mContacts.getUserId(), new Contacts.GetCardResult() {

            @Override
            public void onFailed(int errorCode) {
                // On failure the row is hidden, so a result from an earlier search is no longer
                // shown.
                ToastUtils.showShortToast(AddFriendActivity.this,
                        getString(R.string.find_fail_for_info_not_exist));
                scanning_layout.setVisibility(View.GONE);
                new_friend_clound_contact_layout.setVisibility(View.GONE);
            }

            @Override
            public void onCard(TContact contact) {
                scanning_layout.setVisibility(View.GONE);
                new_friend_clound_contact_layout.setVisibility(View.VISIBLE);
                // Kept so a tap on the cloud row can open this contact.
                contact_cloud = contact;
                TUser user = contact.getRcsUser();
                // 设置名称
                tv_newFriend_name.setText(searchContent.length() > 0 ? CommonUtils
                        .highLight(AddFriendActivity.this, contact.getDisplayName(), searchContent)
                        : searchContent);
                // 设置联系电话
                String phoneNum = "";
                // Prefers the contact's own non-empty number, then the user record's number, else
                // shows an empty number after the label.
                if (contact.getPhoneNumber() != null && !contact.getPhoneNumber().equals("")) {
                    phoneNum = contact.getPhoneNumber();
                } else if (user != null && user.getPhoneNumber() != null) {
                    phoneNum = user.getPhoneNumber();
                }

                // Highlighting runs over the label plus number, so a query matching the label text
                // is highlighted too.
                tv_newFriend_phone.setText(searchContent.length() > 0 ? CommonUtils.highLight(
                        AddFriendActivity.this,
                        getString(R.string.phonenumber_lable) + phoneNum, searchContent)
                        : searchContent);
                // 设置头像
                displayPic(contact);
            }
        });

    }
    
    private void displayPic(TContact contact) {
        PortraitUtils.showPortrait(iv_newFriend_icon, contact, R.drawable.default_portrait);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 过滤出非好友的联系人
     */
    private List<TContact> getAllUnFriendTcontacts(List<TContact> contactList) {
        // Returns a new list of contacts with no SocialContactDAO record; the input list is not
        // changed.
        List<TContact> lst = new ArrayList<TContact>();
        for (TContact c : contactList) {
            if (!isFriend(c)) {
                lst.add(c);
            }
        }
        return lst;
    }

    private List<TContact> sortPAccountListByFirstChar(List<TContact> paclist) {
        // Sorts in place and returns the same list; when both have pinyin it compares them
        // lowercased, e.g. "Bei" after "an", otherwise it compares display names case-sensitively.
        Collections.sort(paclist, new Comparator<TContact>() {

            @Override
            public int compare(TContact o1, TContact o2) {
                if(o1.getPinyin() == null || o2.getPinyin() == null){
                    return o1.getDisplayName().compareTo(o2.getDisplayName());
                }else{
                    return o1.getPinyin().toLowerCase()
                            .compareTo(o2.getPinyin().toLowerCase());
                }
            }
        });
        return paclist;
    }

    private boolean isFriend(TContact contact) {

        // A contact counts as a friend when the DAO finds a record for its user id.
        return SocialContactDAO.get(null, contact.getUserId()) != null;

    }

    /**
     * Rows come from whatever list was last set; after setmContacts the caller must call
     * notifyDataSetChanged, as afterTextChanged does.
     */
    public class SearchAddressBookSortAdapter extends BaseAdapter {
        private Context context;
        private List<TContact> mContacts;
        private LayoutInflater inflater;
        private CakePortraitView ivPortrait;

        public SearchAddressBookSortAdapter(Context context, List<TContact> contacts) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            this.mContacts = contacts;
        }

        public List<TContact> getmContacts() {
            return mContacts;
        }

        public void setmContacts(List<TContact> mContacts) {
            this.mContacts = mContacts;
        }

        @Override
        public int getCount() {
            return mContacts.size();
        }

        @Override
        public Object getItem(int position) {
            // A negative position such as -1 returns the first contact.
            if (position < 0) {
                position = 0;
            }
            return mContacts.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is just the position.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder = null;

            // New rows inflate the item layout and keep their text views in a ViewHolder tag;
            // recycled rows reuse them.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.obvalin_add_friend_search_contact_item, null);
                holder.tv_name = (TextView) convertView
                        .findViewById(R.id.addressbook_tv_lv_item_name);
                holder.tv_phoneNumber = (TextView) convertView
                        .findViewById(R.id.addressbook_tv_lv_item_phonenumber);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final TContact tcontact = mContacts.get(position);
            // Matches of searchContent are highlighted; with an empty query the row shows empty
            // text.
            holder.tv_name.setText(searchContent.length() > 0 ? CommonUtils.highLight(
                    AddFriendActivity.this, tcontact.getDisplayName(), searchContent)
                    : searchContent);

            holder.tv_phoneNumber.setText(searchContent.length() > 0 ? CommonUtils.highLight(
                    AddFriendActivity.this, tcontact.getPhoneNumber(), searchContent)
                    : searchContent);

            // The portrait view is found on every bind and kept in a field that each row
            // overwrites.
            ivPortrait = (CakePortraitView) convertView.findViewById(R.id.addressbook_iv_lv_item_head);
            ivPortrait.setPortrait(CakePortraitView.Type.Single, tcontact.getUserId());

            return convertView;
        }

        class ViewHolder {
            TextView tv_name;
            TextView tv_phoneNumber;
            ImageView ivPortrait;
        }
    }
    
    
    protected void hideInputMethod() {
        InputMethodManager imm = (InputMethodManager) getBaseContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard only when the input method manager reports it active, using the
        // search box's window token.
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(search_friend_edit.getWindowToken(), 0);
        }
    }
    
    @Override
    protected boolean registerReceiver() {
        // Returns true; setBroadcaseFilter supplies the "NOTIFY_SEEK_CARD" action that onReceive
        // handles.
        return true;
    }
}
