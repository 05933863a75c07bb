/*
 * Renders news entries in one of three row styles, chosen by each entry's item type: a large
 * thumbnail, a small thumbnail with a date, or a text-only row. The constructor registers the
 * type-to-layout mapping, and convert later switches on the holder's view type to fill the
 * matching views. Thumbnails load through Glide, with a default image used both as the placeholder
 * and as the error image.
 */
package com.symetor.fintech.app.productions.bjtga.ui.home.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.symetor.fintech.app.commons.ga.http.bean.response.GspYypthl12016ResponseBean;
import com.symetor.fintech.app.productions.bjtga.R;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class NewsAdapter extends BaseMultiItemQuickAdapter<GspYypthl12016ResponseBean.GspYypthl12016, BaseViewHolder> {

    public NewsAdapter(List<GspYypthl12016ResponseBean.GspYypthl12016> data) {
        super(data);
        // Type values 1, 2 and 3 map to the big-image, small-image and no-image layouts, and
        // convert's switch uses the same three numbers.
        addItemType(1, R.layout.item_news_big_img);
        addItemType(2, R.layout.item_news_small_img);
        addItemType(3, R.layout.item_news_no_img);

    }

    @Override
    protected void convert(BaseViewHolder helper, GspYypthl12016ResponseBean.GspYypthl12016 item) {
        int type = helper.getItemViewType();
        switch (type) {
            case 1:
                // Memory caching is skipped, while the disk cache keeps both the source and the
                // transformed images, so a reloaded thumbnail comes from disk rather than from
                // RAM.
                RequestOptions options = new RequestOptions()
                        .error(R.mipmap.img_home_news_big_default)
                        .placeholder(R.mipmap.img_home_news_big_default)
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.ALL);
                ImageView img_big = helper.getView(R.id.img_home_news_adapter_big);
                Glide.with(img_big.getContext())
                        .load(item.getThumbnail_url())
                        .apply(options)
                        .into(img_big);
                TextView txt = helper.getView(R.id.txt_home_news_adapter_big_title);
                txt.setText(item.getNews_title());
                break;
            case 2:
                RequestOptions options1 = new RequestOptions()
                        .error(R.mipmap.img_home_news_small_default)
                        .placeholder(R.mipmap.img_home_news_small_default)
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.ALL);
                ImageView img_small = helper.getView(R.id.img_home_news_adapter_small);
                Glide.with(img_small.getContext())
                        .load(item.getThumbnail_url())
                        .apply(options1)
                        .into(img_small);
                TextView txt_title = helper.getView(R.id.txt_home_news_adapter_small_title);
                txt_title.setText(item.getNews_title());
                TextView txt_date = helper.getView(R.id.txt_home_news_adapter_small_date);
                // The small-image row shows the publish time exactly as the entry returns it, with
                // no date formatting applied.
                txt_date.setText(item.getPublish_time());
                break;
            case 3:
                TextView txt_title1 = helper.getView(R.id.txt_news_top);
                TextView txt_date1 = helper.getView(R.id.txt_news_top_time);
                txt_title1.setText(item.getNews_title());
                txt_date1.setText(item.getPublish_time());
                View view = helper.getView(R.id.view_line);
                View view1 = helper.getView(R.id.view_empty);
                // The row's layout position, not the entry's contents, decides which separator is
                // hidden.
                int position = helper.getLayoutPosition();
                // Both separators are made visible first, so a recycled holder does not keep
                // whatever state an earlier position left.
                view.setVisibility(View.VISIBLE);
                view1.setVisibility(View.VISIBLE);
                // Position 0 hides only the empty spacer and position 1 hides only the line; for
                // example, rows 0, 1 and 2 show line only, spacer only, and both.
                if (position == 0) {
                    view1.setVisibility(View.GONE);
                }
                if (position == 1) {
                    view.setVisibility(View.GONE);
                }
                break;
            // Any other view type binds nothing.
            default:
                break;
        }
    }
}
