package com.cydetia.mobile.android.framework.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.mobile.android.base.cache.BaseApplication;
import com.cydetia.mobile.android.framework.component.dialog.DialogUtil;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.libs.SwipeBackLayout;
import com.cydetia.mobile.android.tools.PermissionUtil;
import com.cydetia.mobile.android.tools.ToastUtil;

/**
 * Base of all screens. onCreate runs {@link #initUIView()}: {@link #loadLayout()}, {@link #findView()},
 * {@link #setListener()}, {@link #processLogic()}. Clicks of views that use this activity as
 * listener go to {@link #onClickEvent(View)}. It also keeps the application's activity list, the
 * progress dialog, confirm prompts, the status bar and the swipe-back gesture.
 */
public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {

    /** The activity in the foreground (last resumed). */
    public static Activity activity;

    /** Shows the AppException sent by a {@link DataCallbackHandler} to the user. */
    public static final Handler errorHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.obj instanceof AppException && activity != null && !activity.isFinishing()) {
                String text = ((AppException) msg.obj).getMessage();
                if (text != null && text.length() > 0) {
                    ToastUtil.showMessage(activity, text);
                }
            }
        }
    };

    protected Context mContext;
    protected BaseApplication mBaseApplication;
    /** page logging on (onStart/onStop) */
    protected boolean canLog = true;
    protected Dialog alertDialog;
    /** the default shared preferences (theme settings such as "baseColor") */
    protected SharedPreferences sp;
    protected SwipeBackLayout mSwipeBackLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        if (getApplication() instanceof BaseApplication) {
            mBaseApplication = (BaseApplication) getApplication();
            mBaseApplication.addActivity(this);
        }
        sp = PreferenceManager.getDefaultSharedPreferences(this);
        activity = this;
        mSwipeBackLayout = new SwipeBackLayout(this);
        initUIView();
        setStatusBar();
    }

    /** Builds the screen: layout, views, listeners, then its data. */
    protected void initUIView() {
        loadLayout();
        findView();
        setListener();
        addCutomeViews();
        processLogic();
    }

    /** Registers the views that follow the theme. */
    protected void addCutomeViews() {
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (mSwipeBackLayout.getParent() == null) {
            mSwipeBackLayout.attachToActivity(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        activity = this;
    }

    @Override
    protected void onDestroy() {
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
        if (mBaseApplication != null) {
            mBaseApplication.removeActivity(this);
        }
        if (activity == this) {
            activity = null;
        }
        super.onDestroy();
    }

    /** Sets the content view. */
    protected abstract void loadLayout();

    /** Looks up the views. */
    protected void findView() {
    }

    /** Sets the listeners of the views. */
    protected void setListener() {
    }

    /** Loads the data of the screen. */
    protected abstract void processLogic();

    /** Click of a view whose listener is this activity. */
    protected void onClickEvent(View view) {
    }

    /** Id of this page in the usage log. */
    protected String getPageID() {
        return getClass().getSimpleName();
    }

    /** Tag of the page in the usage log. */
    protected String getTagName() {
        return getClass().getSimpleName();
    }

    /** Extra text of the page in the usage log. */
    protected String getExtended() {
        return getIntent() != null && getIntent().getData() != null ? getIntent().getData().toString() : "";
    }

    @Override
    public void onClick(View v) {
        onClickEvent(v);
    }

    public void setCanLog(boolean canLog) {
        this.canLog = canLog;
    }

    public void setSwipeBackEnable(boolean enable) {
        mSwipeBackLayout.setEnableGesture(enable);
    }

    public SwipeBackLayout getSwipeBackLayout() {
        return mSwipeBackLayout;
    }

    public void progressShow(String msg, boolean cancelable) {
        if (!isFinishing()) {
            ProgressLoading.progressShow(this, msg, cancelable);
        }
    }

    public void progressShow(String msg) {
        progressShow(msg, true);
    }

    public void progressHide() {
        ProgressLoading.progressHide();
    }

    public void showShortToast(String message) {
        ToastUtil.showMessage(this, message);
    }

    /** A prompt with a title, a message and up to two buttons. */
    public void showConfirmPrompt(String title, String message, String negativeText,
                                  DialogInterface.OnClickListener negativeListener, String positiveText,
                                  DialogInterface.OnClickListener positiveListener) {
        if (isFinishing()) return;
        alertDialog = DialogUtil.showAlert(this, title, message, negativeText, negativeListener, positiveText,
                positiveListener, false);
    }

    /** The login has become invalid: the screen is closed. */
    public void receiverAuth() {
        progressHide();
        finish();
    }

    /** Applies the theme again (after a "theme" broadcast). */
    protected void refreshTheme() {
        setStatusBar();
    }

    /** Colours the status bar with the application's status bar colour. */
    public void setStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(BaseApplication.statusBarColor != 0 ? BaseApplication.statusBarColor : Color.BLACK);
            setStatusTextColor(BaseApplication.isStatusBarFontColorBlack && BaseApplication.statusBarColor != 0);
        }
    }

    /** Dark status bar text when black is true, light otherwise. */
    public void setStatusTextColor(boolean black) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = getWindow().getDecorView();
            int flags = decor.getSystemUiVisibility();
            if (black) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decor.setSystemUiVisibility(flags);
        }
    }

    /** Height of the status bar in pixels (0 when unknown). */
    public int getStatusBarHeight() {
        int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? getResources().getDimensionPixelSize(id) : 0;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionUtil.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
