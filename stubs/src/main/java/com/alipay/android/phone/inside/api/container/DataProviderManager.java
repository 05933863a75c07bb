// Stand-in for the Alipay "inside" SDK (needs the Alipay app and its servers, which are not present): called members only.
package com.alipay.android.phone.inside.api.container;

/** Holds the providers the host registers; none is registered without the Alipay container. */
public final class DataProviderManager {
    private static final DataProviderManager INSTANCE = new DataProviderManager();
    private volatile ITinyAppInfoProvider tinyAppInfoProvider;

    private DataProviderManager() {
    }

    public static DataProviderManager getInstance() {
        return INSTANCE;
    }

    public ITinyAppInfoProvider getTinyAppInfoProvider() {
        return tinyAppInfoProvider;
    }
}
