/*
 * Shows a topic's video in the feed as a thumbnail with a play button, a loading indicator while
 * the video downloads, and a muted, looping inline player. setView builds a hidden SurfaceView
 * inside the container. Bind downloads the thumbnail and, unless the video file already exists,
 * the video itself, using view tags that hold file ids to ignore results belonging to an earlier
 * topic. Tapping play shows the surface, whose surfaceCreated callback starts the MediaPlayer,
 * while tapping the surface stops it and opens full-screen playback. onCache and surfaceDestroyed
 * release the player, and the context menu adds a favorite action.
 */
package com.bratarex.library.ui.activitys.social.tags;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obvalin.teatalk.config.DirectoryBuilder;
import com.obvalin.teatalk.model.chat.ImageInfo;
import com.obvalin.teatalk.model.social.SocialTopicInfo;
import com.obvalin.teatalk.utils.Trace;
import com.obvalin.teatalkavsdk.FavoriteMsgs;
import com.obvalin.teatalkavsdk.FileTransferUtils;
import com.bratarex.library.R;
import com.bratarex.library.ui.media.PlayVideoActivity;
import com.bratarex.library.ui.navigation.NavBarMenu;
import com.bratarex.library.ui.navigation.NavBarMenuItem;
import com.bratarex.library.utils.CakeImageLoader;

import java.io.File;

public class VideoViewTag extends ContentViewTag implements View.OnClickListener,
        SurfaceHolder.Callback {
    // 背景
    ImageView mImg;
    View mLoading; // loading

    ImageView mPlay; // 播放按钮

    SocialTopicInfo mTopic;
    boolean mDownloadImg;

    /**
     * Size of the last thumbnail used for layout; onImgLoad skips recalculation for a bitmap of
     * the same size, and Bind resets both to 0.
     */
    int mImgW, mImgH;
    boolean mPlaying; // 是否正在播放

    // 播放
    SurfaceView mSurface;
    ViewGroup mContainer;
    /**
     * Non-null only between startPlay and stopPlay.
     */
    MediaPlayer mPlayer;
    /**
     * Holder from the latest surfaceCreated or surfaceChanged, cleared on destroy; startPlay draws
     * into it.
     */
    SurfaceHolder mHolder;

    @Override
    public void setView(View view) {
        mImg = (ImageView) view.findViewById(R.id.video_img);
        mPlay = (ImageView) view.findViewById(R.id.play);
        mLoading = view.findViewById(R.id.loading);
        mContainer = (ViewGroup) view.findViewById(R.id.container);

        // The surface is created in code, starts hidden and stays in the container for the tag's
        // lifetime, while showSurfaceView and hideSurfaceView only toggle it.
        mSurface = new SurfaceView(mContainer.getContext());
        mSurface.setBackgroundColor(0x00000000); // 透明
        mSurface.getHolder().addCallback(this);
        mSurface.setOnClickListener(this);
        mSurface.setVisibility(View.GONE);

        mContainer.addView(mSurface);

        mPlay.setOnClickListener(this);
        registContextMenu(mImg, true, mTopic, 4);
        registContextMenu(mPlay, true, mTopic, 4);
        registContextMenu(mSurface, true, mTopic, 4);

        // mDestWidth is static, so the first setView fixes it for every instance at 60% of the
        // screen width; 1080 px gives 648.
        if (mDestWidth == 0) {
            DisplayMetrics dm = view.getResources().getDisplayMetrics();
            mDestWidth = dm.widthPixels * 6 / 10;
        }
    }

    private void onImgLoad(final Bitmap bmp, String uri) {
        int curImgW = bmp.getWidth();
        int curImgH = bmp.getHeight();
        if (curImgW == mImgW && curImgH == mImgH) {
            return;
        }
        calcVideoPosition(curImgW, curImgH, mImg);
    }

    /**
     * Shared target display width, set once in setView and used by calcVideoPosition.
     */
    private static int mDestWidth;

    @Override
    public void Bind(Object data) {
        SocialTopicInfo topic = (SocialTopicInfo) data;
        mTopic = topic;
        // Per-topic state is reset because the same tag is reused for different topics.
        mPlaying = false;
        mImgW = mImgH = 0;
        mDownloadImg = false;

        final ImageInfo info = topic.videoInfo;
        String imgName = info.thumbId + ".jpg";
        // The thumbnail id on the image view marks which topic owns it now; callbacks compare
        // against it so a late download for a previous topic does not overwrite the reused view.
        mImg.setTag(R.id.imageview_tag, info.thumbId);
        FileTransferUtils.downloadFile(info.thumbId, imgName,info.thumbSize, DirectoryBuilder.DIR_SOCIAL_IMG,
                new FileTransferUtils.OnTransferResult() {
                    @Override
                    public void onProgress(String taskId, int percentage) {
                    }

                    @Override
                    public void onResult(final String fileId,
                                         final String filePath) {
                        if (fileId.equals(mImg.getTag(R.id.imageview_tag))) {
                            if (!TextUtils.isEmpty(filePath)) {
                                CakeImageLoader.getInstance()
                                        .loadImage(getContext(), mImg, Uri.fromFile(new File(filePath)),
                                                new CakeImageLoader.BitmapLoadingListener() {
                                                    @Override
                                                    public void onLoadingComplete(Uri imageUri, ImageView view, Bitmap loadedImage) {
                                                        // Checked again after decoding, since the view may
                                                        // have been rebound while the bitmap loaded.
                                                        if (fileId.equals(mImg.getTag(R.id.imageview_tag))) {
                                                            view.setImageBitmap(loadedImage);
                                                        }
                                                    }

                                                    @Override
                                                    public void onLoadingFailed(Uri imageUri, ImageView view) {
                                                        if (fileId.equals(mImg.getTag(R.id.imageview_tag))) {
                                                            CakeImageLoader.getInstance()
                                                                    .loadImage(getContext(), mImg, R.drawable.default_msg_image);
                                                        }
                                                    }
                                                });

                            } else {
                                // An empty path means the download gave no file, so the default
                                // image is shown.
                                CakeImageLoader.getInstance()
                                        .loadImage(getContext(), mImg, R.drawable.default_msg_image);
                            }
                        }

                    }
                });

        // The same guard for the video, keyed on the video file id.
        mSurface.setTag(R.id.imageview_tag, info.fileId);
        // A video already on disk skips the download and goes straight to the play state.
        if (topic.videoInfo.isFileExist()) {
            showPlay();
            return;
        }

        String videoName = info.fileId + ".mp4";

        FileTransferUtils.downloadFile(info.fileId, videoName,
                info.fileSize, DirectoryBuilder.DIR_SOCIAL_IMG,
                new FileTransferUtils.OnTransferResult() {
                    @Override
                    public void onProgress(String taskId, int percentage) {
                        // Progress for other tasks is ignored, and the percentage itself is not
                        // displayed, only the loading view.
                        if (taskId.equals(mSurface.getTag(R.id.imageview_tag))) {
                            showDownloading(percentage);
                        }
                    }

                    @Override
                    public void onResult(String fileId, String filePath) {
                        if (fileId.equals(mSurface.getTag(R.id.imageview_tag))) {
                            if (!TextUtils.isEmpty(filePath)) {
                                showPlay();
                            } else {
                                showDownloadFailed();
                            }
                        }
                    }
                });
    }

    private void showPlay() {
        mImg.setVisibility(View.VISIBLE);
        mPlay.setVisibility(View.VISIBLE);
        mLoading.setVisibility(View.GONE);
        hideSurfaceView();
    }

    private void showDownloading(int percent) {
        mImg.setVisibility(View.VISIBLE);
        mPlay.setVisibility(View.GONE);
        mLoading.setVisibility(View.VISIBLE);
        hideSurfaceView();
    }

    private void showPlaying() {
        mImg.setVisibility(View.GONE);
        mPlay.setVisibility(View.GONE);
        mLoading.setVisibility(View.GONE);
        showSurfaceView();
    }

    private void showDownloadFailed() {
        mImg.setVisibility(View.VISIBLE);
        mPlay.setVisibility(View.GONE);
        mLoading.setVisibility(View.GONE);
        hideSurfaceView();
    }

    private void showSurfaceView() {
        if (mSurface != null) {
            // The surface takes the thumbnail's layout params, so it occupies the size
            // calcVideoPosition gave the image.
            mSurface.setLayoutParams(mImg.getLayoutParams());
            mSurface.setVisibility(View.VISIBLE);
        }
    }

    private void hideSurfaceView() {
        if (mSurface == null)
            return;
        mSurface.setVisibility(View.GONE);
    }

    @Override
    public int getLayout() {
        return R.layout.obvalin_listitem_social_topic_video;
    }

    @Override
    public void onCache() {
        // Clearing the bitmap and stopping playback releases the image and player held for the
        // previous topic.
        mTopic = null;
        mImg.setImageBitmap(null);
        stopPlay();
    }

    @Override
    public void onClick(View v) {
        if (mPlay == v) { // 播放
            onPlay();
        } else if (mSurface == v) { // 播放,进入全屏播放
            onPlayFull();
        }
    }

    private void onPlay() {
        // Returns early while mPlaying is set; otherwise it only reveals the surface, and playback
        // begins when surfaceCreated fires.
        if (mPlaying)
            return;
        showPlaying();
    }

    private void startPlay() {
        try {
            mPlayer = new MediaPlayer();
            // Plays the local file path recorded on videoInfo; any failure during setup is logged
            // and not rethrown.
            mPlayer.setDataSource(mTopic.videoInfo.filePath);
            mPlayer.setLooping(true);
            // Needs mHolder, which is why startPlay is called from surfaceCreated after the holder
            // is stored.
            mPlayer.setDisplay(mHolder);
            mPlayer.setVolume(0, 0); // 静音
            // prepare() runs synchronously on the calling thread before start().
            mPlayer.prepare();
            mPlayer.start();
        } catch (Exception e) {
            Trace.T("error");
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
        Trace.T();
        mHolder = holder;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Trace.T();
        mHolder = holder;
        startPlay();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Trace.T();
        // The player is stopped before the holder is dropped, so it no longer renders into a
        // destroyed surface.
        stopPlay();
        mHolder = null;
    }

    private void stopPlay() {
        try {
            // Does nothing when no player exists, so repeated calls from onCache, surfaceDestroyed
            // and onPlayFull do no harm.
            if (mPlayer == null)
                return;
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
        } catch (Exception e) {
            Trace.T("error");
            e.printStackTrace();
        }
    }

    private void onPlayFull() {
        // Inline playback stops before the full-screen activity opens the same file.
        stopPlay();
        PlayVideoActivity.show(mSurface.getContext(), mTopic.videoInfo.filePath);
    }

    void calcVideoPosition(int imgWidth, int imgHeight, View v) {
        mImgW = imgWidth;
        mImgH = imgHeight;
        int w = mDestWidth;
        // Height keeps the thumbnail's aspect ratio at the fixed width: a 640x480 thumbnail with
        // mDestWidth 648 gives 648x486, with integer division truncating.
        int h = mImgH * w / mImgW;
        Trace.T(w + " " + h);
        // v must sit in a RelativeLayout, since its layout params are cast.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) v
                .getLayoutParams();
        lp.width = w;
        lp.height = h;
        v.setLayoutParams(lp);
    }

    @Override
    public void onCreateContextMenu(NavBarMenu menu, View v) {
        super.onCreateContextMenu(menu, v);
        // Menu id 104 is matched in onContextItemSelected.
        menu.addItem(104, 0, R.string.general_favorite, false);
    }

    @Override
    public void onContextItemSelected(NavBarMenuItem menuItem, View v, int pos) {
        int id = menuItem.getItemId();
        // Only id 104 is handled; other ids are ignored here and the base handler is not called.
        if (id == 104) {
            collectVideo();
        }
    }

    @Override
    protected Context getContext() {
        // Image loader calls use the thumbnail's context.
        return mImg.getContext();
    }

    protected void collectVideo() {
        // The result of the favorite request goes to onCollected on success or to onErr with the
        // error code.
        FavoriteMsgs.inst().addToFavoriteVideo(mTopic, mTopic.videoInfo,
                new FavoriteMsgs.onAddToFavorite() {

                    @Override
                    public void onResult(boolean t, int errCode) {
                        if (t) {
                            onCollected();
                        } else {
                            onErr(errCode);
                        }
                    }
                });
    }
}
