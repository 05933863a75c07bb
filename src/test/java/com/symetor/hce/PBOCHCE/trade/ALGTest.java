package com.symetor.hce.PBOCHCE.trade;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import com.symetor.hce.PBOCHCE.db.JHDBHelper;
import com.symetor.hce.PBOCHCE.db.JHDBManager;
import com.symetor.hce.PBOCHCE.util.HandleData;
import com.symetor.hce.PBOCHCE.util.Session;

import net.sqlcipher.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** HCE session keys: ALG encrypts with the session key (3DES); the key store is made by its schema and upgrade scripts and holds its preset keys. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ALGTest {

    @Test
    public void readmeExampleEncryptsAndKeyStoreOpens() throws Exception {
        Context context = RuntimeEnvironment.getApplication();

        byte[] key = HandleData.getByteArray("112233445566778899AABBCCDDEEFF000102030405060708");
        byte[] data = HandleData.getByteArray("0123456789ABCDEF");
        new ALG(new Session()).DEA_Encrypt(data, (short) 0, (byte) 8, key, (short) 0);

        Cipher des3 = Cipher.getInstance("DESede/ECB/NoPadding");
        des3.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "DESede"));
        assertArrayEquals(des3.doFinal(HandleData.getByteArray("0123456789ABCDEF")), data);
        for (int i = 1; i < JHDBHelper.DB_VERSION; i++) {
            context.getAssets().open(String.format("init%d_%d.sql", i, i + 1)).close();
        }
        Cursor keys = JHDBManager.openDB(context).rawQuery("select KEY_NAME from NetWork where KEY_NAME = ?", new String[]{"UNIONPAY_3DES"});
        assertEquals(1, keys.getCount());
        keys.close();
        JHDBManager.closeDB();
    }
}
