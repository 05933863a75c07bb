package com.cydetia.view.main.service;

import android.content.Context;

import com.cydetia.mobile.android.framework.service.BaseServiceFactory;
import com.cydetia.view.app.service.BadgePersonService;
import com.cydetia.view.app.service.PerformanceService;
import com.cydetia.view.app.service.PortalService;
import com.cydetia.view.app.service.TopicService;
import com.cydetia.view.app.service.impl.BadgePersonServiceImpl;
import com.cydetia.view.app.service.impl.PerformanceServiceImpl;
import com.cydetia.view.app.service.impl.PortalServiceImpl;
import com.cydetia.view.app.service.impl.TopicServiceImpl;
import com.cydetia.view.contact.service.CommunityService;
import com.cydetia.view.contact.service.GroupService;
import com.cydetia.view.contact.service.PersonService;
import com.cydetia.view.contact.service.impl.CommunityServiceImpl;
import com.cydetia.view.contact.service.impl.GroupServiceImpl;
import com.cydetia.view.contact.service.impl.PersonServiceImpl;
import com.cydetia.view.feed.service.CommentService;
import com.cydetia.view.feed.service.FeedService;
import com.cydetia.view.feed.service.impl.CommentServiceImpl;
import com.cydetia.view.feed.service.impl.FeedServiceImpl;
import com.cydetia.view.im.service.MIMInfoService;
import com.cydetia.view.im.service.impl.MIMInfoServiceImpl;
import com.cydetia.view.login.service.AdService;
import com.cydetia.view.login.service.LoginService;
import com.cydetia.view.login.service.WXLoginInfoService;
import com.cydetia.view.login.service.impl.AdServiceImpl;
import com.cydetia.view.login.service.impl.LoginServiceImpl;
import com.cydetia.view.login.service.impl.WXLoginInfoServiceImpl;
import com.cydetia.view.main.service.impl.FileServiceImpl;
import com.cydetia.view.main.service.impl.H5TemplateServiceImpl;
import com.cydetia.view.me.service.IntegralService;
import com.cydetia.view.me.service.PersonalInfoService;
import com.cydetia.view.me.service.impl.IntegralServiceImpl;
import com.cydetia.view.me.service.impl.PersonalInfoServiceImpl;
import com.cydetia.view.other.ccb.advertisement.service.AdvertisementService;
import com.cydetia.view.other.ccb.advertisement.service.impl.AdvertisementServiceImpl;
import com.cydetia.view.other.component.push.PushService;
import com.cydetia.view.pay.service.PaymentService;
import com.cydetia.view.pay.service.impl.PaymentServiceImpl;
import com.cydetia.view.other.component.push.impl.PushServiceImpl;
import com.cydetia.view.security.service.LoginDeviceService;
import com.cydetia.view.security.service.impl.LoginDeviceServiceImpl;
import com.cydetia.view.step.service.StepCountService;
import com.cydetia.view.step.service.impl.StepCountServiceImpl;

/**
 * Makes the services of the app (a new one per call); the framework's own (synch, oauth, attach,
 * log, security) come from {@link BaseServiceFactory}.
 */
public class ServiceFactory extends BaseServiceFactory {

    public static LoginService getLoginService(Context context) {
        return new LoginServiceImpl(context);
    }

    public static AdService getAdService(Context context) {
        return new AdServiceImpl(context);
    }

    public static AdvertisementService getAdvertisementService(Context context) {
        return new AdvertisementServiceImpl(context);
    }

    public static BadgePersonService getBadgePersonService(Context context) {
        return new BadgePersonServiceImpl(context);
    }

    public static CommentService getCommentService(Context context) {
        return new CommentServiceImpl(context);
    }

    public static CommunityService getCommunityService(Context context) {
        return new CommunityServiceImpl(context);
    }

    public static FeedService getFeedService(Context context) {
        return new FeedServiceImpl(context);
    }

    public static FileService getFileService(Context context) {
        return new FileServiceImpl(context);
    }

    public static GroupService getGroupService(Context context) {
        return new GroupServiceImpl(context);
    }

    public static H5TemplateService getH5TemplateService(Context context) {
        return new H5TemplateServiceImpl(context);
    }

    public static IntegralService getIntegralService(Context context) {
        return new IntegralServiceImpl(context);
    }

    public static LoginDeviceService getLoginDeviceService(Context context) {
        return new LoginDeviceServiceImpl(context);
    }

    public static MIMInfoService getMIMInfoService(Context context) {
        return new MIMInfoServiceImpl(context);
    }

    public static PerformanceService getPerformanceService(Context context) {
        return new PerformanceServiceImpl(context);
    }

    public static PersonService getPersonService(Context context) {
        return new PersonServiceImpl(context);
    }

    public static PersonalInfoService getPersonalInfo(Context context) {
        return new PersonalInfoServiceImpl(context);
    }

    public static PaymentService getPaymentService(Context context) {
        return new PaymentServiceImpl(context);
    }

    public static PortalService getPortalService(Context context) {
        return new PortalServiceImpl(context);
    }

    public static PushService getPushService(Context context) {
        return new PushServiceImpl(context);
    }

    public static StepCountService getStepCountService(Context context) {
        return new StepCountServiceImpl(context);
    }

    public static TopicService getTopicService(Context context) {
        return new TopicServiceImpl(context);
    }

    public static WXLoginInfoService getWXLoginInfoService(Context context) {
        return new WXLoginInfoServiceImpl(context);
    }
}
