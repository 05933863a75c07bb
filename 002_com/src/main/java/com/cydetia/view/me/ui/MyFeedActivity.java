package com.cydetia.view.me.ui;

import com.cydetia.view.other.component.webview.ui.WebActivity;

/**
 * The user's own feeds ("web_url" or the my-feeds page; title "show_title").
 */
public class MyFeedActivity extends WebActivity {

    @Override
    protected String getWebUrl() {
        String url = super.getWebUrl();
        return url != null ? url : webHostUrl("/feed/my", "pID", com.cydetia.view.other.cache.DJCacheUtil.readPersonID(), "type", getIntent().getStringExtra("type"));
    }

    @Override
    protected String getPageID() {
        return "MyFeedActivity";
    }
}
