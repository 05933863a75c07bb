package com.velnotra.platform.jump.lib.trace.page;

/**
 * Told when the user asks the floating menu to close.
 */
public interface OnExitListener {
    void onExit();
}
