/*
 * Chooses one push module at init from the services in this app's own package that answer the
 * "cake.push.module" intent, and creates it by reflection. Every other static method delegates to
 * that module, and does nothing or returns a default when none was chosen, so init has to run
 * first. Settings are read from CoreContext's or RCSAppContext's CommonSetting depending on
 * InnerProvider.local_query(). The proto flag written at init is read back from settings in the
 * local-query case, and tokens are stored per flag so there is a fallback when the module has
 * none.
 */
package com.obvalin.teatalk.manager;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import com.obvalin.teatalk.application.CoreContext;
import com.obvalin.teatalk.application.RCSAppContext;
import com.obvalin.teatalk.settings.CommonSetting;
import com.obvalin.teatalk.utils.Trace;
import com.obvalin.teatalkavsdk.content.InnerProvider;

import java.util.List;

/**
 * 推送管理接口
 */
public class PushManager {

    /**
     * This static field is shared by all methods and stays null until init finds a usable module.
     */
    private static CakePushModule module;

    /**
     * 从本应用声明的推送服务中选择推送模块
     */
    public static void init(Context context) {
        String pkgName = context.getPackageName();
        List<ResolveInfo> services = context.getPackageManager().queryIntentServices(new Intent("cake.push.module"), 0);
        if (services != null) {
            for (ResolveInfo info : services) {
                CakePushModule ppModule = null;
                // Only services declared in this package and creatable by reflection are
                // considered. A default module is kept as a fallback and the loop goes on, while
                // the first suitable non-default module ends the loop. For example, [default A,
                // unsuitable B, suitable C] picks C, and [default A, unsuitable B] keeps A. With
                // several defaults and no suitable module, the last default wins.
                if (pkgName.equals(info.serviceInfo.packageName) && (ppModule = createModule(info.serviceInfo.name)) != null) {
                    if (ppModule.isDefaultModule()) {
                        module = ppModule;
                    } else {
                        if (ppModule.isSuitable(context)) {
                            module = ppModule;
                            break;
                        }
                    }
                }
            }
        }

        if (module != null) {
            Trace.T("Push Name:" + module.getName());
            // The chosen flag is saved so that getProtoFlag can read it in the local-query case,
            // where it does not consult the module.
            boolean isLocalQuery = InnerProvider.local_query();
            CommonSetting setting = isLocalQuery ? CoreContext.getInstance().getSettingManager().getCommonSetting() :
                    RCSAppContext.getInstance().getSettingManager().getCommonSetting();
            setting.writeIntValue("pushProtoFlag", module.getProtoFlag());
        }
    }

    private static CakePushModule createModule(String className) {
        try {
            // The class needs a no-argument constructor. Any of the three caught reflection
            // failures prints a trace and returns null, so init skips that service.
            Class<?> clazz = Class.forName(className);
            CakePushModule module = (CakePushModule) clazz.newInstance();
            return module;

        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getPushToken(Context context) {

        String token = "";
        boolean isUpdateSettingVal = InnerProvider.local_query();
        CommonSetting setting = isUpdateSettingVal ? CoreContext.getInstance().getSettingManager().getCommonSetting() :
                RCSAppContext.getInstance().getSettingManager().getCommonSetting();
        // The module's token is preferred, and the stored token is only a fallback.
        if (module != null) {
            token = module.getPushToken(context);
        }

        // A null or empty token, which is also the result when there is no module, falls back to
        // the token stored under the current proto flag. A non-empty token is saved under that
        // flag, so a later call can fall back to it.
        if (TextUtils.isEmpty(token)) {
            token = setting.getPushToken(getProtoFlag());
        } else {
            setting.setPushToken(token, getProtoFlag());
        }

        Trace.T("push token:" + token);
        return token;
    }

    public static void initPush(Context context) {
        if (module != null) {
            module.initPush(context);
        }


    }

    public static void enablePush(Context context) {
        if (module != null) {
            module.enablePush(context);
        }
    }

    public static void disablePush(Context context) {
        if (module != null) {
            module.disablePush(context);
        }

    }

    public static void setAlias(Context context, long id) {

        if (module != null) {
            module.setAlias(context, id);
        }
    }

    public static void clearAllNotifications(Context context) {

        if (module != null) {
            module.clearAllNotifications(context);
        }
    }

    public static byte getProtoFlag() {

        // In the local-query case, the stored int from init is cast to byte, and it is 0 if never
        // written.
        if (InnerProvider.local_query()) {
            return (byte) CoreContext.getInstance().getSettingManager().getCommonSetting().
                    getIntValue("pushProtoFlag", 0);
        }

        if (module != null)
            return module.getProtoFlag();
        return 0;
    }

    public static String getPushName() {

        if (module != null)
            return module.getName();
        return "";
    }


    /**
     * 更新Token，上传到服务器
     *
     * @param pushToken
     * @param pushMode
     */
    public static void updatePushToken(String pushToken, byte pushMode) {

        boolean isLocal = InnerProvider.local_query();
        // The request is skipped when the context for the current mode is missing or has no active
        // user or self contact.
        if( (isLocal &&( CoreContext.getInstance() == null ||  CoreContext.getInstance().mActiveUser == null)) ||
                (!isLocal &&( RCSAppContext.getInstance() == null ||  RCSAppContext.getInstance().getSelfContact() == null)))
            return;

        // The token and push mode travel as two request headers alongside the self id.
        new RequestManager.Builder()
                .setMethod((byte) 1)
                .setEvent(RequestManager.Event.E0x29).addSelfId((byte) 1)
                .addHeader((byte) 16, pushToken)
                .addHeader((byte) 10, pushMode)
                .build().simpleRequest(null);
    }


    /**
     * 公共接口
     */
    public interface CakePushModule {

        /**
         * 初始化推送模块
         */
        void initPush(Context ctx);

        /**
         * 启用Push
         */
        void enablePush(Context ctx);

        /**
         * 禁用Push
         */
        void disablePush(Context ctx);


        /**
         * 设置推送别名
         */
        void setAlias(Context context, long userId);

        /**
         * 清除所有通知
         */
        void clearAllNotifications(Context context);

        /**
         * 获取Push名称
         *
         * @return
         */
        String getName();

        /**
         * 获取push Token
         */
        String getPushToken(Context context);

        /**
         * 返回Proto Channel标识
         *
         * @return
         */
        byte getProtoFlag();

        /**
         * 是否为默认（兜底）推送模块
         */
        boolean isDefaultModule();

        /**
         * 当前环境是否适合使用该推送模块
         *
         * @param context
         * @return
         */
        boolean isSuitable(Context context);

    }
}
