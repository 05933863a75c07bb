/*
 * Request whose reply is parsed as MbsWebViewResponse; setParameters forwards a map of transaction
 * parameters to addTransParams, and TXCODE is marked as a request parameter.
 */
package com.symetor.framework.ui.widget.webview.plugin;

import com.symetor.framework.transaction.MbsRequest;
import com.symetor.framework.transaction.TransactionRequest;

import java.util.Map;

/**
 * 手机银行平台的Request.
 */
public class MbsWebViewRequest extends MbsRequest {
    @TransactionRequest.Parameter
    public String TXCODE;

    public MbsWebViewRequest() {
        super(MbsWebViewResponse.class);
    }

    public void setParameters(Map<String, String> map) {
        addTransParams(map);
    }
}
