/*
 * Supplies a single vlayout cell holding a vertical list of hot search keywords. refresh replaces
 * mData with the given keywords in their given order, and each bind wires a fresh HotItemAdapter
 * over mData into the nested list. Tapping a keyword reports it through HotItemClick's only
 * method.
 */
package com.symetor.fintech.app.productions.bjtga.ui.home.adapter;

import android.app.Activity;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.SingleLayoutHelper;
import com.symetor.fintech.app.commons.base.utils.ScreenUtils;
import com.symetor.fintech.app.productions.bjtga.R;
import com.symetor.fintech.app.productions.bjtga.ui.base.BaseRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

public class SearchHotAdapter extends DelegateAdapter.Adapter<BaseRecyclerHolder> {
    private Activity mContext;
    private SingleLayoutHelper mLayoutHelper;
    private LayoutInflater mInflater;
    private List<String> mData = new ArrayList<>();
    private HotItemClick mHotItemClick;

    public SearchHotAdapter(Activity context, SingleLayoutHelper mLayoutHelper, HotItemClick callBack) {
        this.mContext = context;
        this.mLayoutHelper = mLayoutHelper;
        this.mInflater = LayoutInflater.from(mContext);
        this.mHotItemClick = callBack;
    }

    public void refresh(List<String> data) {
        // Unlike the history section, the keywords keep the caller's order; a null argument would
        // fail at addAll.
        if (!mData.isEmpty()) {
            mData.clear();
        }
        mData.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return mLayoutHelper;
    }

    @NonNull
    @Override
    public BaseRecyclerHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        BaseRecyclerHolder holder = new BaseRecyclerHolder(mInflater.inflate(R.layout.item_search_hot, viewGroup, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseRecyclerHolder baseRecyclerHolder, int position) {
        RecyclerView recyclerView = (RecyclerView) baseRecyclerHolder.getView(R.id.recycler_search_hot);
        HotItemAdapter itemAdapter = new HotItemAdapter(mContext, mData);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        // A recycled holder keeps its nested list and its decorations, so this count check stops
        // each bind from stacking another offset decoration.
        if (recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    // Every row except the first gets a 5dp top gap, giving 5dp between
                    // consecutive keywords; a view without an adapter position reports -1 and so
                    // also gets the gap.
                    int position = parent.getChildAdapterPosition(view); // item position
                    if (position != 0) {
                        outRect.top = ScreenUtils.dip2px(mContext, 5);
                    }
                }
            });
        }
        // The inner adapter is rebuilt on each bind, so a refresh plus notifyDataSetChanged is
        // enough to show new keywords.
        recyclerView.setAdapter(itemAdapter);
        //点击
        itemAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int pos) {
                // pos indexes mData directly, since the inner adapter covers all of mData.
                mHotItemClick.onHistoryItemClick(itemView, mData.get(pos));
            }
        });

    }

    @Override
    public int getItemCount() {
        // The whole section is one cell, and its item count does not depend on mData.
        return 1;
    }

    public interface HotItemClick {
        void onHistoryItemClick(View view, String keyword);
    }
}
