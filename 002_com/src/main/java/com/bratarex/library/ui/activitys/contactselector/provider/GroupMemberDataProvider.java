/*
 * Supplies the members of one group to the contact selector, with each member identified by user
 * id. The group is resolved once when the provider is built, either looked up by id or passed in
 * directly. Each getList call reads that group's members again, appends the current user's own
 * contact when it is missing, and hands the list to the base class through onReturnGetListResult.
 * The other overrides turn a TContact into the id, display name and single-person portrait the
 * selector shows. A selected member is converted to that same user id.
 */
package com.bratarex.library.ui.activitys.contactselector.provider;

import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.obvalin.cake.uikit.R;
import com.obvalin.teatalk.application.RCSAppContext;
import com.obvalin.teatalk.model.RCSGroup;
import com.obvalin.teatalk.model.sync.TContact;
import com.obvalin.teatalkavsdk.Groups;
import com.obvalin.teatalkavsdk.SDKProfile;
import com.bratarex.library.ui.activitys.contactselector.ui.ISelectorGetListResult;
import com.bratarex.library.ui.viewsupport.CakePortraitView;

import java.util.List;

/**
 * GroupMembers Provider
 */
public class GroupMemberDataProvider extends BaseDataProvider<Long, TContact> {
    /**
     * Group whose members getList reads. It is set only by the public constructors and never
     * reassigned, so every getList call uses the same group.
     */
    private RCSGroup mGroup;

    /**
     * Private, so a provider cannot be created with mGroup left unset.
     */
    private GroupMemberDataProvider() {
    }

    public GroupMemberDataProvider(long groupId) {
        mGroup = Groups.inst().get_detail_by_group_id(groupId);
    }

    public GroupMemberDataProvider(RCSGroup group) {
        mGroup = group;
    }

    @Override
    public void getList(ISelectorGetListResult<List<TContact>> result) {
        if (result == null)
            return;

        // The list is changed below by add, so get_group_members must hand back a mutable list.
        List<TContact> listData = Groups.inst().get_group_members(mGroup);
        // 群成员列表中需要插入自己
        long selfId = RCSAppContext.getInstance().getSelfContact().getUserId();
        // The scan compares user ids, not object identity, so a different TContact instance for
        // the current user still counts. For example, members with ids 5 and 9 and selfId 9 stop
        // the loop at the second entry, and nothing is appended.
        boolean containSelf = false;
        for (TContact temp : listData) {
            if (temp.getUserId() == selfId) {
                containSelf = true;
                break;
            }
        }
        if (!containSelf) {
            listData.add(RCSAppContext.getInstance().getSelfContact());
        }
        onReturnGetListResult(result, listData, false);
    }

    @Override
    public long getItemId(TContact object) {
        return object.getUserId();
    }

    @Override
    public String getItemLabel(TContact object) {
        return object.getDisplayName();
    }

    @Override
    public String getItemInfo(TContact object) {
        return null;
    }

    @Override
    public String getItemTag(TContact object) {
        return null;
    }

    @Override
    public boolean equals(TContact o, Long id) {
        // The Long id is unboxed for the primitive comparison, so a null id throws
        // NullPointerException.
        return o.getUserId() == id;
    }

    @Override
    public CakePortraitView.Type getPortraitType(TContact object) {
        return CakePortraitView.Type.Single;
    }

    @Override
    public Long convertToSelectData(TContact object) {
        return object.getUserId();
    }

    @Override
    public String getProviderLabel() {
        // A label stored in the base field mProviderLabel wins; only a null or empty one falls
        // back to the string resource.
        if (!TextUtils.isEmpty(mProviderLabel))
            return mProviderLabel;
        return RCSAppContext.getInstance().getContext().getString(R.string.obvalin_group_member);
    }

    @Override
    public Drawable getProviderIcon() {
        return ContextCompat.getDrawable(RCSAppContext.getInstance().getContext(), R.drawable.group_icon);
    }

    @Override
    public boolean isEnable() {
        return SDKProfile.inst().isGroupEnabled();
    }

    @Override
    public long[] getDataType() {
        // Same value SessionDataProvider gives a session whose peer id passes
        // GroupBroker.isValidUserId, so both providers report their people under one data type.
        return new long[]{1L};
    }

    @Override
    public String getModelName() {
        return "GroupMembers";
    }
}
