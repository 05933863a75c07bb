package com.syvonix.lib.applet.client;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.syvonix.lib.applet.interfaces.FinCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** An SDK key without an active licence is refused on init and on every applet start. */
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

        assertEquals(2, errors.size());
        assertEquals(Integer.valueOf(10000), errors.get(0));
        assertEquals(Integer.valueOf(10000), errors.get(1));
    }
}
