package com.cydetia.view.contact.service.impl;

import android.content.Context;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.MAsyncTask;
import com.cydetia.mobile.android.framework.service.BaseService;
import com.cydetia.view.contact.service.GroupService;
import com.cydetia.view.main.provider.AppServerProvider;

/**
 * Runs each request of GroupService on a background task; the answer reaches the handler.
 */
public class GroupServiceImpl extends BaseService implements GroupService {

    public GroupServiceImpl(Context context) {
        super(context);
    }

    @Override
    public void joinGroup(final String communityID, final String groupID, final String joinParam, DataCallbackHandler<Void, Void, Void> handler) {
        new MAsyncTask<Void, Void, Void>(handler) {
            @Override
            protected Void doBackground(Void... params) {
                AppServerProvider p = new AppServerProvider(mContext);
                p.joinGroup(communityID, groupID, joinParam);
                return null;
            }
        }.execute();
    }

}
