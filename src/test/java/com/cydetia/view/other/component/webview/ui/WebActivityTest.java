package com.cydetia.view.other.component.webview.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

import com.cydetia.view.other.component.multimage.ui.ImageFolerActivity;
import com.cydetia.view.other.context.GlobalApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;

/** A web page's file chooser is served by the app's image picker, and the picked image goes back to the page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = GlobalApplication.class)
public class WebActivityTest {

    @Test
    public void pagePicksAnImageThroughTheAppsPicker() {
        WebActivity web = Robolectric.buildActivity(WebActivity.class,
                new Intent().putExtra("web_url", "http://127.0.0.1/form")).setup().get();
        final Uri[][] got = new Uri[1][];
        WebChromeClient chrome = shadowOf(web.webView).getWebChromeClient();
        chrome.onShowFileChooser(web.webView, new ValueCallback<Uri[]>() {
            @Override
            public void onReceiveValue(Uri[] value) {
                got[0] = value;
            }
        }, new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[]{"image/*"}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"); }
        });

        Intent picker = shadowOf(web).getNextStartedActivityForResult().intent;
        assertEquals(ImageFolerActivity.class.getName(), picker.getComponent().getClassName());
        Robolectric.buildActivity(ImageFolerActivity.class, picker).setup(); // the albums screen opens

        Uri picked = Uri.parse("file:///sdcard/DCIM/a.jpg");
        shadowOf(web).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra(Intent.EXTRA_RETURN_RESULT, new ArrayList<>(Arrays.asList(picked))));
        assertEquals(picked, got[0][0]);
    }
}
