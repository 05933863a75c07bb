/*
 * Shows the result of a scan taken from the intent. When both the "URL" and
 * "SCAN_RESULT_DATA_TYPE" extras are present and the type is "web", setup is handed to the
 * web-view base class; any other type shows the content as plain text in a scroll view with the
 * web layout hidden.
 */
package com.bratarex.library.ui.activitys.image;

import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bratarex.library.R;
import com.bratarex.library.ui.activitys.webview.BaseWebViewActivity;
import com.bratarex.library.ui.navigation.NavBarLayout;

public class DecodeResultActivity extends BaseWebViewActivity {

    private String type;
    private String content;
    private ScrollView mScrollView;
    private TextView mTv_content;
    private RelativeLayout layout_webView;

    @Override
    protected int getLayoutId() {
        return R.layout.obvalin_activity_decode_result;
    }

    @Override
    protected void findViewById() {
        mScrollView = (ScrollView) findViewById(R.id.layout_text);
        mTv_content = (TextView) findViewById(R.id.tv_decode_content);
        layout_webView = (RelativeLayout) findViewById(R.id.layout_web);
    }

    @Override
    protected void initTitle(NavBarLayout navBarLayout) {
        super.initTitle(navBarLayout);
        // The base title setup runs first; the title is then replaced by mTitle, or by the
        // decode-result string when mTitle is null.
        navBarLayout.setTitle(mTitle != null ? mTitle : getString(R.string.decode_result_title));
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {

        // Both extras are required; if either is missing neither view is touched and the layout's
        // own visibility stays.
        if (getIntent().getStringExtra("URL") != null
                && getIntent().getStringExtra("SCAN_RESULT_DATA_TYPE") != null) {
            type = getIntent().getStringExtra("SCAN_RESULT_DATA_TYPE");
            content = getIntent().getStringExtra("URL");
            // The comparison is exact and case-sensitive, so only "web" triggers the web-view
            // setup.
            if (type.equals("web")) {
                super.initDate(savedInstanceState);
            } else {
                mScrollView.setVisibility(View.VISIBLE);
                layout_webView.setVisibility(View.GONE);
                mTv_content.setText(content);
            }
        }

    }

    @Override
    protected boolean registerReceiver() {
        return false;
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter intentFilter) {

    }
}
