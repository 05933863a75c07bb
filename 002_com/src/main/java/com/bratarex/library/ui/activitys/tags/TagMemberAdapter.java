/*
 * Feeds a grid of tag members, capped at 12 cells, from a copy of TagMemberManager.members with
 * optional add and delete marker entries placed first. setData rebuilds that copy, update reruns
 * it and redraws, and getView draws markers as fixed images and members from Contacts.inst().
 * mAction switches between browse mode and delete mode. In delete mode each member cell shows a
 * remove icon; after a network check, tapping it opens a yes/no dialog. Confirming hands the
 * contact to the registered TagMemberAdapterListener and returns to browse mode, leaving removal
 * of the cell to the owner through remove(id) or update.
 */
package com.bratarex.library.ui.activitys.tags;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvalin.teatalk.model.NetworkState;
import com.obvalin.teatalk.model.sync.TContact;
import com.obvalin.teatalkavsdk.Contacts;
import com.bratarex.library.R;
import com.bratarex.library.ui.DialogFactory;
import com.bratarex.library.ui.viewsupport.CakePortraitView;
import com.bratarex.library.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class TagMemberAdapter extends BaseAdapter {

    /**
     * Negative marker ids stored in mData in place of member ids. getView and the fragment tell
     * them apart from members by equality.
     */
    public static final long ADD_VIEW_ID = -10000001;
    public static final long DELETE_VIEW_ID = -10000002;
    private static final int ACTION_CHECK_CARD = 0;
    private static final int ACTION_DELETE_MEMBER = 1;
    /**
     * The adapter's own list of marker and member ids. add and remove change only this copy, never
     * TagMemberManager.members.
     */
    private List<Long> mData = new ArrayList<Long>();
    private Context mContext = null;
    private LayoutInflater mInflater = null;
    /**
     * Contact waiting for confirmation. It is set by a delete click and cleared by every dialog
     * outcome.
     */
    private TContact mDeleteMember = null;
    private TagMemberAdapterListener mListener = null;
    private int mAction = ACTION_CHECK_CARD;

    public TagMemberAdapter(Context context) {
        super();
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        setData();
    }

    /**
     * Both markers are inserted at index 0, with add inserted last so it ends up first. With 3
     * members the order is add, delete, m1, m2, m3. With 1 member only add comes before it, since
     * delete needs more than one member. With 0 members the list is just add.
     */
    private void setData() {
        mData.clear();
        mData.addAll(TagMemberManager.members);
        if (TagMemberManager.members.size() > 1) {
            mData.add(0, DELETE_VIEW_ID);
        }
        // the add entry is only offered below 500 members
        if (TagMemberManager.members.size() < 500) {
            mData.add(0, ADD_VIEW_ID);
        }
    }

    /**
     * Call this after TagMemberManager.members changes; otherwise the grid keeps showing the old
     * copy.
     */
    public void update() {
        setData();
        notifyDataSetChanged();
    }

    /**
     * Only changes the mode. Callers must call notifyDataSetChanged before the remove icons
     * appear.
     */
    public void editMode() {
        mAction = ACTION_DELETE_MEMBER;
    }

    public void visibleMode() {
        mAction = ACTION_CHECK_CARD;
    }

    public boolean isDeleteMode() {
        return mAction == ACTION_DELETE_MEMBER;
    }

    public boolean isVisibleMode() {
        return mAction == ACTION_CHECK_CARD;
    }

    public void setListener(TagMemberAdapterListener listener) {
        this.mListener = listener;
    }

    /**
     * Boxed so the id is removed by value rather than used as an index. Only mData changes, so the
     * next update restores the id if it is still in the static list.
     */
    public void remove(long id) {
        mData.remove(Long.valueOf(id));
        this.notifyDataSetChanged();
    }

    public void add(long id) {
        mData.add(id);
        this.notifyDataSetChanged();
    }

    public boolean exist(long id) {
        return mData.contains(id);
    }

    /**
     * Caps the grid at 12 cells. With both markers and 20 members, mData holds 22 entries, but
     * only the first 12 (the two markers and 10 members) are shown.
     */
    @Override
    public int getCount() {
        return mData.size() <= 12 ? mData.size() : 12;
    }

    @Override
    public Long getItem(int position) {
        return mData.get(position);
    }

    /**
     * Overload taking an id, unlike getItem(int), which returns the stored id. It looks the
     * contact up directly instead of reading mData.
     */
    public TContact getItem(long id) {
        return Contacts.inst().get_contact_detail(id);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = mInflater.inflate(R.layout.obvalin_grid_item_group_member, null);
            holder.name = (TextView) convertView.findViewById(R.id.group_member_item_name);
            holder.portrait = (CakePortraitView) convertView.findViewById(R.id.group_member_item_portrait);
            holder.delete = (ImageView) convertView.findViewById(R.id.group_member_item_delete_icon);
            holder.identity = (ImageView) convertView.findViewById(R.id.group_member_item_identity_icon);
            holder.creater = (ImageView) convertView.findViewById(R.id.group_member_item_creater_icon);
            convertView.setTag(holder);
        }
        else {
            holder = (Holder)convertView.getTag();
        }

        // The stored id is unboxed and compared with both markers. Marker cells hide the name and
        // show a fixed selector image in place of a portrait.
        long id = getItem(position);
        if (id == ADD_VIEW_ID) {
            holder.name.setVisibility(View.INVISIBLE);
            holder.portrait.setPortrait(CakePortraitView.Type.SimpleImage, R.drawable.obvalin_tag_add_selector);
            holder.identity.setVisibility(View.GONE);
            holder.creater.setVisibility(View.GONE);
        }
        else if (id == DELETE_VIEW_ID) {
            holder.name.setVisibility(View.INVISIBLE);
            holder.portrait.setPortrait(CakePortraitView.Type.SimpleImage, R.drawable.obvalin_tag_delete_selector);
            holder.identity.setVisibility(View.GONE);
            holder.creater.setVisibility(View.GONE);
        }
        else {
            TContact tContact = Contacts.inst().get_contact_detail(id);
            holder.creater.setVisibility(View.GONE);
            holder.name.setVisibility(View.VISIBLE);
            holder.name.setText(tContact.getDisplayName());
            holder.portrait.setPortrait(CakePortraitView.Type.Single, id);
            holder.identity.setVisibility(View.GONE);
        }

        // Every branch sets the remove icon's visibility, because a recycled cell may still show
        // it from an earlier mode or cell.
        switch (mAction) {
            case ACTION_CHECK_CARD:
                holder.delete.setVisibility(View.GONE);
                break;
            case ACTION_DELETE_MEMBER:
                if (id == ADD_VIEW_ID || id == DELETE_VIEW_ID) {
                    holder.delete.setVisibility(View.GONE);
                    holder.delete.setOnClickListener(null);
                }
                else {
                    holder.delete.setVisibility(View.VISIBLE);
                    // The id is put on the icon so that the single shared mDeleteClickListener
                    // knows which member was tapped.
                    holder.delete.setTag(id);
                    holder.delete.setOnClickListener(mDeleteClickListener);
                }
                break;
            default:
                break;
        }

        return convertView;
    }

    private View.OnClickListener mDeleteClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // Without a network only a toast appears; mDeleteMember is left unchanged and no
            // dialog opens.
            if (!NetworkState.isNetworkAvailable(mContext)) {
                ToastUtils.showShortToast(mContext, R.string.public_add_find_failure);
                return;
            }
            long id = (Long)view.getTag();
            mDeleteMember = Contacts.inst().get_contact_detail(id);
            String name = null;
            // Uses the nickname, or the display name when the nickname is null or empty, in the
            // confirmation prompt.
            if (!TextUtils.isEmpty(mDeleteMember.getNickName())) {
                name = mDeleteMember.getNickName();
            }
            else {
                name = mDeleteMember.getDisplayName();
            }
            DialogFactory.createYesNoWarningDialog(mContext, 0,
                    mContext.getString(R.string.general_tips),
                    mContext.getString(R.string.organize_remove_member_peompt, name), 0, mWarningDialogListener)
                    .show();
        }
    };

    private DialogFactory.WarningDialogListener mWarningDialogListener = new DialogFactory.WarningDialogListener() {

        // Passes the pending contact to the listener if one is set, then clears it and returns to
        // browse mode. The cell stays until the owner removes it.
        @Override
        public void onWarningDialogOK(int arg0) {
            if (mListener != null) {
                mListener.onDelete(mDeleteMember);
            }
            mDeleteMember = null;
            visibleMode();
            notifyDataSetChanged();
        }

        @Override
        public void onWarningDialogMiddle(int arg0) {
            // Middle and cancel only drop the pending contact; delete mode stays on.
            mDeleteMember = null;
        }

        @Override
        public void onWarningDialogCancel(int arg0) {
            mDeleteMember = null;
        }
    };

    /**
     * Called on the owner when a delete is confirmed, with the contact that was tapped.
     */
    public interface TagMemberAdapterListener {
        void onDelete(TContact contact);
    }

    static class Holder {
        TextView name;
        CakePortraitView portrait;
        ImageView delete;
        ImageView identity;
        ImageView creater;
    }
}
