/*
 * Shows a paged notice list to users who are not logged in, with pull to refresh and pull-up
 * load-more. init builds the presenter and loads page 1. onRefresh resets pageNum to 1 and
 * onLoadMore raises it, and both then call getData. The field pageNum tells the callbacks whether
 * to replace or append the list. On a failed or empty later page the callbacks step pageNum back,
 * and on page 1 they swap the list for the empty view. Tapping a row opens InfoDetailActivity with
 * that notice's id.
 */
package com.symetor.fintech.app.productions.bjtga.ui.user.activity;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import com.symetor.fintech.app.commons.ga.http.bean.request.GspFsx14001RequestBean;
import com.symetor.fintech.app.commons.ga.http.bean.response.GspFsx14001ResponseBean;
import com.symetor.fintech.app.productions.bjtga.R;
import com.symetor.fintech.app.productions.bjtga.ui.base.BaseRecyclerAdapter;
import com.symetor.fintech.app.productions.bjtga.ui.base.GABaseActivity;
import com.symetor.fintech.app.productions.bjtga.ui.home.iview.IGSPFSX14001View;
import com.symetor.fintech.app.productions.bjtga.ui.home.presenter.GSPFSX14001Presenter;
import com.symetor.fintech.app.productions.bjtga.ui.user.adapter.InfoAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class NoLoginInfoActivity extends GABaseActivity implements OnRefreshListener, OnLoadMoreListener, IGSPFSX14001View {
    private SmartRefreshLayout mSmartRefreshLayout;
    private RecyclerView mRecyclerView;
    private InfoAdapter mInfoAdapter;
    private List<GspFsx14001ResponseBean.GspFsx14001ResponseChildBean> datas = new ArrayList<>();
    private GSPFSX14001Presenter mGSPFSX14001Presenter;
    /**
     * Holds the last requested page, starting at 1. The success and failure callbacks read it, so
     * it must be set before getData runs.
     */
    private int pageNum = 1;
    private RelativeLayout rl_empty;

    @Override
    protected int getLayout() {
        return R.layout.activity_no_login_info;
    }

    @Override
    public boolean needLogin() {
        return false;
    }

    @Override
    protected void initView() {
        mSmartRefreshLayout = findViewById(R.id.refresh_info);
        initSmartRefrsh();
        mRecyclerView = findViewById(R.id.recycler);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mInfoAdapter = new InfoAdapter(this, datas);
        mRecyclerView.setAdapter(mInfoAdapter);
        mInfoAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int pos) {
                Intent intent = new Intent(NoLoginInfoActivity.this, InfoDetailActivity.class);
                // pos indexes datas, the same list the adapter displays.
                intent.putExtra("noticeId", datas.get(pos).getNoticeId());
                startActivity(intent);
            }
        });
        rl_empty = (RelativeLayout) findViewById(R.id.rl_empty);
    }

    private void initSmartRefrsh() {
        // With auto load-more off, the next page loads only when the user pulls up.
        mSmartRefreshLayout.setEnableAutoLoadMore(false);
        mSmartRefreshLayout.setEnableScrollContentWhenLoaded(true);
        mSmartRefreshLayout.setEnableLoadMoreWhenContentNotFull(true);
        // 脚布局跟随Content（显示在屏幕外面）
        mSmartRefreshLayout.setEnableFooterFollowWhenLoadFinished(true);
        mSmartRefreshLayout.setOnRefreshListener(this);
        mSmartRefreshLayout.setOnLoadMoreListener(this);
        mSmartRefreshLayout.setEnableRefresh(true);
        mSmartRefreshLayout.setEnableLoadMore(true);
    }

    @Override
    protected void init() {
        super.init();
        // getData uses both the presenter and mInfoAdapter, so it relies on initView having run
        // and on this line coming first.
        mGSPFSX14001Presenter = new GSPFSX14001Presenter(this);
        getData(1);
    }

    /**
     * The parameter shadows the field; onRefresh resets the field pageNum to 1 and passes it.
     */
    private void getData(int pageNum) {
        // A first-page request empties the list right away, so the list is blank until the
        // response arrives.
        if (pageNum == 1) {
            datas.clear();
            mInfoAdapter.notifyDataSetChanged();
        }
        GspFsx14001RequestBean bean = new GspFsx14001RequestBean();
        // Every request uses type "00" and a page size of 10.
        bean.setType("00");
        mGSPFSX14001Presenter.getGspfsx14001Data(bean, pageNum, 10);
    }

    @Override
    public void onGet14001DataSuccess(GspFsx14001ResponseBean bean) {
        if (bean != null && bean.getList() != null && bean.getList().size() > 0) {
            // Later pages are appended. Page 1 replaces the list and brings it back from the empty
            // view.
            if (pageNum > 1) {
                datas.addAll(bean.getList());
            } else if (pageNum == 1) {
                rl_empty.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.VISIBLE);
                datas.clear();
                datas.addAll(bean.getList());
            }
            mInfoAdapter.notifyDataSetChanged();
        } else if (bean != null && bean.getList() != null && bean.getList().size() == 0) {
            // An empty later page steps pageNum back so the next pull asks for the same page
            // again. For example, if page 3 comes back empty, pageNum returns to 2 and the next
            // load-more requests 3.
            if (pageNum > 1) {
                pageNum = pageNum - 1;
            } else {
                datas.clear();
                mInfoAdapter.notifyDataSetChanged();
                rl_empty.setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.GONE);
            }
        } else {
            // A null response or null list changes no views; only pageNum is stepped back for
            // later pages.
            if (pageNum > 1) {
                pageNum = pageNum - 1;
            }
        }
        // Both indicators are stopped, because this callback does not know whether a refresh or a
        // load-more started the request.
        mSmartRefreshLayout.finishRefresh();
        mSmartRefreshLayout.finishLoadMore();
    }

    @Override
    public void onGet14001DataFail(String type) {
        if (pageNum > 1) {
            pageNum = pageNum - 1;
        } else {
            // There is no need to clear datas here, because getData already cleared it when page 1
            // was requested.
            rl_empty.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }
        mSmartRefreshLayout.finishRefresh();
        mSmartRefreshLayout.finishLoadMore();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // pageNum is raised before the request, and the callbacks undo this if the page fails or
        // is empty.
        pageNum++;
        getData(pageNum);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        pageNum = 1;
        getData(pageNum);
    }
}
