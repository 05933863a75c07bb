package com.obvalin.teatalk.model.chat;

import java.io.File;
import java.io.Serializable;

/** One GIF emoticon (tables emoticon and emoticon_collect): file and icon (thumbnail) ids, sizes and local paths, its package, and the download state (status 1 downloading, 2 done). */
public class EmoticonBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private long mId;
    private int mWidth;
    private int mHeight;
    private boolean mLocal;
    private int mStatus;
    private long mPackageId;
    private String mPackageToken;
    private int mFileSize;
    private int mIconSize;
    private String mPath;
    private String mIconPath;
    private String mFileId;
    private String mIconId;
    private int mCurrentSize;

    private static boolean ready(String path, long size) {
        if (path == null || path.length() == 0) {
            return false;
        }
        File f = new File(path);
        return f.exists() && (size <= 0 || f.length() == size);
    }

    public boolean isFileReady() {
        return ready(mPath, mFileSize);
    }

    public boolean isThumbReady() {
        return ready(mIconPath, mIconSize);
    }

    public long getId() {
        return mId;
    }

    public void setId(long v) {
        mId = v;
    }

    public int getWidth() {
        return mWidth;
    }

    public void setWidth(int v) {
        mWidth = v;
    }

    public int getHeight() {
        return mHeight;
    }

    public void setHeight(int v) {
        mHeight = v;
    }

    public boolean isLocal() {
        return mLocal;
    }

    public void setLocal(boolean v) {
        mLocal = v;
    }

    public int getStatus() {
        return mStatus;
    }

    public void setStatus(int v) {
        mStatus = v;
    }

    public long getPackageId() {
        return mPackageId;
    }

    public void setPackageId(long v) {
        mPackageId = v;
    }

    public String getPackageToken() {
        return mPackageToken;
    }

    public void setPackageToken(String v) {
        mPackageToken = v;
    }

    public int getFileSize() {
        return mFileSize;
    }

    public void setFileSize(int v) {
        mFileSize = v;
    }

    public int getIconSize() {
        return mIconSize;
    }

    public void setIconSize(int v) {
        mIconSize = v;
    }

    public String getPath() {
        return mPath;
    }

    public void setPath(String v) {
        mPath = v;
    }

    public String getIconPath() {
        return mIconPath;
    }

    public void setIconPath(String v) {
        mIconPath = v;
    }

    public String getFileId() {
        return mFileId;
    }

    public void setFileId(String v) {
        mFileId = v;
    }

    public String getIconId() {
        return mIconId;
    }

    public void setIconId(String v) {
        mIconId = v;
    }

    public int getCurrentSize() {
        return mCurrentSize;
    }

    public void setCurrentSize(int v) {
        mCurrentSize = v;
    }

}
