/*
 * Shows the contacts behind a list of user ids. setData packs the ids and mobile numbers into a
 * ListData and starts a WorkThread, whose doInbackground resolves each id through the contact
 * manager. onPostExecute then replaces the adapter's list and calls notifyDataSetChanged. Each row
 * shows a contact's display name and portrait.
 */
package com.bratarex.library.ui.adapters.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.api.common.WorkThread;
import com.android.api.utils.FinLog;
import com.obvalin.teatalk.application.RCSAppContext;
import com.obvalin.teatalk.model.sync.TContact;
import com.bratarex.library.R;
import com.bratarex.library.utils.PortraitUtils;

import java.util.ArrayList;
import java.util.List;

public class MultipleMemberAdapter extends BaseAdapter
{

    private Context mContext;

    /**
     * Starts empty, so getCount is 0 until the first load finishes. onPostExecute replaces the
     * whole list rather than editing it.
     */
    private List<TContact> mData = new ArrayList<TContact>();

    private LayoutInflater mInflater;

    /**
     * Carries setData's arguments into the work thread; the loader reads only userId.
     */
    class ListData
    {

        protected ArrayList<Long> userId;

        protected ArrayList<String> mobileNumber;
    }

    /**
     * One executor is shared by every setData call. contactList hands the result from
     * doInbackground to onPostExecute, and it is volatile so a write on one thread is visible to a
     * read on another.
     */
    private WorkThread.WorkThreadExecuter mRefresh = new WorkThread.WorkThreadExecuter()
    {
        volatile List<TContact> contactList = new ArrayList<TContact>();
        @Override
        public void doInbackground(Object param)
        {
            ListData data = (ListData) param;
            List<TContact> list = new ArrayList<TContact>();
            // A null id list gives an empty result. Ids with no contact are skipped, so the list
            // can be shorter than the id list.
            if (data.userId != null)
            {
                for (long userId : data.userId)
                {
                    TContact tc =  RCSAppContext.getInstance().getContactManager()
                            .getContactByUserId(userId);
                    if(tc != null)
                        list.add(tc);
                }
            }
            contactList = list;
        }

        @Override
        public void onPostExecute(Object param)
        {
            mData = contactList;
            notifyDataSetChanged();
        }
    };

    public MultipleMemberAdapter(Context context)
    {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    public void setData(ArrayList<Long> userids, ArrayList<String> mobileNumbers)
    {
        ListData data = new ListData();
        data.userId = userids;
        data.mobileNumber = mobileNumbers;
        // Each call starts a new thread; the rows do not change until onPostExecute runs.
        new WorkThread(mRefresh, data).start();
    }

    @Override
    public int getCount()
    {
        return mData.size();
    }

    @Override
    public TContact getItem(int position)
    {
        if (position >= 0 && position < mData.size())
        {
            return mData.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position)
    {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        if (convertView == null)
        {
            convertView = mInflater.inflate(R.layout.obvalin_list_item_multiple_member, null);
        }
        // Non-null for any position below getCount.
        TContact tc = getItem(position);

        TextView nameView = (TextView) convertView.findViewById(R.id.multiple_member_item_name);

        ImageView portraitView = (ImageView) convertView.findViewById(R.id.multiple_member_item_portrait);

        portraitView.setTag(tc);
        portraitView.setOnClickListener(mPortraitClickListener);
        nameView.setText(tc.getDisplayName());
        // Passes default_portrait to PortraitUtils.showPortrait as the fallback resource.
        setContactPortrait(portraitView, tc, R.drawable.default_portrait);

        // Logs the position, id and name on every bind.
        FinLog.i(
            this,
            "position="
                + position
                + " / contact.userId="
                + tc.getUserId()
                + " / contact.name="
                + tc.getDisplayName());
        return convertView;
    }

    void setContactPortrait(ImageView imgView, TContact contact, int defaultResId)
    {
        PortraitUtils.showPortrait(imgView, contact, defaultResId);
    }

    private View.OnClickListener mPortraitClickListener = new View.OnClickListener()
    {

        @Override
        public void onClick(View v)
        {
        }
    };

}
