/*
 * Holds a class name and view ID pair in two public, mutable fields set by the constructor.
 */
package com.velnotra.platform.jump.lib.stats.model;

public class KeyModel {

    public String className;
    public String viewId;

    public KeyModel(String className, String viewId) {
        this.className = className;
        this.viewId = viewId;
    }
}
