/*
 * Read-only wrapper over the library's show parameters for a native view; string and map getters
 * delegate directly, while the style comes back wrapped in this package's NativeViewStyle.
 */
package com.velnotra.platform.jump.engine.fin.view.layer.param;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * fin 自定义组件的展示参数
 */
public class ShowNativeViewParams {

    /**
     * Dereferenced without a check, so a null passed in despite the annotation fails on the first
     * getter call.
     */
    private final com.syvonix.lib.applet.model.ShowNativeViewParams nativeViewParam;

    public ShowNativeViewParams(@NotNull com.syvonix.lib.applet.model.ShowNativeViewParams nativeViewParam) {
        this.nativeViewParam = nativeViewParam;
    }

    public String getId() {
        return nativeViewParam.getId();
    }

    public String getNativeViewId() {
        return nativeViewParam.getNativeViewId();
    }

    public Map<String, Object> getParams() {
        return nativeViewParam.getParams();
    }

    /**
     * Never returns null: a missing library style becomes a NativeViewStyle whose getters all
     * return null, and a new wrapper is built on each call.
     */
    public NativeViewStyle getStyle() {
        return new NativeViewStyle(nativeViewParam.getStyle());
    }

    public String getType() {
        return nativeViewParam.getType();
    }

    public String component1() {
        return nativeViewParam.component1();
    }

    public String component2() {
        return nativeViewParam.component2();
    }

    public Map<String, Object> component3() {
        return nativeViewParam.component3();
    }

    public String component4() {
        return nativeViewParam.component4();
    }

    public NativeViewStyle component5() {
        return new NativeViewStyle(nativeViewParam.component5());
    }
}
