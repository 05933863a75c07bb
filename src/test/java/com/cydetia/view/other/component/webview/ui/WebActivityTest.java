package com.cydetia.view.other.component.webview.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.widget.GridView;

import com.ccbfintech.app.dangqun.R;
import com.cydetia.mobile.android.framework.provider.ServerSession;

import com.cydetia.view.other.component.multimage.ui.ImageFolerActivity;
import com.cydetia.view.other.component.multimage.ui.ImageListActivity;
import com.cydetia.view.other.context.GlobalApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

/** A web page's file chooser is served by the app's image picker (albums, an album, send), and the picked image goes back to the page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = GlobalApplication.class)
public class WebActivityTest {

    @Test
    public void pagePicksAnImageThroughTheAppsPicker() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // as on a phone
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
        ImageFolerActivity albums = Robolectric.buildActivity(ImageFolerActivity.class, picker).setup().get();
        ImageListActivity album = Robolectric.buildActivity(ImageListActivity.class, new Intent() // an album, as the albums screen opens it
                .putStringArrayListExtra(ImageListActivity.EXTRA_IMAGES_DATAS, new ArrayList<>(Arrays.asList("/sdcard/DCIM/a.jpg")))).setup().get();
        GridView grid = album.findViewById(R.id.images_gv);
        ((ViewGroup) grid.getAdapter().getView(0, null, grid)).getChildAt(1).performClick(); // ticks the photo
        album.onBackPressed(); // back on the albums screen with the pick
        albums.findViewById(R.id.btn_send).performClick();
        ServerSession.await(albums::isFinishing);

        shadowOf(web).receiveResult(picker, shadowOf(albums).getResultCode(), shadowOf(albums).getResultIntent());
        assertEquals(1, got[0].length);
        assertTrue(new java.io.File(got[0][0].getPath()).isFile()); // the photo, compressed for upload
    }
}
