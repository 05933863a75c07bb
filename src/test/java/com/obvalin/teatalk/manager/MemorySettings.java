package com.obvalin.teatalk.manager;

import android.content.Context;

import com.obvalin.teatalk.application.RCSAppContext;
import com.obvalin.teatalk.settings.CommonSetting;
import com.obvalin.teatalk.settings.UserSetting;

import java.lang.reflect.Field;

import java.util.HashMap;
import java.util.Map;

/**
 * Test side only: common settings kept in memory. The real store is the SQLCipher settings table
 * (native, not on the JVM) or, in the UI process, the AIDL link to the core process.
 */
public class MemorySettings extends SettingManager {

    private final CommonSetting mCommon;
    private final UserSetting mUser;

    public MemorySettings(Context context) {
        super(context);
        final Map<String, String> values = new HashMap<>();
        mCommon = new CommonSetting(context, COMMON_SETTINGS_URI) {
            @Override
            public void writeStringValue(String key, String value) {
                values.put("c." + key, value);
            }

            @Override
            public String getStringValue(String key, String defaultValue) {
                String v = values.get("c." + key);
                return v == null || v.isEmpty() ? defaultValue : v;
            }
        };
        mUser = new UserSetting(context, USER_SETTINGS_URI) {
            @Override
            public void writeStringValue(String key, String value) {
                values.put("u." + key, value);
            }

            @Override
            public String getStringValue(String key, String defaultValue) {
                String v = values.get("u." + key);
                return v == null || v.isEmpty() ? defaultValue : v;
            }
        };
    }

    /**
     * Puts memory settings into the UI process context (RCSAppContext has no setter; its settings
     * normally go over AIDL to the core process) and returns their common part.
     */
    public static CommonSetting installInUi(Context context) throws Exception {
        RCSAppContext.initialize(context);
        MemorySettings memory = new MemorySettings(context);
        Field f = RCSAppContext.class.getDeclaredField("mSettingManager");
        f.setAccessible(true);
        f.set(RCSAppContext.getInstance(), memory);
        return memory.getCommonSetting();
    }

    @Override
    public CommonSetting getCommonSetting() {
        return mCommon;
    }

    @Override
    public UserSetting getUserSetting() {
        return mUser;
    }
}
