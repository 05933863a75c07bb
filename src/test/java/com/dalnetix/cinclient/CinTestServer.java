package com.dalnetix.cinclient;

import com.dalnetix.cinclient.socket.ICinSocketCallback;
import com.dalnetix.cintransaction.cinmessage.CinMessage;
import com.dalnetix.cintransaction.cinmessage.CinMessageParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Test side only: an IM server on 127.0.0.1 port 0 for one client. It cuts the byte stream into CIN
 * messages, keeps them in {@link #received} and lets the test's handler answer each one.
 */
public class CinTestServer implements AutoCloseable {

    public interface Handler {
        void onMessage(CinMessage msg, OutputStream out) throws Exception;
    }

    public final BlockingQueue<CinMessage> received = new LinkedBlockingQueue<>();
    private final ServerSocket mServer;
    private final CountDownLatch mAccepted = new CountDownLatch(1);
    private volatile Socket mClient;
    private final Thread mThread;

    public CinTestServer(final Handler handler) throws IOException {
        mServer = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        mServer.setSoTimeout(10000);
        mThread = new Thread(() -> {
            try {
                mClient = mServer.accept();
                mClient.setSoTimeout(10000);
                mAccepted.countDown();
                InputStream in = mClient.getInputStream();
                CinMessageParser parser = new CinMessageParser();
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) > 0) {
                    for (CinMessage m : parser.parse(buf, n)) {
                        received.add(m);
                        if (handler != null) {
                            handler.onMessage(m, mClient.getOutputStream());
                        }
                    }
                }
            } catch (Exception ignored) {
                // closed by the test
            }
        }, "CinTestServer");
        mThread.setDaemon(true);
        mThread.start();
    }

    public int port() {
        return mServer.getLocalPort();
    }

    /** Sends a message to the connected client, as the server pushes one. */
    public void push(CinMessage msg) throws Exception {
        if (!mAccepted.await(10, TimeUnit.SECONDS)) {
            throw new IllegalStateException("no client");
        }
        OutputStream out = mClient.getOutputStream();
        out.write(msg.toBytes());
        out.flush();
    }

    public CinMessage next() throws InterruptedException {
        return received.poll(10, TimeUnit.SECONDS);
    }

    @Override
    public void close() throws Exception {
        mServer.close();
        if (mClient != null) {
            mClient.close();
        }
        mThread.join(2000);
    }

    /** Connects the client to this server and waits until the socket reports the connection. */
    public void connect(CinClient client) throws InterruptedException {
        final CountDownLatch up = new CountDownLatch(1);
        client.connect("127.0.0.1", port(), new ICinSocketCallback() {
            @Override public void onconnected() { up.countDown(); }
            @Override public void disconnected() { }
            @Override public void connectFailed() { }
            @Override public void onSendBack(int bytes) { }
            @Override public void onRecvBack(int bytes) { }
        });
        if (!up.await(10, TimeUnit.SECONDS)) {
            throw new IllegalStateException("not connected");
        }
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
            if (r == int.class) return 0;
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
