/*
 * Process-wide singleton entry point that SDK hosts call to start and query the SDK.
 * initialize_sdk records the main process name, then only in that process builds the UI-side
 * RCSApplication and starts IMControl plus each module that SDKProfile.inst() switches on.
 * initialize_core_service builds a separate service-side RCSApplication and exits the process if
 * DirectoryBuilder.ROOT_NAME is still null, so it must follow initialize_sdk. The remaining
 * methods are thin reads and writes over RCSAppContext, SystemParamsConfig and UserAccountDAO.
 */
package com.obvalin.teatalkavsdk;

import android.app.Application;
import android.content.Context;

import com.dalnetix.cinclient.brokers.GroupBroker;
import com.android.api.utils.FinLog;
import com.android.api.utils.android.ProcessUtil;
import com.obvalin.teatalk.application.RCSAppContext;
import com.obvalin.teatalk.application.RCSApplication;
import com.obvalin.teatalk.config.Const;
import com.obvalin.teatalk.config.DirectoryBuilder;
import com.obvalin.teatalk.config.SystemParamsConfig;
import com.obvalin.teatalk.core.worker.ProfileWatcherWorker;
import com.obvalin.teatalk.database.dao.UserAccountDAO;
import com.obvalin.teatalk.model.UserAccount;
import com.obvalin.teatalk.utils.Trace;

import net.sqlcipher.database.SQLiteDatabase;

public class SDKApp
{
    /**
     * Lazily creates the single instance on first call; later calls return the same object.
     */
    public static SDKApp app()
    {
        if (g_app == null)
        {
            g_app = new SDKApp();
        }

        return g_app;
    }

    /**
     * SDK UI初始化, context必须是Application, mui为主进程名(为空时取包名).
     * <p/>
     * 仅在主进程中初始化IMControl及SDKProfile中开启的各业务模块
     */
    public boolean initialize_sdk(Context activity, String mui)
    {
        // m_app is set only once the UI-process path completes, so a second call in the UI process
        // is refused, while calls in other processes get past this and return false at the process
        // check.
        if (m_app != null)
        {
            Trace.T("cancel repeat sdk init");
            return false;
        }

        if (activity == null || !Application.class.isInstance(activity))
        {
            Trace.T("error invalid param: context must be Application");
            return false;
        }

        String procName = ProcessUtil.getProcessName(activity);

        if (mui == null || mui.length() == 0)
        {
            mui = activity.getPackageName();
        }

        // The root directory name and main process name are set before the process check, so any
        // process that calls this gets them, UI or not.
        DirectoryBuilder.updateRootName(mui);
        Const.ProcessName.PROCESS_MAIN = mui;

        Trace.T("process: " + procName + "  ui: " + mui);

        // Example: with package name "x" and an empty mui, mui becomes "x"; a process named
        // "x:remote" fails equals and returns false without starting any module.
        if (!procName.equals(mui))
        {
            Trace.T("not ui process");

            return false;
        }

        Trace.T();

        // Each module initializer below runs after initialize_by_sdk and IMControl.initialize, and
        // only when its SDKProfile switch is on.
        m_app = new RCSApplication();
        m_app.initialize_by_sdk((Application) activity);

        IMControl.initialize();

        if (SDKProfile.inst().isContactsEnabled())
        {
            Contacts.initialize();
        }

        if (SDKProfile.inst().isGroupEnabled())
        {
            Groups.initialize();
        }

        if (SDKProfile.inst().isOrganizeEnabled())
        {
            Organizes.initialize();
        }

        if (SDKProfile.inst().isOrganizeNotifyEnabled())
        {
            OrgNotifys.initialize();
        }

        if (SDKProfile.inst().isSocialEnabled())
        {
            SocialCircles.initialize();
        }

        if (SDKProfile.inst().isPublicEnabled())
        {
            Publics.initialize();
        }

        if (SDKProfile.inst().isFavoriteMsgEnabled())
        {
            FavoriteMsgs.initialize();
        }

        if (SDKProfile.inst().isBuriedPointEnabled())
        {
            BuriedPoints.initialize();
        }

        if (SDKProfile.inst().isSettingMsgAndPaws())
        {
            SettingMsgAndPaws.initialize();
        }

        if (SDKProfile.inst().isOpenDevice())
        {
            Devices.initialize();
        }

        // SQLCipher native libraries are loaded last, and only on the success path.
        SQLiteDatabase.loadLibs(activity);

        return true;
    }

    /**
     * 设置需要链接的服务器地址, 地址变化时重置nav
     */
    public boolean setServerAddr(String nav, String acp)
    {
        if (nav == null || nav.length() == 0)
        {
            Trace.T(nav + " nav addr error");
            return false;
        }

        if (acp == null || acp.length() == 0)
        {
            Trace.T(nav + " nav addr error");
            return false;
        }

        // Only a change in either address, compared with the slot at the current env_key,
        // overwrites both slots and calls ProfileWatcherWorker.resetNav; passing the same pair
        // again just logs and returns true.
        if (!nav.equals(SystemParamsConfig.NAV_ADDRESS_ARRAY[SystemParamsConfig.env_key])
                || !acp.equals(SystemParamsConfig.ACP_ADDRESS_ARRAY[SystemParamsConfig.env_key]))
        {
            SystemParamsConfig.NAV_ADDRESS_ARRAY[SystemParamsConfig.env_key] = nav;
            SystemParamsConfig.ACP_ADDRESS_ARRAY[SystemParamsConfig.env_key] = acp;

            ProfileWatcherWorker.resetNav();
        }

        Trace.T("nav addr: " + nav + " acp addr: " + acp);

        return true;
    }

    /**
     * 取得当前接入的服务器地址
     *
     * @param is_nav 是否是nav
     */
    public String getServerAddr(boolean is_nav)
    {
        return is_nav
                ? SystemParamsConfig.NAV_ADDRESS_ARRAY[SystemParamsConfig.env_key]
                : SystemParamsConfig.ACP_ADDRESS_ARRAY[SystemParamsConfig.env_key];
    }

    /**
     * 设置表情资源ID, 用于显示消息中的小表情
     *
     * @param ids      表情资源ID数组
     * @param len      数组长度
     * @param smiley_w 表情宽
     * @param smiley_h 表情高
     */
    public void set_smiley_resources(int[] ids, int len, int smiley_w, int smiley_h)
    {
        // Only a null array or a zero len is rejected; the same ids and len are then handed to
        // both the smiley manager and the AIDL manager.
        if (ids == null || len == 0)
        {
            Trace.T("参数错误");

            return;
        }

        Trace.T();

        RCSAppContext.getInstance().getSmileyManager().init_out_resources(ids, len, smiley_w, smiley_h);
        RCSAppContext.getInstance().getAidlManager().initSmileyResources(ids, len);
    }

    /**
     * 设置Unicode表情转换表第一项资源
     */
    public void set_unicode_smiley_resources(int id)
    {
        RCSAppContext.getInstance().getSmileyManager().setSmileyUnicode(id);
    }

    public boolean isGroup(long user_id)
    {
        return GroupBroker.isGroupId(user_id);
    }

    public boolean isUser(long user_id)
    {
        return GroupBroker.isValidUserId(user_id);
    }

    public boolean isPublicAccount(long user_id)
    {
        return GroupBroker.isPPServiceId(user_id);
    }

    public boolean isSystem(long userId)
    {
        // Both bounds are exclusive: 10001 through 99998 count as system, while 10000 and 99999 do
        // not.
        return userId > 10000 && userId < 99999;
    }

    public void logoff(Context ctx)
    {
        Trace.T();

        // logoff runs before clear; ctx is not used.
        RCSAppContext.getInstance().logoff();
        RCSAppContext.getInstance().clear();
    }

    /**
     * 是否已登录
     */
    public boolean is_logined()
    {
        // Each link is null-checked, so this returns false instead of throwing before the context
        // or account exists; a userId of 0 or less counts as not logged in.
        boolean is = RCSAppContext.getInstance() != null &&
                RCSAppContext.getInstance().mAccount != null &&
                RCSAppContext.getInstance().mAccount.userId > 0;

        Trace.T(is ? "true" : "false");

        return is;
    }

    public boolean is_init_finished()
    {
        return RCSAppContext.getInstance() != null &&
                RCSAppContext.getInstance().mActiveUserInitFlag;
    }

    public byte get_connect_state()
    {
        // Requires RCSAppContext.getInstance() to be non-null, unlike is_logined.
        byte ret = RCSAppContext.getInstance().getAidlManager().getConnectState();

        Trace.T(ret);

        return ret;
    }

    // 获得缓存的渠道号
    public String get_channel_id()
    {
        return UserAccountDAO.getChannelID();
    }

    // 获得缓存的OppenID
    public String get_oppen_id()
    {
        return UserAccountDAO.getOppenID();
    }

    // 当前账号的reg_id
    public String get_reg_id()
    {
        // Returns the account name, or an empty string when no account is loaded.
        if (RCSAppContext.getInstance().mAccount != null)
        {
            return RCSAppContext.getInstance().mAccount.name;
        }

        return "";
    }

    public long get_saved_reg_id()
    {
        // Reads the stored active user through UserAccountDAO rather than RCSAppContext.mAccount;
        // 0 when none is stored.
        UserAccount account = UserAccountDAO.getActiveUser(null);

        return (account == null) ? 0 : account.userId;
    }

    // 将密码还原回来
    public String get_pwd()
    {
        UserAccount account = UserAccountDAO.getActiveUser(null);

        // Empty string when no active user is stored.
        return (account == null) ? "" : account.getPwdStr();
    }

    /**
     * 要在所有业务前面调用
     */
    public boolean initialize_core_service(Context context)
    {
        // m_servie is separate from m_app, so one process may hold both; only a second call here
        // is refused.
        if (m_servie != null)
        {
            Trace.T("cancel repeat service init");

            return false;
        }

        if (DirectoryBuilder.ROOT_NAME == null)
        {
            Trace.T("没有在Application的onCreate()函数调用sdk的初始化，导致错误退出");
            System.exit(-1);
        }

        Trace.T();

        // The cast needs an Application; any other Context throws ClassCastException here.
        Application app = (Application) context;


        SQLiteDatabase.loadLibs(app);

        m_servie = new RCSApplication();
        m_servie.initialize_by_service(app);

        return true;
    }

    /**
     * 开关日志
     */
    public void setLogOpen(boolean open)
    {
        // Passes the flag to the AIDL manager and sets the FinLog level to 0 when open and 4 when
        // closed.
        RCSAppContext.getInstance().getAidlManager().setLogOpen(open);

        if (open)
        {
            FinLog.setStcLevel(0);
        }
        else
        {
            FinLog.setStcLevel(4);
        }
    }

    public boolean is_service()
    {
        // True only after initialize_core_service has succeeded in this process.
        return m_servie != null;
    }

    private SDKApp()
    {
    }

    private static SDKApp g_app;
    /**
     * m_app holds the UI-process application and m_servie the service-side one; each stays null in
     * a process that never completes the matching initializer.
     */
    private RCSApplication m_app;
    private RCSApplication m_servie;

}
