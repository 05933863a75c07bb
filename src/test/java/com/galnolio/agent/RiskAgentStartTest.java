package com.galnolio.agent;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.bangcle.everisk.core.RiskStubAPI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The services app's risk agent start (GlobalApplication): the licence can't be read without the vendor's key, so it is refused. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RiskAgentStartTest {

    @Test
    public void startIsRefusedWithoutALicenceAndIssuesNoDeviceId() {
        RiskAgent.startCount = 0;
        UdidProvider.instance = null;
        Application app = RuntimeEnvironment.getApplication();

        RiskStubAPI.changeEncryptToSm4();
        assertFalse(RiskStubAPI.initBangcleEverisk(app, "YOUR_RISKSTUB_API_KEY"));
        assertNull(RiskAgent.current);
        assertNull(RiskStubAPI.getNowEveriskUdid());
        // only the first start of a process counts: a second one is refused before the licence is read
        assertFalse(RiskStubAPI.initBangcleEverisk(app, "YOUR_RISKSTUB_API_KEY"));
    }
}
