package com.symetor.fintech.app.productions.bjtga.ui.home.adapter;

import android.content.Context;

import com.symetor.fintech.app.productions.bjtga.R;
import com.symetor.fintech.app.productions.bjtga.ui.base.BaseRecyclerAdapter;

import java.util.List;

/**
 * One chip per saved search keyword.
 */
public class HistoryItemAdapter extends BaseRecyclerAdapter<String> {

    public HistoryItemAdapter(Context context, List<String> datas) {
        super(context, datas);
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.item_search_history_tag;
    }

    @Override
    protected void bindData(BaseRecyclerHolder holder, int position, String item) {
        holder.getTextView(R.id.txt_history_tag).setText(item);
    }
}
