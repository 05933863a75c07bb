package com.bratarex.library.ui.photopicker.beans;

/** A picture on the device: its path and the rotation (0/90/180/270) its EXIF asks for. */
public class Photo {

    private final String path;
    private final int degree;

    public Photo(String path, int degree) {
        this.path = path;
        this.degree = degree;
    }

    public String getPath() {
        return path;
    }

    public int getDegree() {
        return degree;
    }
}
