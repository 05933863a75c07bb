package com.symetor.fintech.app.commons.router.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The path router reaches the @JXRouter store methods of SharedPreferencesData. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CCBRouterTest {

    @Test
    public void tokenSetThroughRouterIsReadBackThroughRouter() {
        CCBRouter.init(RuntimeEnvironment.getApplication());
        CCBRouter.getInstance().build("/GASPD/init").value(RuntimeEnvironment.getApplication());

        CCBRouter.getInstance().build("/GASPD/setToken").withString("token", "t-123").go();

        assertEquals("t-123", CCBRouter.getInstance().build("/GASPD/getToken").value());
    }

    @Test
    public void unknownPathGivesNoValue() {
        CCBRouter.init(RuntimeEnvironment.getApplication());
        // "/APP/LoginActivity" is called by GAHttpPresenter but has no route target.
        assertNull(CCBRouter.getInstance().build("/APP/LoginActivity").value());
    }
}
