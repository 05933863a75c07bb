/*
 * Plays the raw resource "media" as an intro video in a view sized to the video. After the player
 * is prepared, the next button appears and swipes start working, either after intro_video_timing
 * seconds or at once when that string is empty. Completion of the video, a tap on next, or a left
 * swipe of more than 300 px all lead to startIntroActivity. That method either just closes, when
 * the order is "GuideThanVideo" and IntroActivity has already run, or opens IntroActivity with the
 * intro arrays. Back presses bypass the superclass handler.
 */
package com.cydetia.view.login.ui;

import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.ccbfintech.app.dangqun.R;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.view.login.view.CustomVideoView;
import com.cydetia.view.main.base.CydetiaBaseActivity;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.other.util.ResourceUtils;
import com.cydetia.view.other.widget.TrackBackGroundButton;

import java.lang.reflect.Field;

/**
 * Acts as the touch listener for rl_whole, but is attached only when the handler reveals the next
 * button.
 */
public class IntroVideoActivity extends CydetiaBaseActivity implements View.OnTouchListener{
    private CustomVideoView videoview;
    private RelativeLayout rl_whole;
    private TrackBackGroundButton intro_next;

    /**
     * X position in pixels at ACTION_DOWN, kept until ACTION_UP to measure the swipe.
     */
    private int iCurrentx;
    /**
     * Message code that reveals the next button and enables swiping.
     */
    private final static int VIEDEO_JUMP  = 1;

    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == VIEDEO_JUMP) {
                intro_next.setVisibility(View.VISIBLE);
                // Attaching the listener here keeps swipes from skipping the video before the
                // button is shown.
                rl_whole.setOnTouchListener(IntroVideoActivity.this);
            }

        }

    };

    @Override
    protected void loadLayout() {
        setContentView(R.layout.activity_intro_video);
        setSwipeBackEnable(false);
    }

    @Override
    protected void findView() {
        intro_next = (TrackBackGroundButton) findViewById(R.id.intro_next);
        videoview = (CustomVideoView) findViewById(R.id.videoview) ;
        rl_whole  =  (RelativeLayout) findViewById(R.id.rl_whole) ;
    }

    @Override
    protected void processLogic() {
        int resourceID = ResourceUtils.getResourceID(mContext, "media", "raw", 0);
        // With an ID of zero, no URI is set on the view.
        if(resourceID != 0){
            videoview.setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/" + resourceID));
        }
        videoview.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer player) {
                // 按视频尺寸调整播放区域
                int width = player.getVideoWidth();
                int height = player.getVideoHeight();
                // The new size only takes effect after requestLayout triggers a fresh measure of
                // the view.
                videoview.setMeasure(width, height);
                videoview.requestLayout();
                videoview.start();//开始播放视频
                String timing =  mContext.getResources().getString(R.string.intro_video_timing);
                if(StringUtil.isNotEmpty(timing)){
                    // For example, "4" reveals the button 4 × 1000 = 4000 ms after playback
                    // starts; the text must be digits only for parseInt.
                    int timingtotal = Integer.parseInt(timing);
                    mHandler.sendEmptyMessageDelayed(VIEDEO_JUMP, timingtotal * 1000);
                }else{
                    // An empty timing reveals the button and enables swiping right away.
                    mHandler.sendEmptyMessage(VIEDEO_JUMP);
                }
            }
        });

        videoview.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer player) {
                // The end of the video leads to the same next step as the button and the swipe.
                startIntroActivity();
            }
        });
    }

    @Override
    protected void setListener() {
        intro_next.setOnClickListener(this);
    }

    @Override
    protected void onClickEvent(View v) {
        switch (v.getId()) {
            case R.id.intro_next:
                startIntroActivity();
                break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch(event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                // The cast truncates the float coordinate to whole pixels.
                iCurrentx = (int) event.getX();
                break;
            // Start minus end gives the swipe distance. A leftward swipe from 800 to 450 gives
            // 350, which is over 300 and continues; a rightward swipe gives a negative value and
            // is ignored.
            case MotionEvent.ACTION_UP:
                //向左滑动
                if (iCurrentx - event.getX() > 300) {
                    startIntroActivity();
                }
                break;
            default:
                break;
        }
        // Returning true for ACTION_DOWN is what lets the view receive the ACTION_UP of the same
        // gesture.
        return true;
    }

    private void startIntroActivity(){
        // "GuideThanVideo" means IntroActivity ran first and started this screen, so the activity
        // only closes here.
        if(Configuration.getIntroSort(mContext).equals("GuideThanVideo")){
            finish();
        }else{
            Intent intent = new Intent(mContext, IntroActivity.class);
            // These resource arrays become the "background" and "image" extras that IntroActivity
            // reads.
            String[] background = mContext.getResources().getStringArray(R.array.intro_background);
            String[] imageView = mContext.getResources().getStringArray(R.array.intro_logo);
            intent.putExtra("background", background);
            intent.putExtra("image", imageView);
            startActivity(intent);
            // Called after startActivity so the guide slides in from the right as this screen
            // slides out to the left.
            overridePendingTransition(R.anim.slide_in_right,  R.anim.slide_out_left);
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:

                //禁用返回键
                return false;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public String getPageID() {
        return null;
    }

    /**
     * Uses the same transparent status bar setup as IntroActivity, without the call that sets the
     * status text colour.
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
        }
    }
}
