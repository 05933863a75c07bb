/*
 * Keeps a static reference to the running application and initializes DJUtil in the constructor,
 * so both exist before onCreate runs. onCreate initializes ImageLoader only when storage access is
 * allowed. Activities are tracked in a list that callers fill with addActivity and trim with
 * removeActivity, and exitApp empties it by finishing each activity. Static status bar settings
 * and a page stop timestamp are shared state that other code reads and writes.
 */
package com.cydetia.mobile.android.base.cache;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.multidex.MultiDexApplication;
import android.support.v4.app.ActivityCompat;

import com.cydetia.mobile.android.framework.DJUtil;
import com.cydetia.mobile.android.framework.component.imageloader.ImageLoader;

import java.util.LinkedList;

public class BaseApplication extends MultiDexApplication {

    /**
     * Insertion-ordered and never holding null, because addActivity skips null; exitApp drains it
     * from the head.
     */
    protected LinkedList<Activity> aList = new LinkedList<Activity>();
    /**
     * Zero until setPageStopTime is called; stored and returned as given, with no unit applied
     * here.
     */
    private long                   pageStopTime  = 0;
    public static BaseApplication  mApplication;
    public static int              statusBarColor;
    public static boolean          isStatusBarFontColorBlack = true;

    public BaseApplication() {
        super();
        // Assigned before onCreate, so static access through mApplication works from this point
        // on.
        mApplication = this;
        DJUtil.init(this);
    }
    
    @Override
    public void onCreate() {
        super.onCreate();
        // ImageLoader is set up only if verifyStoragePermissions returns true; on API 23+ without
        // both grants it is skipped for this start.
        if (verifyStoragePermissions(this)) {
            //初始化ImageLoader
            ImageLoader.initImageLoader(this);
        }
    }

    public void addActivity(Activity activity) {
        if (activity != null) {
            aList.add(activity);
        }
    }

    public void removeActivity(Activity activity) {
        if (activity != null) {
            // LinkedList.remove drops only the first equal entry, so an activity added twice stays
            // listed once.
            aList.remove(activity);
        }
    }

    public void exitApp() {
        // poll removes the head each pass, so the loop ends once the list is empty; entries
        // already finishing are dropped without another finish call.
        while (aList.size() != 0) {
            Activity activity = aList.poll();
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    /** 查看当前的activity的List是否为空 */
    public boolean isEmptyActivityList() {
        return aList.isEmpty();
    }
    
    public long getPageStopTime() {
        return pageStopTime;
    }
    
    public void setPageStopTime(long pageStopTime) {
        this.pageStopTime = pageStopTime;
    }

    /**
     * 判断是否有文件读写权限
     */
    public boolean verifyStoragePermissions(Context context) {
        // Android 6.0后应用访问资源需要运行时用户授权
        if (Build.VERSION.SDK_INT >= 23) {
            // If either permission check throws, the method reports false.
            try {
                // Check if we have write and read permissions
                int wPermission = ActivityCompat.checkSelfPermission(context,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE);
                int rPermission = ActivityCompat.checkSelfPermission(context,
                        Manifest.permission.READ_EXTERNAL_STORAGE);

                // Both grants are required; for example, read granted but write denied returns
                // false.
                if (wPermission == PackageManager.PERMISSION_GRANTED && rPermission == PackageManager.PERMISSION_GRANTED) {
                    return true;
                }
            } catch (Exception e) {
                return false;
            }
            return false;
        }
        // Below API 23 no runtime check is made and true is returned.
        return true;
    }

    public boolean isSupportPad() {
        // Returns false in this class; subclasses can override it.
        return false;
    }
}
