package com.cydetia.view.feed.service;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.view.feed.model.TransformCard;

import java.util.List;

/**
 * Feeds. find runs on the caller's thread (callers use it from background code); createFeed on a background task.
 */
public interface FeedService {

    MFeed find(String feedID, String communityID);

    /** Posts a text under a topic with its pictures (local paths, each uploaded first) and the card it forwards (or null), through the send queue as comments go. */
    void createFeed(String communityID, String topicID, String content, List<String> pictures, TransformCard card,
                    DataCallbackHandler<Void, Void, String> handler);
}
