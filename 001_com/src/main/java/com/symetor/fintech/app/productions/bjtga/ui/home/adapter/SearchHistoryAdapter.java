/*
 * Supplies a single vlayout cell holding the search history: a flow-laid nested list of keywords
 * when there are any, or a no-data message otherwise. refresh copies the given keywords into mData
 * in reverse order, and each bind builds a fresh inner adapter over mData. Taps on a keyword or on
 * the clear button are forwarded to the HistoryItemClick callback supplied at construction.
 */
package com.symetor.fintech.app.productions.bjtga.ui.home.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.SingleLayoutHelper;
import com.symetor.fintech.app.productions.bjtga.R;
import com.symetor.fintech.app.productions.bjtga.ui.base.BaseRecyclerAdapter;
import com.symetor.fintech.app.productions.bjtga.utils.FlowLayoutManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SearchHistoryAdapter extends DelegateAdapter.Adapter<BaseRecyclerHolder> {
    private Activity mContext;
    private SingleLayoutHelper mLayoutHelper;
    private LayoutInflater mInflater;
    /**
     * This list is owned here and refilled by refresh; the inner adapter and the click lookup both
     * read it.
     */
    private List<String> mData = new ArrayList<>();
    private HistoryItemClick mHistoryItemClick;

    public SearchHistoryAdapter(Activity context, SingleLayoutHelper mLayoutHelper, HistoryItemClick callBack) {
        this.mContext = context;
        this.mLayoutHelper = mLayoutHelper;
        this.mInflater = LayoutInflater.from(mContext);

        this.mHistoryItemClick = callBack;
    }

    public void refresh(List<String> data) {
        // Clearing and then copying means the caller's list is never held here; a null argument
        // would fail at addAll.
        if (!mData.isEmpty()) {
            mData.clear();
        }
        mData.addAll(data);
        if (!mData.isEmpty()) {
            // Reversal puts the last input keyword first, so [a, b, c] displays as c, b, a.
            Collections.reverse(mData);
        }
        notifyDataSetChanged();
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return mLayoutHelper;
    }

    @NonNull
    @Override
    public BaseRecyclerHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        BaseRecyclerHolder holder = new BaseRecyclerHolder(mInflater.inflate(R.layout.item_search_history, viewGroup, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseRecyclerHolder baseRecyclerHolder, int position) {
        RecyclerView recyclerView = (RecyclerView) baseRecyclerHolder.getView(R.id.recycler_search_history);
        TextView txt = baseRecyclerHolder.getTextView(R.id.txt_nodata);
        TextView txt_clear = baseRecyclerHolder.getTextView(R.id.txt_search_history_clear);

        if (mData.size() == 0) {
            txt_clear.setVisibility(View.GONE);
            txt.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            txt_clear.setVisibility(View.VISIBLE);
            txt.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            // A new layout manager and inner adapter are created on every bind, so a refresh
            // followed by notifyDataSetChanged rebuilds the whole keyword list.
            FlowLayoutManager manager = new FlowLayoutManager();
            recyclerView.setLayoutManager(manager);
            HistoryItemAdapter itemAdapter = new HistoryItemAdapter(mContext, mData);
            recyclerView.setAdapter(itemAdapter);
            //点击
            itemAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View itemView, int pos) {
                    // pos indexes mData directly, which matches because the inner adapter was
                    // built from the whole of mData.
                    mHistoryItemClick.onHistoryItemClick(itemView, mData.get(pos));
                }
            });
        }
        //清空
        txt_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mHistoryItemClick.onClearClick();
            }
        });
    }

    @Override
    public int getItemCount() {
        // There is always one cell, however many keywords exist; the keywords live inside the
        // nested list.
        return 1;
    }

    public interface HistoryItemClick {
        void onClearClick();

        void onHistoryItemClick(View view, String keyword);
    }
}
