package com.obvalin.teatalk.model;

import com.obvalin.teatalk.config.DirectoryBuilder;

import java.io.Serializable;

/** An emoticon package of the shop or of the user (tables emoticon_shop and emoticon_my). Status 8 = installed. */
public class EmoticonPackageBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private long mPackageId;
    private long mSequence;
    private long mVersion;
    private int mProgress;
    private int mCurrentStatus;
    private String mPayType;
    private boolean mNew;
    private long mFileSize;
    private String mPrice;
    private int mDescProgress;
    private boolean mHasUpload;
    private String mPanelNorthPath;
    private String mPanelSelectPath;
    private String mPanelThumbPath;
    private int mLocalSequence;
    private boolean mOrdered;
    private String mPath;
    private int mDownloadIndex;
    private int mBlockSize;
    private String mPackageName;
    private String mToken;
    private String mDescription;
    private String mDevelopers;
    private String mThumbId;
    private int mThumbSize;
    private String mDescImageId;
    private int mDescImageSize;
    private boolean mMy;

    /** Where the package's cover thumbnail is stored. */
    public static String getThumbPath(long packageId) {
        return DirectoryBuilder.DIR_EMOTICON + packageId + "_thumb.png";
    }

    /** Where the package's description image is stored. */
    public static String getDescImgPath(long packageId) {
        return DirectoryBuilder.DIR_EMOTICON + packageId + "_desc.png";
    }

    public String getThumbPath() {
        return getThumbPath(mPackageId);
    }

    public String getDescImgPath() {
        return getDescImgPath(mPackageId);
    }

    public long getPackageId() {
        return mPackageId;
    }

    public void setPackageId(long v) {
        mPackageId = v;
    }

    public long getSequence() {
        return mSequence;
    }

    public void setSequence(long v) {
        mSequence = v;
    }

    public long getVersion() {
        return mVersion;
    }

    public void setVersion(long v) {
        mVersion = v;
    }

    public int getProgress() {
        return mProgress;
    }

    public void setProgress(int v) {
        mProgress = v;
    }

    public int getCurrentStatus() {
        return mCurrentStatus;
    }

    public void setCurrentStatus(int v) {
        mCurrentStatus = v;
    }

    public String getPayType() {
        return mPayType;
    }

    public void setPayType(String v) {
        mPayType = v;
    }

    public boolean isNew() {
        return mNew;
    }

    public void setNew(boolean v) {
        mNew = v;
    }

    public long getFileSize() {
        return mFileSize;
    }

    public void setFileSize(long v) {
        mFileSize = v;
    }

    public String getPrice() {
        return mPrice;
    }

    public void setPrice(String v) {
        mPrice = v;
    }

    public int getDescProgress() {
        return mDescProgress;
    }

    public void setDescProgress(int v) {
        mDescProgress = v;
    }

    public boolean isHasUpload() {
        return mHasUpload;
    }

    public void setHasUpload(boolean v) {
        mHasUpload = v;
    }

    public String getPanelNorthPath() {
        return mPanelNorthPath;
    }

    public void setPanelNorthPath(String v) {
        mPanelNorthPath = v;
    }

    public String getPanelSelectPath() {
        return mPanelSelectPath;
    }

    public void setPanelSelectPath(String v) {
        mPanelSelectPath = v;
    }

    public String getPanelThumbPath() {
        return mPanelThumbPath;
    }

    public void setPanelThumbPath(String v) {
        mPanelThumbPath = v;
    }

    public int getLocalSequence() {
        return mLocalSequence;
    }

    public void setLocalSequence(int v) {
        mLocalSequence = v;
    }

    public boolean isOrdered() {
        return mOrdered;
    }

    public void setOrdered(boolean v) {
        mOrdered = v;
    }

    public String getPath() {
        return mPath;
    }

    public void setPath(String v) {
        mPath = v;
    }

    public int getDownloadIndex() {
        return mDownloadIndex;
    }

    public void setDownloadIndex(int v) {
        mDownloadIndex = v;
    }

    public int getBlockSize() {
        return mBlockSize;
    }

    public void setBlockSize(int v) {
        mBlockSize = v;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public void setPackageName(String v) {
        mPackageName = v;
    }

    public String getToken() {
        return mToken;
    }

    public void setToken(String v) {
        mToken = v;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String v) {
        mDescription = v;
    }

    public String getDevelopers() {
        return mDevelopers;
    }

    public void setDevelopers(String v) {
        mDevelopers = v;
    }

    public String getThumbId() {
        return mThumbId;
    }

    public void setThumbId(String v) {
        mThumbId = v;
    }

    public int getThumbSize() {
        return mThumbSize;
    }

    public void setThumbSize(int v) {
        mThumbSize = v;
    }

    public String getDescImageId() {
        return mDescImageId;
    }

    public void setDescImageId(String v) {
        mDescImageId = v;
    }

    public int getDescImageSize() {
        return mDescImageSize;
    }

    public void setDescImageSize(int v) {
        mDescImageSize = v;
    }

    public boolean isMy() {
        return mMy;
    }

    public void setMy(boolean v) {
        mMy = v;
    }

}
