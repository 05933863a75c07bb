/*
 * Adapter for the hot search list. Each row shows a search string next to one of ten badge images
 * chosen by row position. getItemCount caps the row count at ten so that the badge lookup stays
 * within range.
 */
package com.symetor.fintech.app.productions.bjtga.ui.home.adapter;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.TextView;

import com.symetor.fintech.app.productions.bjtga.R;
import com.symetor.fintech.app.productions.bjtga.ui.base.BaseRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

public class HotItemAdapter extends BaseRecyclerAdapter<String> {
    private List<String> mData;
    /**
     * Ten drawable IDs in badge order; the row position indexes this list.
     */
    private List<Integer> imgs = new ArrayList<>();
    public HotItemAdapter(Activity ctx, List<String> list) {
        super(ctx, list);
        mData = list;
        imgs.add(R.mipmap.icon_search_one);
        imgs.add(R.mipmap.icon_search_two);
        imgs.add(R.mipmap.icon_search_three);
        imgs.add(R.mipmap.icon_search_four);
        imgs.add(R.mipmap.icon_search_five);
        imgs.add(R.mipmap.icon_search_six);
        imgs.add(R.mipmap.icon_search_seven);
        imgs.add(R.mipmap.icon_search_eight);
        imgs.add(R.mipmap.icon_search_nine);
        imgs.add(R.mipmap.icon_search_ten);

    }

    @Override
    public int getItemCount() {
        // Fifteen strings give 10 rows and four strings give 4 rows. This keeps every bound
        // position below imgs.size().
        return Math.min(super.getItemCount(), imgs.size());
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.item_search_hot_item;
    }

    @Override
    protected void bindData(BaseRecyclerHolder holder, int position, String item) {
        if(mData != null && mData.size() > 0){
            if(mData.size() > 10){
                mData = mData.subList(0,10);
            }
            TextView content = holder.getTextView(R.id.txt_content);
            ImageView numImg = holder.getImageView(R.id.img_num);
            // position is always below ten here because getItemCount caps the row count.
            numImg.setImageResource(imgs.get(position));
            content.setText(item);
        }

    }
}
