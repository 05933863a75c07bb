/*
 * Defines a holder for a feed message row's title, content and layout views, and turns a feed
 * message's content into a Spannable summary.
 */
package com.cydetia.view.im.provider.impl;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydetia.view.im.model.FeedMessageContent;

public class FeedMessageProvider {

    private static final String TAG = "FeedMessageContentProvider";

    class ViewHolder {
        TextView content;
        RelativeLayout mLayout;
        TextView title;
    }

    public View newView(Context context, ViewGroup group) {
        return null;
    }

    /**
     * Wraps the content string in a SpannableString with no spans, so data must not be null.
     */
    public Spannable getContentSummary(FeedMessageContent data) {
        return new SpannableString(data.getContent());
    }

}
