package com.symetor.fintech.app.productions.bjtga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.symetor.fintech.app.commons.ga.http.memory.MemoryData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** The services app's start from its manifest: MyApplication.onCreate runs to its end (UMeng and the native library load). */
@RunWith(ServicesAppTestRunner.class)
public class MyApplicationTest {

    @Test
    public void onCreateRunsPastAnalyticsAndNativeLibraryToItsEnd() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        assertEquals("110100000000", MemoryData.getInstance().getTenancyId());
        assertEquals("YOUR_WX_MINIAPP_ID", MemoryData.getInstance().getWxMiniappKey());
    }
}
