/*
 * Supplies a single vlayout cell listing info search results: at most three rows in a nested
 * vertical list, plus a more link when results were cut. refresh copies the results into mData.
 * Each bind then takes the first three, builds an InfoItemAdapter over them, and routes row taps
 * and the more link to the InfoItemClick callback.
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
import android.widget.TextView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.SingleLayoutHelper;
import com.symetor.fintech.app.commons.base.utils.ScreenUtils;
import com.symetor.fintech.app.productions.bjtga.R;
import com.symetor.fintech.app.productions.bjtga.ui.base.BaseRecyclerAdapter;
import com.symetor.fintech.app.productions.bjtga.ui.home.response.GspYypthl10007ResponseBean;

import java.util.ArrayList;
import java.util.List;

public class SearchInfoAdapter extends DelegateAdapter.Adapter<BaseRecyclerHolder> {
    private Activity mContext;
    private SingleLayoutHelper mLayoutHelper;
    private LayoutInflater mInflater;
    /**
     * Holds the complete result list, of which only a prefix is ever displayed.
     */
    private List<GspYypthl10007ResponseBean.Lists.Info_list> mData = new ArrayList<>();
    private InfoItemClick mInfoItemClick;

    public SearchInfoAdapter(Activity context, SingleLayoutHelper mLayoutHelper, InfoItemClick callBack) {
        this.mContext = context;
        this.mLayoutHelper = mLayoutHelper;
        this.mInflater = LayoutInflater.from(mContext);
        this.mInfoItemClick = callBack;
    }

    public void refresh(List<GspYypthl10007ResponseBean.Lists.Info_list> data) {
        // The incoming list is copied rather than kept, so a caller changing its list afterwards
        // does not change this section; a null argument would fail at addAll.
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
        BaseRecyclerHolder holder = new BaseRecyclerHolder(mInflater.inflate(R.layout.item_search_info, viewGroup, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseRecyclerHolder baseRecyclerHolder, int position) {
        RecyclerView recyclerView = (RecyclerView) baseRecyclerHolder.getView(R.id.recycler_search_info);
        TextView txt = baseRecyclerHolder.getTextView(R.id.txt_more);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        // The check keeps a recycled nested list from collecting one more decoration per bind.
        if (recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    // Rows after the first get a 10dp top gap; this one reads the layout position
                    // rather than the adapter position used by the hot and service sections.
                    int position = parent.getChildLayoutPosition(view); // item position
                    if (position != 0) {
                        outRect.top = ScreenUtils.dip2px(mContext, 10);
                    }
                }
            });
        }
        //截取前3条信息
        List<GspYypthl10007ResponseBean.Lists.Info_list> shown = mData;
        if(mData.size()>3){
            // subList is a live view over mData, so it is copied into its own list. For five
            // results, rows 0 to 2 are shown and the more link appears; exactly three results show
            // all three with no link.
            shown = new ArrayList<>(mData.subList(0,3));
            txt.setVisibility(View.VISIBLE);
        }else {
            txt.setVisibility(View.GONE);
        }
        InfoItemAdapter infoItemAdapter = new InfoItemAdapter(mContext, shown);
        recyclerView.setAdapter(infoItemAdapter);
        //点击
        infoItemAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int pos) {
                // pos indexes mData directly, which is correct because the shown rows are mData's
                // first entries in the same order.
                mInfoItemClick.onInfoItemClick(mData.get(pos));
            }
        });
        txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mInfoItemClick.onMoreClick();
            }
        });
    }

    @Override
    public int getItemCount() {
        // There is one cell for the whole section, whatever the result count.
        return 1;
    }

    public interface InfoItemClick {
        void onMoreClick();

        void onInfoItemClick(GspYypthl10007ResponseBean.Lists.Info_list data);
    }
}
