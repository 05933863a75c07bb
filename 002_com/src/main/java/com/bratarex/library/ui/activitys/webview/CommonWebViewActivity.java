/*
 * A concrete web page screen that supplies obvalin_activity_web_view as the layout for
 * BaseWebViewActivity and registers no broadcast receiver. Its other overrides only delegate to
 * the base class, so page loading, titles and back handling all behave as described there.
 */
package com.bratarex.library.ui.activitys.webview;

import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import com.bratarex.library.R;
import com.bratarex.library.ui.navigation.NavBarLayout;

public class CommonWebViewActivity extends BaseWebViewActivity {

    @Override
    protected void findViewById() {
		super.findViewById();
	}

    @Override
    protected int getLayoutId() {
		return R.layout.obvalin_activity_web_view;
	}

    @Override
    protected void initDate(Bundle savedInstanceState) {
		super.initDate(savedInstanceState);
	}

    @Override
    protected void initTitle(NavBarLayout navBarLayout) {
		super.initTitle(navBarLayout);
	}

    @Override
    public void onClick(View v) {
		super.onClick(v);
	}

    @Override
    protected boolean registerReceiver() {
		return false;
	}

    @Override
    protected void setBroadcaseFilter(IntentFilter broadcaseFilter) {
	}
}
