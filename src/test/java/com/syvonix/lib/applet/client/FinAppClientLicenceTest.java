package com.syvonix.lib.applet.client;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.syvonix.lib.applet.interfaces.FinCallback;
import com.syvonix.lib.applet.ipc.AppletIpc;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** Without an active licence init reports 10000 (the SDK is still set up), and an applet start is refused on the notice screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FinAppClientLicenceTest {
    private final List<Integer> errors = new ArrayList<>();

    private <T> FinCallback<T> recorder() {
        return new FinCallback<T>() {
            @Override public void onSuccess(T result) { errors.add(0); }
            @Override public void onError(int code, String error) { errors.add(code); }
        };
    }

    @Test
    public void startWithoutLicenceReportsError10000() {
        Application app = RuntimeEnvironment.getApplication();
        FinAppConfig config = new FinAppConfig.Builder()
                .setSdkKey("not-a-licence-key").setSdkSecret("0123456789abcdef")
                .setApiUrl("https://store.example.test").build();

        FinAppClient.INSTANCE.init(app, config, this.<Object>recorder());
        FinAppClient.INSTANCE.getAppletApiManager().startApplet(app, "app1", this.<String>recorder());

        assertEquals("[10000, 10000]", errors.toString());
        assertEquals(10000, AppletIpc.readError(shadowOf(app).getNextStartedActivity()).getCode()); // the notice screen
    }
}
