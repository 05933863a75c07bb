/*
 * Handles server-pushed CinClientEvent callbacks and turns each one into local state changes:
 * settings writes, DAO updates for contacts, groups, organizes, sessions and messages, and
 * requests queued on the dispatcher workers. Each change is then reported through
 * CoreService.sendToMain, using an action name, a numeric code and usually a Bundle. Most handlers
 * write the database or settings first and notify second, so receivers that re-query see the new
 * state. Group and organize handlers also store a local text message in the group's session via
 * groupNotifyMessage or organizeNotifyMessage, which create that session and its message table on
 * first use. All shared state is reached through the CoreContext singleton (active user, setting
 * manager, dispatcher), so the handlers expect a logged-in core.
 */
package com.obvalin.teatalk.core.event;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.dalnetix.cinclient.CinClientEvent;
import com.dalnetix.cinclient.brokers.CardBroker;
import com.dalnetix.cinclient.brokers.GroupBroker;
import com.dalnetix.cinclient.brokers.OrganizeBroker;
import com.dalnetix.cinclient.entity.ConfUserInfoEntity;
import com.dalnetix.cinclient.entity.MessageBase;
import com.dalnetix.cinclient.entity.PublicPPMessageEntity;
import com.dalnetix.cintransaction.cinmessage.CinBody;
import com.dalnetix.cintransaction.cinmessage.CinMessage;
import com.dalnetix.util.CinHelper;
import com.android.api.utils.FinLog;
import com.android.api.utils.android.ProcessUtil;
import com.android.api.utils.lang.FileUtils;
import com.obvalin.teatalk.application.CoreContext;
import com.obvalin.teatalk.config.Const;
import com.obvalin.teatalk.config.DirectoryBuilder;
import com.obvalin.teatalk.core.worker.FavoriteMsgSyncer;
import com.obvalin.teatalk.core.worker.MessageWorker;
import com.obvalin.teatalk.core.worker.PublicWorker;
import com.obvalin.teatalk.core.worker.SessionUtil;
import com.obvalin.teatalk.database.dao.GroupDAO;
import com.obvalin.teatalk.database.dao.GroupMappingDAO;
import com.obvalin.teatalk.database.dao.InviteInfoDAO;
import com.obvalin.teatalk.database.dao.MessageDAO;
import com.obvalin.teatalk.database.dao.OrganizeDAO;
import com.obvalin.teatalk.database.dao.OrganizeMappingDAO;
import com.obvalin.teatalk.database.dao.OrganizeNotifyDAO;
import com.obvalin.teatalk.database.dao.PublicDAO;
import com.obvalin.teatalk.database.dao.SessionDAO;
import com.obvalin.teatalk.database.dao.UserAccountDAO;
import com.obvalin.teatalk.database.dao.contact.ContactNotificationDAO;
import com.obvalin.teatalk.database.dao.contact.PhoneContactDao;
import com.obvalin.teatalk.database.dao.contact.RCSContactDataDAO;
import com.obvalin.teatalk.manager.account.NavManager;
import com.obvalin.teatalk.model.InviteInfo;
import com.obvalin.teatalk.model.Organize;
import com.obvalin.teatalk.model.OrganizeNotify;
import com.obvalin.teatalk.model.RCSGroup;
import com.obvalin.teatalk.model.chat.MessageFactory;
import com.obvalin.teatalk.model.chat.MessageText;
import com.obvalin.teatalk.model.chat.RCSSession;
import com.obvalin.teatalk.model.chat.SessionFactory;
import com.obvalin.teatalk.model.sync.TUser;
import com.obvalin.teatalk.module.CoreModule;
import com.obvalin.teatalk.receiver.FinAlarmReceiver;
import com.obvalin.teatalk.settings.CommonSetting;
import com.obvalin.teatalk.settings.UserSetting;
import com.obvalin.teatalk.utils.Trace;
import com.obvalin.teatalkavsdk.R;
import com.obvalin.teatalkavsdk.SDKProfile;
import com.obvalin.teatalkavsdk.guagua.database.provider.ProviderExecSQL;
import com.obvalin.teatalkavsdk.service.CoreService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Has no fields of its own; every callback reads and writes state only through CoreContext, the
 * setting objects, the static DAO methods and the worker queues.
 */
public class CinClientEventImpl implements CinClientEvent
{

    // 下线
    @Override
    public void logoff(String params)
    {
        // Handles the server's forced-offline event: it notifies the main side at once and defers
        // the actual logout and cleanup to a short timer.
        FinLog.d("Network", "cinclientevent--logoff");
        // A null or zero-length reason is replaced by the string resource
        // obvalin_sdk_str_your_equipment_forced_off_the_assembly_line, so the later tip stored in
        // CommonSetting and the broadcast always carry text.
        if (params == null || params != null && params.length() == 0)
        {
            params = CoreContext.getInstance().getContext().getString(R.string.obvalin_sdk_str_your_equipment_forced_off_the_assembly_line);
        }

        // NOTIFY_PRE_LOG_OUT goes out on the calling thread before the cleanup is scheduled, so
        // the main side hears of the logoff before CoreContext.logout runs on the timer thread.
        CoreService.sendToMain("NOTIFY_PRE_LOG_OUT", 0);

        startLogoutTask(params);
    }

    /**
     * 被踢时延时做清理操作
     * 
     * @param logoffParam 下线提示
     */
    private void startLogoutTask(String logoffParam)
    {
        // A new Timer is created for every logoff; its own background thread runs the task once
        // after a 5 ms delay instead of on the caller's thread.
        Timer timer = new Timer();
        LogoutTask task = new LogoutTask();
        // The task gets both the tip text and its own Timer; it needs the Timer so it can cancel
        // it from inside run and release the timer thread after the single execution.
        task.tips = logoffParam;
        task.timer = timer;
        timer.schedule(task, 5);
    }
    
    /**
     * One-shot task run by the Timer from startLogoutTask; tips and timer must be assigned before
     * scheduling because run reads both without checks.
     */
    private class LogoutTask extends TimerTask
    {
        String tips;
        Timer timer;
        @Override
        public void run()
        {
            // Cancelling from inside run is allowed by java.util.Timer: the current run completes
            // and no further tasks execute, so the timer thread can end instead of idling after
            // each logoff.
            timer.cancel();
            // The tip is saved in CommonSetting (show flag plus text) before logout, so it
            // survives apart from the broadcast; when the setting manager or CommonSetting is
            // null, this step is skipped and logout still runs.
            if (CoreContext.getInstance().getSettingManager() != null)
            {
                CommonSetting settings = CoreContext.getInstance().getSettingManager().getCommonSetting();
                if(settings != null)
                {
                    settings.setIsShowLogOffErrorMsg(true);
                    settings.setLogOffErrorMsg(tips);
                }
            }
            // Logout runs before NOTIFY_LOG_OFF is sent, so receivers of the broadcast see a core
            // that is already logged out; "content" carries the same text that was stored as the
            // error message.
            CoreContext.getInstance().logout();
            Bundle b = new Bundle();
            b.putString("content", tips);
            
            CoreService.sendToMain("NOTIFY_LOG_OFF", 0, b);
        }
    }

    // 登录成功
    @Override
    public void onLogonOK(int retCode, byte[] credential, long dndStartTime, long dndInterval, long noCardUpdateSet, String openId, String token)
    {
        // Runs after the server accepts the logon: it stores the token and credential, resets the
        // retry and network state, then queues the first requests (favourites, groups, self card,
        // followed public accounts, offline organize messages) and finally lets every module
        // react.
        FinLog.e("login", "login logon ok:" + System.currentTimeMillis());

        Trace.T(retCode);

        // mActiveUser can still be null at this point; it is loaded from the account table here
        // because the card and public requests below read mActiveUser.userId without another
        // check.
        if (CoreContext.getInstance().mActiveUser == null)
        {
            CoreContext.getInstance().mActiveUser = UserAccountDAO.getActiveUser(null);
        }

        UserSetting setting = CoreContext.getInstance().getSettingManager().getUserSetting();
        setting.setToken(token);
        // The raw credential bytes are kept as a hex string via CinHelper.bytes2Hex, so
        // UserSetting only stores text.
        setting.setCredential(CinHelper.bytes2Hex(credential));

        // Sets the shared network state to 2; onLogonFailed sets it back to 0, and
        // FinAlarmReceiver's retry count is reset next so a later failure computes its retry delay
        // from a fresh count.
        CoreContext.netWorkState.setNetworkState((byte) 2);
        FinAlarmReceiver.resetRetryCount();
        // 清理收藏信息
        CoreContext.getInstance().mCoreDispatcher.getFavorMsgSyncer().clearCache();
        // The favourite cache is cleared before the server list is requested, so the refreshed
        // list fills an empty cache instead of merging with stale entries.
        CoreContext.getInstance().mCoreDispatcher.getFavorMsgSyncer().refreshServerFavorList();
        CoreContext.getInstance().mCoreDispatcher.getGroupWorker().onConnected();
        FinLog.d("Network", "Network state: step >> onLogonOK");
        // Schedules the next FinAlarmReceiver alarm 10000 ms (10 s) ahead, the fixed interval used
        // while logged on; a failed logon schedules with getRetryExpire instead.
        FinAlarmReceiver.setNextFinAlarm(CoreContext.getInstance().getContext(), 10000L);

        CoreService.sendToMain("NOTIFY_CINCLIENT_LOGON", 1048579);
        long userId = CoreContext.getInstance().mActiveUser.userId;
        // The locally stored self-card version is sent as the mark with the takeCard request;
        // reverseContactChanged uses mark 0 for another user's card.
        long selfCardMark = setting.getSelfCardVersion();
        CoreContext.getInstance().mCoreDispatcher.getCardWorker().sendMessage(CardBroker.takeCard(userId, selfCardMark));

        // 拉取公众号关注列表
        CoreContext.getInstance().mCoreDispatcher.getPublicWorker().sendMessage(PublicWorker.requestPublicGetFocus(userId));

        // The open id is written only when non-empty, so an empty value from the server never
        // overwrites one stored earlier.
        if (!TextUtils.isEmpty(openId))
        {
            UserAccountDAO.setOppenID(openId);
        }

        // The DND window from the logon reply overwrites the stored one; getSettingFromServer and
        // onDNDSettingChanged write the same two fields later.
        setting.setDNDInterval(dndInterval);
        setting.setDNDStart(dndStartTime);

        // A negative noCardUpdateSet leaves the stored setting value untouched; zero and any
        // positive value are written as is.
        if (noCardUpdateSet >= 0)
        {
            setting.setSettingValue(noCardUpdateSet);
        }
        NavManager.getInstance().ensureNav(null, null);

        // Offline organize messages are requested only when the SDK profile is not isZhaoHang; in
        // that profile the step is skipped entirely.
        if(!SDKProfile.inst().isZhaoHang())
        {
            // 获取群离线消息
            CoreContext.getInstance().mCoreDispatcher.getOrganizeWorker().sendMessage(OrganizeBroker.getOfflineMessage(userId));
        }
        

        // 处理登陆成功之后的逻辑
        for (CoreModule module : CoreContext.getInstance().getModuleMap().values())
        {
            // Each registered CoreModule gets onLogin only after all core requests above are
            // queued, in the iteration order of the module map's values.
            module.onLogin(CoreContext.getInstance().getContext());
        }
    }

    // 服务器通知拉取信息
    @Override
    public void getInfoFromServer(long imsi, int dataTyle, int touchComplete, long contactTime, long captchaId, long phoneBookType)
    {
        // onLogoned is called before every getInfoFromServer call, so the phone-book runner is
        // always marked logged on before it handles the pulled parameters.
        CoreContext.getInstance().mPhoneBookRunner.onLogoned();
        CoreContext.getInstance().mPhoneBookRunner.getInfoFromServer(imsi, dataTyle, touchComplete, contactTime, captchaId, phoneBookType);
    }

    // 获取setting信息
    @Override
    public void getSettingFromServer(long swtichValue, long swtichVer, long DNDStartTime, long DNDInterval)
    {
        // Writes the four server values straight into UserSetting without any broadcast; the DND
        // pair matches what onLogonOK stores from the logon reply.
        UserSetting setting = CoreContext.getInstance().getSettingManager().getUserSetting();
        setting.setDNDInterval(DNDInterval);
        setting.setDNDStart(DNDStartTime);
        setting.setSwitchValue(swtichValue);
        setting.setSwtichVersion(swtichVer);
    }

    // 登陆失败
    @Override
    public void onLogonFailed()
    {
        // Resets the network state to 0, drops the connection if a client exists, and schedules a
        // retry alarm whose delay comes from FinAlarmReceiver.getRetryExpire.
        Trace.T("Network state: step >> onLogonFailed");
        CoreContext.netWorkState.setNetworkState((byte) 0);

        if (CoreContext.getInstance().mCinClient != null)
        {
            // disconnect is skipped when mCinClient is null, so a failure before the client is
            // built still reaches the retry scheduling below.
            CoreContext.getInstance().mCinClient.disconnect(false);
        }
        FinAlarmReceiver.setNextFinAlarm(CoreContext.getInstance().getContext(), FinAlarmReceiver.getRetryExpire());
    }

    // 黑名单更新
    @Override
    public void blacklistChanged(boolean isAll, long error, boolean isBlack, long userId, String rcsName, String mobile)
    {
        // Applies one blacklist change to the local contact tables and reports it with a single
        // NOTIFY_HANDLE_BLACK_LIST message whose code tells the case apart: 1048581 for clear-all,
        // 1048576 for add, 1048578 for remove.
        Trace.T(isAll + " " + isBlack + " " + userId + " " + rcsName + " " + mobile);
        Bundle bundle = new Bundle();
        int notificationCode;

        ContentResolver cResolver = CoreContext.getInstance().getContext().getContentResolver();

        // In the clear-all case the bundle stays empty; only the add and remove cases carry
        // user_id and phone_number.
        if (isAll)
        {
            // 清空黑名单操作
            RCSContactDataDAO.clearBlackList(cResolver);
            notificationCode = 1048581;
        }
        else
        {
            bundle.putLong("user_id", userId);
            bundle.putString("phone_number", mobile);
            if (isBlack)
            {
                // 黑名单添加操作
                ContentValues values = new ContentValues();
                values.put("rcs_name", rcsName);
                values.put("is_black", 1);
                // A user id of zero or below is not written, so a blacklist entry known only by
                // mobile number gets no user_id column; likewise an empty mobile is left out.
                if (userId > 0)
                {
                    values.put("user_id", userId);
                }
                if (!TextUtils.isEmpty(mobile))
                {
                    values.put("mobile_num", mobile);
                }
                // The same values go to two tables: the RCS contact table keyed by userId and the
                // phone contact table keyed by mobile, both with is_black set to 1.
                RCSContactDataDAO.insertOrUpdate(cResolver, values, userId);
                PhoneContactDao.insertOrUpdate(cResolver, values, mobile);

                notificationCode = 1048576;
            }
            else
            {
                // 黑名单移除操作
                notificationCode = 1048578;
                // Removal only clears the black state in the RCS contact table by userId; the
                // phone contact table is not touched in this branch.
                RCSContactDataDAO.updateBlackStateByUserId(cResolver, userId, false);

            }
        }
        CoreService.sendToMain("NOTIFY_HANDLE_BLACK_LIST", notificationCode, bundle);
    }

    @Override
    public void forceUpdate(String errorMsg, String url)
    {
        // Logs out first, then stores the upgrade prompt and download URL in CommonSetting, and
        // finally sends NOTIFY_ONLY_UPGRADE with the URL under "address" and the text under
        // "content".
        FinLog.d("Network", "Network state: step >> needToRegister");
        CoreContext.getInstance().logout();
        Bundle bundle = new Bundle();
        bundle.putString("address", url);
        // A null or empty server message is replaced by a hard-coded default prompt, so the stored
        // message and the broadcast content are never empty.
        if (errorMsg == null || (errorMsg != null && errorMsg.length() == 0))
        {
            errorMsg = "最新发布！快快来更新吧！";
        }

        // When the setting manager or CommonSetting is missing, nothing is stored but the
        // broadcast still goes out with the message and URL.
        if (CoreContext.getInstance().getSettingManager() != null)
        {
            CommonSetting config = CoreContext.getInstance().getSettingManager().getCommonSetting();
            if (config != null)
            {
                config.setIsShowForceUpgradeErrorMsg(true);
                config.setForceUpgradeErrorMsg(errorMsg);
                config.setForceUpgradeDownloadUrl(url);
            }
        }
        bundle.putString("content", errorMsg);
        CoreService.sendToMain("NOTIFY_ONLY_UPGRADE", 1048583, bundle);
    }

    // 重新注册
    @Override
    public void needToRegister(String params)
    {
        // The kick-off warning is stored only for non-empty text; the broadcast below still sends
        // params under "error_msg" even when it is null or empty.
        if (!TextUtils.isEmpty(params))
        {
            CoreContext.getInstance().getSettingManager().getCommonSetting().setKickoffWarning(params);
        }
        FinLog.d("Network", "Network state: step >> needToRegister");
        // The account status is updated in the account table before logout, then NOTIFY_LOG_OUT is
        // sent with code 1048581.
        UserAccountDAO.updateStatus(CoreContext.getInstance().getContext().getContentResolver());
        CoreContext.getInstance().logout();
        Bundle b = new Bundle();
        b.putString("error_msg", params);
        CoreService.sendToMain("NOTIFY_LOG_OUT", 1048581, b);
    }

    // 自身头像更新
    @Override
    public void selfAvatarChanged(String avatarId, byte[] avatarData)
    {
        // Stores the new avatar id first, then asks the card worker for the thumbnail of that id
        // for the active user, so mActiveUser must be set.
        CoreContext.getInstance().getSettingManager().getUserSetting().setSelfAvatarId(avatarId);
        long userId = CoreContext.getInstance().mActiveUser.userId;
        CoreContext.getInstance().mCoreDispatcher.getCardWorker().sendMessage(CardBroker.getAvatarThumb(userId, avatarId));
    }

    // 好友添加
    @Override
    public void reverseContactChanged(long revertCount, long user_id, String phone_num, String name)
    {
        // Records a reverse contact: it upserts the phone and RCS contact rows, adds a contact
        // notification and an unread invite, flags a new social notification, and requests the
        // contact's card.
        ContentResolver cr = CoreContext.getInstance().getContext().getContentResolver();
        ContentValues values = new ContentValues();
        values.put("user_id", user_id);
        values.put("mobile_num", phone_num);
        values.put("active_status", 1);
        // The name is written only when non-empty, so an existing rcs_name is not blanked by an
        // event without one.
        if (!TextUtils.isEmpty(name))
        {
            values.put("rcs_name", name);
        }
        // The phone contact row is written before phone_book_name is looked up and added, so only
        // the RCS contact row written next receives the phone-book name.
        PhoneContactDao.insertOrUpdate(cr, values, phone_num);
        String phoneName = PhoneContactDao.getPhoneBookName(phone_num);
        if (!TextUtils.isEmpty(phoneName))
        {
            values.put("phone_book_name", phoneName);
        }
        RCSContactDataDAO.insertOrUpdate(cr, values, user_id);
        ContactNotificationDAO.insert(cr, user_id, phone_num);

        // The invite record is type 0, unread and stamped with the current time;
        // InviteInfoDAO.insertOrUpdate decides whether it adds a row or updates one.
        InviteInfo invite = new InviteInfo();
        invite.datetime = System.currentTimeMillis();
        invite.is_read = false;
        invite.user_id = user_id;
        invite.name = name;
        invite.type = 0;
        InviteInfoDAO.insertOrUpdate(invite);
        // A raw ArrayList holding the single user id is sent as "user_id_list" so receivers can
        // treat it like the multi-user refresh lists used elsewhere.
        ArrayList userIds = new ArrayList();
        userIds.add(user_id);
        Bundle bundle = new Bundle();
        bundle.putSerializable("user_id_list", userIds);
        CoreService.sendToMain("NOTIFY_USER_ID_REFRESH", 1048581, bundle);

        Bundle b = new Bundle();
        b.putLong("user_id", user_id);
        b.putString("phone_number", phone_num);
        
        // The new-social flag is set in UserSetting before NOTIFY_SOCIAL_NEW_NOTIFY, so a receiver
        // reading the setting sees it already true.
        CoreContext.getInstance().getSettingManager().getUserSetting().setNewSocialNotify(true);
        CoreService.sendToMain("NOTIFY_SOCIAL_NEW_NOTIFY", 1048579);

        // 以版本号0拉取对方卡片
        CoreContext.getInstance().mCoreDispatcher.getCardWorker().sendMessage(CardBroker.takeCard(user_id, 0));
    }

    @Override
    public void onGroupJoined(long groupId, long fromId, String groupName, int maxCapacity, String userName)
    {
        // Every group handler starts with this check; when groups are disabled in SDKProfile the
        // event is dropped without any database change.
        if (!SDKProfile.inst().isGroupEnabled())
        {
            return;
        }

        RCSGroup group = new RCSGroup();
        group.groupId = groupId;
        group.groupMaxCount = maxCapacity;
        group.groupName = groupName;

        // 添加群本地数据中
        if (GroupDAO.getGroup(CoreContext.getInstance().getContext().getContentResolver(), groupId) != null)
        {
            return;
        }
        // Only id, name and capacity are stored locally; initialize is then sent with version 0
        // and the current time so the group worker fetches the rest from the server.
        GroupDAO.insert(CoreContext.getInstance().getContext().getContentResolver(), group);

        // 初始化消息版本和卡片版本
        CoreContext.getInstance().mCoreDispatcher.getGroupWorker()
                .sendMessage(GroupBroker.initialize(groupId, 0, System.currentTimeMillis()));

        // 只是进群
        Bundle b = new Bundle();
        b.putLong("group_id", groupId);
        CoreService.sendToMain("NOTIFY_GROUP_CREATED", 1048576, b);
    }

    /**
     * 群名称及群描述修改
     */
    @Override
    public void onGroupInfoChanged(long teamId, long userId, String name, long version, int maxCapacity, String userName,
                                   String decr)
    {
        if (!SDKProfile.inst().isGroupEnabled())
        {
            return;
        }
        Trace.T("grouptest 版本 " + version);

        // When the group is not stored yet, a new RCSGroup with version 0 is used, and updateInfo
        // receives the id, name, capacity and intro set here either way.
        RCSGroup group = GroupDAO.getGroup(null, teamId);
        if (group == null)
        {
            group = new RCSGroup();
            group.version = 0;
        }
        group.groupId = teamId;
        group.groupName = name;
        group.groupMaxCount = maxCapacity;
        group.intro = decr;
        GroupDAO.updateInfo(CoreContext.getInstance().getContext().getContentResolver(), group);

        Bundle b = new Bundle();
        b.putLong("group_id", teamId);
        CoreService.sendToMain("NOTIFY_GROUP_UPDATE", 1048577, b);

        String message;
        // The display text is built from the string resource with userName and the new name as its
        // two arguments.
        message = String.format(
                CoreContext.getInstance().getContext().getString(R.string.obvalin_sdk_str_change_the_discussion_group_name),
                userName, name);
        // V5及招行版本不展示群描述
        if (!SDKProfile.inst().isV5() && !SDKProfile.inst().isZhaoHang())
        {
            // The description text is appended only outside the V5 and ZhaoHang profiles and only
            // when decr is non-null; a null decr appends "" and leaves the name-change text alone.
            message += decr == null ? "" : CoreContext.getInstance().getContext()
                            .getString(R.string.obvalin_sdk_str_discussion_group_description, decr);
        }
        // The composed text is stored as a local message in the group's session after the UI
        // update was sent.
        groupNotifyMessage(teamId, message);
    }

    /**
     * 入群成员变化通知
     */
    @Override
    public void onGroupBuddyUpdate(long teamId, long inviterId, long accountId, String accountName,
                                   HashMap<Long, String> memberName, boolean isNormalJoin)
    {
        if (!SDKProfile.inst().isGroupEnabled())
        {
            return;
        }

        ArrayList<Long> memberIds = new ArrayList<Long>();
        ArrayList<String> memberNames = new ArrayList<String>();
        StringBuilder sbMembers = new StringBuilder();
        StringBuilder sbMembersId = new StringBuilder();

        // memberIds and memberNames are filled in the same loop, so index i in both lists belongs
        // to the same entry; their order is the HashMap's iteration order.
        for (Map.Entry<Long, String> entry : memberName.entrySet())
        {
            memberIds.add(entry.getKey());
            memberNames.add(entry.getValue());
            sbMembers.append(entry.getValue());
            sbMembers.append(",");

            sbMembersId.append(entry.getKey());
            sbMembersId.append(",");
        }

        Trace.T("grouptest 加入 " + teamId + " : " + sbMembersId.toString());

        // fastInsert and rawInsert each run under the lock object their DAO exposes, so they do
        // not interleave with other code that locks the same object.
        synchronized (RCSContactDataDAO.TAG)
        {
             RCSContactDataDAO.fastInsert(memberIds, memberNames);
        }
        
        synchronized (GroupMappingDAO.SyncTag)
        {
            Trace.T("GroupMappingDAO rawinert " + memberIds.size());
            GroupMappingDAO.rawInsert(teamId, memberIds, memberNames);
        }

        // 添加群成员信息中
        Bundle bundleUser = new Bundle();
        bundleUser.putSerializable("user_id_list", memberIds);
        // The same id list goes under both "user_id_list" and "original" for NOTIFY_GET_MANY_CARD.
        bundleUser.putSerializable("original", memberIds);
        CoreService.sendToMain("NOTIFY_GET_MANY_CARD", 1048579, bundleUser);

        // 更新UI上的通知
        Bundle bundle = new Bundle();
        bundle.putLong("group_id", teamId);
        bundle.putSerializable("user_id", memberIds);
        CoreService.sendToMain("NOTIFY_GROUP_MEMBER_CHANGED", 1048577, bundle);

        String notify = null;

        String names = "";
        // The trailing comma is cut off: members {1:"A", 2:"B"} give "A,B," and then "A,B"; an
        // empty map leaves names as "".
        if (sbMembers.length() > 0)
        {
            names = sbMembers.substring(0, sbMembers.length() - 1);
        }

        // Without mNewsAlertManager the text stays null and is passed to groupNotifyMessage as is;
        // isNormalJoin picks the normal-join resource over the QR-code one.
        if (CoreContext.getInstance().mNewsAlertManager != null)
        {
            if (isNormalJoin)
            {
                notify = String
                        .format(CoreContext.getInstance().getContext().getString(R.string.obvalin_sdk_str_joined_the_discussion_group),
                                names, accountName);
            }
            else
            {
                // 二维码加入通知
                notify = String
                        .format(CoreContext.getInstance()
                                .getContext()
                                .getString(R.string.obvalin_sdk_str_join_the_discussion_group_by_qcode),
                                names, accountName);
            }
        }

        groupNotifyMessage(teamId, notify);
    }


    @Override
    public void onGroupBuddyLeave(long teamId, long accountId, long targetId, String accountName,
            HashMap<Long, String> memberName)
    {
        if (!SDKProfile.inst().isGroupEnabled())
        {
            return;
        }
        ContentResolver cr = CoreContext.getInstance().getContext().getContentResolver();
        // mActiveUser is read without a null check, so this handler expects a logged-in core.
        long mySelfId = CoreContext.getInstance().mActiveUser.userId;

        ArrayList<Long> memberIds = new ArrayList<Long>();
        Bundle bundle = new Bundle();
        bundle.putLong("group_id", teamId);

        // 自己离开或被踢
        if (mySelfId == targetId && memberName.isEmpty())
        {
            GroupDAO.delete(cr, teamId);
            synchronized (GroupMappingDAO.SyncTag)
            {
                GroupMappingDAO.delete(cr, teamId);
            }
            
            // The session is looked up before it is deleted because its session id names the
            // message table that deleteTable drops.
            RCSSession session = SessionDAO.getSession(cr, teamId);
            if (session != null)
            {
                SessionDAO.delete(cr, teamId);
                // 清空会话数据库
                MessageDAO.deleteTable(session.getSessionId());
            }
            CoreService.sendToMain("NOTIFY_GROUP_QUIT", 1048579, bundle);
            return;
        }

        StringBuilder sbMembers = new StringBuilder();
        String memberNames = null;
        boolean isRemove = true;
        // A non-empty map means members were removed; each one's mapping row is deleted in turn,
        // but finding the user's own id tears down the whole group and returns, leaving entries
        // visited earlier already deleted.
        if (memberName.size() > 0)
        {
            sbMembers = new StringBuilder();
            for (Map.Entry<Long, String> entry : memberName.entrySet())
            {
                memberIds.add(entry.getKey());
                sbMembers.append(entry.getValue());
                sbMembers.append(",");
                // 自己被踢
                if (mySelfId == entry.getKey())
                {
                    GroupDAO.delete(cr, teamId);
                    synchronized (GroupMappingDAO.SyncTag)
                    {
                        GroupMappingDAO.delete(cr, teamId);
                    }
                    
                    RCSSession session = SessionDAO.getSession(cr, teamId);
                    if (session != null)
                    {
                        SessionDAO.delete(cr, teamId);
                        // 清空会话数据库
                        MessageDAO.deleteTable(session.getSessionId());
                    }
                    CoreService.sendToMain("NOTIFY_GROUP_QUIT", 1048579, bundle);
                    return;
                }
                else
                {
                    synchronized (GroupMappingDAO.SyncTag)
                    {
                        GroupMappingDAO.delete(cr, teamId, entry.getKey());
                    }
                }
            }
            Trace.T("grouptest 删除 " + teamId + " : " + sbMembers.toString());
            // The map is non-empty in this branch, so sbMembers ends with a comma and the
            // substring only drops that comma.
            memberNames = sbMembers.substring(0, sbMembers.length() - 1);
            isRemove = true;
        }
        else
        {
            // An empty map with a different target means that one member quit; isRemove false
            // selects the quit text below instead of the removed text.
            synchronized (GroupMappingDAO.SyncTag)
            {
                GroupMappingDAO.delete(cr, teamId, targetId);
            }
            memberIds.add(targetId);
            memberNames = accountName;
            isRemove = false;
            Trace.T("grouptest 退出 " + teamId + " : " + targetId);
        }
        bundle.putSerializable("user_id", memberIds);

        // 刷新UI
        CoreService.sendToMain("NOTIFY_GROUP_MEMBER_CHANGED", 1048578, bundle);

        String notify = null;
        if (isRemove)
        {
            notify = String
                    .format(CoreContext.getInstance().getContext().getString(R.string.obvalin_sdk_str_was_removed_from_the_discussion_group),
                            memberNames);
        }
        else
        {
            notify = String.format(CoreContext.getInstance().getContext()
                    .getString(R.string.obvalin_sdk_str_quit_the_discussion_group), memberNames);
        }
        groupNotifyMessage(teamId, notify);
    }

    @Override
    public void onGroupSetChanged(long teamId, int groupSetting)
    {
        if (!SDKProfile.inst().isGroupEnabled())
        {
            return;
        }
        // The new setting value is stored as the group's message type, then NOTIFY_GROUP_UPDATE
        // tells the UI to reload that group.
        GroupDAO.updateMessageType(CoreContext.getInstance().getContext().getContentResolver(), teamId, groupSetting);
        Bundle bundle = new Bundle();
        bundle.putLong("group_id", teamId);
        CoreService.sendToMain("NOTIFY_GROUP_UPDATE", 1048577, bundle);
    }

    /**
     * 加群成功通知(端上未建群的情况下，发起入群)
     */
    @Override
    public void onGroupJoinedSyncNotify(long teamId)
    {
        if (!SDKProfile.inst().isGroupEnabled())
        {
            return;
        }
        ContentResolver cr = CoreContext.getInstance().getContext().getContentResolver();
        // A group already stored locally makes this a no-op, so the sync notice only creates
        // groups the client does not know yet.
        if (GroupDAO.getGroup(cr, teamId) != null)
        {
            return;
        }

        RCSGroup group = new RCSGroup();
        // Only the id is set before insert; the initialize request sent next, with version 0 and
        // the current time, asks the group worker to fill the rest.
        group.groupId = teamId;
        // 添加群本地数据中
        GroupDAO.insert(cr, group);
        // 初始化消息版本和卡片版本
        CoreContext.getInstance().mCoreDispatcher.getGroupWorker()
                .sendMessage(GroupBroker.initialize(teamId, 0, System.currentTimeMillis()));

        // 刷新群列表
        CoreService.sendToMain("NOTIFY_GROUP_LIST_REFRESH", true);
    }


    @Override
    public void onDNDSettingChanged(boolean isSet, long dndTime, long interval)
    {
        // The DND window is written before the three notification managers reload their settings,
        // so each reload reads the new values.
        UserSetting setting = CoreContext.getInstance().getSettingManager().getUserSetting();
            setting.setDNDInterval(interval);
            setting.setDNDStart(dndTime);
        CoreContext.getInstance().mNewsAlertManager.reloadMsgSetting();
        CoreContext.getInstance().mSocialContactNotificationManager.reloadMsgSetting();
        CoreContext.getInstance().mSocialContentNotificationManager.reloadMsgSetting();
        CoreService.sendToMain("NOTIFY_SET_DND_RESULT", true);
    }

    @Override
    public void onFavoriteMsgChanged(boolean isAdd, long sId, long receiveTime, byte[] md5)
    {
        // Without a dispatcher the favourite change is dropped; otherwise it is queued on the
        // favourite syncer as one FavorNotificationOper.
        if (CoreContext.getInstance().mCoreDispatcher == null)
        {
            return;
        }
        CoreContext.getInstance().mCoreDispatcher.getFavorMsgSyncer()
                .addOper(new FavoriteMsgSyncer.FavorNotificationOper(isAdd, sId, receiveTime, md5));
    }

    @Override
    public void onPhoneBookChanged(long version, long type)
    {
        // Type 3 resets the stored enterprise version to 0 before sending isbindEnterprise; type 1
        // only sends it; any other type does nothing.
        if (3L == type)
        {
            UserSetting setting = CoreContext.getInstance().getSettingManager().getUserSetting();
            setting.setEnterprizeVersion(0);
            CoreService.sendToMain("isbindEnterprise", true);
        }
        else if (1L == type)
        {
            CoreService.sendToMain("isbindEnterprise", true);
        }
    }

    @Override
    public void onFavoriteContactChanged(long account, ArrayList<CinBody> body)
    {
        // Passes the account and raw message bodies straight to the system contact observer
        // without any local processing.
        CoreContext.getInstance().mSysContactObserver.favoriteContactChanged(account, body);
    }

    /**
     * 群屏显消息
     */
    private void groupNotifyMessage(long groupId, String message)
    {
        // Builds a type-1 text message with a fresh hex UUID as its id; it is marked read and
        // given server sequence 0, since it exists only on this device.
        MessageText msg = (MessageText) MessageFactory
                .createMessage(1, CinHelper.getHexUUID());
        msg.setContent(message);
        msg.setRead(true);
        msg.setSequence(0);

        ContentResolver cr = CoreContext.getInstance().getContext().getContentResolver();
        // 写会话数据库
        RCSSession session = null;

        boolean hasUnreadMessage = false;
        long localSsequence = 1;
        // String literals are interned in Java, so this block and the one in organizeNotifyMessage
        // lock the same object; session lookup, creation and reading the sequence maximum
        // therefore do not interleave between the two methods.
        synchronized ("SessionDAO")
        {
            // 看看当前会话存在不
            session = SessionDAO.getSession(cr, groupId);

            // A missing session is created with type 2; a null result from SessionFactory ends the
            // method before anything is written.
            if (session == null)
            {
                hasUnreadMessage = true;
                // 未存在，创建一条会话记录
                session = SessionFactory.createSession(groupId, 2);
                if(session == null)
                {
                    return;
                }
                SessionDAO.insert(cr, session);
                // 建表
                ProviderExecSQL.execSQL(
                        CoreContext.getInstance().getContext().getContentResolver(),
                        String.format("CREATE TABLE IF NOT EXISTS message%s (msg_id TEXT,msg_direction INTEGER,msg_content TEXT,msg_type INTEGER,msg_from INT64,msg_to INT64,msg_datatime INT64,msg_local_datatime INT64,msg_thumb_status INTEGER,msg_status INTEGER,msg_file_status INTEGER,msg_read INTEGER,msg_sequence INT64,msg_local_sequence INT64,msg_delete INTEGER,msg_tos BLOB,msg_multimedia BLOB,message_listen INTEGER DEFAULT 0,message_at INTEGER DEFAULT 0,message_atuserids TEXT,message_burn INTEGER DEFAULT 0,message_read_time INT64,message_tip TEXT);",
                        session.getSessionId()));
            }
            else
            {
                //原先的会话处于不可用状态，则将其置为可用
                if(!session.isShow())
                {
                    SessionDAO.showSession(cr, session.getSessionId(), Long.toString(session.getPeerId()));
                    hasUnreadMessage = true;
                }

                // The local sequence continues the session's maximum: a stored maximum of 41 gives
                // 42, while a brand-new session keeps the initial value 1.
                long localmaxSeq = MessageDAO.getMaxLocalSequence(cr, session.getSessionId());
                localSsequence = localmaxSeq + 1;
            }
        }

        // 赋序列
        msg.setLocalSequence(localSsequence);
        // Local and server timestamps both get the current time and direction is 1, so the text
        // sorts with messages received at this moment.
        msg.setLocalDatetime(System.currentTimeMillis());
        msg.setDatetime(System.currentTimeMillis());
        msg.setDirection(1);
        // 存入数据库
        MessageDAO.insert(cr, msg, session.getSessionId());

        // Code 1048582 is sent when the session was just created or shown again, 1048576 when it
        // was already visible; the bundle from MessageWorker.getMsgBundle also gets the text under
        // "content".
        int serviceNotifyType = 1048576;
        if (hasUnreadMessage)
        {
            serviceNotifyType = 1048582;
        }
        Bundle bundle = MessageWorker.getMsgBundle(msg.getMessageId(), session.getSessionId());
        bundle.putString("content", message);
        CoreService.sendToMain("message_received", serviceNotifyType, bundle);
    }
    
    /**
     * Same steps as groupNotifyMessage but the session is created with type 8 and the broadcast
     * bundle carries no "content" entry.
     */
    private void organizeNotifyMessage(long groupId, String message)
    {
        MessageText msg = (MessageText) MessageFactory.createMessage(1, CinHelper.getHexUUID());
        msg.setContent(message);
        msg.setRead(true);
        msg.setSequence(0);

        ContentResolver cr = CoreContext.getInstance().getContext().getContentResolver();
        // 写会话数据库
        RCSSession session = null;

        boolean hasUnreadMessage = false;
        long localSsequence = 1;
        synchronized ("SessionDAO")
        {
            // 看看当前会话存在不
            session = SessionDAO.getSession(cr, groupId);

            if (session == null)
            {
                hasUnreadMessage = true;
                // 未存在，创建一条会话记录
                session = SessionFactory.createSession(groupId, 8);
                SessionDAO.insert(cr, session);
                // 建表
                ProviderExecSQL.execSQL(
                        CoreContext.getInstance().getContext().getContentResolver(),
                        String.format("CREATE TABLE IF NOT EXISTS message%s (msg_id TEXT,msg_direction INTEGER,msg_content TEXT,msg_type INTEGER,msg_from INT64,msg_to INT64,msg_datatime INT64,msg_local_datatime INT64,msg_thumb_status INTEGER,msg_status INTEGER,msg_file_status INTEGER,msg_read INTEGER,msg_sequence INT64,msg_local_sequence INT64,msg_delete INTEGER,msg_tos BLOB,msg_multimedia BLOB,message_listen INTEGER DEFAULT 0,message_at INTEGER DEFAULT 0,message_atuserids TEXT,message_burn INTEGER DEFAULT 0,message_read_time INT64,message_tip TEXT);",
                        session.getSessionId()));
            }
            else
            {
                //原先的会话处于不可用状态，则将其置为可用
                if(!session.isShow())
                {
                    SessionDAO.showSession(cr, session.getSessionId(), Long.toString(session.getPeerId()));
                    hasUnreadMessage = true;
                }

                // As in groupNotifyMessage, the new message takes the stored maximum local
                // sequence plus one; a new session starts at 1.
                long localmaxSeq = MessageDAO.getMaxLocalSequence(cr, session.getSessionId());
                localSsequence = localmaxSeq + 1;
            }
        }

        // 赋序列
        msg.setLocalSequence(localSsequence);
        msg.setLocalDatetime(System.currentTimeMillis());
        msg.setDatetime(System.currentTimeMillis());
        msg.setDirection(1);
        // 存入数据库
        MessageDAO.insert(cr, msg, session.getSessionId());

        int serviceNotifyType = 1048576;
        if (hasUnreadMessage)
        {
            serviceNotifyType = 1048582;
        }
        Bundle bundle = MessageWorker.getMsgBundle(msg.getMessageId(), session.getSessionId());
        CoreService.sendToMain("message_received", serviceNotifyType, bundle);
    }

    @Override
    public void onSetLastSeenChanged(boolean isVisible)
    {
        // The setting handlers below share one pattern: write the flag to UserSetting, then send
        // the matching NOTIFY_SET_* action with true.
        CoreContext.getInstance().getSettingManager().getUserSetting().setLastSeenVisiable(isVisible);
        CoreService.sendToMain("NOTIFY_SET_LAST_SEEN_VISIABLE", true);
    }

    @Override
    public void onMessagePreviewChanged(boolean isShowPreview)
    {
        CoreContext.getInstance().getSettingManager().getUserSetting().setMessagePreview(isShowPreview);
        CoreService.sendToMain("NOTIFY_SET_MESSAGE_PREVIEW", true);
    }

    @Override
    public void onSetReceiveContentChanged(boolean isReceive)
    {
        CoreContext.getInstance().getSettingManager().getUserSetting().setSocialContentNotifyAlert(isReceive);
        CoreService.sendToMain("NOTIFY_SET_SOCIAL_CONTENT_NOTIFY", true);
    }

    @Override
    public void onSetReceiveFriendChanged(boolean isReceive)
    {
        CoreContext.getInstance().getSettingManager().getUserSetting().setSocialContactNotifyAlert(isReceive);
        CoreService.sendToMain("NOTIFY_SET_SOCIAL_CONTACT_NOTIFY", true);
    }

    // 客户端在线状态变更
    @Override
    public void onClientStatusChanged(long userId, boolean status, long datetime)
    {
        // Passes the online-state change to the main side without storing it locally.
        Bundle b = new Bundle();
        b.putLong("user_id", userId);
        b.putBoolean("status", status);
        b.putLong("datetime", datetime);
        CoreService.sendToMain("NOTIFY_CLIENT_STATUS_CHANGED", 1048581, b);
    }

    // 免费短信额度变更
    @Override
    public void onFreeSmsQuotaChange(long dayQuota, long monthQuota)
    {
        CoreContext.getInstance().getSettingManager().getUserSetting().setFreeSMSDayQuota(dayQuota);
        CoreContext.getInstance().getSettingManager().getUserSetting().setFreeSMSMonthQuota(monthQuota);
        Bundle b = new Bundle();
        // The day quota is sent under "KEY" and the month quota under "index"; both are also
        // stored in UserSetting first.
        b.putLong("KEY", dayQuota);
        b.putLong("index", monthQuota);
        CoreService.sendToMain("NOTIFY_FREE_SMS_QUOTA", 1048579, b);
    }

    // PC端请求上传联系人
    @Override
    public void onPCUploadContactNotify()
    {
        // The upload flag is stored first so either path below can read it from CommonSetting.
        CoreContext.getInstance().getSettingManager().getCommonSetting().setPCUploadContact(true);
        // When the main process is not running, the upload screen is opened directly; otherwise
        // the main process is notified and handles it.
        if (!ProcessUtil.isRunning(CoreContext.getInstance().getContext(), Const.ProcessName.PROCESS_MAIN))
        {
            // 主进程未运行时直接拉起界面
            startActiviy();
        }
        else
        {
            CoreService.sendToMain("NOTIFY_PC_UPLOAD_CONTACT_NOTIFICATION", 1, null);
        }
    }

    /**
     * Starts the activity by its implicit action with an empty bundle as extras.
     */
    private static void startActiviy()
    {
        Bundle bundle = new Bundle();
        Intent intent = new Intent();
        // FLAG_ACTIVITY_NEW_TASK is required when starting an activity from a non-Activity context
        // such as the application context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction("com.obvalin.teatalk.pc.call.upload.contact");
        intent.putExtras(bundle);
        CoreContext.getInstance().getContext().startActivity(intent);
    }

    @Override
    public void onPCCancelUploadContactNotify()
    {
        CoreContext.getInstance().getContext();
        // Both the cancel and the offline notices only clear the upload flag stored by
        // onPCUploadContactNotify; no message is sent to the main side.
        CoreContext.getInstance().getSettingManager().getCommonSetting().setPCUploadContact(false);
    }

    @Override
    public void onPCOfflineUploadContactNotify()
    {
        CoreContext.getInstance().getContext();
        CoreContext.getInstance().getSettingManager().getCommonSetting().setPCUploadContact(false);
    }

    // 用户列表上线状态变更通知
    @Override
    public void onUserStatusChanged(long userId, byte type)
    {
        // The online status byte is stored in the RCS contact table first and then sent unchanged
        // under "status".
        RCSContactDataDAO.updateOnlineStatus(null, userId, type);
        Bundle b = new Bundle();
        b.putLong("user_id", userId);
        b.putByte("status", type);
        CoreService.sendToMain("NOTIFY_UPDATA_ONLINE_STSTUS", 1048579, b);
    }

    // 取uid
    @Override
    public void onGetUserIdNotify()
    {
        Trace.F();
        // Marks the user id as not yet obtained before onIDChanged, so the phone-book runner
        // starts from the reset flag.
        CoreContext.getInstance().getSettingManager().getUserSetting().setGetUserIdOK(false);
        CoreContext.getInstance().mPhoneBookRunner.onIDChanged();
    }

    // conf200回调
    @Override
    public void onConf200Notify(long userID, long confID, String key, String xmpp_server)
    {
        // The conference handlers pack their arguments into shared keys: userID under "from",
        // confID under "to", key under "KEY" and the server address under "token".
        Bundle b = new Bundle();
        b.putLong("from", userID);
        b.putLong("to", confID);
        b.putString("KEY", key);
        b.putString("token", xmpp_server);
        CoreService.sendToMain("NOTIFY_CONF_200", 0, b);
    }

    // voip200回调
    @Override
    public void onVOIP200Notify(String mobilePhone, String key, String xmpp_server)
    {
        // Same key layout as the conference reply, with the phone number under "MOBILE_PHONE" in
        // place of the user and conference ids.
        Bundle b = new Bundle();
        b.putString("MOBILE_PHONE", mobilePhone);
        b.putString("KEY", key);
        b.putString("token", xmpp_server);
        CoreService.sendToMain("NOTIFY_VOIP_200", 0, b);
    }

    // conf 回调
    @Override
    public void onConfBye(long userId, long confId, String key)
    {
        Bundle b = new Bundle();
        b.putLong("from", userId);
        b.putLong("to", confId);
        b.putString("KEY", key);
        CoreService.sendToMain("NOTIFY_CONF_BYE", 0, b);
    }

    // voip回调
    @Override
    public void onVoipBye(String phoneNumber, String key)
    {
        Bundle b = new Bundle();
        b.putString("MOBILE_PHONE", phoneNumber);
        b.putString("KEY", key);
        CoreService.sendToMain("NOTIFY_VOIP_BYE", 0, b);
    }

    // conf删除通知
    @Override
    public void onConfDeleteNotify(long userID, long confID, String key)
    {
        Bundle b = new Bundle();
        b.putLong("from", userID);
        b.putLong("to", confID);
        b.putString("KEY", key);
        CoreService.sendToMain("NOTIFY_CONF_DELETE_NOTIFY", 0, b);
    }
    
    /**
     * 多人音视频成员增减通知
     */
    @Override
    public void onConfAttendeeAddOrDeleteNotify(long from, long key, long to, ArrayList<ConfUserInfoEntity> list)
    {
        FinLog.i("zdtest0825", "onConfAttendeeAddOrDeleteNotify..fromConfId : " + from );
        // Argument names and keys differ: key goes under "to" and to under "index", alongside the
        // serialized attendee list.
        Bundle b = new Bundle();
        b.putLong("from", from);
        b.putLong("to", key);
        b.putLong("index", to);
        b.putSerializable("list", list);
        
        Trace.T("onConfAttendeeAddOrDeleteNotify..fromConfId : " + from + "..toUserId : " +key);
        
        CoreService.sendToMain("NOTIFY_CONF_ATTENDEE_ADD_OR_DELETE_NOTIFY", 0, b);
    }

    // PA-消息通知
    @Override
    public void onPublicReceiveMsgNotify(long timestamp, long publicId, byte[] smsId, long type,
            ArrayList<PublicPPMessageEntity> entity)
    {
        // timestamp is sent under "from" and publicId under "to"; the message id bytes and entity
        // list pass through unchanged.
        Bundle b = new Bundle();
        b.putLong("from", timestamp);
        b.putLong("to", publicId);
        b.putLong("type", type);
        b.putByteArray("message_id", smsId);
        b.putSerializable("content", entity);

        CoreService.sendToMain("NOTIFY_PUBLIC_RECEIVE_MSG_NOTIFY", 1048579, b);
    }

    // PA-关注、取关主动返回
    @Override
    public void onPublicSetFocus(long publicId, boolean isAdd)
    {
        // Following stores the account as attentive and receiving and then requests its card for
        // the active user; unfollowing deletes the row, and both cases send
        // NOTIFY_PUBLIC_SET_FOCUS with the flag under "KEY".
        ContentValues v = new ContentValues();
        if (isAdd)
        {
            v.put("public_is_attentive", 1);
            v.put("public_isreveive_message", 1);
            PublicDAO.insertOrUpdateOne(CoreContext.getInstance().getContext().getContentResolver(), publicId, v);
            // 拉取公众号卡片信息
            CoreContext.getInstance().mCoreDispatcher.getPublicWorker()
                    .sendMessage(PublicWorker.requestPublicCardInfo(CoreContext.getInstance().mActiveUser.userId, publicId));
        }
        else
        {
            PublicDAO.deleteOne(CoreContext.getInstance().getContext().getContentResolver(), publicId);
        }

        Bundle b = new Bundle();
        b.putLong("PUBLIC_ID", publicId);
        b.putBoolean("KEY", isAdd);
        CoreService.sendToMain("NOTIFY_PUBLIC_SET_FOCUS", 1048579, b);
    }

    @Override
    public void onUndoMessage(long sessionId, long userId, long serverSequence)
    {
        Trace.T(sessionId + " " + userId + " " + serverSequence);

        ContentResolver cr = CoreContext.getInstance().getContext().getContentResolver();
        // The server session id is resolved through SessionUtil.findSession; an unknown session
        // ends the handling with only a trace.
        RCSSession session = SessionUtil.findSession(cr, sessionId);
        if (session == null)
        {
            Trace.T("error session not exist " + sessionId);
            return;
        }

        // 根据服务器seq找到本地messageid
        String messageId = MessageDAO.messageIDFromServerSequence(cr, session.getSessionId(), serverSequence);
        MessageBase message = MessageDAO.findMessage(cr, session.getSessionId(), messageId);
        // A message already marked deleted is left alone, so a recall never brings it back in the
        // UI.
        if (message != null && message.isDelete())
        {
            return;
        }

        // 更新消息为已撤回
        MessageDAO.updateStatusByServerSequence(cr, 6,
                session.getSessionId(), serverSequence);
        Trace.T("undo msgID is: " + messageId);
        // 同时更新此条信息，已读
        MessageDAO.readMessage(cr, session.getSessionId(), messageId);

        // 再次读取撤回后的消息
        MessageBase msg = MessageDAO.findMessage(cr, session.getSessionId(), messageId);

        if (CoreContext.getInstance().mActiveUser != null)
        {
            long from = CoreContext.getInstance().mActiveUser.userId;
        }
        // 更新消息状态
        Bundle b = new Bundle();
        b.putString("message_id", messageId);
        b.putString("session_id", session.getSessionId());
        b.putInt("status", 6);
        b.putBoolean("DIRECTION", false);
        CoreService.sendToMain("message_status_changed", 1048577, b);
    }

    @Override
    public void onContactListChanged(long capcharId, List<Long> userIds, List<CinMessage> messages, List<Long> uids)
    {
    }

    @Override
    public void onContactListNotify(ArrayList<Long> userIds, ArrayList<String> nicknames, ArrayList<String> mobiles)
    {
    }

    @Override
    public void onGroupCreaterChangedNotify(long groupId, long teamCreatorPrev, long teamCreatorNow, long opTime)
    {
        ContentResolver cr = CoreContext.getInstance().getContext().getContentResolver();
        // An unknown group ends the handling, with no update and no broadcast.
        RCSGroup group = GroupDAO.getGroup(cr, groupId);
        if (group == null)
        {
            return;
        }
        // The value written as creatorId is teamCreatorPrev, and the same value is compared with
        // the user's id below to decide on the owner message.
        group.creatorId = teamCreatorPrev;
        GroupDAO.update(cr, group);

        Bundle b = new Bundle();
        b.putLong("group_id", groupId);
        CoreService.sendToMain("NOTIFY_GROUP_UPDATE", 1048577, b);

        // selfId stays 0 without an active user, so the owner message is added only when a
        // logged-in user's id matches.
        long selfId = 0;
        if (CoreContext.getInstance().mActiveUser != null)
        {
            selfId = CoreContext.getInstance().mActiveUser.userId;
        }
        Trace.T("group creater change userId : " + teamCreatorPrev + "and self id: " + selfId);
        if (selfId == teamCreatorPrev)
        {
            groupNotifyMessage(
                    groupId,
                    CoreContext.getInstance().getContext().getString(R.string.obvalin_sdk_str_you_have_become_the_group_owner));
        }
        
    }

    // -----------------------------------------------------------------------------------------------------------------------
    // 群相关的事件通知

    @Override
    public void onOrganizeJoined(long teamId, long optime, String name, int volumn, String userName)
    {

        Organize organize = new Organize();
        organize.groupId = teamId;
        organize.groupMaxCount = volumn;
        organize.groupName = name;

        ContentResolver cr = CoreContext.getInstance().getContext().getContentResolver();

        // A join is stored only as an unread OrganizeNotify of type 1, followed by
        // NOTIFY_ORGANIZE_NOTIFY without a bundle; no organize row is written here.
        OrganizeNotify notify = new OrganizeNotify();
        notify.groupId = teamId;
        notify.fromUserId = optime;
        notify.fromUserName = userName;
        notify.groupName = name;
        notify.isRead = 0;
        notify.type = 1;
        OrganizeNotifyDAO.insert(cr, notify);

        // 只是进群
        CoreService.sendToMain("NOTIFY_ORGANIZE_NOTIFY", 1048576);

    }

    @Override
    public void onOrganizeInfoChanged(long teamId, long userId, String name, long opTime, int volumn, String userName)
    {
        // Organize handlers that check SDKProfile.isOrganizeEnabled drop the event entirely when
        // organizes are disabled.
        if (!SDKProfile.inst().isOrganizeEnabled())
        {
            return;
        }
        Trace.T("organize 版本 " + opTime);

        Organize organize = OrganizeDAO.getOrganize(null, teamId);
        if (organize == null)
        {
            organize = new Organize();
            organize.version = 0;
        }
        organize.groupId = teamId;
        organize.groupName = name;
        organize.groupMaxCount = volumn;

        // Only the name is written, together with opTime, through updateName; the receivers read
        // the organize again after NOTIFY_ORGANIZE_INFO_UPDATE.
        OrganizeDAO.updateName(CoreContext.getInstance().getContext().getContentResolver(),teamId, name, opTime);
        Bundle b = new Bundle();
        
        //屏显
        {
            b.putString("USER_NAME", userName);
            b.putString("organize_name", name);
            b.putLong("organize_id", teamId);
            // KEY 1 marks a name change in NOTIFY_ORGANIZE_INFO_UPDATE; onAnnounceChanged sends
            // KEY 2 for an announcement.
            b.putInt("KEY", 1);
            CoreService.sendToMain("NOTIFY_ORGANIZE_INFO_UPDATE", 1048577, b);
            
            OrganizeNotify notify = new OrganizeNotify();
            notify.groupId = teamId;
            notify.fromUserId = userId;
            notify.groupName = name;
            notify.fromUserName = userName;
            notify.isRead = 0;
            // The name change is also stored as an unread OrganizeNotify of type 3 and as a text
            // message in the organize's session.
            notify.type = 3;
            OrganizeNotifyDAO.insert(CoreContext.getInstance().getContext().getContentResolver(), notify);
            CoreService.sendToMain("NOTIFY_ORGANIZE_NOTIFY", 1048576);
            organizeNotifyMessage(teamId, String.format(CoreContext.getInstance().getContext().getString(R.string.obvalin_sdk_str_change_group_name),
                userName, name));
        }
    }

    @Override
    public void onAnnounceChanged(long teamId, long userId, String name, long opTime, int volumn, String userName,
            String announcement)
    {
        if (!SDKProfile.inst().isOrganizeEnabled())
        {
            return;
        }
        Trace.T("organize 版本 " + opTime);
        Organize organize = OrganizeDAO.getOrganize(null, teamId);
        if (organize == null)
        {
            organize = new Organize();
            organize.version = 0;
        }
        organize.groupId = teamId;
        organize.groupName = name;
        organize.groupMaxCount = volumn;
        organize.groupProclamation = announcement;
        // The announcement is stored with opTime and reported with KEY 2; unlike a name change, no
        // OrganizeNotify and no session message are written.
        OrganizeDAO.updateProclamation(CoreContext.getInstance().getContext().getContentResolver(), teamId, announcement, opTime);
        Bundle b = new Bundle();
        b.putString("USER_NAME", userName);
        b.putString("organize_name", name);
        b.putLong("organize_id", teamId);
        b.putLong("user_id", userId);
        b.putInt("KEY", 2);
        CoreService.sendToMain("NOTIFY_ORGANIZE_INFO_UPDATE", 1048577, b);
    }

    @Override
    public void onOrganizeBuddyUpdate(long teamId, long userId, long invitedId, String userName,
            HashMap<Long, String> memberName, int typeId)
    {
        // 被邀请加入公司群
        long selfId = CoreContext.getInstance().mActiveUser.userId;
        // Exactly one member which is the user, with typeId 1, means the user was invited; for an
        // organize not yet stored locally, initialize is requested and nothing else happens.
        if (typeId == 1 && memberName.size() == 1 && memberName.containsKey(selfId))
        {
            // 判断群组是否存在
            Organize organize = OrganizeDAO.getOrganize(null, teamId);
            if (organize == null)
            {
                // 初始化群
                CoreContext.getInstance().mCoreDispatcher.getOrganizeWorker()
                        .sendMessage(OrganizeBroker.initialize(teamId, selfId, 0));
                return;
            }
        }

        ArrayList<Long> memberIds = new ArrayList<Long>();
        ArrayList<String> memberNames = new ArrayList<String>();
        StringBuilder sbMembers = new StringBuilder();
        StringBuilder sbMembersId = new StringBuilder();

        for (Map.Entry<Long, String> entry : memberName.entrySet())
        {
            memberIds.add(entry.getKey());
            memberNames.add(entry.getValue());
            sbMembers.append(entry.getValue());
            sbMembers.append(",");
            sbMembersId.append(entry.getKey());
            sbMembersId.append(",");
        }

        Trace.T("grouptest 加入 " + teamId + " : " + sbMembersId.toString());

        // Members already mapped to the organize are removed from the list, and then the user's
        // own id, so only new members remain; members {5, 7, self} with {5} stored leave [7].
        List<Long> temp = OrganizeMappingDAO.getOrganizeMemberUserId(null, teamId);
        if (temp != null)
        {
            memberIds.removeAll(temp);
        }
        // 没有新成员则不处理
        memberIds.remove(Long.valueOf(selfId));
        if (memberIds.size() <= 0)
        {
            return;
        }
        // Names are rebuilt from the map for the remaining ids only, so memberNames stays aligned
        // with memberIds for fastInsert.
        memberNames.clear();
        for (Long id : memberIds)
        {
            memberNames.add(memberName.get(id));
        }
        
        synchronized (RCSContactDataDAO.TAG)
        {
            RCSContactDataDAO.fastInsert(memberIds, memberNames);
        }
        
        // 添加群成员信息中
        synchronized (OrganizeMappingDAO.SyncTag)
        {
            OrganizeMappingDAO.rawInsert(teamId, memberIds);
        }

        // 更新UI上的通知
        Bundle bundle = new Bundle();
        bundle.putLong("organize_id", teamId);
        bundle.putSerializable("user_id", memberIds);
        CoreService.sendToMain("NOTIFY_ORGANIZE_MEMBER_CHANGED", 1048577, bundle);

        String notify = null;

        if (CoreContext.getInstance().mNewsAlertManager != null)
        {
            if (typeId == 1)
            {
                // sbMembers still holds every name from the map, including members already stored
                // and the user; its substring is safe because a non-empty memberIds means the map
                // was non-empty.
                notify = String.format(CoreContext.getInstance().getContext().getString(R.string.obvalin_sdk_str_invite_to_join_the_group),
                                        sbMembers.substring(0, sbMembers.length() - 1), userName);
            }
            else if (typeId == 3)
            {
                // typeId 3 uses only the operator's name; any type other than 1 and 3 uses the
                // member names with the search-join text.
                notify = String.format(CoreContext.getInstance().getContext().getString(R.string.obvalin_sdk_str_grouped_by_face),
                        userName);
            }
            else
            {
                notify = String.format(CoreContext.getInstance().getContext().getString(R.string.obvalin_sdk_str_grouped_by_search),
                                        sbMembers.substring(0, sbMembers.length() - 1));
            }
        }

        // The avatar file path is built from teamId, so the file stored for this organize is
        // removed whenever new members are added here.
        FileUtils.delete(DirectoryBuilder.getAvatarFullFileName(teamId, null, true));// 删除本地公司群默认头像
        organizeNotifyMessage(teamId, notify);
    }

    @Override
    public void onOrganizeBuddyLeave(int kickType, long teamId, long opId, long userId, String opName,
            HashMap<Long, String> memberName)
    {
        ContentResolver cr = CoreContext.getInstance().getContext().getContentResolver();

        // An organize not stored locally ends the handling before any notify record or mapping
        // change.
        Organize organize = OrganizeDAO.getOrganize(cr, teamId);
        if (organize == null)
        {
            return;
        }

        long mySelfId = CoreContext.getInstance().mActiveUser.userId;
        Bundle bundle = new Bundle();
        bundle.putLong("organize_id", teamId);
        ArrayList<Long> memberIds = new ArrayList<Long>();
        StringBuilder sbMembers = null;
        String memberNames = null;
        boolean isRemove = true;
        String notify = null;
        // 他人操作删除
        if (memberName != null && memberName.size() > 0)
        {
            OrganizeNotify notify1 = new OrganizeNotify();
            notify1.groupId = teamId;
            notify1.fromUserId = userId;
            notify1.fromUserName = opName;
            notify1.type = 4;
            notify1.isRead = 0;
            OrganizeNotifyDAO.insert(cr, notify1);
            CoreService.sendToMain("NOTIFY_ORGANIZE_NOTIFY", 1048576);
            sbMembers = new StringBuilder();
            for (Map.Entry<Long, String> entry : memberName.entrySet())
            {
                memberIds.add(entry.getKey());
                sbMembers.append(entry.getValue());
                sbMembers.append(",");
                // 自己被踢
                if (mySelfId == entry.getKey())
                {
                    OrganizeDAO.delete(cr, teamId);
                    synchronized (OrganizeMappingDAO.SyncTag)
                    {
                    OrganizeMappingDAO.delete(cr, teamId);
                    }
                    RCSSession session = SessionDAO.getSession(cr, teamId);
                    if (session != null)
                    {
                        SessionDAO.delete(cr, teamId);
                        // 清空会话数据库
                        MessageDAO.deleteTable(session.getSessionId());
                    }
                    CoreService.sendToMain("NOTIFY_ORGANIZE_QUIT", 1048579, bundle);
                    CoreService.sendToMain("NOTIFY_ORGANIZE_LIST_REFRESH_UI", 1048579);
                    return;
                }
                else
                {
                    synchronized (OrganizeMappingDAO.SyncTag)
                    {
                    OrganizeMappingDAO.delete(cr, teamId, entry.getKey());
                    }
                }
            }
            //去除管理员
            if (memberIds.contains(organize.admin))
            {
                organize.admin = 0;
                refreshAdminIfno(cr, organize);
            }
            
            memberNames = sbMembers.substring(0, sbMembers.length() - 1);
            isRemove = true;
        }
        else
        // 自己退出
        {
            // An empty or null map means userId left on their own; only that member's mapping is
            // deleted and opName is used as the display name.
            OrganizeNotify notify1 = new OrganizeNotify();
            notify1.groupId = teamId;
            notify1.fromUserId = userId;
            notify1.fromUserName = opName;
            notify1.type = 4;
            notify1.isRead = 0;
            OrganizeNotifyDAO.insert(cr, notify1);
            synchronized (OrganizeMappingDAO.SyncTag)
            {
            OrganizeMappingDAO.delete(cr, teamId, userId);
            }
            memberIds.add(userId);
            memberNames = opName;
            if (userId == organize.admin)
            {
                organize.admin = 0;
                refreshAdminIfno(cr, organize);
            }
            isRemove = false;
        }
        bundle.putSerializable("user_id", memberIds);

        // 刷新UI
        CoreService.sendToMain("NOTIFY_ORGANIZE_MEMBER_CHANGED", 1048578, bundle);
        
        // In the removal branch this is the second NOTIFY_ORGANIZE_NOTIFY for the same event; in
        // the leave branch it is the only one.
        CoreService.sendToMain("NOTIFY_ORGANIZE_NOTIFY", 1048576);

        if (isRemove)
        {
            notify = String.format(CoreContext.getInstance().getContext().getString(R.string.obvalin_sdk_str_was_removed_from_the_group),
                    memberNames);
        }
        else
        {
            notify = String.format(
                    CoreContext.getInstance().getContext().getString(R.string.obvalin_sdk_str_quit_the_group), memberNames);
        }
        FileUtils.delete(DirectoryBuilder.getAvatarFullFileName(teamId, null, true));// 删除本地公司群默认头像
        organizeNotifyMessage(teamId, notify);
    }
    
    /**
     * Stores the whole organize through OrganizeDAO.update and then sends
     * NOTIFY_ORGANIZE_UPDATE_ADMIN with status 1.
     */
    private static void refreshAdminIfno(ContentResolver cr,Organize organize)
    {
        OrganizeDAO.update(cr, organize);
        Bundle bundle = new Bundle();
        bundle.putLong("organize_id", organize.groupId);
        bundle.putByte("status", (byte) 1);
        CoreService.sendToMain("NOTIFY_ORGANIZE_UPDATE_ADMIN", 1048579, bundle);

    }

    @Override
    public void onOrganizeSetChanged(long teamId, int groupSetting)
    {
        // The setting is stored as the organize's message type before NOTIFY_ORGANIZE_INFO_UPDATE
        // is sent.
        OrganizeDAO.updateMessageType(CoreContext.getInstance().getContext().getContentResolver(), teamId, groupSetting);
        Bundle b = new Bundle();
        b.putLong("organize_id", teamId);
        CoreService.sendToMain("NOTIFY_ORGANIZE_INFO_UPDATE", 1048577, b);
    }

    @Override
    public void onOrganizeCreaterChangedNotify(long teamId, long userId, long opId, long opTime)
    {
        ContentResolver cr = CoreContext.getInstance().getContext().getContentResolver();
        Organize organize = OrganizeDAO.getOrganize(cr, teamId);
        if (organize == null)
        {
            return;
        }
        // The new creator and opTime as version are stored together; the "you became creator"
        // message is added only when userId matches the logged-in user.
        organize.creatorId = userId;
        organize.version = opTime;
        OrganizeDAO.update(cr, organize);

        Bundle b = new Bundle();
        b.putLong("organize_id", teamId);
        CoreService.sendToMain("NOTIFY_ORGANIZE_INFO_UPDATE", 1048577, b);

        long selfId = 0;
        if (CoreContext.getInstance().mActiveUser != null)
        {
            selfId = CoreContext.getInstance().mActiveUser.userId;
        }
        Trace.T("group creater change userId : " + userId + "and self id: " + selfId);
        if (selfId == userId)
        {
            organizeNotifyMessage(teamId,
                    CoreContext.getInstance().getContext().getString(R.string.obvalin_sdk_str_you_become_create));
        }
    }

    @Override
    public void onNoJoinedNotify(long groupId, long operatorId, String operatorName)
    {
        ContentResolver cr = CoreContext.getInstance().getContext().getContentResolver();
        
        {
            // Records an unread OrganizeNotify of type 2, then sends NOTIFY_ORGANIZE_ENTER and
            // NOTIFY_ORGANIZE_NOTIFY with the same bundle.
            OrganizeNotify notify = new OrganizeNotify();
            notify.groupId = groupId;
            notify.fromUserId = operatorId;
            notify.fromUserName = operatorName;
            notify.type = 2;
            notify.isRead = 0;
            OrganizeNotifyDAO.insert(cr, notify);
        }
        
        Bundle b = new Bundle();
        b.putLong("organize_id", groupId);
        b.putLong("user_id", operatorId);
        b.putString("USER_NAME", operatorName);
        CoreService.sendToMain("NOTIFY_ORGANIZE_ENTER", 1048576, b);
        CoreService.sendToMain("NOTIFY_ORGANIZE_NOTIFY", 1048576 ,b);
    }

    @Override
    public void onRejectNotify(long groupId, long opId, long userId, long operatorId)
    {
        ContentResolver cr = CoreContext.getInstance().getContext().getContentResolver();

        {
            // The notify record keeps operatorId as fromUserId and userId as approveUserId; the
            // bundle maps userId to "user_id" and operatorId to "reject_user_id".
            OrganizeNotify notify = new OrganizeNotify();
            notify.groupId = groupId;
            notify.fromUserId = operatorId;
            notify.approveUserId = userId ;
            notify.isRead = 0;
            notify.type = 7;
            OrganizeNotifyDAO.insert(cr, notify);
        }
        
        Bundle b = new Bundle();
        b.putLong("organize_id", groupId);
        b.putLong("user_id", userId);
        b.putLong("reject_user_id", operatorId);
        CoreService.sendToMain("NOTIFY_ORGANIZE_NOTIFY", 1048576 ,b);
        CoreService.sendToMain("NOTIFY_ORGANIZE_REJECT", 1048579 ,b);
    }

    @Override
    public void onDismissNotify(long groupId, long operatorId)
    {
        Bundle bundle = new Bundle();
        bundle.putLong("organize_id", groupId);
        ContentResolver cr = CoreContext.getInstance().getContext().getContentResolver();
        Organize organize = OrganizeDAO.getOrganize(cr, groupId);
        // For an unknown organize only NOTIFY_ORGANIZE_DISMISS is sent, with user_id 0 and no
        // notify record.
        if(organize == null)
        {
            bundle.putLong("user_id", 0);
            CoreService.sendToMain("NOTIFY_ORGANIZE_DISMISS", 1048579, bundle);
            return;
        }
        // The creator id is read into the bundle before the organize row is deleted, since it
        // cannot be read afterwards.
        bundle.putLong("user_id", organize.creatorId);
        //删除群信息
        OrganizeDAO.delete(cr, groupId);
        
        OrganizeNotify notify = new OrganizeNotify();
        notify.groupId = groupId;
        notify.type = 8;
        notify.isRead = 0;
        OrganizeNotifyDAO.insert(cr, notify);
        
        CoreService.sendToMain("NOTIFY_ORGANIZE_NOTIFY", 1048576, bundle);
        CoreService.sendToMain("NOTIFY_ORGANIZE_DISMISS", 1048579, bundle);
    }
    
    @Override
    public void onOrganizeJoinedSyncNotify(long groupId, long userId)
    {
        ContentResolver cr = CoreContext.getInstance().getContext().getContentResolver();
        // An organize already stored makes the sync notice a no-op; otherwise the row, a type 9
        // notify and an initialize request for userId are created.
        if (OrganizeDAO.getOrganize(cr, groupId) != null)
        {
            return;
        }

        Organize organize = new Organize();
        organize.groupId = groupId;
        // 添加群本地数据中
        OrganizeDAO.insert(cr, organize);
        OrganizeNotify notify = new OrganizeNotify();
        notify.groupId = groupId;
        notify.fromUserId = userId;
        notify.isRead = 0;
        notify.type = 9;
        OrganizeNotifyDAO.insert(cr, notify);
        // 初始化群
        CoreContext.getInstance().mCoreDispatcher.getOrganizeWorker()
                .sendMessage(OrganizeBroker.initialize(groupId, userId, 0));

        CoreService.sendToMain("NOTIFY_ORGANIZE_LIST_REFRESH", true);
        CoreService.sendToMain("NOTIFY_ORGANIZE_NOTIFY", 1048576);
    }

    @Override
    public void onEntryNotify(long groupId, String operatorName, long operatorId)
    {
        ContentResolver cr = CoreContext.getInstance().getContext().getContentResolver();
        OrganizeNotify notify = new OrganizeNotify();
        notify.groupId = groupId;
        notify.fromUserId = operatorId;
        notify.fromUserName = operatorName;
        notify.isRead = 0;
        // Records an unread OrganizeNotify of type 5 and sends NOTIFY_ORGANIZE_NOTIFY before
        // NOTIFY_ORGANIZE_ENTER with the same bundle.
        notify.type = 5;
        OrganizeNotifyDAO.insert(cr, notify);

        Bundle b = new Bundle();
        b.putLong("user_id", operatorId);
        b.putLong("organize_id", groupId);
        b.putString("USER_NAME", operatorName);
        CoreService.sendToMain("NOTIFY_ORGANIZE_NOTIFY", 1048576, b);
        CoreService.sendToMain("NOTIFY_ORGANIZE_ENTER", 1048576, b);
    }

    @Override
    public void upDataAdminNotify(long organizeId, long userId, long teamCreatorPrev, int type)
    {
        ContentResolver cr = CoreContext.getInstance().getContext().getContentResolver();
        Organize organize = OrganizeDAO.getOrganize(cr, organizeId);
        // The display name falls back to the numeric id as text when teamCreatorPrev is not in the
        // contact table.
        TUser user = RCSContactDataDAO.getContactByUserId(cr, teamCreatorPrev);
        String userName = String.valueOf(teamCreatorPrev);
        if (user != null)
        {
            userName = user.getDisplayName();
        }

        // Nothing is stored or sent when the organize is unknown locally.
        if (organize != null)
        {

            OrganizeNotify notify = new OrganizeNotify();
            notify.groupId = organizeId;
            notify.fromUserId = userId;
            notify.isRead = 0;
            String admin;
            long selfId = CoreContext.getInstance().mActiveUser != null ? CoreContext.getInstance().mActiveUser.userId : 0;
            // Type 0 grants admin (notify type 10, admin set to teamCreatorPrev); any other value
            // revokes it (type 11, admin 0); the text differs for the user and for others.
            if (type == 0)
            {
                notify.type = 10;
                organize.admin = teamCreatorPrev;
                admin = selfId == teamCreatorPrev ? CoreContext.getInstance().getContext()
                        .getString(R.string.obvalin_sdk_str_you_have_become_an_administrator) :
                        String.format(CoreContext.getInstance().getContext().getString(R.string.obvalin_sdk_str_has_become_a_new_administrator), userName);
            }
            else
            {
                notify.type = 11;
                organize.admin = 0;
                admin = selfId == teamCreatorPrev ? CoreContext.getInstance().getContext()
                        .getString(R.string.obvalin_sdk_str_you_are_not_an_administrator) :
                        String.format(CoreContext.getInstance().getContext().getString(R.string.obvalin_sdk_str_is_no_longer_an_administrator), userName);
            }
            OrganizeDAO.updateInfo(cr, organize);
            OrganizeNotifyDAO.insert(cr, notify);
            {
                Bundle b = new Bundle();
                b.putLong("organize_id", organizeId);
                b.putLong("user_id", teamCreatorPrev);
                // The int type is cast to byte for "status"; 0 and 1 pass unchanged since the cast
                // keeps the low 8 bits.
                b.putByte("status", (byte) type);
                CoreService.sendToMain("NOTIFY_ORGANIZE_NOTIFY", 1048576, b);
                CoreService.sendToMain("NOTIFY_ORGANIZE_UPDATA_ADMIN_RECEIVED", 1048579, b);
            }
            organizeNotifyMessage(organizeId, admin);
        }
    }

    @Override
    public void upDataAdminNotify(long organizeId, long userId, long userId2, byte status)
    {
        // Overload selected by the byte last parameter; it only sends userId2 and status as
        // NOTIFY_USER_STATUS_CHANGED without touching the database.
        Bundle b = new Bundle();
        b.putLong("user_id", userId2);
        b.putByte("status", status);
        CoreService.sendToMain("NOTIFY_USER_STATUS_CHANGED", 1048577, b);
    }

    @Override
    public void onGroupUpdateNickName(long groupId, long accountId, long targetId, String subjectName)
    {
        Bundle bundle = new Bundle();
        bundle.putLong("user_id", targetId);
        bundle.putLong("group_id", groupId);
        bundle.putString("name", subjectName);
        // Equal account and target ids mean the user renamed themself, so the group row and the
        // self-nick action are updated; otherwise the target's mapping is upserted;
        // NOTIFY_GROUP_REFRESH_NICK_NAME follows in both cases.
        if(accountId == targetId)
        {
            // 更新自己在该群的群昵称
            GroupDAO.updateGroupNickName(groupId, subjectName);
            CoreService.sendToMain("NOTIFY_GROUP_SELF_NICK_UPDATE", 1048579, bundle);
        }
        else
        {
            GroupMappingDAO.insertOrUpdate(null, groupId, targetId, subjectName);
        }
        
        CoreService.sendToMain("NOTIFY_GROUP_REFRESH_NICK_NAME", 1048579, bundle);
    }

    @Override
    public void onGroupSetShowNickName(long groupid, int type)
    {
        Bundle bundle = new Bundle();
        bundle.putLong("group_id", groupid);
        // 0是显示，1是隐藏
        bundle.putLong("status", type);
        // 更新群设置
        GroupDAO.setShowNickName(groupid, type == 0);
        CoreService.sendToMain("NOTIFY_GROUP_SHOW_NICK_NAME", 1048579, bundle);
    }

    @Override
    public void onOrganizeFaceCreated(long groupId, String desc)
    {
        // The display text is a fixed string with desc inserted, not a string resource, stored in
        // the organize's session.
        organizeNotifyMessage(groupId, "你发起了聊天，身边朋友可通过数字 " + desc + " 加入");
    }

    @Override
    public void onCreaterChangeNotify(long accountId, long operatorId, long teamId)
    {
        ContentResolver cr = CoreContext.getInstance().getContext().getContentResolver();
        // accountId is used as the organize id and teamId as the new creator's user id; the
        // display name falls back to the id as text when no contact is found.
        Organize organize = OrganizeDAO.getOrganize(cr, accountId);
        TUser user = RCSContactDataDAO.getContactByUserId(cr, teamId);
        String userName = String.valueOf(teamId);
        if (user != null)
        {
            userName = user.getDisplayName();
        }

        if (organize != null)
        {

            OrganizeNotify notify = new OrganizeNotify();
            notify.groupId = accountId;
            notify.fromUserId = operatorId;
            notify.isRead = 0;
            String admin;
            long selfId = CoreContext.getInstance().mActiveUser != null ? CoreContext.getInstance().mActiveUser.userId : 0;

            // The change is stored as an unread notify of type 12, and the message text is
            // hard-coded, choosing the "you" form when teamId equals the user's id.
            notify.type = 12;
            organize.creatorId = teamId;
            admin = selfId == teamId ? "您已成为群主" :
                      userName + "已成为新的群主" ;

            OrganizeDAO.updateInfo(cr, organize);
            OrganizeNotifyDAO.insert(cr, notify);
            {
                Bundle b = new Bundle();
                b.putLong("organize_id", accountId);
                // user_id is read from organize.creatorId after the assignment above, so it equals
                // teamId.
                b.putLong("user_id", organize.creatorId);
                CoreService.sendToMain("NOTIFY_ORGANIZE_NOTIFY", 1048576, b);
                CoreService.sendToMain("NOTIFY_ORGANIZE_CREATER_CHANGED", 1048579, b);
            }
            organizeNotifyMessage(accountId, admin);
        }
    }

}
