package com.cydetia.view.me.ui;

import com.cydetia.view.other.component.webview.ui.WebActivity;

/**
 * The user's favourite feeds (title "show_title").
 */
public class PersonFavActivity extends WebActivity {

    @Override
    protected String getWebUrl() {
        String url = super.getWebUrl();
        return url != null ? url : webHostUrl("/feed/favorites", "pID", com.cydetia.view.other.cache.DJCacheUtil.readPersonID());
    }

    @Override
    protected String getPageID() {
        return "PersonFavActivity";
    }
}
