/*
 * Binds groups to list rows, reusing row views through a Holder and filling each row's portrait
 * and name, with the name highlighted when search text is set. Member counts are fetched on a pool
 * of eight threads and posted back to the row's TextView. A tag check there stops a late result
 * from landing on a recycled row. setData and updateListView store the given list by reference, so
 * the caller and the adapter share it.
 */
package com.bratarex.library.ui.activitys.organize;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvalin.teatalk.model.Organize;
import com.obvalin.teatalkavsdk.Organizes;
import com.bratarex.library.R;
import com.bratarex.library.ui.viewsupport.CakePortraitView;
import com.bratarex.library.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class OrganizeListAdapter extends BaseAdapter {
    static class Holder {
        CakePortraitView portrait;
        TextView name;
        TextView count;
    }
    private List<Organize> organizeList = new ArrayList<>();
    private Context mContext;
    /**
     * Eight core threads with an unbounded queue, so extra tasks wait in the queue rather than
     * being rejected.
     */
    private ExecutorService limitedTaskExecutor = newLimitedTaskExecutor();

    private static ExecutorService newLimitedTaskExecutor() {
        ThreadPoolExecutor executor = new ThreadPoolExecutor(8, 8, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
        // Lets even the core threads end after 60 idle seconds, so an idle list holds no threads.
        executor.allowCoreThreadTimeOut(true);
        return executor;
    }
    /**
     * Search text to highlight in names; null or empty shows plain names.
     */
    private String highLightText ;

    public OrganizeListAdapter(Context context){
        this.mContext = context;
        highLightText = null ;
    }

    public void setData(List<Organize> organizes) {
        // Stores the caller's list without copying, so a later cleanData clears that same list.
        // Unlike updateListView, this leaves notifyDataSetChanged to the caller.
        this.organizeList = organizes;

    }

    public int getCount() {
        return this.organizeList.size();
    }

    public Organize getItem(int position) {
        return this.organizeList.get(position);
    }


    public long getItemId(int position) {
        if (position >= 0 && position < organizeList.size()) {
            return organizeList.get(position).groupId;
        }
        // Positions outside the list fall back to the position itself instead of throwing.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parentGroup) {
        View view ;
        final Holder holder;
        if (convertView == null) {
            holder = new Holder();
            view = LayoutInflater.from(mContext).inflate(R.layout.obvalin_list_item_organize, null);
            holder.portrait = (CakePortraitView) view.findViewById(R.id.organize_list_item_portrait);
            holder.name = (TextView) view.findViewById(R.id.organize_list_item_name);
            holder.count = (TextView) view.findViewById(R.id.organize_list_item_member_count);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (Holder) view.getTag();
        }
        final Organize organize = getItem(position);
        // Background and padding are set on every bind, so a recycled view gets them as well.
        holder.portrait.setBackground(mContext.getResources().getDrawable(com.obvalin.cake.uikit.R.drawable.obvalin_organize_bg));
        holder.portrait.setPadding(5, 5, 5, 5);
        holder.portrait.setPortrait(CakePortraitView.Type.Organize, organize.groupId);
        holder.name.setText(TextUtils.isEmpty(highLightText) ? organize.groupName : CommonUtils.highLight(mContext,organize.groupName, highLightText));
        // The group id tag marks which group this row currently shows; the posted callback below
        // compares against it.
        holder.count.setTag(organize.groupId);
        // One lookup is queued per bind, so fast scrolling can queue several lookups for the same
        // row; results for groups the row no longer shows are dropped.
        limitedTaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final int memberCount = Organizes.inst().get_organize_memeber_count(organize);
                // post runs the update on the UI thread, the only thread allowed to change views.
                holder.count.post(new Runnable() {
                    @Override
                    public void run() {
                        // Skip if the view was recycled for another organize meanwhile
                        if(organize.groupId == (Long) holder.count.getTag()) {
                            holder.count.setText(mContext.getString(R.string.organize_nums, memberCount));
                        }
                    }
                });
            }
        });
        return view;
    }

    public void cleanData() {
        if (organizeList != null) {
            organizeList.clear();
        }
    }

    public void updateListView(List<Organize> filterDateList) {
        this.organizeList = filterDateList;
        notifyDataSetChanged();
    }

    public void setEditContent(String content) {
        this.highLightText = content ;
    }

}
