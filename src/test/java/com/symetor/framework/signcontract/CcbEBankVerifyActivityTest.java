package com.symetor.framework.signcontract;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.symetor.cloudauthentication.R;
import com.symetor.framework.app.CcbActivityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

/** E-bank user verification screen: the bank's page from the intent, in a locked-down web view, under its title. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CcbEBankVerifyActivityTest {

    @Test
    public void showsVerifyPageFromIntentUnderTitle() {
        String page = "<html><body><form action='EBANKVERIFY://SUCCESS'>verify</form></body></html>";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CcbEBankVerifyActivity.class)
                .putExtra("content", page);

        CcbEBankVerifyActivity activity = Robolectric.buildActivity(CcbEBankVerifyActivity.class, intent).setup().get();

        assertEquals("建行用户认证", activity.getCcb_title_text().getText().toString());
        assertSame(activity, CcbActivityManager.getInstance().getTopActivity());
        WebView web = activity.findViewById(R.id.wb_webview);
        ShadowWebView.LoadDataWithBaseURL loaded = shadowOf(web).getLastLoadDataWithBaseURL();
        assertEquals(page, loaded.data);
        assertEquals("text/html", loaded.mimeType);
        WebSettings settings = web.getSettings();
        assertTrue(settings.getJavaScriptEnabled());
        assertFalse(settings.getAllowFileAccessFromFileURLs());
        assertFalse(settings.getAllowUniversalAccessFromFileURLs());
    }
}
