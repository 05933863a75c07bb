package com.cydetia.view.feed.service.impl;

import android.content.Context;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.MAsyncTask;
import com.cydetia.mobile.android.framework.service.BaseService;
import com.cydetia.mobile.esn.model.comment.MComment;
import com.cydetia.mobile.esn.model.common.MReturnObject;
import com.cydetia.view.feed.service.CommentService;
import com.cydetia.view.main.provider.AppServerProvider;

/**
 * Runs each request of CommentService on a background task; the answer reaches the handler.
 */
public class CommentServiceImpl extends BaseService implements CommentService {

    public CommentServiceImpl(Context context) {
        super(context);
    }

    @Override
    public void getComment(final String communityID, final String feedID, final String commentID, DataCallbackHandler<Void, Void, MComment> handler) {
        new MAsyncTask<Void, Void, MComment>(handler) {
            @Override
            protected MComment doBackground(Void... params) {
                AppServerProvider p = new AppServerProvider(mContext);
                return p.getComment(communityID, feedID, commentID);
            }
        }.execute();
    }

    @Override
    public void getRight(final String communityID, final String personID, DataCallbackHandler<Void, Void, MReturnObject> handler) {
        new MAsyncTask<Void, Void, MReturnObject>(handler) {
            @Override
            protected MReturnObject doBackground(Void... params) {
                AppServerProvider p = new AppServerProvider(mContext);
                return p.getCommentRight(communityID, personID);
            }
        }.execute();
    }

}
