package com.cydetia.view.feed.service.impl;

import android.content.Context;

import com.cydetia.mobile.android.framework.service.BaseService;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.view.feed.service.FeedService;
import com.cydetia.view.main.provider.AppServerProvider;

/**
 * Reads feeds from the app server.
 */
public class FeedServiceImpl extends BaseService implements FeedService {

    public FeedServiceImpl(Context context) {
        super(context);
    }

    @Override
    public MFeed find(String feedID, String communityID) {
        return new AppServerProvider(mContext).findFeed(feedID, communityID);
    }
}
