package renvevex.ccb.llbt.ccbpaylibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.symetor.fintech.app.productions.bjtga.ServicesAppTestRunner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import renvevex.ccb.llbt.ccbpaylibrary.linstener.GovPayResponseThirdSdkListener;
import renvevex.ccb.llbt.ccbpaylibrary.linstener.GovPayResultLinstener;
import stubserver.paygate.PayGateServer;

/** The pay page: its back button reports the bill state to the listener and as the activity result, only when the page is left; the page hears how its payment went. */
@RunWith(ServicesAppTestRunner.class)
@Config(application = Application.class)
public class SDKWebViewActivityTest {
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @After
    public void tearDown() {
        ServicesAppTestRunner.closeScreens(screens);
        ListenerUtil.getInstance().setListener((GovPayResultLinstener) null);
    }

    @Test
    public void readmeExampleOpensPayPageOnTheGivenAddress() {
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        ListenerUtil.getInstance().setListener(new GovPayResultLinstener() {
            @Override public void payResultCallBack(String result) { Log.i("govpay", result); }
            @Override public void otherResultCallBack(String type, String json, GovPayResponseThirdSdkListener l) { }
        });
        activity.startActivity(new Intent(activity, SDKWebViewActivity.class)
                .putExtra("url", "http://127.0.0.1:8080/online/mobile/paymentchoose.html"));

        Intent started = shadowOf(activity).getNextStartedActivity();
        SDKWebViewActivity page = Robolectric.buildActivity(SDKWebViewActivity.class, started).setup().get();
        WebView web = page.findViewById(R.id.my_Webview1);
        assertEquals("http://127.0.0.1:8080/online/mobile/paymentchoose.html", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void closeButtonReportsUnknownStateAndResultOk() {
        List<String> results = recordPayResults();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SDKWebViewActivity.class)
                .putExtra("url", "http://127.0.0.1/pay");
        SDKWebViewActivity activity = Robolectric.buildActivity(SDKWebViewActivity.class, intent).setup().get();

        activity.findViewById(R.id.btn).performClick();

        assertEquals(1, results.size());
        assertEquals("未知状态", results.get(0));
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals("未知状态", shadow.getResultIntent().getStringExtra("result"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backKeyGoesBackInThePageAndReportsOnlyWhenLeaving() {
        List<String> results = recordPayResults();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SDKWebViewActivity.class)
                .putExtra("url", "http://127.0.0.1/pay");
        ActivityController<SDKWebViewActivity> controller = Robolectric.buildActivity(SDKWebViewActivity.class, intent);
        screens.add(controller);
        SDKWebViewActivity activity = controller.setup().get();
        WebView web = activity.findViewById(R.id.my_Webview1);
        shadowOf(web).pushEntryToHistory("http://127.0.0.1/pay");
        shadowOf(web).pushEntryToHistory("http://127.0.0.1/pay/bill");

        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertTrue(results.isEmpty());
        assertFalse(activity.isFinishing());

        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

        assertEquals(1, results.size());
        assertEquals("未知状态", results.get(0));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void unionPayChosenOnThePageReportsUnpaidOutcomeToThePage() throws Exception {
        PayGateServer gate = PayGateServer.start(9140);
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), SDKWebViewActivity.class)
                    .putExtra("url", "http://127.0.0.1:8080/online/mobile/paymentchoose.html");
            ActivityController<SDKWebViewActivity> controller = Robolectric.buildActivity(SDKWebViewActivity.class, intent);
            screens.add(controller);
            WebView web = controller.setup().get().findViewById(R.id.my_Webview1);

            shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "js://webview?selectpay=04"
                    + "&params=%22?MERCHANTID=105000086510979&POSID=100001&BRANCHID=110000000&ORDERID=A0002"
                    + "&PAYMENT=0.01&CURCODE=01&TXCODE=520100%22&pyOrdrNo=P0002");

            for (int i = 0; i < 200 && shadowOf(web).getLastEvaluatedJavascript() == null; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals("A0002", gate.orders().get(0).get("ORDERID"));
            assertEquals("javascript:payResult(\"U\")", shadowOf(web).getLastEvaluatedJavascript());
        } finally {
            gate.close();
        }
    }

    /** The results that the pay page reports to the app's listener. */
    private static List<String> recordPayResults() {
        List<String> results = new ArrayList<>();
        ListenerUtil.getInstance().setListener(new GovPayResultLinstener() {
            @Override public void payResultCallBack(String result) { results.add(result); }
            @Override public void otherResultCallBack(String type, String json, GovPayResponseThirdSdkListener l) { }
        });
        return results;
    }
}
