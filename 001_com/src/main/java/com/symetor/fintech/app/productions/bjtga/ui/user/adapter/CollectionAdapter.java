/*
 * Binds each collection entry's name and add time into an item_collection row, and turns a tap on
 * the row's image into a callback that carries the adapter position, so the owning screen decides
 * what happens to that entry. Only one listener is held, and setCollectionClick must install it
 * before any image is tapped.
 */
package com.symetor.fintech.app.productions.bjtga.ui.user.adapter;

import android.app.Activity;
import android.view.View;

import com.symetor.fintech.app.productions.bjtga.R;
import com.symetor.fintech.app.productions.bjtga.ui.base.BaseRecyclerAdapter;
import com.symetor.fintech.app.productions.bjtga.ui.home.adapter.BaseRecyclerHolder;
import com.symetor.fintech.app.productions.bjtga.ui.home.response.GSPFSX04005ResponseBean;

import java.util.List;

public class CollectionAdapter extends BaseRecyclerAdapter<GSPFSX04005ResponseBean.CollectionItem> {

    private CollectionClick mCollectionClick;

    public CollectionAdapter(Activity ctx, List<GSPFSX04005ResponseBean.CollectionItem> list) {
        super(ctx, list);
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.item_collection;
    }

    @Override
    protected void bindData(BaseRecyclerHolder holder, int position, GSPFSX04005ResponseBean.CollectionItem item) {
        holder.getTextView(R.id.txt_item_collection_title).setText(item.getCollectName());
        holder.getTextView(R.id.txt_item_collection_time).setText(item.getAddTime());
        // A new listener is attached on every bind and replaces the one from the view's previous
        // item, so the position passed on is the one from this row's latest bind.
        holder.getImageView(R.id.img_collection).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCollectionClick.onCollectionClick(position);
            }
        });
    }

    public void setCollectionClick(CollectionClick collectionClick) {
        this.mCollectionClick = collectionClick;
    }

    public interface CollectionClick {

        void onCollectionClick(int position);
    }
}
