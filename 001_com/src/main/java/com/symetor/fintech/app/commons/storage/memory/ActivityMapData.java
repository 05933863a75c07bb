package com.symetor.fintech.app.commons.storage.memory;

import java.util.HashMap;
import java.util.Map;

/**
 * Named Activity classes that the shared library opens (e.g. "defaultWebview").
 */
public class ActivityMapData {
    private static final ActivityMapData INSTANCE = new ActivityMapData();
    private final Map<String, Class<?>> activities = new HashMap<>();

    public static ActivityMapData getInstance() {
        return INSTANCE;
    }

    public void put(String name, Class<?> activityClass) {
        activities.put(name, activityClass);
    }
}
