package com.cydetia.view.feed.service;

import com.cydetia.mobile.esn.model.feed.MFeed;

/**
 * Feeds. find runs on the caller's thread (callers use it from background code).
 */
public interface FeedService {

    MFeed find(String feedID, String communityID);
}
