/*
 * WebsiteV2 response variant for WebView requests. parseResult keeps only the body string and the
 * response code as text in public fields, then returns itself.
 */
package com.symetor.framework.ui.widget.webview.plugin;

import com.symetor.common.net.httpconnection.MbsResult;
import com.symetor.framework.async.ResultListener;
import com.symetor.framework.transaction.TransactionException;
import com.symetor.framework.transaction.TransactionRequest;
import com.symetor.framework.transaction.website.WebsiteV2TransactionResponse;

public class WwwWebViewResponse extends WebsiteV2TransactionResponse {
    public String content;

    public String status;

    @Override
    public WwwWebViewResponse parseResult(MbsResult mbsResult,
                                          TransactionRequest transactionRequest, String viewId,
                                          ResultListener resultListener) throws TransactionException {
        this.content = mbsResult.getStrContent();
        // e.g. response code 302 is stored as "302".
        this.status = Integer.toString(mbsResult.getResponseCode());
        return this;
    }
}
