package com.symetor.framework.ui.widget.webview.plugin;

import com.symetor.framework.config.CcbAddress;
import com.symetor.framework.transaction.MbsRequest;
import com.symetor.framework.transaction.TransactionRequest;
import com.symetor.framework.transaction.TransactionRequest.ParameterChecker;

import java.util.Map;

/**
 * 门户网站渠道的Request.
 */
public class WwwWebViewRequest extends MbsRequest<WwwWebViewResponse> {
    @TransactionRequest.Parameter
    @ParameterChecker(notNull = false)
    public String txCode;

    public WwwWebViewRequest() {
        super(WwwWebViewResponse.class);
        setUrl(CcbAddress.getHOST_CCBCOM());
    }

    public void setTxCode(String txCode) {
        this.txCode = txCode;
    }

    public void setParameters(Map<String, String> map) {
        addTransParams(map);
    }
}
