package com.cydetia.view.feed.ui;

import com.cydetia.mobile.esn.model.comment.MComment;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.webview.ui.WebActivity;

/**
 * The comment page of a feed (extra "mFeed"; "comment" when replying to a comment; "CATEGORY" 0
 * comment, 1 reply).
 */
public class CommentActivity extends WebActivity {

    @Override
    protected String getWebUrl() {
        String url = super.getWebUrl();
        if (url != null) return url;
        Object feed = getIntent().getSerializableExtra("mFeed");
        Object comment = getIntent().getSerializableExtra("comment");
        return webHostUrl("/feed/comment", "feedID", feed instanceof MFeed ? ((MFeed) feed).getFeedID() : null,
                "commentID", comment instanceof MComment ? ((MComment) comment).getCommentID() : null,
                "category", getIntent().getIntExtra("CATEGORY", 0), "cID", DJCacheUtil.readCommunityID());
    }

    @Override
    protected String getPageID() {
        return "CommentActivity";
    }
}
