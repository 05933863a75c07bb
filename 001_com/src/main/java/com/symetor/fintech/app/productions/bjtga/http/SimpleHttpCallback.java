package com.symetor.fintech.app.productions.bjtga.http;

import com.symetor.fintech.app.commons.http.HttpCallback;

/**
 * HttpCallback for callers that only care about the result, not about start and finish.
 */
public abstract class SimpleHttpCallback implements HttpCallback {

    @Override
    public void onHttpStart() {
    }

    @Override
    public void onHttpFinished(int requestCode) {
    }
}
