package com.symetor.hce.PBOCHCE.trade;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertThrows;

import android.app.Application;
import android.content.Context;

import com.symetor.hce.PBOCHCE.db.JHDBManager;
import com.symetor.hce.PBOCHCE.util.HandleData;
import com.symetor.hce.PBOCHCE.util.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** HCE session keys: ALG encrypts with the session key (3DES); the key store needs SQLCipher's native library, which this host lacks. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ALGTest {

    @Test
    public void readmeExampleEncryptsAndKeyStoreNeedsNativeLibrary() throws Exception {
        Context context = RuntimeEnvironment.getApplication();

        byte[] key = HandleData.getByteArray("112233445566778899AABBCCDDEEFF000102030405060708");
        byte[] data = HandleData.getByteArray("0123456789ABCDEF");
        new ALG(new Session()).DEA_Encrypt(data, (short) 0, (byte) 8, key, (short) 0);

        Cipher des3 = Cipher.getInstance("DESede/ECB/NoPadding");
        des3.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "DESede"));
        assertArrayEquals(des3.doFinal(HandleData.getByteArray("0123456789ABCDEF")), data);
        assertThrows(UnsatisfiedLinkError.class, () -> JHDBManager.openDB(context));
    }
}
