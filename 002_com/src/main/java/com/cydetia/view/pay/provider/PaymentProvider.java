package com.cydetia.view.pay.provider;

import android.app.Activity;
import android.content.Context;
import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.mobile.android.framework.provider.BaseHttpProvider;
import com.cydetia.mobile.esn.model.common.MReturnData;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.other.ccb.pay.CcbPayResult;
import com.cydetia.view.other.ccb.pay.CcbPaymentSDK;
import com.cydetia.view.pay.model.MProduct4Qy;
import com.google.gson.reflect.TypeToken;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * PaymentProvider
 */
public interface PaymentProvider {

    MReturnData<String> checkPayment(String installmentPostId, String installmentNum, String shopID, String communityID, String subject, String desc, String orderID, String merchantId, String orderAmount, String paymentType, String companyID);

    MReturnData<String> confirmPayment(String communityID, String orderID, String paymentType);

    MProduct4Qy getProduct4Qy(String productId, String communityID);

    void ccbPay(String paymentType, Activity activity, String orderId, CcbPayResult handler);

}
