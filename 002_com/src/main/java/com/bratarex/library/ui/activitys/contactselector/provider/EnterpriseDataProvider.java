/*
 * Provider for enterprise contacts, keyed by user id, with data type CONTACT and a Single
 * portrait. It is enabled only when NewEnterpriseManager reports an enterprise user. The label and
 * icon are read from the application context's resources each time they are requested.
 */
package com.bratarex.library.ui.activitys.contactselector.provider;

import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import com.obvalin.cake.uikit.R;
import com.obvalin.teatalk.application.RCSAppContext;
import com.obvalin.teatalk.model.sync.TContact;
import com.obvalin.teatalkavsdk.NewEnterpriseManager;
import com.bratarex.library.ui.activitys.contactselector.ui.ISelectorGetListResult;
import com.bratarex.library.ui.viewsupport.CakePortraitView;

import java.util.List;

public class EnterpriseDataProvider extends BaseDataProvider<Long, TContact> {

    @Override
    public long getItemId(TContact data) {
        // A null contact gives id 0. convertToSelectData reuses this value, so a null contact
        // would be cached under key 0.
        return data != null ? data.getUserId() : 0;
    }

    @Override
    public String getItemLabel(TContact data) {
        return data != null ? data.getDisplayName() : "";
    }

    @Override
    public String getItemInfo(TContact data) {
        return null;
    }

    @Override
    public String getItemTag(TContact key) {
        return null;
    }

    @Override
    public boolean equals(TContact data, Long aLong) {
        // The Long is unboxed for the comparison, so the match is by value. For example, user id
        // 42 matches Long 42.
        return data != null && data.getUserId() == aLong;
    }

    @Override
    public CakePortraitView.Type getPortraitType(TContact data) {
        return CakePortraitView.Type.Single;
    }

    @Override
    public void getList(ISelectorGetListResult<List<TContact>> listener) {
    }

    @Override
    public Long convertToSelectData(TContact data) {
        return this.getItemId(data);
    }

    @Override
    public long[] getDataType() {
        return new long[]{DataProviderConsts.PROVIDER_DATA_TYPE_CONTACT};
    }

    //text info

    public String getProviderLabel() {
        return RCSAppContext.getInstance().getContext().getString(R.string.enterprise_contacts);
    }

    @Override
    public Drawable getProviderIcon() {
        return ContextCompat.getDrawable(
                RCSAppContext.getInstance().getContext(),
                R.drawable.enterprise_icon);
    }

    //config

    @Override
    public boolean isEnable() {
        return NewEnterpriseManager.isEnterpriseUser();
    }

    @Override
    public String getModelName() {
        return DataProviderConsts.PROVIDER_NAME_ENTERPRISE;
    }
}
