package com.cydetia.view.contact.ui;

import com.cydetia.view.other.component.webview.ui.WebActivity;

/**
 * The page that invites others to the community (title "show_title").
 */
public class InviteActivity extends WebActivity {

    @Override
    protected String getWebUrl() {
        String url = super.getWebUrl();
        return url != null ? url : webHostUrl("/community/invite", "cID", com.cydetia.view.other.cache.DJCacheUtil.readCommunityID());
    }

    @Override
    protected String getPageID() {
        return "InviteActivity";
    }
}
