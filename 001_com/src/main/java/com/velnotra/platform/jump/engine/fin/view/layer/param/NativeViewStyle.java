/*
 * Null-tolerant view of the library's position and size values; each getter returns null instead
 * of throwing when no library style was supplied.
 */
package com.velnotra.platform.jump.engine.fin.view.layer.param;

public class NativeViewStyle {
    /**
     * May be null: the constructor carries no non-null annotation and every getter checks it.
     */
    private final com.syvonix.lib.applet.model.NativeViewStyle nativeViewStyle;

    public NativeViewStyle(com.syvonix.lib.applet.model.NativeViewStyle nativeViewStyle) {
        this.nativeViewStyle = nativeViewStyle;
    }

    /**
     * Example: wrapping null gives getTop() == null; wrapping a style whose top is 12.5f gives
     * 12.5f.
     */
    public Float getTop() {
        return this.nativeViewStyle != null ? this.nativeViewStyle.getTop() : null;
    }

    public Float getLeft() {
        return this.nativeViewStyle != null ? this.nativeViewStyle.getLeft() : null;
    }

    public Float getHeight() {
        return this.nativeViewStyle != null ? this.nativeViewStyle.getHeight() : null;
    }

    public Float getWidth() {
        return this.nativeViewStyle != null ? this.nativeViewStyle.getWidth() : null;
    }

    /**
     * component1 to component4 follow the same null rule, forwarding to the library's positional
     * accessors.
     */
    public Float component1() {
        return this.nativeViewStyle != null ? this.nativeViewStyle.component1() : null;
    }

    public Float component2() {
        return this.nativeViewStyle != null ? this.nativeViewStyle.component2() : null;
    }

    public Float component3() {
        return this.nativeViewStyle != null ? this.nativeViewStyle.component3() : null;
    }

    public Float component4() {
        return this.nativeViewStyle != null ? this.nativeViewStyle.component4() : null;
    }
}
