package com.symetor.fintech.app.productions.bjtga.utils;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;
import com.symetor.fintech.app.productions.bjtga.ServicesAppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/** A download that does not bring the file reports it to the listener as failed. */
@RunWith(ServicesAppTestRunner.class)
public class FileDownloadUtilsTest {

    @Test
    public void aDownloadThatCannotBeSavedReportsAFailure() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            int status = exchange.getRequestURI().getPath().equals("/file.pdf") ? 200 : 404;
            exchange.sendResponseHeaders(status, 4);
            exchange.getResponseBody().write("body".getBytes());
            exchange.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        BlockingQueue<String> results = new ArrayBlockingQueue<>(4);
        FileDownloadUtils.Listener listener = new FileDownloadUtils.Listener() {
            public void downloadSuccessful(File fileDir) { results.add("saved"); }
            public void downloadFailed() { results.add("failed"); }
        };
        try {
            FileDownloadUtils.downloadFile(base + "/missing.pdf", "missing.pdf", listener); // HTTP 404
            assertEquals("failed", results.poll(5, TimeUnit.SECONDS));
            FileDownloadUtils.downloadFile(base + "/file.pdf", "no-such-folder/file.pdf", listener); // cannot write
            assertEquals("failed", results.poll(5, TimeUnit.SECONDS));
            FileDownloadUtils.downloadFile32(RuntimeEnvironment.getApplication(), base + "/missing.pdf", "missing.pdf", listener);
            assertEquals("failed", results.poll(5, TimeUnit.SECONDS));
        } finally {
            server.stop(0);
        }
        FileDownloadUtils.downloadFile(base + "/file.pdf", "file.pdf", listener); // server gone
        assertEquals("failed", results.poll(5, TimeUnit.SECONDS));
    }
}
