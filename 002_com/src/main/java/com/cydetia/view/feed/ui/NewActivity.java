package com.cydetia.view.feed.ui;

import com.cydetia.view.feed.model.TopicPreset;
import com.cydetia.view.feed.model.TransformCard;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.webview.ui.WebActivity;

/**
 * The page that writes a new feed: under a topic preset (extra "topicPreset"), forwarding a card
 * (extra "transformCard"), or the page of "web_url".
 */
public class NewActivity extends WebActivity {

    @Override
    protected String getWebUrl() {
        String url = super.getWebUrl();
        if (url != null) return url;
        Object topic = getIntent().getSerializableExtra("topicPreset");
        Object card = getIntent().getSerializableExtra("transformCard");
        return webHostUrl("/feed/new", "tID", topic instanceof TopicPreset ? ((TopicPreset) topic).gettID() : null,
                "cardTitle", card instanceof TransformCard ? ((TransformCard) card).getTitle() : null,
                "cardUrl", card instanceof TransformCard ? ((TransformCard) card).getData() : null,
                "from", getIntent().getIntExtra("from", 0), "cID", DJCacheUtil.readCommunityID());
    }

    @Override
    protected String getPageID() {
        return "NewActivity";
    }
}
