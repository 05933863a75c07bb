package com.velnotra.platform.jump.lib.trace.window;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.velnotra.platform.jump.lib.trace.overlay.OverlayPermission;
import com.velnotra.platform.jump.lib.trace.page.BaseView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

/** The floating debug menu: the caller's subclass, started with the overlay permission, puts the Jump tab in a window; a tap opens the tools. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseMenuServiceTest {

    public static class DebugMenuService extends BaseMenuService {
    }

    @Test
    public void readmeExampleShowsFloatingMenu() {
        Context context = RuntimeEnvironment.getApplication();
        ShadowSettings.setCanDrawOverlays(true);

        if (OverlayPermission.hasRuntimePermissionToDrawOverlay(context)) {
            context.startService(new Intent(context, DebugMenuService.class));
        } else {
            context.startActivity(OverlayPermission.createIntentToRequestOverlayPermission(context));
        }

        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        DebugMenuService service = Robolectric.buildService(DebugMenuService.class, started).create().startCommand(0, 1).get();
        WindowManager wm = (WindowManager) service.getSystemService(Context.WINDOW_SERVICE);
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
        BaseView menu = (BaseView) windows.get(windows.size() - 1);
        TextView tab = (TextView) menu.getChildAt(0);
        assertEquals("Jump", tab.getText().toString());
        tab.performClick();
        assertTrue(menu.isExpanded());
    }
}
