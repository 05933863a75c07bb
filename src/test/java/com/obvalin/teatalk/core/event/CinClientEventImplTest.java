package com.obvalin.teatalk.core.event;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.obvalin.teatalk.application.CoreContext;
import com.obvalin.teatalk.manager.MemorySettings;
import com.obvalin.teatalk.settings.UserSetting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Client events of the core: settings the server reports are stored in the user settings. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CinClientEventImplTest {

    @Test
    public void friendNotifySettingIsStoredApartFromTheContentOne() {
        Application app = RuntimeEnvironment.getApplication();
        CoreContext.initialize(app);
        CoreContext.getInstance().setSettingManager(new MemorySettings(app));
        UserSetting setting = CoreContext.getInstance().getSettingManager().getUserSetting();
        new CinClientEventImpl().onSetReceiveFriendChanged(false);
        assertFalse(setting.isSocialContactNotifyAlert());
        assertTrue(setting.isSocialContentNotifyAlert());
    }
}
