package com.bratarex.library.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.content.FileProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OfficeHelperTest {

    @Test
    public void documentGoesToTheOfficeAppThroughTheFileProvider() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // each test gets new storage folders, but the provider keeps the roots an earlier test of this JVM read
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // where the chat's file opener leaves the plain copy of a received document
        File dir = new File(Environment.getExternalStorageDirectory(), ".systmpcache");
        dir.mkdirs();
        File doc = new File(dir, "report.docx");
        new FileOutputStream(doc).close();

        assertTrue(OfficeHelper.INST.showOfficeFile(app, doc.getPath()));
        Intent sent = shadowOf(app).getNextStartedActivity();
        assertEquals("content", sent.getData().getScheme());
        assertTrue((sent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }
}
