/*
 * Exposes the favorites feature to upper layers through one shared instance, which initialize()
 * creates and inst() returns. The add methods call the app's message manager at once and pass its
 * int result to onAddToFavorite, where 0 and 2 count as success. Reads go to FavoriteMsgDAO for
 * the current account. getServerFavorList first reads a page from the local server table on a
 * worker thread. When getFavoriteSync() returns true, it asks the service for a page, waits for a
 * NOTIFY_FAVORITE_MSG_DETAIL_UPDATE broadcast with a matching token, and then reads the local
 * table again. Removal depends on SDKProfile: it either marks the row and starts a sync, or
 * deletes the row locally and broadcasts NOTIFY_FAVORITE_MSG_DELETE.
 */
package com.obvalin.teatalkavsdk;

import android.content.IntentFilter;
import android.os.Bundle;

import com.dalnetix.cinclient.brokers.FavoriteMsgBroker;
import com.dalnetix.cinclient.entity.MessageBase;
import com.android.api.utils.lang.FileUtils;
import com.obvalin.teatalk.application.RCSAppContext;
import com.obvalin.teatalk.database.dao.FavoriteMsgDAO;
import com.obvalin.teatalk.model.FavoriteMsgInfo;
import com.obvalin.teatalk.model.chat.ImageInfo;
import com.obvalin.teatalk.model.chat.MessageForward;
import com.obvalin.teatalk.model.chat.RCSSession;
import com.obvalin.teatalk.model.social.SocialTopicInfo;
import com.obvalin.teatalk.utils.Trace;

import java.util.ArrayList;
import java.util.List;

/**
 * SDK收藏消息模块
 * 
 * 收藏模块提供给上层的接口
 * 
 */
public class FavoriteMsgs
{
    /** 收藏消息模块的唯一实例 */
    private static FavoriteMsgs favoriteMsgs;

    /** 服务端返回错误，存储空间不足 */
    public static final int ERR_SPACE = 1;
    
    /** 服务端返回错误，需要重试 */
    public static final int ERR_RETRY = 3;
    
    /** 服务端返回错误，处理错误，调整状态 */
    public static final int ERR_OPERATE_FAILED = 4;

    /**
     * The constructor is private, so initialize() creates the only instance.
     */
    private FavoriteMsgs()
    {
    }

    /** 收藏消息模块初始化 */
    protected static void initialize()
    {
        // Each call replaces the previous instance, and inst() returns whichever instance was
        // assigned last.
        favoriteMsgs = new FavoriteMsgs();
        // Both getters are called only for their effect, and their return values are discarded.
        RCSAppContext.getInstance().getPublicAccountsManager();

        RCSAppContext.getInstance().getSettingManager().getCommonSetting();
    }

    /**
     * 取实例
     * 
     * @return 收藏消息模块实例
     */
    public static FavoriteMsgs inst()
    {
        // Returns null until initialize() has run.
        return favoriteMsgs;
    }

    /**
     * 收藏的回调
     */
    public interface onAddToFavorite
    {
        /**
         * 添加收藏后的结果
         * 
         * @param success
         *            是否处理成功
         * @param opCode
         *            返回错误码<br>
         *            0：操作成功<br>
         *            1：空间不足<br>
         *            2：操作成功<br>
         *            3：需要重试<br>
         *            4：处理错误<br>
         */
        public void onResult(boolean success, int opCode);
    }

    /**
     * 消息转收藏
     * 
     * @param session
     *            会话基本信息
     * @param messageBase
     *            消息基本信息
     * @param callback
     *            消息转收藏回调
     * 
     */
    public void addToFavorite(RCSSession session, MessageBase messageBase,
            final onAddToFavorite callback)
    {
        // A missing session, message or message id is reported as (false, 0). Callers must check
        // success, because opCode 0 also comes back with success true further down.
        if (session == null || messageBase == null
                || messageBase.getMessageId() == null)
        {
            Trace.T("参数错误");
            if (callback != null)
                callback.onResult(false, 0);
            return;
        }
        // If there is no message manager, nothing is collected and the callback gets the same
        // (false, 0).
        if (RCSAppContext.getInstance().getMessageManager() == null)
        {
            if (callback != null)
                callback.onResult(false, 0);
            return;
        }
        // collect receives the session type, null, the session id and the message id, and its
        // return value is passed on unchanged as opCode.
        int r = RCSAppContext
                .getInstance()
                .getMessageManager()
                .collect(session.getSessionType(), null,
                        session.getSessionId(), messageBase.getMessageId());
        Trace.T(r);
        // Only r == 0 or r == 2 counts as success. For example, r = 1 (ERR_SPACE) reports (false,
        // 1), and r = 2 reports (true, 2).
        if (callback != null)
            callback.onResult(r == 2
                    || r == 0, r);
    }

    /**
     * 微博文字收藏
     * 
     * @param topic
     *            社区话题基本信息
     * @param content
     *            转收藏的内容文字
     * @param callback
     *            消息转收藏回调
     */
    public void addToFavoriteContent(SocialTopicInfo topic, String content,
            final onAddToFavorite callback)
    {
        // Only the topic is checked here, and content is passed to the message manager as given.
        if (topic == null)
        {
            Trace.T("参数错误");
            if (callback != null)
                callback.onResult(false, 0);
            return;
        }
        // The collectTopicContent result is mapped the same way as in addToFavorite: 0 or 2 counts
        // as success, and the raw value is the opCode.
        int r = RCSAppContext.getInstance().getMessageManager()
                .collectTopicContent(topic, content);
        Trace.T(r);
        if (callback != null)
            callback.onResult(r == 2
                    || r == 0, r);
    }

    /**
     * 消息转收藏
     * 
     * @param topic
     *            社区话题基本信息
     * @param images
     *            转收藏的图片消息
     * @param callback
     *            消息转收藏回调
     */

    public void addToFavoriteImage(SocialTopicInfo topic,
            List<ImageInfo> images, final onAddToFavorite callback)
    {
        if (topic == null)
        {
            Trace.T("参数错误");
            if (callback != null)
                callback.onResult(false, 0);
            return;
        }
        // The image list is passed on unchecked, and the result is mapped like the other topic
        // methods.
        int r = RCSAppContext.getInstance().getMessageManager()
                .collectTopicImages(topic, images);
        Trace.T(r);
        if (callback != null)
            callback.onResult(r == 2
                    || r == 0, r);
    }

    /**
     * 消息转收藏
     * 
     * @param topic
     *            社区话题基本信息
     * @param video
     *            转收藏的视频消息
     * @param callback
     *            消息转收藏回调
     */

    public void addToFavoriteVideo(SocialTopicInfo topic, ImageInfo video,
            final onAddToFavorite callback)
    {
        if (topic == null)
        {
            Trace.T("参数错误");
            if (callback != null)
                callback.onResult(false, 0);
            return;
        }
        // Collects one video entry for the topic, with the same null check on topic and the same
        // result mapping.
        int r = RCSAppContext.getInstance().getMessageManager()
                .collectTopicVideo(topic, video);
        Trace.T(r);
        if (callback != null)
            callback.onResult(r == 2
                    || r == 0, r);
    }

    /**
     * 消息转收藏
     * 
     * @param topic
     *            社区话题基本信息
     * @param audio
     *            转收藏的语音消息
     * @param callback
     *            消息转收藏回调
     */

    public void addToFavoriteAudio(SocialTopicInfo topic, ImageInfo audio,
            final onAddToFavorite callback)
    {
        if (topic == null)
        {
            Trace.T("参数错误");
            if (callback != null)
                callback.onResult(false, 0);
            return;
        }
        // Collects one audio entry for the topic, with the same null check on topic and the same
        // result mapping.
        int r = RCSAppContext.getInstance().getMessageManager()
                .collectTopicAudio(topic, audio);
        Trace.T(r);
        if (callback != null)
            callback.onResult(r == 2
                    || r == 0, r);
    }

    /**
     * Collects a forwarded message attached to a topic, with the same topic check and 0-or-2
     * success mapping as the other topic methods.
     */
    public void addToFavoriteForward(SocialTopicInfo topic,
            MessageForward forward, final onAddToFavorite callback)
    {
        if (topic == null)
        {
            Trace.T("参数错误");
            if (callback != null)
                callback.onResult(false, 0);
            return;
        }
        int r = RCSAppContext.getInstance().getMessageManager()
                .collectTopicMessageForward(topic, forward);
        Trace.T(r);
        if (callback != null)
            callback.onResult(r == 2
                    || r == 0, r);
    }

    /**
     * Collects a forwarded message without a session. It requires a message id and passes the
     * fixed first argument 6 and null to collectTwo.
     */
    public void collectPublic(MessageForward info, final onAddToFavorite callback)
    {
        if (info == null || info.getMessageId() == null)
        {
            Trace.T("参数错误");
            if (callback != null)
                callback.onResult(false, 0);
            return;
        }
        int r = RCSAppContext.getInstance().getMessageManager()
                .collectTwo(6, null,
                        info);
        Trace.T(r);
        if (callback != null)
            callback.onResult(r == 2
                    || r == 0, r);
    }

    /**
     * 收藏夹收藏列表结果回调
     *
     */
    public interface onGetFavoriteList
    {
        /**
         * 失败的结果
         * 
         * @param errnum
         *            错误码
         */
        public void onFailed(int errnum);

        /**
         * 成功的结果
         * 
         * @param arr
         *            收藏消息列表
         */
        public void onOK(List<FavoriteMsgInfo> arr);
    }

    /**
     * 获取收藏列表
     * 
     * @param callback
     *            收藏列表回调接口
     * 
     */
    public void getFavoriteList(final onGetFavoriteList callback)
    {
        // With no callback there is nothing to deliver, so no read happens. Otherwise the whole
        // local list is returned synchronously through onOK, and onFailed is never called here.
        if (callback == null)
            return;
        Trace.T();
        callback.onOK(getLocalFavorList());
    }

    /**
     * ok is true whenever info is non-null, because neither removal path reports failure.
     */
    public interface onRemoveFavorite
    {
        public void onResult(boolean ok);
    }

    /**
     * 删除收藏消息
     * 
     * @param info
     *            收藏消息基本信息
     * @param callback
     *            删除收藏回调接口
     * 
     */
    public void removeFavorite(FavoriteMsgInfo info,
            final onRemoveFavorite callback)
    {
        // A null info is reported as false, and only when a callback exists.
        if (info == null)
        {
            if (callback != null)
            {
                Trace.T("param err");
                callback.onResult(false);
            }
            return;
        }

        Trace.T(info.key);

        // With favorite sync on, the row is only marked and a server sync is started. Without it,
        // the row is deleted locally right away and a delete broadcast goes out.
        if (SDKProfile.inst().isSyncFavor())
        {
            removeServerFavor(info);
        }
        else
        {
            removeFavoriteFromLocal(info);
        }

        // Success is reported as soon as the call returns, before any server sync finishes.
        if (callback != null)
            callback.onResult(true);
    }

    /**
     * Passes the file id, size and voice duration to the AIDL manager. No result is returned here.
     */
    public void downloadFavorMessageFile(String fileId, int fileSize,
            int voiceDuration)
    {
        RCSAppContext
                .getInstance()
                .getAidlManager()
                .downloadFavoriteMsgFile(fileId, fileSize,
                        voiceDuration);

    }

    /**
     * 获取服务器的收藏消息
     * 
     */
    public void getMessage(List<Long> mes)
    {
        // Builds a request for the given ids with FavoriteMsgBroker and sends it. Any reply
        // arrives outside this method.
        RCSAppContext
                .getInstance()
                .getAidlManager()
                .sendCinMessage(
                        FavoriteMsgBroker.getMessage(mes));
    }

    /**
     * 获取收藏剩余空间的大小
     * 
     */
    public void getRemainSpace()
    {
        // Sends a remaining-space query. The answer is read later through getFavoriteRemain from
        // the user settings.
        RCSAppContext
                .getInstance()
                .getAidlManager()
                .sendCinMessage(FavoriteMsgBroker.getRemainSpace());
    }

    /**
     * 取收藏剩余空间的大小
     * 
     * @return 剩余空间文字；未知时为空串
     */
    @SuppressWarnings("deprecation")
    public String getFavoriteRemain()
    {
        // A negative value means unknown and returns the empty string. Zero or more is formatted
        // by FileUtils.getFileSize.
        long remain = RCSAppContext.getInstance().getSettingManager().getUserSetting().getFavoriteRemain();
        if (remain >= 0)
        {
            return FileUtils.getFileSize(remain);
        }

        return "";
    }
    
    public List<FavoriteMsgInfo> getInfos(int num)
    {
        // Delegates to the favorite message manager with the requested count.
        return RCSAppContext.getInstance().getFavoriteMsgMgr().getInfos(num);
    }

    public List<FavoriteMsgInfo> getLocalFavorList()
    {
        // With no logged-in account, the result is a new empty list, never null.
        if (RCSAppContext.getInstance().mAccount == null)
            return new ArrayList<FavoriteMsgInfo>();
        return FavoriteMsgDAO.getList(null,
                RCSAppContext.getInstance().mAccount.userId);
    }

    public List<FavoriteMsgInfo> getLocalFavorList(
            List<FavoriteMsgInfo> existList, int maxRows)
    {
        if (RCSAppContext.getInstance().mAccount == null)
            return new ArrayList<FavoriteMsgInfo>();

        // The offset is the number of rows the caller already holds. For example, an existing list
        // of 20 with maxRows 10 reads rows 20 to 29 and returns up to 30 entries.
        int offset = existList == null ? 0 : existList.size();
        List<FavoriteMsgInfo> list = FavoriteMsgDAO.getListPaged(null,
                RCSAppContext.getInstance().mAccount.userId, offset, maxRows);
        if (existList != null)
        {
            // Existing entries are put in front, so the result is the whole list so far and not
            // only the new page.
            list.addAll(0, existList);
        }
        return list;
    }

    /**
     * 取列表下一页条目的回调
     */
    public interface onNextPageFovorList
    {
        /**
         * 错误结果回调
         */
        public void onFailed();

        /**
         * 列表下一页回调
         * 
         * @param arr
         *            收藏消息列表
         */
        public void onNextPageList(List<FavoriteMsgInfo> arr);

        /**
         * 没有更多条目时的回调
         */
        public void onFinished();
    }

    /**
     * 刷新服务器收藏消息列表
     * 
     */
    public void refreshServerFavorList()
    {
        Trace.T();
        RCSAppContext.getInstance().getAidlManager()
                .refreshServerFavorList();
    }

    /**
     * 取收藏夹的下一页条目
     * 
     * @param callback
     *            取下一页数据的回调
     * 
     */
    public void getServerFavorList(final List<FavoriteMsgInfo> existList,
            final int pageSize, final onNextPageFovorList callback)
    {
        // Without an account, onFailed is called and no read starts.
        if (RCSAppContext.getInstance().mAccount == null)
        {
            Trace.T("error init");
            callback.onFailed();
            return;
        }

        // Pages are added to this new list, so existList itself stays unchanged. The callback
        // receives existList plus the new page.
        final List<FavoriteMsgInfo> all = new ArrayList<FavoriteMsgInfo>();
        all.addAll(existList);

        // The local read starts at existList.size(), so it skips the rows the caller already has.
        getLocalFavorListByPage(existList, pageSize,
                new getLocalFavorListByPageResult()
                {
                    @Override
                    public void onResult(List<FavoriteMsgInfo> list,
                            boolean error)
                    {
                        // error holds getFavoriteSync(). When it is true, the local page is
                        // ignored and a server page is requested after the last key in all.
                        if (error)
                        {
                            Trace.T("getLocalFavorListByPage null");
                            new GetServerFavorListImpl(callback).request(all,
                                    pageSize);
                        }
                        else if (list.isEmpty())
                        {
                            // An empty local page while not syncing ends paging with onFinished.
                            Trace.T("getLocalFavorListByPage empty");
                            callback.onFinished();
                        }
                        else
                        {
                            Trace.T("getLocalFavorListByPage " + list.size());
                            // The callback always gets the whole accumulated list, not only the
                            // new page.
                            all.addAll(list);
                            callback.onNextPageList(all);
                        }
                    }
                });
    }

    private interface getLocalFavorListByPageResult
    {
        /**
         * 列表返回结果
         * 
         * @param list
         *            本地列表
         * @param error
         *            结果
         */
        public void onResult(List<FavoriteMsgInfo> list, boolean error);
    }

    /**
     * 读取本地列表
     * 
     * @param existList
     * @param pageSize
     * @param callback
     */
    private void getLocalFavorListByPage(final List<FavoriteMsgInfo> existList,
            final int pageSize, final getLocalFavorListByPageResult callback)
    {
        Trace.T(existList.size());
        // The offset equals the number of entries already loaded, for example 40 entries start the
        // read at row 40.
        final int start = existList == null ? 0 : existList.size();
        // The database read and the sync check run on a new thread, and the result is posted to
        // mHandler, so callbacks run on that handler's thread.
        new Thread()
        {
            public void run()
            {
                // Reads pageSize rows from the server-backed table for the current account,
                // starting at start.
                final List<FavoriteMsgInfo> ret = FavoriteMsgDAO
                        .getListPagedServer(null,
                                RCSAppContext.getInstance().mAccount.userId,
                                start, pageSize);

                // getFavoriteSync() is read after the page and handed to the callback as the error
                // flag.
                final boolean error = RCSAppContext.getInstance()
                        .getAidlManager().getFavoriteSync();

                Trace.T("getLocalFavorListByPage "
                        + (ret == null ? "null" : Long.toString(ret.size())));

                RCSAppContext.getInstance().mHandler.post(new Runnable()
                {
                    public void run()
                    {
                        callback.onResult(ret, error);
                    }
                });
            };
        }.start();
    }

    /**
     * 服务器取下一页消息列表操作类
     * 
     * 
     */
    class GetServerFavorListImpl
    {
        /**
         * Receives the final outcome of one server page request.
         */
        private onNextPageFovorList mResult;
        /**
         * The key of the last entry held at request time, compared with the token of the reply
         * broadcast.
         */
        private long mKey;
        private int mPageSize;
        /**
         * The list being built. It is the same list as all in getServerFavorList, so new pages are
         * added to it.
         */
        private List<FavoriteMsgInfo> mAll;

        /**
         * 
         * @param listResult
         *            取下一页消息列表
         */
        public GetServerFavorListImpl(onNextPageFovorList listResult)
        {
            mResult = listResult;
        }

        /**
         * 服务器结果返回回调
         * 
         * @param ok
         */
        private void onResult(boolean ok)
        {
            // A false result ends with onFailed. A true result re-reads the local table, which the
            // download is expected to have filled.
            Trace.T(Boolean.toString(ok));
            if (!ok)
            {
                mResult.onFailed();
                return;
            }

            // The re-read starts at mAll.size(). If getFavoriteSync() is still true, the call
            // fails rather than asking again, so each call makes at most one server round trip.
            getLocalFavorListByPage(mAll, mPageSize,
                    new getLocalFavorListByPageResult()
                    {
                        @Override
                        public void onResult(List<FavoriteMsgInfo> list,
                                boolean error)
                        {
                            if (error)
                            {
                                Trace.T("getLocalFavorListByPage2 error");
                                mResult.onFailed();
                            }
                            else if (list.isEmpty())
                            {
                                Trace.T("getLocalFavorListByPage2 empty");
                                mResult.onFinished();
                            }
                            else
                            {
                                Trace.T("getLocalFavorListByPage2 "
                                        + list.size());
                                mAll.addAll(list);
                                mResult.onNextPageList(mAll);
                            }
                        }
                    });
        }

        public void request(List<FavoriteMsgInfo> existList, int pageSize)
        {
            Trace.T(existList.size());
            // An empty list sends key 0; otherwise the last entry's key is sent. For example, a
            // last key of 1500 downloads with key 1500 and waits for token 1500.
            long key = existList.isEmpty() ? 0 : existList
                    .get(existList.size() - 1).key;
            mKey = key;
            mAll = existList;
            mPageSize = pageSize;
            // The receiver is registered before the request is sent, so a quick reply cannot
            // arrive unheard.
            mRecv.regReceiver();
            RCSAppContext.getInstance().getAidlManager()
                    .downloadFavoriteMsg(key, pageSize);
        }

        /** 用于处理返回的广播消息 */
        private SDKReceiver mRecv = new SDKReceiver()
        {
            public void onAddAction(IntentFilter intentFilter)
            {
                // Only detail-update broadcasts are handled here.
                intentFilter.addAction("NOTIFY_FAVORITE_MSG_DETAIL_UPDATE");
            }

            public void onReceive(String action, int resultCode, Bundle args)
            {
                // getLong returns 0 when the token is missing, which matches a request made from
                // an empty list.
                Long token = args.getLong("token");
                if (token != null && token.longValue() == mKey)
                {
                    // The receiver is unregistered on the first matching reply, so each request
                    // yields one result. Replies with other tokens are logged and the receiver
                    // stays registered.
                    mRecv.unregReceiver();
                    // Only resultCode 1048579 counts as success.
                    GetServerFavorListImpl.this.onResult(resultCode == 1048579);
                }
                else
                {
                    Trace.T("drop " + token);
                }
            };
        };
    }

    /**
     * 查询本地收藏夹条目
     * 
     * @param messageId
     *            消息ID
     * @return 收藏条目
     */
    public FavoriteMsgInfo findFavorMsg(String messageId)
    {
        // A null messageId or no logged-in account returns null without querying.
        if (messageId == null
                || RCSAppContext.getInstance().mAccount == null)
        {
            Trace.T(messageId + " null");
            return null;
        }
        FavoriteMsgInfo info = FavoriteMsgDAO.get(null, messageId,
                RCSAppContext.getInstance().mAccount.userId);
        Trace.T(messageId + (info == null ? " r null" : info.message.getContent()));
        return info;
    }

    public void removeFavoriteFromLocal(FavoriteMsgInfo info)
    {
        // Deletes by message id only, then tells listeners which key and id went away.
        FavoriteMsgDAO.delete(null, info.messageId);

        Bundle bundle = new Bundle();
        bundle.putLong("KEY", info.key);
        bundle.putString("message_id", info.messageId);

        RCSAppContext
                .getInstance()
                .getBroadcast()
                .sendBroadcast(
                        "NOTIFY_FAVORITE_MSG_DELETE",
                        1048581, bundle);
    }

    /**
     * 删除服务器收藏
     * 
     * @param info
     */
    public void removeServerFavor(FavoriteMsgInfo info)
    {
        // The row is not deleted here. It is marked with status 3, and the service is asked to
        // sync favorites.
        Trace.T(info.messageId + " "+info.key);

        FavoriteMsgDAO.updateStatus(null, info.messageId,
                3);

        RCSAppContext.getInstance().getAidlManager().syncFavoriteMsg();
    }
}
