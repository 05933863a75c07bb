package com.dalnetix.cinclient;

import android.app.Application;

import com.dalnetix.cinclient.brokers.LogonBroker;
import com.dalnetix.cinclient.entity.CinUser;
import com.dalnetix.cinclient.socket.ICinSocketCallback;
import com.dalnetix.util.CinHelper;
import com.obvalin.teatalk.application.CoreContext;
import com.obvalin.teatalk.manager.MemorySettings;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stubserver.im.ImAccounts;

/**
 * Test side only: CIN clients of the IM server replacement (stubserver.im.ImServer), logged on as the
 * core does it, and recorders of the event interfaces the client reports to.
 */
public final class CinTestClient {

    private CinTestClient() {
    }

    /** The CIN user of an account as ImAccounts.logon (the access server's token logon) hands it out. */
    public static CinUser user(Object[] account) {
        CinUser user = new CinUser();
        user.setUserId((Long) account[0]);
        user.setPassword(CinHelper.bytes2Hex((byte[]) account[1]));
        user.setToken(CinHelper.bytes2Hex((byte[]) account[2]));
        user.setLanguage(1);
        user.setClientType(2);
        user.setClientVersion("1.0.0");
        return user;
    }

    /** A client connected to the server on port, its client and message events going to events. */
    public static CinClient connect(int port, BlockingQueue<Object[]> events) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        CoreContext.initialize(app); // the core process's context
        CoreContext.getInstance().setSettingManager(new MemorySettings(app));
        CinClient client = CinClient.initialize();
        client.setClientEvent(recorder(CinClientEvent.class, events));
        client.setMessageEvent(recorder(CinClientMessageEvent.class, events));
        final CountDownLatch up = new CountDownLatch(1);
        client.connect("127.0.0.1", port, new ICinSocketCallback() {
            @Override public void onconnected() { up.countDown(); }
            @Override public void disconnected() { }
            @Override public void connectFailed() { }
            @Override public void onSendBack(int bytes) { }
            @Override public void onRecvBack(int bytes) { }
        });
        if (!up.await(10, TimeUnit.SECONDS)) throw new IllegalStateException("not connected");
        return client;
    }

    /** Challenge and logon through LogonBroker, as LogonWorker does. */
    public static void logon(CinClient client, CinUser user) {
        LogonBroker broker = new LogonBroker();
        broker.init(client, null);
        broker.setUser(user);
        broker.challenge();
    }

    /** A client logged on with the account of an app token (made on first use). */
    public static CinClient loggedOn(int port, ImAccounts accounts, String appToken, BlockingQueue<Object[]> events)
            throws InterruptedException {
        CinClient client = connect(port, events);
        logon(client, user(accounts.logon(appToken)));
        if (await(events, "onLogonOK") == null) throw new IllegalStateException("not logged on");
        return client;
    }

    /** An event interface whose calls are queued as {method name, args...}. */
    @SuppressWarnings("unchecked")
    public static <T> T recorder(Class<T> type, final BlockingQueue<Object[]> calls) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                return method.getName().equals("equals") ? proxy == args[0]
                        : method.getName().equals("hashCode") ? System.identityHashCode(proxy) : type.getName();
            }
            Object[] call = new Object[(args == null ? 0 : args.length) + 1];
            call[0] = method.getName();
            if (args != null) {
                System.arraycopy(args, 0, call, 1, args.length);
            }
            calls.add(call);
            Class<?> r = method.getReturnType();
            if (r == boolean.class) return false;
            if (r == void.class || !r.isPrimitive()) return null;
            if (r == long.class) return 0L;
            if (r == byte.class) return (byte) 0;
            return 0;
        });
    }

    /** The next queued call of the named method (others are skipped), or null after 10 s. */
    public static Object[] await(BlockingQueue<Object[]> calls, String name) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        Object[] c;
        while ((c = calls.poll(Math.max(1, end - System.currentTimeMillis()), TimeUnit.MILLISECONDS)) != null) {
            if (name.equals(c[0])) {
                return c;
            }
        }
        return null;
    }
}
