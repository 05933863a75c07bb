package com.symetor.fintech.app.productions.bjtga.ui.base;

import com.symetor.fintech.app.productions.bjtga.ui.base.webactivity.BaseWebView2Activity;

/**
 * The app's H5 page container: opens the "url" extra in the shared web container (JS bridge,
 * share, location, scan, file choosing).
 */
public class GrounpBaseWebViewActivity extends BaseWebView2Activity {
}
