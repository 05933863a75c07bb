/*
 * Shows the user's saved collection entries of one type, loaded page by page, and lets the user
 * open an entry in a web view or cancel a saved entry. The type comes from the fragment arguments
 * and feeds both the list request and the choice of detail page. Pull-to-refresh and load-more
 * both go through getData, and pageNum is the shared state that the 04005 callbacks read to decide
 * whether to replace the rows, append them, or roll back a page. A cancel tap records the tapped
 * entry and sends the cancel request, and the entry leaves datas only when the success callback
 * arrives.
 */
package com.symetor.fintech.app.productions.bjtga.ui.user.fragment;

import com.symetor.fintech.app.productions.bjtga.BuildConfig;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import com.symetor.fintech.app.productions.bjtga.R;
import com.symetor.fintech.app.productions.bjtga.ui.base.BaseRecyclerAdapter;
import com.symetor.fintech.app.productions.bjtga.ui.base.GrounpBaseFragment;
import com.symetor.fintech.app.productions.bjtga.ui.base.GrounpBaseWebViewActivity;
import com.symetor.fintech.app.productions.bjtga.ui.home.iview.IGSPFSX04005View;
import com.symetor.fintech.app.productions.bjtga.ui.home.iview.IGSPFSX04007View;
import com.symetor.fintech.app.productions.bjtga.ui.home.presenter.GSPFSX04005Presenter;
import com.symetor.fintech.app.productions.bjtga.ui.home.presenter.GSPFSX04007Presenter;
import com.symetor.fintech.app.productions.bjtga.ui.home.request.GSPFSX04005RequestBean;
import com.symetor.fintech.app.productions.bjtga.ui.home.request.GSPFSX04007RequestBean;
import com.symetor.fintech.app.productions.bjtga.ui.home.response.GSPFSX04005ResponseBean;
import com.symetor.fintech.app.productions.bjtga.ui.user.adapter.CollectionAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的收藏
 */
public class CollectionFragment extends GrounpBaseFragment implements OnRefreshListener, OnLoadMoreListener, IGSPFSX04005View, IGSPFSX04007View {

    /**
     * 数据
     */
    private List<GSPFSX04005ResponseBean.CollectionItem> datas = new ArrayList<>();

    /**
     * 刷新控件
     */
    private SmartRefreshLayout mSmartRefreshLayout;

    /**
     * 列表控件
     */
    private RecyclerView mRecyclerView;

    /**
     * 适配器
     */
    private CollectionAdapter mCollectionAdapter;

    /**
     * 页码
     */
    private int pageNum = 1;

    /**
     * 政策 3  乡村振兴 5
     */
    private String type;

    /**
     * 取消收藏position
     */
    private int cancelPosition;

    /**
     * 取消收藏item
     */
    private GSPFSX04005ResponseBean.CollectionItem cancelItem;

    /**
     * 收藏列表P
     */
    private GSPFSX04005Presenter mGSPFSX04005Presenter;

    /**
     * 取消收藏P
     */
    private GSPFSX04007Presenter mGSPFSX04007Presenter;

    /**
     * Empty-state view, shown instead of the list when the first page has no rows or fails to
     * load.
     */
    private RelativeLayout rl_empty ;


    @Override
    protected int getLayout() {
        // This layout supplies the refresh_info, recycler and rl_empty views that initView looks
        // up.
        return R.layout.fragment_info;
    }

    @Override
    protected void initView(View view) {
        mSmartRefreshLayout = (SmartRefreshLayout) view.findViewById(R.id.refresh_info);
        initSmartRefrsh();
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        // The adapter is given datas itself, so every later change to datas needs a notify call
        // before the rows update.
        mCollectionAdapter = new CollectionAdapter(getActivity(), datas);
        mRecyclerView.setAdapter(mCollectionAdapter);

        mCollectionAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int pos) {
                Intent intent = new Intent(getActivity(), GrounpBaseWebViewActivity.class);
                // Builds the detail address from the base URL, a type-specific path and the
                // entry's business id; for example, type "3" with id 42 gives BASE_URL +
                // "/policy_detail?id=42". For any other type, no url extra is put before the
                // activity starts.
                if ("5".equals(type)) {
                    intent.putExtra("url", BuildConfig.BASE_URL + "/rural_revitalization_detail?id=" + datas.get(pos).getBusinessId());
                } else if ("3".equals(type)) {
                    intent.putExtra("url", BuildConfig.BASE_URL + "/policy_detail?id=" + datas.get(pos).getBusinessId());
                }

                startActivity(intent);
            }
        });

        mCollectionAdapter.setCollectionClick(new CollectionAdapter.CollectionClick() {
            @Override
            public void onCollectionClick(int pos) {
                // The row is saved so onGet04007DataSuccess knows which row to remove once
                // the cancel request succeeds.
                cancelPosition = pos;
                // The item itself is kept, not only its index, because the later removal works by
                // object rather than by position.
                cancelItem = datas.get(pos);
                GSPFSX04007RequestBean bean = new GSPFSX04007RequestBean();
                bean.setBusiness_id(datas.get(pos).getBusinessId());
                bean.setCollection_type(datas.get(pos).getCollectionType());
                // The answer comes back through onGet04007DataSuccess or onGet04007DataFail.
                mGSPFSX04007Presenter.getGspfsx04007Data(bean);
            }
        });

        rl_empty = (RelativeLayout) view.findViewById(R.id.rl_empty);
    }

    private void initSmartRefrsh() {
        mSmartRefreshLayout.setEnableAutoLoadMore(false);//关闭自动加载功能
        mSmartRefreshLayout.setEnableScrollContentWhenLoaded(true);//是否在加载完成时滚动列表显示新的内容
        mSmartRefreshLayout.setEnableLoadMoreWhenContentNotFull(true);//是否在列表不满一页时候开启上拉加载功能
        mSmartRefreshLayout.setEnableFooterFollowWhenLoadFinished(true);//是否在全部加载结束之后Footer跟随内容
        // The fragment itself handles both gestures, through onRefresh and onLoadMore.
        mSmartRefreshLayout.setOnRefreshListener(this);
        mSmartRefreshLayout.setOnLoadMoreListener(this);
        mSmartRefreshLayout.setEnableRefresh(true);
        mSmartRefreshLayout.setEnableLoadMore(true);
    }

    @Override
    protected void init() {
        // getArguments() must be non-null here, and the "type" string it holds sets both the
        // requested collection type and the detail page used on item clicks.
        type = getArguments().getString("type");

        mGSPFSX04005Presenter = new GSPFSX04005Presenter(this);
        mGSPFSX04007Presenter = new GSPFSX04007Presenter(this);
    }

    @Override
    protected void onFragmentFirstVisible() {
        super.onFragmentFirstVisible();
        // The first request is made only when the fragment first becomes visible, not when it is
        // created.
        getData(1);
    }

    /**
     * Requests pages of 10; the rows for page 1 are replaced when the response arrives.
     */
    private void getData(int pageNum) {
        GSPFSX04005RequestBean bean = new GSPFSX04005RequestBean();
        bean.setKeyword("");
        bean.setCollection_type(type);
        mGSPFSX04005Presenter.getGspfsx04005Data(bean, pageNum, 10);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // pageNum is raised before the request so the response handler sees the page that was
        // asked for. For example, from page 2 this requests page 3, and if page 3 comes back empty
        // or fails, the handler lowers pageNum back to 2.
        pageNum++;
        getData(pageNum);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Resetting to 1 makes the success handler replace the rows instead of appending to them.
        pageNum = 1;
        getData(1);
    }

    @Override
    public void onGet04005DataSuccess(GSPFSX04005ResponseBean bean) {
        // There are three outcomes. A non-empty list is appended for later pages or replaces the
        // rows on page 1. An empty list rolls back a later page, or on page 1 clears the rows and
        // shows the empty view. A null bean or null list only rolls back a later page.
        if (bean != null && bean.getList() != null && bean.getList().size() > 0) {
            if (pageNum > 1) {
                datas.addAll(bean.getList());
            } else if (pageNum == 1) {
                rl_empty.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.VISIBLE);
                datas.clear();
                datas.addAll(bean.getList());
            }
            mCollectionAdapter.notifyDataSetChanged();

        } else if (bean != null && bean.getList() != null && bean.getList().size() == 0) {
            if (pageNum > 1) pageNum--;
            else {
                datas.clear();
                mCollectionAdapter.notifyDataSetChanged();
                rl_empty.setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.GONE);
            }
        } else {
            if (pageNum > 1) pageNum--;
        }
        // Both indicators are finished on every path, since the handler cannot tell which gesture
        // started the request.
        mSmartRefreshLayout.finishRefresh();
        mSmartRefreshLayout.finishLoadMore();
    }

    @Override
    public void onGet04005DataFail(String type) {
        // A failed later page only rolls pageNum back, so the next load-more asks for it again. A
        // failed first page shows the empty view but leaves datas as it was.
        if (pageNum > 1) pageNum--;
        else {
            rl_empty.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }
        mSmartRefreshLayout.finishRefresh();
        mSmartRefreshLayout.finishLoadMore();
    }

    @Override
    public void onGet04007DataSuccess() {
        // Removes the row saved in cancelItem; if the list was reloaded since the tap, nothing is removed.
        datas.remove(cancelItem);
        mCollectionAdapter.notifyDataSetChanged();
        // Cancelling the last remaining entry switches to the empty view.
        if(datas.size() == 0){
            rl_empty.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }
        showToast("取消收藏成功");
    }

    /**
     * A failed cancel leaves the entry in the list and shows no message.
     */
    @Override
    public void onGet04007DataFail(String type) {

    }
}
