/*
 * Lists the nested chat-message hits of one level-1 search result, as passed in through the
 * intent's "subSearchResultInfos" list. The header counts them against the "editContent" keyword.
 * Tapping a message-level hit opens its conversation. The same list and keyword feed both the
 * header and the SearchSumAdapter. A tapped hit is routed by its RCSSession session type: 0 opens
 * a one-to-one chat, 2 a group chat and 8 an organize chat, each passed the peer id and the hit's
 * getmId() value.
 */
package com.bratarex.library.ui.activitys.search;

import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.obvalin.teatalk.model.SearchResultInfo;
import com.obvalin.teatalk.model.chat.RCSSession;
import com.obvalin.teatalk.utils.Trace;
import com.bratarex.library.R;
import com.bratarex.library.SDKApi;
import com.bratarex.library.ui.activitys.BaseActivity;
import com.bratarex.library.ui.navigation.NavBarLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 对话记录查看更多
 * 
 */
public class SearchChattingSubActivity extends BaseActivity {
    /**
     * Starts as an empty list, so size() and the adapter still work when the intent carries no
     * list.
     */
    private List<SearchResultInfo> mSearchResultInfos = new ArrayList<SearchResultInfo>();
    /**
     * Stays null when editContent is missing or empty. In that case the header text is never set
     * and the adapter gets null as the keyword.
     */
    private String mEditContent;
    private TextView mSessionSum;
    private ListView mSessionListView;
    private SearchSumAdapter mAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.obvalin_activity_search_chatting_sub;
    }

    @Override
    protected void findViewById() {
        mSessionSum = (TextView) findViewById(R.id.session_sum);
        mSessionListView = (ListView) findViewById(R.id.session_list);
        mSessionListView.setFocusableInTouchMode(true);
        mSessionListView.requestFocus();
    }

    @Override
    protected void initTitle(NavBarLayout navBar) {
        navBar.setHomeAsUp(this);
        navBar.setTitle(R.string.session_search_title);

    }

    @Override
    protected void initDate(Bundle savedInstanceState) {

        // The first read only tests for null, so a missing extra keeps the empty default.
        if ((ArrayList) getIntent().getParcelableArrayListExtra("subSearchResultInfos") != null) {
            mSearchResultInfos = getIntent().getParcelableArrayListExtra("subSearchResultInfos");
        }

        if (getIntent().getStringExtra("editContent") != null
                && !getIntent().getStringExtra("editContent").equals("")) {
            mEditContent = getIntent().getStringExtra("editContent");
            // Example: with 3 hits and the keyword "tea", the format receives (3, "tea"). Where
            // they appear is set by the string resource.
            mSessionSum.setText(String.format(getString(R.string.obvalin_str_chats_associated),
                    mSearchResultInfos.size(), mEditContent));
        }
        
        mAdapter = new SearchSumAdapter(this);
        mAdapter.setShowMessageTime(true);
        mAdapter.setData(mSearchResultInfos, mEditContent);
        mSessionListView.setAdapter(mAdapter);

        mSessionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                // Only hits with search type 1 and level type 2 respond to a tap. Every other row
                // is ignored.
                if (((SearchResultInfo) mAdapter.getItem(position)).getSearchType() == 1
                        && ((SearchResultInfo) mAdapter.getItem(position)).getLevelType() == 2) {
                	Trace.T("session\t" + ((SearchResultInfo) mAdapter.getItem(position)).getLevelType());
                    // getObject() is cast to RCSSession without a check, so every type-1, level-2
                    // hit must carry an RCSSession.
                    int SessionType = ((RCSSession) ((SearchResultInfo) mAdapter.getItem(position)).getObject())
                            .getSessionType();
                    switch (SessionType) {
                        case 0:
                            // Only the one-to-one call passes a fourth argument, true. The group
                            // and organize calls take three.
                            SDKApi.inst().intoChat(SearchChattingSubActivity.this,
                                    ((RCSSession) ((SearchResultInfo) mAdapter.getItem(position)).getObject()).getPeerId(),
                                    ((SearchResultInfo) mAdapter.getItem(position)).getmId(), true);
                            break;
                        case 2:
                            SDKApi.inst().intoGroupChat(SearchChattingSubActivity.this,
                                    ((RCSSession) ((SearchResultInfo) mAdapter.getItem(position)).getObject()).getPeerId(),
                                    ((SearchResultInfo) mAdapter.getItem(position)).getmId());
                            break;
                        case 8:
                            SDKApi.inst().intoOrganizeChat(SearchChattingSubActivity.this,
                                    ((RCSSession) ((SearchResultInfo) mAdapter.getItem(position)).getObject()).getPeerId(),
                                    ((SearchResultInfo) mAdapter.getItem(position)).getmId());
                            break;
                        // Any other session type does nothing on tap.
                        default:
                            break;
                    }
                }
            }
        });

    }
    
    @Override
    protected boolean registerReceiver() {
        return false;
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter filter) {

    }
}
