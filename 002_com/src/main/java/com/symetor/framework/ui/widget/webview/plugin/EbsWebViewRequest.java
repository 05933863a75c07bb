package com.symetor.framework.ui.widget.webview.plugin;

import com.symetor.framework.config.CcbAddress;
import com.symetor.framework.transaction.MbsRequest;
import com.symetor.framework.transaction.TransactionRequest;

import java.util.Map;

/**
 * 网银渠道的Request：报文头字段为公有字段，其余参数同级上送.
 */
public class EbsWebViewRequest extends MbsRequest<EbsWebViewResponse> {
    @TransactionRequest.Parameter
    public String TXCODE;

    /** 是否需要先登录网银 */
    private boolean needLoginEbs = true;

    public EbsWebViewRequest() {
        super(EbsWebViewResponse.class);
        setUrl(CcbAddress.getHOST_EBS());
    }

    public boolean isNeedLoginEbs() {
        return needLoginEbs;
    }

    public void setNeedLoginEbs(boolean needLoginEbs) {
        this.needLoginEbs = needLoginEbs;
    }

    public void setParameters(Map<String, String> map) {
        addTransParams(map);
    }
}
