/*
 * Adapter for the home shortcut grid. Each cell shows an entry's icon, loaded by Glide with a
 * default icon as placeholder and error image, together with the entry's short name, and reports
 * taps by position to an OnItemClick listener. It extends the vlayout delegate adapter with its
 * own SingleLayoutHelper. HomeHeadAdapter sets it directly on a RecyclerView that uses a
 * GridLayoutManager.
 */
package com.symetor.fintech.app.productions.bjtga.ui.home.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.SingleLayoutHelper;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.symetor.fintech.app.productions.bjtga.R;
import com.symetor.fintech.app.productions.bjtga.ui.home.response.GspYypthl20001ResponseBean;

import java.util.ArrayList;
import java.util.List;

public class HomeHeadItemAdapter extends DelegateAdapter.Adapter<BaseRecyclerHolder> {
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private LayoutHelper mLayoutHelper;
    /**
     * Private copy holding at most four entries; getItemCount reports its size.
     */
    private List<GspYypthl20001ResponseBean.ChildrenBeanX.SematterListBean> mDatas;
    private OnItemClick mOnItemClick;


    public HomeHeadItemAdapter(List<GspYypthl20001ResponseBean.ChildrenBeanX.SematterListBean> datas, Context context) {
        // Only the first 4 entries are kept. They are copied, so the list is not backed by the
        // caller's list.
        if (datas.size() > 4) {
            // For example, six entries leave indexes 0 to 3. Exactly four entries take the else
            // branch with the same result. A null list throws on the size check above.
            mDatas = new ArrayList<>(datas.subList(0, 4));
        } else {
            mDatas = new ArrayList<>(datas);
        }
        this.mContext = context;
        // vlayout only asks for this helper when the adapter is added to a DelegateAdapter; as a
        // plain RecyclerView adapter, the grid's LayoutManager does the layout.
        this.mLayoutHelper = new SingleLayoutHelper();
        this.mLayoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return mLayoutHelper;
    }

    @NonNull
    @Override
    public BaseRecyclerHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new BaseRecyclerHolder(mLayoutInflater.inflate(R.layout.home_head_item_adapter, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull BaseRecyclerHolder baseRecyclerHolder, final int i) {
        GspYypthl20001ResponseBean.ChildrenBeanX.SematterListBean bean = mDatas.get(i);
        ImageView img = baseRecyclerHolder.getImageView(R.id.img_home_head_item_adapter);
        // Since the memory cache is skipped, each bind goes back to Glide's disk cache.
        // DiskCacheStrategy.ALL keeps the data there, so a rebind does not need the network again.
        RequestOptions options = new RequestOptions().error(R.mipmap.icon_home_head_default)
                .placeholder(R.mipmap.icon_home_head_default)
                .skipMemoryCache(true)//不缓存内存
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        String url = bean.getAppIcon();
        Glide.with(mContext).load(url).apply(options).into(img);
        TextView txt = baseRecyclerHolder.getTextView(R.id.txt_home_head_item_adapter);
        String name = bean.getAbbreName();
        txt.setText(name);
        ConstraintLayout csl = baseRecyclerHolder.getView(R.id.csl_item);
        // The listener is attached again on every bind and captures the bound index i, which is
        // why that parameter is final.
        csl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The field is read at tap time, so a listener set after binding still receives
                // taps, and a null listener makes taps do nothing.
                if (mOnItemClick != null) {
                    mOnItemClick.onItemClick(i, view);
                }
            }
        });
    }

    public void setOnItemClick(OnItemClick onItemClick) {
        this.mOnItemClick = onItemClick;
    }

    @Override
    public int getItemCount() {
        // Between 0 and 4, following the copy made in the constructor.
        return mDatas.size();
    }

    //item的点击事件接口
    public interface OnItemClick {
        /**
         * position is the index into this adapter's trimmed list, from 0 to 3.
         */
        void onItemClick(int position, View view);
    }
}
