package com.velnotra.platform.jump.lib.trace.window;

import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

/**
 * Adds, moves, resizes and removes views in their own overlay windows.
 */
public class WindowViewController {

    private final WindowManager mWindowManager;

    public WindowViewController(WindowManager windowManager) {
        mWindowManager = windowManager;
    }

    public void addView(int width, int height, boolean isTouchable, View view) {
        int touchFlag = isTouchable ? 0 : WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(width, height, type,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | touchFlag, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.LEFT;
        params.x = 0;
        params.y = 0;
        mWindowManager.addView(view, params);
    }

    public void removeView(View view) {
        if (view.getParent() != null) {
            mWindowManager.removeView(view);
        }
    }

    public void moveViewTo(View view, int x, int y) {
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) view.getLayoutParams();
        params.x = x;
        params.y = y;
        mWindowManager.updateViewLayout(view, params);
    }

    public void resizeView(View view, int width, int height) {
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) view.getLayoutParams();
        params.width = width;
        params.height = height;
        mWindowManager.updateViewLayout(view, params);
    }

    public void makeTouchable(View view, boolean touchable) {
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) view.getLayoutParams();
        if (touchable) {
            params.flags &= ~WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        } else {
            params.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        }
        mWindowManager.updateViewLayout(view, params);
    }
}
