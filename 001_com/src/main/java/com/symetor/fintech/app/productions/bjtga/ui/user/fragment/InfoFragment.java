package com.symetor.fintech.app.productions.bjtga.ui.user.fragment;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.symetor.fintech.app.commons.ga.http.bean.request.GspFsx14001RequestBean;
import com.symetor.fintech.app.commons.ga.http.bean.response.GspFsx14001ResponseBean;
import com.symetor.fintech.app.productions.bjtga.R;
import com.symetor.fintech.app.productions.bjtga.ui.base.GrounpBaseFragment;
import com.symetor.fintech.app.productions.bjtga.ui.home.iview.IGSPFSX14001View;
import com.symetor.fintech.app.productions.bjtga.ui.home.presenter.GSPFSX14001Presenter;
import com.symetor.fintech.app.productions.bjtga.ui.user.activity.InfoDetailActivity;
import com.symetor.fintech.app.productions.bjtga.ui.user.adapter.InfoAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * One tab of the message centre: the paged notices of the "type" argument ("22" system
 * messages, "00" notices), with pull-to-refresh and load-more; a row opens its detail page.
 */
public class InfoFragment extends GrounpBaseFragment implements OnRefreshListener, OnLoadMoreListener, IGSPFSX14001View {
    private static final int PAGE_SIZE = 10;
    private SmartRefreshLayout mSmartRefreshLayout;
    private RecyclerView mRecyclerView;
    private RelativeLayout rl_empty;
    private InfoAdapter mInfoAdapter;
    private final List<GspFsx14001ResponseBean.GspFsx14001ResponseChildBean> datas = new ArrayList<>();
    private GSPFSX14001Presenter mPresenter;
    private String type;
    private int pageNum = 1;

    @Override
    protected int getLayout() {
        return R.layout.fragment_info;
    }

    @Override
    protected void initView(View view) {
        type = getArguments() != null ? getArguments().getString("type", "00") : "00";
        mSmartRefreshLayout = view.findViewById(R.id.refresh_info);
        mSmartRefreshLayout.setEnableAutoLoadMore(false);
        mSmartRefreshLayout.setOnRefreshListener(this);
        mSmartRefreshLayout.setOnLoadMoreListener(this);
        mSmartRefreshLayout.setEnableRefresh(true);
        mSmartRefreshLayout.setEnableLoadMore(true);
        mRecyclerView = view.findViewById(R.id.recycler);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        mInfoAdapter = new InfoAdapter((Activity) getActivity(), datas);
        mRecyclerView.setAdapter(mInfoAdapter);
        mInfoAdapter.setOnItemClickListener((itemView, pos) -> {
            Intent intent = new Intent(getActivity(), InfoDetailActivity.class);
            intent.putExtra("noticeId", datas.get(pos).getNoticeId());
            startActivity(intent);
        });
        rl_empty = view.findViewById(R.id.rl_empty);
    }

    @Override
    protected void init() {
        mPresenter = new GSPFSX14001Presenter(this);
        loadPage(1);
    }

    private void loadPage(int page) {
        pageNum = page;
        GspFsx14001RequestBean bean = new GspFsx14001RequestBean();
        bean.setType(type);
        mPresenter.getGspfsx14001Data(bean, page, PAGE_SIZE);
    }

    @Override
    public void onGet14001DataSuccess(GspFsx14001ResponseBean bean) {
        List<GspFsx14001ResponseBean.GspFsx14001ResponseChildBean> list = bean == null ? null : bean.getList();
        if (pageNum == 1) {
            datas.clear();
        }
        if (list != null && !list.isEmpty()) {
            datas.addAll(list);
        } else if (pageNum > 1) {
            pageNum--;
        }
        boolean empty = datas.isEmpty();
        rl_empty.setVisibility(empty ? View.VISIBLE : View.GONE);
        mRecyclerView.setVisibility(empty ? View.GONE : View.VISIBLE);
        mInfoAdapter.notifyDataSetChanged();
        mSmartRefreshLayout.finishRefresh();
        mSmartRefreshLayout.finishLoadMore();
    }

    @Override
    public void onGet14001DataFail(String errorMsg) {
        if (pageNum > 1) {
            pageNum--;
        } else if (datas.isEmpty()) {
            rl_empty.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }
        mSmartRefreshLayout.finishRefresh();
        mSmartRefreshLayout.finishLoadMore();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        loadPage(1);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        loadPage(pageNum + 1);
    }
}
