/*
 * Response for EbsP3 transactions made on behalf of a WebView. parseResult does no structured
 * parsing; it keeps the raw body text and the response code in public fields and returns itself.
 */
package com.symetor.framework.ui.widget.webview.plugin;

import com.symetor.common.net.httpconnection.MbsResult;
import com.symetor.framework.async.ResultListener;
import com.symetor.framework.transaction.TransactionException;
import com.symetor.framework.transaction.TransactionRequest;
import com.symetor.framework.transaction.ebank.EbsP3TransactionResponse;

/**
 * WebView请求的Response，保存返回内容和响应码.
 */
public class EbsWebViewResponse extends EbsP3TransactionResponse {
    public String content;

    public String status;

    @Override
    public EbsWebViewResponse parseResult(MbsResult mbsResult,
                                          TransactionRequest transactionRequest,
                                          String viewId, ResultListener resultListener)
            throws TransactionException {
        this.content = mbsResult.getStrContent();
        // The code is stored as decimal text, e.g. 200 becomes "200".
        this.status = Integer.toString(mbsResult.getResponseCode());
        return this;
    }
}
