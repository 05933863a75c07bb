/*
 * Fills the shared item_info row layout from a different response type: the message title, the add
 * time as a yyyy-MM-dd date, and an unread dot driven by the read flag.
 */
package com.symetor.fintech.app.productions.bjtga.ui.user.adapter;

import android.app.Activity;
import android.view.View;

import com.symetor.fintech.app.productions.bjtga.R;
import com.symetor.fintech.app.productions.bjtga.ui.base.BaseRecyclerAdapter;
import com.symetor.fintech.app.productions.bjtga.ui.home.adapter.BaseRecyclerHolder;
import com.symetor.fintech.app.productions.bjtga.ui.home.response.GSPFSX02001ResponseBean;
import com.symetor.fintech.app.productions.bjtga.utils.DateUtil;

import java.util.List;

/**
 * 其他资讯Adapter
 */
public class InfoOtherAdapter extends BaseRecyclerAdapter<GSPFSX02001ResponseBean.Item> {

    public InfoOtherAdapter(Activity ctx, List<GSPFSX02001ResponseBean.Item> list) {
        super(ctx, list);
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.item_info;
    }

    @Override
    protected void bindData(BaseRecyclerHolder holder, int position, GSPFSX02001ResponseBean.Item item) {
        holder.getTextView(R.id.txt_info_item_title).setText(item.getMSG_TITLE());

        // ADDTIME must be a numeric string, or Long.parseLong throws NumberFormatException.
        String date = DateUtil.formatDate(Long.parseLong(item.getADDTIME()), "yyyy-MM-dd");
        holder.getTextView(R.id.txt_info_item_date).setText(date);

        // READ_FLAG "00" shows the dot and "01" hides it while keeping its space; any other value
        // leaves the dot as the recycled row last had it.
        if ("00".equals(item.getREAD_FLAG())) {
            holder.getImageView(R.id.img_dot).setVisibility(View.VISIBLE);
        } else if ("01".equals(item.getREAD_FLAG())) {
            holder.getImageView(R.id.img_dot).setVisibility(View.INVISIBLE);
        }
    }
}
