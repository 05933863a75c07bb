package com.obvalin.teatalk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import com.obvalin.teatalk.application.CoreContext;
import com.obvalin.teatalk.application.RCSAppContext;
import com.obvalin.teatalk.model.UserAccount;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CipherFileUtilTest {

    @Test
    public void twoFilesOfOneUserGetDifferentKeystreams() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        RCSAppContext.initialize(app);
        CoreContext.initialize(app);
        UserAccount user = new UserAccount();
        user.userId = 7;
        CoreContext.getInstance().mActiveUser = RCSAppContext.getInstance().mAccount = user;
        File a = new File(app.getFilesDir(), "a.jpg"), b = new File(app.getFilesDir(), "b.jpg");
        for (File file : new File[] {a, b}) {
            OutputStream out = CipherFileUtil.buildCipheredFileOutputStream(file.getPath());
            out.write("same words".getBytes());
            out.close();
        }
        assertFalse(Arrays.equals(Files.readAllBytes(a.toPath()), Files.readAllBytes(b.toPath())));
        String plain = CipherFileUtil.decryptToCache(a.getPath(), app);
        assertEquals("same words", new String(Files.readAllBytes(new File(plain).toPath())));
    }
}
