package com.cydetia.view.feed.service.impl;

import android.content.Context;
import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.MAsyncTask;
import com.cydetia.mobile.android.framework.service.BaseService;
import com.cydetia.mobile.esn.model.comment.MComment;
import com.cydetia.mobile.esn.model.common.MReturnObject;
import com.cydetia.view.feed.service.CommentService;
import com.cydetia.view.feed.model.UploadBean;
import com.cydetia.view.feed.model.UploadCommentBean;
import com.cydetia.view.main.provider.AppServerProvider;
import com.cydetia.view.other.db.UploadDao;
import com.cydetia.view.other.util.ObjUtil;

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
    public void addComment(final String communityID, final String feedID, final String commentID, final String message, DataCallbackHandler<Void, Void, String> handler) {
        new MAsyncTask<Void, Void, String>(handler) {
            @Override
            protected String doBackground(Void... params) {
                UploadCommentBean bean = new UploadCommentBean();
                bean.commentID = String.valueOf(System.currentTimeMillis()); // the queue shows it as the time it was written
                bean.communityID = communityID;
                bean.comment = new MComment();
                bean.comment.setObjID(feedID);
                bean.comment.setMessage(message);
                final String replyTo = StringUtil.isEmpty(commentID) ? null : commentID;
                if (replyTo != null) { // a reply keeps the comment it answers, as the queue keeps one (ObjUtil): its author and text
                    MComment to = null;
                    try {
                        to = new AppServerProvider(mContext).getComment(communityID, feedID, replyTo);
                    } catch (AppException e) {
                        // the answered comment is out of reach; the reply is still queued without its details
                    }
                    bean.comment.setReplyType(1);
                    if (to != null) {
                        bean.comment.setToAuthorId(to.getAuthorID());
                        bean.comment.setToAuthorName(to.getAuthorName());
                        bean.comment.setCtoMessage(to.getMessage());
                    }
                }
                return sendQueued(mContext, ObjUtil.convertCommentToUpload(bean), communityID,
                        () -> new AppServerProvider(mContext).addComment(communityID, feedID, replyTo, message));
            }
        }.execute();
    }

    /** What sends a queued item to the server; answers the server's answer. */
    interface Send {
        String send();
    }

    /** Keeps the item in the send queue (cydetia_upload) while it is sent: gone once sent, marked failed (2) if not. */
    static String sendQueued(Context context, UploadBean queued, String communityID, Send send) {
        UploadDao queue = new UploadDao(context);
        queue.insertToUpload(queued.userID, queued, 1);
        try {
            String answer = send.send();
            queue.deleteOneUpload(queued.userID, queued.messageID, communityID);
            return answer;
        } catch (AppException e) {
            queue.updateToUpload(queued.userID, queued, 2, 0);
            throw e;
        }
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
