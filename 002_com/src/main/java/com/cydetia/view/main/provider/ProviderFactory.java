package com.cydetia.view.main.provider;

import android.content.Context;

import com.cydetia.mobile.android.framework.provider.BaseProviderFactory;
import com.cydetia.view.app.provider.PortalAllGroupProvider;
import com.cydetia.view.app.provider.TopicProvider;
import com.cydetia.view.app.provider.TopicReceiveProvider;
import com.cydetia.view.app.provider.impl.TopicProviderHttpImpl;
import com.cydetia.view.app.provider.impl.TopicReceiveProviderDB;
import com.cydetia.view.contact.provider.CommunityProvider;
import com.cydetia.view.contact.provider.PersonProvider;
import com.cydetia.view.contact.provider.impl.CommunityProviderHttpImpl;
import com.cydetia.view.contact.provider.impl.PersonProviderHttpImpl;
import com.cydetia.view.im.provider.MIMInfoProvider;
import com.cydetia.view.im.provider.impl.MIMInfoProviderImpl;
import com.cydetia.view.login.provider.AdProvider;
import com.cydetia.view.login.provider.LoginProvider;
import com.cydetia.view.login.provider.impl.AdProviderImpl;
import com.cydetia.view.login.provider.impl.LoginProviderHttpImpl;
import com.cydetia.view.other.ccb.advertisement.provider.AdvertisementProvider;
import com.cydetia.view.other.ccb.advertisement.provider.impl.AdvertisementProviderImpl;
import com.cydetia.view.pay.provider.PaymentProvider;
import com.cydetia.view.pay.provider.impl.PaymentProviderHttpImpl;
import com.cydetia.view.security.provider.LoginDeviceProvider;
import com.cydetia.view.security.provider.impl.LoginDeviceProviderImpl;

/**
 * Makes the providers of the app (a new one per call); the framework's own (synch, attach,
 * oauth, security) come from {@link BaseProviderFactory}.
 */
public class ProviderFactory extends BaseProviderFactory {

    public static LoginProvider getLoginProvider(Context context) {
        return new LoginProviderHttpImpl(context);
    }

    public static AdProvider getAdProvider(Context context) {
        return new AdProviderImpl(context);
    }

    public static AdvertisementProvider getAdvertisementProvider(Context context) {
        return new AdvertisementProviderImpl(context);
    }

    public static LoginDeviceProvider getLoginDeviceProvider(Context context) {
        return new LoginDeviceProviderImpl(context);
    }

    public static PaymentProvider getPaymentProvider(Context context) {
        return new PaymentProviderHttpImpl(context);
    }

    public static MIMInfoProvider getIMInfoProvider(Context context) {
        return new MIMInfoProviderImpl(context);
    }

    public static PersonProvider getPersonProvider(Context context) {
        return new PersonProviderHttpImpl(context);
    }

    public static CommunityProvider getCommunityProvider(Context context) {
        return new CommunityProviderHttpImpl(context);
    }

    public static TopicProvider getTopicProvider(Context context) {
        return new TopicProviderHttpImpl(context);
    }

    public static TopicReceiveProvider getTopicReceiveProviderDB(Context context) {
        return new TopicReceiveProviderDB(context);
    }

    public static PortalAllGroupProvider getPortalAllGroupProvider(Context context) {
        return new PortalAllGroupProvider(context);
    }

    /** Downloads files of the app server. */
    public static AppServerProvider getFileProvider(Context context) {
        return new AppServerProvider(context);
    }

    /** Sends performance figures. */
    public static AppServerProvider getPerformanceProvider(Context context) {
        return new AppServerProvider(context);
    }
}
