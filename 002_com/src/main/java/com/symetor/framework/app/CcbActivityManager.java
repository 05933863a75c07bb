package com.symetor.framework.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录打开的 Activity（按打开顺序），提供栈顶 Activity 和回退到指定页面标签.
 */
public class CcbActivityManager {

    private static CcbActivityManager instance;

    private final List<Activity> activities = new ArrayList<Activity>();

    private CcbActivityManager() {
        Application app = CcbApplication.getInstance();
        if (app != null) {
            app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                    add(activity);
                }

                @Override
                public void onActivityStarted(Activity activity) {
                }

                @Override
                public void onActivityResumed(Activity activity) {
                    add(activity);
                }

                @Override
                public void onActivityPaused(Activity activity) {
                }

                @Override
                public void onActivityStopped(Activity activity) {
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    remove(activity);
                }
            });
        }
    }

    public static synchronized CcbActivityManager getInstance() {
        if (instance == null) {
            instance = new CcbActivityManager();
        }
        return instance;
    }

    synchronized void add(Activity activity) {
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    synchronized void remove(Activity activity) {
        activities.remove(activity);
    }

    /**
     * 栈顶（最后打开且未销毁）的 Activity，没有时为 null.
     */
    public synchronized Activity getTopActivity() {
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity a = activities.get(i);
            if (!a.isFinishing()) {
                return a;
            }
        }
        return null;
    }

    /**
     * 关闭页面标签为 tag 的 {@link CcbActivity} 之上的所有 Activity，并把 bundle 交给它的 onResult.
     *
     * @return 是否找到该页面
     */
    public synchronized boolean backToTag(String tag, Bundle bundle) {
        int index = -1;
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity a = activities.get(i);
            if (a instanceof CcbActivity && tag != null && tag.equals(((CcbActivity) a).getPageTag())) {
                index = i;
                break;
            }
        }
        if (index < 0) {
            return false;
        }
        for (int i = activities.size() - 1; i > index; i--) {
            activities.get(i).finish();
        }
        ((CcbActivity) activities.get(index)).onResult(bundle);
        return true;
    }
}
