package com.zalrivel.pullchat.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalrivel.pullchat.LiveManager;
import com.zalrivel.pullchat.bean.MessageBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Chat lines of the live room as "name: text" (voice lines show their length). Names come from
 * LiveManager's GetUserDetail and are cached; until known the user id is shown.
 */
public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.Holder> {

    static class Holder extends RecyclerView.ViewHolder {
        final TextView text;

        Holder(TextView v) {
            super(v);
            text = v;
        }
    }

    private final List<MessageBean> mList = new ArrayList<MessageBean>();
    private final Map<Long, String> mNames = new HashMap<Long, String>();

    public void add(MessageBean bean) {
        mList.add(bean);
        notifyItemInserted(mList.size() - 1);
        requestName(bean.userId);
    }

    private void requestName(final long userId) {
        if (mNames.containsKey(userId)) {
            return;
        }
        mNames.put(userId, String.valueOf(userId));
        LiveManager.GetUserDetail detail = LiveManager.getInstance().getGetUserDetail();
        if (detail != null) {
            detail.OnGetUserDetail(userId, new LiveManager.GetUserDetailResult() {
                @Override
                public void OnGetUserDetailResult(long userid, String name, String headUrl) {
                    mNames.put(userid, name);
                    notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView tv = new TextView(parent.getContext());
        int pad = (int) (6 * parent.getResources().getDisplayMetrics().density);
        tv.setPadding(pad, pad, pad, pad);
        return new Holder(tv);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        MessageBean bean = mList.get(position);
        String name = mNames.get(bean.userId);
        String body = bean.type == 0 ? bean.data : "[" + bean.audioTime + "\"]";
        holder.text.setText((name == null ? String.valueOf(bean.userId) : name) + ": " + body);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }
}
