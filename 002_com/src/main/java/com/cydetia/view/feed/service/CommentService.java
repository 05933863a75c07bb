package com.cydetia.view.feed.service;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.esn.model.comment.MComment;
import com.cydetia.mobile.esn.model.common.MReturnObject;

/**
 * Comments of feeds.
 */
public interface CommentService {

    void getComment(String communityID, String feedID, String commentID, DataCallbackHandler<Void, Void, MComment> handler);

    /** Sends a comment, or a reply to the feed's comment commentID, through the send queue (cydetia_upload): kept there while it is sent, marked failed if it is not. */
    void addComment(String communityID, String feedID, String commentID, String message, DataCallbackHandler<Void, Void, String> handler);

    void getRight(String communityID, String personID, DataCallbackHandler<Void, Void, MReturnObject> handler);

}
