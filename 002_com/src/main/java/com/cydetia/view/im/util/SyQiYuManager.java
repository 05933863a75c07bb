/*
 * Singleton around the Unicorn customer-service SDK. The constructor builds the UI customization,
 * the notification config and the listeners, then initialises the SDK with a Universal Image
 * Loader adapter. For a signed-in user it pushes their profile through two chained person-service
 * calls. startCustomServiceChat turns a product into a consult source and opens the service
 * screen. It also remembers the last product per merchant id in a list kept in app data for each
 * user.
 */
package com.cydetia.view.im.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import com.ccbfintech.app.dangqun.R;
import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.android.base.util.UUIDUtil;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.mobile.android.framework.activity.BaseActivity;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.esn.model.personInfo.MPerson;
import com.cydetia.mobile.esn.model.personInfo.MPersonAccount;
import com.cydetia.mobile.esn.model.personInfo.MPersonCard;
import com.cydetia.mobile.esn.model.personInfo.MPersonComplete;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.main.ui.MainActivity;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.net.UrlUtil;
import com.cydetia.view.other.component.skin.ThemeEngine;
import com.cydetia.view.other.component.webview.ui.WebActivity;
import com.cydetia.view.pay.model.MProduct4Qy;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.qiyukf.unicorn.api.ConsultSource;
import com.qiyukf.unicorn.api.ImageLoaderListener;
import com.qiyukf.unicorn.api.OnMessageItemClickListener;
import com.qiyukf.unicorn.api.ProductDetail;
import com.qiyukf.unicorn.api.SavePowerConfig;
import com.qiyukf.unicorn.api.StatusBarNotificationConfig;
import com.qiyukf.unicorn.api.UICustomization;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.UnicornImageLoader;
import com.qiyukf.unicorn.api.YSFOptions;
import com.qiyukf.unicorn.api.YSFUserInfo;
import com.qiyukf.unicorn.api.pop.OnShopEventListener;
import com.qiyukf.unicorn.api.pop.SessionListEntrance;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SyQiYuManager {
    /**
     * At most one entry per non-empty merchant id. The list is restored in the constructor and
     * rewritten in app data under "mMProduct4QyListJson" plus the person id whenever it changes;
     * the getter returns this same live list.
     */
    private List<MProduct4Qy> mMProduct4QyList = new ArrayList<>();

    /**
     * Set once by init and read by startCustomServiceChat to update the staff avatar.
     */
    public static SyQiYuManager mSyQiYuManager;

    /**
     * The SDK receives this object through options(); setServiceEntranceActivity later changes
     * this same instance rather than replacing it.
     */
    private StatusBarNotificationConfig mStatusBarNotificationConfig;

    private Context mContext;

    /**
     * Also passed to the SDK by reference. setLeftAvatar, setRightAvatar and
     * setTitleBackgroundColor change its fields after initialisation.
     */
    private UICustomization uiCustomization;

    private OnMessageItemClickListener mMessageItemClickListener;

    private OnShopEventListener mOnShopEventListener;

    private SyQiYuManager(Context context) {
        mContext = context;

        uiCustomization = new UICustomization();
        initUI();
        mStatusBarNotificationConfig = new StatusBarNotificationConfig();
        initNotificationConfig();
        initDefaultListener();
        // This must run last among the setup steps. options() reads uiCustomization, the
        // notification config and both listeners, so calling it earlier would pass nulls to
        // Unicorn.init.
        initQiYu();
        // Profile data is requested only when a login token is cached.
        if (StringUtil.isNotEmpty(DJCacheUtil.readToken()))
            initUserInfo();

        String mMProduct4QyListJson = CacheAppData.read(mContext, "mMProduct4QyListJson" + DJCacheUtil.readPersonID());
        if (StringUtil.isNotEmpty(mMProduct4QyListJson)) {
            // The product list is restored for the current person id. An empty or missing entry
            // keeps the empty list created at the field.
            mMProduct4QyList = (List<MProduct4Qy>) JSONUtil.parseJSON(mMProduct4QyListJson, new TypeToken<List<MProduct4Qy>>() {
            }.getType());
        }
    }

    public UICustomization getUiCustomization() {
        return uiCustomization;
    }
    
    public List<MProduct4Qy> getMProduct4QyList() {
        return mMProduct4QyList;
    }

    /**
     * The second check inside the lock stops a thread that waited on the lock from building a
     * second instance. The Context passed by the first successful caller is kept for good.
     */
    public static void init(Context context) {
        if (mSyQiYuManager == null) {
            synchronized (RongCloudEvent.class) {
                if (mSyQiYuManager == null) {
                    mSyQiYuManager = new SyQiYuManager(context);
                }
            }
        }
    }

    private void initQiYu() {
        // The app key comes from a string resource, and images in the SDK's screens are loaded
        // through the inner UILImageLoader.
        Unicorn.init(mContext, mContext.getResources().getString(R.string.QiYuAppKey), options(), new UILImageLoader());
    }

    private void initDefaultListener() {
        /**
         * 点击会话页链接文字的监听
         */
        mMessageItemClickListener = new OnMessageItemClickListener() {

            @Override
            public void onURLClicked(Context context, String url) {
                // Link taps in a chat open WebActivity with category 21 and the tapped URL under
                // "web_url".
                Intent intent = new Intent(context, WebActivity.class);
                intent.putExtra("category", 21);
                intent.putExtra("web_url", url);
                context.startActivity(intent);
            }
        };

        mOnShopEventListener = new OnShopEventListener() {

            @Override
            public boolean onSessionListEntranceClick(Context context) {
                // The shop listener returns true for session-list entrance clicks and false for
                // shop entrance clicks, and does nothing else.
                return true;
            }

            @Override
            public boolean onShopEntranceClick(Context context, String url) {
                return false;
            }
        };
    }

    /**
     * 配置七鱼
     *
     * @return
     */
    private YSFOptions options() {
        YSFOptions options = new YSFOptions();
        options.statusBarNotificationConfig = mStatusBarNotificationConfig;
        // A default SavePowerConfig is used with no fields changed.
        options.savePowerConfig = new SavePowerConfig();
        options.onMessageItemClickListener = mMessageItemClickListener;
        options.onShopEventListener = mOnShopEventListener;
        options.uiCustomization = uiCustomization;
        return options;
    }

    /**
     * 获取用户手机号,在设置七鱼用户信息的时候用
     */
    public void initUserInfo() {
        // Fetches the user's accounts so a phone number can be cached before the profile is sent
        // to the SDK.
        ServiceFactory.getPersonService(mContext).findAccounts(
                new DataCallbackHandler<Void, Void, List<MPersonAccount>>(BaseActivity.errorHandler) {

                    @Override
                    public void onSuccess(List<MPersonAccount> mPersonAccounts) {
                        for (int i = 0; i < mPersonAccounts.size(); i++) {
                            // When several accounts have type "PHONE", the last one in the list
                            // overwrites "phone_num".
                            if (mPersonAccounts.get(i).getType().equals("PHONE")) {
                                DJCacheUtil.keep("phone_num", mPersonAccounts.get(i).getUsername());
                            }

                        }
                        super.onSuccess(mPersonAccounts);
                    }

                    @Override
                    public void onHandleFinal() {
                        // The profile request is started from onHandleFinal rather than onSuccess,
                        // so it follows the account request.
                        findUserInfo();
                    }

                });
    }

    /**
     * 获取用户信息
     */
    public void findUserInfo() {
        ServiceFactory.getPersonService(mContext).find(DJCacheUtil.readPersonID(), DJCacheUtil.readCommunityID(),
                new DefaultDataCallbackHandler<Void, Void, MPersonComplete>(BaseActivity.errorHandler) {

                    @Override
                    public void onSuccess(MPersonComplete mPersonComplete) {
                        // A null profile is passed to the base handler without calling
                        // setQiYuUserInfo.
                        if (mPersonComplete != null)
                            setQiYuUserInfo(mPersonComplete);
                        super.onSuccess(mPersonComplete);
                    }
                });
    }

    public void startCustomServiceChat(MProduct4Qy mProduct4Qy) {
        // Defaults: product card shown, express support off.
        startCustomServiceChat(mProduct4Qy, false);
    }

    public void startCustomServiceChat(MProduct4Qy mProduct4Qy, boolean isFreightTemplate) {
        startCustomServiceChat(mProduct4Qy, isFreightTemplate, false);
    }

    public void startCustomServiceChat(MProduct4Qy mProduct4Qy, boolean isFreightTemplate, boolean isSupportExpress) {
        // If the service is unavailable or the product is null, nothing happens and the list is
        // left as it was.
        if (Unicorn.isServiceAvailable() && mProduct4Qy != null) {
            boolean isCanStartCustomService = false;

            String mQiYuServiceUserAvatar = Configuration.getWebHost(mContext) + mProduct4Qy.getQuKftx();
            if (StringUtil.isNotEmpty(mProduct4Qy.getQuKftx()) && mProduct4Qy.getQuKftx().startsWith("http")) {
                // A relative path is joined to the web host, so "/img/a.png" becomes the host plus
                // "/img/a.png". A value that starts with "http" is used as is.
                mQiYuServiceUserAvatar = mProduct4Qy.getQuKftx();
            }

            // setLeftAvatar still filters this URL, so a URL without the expected host fragment is
            // replaced by the default drawable.
            mSyQiYuManager.setLeftAvatar(mQiYuServiceUserAvatar);

            ConsultSource consultSource = new ConsultSource(mProduct4Qy.getQyMerchantUrl(),
                    mProduct4Qy.getSessionTitle(), "custom information string");
            consultSource.shopId = (mProduct4Qy.getQyMerchantId());
            // For freight templates no product card is attached; only the merchant, the title and
            // the routing fields below are set.
            if (!isFreightTemplate) {
                ProductDetail.Builder builder = new ProductDetail.Builder();
                builder.setTitle(mProduct4Qy.getSessionTitle());
                builder.setUrl(Configuration.getWebHost(mContext) + mProduct4Qy.getProductUrl());
                if (mProduct4Qy.isSendProduct()) {
                    builder.setShow(1);
                } else {
                    builder.setShow(0);
                }
                builder.setDesc(mProduct4Qy.getProductDesc());
                if (StringUtil.isNotEmpty(mProduct4Qy.getProductUnit())) {
                    // With a unit "$" and a price "12" the note reads "$12"; without a unit it
                    // reads "￥ 12".
                    builder.setNote(mProduct4Qy.getProductUnit() + mProduct4Qy.getProductPrice());
                } else {
                    builder.setNote("￥ " + mProduct4Qy.getProductPrice());
                }
                builder.setAlwaysSend(true);
                builder.setPicture(Configuration.getWebHost(mContext) + mProduct4Qy.getProductPic());
                consultSource.productDetail = builder.create();
            }

            // Non-empty vipLevel, staffId and groupId must be numeric text. Otherwise parseInt or
            // parseLong throws out of this method before the chat opens.
            consultSource.robotFirst = mProduct4Qy.isOpenRobotInShuntMode();
            if (StringUtil.isNotEmpty(mProduct4Qy.getVipLevel())) {
                consultSource.vipLevel = Integer.parseInt(mProduct4Qy.getVipLevel());
            }
            if (StringUtil.isNotEmpty(mProduct4Qy.getStaffId())) {
                consultSource.staffId = Long.parseLong(mProduct4Qy.getStaffId());
            }
            if (StringUtil.isNotEmpty(mProduct4Qy.getGroupId())) {
                consultSource.groupId = Long.parseLong(mProduct4Qy.getGroupId());
            }

            // Example: with the list [A(m1), B(m2)] and an incoming C(m2), index 1 is replaced and
            // saved, so nothing is added. With the list [A(m1), E("")] and an incoming D(""), the
            // list is cleared at index 1, which ends the loop, and D is added, leaving [D].
            for (int i = 0; i < mMProduct4QyList.size(); i++) {
                if (StringUtil.isNotEmpty(mProduct4Qy.getQyMerchantId())
                        && mProduct4Qy.getQyMerchantId().equals(mMProduct4QyList.get(i).getQyMerchantId())) {
                    mMProduct4QyList.set(i, mProduct4Qy);
                    isCanStartCustomService = true;
                    CacheAppData.keep(mContext, "mMProduct4QyListJson" + DJCacheUtil.readPersonID(), JSONUtil.toJSON(mMProduct4QyList));
                } else if (StringUtil.isEmpty(mProduct4Qy.getQyMerchantId())
                        && StringUtil.isEmpty(mMProduct4QyList.get(i).getQyMerchantId())) {
                    mMProduct4QyList.clear();
                }
            }
            if (!isCanStartCustomService) {
                mMProduct4QyList.add(mProduct4Qy);
                // A product with a merchant id not yet in the list is appended and saved, so the
                // list grows by one entry per new merchant.
                CacheAppData.keep(mContext, "mMProduct4QyListJson" + DJCacheUtil.readPersonID(), JSONUtil.toJSON(mMProduct4QyList));
            }
            // The shop name becomes the title of the service screen.
            Unicorn.openServiceActivity(mContext, mProduct4Qy.getShopName(), consultSource);

        }

    }

    public void startCustomServiceChatHaveEntrance() {
        if (Unicorn.isServiceAvailable()) {
            // Opens a generic session without a product. It has a session-list entrance with the
            // app logo at the top left and sends the user to the robot first.
            ConsultSource source = new ConsultSource("", "七鱼测试", "custom information string");
            // 会话列表入口
            SessionListEntrance.Builder builder = new SessionListEntrance.Builder();
            builder.setImageResId(R.drawable.app_logo);
            builder.setPosition(SessionListEntrance.Position.TOP_LEFT);
            source.sessionListEntrance = builder.build();
            // 转接到智能机器人
            source.robotFirst = true;
            // 启动客服会话
            Unicorn.openServiceActivity(mContext, "七鱼列表", source);
        }
    }

    /**
     * 设置七鱼用户信息
     */
    private void setQiYuUserInfo(MPersonComplete mPersonComplete) {
        // 用户信息
        MPersonCard mMPersonCard = mPersonComplete.getCard();
        // Without a card no user info is sent, even when the person data exists.
        if (mMPersonCard != null) {
            YSFUserInfo userInfo = new YSFUserInfo();
            // The SDK user id and auth token are the cached person id and login token.
            userInfo.userId = DJCacheUtil.readPersonID();
            userInfo.authToken = DJCacheUtil.readToken();

            // 用户信息的个性化扩展
            Map<String, Object> userInfoTmp = new HashMap<>();
            userInfoTmp.put("key", "mobile_phone");
            if (StringUtil.isNotEmpty(DJCacheUtil.read("phone_num"))) {
                // The phone number cached by initUserInfo takes priority over the card's mobile
                // field.
                userInfoTmp.put("value", DJCacheUtil.read("phone_num"));
            } else {
                userInfoTmp.put("value", mMPersonCard.getMobile());
            }
            userInfoTmp.put("hidden", false);

            Map<String, Object> emailInfo = new HashMap<>();
            emailInfo.put("key", "email");
            emailInfo.put("value", mMPersonCard.getEmail());

            Map<String, Object> avatarInfo = new HashMap<>();
            avatarInfo.put("key", "avatar");
            // 占位值，序列化后替换为头像地址
            String newAvatar = UUIDUtil.LongUUID();
            avatarInfo.put("value", newAvatar);

            Map<String, Object> moreInfo = new HashMap<>();
            Map<String, Object> realName = new HashMap<>();

            MPerson mPerson = mPersonComplete.getPerson();
            // When the person or basic data is missing, moreInfo and realName stay empty maps but
            // are still added to the list.
            if (mPerson != null && mPerson.getPersonBasic() != null) {
                moreInfo.put("index", 1);
                moreInfo.put("key", "sex");
                moreInfo.put("label", "性别");
                // A sex of 1 gives "男" and 2 gives "女"; any other value, or null, leaves the entry
                // without a "value" key.
                if (mPerson.getPersonBasic().getSex() != null && mPerson.getPersonBasic().getSex() == 1) {
                    moreInfo.put("value", "男");
                } else if (mPerson.getPersonBasic().getSex() != null && mPerson.getPersonBasic().getSex() == 2) {
                    moreInfo.put("value", "女");
                }
                realName.put("key", "real_name");
                realName.put("value", mPersonComplete.getPerson().getPersonBasic().getpName());
            }
            // The list order sets the order of the five entries in the JSON: phone, email, avatar,
            // sex, real name.
            List<Object> list = new ArrayList<Object>();
            list.add(userInfoTmp);
            list.add(emailInfo);
            list.add(avatarInfo);
            list.add(moreInfo);
            list.add(realName);
            String userInfoJson = JSONUtil.toJSON(list);
            // The placeholder is a random UUID, so this text replace is unlikely to touch anything
            // but the avatar value.
            userInfoJson = userInfoJson.replace(newAvatar, UrlUtil.getPersonAvatarUrl(DJCacheUtil.readPersonID(), "1"));

            userInfo.data = userInfoJson;
            Unicorn.setUserInfo(userInfo);
        }
    }

    /**
     * 设置通知栏点击后打开的activity
     *
     * @param entranceActivity
     */
    public void setServiceEntranceActivity(Class<? extends Activity> entranceActivity) {
        // This changes the same config object handed to the SDK, replacing the MainActivity
        // default set in initNotificationConfig.
        mStatusBarNotificationConfig.notificationEntrance = entranceActivity;
    }

    public void setLeftAvatar(String avatarURL) {
        // 工作人员的头像
        if (StringUtil.isNotEmpty(avatarURL) && avatarURL.contains("cdn.example")) {
            // Only URLs that contain the fixed host fragment are used. Empty or other URLs fall
            // back to a fixed drawable URI.
            uiCustomization.leftAvatar = avatarURL;
        } else {
            uiCustomization.leftAvatar = "drawable://2131230817";
        }
    }

    public void setTitleBackgroundColor(int titleBackgroundColor) {
        uiCustomization.titleBackgroundColor = titleBackgroundColor;
    }

    public void setRightAvatar(String avatarURL) {
        // 用户的头像
        uiCustomization.rightAvatar = avatarURL;
    }

    /**
     * 通知栏配置
     */
    private void initNotificationConfig() {
        mStatusBarNotificationConfig.notificationEntrance = MainActivity.class;
        // Default notification settings: a tap opens MainActivity, with the app logo as small icon
        // and the fixed drawable URI as large icon.
        mStatusBarNotificationConfig.notificationSmallIconId = R.drawable.app_logo;
        mStatusBarNotificationConfig.bigIconUri = "drawable://2131230817";
    }


    private void initUI() {
        uiCustomization.titleCenter = true;
        uiCustomization.screenOrientation = 0;
        uiCustomization.titleBarStyle = 1;
        uiCustomization.hideKeyboardOnEnterConsult = false;
        uiCustomization.avatarShape = 0;
        // The theme colour named "titleBackGroundColor" is used, with topbar_blue as the fallback
        // resource.
        uiCustomization.titleBackgroundColor = ThemeEngine.getInstance().getColor("titleBackGroundColor", R.color.topbar_blue);

        // The user's avatar URL is fixed from the person id cached when the singleton is built.
        uiCustomization.rightAvatar = UrlUtil.getPersonAvatarUrl(DJCacheUtil.readPersonID(), "1");
        // uiCustomization只负责定制UI各项表现
    }

    /**
     * Adapts Universal Image Loader to the SDK's image-loader interface, for synchronous and
     * callback-based loads.
     */
    public class UILImageLoader implements UnicornImageLoader {

        private static final String TAG = "UILImageLoader";

        @Override
        public Bitmap loadImageSync(String uri, int width, int height) {

            Bitmap bitmap = null;
            // These options keep nothing in the loader's memory or disk cache. RGB_565 uses two
            // bytes per pixel. The app logo stands in while loading, on failure and for an empty
            // URI.
            DisplayImageOptions options = new DisplayImageOptions.Builder()//
                    .cacheInMemory(false)//
                    .cacheOnDisk(false)//
                    .bitmapConfig(Bitmap.Config.RGB_565)//
                    .showImageOnLoading(R.drawable.app_logo)//
                    .showImageOnFail(R.drawable.app_logo)//
                    .showImageForEmptyUri(R.drawable.app_logo).build();//

            ImageLoader imageLoader = ImageLoader.getInstance();

            // 网络图片只在已缓存时同步加载
            ImageDownloader.Scheme scheme = ImageDownloader.Scheme.ofUri(uri);
            boolean cached = true;
            // Network and unrecognised URIs load only when a memory or disk cache hit exists, and
            // return null otherwise. Local schemes such as file or drawable always load.
            if (scheme == ImageDownloader.Scheme.HTTP || scheme == ImageDownloader.Scheme.HTTPS || scheme == ImageDownloader.Scheme.UNKNOWN) {
                boolean flagMemoryCache = MemoryCacheUtils.findCachedBitmapsForImageUri(uri, ImageLoader.getInstance().getMemoryCache()).size() > 0;
                boolean flagDiskCache = DiskCacheUtils.findInCache(uri, ImageLoader.getInstance().getDiskCache()) != null;
                cached = (flagDiskCache || flagMemoryCache);
            }
            if (cached) {
                ImageSize targetSize = null;
                // A zero or negative width or height leaves targetSize null, so the loader picks
                // the size.
                if (width > 0 && height > 0) {
                    targetSize = new ImageSize(width, height);
                }
                bitmap = imageLoader.loadImageSync(uri, targetSize, options);
            }
            return bitmap;
        }

        @Override
        public void loadImage(String uri, int width, int height, final ImageLoaderListener listener) {

            DisplayImageOptions options = new DisplayImageOptions.Builder()//
                    .cacheInMemory(false)//
                    .cacheOnDisk(false)//
                    .bitmapConfig(Bitmap.Config.RGB_565)//
                    .showImageOnLoading(R.drawable.app_logo)//
                    .showImageOnFail(R.drawable.app_logo)//
                    .showImageForEmptyUri(R.drawable.app_logo).build();//

            ImageSize targetSize = null;
            if (width > 0 && height > 0) {
                targetSize = new ImageSize(width, height);
            }

            // Both global ImageLoader caches are emptied before every asynchronous load. This
            // affects images cached anywhere in the app, and loadImageSync then finds no cache
            // hits for earlier network images.
            ImageLoader.getInstance().clearDiskCache();
            ImageLoader.getInstance().clearMemoryCache();
            ImageLoader imageLoader = ImageLoader.getInstance();
            imageLoader.loadImage(uri, targetSize, options, new SimpleImageLoadingListener() {

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    super.onLoadingComplete(imageUri, view, loadedImage);

                    // The SDK listener may be null; in that case the result is dropped.
                    if (listener != null) {
                        listener.onLoadComplete(loadedImage);
                    }

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    super.onLoadingFailed(imageUri, view, failReason);

                    if (listener != null) {
                        listener.onLoadFailed(failReason.getCause());
                    }

                }

            });

        }

    }
}
