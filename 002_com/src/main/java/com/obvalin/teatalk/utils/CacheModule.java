/*
 * Two-level in-memory object cache. A hard map holds the 20 most recently used entries, and a
 * soft-reference map receives entries evicted from it. Lookups check the hard map first, then the
 * soft map, whose values the garbage collector may clear. The hard map is guarded by synchronizing
 * on itself, while the soft map is a static concurrent map shared by every instance.
 */
package com.obvalin.teatalk.utils;

import android.content.Context;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CacheModule {
    public static int MASK_MENORY_ONLY = 0x01;//不保存在文件系统
    public static int MASK_FILE_SYSTEM = 0x02;//保存在文件系统

    protected static final int HARD_CACHE_CAPACITY = 20;
    //硬引用
    private HashMap<String, Object> mHardObjectCache = new LinkedHashMap<String, Object>(
            10, 0.75f, true) {

        private static final long serialVersionUID = 1L;

        @Override
        protected boolean removeEldestEntry(
                Map.Entry<String, Object> eldest) {
            if (size() > HARD_CACHE_CAPACITY) {
                mSoftObjectCache
                        .put(eldest.getKey(), new SoftReference<Object>(eldest
                                .getValue()));
                return true;
            } else {
                return false;
            }
        }
    };

    private static CacheModule instance = null;
    
    //软引用
    private static ConcurrentHashMap<String, SoftReference<Object>> mSoftObjectCache = 
        new ConcurrentHashMap<String, SoftReference<Object>>();

    private CacheModule(Context context) {
    }

    public static CacheModule getInstance(Context context) {
        if (instance == null) {
            instance = new CacheModule(context);
        }
        return instance;
    }

    

    /**
     * A hard hit is re-inserted to mark it most recent. A soft hit is returned without moving back
     * to the hard map, and a soft entry whose object was cleared is removed on the way.
     */
    public Object getObjectFromMenory(String key) {
        synchronized (mHardObjectCache) {
            Object obj = mHardObjectCache.get(key);
            if (obj != null) {
                mHardObjectCache.remove(key);
                mHardObjectCache.put(key, obj);//把当前数据置为最新有效数据
                return obj;
            }
        }
        SoftReference<Object> softOb = mSoftObjectCache.get(key);
        if (softOb != null) {
            Object obj = softOb.get();
            if (obj != null) {
                return obj;
            } else {
                mSoftObjectCache.remove(key);
            }
        }
        return null;
    }

    public void putObjectToMemory(String key, Object value) {
        if (value == null) {
            return;
        }
        synchronized (mHardObjectCache) {
            mHardObjectCache.put(key, value);
        }
    }
    

    /**
     * True only if a live value exists. A soft entry whose object was collected counts as absent
     * but, unlike in the getter, is not removed.
     */
    public boolean containsKey(String key) {

        synchronized (mHardObjectCache) {
            Object result = mHardObjectCache.get(key);
            if (null != result) {
                return true;
            }
        }
        boolean result = false;
        SoftReference<Object> softOb = mSoftObjectCache.get(key);
        if (null == softOb || null == softOb.get())
            ;
        else
            result = true;
        return result;
    }

    public void deleteObjectFromMemory(String key) {
        synchronized (mHardObjectCache) {
            mHardObjectCache.remove(key);
        }
        mSoftObjectCache.remove(key);
    }
    
    
    /**
     * Empties both levels. Because the soft map is static, this also drops entries evicted through
     * any other instance.
     */
    public void deleteObjectFromMemory() {
        if(mHardObjectCache!=null){
            synchronized (mHardObjectCache) {
                mHardObjectCache.clear();
            }
        }
        if(mSoftObjectCache!=null){
            mSoftObjectCache.clear();
        }
     
        
    }

    @Deprecated
    public void putContentToFileSystem(String fileName,String key, byte[] bytes) {
        
    }

    @Deprecated
    public byte[] getCotentFormFileSystem(String key, String fileName) {
        return null;
    }

}
