package com.cydetia.view.im.util;

import android.content.Context;

import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.esn.model.personInfo.MPersonCommon;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.net.UrlUtil;

/**
 * Keeps the logged-in user's name and portrait for the chat's user-info lookups.
 */
public class RongCloudEvent {

    private static RongCloudEvent instance;

    public static synchronized RongCloudEvent getInstance() {
        if (instance == null) instance = new RongCloudEvent();
        return instance;
    }

    /** Loads the user's card and keeps "rong_user_name" and "rong_user_portrait". */
    public void initUserInfo(Context context) {
        final String personID = DJCacheUtil.readPersonID();
        ServiceFactory.getPersonService(context).findCommon(personID, DJCacheUtil.readCommunityID(),
                new DefaultDataCallbackHandler<Void, Void, MPersonCommon>() {
                    @Override
                    public void onSuccess(MPersonCommon result) {
                        if (result != null && result.getBasic() != null) {
                            DJCacheUtil.keep("rong_user_name", result.getBasic().getpName());
                            DJCacheUtil.keep("rong_user_portrait", UrlUtil.getPersonAvatarUrl(personID, "1"));
                        }
                        super.onSuccess(result);
                    }
                });
    }
}
