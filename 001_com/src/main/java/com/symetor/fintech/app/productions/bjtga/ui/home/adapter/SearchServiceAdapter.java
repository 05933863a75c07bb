/*
 * Supplies a single vlayout cell showing up to four service results as one four-column grid row,
 * plus a more link when there are more than four. refresh copies the results into mData. Each bind
 * installs a grid layout manager, adds a column-spacing decoration once, and builds a
 * ServiceItemAdapter over the first four entries. Row taps and the more link go to the
 * ServiceItemClick callback.
 */
package com.symetor.fintech.app.productions.bjtga.ui.home.adapter;

import android.app.Activity;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.SingleLayoutHelper;
import com.symetor.fintech.app.commons.base.utils.ScreenUtils;
import com.symetor.fintech.app.commons.core.utils.log.LogUtils;
import com.symetor.fintech.app.productions.bjtga.R;
import com.symetor.fintech.app.productions.bjtga.ui.base.BaseRecyclerAdapter;
import com.symetor.fintech.app.productions.bjtga.ui.home.response.GspYypthl10007ResponseBean;

import java.util.ArrayList;
import java.util.List;

public class SearchServiceAdapter extends DelegateAdapter.Adapter<BaseRecyclerHolder> {
    private Activity mContext;
    private SingleLayoutHelper mLayoutHelper;
    private LayoutInflater mInflater;
    private boolean isLayout = true;
    private List<GspYypthl10007ResponseBean.Lists.Info_list> mData = new ArrayList<>();
    private ServiceItemClick mServiceItemClick;

    public SearchServiceAdapter(Activity context, SingleLayoutHelper mLayoutHelper, ServiceItemClick callBack) {
        this.mContext = context;
        this.mLayoutHelper = mLayoutHelper;
        this.mInflater = LayoutInflater.from(mContext);
        this.mServiceItemClick = callBack;
    }

    public void refresh(List<GspYypthl10007ResponseBean.Lists.Info_list> data) {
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
        BaseRecyclerHolder holder = new BaseRecyclerHolder(mInflater.inflate(R.layout.item_search_service, viewGroup, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseRecyclerHolder baseRecyclerHolder, int position) {
        RecyclerView recyclerView = (RecyclerView) baseRecyclerHolder.getView(R.id.recycler_search_service);
        TextView txt = baseRecyclerHolder.getTextView(R.id.txt_more);
        // Four spans per row match both the four-column math in the decoration and the four-item
        // cap below.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 4);
        recyclerView.setLayoutManager(gridLayoutManager);

        // The decoration is added only once per nested list, because a recycled holder keeps the
        // decorations already attached.
        if (recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    int position = parent.getChildAdapterPosition(view); // item position
                    // A view without an adapter position gives -1, and -1 % 4 is -1, so none of
                    // the column branches run and its offsets stay zero.
                    int column = position % 4;
                    int itemWidth = (ScreenUtils.getScreenWidth(mContext) - ScreenUtils.dip2px(mContext, 17) * 4) / 4;							//item width, including GAP space
                    int itemWidthInside = ScreenUtils.dip2px(mContext, 75);
                    // Each cell is itemWidth wide and the visible item is 75dp, so each column's
                    // left plus right offsets must equal padding, while the gap between
                    // neighbouring items equals space.
                    int padding = itemWidth - itemWidthInside;
                    int space = (ScreenUtils.getScreenWidth(mContext) - ScreenUtils.dip2px(mContext, 17) * 4 - itemWidthInside * 4) / 3;
                    LogUtils.e("long", itemWidth + "==" + itemWidthInside + "==" + padding + "==" + space + "==");
                    // Example, taking 17dp as 34px and 75dp as 150px on a 1080px screen: itemWidth
                    // is 236, padding is 86 and space is 344/3 = 114. The left/right offsets are
                    // 0/86, 28/58, 56/30 and 84/0, each pair summing to 86, and each adjacent
                    // right-plus-left gap is 114.
                    if (column == 0) {
                        outRect.left = 0;
                        outRect.right = padding;
                    } else if (column == 1) {
                        // Column c's left offset is c × (space − padding), so each column shifts
                        // by one gap less one padding relative to the one before.
                        outRect.left = space - padding;
                        outRect.right = padding * 2 - space;
                    } else if (column == 2) {
                        outRect.left = space * 2 - padding * 2;
                        outRect.right = padding * 3 - space * 2;
                    } else if (column == 3) {
                        outRect.left = space * 3 - padding * 3;
                        outRect.right = 0;
                    }
                }
            });
        }
        // The grid gets a copy of mData's first four entries, one full grid row; "more" shows only
        // when something was cut.
        List<GspYypthl10007ResponseBean.Lists.Info_list> shown = mData;
        if (mData.size() > 4) {
            shown = new ArrayList<>(mData.subList(0, 4));
            txt.setVisibility(View.VISIBLE);
        } else {
            txt.setVisibility(View.GONE);
        }
        ServiceItemAdapter adapter = new ServiceItemAdapter(mContext, shown);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int pos) {
                // pos indexes mData directly; this matches because shown is a prefix of mData in
                // the same order.
                mServiceItemClick.onServiceItemClick(mData.get(pos));
            }
        });
        txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mServiceItemClick.onMoreClick();
            }
        });
    }

    @Override
    public int getItemCount() {
        // There is one cell for the whole section, regardless of how many results exist.
        return 1;
    }

    public interface ServiceItemClick {
        void onMoreClick();

        void onServiceItemClick(GspYypthl10007ResponseBean.Lists.Info_list data);
    }
}
