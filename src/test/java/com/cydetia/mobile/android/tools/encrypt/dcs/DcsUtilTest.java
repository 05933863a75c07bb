package com.cydetia.mobile.android.tools.encrypt.dcs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.cydetia.mobile.android.base.cache.BaseApplication;
import com.cydetia.mobile.android.framework.provider.SecureTestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** SM2-negotiated work keys and SM4 payload sealing: what the gateway can open, and what the app must refuse. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class DcsUtilTest {

    private SecureTestServer gateway;
    private Context context;

    @Before
    public void setUp() throws Exception {
        SecureTestServer.reset();
        gateway = new SecureTestServer();
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() throws Exception {
        gateway.stop();
        SecureTestServer.reset();
    }

    @Test
    public void negotiatedPayloadOpensAtGatewayAndSealedDataOnlyWithItsKey() throws Exception {
        String key = gateway.publicKeyUrlSafe().replace('-', '+').replace('_', '/');
        String plain = "{\"phone\":\"13800000000\"}";

        String negotiated = DcsUtil.getKeySM2CipherByWorkkeyNegoAndDataEncryptCpa(context, plain, key);
        assertEquals(plain, gateway.openNegotiated(negotiated));

        String workKey = DcsUtil.getKeyCipherByWorkkeyNegoCpa(context, key);
        String otherKey = DcsUtil.getKeyCipherByWorkkeyNegoCpa(context, key);
        String sealed = DcsUtil.dataEncryptCpa(plain, workKey);
        assertFalse(sealed.contains("13800000000"));
        assertNotEquals(sealed, DcsUtil.dataEncryptCpa(plain, workKey));
        assertEquals(plain, DcsUtil.dataDecryptCpa(sealed, workKey));
        assertNull(DcsUtil.dataDecryptCpa(sealed, otherKey));
        int i = sealed.length() / 2;
        String tampered = sealed.substring(0, i) + (sealed.charAt(i) == 'A' ? 'B' : 'A') + sealed.substring(i + 1);
        assertNull(DcsUtil.dataDecryptCpa(tampered, workKey));
    }
}
