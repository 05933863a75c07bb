/*
 * Shows a video post in a list row: the post text, a downloaded thumbnail, a play, loading or
 * thumbnail-only state, and muted, looping playback inside the row. initView finds the views and
 * adds a hidden SurfaceView that this class listens to. Bind fills the row for one SocialTopicInfo
 * and resets playback. Tapping play makes the surface visible, and the surface's creation starts
 * the MediaPlayer. Tapping the surface, destroying the surface or calling onCache stops the
 * player. startPlay and stopPlay share the player through mPlayer.
 */
package com.bratarex.library.ui.activitys.social.personal.tags;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.api.utils.android.DipPixUtil;
import com.obvalin.teatalk.config.DirectoryBuilder;
import com.obvalin.teatalk.model.chat.ImageInfo;
import com.obvalin.teatalk.model.chat.RCSLocation;
import com.obvalin.teatalk.model.social.SocialTopicInfo;
import com.obvalin.teatalk.utils.Trace;
import com.obvalin.teatalkavsdk.FileTransferUtils;
import com.obvalin.teatalkavsdk.IMControl;
import com.bratarex.library.R;
import com.bratarex.library.ui.media.PlayVideoActivity;
import com.bratarex.library.utils.CakeImageLoader;

import java.io.File;

public class VideoTag extends PersonalTag implements View.OnClickListener, SurfaceHolder.Callback {

    ImageView mImg;
    ImageView mPlay;
    SurfaceView mSurface;
    View mLoading;
    ViewGroup mContainer;
    TextView txt;
    TextView mLocation;

    SurfaceHolder mHolder;

    static final int NO_LIMIT_LINE = 10000;
    static final int MAX_LINE = 2;

    MediaPlayer mPlayer;
    boolean mPlaying;
    SocialTopicInfo mTopic;

    /**
     * Pixel width left for the text: the screen width minus DipPixUtil's pixel value for 197dp. If
     * that value is 591 on a screen 1080 pixels wide, this is 489.
     */
    private int mTitleLength;

    boolean mDownloadImg;

    /**
     * Clears the thumbnail and releases any running player, so a row kept for reuse holds no
     * bitmap or video.
     */
    @Override
    public void onCache() {
        mImg.setImageBitmap(null);
        stopPlay();
    }

    @Override
    public int getLayout() {
        return R.layout.obvalin_listitem_social_personal_video;
    }

    @Override
    public void initView(View v) {
        mImg = (ImageView) v.findViewById(R.id.img);
        mPlay = (ImageView) v.findViewById(R.id.play);
        mLoading = v.findViewById(R.id.loading);
        txt = (TextView) v.findViewById(R.id.txt);
        mLocation = (TextView) v.findViewById(R.id.location);

        mPlay.setOnClickListener(this);
        txt.setOnClickListener(this);

        mContainer = (ViewGroup) v.findViewById(R.id.container);
        // The SurfaceView is made in code, with a fully transparent background, and starts hidden.
        // Registering this class as the holder callback means playback begins only once the
        // surface really exists.
        mSurface = new SurfaceView(mContainer.getContext());
        mSurface.setBackgroundColor(0);
        mSurface.getHolder().addCallback(this);
        mSurface.setOnClickListener(this);
        mSurface.setVisibility(View.GONE);

        mContainer.addView(mSurface);

        WindowManager wm = (WindowManager) v.getContext().getSystemService(Context.WINDOW_SERVICE);
        mTitleLength = wm.getDefaultDisplay().getWidth() - DipPixUtil.dip2px(v.getContext(), 197.0F);

    }

    @Override
    public void Bind(Object obj) {
        mTopic = (SocialTopicInfo) obj;
        mDownloadImg = false;
        if (mTopic.content != null) {
            String content = mTopic.content;
            // Smileys are sized to the text size. The result is then cut with an ellipsis to about
            // five widths of mTitleLength minus 100 pixels. With mTitleLength 489, that is
            // 489*5-100 = 2345 pixels of single-line text.
            CharSequence body = IMControl.inst().getSmileyCharSequence(content,
                    (int) txt.getTextSize(), true);
            CharSequence c = TextUtils.ellipsize(body, txt.getPaint(), mTitleLength * 5 - 100,
                    TextUtils.TruncateAt.END);
            txt.setText(c);
            txt.setVisibility(View.VISIBLE);
        } else {
            // Only the text is cleared here. The view's visibility stays as the last bind left it.
            txt.setText("");
        }


        // Hides the surface so a reused row never shows the previous topic's video.
        mPlaying = false;
        mSurface.setVisibility(View.GONE);

        // videoInfo must be non-null. The thumbnail is saved as thumbId plus ".jpg" in the social
        // image directory.
        final ImageInfo info = mTopic.videoInfo;
        final String fileId = info.thumbId;
        final String fileName = fileId + ".jpg";
        // the tag lets late download results for a recycled view be ignored
        mImg.setTag(R.id.imageview_tag, fileId);
        FileTransferUtils.downloadFile(info.thumbId, fileName, info.thumbSize,
                DirectoryBuilder.DIR_SOCIAL_IMG, new FileTransferUtils.OnTransferResult() {

                    @Override
                    public void onProgress(String id, int p) {

                    }

                    @Override
                    public void onResult(String id, String filePath) {
                        // Drops the result if the row has since been bound to a topic with a
                        // different thumbnail id.
                        if (id.equals(mImg.getTag(R.id.imageview_tag))) {
                            // An empty path means there is no downloaded file, so the default
                            // image is shown instead.
                            if (!TextUtils.isEmpty(filePath)) {
                                CakeImageLoader.getInstance().loadImage(
                                        mImg.getContext(),
                                        mImg,
                                        Uri.fromFile(new File(filePath)),
                                        new CakeImageLoader.BitmapLoadingListener() {
                                            @Override
                                            public void onLoadingComplete(Uri imageUri,
                                                                          ImageView imageView, Bitmap loadedImage) {
                                                // The id is checked again, because decoding is
                                                // asynchronous and the row may have been rebound in
                                                // the meantime.
                                                if (id.equals(mImg
                                                        .getTag(R.id.imageview_tag))) {
                                                    imageView.setImageBitmap(loadedImage);
                                                }
                                            }

                                            @Override
                                            public void onLoadingFailed(Uri imageUri,
                                                                        ImageView imageView) {
                                                if (id.equals(mImg
                                                        .getTag(R.id.imageview_tag))) {
                                                    CakeImageLoader
                                                            .getInstance()
                                                            .loadImage(
                                                                    mImg.getContext(),
                                                                    mImg,
                                                                    R.drawable.default_msg_image);
                                                }
                                            }
                                        });
                            } else {
                                CakeImageLoader.getInstance().loadImage(
                                        mImg.getContext(), mImg,
                                        R.drawable.default_msg_image);
                            }
                        }
                    }
                });

        // A local file enables play. Otherwise the row shows loading if the delegate is already
        // fetching the video or accepts a new request. If both fail, only the thumbnail is shown.
        if (mTopic.videoInfo.isFileExist()) {
            showPlay();
        } else if (mDele.get().isVideoLoading(mTopic)) {
            showLoading();
        } else if (mDele.get().requestVideo(mTopic)) {
            showLoading();
        } else {
            showError();
        }

        // The location text is always set, even to empty, so a reused row never keeps an old
        // address.
        RCSLocation loc = mTopic.location;
        if (loc != null) {
            String str = loc.address;
            if (!TextUtils.isEmpty(str)) {
                mLocation.setText(str);
            } else {
                mLocation.setText("");
            }
        } else {
            mLocation.setText("");
        }
    }

    private void showPlay() {
        mImg.setVisibility(View.VISIBLE);
        mPlay.setVisibility(View.VISIBLE);
        mLoading.setVisibility(View.GONE);
    }

    private void showLoading() {
        mImg.setVisibility(View.VISIBLE);
        mPlay.setVisibility(View.GONE);
        // The loading overlay copies the thumbnail's layout params, so it covers the same area.
        mLoading.setLayoutParams(mImg.getLayoutParams());
        mLoading.setVisibility(View.VISIBLE);
    }

    private void showError() {
        mImg.setVisibility(View.VISIBLE);
        mPlay.setVisibility(View.GONE);
        mLoading.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (mPlay == v) {
            onPlay();
        } else if (mSurface == v) {
            onPlayFull();

        } else if (txt == v) {
            mDele.get().onClickText(mTopic);
        }
    }

    /**
     * Inline playback is stopped before the full-screen player opens on the same local file.
     */
    private void onPlayFull() {
        stopPlay();
        PlayVideoActivity.show(mSurface.getContext(), mTopic.videoInfo.filePath);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // MediaPlayer.setDisplay needs a live holder, so playback starts only here.
        mHolder = holder;
        startPlay();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Only the stored holder is updated. A player that is already running keeps its display.
        Trace.T();
        mHolder = holder;
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Trace.T();
        // The player is stopped before the holder is dropped, because it draws to this surface.
        stopPlay();
        mHolder = null;
    }

    private void startPlay() {
        try {
            // Each call makes a new player and prepares it synchronously on the calling thread.
            // The player is muted and loops. Errors are only logged. A player whose setup threw
            // stays in mPlayer until the next stopPlay releases it.
            mPlayer = new MediaPlayer();
            mPlayer.setDataSource(mTopic.videoInfo.filePath);
            mPlayer.setLooping(true);
            mPlayer.setDisplay(mHolder);
            mPlayer.setVolume(0, 0);
            mPlayer.prepare();
            mPlayer.start();

        } catch (Exception e) {
            Trace.T("error");
            e.printStackTrace();
        }
    }

    /**
     * Can be called when nothing is playing; it then returns at once. After it runs, mPlayer is
     * null unless release threw.
     */
    private void stopPlay() {
        try {
            if (mPlayer == null) {
                return;
            }
            // The finally block still releases the player and clears the field if stop throws, for
            // example on a player that was never prepared.
            try {
                mPlayer.stop();
            } finally {
                mPlayer.release();
                mPlayer = null;
            }
        } catch (Exception e) {
            Trace.T("error");
            e.printStackTrace();
        }
    }

    private void showPlaying() {
        // The thumbnail, play button and spinner are hidden. The surface then takes the
        // thumbnail's layout params and place.
        mImg.setVisibility(View.GONE);
        mPlay.setVisibility(View.GONE);
        mLoading.setVisibility(View.GONE);
        showSurfaceView();
    }

    private void showSurfaceView() {
        if (mSurface != null) {
            mSurface.setLayoutParams(mImg.getLayoutParams());
            mSurface.setVisibility(View.VISIBLE);
        }
    }

    /**
     * This only reveals the surface. The actual start happens in surfaceCreated.
     */
    private void onPlay() {
        if (mPlaying) {
            return;
        }
        showPlaying();

    }
}
