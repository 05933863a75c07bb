package com.symetor.framework.ui.widget.webview.plugin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A bridge call from the page answers its callback with its result. */
@RunWith(RobolectricTestRunner.class)
public class CcbBridgePluginTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final WebView web = new WebView(activity);

    private JSONObject result(String callback) throws Exception {
        String url = shadowOf(web).getLastLoadedUrl();
        String prefix = "javascript:var _ccbCallback=" + callback + ";var _ccbResult=";
        assertEquals(prefix, url.substring(0, prefix.length()));
        return new JSONObject(url.substring(prefix.length(), url.indexOf(";_ccbCallback(")));
    }

    @Test
    public void requestWithoutChannelAnswersFail() throws Exception {
        new CcbBridgePlugin(activity, web).sendRequest("{\"path\":\"/x\"}", "onReply");
        assertEquals("700", result("onReply").getString("status"));
    }
}
