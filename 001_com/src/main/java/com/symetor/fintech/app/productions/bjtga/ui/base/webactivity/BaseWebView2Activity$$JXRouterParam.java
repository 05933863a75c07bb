/*
 * Copies the launching intent's "url" string extra into the url field of the given
 * BaseWebView2Activity; the object must be that activity, and a missing extra leaves url null.
 */
package com.symetor.fintech.app.productions.bjtga.ui.base.webactivity;

import com.symetor.fintech.app.commons.router.template.IExtra;

public class BaseWebView2Activity$$JXRouterParam implements IExtra {
    @Override
    public void loadExtra(Object obj) {
        BaseWebView2Activity target = (BaseWebView2Activity) obj;
        target.url = target.getIntent().getStringExtra("url");
    }
}
