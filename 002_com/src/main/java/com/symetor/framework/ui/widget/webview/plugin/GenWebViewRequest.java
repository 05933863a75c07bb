package com.symetor.framework.ui.widget.webview.plugin;

import com.symetor.framework.transaction.MbsRequest;

import java.util.HashMap;

/**
 * 通用渠道的Request：url 由调用方给出，参数为 requestParams.
 */
public class GenWebViewRequest extends MbsRequest<GenWebViewResponse> {

    public HashMap<String, String> requestParams;

    public GenWebViewRequest() {
        super(GenWebViewResponse.class);
    }

    @Override
    protected void overrideParams() {
        addTransParams(requestParams);
    }
}
