package com.obvalin.teatalk.model;

import java.util.HashMap;

/**
 * Hand-over of large data (picked images and videos) between screens, keyed by the screen name:
 * one screen stores, the next retrieves (and so removes) it.
 */
public class ImageAndVideoData {

    private static final ImageAndVideoData INSTANCE = new ImageAndVideoData();

    private final HashMap<String, Object> mData = new HashMap<String, Object>();

    public static ImageAndVideoData getInstance() {
        return INSTANCE;
    }

    public synchronized void save(String key, Object value) {
        mData.put(key, value);
    }

    public synchronized Object retrieve(String key) {
        return mData.remove(key);
    }
}
