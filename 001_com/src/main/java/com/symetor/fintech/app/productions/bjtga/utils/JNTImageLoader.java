package com.symetor.fintech.app.productions.bjtga.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.symetor.fintech.app.productions.bjtga.R;
import com.youth.banner.loader.ImageLoader;

/**
 * Loads banner pictures with Glide, with the default picture while loading and on failure.
 */
public class JNTImageLoader extends ImageLoader {
    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.img_home_news_big_default)
                .error(R.mipmap.img_home_news_big_default);
        Glide.with(context).load(path).apply(options).into(imageView);
    }
}
