/*
 * Single-item vlayout adapter whose row holds a four-column grid of home shortcut entries. setData
 * replaces the stored entries and requests a rebind. Each bind gives the grid a new
 * HomeHeadItemAdapter over those entries and hands it the listener stored by setOnItemClick. The
 * listener must therefore be set before the bind for the grid to receive it.
 */
package com.symetor.fintech.app.productions.bjtga.ui.home.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.SingleLayoutHelper;
import com.symetor.fintech.app.productions.bjtga.R;
import com.symetor.fintech.app.productions.bjtga.ui.home.response.GspYypthl20001ResponseBean;

import java.util.ArrayList;
import java.util.List;

public class HomeHeadAdapter extends DelegateAdapter.Adapter<BaseRecyclerHolder> {
    private LayoutHelper mLayoutHelper;
    private Activity mContext;
    protected LayoutInflater mInflater;
    /**
     * Starts empty, so binding before setData leaves the grid without an adapter.
     */
    private List<GspYypthl20001ResponseBean.ChildrenBeanX.SematterListBean> mDatas = new ArrayList<>();
    private HomeHeadItemAdapter.OnItemClick mOnItemClick;

    public HomeHeadAdapter(Activity context, SingleLayoutHelper layoutHelper) {
        this.mContext = context;
        this.mLayoutHelper = layoutHelper;
        this.mInflater = LayoutInflater.from(mContext);
    }

    public void setData(GspYypthl20001ResponseBean gspYypthl20001ResponseBean) {
        if (mDatas != null) {
            mDatas.clear();
        }
        // A null response or a null sematter list throws here, after the old entries have already
        // been cleared.
        mDatas.addAll(gspYypthl20001ResponseBean.getSematterList());
        notifyDataSetChanged();
    }

    /**
     * Handed on to each shortcut grid this adapter builds, so a tap on a shortcut reaches the owner.
     */
    public void setOnItemClick(HomeHeadItemAdapter.OnItemClick onItemClick) {
        // Takes effect at the next bind; a grid adapter that has already been built keeps the
        // listener it was given.
        this.mOnItemClick = onItemClick;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return mLayoutHelper;
    }

    @NonNull
    @Override
    public BaseRecyclerHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        BaseRecyclerHolder holder = new BaseRecyclerHolder(mInflater.inflate(R.layout.home_head_adapter, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseRecyclerHolder holder, int position) {
        RecyclerView recyclerView = holder.getRecyclerView(R.id.recycler_head_adapter_home);
        // Four columns. HomeHeadItemAdapter keeps at most four entries, so every shortcut fits in
        // a single grid row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 4);
        recyclerView.setLayoutManager(gridLayoutManager);
        // With no entries, no adapter is set and the grid keeps whatever adapter it had before.
        if (mDatas != null && mDatas.size() > 0) {
            // A new item adapter is built on every bind. It copies at most the first four entries,
            // so a later setData does not change a grid already shown.
            HomeHeadItemAdapter adapter = new HomeHeadItemAdapter(mDatas, mContext);
            adapter.setOnItemClick(mOnItemClick);
            recyclerView.setAdapter(adapter);
        }
    }

    @Override
    public int getItemCount() {
        return 1;
    }
}
