package com.velnotra.platform.jump.lib.trace.page;

import android.support.annotation.NonNull;
import android.view.View;

/**
 * A panel shown inside the floating menu when it is expanded.
 */
public interface Content {

    @NonNull
    View getView();

    /** True when the panel takes the whole screen height. */
    boolean isFullscreen();

    void onShown();

    void onHidden();
}
