/*
 * Builds the on-disk layout under the app's private files directory ("jump_applet/", with
 * "archives/applet/", "archives/framework/" and "cache/" below it) and does the file work for it.
 * Applet downloads go into one directory per applet id, created on demand, with the md5 string as
 * the file name, and framework packages go to zip files named by version. parseJmapFile strips a
 * fixed header plus a variable meta block from a .jmap file and copies the rest into a separate
 * zip file. The class also checks whether a file exists in the bundled assets, copies files, and
 * deletes files or whole directory trees recursively.
 */
package com.velnotra.platform.jump.app.store.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

public class StoreFileHelper {

    private static final int ID_INFO_LENGTH = 4;//4字节的id头信息

    /**
     * The six bytes are read as text and parsed as a decimal integer, so the meta block can be at
     * most 999999 bytes long and shorter lengths must be padded, for example with leading zeros.
     */
    private static final int META_INFO_LENGTH = 6;//默认meta信息长度是6个字节。

    public StoreFileHelper() {
    }

    /**
     * The result has the form <files>/jump_applet/archives/applet/<appletId>/<md5String>. The
     * applet directory is created here, but the file is not, and a failed mkdirs surfaces as a
     * RuntimeException.
     */
    public static String getDownloadAppletPath(Context context, String appletId, String md5String) {
        return getApplet(context, appletId) + File.separator + md5String;
    }

    public static String getDownloadFrameworkDir(Context context) {
        return getArchiveFrameworkRoot(context);
    }

    /**
     * For version "1.2.0" this gives .../archives/framework/jump-framework-1.2.0.zip. Unlike the
     * applet path, no directory is created here.
     */
    public static String getLoadFWorkPathByV(Context context, String version) {
        return getArchiveFrameworkRoot(context) + "jump-framework-" + version + ".zip";
    }

    public static String getCacheDir(Context context) {
        return getCacheRoot(context);
    }

    private static String getCacheRoot(Context context) {
        return getRoot(context) + "cache/";
    }

    private static String getApplet(Context context, String appletId) {
        File file = new File(getArchiveAppletRoot(context), appletId);
        // The existence check comes first because mkdirs returns false for a directory that
        // already exists. mkdirs also creates any missing parent directories.
        if (!file.exists() && !file.mkdirs()) {
            throw new RuntimeException("can't make dirs in " + file.getAbsolutePath());
        }
        return file.getAbsolutePath();
    }

    private static String getRoot(Context context) {
        // Every root string ends with "/", so the helpers append child names without adding a
        // separator.
        return context.getFilesDir() + "/jump_applet/";
    }

    public static String getArchiveAppletRoot(Context context) {
        return getRoot(context) + "archives/applet/";
    }
    private static String getArchiveFrameworkRoot(Context context) {
        return getRoot(context) + "archives/framework/";
    }

    /**
     * 解析有固定头长度的.jmap 文件
     */
    public static boolean parseJmapFile(String originJmapPath, String zipJampPath) {
        RandomAccessFile infoIn = null;
        RandomAccessFile zipOut = null;
        boolean success = true;
        try{
            infoIn = new RandomAccessFile(originJmapPath, "rw");
            // The output is opened in "rw" mode and truncated before writing from offset 0.
            zipOut = new RandomAccessFile(zipJampPath, "rw");
            zipOut.setLength(0);
            //先读取META数据长度。id 占4个字节，紧接着6个字节是META数据长度
            infoIn.seek(ID_INFO_LENGTH);
            byte[] bytes = new byte[META_INFO_LENGTH];
            // If fewer than six bytes remain, the unfilled zero bytes make parseInt throw. The
            // exception is caught, and the method returns false.
            infoIn.read(bytes);
            //转换缓存META数据的长度
            String temp = new String(bytes);
            // For example, header bytes "000120" give metaDataLength 120, so the payload starts at
            // byte 4 + 6 + 120 = 130.
            int metaDataLength = Integer.parseInt(temp);
            //重置文件指针起始位置
            int startPos = ID_INFO_LENGTH + META_INFO_LENGTH + metaDataLength;
            // Everything from startPos to the end of the file is copied. If startPos lies past the
            // end, the first read returns -1, which leaves an empty output and a result of true.
            infoIn.seek(startPos);
            byte[] buff = new byte[1024];
            int hasRead = 0;
            while ((hasRead = infoIn.read(buff)) != -1) {
                zipOut.write(buff, 0, hasRead);
            }
            infoIn.close();
            zipOut.close();
        }catch (Exception e){
            e.printStackTrace();
            // Any exception, including a NumberFormatException from the length field, yields
            // false, and the output may already be partly written.
            success = false;
        }finally {
            try{
                if(infoIn != null){
                    infoIn.close();
                }
                if(zipOut != null){
                    zipOut.close();
                }
            }catch (IOException e){
                e.printStackTrace();
            }
        }
        return success;
    }

    public static boolean isFileExistsInAssets(Context context, String filePathWithName){
        AssetManager as = context.getAssets();
        try{
            // "www/index.html" splits into dir "www" and name "index.html". A bare "a.txt" looks
            // in the asset root "".
            int sep = filePathWithName.lastIndexOf('/');
            String dir = sep >= 0 ? filePathWithName.substring(0, sep) : "";
            String name = sep >= 0 ? filePathWithName.substring(sep + 1) : filePathWithName;
            String[] temp = as.list(dir);
            for(String item : temp){
                // The names in the asset's own folder are listed and compared with its file name.
                if (item.equals(name)){
                    return true;
                }
            }
        }catch (IOException e){
            e.printStackTrace();
            return false;
        }
        return false;
    }

    public static boolean copyFile(String src, String dst) {
        // TextUtils.isEmpty treats both null and "" as empty.
        if (TextUtils.isEmpty(src) || TextUtils.isEmpty(dst))
            throw new IllegalArgumentException("srcPath and destPath can not be null");
        File srcFile = new File(src);
        if (!srcFile.exists())
            throw new IllegalArgumentException("src file not exists");
        File dstFile = new File(dst);
        if (dstFile.exists())
            dstFile.delete();
        FileInputStream in = null;
        FileOutputStream out = null;
        boolean result = false;
        try {
            in = new FileInputStream(srcFile);
            out = new FileOutputStream(dstFile);
            byte[] buffer = new byte[1024 * 4];
            int len;
            // read returns -1 only at end of stream, so the loop stops there, and a zero-length
            // read just writes nothing.
            while ((len = in.read(buffer)) >= 0) {
                out.write(buffer, 0, len);
            }
            // This is reached only after the whole source was written. On an exception the method
            // returns false, and dst may hold partial data.
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IOUtil.closeAll(in, out);
        }
        return result;
    }

    /**
     * 删除文件或者文件夹
     *
     * @param filePathName 待删除的文件或文件夹
     * @return true 删除成功，false 删除失败
     */
    public static boolean deleteFolderOrFile(String filePathName) {
        // A missing path returns false. Otherwise the path is dispatched by type: regular files go
        // to deleteFile and everything else goes to deleteFolder.
        File tempValidFile = new File(filePathName);
        if(!tempValidFile.exists()){
            return false;
        }
        if(tempValidFile.isFile()){
            return deleteFile(filePathName);
        }
        return deleteFolder(filePathName);
    }

    /**
     * 删除文件
     */
    public static boolean deleteFile(String filePathName){
        File file = new File(filePathName);
        // Directories and missing paths give false without any attempt to delete.
        return file.isFile() && file.exists() ? file.delete() : false;
    }

    /**
     * 删除单个文件夹
     *
     * @return true  删除成功，false  删除失败
     */
    public static boolean deleteFolder(String path) {
        String tempPath = path.endsWith(File.separator) ? path : path + File.separator;
        File dirFile = new File(tempPath);
        // 如果dir对应的文件不存在，或者不是一个目录，则退出
        if (!dirFile.exists() || !dirFile.isDirectory()) {
            return false;
        }
        // 得到文件夹下所有文件
        File[] files = dirFile.listFiles();
        // listFiles returns null when the directory cannot be listed, and in that case only the
        // final delete is attempted.
        if (files != null) {
            // 循环删除所有文件
            for (File file : files) {
                // 删除文件
                if (file.isFile()) {
                    // The results of child deletions are ignored. If a child survives, the
                    // directory stays non-empty, and the final delete then reports false.
                    deleteFile(file.getAbsolutePath());
                }
                else {
                    // 删除文件夹
                    deleteFolder(file.getAbsolutePath());
                }
            }
        }
        return dirFile.delete();
    }

}
