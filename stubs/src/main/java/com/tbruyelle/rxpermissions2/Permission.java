// Working replacement for RxPermissions 2 (com.tbruyelle.rxpermissions2): one permission result
// (or several combined: names joined by ", ", granted only if all are).
package com.tbruyelle.rxpermissions2;

public class Permission {
    public final String name;
    public final boolean granted;

    public Permission(String name, boolean granted) {
        this.name = name;
        this.granted = granted;
    }
}
