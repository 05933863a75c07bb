package com.cydetia.mobile.android.tools.encrypt.dcs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.cydetia.mobile.android.base.cache.BaseApplication;
import com.cydetia.mobile.android.framework.provider.BaseProviderFactory;
import com.cydetia.mobile.android.framework.provider.ServerSession;
import com.cydetia.mobile.android.framework.security.util.ApiSecurityUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.community.CommunityServer;

/** SM2-negotiated work keys (to the gateway's key) and SM4 payload sealing: what opens, and what the app must refuse. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class DcsUtilTest {

    private CommunityServer gateway;
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        gateway = ServerSession.start(context);
    }

    @After
    public void tearDown() throws Exception {
        ServerSession.stop(gateway);
    }

    @Test
    public void sealedDataOpensOnlyWithItsWorkKey() throws Exception {
        String key = ApiSecurityUtil.tranBase64Pattern(BaseProviderFactory.getNetSecurityConfigProvider(context).getPublicKey()
                .getcResponseBody().getPublicKey());
        String plain = "{\"phone\":\"13800000000\"}";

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
