/*
 * Shows a public-account search screen that starts with a list of recommended accounts and
 * switches to server search results as the user types. initDate binds the adapter to the shared
 * mResultList and loads the recommendations into mRecommendList. It also installs a text watcher:
 * empty text restores the recommendations, and non-empty text calls doSearch while the connection
 * state is 2. doSearch drops any reply whose key no longer matches the edit text, so a late reply
 * for an older query cannot replace newer results. A NOTIFY_PUBLIC_SET_FOCUS_UI broadcast reloads
 * the recommendations and reruns the current search.
 */
package com.bratarex.library.ui.activitys.publicaccount;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.android.api.utils.FinLog;
import com.obvalin.teatalk.application.RCSAppContext;
import com.obvalin.teatalk.model.ContactItemViewModel;
import com.obvalin.teatalk.utils.Trace;
import com.obvalin.teatalkavsdk.Contacts;
import com.obvalin.teatalkavsdk.Publics;
import com.obvalin.teatalkavsdk.SDKApp;
import com.bratarex.library.R;
import com.bratarex.library.SDKApi;
import com.bratarex.library.ui.activitys.BaseActivity;
import com.bratarex.library.ui.adapters.publicaccount.PublicAccountListAdapter;
import com.bratarex.library.ui.navigation.NavBarLayout;
import com.bratarex.library.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 公众号搜索
 */
public class PublicAccountSearchActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Page size passed to doSearch by both the text watcher and the broadcast handler.
     */
    private static final int COUNT_NUMBER_PER_PAGE = 20;
    private ListView mResultListView;
    private PublicAccountListAdapter mAdapter;
    /**
     * Shared list behind the adapter; it is cleared and refilled in place rather than reassigned,
     * then handed to the adapter again through setData or setRecommendData.
     */
    private List<ContactItemViewModel> mResultList = new ArrayList<ContactItemViewModel>();
    /**
     * Latest recommendations from loadPublicGetRecommend; replaced as a whole on each load, and
     * copied into mResultList whenever the search box becomes empty.
     */
    private List<ContactItemViewModel> mRecommendList = new ArrayList<>();
    private EditText mSearchContent;
    private ImageView mSearchButton;
    private View mCancel;
    private InputMethodManager mInputMethodManager;
    private View headerView;
    private View publicaccount_empty_view;

    @Override
    protected int getLayoutId() {
        return R.layout.obvalin_activity_public_account_search;
    }

    @Override
    protected void findViewById() {
        headerView=LayoutInflater.from(this).inflate(R.layout.obvalin_layout_header_recommend, null);
        headerView.findViewById(R.id.tv_no_focus_recommend).setVisibility(View.GONE);
        mResultListView = (ListView) findViewById(R.id.publicaccount_search_listview);
        mSearchContent = (EditText) findViewById(R.id.publicaccount_search_edittext);
        mSearchButton = (ImageView) findViewById(R.id.publicaccount_search_button);
        mCancel = (View) findViewById(R.id.publicaccount_search_cancel);
    }

    @Override
    protected void initTitle(NavBarLayout layout) {
        layout.setTitle(R.string.public_add_title);
        layout.setHomeAsUp(this);
    }

    @Override
    protected void initDate(Bundle bundle) {
        mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);//得到InputMethodManager的实例
        publicaccount_empty_view = findViewById(R.id.publicaccount_empty_view);
        mAdapter = new PublicAccountListAdapter(PublicAccountSearchActivity.this);
        // Until recommendations arrive, the adapter shows the still-empty mResultList.
        mAdapter.setData(mResultList);
        mResultListView.setAdapter(mAdapter);
        mAdapter.setOnListItemClickListener(mItemClickListener);
        //当点上面listview的空白部分输入法消失
        publicaccount_empty_view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (mInputMethodManager.isActive()) {
                        mInputMethodManager.hideSoftInputFromWindow(mResultListView.getWindowToken(), 0);
                    }
                }
                // Returning false leaves the touch unconsumed, so the view's normal handling still
                // runs.
                return false;
            }
        });
        //当在结果里 触摸 输入法关闭
        mResultListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // ACTION_DOWN hides the keyboard only if the manager reports it active, while
                // ACTION_UP hides it unconditionally; other actions pass through untouched.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (mInputMethodManager.isActive()) {
                            mInputMethodManager.hideSoftInputFromWindow(mResultListView.getWindowToken(), 0);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        mInputMethodManager.hideSoftInputFromWindow(mResultListView.getWindowToken(), 0);
                        break;
                }
                // False keeps list scrolling and item clicks working after the keyboard is hidden.
                return false;
            }
        });


        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel works in two modes: with text in the box it clears the results and the
                // text; with an empty or all-space box it closes the screen.
                if (!mSearchContent.getText().toString().trim().equals("")) {
                    if (mResultList == null) {
                        return;
                    } else {
                        mResultList.clear();
                        mAdapter.setSectionHeaderDisplayEnabled(false);
                        mAdapter.setData(mResultList);
                        mAdapter.notifyDataSetChanged();
                        // setText runs afterTextChanged right away with length 0, which refills
                        // the list with the recommendations.
                        mSearchContent.setText("");
                        closeSoftKeyboard();
                    }
                } else {
                    finish();
                }
            }
        });
        mSearchContent.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text brings back the recommendations, with section headers on.
                if (s.length() == 0) {
                    mResultList.clear();
                    mResultList.addAll(mRecommendList);
                    mAdapter.setSectionHeaderDisplayEnabled(true);
                    mAdapter.setRecommendData(mResultList);
                    // Only when the list has no header views and the device runs below API 19 is
                    // the adapter detached and reattached; in every other case
                    // notifyDataSetChanged alone refreshes the list.
                    if (mResultListView.getHeaderViewsCount() == 0) {
                        if (Build.VERSION.SDK_INT< 19){
                            mResultListView.setAdapter(null);
                            mResultListView.setAdapter(mAdapter);
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                } else {
                    // Every change that leaves text in the box sends a new request, so typing "ab"
                    // searches "a" and then "ab"; when not connected, a toast is shown and the
                    // list keeps what it had.
                    if (SDKApp.app().get_connect_state() == 2) { // 连上服务器才能搜索
                        // The key is trimmed, so "  tea " searches for "tea".
                        String search_key = mSearchContent.getText() != null ? mSearchContent.getText().toString().trim() : "";
                        doSearch(COUNT_NUMBER_PER_PAGE, search_key);
                    } else {
                        ToastUtils.showShortToast(PublicAccountSearchActivity.this, R.string.no_publicaccounts);
                    }
                }
            }
        });

        mAdapter.setmOnFocusCLickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The clicked view's tag must hold the ContactItemViewModel the adapter bound to
                // that row.
                final ContactItemViewModel model = (ContactItemViewModel) v.getTag();
                showProgressDialog(0, 0, true, true, null);
                // 请求关注公共号
                Publics.inst().setFocus(Contacts.inst().get_personal_card().getUserId(), model.id, true, new Publics.setFocusResultTwo() {
                    @Override
                    public void onResult(boolean b, int failType) {
                        // The progress dialog is dismissed before the outcome is checked, so it
                        // closes on both success and failure.
                        dismissProgressDialog();
                        if (b) { // 成功
                            // A success toast and finish happen only if the account is now found
                            // in the focus list; otherwise the screen stays open without a
                            // message.
                            if (Publics.inst().FindPublicFromFocusList(model.id) != null) {
                                ToastUtils.showShortToast(PublicAccountSearchActivity.this, R.string.public_focus_success);
                                finish();
                            }
                        } else {// 失败
                            // Fail type 2 gets its own message; every other failure shows the
                            // general failure text.
                            if (2 == failType) {
                                Toast.makeText(PublicAccountSearchActivity.this, "关注失败，您不能关注该订阅号!", Toast.LENGTH_SHORT).show();
                            } else {
                                ToastUtils.showShortToast(PublicAccountSearchActivity.this, R.string.general_operation_failed);
                            }
                        }
                    }
                });
            }
        });
        // 获取推荐公共号列表
        Publics.inst().loadPublicGetRecommend(Contacts.inst().get_personal_card().getUserId(), new Publics.loadPublicGetFocusResult() {
            @Override
            public void onFocus(List<ContactItemViewModel> list) {
                // A null list leaves the current list and mRecommendList untouched.
                if (list != null) {
                    mRecommendList = list;
                    mResultList.clear();
                    mResultList.addAll(mRecommendList);
                    mAdapter.setSectionHeaderDisplayEnabled(true);
                    if (mResultListView.getHeaderViewsCount() == 0) {
                        if (Build.VERSION.SDK_INT< 19){
                            mResultListView.setAdapter(null);
                            mResultListView.setAdapter(mAdapter);
                        }
                    }
                    mAdapter.setRecommendData(mResultList);
                    mAdapter.notifyDataSetChanged();
                }

            }
        });
    }


    private View.OnClickListener mItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // If the account is already in the focus list, the chat opens directly; otherwise the
            // card screen opens with publicId and type 0.
            ContactItemViewModel item = (ContactItemViewModel) v.getTag();
            if (RCSAppContext.getInstance().getPublicAccountsManager().FindPublicFromFocusList(item.id) != null) {
                long contactID = item.id;
                SDKApi.inst().intoPublicChat(PublicAccountSearchActivity.this, contactID);
            } else {
                Bundle bundle = new Bundle();
                bundle.putLong("publicId", item.id);
                bundle.putInt("type",0);
                startActivity(new Intent(PublicAccountSearchActivity.this, PublicAccountCardActivity.class).putExtras(bundle));
            }
        }
    };

    @Override
    protected boolean registerReceiver() {
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter intentFilter) {
        intentFilter.addAction("NOTIFY_PUBLIC_SET_FOCUS_UI");
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onReceive(String act, int code, Bundle data) {
        Trace.T("   " + act + "   " + code + "   " + data);
        // act must be non-null here, since equals is called on it.
        if (act.equals("NOTIFY_PUBLIC_SET_FOCUS_UI") && mAdapter != null) { // 关注公共号
            Publics.inst().loadPublicGetRecommend(Contacts.inst().get_personal_card().getUserId(), new Publics.loadPublicGetFocusResult() {
                @Override
                public void onFocus(List<ContactItemViewModel> list) {
                    if (list != null) {
                        mRecommendList = list;
                        mResultList.clear();
                        mResultList.addAll(mRecommendList);
                        mAdapter.setRecommendData(mResultList);
                        mAdapter.notifyDataSetChanged();
                        // The key is taken untrimmed here, unlike in the text watcher; the check
                        // in doSearch accepts it, because it compares against both the raw and the
                        // trimmed text.
                        String searchConText = mSearchContent.getEditableText().toString();
                        if (!TextUtils.isEmpty(searchConText)) {
                            doSearch(COUNT_NUMBER_PER_PAGE, searchConText);
                        }
                    }
                }
            });
        }
    }

    private void closeSoftKeyboard() {
        // Guards against a call before initDate has fetched the manager.
        if (mInputMethodManager != null) {
            if (mInputMethodManager.isActive()) {
                mInputMethodManager.hideSoftInputFromWindow(mSearchContent.getWindowToken(), 0);
            }
        }
    }

    @Override
    public boolean onSearchRequested() {
        Trace.T("onSearchRequested");
        return super.onSearchRequested();
    }

    // 公共号搜索
    private void doSearch(int count, final String searchConText) {
        // The current user's id is sent in both id positions, with a range starting at 0 and a
        // count of Integer.MAX_VALUE.
        Publics.inst().loadPublicSearch(Contacts.inst().get_personal_card().getUserId(),
                Contacts.inst().get_personal_card().getUserId(), 0, Integer.MAX_VALUE, searchConText, new Publics.loadPublicSearchResult() {
                    @Override
                    public void onSearch(List<ContactItemViewModel> list) {
                        // Stale replies are dropped: if the user typed "tea" and then "teap", the
                        // reply for "tea" arrives while the box holds "teap" and is ignored; with
                        // "tea " in the box, the trimmed text still matches "tea" and the reply is
                        // used.
                        String current = mSearchContent.getText().toString();
                        if (!current.equals(searchConText) && !current.trim().equals(searchConText)) {
                            return;
                        }
                        // The empty view is attached only after the first search reply, so the
                        // recommendation stage never shows it.
                        mResultListView.setEmptyView(publicaccount_empty_view);
                        // A null list keeps the previous results on screen.
                        if (list != null) {
                            FinLog.e("aaaa", "获取搜索的公共号列表：" + list.toString());
                            mAdapter.setSectionHeaderDisplayEnabled(false);
                            mAdapter.setSearchData(list, searchConText);
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                });
    }
}
