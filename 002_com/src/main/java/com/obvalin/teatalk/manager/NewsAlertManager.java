/*
 * Turns incoming chat messages into a single status-bar notification and a sound or vibration
 * alert, but only while the client process is not in the foreground. notify fills the shared info
 * object through setNotifyInfo, bumps mUnreadCount and rebuilds the notification. It then restarts
 * a 500 ms debounce on a private HandlerThread. When that fires, a UI broadcast is sent and
 * delayInform schedules InformManager.inform, spaced at least 3 or 10 seconds apart.
 * setMainProcessInFront switches the whole flow on and off: it clears the notification when the
 * process comes to the front and reloads the settings when it goes to the back.
 */
package com.obvalin.teatalk.manager;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.RemoteInput;
import android.text.TextUtils;

import com.dalnetix.cinclient.entity.ImageTextEntity;
import com.dalnetix.cinclient.entity.MessageBase;
import com.dalnetix.cinclient.entity.PublicEntity;
import com.android.api.utils.JsonParserUtil;
import com.android.api.utils.android.ProcessUtil;
import com.android.api.utils.lang.TimeUtils;
import com.obvalin.teatalk.application.CoreContext;
import com.obvalin.teatalk.config.DirectoryBuilder;
import com.obvalin.teatalk.core.MessageUtil;
import com.obvalin.teatalk.database.dao.GroupDAO;
import com.obvalin.teatalk.database.dao.OrganizeDAO;
import com.obvalin.teatalk.database.dao.PublicDAO;
import com.obvalin.teatalk.database.dao.contact.RCSContactDataDAO;
import com.obvalin.teatalk.model.BillNotify;
import com.obvalin.teatalk.model.Organize;
import com.obvalin.teatalk.model.RCSGroup;
import com.obvalin.teatalk.model.chat.MessageImageText;
import com.obvalin.teatalk.model.chat.MessageMultiple;
import com.obvalin.teatalk.model.sync.TContact;
import com.obvalin.teatalk.receiver.NotificationReceiver;
import com.obvalin.teatalk.settings.UserSetting;
import com.obvalin.teatalk.utils.Trace;
import com.obvalin.teatalkavsdk.ISDKMessageNotificationCenter;
import com.obvalin.teatalkavsdk.ISDKNotificationContext;
import com.obvalin.teatalkavsdk.R;
import com.obvalin.teatalkavsdk.SDKProfile;

import java.io.File;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class NewsAlertManager implements ISDKMessageNotificationCenter {
    /**
     * Ignores its argument; every method gets its Context from CoreContext instead.
     */
    @Override
    public void setContext(ISDKNotificationContext context) {

    }

    /**
     * Only one instance exists (info), and setNotifyInfo overwrites it for each message, so the
     * built notification always describes the latest notifiable message. needNotify decides
     * whether notify carries on past setNotifyInfo.
     */
    class NotifyInfo {
        public long peerId;
        public int sessionType;
        public String from;
        public String groupName;
        public boolean needNotify;
        public MessageBase messageBase;
        public Bitmap bitmap;
    }

    /**
     * Nothing in this class adds to these maps; clearNotification empties both along with
     * cancelling the notification.
     */
    private HashMap<String, Integer> mUnreadSessionTypeMap = new HashMap<>();
    private HashMap<String, Integer> mUnreadSessionCountMap = new HashMap<>();

    /**
     * While true, notify ignores every message. Set once in the constructor and then by
     * setMainProcessInFront.
     */
    private boolean isMainProcessInFront;
    /**
     * Controls whether notify posts the status-bar notification; the sound and vibration path runs
     * either way. It is loaded from settings only when the process is in the background.
     */
    private boolean isNotifyAlert;

    /**
     * The looper of this thread runs both mNewsAlertRunnable and mInformRunnable, so they never
     * run at the same time as each other.
     */
    private HandlerThread mHandelrtTread = new HandlerThread("messageNotify");
    public Handler mHandelr;

    /**
     * Debounce delay in ms for mNewsAlertRunnable. Each notify restarts it, so messages arriving
     * 100 ms apart produce one broadcast 500 ms after the last one.
     */
    private int time = 500;
    private NotifyInfo info = new NotifyInfo();

    /**
     * Runs after the debounce. It sends the in-app notify broadcast, limited to this package and
     * including stopped packages, then hands the audible alert to delayInform's throttle.
     */
    private Runnable mNewsAlertRunnable = new Runnable() {
        @Override
        public void run() {
            Context context = CoreContext.getInstance().getContext();
            Intent intentToUI_NewMessageArrived = new Intent("com.obvalin.teatalk.ui.notify");
            intentToUI_NewMessageArrived.setPackage(context.getPackageName());
            intentToUI_NewMessageArrived.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            intentToUI_NewMessageArrived.putExtra("type", 1048576);
            context.sendBroadcast(intentToUI_NewMessageArrived);
            delayInform();
        }
    };
    /**
     * Incremented once per notifiable message and shown in the "you have received" text.
     * messagePervireNotification posts nothing while it is zero or below.
     */
    private int mUnreadCount;
    private NotificationCompat.Builder builder;
    private NotificationManager mNotificationManager;
    /**
     * Never posted. Only its tickerText is read, by getMessageDetail and getTickerText, which
     * append a space when their text equals it.
     */
    private Notification mNotification;
    private InformManager mInformManager;
    /**
     * One id for every message, so each update replaces the previous notification and
     * clearNotification removes it with a single cancel.
     */
    public static final int NOTIFICATION_ID = 11255809;

    /**
     * Stamps mLastInformTm before alerting, so delayInform measures its spacing from the start of
     * the last alert.
     */
    private Runnable mInformRunnable = new Runnable() {
        @Override
        public void run() {
            mLastInformTm = System.currentTimeMillis();
            mInformManager.inform();
        }
    };

    /**
     * The thread must be started before getLooper is used to build the Handler. If the process is
     * in front at construction, isNotifyAlert and mUnreadCount stay at false and 0 until
     * setMainProcessInFront(false) loads them.
     */
    public NewsAlertManager() {
        Context context = CoreContext.getInstance().getContext();
        UserSetting setting = CoreContext.getInstance().getSettingManager().getUserSetting();
        mHandelrtTread.start();
        mHandelr = new Handler(mHandelrtTread.getLooper());
        mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        isMainProcessInFront = isMainProcessInFront();
        Trace.T("isMainProcessInFront " + isMainProcessInFront);
        mInformManager = new InformManager(context, setting);
        mNotification = new Notification();
        if (!isMainProcessInFront) {
            isNotifyAlert = setting.isNotifyAlert();
            mUnreadCount = setting.getSessionUnreadCount();
        }
    }

    /**
     * Returns false when the dispatcher reports no client process name; otherwise the answer comes
     * from ProcessUtil for that name.
     */
    public static boolean isMainProcessInFront() {
        Context context = CoreContext.getInstance().getContext();
        String process = CoreContext.getInstance().mCoreDispatcher.getClientProcessName();
        boolean isProcessInFront = false;
        if (process == null) {
            isProcessInFront = false;
        } else {
            isProcessInFront = ProcessUtil.isProcessInFront(context, process);
        }

        Trace.T("" + isProcessInFront);

        return isProcessInFront;
    }

    /**
     * Builds a fresh, independent InformManager, so setters called on it do not change the alerts
     * played by any NewsAlertManager.
     */
    public static InformManager getInformManager(Context context, UserSetting setting) {
        return new InformManager(context, setting);
    }

    /**
     * Plays the default notification ringtone and vibrates, gated by ringer mode, its own copies
     * of the user's sound, shake and do-not-disturb settings, and the isTip switch.
     */
    public static class InformManager {

        private Ringtone ringtone;
        private AudioManager mAudioManager;
        private Vibrator mVibrator;
        //振动模式
        private long[] mPattern = {1, 500};//等待1ms后振动500ms

        private UserSetting mUserSetting;
        /**
         * Do-not-disturb start hour and length in hours, as read by isInDisturbTimeDuration.
         */
        private long mDNDStart;
        private long mDNDInterval;
        private boolean isSoundAlertOpened;
        private boolean isShakeAlertOpened;
        /**
         * Master switch, true by default. When false, inform neither vibrates nor sounds.
         * reloadSetting does not touch it.
         */
        private boolean isTip = true;

        /**
         * The ringtone may come back null; sound() checks for that before playing. Setting values
         * are copied here and not re-read until reloadSetting.
         */
        protected InformManager(Context context, UserSetting setting) {
            Uri notificationUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            ringtone = RingtoneManager.getRingtone(context, notificationUri);
            mVibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            mUserSetting = setting;

            mDNDStart = mUserSetting.getDNDStart();
            mDNDInterval = mUserSetting.getDNDInterval();
            isSoundAlertOpened = mUserSetting.isSoundAlert();
            isShakeAlertOpened = mUserSetting.isShakeAlert();
        }

        /**
         * Rereads the same UserSetting, which overwrites anything set through setSoundOpened,
         * setShakeOpened or resetDisturbTime.
         */
        public void reloadSetting() {
            mDNDStart = mUserSetting.getDNDStart();
            mDNDInterval = mUserSetting.getDNDInterval();
            isSoundAlertOpened = mUserSetting.isSoundAlert();
            isShakeAlertOpened = mUserSetting.isShakeAlert();
        }

        public void setSoundOpened(boolean isSoundAlertOpened) {
            this.isSoundAlertOpened = isSoundAlertOpened;
        }

        public void setShakeOpened(boolean isShakeAlertOpened) {
            this.isShakeAlertOpened = isShakeAlertOpened;
        }

        /**
         * Changes only this object's copies; the next reloadSetting restores the stored values.
         */
        public void resetDisturbTime(long dndStart, long dndInterval) {
            mDNDStart = dndStart;
            mDNDInterval = dndInterval;
        }

        public void setTip(boolean isTip) {
            this.isTip = isTip;
        }

        /**
         * Each call creates a one-thread executor and shuts it down right after queuing, so the
         * task still runs and the thread then ends. Silent ringer mode skips both vibration and
         * sound. Any exception is printed and swallowed.
         */
        public void inform() {
            ExecutorService executor = Executors.newSingleThreadExecutor();
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (mAudioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT)
                            return;

                        if (isTip) {
                            vibrate();
                            sound();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            executor.shutdown();
        }

        /**
         * Needs the shake toggle on and the current hour outside do-not-disturb. Repeat index -1
         * plays the pattern once.
         */
        private void vibrate() {
            if (isShakeAlertOpened && !isInDisturbTimeDuration())
                mVibrator.vibrate(mPattern, -1);
        }

        /**
         * The profile check bypasses both the sound toggle and the do-not-disturb window. Even
         * then, sound plays only in normal ringer mode, so vibrate mode stays quiet. Calling stop
         * before play restarts a ringtone that is still sounding.
         */
        private void sound() {
            Trace.T2("ring");
            //if runs bank all time ignore dnd
            if ((isSoundAlertOpened && !isInDisturbTimeDuration())
                    || SDKProfile.inst().isShouJiYinHang()) {
                if (mAudioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL && ringtone != null) {
                    ringtone.setStreamType(AudioManager.STREAM_MUSIC);
                    ringtone.stop();
                    ringtone.play();
                }
            }
        }

        /**
         * Works in whole hours, with the window covering start through start plus interval. For
         * start 22 and interval 8, endHour is 30. At 23 the first test passes. At 3 it fails, but
         * since 30 > 24 the hour becomes 27 and 22 <= 27 < 30 gives true. At 7, 31 is not below
         * 30, so false. An interval of 0 or less never blocks.
         */
        private boolean isInDisturbTimeDuration() {

            if (mDNDInterval > 0) {
                int currentHour = TimeUtils.getCurrentTimeHour();
                int endHour = (int) (mDNDStart + mDNDInterval);
                if (currentHour < endHour && currentHour >= mDNDStart) {
                    return true;
                }
                if (endHour > 24) {
                    currentHour += 24;

                    return (currentHour < endHour) && (currentHour >= mDNDStart);
                }

            }
            return false;
        }

    }

    /**
     * Only the background-to-foreground transition clears the notification. Going to the
     * background reloads the notify flag, the stored unread count and the InformManager settings,
     * so counting resumes from the stored value.
     */
    @Override
    public void setMainProcessInFront(boolean isMainProcessInFront) {
        Trace.T("" + isMainProcessInFront);
        if (!this.isMainProcessInFront && isMainProcessInFront) {
            // 清除通知栏预览
            clearNotification();
        }

        this.isMainProcessInFront = isMainProcessInFront;
        if (!isMainProcessInFront) {
            isNotifyAlert = CoreContext.getInstance().getSettingManager().getUserSetting().isNotifyAlert();
            mUnreadCount = CoreContext.getInstance().getSettingManager().getUserSetting().getSessionUnreadCount();

            mInformManager.reloadSetting();
        }

    }

    /**
     * Resets groupName and bitmap first so values from the previous message don't leak into this
     * one. For session types 9, 51 and unlisted types, only needNotify is set, and peerId and from
     * keep the previous message's values. Types 5 to 7 and 50 get no portrait.
     */
    private void setNotifyInfo(MessageBase messageBase, int sessionType) {
        info.messageBase = messageBase;
        info.sessionType = sessionType;

        info.groupName = "";
        info.bitmap = null;

        switch (sessionType) {
            case 0: {
                info.peerId = messageBase.getFrom();
                info.needNotify = true;
                TContact contact = RCSContactDataDAO.getSingleDataByUserId(null, messageBase.getFrom());
                if (contact != null) {
                    info.from = contact.getDisplayName();
                } else {
                    info.from = String.valueOf(messageBase.getFrom());
                }
                info.bitmap = getContactPortrait(messageBase.getFrom());
                break;
            }
            case 2:
            case 8: {
                // For these types the peer is the message's destination id. It is looked up as a
                // group first and then as an organize; notification happens only when msgType is
                // 1, and neither found means no notification.
                info.peerId = messageBase.getTo();
                RCSGroup group = GroupDAO.getGroup(null, info.peerId);
                Organize organize = OrganizeDAO.getOrganize(null, info.peerId);
                if (group != null) {
                    info.needNotify = (group.msgType == 1);
                    info.groupName = group.groupName;
                } else if (organize != null) {
                    info.needNotify = (organize.msgType == 1);
                    info.groupName = organize.groupName;
                } else {
                    info.needNotify = false;
                }

                TContact contact = RCSContactDataDAO.getSingleDataByUserId(null, messageBase.getFrom());
                if (contact != null) {
                    info.from = contact.getDisplayName();
                } else {
                    info.from = String.valueOf(messageBase.getFrom());
                }
                info.bitmap = getContactPortrait(messageBase.getFrom());
                break;

            }
            case 5:
            case 6:
            case 7: {
                info.peerId = messageBase.getFrom();
                info.needNotify = true;
                PublicEntity entity = PublicDAO.getOne(null, info.peerId);
                if (entity != null) {
                    info.from = entity.getName();
                } else {
                    info.from = String.valueOf(messageBase.getFrom());
                }
                break;
            }
            case 9: {
                info.needNotify = false;
                break;
            }
            case 50: {
                info.peerId = messageBase.getFrom();
                info.needNotify = true;
                // Fixed sender label used instead of a contact lookup.
                info.from = "系统通知";
                break;
            }
            case 51: {
                info.needNotify = false;
                break;
            }
            default: {
                info.needNotify = false;
                break;
            }
        }
    }

    /**
     * Synchronized so concurrent calls don't interleave writes to info and mUnreadCount. Only
     * messages with direction 1 are handled, and only in the background. The notification is
     * rebuilt on the caller's thread, while the broadcast and alert run later on the handler
     * thread. Example: three messages arriving 200 ms apart raise the count by 3, post three
     * notification updates and produce one broadcast.
     */
    @Override
    public synchronized void notify(MessageBase message, int sessionType) {
        Trace.T(isMainProcessInFront + " " + message.getFrom());
        if (!isMainProcessInFront && message.getDirection() == 1) {
            setNotifyInfo(message, sessionType);
            if (!info.needNotify) {
                return;
            }

            mUnreadCount++;
            if (isNotifyAlert) updateNotification();

            mHandelr.removeCallbacks(mNewsAlertRunnable);
            mHandelr.postDelayed(mNewsAlertRunnable, time);
        }
    }

    /**
     * Does nothing.
     */
    @Override
    public void onReadReplyRecved(long msgid) {

    }

    /**
     * Exceptions are printed and swallowed. mUnreadCount is left as it is; it is reloaded from
     * settings the next time the process moves to the background.
     */
    @Override
    public void clearNotification() {
        try {
            mNotificationManager.cancel(NOTIFICATION_ID);
            mUnreadSessionCountMap.clear();
            mUnreadSessionTypeMap.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void reloadMsgSetting() {
        mInformManager.reloadSetting();
    }

    private void updateNotification() {
        messagePervireNotification(getPendingIntent(-1), true);
    }

    /**
     * With preview on, the ticker reads sender@group:detail; with it off, it is the unread-count
     * string. Example: sender Ann in group Ops saying hi gives ticker "Ann@Ops:hi", title "Ops"
     * and text "Ann:hi". Without a group, the title is "Ann" and the text is "hi".
     */
    private void messagePervireNotification(PendingIntent contentIntent, boolean alert) {
        if (mUnreadCount <= 0) return;
        Context mContext;
        mContext = CoreContext.getInstance().getContext();
        String message = getMessageDetail(info.messageBase);
        String tickerText;
        String contentTitle;
        String desc = CoreContext.getInstance().getContext().getResources()
                .getString(R.string.obvalin_sdk_str_you_have_recv_message, mUnreadCount);
        StringBuilder sb = new StringBuilder();
        if (CoreContext.getInstance().getSettingManager().getUserSetting().isMessagePreview()) {
            sb.append(info.from);
            if (!TextUtils.isEmpty(info.groupName)) {
                sb.append("@");
                sb.append(info.groupName);
            }
            sb.append(":");
            sb.append(message);
            tickerText = sb.toString();
        } else {
            tickerText = new StringBuilder().append(desc).toString();
        }

        StringBuilder sb1 = new StringBuilder();
        if (!TextUtils.isEmpty(info.groupName)) {
            sb1.append(info.from).append(":").append(message);
            contentTitle = info.groupName;
        } else {
            sb1.append(message);
            contentTitle = info.from;
        }

        PendingIntent pendingIntent;

        // Notification channels exist only from Android O, so older versions use the builder
        // without a channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String CHANNEL_ID = createChannel(mContext);
            builder = new NotificationCompat.Builder(CoreContext.getInstance().getContext(), CHANNEL_ID);
        } else {
            builder = new NotificationCompat.Builder(CoreContext.getInstance().getContext());
        }
        builder.setSmallIcon(CoreContext.getInstance().getNotificationModule().getNotificationSmallIcon(mContext))
                .setDefaults(Notification.DEFAULT_LIGHTS).setContentTitle(contentTitle).setContentText(sb1)
                .setTicker(tickerText).setWhen(System.currentTimeMillis()).setContentIntent(contentIntent);

        // getContactPortrait returns null when no avatar file exists, and some session types never
        // load one, so the large icon is optional.
        if (info.bitmap != null && !info.bitmap.isRecycled()) {
            builder.setLargeIcon(info.bitmap);
        }

        // Request code 3 keeps this reply PendingIntent separate from the content intent's code 0,
        // since both target NotificationReceiver. FLAG_UPDATE_CURRENT swaps in the latest peer and
        // message id.
        if (CoreContext.getInstance().getNotificationModule().showReply(mContext)) {
            RemoteInput remoteInput = new RemoteInput.Builder("REMOTE_INPUT_RESULT_KEY")
                    .setLabel("Reply")
                    .build();
            Intent intent = new Intent(mContext, NotificationReceiver.class);
            intent.putExtra("user_id", info.peerId);
            intent.putExtra("type", "reply");
            intent.putExtra("message_id", info.messageBase.getMessageId());
            pendingIntent =
                    PendingIntent.getBroadcast(mContext, 3, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            NotificationCompat.Action action =
                    new NotificationCompat.Action.Builder(0, "回复", pendingIntent)
                            .addRemoteInput(remoteInput)
                            .build();
            builder.addAction(action);
        }
        int version = Build.VERSION.SDK_INT;
        Notification notification;
        // API 16 and above use build(); older versions fall back to getNotification().
        if (version >= 16) notification = builder.build();
        else notification = builder.getNotification();

        mNotificationManager.notify(NOTIFICATION_ID, notification);

    }

    /**
     * Called on every update on O and above; it registers the "message" channel with high
     * importance and lights, then returns that id for the builder.
     */
    private synchronized String createChannel(Context mContext) {
        NotificationManager mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        String name = "新消息";
        int importance = NotificationManager.IMPORTANCE_HIGH;
        NotificationChannel mChannel = new NotificationChannel("message", name, importance);

        mChannel.enableLights(true);
        mNotificationManager.createNotificationChannel(mChannel);
        return "message";
    }

    /**
     * The tap intent always uses request code 0 with FLAG_UPDATE_CURRENT, so tapping opens the
     * peer of the latest message. The lastMsgCategory argument is not read.
     */
    private PendingIntent getPendingIntent(long lastMsgCategory) {
        Intent rhawkIntent;
        rhawkIntent = new Intent(CoreContext.getInstance().getContext(), NotificationReceiver.class);
        rhawkIntent.putExtra("user_id", info.peerId);
        rhawkIntent.putExtra("type", "message");
        return PendingIntent.getBroadcast(CoreContext.getInstance().getContext(), 0, rhawkIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Casts to MessageImageText, so it must only receive that type. Returns the title of the first
     * entry whose model is 1 or 2, or an empty string.
     */
    private String getImgTextMsgTitle(MessageBase msg) {
        for (ImageTextEntity entity : ((MessageImageText) msg).getList()) {
            if (entity.getModel() == 1) {
                return entity.getTitle();
            } else if (entity.getModel() == 2) {
                return entity.getTitle();
            }
        }
        return "";
    }

    /**
     * Burn messages always show a fixed label whatever their type. Types 0, 50 and 55 pass their
     * content through SmileyManager. The listed types show a bracketed type name such as [name].
     * Unlisted types give an empty string.
     */
    private String getMessageDetail(MessageBase base) {
        StringBuilder sb = new StringBuilder();
        if (base.isBurnMessage()) {
            sb.append(CoreContext.getInstance().getContext().getString(R.string.general_message_type_burn));
        } else {
            switch (base.getType()) {
                case 0:
                case 50:
                case 55: {
                    sb.append(SmileyManager.getInstance().getSmileyCharSequenceWithToken(base.getContent()));
                    break;
                }
                case 14: {
                    if (SDKProfile.inst().isZhaoHang()) {
                        sb.append(getImgTextMsgTitle(base));
                    } else {
                        sb.append("[");
                        sb.append(MessageUtil.getTypeStr(CoreContext.getInstance().getContext(), base.getType()));
                        sb.append("]");
                    }
                    break;

                }
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 8:
                case 9:
                case 15:
                case 16:
                case 17:
                case 20:
                case 58: {
                    sb.append("[");
                    sb.append(MessageUtil.getTypeStr(CoreContext.getInstance().getContext(), base.getType()));
                    sb.append("]");
                    break;
                }
                case 57: {
                    // If parsing fails, the detail stays empty.
                    BillNotify billNotify = JsonParserUtil.parserBillNotify(base.getContent());
                    if (billNotify != null) {
                        sb.append(billNotify.getDescription());
                    }
                    break;
                }
                case 56: {
                    // Casts to MessageMultiple. Share type 1 is labelled as a file and anything
                    // else as a link, followed by the title.
                    MessageMultiple msg = (MessageMultiple) base;
                    if (msg.getShareType() == 1) {
                        sb.append("[").append(CoreContext.getInstance().getContext().getString(R.string.general_message_type_file)).append("]").append(msg.getTitle());
                    } else {
                        sb.append("[").append(CoreContext.getInstance().getContext().getString(R.string.general_message_type_link)).append("]").append(msg.getTitle());
                    }

                    break;
                }
                default:
                    break;
            }
        }
        if (mNotification.tickerText != null && sb.toString().equals(mNotification.tickerText.toString())) {
            sb.append(" ");
        }
        return sb.toString();
    }

    /**
     * Same sender@group:detail format as the preview ticker in messagePervireNotification, with
     * the same trailing-space rule.
     */
    private String getTickerText(MessageBase base) {
        StringBuilder sb = new StringBuilder();
        sb.append(info.from);
        if (!TextUtils.isEmpty(info.groupName)) {
            sb.append("@");
            sb.append(info.groupName);
        }
        sb.append(":");
        sb.append(getMessageDetail(base));
        if (mNotification.tickerText != null && sb.toString().equals(mNotification.tickerText.toString())) {
            sb.append(" ");
        }
        return sb.toString();
    }

    /**
     * Decodes the cached avatar file when it exists; otherwise returns null, which leaves the
     * notification without a large icon.
     */
    private Bitmap getContactPortrait(long userId) {
        String avatarFilePath = DirectoryBuilder.getAvatarFullFileName(userId, null, true);
        File portraitFile = new File(avatarFilePath);
        if (portraitFile.exists()) {
            return BitmapFactory.decodeFile(avatarFilePath);
        }
        return null;
    }

    /**
     * Starts at 0, so the first delayInform always alerts at once.
     */
    private long mLastInformTm = 0;

    /**
     * Throttles alerts to one per tmSpan, and removing pending callbacks first keeps at most one
     * alert queued. Example with 3000: the last alert was at 10000 and a call comes at 11200, so
     * the gap is 1200 and the alert is posted for 1800 ms later (13000). A call at 14000 has a gap
     * of 4000 and posts immediately.
     */
    public void delayInform() {
        int tmSpan = 3000;
        if (SDKProfile.inst().isZhaoHang()) {
            tmSpan = 10000;
        }

        Trace.T(System.currentTimeMillis() + " - " + mLastInformTm + " tmSpan " + tmSpan);
        mHandelr.removeCallbacks(mInformRunnable);
        if (System.currentTimeMillis() - mLastInformTm >= tmSpan) {
            mHandelr.post(mInformRunnable);
        } else {
            long nextTm = tmSpan - (System.currentTimeMillis() - mLastInformTm);
            Trace.T("next tm " + nextTm);
            mHandelr.postDelayed(mInformRunnable, nextTm);
        }
    }

    /**
     * Changes only the InformManager's in-memory copy; reloadSetting puts the stored value back.
     */
    public void setSoundOpened(boolean isSoundAlertOpened) {
        mInformManager.setSoundOpened(isSoundAlertOpened);
    }

    public void setShakeOpened(boolean isShakeAlertOpened) {
        mInformManager.setShakeOpened(isShakeAlertOpened);
    }

    /**
     * isTip survives reloadSetting, so it stays as set until changed again.
     */
    public void setTip(boolean isTip) {
        this.mInformManager.setTip(isTip);
    }

    /**
     * Fixed token identifying this notification center.
     */
    @Override
    public String getToken() {
        return "NewsAlertManager";
    }

    @Override
    public void setTokenParam(Bundle tokenParam) {
    }
}
