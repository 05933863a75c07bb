package com.cydetia.mobile.android.framework.model.mLog;

import java.util.Map;

/**
 * One log entry: its type and values, with the time it was made.
 */
public class MLog {

    private String type;
    private Map<String, Object> value;
    private long time = System.currentTimeMillis();

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Map<String, Object> getValue() {
        return value;
    }

    public void setValue(Map<String, Object> value) {
        this.value = value;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
