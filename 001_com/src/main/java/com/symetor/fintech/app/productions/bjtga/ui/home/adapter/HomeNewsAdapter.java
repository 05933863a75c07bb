/*
 * Single-item vlayout adapter that shows two news items. The first appears as a large image with
 * its title and the second as a small image with its title and publish time. setData replaces the
 * stored list and requests a rebind. Binding fills the views only when at least two items are
 * present, and any items after the second are ignored.
 */
package com.symetor.fintech.app.productions.bjtga.ui.home.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.SingleLayoutHelper;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.symetor.fintech.app.commons.ga.http.bean.response.GspYypthl12016ResponseBean;
import com.symetor.fintech.app.productions.bjtga.R;

import java.util.ArrayList;
import java.util.List;

public class HomeNewsAdapter extends DelegateAdapter.Adapter<BaseRecyclerHolder> {
    private LayoutHelper mLayoutHelper;
    private Activity mContext;
    protected LayoutInflater mInflater;
    /**
     * Starts empty and is cleared and refilled by each setData call.
     */
    private List<GspYypthl12016ResponseBean.GspYypthl12016> mDatas = new ArrayList<>();

    public HomeNewsAdapter(Activity context, SingleLayoutHelper layoutHelper) {
        this.mContext = context;
        this.mLayoutHelper = layoutHelper;
        this.mInflater = LayoutInflater.from(mContext);
    }

    public void setData(List<GspYypthl12016ResponseBean.GspYypthl12016> datas) {
        if (mDatas != null) {
            mDatas.clear();
        }
        // A null list throws here, after the old items have already been cleared.
        mDatas.addAll(datas);
        notifyDataSetChanged();
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return mLayoutHelper;
    }

    @NonNull
    @Override
    public BaseRecyclerHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        BaseRecyclerHolder holder = new BaseRecyclerHolder(mInflater.inflate(R.layout.home_news_adapter, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseRecyclerHolder holder, int position) {
        // More than one means indexes 0 and 1 both exist. With five items, items 0 and 1 are shown
        // and items 2 to 4 are not used. With zero or one item the views are left as they were.
        if (mDatas.size() > 1) {
            ImageView imgBig = holder.getImageView(R.id.img_home_news_adapter_big);
            TextView txtBig = holder.getTextView(R.id.txt_home_news_adapter_big_title);
            ImageView imgSamll = holder.getImageView(R.id.img_home_news_adapter_small);
            TextView txtSamllTitle = holder.getTextView(R.id.txt_home_news_adapter_small_title);
            TextView txtSamllDate = holder.getTextView(R.id.txt_home_news_adapter_small_date);
            // The large and small slots each have their own default image, used while loading and
            // when loading fails.
            RequestOptions options = new RequestOptions().error(R.mipmap.img_home_news_big_default).placeholder(R.mipmap.img_home_news_big_default);
            Glide.with(mContext).load(mDatas.get(0).getThumbnail_url()).apply(options).into(imgBig);
            txtBig.setText(mDatas.get(0).getNews_title());

            RequestOptions options1 = new RequestOptions().error(R.mipmap.img_home_news_small_default).placeholder(R.mipmap.img_home_news_small_default);
            Glide.with(mContext).load(mDatas.get(1).getThumbnail_url()).apply(options1).into(imgSamll);
            txtSamllTitle.setText(mDatas.get(1).getNews_title());
            // The publish time is displayed exactly as the string it is stored as, with no
            // formatting.
            txtSamllDate.setText(mDatas.get(1).getPublish_time());
        }
    }

    @Override
    public int getItemCount() {
        return 1;
    }
}
