package com.cydetia.view.feed.service;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.esn.model.comment.MComment;
import com.cydetia.mobile.esn.model.common.MReturnObject;

/**
 * Comments of feeds.
 */
public interface CommentService {

    void getComment(String communityID, String feedID, String commentID, DataCallbackHandler<Void, Void, MComment> handler);

    void getRight(String communityID, String personID, DataCallbackHandler<Void, Void, MReturnObject> handler);

}
