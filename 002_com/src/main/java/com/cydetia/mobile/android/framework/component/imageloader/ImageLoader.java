/*
 * Wraps the Universal Image Loader singleton with this app's default configuration and display
 * options. Initialization is lazy: displayImage configures the library on first use, while the
 * loadImage, loadImageSync and cache methods call the singleton directly and assume it is already
 * initialized. The disk cache lives in the download picture folder, and file names are MD5 hashes
 * of the URI with the app-version parameter stripped. Downloads go through ImageLoaderWithCookie,
 * which adds a Referer header. Avatar URIs are evicted from both caches before each display so
 * they are fetched again.
 */
package com.cydetia.mobile.android.framework.component.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.base.HostUtils;
import com.cydetia.mobile.android.framework.DJUtil;
import com.cydetia.mobile.android.tools.PermissionUtil;
import com.cydetia.mobile.android.tools.PhoneUtil;
import com.cydetia.mobile.android.tools.file.FileUtil;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;

public class ImageLoader {

    public static void initImageLoader() {
        initImageLoader(DJUtil.application());
    }

    /**
     * A null context skips initialization entirely. Callers such as displayImage check
     * isInitedLoadImage afterwards.
     */
    public static void initImageLoader(Context context) {
        if (context != null) {
            // The builder always uses the application from DJUtil.application(); the passed
            // context only feeds the image downloader. LIFO ordering serves the most recently
            // requested images first, and only one decoded size per URI is kept in memory.
            ImageLoaderConfiguration config =
                    new ImageLoaderConfiguration.Builder(DJUtil.application())
                            .threadPriority(Thread.NORM_PRIORITY - 2)
                            .denyCacheImageMultipleSizesInMemory()
                            .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                            .diskCache(
                                    new UnlimitedDiskCache(FileUtil.getDownloadPictureFolder(), null, new Md5FileNameGenerator() {
                                        // Removes the exact text "version=" plus the current app
                                        // version before hashing. A URI differing only by that
                                        // parameter then maps to the same cache file, so cached
                                        // images survive version-tagged URLs.
                                        @Override
                                        public String generate(String imageUri) {
                                            if (StringUtil.isNotEmpty(imageUri)) {
                                                String versionParams = "version=" + PhoneUtil.getAppVersion(DJUtil.application());
                                                if (imageUri.contains(versionParams)) {
                                                    imageUri = imageUri.replace(versionParams, "");
                                                }

                                            }
                                            return super.generate(imageUri);
                                        }
                                    }))
                            .tasksProcessingOrder(QueueProcessingType.LIFO)
                            .imageDownloader(new ImageLoaderWithCookie(context))
                            .writeDebugLogs()
                            .build();

            if (config != null) {
                com.nostra13.universalimageloader.core.ImageLoader.getInstance().init(config);
            }
        }
    }

    public static void displayImage(String imageUri, ImageView imageView) {
        displayImage(imageUri, imageView, null);
    }

    public static void displayImage(String imageUri,
                                    ImageView imageView,
                                    ImageLoadingListener listener) {
        displayImage(imageUri, imageView, listener, null);
    }

    /**
     * Silently does nothing when the view has no context or the library cannot be initialized. Any
     * exception thrown by the library's display call is swallowed.
     */
    public static void displayImage(String imageUri,
                                    ImageView imageView,
                                    ImageLoadingListener listener,
                                    ImageLoadingProgressListener progress) {

        // The instanceof check adds nothing beyond the null test, since getContext already returns
        // a Context. Storage permission is requested before every display because images are
        // cached to an external folder.
        Context context = imageView.getContext();
        if (context != null && context instanceof Context) {
            PermissionUtil.verifyStoragePermissions(context);
        }
        else {
            return;
        }

        // Initialization is tried at most once per call. If it still has not taken effect, the
        // method returns without showing anything.
        if (!isInitedLoadImage()) {
            initImageLoader(context);
        }
        if (!isInitedLoadImage()) {
            return;
        }

        /** 不缓存头像 **/
        if (StringUtil.isNotEmpty(imageUri) && imageUri.contains("mobile/avatar/download")) {
            // Matching avatar URIs are evicted from disk and memory before display, so each
            // display downloads them again even though the default options cache them afterwards.
            DiskCacheUtils.removeFromCache(imageUri,
                    com.nostra13.universalimageloader.core.ImageLoader.getInstance().getDiskCache());
            MemoryCacheUtils.removeFromCache(imageUri,
                    com.nostra13.universalimageloader.core.ImageLoader.getInstance().getMemoryCache());
        }

        try {

            com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(imageUri, imageView,
                    getDefaultOptions(), listener, progress);
        }
        catch (Throwable e) {
            // 加载失败时忽略
        }

    }

    /**
     * Reflects the library singleton's own init state, set by initImageLoader or any other init
     * call on the same singleton.
     */
    public static boolean isInitedLoadImage() {
        return com.nostra13.universalimageloader.core.ImageLoader.getInstance().isInited();
    }

    /**
     * Prefetches with neither memory nor disk caching, and with no listener the result is not
     * delivered anywhere.
     */
    public static void loadImageNoCache(String uri) {
        loadImage(uri,
                null,
                getLoaderOption(0, false, false),
                null,
                null);
    }

    /**
     * Caches only in memory, never on disk, warming the memory cache for a later display of the
     * same URI.
     */
    public static void loadImageCacheInMemory(String uri) {
        loadImage(uri, null, getLoaderOption(0, true, false), null,
                null);
    }

    public static void loadImageCacheInMemory(String uri, ImageLoadingListener listener) {
        loadImage(uri, null, getLoaderOption(0, true, false), listener,
                null);
    }

    public static void loadImage(String imageUri, ImageLoadingListener listener) {
        loadImage(imageUri, null, getDefaultOptions(), listener,
                null);
    }

    public static void loadImage(String imageUri,
                                 ImageSize targetImageSize,
                                 DisplayImageOptions options,
                                 ImageLoadingListener listener,
                                 ImageLoadingProgressListener progressListener) {

        // Unlike displayImage, this does not initialize the library or check permission, so
        // initImageLoader must have run first.
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().loadImage(imageUri, targetImageSize, options,
                listener, progressListener);

    }

    /**
     * Blocks the calling thread until the bitmap is decoded, so it belongs off the main thread.
     */
    public static Bitmap loadImageSync(String imageUri) {
        return loadImageSync(imageUri, getDefaultOptions());
    }

    public static Bitmap loadImageSync(String imageUri,
                                       DisplayImageOptions options) {

        return com.nostra13.universalimageloader.core.ImageLoader.getInstance().loadImageSync(imageUri, options);
    }

    /**
     * Needs the library to be initialized, since it reads the configured disk cache; with the
     * configuration above this is the download picture folder.
     */
    public static File getCacheDirectory() {
        return com.nostra13.universalimageloader.core.ImageLoader.getInstance().getDiskCache().getDirectory();
    }

    public static void clearMemoryCache() {
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().clearMemoryCache();
    }

    public static void clearDiskCache() {
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().clearDiskCache();
    }

    public static void clearCache() {
        clearMemoryCache();
        clearDiskCache();
    }

    /**
     * Built lazily and then shared by every default display and load call.
     */
    private static DisplayImageOptions defaultOptions;

    /**
     * Resource id 0 for all three placeholders, with both memory and disk caching enabled.
     */
    public static DisplayImageOptions getDefaultOptions() {
        if (defaultOptions == null) {
            defaultOptions = getLoaderOption(0, true, true);
        }
        return defaultOptions;
    }

    /**
     * The Integer and Boolean arguments are unboxed by the builder calls, so a null throws.
     * Bitmaps decode as RGB_565, with no alpha channel, to save memory, and EXIF orientation is
     * honored.
     */
    public static DisplayImageOptions getLoaderOption(Integer loadingResId,
                                                      Integer emptyUriResId,
                                                      Integer failResId,
                                                      Boolean cacheInMemory,
                                                      Boolean cacheOnDisk) {

        return new DisplayImageOptions
                .Builder()
                .showImageOnLoading(loadingResId).showImageForEmptyUri(emptyUriResId).showImageOnFail(failResId)
                .cacheInMemory(cacheInMemory)
                .cacheOnDisk(cacheOnDisk)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    /**
     * One resource id serves as the loading, empty-URI and failure image.
     */
    public static DisplayImageOptions getLoaderOption(Integer resId,
                                                      Boolean cacheInMemory,
                                                      Boolean cacheOnDisk) {
        return getLoaderOption(resId, resId, resId, cacheInMemory, cacheOnDisk);
    }

    /**
     * Downloader used by initImageLoader; every HTTP connection it opens carries a Referer header.
     */
    public static class ImageLoaderWithCookie extends BaseImageDownloader {

        public ImageLoaderWithCookie(Context context) {
            super(context);
        }

        @Override
        protected HttpURLConnection createConnection(String url, Object extra) throws IOException {
            // Keeps the base class's connection setup and only adds the Referer, whose value is
            // whatever HostUtils.getHosts returns for this URL.
            HttpURLConnection conn = super.createConnection(url, extra);
            String referer = HostUtils.getHosts(url);
            conn.setRequestProperty("Referer", referer);
            return conn;
        }
    }
}
