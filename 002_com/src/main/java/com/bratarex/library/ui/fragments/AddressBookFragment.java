/*
 * Shows the user's friends as an alphabetized, searchable list with a letter side bar and a header
 * of shortcut buttons, and keeps the list current from SDK broadcasts. getData's callback refills
 * the shared contact list under the fragment's lock. It then posts to the main handler to refresh
 * the adapter, rebuild the side bar letters and attach the click and search listeners. The
 * receiver is registered in onCreateView and unregistered in onDestroyView. Typing in the search
 * box filters into a separate list, and reloads that arrive meanwhile wait until the box is
 * cleared.
 */
package com.bratarex.library.ui.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obvalin.teatalk.application.RCSAppContext;
import com.obvalin.teatalk.model.sync.TContact;
import com.obvalin.teatalk.utils.Trace;
import com.obvalin.teatalkavsdk.NewEnterpriseManager;
import com.obvalin.teatalkavsdk.SDKApp;
import com.obvalin.teatalkavsdk.SDKReceiver;
import com.obvalin.teatalkavsdk.SocialCircles;
import com.bratarex.library.R;
import com.bratarex.library.proxy.EABProxy;
import com.bratarex.library.ui.activitys.contact.NewFriendActivity;
import com.bratarex.library.ui.activitys.contact.OthersDataActivity;
import com.bratarex.library.ui.activitys.contact.selector.ContactComparatorContact;
import com.bratarex.library.ui.activitys.group.GroupListActivity;
import com.bratarex.library.ui.activitys.organize.OrganizeListActivity;
import com.bratarex.library.ui.activitys.publicaccount.PublicAccountListActivity;
import com.bratarex.library.ui.activitys.tags.TagGroupActivity;
import com.bratarex.library.ui.adapters.AddressBookSortAdapter;
import com.bratarex.library.ui.viewsupport.SideBar;
import com.bratarex.library.ui.viewsupport.TopBarView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AddressBookFragment extends Fragment implements android.view.View.OnClickListener {

    /**
     * Created in init over mcontacts; afterwards its list is swapped between the full contacts and
     * the search matches with setmContacts.
     */
    private AddressBookSortAdapter absadapter = null;
    private ListView address_book_list;
    private SideBar sidebar;
    private Context context;

    /**
     * Full friend list, sorted by ContactComparatorContact after each load; the load callback
     * clears and refills it inside a block synchronized on the fragment.
     */
    List<TContact> mcontacts = new ArrayList<TContact>();
    private EditText address_search_edit;
    private TextView myText;
    /**
     * Holds the matches for the current search text and is cleared and rebuilt on each edit.
     */
    List<TContact> searchcontacts = new ArrayList<TContact>();

    //企业联系人
    private LinearLayout company_address_book_btn;
    /**
     * Set when a friend or contact change arrives while the search box holds text; clearing the
     * box then calls getData instead of just restoring mcontacts.
     */
    private boolean mNeedRefreshData = false;

    private LinearLayout mSearchAddressBook;

    /**
     * Kept so that a top bar configured before the view exists is applied once init finds the
     * TopBarView.
     */
    private TopBarInfo topBarInfo;

    private TopBarView topBarView;

    /**
     * Holds the arguments of the public setTopBar so the private overload can replay them later.
     */
    private static class TopBarInfo {

        boolean show;
        boolean hasBack;
        String title;
        float titleSize;
        int paddingTop;
        String searchBtnText;
        String addBtnText;

        public TopBarInfo(boolean show, boolean hasBack, String title,
                float titleSize, int paddingTop, String searchBtnText,
                String addBtnText) {
            super();
            this.show = show;
            this.hasBack = hasBack;
            this.title = title;
            this.titleSize = titleSize;
            this.paddingTop = paddingTop;
            this.searchBtnText = searchBtnText;
            this.addBtnText = addBtnText;
        }
    }

    /**
     * Receives the raw unread friend-request count each time the notifications-changed broadcast
     * is handled; it may stay null, which is checked before use.
     */
    private OnNewFriendNotify mNewFriendNotify;

    public void setListener(OnNewFriendNotify listener){
        this.mNewFriendNotify = listener;
    }

    /**
     * 接口类，通知界面，有新好友请求接入
     */
    public interface OnNewFriendNotify{
        void refreshNewFriendCount(int count);
    }

    /**
     * Badge for unread friend requests, bound by whichever header layout is inflated.
     */
    private TextView tvNumber_newFriend;

    /**
     * Reads the unread friend-request count and shows it, or makes the badge INVISIBLE when the
     * count is zero or less; for example, 3 shows "3" and 0 shows nothing.
     */
    private void updateContactNotice() {


        int count = RCSAppContext.getInstance().getSocialContactManager().getUnreadSocialContactNotifyCount();
        // 设置未接受好友数量
        if (count > 0){
            setTextViewText(tvNumber_newFriend, count + "");
        }else{
            setTextViewText(tvNumber_newFriend, "");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        context = getActivity();
        View view = LayoutInflater.from(context).inflate(R.layout.obvalin_fragment_address_book, null);
        init(view);

        // Registered only after init so that every receiver handler finds its views bound;
        // onDestroyView unregisters it.
        adReceiver.regReceiver();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Re-checks enterprise membership on every resume, so a change made on another screen
        // shows when the user returns.
        updateEnterprizeBtn();

        if (topBarView != null){
            topBarView.updateTheme();
        }

    }

    /**
     * Binds views, puts the shortcut header at list position 0, and attaches the adapter over the
     * still-empty mcontacts. It loads data only when already logged in; otherwise the login
     * broadcast starts the load.
     */
    private void init(View view) {
        LinearLayout search_head_bar = (LinearLayout) view.findViewById(R.id.search_head);
        view.findViewById(R.id.session_search_bar).setOnClickListener(this);
        myText = (TextView)view.findViewById(R.id.myText);
        address_search_edit = (EditText)view.findViewById(R.id.address_search_edit);
        View header = addNewHeader();
        sidebar = (SideBar) view.findViewById(R.id.sidebar);
        address_book_list = (ListView) view.findViewById(R.id.addressbook_listview);
        search_head_bar.setVisibility(View.GONE);
        // Added before setAdapter, as ListView requires on older Android versions; it shifts every
        // data row down by one, which the item click and side bar code compensate for.
        address_book_list.addHeaderView(header);
        TextView dialog = (TextView) view.findViewById(R.id.dialog);
        sidebar.setTextView(dialog);
        absadapter = new AddressBookSortAdapter(context,
                mcontacts, false);
        address_book_list.setAdapter(absadapter);

        if (SDKApp.app().is_logined()) {
            startInitGetData();
        }

        topBarView = (TopBarView) view.findViewById(R.id.top_bar);
        // Applies any configuration that was passed to the public setTopBar before the view
        // existed.
        setTopBar(topBarInfo);
    }

    /**
     * Shared by view creation and the login broadcast: it refreshes the badge, loads the contacts
     * and updates the enterprise button.
     */
    private void startInitGetData() {
        updateContactNotice();
        getData();
        updateEnterprizeBtn();
    }

    /**
     * May be called before or after the view is created; the stored info is applied now if the
     * view exists and again in init.
     */
    public void setTopBar(boolean show, boolean hasBack, String title,
            float titleSize, int paddingTop, String searchBtnText,
            String addBtnText) {
        TopBarInfo info = new TopBarInfo(show, hasBack, title, titleSize, paddingTop, searchBtnText, addBtnText);
        this.topBarInfo = info;
        setTopBar(info);
    }

    private void setTopBar(TopBarInfo topBarInfo){
        // Does nothing when the view is not yet inflated or no configuration was given.
        if (topBarView != null && topBarInfo != null){
            topBarView.setVisibility(topBarInfo.show ? View.VISIBLE : View.GONE);
            topBarView.showBackIcon(topBarInfo.hasBack);
            topBarView.setTitle(topBarInfo.title);
            topBarView.setTitleSize(topBarInfo.titleSize);
            // Only the top padding is configurable; left, right and bottom are forced to zero.
            topBarView.setPadding(0, topBarInfo.paddingTop, 0, 0);
            topBarView.setSearchBtnText(topBarInfo.searchBtnText);
            topBarView.setAddBtnText(topBarInfo.addBtnText);
        }
    }

    /**
     * Asynchronous: it returns after requesting the friends, and all work happens in the callback,
     * which posts its UI changes to RCSAppContext's handler.
     */
    public synchronized void getData() {
        SocialCircles.inst().LoadFriends(new SocialCircles.LoadFriendsResult() {

            @Override
            public void onFriends(List<TContact> contacts) {
                Trace.T(contacts.size());
                try {

                    // Uses the same monitor as init_data's side bar pass, so the list is not read
                    // while it is half refilled.
                    synchronized (AddressBookFragment.this) {
                        mcontacts.clear();

                        // A null or empty result leaves mcontacts empty, which empties the
                        // displayed list on the next refresh.
                        if(contacts != null && contacts.size() > 0)
                        {
                            mcontacts.addAll(contacts);
                            // Sorted here, before the UI post, so both the adapter and the side
                            // bar see contacts in order.
                            Collections.sort(mcontacts, new ContactComparatorContact());
                        }

                        // Posted while the lock is held, but the runnable runs later on the
                        // handler's thread, outside this lock.
                        RCSAppContext.getInstance().mHandler.post(new Runnable() {
                            @Override
                            public void run() {

                                // This branch is taken only if no adapter is attached; normally
                                // init has already set one, so the existing adapter gets the list
                                // and is notified.
                                if (address_book_list.getAdapter() == null) {
                                    address_book_list.setAdapter(absadapter);
                                } else {
                                    absadapter.setmContacts(mcontacts);
                                    absadapter.notifyDataSetChanged();
                                }

                                // Re-run after each load so the side bar letters match the new
                                // contacts.
                                init_data();

                                initListener();
                            }
                        });
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }


            }

        });
    }

    /**
     * Attaches the row click handler, rebuilds the side bar's letter list from mcontacts, and
     * makes side bar touches scroll the list.
     */
    private void init_data() {
        address_book_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                // 第0项为列表头
                if (position == 0) {
                    return;
                }
                // Position 0 is the header, so adapter item n sits at list position n + 1; for
                // example, tapping position 3 opens adapter item 2.
                TContact contact = (TContact) absadapter.getItem(position - 1);
                onClicked(view.findViewById(R.id.addressbook_iv_lv_item_head), contact);
            }
        });



        synchronized (this){



            // With no contacts, the side bar keeps its previous visibility and letters; nothing is
            // reset.
            if (mcontacts.size() > 0) {
                sidebar.setVisibility(View.VISIBLE);
                ArrayList<String> titleChar = new ArrayList<String>();
                for (TContact c : mcontacts) {
                    if(c == null)
                    {
                        continue;
                    }
                    String firstPinYin = c.getFirstPinYin();
                    // Keeps the first occurrence of each initial, in the order it appears in the
                    // sorted list, so A, A, B, D gives [A, B, D]. Null contacts and empty initials
                    // are skipped.
                    if ( TextUtils.isEmpty(firstPinYin) || titleChar.contains(firstPinYin)){
                        continue;
                    }
                    titleChar.add(firstPinYin);
                }
                sidebar.setCharArray(titleChar);
            }
        }



        sidebar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(final String s) {
                // Only the first character of the touched letter is used; -1 means no contact
                // starts with it, so the list stays where it is.
                int position = absadapter.getPositionForSelection(s.charAt(0));
                if (position != -1) {
                    // Adds the header count because adapter positions exclude the header row; for
                    // example, adapter position 4 becomes list position 5.
                    address_book_list.setSelection(position + address_book_list.getHeaderViewsCount());
                }

            }
        });
    }

    /**
     * Inflates the alternate header and routes its buttons to onClick; it is the only place that
     * binds company_address_book_btn, which updateEnterprizeBtn otherwise finds null.
     */
    private View addHeader() {
        View header = LayoutInflater.from(context).inflate(R.layout.obvalin_address_book_header, null);

        //企业联系人
        company_address_book_btn = (LinearLayout) header.findViewById(R.id.company_address_book_btn);
        tvNumber_newFriend = (TextView) header.findViewById(R.id.tvNumber_newFriend);
        header.findViewById(R.id.new_friend_btn).setOnClickListener(this);
        header.findViewById(R.id.tag_btn).setOnClickListener(this);
        header.findViewById(R.id.public_num_btn).setOnClickListener(this);
        header.findViewById(R.id.group_btn).setOnClickListener(this);
        header.findViewById(R.id.organize_btn).setOnClickListener(this);
        company_address_book_btn.setOnClickListener(this);
        return header;
    }

    /**
     * Builds the header that init uses: a search bar that opens a search screen, and shortcut
     * buttons that each open their screen only while logged in.
     */
    private View addNewHeader() {
        View header = LayoutInflater.from(context).inflate(R.layout.obvalin_address_book_new_header, null);


        tvNumber_newFriend = (TextView) header.findViewById(R.id.tvNumber_newFriend);

        mSearchAddressBook = (LinearLayout)header.findViewById(R.id.session_search_bar);
        mSearchAddressBook.setBackgroundColor(getResources().getColor(R.color.gray_bg_color));
        mSearchAddressBook.findViewById(R.id.search_edit_frame).setBackgroundResource(R.drawable.obvalin_search_white_bg);
        mSearchAddressBook.findViewById(R.id.line_top).setVisibility(View.GONE);
        mSearchAddressBook.findViewById(R.id.line_bottom).setVisibility(View.GONE);
        // Made non-focusable so a tap fires the click listener below instead of starting text
        // entry.
        mSearchAddressBook.findViewById(R.id.publicaccount_search_edittext).setFocusable(false);
        mSearchAddressBook.findViewById(R.id.publicaccount_search_edittext).setFocusableInTouchMode(false);

        mSearchAddressBook.findViewById(R.id.publicaccount_search_edittext).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(SDKApp.app().is_logined()){
                    EABProxy.startSearchPersonActivity(context,"全行人员",null);
                }
            }
        });


        // new_friend_btn, group_btn and organize_btn go through the fragment's onClick; the other
        // buttons use their own listeners.
        header.findViewById(R.id.new_friend_btn).setOnClickListener(this);
        //全行人员
        header.findViewById(R.id.allmembers_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(SDKApp.app().is_logined()){
                    EABProxy.startDepartmentListActivity(getContext(),"全行人员",null);
                }
            }
        });
        //本公司
        header.findViewById(R.id.company_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(SDKApp.app().is_logined()){
                    EABProxy.startSelfCompanyActivity(getContext());
                }
            }
        });
        //本部门
        header.findViewById(R.id.departure_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(SDKApp.app().is_logined()){
                    EABProxy.startSelfDepartmentActivity(getContext());
                }
            }
        });
        //工会
        header.findViewById(R.id.association_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(SDKApp.app().is_logined()){
                    EABProxy.startSocietyListActivity(getContext());
                }
            }
        });
        //群组
        header.findViewById(R.id.group_btn).setOnClickListener(this);

        header.findViewById(R.id.organize_btn).setOnClickListener(this);




        return header;
    }

    @Override
    public void onClick(View v) {

        // Dispatches on the view id, and session_search_bar does nothing. The new-friend, group
        // and organize buttons require login, while the tag, public-account and enterprise buttons
        // open regardless.
        int id = v.getId();
        if(id == R.id.session_search_bar){
            //搜索
        }else if(id == R.id.new_friend_btn){
            if (SDKApp.app().is_logined()) {
                Intent intent = new Intent(context,
                        NewFriendActivity.class);
                startActivity(intent);
            }
        }

        else if(id == R.id.group_btn){
            if (SDKApp.app().is_logined()) {
                Intent intent = new Intent(context,
                        GroupListActivity.class);
                startActivity(intent);
            }
        }else if(id == R.id.organize_btn){
            if (SDKApp.app().is_logined()) {
                Intent intent = new Intent(context,
                        OrganizeListActivity.class);
                startActivity(intent);
            }
        }

        else if(id == R.id.tag_btn){
            Intent tagIntent = new Intent(context, TagGroupActivity.class);
            startActivity(tagIntent);
        }else if(id == R.id.public_num_btn){
            Intent publicAccountIntent = new Intent(getActivity(), PublicAccountListActivity.class);
            getActivity().startActivity(publicAccountIntent);
        }
        else if(id == R.id.company_address_book_btn){
            NewEnterpriseManager.showEnterprise(getActivity());
        }
    }

    /**
     * Shows the enterprise entry only for enterprise users, then refreshes the adapter; it returns
     * early when the button was never bound.
     */
    private void updateEnterprizeBtn() {
        if (company_address_book_btn == null)
            return;
        if (NewEnterpriseManager.isEnterpriseUser()) {
            company_address_book_btn.setVisibility(View.VISIBLE);
        } else {
            company_address_book_btn.setVisibility(View.GONE);
        }
        if(null != absadapter){
            absadapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Pairs with the registration in onCreateView, so broadcasts stop reaching views that are
        // being discarded.
        adReceiver.unregReceiver();
    }

    /**
     * Handles the SDK broadcasts added in onAddAction; its handlers touch views, so it is
     * registered only between onCreateView and onDestroyView.
     */
    private SDKReceiver adReceiver = new SDKReceiver(){

        @Override
        public void onAddAction(IntentFilter filter) {
            // Actions that onReceive does not match, such as NOTIFY_NETWORK_CHANGED, reach it but
            // have no effect.
            filter.addAction("NOTIFY_CINCLIENT_LOGON");
            filter.addAction("NOTIFY_SDK_SOCIAL_FRIENDS_CHANGED");
            filter.addAction("NOTIFY_SDK_CONTACTS_LIST_CHANGED");
            filter.addAction("NOTIFY_SDK_SOCIAL_FRIENDS_NOTIFICATIONS_CHANGED");
            filter.addAction("NOTIFY_SDK_SOCIAL_MSG_NOTIFY");
            filter.addAction("NOTIFY_NETWORK_CHANGED");
            filter.addAction("isbindEnterprise");

        }

        @Override
        public void onReceive(String action, int state, Bundle data) {
            Trace.F(action);
            // Friend or contact changes reload the list unless logged out. While search text is
            // present, the reload is deferred through mNeedRefreshData so the shown matches are
            // not replaced.
            if (action.equals("NOTIFY_SDK_SOCIAL_FRIENDS_CHANGED") ||
                    "NOTIFY_SDK_CONTACTS_LIST_CHANGED".equals(action)) {
                // 如果在搜索状态下，则不刷新界面数据，当取消搜索时再刷新。
                if (!SDKApp.app().is_logined())
                    return;

                if(!TextUtils.isEmpty(address_search_edit.getEditableText()))
                {
                    mNeedRefreshData = true;
                    return;
                }

                getData();
            } else if ("NOTIFY_CINCLIENT_LOGON".equals(action)) {
                // 登录状态码
                if (state == 1048579) {
                    // Only this one login state code starts the initial load; other states are
                    // ignored.
                    startInitGetData();
                }
            } else {
                if (action.equals("NOTIFY_SDK_SOCIAL_FRIENDS_NOTIFICATIONS_CHANGED")) {
                    // 查询新朋友数量
                    int count = RCSAppContext.getInstance().getSocialContactManager().getUnreadSocialContactNotifyCount();
                    // 设置未接受好友数量
                    tvNumber_newFriend.setVisibility(View.VISIBLE);
                    // Hides the badge at zero; above 99 it shows the capped string. For example,
                    // 150 shows count_more_than_99 and 7 shows "7".
                    if (count == 0){
                        tvNumber_newFriend.setVisibility(View.GONE);
                    }

                    if (count > 99){
                        tvNumber_newFriend.setText(getResources().getString(R.string.count_more_than_99));
                    }else{
                        String newFriendCount = count != 0 ? (count + "") : "";
                        if (newFriendCount.length() == 0){
                            tvNumber_newFriend.setVisibility(View.GONE);
                        }else {
                            tvNumber_newFriend.setVisibility(View.VISIBLE);
                            tvNumber_newFriend.setText(newFriendCount);
                        }
                    }

                    // The listener gets the raw count, not the capped badge text.
                    if (mNewFriendNotify != null){
                        mNewFriendNotify.refreshNewFriendCount(count);
                    }
                } else if (action.equals("NOTIFY_SDK_SOCIAL_MSG_NOTIFY")) {
                    // 查询新朋友数量
                    int count = RCSAppContext.getInstance().getSocialContactManager().getUnreadSocialContactNotifyCount();
                    // 设置未接受好友数量
                    if (count > 0) {
                        // This handler only shows the badge; a zero count leaves the current badge
                        // unchanged.
                        setTextViewText(tvNumber_newFriend, count + "");
                    }
                } else if("isbindEnterprise".equals(action)){
                    updateEnterprizeBtn();
                }
            }
        }

    };

    /**
     * Uses INVISIBLE for empty text, which keeps the badge's space, unlike the GONE used by the
     * notifications handler.
     */
    private void setTextViewText(TextView textView, String text){
        if (text.length() == 0){
            textView.setVisibility(View.INVISIBLE);
        }else{
            textView.setVisibility(View.VISIBLE);
            textView.setText(text);
        }
    }

    private void onClicked(View view, TContact contact) {
        // Passes the row's avatar view and the contact's user id to startWithTransition.
        OthersDataActivity.startWithTransition(getActivity(), view, contact.getUserId());
    }

    /**
     * Called after each load; it hides the cursor until the box is tapped and installs the watcher
     * that filters or restores the list.
     */
    private void initListener() {
        address_search_edit.setCursorVisible(false);
        address_search_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                address_search_edit.setCursorVisible(true);
            }
        });

        address_search_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String input = address_search_edit.getText().toString();
                // Non-empty text filters the list; the empty view shows the no-results message, so
                // an empty match list displays it.
                if (!"".equals(input) ) {
                    myText.setText(getString(R.string.no_public_list_search));
                    address_book_list.setEmptyView(myText);
                    if (searchcontacts.size() > 0) {
                        searchcontacts.clear();
                    }
                    for (int i = 0; i < mcontacts.size(); i++) {
                        TContact contact = mcontacts.get(i);
                        String name = contact.getDisplayName();
                        String pinyin = contact.getPinyin();
                        String lowerInput = input.toLowerCase();
                        String lowerPinyin = pinyin.toLowerCase();
                        // A contact matches if its display name contains the input
                        // (case-sensitive), its pinyin contains it ignoring case, or its mobile
                        // number contains it; for example, "Zh" matches the pinyin "zhangsan".
                        if (name.contains(input) || lowerPinyin.contains(lowerInput)|| (contact.getMobileNum()!=null && contact.getMobileNum().contains(input))) {
                            searchcontacts.add(mcontacts.get(i));
                        }
                    }
                    // init always sets absadapter, so normally the else branch swaps in the
                    // matches, sets the highlight text and rebuilds the side bar from mcontacts.
                    if (null == absadapter) {
                        absadapter = new AddressBookSortAdapter(context,
                                searchcontacts, false);
                        absadapter.setShowphone(false);
                        absadapter.setLightText(editable.toString());
                        address_book_list.setAdapter(absadapter);
                    } else {
                        absadapter.setmContacts(searchcontacts);
                        absadapter.setLightText(editable.toString());
                        absadapter.notifyDataSetChanged();
                        init_data();
                    }

                }
                else if("".equals(input))
                {
                    // Empty text clears the highlighting, then either reloads if a change arrived
                    // during the search or restores the full list without reloading.
                    if(mcontacts != null)
                    {
                        if (null != absadapter) {
                            absadapter.setLightText(editable.toString());

                            // 如果在搜索状态下，则不刷新界面数据，当取消搜索时再刷新。
                            if(mNeedRefreshData == true) {
                                // The flag is cleared right after the reload starts; the reload
                                // itself completes later in its callback.
                                getData();

                                mNeedRefreshData = false;
                            }
                            else {
                                // Restores the full mcontacts list and rebuilds the side bar
                                // letters.
                                absadapter.setmContacts(mcontacts);
                                absadapter.notifyDataSetChanged();
                                init_data();
                            }

                        }
                    }

                }
            }
        });
    }



}
