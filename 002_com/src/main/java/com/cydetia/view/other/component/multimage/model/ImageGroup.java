package com.cydetia.view.other.component.multimage.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A folder of images.
 */
public class ImageGroup implements Serializable {

    private static final long serialVersionUID = 1L;

    private String dirName;
    private ArrayList<String> images;

    public String getDirName() {
        return dirName;
    }

    public void setDirName(String dirName) {
        this.dirName = dirName;
    }

    public ArrayList<String> getImages() {
        return images;
    }

    public void setImages(ArrayList<String> images) {
        this.images = images;
    }

}
