package com.cydetia.view.contact.ui;

import com.cydetia.view.other.component.webview.ui.WebActivity;

/**
 * The group search page of the community.
 */
public class GroupSearchActivity extends WebActivity {

    @Override
    protected String getWebUrl() {
        String url = super.getWebUrl();
        return url != null ? url : webHostUrl("/group/search", "cID", com.cydetia.view.other.cache.DJCacheUtil.readCommunityID());
    }

    @Override
    protected String getPageID() {
        return "GroupSearchActivity";
    }
}
