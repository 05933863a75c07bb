package com.syvonix.lib.applet.capture.camera.launcher;

import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;

/** A file uri that a camera app hands back is taken only from the capture folder of a pending capture. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CameraResultTest {
    @Test
    public void aReturnedFileOutsideTheCaptureFolderIsNotTaken() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_DCIM), "IMG_1.jpg");
        Files.write(photo.toPath(), new byte[] {1, 2, 3});
        assertNull(CameraResult.getPhoto(new Intent().setData(Uri.fromFile(photo))));
    }
}
