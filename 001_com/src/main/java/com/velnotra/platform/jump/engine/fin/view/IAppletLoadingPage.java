/*
 * Abstract base that only forwards the context to the library loading-page class, giving custom
 * loading pages a supertype in this package.
 */
package com.velnotra.platform.jump.engine.fin.view;

import android.content.Context;

import com.syvonix.lib.applet.modules.appletloadinglayout.IFinAppletLoadingPage;

import org.jetbrains.annotations.NotNull;

/**
 * 全局的Loading 界面用
 */
public abstract class IAppletLoadingPage extends IFinAppletLoadingPage {


    public IAppletLoadingPage(@NotNull Context context) {
        super(context);
    }


}
