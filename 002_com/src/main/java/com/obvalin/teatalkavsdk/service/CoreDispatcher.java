/*
 * Receives calls from a client process over a Binder interface and carries them out inside the
 * core service process. The main entry, mainToCore, parses a serialized CinMessage, offers it to
 * every registered CoreModule, and then routes it by module type and operation to a protocol
 * worker. Most workers are created lazily by getters that also rebind them to CoreContext's
 * current CinClient on each call. The many other interface methods forward straight to static DAO
 * calls, some under shared locks, and wrap background Tasks so their results reach a client
 * TaskResult. Results flow back through the MainListener set by registerListener, while screen and
 * foreground changes update FinAlarmReceiver flags and schedule delayed keep-alive checks.
 */
package com.obvalin.teatalkavsdk.service;

import android.app.job.JobScheduler;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

import com.dalnetix.cinclient.brokers.MessageHistoryBroker;
import com.dalnetix.cinclient.brokers.SDKIDToNumber;
import com.dalnetix.cinclient.entity.PublicEntity;
import com.dalnetix.cintransaction.cinmessage.CinMessage;
import com.dalnetix.cintransaction.cinmessage.CinMessageReader;
import com.dalnetix.cintransaction.cinmessage.CinRequest;
import com.android.api.ui.ScreenObserver;
import com.android.api.utils.FinLog;
import com.android.api.utils.android.ProcessUtil;
import com.android.api.utils.pinyin.ChineseToPinyinResource;
import com.obvalin.simpl.core.tasks.Task;
import com.obvalin.simpl.core.tasks.TaskResult;
import com.obvalin.simpl.core.tasks.Tasks;
import com.obvalin.simpl.core.tasks.files.DownloadFile;
import com.obvalin.simpl.core.tasks.files.DownloadFiles;
import com.obvalin.simpl.core.tasks.social.TakeCard;
import com.obvalin.simpl.core.tasks.social.TakeOneTopicDetail;
import com.obvalin.simpl.core.tasks.social.TakeTopicDetails;
import com.obvalin.simpl.core.tasks.social.TakeTopicList;
import com.obvalin.simpl.core.tasks.social.TakeTopicListDir;
import com.obvalin.teatalk.application.CoreContext;
import com.obvalin.teatalk.core.IDataTransAction;
import com.obvalin.teatalk.core.data.DataTransWorker;
import com.obvalin.teatalk.core.transfer.FileTransferWorker;
import com.obvalin.teatalk.core.worker.CardWorker;
import com.obvalin.teatalk.core.worker.ConferenceWorker;
import com.obvalin.teatalk.core.worker.ContactWorker;
import com.obvalin.teatalk.core.worker.DeviceAdminWorker;
import com.obvalin.teatalk.core.worker.EMailOfflineNotifications;
import com.obvalin.teatalk.core.worker.EmoticonListWorker;
import com.obvalin.teatalk.core.worker.FavoriteMsgSyncer;
import com.obvalin.teatalk.core.worker.FavoriteMsgWorker;
import com.obvalin.teatalk.core.worker.GroupWorker;
import com.obvalin.teatalk.core.worker.LogonWorker;
import com.obvalin.teatalk.core.worker.ManualPhoneBookWorker;
import com.obvalin.teatalk.core.worker.MessageHistoryWorker;
import com.obvalin.teatalk.core.worker.MessageWorker;
import com.obvalin.teatalk.core.worker.ModifyPasswordWorker;
import com.obvalin.teatalk.core.worker.OnlineStatusWorker;
import com.obvalin.teatalk.core.worker.OrganizeWorker;
import com.obvalin.teatalk.core.worker.ProfileWatcherWorker;
import com.obvalin.teatalk.core.worker.PublicWorker;
import com.obvalin.teatalk.core.worker.ReportWorker;
import com.obvalin.teatalk.core.worker.ServiceWorker;
import com.obvalin.teatalk.core.worker.TagWorker;
import com.obvalin.teatalk.core.worker.social.SocialAidlHandler;
import com.obvalin.teatalk.database.dao.ActiveRegionDAO;
import com.obvalin.teatalk.database.dao.BuriedPointDAO;
import com.obvalin.teatalk.database.dao.EmoticonDAO;
import com.obvalin.teatalk.database.dao.EmoticonPackageDAO;
import com.obvalin.teatalk.database.dao.FavoriteMsgDAO;
import com.obvalin.teatalk.database.dao.GroupDAO;
import com.obvalin.teatalk.database.dao.GroupMappingDAO;
import com.obvalin.teatalk.database.dao.MessageDAO;
import com.obvalin.teatalk.database.dao.OrganizeDAO;
import com.obvalin.teatalk.database.dao.OrganizeMappingDAO;
import com.obvalin.teatalk.database.dao.OrganizeNotifyDAO;
import com.obvalin.teatalk.database.dao.PublicDAO;
import com.obvalin.teatalk.database.dao.SessionDAO;
import com.obvalin.teatalk.database.dao.SessionInfoDAO;
import com.obvalin.teatalk.database.dao.SessionThemeDAO;
import com.obvalin.teatalk.database.dao.SettingDAO;
import com.obvalin.teatalk.database.dao.TagDAO;
import com.obvalin.teatalk.database.dao.TagMappingDAO;
import com.obvalin.teatalk.database.dao.UserAccountDAO;
import com.obvalin.teatalk.database.dao.contact.FavorContactDAO;
import com.obvalin.teatalk.database.dao.contact.PhoneBookMappingDAO;
import com.obvalin.teatalk.database.dao.contact.RCSContactDataDAO;
import com.obvalin.teatalk.database.dao.social.SocialCommentDAO;
import com.obvalin.teatalk.database.dao.social.SocialCommentNotificationsDAO;
import com.obvalin.teatalk.database.dao.social.SocialContactDAO;
import com.obvalin.teatalk.database.dao.social.SocialTopicDAO;
import com.obvalin.teatalk.database.dao.social.SocialTopicInfoDAO;
import com.obvalin.teatalk.manager.NewsAlertManager;
import com.obvalin.teatalk.manager.RequestManager;
import com.obvalin.teatalk.manager.SmileyManager;
import com.obvalin.teatalk.model.ActiveRegion;
import com.obvalin.teatalk.model.EmoticonPackageBean;
import com.obvalin.teatalk.model.FavoriteMsgInfo;
import com.obvalin.teatalk.model.Organize;
import com.obvalin.teatalk.model.OrganizeNotify;
import com.obvalin.teatalk.model.RCSGroup;
import com.obvalin.teatalk.model.RCSTag;
import com.obvalin.teatalk.model.SearchResultInfo;
import com.obvalin.teatalk.model.UserAccount;
import com.obvalin.teatalk.model.chat.EmoticonBean;
import com.obvalin.teatalk.model.chat.RCSSession;
import com.obvalin.teatalk.model.chat.SessionTheme;
import com.obvalin.teatalk.model.social.BaseComment;
import com.obvalin.teatalk.model.social.SocialComment;
import com.obvalin.teatalk.model.social.SocialContact;
import com.obvalin.teatalk.model.social.SocialPraise;
import com.obvalin.teatalk.model.social.SocialTopic;
import com.obvalin.teatalk.model.sync.TContact;
import com.obvalin.teatalk.module.CoreModule;
import com.obvalin.teatalk.receiver.FinAlarmReceiver;
import com.obvalin.teatalk.utils.Trace;
import com.obvalin.teatalkavsdk.Contacts;
import com.obvalin.teatalkavsdk.SDKProfile;
import com.obvalin.teatalkavsdk.guagua.database.provider.sqlcipher.DBUserProvider;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Extends the AIDL-generated Stub, so remote callers reach these methods on Binder threads rather
 * than the main thread. Fields such as listener and the smiley cache can therefore be written and
 * read from different threads.
 */
public class CoreDispatcher extends CoreListener.Stub {

    private static final String TAG = CoreDispatcher.class.getSimpleName();

    private CardWorker mCardWorker;

    private ContactWorker mContactWorker;

    private MessageWorker mMessageWorker;

    private GroupWorker mGroupWorker;

    /**
     * Typed to the interface because getDataTransWorker picks one of two implementations the first
     * time it is needed.
     */
    private IDataTransAction mDataTransWorker;

    private OrganizeWorker mOrganizeWorker;

    private PublicWorker mPublicWorker;

    private FinAlarmReceiver mFinAlarmReceiver;

    private ConferenceWorker mConferenceWorker;

    private ServiceWorker mServiceWorker;

    private TagWorker mTagWork;

    private OnlineStatusWorker mOnlineStatusWorker;

    /**
     * Created by the first getScreenObserver call and then reused, so the screen listener is
     * registered only once.
     */
    private ScreenObserver mScreenObserver = null;

    /**
     * Single Timer that every startDelaySendTimer call reuses; each call queues one more
     * SendLastSeenTask on its thread.
     */
    private Timer m_delaySendKeeliveTimer = null;

    private SocialAidlHandler mSocialHandler;

    /**
     * Holds whatever setClientProcessName last stored; it stays null until the client sends it.
     */
    private String m_clientProcessName = null;

    /**
     * The only callback into the main process. It is null until registerListener runs, and until
     * then sendToMain and getNavAddr return without calling it.
     */
    private MainListener listener;

    private MessageHistoryWorker mMessageHistoryWorker;

    /**
     * Delay in milliseconds before a scheduled SendLastSeenTask runs, which is 15 seconds after
     * the screen turns off or the client moves to the background.
     */
    private static final int LAST_SEEN_KEEPLIVE_DELAY_TIME = 15000;

    /**
     * Seven fields are assigned directly, and the getter calls then create the workers still
     * missing and bind the current CinClient to each one. The call to getDataTransWorker also
     * fixes the transfer implementation from the settings that apply now. mConferenceWorker and
     * mOnlineStatusWorker are not touched here, so they are created on first use. mSocialHandler
     * is assigned only here, so this method must run before any moduleType 98 message arrives.
     */
    public void initWorkers() {
        mContactWorker = new ContactWorker();
        mMessageWorker = new MessageWorker();
        mCardWorker = new CardWorker();
        mGroupWorker = new GroupWorker();
        mOrganizeWorker = new OrganizeWorker();
        mFinAlarmReceiver = new FinAlarmReceiver();
        mSocialHandler = new SocialAidlHandler();

        getContactWorker();
        getMessageWorker();
        getPublicWorker();
        getCardWorker();
        getDataTransWorker();
        getGroupWorker();
        getOrganizeWorker();
        getFinAlarmReceiver();
        getServiceWorker();
        getTagWorker();
        getMessageHistoryWorker();
    }

    /**
     * Clears only the transfer worker, so the next getDataTransWorker call checks the file service
     * URL again and may pick the other implementation. All other workers keep their instances.
     */
    public void cleanWorker() {
        mDataTransWorker = null;
    }

    /**
     * onClientAppStateChange calls this on every state change, so the observer and its listener
     * are set up on the first foreground or background report. Later calls return the same
     * instance without registering again.
     */
    public ScreenObserver getScreenObserver() {
        if (mScreenObserver == null) {
            mScreenObserver = new ScreenObserver(CoreContext.getInstance().getContext());
            mScreenObserver.requestScreenStateUpdate(new ScreenObserver.ScreenStateListener() {

                @Override
                public void onScreenOn() {
                    CoreDispatcher.this.onNotifyOnScreenOn();
                }

                @Override
                public void onScreenOff() {
                    CoreDispatcher.this.onNotifyOnScreenOff();
                }
            });
        }
        return mScreenObserver;
    }

    /**
     * Undoes the lock state set on screen-off and resets FinAlarmReceiver's retry counter, so
     * retries start from zero after the user returns.
     */
    private void onNotifyOnScreenOn() {
        FinLog.d(TAG, "Screen is on");
        FinAlarmReceiver.mIsLocked = false;
        FinAlarmReceiver.resetRetryCount();
        ProcessUtil.isScreenOn = true;
    }

    /**
     * Marks the device locked and sets the foreground marker to 2 before scheduling the delayed
     * check. SendLastSeenTask reads these static flags when it runs, so they must be set first.
     */
    private void onNotifyOnScreenOff() {
        FinLog.d(TAG, "Screen is off");
        FinAlarmReceiver.mIsLocked = true;
        FinAlarmReceiver.mIsForeground = 2;
        startDelaySendTimer();
        ProcessUtil.isScreenOn = false;
    }

    /**
     * Delivery needs both a registered listener and a true result from isBinderAlive(). If either
     * is missing, the call is only logged and the event is dropped, not queued. A RemoteException
     * is logged as the main process being dead. Any other exception logs the action, type and
     * bundle so the failed event can be identified.
     */
    public void sendToMain(String action, int type, Bundle bundle) {
        if (null != listener && isBinderAlive()) {
            try {
                listener.coreToMain(action, type, bundle);
            } catch (RemoteException e) {
                FinLog.d(TAG, TAG + "Main is Dead");
            } catch (Exception e) {
                FinLog.e(TAG, String.format("action:%s--type:%d--bundle:%s", action, type, bundle.toString()));
            }
            return;
        }

        FinLog.d(TAG, TAG + "Main is Dead");
    }

    /**
     * Asks the main process for the navigation address. If no listener is registered or the remote
     * call throws, it returns an empty string, never null from this code. The listener's own reply
     * is passed through unchanged.
     */
    public String getNavAddr() {
        if (null != listener && isBinderAlive()) {
            try {
                return listener.getNavAddr();
            } catch (RemoteException e) {
                FinLog.d(TAG, TAG + "Main is Dead");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            FinLog.d(TAG, TAG + "Main is Dead");
        }
        return "";
    }

    /**
     * Replaces any earlier listener, so only the most recently registered client receives
     * sendToMain events.
     */
    @Override
    public void registerListener(MainListener listener) throws RemoteException {
        this.listener = listener;
    }

    /**
     * The news-alert manager learns the new state first, then the screen observer is ensured. In
     * the foreground both the static and the instance foregroundRefresh run. In the background the
     * static backgroundRefresh runs and a keep-alive check is scheduled 15 seconds later. The two
     * social notification managers are updated last, and each is skipped when absent.
     */
    public void onClientAppStateChange(boolean isForegroundFlag) {
        Trace.T();
        if (CoreContext.getInstance().mNewsAlertManager != null) {
            CoreContext.getInstance().mNewsAlertManager.setMainProcessInFront(isForegroundFlag);
        }
        getScreenObserver();
        if (isForegroundFlag) {
            FinAlarmReceiver.foregroundRefresh(CoreContext.getInstance().getContext());
            getFinAlarmReceiver().foregroundRefresh();
        } else {
            FinAlarmReceiver.backgroundRefresh(CoreContext.getInstance().getContext());
            startDelaySendTimer();
        }
        if (CoreContext.getInstance().mSocialContactNotificationManager != null) {
            CoreContext.getInstance().mSocialContactNotificationManager.setMainProcessInFront(isForegroundFlag);
        }
        if (CoreContext.getInstance().mSocialContentNotificationManager != null) {
            CoreContext.getInstance().mSocialContentNotificationManager.setMainProcessInFront(isForegroundFlag);
        }
    }

    /**
     * Any failure, including a parse error in bodyStream or a missing header, is caught and only
     * printed, so the remote caller never sees an exception. Module types not listed in the switch
     * are ignored without any log.
     */
    @Override
    public void mainToCore(byte moduleType, int operation, byte[] bodyStream) throws RemoteException {
        try {
            // Parsed once, and the same object goes to the interceptors and then to the chosen
            // worker. A module that changes the message therefore changes what the worker
            // receives.
            CinMessage cinMessage = CinMessageReader.parse(bodyStream);
            // registered modules may consume the request before it is dispatched
            for (CoreModule coreModule : CoreContext.getInstance().getModuleMap().values()) {
                boolean bIntercept = coreModule.onRequestSent(moduleType, operation, cinMessage);
                if (bIntercept)
                    return;
            }

            switch (moduleType) {
                // Type 1 carries a second level of routing, which service() selects by operation
                // alone.
                case 1:
                    service(moduleType, operation, cinMessage);
                    break;
                case 2:
                case 17:
                case 31:
                    getMessageWorker().requestReceived(operation, cinMessage);
                    break;
                case 4:
                case 12:
                    getMessageWorker().sendRequest(cinMessage, null);
                    break;
                case 7:
                    // Logon operations other than 2, 5, 8 and 127 fall through without any action.
                    Trace.T("logon");
                    switch (operation) {
                        case 2:
                            LogonWorker.registerOk();
                            break;
                        case 5:
                            // Logout runs before the favorite syncer cache is cleared. The syncer
                            // is read directly instead of through getFavorMsgSyncer, so no syncer
                            // is created just to be cleared.
                            CoreContext.getInstance().logout();
                            if (mFavorMsgSyncer != null)
                                mFavorMsgSyncer.clearCache();
                            break;
                        case 8:
                            // A new DeviceAdminWorker is built for each message, so nothing
                            // carries over between device-admin requests. The same holds for
                            // ReportWorker, EmoticonListWorker and ModifyPasswordWorker below.
                            new DeviceAdminWorker().sendMessage(cinMessage);
                            break;
                        case 127:
                            CoreContext.getInstance().mLogonWorker.reconnect();
                            break;
                    }
                    break;
                case 9:
                    // For operation 48, header 18 is read as a 64-bit organize id and group
                    // members are refreshed with it. The message then still goes to the organize
                    // worker like every other type-9 message.
                    if (operation == 48) {
                        long organizeId = cinMessage.getHeader((byte) 18).getInt64();
                        getGroupWorker().onUpdateGroupMember(organizeId);
                    }
                    getOrganizeWorker().sendMessage(cinMessage);
                    break;
                case 15:
                    switch (operation) {
                        case 1:
                        case 3:
                            getCardWorker().sendMessage(cinMessage);
                            break;
                        case 2:
                            new DeviceAdminWorker().sendMessage(cinMessage);
                            break;
                        case 4:
                        case 5:
                        case 16:
                            getOnlineStatusWorker().sendMessage(cinMessage);
                            break;
                        case 126:
                            // For an avatar upload, header 22 holds the data file id, header 7 the
                            // local path and header 8 the transfer id, and they are passed in that
                            // order.
                            String dateFileId = cinMessage.getHeader((byte) 22).getString();
                            String dataFilePath = cinMessage.getHeader((byte) 7).getString();
                            String transId = cinMessage.getHeader((byte) 8).getString();
                            getDataTransWorker().appendAvatarToUpload(dateFileId, dataFilePath, transId);
                            break;
                        case 127:
                            // For an avatar download, the target user id comes from the message's
                            // To header and the file name from header 22.
                            long dest = cinMessage.To.getInt64();
                            String name = cinMessage.getHeader((byte) 22).getString();
                            getDataTransWorker().appendAvatarToDownload(dest, name);
                            break;
                    }
                    break;
                case 16:
                    getGroupWorker().sendMessage(cinMessage);
                    break;
                case 21:
                    switch (operation) {
                        case 127:
                            // Headers 1 to 4 carry file id, file-system id, name and length. The
                            // 64-bit length is cast to int, so only sizes up to Integer.MAX_VALUE
                            // keep their value.
                            String fileId = cinMessage.getHeader((byte) 1).getString();
                            String fileSystemId = cinMessage.getHeader((byte) 2).getString();
                            String fileName = cinMessage.getHeader((byte) 3).getString();
                            int length = (int) cinMessage.getHeader((byte) 4).getInt64();
                            getDataTransWorker().appendFileToDownload(fileId, fileSystemId, fileName, length);
                            break;
                        case 126:
                            String heartId = cinMessage.getHeader((byte) 1).getString();
                            cinMessage.getHeader((byte) 2).getString();
                            int fileLength = (int) cinMessage.getHeader((byte) 3).getInt64();
                            String filePath = cinMessage.getHeader((byte) 4).getString();
                            // The upload call takes path, length and id in a different order from
                            // the order in which the headers are read.
                            getDataTransWorker().appendFileToUpload(filePath, fileLength, heartId);
                            break;
                    }
                    break;
                case 25:
                    new ReportWorker().sendMessage(cinMessage);
                    break;
                case 26:
                    // Phone-book messages go to a helper because some are server requests and
                    // others trigger local contact work.
                    handlePhoneBook(cinMessage);
                    break;
                case 27:
                    new EmoticonListWorker().sendMessage(cinMessage);
                    break;
                case 30:
                    getPublicWorker().sendMessage(cinMessage);
                    break;
                case 80:
                case 81:
                    getConferenceWorker().sendMessage(cinMessage);
                    break;
                case 82:
                    handleSDKNumberToID(cinMessage);
                    break;
                case 86:
                    new EMailOfflineNotifications() {

                        @Override
                        protected void onGetOfflineCountOK(byte[] notificationBytes) {
                        }

                        @Override
                        protected void onGetOfflineCountFailed() {
                        }
                    }.sendRequest((CinRequest) cinMessage);
                    break;
                case 87:
                    new ModifyPasswordWorker().sendRequest((CinRequest) cinMessage);
                    break;
                case 98:
                    // Social messages go to the handler created in initWorkers. No lazy getter
                    // backs this field.
                    mSocialHandler.receive(cinMessage);
                    break;
                case 125:
                    // Type 125 does not use the parsed message. It only tells the shared network
                    // state object to notify its observers.
                    CoreContext.netWorkState.notifyData();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A message with an Event header is treated as a request and forwarded unchanged. Without one,
     * the first byte of header 10 selects a local system-contact action, and an unlisted value
     * does nothing.
     */
    private void handlePhoneBook(CinMessage message) {
        if (message.Event != null) {
            new ManualPhoneBookWorker().sendRequest((CinRequest) message);
        } else {
            byte subType = message.getHeader((byte) 10).getValue()[0];
            switch (subType) {
                case 1:
                    // Subtype 1 starts a manual run with true and -1L in place of a contact id.
                    CoreContext.getInstance().mSysContactObserver.startManual(true, -1L);
                    break;
                case 2: {
                    // Subtype 2 runs the same manual path for one contact, whose id comes from
                    // header 21.
                    long contactId = message.getHeader((byte) 21).getInt64();
                    CoreContext.getInstance().mSysContactObserver.startManual(false, contactId);
                }
                    break;
                case 3: {
                    // 启动服务器联系人下载 AUTO DOWNLOAD TO SYSTEM PHONE BOOK
                    CoreContext.getInstance().mSysContactObserver.startDownload(CoreContext.getInstance().getSettingManager().getUserSetting().getServerContactVersion());
                }
                    break;
                case 4: {
                    // Subtype 4 reads the number from header 7 and the name from header 11. Header
                    // 19 counts as favorite only when it equals exactly 1, so 0 or any other value
                    // clears the favorite.
                    String number = message.getHeader((byte) 7).getString();
                    String name = message.getHeader((byte) 11).getString();
                    boolean bFavorite = message.getHeader((byte) 19).getInt64() == 1L;
                    CoreContext.getInstance().mSysContactObserver.handleFavorite(bFavorite, number, name);
                }
                    break;
                case 9: {
                    // Subtype 9 replies to an upload event whose id is read from header 1.
                    long eventID = message.getHeader((byte) 1).getInt64();
                    CoreContext.getInstance().mSysContactObserver.replyPCUploadContact(eventID);
                }
                    break;
            }
        }
    }

    /**
     * Routing uses only operation; moduletype is accepted but not consulted. Operations not listed
     * are ignored.
     */
    public void service(byte moduletype, int operation, CinMessage message) {
        switch (operation) {
            case 3:
            case 4:
            case 33:
            case 48:
            case 37:
            case 38:
            case 39:
            case 40:
            case 41:
            case 70:
                // These operations are cast to CinRequest, so a message of another kind throws
                // ClassCastException, which mainToCore catches.
                getServiceWorker().sendRequest((CinRequest) message);
                break;
            case 5:
            case 6:
                getContactWorker().sendMessage(message);
                break;
            case 8:
            case 10:
            case 17:
            case 149:
            case 150:
                getCardWorker().sendMessage(message);
                break;
            case 101:
                // Favorite-message operations get a new FavoriteMsgWorker each time, unlike the
                // cached card and contact workers.
                new FavoriteMsgWorker().sendMessage(message);
                break;
            case 12:
            case 13:
                new DeviceAdminWorker().sendMessage(message);
                break;
            case 64:
                // Both free-SMS quotas are set to -2 before the request is sent, so the stored
                // values are replaced even if the request then fails.
                CoreContext.getInstance().getSettingManager().getUserSetting().setFreeSMSDayQuota(-2L);
                CoreContext.getInstance().getSettingManager().getUserSetting().setFreeSMSMonthQuota(-2L);
                getServiceWorker().sendRequest((CinRequest) message);
                break;
            case 65:
            case 66:
            case 67:
            case 68:
            case 69:
                // Operations 65 to 69 all go to the cached tag worker with the current client
                // bound.
                getTagWorker().sendRequest((CinRequest) message);
                break;
        }
    }

    // 接收并解析收到的手机号转ID
    private void handleSDKNumberToID(CinMessage message) {
        // A new resolver is built and bound to the current client for each request, so concurrent
        // lookups do not share state.
        SDKIDToNumber l_sdkIdNumber = new SDKIDToNumber();
        l_sdkIdNumber.init(CoreContext.getInstance().mCinClient, null);
        l_sdkIdNumber.request((CinRequest) message, new SDKIDToNumber.SDKIDToNumberResponse() {
            // The success path logs each sender with the id at the same index, so userids is
            // expected to be at least as long as senders.
            public void on_response_num_to_ids(String[] senders, long[] userids) {
                Trace.T("size: " + senders.length);
                for (int i = 0; i < senders.length; i++) {
                    Trace.T(senders[i] + " --> " + userids[i]);
                }

                // Both arrays go out unchanged under "user_id" and "MOBILE_PHONE", and the main
                // process pairs them by index. Code 1048579 marks success and 1048580 below marks
                // failure.
                Bundle l_bundle = new Bundle();
                l_bundle.putLongArray("user_id", userids);
                l_bundle.putStringArray("MOBILE_PHONE", senders);

                CoreService.sendToMain("NOTIFY_NUMBER_TO_ID", 1048579, l_bundle);
            }

            public void on_response_failed(List<String> failed_senders, List<Long> failed_ids, String errorDesc) {
                Trace.T(errorDesc);
                // Bundle stores only primitive long arrays, so the boxed failure list is unboxed
                // one element at a time. For example, [7L, 9L] becomes long[]{7, 9}.
                long[] l_userids = new long[failed_ids.size()];
                for (int i = 0; i < failed_ids.size(); i++) {
                    l_userids[i] = failed_ids.get(i);
                }

                Bundle l_bundle = new Bundle();
                // The failure lists are packed with the same keys as the success case, so the
                // receiver tells the cases apart only by the type code.
                l_bundle.putStringArray("MOBILE_PHONE", failed_senders.toArray(new String[failed_senders.size()]));
                l_bundle.putLongArray("user_id", l_userids);

                CoreService.sendToMain("NOTIFY_NUMBER_TO_ID", 1048580, l_bundle);

            }
        });
    }

    /**
     * The timer is created on first use and then kept. Every call schedules another task, so two
     * background or screen-off events within 15 seconds give two separate checks.
     */
    private void startDelaySendTimer() {
        if (m_delaySendKeeliveTimer == null) {
            m_delaySendKeeliveTimer = new Timer();
        }
        m_delaySendKeeliveTimer.schedule(new SendLastSeenTask(), LAST_SEEN_KEEPLIVE_DELAY_TIME);
    }

    /**
     * Runs on the Timer's own thread. The flags are read when the task runs, not when it was
     * scheduled, so a screen-on in the 15-second gap can cancel the refresh.
     */
    private class SendLastSeenTask extends TimerTask {

        @Override
        public void run() {
            // The background refresh is done only if the receiver decides, from the current
            // foreground and lock flags, that a keep-alive is needed.
            if (getFinAlarmReceiver().needKeeplive(FinAlarmReceiver.mIsForeground, FinAlarmReceiver.mIsLocked)) {
                getFinAlarmReceiver().backgroundRefresh();
            }
        }

    }

    /**
     * Shared pattern of the worker getters: the worker is created once, but mCinClient is set
     * again on every call. A CinClient that CoreContext replaces later is therefore used by the
     * next request routed through the getter.
     */
    public ContactWorker getContactWorker() {
        if (mContactWorker == null) {
            mContactWorker = new ContactWorker();
        }
        mContactWorker.setCinClient(CoreContext.getInstance().mCinClient);
        return mContactWorker;
    }

    public MessageWorker getMessageWorker() {
        if (mMessageWorker == null) {
            mMessageWorker = new MessageWorker();
        }
        mMessageWorker.setCinClient(CoreContext.getInstance().mCinClient);
        return mMessageWorker;
    }

    /**
     * Not called from initWorkers, so the first conference message creates this worker.
     */
    public ConferenceWorker getConferenceWorker() {
        if (mConferenceWorker == null) {
            mConferenceWorker = new ConferenceWorker();
        }
        mConferenceWorker.setCinClient(CoreContext.getInstance().mCinClient);
        return mConferenceWorker;
    }

    public CardWorker getCardWorker() {
        if (mCardWorker == null) {
            mCardWorker = new CardWorker();
        }
        mCardWorker.setCinClient(CoreContext.getInstance().mCinClient);
        return mCardWorker;
    }

    /**
     * A non-empty file service URL selects FileTransferWorker, and an empty or null one selects
     * DataTransWorker. The choice stays fixed until cleanWorker clears the field, and no CinClient
     * is bound here.
     */
    public IDataTransAction getDataTransWorker() {
        if (mDataTransWorker == null) {
            if (!TextUtils.isEmpty(CoreContext.getInstance().getSettingManager().getCommonSetting().getFileServiceUrl())) {
                mDataTransWorker = new FileTransferWorker();
            } else {
                mDataTransWorker = new DataTransWorker();
            }
        }
        return mDataTransWorker;
    }

    public GroupWorker getGroupWorker() {
        if (null == mGroupWorker) {
            mGroupWorker = new GroupWorker();
        }
        mGroupWorker.setCinClient(CoreContext.getInstance().mCinClient);
        return mGroupWorker;
    }

    public OrganizeWorker getOrganizeWorker() {
        if (null == mOrganizeWorker) {
            mOrganizeWorker = new OrganizeWorker();
        }
        mOrganizeWorker.setCinClient(CoreContext.getInstance().mCinClient);
        return mOrganizeWorker;
    }

    /**
     * Unlike the protocol workers, the alarm receiver gets no CinClient.
     */
    public FinAlarmReceiver getFinAlarmReceiver() {
        if (null == mFinAlarmReceiver) {
            mFinAlarmReceiver = new FinAlarmReceiver();
        }
        return mFinAlarmReceiver;
    }

    public ServiceWorker getServiceWorker() {
        if (null == mServiceWorker) {
            mServiceWorker = new ServiceWorker();
        }
        mServiceWorker.setCinClient(CoreContext.getInstance().mCinClient);
        return mServiceWorker;
    }

    public TagWorker getTagWorker() {
        if (mTagWork == null) {
            mTagWork = new TagWorker();
        }
        mTagWork.setCinClient(CoreContext.getInstance().mCinClient);
        return mTagWork;
    }

    /**
     * Created on first use by the type-15 status operations in mainToCore.
     */
    public OnlineStatusWorker getOnlineStatusWorker() {
        if (mOnlineStatusWorker == null) {
            mOnlineStatusWorker = new OnlineStatusWorker();
        }
        mOnlineStatusWorker.setCinClient(CoreContext.getInstance().mCinClient);
        return mOnlineStatusWorker;
    }

    @Override
    public UserAccount readActiveUser() throws RemoteException {
        // Like the DAO pass-throughs that follow, this forwards with null as the first argument
        // and returns the DAO's result as is.
        return UserAccountDAO.getActiveUser(null);
    }

    @Override
    public void PutSettingDAO(Uri uri, String lable, String value) throws RemoteException {
        SettingDAO.put(null, uri, lable, value);
    }

    @Override
    public String GetSetting(Uri uri, String lable) throws RemoteException {
        return SettingDAO.get(null, uri, lable);
    }

    @Override
    public void updateNotEnabled() throws RemoteException {
        ActiveRegionDAO.updateNotEnabled(null);
    }

    @Override
    public void updateEnabled(String country) throws RemoteException {
        ActiveRegionDAO.updateEnabled(null, country);
    }

    @Override
    public void insertUserAccountDAO(UserAccount user) throws RemoteException {
        UserAccountDAO.insert(null, user);
    }

    @Override
    public void initStatusMyEmotionPackageDAO() throws RemoteException {
        EmoticonPackageDAO.initStatusMy(null);
    }

    @Override
    public void resetStatusEmoticonDAO() throws RemoteException {
        EmoticonDAO.resetStatus(null);
    }

    @Override
    public Map<String, EmoticonBean> getEmoticonByPackageId(long packageId) throws RemoteException {
        return EmoticonDAO.getEmoticonByPackageId(null, packageId);
    }

    @Override
    public List<EmoticonBean> getEmoticons(Uri statusUri) throws RemoteException {
        return EmoticonDAO.getEmoticons(null, statusUri);
    }

    @Override
    public EmoticonBean getEmoticon(String text) throws RemoteException {
        return EmoticonDAO.getEmoticon(null, text);
    }

    @Override
    public EmoticonBean getCollectEmoticon(String text) throws RemoteException {
        return EmoticonDAO.getCollectEmoticon(null, text);
    }

    @Override
    public void insertEmoticon(EmoticonBean emoticon, Uri statusUri) throws RemoteException {
        EmoticonDAO.insert(null, emoticon, statusUri);
    }

    @Override
    public void bulkInsertEmoticon(List<EmoticonBean> emoticons) throws RemoteException {
        EmoticonDAO.bulkInsert(null, emoticons);
    }

    @Override
    public void deleteEmoticons(List<EmoticonBean> emoticons, Uri statusUri) throws RemoteException {
        EmoticonDAO.delete(null, emoticons, statusUri);
    }

    @Override
    public void deleteFromCollect(String text) throws RemoteException {
        EmoticonDAO.deleteFromCollect(null, text);
    }

    @Override
    public int updateEmoticon(EmoticonBean emoticon, Uri statusUri) throws RemoteException {
        return EmoticonDAO.update(null, emoticon, statusUri);
    }

    @Override
    public List<EmoticonPackageBean> getEmoticonPackages(Uri statusUri) throws RemoteException {
        return EmoticonPackageDAO.getEmoticonPackages(null, statusUri);
    }

    @Override
    public EmoticonPackageBean getEmoticonPackage(long id, Uri statusUri) throws RemoteException {
        return EmoticonPackageDAO.getEmoticonPackage(null, id, statusUri);
    }

    @Override
    public String getEmoticonPackageTabIconPath(long id) throws RemoteException {
        return EmoticonPackageDAO.getEmoticonPackageTabIconPath(null, id);
    }

    @Override
    public void deleteAllEmoticonPackages(Uri statusUri) throws RemoteException {
        EmoticonPackageDAO.deleteAll(null, statusUri);
    }

    @Override
    public void deleteEmoticonPackage(long id, Uri statusUri) throws RemoteException {
        EmoticonPackageDAO.delete(null, id, statusUri);
    }

    @Override
    public boolean insertEmoticonPackage(EmoticonPackageBean emoticonPackage, Uri statusUri) throws RemoteException {
        return EmoticonPackageDAO.insert(null, emoticonPackage, statusUri);
    }

    @Override
    public void updateEmoticonPackage(EmoticonPackageBean emoticonPackage, Uri statusUri) throws RemoteException {
        EmoticonPackageDAO.updateItem(null, emoticonPackage, statusUri);
    }

    @Override
    public void updateStatusUserAccountDAO() throws RemoteException {
        UserAccountDAO.updateStatus(null);
    }

    @Override
    public void updateEnabledByList(ActiveRegion[] regions) throws RemoteException {
        List<ActiveRegion> regionList = new ArrayList<ActiveRegion>();
        Collections.addAll(regionList, regions);
        // The remote array is copied into a list because this DAO overload takes a List. The null
        // argument is cast to ContentResolver to pick that overload.
        ActiveRegionDAO.updateEnabled((ContentResolver)null, regionList);
    }

    @Override
    public void insertMessageDAO(String tableName, ContentValues values) throws RemoteException {
        MessageDAO.insert(values, tableName);
    }

    @Override
    public void insertSessionDAO(RCSSession session) throws RemoteException {
        // String literals are interned, so this lock is shared with any other code in the process
        // that synchronizes on the same "SessionDAO" literal. It does not cover the other
        // SessionDAO calls in this class, which take no lock.
        synchronized ("SessionDAO") {
            SessionDAO.insert(null, session);
        }
    }

    @Override
    public RCSSession getSession(String selection, String[] selectionArgs, boolean addFlag) throws RemoteException {
        return SessionDAO.getSession(null, selection, selectionArgs, addFlag);
    }

    @Override
    public ContentValues[] getSessionMessage(String sessionId, String local_phone, int count, long sequence) throws RemoteException {
        List<ContentValues> list = MessageDAO.getSessionMessageContents(sessionId, local_phone, count, sequence);
        // Lists are turned into arrays sized to the list, so an empty result returns a zero-length
        // array.
        return list.toArray(new ContentValues[list.size()]);
    }

    @Override
    public ContentValues[] getSessionBurnMessage(String sessionId, String local_phone, int count, long sequence) throws RemoteException {
        List<ContentValues> list = MessageDAO.getSessionBurnMessageContents(sessionId, local_phone, count, sequence);
        return list.toArray(new ContentValues[list.size()]);
    }

    @Override
    public void updateUnreadCountSessionInfoDAO(long sessionId, int unreadNum) throws RemoteException {
        SessionInfoDAO.updateUnreadCount(null, sessionId, unreadNum);
    }

    @Override
    public long getMaxSequence(long sessionId) throws RemoteException {
        return SessionInfoDAO.getMaxSequence(null, sessionId);
    }

    @Override
    public int getMessageStatusSessionInfoDAO(long sessionId) throws RemoteException {
        return SessionInfoDAO.getMessageStatus(null, sessionId);
    }

    @Override
    public int getUnreadCountSessionInfoDAO(long sessionId) throws RemoteException {
        return SessionInfoDAO.getUnreadCount(null, sessionId);
    }

    @Override
    public void updateStatusSessionInfoDAO(long sessionId, int status) throws RemoteException {
        SessionInfoDAO.updateStatus(null, sessionId, status);
    }

    @Override
    public void deleteSessionDAO(String selection) throws RemoteException {
        SessionDAO.delete(null, selection);
    }

    @Override
    public void deleteTableSessionManager(String destPhoneNumber) throws RemoteException {
        MessageDAO.deleteTable(destPhoneNumber);
    }

    @Override
    public long getMaxLocalSequenceMessageDAO(String tableName) throws RemoteException {
        return MessageDAO.getMaxLocalSequence(null, tableName);
    }

    @Override
    public void updateMessageReadStatusMessageDAO(String tableName) throws RemoteException {
        MessageDAO.updateMessageReadStatus(null, tableName);
    }

    @Override
    public void updateMessageArrivedStatus(String tableName, long sequence, boolean isOffline) throws RemoteException {
        MessageDAO.updateMessageArrivedStatus(null, tableName, sequence, isOffline);
    }

    @Override
    public void readMessageDAO(String tableName) throws RemoteException {
        MessageDAO.read(null, tableName);
    }

    @Override
    public void readAllBurnMessages(String tableName) throws RemoteException {
        MessageDAO.readAllBurnMessages(null, tableName);
    }

    @Override
    public boolean readBurnMessage(String tableName, String localID) throws RemoteException {
        return MessageDAO.readBurnMessage(null, tableName, localID);
    }

    @Override
    public int getUnreadMessageCountMessageDAO(String tableName) throws RemoteException {
        return MessageDAO.getUnreadMessageCount(null, tableName);
    }

    @Override
    public int getBurnUnreadMessageCountMessageDAO(String tableName) throws RemoteException {
        return MessageDAO.getBurnUnreadMessageCount(null, tableName);
    }

    @Override
    public void setClientProcessName(String processName) throws RemoteException {
        Trace.T(processName);
        m_clientProcessName = processName;
    }

    public String getClientProcessName() {
        return m_clientProcessName;
    }

    @Override
    public int getMessageCount(String tableName) throws RemoteException {
        return MessageDAO.getMessageCount(null, tableName);
    }

    @Override
    public void resetStatusMessageDAO(String tableName) throws RemoteException {
        MessageDAO.resetStatus(null, tableName);
    }

    @Override
    public byte getConnectState() throws RemoteException {
        return CoreContext.netWorkState.getNetworkState();
    }

    @Override
    public int updateMessageDAO(ContentValues values, String tableName) throws RemoteException {
        return MessageDAO.update(values, tableName);
    }

    @Override
    public void showSessionSessionDAO(String sessionId, String values) throws RemoteException {
        SessionDAO.showSession(null, sessionId, values);
    }

    @Override
    public List<ContentValues> getMultipleMessage(long sequence) throws RemoteException {
        return MessageDAO.getMultipleMessageContent(null, sequence);
    }

    @Override
    public List<TContact> getDataByUserId(long userId) throws RemoteException {
        return RCSContactDataDAO.getDataByUserIdNoParse(userId);
    }

    @Override
    public List getContactIdsPhoneBookMappingDAO(String text) throws RemoteException {
        return PhoneBookMappingDAO.getContactIds(null, text);
    }

    @Override
    public List<String> getAllContactFavorContactDAO() throws RemoteException {
        return FavorContactDAO.getAllContact(null);
    }

    @Override
    public List<RCSGroup> getGroupsGroupDAO(String selection, String[] selectionArgs) throws RemoteException {
        return GroupDAO.getGroups(null, selection, selectionArgs);
    }

    @Override
    public long[] getGroupMemberUserIdGroupMappingDAO(long sequence) throws RemoteException {
        // Boxed ids are copied into a primitive array for the Binder reply. The organize and tag
        // id methods below use the same loop.
        List<Long> list = GroupMappingDAO.getGroupMemberUserId(null, sequence);
        long[] result = new long[list.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = list.get(i);
        }
        return result;
    }

    @Override
    public long[] getAllUserIdGroupMappingDAO() throws RemoteException {
        List<Long> list = GroupMappingDAO.getAllUserId(null);
        long[] result = new long[list.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = list.get(i);
        }
        return result;
    }

    @Override
    public long[] getAllUserIdOrganizeMappingDAO() throws RemoteException {
        List<Long> list = OrganizeMappingDAO.getAllUserId(null);
        long[] result = new long[list.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = list.get(i);
        }
        return result;
    }

    @Override
    public RCSGroup getGroupGroupDAO(String selection, String[] selectionArgs) throws RemoteException {
        return GroupDAO.getGroup(null, selection, selectionArgs);
    }

    @Override
    public int getGroupMemberCountGroupMappingDAO(long groupId) throws RemoteException {
        return GroupMappingDAO.getGroupMemberCount(null, groupId);
    }

    @Override
    public void initUserDB(long user_id) throws RemoteException {
        try {

            // The provider is looked up by its authority string and cast. If it is absent, nothing
            // happens, and any exception, including a failed cast or a failing helper, is only
            // printed.
            DBUserProvider provider = (DBUserProvider)CoreContext.getInstance().getProver("com.obvalin.teatalkavsdk.guagua.user");
            if (provider != null) {
                Trace.T();
                provider.initDBUserHelper(CoreContext.getInstance().getContext(), user_id);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public long[] getAllIdsSocialContactDAO() throws RemoteException {
        List<Long> list = SocialContactDAO.getAllIds(null);
        long[] result = new long[list.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = list.get(i);
        }
        return result;
    }

    @Override
    public List<SocialTopic> getTopicsSocialTopicDAO(long user_id) throws RemoteException {
        return SocialTopicDAO.getTopics(null, user_id);
    }

    @Override
    public List<ContentValues> getDraftTopicsSocialTopicInfoDAO(long commentId) throws RemoteException {
        return SocialTopicInfoDAO.getDraftTopics(commentId);
    }

    @Override
    public void insertSTIDAO(ContentValues values) throws RemoteException {
        SocialTopicInfoDAO.insert(null, values);
    }

    @Override
    public List<SocialComment> getComments(String selection, String[] selectionArgs, String order) throws RemoteException {
        // SocialCommentDAO.TAG serves as a shared lock for the comment reads, the praise map,
        // findBaseComment and deleteSTIDAO, so they do not run at the same time as one another.
        synchronized (SocialCommentDAO.TAG) {
            return SocialCommentDAO.getComments(null, selection, selectionArgs, order);
        }
    }

    @Override
    public List<SocialPraise> getSocialPraiseMap(long topic_id) throws RemoteException {
        // The praise map's values are copied into a new list inside the lock, so the returned list
        // does not track later changes to the map.
        List<SocialPraise> list = new ArrayList<SocialPraise>();
        synchronized (SocialCommentDAO.TAG) {
            list.addAll(SocialCommentDAO.getSocialPraiseMap(null, topic_id).values());
            return list;
        }
    }

    @Override
    public void findBaseComment(long topic_id, long comment_taskId, List<SocialComment> comments, List<SocialPraise> parises) throws RemoteException {
        synchronized (SocialCommentDAO.TAG) {
            BaseComment comment = SocialCommentDAO.findBaseComment(null, topic_id, comment_taskId);
            if (null != comment) {
                switch (comment.type) {
                    case 2:
                        comments.add((SocialComment)comment);
                        break;
                    case 3:
                        parises.add((SocialPraise)comment);
                        break;
                }
            }

        }
    }

    @Override
    public void deleteSTIDAO(String selection) throws RemoteException {
        synchronized (SocialCommentDAO.TAG) {
            // Topic-info rows are deleted under the comment lock, not under a lock of their own.
            SocialTopicInfoDAO.delete(null, selection);
        }
    }

    @Override
    public SocialContact getSocialContactDAO(long user_id) throws RemoteException {
        return SocialContactDAO.get(null, user_id);
    }

    public PublicWorker getPublicWorker() {
        if (mPublicWorker == null)
            mPublicWorker = new PublicWorker();
        mPublicWorker.setCinClient(CoreContext.getInstance().mCinClient);
        return mPublicWorker;
    }

    @Override
    public int getUnreadCommentCount() throws RemoteException {
        // Notification reads, readAll, deleteNotify and the packed-notify query share the
        // SocialCommentNotificationsDAO.TAG lock.
        synchronized (SocialCommentNotificationsDAO.TAG) {
            return SocialCommentNotificationsDAO.getUnreadCommentCount(null);
        }
    }

    @Override
    public void readAllSCDAO() throws RemoteException {
        synchronized (SocialCommentNotificationsDAO.TAG) {
            SocialCommentNotificationsDAO.readAll(null);
        }
    }

    @Override
    public List<ContentValues> getUnreadCommentsPacked(boolean isNotifyUnread) throws RemoteException {
        synchronized (SocialCommentDAO.TAG) {
            return SocialCommentDAO.getUnreadCommentsPacked(null, isNotifyUnread);
        }
    }

    @Override
    public List<PublicEntity> getFocusPublicList() throws RemoteException {
        return PublicDAO.getFocusList();
    }

    @Override
    public List<PublicEntity> getSearchPublicList() throws RemoteException {
        return PublicDAO.getSearchList();
    }

    @Override
    public void deleteNotify(long user_id) throws RemoteException {
        synchronized (SocialCommentNotificationsDAO.TAG) {
            SocialCommentNotificationsDAO.deleteNotify(null, user_id);
        }
    }

    @Override
    public List<FavoriteMsgInfo> getListNoParseFavoriteMsgDAO(long sTimeStamp) throws RemoteException {
        // All favorite-message reads, inserts, blob reads and deletes here lock
        // FavoriteMsgDAO.Tag. updateStatusFavoriteMsgDAO below does not.
        synchronized (FavoriteMsgDAO.Tag) {
            return FavoriteMsgDAO.getListNoParse(sTimeStamp);
        }
    }

    @Override
    public List<FavoriteMsgInfo> getListNoParseFavoriteMsgDAO2(long sTimeStamp, int start, int count) throws RemoteException {
        synchronized (FavoriteMsgDAO.Tag) {
            return FavoriteMsgDAO.getListNoParse(sTimeStamp, start, count);
        }
    }

    @Override
    public List<FavoriteMsgInfo> getListNoParseServerFavoriteMsgDAO2(long sTimeStamp, int start, int count) throws RemoteException {
        synchronized (FavoriteMsgDAO.Tag) {
            return FavoriteMsgDAO.getListNoParseServer(sTimeStamp, start, count);
        }
    }

    public MessageHistoryWorker getMessageHistoryWorker() {
        if (mMessageHistoryWorker == null)
            mMessageHistoryWorker = new MessageHistoryWorker();
        mMessageHistoryWorker.setCinClient(CoreContext.getInstance().mCinClient);
        return mMessageHistoryWorker;
    }

	@Override
	public ContentValues getRobotOrPublicSessionMap(int type) throws RemoteException {
		// ContentValues keys must be strings, so each session key is written as its decimal text.
		// For example, an entry 1001 → 55 becomes "1001" = 55.
		HashMap<Long, Long> map = SessionDAO.getRobotOrPublicSessionMap(null, type);
		ContentValues cv = new ContentValues();
		for (Map.Entry<Long, Long> entry : map.entrySet()) {
			cv.put(Long.toString(entry.getKey()), entry.getValue());
		}
		return cv;
	}

    @Override
    public FavoriteMsgInfo getWithBlob(String Msg_Id, long user_id) throws RemoteException {
        synchronized (FavoriteMsgDAO.Tag) {
            return FavoriteMsgDAO.getWithBlob(null, Msg_Id, user_id);
        }
    }

    @Override
    public void insertFavoriteMsgDAO(ContentValues values) throws RemoteException {
        synchronized (FavoriteMsgDAO.Tag) {
            FavoriteMsgDAO.insert(values);
        }
    }

    @Override
    public SessionTheme getSessionThemeByUserId(long sessionId) throws RemoteException {
        return SessionThemeDAO.getSessionThemeByUserId(null, sessionId);
    }

    @Override
    public void insertSessionThemeDAO(ContentValues values, long userId) throws RemoteException {
        SessionThemeDAO.insert(null, values, userId);
    }

    @Override
    public void updateBuriedPoint(String key, long start_time, long session_id, long local_sequence, long seqiuence, int type, long taskId, long end_time, String extra) throws RemoteException {
        BuriedPointDAO.updateBuriedPoint(null, key, start_time, session_id, local_sequence, seqiuence, type, taskId, end_time, extra);
    }

    @Override
    public void updateSessionDAO(RCSSession session) throws RemoteException {
        SessionDAO.update(null, session);
    }

    @Override
    public PublicEntity getCurrentPublic() throws RemoteException {
        return PublicDAO.getCurrentPublicEntity();
    }

    @Override
    public boolean updatePublic(PublicEntity iPublic) throws RemoteException {
        return PublicDAO.updateOne(null, iPublic);
    }

    @Override
    public PublicEntity getPublicById(long versionNumber) throws RemoteException {
        return PublicDAO.getOne(null, versionNumber);
    }

    @Override
    public void readMessage(String phone, String sessionid) throws RemoteException {
        MessageDAO.readMessage(null, phone, sessionid);
    }

    @Override
    public void getOfflineMsgWithParam(boolean isSMSNotify, long min, long count, int type, int isSingle) throws RemoteException {
        // The offline request is built from the given window and type, then sent through the
        // history worker with isSingle passed on.
        CinRequest temp;
        temp = MessageHistoryBroker.getOfflineMsg(isSMSNotify, min, count, type);
        getMessageHistoryWorker().sendRequestWithObj(temp, isSingle);
    }

    @Override
    public void getSinglePublicOfflineMsgWithParam(long count, boolean isSingle) throws RemoteException {
        // The parameter count serves as the public session key. For example, if the type-6 map
        // holds 42 → 17, count=42 sends {42: 17}. If it holds 42 → 0, {42: -1} is sent. If 42 is
        // absent, the request carries an empty map.
        long userID = Contacts.inst().get_personal_card().getUserId();
        HashMap<Long, Long> publicsessions = SessionDAO.getRobotOrPublicSessionMap(null, 6);
        HashMap<Long, Long> sessions = new HashMap<Long, Long>();
        if (publicsessions != null && publicsessions.size() > 0 && publicsessions.containsKey(count)) {
            if (publicsessions.get(count) > 0) {
                sessions.put(count, publicsessions.get(count));
            } else {
                sessions.put(count, -1l);
            }
        }
        CinRequest temp;
        temp = MessageHistoryBroker.getPublicHistoryMessage(userID, sessions);
        getMessageHistoryWorker().sendRequestWithObj(temp, isSingle);

    }

    @Override
    public void deleteFavoriteMsg(String msgId) throws RemoteException {
        synchronized (FavoriteMsgDAO.Tag) {
            FavoriteMsgDAO.delete(null, msgId);
        }
    }

    @Override
    public void deleteJustChangeIsDelete(String table, String messageId) throws RemoteException {
        MessageDAO.deleteJustChangeIsDelete(null, table, messageId);

    }

    @Override
    public ContentValues[] getSessionMessageByCount(String local_phone, int count) throws RemoteException {
        List<ContentValues> list = MessageDAO.getSessionMessageContents(local_phone, count);
        return list.toArray(new ContentValues[list.size()]);
    }

    @Override
    public List<Organize> getOrganizesOrganizeDAO(String selection, String[] selectionArgs) throws RemoteException {
        return OrganizeDAO.getOrganizes(null, selection, selectionArgs);
    }

    @Override
    public Organize getOrganizeOrganizeDAO(String selection, String[] selectionArgs) throws RemoteException {
        return OrganizeDAO.getOrganize(null, selection, selectionArgs);
    }

    @Override
    public OrganizeNotify getOrganizeNotifyOrganizeNotifyDAO(String select, String[] args) throws RemoteException {
        return OrganizeNotifyDAO.getOrganizeNotify(null, select, args);
    }

    @Override
    public void deleteOrganizeNotifyOrganizeNotifyDAO(String selection, String[] selectionArgs) throws RemoteException {
        OrganizeNotifyDAO.delete(selection, selectionArgs);
    }

    @Override
    public List<OrganizeNotify> getOrganizeNotifysOrganizeNotifyDAO(String selection, String[] selectionArgs) throws RemoteException {
        return OrganizeNotifyDAO.getOrganizeNotifys(null, selection, selectionArgs);
    }

    @Override
    public long[] getOrganizeMemberUserIdOrganizeMappingDAO(long organizeId) throws RemoteException {
        List<Long> list = OrganizeMappingDAO.getOrganizeMemberUserId(null, organizeId);
        long[] result = new long[list.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = list.get(i);
        }
        return result;
    }

    @Override
    public int getOrganizeMemberCountOrganizeMappingDAO(long organizeId) throws RemoteException {
        return OrganizeMappingDAO.getOrganizeMemberCount(null, organizeId);
    }

    @Override
    public List<SearchResultInfo> searchOrganize(String searchStr) throws RemoteException {
        return OrganizeMappingDAO.searchOrganize(searchStr);
    }

    @Override
    public List<SearchResultInfo> searchGroup(String searchStr) throws RemoteException {
        return GroupMappingDAO.searchGroup(searchStr);
    }

    @Override
    public boolean setNotificationCenter(String name, int notifyType) throws RemoteException {
        if (CoreContext.getInstance() == null) {
            Trace.T("error not initialized");
            return false;
        }
        // Returns false without side effects when the core context is not set up yet.
        return CoreContext.getInstance().setNotificationCenter(name, notifyType);
    }

    @Override
    public boolean putNotificationCenterParams(String name, Bundle args) throws RemoteException {
        if (CoreContext.getInstance() == null) {
            Trace.T("error not initialized");
            return false;
        }
        // The name is compared with the tokens of the news-alert, social-contact and
        // social-content managers, in that order. Only the first match receives args. If none
        // matches, or a manager or its token is null, the result is false.
        if (CoreContext.getInstance().mNewsAlertManager != null && CoreContext.getInstance().mNewsAlertManager.getToken() != null
                && CoreContext.getInstance().mNewsAlertManager.getToken().equals(name)) {
            CoreContext.getInstance().mNewsAlertManager.setTokenParam(args);
            return true;
        } else if (CoreContext.getInstance().mSocialContactNotificationManager != null
                && CoreContext.getInstance().mSocialContactNotificationManager.getToken() != null
                && CoreContext.getInstance().mSocialContactNotificationManager.getToken().equals(name)) {
            CoreContext.getInstance().mSocialContactNotificationManager.setTokenParam(args);
            return true;
        } else if (CoreContext.getInstance().mSocialContentNotificationManager != null
                && CoreContext.getInstance().mSocialContentNotificationManager.getToken() != null
                && CoreContext.getInstance().mSocialContentNotificationManager.getToken().equals(name)) {
            CoreContext.getInstance().mSocialContentNotificationManager.setTokenParam(args);
            return true;
        }
        return false;
    }

    @Override
    public void setChannelID(String channelID) throws RemoteException {

        UserAccountDAO.setChannelID(channelID);

    }

    @Override
    public int getMessageCountTwo(String tableName, boolean isSendMessage) throws RemoteException {
        return MessageDAO.getMessageCount(null, tableName, isSendMessage);
    }

    @Override
    public void setNetworkState(byte networkState) throws RemoteException {
        CoreContext.netWorkState.setNetworkState(networkState);
    }

    @Override
    public void upDataOrganizeNotifyIsReadDAO(long id) throws RemoteException {
        OrganizeNotifyDAO.updataIsRead(null, id);
    }

    @Override
    public void setLogOpen(boolean logOpen) throws RemoteException {
        // Trace output follows the flag directly. FinLog gets level 0 when logging is on and level
        // 4 when it is off.
        Trace.setOpen(logOpen);
        if (logOpen) {
            FinLog.setStcLevel(0);
        } else {
            FinLog.setStcLevel(4);
        }
    }

    @Override
    public void deleteMessage(String table, String content) throws RemoteException {
        MessageDAO.delete(null, table, content);
    }

    @Override
    public int deleteDraftMessageDAO(String table) throws RemoteException {
        return MessageDAO.deleteDraft(null, table);

    }

    /**
     * Smiley resources that arrive before CoreContext exists are held here until
     * setCacheSmileyResources applies them.
     */
    private int[] m_smiley_res_ids = null;

    private int m_smiley_array = 0;

    @Override
    public void initSmileyResources(int[] path, int key) throws RemoteException {

        if (CoreContext.getInstance() == null) {
            // core not ready yet: keep the resources until setCacheSmileyResources()
            m_smiley_res_ids = path;
            m_smiley_array = key;
            Trace.T("cache");
            return;
        }
        Trace.T();
        // SmileyManager is initialised with the context before the resources are loaded, and the
        // ids and key are then saved in the common settings.
        SmileyManager.getInstance().init(CoreContext.getInstance().getContext());
        SmileyManager.getInstance().init_out_resources(path, key, 0, 0);
        CoreContext.getInstance().getSettingManager().getCommonSetting().saveSmileyResources(path, key);
    }

    /**
     * Returns false when nothing was cached. On success the cache is cleared, so a second call
     * returns false. CoreContext must exist by the time this is called.
     */
    public boolean setCacheSmileyResources() {
        if (m_smiley_res_ids == null) {

            Trace.T("false");
            return false;
        }
        SmileyManager.getInstance().init(CoreContext.getInstance().getContext());
        SmileyManager.getInstance().init_out_resources(m_smiley_res_ids, m_smiley_array, 0, 0);
        CoreContext.getInstance().getSettingManager().getCommonSetting().saveSmileyResources(m_smiley_res_ids, m_smiley_array);
        m_smiley_res_ids = null;
        m_smiley_array = 0;
        Trace.T("true");
        return true;

    }

    @Override
    public boolean getUnreadMessageCountMessageDAOWithAt(String tableName) throws RemoteException {
        return MessageDAO.getUnreadMessageWithAt(null, tableName);
    }

    @Override
    public void clearAtMeMessage(String phone) throws RemoteException {
        MessageDAO.clearAtMeMessage(null, phone);
    }

    @Override
    public void syncFavoriteMsg() throws RemoteException {
        // Favorite sync runs only when the SDK profile enables it. Otherwise the call is only
        // traced, and the syncer is not created.
        if (SDKProfile.inst().isSyncFavor()) {
            Trace.T();
            getFavorMsgSyncer().addOper(new FavoriteMsgSyncer.FavorOper(FavoriteMsgSyncer.FavorOper.OPER.SYNC_TO_SERVER));
        } else {
            Trace.T("not support");
        }
    }

    @Override
    public void downloadFavoriteMsg(long user_id, int count) throws RemoteException {
        if (SDKProfile.inst().isSyncFavor()) {
            Trace.T();
            getFavorMsgSyncer().downloadFavoriteMsg(user_id, count);
        } else {
            Trace.T("not support");
        }
    }

    @Override
    public void refreshServerFavorList() throws RemoteException {
        if (SDKProfile.inst().isSyncFavor()) {
            Trace.T();
            getFavorMsgSyncer().refreshServerFavorList();
        } else {
            Trace.T("not support");
        }
    }

    private FavoriteMsgSyncer mFavorMsgSyncer = null;

    /**
     * The only getter here that is synchronized. Like the others, it rebinds the current CinClient
     * on each call.
     */
    public synchronized FavoriteMsgSyncer getFavorMsgSyncer() {
        if (mFavorMsgSyncer == null) {
            mFavorMsgSyncer = new FavoriteMsgSyncer();
        }
        mFavorMsgSyncer.setCinClient(CoreContext.getInstance().mCinClient);
        return mFavorMsgSyncer;
    }

    @Override
    public void updateStatusFavoriteMsgDAO(String String, int status) throws RemoteException {
        FavoriteMsgDAO.updateStatus(null, String, status);
    }

    @Override
    public long getMessageSequence(String tableName, String localId) throws RemoteException {
        return MessageDAO.getMessageSequence(null, tableName, localId);
    }

    @Override
    public void MessageDAOdelete(String tablename) throws RemoteException {
        MessageDAO.delete(null, tablename);
    }

    @Override
    public void burnAllMessagesInSession(String sessionTableName, long seqeuence) throws RemoteException {
        MessageDAO.burnAllMessagesInSession(null, sessionTableName, seqeuence);
    }

    @Override
    public void deleteAllSendBurnMessagesInSession(String sessionTableName) throws RemoteException {
        MessageDAO.deleteAllSendBurnMessagesInSession(null, sessionTableName);
    }

    @Override
    public void navSetted() throws RemoteException {
        ProfileWatcherWorker.navSetted();
    }

    @Override
    public void checkNav() throws RemoteException {
        ProfileWatcherWorker.navCheck();
    }

    @Override
    public void inform() throws RemoteException {
        Trace.T();
        // The instanceof test is false for null, so a missing manager, or one of another type,
        // means the call does nothing. The three setters below follow the same rule.
        if (CoreContext.getInstance().mNewsAlertManager instanceof NewsAlertManager) {
            ((NewsAlertManager)CoreContext.getInstance().mNewsAlertManager).delayInform();
        }
    }

    @Override
    public void setSoundOpen(boolean isOpen) throws RemoteException {
        if (CoreContext.getInstance().mNewsAlertManager instanceof NewsAlertManager) {
            ((NewsAlertManager)CoreContext.getInstance().mNewsAlertManager).setSoundOpened(isOpen);
        }
    }

    @Override
    public void setVibrateOpen(boolean isOpen) throws RemoteException {
        if (CoreContext.getInstance().mNewsAlertManager instanceof NewsAlertManager) {
            ((NewsAlertManager)CoreContext.getInstance().mNewsAlertManager).setShakeOpened(isOpen);
        }
    }

    @Override
    public void setTip(boolean tip) throws RemoteException {
        if (CoreContext.getInstance().mNewsAlertManager instanceof NewsAlertManager) {
            ((NewsAlertManager)CoreContext.getInstance().mNewsAlertManager).setTip(tip);
        }
    }

    @Override
    public void stopServices() throws RemoteException {
        Context context = CoreContext.getInstance().getContext();
        String packageName = context.getPackageName();
        // On API 21 and above, every JobScheduler job of this app is cancelled and the Keep2
        // service is stopped first. KeepExist and then CoreService are stopped on every API level,
        // using intents limited to this package.
        if (Build.VERSION.SDK_INT >= 21) {
            final JobScheduler jobScheduler = (JobScheduler)context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            jobScheduler.cancelAll();

            Intent intent = new Intent();
            intent.setAction("com.obvalin.teatalkavsdk.service.Keep2");
            intent.setPackage(packageName);
            context.stopService(intent);
            Trace.T("Keep2 stopped");// Stop Keep2
        }

        Intent intent = new Intent();
        intent.setAction("com.obvalin.teatalkavsdk.service.KeepExist");
        intent.setPackage(packageName);
        context.stopService(intent);

        Trace.T("KeepExist stopped");// Stop KeepExist
        Intent coreServiceIntent = new Intent();
        coreServiceIntent.setAction("com.obvalin.teatalkavsdk.service.CoreService");
        coreServiceIntent.setPackage(packageName);
        context.stopService(coreServiceIntent);
        Trace.T("CoreService stopped");// Stop CoreService
    }

    @Override
    public void setOppenID(String openID) throws RemoteException {

        UserAccountDAO.setOppenID(openID);

    }

    @Override
    public boolean getFavoriteSync() {

        // Returns the DAO's static flag directly, without a database call.
        return FavoriteMsgDAO.FAVORITESYNC;
    }

    @Override
    public List<ContentValues> getUnreadCommentsPackedNotify(boolean isNotifyUnread) throws RemoteException {
        synchronized (SocialCommentNotificationsDAO.TAG) {
            return SocialCommentNotificationsDAO.getUnreadCommentsPackedNotify(null, isNotifyUnread);
        }
    }

    @Override
    public void RefreshSocialList(long until, long user_id, int count, final TaskResult result) throws RemoteException {
        // The Task result is handed to the remote TaskResult. Any exception from that callback,
        // including a RemoteException after the client dies, is swallowed. Progress updates are
        // ignored for this task.
        Tasks.INSTANCE.addTask(new TakeTopicList(until, user_id, count), null, new Task.TaskWatcher() {

            @Override
            public void onSuc(Object arg0) {
                try {
                    result.onSuc(null, null);
                } catch (Exception e) {
                }
            }

            @Override
            public void onFailed(Object arg0) {
                try {
                    // The failure object is cast to String and passed on as the error text.
                    result.onFailed((String)arg0);
                } catch (Exception e) {
                }

            }

            @Override
            public void onProc(Object proc) {
            }
        });
    }

    /**
     * Assumes the Task result is an ArrayList whose elements are Parcelable, as
     * putParcelableArrayList requires. The list goes out under "SOCIAL-LIST".
     */
    private Bundle packSocialList(Object object) {
        ArrayList mTopicList = (ArrayList)object;
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("SOCIAL-LIST", mTopicList);
        return bundle;
    };

    @Override
    public void LoadSocialList(long key, long userId, final TaskResult result) throws RemoteException {
        // Both intermediate and final topic lists are packed into bundles. A failure is reported
        // with a null message, so the client cannot see its cause.
        Tasks.INSTANCE.addTask(new TakeTopicDetails(userId, key), null, new Task.TaskWatcher() {

            @Override
            public void onFailed(Object arg0) {

                try {
                    result.onFailed(null);
                } catch (Exception e) {
                }

            }

            @Override
            public void onSuc(Object object) {

                try {
                    result.onSuc(null, packSocialList(object));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onProc(Object procingList) {
                try {
                    result.onProc(packSocialList(procingList));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void LoadSocial(long socialID, final TaskResult result) throws RemoteException {

        // Only the final result is forwarded. Progress callbacks for the single-topic task do
        // nothing.
        Tasks.INSTANCE.addTask(new TakeOneTopicDetail(socialID), null, new Task.TaskWatcher() {

            @Override
            public void onFailed(Object arg0) {
                try {
                    result.onFailed(null);
                } catch (Exception e) {
                }
            }

            @Override
            public void onSuc(Object object) {
                try {
                    result.onSuc(null, packSocialList(object));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onProc(Object procingList) {

            }
        });
    }

    /**
     * Casts the Task result to TContact and stores it under "CONTACT".
     */
    private Bundle packTContact(Object object) {
        TContact mTContact = (TContact)object;
        Bundle bundle = new Bundle();
        bundle.putParcelable("CONTACT", mTContact);
        return bundle;
    };

    @Override
    public void TakeCard(long user_id, long since_id, final TaskResult result) throws RemoteException {

        Tasks.INSTANCE.addTask(new TakeCard(user_id, since_id), null, new Task.TaskWatcher() {

            @Override
            public void onFailed(Object arg0) {
                try {
                    result.onFailed(null);
                } catch (Exception e) {
                }

            }

            @Override
            public void onSuc(Object object) {
                try {
                    result.onSuc(null, packTContact(object));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onProc(Object procingList) {

            }
        });
    }

    @Override
    public void TakeFile(String url, long offset, String key_file_name, final TaskResult result) throws RemoteException {

        // The offset is cast to int before the task is built. Each progress value is a Long count
        // of bytes received, sent under "RECVED".
        Tasks.INSTANCE.addTask(new DownloadFile(key_file_name, (int)offset, url), null, new Task.TaskWatcher() {

            @Override
            public void onSuc(Object object) {

                try {
                    result.onSuc(null, null);
                } catch (Exception e) {
                }
            }

            @Override
            public void onProc(Object procingList) {

                Bundle bundle = new Bundle();
                bundle.putLong("RECVED", (Long)procingList);

                try {
                    result.onProc(bundle);
                } catch (Exception e) {
                }
            }

            @Override
            public void onFailed(Object arg0) {
                try {
                    result.onFailed(null);
                } catch (Exception e) {
                }

            }
        });
    }

    @Override
    public void TakeFiles(String[] url, long[] offset, String[] key_file_name, String media_id, final TaskResult result) throws RemoteException {

        // Progress objects from the multi-file task are already Bundles and are passed through
        // without repacking.
        Tasks.INSTANCE.addTask(new DownloadFiles(url, key_file_name, offset, media_id), null, new Task.TaskWatcher() {

            @Override
            public void onSuc(Object object) {

                try {
                    result.onSuc(null, null);
                } catch (Exception e) {
                }
            }

            @Override
            public void onProc(Object procingList) {

                try {
                    result.onProc((Bundle)procingList);
                } catch (Exception e) {
                }
            }

            @Override
            public void onFailed(Object arg0) {
                try {
                    result.onFailed(null);
                } catch (Exception e) {
                }

            }
        });
    }

    @Override
    public void RefreshSocialListDir(long until, long user_id, int count, final TaskResult result) throws RemoteException {
        Tasks.INSTANCE.addTask(new TakeTopicListDir(until, user_id, count), null, new Task.TaskWatcher() {
            @Override
            public void onSuc(Object arg0) {
                // On success the Task result is a long[] of topic ids, returned under "IDS".
                Bundle bundle = new Bundle();
                long[] ids = (long[])arg0;
                bundle.putLongArray("IDS", ids);
                try {
                    result.onSuc(null, bundle);
                } catch (Exception e) {
                }
            }

            @Override
            public void onFailed(Object arg0) {
                try {
                    result.onFailed((String)arg0);
                } catch (Exception e) {
                }

            }

            @Override
            public void onProc(Object proc) {
            }
        });
    }

    @Override
    public void fastDeleteTopicsSocialNotificationsDAO(long[] topicIds) throws RemoteException {

        SocialCommentNotificationsDAO.fastDeleteTopics(topicIds);
    }

    @Override
    public List<RCSTag> getTagsTagDAO(String selection, String[] selectionArgs) throws RemoteException {
        return TagDAO.getTags(null, selection, selectionArgs);
    }

    @Override
    public RCSTag getTagTagDAO(String selection, String[] selectionArgs) throws RemoteException {
        return TagDAO.getTag(null, selection, selectionArgs);
    }

    @Override
    public long[] getTagMemeberUserIdTagMappingDao(long tagId) throws RemoteException {
        List<Long> list = TagMappingDAO.getTagMemberUserId(null, tagId);
        long[] result = new long[list.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = list.get(i);
        }
        return result;
    }

    @Override
    public long[] getTagByUserId(long userId) throws RemoteException {
        List<Long> list = TagMappingDAO.getTagByUserId(null, userId);
        long[] result = new long[list.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = list.get(i);
        }
        return result;
    }

    @Override
    public int getTagMemberCountTagMappingDao(long tagId) throws RemoteException {
        return TagMappingDAO.getTagMemberCount(null, tagId);
    }

    @Override
    public String getPingYin(String groupName) throws RemoteException {

        // Converts the group name to pinyin with the shared resource instance.
        return ChineseToPinyinResource.getInstance().getPinYin(groupName);
    }

    @Override
    public void onSysContactChange() {
        // Assumes CoreContext and its phone-book runner both exist.
        CoreContext.getInstance().mPhoneBookRunner.onSysContactChange();
    }

    @Override
    public String queryMessageByDate(String dbName, long date) {
        return MessageDAO.queryMessageByDate(dbName, date);
    }

    @Override
    public Bundle simpleAidlFunc(String clsName, String clsMethod, Bundle bundle) {
        // Looks up a static method simpleAidlDispatcher(String, Bundle) on the named class and
        // forces access, so it can be private. The null receiver means it must be static. Any
        // listed reflection failure, including an exception thrown inside the target, leaves the
        // result null. A return value that is not a Bundle throws ClassCastException, which these
        // catches do not handle.
        Bundle res = null;
        try {
            Class<?> cls = Class.forName(clsName);
            Method method = cls.getDeclaredMethod("simpleAidlDispatcher", String.class, Bundle.class);
            method.setAccessible(true);
            res = (Bundle)method.invoke(null, clsMethod, bundle);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        return res;
    }

    @Override
    public void simpleRequest(String clsName, String clsMethod, byte[] bytes, IRequestResultInterface iRequestResultInterface) throws RemoteException {

        // Parsing happens outside the try, so bad bytes throw to the caller. The named static
        // method must take exactly (RequestManager.Request, IRequestResultInterface). It reports
        // through the interface passed in, because this method returns nothing, and reflection
        // failures are only printed.
        CinMessage message = CinMessageReader.parse(bytes);
        RequestManager.Request request = new RequestManager.Builder().build((CinRequest)message);
        try {
            Class<?> cls = Class.forName(clsName);
            Method method = cls.getDeclaredMethod(clsMethod, RequestManager.Request.class, IRequestResultInterface.class);
            method.setAccessible(true);
            method.invoke(null, request, iRequestResultInterface);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }
}
