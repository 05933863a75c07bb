/*
 * Shows the full result list for one search category, picked by the intent's "searchType" (1 chat
 * log, 2 contacts, 4 enterprise contacts, 8 group chats, 16 organizes) and "keywords", and opens a
 * chat or a profile when a row is tapped. Types 1, 8 and 16 query IMControl on a worker thread.
 * Type 2 loads friends through SocialCircles and filters them here. Type 4 is fetched page by page
 * from NewEnterpriseManager, and this activity is both its result callback and the list's scroll
 * listener. Every path fills mSearchResultInfos and then sends message 0 to mHandler, which passes
 * the list to the adapter.
 */
package com.bratarex.library.ui.activitys.search;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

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
import java.util.List;

/**
 * 会话、群组、企业会话、分组查看更多
 *
 */
public class SearchSessionMoreActivity extends BaseActivity implements NewEnterpriseManager.OnSearchResult,
        AbsListView.OnScrollListener {

    /**
     * Token from the latest enterprise page. When it is null or empty, scrolling to the end
     * requests nothing more.
     */
    private String nextPageToken;
    /**
     * Written by the worker thread, the friends callback and onSuccess. The query branches replace
     * the list, while onSuccess appends to it.
     */
    private List<SearchResultInfo> mSearchResultInfos = new ArrayList<SearchResultInfo>();
    /**
     * Friends list kept from the SocialCircles callback, for getContactsSearchResult to filter.
     */
    private List<TContact> activeFriendContacts;
    private String mKeywords;
    private int mSearchType;
    private ListView mSessionListView;
    private SearchSumAdapter mAdapter;
    private LinearLayout session_search_bar;
    /**
     * Set by onScroll while the last row is visible. onScrollStateChanged reads it to request the
     * next page once scrolling stops.
     */
    private boolean isload = false;

    /**
     * Built in a field initializer, so it is bound to the thread that constructs the activity, and
     * the adapter is only touched from that thread. Only message 0 is handled.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                // Passes the field again so a list that a query branch assigned in place of the
                // initial one reaches the adapter.
                mAdapter.setData(mSearchResultInfos, mKeywords);
                mAdapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.obvalin_activity_search_session_list;
    }

    @Override
    protected void findViewById() {
        mSessionListView = (ListView) findViewById(R.id.session_list);
        session_search_bar = (LinearLayout) findViewById(R.id.session_search_bar);
        // The in-page search bar is hidden, because the keyword comes from the intent.
        session_search_bar.setVisibility(View.GONE);

        mKeywords = getIntent().getStringExtra("keywords");
        // Defaults to 0 when absent. That value matches no case below, so there is no title, no
        // query and no rows.
        mSearchType = getIntent().getIntExtra("searchType", 0);

        // Its results arrive through onSuccess. It does nothing unless searchType is 4 and the
        // keyword is non-empty.
        isBindedEnterprize();
    }

    @Override
    protected void initTitle(NavBarLayout navBar) {
        navBar.setHomeAsUp(this);

        switch (mSearchType) {
            case 1:
                navBar.setTitle(R.string.chat_log);
                break;
            case 2:
                navBar.setTitle(R.string.contacts);
                break;
            case 4:
                navBar.setTitle(R.string.enterprise_contacts);
                break;
            case 8:
                navBar.setTitle(R.string.group_chat);
                break;
            case 16:
                navBar.setTitle(R.string.organize);
                break;
            default:
                break;
        }
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Only one branch runs, chosen by mSearchType. Type 4 has no case here, because
                // its data comes only from onSuccess.
                switch (mSearchType) {
                    case 1:
                        // Passes Integer.MAX_VALUE as the second argument, as the group and
                        // organize queries also do. The friends path passes 100 to its own helper.
                        mSearchResultInfos = IMControl.inst().searchMessageByKeyWord_V5(
                                mKeywords, Integer.MAX_VALUE);
                        break;
                    case 2:
                        // This callback may run after run() has returned. It filters the friends
                        // and posts its own message, so the check after the switch sees its result
                        // only if the callback has already run.
                        SocialCircles.inst().LoadFriends(new SocialCircles.LoadFriendsResult() {
                            @Override
                            public void onFriends(List<TContact> friends) {
                                // A null or empty friends list leaves the results unchanged.
                                if (friends != null && friends.size() > 0) {
                                    activeFriendContacts = friends;
                                    mSearchResultInfos = getContactsSearchResult(mKeywords,
                                            100);

                                    if (mSearchResultInfos != null && mSearchResultInfos.size() > 0) {
                                        mHandler.sendEmptyMessage(0);
                                    }
                                }
                            }
                        });
                        break;
                    case 8:
                        mSearchResultInfos = IMControl.inst().searchGroupByKeyWord_V5(mKeywords,
                                Integer.MAX_VALUE);
                        break;
                    case 16:
                        mSearchResultInfos = IMControl.inst().searchOrganizeByKeyWord_V5(
                                mKeywords, Integer.MAX_VALUE);
                        break;
                    default:
                        break;
                }

                // Null or empty results post nothing, so the list stays as it was bound below.
                if (mSearchResultInfos != null && mSearchResultInfos.size() > 0) {
                    mHandler.sendEmptyMessage(0);
                }
            }
        }).start();

        // Binds whatever list the field holds at this moment, normally the initial empty one.
        // Later results arrive through mHandler.
        mAdapter = new SearchSumAdapter(this);
        mAdapter.setData(mSearchResultInfos, mKeywords);
        mSessionListView.setAdapter(mAdapter);
        mSessionListView.setOnScrollListener(this);

        mSessionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                // Routes on the tapped hit's own search type, not on mSearchType.
                switch (((SearchResultInfo) mAdapter.getItem(position)).getSearchType()) {
                    case 1:
                        // A level-1 chat hit groups several messages. Its nested hits open in
                        // SearchChattingSubActivity, with the keyword passed as editContent.
                        if (((SearchResultInfo) mAdapter.getItem(position)).getLevelType() == 1) {
                            Intent it = new Intent(SearchSessionMoreActivity.this, SearchChattingSubActivity.class);
                            it.putParcelableArrayListExtra("subSearchResultInfos",
                                    (ArrayList<SearchResultInfo>) ((SearchResultInfo) mAdapter.getItem(position)).getSubSearchResultInfos());
                            it.putExtra("editContent", mKeywords);
                            startActivity(it);
                            Trace.T("session\t" + ((SearchResultInfo) mAdapter.getItem(position)).getLevelType());
                        } else if (((SearchResultInfo) mAdapter.getItem(position)).getLevelType() == 2) {
                        	Trace.T("session\t" + ((SearchResultInfo) mAdapter.getItem(position)).getLevelType());
                            // A level-2 hit carries an RCSSession, whose session type picks the
                            // chat screen: 0 one-to-one, 2 group, 8 organize.
                            int SessionType = ((RCSSession) ((SearchResultInfo) mAdapter.getItem(position)).getObject())
                                    .getSessionType();
                            
                            switch (SessionType) {
                                case 0:
                                    SDKApi.inst()
                                            .intoChat(SearchSessionMoreActivity.this,
                                                    ((RCSSession) ((SearchResultInfo) mAdapter.getItem(position)).getObject()).getPeerId(),
                                                    ((SearchResultInfo) mAdapter.getItem(position)).getmId(), true);
                                    break;
                                case 2:
                                    SDKApi.inst()
                                            .intoGroupChat(SearchSessionMoreActivity.this,
                                            		((RCSSession) ((SearchResultInfo) mAdapter.getItem(position)).getObject()).getPeerId(),
                                                    ((SearchResultInfo) mAdapter.getItem(position)).getmId());
                                    break;
                                case 8:
                                    SDKApi.inst().intoOrganizeChat(SearchSessionMoreActivity.this,
                                            ((RCSSession) ((SearchResultInfo) mAdapter.getItem(position)).getObject()).getPeerId(),
                                            ((SearchResultInfo) mAdapter.getItem(position)).getmId());
                                    break;
                                default:
                                    break;
                            }
                        }
                        break;
                    case 2:
                        // Friend hits open a one-to-one chat by user id alone, with no message id.
                        SDKApi.inst().intoChat(
                                SearchSessionMoreActivity.this,
                                ((TContact) ((SearchResultInfo) mAdapter.getItem(position)).getObject())
                                        .getUserId());
                        break;
                    case 4:
                        // Enterprise contacts open a profile screen, sharing the row's avatar for
                        // the transition. This needs each row to contain session_list_item_avatar
                        // as a CakePortraitView.
                        OthersDataActivity.startWithTransition(SearchSessionMoreActivity.this,
                                ((CakePortraitView) view.findViewById(R.id.session_list_item_avatar)).getSharedView(),
                                ((TContact) 
                                		((SearchResultInfo) mAdapter.getItem(position)).getObject()).getUserId());
                        break;
                    case 8:
                        // Only level-2 group hits react. The id comes from the RCSGroup's groupId
                        // field.
                        if (((SearchResultInfo) mAdapter.getItem(position)).getLevelType() == 2) {
                            Trace.T("group\t" + ((SearchResultInfo) mAdapter.getItem(position)).getLevelType());
                            SDKApi.inst().intoGroupChat(
                                    SearchSessionMoreActivity.this,
                                    ((RCSGroup) ((SearchResultInfo) mAdapter.getItem(position)).getObject())
                                            .groupId);
                        }
                        break;
                    case 16:
                        // Only level-2 organize hits react. The id comes from the Organize's
                        // groupId field.
                        if (((SearchResultInfo) mAdapter.getItem(position)).getLevelType() == 2) {
                            Trace.T("organize\t" + ((SearchResultInfo) mAdapter.getItem(position)).getLevelType());
                            SDKApi.inst().intoOrganizeChat(
                                    SearchSessionMoreActivity.this,
                                    ((Organize) ((SearchResultInfo) mAdapter.getItem(position)).getObject())
                                            .groupId);
                        }
                        break;
                    default:
                        break;
                }
            }
        });

    }

    /**
     * Filters activeFriendContacts by key and wraps at most count matches as search type 2, level
     * 2 results with empty content. A contact matches when its display name or phone number
     * contains the key, case-sensitively, or when its pinyin contains the key ignoring case. Null
     * fields count as empty. Example: key "li" matches pinyin "ZhangLi", because both are
     * upper-cased to "LI" and "ZHANGLI". A null or empty key, or no friends, gives an empty list.
     */
    private List<SearchResultInfo> getContactsSearchResult(String key, int count) {
        List<SearchResultInfo> searchResultInfos = new ArrayList<SearchResultInfo>();

        List<TContact> contactList = new ArrayList<TContact>();
        if (key != null && !"".equals(key) && activeFriendContacts != null && activeFriendContacts.size() > 0) {
            String pattern = key;
            TContact contact;
            String value = null;
            for (int i = 0; i < activeFriendContacts.size(); i++) {
                contact = activeFriendContacts.get(i);

                // Null contacts are skipped here, so the sort below never sees a null element.
                if (contact != null) {
                    value = contact.getDisplayName();

                    String number = contact.getPhoneNumber();
                    String pinyin = contact.getPinyin();
                    if (value == null) {
                        value = "";
                    }
                    if (number == null) {
                        number = "";
                    }
                    if (pinyin == null) {
                        pinyin = "";
                    }
                    if (value.contains(pattern)
                            || number.contains(pattern)
                            || pinyin.toUpperCase().contains(
                            pattern.toUpperCase())) {
                        contactList.add(contact);
                    }
                }
            }

        }

        if (contactList.size() > 0) {
            // Sorting happens before the cap, so with 150 matches and a count of 100, the first
            // 100 in sorted order are kept.
            List<TContact> contacts = sortPAccountListByFirstChar(contactList);

            for (int i = 0; i < contacts.size(); i++) {
                SearchResultInfo searchResultInfo = new SearchResultInfo();
                searchResultInfo.setObject(contacts.get(i));
                searchResultInfo.setLevelType(2);
                searchResultInfo.setSearchType(2);
                searchResultInfo.setSearchResultContent("");
                searchResultInfos.add(searchResultInfo);

                if (searchResultInfos.size() >= count) {
                    return searchResultInfos;
                    }
                }
            }

        return searchResultInfos;
            }

    /**
     * Sorts the given list in place and returns that same list. When both contacts have pinyin,
     * they compare by lower-cased pinyin. Otherwise they compare by display name, with null
     * treated as an empty string.
     */
    private List<TContact> sortPAccountListByFirstChar(List<TContact> contacts) {
        Collections.sort(contacts, new Comparator<TContact>() {
            @Override
            public int compare(TContact o1, TContact o2) {
                if (o1.getPinyin() != null && o2.getPinyin() != null)
                    return o1.getPinyin().toLowerCase()
                            .compareTo(o2.getPinyin().toLowerCase());
                else
                    return ((o1.getDisplayName() == null ? "" : o1.getDisplayName())
                            .compareTo(o2.getDisplayName() == null ? "" : o2.getDisplayName()));
            }
        });
        return contacts;
    }


    /**
     * Wraps each contact of one enterprise page as a search type 4, level 2 result, stopping once
     * count entries are made. Null or empty input gives an empty list, so onSuccess can append the
     * result without a check.
     */
    private List<SearchResultInfo> getEnterpriseContactsSearchResult(List<TContact> contacts, int count) {
        List<SearchResultInfo> searchResultInfos = new ArrayList<SearchResultInfo>();

        if (contacts != null && contacts.size() > 0) {
            for (int i = 0; i < contacts.size(); i++) {
                SearchResultInfo searchResultInfo = new SearchResultInfo();
                searchResultInfo.setObject(contacts.get(i));
                searchResultInfo.setLevelType(2);
                searchResultInfo.setSearchType(4);
                searchResultInfo.setSearchResultContent("");

                searchResultInfos.add(searchResultInfo);

                if (searchResultInfos.size() >= count) {
                    return searchResultInfos;
                }
            }
        }

        return searchResultInfos;
    }

    @Override
    protected boolean registerReceiver() {
        return false;
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter filter) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Searches for the first page of enterprise contacts when the user is an
     * enterprise user and a keyword is given.
     */
    private void isBindedEnterprize() {
        if (NewEnterpriseManager.isEnterpriseUser() && 4 == mSearchType && mKeywords != null && !mKeywords.equals("")) {
            NewEnterpriseManager.searchFirstPage(this, mKeywords, this);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // 滚动到最底部的时候自动加载下一页
        if (isload && (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)) {
            // Clearing isload after each idle event means one stop of scrolling sends at most one
            // page request.
            if (!TextUtils.isEmpty(nextPageToken)) {
                NewEnterpriseManager.searchNextPage(this, nextPageToken, this);
            }
            isload = false;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Example: 10 as the first visible row plus 8 visible rows equals 18 in total, so the last
        // row is on screen and isload becomes true. An empty list gives 0 + 0 == 0, which also
        // sets it.
        if (firstVisibleItem + visibleItemCount == totalItemCount) {
            this.isload = true;
        } else {
            this.isload = false;
        }

    }

    @Override
    public void onSuccess(List<TContact> data, String pageToken) {
        // Stored even when null or empty, which stops further paging.
        nextPageToken = pageToken;
        // Each page is appended and capped at 100 entries. The adapter is refreshed only through
        // mHandler.
        mSearchResultInfos.addAll(getEnterpriseContactsSearchResult(data, 100));

        if (mSearchResultInfos != null && mSearchResultInfos.size() > 0) {
            mHandler.sendEmptyMessage(0);
        }
    }

    /**
     * A failed page leaves both the list and the page token unchanged.
     */
    @Override
    public void onFailed(boolean isCached) {
    }

}
