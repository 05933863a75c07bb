package com.bratarex.library.ui.media;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Movie;
import android.util.LruCache;

import com.bratarex.library.ui.viewsupport.CustomImageView;
import com.obvalin.teatalk.model.chat.EmoticonBean;

import java.io.File;

/**
 * Shows emoticon pictures in CustomImageViews: an animated GIF plays as a Movie, any other picture
 * is shown as a bitmap. Decoded movies are cached by file path. A view whose tag no longer equals
 * the emoticon's file id (the row was reused) is left alone.
 */
public class MovieManager {

    private static MovieManager sInstance;

    private final LruCache<String, Movie> mMovies = new LruCache<String, Movie>(32);

    public static synchronized MovieManager getInstance() {
        if (sInstance == null) {
            sInstance = new MovieManager();
        }
        return sInstance;
    }

    public void getMovie(EmoticonBean bean, CustomImageView view) {
        if (bean == null || view == null) {
            return;
        }
        Object tag = view.getTag();
        if (tag != null && bean.getFileId() != null && !tag.equals(bean.getFileId())) {
            return;
        }
        String path = bean.getPath();
        if (path == null || !new File(path).isFile()) {
            return;
        }
        Movie movie = mMovies.get(path);
        if (movie == null && isGif(path)) {
            movie = Movie.decodeFile(path);
            if (movie != null && movie.duration() > 0) {
                mMovies.put(path, movie);
            } else {
                movie = null;
            }
        }
        if (movie != null) {
            view.setImageDrawable(null);
            view.setMovie(movie);
        } else {
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            view.setMovie(null);
            view.setImageBitmap(bitmap);
        }
    }

    private static boolean isGif(String path) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, o);
        return "image/gif".equals(o.outMimeType);
    }
}
