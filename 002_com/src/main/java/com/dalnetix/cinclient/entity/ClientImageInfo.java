package com.dalnetix.cinclient.entity;

import android.text.TextUtils;

import com.dalnetix.cintransaction.cinmessage.CinBody;
import com.dalnetix.cintransaction.cinmessage.CinHeader;
import com.dalnetix.cintransaction.cinmessage.CinMessage;
import com.dalnetix.cintransaction.cinmessage.CinMessageReader;

import java.io.File;
import java.io.Serializable;

/**
 * One image of a multi-image or rich-text message. Its body is a nested message with headers
 * 1 file id, 2 file size, 3 file name, 4 thumb id, 5 thumb size, 6 origin id, 7 origin size (the
 * layout of MessageBroker.getImageBody).
 */
public class ClientImageInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String mFileId;
    private int mFileSize;
    private String mFileName;
    private String mFilePath;
    private String mThumbId;
    private int mThumbSize;
    private String mThumbPath;
    private String mOriginId;
    private int mOriginSize;
    private String mOriginPath;
    private int mFileStatus;
    private int mThumbStatus;

    public ClientImageInfo() {
    }

    public ClientImageInfo(String fileId, int fileSize, String fileName, String thumbId, int thumbSize) {
        mFileId = fileId;
        mFileSize = fileSize;
        mFileName = fileName;
        mThumbId = thumbId;
        mThumbSize = thumbSize;
    }

    public void parseFromBody(CinBody body) {
        CinMessage msg = body == null ? null : CinMessageReader.parse(body.getValue());
        if (msg == null) {
            return;
        }
        for (CinHeader h : msg.getHeaders()) {
            switch (h.getType()) {
                case 1: mFileId = h.getString(); break;
                case 2: mFileSize = (int) h.getInt64(); break;
                case 3: mFileName = h.getString(); break;
                case 4: mThumbId = h.getString(); break;
                case 5: mThumbSize = (int) h.getInt64(); break;
                case 6: mOriginId = h.getString(); break;
                case 7: mOriginSize = (int) h.getInt64(); break;
                default: break;
            }
        }
    }

    private static boolean ready(String path, long size, boolean atLeast) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File f = new File(path);
        return f.exists() && (atLeast ? f.length() >= size : f.length() == size);
    }

    /** True when the image has an original (full-size) version besides the sent one. */
    public boolean isOrigin() {
        return !TextUtils.isEmpty(mOriginId);
    }

    public boolean isFileReady() {
        return ready(mFilePath, mFileSize, true);
    }

    public boolean isThumbReady() {
        return ready(mThumbPath, mThumbSize, false);
    }

    public boolean isOriginReady() {
        return ready(mOriginPath, mOriginSize, false);
    }

    public String getFileId() { return mFileId; }
    public void setFileId(String fileId) { mFileId = fileId; }
    public int getFileSize() { return mFileSize; }
    public void setFileSize(int fileSize) { mFileSize = fileSize; }
    public String getFileName() { return mFileName; }
    public void setFileName(String fileName) { mFileName = fileName; }
    public String getFilePath() { return mFilePath; }
    public void setFilePath(String filePath) { mFilePath = filePath; }
    public String getThumbId() { return mThumbId; }
    public void setThumbId(String thumbId) { mThumbId = thumbId; }
    public int getThumbSize() { return mThumbSize; }
    public void setThumbSize(int thumbSize) { mThumbSize = thumbSize; }
    public String getThumbPath() { return mThumbPath; }
    public void setThumbPath(String thumbPath) { mThumbPath = thumbPath; }
    public String getOriginId() { return mOriginId; }
    public void setOriginId(String originId) { mOriginId = originId; }
    public int getOriginSize() { return mOriginSize; }
    public void setOriginSize(int originSize) { mOriginSize = originSize; }
    public String getOriginPath() { return mOriginPath; }
    public void setOriginPath(String originPath) { mOriginPath = originPath; }
    public int getFileStatus() { return mFileStatus; }
    public void setFileStatus(int fileStatus) { mFileStatus = fileStatus; }
    public int getThumbStatus() { return mThumbStatus; }
    public void setThumbStatus(int thumbStatus) { mThumbStatus = thumbStatus; }
}
