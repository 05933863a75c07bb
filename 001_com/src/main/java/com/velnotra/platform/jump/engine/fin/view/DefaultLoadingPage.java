/*
 * Reuses the library's default loading page unchanged except that hideTechSupport always returns
 * true.
 */
package com.velnotra.platform.jump.engine.fin.view;

import android.content.Context;

import com.syvonix.lib.applet.modules.appletloadinglayout.FinAppletDefaultLoadingPage;

import org.jetbrains.annotations.NotNull;

public final class DefaultLoadingPage extends FinAppletDefaultLoadingPage {

    /**
     * Only forwards the context to the library base page.
     */
    public DefaultLoadingPage(@NotNull Context context) {
        super(context);
    }

    /**
     * 隐藏技术支持
     */
    @Override
    public boolean hideTechSupport() {
        return true;
    }

}
