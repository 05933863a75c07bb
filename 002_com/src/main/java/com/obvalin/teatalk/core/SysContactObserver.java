/*
 * Watches the system contacts database and runs phone-book and favourite-contact sync work on a
 * private background thread. The handler passed to the constructor delivers onChange, and each
 * change is handed to the core phone-book runner. The upload, manual sync and PC-upload workers
 * are posted as runnables to the internal handler, while some requests are sent straight from the
 * caller's thread. Each worker is kept in a field and reused, except the manual worker, which is
 * replaced on each startManual. The methods gated by the user's sync-contact setting return early
 * when it is off.
 */
package com.obvalin.teatalk.core;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.dalnetix.cinclient.brokers.FavoriteContactBroker;
import com.dalnetix.cinclient.brokers.ManualPhoneBookBroker;
import com.dalnetix.cintransaction.cinmessage.CinBody;
import com.obvalin.teatalk.application.CoreContext;
import com.obvalin.teatalk.core.worker.FavoriteContactWorker;
import com.obvalin.teatalk.core.worker.ManualPhoneBookWorker;
import com.obvalin.teatalk.core.worker.PCPhoneBookUploadWorker;
import com.obvalin.teatalk.core.worker.PhoneBookDownloadWorker;
import com.obvalin.teatalk.core.worker.PhoneBookUploadWorker;
import com.obvalin.teatalk.settings.UserSetting;
import com.obvalin.teatalk.utils.Trace;

import java.util.ArrayList;

public class SysContactObserver extends ContentObserver {

    private static final int POST_TIME_SYNC_AUTO = 10 * 1000;

    private Context mContext;

    private HandlerThread mThread;

    private Handler mHandler;

    private static int observeCount = 0;

    private PhoneBookUploadWorker mUploadWorker;

    private PhoneBookDownloadWorker mDownloadWorker;

    private PCPhoneBookUploadWorker mPCPhoneBookUploadWorker;

    private ManualPhoneBookWorker mManualPhoneBookWorker;

    private FavoriteContactWorker mFavoriteContactWorker;

    /**
     * The caller's handler only decides where onChange runs; worker runnables go to a separate
     * HandlerThread started here, so long sync work stays off that handler's thread.
     */
    public SysContactObserver(Handler handler) {
        super(handler);
        mContext = CoreContext.getInstance().getContext();
        mThread = new HandlerThread("SysContactContentObserver");
        mThread.start();
        // Returning false lets any plain messages fall through to the Handler's own handleMessage;
        // posted runnables run without reaching this callback.
        mHandler = new Handler(mThread.getLooper(), new Handler.Callback() {

            @Override
            public boolean handleMessage(Message arg0) {
                return false;
            }
        });
    }

    /**
     * Drops every pending runnable and message on the worker thread but leaves the thread alive,
     * so later start calls still run.
     */
    public void stopAll() {
        try {
            mHandler.removeCallbacksAndMessages(null);
        } catch (Exception e) {
        }
    }

    public void register() {
    }

    public void unregister() {
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        Trace.F();
        // The observer does no sync itself; every change, including self-triggered ones, is
        // forwarded to the phone-book runner.
        CoreContext.getInstance().mPhoneBookRunner.onSysContactChange();
    }

    /**
     * Only this entry point checks the sync setting; when it is on, it runs a manual sync that
     * uploads local data at the given version.
     */
    public void startDownload(long version) {
        boolean isSyncOpen = CoreContext.getInstance().getSettingManager().getUserSetting().isSyncContactOpen();
        if (!isSyncOpen) {
            Trace.F("未开启同步通讯录，不进行处");
            return;
        }

        Trace.F2("同步通讯录");
        startManual(true, version);
    }

    public void startUpload(boolean isReset) {
        Trace.F();
        if (mUploadWorker == null) {
            mUploadWorker = new PhoneBookUploadWorker();
        }
        // Removing any still-queued copy first means repeated calls leave at most one pending
        // upload, re-initialised with the latest isReset.
        mHandler.removeCallbacks(mUploadWorker);
        mUploadWorker.init(isReset);
        mHandler.postDelayed(mUploadWorker, 0);
    }

    public void startManual(boolean hasLocalData, long version) {
        Trace.F2("同步通讯录");
        // A local-data sync is skipped while the current manual worker is still uploading; a
        // download-only request always goes ahead with a new worker.
        if (hasLocalData && null != mManualPhoneBookWorker && mManualPhoneBookWorker.isUploading()) {
            return;
        }
        mManualPhoneBookWorker = new ManualPhoneBookWorker();
        if (hasLocalData) {
            mManualPhoneBookWorker.init(hasLocalData, version);
            mHandler.post(mManualPhoneBookWorker);

        } else {
            // Without local data nothing is posted: the download request for the first page, index
            // 0, is sent at once from the calling thread.
            mManualPhoneBookWorker.init(hasLocalData, version);
            int startIndex = 0;
            mManualPhoneBookWorker.sendRequest(ManualPhoneBookBroker.download(startIndex, version));
        }
    }

    public void replyPCUploadContact(long version) {
        Trace.F();
        if (mPCPhoneBookUploadWorker == null) {
            mPCPhoneBookUploadWorker = new PCPhoneBookUploadWorker();
        }
        // The reply carries the given version and the value 1 and is sent directly, not posted to
        // the worker thread.
        mPCPhoneBookUploadWorker.sendRequest(PCPhoneBookUploadWorker.replyPCUploadContact(version, 1));
    }

    public void startPCUpload() {
        Trace.F();
        if (mPCPhoneBookUploadWorker == null) {
            mPCPhoneBookUploadWorker = new PCPhoneBookUploadWorker();
        }
        mHandler.removeCallbacks(mPCPhoneBookUploadWorker);
        mHandler.postDelayed(mPCPhoneBookUploadWorker, 0);
    }

    /**
     * Posts whichever worker the latest startManual created, so it must follow a startManual call.
     */
    public void manualDownloadFinish() {
        Trace.F();
        mHandler.post(mManualPhoneBookWorker);
    }

    public void handleFavorite(final boolean add, final String favoriteId, final String favoriteVersion) {
        if (mFavoriteContactWorker == null) {
            mFavoriteContactWorker = new FavoriteContactWorker();
        }
        mFavoriteContactWorker.handle(add, favoriteId, favoriteVersion);

    }

    public void downloadFavoriteContact(long serverVersion) {
        UserSetting setting = CoreContext.getInstance().getSettingManager().getUserSetting();
        boolean isSyncOpen = setting.isSyncContactOpen();
        if (!isSyncOpen) {
            return;
        }
        if (mFavoriteContactWorker == null) {
            mFavoriteContactWorker = new FavoriteContactWorker();
        }
        mFavoriteContactWorker.setVersion(serverVersion);
        long local = setting.getFavoriteContactVersion();
        // When the stored favourite version equals the server's, no download is sent and only a
        // local comparison runs; any difference triggers a full favourite download.
        if (local == serverVersion) {
            mFavoriteContactWorker.startCompareLocal();
        } else {
            mFavoriteContactWorker.sendRequest(FavoriteContactBroker.download());
        }
    }

    public void favoriteContactChanged(long version, ArrayList<CinBody> changeEntity) {

    }

}
