/*
 * Response for Mbs transactions made on behalf of a WebView. parseResult stores the raw body text
 * and the response code and returns itself, so the caller reads both fields directly.
 */
package com.symetor.framework.ui.widget.webview.plugin;

import com.symetor.common.net.httpconnection.MbsResult;
import com.symetor.framework.async.ResultListener;
import com.symetor.framework.transaction.MbsTransactionResponse;
import com.symetor.framework.transaction.TransactionException;
import com.symetor.framework.transaction.TransactionRequest;

/**
 * 手机银行平台的Response，保存返回内容和响应码.
 */
public class MbsWebViewResponse extends MbsTransactionResponse {
    public String content;

    public String status;

    @Override
    public MbsWebViewResponse parseResult(MbsResult mbsResult,
                                  TransactionRequest transactionRequest,String viewId,
                                                                      ResultListener resultListener) throws TransactionException {
        this.content = mbsResult.getStrContent();
        // The code is converted to decimal text, e.g. 500 becomes "500".
        this.status=  Integer.toString(mbsResult.getResponseCode());
        return this;
    }
}
