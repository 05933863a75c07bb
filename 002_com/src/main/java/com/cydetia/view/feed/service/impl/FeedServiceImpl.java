package com.cydetia.view.feed.service.impl;

import android.content.Context;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.MAsyncTask;
import com.cydetia.mobile.android.framework.provider.BaseProviderFactory;
import com.cydetia.mobile.android.framework.service.BaseService;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.view.feed.service.FeedService;
import com.cydetia.view.feed.model.TransformCard;
import com.cydetia.view.feed.model.UploadFeedBean;
import com.cydetia.view.main.provider.AppServerProvider;
import com.cydetia.view.other.util.ObjUtil;

import java.util.List;

/**
 * Reads feeds from the app server, and posts new ones.
 */
public class FeedServiceImpl extends BaseService implements FeedService {

    public FeedServiceImpl(Context context) {
        super(context);
    }

    @Override
    public MFeed find(String feedID, String communityID) {
        return new AppServerProvider(mContext).findFeed(feedID, communityID);
    }

    @Override
    public void createFeed(final String communityID, final String topicID, final String content, final List<String> pictures, final TransformCard card,
                           DataCallbackHandler<Void, Void, String> handler) {
        new MAsyncTask<Void, Void, String>(handler) {
            @Override
            protected String doBackground(Void... params) {
                UploadFeedBean bean = new UploadFeedBean();
                bean.feedID = String.valueOf(System.currentTimeMillis());
                bean.communityID = communityID;
                bean.feed = new MFeed();
                bean.feed.setContent(content);
                bean.transformCard = card;
                return CommentServiceImpl.sendQueued(mContext, ObjUtil.convertFeedToUpload(bean), communityID, () -> {
                    StringBuilder fileIDs = new StringBuilder();
                    for (String path : pictures) {
                        fileIDs.append(fileIDs.length() == 0 ? "" : ",").append(BaseProviderFactory.getAttachProvider(mContext).uploadFile(path));
                    }
                    return new AppServerProvider(mContext).addFeed(communityID, topicID, content, fileIDs.toString(), card);
                });
            }
        }.execute();
    }
}
