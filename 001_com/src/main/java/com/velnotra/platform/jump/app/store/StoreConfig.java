package com.velnotra.platform.jump.app.store;

import com.velnotra.platform.jump.app.store.listener.ITokenListener;

/**
 * Holds the store settings through chained setters: a token listener, and a stats URL that stays
 * at the local default until setStatsUrl replaces it.
 */
public class StoreConfig {
    /**
     * This field is package-private with no getter, so other store classes read it directly.
     */
    ITokenListener tokenListener;
    private String statsUrl = "http://127.0.0.1:8090"; //打点地址
    public static StoreConfig Builder(){
        return new StoreConfig();
    }

    public StoreConfig setTokenListener(ITokenListener tokenListener) {
        this.tokenListener = tokenListener;
        return this;
    }

    public StoreConfig setStatsUrl(String url){
        statsUrl = url;
        return this;
    }

    public String getStatsUrl() {
        return statsUrl;
    }
}
