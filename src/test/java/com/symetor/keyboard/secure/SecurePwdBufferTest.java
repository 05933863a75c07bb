package com.symetor.keyboard.secure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Context;

import com.symetor.crypto.tp.tool.eSafeLib;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The secure keyboard buffer hands each key to the eSafe library; its stand-in gives no cipher text, so the result carries no encrypted password. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SecurePwdBufferTest {

    @Test
    public void readmeExampleGivesNoCipherWithoutEsafe() {
        Context context = RuntimeEnvironment.getApplication();

        SecurePwdBuffer buffer = new SecurePwdBuffer(eSafeLib.getInstance(context, "your-esafe-key"));
        buffer.append("1");
        buffer.append("2");
        EncryptedPwdResult result = buffer.buildResult();

        assertEquals("none", result.getKeyType());
        assertNull(result.getEncryptedPwd());
    }
}
