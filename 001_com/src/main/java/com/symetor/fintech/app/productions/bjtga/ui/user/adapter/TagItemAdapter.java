/*
 * Renders tag chips in item_tag rows, showing each tag's name and styling the chip as selected or
 * unselected from the item's selection flag.
 */
package com.symetor.fintech.app.productions.bjtga.ui.user.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.widget.TextView;

import com.symetor.fintech.app.productions.bjtga.R;
import com.symetor.fintech.app.productions.bjtga.ui.base.BaseRecyclerAdapter;
import com.symetor.fintech.app.productions.bjtga.ui.home.adapter.BaseRecyclerHolder;
import com.symetor.fintech.app.productions.bjtga.ui.home.response.JNT01000ResponseBean;

import java.util.List;

/**
 * 创建标签列表Adapter
 */
public class TagItemAdapter extends BaseRecyclerAdapter<JNT01000ResponseBean.Item> {

    public TagItemAdapter(Activity ctx, List<JNT01000ResponseBean.Item> list) {
        super(ctx, list);
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.item_tag;
    }

    @Override
    protected void bindData(BaseRecyclerHolder holder, int position, JNT01000ResponseBean.Item item) {
        TextView txt = holder.getTextView(R.id.txt_history_item_item);
        txt.setText(item.getLblNm());
        // Flag "0" gets the unselected background and dark grey text, and "1" gets the selected
        // background and green text; any other value sets neither, so a recycled view keeps the
        // style of the item it showed before.
        if ("0".equals(item.getUserLabelIsSelected())) {
            txt.setBackgroundResource(R.drawable.shape_tag_no);
            txt.setTextColor(Color.parseColor("#3F473F"));
        } else if ("1".equals(item.getUserLabelIsSelected())) {
            txt.setBackgroundResource(R.drawable.shape_tag_yes);
            txt.setTextColor(Color.parseColor("#33B698"));
        }

    }
}
