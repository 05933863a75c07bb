/*
 * Grid adapter for group member tiles, built on a member list shared with its caller plus two
 * sentinel contacts whose user ids ADD_VIEW_ID and DELETE_VIEW_ID render as add and delete tiles.
 * setData, addData, remove and add rebuild that list by inserting or dropping the sentinels and
 * the self contact according to size thresholds and whether the self user is creator or admin;
 * setData and addData then sort it with OrganzieMemberCompare. getView draws each entry and badges
 * the creator and admins from the Organize given through setmOrganize. A delete click stores the
 * chosen member, asks for confirmation and hands it to the listener on OK.
 */
package com.bratarex.library.ui.activitys.organize;

import android.annotation.SuppressLint;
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
import java.util.Comparator;
import java.util.List;

/**
 * 群组面对面创建界面成员展示/列表
 *
 */
public class OrganizeFaceMemberAdapter extends BaseAdapter {
    /**
     * Upper bound on cells reported by getCount; with 60 entries only the first 45 are shown.
     */
    private static final int MORE_MEMBER_SHOW = 45;
    public static final int ADD_VIEW_ID = -10000001;
    public static final int DELETE_VIEW_ID = -10000002;
    /**
     * The add tile is inserted only while the list is below this size in setData, and while it
     * holds at most this many entries in addData and remove.
     */
    public static final int showGroupCountMax = 100;
    /**
     * Replaced by the caller's list in the constructor, so the caller and the adapter see the same
     * entries.
     */
    private List<TContact> mData = new ArrayList<>();
    private Context mContext = null;
    private LayoutInflater mInflater = null;
    private TContact mSelf = null;
    private TContact mAddMember = null;
    /**
     * Starts as the delete-tile sentinel; the delete click listener overwrites it with the member
     * awaiting confirmation, and each dialog outcome sets it to null.
     */
    private TContact mDeleteMember = null;
    private GroupMemberAdapterListener mListener = null;
    private final static int ACTION_CHECK_CARD = 0;
    private final static int ACTION_DELETE_MEMBER = 1;
    /**
     * Switched by editMode and visibleMode; confirming a deletion returns it to ACTION_CHECK_CARD.
     */
    private int mAction = ACTION_CHECK_CARD;
    private Organize mOrganize;
    private boolean isActive;
    /**
     * When true, setData leaves the self contact out.
     */
    private boolean isSingleChatSetting = false;

    public void setSingleChatSetting(boolean isSingleChatSetting) {
        this.isSingleChatSetting = isSingleChatSetting;
    }

    public boolean getSingleChatSetting() {
        return isSingleChatSetting;
    }

    /**
     * mSelf and mOrganize must be set first, since both are dereferenced. For a creator with three
     * members: self at 0 gives 4, the add tile at 0 gives 5, the first entry is the add tile so
     * the delete tile goes in at 1 giving 6, then the list is sorted.
     */
    public void setData(List<TContact> data) {
        mData.clear();
        mData.addAll(data);
        if(!isSingleChatSetting){
            mData.add(0, mSelf);
        }
        // Size is taken before the add tile goes in, so the creator and admin thresholds count
        // members and self only.
        int mDataSize = mData.size();
        if (mData.size() < showGroupCountMax){
            mData.add(0, mAddMember);
        }
        // The creator gets a delete tile with more than one entry, an admin only with more than
        // two; other users get none.
        if (mSelf.getUserId() == mOrganize.creatorId) {
            if (mDataSize > 1 && mData.get(0).getUserId() == ADD_VIEW_ID) {
                mData.add(1, mDeleteMember);
            } else if(mDataSize > 1){
                mData.add(0, mDeleteMember);
            }
        } else if (mOrganize.isAdmin(mSelf.getUserId())) {
            if (mDataSize > 2 && mData.get(0).getUserId() == ADD_VIEW_ID) {
                mData.add(1, mDeleteMember);
            } else if(mDataSize > 2){
                mData.add(0, mDeleteMember);
            }
        }
        Collections.sort(mData, new OrganzieMemberCompare(mOrganize.creatorId, mOrganize.admin));
    }

    /**
     * Drops whatever entry is first and the add tile, appends the new members, puts mSelf first
     * again and appends the add tile while at most 100 entries remain, then sorts.
     */
    public void addData(List<TContact> data) {
        mData.remove(0);
        mData.remove(mAddMember);
        mData.addAll(data);
        mData.add(0, mSelf);
        if (mData.size() < showGroupCountMax + 1)
            mData.add(mAddMember);
        Collections.sort(mData, new OrganzieMemberCompare(mOrganize.creatorId, mOrganize.admin));
    }

    public interface GroupMemberAdapterListener {
        public void onDelete(TContact member);
    }

    /**
     * Builds the two sentinels here so they exist before setData; mData becomes the caller's list
     * itself, not a copy.
     */
    public OrganizeFaceMemberAdapter(Context context, List<TContact> data) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mAddMember = new TContact();
        mAddMember.setUserId(ADD_VIEW_ID);
        mDeleteMember = new TContact();
        mDeleteMember.setUserId(DELETE_VIEW_ID);
        mData = data;
    }

    public void setActive(boolean bActive) {
        isActive = bActive;
    }

    public void setSelfMember(TContact self) {
        mSelf = self;
    }

    public void editMode() {
        mAction = ACTION_DELETE_MEMBER;
    }

    public void visibleMode() {
        mAction = ACTION_CHECK_CARD;
    }

    public boolean isDeleteMode() {
        return ACTION_DELETE_MEMBER == mAction;
    }

    public boolean isVisibleMode() {
        return ACTION_CHECK_CARD == mAction;
    }

    public void setListener(GroupMemberAdapterListener listener) {
        mListener = listener;
    }

    /**
     * 移除群成员
     *
     * @param userId
     */
    public void remove(long userId) {
        // Removes only the first entry with that id.
        for (int i = 0; i < mData.size(); i++) {
            if (mData.get(i).getUserId() == userId) {
                mData.remove(i);
                break;
            }
        }
        // Restores the add tile at the front whenever it is missing and at most 100 entries
        // remain.
        if (!mData.contains(mAddMember) && mData.size() < showGroupCountMax + 1) {
            mData.add(0, mAddMember);
        }
        // The delete tile drops out when a creator's list falls to 3 entries or fewer, or an
        // admin's to 4; for a creator, [add, delete, self] loses the delete tile.
        if (mSelf.getUserId() == mOrganize.creatorId) {
            if (mData.size() <= 3) {
                if (mData.contains(mDeleteMember))
                    mData.remove(mDeleteMember);
            }
        } else if (mOrganize.isAdmin(mSelf.getUserId())) {
            if (mData.size() <= 4) {
                mData.remove(mDeleteMember);
            }
        }
        this.notifyDataSetChanged();
    }

    /**
     * 添加群成员
     *
     * @param member
     */
    public void add(TContact member) {
        if (member == null) return;
        // Inserts before the last entry, keeping whatever sits last, such as an add tile appended
        // by addData, in place; a null member is ignored.
        mData.add(mData.size() - 1, member);
        this.notifyDataSetChanged();
    }

    /**
     * 成员是否存在
     *
     * @param userId
     * @return
     */
    public boolean exist(long userId) {
        // Asking for ADD_VIEW_ID returns false, since that id skips every entry; DELETE_VIEW_ID is
        // found when the delete tile is present.
        for (TContact m : mData) {
            if (userId == ADD_VIEW_ID) continue;
            if (userId == m.getUserId()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int getCount() {
        if(mData.size() <= MORE_MEMBER_SHOW) {
            return mData.size();
        }else {
            return  MORE_MEMBER_SHOW;
        }
    }

    @Override
    public TContact getItem(int position) {
        return mData.get(position);
    }

    /**
     * Linear search returning the first entry with that user id, sentinels included, or null.
     */
    public TContact getItem(long userId) {
        for (TContact m : mData) {
            if (m.getUserId() == userId) {
                return m;
            }
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change whenever the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder viewHolder = null;
        // Child views are looked up and cached in a Holder tag only for new cells; recycled cells
        // reuse it, so the branches below must set each visible state they depend on.
        if (convertView == null) {
            viewHolder = new Holder();
            convertView = mInflater.inflate(R.layout.obvalin_grid_item_group_member, null);
            viewHolder.name = (TextView) convertView.findViewById(R.id.group_member_item_name);
            viewHolder.portrait = (CakePortraitView) convertView.findViewById(R.id.group_member_item_portrait);
            viewHolder.delete = (ImageView) convertView.findViewById(R.id.group_member_item_delete_icon);
            viewHolder.identity = (ImageView) convertView.findViewById(R.id.group_member_item_identity_icon);
            viewHolder.creater = (ImageView) convertView.findViewById(R.id.group_member_item_creater_icon);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (Holder) convertView.getTag();
        }
        // 获取item的数据
        final TContact member = getItem(position);
        viewHolder.portrait.setFocusable(false);
        // Sentinel tiles show fixed labels and icons and hide both badges.
        if (member.getUserId() == ADD_VIEW_ID) {
            viewHolder.name.setText(R.string.add);
            viewHolder.portrait.setImageResource(R.drawable.obvalin_tag_add_selector);
            viewHolder.identity.setVisibility(View.GONE);
            viewHolder.creater.setVisibility(View.GONE);
        } else if (member.getUserId() == DELETE_VIEW_ID) {
            viewHolder.name.setText(R.string.delete);
            viewHolder.portrait.setImageResource(R.drawable.obvalin_tag_delete_selector);
            viewHolder.identity.setVisibility(View.GONE);
            viewHolder.creater.setVisibility(View.GONE);
        } else {
            // The creator badge takes precedence over the admin badge; both need mOrganize with a
            // creator.
            if (mOrganize != null && mOrganize.getCreator() != null) {
                if(member != null && member.getUserId() == mOrganize.getCreator().getUserId()) {
                    viewHolder.creater.setVisibility(View.VISIBLE);
                    viewHolder.creater.setImageResource(R.drawable.organize_master_icon);
                }else if(member != null && mOrganize.isAdmin(member.getUserId())){ //是管理员
                    viewHolder.creater.setVisibility(View.VISIBLE);
                    viewHolder.creater.setImageResource(R.drawable.organize_administrator_icon);
                }else{
                    viewHolder.creater.setVisibility(View.GONE);
                }
            }
            viewHolder.name.setVisibility(View.VISIBLE);
            viewHolder.name.setTextColor(mContext.getResources().getColor(R.color.white));
            viewHolder.name.setText(member.getDisplayName());
            // The portrait is chosen by user id in single-contact mode.
            viewHolder.portrait.setPortrait(CakePortraitView.Type.Single,  member.getUserId());
            viewHolder.identity.setVisibility(View.GONE);
        }
        return convertView;
    }

    public Organize getmOrganize() {
        return mOrganize;
    }

    public void setmOrganize(Organize mOrganize) {
        this.mOrganize = mOrganize;
    }

    /**
     * Subtracts the add tile and the delete tile, where present.
     */
    public int getDataCount(){
        // For [add, delete, self, a, b] this gives 5 minus 2 = 3.
        int count = mData.size();
        for (TContact m : mData) {
            if (m.getUserId() == ADD_VIEW_ID || m.getUserId() == DELETE_VIEW_ID) {
                count--;
            }
        }
        return count;
    }
    private DialogFactory.WarningDialogListener mWarningDialogListener = new DialogFactory.WarningDialogListener() {

        // On OK the listener receives the pending member, then the adapter leaves delete mode and
        // redraws; cancel and middle only drop the pending member.
        @Override
        public void onWarningDialogOK(int requestCode) {
            if (mListener != null)
                mListener.onDelete(mDeleteMember);
            mDeleteMember = null;
            visibleMode();
            notifyDataSetChanged();
        }

        @Override
        public void onWarningDialogCancel(int requestCode) {
            mDeleteMember = null;
        }

        @Override
        public void onWarningDialogMiddle(int requestCode) {
            mDeleteMember = null;
        }
    };
    static class Holder {
        TextView name;
        CakePortraitView portrait;
        ImageView delete;
        ImageView identity;
        ImageView creater;
    }

    /**
     * Requires a network; without one it shows a toast and no dialog. The tapped view's tag must
     * be the TContact to delete, and the prompt names it by nickname when set, otherwise by
     * display name.
     */
    private View.OnClickListener mDeleteClickListener = new View.OnClickListener() {

        @SuppressLint("StringFormatMatches")
        @Override
        public void onClick(View v) {
            // 没网络则不能请求网络
            if (!NetworkState.isNetworkAvailable(mContext)) {
                Toast.makeText(mContext, R.string.public_add_find_failure, Toast.LENGTH_SHORT).show();
                return;
            }
            mDeleteMember = (TContact) v.getTag();
            // 删除的人名称
            String displayName = "";
            if (TextUtils.isEmpty(mDeleteMember.getNickName())) {
                displayName = mDeleteMember.getDisplayName();
            } else {
                displayName = mDeleteMember.getNickName();
            }
            // 弹窗提示
            DialogFactory.createYesNoWarningDialog(
                    mContext,
                    0,
                    mContext.getString(R.string.general_tips),
                    mContext.getString(R.string.organize_remove_member_peompt, displayName),
                    0,
                    mWarningDialogListener).show();
        }
    };

    /**
     * 根据userId比较大小
     */
    public class ComparatorUserId implements Comparator<TContact> {
        @Override
        public int compare(TContact lhs, TContact rhs) {
            // Orders contacts by ascending user id.
            if (lhs.getUserId() > rhs.getUserId()) {
                return 1;
            }else{
                return -1;
            }
        }
    }
}
