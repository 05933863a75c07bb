package com.syvonix.lib.applet.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.util.Base64;

import com.syvonix.lib.applet.client.FinAppConfig;
import com.syvonix.lib.applet.model.StartAppletDecryptInfo;
import com.syvonix.lib.applet.sdk.model.StartAppletDecryptRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** Start info encrypted with the store's SDK secret opens with that secret only. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FinAppletInfoDecryptorTest {
    private static final String SECRET = "0123456789abcdef";

    private static String encrypt(String json, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        return Base64.encodeToString(cipher.doFinal(json.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }

    private static FinAppletInfoDecryptor decryptor() {
        return new FinAppletInfoDecryptor(new FinAppConfig.Builder().setSdkKey("key")
                .setSdkSecret(SECRET).setApiUrl("https://store.example.test").build());
    }

    @Test
    public void storeSecretOpensInfoAndNamesStore() throws Exception {
        String info = encrypt("{\"appId\":\"app42\",\"type\":\"trial\"}", SECRET);

        StartAppletDecryptInfo result = decryptor().decrypt(new StartAppletDecryptRequest(info)).getSecond();

        assertEquals("app42", result.getAppId());
        assertEquals("https://store.example.test", result.getApiServer());
    }

    @Test
    public void infoOfAnotherSecretIsRefused() throws Exception {
        String info = encrypt("{\"appId\":\"app42\"}", "fedcba9876543210");

        assertNull(decryptor().decrypt(new StartAppletDecryptRequest(info)).getSecond());
    }
}
