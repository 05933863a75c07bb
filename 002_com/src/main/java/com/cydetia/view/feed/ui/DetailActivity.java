package com.cydetia.view.feed.ui;

import com.cydetia.view.app.model.PresetMenu;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.webview.ui.WebActivity;

/**
 * The page of a feed (extra "feedID"; "presetMenu" names the topic it belongs to).
 */
public class DetailActivity extends WebActivity {

    @Override
    protected String getWebUrl() {
        String url = super.getWebUrl();
        if (url != null) return url;
        Object menu = getIntent().getSerializableExtra("presetMenu");
        return webHostUrl("/feed/detail", "feedID", getIntent().getStringExtra("feedID"),
                "mID", menu instanceof PresetMenu ? ((PresetMenu) menu).getmID() : null, "cID", DJCacheUtil.readCommunityID());
    }

    @Override
    protected String getPageID() {
        return "DetailActivity";
    }
}
