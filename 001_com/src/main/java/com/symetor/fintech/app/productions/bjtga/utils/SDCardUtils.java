/*
 * Resolves directories on shared external storage and in the app's external files and cache areas,
 * reports space in megabytes, saves bitmaps into the private cache, and deletes or measures files.
 * The path helpers check isSDCardMounted before touching external storage and create their folder
 * on demand. The folder constants carry leading and trailing slashes so they can be appended
 * directly to a base path. saveBitmapToSDCardPrivateCacheDir chains the space check,
 * getPrivateCachePath and the write.
 */
package com.symetor.fintech.app.productions.bjtga.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * @ClassName SDCardUtils
 * @Description sdcard工具类；
 **/
public class SDCardUtils {
    public static final String BITMAP = "/BITMAP/";
    public static final String FOLDER = "/FOLDER/";
    public static final String TEMP = "/TEMP/";
    public static final String CIRCLE_BITMAP = "/CIRCLE_BITMAP/";
    public static final String PAT = "/PAT/";

    /**
     * 智能存储是否已经挂载；
     *
     * @return
     */
    public static boolean isSDCardMounted() {
        // Only MEDIA_MOUNTED counts, so read-only media is treated as not mounted.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * 获取智能存储的根目录的路径；
     *
     * @return
     */
    public static String getSDCardBaseDir() {
        // Stays null when storage is not mounted. The size methods call this only after their own
        // mount check, so StatFs never receives null from them.
        String sdCardBaseDir = null;
        if (isSDCardMounted()) {
            sdCardBaseDir = Environment.getExternalStorageDirectory().getAbsolutePath();
        }

        return sdCardBaseDir;
    }

    /**
     * 获取外部存储中特定类型文件的公共目录路径；
     *
     * @param type : 文件类型；
     * @return
     */
    public static String getSDCardPublicDir(String type) {
        // type is an Environment directory constant such as Environment.DIRECTORY_PICTURES.
        return Environment.getExternalStoragePublicDirectory(type).toString();
    }

    /**
     * 获取手机中app内部的cache缓存路径；
     *
     * @param context : 上下文对象；
     * @return
     */
    public static String getSDCardPrivateCacheDir(Context context) {
        Context c = context;

        // getPrivateCachePath calls this only after the mount check. getCacheSize reads the cache
        // directory itself so that it can handle null.
        return c.getExternalCacheDir().getAbsolutePath();
    }

    /**
     * 获取手机中app内部的文件路径；
     *
     * @param context : 上下文对象；
     * @param type    : 文件类型；
     * @return
     */
    public static String getSDCardPrivateFilesDir(Context context, String type) {
        Context c = context;

        // A null type gives the root of the app's external files directory, which is how
        // getPrivateFilesPath uses it.
        return c.getExternalFilesDir(type).getAbsolutePath();
    }

    /**
     * 获取手机总内存的空间大小；
     * M:兆;
     *
     * @return
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public static long getSDCardSize() {
        long sdCardSize = 0;
        if (isSDCardMounted()) {
            String sdCardPath = getSDCardBaseDir();
            StatFs statFs = new StatFs(sdCardPath);
            long count = statFs.getBlockCountLong();
            long size = statFs.getBlockSizeLong();

            // Block count times block size gives bytes, and integer division truncates to whole
            // megabytes. Example: 1,000,000 blocks of 4096 bytes is 4,096,000,000 bytes, /1024
            // gives 4,000,000, and /1024 again gives 3906. Returns 0 when not mounted.
            sdCardSize = count * size / 1024 / 1024;
        }
        return sdCardSize;
    }

    /**
     * 获取手机内存的空闲空间大小；
     * M:兆;
     *
     * @return
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public static long getSDCardFreeSize() {
        long sdCardFreeSize = 0;

        if (isSDCardMounted()) {
            String sdCardPath = getSDCardBaseDir();
            StatFs statFs = new StatFs(sdCardPath);
            // Free blocks include blocks reserved for the system, so this can exceed
            // getSDCardAvailableSize.
            long count = statFs.getFreeBlocksLong();
            long size = statFs.getBlockSizeLong();

            sdCardFreeSize = count * size / 1024 / 1024;
        }

        return sdCardFreeSize;
    }

    /**
     * 获取手机里可用的空间的大小；
     * M:兆;
     *
     * @return
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public static long getSDCardAvailableSize() {
        long sdCardAvailableSize = 0;
        if (isSDCardMounted()) {
            String sdCardPath = getSDCardBaseDir();
            StatFs statFs = new StatFs(sdCardPath);
            // Only blocks usable by the app are counted. saveBitmapToSDCardPrivateCacheDir
            // compares this figure with its threshold.
            long count = statFs.getAvailableBlocksLong();
            long size = statFs.getBlockSizeLong();

            sdCardAvailableSize = count * size / 1024 / 1024;
        }

        return sdCardAvailableSize;
    }

    /**
     * 给定文件路径和文件名，返回存放该文件的全路径；
     *
     * @param context     : 上下文；
     * @param folder_name : 文件路径名；
     * @return
     */
    public static String getPrivateFilesPath(Context context, String folder_name) {
        String file_path = null;

        if (isSDCardMounted()) {
            String sdCachePath = SDCardUtils.getSDCardPrivateFilesDir(context, null);
            // folder_name is appended as given with no default, so pass a constant such as BITMAP
            // to get "<files dir>/BITMAP/". Returns null when not mounted.
            file_path = sdCachePath + folder_name;
            File file = new File(file_path);
            if (!file.exists()) {
                file.mkdirs();
            }
        }

        return file_path;
    }

    /**
     * 给定文件路径和文件名，返回存放该文件的全路径；
     *
     * @param context     : 上下文；
     * @param folder_name : 文件路径名；
     * @return
     */
    public static String getPrivateCachePath(Context context, String folder_name) {
        if (TextUtils.isEmpty(folder_name)) {
            // A null or empty folder name falls back to FOLDER, so the path always has a
            // subfolder.
            folder_name = FOLDER;
        }

        String file_path = null;

        if (isSDCardMounted()) {
            String sdCachePath = SDCardUtils.getSDCardPrivateCacheDir(context);
            file_path = sdCachePath + folder_name;
            File file = new File(file_path);
            if (!file.exists()) {
                file.mkdirs();
            }
        }

        return file_path;
    }

    /**
     * 返回PAT目录的存放地址；
     *
     * @return
     */
    public static String getPatPath() {
        String patPath;

        // Falls back to the data directory when external storage is not mounted, and creation is
        // attempted in either case.
        if (isSDCardMounted()) {
            patPath = SDCardUtils.getSDCardBaseDir() + PAT;
        } else {
            patPath = Environment.getDataDirectory().getPath() + PAT;
        }

        // 如果不存在就新建
        File file = new File(patPath);
        if (!file.exists()) {
            file.mkdirs();
        }

        return patPath;
    }

    /**
     * 将bitmap以给定文件名存放在SDCard私有缓存的指定目录；
     *
     * @param context     : 上下文；
     * @param bitmap      : 待存放的bitmap;
     * @param folder_name : 目录名称；
     * @param fileName    : 存放的文件名称；
     * @return : boolean : 空间不足或未挂载时返回false；
     * @Desc 名称中包含.png/.PNG时以PNG格式保存，否则以JPEG格式保存；
     */
    public static boolean saveBitmapToSDCardPrivateCacheDir(Context context, Bitmap bitmap, String folder_name,
                                                            String fileName) {

        // Requires at least 50 MB available. When storage is not mounted the available size is
        // already 0, so the first test returns false.
        if (getSDCardAvailableSize() < 50
                || !isSDCardMounted()) {
            return false;
        }

        BufferedOutputStream bos = null;

        String file_path = getPrivateCachePath(context, folder_name);

        try {
            // A null fileName throws in the File constructor and ends in the catch, which returns
            // false.
            bos = new BufferedOutputStream(new FileOutputStream(new File(file_path, fileName)));

            // contains is used rather than a suffix test, so "x.png.tmp" is saved as PNG. Quality
            // 100 is ignored by PNG, which is lossless.
            if (fileName != null && (fileName.contains(".png") || fileName.contains(".PNG"))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
            } else {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            }

            // The flush pushes buffered bytes to the file before the close in finally releases the
            // stream.
            bos.flush();

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // Returned only when writing and compressing completed without an exception.
        return true;
    }

    /**
     * 移出SD卡中的文件；
     *
     * @param filePath : 文件存放路径；
     * @return : 移出是否成功；
     */
    public static boolean removeFileFromSDCard(String filePath) {
        // A null filePath throws here, outside the try. A file that does not exist counts as
        // removed and returns true.
        File file = new File(filePath);
        if (file.exists()) {
            try {
                // The result of delete is returned, so a file that could not be deleted returns
                // false.
                return file.delete();
            } catch (Exception e) {
                return false;
            }
        }
        return true;
    }

    /**
     * 递归删除目录下的所有文件；
     *
     * @param dir 将要删除的文件目录
     */
    public static void deleteAllFiles(File dir) {
        // Removes everything beneath dir but leaves dir itself. For a regular file the recursive
        // call finds no listing and does nothing. Delete failures and exceptions are ignored.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    deleteAllFiles(file);
                    try {
                        file.delete();
                    } catch (Exception e) {

                    }
                } else {
                    if (file.exists()) {
                        deleteAllFiles(file);
                        try {
                            file.delete();
                        } catch (Exception e) {

                        }
                    }
                }
            }
        }
    }

    /**
     * 检查存储路径下的文件总大小；
     *
     * @param f : 文件路径；
     * @return
     */
    public static double getSize(File f) {
        double sumSize = 0;
        if (!f.exists()) {
            return sumSize;
        }
        if (!f.isFile()) {
            // Directories contribute the sum of their entries' sizes, recursing to any depth.
            File flist[] = f.listFiles();
            for (int i = 0; i < flist.length; i++) {
                sumSize = sumSize + getSize(flist[i]);
            }
        } else {
            long fl = f.length();
            // Each file is converted to fractional megabytes before summing, so small files still
            // count.
            double fileSizeMB = fl / 1024.0 / 1024;
            // A single file contributes its own size, e.g. 524,288 bytes gives 0.5.
            sumSize = fileSizeMB;
            System.out.println(f.getName() + " : " + sumSize + "MB");
        }

        return sumSize;
    }

    /**
     * 获取私有缓存目录的文件大小；
     *
     * @return
     */
    public static double getCacheSize(Context context) {
        // getExternalCacheDir returns null when shared storage is unavailable, in which case the
        // size is reported as 0.
        File f = context.getExternalCacheDir();
        if (f == null) {
            return 0;
        }
        return getSize(f);
    }
}
