package com.symetor.framework.transaction;

/**
 * 交易公共控制：连接类错误的错误码.
 */
public class CcbRequestController {

    /** 网络连接错误码 */
    public static final String CONN_ERROR_CODE = "MCLWa00100001";

    private static final CcbRequestController INSTANCE = new CcbRequestController();

    public static CcbRequestController getInstance() {
        return INSTANCE;
    }

    /**
     * 连接出错时的错误码（交易码 + 该码组成最终错误码）.
     */
    public String getConnErrorCode(String txCode) {
        return CONN_ERROR_CODE;
    }
}
