/*
 * Shows the guide pages in an IntroView, using the string arrays passed under the intent extras
 * "background" and "image". The screen leaves through exit, either when the view reports finish or
 * when back is pressed. If a raw resource "media" exists and the configured intro order is
 * "GuideThanVideo", exit starts IntroVideoActivity before closing; otherwise it just closes. In
 * the opposite order, IntroVideoActivity launches this activity with the arrays. On API 23 and
 * above, setStatusBar draws the screen full-screen under a transparent status bar.
 */
package com.cydetia.view.login.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.ccbfintech.app.dangqun.R;
import com.cydetia.view.login.view.IntroView;
import com.cydetia.view.main.base.CydetiaBaseActivity;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.other.util.ResourceUtils;

import java.lang.reflect.Field;

/**
 * 引导页Activity
 */
public class IntroActivity extends CydetiaBaseActivity {

    /**
     * Found in findView and used by both setListener and processLogic, so findView must run first.
     */
    private IntroView introView;

    private String[] backGroundStr;
    private String[] imageViewStr;

    @Override
    protected void loadLayout() {
        setContentView(R.layout.activity_intro);
        setCanLog(false);
        setSwipeBackEnable(false);
    }

    @Override
    protected void findView() {
        introView = (IntroView) findViewById(R.id.intro_view);
    }

    @Override
    protected void setListener() {
        introView.setOnClickFinishListener(new IntroView.OnFinishListener() {
            @Override
            public void onFinish(IntroView v) {
                exit();
            }
        });
    }

    @Override
    protected void processLogic() {
        // The arrays come from the launching intent and are passed on unchanged, including null
        // when an extra is absent.
        backGroundStr = getIntent().getStringArrayExtra("background");
        imageViewStr = getIntent().getStringArrayExtra("image");
        introView.setBackGroundAndImage(backGroundStr,imageViewStr);
    }

    @Override
    protected void onClickEvent(View v) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                exit();
                // Returning true consumes back, so exit alone decides what happens next.
                return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    private void exit() {
        // Both conditions must hold for the video to follow the guide: ResourceUtils must report a
        // nonzero ID for "media" of type "raw", and the intro order must equal "GuideThanVideo".
        if(ResourceUtils.getResourceID(mContext, "media", "raw", 0) != 0 && Configuration.getIntroSort(mContext).equals("GuideThanVideo")){
            startActivity(new Intent(mContext, IntroVideoActivity.class));
            // Placed right after startActivity so the switch to the video runs with no transition
            // animation.
            overridePendingTransition(0 , 0);
            finish();
        }else{
            finish();
            // Placed after finish so that the closing transition also runs without animation.
            overridePendingTransition(0 , 0);
        }
    }

    @Override
    public String getPageID() {
        return null;
    }

    /**
     * On API 23 and above, the flags and a transparent colour let content draw under the status
     * bar. On API 24 and above, the hidden DecorView field is also set through reflection, and any
     * failure in that step is ignored.
     */
    @Override
    public void setStatusBar() {
        if (Build.VERSION.SDK_INT >= 23) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            window.setStatusBarColor(Color.TRANSPARENT);
            if (Build.VERSION.SDK_INT >= 24) {
                try {
                    Class decorViewClazz = Class.forName("com.android.internal.policy.DecorView");
                    Field field = decorViewClazz.getDeclaredField("mSemiTransparentStatusBarColor");
                    field.setAccessible(true);
                    field.setInt(getWindow().getDecorView(), Color.TRANSPARENT);
                } catch (Exception e) {
                }
            }
            setStatusTextColor(true);
        }
    }

}
