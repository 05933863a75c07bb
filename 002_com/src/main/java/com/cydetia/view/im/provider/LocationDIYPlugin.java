/*
 * Holds a current progress integer plus a HandlerThread and Handler pair as fields.
 */
package com.cydetia.view.im.provider;

import android.os.Handler;
import android.os.HandlerThread;

public class LocationDIYPlugin {

    int mCurrentProgress;
    HandlerThread mWorkThread;
    Handler mDownloadHandler;

}
