/*
 * Shows a launch splash screen and closes it after a delay or on a skip tap. The splash is either
 * a GIF played once or the static loading_bg image, chosen by Configuration.isLaunchImageUseGif;
 * findView and processLogic both apply the same choice. The delay comes from the string resource
 * intro_delay_seconds, read as whole seconds, or is 3000 ms when that string is empty.
 */
package com.cydetia.view.login.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.ccbfintech.app.dangqun.R;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.view.login.util.GlideUtil;
import com.cydetia.view.main.base.CydetiaBaseActivity;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.other.widget.TrackBackGroundButton;

/**
 * 开屏页Activity
 */
public class IntroDelayShowActivity extends CydetiaBaseActivity {

    private ImageView iv_ad_view;
    private ImageView splash_gif;
    // 跳过按钮
    private TrackBackGroundButton tbgb_skip;

    /**
     * Message code for the delayed close posted in processLogic.
     */
    private static final int SKIP_DELAY = 1;

    /**
     * Bound to the main thread at construction; the delayed message only calls finish.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == SKIP_DELAY) {

                finish();
            }
        }

    };

    @Override
    protected void loadLayout() {
        setContentView(R.layout.activity_intro_delay_show);
        setSwipeBackEnable(false);
    }

    @Override
    protected void findView() {
        iv_ad_view = (ImageView) findViewById(R.id.iv_ad_view);
        splash_gif = (ImageView) findViewById(R.id.splash_gif);
        // The GIF branch hides the static image view, and the other branch hides the GIF view, so
        // exactly one is visible.
        if (Configuration.isLaunchImageUseGif(this)) {
            GlideUtil.playOnceGif(this, R.drawable.lanuch_splash, splash_gif);
            iv_ad_view.setVisibility(View.GONE);
            splash_gif.setVisibility(View.VISIBLE);
        } else {
            iv_ad_view.setBackgroundResource(R.drawable.loading_bg);
            iv_ad_view.setVisibility(View.VISIBLE);
            splash_gif.setVisibility(View.GONE);
        }
        tbgb_skip = (TrackBackGroundButton) findViewById(R.id.tbgb_skip);
    }

    @Override
    protected void processLogic() {
        if (Configuration.isLaunchImageUseGif(this)) {
            GlideUtil.playOnceGif(this, R.drawable.lanuch_splash, splash_gif);
            iv_ad_view.setVisibility(View.GONE);
            splash_gif.setVisibility(View.VISIBLE);
        } else {
            iv_ad_view.setBackgroundResource(R.drawable.loading_bg);
            iv_ad_view.setVisibility(View.VISIBLE);
            splash_gif.setVisibility(View.GONE);
        }
        // Read as text; a value such as "5" becomes a delay of 5 × 1000 = 5000 ms.
        String imageDelayTime = mContext.getResources().getString(R.string.intro_delay_seconds);
        int delaySeconds = 3000;
        if (StringUtil.isNotEmpty(imageDelayTime)) {
            // The text must be digits only for Integer.parseInt to accept it.
            delaySeconds = Integer.parseInt(imageDelayTime) * 1000;
            // 延迟进行跳转
            mHandler.sendEmptyMessageDelayed(SKIP_DELAY, delaySeconds);
        } else {
            // The fallback delay of 3000 ms matches the initial value of delaySeconds.
            mHandler.sendEmptyMessageDelayed(SKIP_DELAY, 3000);
        }

    }

    @Override
    protected void setListener() {
        tbgb_skip.setOnClickListener(this);
    }

    @Override
    protected void onClickEvent(View v) {
        switch (v.getId()) {
            case R.id.tbgb_skip:
                // Skip closes at once without waiting for the delayed message.
                finish();
                break;
        }
    }

    @Override
    public String getPageID() {
        return null;
    }


}
