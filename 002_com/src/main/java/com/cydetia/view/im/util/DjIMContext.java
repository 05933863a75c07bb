/*
 * Lazy singleton that holds an IM Context. Calling getInstance before init creates an instance
 * whose mContext is null.
 */
package com.cydetia.view.im.util;

import android.content.Context;

/** 融云即时通信上下文配置对象
 */
public class DjIMContext {
    private static DjIMContext mDJIMContext;
    
    public Context mContext;

    /**
     * 创建融云上下文配置对象实例 
     * @return 
     */
    public static DjIMContext getInstance() {
        if (mDJIMContext == null) {
            mDJIMContext = new DjIMContext();
        }

        return mDJIMContext;
    }

    private DjIMContext() {
    }

    private DjIMContext(Context context) {
        mContext = context;
        mDJIMContext = this;
    }

    /**
     * 初始化融云上下文
     *
     * @param context
     */
    public static void init(Context context) {
        // Each call replaces the singleton, so instances fetched earlier keep their old mContext.
        mDJIMContext = new DjIMContext(context);
    }
}
