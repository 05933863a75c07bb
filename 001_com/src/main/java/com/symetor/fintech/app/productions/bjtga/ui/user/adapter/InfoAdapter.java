/*
 * Shows information items as item_info rows, each with the title and the publish time written as a
 * year-month-day date.
 */
package com.symetor.fintech.app.productions.bjtga.ui.user.adapter;

import android.app.Activity;

import com.symetor.fintech.app.commons.ga.http.bean.response.GspFsx14001ResponseBean;
import com.symetor.fintech.app.productions.bjtga.R;
import com.symetor.fintech.app.productions.bjtga.ui.base.BaseRecyclerAdapter;
import com.symetor.fintech.app.productions.bjtga.ui.home.adapter.BaseRecyclerHolder;
import com.symetor.fintech.app.productions.bjtga.utils.DateUtil;

import java.util.List;

/**
 * 资讯列表Adapter
 */
public class InfoAdapter extends BaseRecyclerAdapter<GspFsx14001ResponseBean.GspFsx14001ResponseChildBean> {

    public InfoAdapter(Activity ctx, List<GspFsx14001ResponseBean.GspFsx14001ResponseChildBean> list) {
        super(ctx, list);
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.item_info;
    }

    @Override
    protected void bindData(BaseRecyclerHolder holder, int position, GspFsx14001ResponseBean.GspFsx14001ResponseChildBean item) {
        holder.getTextView(R.id.txt_info_item_title).setText(item.getTitle());

        // pubTime must be a numeric string, because Long.parseLong throws NumberFormatException
        // for null or non-numeric text; DateUtil.formatDate then renders the parsed value with the
        // yyyy-MM-dd pattern.
        String date = DateUtil.formatDate(Long.parseLong(item.getPubTime()), "yyyy-MM-dd");
        holder.getTextView(R.id.txt_info_item_date).setText(date);
    }
}
