/*
 * Activity that only delegates onCreate to CCBBaseWebViewActivity; CcbOpenSDK passes its class
 * name to RALMETRA as the page to open.
 */
package com.cydetia.view.other.ccb;

import android.os.Bundle;

import com.ralmetra.ui.activity.CCBBaseWebViewActivity;

/**
 * B端自定义页面
 */
public class CcbCustomOpenActivity extends CCBBaseWebViewActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
