/*
 * Shows a list of pictures and videos as pages in a pager, inflating one layout per page and
 * filling its image off the main thread. Images are decoded and rotated on a worker thread and
 * posted to mHandler. For videos, a frame is read on a worker thread, by videoThread for local
 * files or videoNetThread for anything else, and posted to handlerVideo or handlerNetVideo;
 * tapping play then swaps that frame for a VideoView. mViewArray ties each live position to its
 * page: instantiateItem fills it, destroyItem clears it, and the handlers use it to find the
 * page's progress bar.
 */
package com.bratarex.library.ui.adapters.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.VideoView;

import com.android.api.utils.bitmap.BitmapUtils;
import com.obvalin.teatalk.model.PictureInfo;
import com.bratarex.library.R;
import com.bratarex.library.ui.photopicker.utils.PhotoAndVideoUtils;
import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 预览页的Adapter
 */
public class PreviewPictureAdapter extends PagerAdapter {

    private Context mContext;
    private LayoutInflater mInflater;

    private ArrayList<PictureInfo> mPictureList = new ArrayList<>();
    /**
     * Keyed by page position; a second instantiateItem for a position that is still mapped keeps
     * the earlier view, not the new one.
     */
    private SparseArray<View> mViewArray = new SparseArray<>();
    private PhotoViewAttacher.OnPhotoTapListener mOnPhotoTapListener;
    private Bitmap netBitmap;
    private Bitmap extractMiniThumb;
    /**
     * Handler() binds to the looper of the thread that creates the adapter, so the adapter must be
     * built on the main thread. what is the page position and obj is the target ImageView. The
     * frame itself travels in the message data under "frame".
     */
    private Handler handlerVideo = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 隐藏加载页面
            View view = mViewArray.get(msg.what);
            if (null != view) {
                ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.item_preview_picture_loading);
                progressBar.setVisibility(View.GONE);
            }
            Bitmap frame = msg.getData().getParcelable("frame");
            if (frame != null) {
                ((ImageView) msg.obj).setImageBitmap(frame);
            } else {
                ((ImageView) msg.obj).setImageResource(R.drawable.image_load_failed);
            }
        }
    };
    /**
     * This handler matches handlerVideo and reads the frame the same way. The ImageView is updated even if the
     * page has left mViewArray.
     */
    private Handler handlerNetVideo = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 隐藏加载页面
            View view = mViewArray.get(msg.what);
            if (null != view) {
                ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.item_preview_picture_loading);
                progressBar.setVisibility(View.GONE);
            }
            Bitmap frame = msg.getData().getParcelable("frame");
            if (null != frame) {
                ((ImageView) msg.obj).setImageBitmap(frame);
            } else {
                ((ImageView) msg.obj).setImageResource(R.drawable.image_load_failed);
            }
        }
    };
    /**
     * Receives decoded images, with what as the page position and obj as the Bitmap or null.
     * Unlike the video handlers, it drops the result when the page has already been destroyed,
     * since the view is looked up rather than carried in the message.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            View view = mViewArray.get(msg.what);
            if (view != null) {
                Bitmap bm = (Bitmap) msg.obj;
                ImageView photoView = (ImageView) view.findViewById(R.id.item_preview_picture_photoview);
                ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.item_preview_picture_loading);
                progressBar.setVisibility(View.GONE);
                if (null != bm) {
                    photoView.setImageBitmap(bm);
                } else {
                    photoView.setImageResource(R.drawable.image_load_failed);
                }
            }
        }
    };

    public PreviewPictureAdapter(Context context) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
    }

    /**
     * 单击图片事件回调监听器
     */
    public void setOnPhotoTapListener(PhotoViewAttacher.OnPhotoTapListener listener) {
        this.mOnPhotoTapListener = listener;
    }

    @Override
    public int getCount() {
        return mPictureList.size();
    }

    /**
     * A null list keeps the current one; a non-null list is held by reference and the pager is not
     * notified here.
     */
    public void setData(ArrayList<PictureInfo> list) {
        if (list != null) {
            this.mPictureList = list;
        }
    }

    @Override
    public View instantiateItem(ViewGroup container, final int position) {
        // Inflated without a parent; the layout params are supplied when the page is added to the
        // container at the end.
        View view = mInflater.inflate(R.layout.obvalin_list_item_preview_picture, null);
        final PhotoView imageView = (PhotoView) view.findViewById(R.id.item_preview_picture_photoview);
        final VideoView videoView = (VideoView) view.findViewById(R.id.videoView);
        final ImageView browesVideoPlayIv = (ImageView) view.findViewById(R.id.play_iv);
        if (mOnPhotoTapListener != null) {
            imageView.setOnPhotoTapListener(mOnPhotoTapListener);
        }
        // Registered before any worker starts, so a result arriving early can still find this
        // page.
        if (mViewArray.indexOfKey(position) < 0) {
            mViewArray.put(position, view);
        }
        if (PhotoAndVideoUtils.isVideoPath(mPictureList.get(position).path)) {
            browesVideoPlayIv.setVisibility(View.VISIBLE);
            File file = new File(mPictureList.get(position).path);
            // A path that is not an existing regular file, such as a URL, goes through the
            // retriever overload that accepts headers, with the screen size passed along.
            if (!file.isFile()) {
                videoNetThread(imageView, mPictureList.get(position).path, position,
                        mContext.getResources().getDisplayMetrics().widthPixels,
                        mContext.getResources().getDisplayMetrics().heightPixels);
            } else {
                videoThread(imageView, position, mPictureList.get(position).path);
            }
            browesVideoPlayIv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Playback replaces the frame thumbnail with the VideoView and hides the play
                    // button until the video completes.
                    imageView.setVisibility(View.GONE);
                    videoView.setVisibility(View.VISIBLE);
                    browesVideoPlayIv.setVisibility(View.GONE);
                    Uri uri = Uri.parse(mPictureList.get(position).path);
                    MediaController controller = new MediaController(mContext);
                    videoView.setMediaController(controller);
                    videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            browesVideoPlayIv.setVisibility(View.VISIBLE);
                            imageView.setVisibility(View.GONE);
                        }
                    });
                    videoView.setVideoURI(uri);
                    videoView.start();
                }
            });
        } else {
            browesVideoPlayIv.setVisibility(View.GONE);
            videoView.setVisibility(View.GONE);
            // Images are decoded from a compressed copy of the file and turned by the stored
            // degree before being handed to mHandler; a failed load arrives as a null bitmap and
            // shows the failure drawable.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Bitmap b = BitmapUtils.loadBitmap(BitmapUtils.getCompressedImage(mContext, mPictureList.get(position).path, 0));

                    int degree = mPictureList.get(position).degree;
                    if (degree != 0) {
                        b = BitmapUtils.rotaingImageView(degree, b);
                    }
                    Message msg = new Message();
                    // 页面位置
                    msg.what = position;
                    // 加载出的图片
                    msg.obj = b;
                    mHandler.sendMessage(msg);
                }
            }).start();
        }
        container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page View itself as the key object, so identity comparison
        // is enough.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removing the entry here is what makes mHandler ignore images that finish after the page
        // is gone.
        mViewArray.remove(position);
        container.removeView((View) object);
    }

    /**
     * The ImageView parameter msg is the target for the frame; it is placed in the message's obj,
     * with position in what.
     */
    private void videoNetThread(final ImageView msg, final String imagePath, final int position, final int width, final int hight) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap frame = null;
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    // From API 14 the URI-and-headers overload is used with an empty map, which
                    // lets the retriever open remote sources; older versions take the plain path.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
                        retriever.setDataSource(imagePath, new HashMap<String, String>());
                    else
                        retriever.setDataSource(imagePath);
                    // Any RuntimeException from opening or reading the source leaves frame null,
                    // which the handler turns into the failure drawable.
                    frame = retriever.getFrameAtTime();
                } catch (RuntimeException ex) {
                    // 读取失败时 frame 保持为 null
                } finally {
                    // Release runs whether or not extraction failed, and its own exceptions are
                    // swallowed so the message below is always sent.
                    try {
                        retriever.release();
                    } catch (RuntimeException | java.io.IOException ex) {
                        // Ignore failures while cleaning up.
                    }
                }
                // The message is taken from the handler's pool, so it is bound to handlerNetVideo
                // and delivered on the main thread.
                Message message = handlerNetVideo.obtainMessage();
                message.what = position;
                message.obj = msg;
                Bundle data = new Bundle();
                data.putParcelable("frame", frame);
                message.setData(data);
                handlerNetVideo.sendMessage(message);
            }
        }).start();
    }

    /**
     * Same steps as videoNetThread but only for local files, so setDataSource is called with the
     * plain path on every API level.
     */
    private void videoThread(final ImageView msg, final int position, final String imagePath) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The frame travels in the message data, along with the view and position.
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                Bitmap frame = null;
                try {
                    retriever.setDataSource(imagePath);
                    frame = retriever.getFrameAtTime();
                } catch (RuntimeException ex) {
                    // 读取失败时 frame 保持为 null
                } finally {
                    try {
                        retriever.release();
                    } catch (RuntimeException | java.io.IOException ex) {
                        // Ignore failures while cleaning up.
                    }
                }
                Message message = handlerVideo.obtainMessage();
                message.obj = msg;
                message.what = position;
                Bundle data = new Bundle();
                data.putParcelable("frame", frame);
                message.setData(data);
                handlerVideo.sendMessage(message);
            }
        }).start();
    }
}
