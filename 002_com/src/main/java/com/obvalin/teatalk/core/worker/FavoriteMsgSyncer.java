package com.obvalin.teatalk.core.worker;

import android.os.Bundle;

import com.dalnetix.cinclient.CinClient;
import com.dalnetix.cinclient.brokers.BaseBroker;
import com.dalnetix.cinclient.brokers.FavoriteMsgBroker;
import com.dalnetix.cintransaction.cinmessage.CinBody;
import com.dalnetix.cintransaction.cinmessage.CinMessage;
import com.dalnetix.cintransaction.cinmessage.CinMessageReader;
import com.dalnetix.cintransaction.cinmessage.CinResponse;
import com.obvalin.teatalk.application.CoreContext;
import com.obvalin.teatalk.database.dao.FavoriteMsgDAO;
import com.obvalin.teatalk.model.FavoriteMsgInfo;
import com.obvalin.teatalk.task.Task;
import com.obvalin.teatalk.utils.Trace;
import com.obvalin.teatalkavsdk.service.CoreService;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Keeps favorite_msg in step with the server (CIN method 101, see {@link FavoriteMsgBroker}).
 * Operations run one at a time on a private thread: pushing local adds/deletes, applying change
 * notifications from other devices, and comparing with the server list. Entries missing locally
 * are fetched through the persistent task queue ({@link com.obvalin.teatalk.task.worker.GetFavoriteMsgWorkTask}).
 * The UI hears NOTIFY_FAVORITE_MSG_ADD / _DELETE (KEY, message_id) / _LIST_CHANGED / _REMAIN.
 */
public class FavoriteMsgSyncer {

    public static final int RESULT_OK = 1048579;

    /** A queued operation. */
    public static class FavorOper {
        public enum OPER {
            SYNC_TO_SERVER, REFRESH_LIST, DOWNLOAD
        }

        public final OPER oper;
        int count;

        public FavorOper(OPER oper) {
            this.oper = oper;
        }

        void run(FavoriteMsgSyncer syncer) {
            switch (oper) {
                case SYNC_TO_SERVER:
                    syncer.doSyncToServer();
                    break;
                case REFRESH_LIST:
                    syncer.doRefreshList();
                    break;
                case DOWNLOAD:
                    syncer.doDownload(count);
                    break;
            }
        }
    }

    /** A change made on another device, announced by the server. */
    public static class FavorNotificationOper extends FavorOper {
        final boolean isAdd;
        final long key;
        final long time;
        final byte[] md5;

        public FavorNotificationOper(boolean isAdd, long key, long time, byte[] md5) {
            super(OPER.DOWNLOAD);
            this.isAdd = isAdd;
            this.key = key;
            this.time = time;
            this.md5 = md5;
        }

        @Override
        void run(FavoriteMsgSyncer syncer) {
            if (isAdd) {
                if (FavoriteMsgDAO.getByKey(key) == null) {
                    List<Long> keys = new ArrayList<Long>();
                    keys.add(key);
                    queueFetch(keys);
                }
            } else {
                FavoriteMsgInfo info = FavoriteMsgDAO.getByKey(key);
                FavoriteMsgDAO.deleteByKey(key);
                syncer.mServerKeys.remove(key);
                if (info != null) {
                    notifyDelete(info);
                }
            }
        }
    }

    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    private CinClient mClient;
    /** Keys of the last server list; empty until a list was read. */
    final Set<Long> mServerKeys = new HashSet<Long>();
    private boolean mListRead;

    public void setCinClient(CinClient client) {
        mClient = client;
    }

    public void addOper(final FavorOper oper) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    oper.run(FavoriteMsgSyncer.this);
                } catch (Exception e) {
                    Trace.F("favorite oper failed " + e);
                }
            }
        });
    }

    /** Forgets the cached server list (after a new logon). */
    public void clearCache() {
        addOper(new FavorOper(FavorOper.OPER.DOWNLOAD) {
            @Override
            void run(FavoriteMsgSyncer syncer) {
                mServerKeys.clear();
                mListRead = false;
            }
        });
    }

    /** Reads the server list, drops synced entries gone from it and fetches the missing ones. */
    public void refreshServerFavorList() {
        addOper(new FavorOper(FavorOper.OPER.REFRESH_LIST));
    }

    /** Fetches up to count entries that are on the server but not here. */
    public void downloadFavoriteMsg(long userId, int count) {
        FavorOper op = new FavorOper(FavorOper.OPER.DOWNLOAD);
        op.count = count;
        addOper(op);
    }

    void doSyncToServer() {
        FavoriteMsgDAO.FAVORITESYNC = true;
        try {
            for (FavoriteMsgInfo info : FavoriteMsgDAO.getPending()) {
                if (info.status == FavoriteMsgDAO.STATUS_ADDED) {
                    CinResponse resp = FavoriteMsgBroker.call(mClient, FavoriteMsgBroker.add(info.messageId, info.toBytes()));
                    if (resp == null || !resp.isResponseCode((byte) 0x80)) {
                        return;
                    }
                    long key = BaseBroker.getLong(resp, (byte) 2);
                    FavoriteMsgDAO.updateSynced(info.messageId, key);
                    mServerKeys.add(key);
                    updateRemain(resp);
                    Bundle b = new Bundle();
                    b.putLong("KEY", key);
                    b.putString("message_id", info.messageId);
                    CoreService.sendToMain("NOTIFY_FAVORITE_MSG_ADD", RESULT_OK, b);
                } else if (info.status == FavoriteMsgDAO.STATUS_DELETED) {
                    if (info.key > 0) {
                        CinResponse resp = FavoriteMsgBroker.call(mClient, FavoriteMsgBroker.delete(info.key, info.messageId));
                        if (resp == null || !resp.isResponseCode((byte) 0x80)) {
                            return;
                        }
                        updateRemain(resp);
                        mServerKeys.remove(info.key);
                    }
                    FavoriteMsgDAO.delete(null, info.messageId);
                    notifyDelete(info);
                }
            }
        } finally {
            FavoriteMsgDAO.FAVORITESYNC = false;
        }
    }

    void doRefreshList() {
        CinResponse resp = FavoriteMsgBroker.call(mClient, FavoriteMsgBroker.getList());
        if (resp == null || !resp.isResponseCode((byte) 0x80)) {
            return;
        }
        mServerKeys.clear();
        for (CinBody b : resp.getBodys()) {
            CinMessage m = CinMessageReader.parse(b.getValue());
            if (m != null) {
                mServerKeys.add(BaseBroker.getLong(m, (byte) 2));
            }
        }
        mListRead = true;
        boolean changed = false;
        for (FavoriteMsgInfo info : FavoriteMsgDAO.getListNoParseServer(0, 0, 0)) {
            if (!mServerKeys.contains(info.key)) {
                FavoriteMsgDAO.delete(null, info.messageId);
                changed = true;
            }
        }
        if (changed) {
            CoreService.sendToMain("NOTIFY_FAVORITE_MSG_LIST_CHANGED", RESULT_OK);
        }
        doDownload(0);
    }

    void doDownload(int count) {
        if (!mListRead) {
            return;
        }
        List<Long> missing = new ArrayList<Long>();
        for (Long key : mServerKeys) {
            if (FavoriteMsgDAO.getByKey(key) == null) {
                missing.add(key);
                if (count > 0 && missing.size() >= count) {
                    break;
                }
            }
        }
        // Fetched in batches of 20 keys per request.
        for (int i = 0; i < missing.size(); i += 20) {
            queueFetch(missing.subList(i, Math.min(missing.size(), i + 20)));
        }
    }

    static void queueFetch(List<Long> keys) {
        Task task = new Task(1, FavoriteMsgBroker.getMessage(new ArrayList<Long>(keys)).toBytes());
        CoreContext.getInstance().mTaskQueue.addTask(task);
    }

    private static void updateRemain(CinResponse resp) {
        if (resp.getHeader((byte) 4) != null) {
            long remain = BaseBroker.getLong(resp, (byte) 4);
            CoreContext.getInstance().getSettingManager().getUserSetting().setFavoriteRemain(remain);
            Bundle b = new Bundle();
            b.putLong("remain", remain);
            CoreService.sendToMain("NOTIFY_FAVORITE_MSG_REMAIN", RESULT_OK, b);
        }
    }

    static void notifyDelete(FavoriteMsgInfo info) {
        Bundle b = new Bundle();
        b.putLong("KEY", info.key);
        b.putString("message_id", info.messageId);
        CoreService.sendToMain("NOTIFY_FAVORITE_MSG_DELETE", RESULT_OK, b);
    }

    /**
     * Stores the entries of a get answer (one body per entry: header 2 key, 5 id, 3 time and the
     * value as body) as synced; returns how many were stored.
     */
    public static int storeEntries(CinResponse resp) {
        int n = 0;
        for (CinBody b : resp.getBodys()) {
            CinMessage m = CinMessageReader.parse(b.getValue());
            if (m == null || m.getBody() == null) {
                continue;
            }
            FavoriteMsgInfo info = new FavoriteMsgInfo();
            info.key = BaseBroker.getLong(m, (byte) 2);
            info.messageId = BaseBroker.getString(m, (byte) 5);
            info.dateTime = BaseBroker.getLong(m, (byte) 3);
            info.status = FavoriteMsgDAO.STATUS_SYNCED;
            info.message = FavoriteMsgInfo.parseMessage(m.getBody().getValue());
            if (info.messageId == null || info.message == null) {
                continue;
            }
            FavoriteMsgDAO.insert(FavoriteMsgDAO.toValues(info));
            n++;
        }
        if (n > 0) {
            CoreService.sendToMain("NOTIFY_FAVORITE_MSG_ADD", RESULT_OK);
        }
        return n;
    }
}
