package com.cydetia.view.app.ui;

import com.cydetia.view.other.component.webview.ui.WebActivity;

/**
 * The search page of the community (feeds, groups, persons).
 */
public class GlobalSearchActivity extends WebActivity {

    @Override
    protected String getWebUrl() {
        String url = super.getWebUrl();
        return url != null ? url : webHostUrl("/search", "cID", com.cydetia.view.other.cache.DJCacheUtil.readCommunityID());
    }

    @Override
    protected String getPageID() {
        return "GlobalSearchActivity";
    }
}
