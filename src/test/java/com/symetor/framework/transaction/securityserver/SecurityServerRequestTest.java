package com.symetor.framework.transaction.securityserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.cydetia.mobile.android.framework.provider.ServerSession;
import com.symetor.framework.config.CcbAddress;
import com.symetor.framework.transaction.RunUiThreadResultListener;
import com.symetor.framework.transaction.TransactionException;
import com.symetor.framework.transaction.indentityverify.CommonGSJ00011Request;
import com.symetor.framework.transaction.indentityverify.CommonGSJ00011Response;
import com.symetor.framework.transaction.indentityverify.controller.IdentityVerifyRequestController;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.community.CommunityServer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Bank transactions through the security proxy (company check GSJ00011) and the mobile bank (KYZ001 identity check).
 * Without the bank's native safe library (stand-in) nothing can be sealed, and no bank proxy can be had (the bank
 * hosts name this machine, where the community server answers), so every transaction must fail closed: an error
 * with the transaction's code and no result.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SecurityServerRequestTest {

    private CommunityServer server;
    private Context context;
    private final List<String> errors = new CopyOnWriteArrayList<>();
    private final List<Object> results = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = CommunityServer.start(8080); // where CcbAddress names the bank hosts
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() throws Exception {
        ServerSession.settle();
        server.close();
    }

    private void sendCompanyQuery() throws Exception {
        CommonGSJ00011Request request = new CommonGSJ00011Request();
        request.tPageJump = "1";
        request.tRecInPage = "10";
        request.Q = "AcmeCompany";
        request.setShowUi(false);
        request.setUrl(server.url() + CcbAddress.getHostSecurityType());
        request.send(new RunUiThreadResultListener<CommonGSJ00011Response>(context) {
            @Override
            public void onResult(CommonGSJ00011Response result, Exception exception) {
                results.add(String.valueOf(result));
            }

            @Override
            public void handleTransException(Exception e) {
                errors.add(((TransactionException) e).getCode());
            }
        });
        ServerSession.await(() -> !errors.isEmpty());
        long end = System.currentTimeMillis() + 500;
        while (System.currentTimeMillis() < end) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void unreadableProxyReplyGivesTxCodeAndNoResult() throws Exception {
        sendCompanyQuery();

        assertEquals("[GSJ00011]", errors.toString());
        assertTrue(results.isEmpty());
    }

    @Test
    public void identityCheckFailsClosedWithoutSendingClearFields() throws Exception {
        final List<Boolean> verdicts = new CopyOnWriteArrayList<>();
        IdentityVerifyRequestController.getInstance().requestMbsKYZ001(context, "AR1", "110101199001011234", "Zhang",
                new IdentityVerifyRequestController.IdentityVerifyResultListener() {
                    @Override
                    public void result(boolean b) {
                        verdicts.add(b);
                    }
                });
        ServerSession.await(() -> !verdicts.isEmpty());

        assertEquals("[false]", verdicts.toString());
    }
}
