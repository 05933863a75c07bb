/*
 * Holds a HandlerThread and Handler pair, plus two Runnable types: one keeps the Uri given to its
 * constructor, and the other carries a CountDownLatch field.
 */
package com.cydetia.view.im.provider;

import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;

import java.util.concurrent.CountDownLatch;

public class ImageDIYPlugin {

    HandlerThread mWorkThread;
    Handler mUploadHandler;

    class AttachRunnable implements Runnable {
        Uri mUri;
        public AttachRunnable(Uri uri){
            mUri = uri;
        }
        @Override
        public void run() {}
    }

    class UploadRunnable implements Runnable {
        @Override
        public void run() {}
        CountDownLatch mLock;
    }

}
