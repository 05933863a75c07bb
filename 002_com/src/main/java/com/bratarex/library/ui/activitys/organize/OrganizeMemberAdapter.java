/*
 * Backs a member grid with a list of contacts plus two marker tiles, an add tile and a delete
 * tile, told apart from members by the ids ADD_VIEW_ID and DELETE_VIEW_ID. setSelfMember and
 * setmOrganize must be called before setData, addData or remove, because those compare the local
 * user with the organize's creator and admin to decide whether the delete tile is kept, and then
 * reorder the list with OrganzieMemberCompare. getView draws the tiles with fixed images and draws
 * members with their portrait, their name and a creator or admin badge. mDeleteClickListener opens
 * a confirmation dialog, and on OK the chosen contact goes to the GroupMemberAdapterListener.
 */
package com.bratarex.library.ui.activitys.organize;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obvalin.teatalk.model.NetworkState;
import com.obvalin.teatalk.model.Organize;
import com.obvalin.teatalk.model.sync.TContact;
import com.bratarex.library.R;
import com.bratarex.library.ui.DialogFactory;
import com.bratarex.library.ui.viewsupport.CakePortraitView;
import com.bratarex.library.utils.OrganzieMemberCompare;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class OrganizeMemberAdapter extends BaseAdapter
{
    /**
     * Sentinel user ids for the add and delete tiles; getView and the fragment's click handlers
     * compare against them to tell tiles from members.
     */
    public static final int ADD_VIEW_ID = -10000001;
    public static final int DELETE_VIEW_ID = -10000002;
    private static final int ACTION_CHECK_CARD = 0;
    private static final int ACTION_DELETE_MEMBER = 1;
    /**
     * The add tile is inserted only while the list is below this size; the fragment also checks
     * the organize's member count against it before inviting.
     */
    public static final int showGroupCountMax = 500;
    /**
     * getCount never reports more than this, so only the first 45 entries of mData are drawn even
     * when it holds more.
     */
    private static final int MORE_MEMBER_SHOW = 45;

    private List<TContact> mData = new ArrayList<TContact>();
    private Context mContext = null;
    private LayoutInflater mInflater = null;
    private TContact mSelf = null;
    private TContact mAddMember = null;
    private TContact mDeleteMember = null;

    private GroupMemberAdapterListener mListener = null;
    /**
     * Switched by editMode and visibleMode; the fragment handles taps only in the
     * ACTION_CHECK_CARD mode.
     */
    private int mAction = ACTION_CHECK_CARD;

    private Organize mOrganize = null;

    public interface GroupMemberAdapterListener
    {
        void onDelete(final TContact member);
    }

    /**
     * The two marker contacts are built once and later looked up again in mData through contains
     * and remove.
     */
    public OrganizeMemberAdapter(final Context context)
    {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mAddMember = new TContact();
        mAddMember.setUserId(ADD_VIEW_ID);
        mDeleteMember = new TContact();
        mDeleteMember.setUserId(DELETE_VIEW_ID);
    }

    // data operations

    public void setData(List<TContact> data)
    {
        // Rebuilds mData from scratch; len is the member count before any tile is added. Example:
        // three members and the local user is creator, so 3 < 500 puts the add tile at 0, then len
        // 3 > 1 with the add tile at 0 puts the delete tile at 1, giving five entries before
        // sorting.
        mData.clear();
        mData.addAll(data);
        int len = mData.size();
        if (mData.size() < showGroupCountMax)
            mData.add(0, mAddMember);

        // The creator gets the delete tile once there is more than one member, and the admin only
        // once there are more than two. Both mSelf and mOrganize are read here, so both setters
        // must already have run.
        if (mSelf.getUserId() == mOrganize.creatorId)
        {
            if (len > 1 && mData.get(0).getUserId() == ADD_VIEW_ID)
                mData.add(1, mDeleteMember);
            else if (len > 1)
                mData.add(0, mDeleteMember);
        }
        else if (mSelf.getUserId() == mOrganize.admin)
        {
        	if (len > 2 && mData.get(0).getUserId() == ADD_VIEW_ID)
                mData.add(1, mDeleteMember);
            else if (len > 2)
                mData.add(0, mDeleteMember);
        }
        // The final order comes from the comparator, which is given the creator and admin ids.
        Collections.sort(mData, new OrganzieMemberCompare(mOrganize.creatorId,mOrganize.admin));
    }

    /**
     * Index 0 is dropped whatever it holds, and mSelf is put back at 0 afterwards. An empty list
     * throws here. The add tile is appended only while the list has fewer than showGroupCountMax
     * entries.
     */
    public void addData(List<TContact> data)
    {
        mData.remove(0);
        mData.remove(mAddMember);
        mData.addAll(data);
        mData.add(0, mSelf);
        if(mData.size()< showGroupCountMax)
            mData.add(mAddMember);
        Collections.sort(mData, new OrganzieMemberCompare(mOrganize.creatorId,mOrganize.admin));
    }

    /**
     * Stores the local user's contact. It must be set before setData is
     * called, since setData compares it with the creator and the admin.
     */
    public void setSelfMember(final TContact self)
    {
        mSelf = self;
    }

    public void editMode()
    {
        mAction = ACTION_DELETE_MEMBER;
    }

    public void visibleMode()
    {
        mAction = ACTION_CHECK_CARD;
    }

    public boolean isDeleteMode()
    {
        return mAction == ACTION_DELETE_MEMBER;
    }

    public boolean isVisibleMode()
    {
        return mAction == ACTION_CHECK_CARD;
    }

    public void setListener(final GroupMemberAdapterListener l)
    {
        mListener = l;
    }

    public void remove(final List<Long> userIds)
    {
        if (userIds == null || userIds.size() == 0)
        {
            return;
        }

        // Walks backwards so that removing an entry does not shift indexes that are still to be
        // visited.
        for (int i = mData.size() - 1; i >= 0; i--)
        {
            if (userIds.contains(mData.get(i).getUserId()))
                mData.remove(i);
        }

        // Puts the add tile back at the front if it is missing and fewer than 501 entries remain.
        if(!mData.contains(mAddMember)&&mData.size()<501)
            mData.add(0,mAddMember);

        // Counts include the tiles. Example: a creator with add tile, delete tile, self and one
        // member has 4 entries; removing that member leaves 3, so the delete tile is dropped as
        // well.
        if(mSelf.getUserId()==mOrganize.creatorId&&mData.size()<=3)
        {
            if(mData.contains(mDeleteMember))
                mData.remove(mDeleteMember);
        }
        else if(mSelf.getUserId()==mOrganize.admin&&mData.size()<=4)
        {
            mData.remove(mDeleteMember);
        }


        notifyDataSetChanged();
    }

    public void add(final TContact c)
    {
        if (c == null)
            return;

        // Inserts before the last entry, so the current last element stays last; on an empty list
        // the index is -1 and the call throws.
        mData.add(mData.size() - 1, c);

        notifyDataSetChanged();
    }

    public boolean exist(final long user_id)
    {
        for (TContact c : mData)
        {
            // The skip tests the argument, not c, so asking for ADD_VIEW_ID returns false while
            // any other id, DELETE_VIEW_ID included, is matched against every entry.
            if (user_id == ADD_VIEW_ID)
                continue;

            if (user_id == c.getUserId())
                return true;
        }

        return false;
    }




    @Override
    public int getCount()
    {
        // Example: 60 entries report 45, while 10 entries report 10.
        if(mData.size()<=MORE_MEMBER_SHOW)
            return mData.size() ;
        return MORE_MEMBER_SHOW;
    }

    @Override
    public TContact getItem(int position)
    {
        return mData.get(position);
    }

    /**
     * Linear search by user id; the first match wins, and null means no entry has that id.
     */
    public TContact getItem(long id)
    {
        for (TContact c : mData)
        {
            if (c.getUserId() == id)
                return c;
        }

        return null;
    }



    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        Holder holder = null;
        // Recycled rows carry their Holder as the tag, so the findViewById lookups run only when a
        // row is inflated.
        if (null == convertView)
        {
            holder = new Holder();
            convertView = mInflater.inflate(R.layout.obvalin_grid_item_group_member, null);
            holder.name = (TextView) convertView.findViewById(R.id.group_member_item_name);
            holder.portrait = (CakePortraitView) convertView.findViewById(R.id.group_member_item_portrait);
            holder.delete = (ImageView) convertView.findViewById(R.id.group_member_item_delete_icon);
            holder.identity = (ImageView) convertView.findViewById(R.id.group_member_item_identity_icon);
            holder.creater = (ImageView) convertView.findViewById(R.id.group_member_item_creater_icon);
            convertView.setTag(holder);
        }
        else
        {
            holder = (Holder) convertView.getTag();
        }

        TContact item = getItem(position);


        holder.portrait.setFocusable(false);
            // Tiles hide both badges because a recycled row may still show a member's badge.
            if (item.getUserId() == ADD_VIEW_ID)
            {
                holder.name.setText(R.string.add);
                holder.portrait.setPortrait(CakePortraitView.Type.SimpleImage, R.drawable.obvalin_tag_add_selector);
                holder.identity.setVisibility(View.GONE);
                holder.creater.setVisibility(View.GONE);
            }
            else if (item.getUserId() == DELETE_VIEW_ID)
            {
                holder.name.setText(R.string.delete);
                holder.portrait.setPortrait(CakePortraitView.Type.SimpleImage, R.drawable.obvalin_tag_delete_selector);
                holder.identity.setVisibility(View.GONE);
                holder.creater.setVisibility(View.GONE);
            }
            else
            {
                // The creator is tested before the admin, so a user who matches both gets the
                // creator badge.
                if(mOrganize != null && mOrganize.getCreator() != null)
                {
                    if(item != null && item.getUserId() == mOrganize.getCreator().getUserId())
                    {
                        holder.creater.setVisibility(View.VISIBLE);
                        holder.creater.setImageResource(R.drawable.organize_master_icon);
                    }
                    else if(item != null && item.getUserId() == mOrganize.admin)
                    {
                        holder.creater.setVisibility(View.VISIBLE);
                        holder.creater.setImageResource(R.drawable.organize_administrator_icon);

                    }
                    else
                        holder.creater.setVisibility(View.GONE);
                }
                holder.name.setVisibility(View.VISIBLE);
                holder.name.setText(item.getDisplayName());
                holder.portrait.setPortrait(com.bratarex.library.ui.viewsupport.CakePortraitView.Type.Single, item.getUserId());
                holder.identity.setVisibility(View.GONE);
            }

        return convertView;
    }

    static class Holder
    {
        CakePortraitView portrait;
        TextView name;
        ImageView delete;
        ImageView identity;
        ImageView creater;

    }


    private View.OnClickListener mDeleteClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // Without a network no prompt is shown. The tapped view's tag must hold a TContact; it
            // is kept in mDeleteMember until the dialog closes, and the prompt uses the nickname
            // if there is one, else the display name.
            if (!NetworkState.isNetworkAvailable(mContext))
            {
                Toast.makeText(mContext, R.string.public_add_find_failure, Toast.LENGTH_SHORT).show();
                return;
            }

            mDeleteMember = (TContact) v.getTag();
            String name = TextUtils.isEmpty(mDeleteMember.getNickName()) ? mDeleteMember.getDisplayName() : mDeleteMember
                    .getNickName();
            DialogFactory.createYesNoWarningDialog(mContext, 0, mContext.getString(R.string.general_tips), mContext.getString(
                    R.string.organize_remove_member_peompt, name), 0, mWarningDialogListener).show();
        }
    };

    private DialogFactory.WarningDialogListener mWarningDialogListener = new DialogFactory.WarningDialogListener()
    {

        @Override
        public void onWarningDialogOK(int requestCode)
        {
            // Hands the chosen contact to the listener, clears the field and returns to the normal
            // mode with a redraw; cancel and middle only clear the field.
            if (mListener != null)
            {
                mListener.onDelete(mDeleteMember);
            }

            mDeleteMember = null;

            visibleMode();
            notifyDataSetChanged();
        }

        @Override
        public void onWarningDialogCancel(int requestCode)
        {
            mDeleteMember = null;
        }

        @Override
        public void onWarningDialogMiddle(int requestCode)
        {
            mDeleteMember = null;
        }
    };


    public Organize getmOrganize()
    {
        return mOrganize;
    }

    public void setmOrganize(Organize mOrganize)
    {
        this.mOrganize = mOrganize;
    }
}
