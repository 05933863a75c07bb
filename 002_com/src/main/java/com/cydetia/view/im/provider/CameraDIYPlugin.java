/*
 * Keeps a target ID string and two inner Runnable classes, each of which stores the Uri passed to
 * its constructor in mUri.
 */
package com.cydetia.view.im.provider;

import android.net.Uri;

public class CameraDIYPlugin {

    private String mTargetId;

    class PublicLocationRunnable implements Runnable {
        Uri mUri;
        public PublicLocationRunnable(Uri uri) {
            mUri = uri;
        }
        @Override
        public void run() {}
    }

    class PublishRunnable implements Runnable {
        Uri mUri;
        public PublishRunnable(Uri uri) {
            mUri = uri;
        }
        @Override
        public void run() {}
    }

}
