/*
 * Keeps objects in memory on two levels: an access-ordered map of at most 20 strong entries, and a
 * static soft-reference map that receives entries evicted from it and that the garbage collector
 * may clear. Lookups try the strong map first under its own lock, then the soft map, dropping soft
 * entries whose object is gone. Both getInstance methods share one singleton field, so whichever
 * runs first creates the instance and the other returns it; the context is not used.
 */
package com.bratarex.library.utils;

import android.content.Context;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CacheModule {

    private static CacheModule instance;

    public static int MASK_MENORY_ONLY = 1;
    public static int MASK_FILE_SYSTEM = 1 << 1;

    CacheModule() {

    }
    private CacheModule(Context context) {

    }

    /**************************************************************************************
     * 内存缓存
     **************************************************************************************/

    protected static final int HARD_CACHE_CAPACITY = 20;

    /**
     * 软缓冲
     */
    private static ConcurrentHashMap<String, SoftReference<Object>> mSoftObjectCache = new ConcurrentHashMap<String, SoftReference<Object>>();
    /**
     * 硬缓冲
     */
    private HashMap<String, Object> mHardObjectCache = new LinkedHashMap<String, Object>(
            10, 0.75f, true) {
        private static final long serialVersionUID = 1L;

        // Called by LinkedHashMap after each put; once a 21st entry is in, the least recently
        // accessed one is copied into the soft map and then dropped, so the strong map stays at
        // 20.
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, Object> eldest) {
            if (size() > HARD_CACHE_CAPACITY) {
                mSoftObjectCache.put(eldest.getKey(), new SoftReference<Object>(eldest
                        .getValue()));
                return true;
            } else {
                return false;
            }
        }
    };

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized CacheModule getInstance(Context context) {
        if (instance == null) {
            instance = new CacheModule(context);
        }
        return instance;
    }

    /**
     * 从内存中获取指定键的缓存对象
     *
     * @param key 缓存键
     */
    public Object getObjectFromMenory(String key) {
        // Access order already moves a hit to the tail on get; the remove and put keep it there
        // and, since the size does not grow, trigger no eviction.
        synchronized (mHardObjectCache) {

            Object object = mHardObjectCache.get(key);//优先从二级缓存查找
            if (object != null) {//获得缓存对象成功后，将其放在map的末尾，达到LRU算法的目的
                mHardObjectCache.remove(key);
                mHardObjectCache.put(key, object);
                return object;
            }
        }
        // A soft hit is returned without moving back into the strong map; a cleared reference has
        // its key removed.
        SoftReference<Object> rf = mSoftObjectCache.get(key);//如果二级缓存没有，则从软引用中找
        if (rf != null) {
            Object object = rf.get();
            if (object != null) {
                return object;
            } else {
                mSoftObjectCache.remove(key);
            }
        }
        return null;
    }

    /**
     * 将对象存放到内存中
     *
     * @param key 缓存键
     * @param value
     */
    public void putObjectToMemory(String key, Object value) {
        // Null values are skipped, so a null from getObjectFromMenory means a miss.
        if (value != null) {
            synchronized (mHardObjectCache) {
                mHardObjectCache.put(key, value);
            }
        }
    }

    /**
     * 获取的对象是否缓存在内存中
     *
     * @param key 缓存键
     */
    public boolean containsKey(String key) {
        // Because the map is access-ordered, this check also marks a hit as recently used, just as
        // a get does.
        synchronized (mHardObjectCache) {
            Object object = mHardObjectCache.get(key);//优先从二级缓存查找
            if (object != null) {
                return true;
            }
        }
        SoftReference<Object> rf = mSoftObjectCache.get(key);//如果二级缓存没有，则从软引用中找
        if (rf != null && rf.get() != null) {
            return true;
        }
        return false;
    }

    /**
     * 删除缓存的对象
     *
     * @param key 缓存键
     */
    public void deleteObjectFromMemory(String key) {
        synchronized (mHardObjectCache) {
            mHardObjectCache.remove(key);
        }
        // The soft map is concurrent, so it is updated outside the lock; removing here keeps an
        // evicted copy from being returned after deletion.
        mSoftObjectCache.remove(key);
    }

    /**
     * 清空所有缓存
     */
    public void deleteObjectFromMemory() {
        // The soft map is static, so clearing it here affects every instance.
        if (mHardObjectCache != null) {
            synchronized (mHardObjectCache) {
                mHardObjectCache.clear();
            }
        }
        if (mSoftObjectCache != null) {
            mSoftObjectCache.clear();
        }
    }

    /**************************************************************************************
     * 系统缓存
     **************************************************************************************/


    public static synchronized CacheModule getInstance() {
        if (instance == null) {
            instance = new CacheModule();
        }
        return instance;
    }

    /**
     * 已废弃，始终返回 null
     */
    @Deprecated
    public byte[] getCotentFormFileSystem(String path, String fileName) {
        return null;
    }

    /**
     * 已废弃，不执行任何操作
     */
    @Deprecated
    public void putContentToFileSystem(String path, String fileName, byte[] content) {

    }
}
