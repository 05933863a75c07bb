package com.cydetia.view.contact.ui;

import com.cydetia.view.other.component.webview.ui.WebActivity;

/**
 * The page of a group (extras "groupID", "groupName" as title).
 */
public class GroupActivity extends WebActivity {

    @Override
    protected String getWebUrl() {
        String url = super.getWebUrl();
        return url != null ? url : webHostUrl("/group/detail", "groupID", getIntent().getStringExtra("groupID"));
    }

    @Override
    protected void findView() {
        super.findView();
        String name = getIntent().getStringExtra("groupName");
        if (name != null) setTitle(name);
    }

    @Override
    protected String getPageID() {
        return "GroupActivity";
    }
}
