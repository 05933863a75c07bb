package com.syvonix.lib.applet.api.camera;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.syvonix.lib.applet.api.ApiDispatcher;
import com.syvonix.lib.applet.api.BaseApi;
import com.syvonix.lib.applet.client.FinAppTrace;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import com.syvonix.lib.applet.interfaces.ICallback;
import com.syvonix.lib.applet.utils.PathUtils;
import com.syvonix.lib.applet.utils.StreamUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class GetImageInfoApi extends BaseApi {
    /**
     * Resolved once in the constructor; it is both where downloads are written and the only root
     * the raw-path fallback accepts.
     */
    private final String cacheDir;
    private final ApiDispatcher host;

    public GetImageInfoApi(Context context, @NonNull ApiDispatcher host) {
        super(context);
        this.cacheDir = PathUtils.getCacheDir(context).getAbsolutePath();
        this.host = host;
    }

    @Override
    public String[] apis() {
        return new String[]{"getImageInfo"};
    }

    @Override
    public void invoke(String event, JSONObject param, final ICallback callback) {
        // `optString` yields "" for a missing key, so an absent `src` also fails at the empty
        // check below.
        String src = param.optString("src");
        if (TextUtils.isEmpty(src)) {
            callback.onFail();
            return;
        }

        if (!URLUtil.isNetworkUrl(src)) {
            if (src.startsWith("finfile://")) {
                Context context = getContext();
                String url;

                if (src.startsWith("finfile://usr/")) {
                    url = host.getAppConfig().getUserDataFileAbsolutePath(context, src);
                } else {
                    url = host.getAppConfig().getFinFileAbsolutePath(context, src);
                }

                // A resolver can return null for a path it cannot map; that is reported with the
                // same "file not found" message as a missing file.
                if (url == null) {
                    try {
                        JSONObject json = new JSONObject();
                        json.put("errMsg", "getImageInfo:fail file not found");
                        callback.onFail(json);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return;
                }

                File file = new File(url);
                if (!file.exists()) {
                    try {
                        JSONObject json = new JSONObject();
                        json.put("errMsg", "getImageInfo:fail file not found");
                        callback.onFail(json);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return;
                }

                BitmapFactory.Options options = new BitmapFactory.Options();
                // With `inJustDecodeBounds`, `decodeFile` returns no bitmap and only fills
                // `outWidth`, `outHeight` and `outMimeType`; if the file is not a decodable image,
                // the sizes stay -1 and the MIME type is null, so "type" becomes "".
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(url, options);
                try {
                    JSONObject result = new JSONObject();
                    result.put("width", options.outWidth);
                    result.put("height", options.outHeight);
                    // The caller's `src` is echoed back, not the resolved absolute path.
                    result.put("path", src);
                    result.put("orientation", getExifOrientation(url));
                    result.put("type", parseMimeSubtype(options.outMimeType));
                    callback.onSuccess(result);
                } catch (JSONException e) {
                    FinAppTrace.e("ImageInfoModule", "getImageInfo assemble result exception!");
                    callback.onFail();
                }
            } else {
                // Resolve against the mini app's resources first, then fall back to the raw path within the cache directory
                File file = host.getAppConfig().getMiniAppResourcePath(getContext(), src);
                // The raw path is used only if it lies under the cache directory; otherwise `file`
                // stays the missing resource path and the lookup fails below.
                if (!file.exists()) {
                    File rawFile = new File(src);
                    if (isInCacheDir(rawFile)) {
                        file = rawFile;
                    }
                }
                if (!file.exists()) {
                    try {
                        JSONObject json = new JSONObject();
                        json.put("errMsg", "getImageInfo:fail file not found");
                        callback.onFail(json);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return;
                }

                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(file.getAbsolutePath(), options);
                try {
                    JSONObject result = new JSONObject();
                    result.put("width", options.outWidth);
                    result.put("height", options.outHeight);
                    result.put("path", src);
                    result.put("orientation", getExifOrientation(file.getAbsolutePath()));
                    result.put("type", parseMimeSubtype(options.outMimeType));
                    callback.onSuccess(result);
                } catch (JSONException e) {
                    FinAppTrace.e("ImageInfoModule", "getImageInfo assemble result exception!");
                    callback.onFail();
                }
            }
        } else {
            loadRemoteImage(src, callback);
        }
    }

    /**
     * Both paths are canonicalised, so ".." segments and symlinks are resolved before comparing;
     * an `IOException` counts as outside.
     */
    private boolean isInCacheDir(File file) {
        try {
            String base = new File(cacheDir).getCanonicalPath();
            String path = file.getCanonicalPath();
            // The separator stops prefix look-alikes: with base "/data/cache", "/data/cache/a.png"
            // passes but "/data/cache2/a.png" does not.
            return path.equals(base) || path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Returns the text after the first slash, e.g. "image/jpeg" gives "jpeg"; a null or empty
     * value, or one with no slash, gives "".
     */
    private String parseMimeSubtype(String mimeType) {
        String result = "";
        if (mimeType != null && !mimeType.isEmpty()) {
            int index = mimeType.indexOf("/");
            if (index != -1) {
                result = mimeType.substring(index + 1);
            }
        }
        return result;
    }

    /**
     * OkHttp runs both callbacks off the main thread, so each outcome is handed to `HANDLER`
     * before the `ICallback` is touched.
     */
    private void loadRemoteImage(String src, final ICallback callback) {
        Request request = new Request.Builder().url(src).build();
        host.getAppContext().getOkHttpUtil().enqueue(request, new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                HANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFail();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                String path = null;

                // Download the image into the cache directory before reading its info
                InputStream input = null;
                FileOutputStream outPut = null;
                try {
                    // Named only by the current time in milliseconds, with no extension; the
                    // reported type comes from the decoded header, not the name.
                    File cacheFile = new File(cacheDir, String.valueOf(System.currentTimeMillis()));
                    path = cacheFile.getAbsolutePath();
                    // The body stream is taken before the status check, so `finally` closes it
                    // even when a non-2xx status throws.
                    input = response.body().byteStream();
                    if (!response.isSuccessful()) {
                        throw new IOException("Unexpected HTTP status " + response.code());
                    }
                    outPut = new FileOutputStream(path);
                    byte[] buffer = new byte[4096];
                    int len;
                    // `read` returns -1 at end of stream; a zero-length read just loops again.
                    while ((len = input.read(buffer)) >= 0) {
                        outPut.write(buffer, 0, len);
                    }
                    outPut.flush();
                } catch (IOException e) {
                    // Clearing `path` makes the posted runnable take the `onFail()` branch.
                    path = null;
                } finally {
                    StreamUtils.close(input, outPut);
                }

                final String finalPath = path;
                HANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!TextUtils.isEmpty(finalPath)) {
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inJustDecodeBounds = true;
                            BitmapFactory.decodeFile(finalPath, options);
                            JSONObject result = new JSONObject();
                            try {
                                result.put("width", options.outWidth);
                                result.put("height", options.outHeight);
                                // Unlike the local cases, the reported path is the downloaded
                                // cache file, not the URL.
                                result.put("path", finalPath);
                                result.put("orientation", getExifOrientation(finalPath));
                                result.put("type", parseMimeSubtype(options.outMimeType));
                                callback.onSuccess(result);
                            } catch (JSONException e) {
                                FinAppTrace.e("ImageInfoModule", "getImageInfo assemble result exception!");
                                callback.onFail();
                            }

                        } else {
                            callback.onFail();
                        }
                    }
                });
            }
        });

    }

    /**
     * Any read error or missing tag leaves `ORIENTATION_UNDEFINED`, which maps to "up". For
     * example, `ORIENTATION_ROTATE_90` maps to "right". `ORIENTATION_NORMAL` and any unlisted
     * value fall to `default` and keep "up".
     */
    private String getExifOrientation(String src) {
        int orientation = ExifInterface.ORIENTATION_UNDEFINED;
        String result = "up";
        try {
            ExifInterface exif = new ExifInterface(src);
            orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
        } catch (IOException e) {
            e.printStackTrace();
        }

        switch (orientation) {
            case ExifInterface.ORIENTATION_UNDEFINED:
                result = "up";
                break;
            case ExifInterface.ORIENTATION_TRANSPOSE:
                result = "left-mirrored";
                break;

            case ExifInterface.ORIENTATION_TRANSVERSE:
                result = "right-mirrored";
                break;

            case ExifInterface.ORIENTATION_ROTATE_90:
                result = "right";
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                result = "down";
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                result = "left";
                break;
            case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                result = "up-mirrored";
                break;

            case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                result = "down-mirrored";
                break;
            default:
                break;
        }

        return result;
    }
}
