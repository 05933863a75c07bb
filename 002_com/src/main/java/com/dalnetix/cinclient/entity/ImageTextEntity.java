package com.dalnetix.cinclient.entity;

import java.io.Serializable;

/** One article of a public-account image-text message. */
public class ImageTextEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private String mMessageId;
    private String mTitle;
    private String mDescription;
    private String mImageId;
    private String mImagePath;
    private long mImageSize;
    private long mImagetextType;
    private long mModel;
    private long mOrderId;
    private long mDate;
    private String mUrl;
    private int mThumbStatus;

    public void setThumbStatus(long thumbStatus) {
        mThumbStatus = (int) thumbStatus;
    }

    public String getMessageId() {
        return mMessageId;
    }

    public void setMessageId(String messageId) {
        mMessageId = messageId;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public String getImageId() {
        return mImageId;
    }

    public void setImageId(String imageId) {
        mImageId = imageId;
    }

    public String getImagePath() {
        return mImagePath;
    }

    public void setImagePath(String imagePath) {
        mImagePath = imagePath;
    }

    public long getImageSize() {
        return mImageSize;
    }

    public void setImageSize(long imageSize) {
        mImageSize = imageSize;
    }

    public long getImagetextType() {
        return mImagetextType;
    }

    public void setImagetextType(long imagetextType) {
        mImagetextType = imagetextType;
    }

    public long getModel() {
        return mModel;
    }

    public void setModel(long model) {
        mModel = model;
    }

    public long getOrderId() {
        return mOrderId;
    }

    public void setOrderId(long orderId) {
        mOrderId = orderId;
    }

    public long getDate() {
        return mDate;
    }

    public void setDate(long date) {
        mDate = date;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    /** True when the article's image is on disk with its full size (any size when unknown). */
    public boolean isThumbReady() {
        if (mImagePath == null) {
            return false;
        }
        java.io.File f = new java.io.File(mImagePath);
        return f.exists() && (mImageSize <= 0 || f.length() == mImageSize);
    }

    public int getThumbStatus() {
        return mThumbStatus;
    }

    public void setThumbStatus(int thumbStatus) {
        mThumbStatus = thumbStatus;
    }
}
