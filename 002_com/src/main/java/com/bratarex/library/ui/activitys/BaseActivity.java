/*
 * Gives every screen the same shell: a navigation bar above a content frame, into which the
 * subclass's own layout is inflated. onCreate checks login, builds the shell and optionally
 * registers an SDKReceiver that forwards broadcasts to onReceive and setBroadcaseFilter. It then
 * runs the subclass hooks findViewById, initDate, theme update, initTitle and popup-fragment
 * setup, in that order. The fragment helpers all commit with state loss allowed. Runtime
 * permissions go through requestRuntimePermission, which keeps one static listener that
 * onRequestPermissionsResult later reports to.
 */
package com.bratarex.library.ui.activitys;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface.OnCancelListener;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.android.api.utils.FinLog;
import com.obvalin.cake.uikit.R;
import com.obvalin.teatalk.application.RCSAppContext;
import com.obvalin.teatalk.config.DirectoryBuilder;
import com.obvalin.teatalk.model.PictureInfo;
import com.obvalin.teatalk.utils.Trace;
import com.obvalin.teatalkavsdk.SDKApp;
import com.obvalin.teatalkavsdk.SDKReceiver;
import com.bratarex.library.ui.DialogFactory;
import com.bratarex.library.ui.navigation.NavBarLayout;
import com.bratarex.library.ui.theme.BaseCakeTheme;
import com.bratarex.library.ui.theme.CakeThemeManager;
import com.bratarex.library.ui.third.statusbar.StatusBarCompat;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Subclasses must implement the six abstract hooks. The base onCreate calls them only after the
 * shell layout exists, so navBarLayout and mContentLayout are non-null inside them.
 */
public abstract class BaseActivity extends FragmentActivity {

    public NavBarLayout navBarLayout;
    protected FrameLayout mContentLayout;
    protected Dialog mProgressDialog = null;
    /**
     * True from onResume until the next onPause or onStop.
     */
    public boolean mIsForeground = false;
    /**
     * When still true at the end of onCreate, all the init hooks are skipped. This class only
     * reads it, and it starts false.
     */
    public boolean mNeedFinished = false;
    /**
     * Written by updateTheme and used for both the nav bar and the status bar colour.
     */
    public int mThemeBackgroundColor;
    public static ArrayList<PictureInfo> piceureInfoList;
    /**
     * The last theme applied; updateTheme compares its id to skip repeat work.
     */
    private BaseCakeTheme mTheme;
    private FragmentManager fragmentManager;

    private SDKReceiver receiver;
    /**
     * Set when onCreate finishes early, so onDestroy skips teardown of views and the receiver,
     * which were never built.
     */
    private boolean mErrorInit = false;
    public long startTime = 0;

    protected boolean mInSearchUi;
    /**
     * Static, so it is shared by every instance: a newer request from any activity replaces the
     * listener of an earlier one.
     */
    private static PermissionListener mPermissionListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().setBackgroundDrawable(null);
        super.onCreate(savedInstanceState);
        // The login gate applies unless a subclass overrides checkUserInfo to return false. On
        // failure the method returns before setContentView, so the views and the receiver stay
        // null.
        if (checkUserInfo() && !SDKApp.app().is_logined()) {
            mErrorInit = true;
            finish();
            return;
        }
        startTime = System.currentTimeMillis();
        // Makes the hardware volume keys adjust the music stream while this screen is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        setContentView(R.layout.obvalin_activity_base);
        navBarLayout = (NavBarLayout) findViewById(R.id.layout_nav_bar);
        mContentLayout = (FrameLayout) findViewById(R.id.layout_content);
        if (setNavBarOverlay()) {// 内容区域铺满整个界面，导航栏浮在内容之上
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            // The new params carry no RelativeLayout rules, so the frame is no longer placed
            // relative to its siblings.
            mContentLayout.setLayoutParams(params);
        }
        int layoutId = getLayoutId();
        // A layout id of 0 means no inflated content, for screens that fill the frame with
        // fragments instead.
        if (0 != layoutId) {
            // Inflating with a null parent ignores the root's layout_ attributes, so the view
            // takes FrameLayout's default params when added.
            View view = LayoutInflater.from(this).inflate(layoutId, null);
            mContentLayout.addView(view);
        }
        if (registerReceiver()) {
            receiver = new SDKReceiver() {
                @Override
                public void onReceive(String action, int id, Bundle params) {
                    BaseActivity.this.onReceive(action, id, params);
                }

                @Override
                public void onAddAction(IntentFilter intentFilter) {
                    BaseActivity.this.setBroadcaseFilter(intentFilter);
                }

            };
            // Only reached when registerReceiver() returned true; onDestroy asks it again before
            // unregistering.
            receiver.regReceiver();
        }
        // findViewById runs before initDate so data setup can use the views. updateTheme needs
        // navBarLayout, which exists by this point.
        if (!mNeedFinished) {
            findViewById();
            initDate(savedInstanceState);
            updateTheme(getCurrentTheme());
            initTitle(navBarLayout);
            initPopupFragment(getPopupFragment());

        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // A theme change made while the activity was stopped is picked up here. updateTheme
        // returns early when the id is unchanged.
        updateTheme(getCurrentTheme());
    }

    @Override
    protected void onResume() {
        super.onResume();
        mIsForeground = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        mIsForeground = false;
    }

    /**
     * 初始化悬浮界面
     */
    protected void initPopupFragment(Fragment fragment) {

        // The fragment is added to layout_content on top of any inflated view.
        // commitAllowingStateLoss avoids the exception after state save, at the cost of possibly
        // losing this transaction on restore.
        if (null != fragment) {
            FragmentTransaction mFtAdd = this.getSupportFragmentManager()
                    .beginTransaction();
            mFtAdd.add(R.id.layout_content, fragment);
            mFtAdd.commitAllowingStateLoss();
        }
    }

    /**
     * Every addFragment overload ends up here. Animations apply only when both ids are non-zero,
     * and a null tag adds the fragment untagged.
     */
    protected void addFragment(int id, Fragment fragment, boolean firstStart,
                               String tag, int enterAnimId, int exitAnimId) {
        FragmentManager fragmentManager = getInstanceFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager
                .beginTransaction();
        if (enterAnimId != 0 && exitAnimId != 0) {
            fragmentTransaction.setCustomAnimations(enterAnimId, exitAnimId);
        }
        if (null == tag) {
            fragmentTransaction.add(id, fragment);
        } else {
            fragmentTransaction.add(id, fragment, tag);
        }
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * The shorter overloads fill in defaults: false for firstStart, a null tag and 0 for both
     * animations, meaning no animation.
     */
    protected void addFragment(int id, Fragment fragment, boolean firstStart,
                               String tag) {
        addFragment(id, fragment, firstStart, tag, 0, 0);
    }

    protected void addFragment(int id, Fragment fragment, int enterAnimId,
                               int exitAnimId) {
        addFragment(id, fragment, false, null, enterAnimId, exitAnimId);
    }

    protected void addFragment(int id, Fragment fragment, boolean firstStart) {
        addFragment(id, fragment, firstStart, null);
    }

    protected void addFragment(int id, Fragment fragment, String tag) {
        addFragment(id, fragment, false, tag);
    }

    public void addFragment(int id, Fragment fragment) {
        addFragment(id, fragment, false);
    }

    /**
     * 替换内容区域的fragment
     *
     * @param fragment
     */
    public void replaceContentFragment(Fragment fragment) {
        // A null fragment is ignored rather than clearing the container.
        if (fragment == null) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();
        // Replace removes every fragment in layout_content, including a popup fragment, but views
        // inflated directly into the frame remain.
        transaction.replace(R.id.layout_content, fragment);
        transaction.commitAllowingStateLoss();
    }

    protected Fragment findFaragment(int id) {
        return getSupportFragmentManager().findFragmentById(id);
    }

    protected void removeFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();
        transaction.remove(fragment);
        transaction.commitAllowingStateLoss();
    }

    protected void hideFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();
        // The transaction is always begun, but it is committed only for a non-null fragment on a
        // non-finishing activity; otherwise it is discarded.
        if (fragment != null && !this.isFinishing()) {
            transaction.hide(fragment);
            transaction.commitAllowingStateLoss();
        }

    }

    protected void showFragment(Fragment fragment) {
        FragmentTransaction shotransaction = getSupportFragmentManager()
                .beginTransaction();

        shotransaction.show(fragment);
        shotransaction.commitAllowingStateLoss();
    }

    /**
     * The cast is unchecked, so a wrong target type fails with ClassCastException at the caller's
     * assignment, not here.
     */
    protected <T extends View> T getViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mIsForeground = false;
    }

    @Override
    protected void onDestroy() {
        // After an early finish in onCreate there is nothing to release, so only the framework
        // teardown runs.
        if (mErrorInit) {
            super.onDestroy();
            return;
        }
        FinLog.e("", this.getClass().getName() + " ppppppp");
        // The dialog is dismissed before the window goes away.
        dismissProgressDialog();
        if (navBarLayout != null) {
            // Child views are removed and the references are nulled; getNavBarLayoutHeight must
            // not be called after this.
            navBarLayout.removeAllViews();
            navBarLayout = null;
        }
        if (mContentLayout != null) {
            mContentLayout.removeAllViews();
            mContentLayout = null;
        }
        if (receiver != null) {
            // Unregisters only if registerReceiver() still returns true, so the hook's answer must
            // stay the same for the whole lifetime.
            if (registerReceiver()) {
                receiver.unregReceiver();
            }
        }
        super.onDestroy();

    }

    /**
     * Queried twice, once in onCreate to decide registration and once in onDestroy to decide
     * unregistration.
     */
    protected abstract boolean registerReceiver();

    /**
     * Called by the receiver's onAddAction so the subclass can add the actions it wants to
     * receive.
     */
    protected abstract void setBroadcaseFilter(IntentFilter intentFilter);

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The menu key is consumed here and never reaches the framework.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            menuKeyAction();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    public void menuKeyAction() {
        // Ignored while in search UI. Removing the pending callback before re-posting debounces
        // presses: presses at 0 ms and 100 ms give a single toggle at 349 ms.
        if (!mInSearchUi) {
            RCSAppContext.getInstance().mHandler.removeCallbacks(showMenuBarRunnable);
            RCSAppContext.getInstance().mHandler.postDelayed(showMenuBarRunnable, 249);
        }
    }

    /**
     * Toggles the nav bar popup menu; it does nothing once navBarLayout has been cleared.
     */
    private Runnable showMenuBarRunnable = new Runnable() {
        @Override
        public void run() {
            if (navBarLayout != null) {
                if (navBarLayout.isShowing()) {
                    navBarLayout.dismiss();
                } else {
                    navBarLayout.showPopupMenu();
                }
            }

        }
    };

    public void showProgressDialog(int title, int message, boolean showInput,
                                   boolean isMessageCenter, OnCancelListener onCancelListener) {
        // A new dialog is built only when none is showing. While one is visible, the new title,
        // message and cancel listener are ignored.
        if ((null == mProgressDialog) || !mProgressDialog.isShowing()) {
            // A title id of 0 gives an empty title, and a message id of 0 falls back to the
            // generic please-wait string.
            String mTitle = title == 0 ? "" : getString(title);
            String mMessage = message == 0 ? getString(R.string.general_pleasewait)
                    : getString(message);
            mProgressDialog = DialogFactory.createIndeterminateProgressDialog(
                    this, mTitle, mMessage, showInput, isMessageCenter, onCancelListener);

            mProgressDialog.show();
        }
    }

    public void dismissProgressDialog() {
        if (null != mProgressDialog && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * 关闭软键盘
     * <p>
     */
    public void closeSoftKeybroad() {
        View focusView = getCurrentFocus();
        // With no focused view there is no window token to hide the keyboard from.
        if (focusView == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(focusView.getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Subclasses return true to make the content fill the screen under the nav bar.
     */
    protected boolean setNavBarOverlay() {
        return false;
    }


    /**
     * This is 0 before the first layout pass, and navBarLayout is null after onDestroy or an early
     * finish.
     */
    public int getNavBarLayoutHeight() {
        return navBarLayout.getHeight();
    }

    protected abstract void initTitle(NavBarLayout navBarLayout);

    protected abstract void initDate(Bundle savedInstanceState);

    protected abstract void findViewById();

    protected abstract int getLayoutId();

    /**
     * Default no-op; the receiver created in onCreate forwards each SDK broadcast here.
     */
    public void onReceive(String action, int id, Bundle params) {

    }

    /**
     * Empty and without a super call, so the base user-leave handling does not run.
     */
    @Override
    public void onUserLeaveHint() {
    }

    protected Fragment getPopupFragment() {
        return null;
    }

    /**
     * Lazily caches the support fragment manager on first use.
     */
    public FragmentManager getInstanceFragmentManager() {
        if (null == fragmentManager) {
            fragmentManager = this.getSupportFragmentManager();
        }
        return fragmentManager;
    }

    /**
     * To affect the status bar, this must be called before updateTheme runs: in findViewById or
     * initDate for creation, or before a restart.
     */
    protected void setIsShowImmersiveBar(boolean isShowImmersiveBar) {
        this.isShowImmersiveBar = isShowImmersiveBar;
    }

    private boolean isShowImmersiveBar = true;

    protected BaseCakeTheme getCurrentTheme() {
        return CakeThemeManager.getInstance().getCurrentTheme();
    }

    private void updateTheme(BaseCakeTheme newTheme) {
        // Skips only when both themes are non-null with equal ids. For example, if id 3 is
        // applied, a restart seeing id 3 returns here, while id 5 reapplies everything. A null
        // theme always reapplies the defaults.
        if (newTheme != null && mTheme != null && newTheme.id == mTheme.id) {
            return;
        }
        mTheme = newTheme;
        if (mTheme != null) {
            mThemeBackgroundColor = mTheme.titleBackgroundColor;
            navBarLayout.setTitleColor(mTheme.titleTextColor);
            navBarLayout.setSubTitleColor(mTheme.titleSubTextColor);
            navBarLayout.setIconColor(mTheme.titleIconColor);
            navBarLayout.setIconTextColor(mTheme.titleIconTextColor);
        } else {
            // With no theme, resource colours are used, and 0 is passed for both icon colours.
            mThemeBackgroundColor = getResources().getColor(R.color.title_bg_v5);
            navBarLayout.setTitleColor(getResources().getColor(R.color.nav_bar_text_color));
            navBarLayout.setSubTitleColor(getResources().getColor(R.color.nav_bar_text_color));
            navBarLayout.setIconColor(0);
            navBarLayout.setIconTextColor(0);
        }
        navBarLayout.setNavBarBackgroundColor(mThemeBackgroundColor);
        // The status bar is tinted only on API 19 and above. The light-bar flag is true when there
        // is no theme or the theme requests it.
        if (Build.VERSION.SDK_INT >= 19 && isShowImmersiveBar) {
            StatusBarCompat.setStatusBarColor(
                    this, mThemeBackgroundColor, mTheme == null || mTheme.lightStatusBar);
        }
        // Subclasses are notified after the colours are applied; the argument may be null.
        onUpdateTheme(mTheme);
    }

    protected void onUpdateTheme(BaseCakeTheme theme) {

    }

    protected boolean checkUserInfo() {
        return true;
    }

    /**********************************************************************************************/

    // 声音采集参数
    // 音频获取源
    private static int audioSource = MediaRecorder.AudioSource.MIC;

    // 采样率
    private static int sampleRateInHz = 44100;

    /**
     * 44100 Hz stereo 16-bit PCM from the microphone, used only by the recording probe in
     * isHasPermission.
     */
    private static int channelConfig = AudioFormat.CHANNEL_IN_STEREO; // 立体声

    private static int audioFormat = AudioFormat.ENCODING_PCM_16BIT;

    /**
     * granted() is called when every requested permission passed. denied() receives only the
     * permissions that failed.
     */
    public interface PermissionListener {
        void granted();

        void denied(List<String> list);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 1 is the only code requestRuntimePermission uses.
        switch (requestCode) {
            case 1:
                // An empty result array, as after an interrupted request, produces no callback at
                // all.
                if (grantResults.length > 0) {
                    List<String> deniedPermissions = new ArrayList<>();
                    // The permissions and grantResults arrays are parallel, so index i pairs a
                    // name with its result.
                    for (int i = 0; i < grantResults.length; i++) {
                        int grantResult = grantResults[i];
                        String permission = permissions[i];
                        if (grantResult != PackageManager.PERMISSION_GRANTED) {
                            deniedPermissions.add(permission);
                        }
                    }
                    if (deniedPermissions.isEmpty()) {
                        mPermissionListener.granted();
                    } else {
                        mPermissionListener.denied(deniedPermissions);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * The listener is stored statically before any check, and it may be called synchronously from
     * inside this method.
     */
    public void requestRuntimePermission(String[] permissions, PermissionListener listener) {

        //权限监听
        mPermissionListener=listener;

        //权限结果
        List<String> deniedPermissions = new ArrayList<>();

        // Android 6.0以上的用户，直接依次请求permissions里的权限，注意，该请求是异步的，不会阻塞
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Only permissions not yet granted are requested. Asking for CAMERA and RECORD_AUDIO
            // with CAMERA already granted requests only RECORD_AUDIO, and a later denial lists
            // just that one.
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                    deniedPermissions.add(permission);
                }
            }
            if (!deniedPermissions.isEmpty()) {
                ActivityCompat.requestPermissions(this,
                        deniedPermissions.toArray(new String[deniedPermissions.size()]), 1);
            } else {
                //权限全部通过
                mPermissionListener.granted();
            }
        } else {
            // Android 6.0以下的用户通过实际操作检查权限
            // WRITE_EXTERNAL_STORAGE  CAMERA  RECORD_AUDIO
            List<String> permissionlist = Arrays.asList(permissions);

            // Below API 23 only these three permissions are probed by actually using the resource;
            // any other permission counts as granted.
            if (permissionlist.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                try {
                    // A failed create or delete throws and counts as denied. createNewFile
                    // returning false for an existing file does not.
                    File tempFile = new File(DirectoryBuilder.DIR_FILE + "temp");
                    tempFile.createNewFile();
                    tempFile.delete();
                } catch (Exception e) {
                    deniedPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
            }
            if (permissionlist.contains(Manifest.permission.CAMERA)) {
                try {
                    // Opening the back camera throws if access is refused or the camera is busy;
                    // the camera is released at once on success.
                    Camera camera = Camera.open(Camera.CameraInfo.CAMERA_FACING_BACK);
                    camera.release();
                } catch (Exception e) {
                    deniedPermissions.add(Manifest.permission.CAMERA);
                }
            }

            if (permissionlist.contains(Manifest.permission.RECORD_AUDIO)) {
                if (!isHasPermission(this)) {
                    deniedPermissions.add(Manifest.permission.RECORD_AUDIO);
                }
            }

            // With nothing denied, including an empty request, the listener is told granted.
            if (deniedPermissions.size() > 0) {
                //权限未通过
                mPermissionListener.denied(deniedPermissions);
            } else {
                //权限全部通过
                mPermissionListener.granted();
            }
        }
    }

    /**
     * static synchronized lets only one probe hold the recorder at a time across all instances.
     */
    private static synchronized boolean isHasPermission(Context context) {
        int bufferSizeInBytes = AudioRecord.getMinBufferSize(sampleRateInHz,
                channelConfig, audioFormat);
        // getMinBufferSize returns a negative error code when the audio parameters are
        // unsupported.
        if (bufferSizeInBytes < 0)
            return false;
        AudioRecord audioRecord = new AudioRecord(audioSource,
                sampleRateInHz, channelConfig, audioFormat,
                bufferSizeInBytes);

        try {
            // startRecording can throw, and the recorder is released before returning false.
            audioRecord.startRecording();
        } catch (Exception e) {
            e.printStackTrace();
            audioRecord.release();
            return false;
        }

        Trace.F("voice" + audioRecord.getRecordingState());

        // Without permission the recorder may start without throwing and still not be in the
        // recording state.
        if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
            audioRecord.release();
            return false;
        }

        byte[] bytes = new byte[bufferSizeInBytes];
        // One buffer is read; a positive byte count is taken as proof that the microphone delivers
        // data, and read's negative error codes count as denied.
        int numberOfReadBytes = audioRecord.read(bytes, 0, bufferSizeInBytes);

        boolean hasPermission = numberOfReadBytes > 0;

        // The recorder is stopped and released on every path past startRecording.
        audioRecord.stop();
        audioRecord.release();
        return hasPermission;
    }

}
