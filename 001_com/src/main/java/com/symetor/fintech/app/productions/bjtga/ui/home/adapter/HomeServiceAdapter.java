/*
 * Single-item vlayout adapter that shows three service icons and a "more" link that opens
 * ServiceMoreActivity. setData replaces the stored entries with the response's sematter list and
 * requests a rebind. Binding loads the icons of the first three entries, but only when there are
 * at least three. The "more" link is wired up on every bind, even when there is no data.
 */
package com.symetor.fintech.app.productions.bjtga.ui.home.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.SingleLayoutHelper;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.symetor.fintech.app.productions.bjtga.R;
import com.symetor.fintech.app.productions.bjtga.ui.home.activity.ServiceMoreActivity;
import com.symetor.fintech.app.productions.bjtga.ui.home.response.GspYypthl20001ResponseBean;

import java.util.ArrayList;
import java.util.List;

public class HomeServiceAdapter extends DelegateAdapter.Adapter<BaseRecyclerHolder> {
    private LayoutHelper mLayoutHelper;
    private Activity mContext;
    protected LayoutInflater mInflater;
    /**
     * Starts empty and is cleared and refilled by each setData call.
     */
    private List<GspYypthl20001ResponseBean.ChildrenBeanX.SematterListBean> mDatas = new ArrayList<>();

    public HomeServiceAdapter(Activity context, SingleLayoutHelper layoutHelper) {
        this.mContext = context;
        this.mLayoutHelper = layoutHelper;
        this.mInflater = LayoutInflater.from(mContext);
    }

    public void setData(GspYypthl20001ResponseBean gspYypthl20001ResponseBean) {
        if (mDatas != null) {
            mDatas.clear();
        }
        // A null response or a null sematter list throws here, after the old entries have already
        // been cleared.
        mDatas.addAll(gspYypthl20001ResponseBean.getSematterList());
        notifyDataSetChanged();
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return mLayoutHelper;
    }

    @NonNull
    @Override
    public BaseRecyclerHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        BaseRecyclerHolder holder = new BaseRecyclerHolder(mInflater.inflate(R.layout.home_service_adapter, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseRecyclerHolder holder, int position) {
        // One options object serves all three loads, so each slot shows the same default image
        // while loading and when loading fails.
        RequestOptions options = new RequestOptions().error(R.mipmap.img_home_service_default).placeholder(R.mipmap.img_home_service_default);
        ImageView imgLeft = holder.getImageView(R.id.img_home_service_adapter_left);
        ImageView imgMiddle = holder.getImageView(R.id.img_home_service_adapter_middle);
        ImageView imgRight = holder.getImageView(R.id.img_home_service_adapter_right);
        // With five entries, entries 0, 1 and 2 fill the left, middle and right slots. With fewer
        // than three, nothing is loaded and the images stay as they were.
        if (mDatas.size() >= 3) {
            Glide.with(mContext).load(mDatas.get(0).getAppIcon()).apply(options).into(imgLeft);
            Glide.with(mContext).load(mDatas.get(1).getAppIcon()).apply(options).into(imgMiddle);
            Glide.with(mContext).load(mDatas.get(2).getAppIcon()).apply(options).into(imgRight);
        }

        TextView txt = holder.getTextView(R.id.txt_more_home_service_adapter);

        // Set whatever the data, so "more" works even before setData is called.
        txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // mContext is an Activity, so it can start the screen directly. The Intent carries
                // no extras.
                mContext.startActivity(new Intent(mContext,ServiceMoreActivity.class));
            }
        });
    }

    @Override
    public int getItemCount() {
        return 1;
    }
}
