/*
 * Shows a titled screen whose WebView renders an HTML string passed in the launching Intent.
 * onCreate reads an optional Bundle under "extra" only in order to log it. It then inflates the
 * layout, sets the title, configures the web view and loads the "content" extra.
 */
package com.symetor.framework.signcontract;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.symetor.cloudauthentication.R;
import com.symetor.common.log.MbsLogManager;
import com.symetor.framework.app.CcbActivity;
import com.symetor.framework.ui.widget.webview.CcbWebView;

/**
 * 建行用户认证
 */
public class CcbEBankVerifyActivity extends CcbActivity {


    private CcbWebView mCcbWebView;
    private Bundle dataFrom = new Bundle();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        Bundle b = intent.getBundleExtra("extra");
        if (b != null) {
            // If "extra" exists but holds no "data_to_send", dataFrom becomes null instead of
            // keeping its initial empty Bundle.
            dataFrom = b.getParcelable("data_to_send");// 数据来源
            if (dataFrom != null) {
                MbsLogManager.logI("传递过来的数据" + dataFrom.toString());
            } else {
                MbsLogManager.logE("未传递过来的数据1");
            }
        } else {
            MbsLogManager.logE("未传递过来的数据2");
        }

        setContentView(R.layout.ccb_ebank_verify_activity);

        // mContext is inherited and is set before setupTitle and initLayout run.
        mContext = this;
        setupTitle();
        initLayout();
    }

    private void setupTitle() {
        // Uses the base class's default title bar with a fixed title text.
        super.useDefaultTitle("建行用户认证", false, true, false, false, -1, -1);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    private void initLayout() {
        initData();
    }

    private void initData() {
        mCcbWebView = (CcbWebView) findViewById(R.id.wb_webview);

        WebSettings settings = mCcbWebView.getSettings();
        mCcbWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

        settings.setAllowFileAccess(true);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);

        settings.setJavaScriptEnabled(true);

        // setMixedContentMode exists only from API 21, hence the version check.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW); //api:21  安卓5.0以后默认https页面无法加载http的资源
        }

        settings.setDomStorageEnabled(true);
        // -1 is WebSettings.LOAD_DEFAULT, the normal cache policy.
        settings.setCacheMode(-1);
        settings.setAppCacheEnabled(true);
        // 开启 Application Caches 功能
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setSupportZoom(true);
        // Same API 21 guard as above, for the per-WebView third-party cookie switch.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(mCcbWebView, true);
        }
        settings.setUseWideViewPort(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setLoadWithOverviewMode(true);
        settings.setAllowFileAccess(true);
        settings.setDefaultTextEncodingName("UTF-8");


        try {
            String ccb_agreement = getIntent().getStringExtra("content");
            MbsLogManager.logD(ccb_agreement);
            // A missing "content" extra passes null as the HTML; any exception thrown while
            // loading is only logged, and the screen stays open.
            mCcbWebView.loadDataWithBaseURL(null, ccb_agreement, "text/html", "charset=UTF-8", null);
        } catch (Exception e) {

            MbsLogManager.logE(e.getMessage());
            e.printStackTrace();
        }
    }
}
