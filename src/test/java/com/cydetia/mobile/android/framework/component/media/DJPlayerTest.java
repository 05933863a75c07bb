package com.cydetia.mobile.android.framework.component.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cydetia.mobile.android.base.cache.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

/** The audio player: a file it cannot prepare stays where it was. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class DJPlayerTest {

    @Test
    public void fileThatCannotBePreparedIsKept() throws Exception {
        File voice = new File(RuntimeEnvironment.getApplication().getFilesDir(), "voice.amr");
        try (FileOutputStream out = new FileOutputStream(voice)) {
            out.write("not audio".getBytes("UTF-8"));
        }
        DJPlayer.player().play(voice.getPath(), null); // no media info for it: setting the source fails
        assertEquals(DJPlayer.NONE, DJPlayer.player().getState());
        assertTrue(voice.exists());
    }
}
