package com.cydetia.view.pay.service.impl;

import static org.junit.Assert.assertEquals;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.mobile.android.base.cache.BaseApplication;
import com.cydetia.view.other.ccb.pay.CcbPayResult;
import com.cydetia.view.other.ccb.pay.CcbPaymentSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Map;

/** Payment: the bank pay routes the SDK does not serve (the order check and the pay step: PortalBridgeTest). */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class PaymentServiceImplTest {

    @Test
    public void unknownPayTypeIsReportedAsNotSupported() {
        final Object[] got = new Object[1];
        CcbPaymentSDK.getInstance().pay("9999", null, "ORDERID=o-1", new CcbPayResult() {
            @Override
            public void onSuccess(Map<String, String> params) {
                got[0] = params;
            }

            @Override
            public void onError(AppException e) {
                got[0] = e;
            }
        });

        assertEquals("payType 9999 not supported.", ((AppException) got[0]).getMessage());
    }
}
