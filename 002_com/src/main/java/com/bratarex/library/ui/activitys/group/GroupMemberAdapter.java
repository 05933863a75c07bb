/*
 * Feeds a group member grid in which real members share one list with two placeholder contacts
 * whose user ids are ADD_VIEW_ID and DELETE_VIEW_ID; getView draws those as add and delete
 * buttons. setData and addData reorder the list so that the buttons lead, followed by the creator
 * and then the current user, and remove puts the buttons back after a member goes. In delete mode
 * every other member shows a delete icon whose click opens a confirmation dialog; confirming hands
 * the member to GroupMemberAdapterListener.onDelete and returns to card mode. Outside single chat,
 * setData reads the group and self member without null checks, so setmRcsGroup and setSelfMember
 * must run first.
 */
package com.bratarex.library.ui.activitys.group;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obvalin.teatalk.application.RCSAppContext;
import com.obvalin.teatalk.model.NetworkState;
import com.obvalin.teatalk.model.RCSGroup;
import com.obvalin.teatalk.model.sync.TContact;
import com.obvalin.teatalkavsdk.Contacts;
import com.bratarex.library.R;
import com.bratarex.library.ui.DialogFactory;
import com.bratarex.library.ui.viewsupport.CakePortraitView;

import java.util.ArrayList;
import java.util.List;

public class GroupMemberAdapter extends BaseAdapter {

    /**
     * Sentinel user ids that mark the add and delete placeholder entries; getView, remove and
     * exist compare entries against them.
     */
    public static final int ADD_VIEW_ID = -10000001;
    public static final int DELETE_VIEW_ID = -10000002;

    private List<TContact> mData = new ArrayList<TContact>();
    private Context mContext = null;
    private LayoutInflater mInflater = null;

    /**
     * mSelf is the current user's entry; mPendingDeleteMember is the member awaiting confirmation
     * in the dialog.
     */
    private TContact mSelf = null;
    private TContact mAddMember = null;
    private TContact mDeleteMember = null;
    private TContact mPendingDeleteMember = null;

    private GroupMemberAdapterListener mListener = null;

    /**
     * mAction switches getView between plain member cards and cards with per-member delete icons.
     */
    private static final int ACTION_CHECK_CARD = 0;
    private static final int ACTION_DELETE_MEMBER = 1;
    private int mAction = ACTION_CHECK_CARD;

    private boolean isSingleChatSetting = false;
    private boolean isActive;// for single chat setting

    private RCSGroup mRcsGroup = null;
    /**
     * getCount never reports more than this many entries, and the placeholders count toward the
     * limit.
     */
    private final static int MORE_MEMBER_SHOW = 45;

    public GroupMemberAdapter(Context c) {
        mContext = c;
        mInflater = LayoutInflater.from(c);

        // The two placeholder objects are created once and reinserted by every rebuild, and
        // getView recognises them by user id.
        mAddMember = new TContact();
        mAddMember.setUserId(ADD_VIEW_ID);
        mDeleteMember = new TContact();
        mDeleteMember.setUserId(DELETE_VIEW_ID);
    }

    public void setSingleChatSetting(boolean singleChat) {
        isSingleChatSetting = singleChat;
    }

    public boolean getSingleChatSetting() {
        return isSingleChatSetting;
    }

    /**
     * Rebuilds from the entries of list, putting the creator first and the current user at index 1
     * unless that user is the creator or has an id of 0 or less. For members [A, C, S] with
     * creator C and self S, this gives [C, S, A].
     */
    public void setData(List<TContact> list) {
        mData.clear();
        mData.addAll(list);
        if (null != mRcsGroup) {
            if (null != mRcsGroup.getCreator()) {
                mData.remove(mRcsGroup.getCreator());
                mData.add(0, mRcsGroup.getCreator());
            }
        }
        if (null == mRcsGroup || null == mRcsGroup.getCreator() || null == mSelf) {
        } else if (mSelf.getUserId() <= 0 || mSelf.getUserId() == mRcsGroup.getCreator().getUserId()) {
        } else {
            mData.remove(mSelf);
            mData.add(1, mSelf);
        }
        // Below 500 entries, the add placeholder goes to index 0, giving [Add, C, S, A]; outside
        // single chat, a creator viewing their own group also gets the delete placeholder at index
        // 1. In single chat, the add placeholder appears only after setActive(true). At 500 or
        // more entries, only the creator gets a placeholder: the delete one at index 0.
        if (mData.size() < 500) {
            if (isSingleChatSetting) {
                if (isActive) {
                    mData.add(0, mAddMember);
                }
            } else {
                mData.add(0, mAddMember);
                if (mRcsGroup.getCreator() != null && mSelf.getUserId() == mRcsGroup.getCreator().getUserId()) {
                    mData.add(1, mDeleteMember);
                }

            }
        } else {
            if (mRcsGroup.getCreator() != null && mSelf.getUserId() == mRcsGroup.getCreator().getUserId()) {
                mData.add(0, mDeleteMember);
            }
        }
    }

    /**
     * Appends a further page. Placeholders are stripped first so new members do not land after
     * them, the creator moves back to the front, and the current user goes to the very end rather
     * than to index 1. The delete placeholder returns only if it was present before, and the add
     * placeholder is then put ahead of it while the list, delete placeholder included, has fewer
     * than 101 entries, giving Add, Del, creator.
     */
    public void addData(List<TContact> list) {
        mData.remove(mAddMember);
        boolean hadDelete = mData.remove(mDeleteMember);
        mData.addAll(list);
        if (null != mRcsGroup) {
            if (null != mRcsGroup.getCreator()) {
                mData.remove(mRcsGroup.getCreator());
                mData.add(0, mRcsGroup.getCreator());
            }
        }
        if (null == mRcsGroup || null == mRcsGroup.getCreator() || null == mSelf) {
        } else if (mSelf.getUserId() <= 0 || mSelf.getUserId() == mRcsGroup.getCreator().getUserId()) {
        } else {
            mData.remove(mSelf);
            mData.add(mSelf);
        }
        if (hadDelete) {
            mData.add(0, mDeleteMember);
        }
        if (mData.size() < 101) {
            mData.add(0, mAddMember);
        }
    }

    public void setActive(boolean active) {
        isActive = active;
    }

    public void setSelfMember(TContact contact) {
        mSelf = contact;
    }

    /**
     * Neither mode switch redraws; call notifyDataSetChanged for the delete icons to change.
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

    public void setListener(GroupMemberAdapterListener l) {
        mListener = l;
    }

    /**
     * Drops the first entry with this user id, then restores the placeholders. If the personal
     * card from Contacts belongs to the creator, add goes at 0 and delete at 1; otherwise only add
     * goes at 0. Each check looks at the current occupant of its slot, so a placeholder already
     * there is not inserted twice.
     */
    public void remove(long userId) {
        for (int i = 0; i < mData.size(); i++) {
            if (mData.get(i).getUserId() == userId) {
                mData.remove(i);
                break;
            }
        }

        if (null != mRcsGroup && null != mRcsGroup.getCreator()
                && Contacts.inst().get_personal_card().getUserId() == mRcsGroup.getCreator().getUserId()) {
            if (mData.get(0).getUserId() != ADD_VIEW_ID) {
                mData.add(0, mAddMember);
            }
            if (mData.get(1).getUserId() != DELETE_VIEW_ID) {
                mData.add(1, mDeleteMember);
            }
        } else {
            if (mData.isEmpty() || mData.get(0).getUserId() != ADD_VIEW_ID) {
                mData.add(0, mAddMember);
            }
        }
        notifyDataSetChanged();
    }

    public void add(TContact m) {
        if (m == null) {
            return;
        }

        // Inserts just before the current last entry rather than at the end; with [Add, C, A], the
        // new member lands between C and A.
        mData.add(mData.size() - 1, m);
        notifyDataSetChanged();
    }

    /**
     * Asking for ADD_VIEW_ID or DELETE_VIEW_ID returns false, because those ids skip every
     * comparison; any other id is compared against every entry, including those beyond the display
     * cap.
     */
    public boolean exist(long userId) {
        for (TContact c : mData) {
            if (userId == ADD_VIEW_ID) {
                continue;
            } else if (userId == DELETE_VIEW_ID) {
                continue;
            }
            if (userId == c.getUserId()) {
                return true;
            }
        }

        return false;
    }

    @Override
    public int getCount() {
        return mData.size() <= MORE_MEMBER_SHOW ? mData.size() : MORE_MEMBER_SHOW;
    }

    @Override
    public TContact getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are positions, not user ids; use getItem(long) to look an entry up by user id.
        return position;
    }

    /**
     * Linear search over all entries, including those beyond the 45 shown, returning null when
     * none matches. An int argument selects getItem(int) instead, so pass a long.
     */
    public TContact getItem(long userId) {
        for (TContact c : mData) {
            if (c.getUserId() == userId) {
                return c;
            }
        }

        return null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;

        if (convertView == null) {
            holder = new Holder();
            convertView = mInflater.inflate(R.layout.obvalin_grid_item_group_member, null);
            holder.name = (TextView) convertView.findViewById(R.id.group_member_item_name);
            holder.portrait = (CakePortraitView) convertView.findViewById(R.id.group_member_item_portrait);
            holder.delete = (ImageView) convertView.findViewById(R.id.group_member_item_delete_icon);
            holder.identity = (ImageView) convertView.findViewById(R.id.group_member_item_identity_icon);
            holder.creater = (ImageView) convertView.findViewById(R.id.group_member_item_creater_icon);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        TContact contact = getItem(position);
        holder.portrait.setFocusable(false);
        if (contact.getUserId() == ADD_VIEW_ID) { // add button
            if (!isSingleChatSetting) {
                holder.name.setText(R.string.add);
            } else {
                // INVISIBLE keeps the label's space, whereas the delete button's label below uses
                // GONE.
                holder.name.setVisibility(View.INVISIBLE);
            }
            holder.portrait.setPortrait(CakePortraitView.Type.SimpleImage, R.drawable.obvalin_tag_add_selector);
            holder.identity.setVisibility(View.GONE);
            holder.creater.setVisibility(View.GONE);

        } else if (contact.getUserId() == DELETE_VIEW_ID) { // delete button
            if (!isSingleChatSetting) {
                holder.name.setText(R.string.del);
            } else {
                holder.name.setVisibility(View.GONE);
            }
            holder.portrait.setPortrait(CakePortraitView.Type.SimpleImage, R.drawable.obvalin_tag_delete_selector);
            holder.identity.setVisibility(View.GONE);
            holder.creater.setVisibility(View.GONE);
        } else { // normal group member
            if (null == mRcsGroup || null == mRcsGroup.getCreator()) {
                holder.creater.setVisibility(View.GONE);
            } else if (contact != null && contact.getUserId() == mRcsGroup.getCreator().getUserId()) {
                holder.creater.setVisibility(View.VISIBLE);
            } else {
                holder.creater.setVisibility(View.GONE);
            }
            // Restores a label that a recycled single-chat placeholder cell may have hidden.
            holder.name.setVisibility(View.VISIBLE);
            // A non-empty group nickname from the group manager takes precedence over the
            // contact's display name; the lookup runs twice, once to test and once to set.
            if (null != mRcsGroup
                    && !TextUtils.isEmpty(RCSAppContext.getInstance().getGroupManager()
                            .getGroupNickName(mRcsGroup.groupId, contact.getUserId()))) {
                holder.name
                        .setText(RCSAppContext.getInstance().getGroupManager()
                                .getGroupNickName(mRcsGroup.groupId, contact.getUserId()));
            } else {
                holder.name.setText(contact.getDisplayName());
            }
            holder.portrait.setPortrait(CakePortraitView.Type.Single, contact.getUserId());
            holder.identity.setVisibility(View.GONE);
        }

        /*
         * Support delete mode and check card mode
         */
        if (mAction == ACTION_CHECK_CARD) {
            holder.delete.setVisibility(View.GONE);
        } else if (mAction == ACTION_DELETE_MEMBER) {
            // In delete mode, the placeholders and the current user get no delete icon and lose
            // any click listener left by a recycled cell; mSelf must be set at this point. Other
            // members have their contact stored in the icon's tag for mDeleteClickListener to
            // read.
            if (contact.getUserId() == ADD_VIEW_ID || contact.getUserId() == mSelf.getUserId()
                    || contact.getUserId() == DELETE_VIEW_ID) {
                holder.delete.setVisibility(View.GONE);
                holder.delete.setOnClickListener(null);
            } else {
                holder.delete.setVisibility(View.VISIBLE);
                holder.delete.setTag(contact);
                holder.delete.setOnClickListener(mDeleteClickListener);
            }
        }

        return convertView;
    }

    static class Holder {
        CakePortraitView portrait;
        TextView name;
        ImageView delete;
        ImageView identity;
        ImageView creater;
    }

    // Listener

    public interface GroupMemberAdapterListener {
        void onDelete(TContact contact);
    }

    /**
     * Records the member first, then shows a toast and stops when no network is available.
     * Otherwise it asks for confirmation using the nickname, or the display name when the nickname
     * is empty. The answer arrives in mWarningDialogListener, which reads mPendingDeleteMember.
     */
    public void deleteMember(TContact member) {
        mPendingDeleteMember = member;
        if (!NetworkState.isNetworkAvailable(mContext)) {
            Toast.makeText(mContext, R.string.public_add_find_failure, Toast.LENGTH_SHORT).show();
            return;
        }
        String displayName = TextUtils.isEmpty(mPendingDeleteMember.getNickName()) ? mPendingDeleteMember.getDisplayName()
                : mPendingDeleteMember.getNickName();
        DialogFactory.WarningDialogListener listener = mWarningDialogListener;
        DialogFactory
                .createYesNoWarningDialog(mContext, 0, mContext.getString(R.string.general_tips),
                        mContext.getString(R.string.group_remove_member_peompt, displayName), 0, listener).show();

    }

    /**
     * Shared by every member's delete icon; the tapped member comes from the tag set in getView.
     */
    private View.OnClickListener mDeleteClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            deleteMember((TContact) v.getTag());
        }
    };


	/**
	 * One listener serves every confirmation dialog and ignores dialogId, so it acts only on the
	 * most recent deleteMember target.
	 */
	private DialogFactory.WarningDialogListener mWarningDialogListener = new DialogFactory.WarningDialogListener() {

		// Passes the member to mListener, if one is set, then leaves delete mode and redraws.
		// Every dialog button clears mPendingDeleteMember.
		@Override
		public void onWarningDialogOK(int dialogId) {
			if (mListener != null) {
				mListener.onDelete(mPendingDeleteMember);
			}
			mPendingDeleteMember = null;
			visibleMode();
			notifyDataSetChanged();
		}

		@Override
		public void onWarningDialogCancel(int dialogId) {
			mPendingDeleteMember = null;

		}

		@Override
		public void onWarningDialogMiddle(int dialogId) {
			mPendingDeleteMember = null;
		}
	};


    /**
     * Supplies the creator and group id used for ordering, the creator badge and nicknames.
     */
    public void setmRcsGroup(RCSGroup mRcsGroup) {
        this.mRcsGroup = mRcsGroup;
    }
}
