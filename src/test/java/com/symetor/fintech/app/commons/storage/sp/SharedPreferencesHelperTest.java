package com.symetor.fintech.app.commons.storage.sp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The encrypted preference store. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SharedPreferencesHelperTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void valueIsStoredEncryptedAndReadBackPlain() {
        SharedPreferencesHelper.setParam(context, "loginNo", "13800000000");

        assertEquals("13800000000", SharedPreferencesHelper.getParam(context, "loginNo", ""));
        SharedPreferences raw = context.getSharedPreferences("share_date", Context.MODE_PRIVATE);
        assertFalse(raw.contains("loginNo"));
        for (Object stored : raw.getAll().values()) {
            assertFalse(String.valueOf(stored).contains("13800000000"));
        }
    }

    @Test
    public void typedValuesDecodeByDefaultTypeAndMissingKeyGivesDefault() {
        SharedPreferencesHelper.setParam(context, "count", 42);
        SharedPreferencesHelper.setParam(context, "flag", true);

        assertEquals(42, SharedPreferencesHelper.getParam(context, "count", 0));
        assertEquals(true, SharedPreferencesHelper.getParam(context, "flag", false));
        assertEquals("none", SharedPreferencesHelper.getParam(context, "absent", "none"));
        assertNull(SharedPreferencesHelper.getParam(context, "count", null));

        SharedPreferencesHelper.remove(context, "count");
        assertEquals(7, SharedPreferencesHelper.getParam(context, "count", 7));
    }
}
