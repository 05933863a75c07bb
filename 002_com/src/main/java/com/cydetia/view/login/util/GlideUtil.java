package com.cydetia.view.login.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;

/**
 * Plays GIF pictures with Glide.
 */
public class GlideUtil {

    /** Plays the GIF resource in a loop (a still picture is just shown). */
    public static void playGif(Context context, int resId, ImageView view) {
        Glide.with(context).load(resId).into(view);
    }

    /** Plays the GIF resource once. */
    public static void playOnceGif(Context context, int resId, ImageView view) {
        Glide.with(context).asGif().load(resId).listener(new RequestListener<GifDrawable>() {
            @Override
            public boolean onLoadFailed(com.bumptech.glide.load.engine.GlideException e, Object model,
                                        com.bumptech.glide.request.target.Target<GifDrawable> target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(GifDrawable resource, Object model,
                                           com.bumptech.glide.request.target.Target<GifDrawable> target,
                                           com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                resource.setLoopCount(1);
                return false;
            }
        }).into(view);
    }
}
