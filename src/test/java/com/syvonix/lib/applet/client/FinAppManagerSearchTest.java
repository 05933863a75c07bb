package com.syvonix.lib.applet.client;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.google.gson.JsonParser;
import com.syvonix.lib.applet.interfaces.FinCallback;
import com.syvonix.lib.applet.sdk.model.SearchAppletRequest;
import com.syvonix.lib.applet.sdk.model.SearchAppletResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stubserver.applet.AppletStoreServer;

/** An applet search goes to the named store's server, which answers with its applets that match. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FinAppManagerSearchTest {
    private final List<String> results = new CopyOnWriteArrayList<>();

    @Test
    public void searchFindsTheStoreApplets() throws Exception {
        AppletStoreServer store = AppletStoreServer.start(0);
        try {
            store.putApplet(JsonParser.parseString("{\"id\":\"app-1\",\"name\":\"demo one\",\"version\":\"1.0\"}").getAsJsonObject());
            store.putApplet(JsonParser.parseString("{\"id\":\"app-2\",\"name\":\"other\",\"version\":\"1.0\"}").getAsJsonObject());
            FinAppConfig config = new FinAppConfig.Builder().setSdkKey("key-1").setSdkSecret("0123456789abcdef")
                    .setApiUrl(store.url()).build();
            new FinAppManager(RuntimeEnvironment.getApplication(), config).searchApplets(
                    new SearchAppletRequest(store.url(), "demo"), new FinCallback<SearchAppletResponse>() {
                        @Override public void onSuccess(SearchAppletResponse result) {
                            results.add(result.getTotal() + " " + result.getList().get(0).getAppId());
                        }
                        @Override public void onError(int code, String error) { results.add(code + " " + error); }
                    });
            for (int i = 0; i < 250 && results.isEmpty(); i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
        } finally {
            store.close();
        }

        assertEquals("[1 app-1]", results.toString());
    }
}
