package renvevex.ccb.llbt.walletlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;

import com.symetor.fintech.app.productions.bjtga.ServicesAppTestRunner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import renvevex.ccb.llbt.walletlibrary.bean.FaceSDKInitDataWallet;

/** Opening the wallet: the parameters travel to WalletMainActivity, whose close button reports back; without an eSafe key nothing opens. */
@RunWith(ServicesAppTestRunner.class)
@Config(application = Application.class)
public class WalletControllerTest {

    @After
    public void tearDown() {
        FaceSDKInitDataWallet.getInstance().setEsafe_key(null);
    }

    private static HashMap<String, String> params() {
        HashMap<String, String> params = new HashMap<>();
        params.put("url", "http://127.0.0.1/wallet");
        params.put("Tprt_Mode", "1");
        params.put("Bsn_Data", "data");
        params.put("showBtn", "true");
        return params;
    }

    @Test
    public void readmeExampleOpensWalletPageWhoseCloseButtonReportsToListener() {
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        FaceSDKInitDataWallet.getInstance().setEsafe_key("your-esafe-key");
        HashMap<String, String> params = new HashMap<>();
        params.put("url", "http://127.0.0.1:8080/wallet");
        params.put("Tprt_Mode", "1");
        params.put("Bsn_Data", "your-business-data");
        params.put("showBtn", "true");
        WalletController.getInstance().toWallet(activity, params, result -> Log.i("wallet", result));

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(WalletMainActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("http://127.0.0.1:8080/wallet", started.getStringExtra("url"));

        WalletMainActivity wallet = Robolectric.buildActivity(WalletMainActivity.class, started).setup().get();
        assertNull(ShadowToast.getTextOfLatestToast());
        View close = wallet.findViewById(R.id.btn);
        assertEquals(View.VISIBLE, close.getVisibility());
        close.performClick();
        assertEquals("finsh", ShadowLog.getLogsForTag("wallet").get(0).msg);
        assertTrue(wallet.isFinishing());
    }

    @Test
    public void withoutEsafeKeyNothingStartsAndUserIsTold() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        WalletController.getInstance().toWallet(activity, params(), null);

        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("参数不能为空！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void linkToAnotherSiteOpensInTheBrowserNotInTheWalletPage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WalletMainActivity.class);
        for (Map.Entry<String, String> e : params().entrySet()) {
            intent.putExtra(e.getKey(), e.getValue());
        }
        WalletMainActivity wallet = Robolectric.buildActivity(WalletMainActivity.class, intent).setup().get();
        WebView web = wallet.findViewById(R.id.my_Webview1);

        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://example.org/page"));
        assertEquals("http://example.org/page", shadowOf(wallet).getNextStartedActivity().getDataString());
    }
}
