package com.cydetia.mobile.android.framework.provider;

import android.content.Context;

import com.cydetia.mobile.android.framework.provider.Synch.Impl.SynchProviderHttpImpl;
import com.cydetia.mobile.android.framework.provider.Synch.SynchProvider;
import com.cydetia.mobile.android.framework.provider.attachment.AttachProvider;
import com.cydetia.mobile.android.framework.provider.attachment.impl.AttachProviderHttpImpl;
import com.cydetia.mobile.android.framework.provider.oauth.OauthProvider;
import com.cydetia.mobile.android.framework.provider.oauth.impl.OauthProviderHttpImpl;
import com.cydetia.mobile.android.framework.security.provider.NetSecurityConfigProvider;
import com.cydetia.mobile.android.framework.security.provider.impl.NetSecurityConfigProviderImpl;

/**
 * Every getter builds a new provider; nothing is cached.
 */
public class BaseProviderFactory {

    /**
     * 获取同步Provider.
     *
     * @param context the context
     * @return the synch provider
     * @see SynchProvider
     */
    public static SynchProvider getSynchProvider(Context context) {
        // onStart runs before each provider is created; being static, these calls always bind to
        // this class's onStart, even if a subclass declares its own.
        onStart(context);
        return new SynchProviderHttpImpl(context);
    }

    /**
     * Gets the attach provider.
     * @param context the context
     * @return the attach provider
     */
    public static  AttachProvider getAttachProvider(Context context) {
        onStart(context);
        return new AttachProviderHttpImpl(context);
    }

    /**
     * Gets the oauth provider.
     *
     * @param context the context
     * @return the oauth provider
     */
    public static OauthProvider getOauthProvider(Context context) {
        onStart(context);
        return new OauthProviderHttpImpl(context);
    }

    /**
     * Gets the net security config provider.
     * @param context the context
     * @return the net security config provider
     */
    public static NetSecurityConfigProvider getNetSecurityConfigProvider(Context context) {
        onStart(context);
        return new NetSecurityConfigProviderImpl(context);
    }

    /**
     * 创建Provider前的回调，默认不处理
     * @param context the context
     */
     protected static void onStart(Context context) {
    }
}
