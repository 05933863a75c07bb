/*
 * Loads images into views or bitmaps through Glide, behind one eagerly created singleton. Every
 * overload first asks create for a RequestManager bound to the application context, and silently
 * does nothing when the context is null. Local-file loads key the Glide cache on path, size and
 * modification time, so a rewritten file is decoded again rather than served from cache. The Uri
 * overload draws into the ImageView and also reports the bitmap through BitmapLoadingListener. The
 * path-only overload uses no view and returns its result solely through
 * SimpleBitmapLoadingListener.
 */
package com.bratarex.library.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.signature.ObjectKey;

import java.io.File;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * <p/>
 * 加载图片
 *
 */
public class CakeImageLoader {

    /**
     * Created when the class initialises, so getInstance never returns null and needs no locking.
     */
    private static CakeImageLoader ourInstance = new CakeImageLoader();

    public static CakeImageLoader getInstance() {
        return ourInstance;
    }


    private CakeImageLoader() {
    }

    /**
     * 生成ImageLoader
     *
     * @param context
     * @return
     */
    private RequestManager create(Context context) {
        // Using the application context ties requests to the application's lifecycle rather than
        // to an activity or fragment, so they are not paused or cleared when a screen stops. A
        // null context yields null, which every caller treats as "skip the load".
        RequestManager manager = null;
        if (context != null) {
            manager = Glide.with(context.getApplicationContext());
        }
        return manager;
    }


    /**
     * 向指定IMAGEVIEW加载网络图片
     *
     * @param context
     * @param imageView
     * @param url
     */
    public void loadImage(Context context, ImageView imageView, String url) {
        RequestManager manager = create(context);
        if (manager != null) {
            // Exceptions thrown while building or starting the request are only printed, and the
            // view keeps whatever it showed before.
            try {
                manager.load(url).into(imageView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 向指定IMAGEVIEW加载资源图片
     *
     * @param context
     * @param imageView
     * @param resId
     */
    public void loadImage(Context context, ImageView imageView, int resId) {
        RequestManager manager = create(context);
        if (manager != null) {
            // Failures are handled as in the URL overload: printed, with the view left unchanged.
            try {
                manager.load(resId).into(imageView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 向指定IMAGEVIEW加载本地图片
     *
     * @param imageView
     * @param localPath
     * @param errorImage
     */
    public void loadImage(Context context, ImageView imageView, String localPath, final int errorImage) {
        RequestManager manager = create(context);
        if (manager != null) {
            try {
                File file = new File(localPath);
                // A missing file skips Glide entirely and shows errorImage at once.
                if (file.exists()) {
                    // The key changes whenever the file's size or modification time changes, e.g.
                    // "/x/a.jpg_2048_123" becomes "/x/a.jpg_4096_456" after a rewrite, so Glide
                    // treats it as a new cache entry. Locale.US keeps the digits ASCII whatever
                    // the device locale.
                    String signature = String.format(Locale.US, "%s_%d_%d", localPath, file.length(), file.lastModified());
                    RequestOptions options = new RequestOptions()
                            .error(errorImage)
                            .signature(new ObjectKey(signature));
                    // errorImage in the options covers decode failures that happen later and
                    // asynchronously, while the catch below covers failures during request setup.
                    manager.load(localPath).apply(options).into(imageView);
                } else {
                    imageView.setImageResource(errorImage);
                }
            } catch (Exception e) {
                imageView.setImageResource(errorImage);
            }
        }
    }


    /**
     * 加载本地图片
     *
     * @param context
     * @param imageView
     * @param uri
     * @param listener
     */
    public void loadImage(Context context, final ImageView imageView, final Uri uri, final BitmapLoadingListener listener) {
        RequestManager manager = create(context);
        if (manager != null) {
            try {
                manager.load(uri)
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                // The listener is told first, and returning false lets Glide go on
                                // with its normal failure handling for the view.
                                if (listener != null) {
                                    listener.onLoadingFailed(uri, imageView);
                                }
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                // The drawable is cast to BitmapDrawable to hand the caller a
                                // Bitmap, and returning false still lets Glide set the drawable on
                                // imageView.
                                if (listener != null) {
                                    Bitmap bitmap = ((BitmapDrawable) resource).getBitmap();
                                    listener.onLoadingComplete(uri, imageView, bitmap);
                                }
                                return false;
                            }
                        })
                        .into(imageView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 获取本地图片的位图资源
     * @param context
     * @param localPath
     * @param listener
     */
    public void loadImage(Context context, String localPath, final SimpleBitmapLoadingListener listener) {
        RequestManager manager = create(context);
        if (manager != null) {
            File file = new File(localPath);
            if (file.exists()) {
                String signature = String.format(Locale.US, "%s_%d_%d", localPath, file.length(), file.lastModified());
                RequestOptions options = new RequestOptions().signature(new ObjectKey(signature));
                // Records whether a listener callback already ran, so the catch block below does
                // not report a second, null result for the same call.
                final AtomicBoolean callback = new AtomicBoolean(false);
                try {
                    // The empty SimpleTarget only gives the request a destination and draws
                    // nothing, so the bitmap reaches the caller solely through the
                    // RequestListener.
                    manager.load(localPath)
                            .apply(options)
                            .listener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                    // A failed decode is reported as a null bitmap, the same
                                    // signal used for a missing file or a setup exception.
                                    if (null != listener) {
                                        listener.onLoadingComplete(null);
                                    }
                                    callback.set(true);
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                    if (listener != null) {
                                        Bitmap bitmap = ((BitmapDrawable) resource).getBitmap();
                                        listener.onLoadingComplete(bitmap);
                                        callback.set(true);
                                    }
                                    return false;
                                }
                            })
                            .into(new SimpleTarget<Drawable>() {
                                @Override
                                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                }
                            });
                } catch (Exception e) {
                    // Reports failure only when neither listener callback has fired yet.
                    if (!callback.get()) {
                        if (null != listener) {
                            listener.onLoadingComplete(null);
                        }
                    }
                }
            } else {
                // A missing file is reported as null synchronously, before this method returns.
                if (null != listener) {
                    listener.onLoadingComplete(null);
                }
            }
        }
    }


    /**
     * 加载图片的监听器
     */
    public interface BitmapLoadingListener {

        /**
         * Called when the Uri load fails. The ImageView is passed back so one listener can serve
         * several views.
         */
        void onLoadingFailed(Uri uri, ImageView imageView);

        /**
         * Receives the bitmap taken from the decoded drawable, together with the Uri and view it
         * was loaded for.
         */
        void onLoadingComplete(Uri uri, ImageView imageView, Bitmap bitmap);

    }


    /**
     * 加载图片的监听器
     */
    public interface SimpleBitmapLoadingListener {

        /**
         * Receives the decoded bitmap, or null for a missing file, a failed load or a setup
         * exception.
         */
        void onLoadingComplete(Bitmap bitmap);

    }

}
