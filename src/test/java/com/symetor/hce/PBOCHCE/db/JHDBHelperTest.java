package com.symetor.hce.PBOCHCE.db;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The HCE key store: a store of an earlier version, its keys already in, upgrades to the current one, one row a key. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class JHDBHelperTest {

    @Test
    public void keyStoreOfAnEarlierVersionUpgrades() {
        Context context = RuntimeEnvironment.getApplication();
        SQLiteOpenHelper earlier = new SQLiteOpenHelper(context, JHDBHelper.DB_NAME, null, JHDBHelper.DB_VERSION - 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                JHDBHelper.excuteSqlFromAssets(context, db, "init.sql");
                for (String name : new String[]{"3DES", "UNIONPAY_3DES", "UPDATEKEY_3DES"}) {
                    db.execSQL("insert into NetWork (KEY_NAME,NetWrokDESKEY,VECTOR) values (?,?,?)",
                            new Object[]{name, "DES3_KEY_PLACEHOLDER_024".getBytes(), "00000000".getBytes()});
                }
                db.execSQL("update NetWork set NetWrokDESKEY = ? where KEY_NAME = ?",
                        new Object[]{"SERVER_UPDATED_3DES_KEY".getBytes(), "UPDATEKEY_3DES"});
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        earlier.getWritableDatabase("");
        earlier.close();

        SQLiteDatabase db = new JHDBHelper(context).getWritableDatabase("");
        Cursor vector = db.rawQuery("select VECTOR from NetWork where KEY_NAME = ?", new String[]{"UNIONPAY_3DES"});
        assertEquals(1, vector.getCount());
        vector.moveToFirst();
        assertEquals("5ADEFD7DC82C27F5", vector.getString(0));
        vector.close();
        Cursor update = db.rawQuery("select NetWrokDESKEY from NetWork where KEY_NAME = ?", new String[]{"UPDATEKEY_3DES"});
        assertEquals(1, update.getCount());
        update.moveToFirst();
        assertEquals("SERVER_UPDATED_3DES_KEY", new String(update.getBlob(0)));
        update.close();
        db.close();
    }
}
