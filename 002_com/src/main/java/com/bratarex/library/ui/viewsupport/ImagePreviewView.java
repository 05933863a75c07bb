/*
 * Shows one chat image in a zoomable view, choosing between the original file, the regular file, a
 * thumbnail, or a download panel with progress, based on the state held in an ImageInfo. setImage
 * stores that info and calls layout(), which picks the show type and panels; updateProcess and
 * updateOriginProcess refresh the progress text and bars, and call layout() again once the byte
 * count reaches the expected size. Full images are decoded on a worker thread and posted back to
 * the UI thread, guarded by a token so that a result from an older layout pass is dropped. Taps on
 * the photo or on the placeholder go to the caller's tap listener with coordinates 0,0, and in the
 * retry and notFile states a tap on the thumbnail view asks the ImagePreviewListener to download.
 * All constructors call init() first, so the view fields are ready before any setter runs.
 */
package com.bratarex.library.ui.viewsupport;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.api.utils.FinLog;
import com.android.api.utils.bitmap.BitmapUtils;
import com.obvalin.teatalk.model.chat.ImageInfo;
import com.obvalin.teatalk.utils.Trace;
import com.bratarex.library.R;
import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;
import com.bratarex.library.utils.CommonUtils;
import com.bratarex.library.utils.FileUtils;

public class ImagePreviewView extends RelativeLayout {

    /* 默认 */
    private static final int SHOW_TYPE_THUMB = 0;

    /* 显示文件 */
    private static final int SHOW_TYPE_FILE = 1;

    /* 显示原图 */
    private static final int SHOW_TYPE_ORIGIN = 2;

    /** 当前显示类型 */
    private int mCurrentShowType;

    /**
     * Null until setImage, and layout() does nothing while it is null; its fields are read again
     * on every layout or update call, so changes made to the same object show up on the next call.
     */
    private ImageInfo mImageInfo;

    /**
     * Original-image progress overlay; hidden at the start of every layout pass and shown only by
     * updateOriginProcess while bytes are still missing.
     */
    private View mOriginProcessPanel;

    /**
     * previewStyle keeps exactly one of this panel and mDownloadPanel visible.
     */
    private View mPreviewPanel;

    private View mDownloadPanel;

    /**
     * Only gets a click listener, in the retry and notFile states; bitmaps, thumbnails included,
     * are set on mPhotoView.
     */
    private PhotoView mThumb;

    private PhotoView mPhotoView;

    private TextView mTips;

    private TextView mOriginProcess;

    /**
     * Placeholder shown when there is no bitmap to display; clicking it counts as a photo tap.
     */
    private ImageView mDefault;

    /**
     * Download progress as a percentage from 0 to 100, set by updateProcess.
     */
    private ProgressBar mProgressBar;

    private ProgressBar mOriginProgressBar;

    private View.OnLongClickListener mOnLongClickListener;

    private PhotoViewAttacher.OnPhotoTapListener mOnPhotoTapListener;

    /**
     * Spinner that stays visible while a background decode is pending; setImage(Bitmap) and
     * setDefaultImage hide it.
     */
    private ProgressBar mLoadingBar;

    private ImagePreviewListener mListener;

    /** Raised on every layout pass; a decode result is applied only if it still matches. */
    private int mShowImageToken;

    public ImagePreviewView(Context context) {
        super(context);
        init();
    }

    public ImagePreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ImagePreviewView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Keeps the caller's listener but registers mTapListener on the photo view, which forwards
     * each tap with coordinates 0,0.
     */
    public void setOnPhotoTapListener(PhotoViewAttacher.OnPhotoTapListener onPhotoTapListener) {
        this.mOnPhotoTapListener = onPhotoTapListener;
        this.mPhotoView.setOnPhotoTapListener(mTapListener);
    }

    @Override
    public void setOnLongClickListener(View.OnLongClickListener onLongClickListener) {
        this.mOnLongClickListener = onLongClickListener;
        this.mPhotoView.setOnLongClickListener(mOnLongClickListener);
    }

    /**
     * Writes 2 into downloadType for the original and 1 otherwise, then switches to the download
     * panel; setImage must have run first because mImageInfo is dereferenced.
     */
    public void download(boolean isOrigin) {
        if (isOrigin) {
            this.mImageInfo.downloadType = 2;
        } else {
            this.mImageInfo.downloadType = 1;
        }
        showDownlonding();
    }

    /**
     * Both views are tagged with the info so that code holding only the view can reach it.
     */
    public void setImage(ImageInfo imageInfo) {
        mImageInfo = imageInfo;
        mDefault.setTag(mImageInfo);
        mPhotoView.setTag(mImageInfo);
        layout();
    }

    public void setListener(ImagePreviewListener listener) {
        mListener = listener;
    }

    /**
     * Checks in order: original file, then regular file, then the thumbnail cases keyed by
     * fileStatus; without an SD card only the thumbnail and a message are shown. Raising the token
     * here makes any decode still running from an earlier pass discard its result.
     */
    public void layout() {
        if (mImageInfo != null) {
            FinLog.i(this, "layout-> index=" + mImageInfo.index);
            mShowImageToken++;
            mOriginProcessPanel.setVisibility(View.GONE);
            if (CommonUtils.hasSDCard()) {
                if (mImageInfo.isOriginExist()) {// 原图
                    FinLog.i(this, "ԭͼ:index=" + mImageInfo.index);
                    showImage(mImageInfo.originPath);

                    mCurrentShowType = SHOW_TYPE_ORIGIN;
                } else if (mImageInfo.isFileExist()) {// 非原图
                    showImage(mImageInfo.filePath);

                    // When the regular file is shown while the original is still downloading, the
                    // progress overlay is refreshed at once.
                    if (mImageInfo.isDownloadingOrigin)
                        updateOriginProcess();

                    mCurrentShowType = SHOW_TYPE_FILE;
                    FinLog.i(this, "\ufffd\ufffd\u037c:index=" + mImageInfo.index);
                } else {
                    mCurrentShowType = SHOW_TYPE_THUMB;
                    FinLog.i(this, "\ufffd\ufffd\ufffd\ufffd\u037c: mImageInfo.fileStatus=" + mImageInfo.fileStatus);
                    // Status 0 shows only the thumbnail, status 1 adds the notFile message and
                    // tap-to-download; a value outside 0 to 4 changes no panels and leaves the
                    // show type as THUMB.
                    if (mImageInfo.fileStatus == 0) {
                        showThumb();
                    } else if (mImageInfo.fileStatus == 1) {
                        showThumb();
                        Trace.T("makun_chat_picture_exist3");
                        notFile();
                    } else if (mImageInfo.fileStatus == 2) {// 下载中
                        showDownlonding();
                        updateProcess();
                    } else if (mImageInfo.fileStatus == 3) {// 网络原因失败
                        showThumb();
                        retry();
                    } else if (mImageInfo.fileStatus == 4) {// 图片不存在
                        showThumb();
                        Trace.T("makun_chat_picture_exist2");
                        notExist();
                    }
                }
            } else {
                mCurrentShowType = SHOW_TYPE_THUMB;
                showThumb();
                notSDCard();
            }
        }
    }

    /**
     * Acts only while fileStatus is 2. Example: currentSize 51200 and fileSize 204800 give the
     * loading text followed by "50KB/200KB" and progress 25.
     */
    public void updateProcess() {
        if (mImageInfo.fileStatus != 2) {
            return;
        }
        int fileSize = mImageInfo.fileSize;
        StringBuffer process = new StringBuffer();
        process.append(getContext().getString(R.string.general_loading));
        process.append(String.valueOf(mImageInfo.currentSize / 1024) + "KB").append("/")
                .append(String.valueOf(fileSize / 1024) + "KB");
        // Integer math, so the percentage is truncated: 1023 of 4096 bytes gives 24.
        mProgressBar.setProgress(mImageInfo.currentSize * 100 / fileSize);
        mTips.setText(process.toString());
        // Once every byte has arrived, layout() runs again and the downloaded file is chosen
        // instead of the download panel.
        if (fileSize == mImageInfo.currentSize) {
            layout();
        }
        if (mProgressBar.getVisibility() == View.GONE) {
            mProgressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * When currentSize equals originSize, the flag is cleared and layout() runs again, so the
     * original path is chosen; otherwise the overlay shows sizes and a percentage, e.g. 300000 of
     * 1200000 bytes gives 25.
     */
    public void updateOriginProcess() {
        if (mImageInfo.originSize == mImageInfo.currentSize) {
            if (mOriginProcessPanel.getVisibility() == View.VISIBLE) {
                mOriginProcessPanel.setVisibility(View.GONE);
            }
            mImageInfo.isDownloadingOrigin = false;
            layout();
        } else {
            if (mOriginProcessPanel.getVisibility() == View.GONE) {
                mOriginProcessPanel.setVisibility(View.VISIBLE);
            }

            int originSize = mImageInfo.originSize;
            StringBuffer process = new StringBuffer();
            process.append(FileUtils.getFileSize(mImageInfo.currentSize)).append("/")
                    .append(FileUtils.getFileSize(mImageInfo.originSize));
            mOriginProgressBar.setProgress(mImageInfo.currentSize * 100 / originSize);
            mOriginProcess.setText(process.toString());
        }
    }

    /**
     * Returns the photo view to its smallest zoom.
     */
    public void imageResize() {
        mPhotoView.setScale(mPhotoView.getMinimumScale());
    }

    public boolean isPreviewOrigin() {
        return mCurrentShowType == SHOW_TYPE_ORIGIN;
    }

    /**
     * Inflating with this as the parent attaches the layout's views to this view, so root is this
     * view itself.
     */
    private void init() {
        View root = LayoutInflater.from(getContext()).inflate(R.layout.obvalin_layout_image_preview, this);
        mOriginProcessPanel = root.findViewById(R.id.layout_image_preview_downloading_origin_panel);
        mPreviewPanel = root.findViewById(R.id.layout_image_preview_preview_panel);
        mDownloadPanel = root.findViewById(R.id.layout_image_preview_download_panel);

        mTips = (TextView) root
                .findViewById(R.id.layout_image_preview_tips);
        mOriginProcess = (TextView) root
                .findViewById(R.id.layout_image_preview_origin_process);
        mThumb = (PhotoView) root
                .findViewById(R.id.layout_image_preview_thumb);
        mDefault = (ImageView) root
                .findViewById(R.id.layout_image_preview_default);
        mProgressBar = (ProgressBar) root
                .findViewById(R.id.layout_image_preview_progressbar);
        mLoadingBar = (ProgressBar) root
                .findViewById(R.id.layout_image_preview_loading);
        mOriginProgressBar = (ProgressBar) root
                .findViewById(R.id.layout_image_preview_downloading_origin);
        mPhotoView = (PhotoView) root.findViewById(R.id.layout_image_preview_photoview);
        mOriginProcessPanel.setVisibility(View.GONE);
        mDefault.setVisibility(View.GONE);
        mDefault.setOnClickListener(mDefaultClickListener);
    }

    /**
     * Thumbnail in place of a preview, plus the download panel with its progress bar visible.
     */
    private void showDownlonding() {
        showThumb();
        previewStyle(false);
        mProgressBar.setVisibility(View.VISIBLE);
    }

    private void previewStyle(boolean preview) {
        if (preview) {
            mPreviewPanel.setVisibility(View.VISIBLE);
            mDownloadPanel.setVisibility(View.GONE);
        } else {
            mPreviewPanel.setVisibility(View.GONE);
            mDownloadPanel.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Token example: layout() raises the token to 5 and this call captures 5; if another layout
     * raises it to 6 before decoding ends, the posted check sees 5 against 6 and leaves the views
     * alone.
     */
    private void showImage(final String path) {
        previewStyle(true);
        mLoadingBar.setVisibility(VISIBLE);
        final int token = mShowImageToken;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The read and the decode run on this worker thread; only the view updates
                    // below are posted.
                    byte[] bytes = BitmapUtils.getCompressedImageForView(getContext(), path, 1000000);
                    final Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                    if (bitmap != null) {
                        // post() runs the runnable on the UI thread, where views may be touched.
                        post(new Runnable() {
                            @Override
                            public void run() {
                                if (token == mShowImageToken) {
                                    setImage(bitmap);
                                }
                            }
                        });
                    } else {
                        post(new Runnable() {
                            @Override
                            public void run() {
                                if (token == mShowImageToken) {
                                    setDefaultImage();
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * The thumbnail is loaded and decoded on the calling thread, and shown through
     * setImage(Bitmap) on mPhotoView.
     */
    private void showThumb() {
        previewStyle(true);
        if (mImageInfo.isThumbExist()) {
            setImage(BitmapUtils.loadBitmap(BitmapUtils.getCompressedImage(
                    getContext(), mImageInfo.thumbPath, 0)));
        } else {
            setDefaultImage();
        }
    }

    /**
     * Overload of the public setImage(ImageInfo): this one sets a bitmap and hides the placeholder
     * and the spinner.
     */
    private void setImage(Bitmap bitmap) {
        mDefault.setVisibility(View.GONE);
        mPhotoView.setImageBitmap(bitmap);
        mLoadingBar.setVisibility(GONE);

    }

    private void setDefaultImage() {
        mDefault.setVisibility(View.VISIBLE);
        mLoadingBar.setVisibility(GONE);
    }

    /**
     * Failure state: hides progress, shows the failure text and makes a tap on the thumbnail
     * request a download.
     */
    private void retry() {
        mProgressBar.setVisibility(View.GONE);
        mTips.setText(R.string.general_loadingfailure);
        mThumb.setOnClickListener(mThumbClickListener);
    }

    private void notSDCard() {
        mProgressBar.setVisibility(View.GONE);
        mTips.setText(R.string.general_sdcard_not_exist);
    }

    private void notExist() {
        mProgressBar.setVisibility(View.GONE);
        mTips.setText(R.string.chat_picture_exist);
    }

    private void notFile() {
        mProgressBar.setVisibility(View.GONE);
        mTips.setText(R.string.chat_picture_update_double);
        mThumb.setOnClickListener(mThumbClickListener);
    }

    /**
     * Makes a click on the placeholder behave like a tap on the photo.
     */
    private View.OnClickListener mDefaultClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mOnPhotoTapListener != null)
                mOnPhotoTapListener.onPhotoTap(v, 0, 0);
        }
    };

    /**
     * Hands the current info to the listener; does nothing when no listener was set.
     */
    private View.OnClickListener mThumbClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mListener != null) {
                mListener.onDownload(mImageInfo);
            }
        }
    };

    private PhotoViewAttacher.OnPhotoTapListener mTapListener = new PhotoViewAttacher.OnPhotoTapListener() {
        @Override
        public void onPhotoTap(View view, float x, float y) {
            if (mOnPhotoTapListener != null)
                mOnPhotoTapListener.onPhotoTap(view, 0, 0);
        }
    };

    /**
     * Runs layout() again whenever it is posted.
     */
    private Runnable mOnLayoutRunnable = new Runnable() {

        @Override
        public void run() {
            layout();
        }
    };

    /**
     * Callback fired when the user taps the thumbnail to request a download.
     */
    public interface ImagePreviewListener {
        void onDownload(ImageInfo imageInfo);
    }

}
