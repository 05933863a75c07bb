package com.cydetia.view.feed.view;

import android.content.Context;
import android.content.Intent;

import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.view.feed.ui.DetailActivity;

/**
 * What tapping a feed does.
 */
public class BaseFeedOnClickListener {

    /** Opens the feed's page. */
    public static void readFeed(MFeed feed, Context context) {
        if (feed == null) return;
        Intent intent = new Intent(context, DetailActivity.class);
        intent.putExtra("feedID", feed.getFeedID());
        context.startActivity(intent);
    }
}
