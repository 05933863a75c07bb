/*
 * Holds static allow and block name lists, both starting empty, and two flags, both starting true.
 * Every accessor is static synchronized on the class, so at most one runs at a time. Each accessor
 * passes its arguments to JniLib1653468037.
 */
package com.galnolio.devicecheck;

import com.bangcle.andJni.JniLib1653468037;

import java.util.ArrayList;
import java.util.List;

public class SettingsStore {
    public static List<String> allowedNames = new ArrayList<>();
    public static List<String> blockedNames = new ArrayList<>();
    public static boolean enabled = true;
    public static boolean active = true;

    public static synchronized List<String> getAllowedNames() {
        // The cast is unchecked: the element type is not verified here, so a wrong element type
        // fails only when an element is used.
        return (List<String>) JniLib1653468037.cL(120);
    }

    public static synchronized void setAllowed(String name, int method) {
        JniLib1653468037.cV(name, method, 121);
    }

    public static synchronized void addAllowed(String[] names) {
        JniLib1653468037.cV(names, 122);
    }

    public static synchronized List<String> getBlockedNames() {
        return (List<String>) JniLib1653468037.cL(123);
    }

    public static synchronized void setBlocked(String name, int method) {
        JniLib1653468037.cV(name, method, 124);
    }

    public static synchronized void addBlocked(String[] names) {
        JniLib1653468037.cV(names, 125);
    }

    public static synchronized boolean isEnabled() {
        return JniLib1653468037.cZ(126);
    }

    public static synchronized boolean isActive() {
        return JniLib1653468037.cZ(127);
    }
}
