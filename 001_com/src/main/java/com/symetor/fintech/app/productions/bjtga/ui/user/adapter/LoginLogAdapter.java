/*
 * Lists login records in adapter_login_log rows, showing each record's user agent and login time,
 * with a plain RecyclerView adapter and its own view holder instead of the shared base adapter.
 * The list handed in through the constructor or addData is held by reference and read directly for
 * the item count and for binding.
 */
package com.symetor.fintech.app.productions.bjtga.ui.user.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.symetor.fintech.app.productions.bjtga.R;
import com.symetor.fintech.app.productions.bjtga.ui.home.response.GSPUC91001ResponseBean;

import java.util.ArrayList;
import java.util.List;

public class LoginLogAdapter extends RecyclerView.Adapter< LoginLogAdapter.MyViewHolder> {
    Context mContext;
    List<GSPUC91001ResponseBean.ListBean> dataList = new ArrayList<>();

    public LoginLogAdapter(Context mContext, List<GSPUC91001ResponseBean.ListBean> dataList) {
        this.mContext = mContext;
        this.dataList = dataList;
    }

    /**
     * Swaps in the given list as a whole instead of appending to the current one, then redraws
     * every row, so a caller adding a page must pass the combined list.
     */
    public void addData(List<GSPUC91001ResponseBean.ListBean> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }


    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_login_log, viewGroup,false);
        MyViewHolder myViewHolder = new MyViewHolder(view);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder myViewHolder, int position) {
        myViewHolder.tvContent.setText(dataList.get(position).getUserAgent());
        // The time text is prefixed with a fixed login-time label.
        myViewHolder.tvTime.setText("登录时间："+dataList.get(position).getLoginTime());
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder{
        TextView tvContent;
        TextView tvTime;

        /**
         * Looks up the two text views once per inflated row, so binding only has to set text.
         */
        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            tvContent = (TextView) itemView.findViewById(R.id.tv_content);
            tvTime = (TextView) itemView.findViewById(R.id.tv_time);
        }
    }


}
