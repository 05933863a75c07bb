package com.syvonix.mop.plugins.modules.webview;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.net.Uri;
import android.webkit.PermissionRequest;
import android.webkit.WebView;

import com.symetor.fintech.app.productions.bjtga.ServicesAppTestRunner;
import com.syvonix.mop.plugins.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

/** The web view lends the camera to its own page only. */
@RunWith(ServicesAppTestRunner.class)
@Config(application = Application.class)
public class FinAppletWebViewTest {

    /** A camera request from [origin]; what it was granted, null when denied. */
    private static String[] askForCamera(FinAppletWebView view, String origin) {
        String[][] granted = {null};
        PermissionRequest request = new PermissionRequest() {
            @Override public Uri getOrigin() { return Uri.parse(origin); }
            @Override public String[] getResources() { return new String[] {RESOURCE_VIDEO_CAPTURE}; }
            @Override public void grant(String[] resources) { granted[0] = resources; }
            @Override public void deny() { }
        };
        WebView web = view.findViewById(R.id.finWebView);
        shadowOf(web).getWebChromeClient().onPermissionRequest(request);
        return granted[0];
    }

    @Test
    public void cameraGoesOnlyToThePageTheAppLoaded() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        FinAppletWebView view = new FinAppletWebView(activity);
        view.loadUrl("http://127.0.0.1:8080/page.html");
        assertArrayEquals(new String[] {PermissionRequest.RESOURCE_VIDEO_CAPTURE}, askForCamera(view, "http://127.0.0.1:8080/"));
        assertNull(askForCamera(view, "https://elsewhere.example/"));
    }
}
