package com.cydetia.mobile.android.framework.provider;

import android.content.Context;

import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.security.util.ApiSecurityUtil;
import com.cydetia.mobile.android.framework.service.BaseServiceFactory;
import com.cydetia.mobile.esn.model.common.MBasicTransInfo;

import stubserver.community.CommunityServer;

/**
 * Test helper: the community server replacement (stubs/) on a free port, with the app's hosts pointed at it, and
 * the startup handshake done through the app's own security provider; clears what the community code keeps
 * between Robolectric tests.
 */
public final class ServerSession {

    private ServerSession() {
    }

    /** Starts the server and points every host setting that the code reads at it; storage is mounted, as on a phone. */
    public static CommunityServer start(Context context) throws Exception {
        settle(); // what an earlier test left running ends before the reset, so that it can't bind the caches to its app
        reset();
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        CommunityServer server = CommunityServer.start(0);
        String url = server.url();
        for (String key : new String[]{"mobile.host", "oauth.host"}) CacheAppData.keep(context, key, url);
        CacheAppData.keep(context, "mobile.synch.basic", url + "/basic/synch");
        CacheAppData.keep(context, "mobile.upgrade.host", url + "/upgrade/check");
        CacheAppData.keep(context, "mobile.security.publicKey", url + "/security/gsp/getPublicKey");
        CacheAppData.keep(context, "mobile.security.transKey", url + "/security/gsp/getTransKey");
        return server;
    }

    /** The splash's handshake: config synch, the gateway's public key, then a negotiated work key and a dynamic password. */
    public static void handshake(Context context) throws Exception {
        final boolean[] synched = {false};
        BaseServiceFactory.getSynchService(context).basic(new DataCallbackHandler<Void, Void, MBasicTransInfo>() {
            @Override
            public void onSuccess(MBasicTransInfo info) {
                synched[0] = true;
            }
        });
        await(() -> synched[0]);
        ApiSecurityUtil.savePublicKey(context, BaseProviderFactory.getNetSecurityConfigProvider(context).getPublicKey()
                .getcResponseBody().getPublicKey());
        ApiSecurityUtil.saveDynamicPassword(context, BaseProviderFactory.getNetSecurityConfigProvider(context)
                .getDynamicPassword().getcResponseBody().getDynamicPassword());
    }

    /**
     * Clears the process-wide state the community code keeps between Robolectric tests (one class loader): the
     * preferences singletons bound to an earlier Application, the http client, the app's folder, and the mobile host that synch puts
     * into the default properties.
     */
    public static void reset() throws Exception {
        java.lang.reflect.Field f = com.cydetia.mobile.android.base.cache.CacheAppData.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
        f = com.cydetia.mobile.android.base.cache.CacheUserData.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
        f = com.cydetia.mobile.android.framework.provider.httpClient.HttpClientFactory.class.getDeclaredField("client");
        f.setAccessible(true);
        f.set(null, null);
        f = com.cydetia.mobile.android.tools.file.FilePathUtil.class.getDeclaredField("app_root"); // under the test's own files
        f.setAccessible(true);
        f.set(null, null);
        com.cydetia.mobile.android.base.BaseConfiguration.defaultProperty.remove("mobile.host");
    }

    /**
     * Waits until the background tasks started so far (AsyncTask's executor, shared by every test of the JVM) have
     * ended and the main looper has run what they handed it; a test's tear-down calls it before it closes its server.
     */
    public static void settle() throws Exception {
        java.util.concurrent.ThreadPoolExecutor pool = (java.util.concurrent.ThreadPoolExecutor) android.os.AsyncTask.THREAD_POOL_EXECUTOR;
        org.robolectric.shadows.ShadowLooper main = org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper());
        long end = System.currentTimeMillis() + 15000;
        while ((pool.getActiveCount() > 0 || !pool.getQueue().isEmpty() || !main.isIdle()) && System.currentTimeMillis() < end) {
            main.idle();
            Thread.sleep(10);
        }
    }

    /** A test's tear-down: what it started ends, its server closes, and the app's kept state is cleared for the next test. */
    public static void stop(CommunityServer server) throws Exception {
        settle();
        server.close();
        reset();
        com.cydetia.view.main.util.ConfigManager.bottoms = null;
    }

    /** Runs the main looper until the condition holds (background tasks post their results to it). */
    public static void await(java.util.concurrent.Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
