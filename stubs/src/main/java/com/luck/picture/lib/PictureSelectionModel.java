// Working replacement for PictureSelector 2.x: the pick options; forResult starts
// PictureSelectorActivity with them. The options that only shape the vendor's own screens
// (span count, preview, zoom animation, crop frame/grid, glide size) have no screen to shape here.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;

public class PictureSelectionModel {

    private final Activity activity;
    private final boolean camera;
    private int selectionMode = 2;
    private String imageFormat = ".jpg";
    private boolean enableCrop;
    private boolean compress;
    private int compressQuality = 90;
    private int minimumCompressSizeKb = 100;
    private int cropWidth;
    private int cropHeight;
    private int aspectX;
    private int aspectY;

    PictureSelectionModel(Activity activity, boolean camera) {
        this.activity = activity;
        this.camera = camera;
    }

    public PictureSelectionModel imageSpanCount(int count) {
        return this;
    }

    /** 1 = single, 2 = multiple. */
    public PictureSelectionModel selectionMode(int mode) {
        this.selectionMode = mode;
        return this;
    }

    public PictureSelectionModel previewImage(boolean enable) {
        return this;
    }

    public PictureSelectionModel isCamera(boolean enable) {
        return this;
    }

    public PictureSelectionModel imageFormat(String suffix) {
        this.imageFormat = suffix;
        return this;
    }

    public PictureSelectionModel isZoomAnim(boolean enable) {
        return this;
    }

    public PictureSelectionModel enableCrop(boolean enable) {
        this.enableCrop = enable;
        return this;
    }

    public PictureSelectionModel compress(boolean enable) {
        this.compress = enable;
        return this;
    }

    public PictureSelectionModel cropCompressQuality(int quality) {
        this.compressQuality = quality;
        return this;
    }

    public PictureSelectionModel minimumCompressSize(int kb) {
        this.minimumCompressSizeKb = kb;
        return this;
    }

    public PictureSelectionModel cropWH(int width, int height) {
        this.cropWidth = width;
        this.cropHeight = height;
        return this;
    }

    public PictureSelectionModel glideOverride(int width, int height) {
        return this;
    }

    public PictureSelectionModel withAspectRatio(int x, int y) {
        this.aspectX = x;
        this.aspectY = y;
        return this;
    }

    public PictureSelectionModel previewEggs(boolean enable) {
        return this;
    }

    public PictureSelectionModel freeStyleCropEnabled(boolean enable) {
        return this;
    }

    public PictureSelectionModel showCropFrame(boolean show) {
        return this;
    }

    public PictureSelectionModel showCropGrid(boolean show) {
        return this;
    }

    public void forResult(int requestCode) {
        Intent intent = new Intent(activity, PictureSelectorActivity.class);
        intent.putExtra(PictureSelectorActivity.EXTRA_CAMERA, camera);
        intent.putExtra(PictureSelectorActivity.EXTRA_MULTIPLE, selectionMode != 1);
        intent.putExtra(PictureSelectorActivity.EXTRA_FORMAT, imageFormat);
        intent.putExtra(PictureSelectorActivity.EXTRA_CROP, enableCrop);
        intent.putExtra(PictureSelectorActivity.EXTRA_COMPRESS, compress);
        intent.putExtra(PictureSelectorActivity.EXTRA_QUALITY, compressQuality);
        intent.putExtra(PictureSelectorActivity.EXTRA_MIN_COMPRESS_KB, minimumCompressSizeKb);
        intent.putExtra(PictureSelectorActivity.EXTRA_CROP_W, cropWidth);
        intent.putExtra(PictureSelectorActivity.EXTRA_CROP_H, cropHeight);
        intent.putExtra(PictureSelectorActivity.EXTRA_ASPECT_X, aspectX);
        intent.putExtra(PictureSelectorActivity.EXTRA_ASPECT_Y, aspectY);
        activity.startActivityForResult(intent, requestCode);
    }
}
