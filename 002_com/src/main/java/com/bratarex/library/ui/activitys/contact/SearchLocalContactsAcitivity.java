/*
 * Shows the device's phone-book contacts in a searchable list with a letter side bar, after making
 * sure READ_CONTACTS is granted. onCreate only asks the SDK to load the phone book. The list is
 * filled when the NOTIFY_SYS_CONTACT_UPLOADED broadcast arrives: that closes the progress dialog,
 * reads the contacts on a worker thread and posts the sorted result to the UI thread.
 * phoneBookContacts is the shared master list; the text watcher either filters it into a new list
 * or hands the master list itself back to the adapter. Tapping a row opens a detail screen only
 * for contacts who are active users.
 */
package com.bratarex.library.ui.activitys.contact;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obvalin.teatalk.application.RCSAppContext;
import com.obvalin.teatalk.database.dao.InviteInfoDAO;
import com.obvalin.teatalk.database.dao.contact.SysContactDAO;
import com.obvalin.teatalk.model.sync.TContact;
import com.obvalin.teatalk.utils.Trace;
import com.obvalin.teatalkavsdk.SocialCircles;
import com.obvalin.teatalkavsdk.contacts.PhoneBookContact;
import com.bratarex.library.R;
import com.bratarex.library.ui.activitys.BaseActivity;
import com.bratarex.library.ui.adapters.LocalContactsAdapter;
import com.bratarex.library.ui.navigation.NavBarLayout;
import com.bratarex.library.ui.viewsupport.SideBar;
import com.bratarex.library.utils.PhoneBookContactComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * 查询本地联系人页面
 *
 */
public class SearchLocalContactsAcitivity extends  BaseActivity implements View.OnClickListener{
    private EditText search_localcontact_edit;
    private ListView add_local_contacts_listview;
    private SideBar sidebar;
    private LocalContactsAdapter alcadapter;//本地 联系人适配器
    /**
     * Master list of contacts. It is cleared and refilled in place on the UI thread, so the
     * adapter, which may hold this same instance, sees the new contents after
     * notifyDataSetChanged.
     */
    private List<PhoneBookContact> phoneBookContacts = new ArrayList<>();
    /**
     * Current query after locale digits have been turned into ASCII digits; an empty value means
     * the whole list is shown.
     */
    private String searchLocalContent = "";//搜索联系人
    private LinearLayout no_data_ll;
    private RelativeLayout local_contacts_rl;

    @Override
    protected void initTitle(NavBarLayout navBarLayout) {
        navBarLayout.setHomeAsUp(this);
        navBarLayout.setTitle(R.string.search_contacts);
    }

    @Override
    protected boolean registerReceiver() {
        return true;
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter intentFilter) {
        // These actions are the ones onReceive tests; the contact list is only loaded once
        // NOTIFY_SYS_CONTACT_UPLOADED arrives, so that action must stay registered.
        intentFilter.addAction("NOTIFY_SDK_SOCIAL_FRIENDS_NOTIFICATIONS_CHANGED");
        intentFilter.addAction("NOTIFY_SDK_SOCIAL_FRIENDS_CHANGED");
        intentFilter.addAction("NOTIFY_SYS_CONTACT_CHANGE");
        intentFilter.addAction("NOTIFY_NEW_USER_ACTIVATE");
        intentFilter.addAction("NOTIFY_SYS_CONTACT_UPLOADED");
        intentFilter.addAction("NOTIFY_SOCIAL_APPLY_FRIEND");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.obvalin_activity_search_localcontacts;
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Before Android M, permissions are granted at install time, so loading starts at once. In
        // every branch that loads, the progress dialog stays up until onReceive gets the upload
        // broadcast.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                requestRuntimePermission(new String[]{Manifest.permission.READ_CONTACTS},
                        new PermissionListener() {
                            @Override
                            public void granted() {
                                showProgressDialog(0, 0, true, true, null);
                                SocialCircles.inst().loadPhoneBookContacts();
                            }

                            @Override
                            public void denied(List<String> deniedPermission) {
                                Toast.makeText(SearchLocalContactsAcitivity.this, getString(R.string.obvalin_str_permission_denied), Toast.LENGTH_SHORT).show();
                                // The screen closes on denial because no contacts could be read.
                                finish();
                            }
                        });
            } else {
                showProgressDialog(0, 0, true, true, null);
                SocialCircles.inst().loadPhoneBookContacts();
            }
        } else {
            showProgressDialog(0, 0, true, true, null);
            SocialCircles.inst().loadPhoneBookContacts();
        }
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
    }
    @Override
    protected void findViewById() {
        add_local_contacts_listview = (ListView) findViewById(R.id.add_local_contacts_listview);
        sidebar = (SideBar) findViewById(R.id.sidebar);
        search_localcontact_edit = (EditText) findViewById(R.id.search_friend_edit);
        no_data_ll = (LinearLayout) findViewById(R.id.no_data_ll);
        local_contacts_rl= (RelativeLayout) findViewById(R.id.local_contacts_rl);

        search_localcontact_edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Returning true consumes both the search action and the Enter key, so nothing
                // more happens on submit; filtering is already done as the text changes.
                if(actionId == EditorInfo.IME_ACTION_SEARCH) {
                    return true;
                }

                 if(event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER){
                    return true;
                }
                return handled;
            }
        });
        //输入框的监听
        search_localcontact_edit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                searchLocalContent = search_localcontact_edit.getText().toString();
                // Formats k with the default locale. If the result differs from "1234567890", the
                // locale writes digits with other characters, so each localized digit 0 to 9 is
                // replaced by its ASCII form. That lets typed numbers match the ASCII digits
                // stored in contact mobiles.
                int k = 1234567890;
                // Convert locale-specific digits to ASCII digits
                if (!"1234567890".equals(String.format(Locale.getDefault(),"%d", k))) {
                    Trace.T("before process num:" + searchLocalContent);
                    for (int i = 0; i < 10; i++) {
                        searchLocalContent = searchLocalContent.replace(String.format(Locale.getDefault(),"%d", i),String.valueOf(i));
                    }
                    Trace.T("after process num:" + searchLocalContent);
                }

                alcadapter.setSearchText(searchLocalContent);
                // The null check never fails here because toString always returns a string, so
                // only the empty case selects the full list.
                if(searchLocalContent != null && !"".equals(searchLocalContent)){
                    List<PhoneBookContact> list = searchPhoneBookContact(searchLocalContent);
                    alcadapter.setSysContact(list);

                }else{
                    // 显示通讯录
                    alcadapter.setSysContact(phoneBookContacts);

                }
                alcadapter.notifyDataSetChanged();

            }
        });

        sidebar.setVisibility(View.VISIBLE);
        sidebar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String letter) {
                // Only the first character of the touched letter is used. A result of -1 means no
                // row starts with that letter, and the list is left where it is.
                int sel = alcadapter.getPositionForSelection(letter.charAt(0));
                if(sel != -1){
                    add_local_contacts_listview.setSelection(sel);
                }
            }
        });
        add_local_contacts_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onListItemClick(position);

            }
        });
        // The adapter is created after the listeners above. They read alcadapter only when they
        // fire, not when they are attached.
        alcadapter = new LocalContactsAdapter(this);
        add_local_contacts_listview.setAdapter(alcadapter);


    }
    /**
     * @param str 搜索内容
     */
    private List<PhoneBookContact> searchPhoneBookContact(String str){
        // A contact matches on a case-sensitive substring of its name, otherwise of its mobile.
        // Because of the else-if it is added at most once. Example: the query "138" picks a
        // contact with mobile "13800001111" even if its name has no "138". Empty names and mobiles
        // are skipped.
        List<PhoneBookContact> list = new ArrayList<PhoneBookContact>();

        for(PhoneBookContact contact : phoneBookContacts){
            if(!TextUtils.isEmpty(contact.name) && contact.name.contains(str)){
                list.add(contact);
            }else if(!TextUtils.isEmpty(contact.mobile) && contact.mobile.contains(str)){
                list.add(contact);
            }
        }

        return list;
    }

    private void onListItemClick(int position) {
        TContact contact = alcadapter.getContact(position);
        // A null contact, or one who is not an active user, is ignored on tap.
        if (contact != null && contact.isActiveUser()) {//联系人为已经注册 联系人时
            jumpToDetail(contact.getUserId());
        }
    }

    private void jumpToDetail(long uid){
        // 通讯录点击
        Intent intent = new Intent(SearchLocalContactsAcitivity.this,OthersDataActivity.class);
        // The detail screen receives the user id under the "userId" key.
        intent.putExtra("userId", uid);
        startActivity(intent);

    }

    @Override
    public void onClick(View view) {

        // Only the cancel view is handled; any other clicked view is ignored.
        if(view.getId() == R.id.search_local_cancel){

            finish();
            hideInputMethod();

        }
    }

    /**
     * 隐藏键盘
     */
    protected void hideInputMethod() {
        InputMethodManager inputMethodManager = (InputMethodManager) getBaseContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden only while the input method is active.
        if (inputMethodManager.isActive()) {
            inputMethodManager.hideSoftInputFromWindow(search_localcontact_edit.getWindowToken(), 0);
        }
    }

    @Override
    public void onReceive(String intent, int responseCode, Bundle receivedData) {
        // Three notification actions reload the invite info, NOTIFY_SYS_CONTACT_CHANGE is ignored,
        // and every action is still passed on to the superclass afterwards.
        if (intent.equals("NOTIFY_SDK_SOCIAL_FRIENDS_NOTIFICATIONS_CHANGED")) {
            loadSocialContactNotifies();
        } else if (intent.equals("NOTIFY_NEW_USER_ACTIVATE")) {
            loadSocialContactNotifies();
        } else if (intent.equals("NOTIFY_SDK_SOCIAL_FRIENDS_CHANGED")) {
            loadSocialContactNotifies();
        } else if (intent.equals("NOTIFY_SYS_CONTACT_CHANGE")) {
            // nothing to do here
        } else if(intent.equals("NOTIFY_SYS_CONTACT_UPLOADED")){
            // The upload broadcast ends the loading that onCreate started, so the dialog is
            // dismissed before the contacts are read.
            dismissProgressDialog();
            loadLocalContactsList();
        }else if(intent.equals("NOTIFY_SOCIAL_APPLY_FRIEND")){
            loadLocalContactsList();
        }

        super.onReceive(intent, responseCode, receivedData);
    }
    private void loadLocalContactsList() {
        new Thread(new Runnable() {

            @Override
            public void run() {

                // Without the user's own contact nothing is loaded, and the list stays as it was.
                if(RCSAppContext.getInstance().getSelfContact() == null){
                    return ;
                }
                // Reads every system contact through the content resolver and converts them,
                // passing the user's own mobile number to the conversion.
                final List<PhoneBookContact> phoneBooks = PhoneBookContact.toPhoneBooks(SysContactDAO.readAllContactList(getContentResolver(), null), RCSAppContext.getInstance().getSelfContact().getMobileNum());

                // Sorting happens before the post, so the side-bar letters come out in sorted
                // order and the adapter's positions follow the same order.
                Collections.sort(phoneBooks, new PhoneBookContactComparator());
                // The list, the sidebar and the adapter are used on the UI thread, so their update
                // is posted there instead of being done on this worker thread.
                sidebar.post(new Runnable() {
                    @Override
                    public void run() {
                        phoneBookContacts.clear();
                        phoneBookContacts.addAll(phoneBooks);
                        initSideBar(phoneBookContacts);
                        // The adapter gets the same list instance and is refreshed at once.
                        alcadapter.setSysContact(phoneBookContacts);
                        alcadapter.notifyDataSetChanged();
                    }
                });

                // Runs on the worker thread, so the invite-info read stays off the UI thread; its
                // view updates are posted separately.
                loadSocialContactNotifies();
            }
        }).start();
    }

    /**
     * Builds the distinct first letters in the order of their first appearance. For a sorted list
     * with letters A, A, B, C the bar gets [A, B, C]. An empty list hides the bar.
     */
    private void initSideBar(List<PhoneBookContact> phoneBookContactList) {
        if (phoneBookContactList.isEmpty()) {
            sidebar.setVisibility(View.GONE);
        } else {
            List<String> chars = new ArrayList<String>();
            for (PhoneBookContact d1 : phoneBookContactList) {
                String f = String.valueOf(d1.firstPY);
                if (!chars.contains(f)) {
                    chars.add(f);
                }
            }
            sidebar.setCharArray(chars);
            sidebar.setVisibility(View.VISIBLE);
        }

    }

    private void loadSocialContactNotifies() {
        // The DAO read runs on the calling thread: the UI thread when called from onReceive, the
        // worker thread when called from loadLocalContactsList. Views are touched only inside the
        // posted runnable.
        final List userExItems = InviteInfoDAO.getAllInviteInfo();
        no_data_ll.post(new Runnable() {
            @Override
            public void run() {
                // The empty-state layout is always hidden and the list shown, whether or not any
                // invite info came back.
                no_data_ll.setVisibility(View.GONE);
                local_contacts_rl.setVisibility(View.VISIBLE);
                alcadapter.setInviteInfos(userExItems);
                alcadapter.notifyDataSetChanged();
            }
        });

    }
}
