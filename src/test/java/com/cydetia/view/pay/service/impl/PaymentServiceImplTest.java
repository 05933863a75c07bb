package com.cydetia.view.pay.service.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.mobile.android.base.cache.BaseApplication;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.android.framework.provider.ServerSession;
import com.cydetia.mobile.esn.model.common.MReturnData;
import com.cydetia.view.other.ccb.pay.CcbPayResult;
import com.cydetia.view.other.ccb.pay.CcbPaymentSDK;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.community.CommunityServer;

import java.util.Map;

/** Payment: the order check on the pay host, and the bank pay routes the SDK does not serve. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class PaymentServiceImplTest {

    private CommunityServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        server = ServerSession.start(context);
        ServerSession.handshake(context);
        CacheAppData.keep(context, "mobile.pay.host", server.url() + "/pay");
    }

    @After
    public void tearDown() throws Exception {
        server.close();
        ServerSession.reset();
    }

    @Test
    public void orderCheckSendsSealedOrderToPayHostAndReturnsPayParameters() throws Exception {
        final Object[] got = new Object[1];
        new PaymentServiceImpl(context).checkPayment("", "", "s1", "c1", "Fees", "Q3 fees", "o-1", "m1", "12.30", "4005", "co1",
                new DefaultDataCallbackHandler<Void, Void, MReturnData<String>>() {
                    @Override
                    public void onSuccess(MReturnData<String> result) {
                        got[0] = result;
                    }

                    @Override
                    public void onError(AppException e) {
                        got[0] = e;
                    }
                });
        ServerSession.await(() -> got[0] != null);

        MReturnData<String> verdict = (MReturnData<String>) got[0];
        assertTrue(verdict.isSuccess());
        assertEquals("MERCHANTID=m1&ORDERID=o-1", verdict.getContent());
    }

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
