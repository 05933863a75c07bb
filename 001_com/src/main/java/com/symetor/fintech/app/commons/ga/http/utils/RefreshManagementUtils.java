/*
 * Keeps one RefreshManagementData per registered integer key in a shared map. The two bulk setters
 * raise a flag on every registered entry. A consumer reads its entry and then calls finishRefresh,
 * which replaces the entry with a fresh all-false object.
 */
package com.symetor.fintech.app.commons.ga.http.utils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 刷新管理工具类
 */


public class RefreshManagementUtils {
    private static RefreshManagementUtils instance;

    private Map<Integer, RefreshManagementData> sMap = new HashMap<>();

    public static RefreshManagementUtils getInstance() {
        if (instance == null) {
            instance = new RefreshManagementUtils();
        }
        return instance;
    }

    /*
     *加入管理，已存在时不覆盖
     */
    public void addActivity(Integer hashCode) {
        // A duplicate add keeps the existing entry and its flags.
        if (sMap.get(hashCode) == null) {
            sMap.put(hashCode, new RefreshManagementData());
        }
    }

    /*
     *从集合中移除
     */
    public void deleteActivity(Integer hashCode) {
        sMap.remove(hashCode);
    }

    /*
    *从集合中拿到对象
     */
    public RefreshManagementData getRefreshManagementData(Integer hashCode) {
        // Returns null for keys that were never added or have been deleted.
        return sMap.get(hashCode);
    }


    /*
    * 刷新完成
    * */
    public void finishRefresh(Integer hashCode) {
        // This also registers a key that was never added.
        sMap.put(hashCode, new RefreshManagementData());
    }

    /**
     * 账户信息刷新：登录、退出
     * 此处将所有对象数据修改
     */
    public void setAccountStatusRefresh() {
        Set<Integer> keys = sMap.keySet();
        for (Integer key : keys) {
            RefreshManagementData data1 = sMap.get(key);
            data1.setAccountStatus(true);
            // Putting under an existing key is not a structural change, so iterating the key set
            // here does not throw ConcurrentModificationException.
            sMap.put(key, data1);
        }
    }

    /**
     * 相关信息的变更
     * 此处将所有对象的数据修改
     */
    public void setChangesInStatusRefresh() {
        Set<Integer> keys = sMap.keySet();
        for (Integer key : keys) {
            RefreshManagementData data1 = sMap.get(key);
            data1.setChangesInStatus(true);
            sMap.put(key, data1);
        }
    }
}
