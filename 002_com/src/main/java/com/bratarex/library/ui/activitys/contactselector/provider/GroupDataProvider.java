/*
 * Provider for groups, keyed by groupId, with data type GROUP and a Group portrait. getList loads
 * groups through Groups.load_groups and hands them to onReturnGetListResult unsorted, so they keep
 * the loaded order. The provider is enabled only when SDKProfile allows groups. A label set with
 * setProvidelLable takes precedence over the default group string.
 */
package com.bratarex.library.ui.activitys.contactselector.provider;

import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.dalnetix.cinclient.brokers.GroupBroker;
import com.obvalin.cake.uikit.R;
import com.obvalin.teatalk.application.RCSAppContext;
import com.obvalin.teatalk.model.RCSGroup;
import com.obvalin.teatalkavsdk.Groups;
import com.obvalin.teatalkavsdk.SDKProfile;
import com.bratarex.library.ui.activitys.contactselector.ui.ISelectorGetListResult;
import com.bratarex.library.ui.viewsupport.CakePortraitView;

import java.util.List;

public class GroupDataProvider extends BaseDataProvider<Long, RCSGroup> {

    @Override
    public void getList(final ISelectorGetListResult<List<RCSGroup>> listener) {
        // With a null listener no load starts, so mDatas stays empty.
        if (listener != null) {
            Groups.inst().load_groups(new Groups.LoadGroupResult() {
                @Override
                public void onGroupList(List<RCSGroup> result) {
                    onReturnGetListResult(listener, result, false);
                }
            });
        }
    }

    @Override
    public long getItemId(RCSGroup data) {
        // A null group gives id 0, and convertToSelectData passes that value on as the key.
        return data != null ? data.groupId : 0;
    }

    @Override
    public String getItemLabel(RCSGroup data) {
        return data != null ? data.groupName : "";
    }

    @Override
    public String getItemInfo(RCSGroup data) {
        return null;
    }

    @Override
    public String getItemTag(RCSGroup key) {
        return null;
    }

    @Override
    public boolean equals(RCSGroup data, Long aLong) {
        // The Long is unboxed, so a group matches a hidden key with the same numeric id.
        return data != null && data.groupId == aLong;
    }

    @Override
    public boolean isObjectSameType(Object obj) {
        if (obj instanceof Long) {
            // Only Long keys that GroupBroker treats as group ids count as this provider's type.
            // Any other object gives false.
            return GroupBroker.isGroupId((Long) obj);
        }
        return false;
    }

    @Override
    public CakePortraitView.Type getPortraitType(RCSGroup data) {
        return CakePortraitView.Type.Group;
    }

    @Override
    public Long convertToSelectData(RCSGroup data) {
        return this.getItemId(data);
    }

    @Override
    public long[] getDataType() {
        return new long[]{DataProviderConsts.PROVIDER_DATA_TYPE_GROUP};
    }

    //text info

    public String getProviderLabel() {
        // A null or empty stored label falls back to the group string resource.
        if (!TextUtils.isEmpty(mProviderLabel)) {
            return mProviderLabel;
        } else {
            return RCSAppContext.getInstance().getContext().getString(R.string.group);
        }
    }

    @Override
    public Drawable getProviderIcon() {
        return ContextCompat.getDrawable(RCSAppContext.getInstance().getContext(), R.drawable.group_icon);
    }

    //config

    @Override
    public boolean isEnable() {
        return SDKProfile.inst().isGroupEnabled();
    }

    @Override
    public String getModelName() {
        return DataProviderConsts.PROVIDER_NAME_GROUP;
    }
}
