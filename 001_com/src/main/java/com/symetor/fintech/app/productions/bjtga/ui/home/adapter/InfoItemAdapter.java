/*
 * Binds each info entry into a list row that shows its title and its confirm time as a
 * year-month-day string. The row layout and the holder lookups come from the base recycler
 * adapter, which this class feeds with the list it holds.
 */
package com.symetor.fintech.app.productions.bjtga.ui.home.adapter;

import android.app.Activity;
import android.widget.TextView;

import com.symetor.fintech.app.productions.bjtga.R;
import com.symetor.fintech.app.productions.bjtga.ui.base.BaseRecyclerAdapter;
import com.symetor.fintech.app.productions.bjtga.ui.home.response.GspYypthl10007ResponseBean;
import com.symetor.fintech.app.productions.bjtga.utils.TimeUtil;

import java.util.List;

public class InfoItemAdapter extends BaseRecyclerAdapter<GspYypthl10007ResponseBean.Lists.Info_list> {

    private List<GspYypthl10007ResponseBean.Lists.Info_list> list;

    public InfoItemAdapter(Activity ctx, List<GspYypthl10007ResponseBean.Lists.Info_list> list) {
        super(ctx, list);
        this.list = list;
    }

    public void refresh(List<GspYypthl10007ResponseBean.Lists.Info_list> list) {
        // The local field and the inherited mDatas both point at the new list, so the base class's
        // item source and this field never diverge.
        this.list = mDatas = list;
        notifyDataSetChanged();
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.item_search_info_item;
    }

    @Override
    protected void bindData(BaseRecyclerHolder holder, int position, GspYypthl10007ResponseBean.Lists.Info_list item) {
        TextView txt = holder.getTextView(R.id.txt_info_item_title);
        txt.setText(item.getTitle());

        String time = TimeUtil.long2String("yyyy-MM-dd", item.getConfirmTime());
        holder.getTextView(R.id.txt_info_item_date).setText(time);
    }
}
