/*
 * Shows each app returned by the app search request as a row with its short name and its icon,
 * loaded through Glide. The base adapter builds the rows from the list handed to the constructor
 * or to refresh, and calls bindData once per visible row. The icon falls back to a default head
 * image while loading and when the load fails.
 */
package com.symetor.fintech.app.productions.bjtga.ui.home.adapter;

import android.app.Activity;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.symetor.fintech.app.productions.bjtga.R;
import com.symetor.fintech.app.productions.bjtga.ui.base.BaseRecyclerAdapter;
import com.symetor.fintech.app.productions.bjtga.ui.home.response.GspYypthl10007ResponseBean;

import java.util.List;

public class ServiceItemAdapter extends BaseRecyclerAdapter<GspYypthl10007ResponseBean.Lists.Info_list> {
    private List<GspYypthl10007ResponseBean.Lists.Info_list> list;
    public ServiceItemAdapter(Activity context, List<GspYypthl10007ResponseBean.Lists.Info_list> datas) {
        super(context, datas);
        this.list = datas;
    }


    /**
     * Replaces the list the base adapter binds and asks the RecyclerView to rebind every visible row.
     */
    public void refresh(List<GspYypthl10007ResponseBean.Lists.Info_list> infolist){
        // Setting mDatas is what changes the rows the base adapter binds. No copy is made, so
        // later changes the caller makes to infolist appear at the next notify.
        this.list=mDatas=infolist;
        notifyDataSetChanged();
    }


    @Override
    protected int getItemLayoutId(int i) {
        return R.layout.item_search_service_item;
    }

    @Override
    protected void bindData(BaseRecyclerHolder baseRecyclerHolder, int position, GspYypthl10007ResponseBean.Lists.Info_list info_list) {
        TextView txtTitle = baseRecyclerHolder.getTextView(R.id.txt_title);
        txtTitle.setText(info_list.getAbbreName());
        // The same default icon serves as placeholder and error image, so a row whose icon URL
        // fails to load still shows a picture instead of an empty view.
        RequestOptions options = new RequestOptions()
                .error(R.mipmap.icon_home_head_default)
                .placeholder(R.mipmap.icon_home_head_default);
        String url = info_list.getAppIcon();
        // Glide.with(mContext) ties the load to the activity's lifecycle. Loading into a recycled
        // row's ImageView replaces the request that view had before, so an old icon does not land
        // in a reused row.
        Glide.with(mContext)
                .load(url)
                .apply(options)
                .into(baseRecyclerHolder.getImageView(R.id.img_search_service));
    }

}
