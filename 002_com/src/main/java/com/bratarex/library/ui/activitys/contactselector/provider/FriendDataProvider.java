/*
 * Provider for friends, keyed by user id. getList loads them through SocialCircles, sorts them
 * with the utils ContactComparatorContact, and hands them to onReturnGetListResult for hiding and
 * caching. Local search results are sorted again with the same comparator, because the base class
 * collects them from a HashMap. As an ISelectorExtend it supplies a search-title top view, and all
 * of its selection and mode callbacks do nothing. Unlike CakeBaseProvider, it therefore keeps no
 * strip of selected items.
 */
package com.bratarex.library.ui.activitys.contactselector.provider;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.dalnetix.cinclient.brokers.GroupBroker;
import com.obvalin.cake.uikit.R;
import com.obvalin.teatalk.application.RCSAppContext;
import com.obvalin.teatalk.model.sync.TContact;
import com.obvalin.teatalkavsdk.SocialCircles;
import com.bratarex.library.ui.activitys.contactselector.ui.ISelectorExtend;
import com.bratarex.library.ui.activitys.contactselector.ui.ISelectorGetListResult;
import com.bratarex.library.ui.viewsupport.CakePortraitView;
import com.bratarex.library.utils.ContactComparatorContact;

import java.util.Collections;
import java.util.List;

public class FriendDataProvider extends BaseDataProvider<Long, TContact> implements ISelectorExtend {

    @Override
    public void getList(final ISelectorGetListResult<List<TContact>> listener) {
        // With a null listener nothing is loaded, so mDatas stays empty and later searches find
        // nothing.
        if (listener != null) {
            SocialCircles.inst().LoadFriends(new SocialCircles.LoadFriendsResult() {
                @Override
                public void onFriends(List<TContact> result) {
                    // Sorts the list handed back by SocialCircles in place before it is filtered
                    // and cached.
                    Collections.sort(result, new ContactComparatorContact());
                    onReturnGetListResult(listener, result, false);
                }
            });
        }

    }

    @Override
    protected List<TContact> interceptSearchResult(List<TContact> dataList) {
        // Sorts in place, so the list returned is the same one the base search built.
        Collections.sort(dataList, new ContactComparatorContact());
        return dataList;
    }

    @Override
    public long getItemId(TContact data) {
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
        // Unlike the other providers, this returns the first pinyin letter as the tag. The key
        // must therefore not be null.
        return key.getFirstPinYin();
    }

    @Override
    public boolean equals(TContact data, Long aLong) {
        // The Long is unboxed, so ids match by value.
        return data != null && data.getUserId() == aLong;
    }

    @Override
    public boolean isObjectSameType(Object obj) {
        // Accepts only Long keys that GroupBroker treats as valid user ids. Values of any other
        // type give false.
        if (obj instanceof Long) {
            return GroupBroker.isValidUserId((Long) obj);
        }
        return false;
    }

    @Override
    public CakePortraitView.Type getPortraitType(TContact data) {
        return CakePortraitView.Type.Single;
    }

    @Override
    public Long convertToSelectData(TContact data) {
        // The selection key is the user id from getItemId, which is 0 for a null contact.
        return this.getItemId(data);
    }

    @Override
    public long[] getDataType() {
        return new long[]{DataProviderConsts.PROVIDER_DATA_TYPE_CONTACT};
    }

    //text info

    public String getProviderLabel() {
        return RCSAppContext.getInstance().getContext().getString(R.string.contacts);
    }

    @Override
    public Drawable getProviderIcon() {
        return ContextCompat.getDrawable(RCSAppContext.getInstance().getContext(), R.drawable.default_portrait);
    }

    //config

    @Override
    public boolean isEnable() {
        return true;
    }

    @Override
    public String getModelName() {
        return DataProviderConsts.PROVIDER_NAME_FRIEND;
    }

    @Override
    public int getTopViewResId(Context context) {
        return R.layout.obvalin_layout_search_title;
    }

    /**
     * Keeps no references to views, so the selection callbacks below have nothing to update.
     */
    @Override
    public void onTopViewInflated(Context context, View view) {
        // do nothing
    }

    @Override
    public int getSearchEditTextResId(Context context) {
        // This search field id differs from the one CakeBaseProvider uses and has to match
        // obvalin_layout_search_title.
        return R.id.publicaccount_search_edittext;
    }

    @Override
    public void onSelectorModeChanged(Context context, boolean isSelectorMode) {
        //do nothing
    }

    @Override
    public void onItemsSelected(Context context, BaseDataProvider dataProvider, List selectDatas) {
        // do nothing
    }

    @Override
    public void onItemsUnSelected(Context context, BaseDataProvider dataProvider, List unSelectDatas) {
        // do nothing
    }

    @Override
    public void onSelectorFinish() {
        // do nothing
    }
}
