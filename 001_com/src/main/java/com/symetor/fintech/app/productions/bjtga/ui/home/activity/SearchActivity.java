/*
 * Runs the search screen, which shows search history and hot words, queries the server for a
 * keyword and shows matching services and information in one vlayout list. A search can start from
 * the IME search key, a history tap or a hot-word tap. Each path goes through initSearch, which
 * saves the keyword to a local records database and calls the 10007 presenter. The presenter
 * reports back to onGet10007DataSuccess or onGet10007DataFail, and both reload the history.
 * changeAdapter rebuilds the RecyclerView so it shows either the history and hot adapters or the
 * service and info adapters.
 */
package com.symetor.fintech.app.productions.bjtga.ui.home.activity;

import com.symetor.fintech.app.productions.bjtga.BuildConfig;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.SingleLayoutHelper;
import com.symetor.fintech.app.commons.core.utils.log.LogUtils;
import com.symetor.fintech.app.commons.ga.http.bean.request.GspYypthl10007RequestBean;
import com.symetor.fintech.app.commons.ga.http.utils.user.UserInfoUtil;
import com.symetor.fintech.app.commons.storage.sp.SharedPreferencesHelper;
import com.symetor.fintech.app.productions.bjtga.R;
import com.symetor.fintech.app.productions.bjtga.ui.base.GABaseActivity;
import com.symetor.fintech.app.productions.bjtga.ui.base.GrounpBaseWebViewActivity;
import com.symetor.fintech.app.productions.bjtga.ui.home.adapter.SearchHistoryAdapter;
import com.symetor.fintech.app.productions.bjtga.ui.home.adapter.SearchHotAdapter;
import com.symetor.fintech.app.productions.bjtga.ui.home.adapter.SearchInfoAdapter;
import com.symetor.fintech.app.productions.bjtga.ui.home.adapter.SearchServiceAdapter;
import com.symetor.fintech.app.productions.bjtga.ui.home.iview.IGSPYYPT10007View;
import com.symetor.fintech.app.productions.bjtga.ui.home.iview.IGSPYYPT16018View;
import com.symetor.fintech.app.productions.bjtga.ui.home.presenter.GSPYYPT10007Presenter;
import com.symetor.fintech.app.productions.bjtga.ui.home.presenter.GSPYYPT16018Presenter;
import com.symetor.fintech.app.productions.bjtga.ui.home.request.GspYypthl16018RequestBean;
import com.symetor.fintech.app.productions.bjtga.ui.home.response.GspYypthl10007ResponseBean;
import com.symetor.fintech.app.productions.bjtga.ui.home.response.GspYypthl16018ResponeBean;
import com.symetor.fintech.app.productions.bjtga.widget.SearchClearDialog;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 搜索页
 */
public class SearchActivity extends GABaseActivity implements IGSPYYPT16018View, IGSPYYPT10007View {
    private RecyclerView mRecyclerView;
    /**
     * Holds the sub-adapters currently installed in mDelegateAdapter; changeAdapter clears and
     * refills it in the order they appear on screen.
     */
    private List<DelegateAdapter.Adapter> adapters = new LinkedList<>();
    private DelegateAdapter mDelegateAdapter;
    private SearchInfoAdapter mSearchInfoAdapter;
    private SearchServiceAdapter mSearchServiceAdapter;
    private EditText mEditText;
    private SearchHistoryAdapter mSearchHistoryAdapter;
    private SearchHotAdapter mSearchHotAdapter;
    private GSPYYPT16018Presenter mGSPYYPT16018Presenter;
    private GSPYYPT10007Presenter mGSPYYPT10007Presenter;
    private TextView txt_cancle;
    private LinearLayout ll_null;
    private ImageView img_clear;
    private String keyword;
    /**
     * Set at the end of initView from the stored account id, so a logged-in user gets their own
     * history file named "<accountId>.db".
     */
    private String dbName;//缓存数据库文件名
    /**
     * Created lazily on the first history task and then reused, so the file chosen then (account
     * or "temp.db") stays in use for this activity even if the login state changes.
     */
    private RecordsDao recordsDao;
    /**
     * Holds only the subscription from the most recent initSaveClearHistory call; onDestroy
     * disposes that one.
     */
    private Disposable disposable;
    /**
     * Owned by the activity and handed to the adapters by reference; refilled in place for each
     * result.
     */
    private List<GspYypthl10007ResponseBean.Lists.Info_list> infos = new ArrayList<>();
    private List<GspYypthl10007ResponseBean.Lists.Info_list> services = new ArrayList<>();

    /**
     * Also passed to initSaveClearHistory as type 0 (query), which shares its value with the
     * history view.
     */
    private static final int SHOW_SEARCH = 0;
    private static final int SHOW_RESULT = 1;

    @Override
    protected int getLayout() {
        return R.layout.activity_search;
    }

    @Override
    public boolean needLogin() {
        return false;
    }

    @Override
    protected void initView() {
        ll_null = (LinearLayout) findViewById(R.id.ll_null);
        mRecyclerView = findViewById(R.id.recycler_search);
        mEditText = findViewById(R.id.ed_search);
        txt_cancle = (TextView) findViewById(R.id.txt_cancel);
        img_clear = (ImageView) findViewById(R.id.img_clear);
        txt_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        initRecyclerView();
        initAdapters();
        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Reacts only to the IME search action; returning false lets the editor still
                // apply its default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    //隐藏软键盘
                    hideSoftKeyboard();
                    // An empty box shows a toast and leaves keyword unchanged, so no request is
                    // sent.
                    if (mEditText.getText().toString().length() > 0) {
                        keyword = mEditText.getText().toString();
                        initSearch(keyword);

                    } else {
                        showToast("搜索内容不能为空");
                    }
                }
                return false;
            }
        });
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String s = editable.toString();
                // The clear icon is visible exactly while the box has text.
                if (!TextUtils.isEmpty(s)) {
                    img_clear.setVisibility(View.VISIBLE);
                } else {
                    img_clear.setVisibility(View.GONE);
                }
            }
        });
        img_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The service adapter sits at index 0 only after changeAdapter(SHOW_RESULT), so
                // this checks whether results or the empty placeholder are on screen; if so, the
                // history and hot view comes back before the text is cleared.
                if (mSearchServiceAdapter.equals(mDelegateAdapter.findAdapterByIndex(0)) || ll_null.getVisibility()==View.VISIBLE) {
                    if (mRecyclerView.getVisibility() == View.GONE) {
                        mRecyclerView.setVisibility(View.VISIBLE);
                        ll_null.setVisibility(View.GONE);
                    }
                    changeAdapter(SHOW_SEARCH);
                }
                mEditText.setText("");
                img_clear.setVisibility(View.GONE);
            }
        });
        // Read after the listeners are set up; the history task reads it later, when it first
        // creates recordsDao.
        dbName = (String) SharedPreferencesHelper.getParam(this, "loginaccountId", "") + ".db";
    }

    private void initSearch(String keyword) {
        // Type 1 saves to history, and the background task reads the keyword field when it runs,
        // so the field must already hold the new word.
        initSaveClearHistory(1);
        //接口
        GspYypthl10007RequestBean bean = new GspYypthl10007RequestBean();
        bean.setHandleWay("1");
        bean.setKeyword(keyword);
        // Every search sends the same fixed region code and handleWay "1"; only the keyword
        // changes.
        bean.setRegnCode("110100000000");
        mGSPYYPT10007Presenter.getGspyypt10007Data(bean);
    }

    public void hideSoftKeyboard() {
        // Without a focused view there is no window token to hide the keyboard from, so nothing
        // happens.
        if (getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    private void initRecyclerView() {
        // Called again by changeAdapter, so each call replaces the layout manager, view pool and
        // mDelegateAdapter with new instances.
        VirtualLayoutManager layoutManager = new VirtualLayoutManager(mActivity);
        mRecyclerView.setLayoutManager(layoutManager);

        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        mRecyclerView.setRecycledViewPool(viewPool);
        // Keeps up to 10 recycled views of view type 0 in the new pool.
        viewPool.setMaxRecycledViews(0, 10);

        mDelegateAdapter = new DelegateAdapter(layoutManager, false);
        mRecyclerView.setAdapter(mDelegateAdapter);
    }


    private void initAdapters() {
        //初始化adapt
        SingleLayoutHelper historyHelper = new SingleLayoutHelper();
        // History taps put the word in the box and search at once; the clear button asks in a
        // dialog first, and confirming runs the type 2 clear task.
        mSearchHistoryAdapter = new SearchHistoryAdapter(this, historyHelper, new SearchHistoryAdapter.HistoryItemClick() {
            @Override
            public void onHistoryItemClick(View view, String title) {
                initEditKey(title);
            }

            @Override
            public void onClearClick() {
                new SearchClearDialog(SearchActivity.this, new SearchClearDialog.SearchclearDialogCallBack() {
                    @Override
                    public void searchClearDialogCallBack(int position) {
                        initSaveClearHistory(2);
                    }
                }).show();
            }
        });
        adapters.add(mSearchHistoryAdapter);
        SingleLayoutHelper hotHelper = new SingleLayoutHelper();
        mSearchHotAdapter = new SearchHotAdapter(this, hotHelper, new SearchHotAdapter.HotItemClick() {
            @Override
            public void onHistoryItemClick(View view, String title) {
                initEditKey(title);
            }
        });
        adapters.add(mSearchHotAdapter);
        // Only history and hot are installed at first; the info and service adapters built below
        // stay detached until a search returns results.
        mDelegateAdapter.setAdapters(adapters);
        mDelegateAdapter.notifyDataSetChanged();

        SingleLayoutHelper infoHelper = new SingleLayoutHelper();
        mSearchInfoAdapter = new SearchInfoAdapter(this, infoHelper, new SearchInfoAdapter.InfoItemClick() {
            @Override
            public void onInfoItemClick(GspYypthl10007ResponseBean.Lists.Info_list item) {
                //农村政务webview
                Intent intent = new Intent(SearchActivity.this, GrounpBaseWebViewActivity.class);
                // The item id is URI-encoded before being appended as the query value of the
                // detail page URL.
                intent.putExtra("url", BuildConfig.BASE_URL + "/rural_revitalization_detail?id=" + Uri.encode(String.valueOf(item.getInfoId())));
                startActivity(intent);
            }

            @Override
            public void onMoreClick() {
                Intent intent = new Intent(SearchActivity.this, InfoMoreActivity.class);
                intent.putExtra("type", "2");
                // Passes the keyword field, which is the last searched word, together with type
                // "2" for information.
                intent.putExtra("key", keyword);
                startActivity(intent);
            }
        });

        SingleLayoutHelper serviceHelper = new SingleLayoutHelper();
        mSearchServiceAdapter = new SearchServiceAdapter(this, serviceHelper, new SearchServiceAdapter.ServiceItemClick() {
            @Override
            public void onServiceItemClick(GspYypthl10007ResponseBean.Lists.Info_list item) {
                loadService(item);
            }

            @Override
            public void onMoreClick() {
                Intent intent = new Intent(SearchActivity.this, InfoMoreActivity.class);
                // Type "3" selects the service list on the more page.
                intent.putExtra("type", "3");
                intent.putExtra("key", keyword);
                startActivity(intent);
            }
        });
    }


    private String getThirdUrl(String url) {
        if (TextUtils.isEmpty(url)) throw new IllegalArgumentException("链接不能为空");
        String finalUlr = null;
        if (url.contains("?")) {
            finalUlr = url + "&accessLink=" + SharedPreferencesHelper.getParam(this, "accessToken", "");
        } else {
            finalUlr = url + "?accessLink=" + SharedPreferencesHelper.getParam(this, "accessToken", "");
        }
        return finalUlr;
    }

    private void initEditKey(String key) {
        //热词点击响应文字
        this.keyword = key;
        // The keyword field is set before setText so that setSelection can put the cursor at the
        // end of the new text.
        mEditText.setText(key);
        mEditText.setSelection(keyword.length());
        //热词搜索接口
        initSearch(key);

    }

    @Override
    protected void init() {
        super.init();
        // Both presenters are created here, before any path into initSearch can run.
        mGSPYYPT16018Presenter = new GSPYYPT16018Presenter(this);
        mGSPYYPT10007Presenter = new GSPYYPT10007Presenter(this);
        initHistoryAndHot();

    }

    private void initHistoryAndHot() {
        //获取缓存词条 搜索热词接口
        initSaveClearHistory(SHOW_SEARCH);
        // Hot words come from a request with a default-built bean; onGet16018DataSuccess receives
        // the reply.
        mGSPYYPT16018Presenter.getGspyypt16018Data(new GspYypthl16018RequestBean());

    }


    /**
     * 用于获取存储的搜索记录
     * 及删除记录
     */
    private void initSaveClearHistory(final int type) {
        // Database work runs on the io scheduler and the result comes back on the main thread, so
        // the UI only changes in the Consumer below.
        disposable = Observable.create(new ObservableOnSubscribe<RecordsDao>() {
            @Override
            public void subscribe(ObservableEmitter<RecordsDao> e) throws Exception {
                if (recordsDao == null) {
                    if (UserInfoUtil.isLogin()) {
                        recordsDao = new RecordsDao(SearchActivity.this, dbName);
                    } else {
                        recordsDao = new RecordsDao(SearchActivity.this, "temp.db");
                    }

                }
                e.onNext(recordsDao);
                e.onComplete();
            }
        }).map(new Function<RecordsDao, List<String>>() {
            @Override
            public List<String> apply(RecordsDao recordsDao) throws Exception {
                List<String> temp = new ArrayList<>();
                // Separate calls can run at the same time on io threads, for example a save and
                // then a query from a search result, so each one locks the shared DAO.
                synchronized (recordsDao) {

                    //若不为空添加进集合
                    switch (type) {
                        // Only the query case fills temp; save and clear return an empty list,
                        // which the Consumer ignores for those types.
                        case 0://查询
                            if (recordsDao.getRecordsList() != null) {
                                temp.addAll(recordsDao.getRecordsList());
                            }
                            break;
                        case 1://存
                            recordsDao.addRecords(keyword);
                            break;
                        case 2://清空
                            recordsDao.deleteAllRecords();
                            break;
                    }
                    return temp;
                }

            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<String>>() {
                    @Override
                    public void accept(List<String> temp) throws Exception {
                        switch (type) {
                            case 0:
                                mSearchHistoryAdapter.refresh(temp);
                                break;
                            case 1:
                                LogUtils.e("SearchActivity", "保存搜索成功");
                                break;
                            case 2:
                                // After a clear, a new query task reloads the now-empty history so
                                // the list matches the database.
                                initSaveClearHistory(0);
                                mEditText.setText("");
                                mEditText.setHint("请输入关键词");
                                break;
                        }

                    }
                });
    }

    //热词
    @Override
    public void onGet16018DataSuccess(GspYypthl16018ResponeBean bean) {
        if (bean != null && bean.getList() != null && bean.getList().size() > 0) {
            List<String> list = new ArrayList<>();
            // Caps the hot list at 10 entries; for a reply of 15 words, indexes 0–9 are shown.
            // subList is a view of the reply's list and is not copied.
            if (bean.getList().size() > 10) {
                list = bean.getList().subList(0, 10);
            } else {
                list = bean.getList();
            }
            mSearchHotAdapter.refresh(list);
        }
    }

    //服务办事/信息查询
    @Override
    public void onGet10007DataSuccess(GspYypthl10007ResponseBean bean) {
        // Reloads history first so the keyword just saved shows up when the user goes back to the
        // history view.
        initSaveClearHistory(0);
        // Entry 1 of the reply holds services and entry 2 holds information; results are shown
        // when either one reports a non-zero total. Otherwise the list is hidden and the empty
        // placeholder shows.
        if (bean != null && bean.getList() != null && bean.getList().size() != 0 && (bean.getList().get(1).getTotal_counts() != 0 || bean.getList().get(2).getTotal_counts() != 0)) {
            mRecyclerView.setVisibility(View.VISIBLE);
            ll_null.setVisibility(View.GONE);
            changeAdapter(SearchActivity.SHOW_RESULT);
            //显示搜索结果
            if (bean.getList().get(1).getInfo_list() != null) {
                services.clear();
                services.addAll(bean.getList().get(1).getInfo_list());
                if (bean.getList().get(1).getInfo_list().size() > 0) {
                    mSearchServiceAdapter.refresh(services);
                } else {
                    mSearchServiceAdapter.refresh(services);
                }
            }
            if (bean.getList().get(2).getInfo_list() != null) {
                infos.clear();
                infos.addAll(bean.getList().get(2).getInfo_list());
                mSearchInfoAdapter.refresh(infos);
            }
        } else {

            mRecyclerView.setVisibility(View.GONE);
            ll_null.setVisibility(View.VISIBLE);

        }
    }

    @Override
    public void onGet10007DataFail(String type) {
        // A failed search still reloads history; the result area stays as it was.
        initSaveClearHistory(0);
    }

    private void changeAdapter(int type) {
        //动态改变适配器
        adapters.clear();
        // The old delegate is emptied before initRecyclerView swaps in a new one, so no
        // sub-adapter stays attached to both.
        mDelegateAdapter.clear();
        initRecyclerView();
        switch (type) {
            case 0:
                adapters.add(mSearchHistoryAdapter);
                adapters.add(mSearchHotAdapter);
                break;
            case 1:
                // Service comes first so that img_clear's index 0 check can tell the result view
                // from the search view.
                adapters.add(mSearchServiceAdapter);
                adapters.add(mSearchInfoAdapter);
                break;
            // Any other type leaves the list with no adapters.
            default:
                break;
        }
        mDelegateAdapter.setAdapters(adapters);
        mDelegateAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (disposable != null) {
            disposable.dispose();
        }
    }
}
