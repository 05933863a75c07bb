/*
 * Measures how much of the window the soft keyboard covers and pads content by that amount so
 * inputs stay visible. `init` creates the single shared instance and registers it with an
 * activity. Registering stores the `Application` and installs a global-layout listener on the
 * window's content view. Each layout pass in which the hidden bottom area changes recomputes the
 * keyboard height. For a `FinAppHomeActivity` that height becomes bottom padding on every page's
 * `htmlWebLayout`; for other activities it goes on the content's first child. `onPause`/`onResume`
 * remove and reinstall the listener, and the static `application` must be set by registration
 * before the measuring helpers run.
 */
package com.syvonix.lib.applet.page;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import com.syvonix.lib.applet.client.FinAppTrace;
import com.syvonix.lib.applet.main.FinAppContainer;
import com.syvonix.lib.applet.main.FinAppHomeActivity;
import com.syvonix.lib.applet.util.AppletTypeChecker;

public class KeyboardUtils {
    private static final String TAG = "a";
    /**
     * Shared by `init`, `onPause` and `onResume`, so one listener state serves whichever activity
     * registered last.
     */
    private static KeyboardUtils instance;
    /**
     * View the layout listener is attached to; the detach callback compares against it so a stale
     * view cannot unregister a newer registration.
     */
    private View contentView;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    private boolean registered = false;

    private KeyboardUtils() {

    }

    /**
     * Set on registration and read by both height helpers for the status and navigation bar sizes.
     */
    public static Application application;

    private void register(Activity activity) {
        application = activity.getApplication();
        installListener(activity);
    }

    /**
     * Baseline subtracted from the visible-frame gap to get the keyboard alone; it is static, so
     * it persists across instances and activities.
     */
    private static int navBarHeight;

    /**
     * SHOW_FORCED shows the keyboard even if no view asked for it; HIDE_IMPLICIT_ONLY hides it
     * only when it was shown implicitly.
     */
    public static void toggleSoftInput(Activity activity) {
        InputMethodManager service = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (service != null) {
            service.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
    }

    /**
     * The first call creates the instance; later calls reuse it and register with the given
     * activity whenever `registered` is false.
     */
    public static void init(Activity activity) {
        if (instance == null) {
            instance = new KeyboardUtils();
        }

        if (!instance.registered) {
            instance.register(activity);
        }
    }


    private void installListener(final Activity activity) {
        // At most one listener per instance; further calls do nothing until `unregister` clears
        // `layoutListener`.
        if (layoutListener == null) {
            final Window window = activity.getWindow();
            WindowManager.LayoutParams attrs = window.getAttributes();
            // Clearing only the ADJUST_RESIZE bit stops the window from shrinking for the
            // keyboard, so the padding below does the adjusting; other soft-input bits are kept.
            window.setSoftInputMode(attrs.softInputMode & (~WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE));
            final FrameLayout layout = (FrameLayout) window.findViewById(android.R.id.content);
            // The content view must already hold a child (set via `setContentView`), or `child` is
            // null and the next line throws.
            final View child = layout.getChildAt(0);
            final int out[] = new int[2];
            // The original padding is captured once so each change adds the keyboard height to
            // this base instead of stacking on earlier padding.
            final int paddingBottom = child.getPaddingBottom();
            // One-element array so the anonymous listener can update it; it is seeded with the
            // current value so an unchanged first layout does nothing.
            final int[] oldHeight = {getContentInvisibleHeight(window)};
            layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    int invisibleHeight = getContentInvisibleHeight(window);
                    // Layout passes fire often; the work runs only when the hidden height changes,
                    // as when the keyboard shows, hides or resizes.
                    if (oldHeight[0] != invisibleHeight) {
                        int height = getKeyboardHeight(window);
                        FinAppHomeActivity homeActivity = activity instanceof FinAppHomeActivity ? (FinAppHomeActivity) activity : null;
                        if (homeActivity != null) {
                            FinAppContainer finAppletContainer = homeActivity.finAppletContainer.getFinAppContainer();
                            if (finAppletContainer != null) {
                                ViewGroup pageContainer = finAppletContainer.getPageContainer();
                                int childCount = pageContainer.getChildCount();
                                for (int i = 0; i < childCount; i++) {
                                    // Assumes every child of the page container is a `PageView`.
                                    PageView pageView = (PageView) pageContainer.getChildAt(i);
                                    if (pageView != null) {
                                        PageCore pageCore = pageView.getCurrentPageCore();
                                        if (pageCore != null) {

                                            pageView.getLocationInWindow(out);
                                            int top = out[1];
                                            int bottom = top + pageView.getMeasuredHeight();
                                            pageCore.getLocationInWindow(out);

                                            int allScreen = out[1] + pageCore.getMeasuredHeight();
                                            // Space already left below the page core inside its
                                            // page view. Example: the page view spans y=100..1900
                                            // and the core spans 100..1800, so `divScreen` is 100;
                                            // an 800 px keyboard then gives 700 px of padding.
                                            int divScreen = bottom - allScreen;
                                            int adjustHeight = height - divScreen;


                                            // Clamped so that a keyboard fitting inside that gap,
                                            // or a hidden keyboard (height 0), yields zero
                                            // padding.
                                            int increaseHeight = Math.max(adjustHeight, 0);

                                            pageCore.htmlWebLayout.setPadding(pageCore.htmlWebLayout.getPaddingLeft(), pageCore.htmlWebLayout.getPaddingTop(), pageCore.htmlWebLayout.getPaddingRight(), increaseHeight);
                                        }
                                    }
                                }
                            }
                        } else {
                            // When the keyboard hides, `height` is 0 and the child returns to its
                            // original padding.
                            child.setPadding(child.getPaddingLeft(), child.getPaddingTop(), child.getPaddingRight(), paddingBottom + height);
                        }
                        oldHeight[0] = invisibleHeight;
                    }
                }
            };
            layout.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
            contentView = layout;
            if (!(activity instanceof FinAppHomeActivity)) {
                // Non-home activities have no pause hook here, so the listener is released when
                // their content view leaves the window.
                layout.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                    @Override
                    public void onViewAttachedToWindow(View v) {
                    }

                    @Override
                    public void onViewDetachedFromWindow(View v) {
                        // One-shot: the callback removes itself on the first detach.
                        v.removeOnAttachStateChangeListener(this);
                        if (contentView == v) {
                            unregister();
                        }
                    }
                });
            }
        }
    }


    /**
     * Finds a navigation bar by scanning decor children for one whose resource entry name is
     * "navigationBarBackground"; -1 is `View.NO_ID`, which has no resource name to look up.
     */
    public static boolean hasNavigationBar(Window window) {
        ViewGroup decorView = (ViewGroup) window.getDecorView();
        if (decorView != null) {
            for (int i = 0; i < decorView.getChildCount(); i++) {
                decorView.getChildAt(i).getContext().getPackageName();
                int id = decorView.getChildAt(i).getId();
                if (id != -1 && "navigationBarBackground".equals(decorView
                        .getContext().getResources().getResourceEntryName(id))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns the gap between the content view's bottom and the visible frame, or 0 unless that
     * gap exceeds status plus navigation bar height. Example: bars of 60 and 120 make a gap of 150
     * report 0, while a gap of 900 reports 900.
     */
    private int getContentInvisibleHeight(Window window) {
        int invisibleHeight = 0;
        View contentView = window.findViewById(android.R.id.content);
        if (contentView != null) {
            Rect rect = new Rect();
            contentView.getWindowVisibleDisplayFrame(rect);
            Log.d("KeyboardUtils", "getContentViewInvisibleHeight: " + (contentView.getBottom() - rect.bottom));
            invisibleHeight = Math.abs(contentView.getBottom() - rect.bottom);
            if (invisibleHeight > AppletTypeChecker.getStatusBarHeight(application) + AppletTypeChecker.getNavigationBarHeight(application)) {
                return invisibleHeight;
            }
        }
        return 0;
    }

    /**
     * Clearing both fields lets `installListener` install a fresh listener on the next
     * registration.
     */
    public void unregister() {
        FinAppTrace.d(TAG, "unregister");
        if (contentView != null && layoutListener != null) {
            contentView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            contentView = null;
            layoutListener = null;
        }

        registered = false;
    }

    /**
     * Padding is reset to 0 here because, once unregistered, the listener no longer clears it when
     * the keyboard goes away.
     */
    public static void onPause(FinAppHomeActivity activity) {
        FinAppTrace.e(TAG, "pause:" + instance);
        if (instance != null) {
            instance.unregister();

            FinAppContainer finAppletContainer = activity.finAppletContainer.getFinAppContainer();
            if (finAppletContainer != null) {
                ViewGroup pageContainer = finAppletContainer.getPageContainer();
                int childCount = pageContainer.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    PageView pageView = (PageView) pageContainer.getChildAt(i);
                    if (pageView != null) {
                        PageCore pageCore = pageView.getCurrentPageCore();
                        if (pageCore != null) {
                            pageCore.htmlWebLayout.setPadding(pageCore.htmlWebLayout.getPaddingLeft(), pageCore.htmlWebLayout.getPaddingTop(), pageCore.htmlWebLayout.getPaddingRight(), 0);
                        }
                    }
                }
            }

        }
    }

    /**
     * Keyboard height is the decor view's bottom gap minus the remembered bar height. Example:
     * with a 120 nav bar and 60 status bar, a gap of 150 is at most 180, so it becomes the
     * baseline and 0 is returned; a later gap of 950 returns 800.
     */
    private int getKeyboardHeight(Window window) {
        Rect out = new Rect();
        int navBar = AppletTypeChecker.getNavigationBarHeight(application);
        // Seeded from the system navigation bar height only the first time, and only when a bar is
        // detected.
        if (navBarHeight == 0 && hasNavigationBar(window)) {
            navBarHeight = navBar;
        }

        View decorView = window.getDecorView();
        decorView.getWindowVisibleDisplayFrame(out);
        int height = Math.abs(decorView.getBottom() - out.bottom);
        // A gap no larger than the system bars is taken as the bars, not the keyboard
        if (height <= navBar + AppletTypeChecker.getStatusBarHeight(application)) {
            // A gap this small is recorded as the bar baseline for later subtraction.
            navBarHeight = height;
            return 0;
        }
        return height - navBarHeight;
    }


    /**
     * Does nothing before `init` has created the instance.
     */
    public static void onResume(FinAppHomeActivity activity) {
        FinAppTrace.e(TAG, "resume:" + instance);
        if (instance != null && !instance.registered) {
            instance.register(activity);
        }
    }
}
