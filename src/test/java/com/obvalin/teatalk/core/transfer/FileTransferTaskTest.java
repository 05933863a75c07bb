package com.obvalin.teatalk.core.transfer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.dalnetix.cinclient.CinTestServer;
import com.obvalin.teatalk.application.CoreContext;
import com.obvalin.teatalk.manager.MemorySettings;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Job "file transfer" (file-service path): UploadFileTask and DownloadFileTask against a local
 * file server (check / upload / ranged download), with the token from the user settings.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FileTransferTaskTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Map<String, byte[]> stored = new ConcurrentHashMap<>();
    private final BlockingQueue<String> requests = new LinkedBlockingQueue<>();
    private final BlockingQueue<Object[]> events = new LinkedBlockingQueue<>();
    private HttpServer server;

    private static Map<String, String> query(HttpExchange ex) {
        Map<String, String> q = new HashMap<>();
        for (String kv : ex.getRequestURI().getRawQuery().split("&")) {
            int i = kv.indexOf('=');
            q.put(kv.substring(0, i), kv.substring(i + 1));
        }
        return q;
    }

    private static void answer(HttpExchange ex, int code, byte[] body) throws java.io.IOException {
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/fs/", ex -> {
            String op = ex.getRequestURI().getPath().substring(4);
            Map<String, String> q = query(ex);
            requests.add(op + " " + ex.getRequestURI().getRawQuery() + " token=" + ex.getRequestHeaders().getFirst("token"));
            byte[] file = stored.get(q.get("file_id"));
            if (op.equals("check")) {
                answer(ex, file == null ? 404 : 200, new byte[0]);
            } else if (op.equals("upload")) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                try (InputStream in = ex.getRequestBody()) {
                    byte[] b = new byte[8192];
                    int n;
                    while ((n = in.read(b)) > 0) {
                        body.write(b, 0, n);
                    }
                }
                stored.put(q.get("file_id"), body.toByteArray());
                answer(ex, 200, new byte[0]);
            } else {
                String[] range = q.get("range").split("-");
                answer(ex, 200, Arrays.copyOfRange(file, Integer.parseInt(range[0]), Integer.parseInt(range[1]) + 1));
            }
        });
        server.start();
        Application app = RuntimeEnvironment.getApplication();
        CoreContext.initialize(app);
        MemorySettings settings = new MemorySettings(app);
        settings.getCommonSetting().setFileServiceUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/fs");
        settings.getUserSetting().setToken("tok-1");
        CoreContext.getInstance().setSettingManager(settings);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private Object[] awaitEnd() throws InterruptedException {
        Object[] c;
        while ((c = events.poll(20, java.util.concurrent.TimeUnit.SECONDS)) != null) {
            if (!"onProgress".equals(c[0])) {
                return c;
            }
        }
        return null;
    }

    @Test
    public void uploadedFileDownloadsInRangedBlocksToSameBytes() throws Exception {
        byte[] content = new byte[1500 * 1024];
        new Random(7).nextBytes(content);
        File src = tmp.newFile("src.bin");
        Files.write(src.toPath(), content);

        new UploadFileTask("f-1", content.length, src.getPath(), false,
                CinTestServer.recorder(UploadFileTask.UploadListener.class, events)).upload();
        Object[] up = awaitEnd();
        assertNotNull(up);
        assertEquals("onComplete", up[0]);
        assertEquals("check file_id=f-1&file_size=" + content.length + " token=tok-1", requests.poll());
        assertEquals("upload file_id=f-1&file_size=" + content.length + "&range=0-" + (content.length - 1)
                + " token=tok-1", requests.poll());
        assertArrayEquals(content, stored.get("f-1"));

        File dst = new File(tmp.getRoot(), "dst.bin");
        new DownloadFileTask("f-1", content.length, dst.getPath(),
                CinTestServer.recorder(DownloadFileTask.DownLoadListener.class, events)).download();
        Object[] down = awaitEnd();
        assertNotNull(down);
        assertEquals("onComplete", down[0]);
        assertArrayEquals(content, Files.readAllBytes(dst.toPath()));
        assertEquals(2, requests.size()); // one request per 1 MB block
        assertTrue(requests.toString(), requests.toString().contains("range=1048576-" + (content.length - 1)));
    }

    @Test
    public void fileAlreadyOnServerIsNotSentAgain() throws Exception {
        stored.put("f-2", new byte[]{1, 2, 3});
        File src = tmp.newFile("src2.bin");
        Files.write(src.toPath(), new byte[]{1, 2, 3});

        new UploadFileTask("f-2", 3, src.getPath(), false,
                CinTestServer.recorder(UploadFileTask.UploadListener.class, events)).upload();
        assertEquals("onComplete", awaitEnd()[0]);
        assertTrue(requests.poll().startsWith("check "));
        assertEquals(0, requests.size());
    }
}
