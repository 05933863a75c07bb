// Stand-in for the Weibo share image part (a local image path).
package com.sina.weibo.sdk.api;

public class ImageObject {
    public String imagePath;

    public void setImagePath(String path) {
        this.imagePath = path;
    }
}
