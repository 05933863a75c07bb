/*
 * Lists organizations for the contact selector and identifies each one by its groupId. Unlike the
 * member providers, getList is asynchronous: it asks Organizes to load the list and forwards
 * whatever arrives in the LoadOrganizeResult callback to onReturnGetListResult, so the result can
 * arrive after getList has returned. The item accessors accept null, giving id 0 and an empty
 * label, and a selection is converted to the same id getItemId returns.
 */
package com.bratarex.library.ui.activitys.contactselector.provider;

import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.dalnetix.cinclient.brokers.GroupBroker;
import com.obvalin.cake.uikit.R;
import com.obvalin.teatalk.application.RCSAppContext;
import com.obvalin.teatalk.model.Organize;
import com.obvalin.teatalkavsdk.Organizes;
import com.obvalin.teatalkavsdk.SDKProfile;
import com.bratarex.library.ui.activitys.contactselector.ui.ISelectorGetListResult;
import com.bratarex.library.ui.viewsupport.CakePortraitView;

import java.util.List;

/**
 * Organize list provider
 */
public class OrganizeDataProvider extends BaseDataProvider<Long, Organize> {

    /**
     * Only a Long that GroupBroker.isGroupId accepts counts as this provider's data; any other
     * type, including null, gives false.
     */
    @Override
    public boolean isObjectSameType(Object object) {
        if (object instanceof Long) {
            return GroupBroker.isGroupId((Long) object);
        }
        return false;
    }

    @Override
    public boolean isEnable() {
        return SDKProfile.inst().isOrganizeEnabled();
    }

    @Override
    public void getList(final ISelectorGetListResult<List<Organize>> result) {
        // Returns before the load starts, so no organizations are fetched when no one will receive
        // them.
        if (result == null)
            return;
        // The anonymous callback captures result, which is why the parameter is declared final.
        Organizes.inst().load_Organizes(new Organizes.LoadOrganizeResult(){
            @Override
            public void onOrganizeList(List<Organize> organizes) {
                onReturnGetListResult(result, organizes,  false);
            }
        });

    }

    @Override
    public long getItemId(Organize object) {
        // A null organization maps to 0, so convertToSelectData also returns 0 for it instead of
        // throwing.
        return object != null ? object.groupId : 0;
    }

    @Override
    public String getItemLabel(Organize object) {
        return object != null ? object.groupName : "";
    }

    @Override
    public String getItemInfo(Organize object) {
        return null;
    }

    @Override
    public String getItemTag(Organize object) {
        return null;
    }

    @Override
    public boolean equals(Organize o, Long id) {
        // A null organization never matches; a null id throws NullPointerException when it is
        // unboxed.
        return o != null && o.groupId == id;
    }

    @Override
    public CakePortraitView.Type getPortraitType(Organize object) {
        return CakePortraitView.Type.Organize;
    }

    @Override
    public Long convertToSelectData(Organize object) {
        return getItemId(object);
    }

    @Override
    public String getProviderLabel() {
        if (!TextUtils.isEmpty(mProviderLabel))
            return mProviderLabel;
        return RCSAppContext.getInstance().getContext().getString(R.string.organize);
    }


    @Override
    public Drawable getProviderIcon() {
        return ContextCompat.getDrawable(RCSAppContext.getInstance().getContext(), R.drawable.organize_icon);
    }

    @Override
    public long[] getDataType() {
        // Same value SessionDataProvider gives a type-8 session whose peer id is neither a user id
        // nor a service id.
        return new long[]{3L};
    }

    @Override
    public String getModelName() {
        return "Organize";
    }
}
