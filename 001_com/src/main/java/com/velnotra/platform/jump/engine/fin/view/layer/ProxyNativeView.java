/*
 * Adapts the library's INativeView to this package's wrapper types: each final library-facing
 * method wraps its parameters and its callback or channel, then calls an overridable overload of
 * the same name. Subclasses override the wrapper-typed overloads, whose defaults do nothing or
 * create an empty View.
 */
package com.velnotra.platform.jump.engine.fin.view.layer;

import android.content.Context;
import android.view.View;

import com.syvonix.lib.applet.interfaces.INativeView;
import com.syvonix.lib.applet.model.InvokeNativeViewTaskParams;
import com.syvonix.lib.applet.model.ShowNativeViewParams;

import org.jetbrains.annotations.NotNull;

public class ProxyNativeView implements INativeView {

    /**
     * Not final, so subclasses override it directly with the library's types; the default does
     * nothing.
     */
    @Override
    public void onDestroyView(@NotNull Context context,
                              @NotNull String nativeViewId,
                              @NotNull View nativeView) {
    }

    @Override
    public final void onInvokeNativeViewTask(@NotNull Context context, @NotNull InvokeNativeViewTaskParams invokeTaskParams, @NotNull View nativeView, @NotNull INativeView.ICallback callback) {
        // New wrapper objects are created on every call, so a subclass cannot count on receiving
        // the same params or callback instance twice.
        onInvokeNativeViewTask(context,
                new com.velnotra.platform.jump.engine.fin.view.layer.param.InvokeNativeViewTaskParams
                        (invokeTaskParams), nativeView, new InvokeCallback(callback));
    }


    /**
     * Override point for tasks sent to an existing native view; the default ignores the task and
     * never calls the callback.
     */
    public void onInvokeNativeViewTask(@NotNull Context context,
                                       @NotNull com.velnotra.platform.jump.engine.fin.view.layer.param.InvokeNativeViewTaskParams proxyInvokeTaskParam,
                                       @NotNull View nativeView,
                                       @NotNull InvokeCallback callback) {
    }

    @Override
    public final void onUpdateView(@NotNull Context context, @NotNull ShowNativeViewParams nativeViewParam, @NotNull View nativeView) {
        // Fully qualified names are needed because the wrapper classes share simple names with the
        // imported library types.
        onUpdateView(context, new com.velnotra.platform.jump.engine.fin.view.layer.param.ShowNativeViewParams(nativeViewParam), nativeView);
    }


    public void onUpdateView(@NotNull Context context,
                             @NotNull com.velnotra.platform.jump.engine.fin.view.layer.param.ShowNativeViewParams proxyShowParam,
                             @NotNull View nativeView) {

    }

    @NotNull
    @Override
    public final View onCreateView(@NotNull Context context, @NotNull ShowNativeViewParams nativeViewParam, @NotNull INativeView.EventChannel channel) {
        return onCreateView(context, new com.velnotra.platform.jump.engine.fin.view.layer.param.ShowNativeViewParams(nativeViewParam),
                new com.velnotra.platform.jump.engine.fin.view.layer.EventChannel(channel));
    }

    @NotNull
    public View onCreateView(@NotNull Context context,
                             @NotNull com.velnotra.platform.jump.engine.fin.view.layer.param.ShowNativeViewParams proxyShowParam,
                             @NotNull com.velnotra.platform.jump.engine.fin.view.layer.EventChannel channel) {
        // The default returns a blank View on the given context, so the non-null return contract
        // holds even without an override.
        return new View(context);
    }
}
