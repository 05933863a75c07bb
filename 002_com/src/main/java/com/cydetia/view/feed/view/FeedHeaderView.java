package com.cydetia.view.feed.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The head of a feed: author, publish time and tag.
 */
public class FeedHeaderView extends LinearLayout {

    private final TextView publishAuthor;
    private final TextView publishTime;
    private final TextView tagName;

    public FeedHeaderView(Context context) {
        this(context, null);
    }

    public FeedHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        publishAuthor = new TextView(context);
        publishAuthor.setTextColor(0xFF333333);
        publishTime = new TextView(context);
        publishTime.setTextColor(0xFF999999);
        tagName = new TextView(context);
        tagName.setTextColor(0xFF1E88E5);
        addView(publishAuthor);
        addView(publishTime);
        addView(tagName);
    }

    public TextView getPublishAuthor() {
        return publishAuthor;
    }

    public TextView getPublishTime() {
        return publishTime;
    }

    public TextView getTagName() {
        return tagName;
    }
}
