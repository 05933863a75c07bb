/*
 * Searches one keyword across up to five result categories chosen by the bit mask in searchType (1
 * messages, 2 friend contacts, 4 enterprise contacts, 8 groups, 16 organizations) and lists the
 * results. Each text change re-posts handler message 0 with a 250 ms delay. Message 0 calls
 * doSearch, which queries the enabled categories on a new thread, stores each list in resultMap
 * under the activity lock, and then posts message 1. Message 1 hands resultMap to the adapter on
 * the main thread. Enterprise contacts arrive separately through onSuccess, which replaces
 * category 4 and also posts message 1.
 */
package com.bratarex.library.ui.activitys.search;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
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
import android.widget.TextView;

import com.obvalin.teatalk.model.Organize;
import com.obvalin.teatalk.model.RCSGroup;
import com.obvalin.teatalk.model.SearchResultInfo;
import com.obvalin.teatalk.model.chat.RCSSession;
import com.obvalin.teatalk.model.sync.TContact;
import com.obvalin.teatalk.utils.Trace;
import com.obvalin.teatalkavsdk.IMControl;
import com.obvalin.teatalkavsdk.NewEnterpriseManager;
import com.obvalin.teatalkavsdk.SocialCircles;
import com.bratarex.library.R;
import com.bratarex.library.SDKApi;
import com.bratarex.library.ui.activitys.BaseActivity;
import com.bratarex.library.ui.activitys.contact.OthersDataActivity;
import com.bratarex.library.ui.navigation.NavBarLayout;
import com.bratarex.library.ui.viewsupport.CakePortraitView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

// 按关键字搜索联系人、消息、群和组织
public class SearchSum extends BaseActivity implements NewEnterpriseManager.OnSearchResult{
    private EditText mSearchContent;
    private ListView mSessionListView;
    /**
     * mSearchEmpty is the no-result panel; mSearchSum is the normal panel, and initDate empties it
     * when the mask is not 31.
     */
    private LinearLayout mSearchEmpty, mSearchSum;
    private SearchSumAdapter mAdapter;
    //查询内容Map，key为查询的类型，value为查询到的结果
    private Map<Integer, List<SearchResultInfo>> resultMap = new HashMap<>();
    //按位组合的搜索类型
    private int searchType = 31;
    /**
     * The handler is created with the activity, so it runs on the main thread; this lets the
     * background search thread hand results to the views by posting message 1.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: /*搜索指令*/
                {
                    // A blank keyword skips the search and leaves the previous results in place.
                    // This also covers a delayed message 0 that arrives after the field was
                    // cleared.
                    if (mSearchContent.getText().toString().trim().equals("")) {
                        break;
                    }
                    // The editor text goes through IMControl's smiley conversion first, so the
                    // search receives that converted string rather than the raw text.
                    doSearch(IMControl.inst().getSmileyCharSequence(mSearchContent.getText().toString(), mSearchContent.getTextSize(), true).toString());
                }
                break;
                case 1: /*刷新搜索结果*/
                {
                    // A blank field or all-empty result lists both show the empty panel and clear
                    // the adapter.
                    if (mSearchContent.getText().toString().trim().equals("")
                            || !hasResult()) {
                        mSearchEmpty.setVisibility(View.VISIBLE);
                        mSearchSum.setVisibility(View.GONE);
                        mAdapter.clear();
                        break;
                    }
                    mSearchEmpty.setVisibility(View.GONE);
                    mSearchSum.setVisibility(View.VISIBLE);
                    if (mAdapter != null) {
                        // Locking SearchSum.this matches the synchronized result methods, which
                        // lock the same object, so setData never reads resultMap while the search
                        // thread is replacing a list.
                        synchronized (SearchSum.this) {
                            mAdapter.setData(resultMap, mSearchContent.getText().toString().trim());
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                }
                break;
            }
        }
    };

    /**
     * Shifts before testing, so the values checked are 16, 8, 4, 2, 1 and finally 0, which
     * checkType rejects and which ends the loop. For example, mask 6 creates keys 4 and 2 only.
     * Only keys created here ever accept results in setResult.
     */
    private void initResultMap() {
        int typeValue = 32;
        while (typeValue > 0) {
            typeValue = typeValue >> 1;
            if (checkType(typeValue)) {
                //将对应的搜索类型在结果集中新建一个空列表
                resultMap.put(typeValue, new ArrayList<SearchResultInfo>());
            }
        }
    }

    /**
     * Returns true when at least one category list holds an entry; a map with no keys counts as no
     * result.
     */
    private synchronized boolean hasResult() {
        int resultCount = 0;
        for (Map.Entry<Integer, List<SearchResultInfo>> entry : resultMap.entrySet()) {
            resultCount += entry.getValue().size();
        }
        return resultCount > 0;
    }

    //将某类搜索结果清空
    private synchronized void clearResult(int searchType) {
        // Puts in a new empty list instead of clearing the old one, so a list the adapter may
        // still hold is left untouched. Categories not in the mask are ignored.
        if (resultMap.containsKey(searchType)) {
            List<SearchResultInfo> list = resultMap.get(searchType);
            if (list != null) {
                resultMap.put(searchType, new ArrayList<SearchResultInfo>());
            }
        }
    }

    /**
     * Stores a copy of list, so later changes to the caller's list do not reach resultMap. Returns
     * true only when the category is enabled and the copy has entries; onSuccess relies on that to
     * decide whether to refresh.
     */
    private synchronized boolean setResult(int searchType, List<SearchResultInfo> list) {
        if (resultMap.containsKey(searchType)) {
            List<SearchResultInfo> dataList = resultMap.get(searchType);
            if (dataList != null) {
                dataList = new ArrayList<SearchResultInfo>(list);
                resultMap.put(searchType, dataList);
                return !dataList.isEmpty();
            }
        }
        return false;
    }

    private TextWatcher mSearchWatch = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Emptying the field shows the normal panel with a cleared list, not the empty panel
            // that message 1 would show for blank text.
            if (s.toString().trim().equals("")) {
                mSearchEmpty.setVisibility(View.GONE);
                mSearchSum.setVisibility(View.VISIBLE);
                mAdapter.clear();
            } else {
                // The enterprise search is sent straight away on every change, without the 250 ms
                // delay, and only for enterprise users whose mask includes bit 4.
                if (NewEnterpriseManager.isEnterpriseUser() && checkType(4)) {
                    final String keyword = s.toString();
                    NewEnterpriseManager.searchFirstPage(SearchSum.this, keyword, new NewEnterpriseManager.OnSearchResult() {
                        @Override
                        public void onSuccess(List<TContact> contacts, String searchContent) {
                            // An answer for a keyword other than the current text is stale and dropped.
                            if (keyword.equals(mSearchContent.getText().toString())) {
                                SearchSum.this.onSuccess(contacts, searchContent);
                            }
                        }

                        @Override
                        public void onFailed(boolean isEnd) {
                            SearchSum.this.onFailed(isEnd);
                        }
                    });
                }
                // Removing the pending message 0 before posting a new one means a burst of typing
                // triggers a single search. Typing "a" then "b" 100 ms apart searches "ab" once,
                // 250 ms after the "b".
                mHandler.removeMessages(0);
                mHandler.sendEmptyMessageDelayed(0, 250);
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.obvalin_activity_search_sum;
    }

    @Override
    protected void findViewById() {
        // The list shows this view whenever the adapter is empty.
        View emptyView = findViewById(R.id.emptyView);
        mSearchSum = (LinearLayout) findViewById(R.id.search_sum);
        mSearchEmpty = (LinearLayout) findViewById(R.id.search_no_content);
        mSessionListView = (ListView) findViewById(R.id.session_list);
        mSessionListView.setFocusableInTouchMode(true);
        mSessionListView.setEmptyView(emptyView);
        mSearchContent = (EditText) findViewById(R.id.publicaccount_search_edittext);
        mSearchContent.requestFocus();
        initEvent();
    }

    private void initEvent() {
        mSearchContent.addTextChangedListener(mSearchWatch);
        // After 500 ms, the soft keyboard is requested on the Timer's own thread, which gives the
        // freshly focused field time to settle.
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) mSearchContent.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(mSearchContent, 0);
            }
        }, 500);
        mSearchContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The send action or the Enter key triggers the same delayed search as typing.
                // Returning true consumes the key so the field does not handle it as well.
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    mHandler.removeMessages(0);
                    mHandler.sendEmptyMessageDelayed(0, 250);
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Each call starts its own thread and runs the enabled categories one after another. Every
     * local query is capped at 4 results. Category 4 is not queried here; it comes only through
     * onSuccess.
     */
    private void doSearch(final String keyWord) {
        Trace.T();
        if (!TextUtils.isEmpty(keyWord)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    //搜索联系人
                    if (checkType(2)) {
                        setResult(2, getContactsSearchResult(keyWord, 4));
                    }
                    //搜索消息记录
                    if (checkType(1)) {
                        setResult(1, IMControl.inst().searchMessageByKeyWord_V5(keyWord, 4));
                    }
                    //搜索群
                    if (checkType(8)) {
                    	setResult(8, IMControl.inst().searchGroupByKeyWord_V5(keyWord, 4));
                    }
                    //搜索组织
                    if (checkType(16)) {
                        setResult(16, IMControl.inst().searchOrganizeByKeyWord_V5(keyWord, 4));
                    }
                    // Sent even when every list is empty, so message 1 can switch to the empty
                    // panel.
                    mHandler.sendEmptyMessage(1);
                }
            }).start();

        }
    }

    /*
     * 查询符合条件的联系人的搜索结果
     */
    private List<SearchResultInfo> getContactsSearchResult(String keyword, int maxReturnCount) {
        List<SearchResultInfo> contactsSearchResult = new ArrayList<SearchResultInfo>();
        List<TContact> contactsLists = new ArrayList<TContact>();
        if (keyword != null && !"".equals(keyword) && activeFriendContacts != null && activeFriendContacts.size() > 0) {
            for (int i = 0; i < activeFriendContacts.size(); i++) {
                TContact contact = activeFriendContacts.get(i);
                if (contact != null) {
                    String displayName = contact.getDisplayName();
                    String phoneNumber = contact.getPhoneNumber();
                    String pinyin = contact.getPinyin();
                    if (displayName == null) {
                        displayName = "";
                    }
                    if (phoneNumber == null) {
                        phoneNumber = "";
                    }
                    if (pinyin == null) {
                        pinyin = "";
                    }
                    if (displayName.contains(keyword) || phoneNumber.contains(keyword) || pinyin.toUpperCase().contains(keyword.toUpperCase())) {
                        contactsLists.add(contact);
                    }
                }
            }
        } else {
            return contactsSearchResult;
        }
        // Matches are sorted before the cap is applied, so the 4 kept are the first 4 in sort
        // order, not the first 4 found.
        if (contactsLists.size() > 0) {
            contactsLists = sortPAccountListByFirstChar(contactsLists);
        }
        for (int i = 0; i < contactsLists.size(); i++) {
            SearchResultInfo contactsResultInfo = new SearchResultInfo();
            contactsResultInfo.setObject(contactsLists.get(i));
            // Level 2 plus search type 2 is the pair the click handler treats as a direct chat
            // with the contact.
            contactsResultInfo.setLevelType(2);
            contactsResultInfo.setSearchType(2);
            contactsResultInfo.setSearchResultContent("");
            contactsSearchResult.add(contactsResultInfo);
            if (contactsSearchResult.size() >= maxReturnCount) {
                break;
            }
        }
        return contactsSearchResult;
    }

    /*
     * 按拼音排序联系人，拼音缺失时按显示名排序
     */
    private List<TContact> sortPAccountListByFirstChar(List<TContact> list) {
        // Sorts the given list in place and returns that same list. If either contact lacks
        // pinyin, the pair is ordered by display name, case-sensitive, with a missing name treated
        // as "". Otherwise they are ordered by lowercased pinyin.
        Collections.sort(list, new Comparator<TContact>() {
            @Override
            public int compare(TContact contact1, TContact contact2) {
                if (contact1.getPinyin() == null || contact2.getPinyin() == null) {
                    String name1 = contact1.getDisplayName() == null ? "" : contact1.getDisplayName();
                    String name2 = contact2.getDisplayName() == null ? "" : contact2.getDisplayName();
                    return name1.compareTo(name2);
                }
                return contact1.getPinyin().toLowerCase().compareTo(contact2.getPinyin().toLowerCase());
            }
        });
        return list;
    }

    @Override
    protected void initTitle(NavBarLayout navBar) {
        navBar.setHomeAsUp(this);
        navBar.setTitle(R.string.session_search_title);
        navBar.setKeyBroadListener(keyBroadListener);
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        // The "type" extra sets the mask, with 31 as the default. It must be read before
        // initResultMap, which builds the map keys from it.
        searchType = getIntent().getIntExtra("type", 31);
        //根据搜索类型初始化结果集
        initResultMap();
        // mSearchSum was set in findViewById, so that method must have run before this one.
        if (searchType != 31) {
            mSearchSum.removeAllViews();
        }
        mAdapter = new SearchSumAdapter(this);
        mSessionListView.setAdapter(mAdapter);
        mSessionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows with codes 201, 202, 205, 206 and 207 open SearchSessionMoreActivity for
                // bits 8, 1, 2, 16 and 4 respectively. The remaining codes are single results.
                switch (((SearchResultInfo) mAdapter.getItem(position)).getSearchType()) {
                    case 205: {
                        intoMore(2);
                        break;
                    }
                    case 207: {
                        intoMore(4);
                        break;
                    }
                    case 202:
                        intoMore(1);
                        break;
                    case 206: {
                        intoMore(16);
                        break;
                    }
                    case 201:
                        intoMore(8);
                        break;
                    // Enterprise contacts open a profile screen, using the row avatar for the
                    // shared transition. Friend contacts (case 2) open a chat directly.
                    case 4: {
                        OthersDataActivity.startWithTransition(SearchSum.this,
                                ((CakePortraitView) view.findViewById(R.id.session_list_item_avatar)).getSharedView(),
                                ((TContact) ((SearchResultInfo) mAdapter.getItem(position)).getObject()).getUserId());
                        break;
                    }
                    case 2: {
                        SDKApi.inst().intoChat(SearchSum.this, ((TContact) ((SearchResultInfo) mAdapter.getItem(position)).getObject()).getUserId());
                        break;
                    }
                    // Group and organization rows react only at level 2; other levels fall through
                    // and do nothing.
                    case 8:
                        if (((SearchResultInfo) mAdapter.getItem(position)).getLevelType() == 2) {
                            Trace.T("group\t2");
                            SDKApi.inst().intoGroupChat(SearchSum.this, ((RCSGroup) (((SearchResultInfo) mAdapter.getItem(position)).getObject())).groupId);
                        }
                        break;
                    case 16:
                        if (((SearchResultInfo) mAdapter.getItem(position)).getLevelType() == 2) {
                            Trace.T("group\t2");
                            SDKApi.inst().intoOrganizeChat(SearchSum.this, ((Organize) (((SearchResultInfo) mAdapter.getItem(position)).getObject())).groupId);
                        }
                        break;
                    // At level 2, a message result opens its session at the matched message id.
                    // Session type 0 opens a one-to-one chat, 2 a group chat and 8 an organization
                    // chat; any other type is ignored. At level 1 the row holds sub-results, which
                    // are passed with the trimmed keyword to SearchChattingSubActivity.
                    case 1: {
                        if (((SearchResultInfo) mAdapter.getItem(position)).getLevelType() == 2) {
                            Trace.T("session\t2");
                            switch (((RCSSession) (((SearchResultInfo) mAdapter.getItem(position)).getObject())).getSessionType()) {
                                case 0:
                                    SDKApi.inst().intoChat(SearchSum.this, ((RCSSession) (((SearchResultInfo) mAdapter.getItem(position)).getObject())).getPeerId(), ((SearchResultInfo) mAdapter.getItem(position)).getmId(), true);
                                    break;

                                case 2:
                                    SDKApi.inst().intoGroupChat(SearchSum.this, ((RCSSession) (((SearchResultInfo) mAdapter.getItem(position)).getObject())).getPeerId(), ((SearchResultInfo) mAdapter.getItem(position)).getmId());
                                    break;

                                case 8:
                                    SDKApi.inst().intoOrganizeChat(SearchSum.this, ((RCSSession) (((SearchResultInfo) mAdapter.getItem(position)).getObject())).getPeerId(), ((SearchResultInfo) mAdapter.getItem(position)).getmId());
                                    break;

                                default:
                                    break;
                            }
                        } else if (((SearchResultInfo) mAdapter.getItem(position)).getLevelType() == 1) {
                            Intent intent = new Intent(SearchSum.this, SearchChattingSubActivity.class);
                            intent.putParcelableArrayListExtra("subSearchResultInfos", (ArrayList<? extends Parcelable>) ((SearchResultInfo) mAdapter.getItem(position)).getSubSearchResultInfos());
                            intent.putExtra("editContent", mSearchContent.getText().toString().trim());
                            SearchSum.this.startActivity(intent);
                            Trace.T("session\t1");
                        }
                        break;
                    }
                    default:
                        break;
                }
            }
        });
        // Friends are loaded once per activity. An empty or null answer leaves
        // activeFriendContacts null, and contact search then returns nothing.
        SocialCircles.inst().LoadFriends(new SocialCircles.LoadFriendsResult() {
            @Override
            public void onFriends(List<TContact> contactList) {
                if (contactList != null && contactList.size() > 0) {
                    activeFriendContacts = contactList;
                }
            }
        });
    }

    /**
     * Written by the friends callback and read by the search thread in getContactsSearchResult.
     */
    private List<TContact> activeFriendContacts;

    private NavBarLayout.KeyBroadListener keyBroadListener = new NavBarLayout.KeyBroadListener() {
        @Override
        public void onCloseSoftKeybroad() {
            closeSoftKeybroad();
        }
    };

    /**
     * With mask 6, checkType(4) gives 4 & 6 = 4, so it is true, while checkType(1) gives 0, so it
     * is false.
     */
    private boolean checkType(int type) {
        return (type & searchType) != 0;
    }

    /**
     * Passes the trimmed keyword and the single category bit chosen by the clicked row.
     */
    private void intoMore(int type) {
        Intent intent = new Intent(this, SearchSessionMoreActivity.class);
        intent.putExtra("keywords", mSearchContent.getText().toString().trim());
        intent.putExtra("searchType", type);
        startActivity(intent);
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter intent) {
    }

    @Override
    protected boolean registerReceiver() {
        return false;
    }

    /**
     * Opens a new search screen with a narrower mask: 1 for messages only, 6 (2|4) for friend and
     * enterprise contacts, and 24 (8|16) for groups and organizations.
     */
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.search_chatting) {
            Intent intent = new Intent(this, SearchSum.class);
            intent.putExtra("type", 1);
            startActivity(intent);
        } else if (viewId == R.id.search_contact) {
            Intent intent = new Intent(this, SearchSum.class);
            intent.putExtra("type", 6);
            startActivity(intent);
        } else if (viewId == R.id.search_organize) {
            Intent intent = new Intent(this, SearchSum.class);
            intent.putExtra("type", 24);
            startActivity(intent);
        }
    }

    /**
     * Unlike the friend search, this neither filters nor sorts: it keeps the order given, tags
     * each entry with search type 4 and stops at maxReturnCount.
     */
    private List<SearchResultInfo> getEnterpriseContactsSearchResult(List<TContact> contactsLists, int maxReturnCount) {
        List<SearchResultInfo> contactsSearchResult = new ArrayList<SearchResultInfo>();
        if (contactsLists != null && contactsLists.size() > 0) {
            for (int i = 0; i < contactsLists.size(); i++) {
                SearchResultInfo contactsResultInfo = new SearchResultInfo();
                contactsResultInfo.setObject(contactsLists.get(i));
                contactsResultInfo.setLevelType(2);
                contactsResultInfo.setSearchType(4);
                contactsResultInfo.setSearchResultContent("");
                contactsSearchResult.add(contactsResultInfo);
                if (contactsSearchResult.size() >= maxReturnCount) {
                    break;
                }
            }
        }
        return contactsSearchResult;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Category 4 is cleared first, so an empty answer removes the old results. A refresh is posted
     * only when the new list is non-empty; otherwise the cleared category shows at the next
     * message 1.
     */
    @Override
    public void onSuccess(List<TContact> tContacts, String keyword) {
        clearResult(4);
        if (setResult(4, getEnterpriseContactsSearchResult(tContacts, 4))) {
            mHandler.sendEmptyMessage(1);
        }
    }

    /**
     * Clears category 4 without posting a refresh, so old enterprise rows stay on screen until
     * message 1 runs again.
     */
    @Override
    public void onFailed(boolean bIsUploadContact) {
        clearResult(4);
    }
}
