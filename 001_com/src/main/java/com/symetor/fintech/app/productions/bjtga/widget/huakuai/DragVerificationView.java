/*
 * Slider puzzle view made of a cover image, a movable piece image on top of it, and a SeekBar
 * whose progress moves the piece horizontally. setUp sizes both images and the content frame from
 * the bitmaps and places the piece at the given vertical offset. During a drag, dispatchTouchEvent
 * records every down and move position with a timestamp, and onProgressChanged maps progress to
 * the piece's left margin. On release, onStopTrackingTouch hands the piece's offset and the
 * recorded trace to the DragListenner. The owner then calls ok or fail, each of which locks the
 * bar, shows or reports a message, and after 500 ms re-enables the bar and animates progress back
 * to 0.
 */
package com.symetor.fintech.app.productions.bjtga.widget.huakuai;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.symetor.fintech.app.productions.bjtga.R;

import java.util.ArrayList;
import java.util.List;

public class DragVerificationView extends FrameLayout implements SeekBar.OnSeekBarChangeListener {
    /**
     * Duration in ms of the progress rewind and of the piece fade.
     */
    private Long animeTime = 333l;
    private SeekBar dragBar;
    /**
     * Holds the last drag's length in seconds, measured from timeTemp, which is set when tracking
     * starts.
     */
    private float timeUse = 0;
    private Long timeTemp = 0l;
    private Handler handler = new Handler();
    private FrameLayout drag_fl_content;
    private ImageView drag_iv_cover;
    private ImageView drag_iv_block;
    private LinearLayout drag_ll_tips;
    private ImageView drag_iv_tips;
    private TextView drag_tv_tips;
    private View drag_tv_tips2;
    private DragListenner dragListenner;
    private Bitmap cover;
    /**
     * Trace of the current gesture. It is cleared on each ACTION_DOWN and handed to the listener
     * by reference, not as a copy.
     */
    private List<TraceTouchEvent> events = new ArrayList<>();

    public DragVerificationView(@NonNull Context context) {
        super(context);
        init();
    }

    public DragVerificationView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DragVerificationView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.drag_verification_view, this);
        dragBar = findViewById(R.id.drag_sb);
        dragBar.setOnSeekBarChangeListener(this);
        drag_fl_content = findViewById(R.id.drag_fl_content);
        drag_iv_cover = findViewById(R.id.drag_iv_cover);
        drag_iv_block = findViewById(R.id.drag_iv_block);
        drag_ll_tips = findViewById(R.id.drag_ll_tips);
        drag_iv_tips = findViewById(R.id.drag_iv_tips);
        drag_tv_tips = findViewById(R.id.drag_tv_tips);
        drag_tv_tips2 = findViewById(R.id.drag_tv_tips2);
        // Progress max is the screen width in pixels, for example 1080, so progress is a fraction
        // on that scale rather than the piece's pixel position.
        dragBar.setMax(getContext().getResources().getDisplayMetrics().widthPixels);
        reset();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        final TraceTouchEvent event = new TraceTouchEvent();
        // A new down event starts a fresh trace. Only down and move events are recorded, so up and
        // cancel add nothing; coordinates are relative to this view and truncated to int.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                events.clear();
                event.x = (int) ev.getX();
                event.y = (int) ev.getY();
                event.time = System.currentTimeMillis();
                events.add(event);
                break;
            case MotionEvent.ACTION_MOVE:
                event.x = (int) ev.getX();
                event.y = (int) ev.getY();
                event.time = System.currentTimeMillis();
                events.add(event);
                break;
        }
        // Recording happens before normal dispatch and whatever it returns, so moves anywhere over
        // the view are traced, not only those on the bar.
        return super.dispatchTouchEvent(ev);
    }

    public void reset() {
        final int position = dragBar.getProgress();
        // Rewinds progress linearly over animeTime: from 540, the bar shows 270 at f = 0.5 and
        // ends at 0. Nothing animates when progress is already 0.
        if (position != 0) {
            ValueAnimator mAnimator = ValueAnimator.ofFloat(1, 0);
            mAnimator.setDuration(animeTime).start();
            mAnimator.addUpdateListener(animation -> {
                float f = (float) animation.getAnimatedValue();
                dragBar.setProgress((int) (position * f));
            });
        }
        tipsShowAnime(false);
        tips2ShowAnime(true);
        setSbThumb(R.drawable.drag_verification_seek_btn);
        dragBar.setEnabled(true);
        drag_iv_block.setVisibility(View.VISIBLE);
    }

    public void setUp(Bitmap bmCover, Bitmap bmBlock, float yOffset) {
        cover = bmCover;
        int w = bmCover.getWidth();
        int h = bmCover.getHeight();
        LayoutParams l = (LayoutParams) drag_iv_cover.getLayoutParams();
        // The cover, the piece and the content frame get their sizes from the bitmap dimensions
        // through DisplayUtil.dip2px, and yOffset sets the piece's top margin the same way.
        l.width = DisplayUtil.dip2px(getContext(), w);
        l.height = DisplayUtil.dip2px(getContext(), h);
        drag_iv_cover.setLayoutParams(l);
        drag_iv_cover.setImageBitmap(bmCover);

        l = (LayoutParams) drag_iv_block.getLayoutParams();
        l.width = DisplayUtil.dip2px(getContext(), bmBlock.getWidth());
        l.height = DisplayUtil.dip2px(getContext(), bmBlock.getHeight());
        l.topMargin = DisplayUtil.dip2px(getContext(), yOffset);
        drag_iv_block.setLayoutParams(l);
        drag_iv_block.setImageBitmap(bmBlock);
        // Passing the ratio and then the width gives back the cover's own height: a 310 x 155
        // cover gives a ratio of 2.0 and a height of 155.
        setLocation((float) bmCover.getWidth() / (float) bmCover.getHeight(), bmCover.getWidth());
    }

    private void setLocation(float per, int w) {
        int h = (int) (w / per);
        ViewGroup.LayoutParams l = drag_fl_content.getLayoutParams();
        l.width = DisplayUtil.dip2px(getContext(), w);
        l.height = DisplayUtil.dip2px(getContext(), h);
        drag_fl_content.setLayoutParams(l);
    }

    public void ok() {
        // The piece fades out and is hidden, leaving only the cover.
        blockHideAnime();
        drag_tv_tips.setText(R.string.text_verification_success);
        drag_iv_tips.setBackground(ContextCompat.getDrawable(getContext(), R.mipmap.icon_huakuai_success));
        tipsShowAnime(true);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                tipsShowAnime(false);
                tips2ShowAnime(true);
                dragBar.setEnabled(true);
                final int position = dragBar.getProgress();
                ValueAnimator mAnimator = ValueAnimator.ofFloat(1, 0);
                mAnimator.setDuration(animeTime).start();
                mAnimator.addUpdateListener(animation -> {
                    float f = (float) animation.getAnimatedValue();
                    dragBar.setProgress((int) (position * f));
                });
            }
        }, 500);
        // The bar is disabled after the delayed reset is posted, so it stays off for the 500 ms
        // the success tip shows; the runnable then turns it back on and rewinds it.
        dragBar.setEnabled(false);


    }

    private void blockHideAnime() {
        AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0);
        alphaAnimation.setDuration(animeTime);
        drag_iv_block.setAnimation(alphaAnimation);
        drag_iv_block.setVisibility(GONE);
    }

    public void fail() {
        // The error text goes out through PopWindowManager's listener, if one is set, while the
        // in-view tips stay hidden.
        setToenResult("请正确拼合图像!");
        tipsShowAnime(false);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                tipsShowAnime(false);
                tips2ShowAnime(true);
                dragBar.setEnabled(true);
                final int position = dragBar.getProgress();
                ValueAnimator mAnimator = ValueAnimator.ofFloat(1, 0);
                mAnimator.setDuration(animeTime).start();
                mAnimator.addUpdateListener(animation -> {
                    float f = (float) animation.getAnimatedValue();
                    dragBar.setProgress((int) (position * f));
                });
            }
        }, 500);
        // As in ok, the bar is locked until the posted runnable re-enables it and rewinds progress
        // 500 ms later.
        dragBar.setEnabled(false);
    }

    private void tipsShowAnime(boolean show) {
        drag_ll_tips.setVisibility(show ? View.VISIBLE : View.GONE);
        drag_iv_tips.setVisibility(GONE);
        drag_tv_tips.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    private void tips2ShowAnime(boolean show) {
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        final int cw = drag_iv_cover.getMeasuredWidth();
        int bw = drag_iv_block.getMeasuredWidth();
        ViewGroup.MarginLayoutParams l = (ViewGroup.MarginLayoutParams) drag_iv_block.getLayoutParams();
        // The left margin runs from 0 to the cover width minus the piece width. With a 600 cover,
        // a 100 piece and progress 540 of max 1080, it is 500 * 540 / 1080 = 250. Measured widths
        // are 0 before layout, which gives a margin of 0.
        l.leftMargin = (cw - bw) * progress / seekBar.getMax();
        drag_iv_block.setLayoutParams(l);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Shows the piece again and restores the stored cover bitmap, undoing the piece hiding
        // left by an earlier ok.
        drag_iv_block.setVisibility(View.VISIBLE);
        drag_iv_cover.setImageBitmap(cover);
        tips2ShowAnime(false);
        timeTemp = System.currentTimeMillis();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Elapsed drag time in seconds, so 1500 ms gives 1.5.
        timeUse = (System.currentTimeMillis() - timeTemp) / 1000f;
        if (dragListenner != null) {
            // Reports the same offset that onProgressChanged applied, computed in float (250 px in
            // the example above) and converted with DisplayUtil.px2dip, together with the live
            // event list.
            dragListenner.onDrag(DisplayUtil.px2dip(getContext(), 1f * (drag_iv_cover.getMeasuredWidth() - drag_iv_block.getMeasuredWidth()) * seekBar.getProgress() / seekBar.getMax()), events);
        }
    }

    private void setSbThumb(int id) {
    }

    public void setSBUnMove(boolean b) {
        // The enabled state controls dragging; the dialog keeps the bar off until a challenge has
        // loaded.
        dragBar.setEnabled(b);
    }

    public void setDragListenner(DragListenner dragListenner) {
        this.dragListenner = dragListenner;
    }

    public void setToenResult(String errMsg) {
        // Nothing happens when no listener is registered.
        if (PopWindowManager.getInstance().getListener() != null) {
            PopWindowManager.getInstance().getListener().getTokenResult(errMsg);
        }
    }

    interface DragListenner {
        void onDrag(double x, List<TraceTouchEvent> events);
    }

}
