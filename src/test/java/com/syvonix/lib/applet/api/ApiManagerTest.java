package com.syvonix.lib.applet.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.text.Selection;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.location.LocationManager;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.symetor.fintech.app.productions.bjtga.ServicesAppTestRunner;
import com.syvonix.lib.applet.R;
import com.syvonix.lib.applet.client.FinAppClient;
import com.syvonix.lib.applet.client.FinAppConfig;
import com.syvonix.lib.applet.client.FinAppInfo;
import com.syvonix.lib.applet.client.FinAppTrace;
import com.syvonix.lib.applet.client.FinStoreConfig;
import com.syvonix.lib.applet.f.domain.DomainChecker;
import com.syvonix.lib.applet.interfaces.IBridge;
import com.syvonix.lib.applet.ipc.AppletIpc;
import com.syvonix.lib.applet.jsengine.AppServiceView;
import com.syvonix.lib.applet.keyboard.KeyboardAccessoryView;
import com.syvonix.lib.applet.main.FinAppHomeActivity;
import com.syvonix.lib.applet.main.state.AppletStateManager;
import com.syvonix.lib.applet.model.Error;
import com.syvonix.xlog.FLog;
import com.syvonix.xlog.XLogLevel;
import com.syvonix.lib.applet.model.Event;
import com.syvonix.lib.applet.page.PageCore;
import com.syvonix.lib.applet.page.PageView;
import com.syvonix.lib.applet.page.view.g.VConsoleManager;
import com.syvonix.lib.applet.page.view.g.VConsoleView;
import com.velnotra.platform.jump.app.store.NavigateDel;
import com.velnotra.platform.jump.app.store.OfflinePackageFactory;
import com.velnotra.platform.jump.app.store.StoreManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import com.sun.net.httpserver.HttpServer;
import javax.imageio.ImageIO;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.FutureTask;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import stubserver.applet.AppletStoreServer;

/**
 * Behind the licence check (as the runtime opens an applet's screen after a passed check): each API group answers a
 * call made as the page engine makes it, through the screen's ApiManager.
 */
@RunWith(ServicesAppTestRunner.class)
@Config(application = Application.class)
public class ApiManagerTest {
    private AppletStoreServer store;
    private FinAppHomeActivity activity;
    private ApiManager apis;
    private final Map<String, String> answers = new ConcurrentHashMap<>();

    private final IBridge bridge = new IBridge() {
        @Override public String invoke(String event, String params) { return null; }
        @Override public void invoke(String event, String params, String callbackId) { }
        @Override public void publish(String event, String params, String viewIds) { }
        @Override public void callback(String callbackId, String result) { answers.put(callbackId, result); }
        @Override public void webInvoke(String event, String params, String callbackId) { }
        @Override public void webPublish(String event, String params, String viewIds) { }
        @Override public void webCallback(String callbackId, String result) { }
    };

    @Before
    public void openAppletScreen() throws Exception {
        store = AppletStoreServer.start(8080); // the README example's store (navigation's jump store too)
        JsonObject applet = JsonParser.parseString("{\"id\":\"app-1\",\"name\":\"Applet One\",\"version\":\"1.0.0\",\"developer\":\"user-1\","
                + "\"frameworkVersion\":\"1.0\",\"appletType\":\"release\",\"file\":\"app-1.zip\"}").getAsJsonObject();
        store.putApplet(applet);
        store.putFile("notes.txt", "kept by the store".getBytes(StandardCharsets.UTF_8));
        Application app = RuntimeEnvironment.getApplication();
        FinAppClient.INSTANCE.init(app, new FinAppConfig.Builder().setSdkKey("sdk-key").setSdkSecret("0123456789abcdef")
                .setApiUrl(store.url()).setUserId("user-1").setAppletAutoAuthorize(true).setUiConfig(new FinAppConfig.UIConfig())
                .setNavigateDelegate(new NavigateDel()).setOfflinePackageFactory(OfflinePackageFactory.class).build(), null);
        FinAppInfo info = new FinAppInfo();
        info.setAppId("app-1");
        info.setAppType(FinStoreConfig.IN_APP_GRAY_VERSION);
        info.finStoreConfig = new FinStoreConfig("sdk-key", "0123456789abcdef", store.url(), store.url(), "/api/v1/mop/", "", "MD5");
        String domains = "{\"service\":{\"request\":[\"" + store.url() + "\"],\"download\":[\"" + store.url()
                + "\"],\"upload\":[\"" + store.url() + "\"]}}";
        info.setInfo(Collections.singletonMap("finStoreApp", Collections.singletonMap("appRuntimeDomain", domains)));
        AppletIpc.launchApplet(app, info);
        activity = Robolectric.buildActivity(FinAppHomeActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        idle(0);
        apis = findService((ViewGroup) activity.findViewById(R.id.root)).getMApisManager();
    }

    @After
    public void closeStore() {
        store.close();
    }

    private static AppServiceView findService(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof AppServiceView) return (AppServiceView) child;
        }
        throw new AssertionError("no service view");
    }

    private void idle(int rounds) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < rounds; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Calls [event] as the page engine does; the id its answer comes back under. */
    private String send(String event, String params) {
        String id = event + System.nanoTime();
        apis.dispatch(new Event(event, params, id), bridge);
        return id;
    }

    private JSONObject answer(String id) throws Exception {
        for (int i = 0; i < 250 && !answers.containsKey(id); i++) idle(1);
        assertNotNull(id + " not answered", answers.get(id));
        return new JSONObject(answers.get(id));
    }

    private JSONObject call(String event, String params) throws Exception {
        return answer(send(event, params));
    }

    /** A zip of the given (name, text) entries. */
    private static byte[] zip(String... entries) throws Exception {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            for (int i = 0; i < entries.length; i += 2) {
                out.putNextEntry(new ZipEntry(entries[i]));
                out.write(entries[i + 1].getBytes(StandardCharsets.UTF_8));
            }
        }
        return zip.toByteArray();
    }

    private static String md5(byte[] data) throws Exception {
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
    }

    /** The device has internet access. */
    private void online() {
        ConnectivityManager network = activity.getSystemService(ConnectivityManager.class);
        NetworkCapabilities internet = ShadowNetworkCapabilities.newInstance();
        shadowOf(internet).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(network).setNetworkCapabilities(network.getActiveNetwork(), internet);
    }

    /** Clicks the view showing [text] in the dialog on top. */
    private void click(String text) throws Exception {
        idle(0);
        View found = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
        assertNotNull(text, found);
        found.performClick();
        idle(0);
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void storageKeepsWhatItIsGiven() throws Exception {
        call("setStorage", "{\"key\":\"k\",\"data\":\"v\"}");
        assertEquals("v", call("getStorage", "{\"key\":\"k\"}").getString("data"));
    }

    @Test
    public void networkReachesTheStoreReplacement() throws Exception {
        JSONObject found = call("request", "{\"url\":\"" + store.url() + "/api/v1/mop/runtime/applet/search?text=One\",\"method\":\"GET\"}");
        assertTrue(found.toString(), found.toString().contains("Applet One"));
        JSONObject downloaded = call("downloadFile", "{\"url\":\"" + store.url() + "/files/notes.txt\"}");
        assertEquals(downloaded.toString(), 200, downloaded.getInt("statusCode"));
    }

    @Test
    public void requestAnswersEveryCookieTheServerSets() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.getResponseHeaders().add("Set-Cookie", "a=1");
            exchange.getResponseHeaders().add("Set-Cookie", "b=2");
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        activity.getFinAppletContainer().setDomainChecker(new DomainChecker(activity.getFinAppletContainer(), null, true));
        JSONObject answer = call("request", "{\"url\":\"http://127.0.0.1:" + server.getAddress().getPort() + "/\"}");
        server.stop(0);
        assertEquals(answer.toString(), "[\"a=1\",\"b=2\"]", answer.getJSONArray("cookies").toString());
        assertEquals("a=1, b=2", answer.getJSONObject("header").getString("Set-cookie")); // as this server spells it
    }

    @Test
    public void filesAreWrittenAndStated() throws Exception {
        String fd = call("open", "{\"filePath\":\"finfile://usr/a.txt\",\"flag\":\"w+\"}").getString("fd");
        call("write", "{\"fd\":\"" + fd + "\",\"data\":\"hello\",\"encoding\":\"utf8\"}");
        assertEquals(5, call("fstat", "{\"fd\":\"" + fd + "\"}").getJSONObject("stats").getInt("size"));
    }

    @Test
    public void filesReadADownloadedFile() throws Exception {
        String temp = call("downloadFile", "{\"url\":\"" + store.url() + "/files/notes.txt\"}").getString("tempFilePath");
        String fd = call("open", "{\"filePath\":\"" + temp + "\",\"flag\":\"r\"}").getString("fd");
        JSONObject read = call("read", "{\"fd\":\"" + fd + "\",\"arrayBufferLength\":4,\"length\":4}");
        assertEquals(read.toString(), "kept", new String(android.util.Base64.decode(read.optString("base64"), 0), StandardCharsets.UTF_8));
    }

    @Test
    public void apmMonitorAnswersTheReport() throws Exception {
        assertEquals("reportApmMonitor:ok", call("reportApmMonitor", "{\"eventType\":\"perf\",\"eventName\":\"load\"}").getString("errMsg"));
    }

    @Test
    public void appletManagementListsTheStoreApplets() throws Exception {
        JSONObject list = call("manageAppletGetList", "{}");
        assertEquals("app-1", list.getJSONObject("data").getJSONObject("data").getJSONArray("list").getJSONObject(0).getString("appId"));
    }

    @Test
    public void authorizationGrantsTheScope() throws Exception {
        assertEquals("authorize:ok", call("authorize", "{\"scope\":\"scope.userInfo\"}").getString("errMsg"));
    }

    @Test
    public void deviceDialsTheNumber() throws Exception {
        call("makePhoneCall", "{\"phoneNumber\":\"10086\"}");
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals("tel:10086", dial.getDataString());
    }

    @Test
    public void accelerometerStoppedOrOnlyEnabledStaysOffWhenTheScreenResumes() throws Exception {
        ShadowSensorManager sensors = shadowOf(activity.getSystemService(SensorManager.class));
        sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        call("enableAccelerometer", "{\"enable\":true}");
        apis.onPause();
        apis.onResume();
        assertEquals(0, sensors.getListeners().size());
        call("startAccelerometer", "{}");
        call("stopAccelerometer", "{}");
        apis.onPause();
        apis.onResume();
        assertEquals(0, sensors.getListeners().size());
    }

    @Test
    public void uiModalAnswersTheConfirm() throws Exception {
        String id = send("showModal", "{\"title\":\"Pay?\",\"content\":\"10 yuan\",\"confirmText\":\"Yes\"}");
        click("Yes");
        assertTrue(answer(id).getBoolean("confirm"));
    }

    @Test
    public void uiActionSheetAnswersTheTappedItem() throws Exception {
        String id = send("showActionSheet", "{\"itemList\":[\"\",\"Share\",\"Delete\"]}");
        click("Delete");
        assertEquals(answer(id).toString(), 2, answer(id).optInt("tapIndex", -1));
    }

    @Test
    public void mediaReadsTheImageSize() throws Exception {
        File png = new File(activity.getMAppConfig().getUserDataFileAbsolutePath(activity, "finfile://usr/pic.png"));
        png.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB), "png", png);
        JSONObject info = call("getImageInfo", "{\"src\":\"finfile://usr/pic.png\"}");
        assertEquals(3, info.getInt("width"));
        assertEquals(2, info.getInt("height"));
    }

    @Test
    public void mediaFailsForAMissingRemoteImage() throws Exception {
        JSONObject info = call("getImageInfo", "{\"src\":\"" + store.url() + "/files/missing.png\"}");
        assertEquals(info.toString(), "getImageInfo:fail", info.getString("errMsg"));
    }

    @Test
    public void mediaPreviewsOnlyPicturesOfTheAppletsOwnFolders() throws Exception {
        File own = new File(activity.getMAppConfig().getUserDataFileAbsolutePath(activity, "finfile://usr/own.png"));
        File other = new File(activity.getFilesDir(), "other.png");
        own.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB), "png", own);
        ImageIO.write(new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB), "png", other);
        assertEquals("previewImage:ok", call("previewImage", "{\"urls\":[\"" + own.getAbsolutePath() + "\"]}").getString("errMsg"));
        JSONObject shown = call("previewImage", "{\"urls\":[\"" + other.getAbsolutePath() + "\"]}");
        assertTrue(shown.toString(), shown.getString("errMsg").startsWith("previewImage:fail"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void canvasDrawsAndMeasures() throws Exception {
        send("invokeCanvasApi", "{\"method\":\"createOffscreenCanvas\",\"canvasId\":\"c1\",\"width\":20,\"height\":20}");
        assertEquals("drawCanvas:ok", call("drawCanvas", "{\"canvasId\":\"c1\",\"actions\":[{\"method\":\"setFillStyle\","
                + "\"data\":[\"normal\",[255,0,0,255]]},{\"method\":\"fillRect\",\"data\":[0,0,10,10]}]}").getString("errMsg"));
        // Read back as a page reads pixels (a synchronous call, off the main thread that draws).
        FutureTask<String> read = new FutureTask<>(() -> apis.dispatchSync(new Event("drawCanvasSync",
                "{\"canvasId\":\"c1\",\"method\":\"getImageData\",\"data\":{\"x\":0,\"y\":0,\"width\":20,\"height\":20}}")));
        new Thread(read).start();
        for (int i = 0; i < 250 && !read.isDone(); i++) idle(1);
        byte[] rgba = android.util.Base64.decode(new JSONObject(read.get(10, java.util.concurrent.TimeUnit.SECONDS)).getJSONObject("data").getString("data"), 0);
        // The fill style paints the rectangle; the rest stays clear.
        assertEquals("ff0000ff", String.format("%02x%02x%02x%02x", rgba[0], rgba[1], rgba[2], rgba[3]));
        assertEquals(0, rgba[(15 * 20 + 15) * 4 + 3]);
        JSONObject noSize = new JSONObject(apis.dispatchSync(new Event("drawCanvasSync",
                "{\"canvasId\":\"c1\",\"method\":\"getImageData\",\"data\":{\"x\":0,\"y\":0,\"width\":null,\"height\":20}}")));
        assertEquals(noSize.toString(), "drawCanvasSync:fail getImageData - No width or height", noSize.getString("errMsg"));
        JSONObject measured = new JSONObject(apis.dispatchSync(new Event("drawCanvasSync",
                "{\"canvasId\":\"c1\",\"method\":\"measureText\",\"data\":{\"text\":\"abc\"}}")));
        assertTrue(measured.toString(), measured.getJSONObject("data").getDouble("width") > 0);
    }

    @Test
    public void locationAnswersWhereTheDeviceIs() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        online();
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(31.25);
        here.setLongitude(121.5);
        here.setTime(System.currentTimeMillis());
        String id = send("getLocation", "{\"type\":\"wgs84\"}");
        idle(5);
        shadowOf(activity.getSystemService(LocationManager.class)).simulateLocation(here);
        JSONObject located = answer(id);
        assertEquals(located.toString(), 31.25, located.optDouble("latitude"), 0.001);
    }

    @Test
    public void bluetoothAdapterOpens() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        assertEquals(0, call("openBluetoothAdapter", "{}").getInt("errCode"));
    }

    @Test
    public void bluetoothAnswersOnceTheAdapterIsOpen() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        call("openBluetoothAdapter", "{}");
        JSONObject state = call("getBluetoothAdapterState", "{}");
        assertTrue(state.toString(), state.optBoolean("available"));
    }

    @Test
    public void contactFailsWhenNoAppEditsExistingContacts() throws Exception {
        String id = send("addPhoneContact", "{\"firstName\":\"明\",\"mobilePhoneNumber\":\"13800000000\"}");
        click("添加到现有联系人");
        assertEquals("addPhoneContact:fail", answer(id).getString("errMsg"));
    }

    @Test
    public void contactOpensTheContactEditor() throws Exception {
        send("addPhoneContact", "{\"firstName\":\"明\",\"lastName\":\"李\",\"mobilePhoneNumber\":\"13800000000\"}");
        click("创建新联系人");
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.intent.action.INSERT", editor.getAction());
        assertEquals("李  明", editor.getStringExtra("name")); // a Chinese name, family name first
    }

    @Test
    public void appletManagementListsTheVersionsWithTheStoresMd5() throws Exception {
        byte[] pkg = zip("app-service.js", "App({})");
        store.putFile("app-1.zip", pkg);
        JSONObject version = call("manageAppletGetVersions", "{\"appId\":\"app-1\"}").getJSONObject("data")
                .getJSONObject("data").getJSONArray("list").getJSONObject(0);
        assertEquals(md5(pkg), version.getString("fileMd5"));
        assertEquals(store.url() + "/files/app-1.zip", version.getString("url"));
    }

    @Test
    public void aLoadFailureAfterARetryIsReportedAgain() throws Exception {
        FinAppTrace.setLogEnable(true); // the screen's loading hooks are seen in its trace
        FLog.setLevel(XLogLevel.LEVEL_DEBUG);
        // This screen's applet has no package in the store, so its load has already failed once.
        assertEquals(View.VISIBLE, activity.getFinAppletContainer().getLoadingPage().getFailureLayout().getVisibility());
        AppletStateManager states = new AppletStateManager(activity);
        for (int retry = 1; retry <= 2; retry++) {
            states.showLoading(true);
            idle(0);
            states.showError(new Error(15015, "fail", "no network"), false);
            idle(0);
            assertEquals(retry, loadingErrors());
        }
    }

    @Test
    public void consoleButtonKeepsAboveTheBottomOffsetSet() throws Exception {
        VConsoleManager console = activity.getFinAppletContainer().getVConsoleManager();
        console.setBottomOffset(300);
        idle(0);
        int margin = ((ViewGroup.MarginLayoutParams) ((VConsoleView) console.getView()).getVConsoleBtn().getLayoutParams()).bottomMargin;
        assertTrue(String.valueOf(margin), margin > 280 && margin < 300); // the offset less a small overlap
    }

    private static int loadingErrors() {
        int found = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MainAdaptive")) {
            if ("onAppletLoadingError".equals(item.msg)) found++;
        }
        return found;
    }

    /** The store's released app-1, with [more] (name, text) files in its package, started behind the check; its service started and ready. */
    private FinAppHomeActivity startReleasedApplet(String... more) throws Exception {
        String[] files = {"app-config.json", "{\"entryPagePath\":\"pages/index/index\",\"window\":{\"navigationBarTitleText\":\"Applet One\"}}",
                "app-service.js", "Page({})", "pages/index/index.html", "<p>first page</p>"};
        byte[] pkg = zip(concat(files, more));
        store.putFile("app-1.zip", pkg);
        store.putFile("fw.zip", zip("service.html", "<script src=\"app-service.js\"></script>"));
        store.putFramework("1.0", "fw.zip");
        online();
        FinAppInfo info = new FinAppInfo();
        info.setAppId("app-1");
        info.setAppType("release");
        info.finStoreConfig = new FinStoreConfig("sdk-key", "0123456789abcdef", store.url(), store.url(), "/api/v1/mop/", "", "MD5");
        AppletIpc.launchApplet(activity, info);
        FinAppHomeActivity screen = Robolectric.buildActivity(FinAppHomeActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        for (int i = 0; i < 250 && screen.getMFinAppInfo().getAppPath() == null; i++) idle(1);
        assertTrue(String.valueOf(screen.getMFinAppInfo().getAppPath()),
                String.valueOf(screen.getMFinAppInfo().getAppPath()).endsWith("/release/1.0.0/" + md5(pkg) + "/app-1.zip"));
        WebView service = serviceOf(screen);
        for (int i = 0; i < 250 && shadowOf(service).getLastLoadedUrl() == null; i++) idle(1);
        assertTrue(shadowOf(service).getLastLoadedUrl(), shadowOf(service).getLastLoadedUrl().endsWith("/app-1/source/service.html"));
        // The base library's script reports the service started and ready, as it does in a device's web view.
        scriptOf(service).publish("custom_event_serviceStart", "{}", "[]");
        scriptOf(service).publish("custom_event_serviceReady", "{}", "[]");
        idle(5);
        return screen;
    }

    private static String[] concat(String[] a, String[] b) {
        String[] all = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, all, a.length, b.length);
        return all;
    }

    private static WebView serviceOf(FinAppHomeActivity screen) {
        return (WebView) findService((ViewGroup) screen.findViewById(R.id.root)).getChildAt(0);
    }

    /** The native side that the scripts of [view] call. */
    private static IBridge scriptOf(WebView view) {
        return (IBridge) shadowOf(view).getJavascriptInterface("FinChatJSCore");
    }

    private static WebView topPage(FinAppHomeActivity screen) {
        return screen.getCurrentPage().getCurrentPageCore().getPageWebView();
    }

    @Test
    public void releasedAppletStartsItsServiceAndShowsItsFirstPage() throws Exception {
        FinAppHomeActivity screen = startReleasedApplet();
        assertNotNull(find(screen.getWindow().getDecorView(), "Applet One"));
        String page = shadowOf(topPage(screen)).getLastLoadedUrl();
        assertTrue(page, page.endsWith("/app-1/source/pages/index/index.html"));
    }

    @Test
    public void releasedAppletShowsItsFirstPageWhenTheHostGivesNoUiConfig() throws Exception {
        FinAppClient.INSTANCE.getFinAppConfig().setUiConfig(null);
        FinAppHomeActivity screen = startReleasedApplet();
        assertNotNull(find(screen.getWindow().getDecorView(), "Applet One"));
    }

    @Test
    public void releasedAppletNavigatesToASecondPageOfItsPackage() throws Exception {
        FinAppHomeActivity screen = startReleasedApplet("pages/second/second.html", "<p>second page</p>");
        WebView service = serviceOf(screen);
        scriptOf(topPage(screen)).publish("custom_event_DOMContentLoaded", "{}", "[]");
        idle(0);
        String told = shadowOf(service).getLastEvaluatedJavascript(); // the service hears of each route
        assertTrue(told, told.contains("'onAppRoute',{\"path\":\"pages\\/index\\/index\",\"query\":{},\"openType\":\"appLaunch\""));
        scriptOf(service).invoke("navigateTo", "{\"url\":\"/pages/second/second?id=7\"}", "7");
        idle(5);
        String page = shadowOf(topPage(screen)).getLastLoadedUrl();
        assertTrue(page, page.endsWith("/app-1/source/pages/second/second.html?id=7"));
        scriptOf(topPage(screen)).publish("custom_event_DOMContentLoaded", "{}", "[]");
        idle(0);
        told = shadowOf(service).getLastEvaluatedJavascript();
        assertTrue(told, told.contains("'onAppRoute',{\"path\":\"pages\\/second\\/second\",\"query\":{\"id\":\"7\"},\"openType\":\"navigateTo\""));
        PageView first = screen.getFinAppletContainer().getFinAppContainer().getPages().get(0);
        assertTrue(screen.getCurrentPage().isTopPage()); // the second page is on top, the first below it
        assertFalse(first.isTopPage());
        View back = find(screen.getCurrentPage(), "\u2039"); // the second page's bar has a back button; a tap goes back
        assertTrue("no back button", back != null && back.isShown());
        back.performClick();
        idle(5);
        page = shadowOf(topPage(screen)).getLastLoadedUrl();
        assertTrue(page, page.endsWith("/app-1/source/pages/index/index.html"));
        assertTrue(shadowOf(service).getLastEvaluatedJavascript().contains("\"openType\":\"navigateBack\""));
        assertFalse(find(screen.getCurrentPage(), "\u2039").isShown()); // none on the first page
    }

    @Test
    public void digitKeyboardReplacesASelectionMadeBackwards() throws Exception {
        FinAppHomeActivity screen = startReleasedApplet();
        PageCore page = screen.getCurrentPage().getCurrentPageCore();
        scriptOf(topPage(screen)).invoke("showKeyboard", "{\"inputId\":1,\"type\":\"digit\",\"defaultValue\":\"1234\","
                + "\"style\":{\"width\":200,\"height\":40}}", "8");
        idle(5);
        EditText field = page.getIdKeyboard().getEditText();
        assertEquals("1234", field.getText().toString());
        field.setSelection(3);
        Selection.extendSelection(field.getText(), 1); // the user drags from after "3" back to after "1"
        page.getIdKeyboard().findViewById(R.id.b9).performClick();
        assertEquals("194", field.getText().toString());
    }

    @Test
    public void keyboardAccessoryInsertedAgainForItsInputReplacesTheOldOne() throws Exception {
        FinAppHomeActivity screen = startReleasedApplet();
        IBridge page = scriptOf(topPage(screen));
        page.invoke("insertKeyboardAccessory", "{\"id\":\"a\",\"inputId\":1}", "1");
        page.invoke("insertKeyboardAccessory", "{\"id\":\"b\",\"inputId\":1}", "2");
        idle(5);
        assertEquals(1, accessories(screen.getCurrentPage()));
    }

    private static int accessories(View view) {
        int found = view instanceof KeyboardAccessoryView ? 1 : 0;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found += accessories(((ViewGroup) view).getChildAt(i));
        }
        return found;
    }

    @Test
    public void navigationHandsOverToTheJumpStoreAndMeetsTheLicence() throws Exception {
        store.putApplet(JsonParser.parseString("{\"id\":\"app-2\",\"name\":\"Applet Two\",\"version\":\"1\","
                + "\"frameworkVersion\":\"7\",\"appletType\":\"release\",\"packages\":[]}").getAsJsonObject());
        store.putFile("fw.zip", "framework".getBytes(StandardCharsets.UTF_8));
        store.putFramework("7", "fw.zip");
        StoreManager.mpUrl = null; // no jump store named yet, as in a new process
        JSONObject answer = call("navigateToMiniProgram", "{\"appId\":\"app-2\",\"path\":\"pages/index/index\"}");
        assertTrue(answer.toString(), answer.getString("errMsg").contains("SDK Key 无效"));
    }
}
