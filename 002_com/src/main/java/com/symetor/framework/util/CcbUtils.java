package com.symetor.framework.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.symetor.framework.app.CcbApplication;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 框架通用工具.
 */
public class CcbUtils {

    /** 应用版本名（技术版本），取不到时为空串 */
    public static String getTecVersion() {
        Context ctx = CcbApplication.getInstance();
        if (ctx == null) {
            return "";
        }
        try {
            PackageInfo info = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static boolean hasAppPermission(String permission) {
        Context ctx = CcbApplication.getInstance();
        return ctx != null && ctx.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** assets 下的文件，不存在时为 null */
    public static InputStream asset_getFile(String path) {
        Context ctx = CcbApplication.getInstance();
        if (ctx == null) {
            return null;
        }
        try {
            return ctx.getAssets().open(path);
        } catch (IOException e) {
            return null;
        }
    }

    /** 读完流并按 charset（null 为 UTF-8）转为字符串 */
    public static String stream_2String(InputStream in, String charset) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        try {
            while ((n = in.read(buf)) != -1) {
                bos.write(buf, 0, n);
            }
        } finally {
            in.close();
        }
        return new String(bos.toByteArray(), charset == null ? "UTF-8" : charset);
    }

    private static NetworkInfo activeNetwork(Context context) {
        if (context == null) {
            context = CcbApplication.getInstance();
        }
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isMobile(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    public static boolean isWIFI(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
