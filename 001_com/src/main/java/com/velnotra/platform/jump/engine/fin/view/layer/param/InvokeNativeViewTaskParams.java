/*
 * Read-only wrapper over the library's task parameters; every getter delegates straight to the
 * wrapped object, which is annotated non-null and dereferenced on each call.
 */
package com.velnotra.platform.jump.engine.fin.view.layer.param;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * 调用原生自定义组件的参数
 */
public class InvokeNativeViewTaskParams {

    private final com.syvonix.lib.applet.model.InvokeNativeViewTaskParams invokeTaskParams;

    public InvokeNativeViewTaskParams(@NotNull com.syvonix.lib.applet.model.InvokeNativeViewTaskParams invokeTaskParams) {
        this.invokeTaskParams = invokeTaskParams;
    }

    /**
     * getData and the three string getters give the payload, event name, target view id and type
     * exactly as the wrapped object reports them.
     */
    public Map<String, Object> getData() {
        return this.invokeTaskParams.getData();
    }


    public String getEventName() {
        return this.invokeTaskParams.getEventName();
    }

    public String getNativeViewId() {
        return this.invokeTaskParams.getNativeViewId();
    }

    public String getType() {
        return this.invokeTaskParams.getType();
    }

    /**
     * component1 to component4 forward to the wrapped object's positional accessors of the same
     * number: three strings, then a map.
     */
    public String component1() {
        return this.invokeTaskParams.component1();
    }

    public String component2() {
        return this.invokeTaskParams.component2();
    }

    public String component3() {
        return this.invokeTaskParams.component3();
    }

    public Map<String, Object> component4() {
        return this.invokeTaskParams.component4();
    }

}
