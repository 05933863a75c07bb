/*
 * String codes that CcbPaymentSDK.pay matches in its switch to choose a payment path. Because they
 * are Strings they compare by content, and any code outside this set is reported as not supported.
 */
package com.cydetia.view.other.ccb.pay;

public interface PaymentType {

    // 钱包支付
    public static final String PAYMENT_TYPE_WALLET = "4000";

    public static final String PAYMENT_TYPE_LONG = "4001";

    // 分期支付
    public static final String PAYMENT_TYPE_INSTALLMENT = "4002";

    // 聚合码支付
    public static final String PAYMENT_TYPE_AGGREGATION = "4003";

    // 支付宝支付
    public static final String PAYMENT_TYPE_ALI = "4004";

    // 微信支付
    public static final String PAYMENT_TYPE_WECHAT = "4005";

    // 银联支付
    public static final String PAYMENT_TYPE_UNION = "4006";

    // 聚合支付-仅APP支付
    public static final String PAYMENT_TYPE_AGGREGATION_APP = "4007";

}
