package com.obvalin.teatalk.core.transfer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;

import com.dalnetix.cinclient.CinTestClient;
import com.dalnetix.util.CinHelper;
import com.obvalin.teatalk.application.CoreContext;
import com.obvalin.teatalk.manager.MemorySettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import stubserver.im.ImAccessServer;

/**
 * Job "file transfer" (file-service path): UploadFileTask and DownloadFileTask against the file service of
 * the IM access server replacement, with the session token from the user settings.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FileTransferTaskTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final BlockingQueue<Object[]> events = new LinkedBlockingQueue<>();
    private ImAccessServer server;
    private MemorySettings settings;

    @Before
    public void setUp() throws Exception {
        server = ImAccessServer.start(0);
        Application app = RuntimeEnvironment.getApplication();
        CoreContext.initialize(app);
        settings = new MemorySettings(app);
        settings.getCommonSetting().setFileServiceUrl("http://127.0.0.1:" + server.port() + "/fs");
        settings.getUserSetting().setToken(CinHelper.bytes2Hex((byte[]) server.accounts().logon("app-token-1")[2]));
        CoreContext.getInstance().setSettingManager(settings);
    }

    @After
    public void tearDown() {
        server.close();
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

    private Object[] upload(String fileId, byte[] content) throws Exception {
        File src = tmp.newFile();
        Files.write(src.toPath(), content);
        new UploadFileTask(fileId, content.length, src.getPath(), false,
                CinTestClient.recorder(UploadFileTask.UploadListener.class, events)).upload();
        Object[] end = awaitEnd();
        assertNotNull(end);
        return end;
    }

    @Test
    public void uploadedFileDownloadsInRangedBlocksToSameBytes() throws Exception {
        byte[] content = new byte[1500 * 1024];
        new Random(7).nextBytes(content);
        assertEquals("onComplete", upload("f-1", content)[0]);

        File dst = new File(tmp.getRoot(), "dst.bin");
        new DownloadFileTask("f-1", content.length, dst.getPath(),
                CinTestClient.recorder(DownloadFileTask.DownLoadListener.class, events)).download();
        Object[] down = awaitEnd();
        assertNotNull(down);
        assertEquals("onComplete", down[0]);
        assertArrayEquals(content, Files.readAllBytes(dst.toPath()));
    }

    @Test
    public void resumedUploadSendsTheFileFromItsSavedOffset() throws Exception {
        byte[] content = new byte[10000];
        new Random(3).nextBytes(content);
        CoreContext.getInstance().getContext().getSharedPreferences("upload_file_f-3", 0).edit()
                .putLong("currentLength", 4096).commit();
        assertEquals("onComplete", upload("f-3", content)[0]); // range=4096-9999
        assertEquals("onComplete", upload("f-3", Arrays.copyOf(content, 4096))[0]); // range=0-4095

        File dst = new File(tmp.getRoot(), "f-3");
        new DownloadFileTask("f-3", content.length, dst.getPath(),
                CinTestClient.recorder(DownloadFileTask.DownLoadListener.class, events)).download();
        assertEquals("onComplete", awaitEnd()[0]);
        assertArrayEquals(content, Files.readAllBytes(dst.toPath()));
    }

    @Test
    public void transferWithoutALoggedOnSessionIsRefused() throws Exception {
        settings.getUserSetting().setToken("00112233");
        assertEquals("onFailed", upload("f-2", new byte[]{1, 2, 3})[0]);

        new DownloadFileTask("f-2", 3, new File(tmp.getRoot(), "f-2").getPath(),
                CinTestClient.recorder(DownloadFileTask.DownLoadListener.class, events)).download();
        Object[] down = awaitEnd();
        assertNotNull(down);
        assertEquals("onFailed", down[0]);
        assertEquals(401, down[2]);
    }
}
