package com.symetor.framework.transaction;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 服务器相关缓存：当前时间（yyyyMMddHHmmss）.
 */
public class ServerCacheManager {

    private static final ServerCacheManager INSTANCE = new ServerCacheManager();

    public static ServerCacheManager getInstance() {
        return INSTANCE;
    }

    public String getServerTime() {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date());
    }
}
