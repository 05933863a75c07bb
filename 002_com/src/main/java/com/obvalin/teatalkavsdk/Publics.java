/*
 * Wraps the app's public-account features behind one process-wide object. Local lookups read the
 * public accounts manager held by RCSAppContext. Network calls go through small request classes:
 * each registers an SDKReceiver for one broadcast action, sends a Cin message through the AIDL
 * manager, and passes the reply to a caller callback. Every outgoing message to an account takes
 * the same path: get the account's session through createSession with type 6, build the message
 * through the message manager, broadcast a list refresh if that session is on screen, then record
 * it as the session's last message and hand its id to the AIDL manager. Image and video sends
 * first write thumbnails and compressed copies under DirectoryBuilder.DIR_IMAGE. initialize must
 * run before inst returns anything but null.
 */
package com.obvalin.teatalkavsdk;

import android.content.ContentResolver;
import android.content.Context;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.dalnetix.cinclient.brokers.MessageBroker;
import com.dalnetix.cinclient.brokers.PublicBroker;
import com.dalnetix.cinclient.entity.ClientImageInfo;
import com.dalnetix.cinclient.entity.ImageTextEntity;
import com.dalnetix.cinclient.entity.MessageBase;
import com.dalnetix.cinclient.entity.PublicEntity;
import com.dalnetix.util.CinHelper;
import com.android.api.utils.bitmap.BitmapUtils;
import com.android.api.utils.lang.FileUtils;
import com.obvalin.teatalk.application.RCSAppContext;
import com.obvalin.teatalk.common.CommonComparator;
import com.obvalin.teatalk.config.DirectoryBuilder;
import com.obvalin.teatalk.core.worker.PublicWorker;
import com.obvalin.teatalk.model.ContactItemViewModel;
import com.obvalin.teatalk.model.PictureInfo;
import com.obvalin.teatalk.model.SearchResultInfo;
import com.obvalin.teatalk.model.chat.MessageMultiple;
import com.obvalin.teatalk.model.chat.RCSLocation;
import com.obvalin.teatalk.model.chat.RCSSession;
import com.obvalin.teatalk.settings.UserSetting;
import com.obvalin.teatalk.utils.CacheModule;
import com.obvalin.teatalk.utils.MD5Helper;
import com.obvalin.teatalk.utils.Trace;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 公众号业务
 */
public class Publics {
    /**
     * 线程池执行本地缓存取数
     */
    private static ExecutorService limitedTaskExecutor = Executors.newFixedThreadPool(8);
    /**
     * Holds the single instance. It stays null until initialize runs, and inst only returns it, so
     * a caller that runs earlier gets null and fails on its first method call.
     */
    private static Publics publics;

    /**
     * The private constructor makes initialize the only place an instance is created.
     */
    private Publics() {
    }

    /**
     * Creates the instance, then asks RCSAppContext once for the public accounts manager and the
     * common setting, so both are reached before any feature call uses them. Calling it again
     * replaces the instance that inst returns.
     */
    protected static void initialize() {
        publics = new Publics();
        RCSAppContext.getInstance().getPublicAccountsManager();
        RCSAppContext.getInstance().getSettingManager()
                .getCommonSetting();
    }

    public static Publics inst() {
        return publics;
    }

    /**
     * 从内存中查找匹配的公众号
     *
     * @param keyword  查找关键字
     * @param maxCount 最大返回结果
     * @return
     */
    public List<SearchResultInfo> searchPublicAccount(String keyword,
                                                      int maxCount) {
        // Matches with String.contains on each followed account's name, so the test is
        // case-sensitive and an empty keyword matches every account. Each hit is wrapped in a
        // SearchResultInfo built from fixed values around the account model, in the show-list
        // order, with no sorting.
        List<SearchResultInfo> list = new ArrayList<>();
        List<ContactItemViewModel> followList = RCSAppContext
                .getInstance().getPublicAccountsManager()
                .getShowList();
        if (followList != null) {
            for (ContactItemViewModel entity : followList) {
                if (entity.name.contains(keyword)) {
                    SearchResultInfo info = new SearchResultInfo(
                            32,
                            1,
                            "", entity,
                            0, -1, 0L, "-1");
                    list.add(info);
                    // A maxCount of zero or less means no cap. With maxCount 3 and five matching
                    // names, the list is returned right after the third hit is added, and the
                    // other two are never looked at.
                    if (maxCount > 0 && list.size() == maxCount)
                        return list;
                }
            }
        }
        return list;
    }

    /**
     * 获取关注列表
     *
     * @param userId
     * @param result
     */
    public void loadPublicGetFocus(long userId, final loadPublicGetFocusResult result) {
        // A user id of 0 is rejected with only a trace, so neither callback is ever called in that
        // case and the caller gets no signal.
        if (0 == userId) {
            Trace.F("param error");
            return;
        }
        // Only callers that implement the extended interface get the cached list. It is delivered
        // synchronously on the calling thread, before the network request goes out, and it may be
        // null when the manager has no list.
        if (result instanceof loadPublicGetFocusResultExt) {
            //先从本地拿数据
            List<ContactItemViewModel> followList = RCSAppContext.getInstance().getPublicAccountsManager().getShowList();
            if (followList != null) {
                // Collections.sort reorders the list object the manager returned in place, using
                // the shared contact comparator.
                Collections.sort(followList, CommonComparator.getContactModelComparator());
            }
            ((loadPublicGetFocusResultExt) result).onLocalFocus(followList);
        }
        (new RequestLoadPublicGetFocusImpl() {
            @Override
            protected void onResult(List<ContactItemViewModel> list) {
                // The network reply arrives later through the request's receiver. A null callback
                // is skipped silently, and a reply code other than the expected one passes null to
                // onFocus.
                if (result != null)
                    result.onFocus(list);
            }
        }).request(userId);
    }

    /**
     * 从本地获取关注列表。不触发请求，只从内存中取
     *
     * @return
     */
    public List<ContactItemViewModel> getLocalPublics() {
        // Reads the manager's show list and sorts it in place with the contact comparator. Returns
        // null when the manager has no list, and never sends a request.
        List<ContactItemViewModel> followList = RCSAppContext.getInstance()
                .getPublicAccountsManager().getShowList();
        if (followList != null) {
            Collections.sort(followList, CommonComparator.getContactModelComparator());
        }
        return followList;
    }

    /**
     * 请求推荐列表
     *
     * @param userId
     * @param result
     */
    public void loadPublicGetRecommend(long userId,
                                       final loadPublicGetFocusResult result) {
        if (0 == userId) {
            Trace.F("param error");
            return;
        }
        // result must be non-null here, because onFocus is called on it without a check. The list
        // is sorted in this callback rather than in the request class, after already-followed
        // accounts have been filtered out.
        new RequestLoadRecommendPublics() {
            @Override
            protected void onResult(List<ContactItemViewModel> list) {
                if (list != null)
                    Collections.sort(list, CommonComparator.getContactModelComparator());
                result.onFocus(list);
            }
        }.request(userId);
    }

    /**
     * 分页拉取公众号列表
     *
     * @param userId 用户iD
     * @param typeId 获取类型
     * @param lastId 获取Id
     * @param result 回调
     */
    public void loadPublicByType(long userId, long typeId, long lastId, int pgid,
                                 final LoadPublicsResult result) {
        // Only userId is validated. typeId, lastId and pgid go unchanged to
        // PublicWorker.requestPublicGetAll for paging. The callback receives what the manager's
        // getGetAllList returns after the reply, or null for any other reply code.
        if (0 == userId) {
            Trace.F("param error");
            return;
        }
        new RequestLoadPublics() {
            @Override
            protected void onResult(List<PublicEntity> list) {
                if (result != null)
                    result.onResult(list);
            }
        }.request(userId, typeId, lastId, pgid);
    }

    /**
     * 请求搜索列表
     *
     * @param userId
     * @param typeId
     * @param lastId
     * @param pgid
     * @param keyword
     * @param result
     */
    public void loadPublicSearch(long userId, long typeId, long lastId, long pgid,
                                 String keyword, final loadPublicSearchResult result) {
        // Requires a non-zero user and type id and a keyword of 1 to 50 characters. A 51-character
        // keyword, or an empty one, is dropped with only a trace, and the callback is not called.
        if (0 == userId || 0 == typeId || TextUtils.isEmpty(keyword)
                || keyword.length() > 50) {
            Trace.F("param error");
            return;
        }
        // Results come back as ContactItemViewModel items, sorted and with already-followed
        // accounts removed. See RequestLoadPublicSearchImpl for the filtering.
        new RequestLoadPublicSearchImpl() {
            @Override
            protected void onResult(List<ContactItemViewModel> list) {
                if (result != null)
                    result.onSearch(list);
            }
        }.request(userId, typeId, lastId, pgid, keyword);
    }

    /**
     * 查找公众号
     *
     * @param userId    user id
     * @param typeId    eventId
     * @param lastId    lastId
     * @param pgid      pgid
     * @param keyword   search keyword
     * @param result    回调接口
     */
    public void searchPublics(long userId, long typeId, long lastId, long pgid,
                              String keyword, final LoadPublicsResult result) {
        // Uses the same checks as loadPublicSearch. The reply is delivered as PublicEntity objects
        // from the manager's new search list, without follow filtering or sorting, and the search
        // type given to the broker is 4.
        if (0 == userId || 0 == typeId || TextUtils.isEmpty(keyword)
                || keyword.length() > 50) {
            Trace.F("param error");
            return;
        }

        (new RequestPublicSearch(4) {

            @Override
            protected void onResult(List<PublicEntity> list) {
                if (result != null)
                    result.onResult(list);
            }

        }).request(userId, typeId, lastId, pgid, keyword);
    }

    /**
     * 查找公众号
     *
     * @param userId    user id
     * @param typeId    eventId
     * @param lastId    lastId
     * @param pgid      pgid
     * @param keyword   search keyword
     * @param result    回调接口
     */
    public void searchPublicAccurate(long userId, long typeId, long lastId, long pgid, String keyword, final LoadPublicsResult result) {
        // Identical to searchPublics except that RequestPublicSearch is built with search type 18.
        // The two methods share the same validation rules and the same reply handling.
        if (0 == userId || 0 == typeId || TextUtils.isEmpty(keyword) || keyword.length() > 50) {
            Trace.F("param error");
            return;
        }

        (new RequestPublicSearch(18) {
            @Override
            protected void onResult(List<PublicEntity> list) {
                if (result != null)
                    result.onResult(list);
            }
        }).request(userId, typeId, lastId, pgid, keyword);
    }

    /**
     * Network-only card fetch. GetCardImpl waits for a card-info broadcast whose PUBLIC_ID equals
     * publicId, so replies for other accounts are ignored. result must be non-null, because it is
     * called without a check.
     */
    public void getCard(long userId, long publicId, final getCardResult result) {
        if (0 == userId || 0 == publicId) {
            Trace.F("param error");
            return;
        }
        (new GetCardImpl() {
            @Override
            protected void onResult(PublicEntity entity) {
                result.onResult(entity);
            }
        }).request(userId, publicId);
    }

    /**
     * 先从内存中查找公众号，没找到尝试去服务器拉取
     *
     * @param publicId
     * @param result
     */
    public void getCard(final long publicId, final getCardResult result) {
        // 单独开一个线程去做
        limitedTaskExecutor.execute(new Runnable() {

            @Override
            public void run() {
                // Runs on one of the eight pool threads, so the manager lookup does not block the
                // caller. A hit is posted to RCSAppContext's mHandler for delivery. A miss falls
                // through to the network overload, using the signed-in user's id from Contacts,
                // and that answer comes back through the receiver instead.
                final PublicEntity entity = RCSAppContext.getInstance().getPublicAccountsManager().getPublicAccountById(publicId);
                if (entity == null) {
                    Publics.this.getCard(Contacts.inst().get_personal_card().getUserId(), publicId, result);
                } else {
                    RCSAppContext.getInstance().mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            result.onResult(entity);
                        }
                    });

                }
            }
        });

    }

    /**
     * Sends the same card-info request as the PublicEntity overload. GetCardImplTwo converts the
     * returned entity with the manager's convert before delivery, so the callback receives a
     * list-ready model.
     */
    public void getCard(long userId, long publicId, final getCardResultTwo result) {
        if (0 == userId || 0 == publicId) {
            Trace.F("param error");
            return;
        }
        (new GetCardImplTwo() {
            @Override
            protected void onResult(ContactItemViewModel model) {
                result.onResult(model);
            }
        }).request(userId, publicId);
    }

    /**
     * The callback only learns whether the reply code matched. No menu content is passed back
     * through this interface, so callers must read it from wherever the reply stored it.
     */
    public void getMenu(long userId, long publicId, final getMenuResult result) {
        if (0 == userId || 0 == publicId) {
            Trace.F("param error");
            return;
        }
        (new GetMenuImpl() {
            @Override
            protected void onResult(boolean bPublic) {
                result.onResult(bPublic);
            }
        }).request(userId, publicId);
    }

    /**
     * Sends a menu click identified by key. key is not validated and goes to the broker exactly as
     * given, null included.
     */
    public void sendMenuMsg(long userId, long publicId, String key,
                            final sendMenuMsgResult result) {
        if (0 == userId || 0 == publicId) {
            Trace.F("param error");
            return;
        }
        (new SendMenuMsgImpl() {
            @Override
            protected void onResult(boolean bPublic) {
                result.onResult(bPublic);
            }
        }).request(userId, publicId, key);
    }

    /**
     * Follows or unfollows an account. This overload also reports the FAILTYPE value from the
     * reply: a FAILTYPE of 2 is reported as false even when the reply code matches, and any other
     * reply code gives false with failType 0.
     */
    public void setFocus(long userId, long publicId, boolean bFocus,
                         final setFocusResultTwo result) {
        if (0 == userId || 0 == publicId) {
            Trace.F("param error");
            return;
        }
        (new SetFocusImplTwo() {
            @Override
            protected void onResult(boolean bPublic, int failType) {
                result.onResult(bPublic, failType);
            }
        }).request(userId, publicId, bFocus);
    }

    /**
     * Follows or unfollows with a plain boolean result. FAILTYPE is read but not used, so any
     * reply with the matching code is reported as true.
     */
    public void setFocus(long userId, long publicId, boolean bFocus,
                         final setFocusResult result) {
        if (0 == userId || 0 == publicId) {
            Trace.F("param error");
            return;
        }
        (new SetFocusImpl() {
            @Override
            protected void onResult(boolean bPublic) {
                result.onResult(bPublic);
            }
        }).request(userId, publicId, bFocus);
    }

    /**
     * Turns message receiving on or off for the account. The callback gets true only for the
     * matching reply code and false for any other.
     */
    public void setReceive(long userId, long publicId, boolean bReceive,
                           final setReceiveResult result) {
        if (0 == userId || 0 == publicId) {
            Trace.F("param error");
            return;
        }
        (new SetReceiveImpl() {
            @Override
            protected void onResult(boolean bPublic) {
                result.onResult(bPublic);
            }
        }).request(userId, publicId, bReceive);
    }

    /**
     * 从关注列表中获得公众号
     *
     * @param publicId
     * @return
     */
    public PublicEntity FindPublicFromFocusList(long publicId) {
        // A local lookup only: no request is sent, so an account not yet loaded into the manager's
        // focus list is not fetched here.
        return RCSAppContext.getInstance().getPublicAccountsManager()
                .FindPublicFromFocusList(publicId);

    }

    /**
     * 从搜索列表中获得公众号
     */
    public PublicEntity FindPublicFromSearchList(long publicId) {
        return RCSAppContext.getInstance().getPublicAccountsManager()
                .FindPublicFromSearchList(publicId);
    }

    /**
     * Delegates to the manager's findPublicFromAll and never goes to the network.
     */
    public PublicEntity findPublicFromAllList(long publicId) {
        return RCSAppContext.getInstance().getPublicAccountsManager().findPublicFromAll(publicId);
    }

    public PublicEntity getCurreEntity() {
        return RCSAppContext.getInstance().getPublicAccountsManager()
                .getCurreEntity();
    }

    public ContactItemViewModel convert(PublicEntity entity) {
        return RCSAppContext.getInstance().getPublicAccountsManager()
                .convert(entity);
    }

    /**
     * The history URL is read from the common setting on every call and is not cached in this
     * class.
     */
    public String getHistoryUrl() {
        return RCSAppContext.getInstance().getSettingManager()
                .getCommonSetting().getPublicMessageHistoryUrl();
    }

    /**
     * 从内存中获取对象
     *
     * @param context
     * @param key     对象key
     * @return
     */
    public Object getObjectFromMenory(Context context, String key) {
        // The lookup is delegated to CacheModule.getInstance(context). The caller must cast the
        // returned Object to the type it stored with putObjectToMemory under the same key.
        return CacheModule.getInstance(context).getObjectFromMenory(key);
    }

    /**
     * 将对象存入内存
     *
     * @param context
     * @param key     对象key
     * @param value   对象
     */
    public void putObjectToMemory(Context context, String key, Object value) {
        CacheModule.getInstance(context).putObjectToMemory(key, value);
    }

    /**
     * 将一个公众号设置为当前对象
     */
    public void setPublicAsCurrentSession(PublicEntity public_account) {
        // Rejects null accounts and ids of 0 or less before touching the session manager.
        if (public_account == null || public_account.getPublicId() <= 0) {
            Trace.F("parameters error");
            return;
        }
        Trace.F(public_account.getName());

        // 会话维护
        RCSSession session = RCSAppContext
                .getInstance()
                .getSessionManager()
                .createSession(public_account.getPublicId(), null,
                        6);

        // Order matters here. The message list is cleared before the new session becomes current.
        // Then readSession resets unread counts and sends a read reply, and last the session's
        // last message is refreshed so upper layers redraw.
        if (RCSAppContext.getInstance().getSessionManager() != null) {
            // 更新消息列表
            RCSAppContext.getInstance().getMessageManager().clearMsgList();

            // 设置为当前会话
            RCSAppContext.getInstance().getSessionManager()
                    .setCurrentSession(session);

            // 重置未读，并通知对方已读
            this.readSession(session);

            // 检查会话上次消息，并通知上层更新
            RCSAppContext.getInstance().getSessionManager()
                    .updateSessionLastMessage(session.getSessionId());
        }
    }

    /**
     * 删除当前公众号会话
     *
     * @param public_account
     */
    public void removePublicAsCurrentSession(PublicEntity public_account) {
        if (public_account == null || public_account.getPublicId() <= 0) {
            Trace.F("parameters error");
            return;
        }

        // Delegates to the id overload after the same entity checks.
        removePublicAsCurrentSession(public_account.getPublicId());
    }

    /**
     * 删除当前公众号会话
     *
     * @param public_id
     */
    public void removePublicAsCurrentSession(long public_id) {
        if (public_id <= 0) {
            Trace.F("parameters error");
            return;
        }
        Trace.F();
        if (RCSAppContext.getInstance().getSessionManager() == null) {
            Trace.F("error app state");
            return;
        }

        // Looks up the account's session with a null second argument, matching how createSession
        // is called for public accounts.
        RCSSession session = RCSAppContext.getInstance().getSessionManager()
                .findSession(public_id, null);
        // The current session is read before any deletion, so the id comparison below still has
        // both objects after the session has been removed.
        RCSSession curSession = RCSAppContext.getInstance()
                .getSessionManager().getCurrentSession();
        if (session == null)
            return;
        int count = RCSAppContext.getInstance().getMessageManager()
                .getMessageCount(session.getSessionId(), true);
        if (count < 1) {
            // 删除掉对应会话
            RCSAppContext.getInstance().getSessionManager()
                    .deleteSession(session);
        }

        // 清空当前会话
        if (curSession != null
                && curSession.getSessionId().equals(session.getSessionId())) {
            // The current session and the in-memory message list are cleared only when the removed
            // account is the one on screen. Other sessions are left as they are.
            RCSAppContext.getInstance().getSessionManager()
                    .clearCurrentSession();
            RCSAppContext.getInstance().getMessageManager().clear();
        }
    }

    /**
     * 拉取某一个公众号的消息列表
     */
    public List<MessageBase> fetch_public_message_list(
            PublicEntity public_account) {
        // Returns null for bad input but an empty list when the account has no session yet, so
        // callers must handle both results.
        if (public_account == null || public_account.getPublicId() <= 0) {
            Trace.F("parameter error");
            return null;
        }

        Trace.F(public_account.getName());
        RCSSession session = RCSAppContext
                .getInstance()
                .getSessionManager()
                .findSession(public_account.getPublicId(), null);
        if (session == null) {
            return new ArrayList<>();
        }

        // Messages are read by session id from the message manager, with no network fetch.
        return RCSAppContext.getInstance().getMessageManager()
                .getMessages(session.getSessionId());
    }

    /**
     * 为公众号发送纯文本消息
     */
    public void public_send_txt_message(PublicEntity public_account,
                                        String content) {
        // Null or empty text, or an account id of 0 or less, ends the send with only a trace. The
        // session is not created in that case.
        if (!check_valid(public_account, content))
            return;
        RCSSession session;
        MessageBase message;

        Trace.F(public_account.getName());
        // 会话维护
        session = RCSAppContext
                .getInstance()
                .getSessionManager()
                .createSession(public_account.getPublicId(), null,
                        6);

        // The account's session is obtained through createSession with type 6 before each send.
        // The message gets type 0, the text as content and no file paths.
        message = RCSAppContext
                .getInstance()
                .getMessageManager()
                .createPublicMessage(session,
                        0, content, null, null);

        // Broadcast first, then send. The refresh tells an open chat screen to redraw.
        // sendMessageBySession records the last message and hands the message id to the AIDL
        // manager.
        this.notifyMessageCreated(session);
        this.sendMessageBySession(session, message, null);
    }

    /**
     * 为公众号发送自定义消息
     */
    public void public_send_user_defined_message(PublicEntity public_account, String content) {
        if (!check_valid(public_account, content))
            return;
        RCSSession session;
        MessageBase message;
        Trace.F(public_account.getName());
        // 会话维护
        session = RCSAppContext.getInstance().getSessionManager()
                .createSession(public_account.getPublicId(), null,
                        6);

        // Follows the same path as a text send, with message type 16 and the content carried
        // unchanged.
        message = RCSAppContext
                .getInstance()
                .getMessageManager()
                .createPublicMessage(session, 16, content,
                        null, null);

        this.notifyMessageCreated(session);
        this.sendMessageBySession(session, message, null);
    }

    /**
     * 给某个公众号发送图片.
     */
    public void public_send_image(PublicEntity public_account, Uri fileUri) {
        // Unlike the text path, a null Uri is also rejected here, and nothing is written for a bad
        // account.
        if (public_account == null || public_account.getPublicId() <= 0
                || fileUri == null) {
            Trace.T("参数错误");
            return;
        }

        Trace.F(public_account.getName() + " " + fileUri.getPath());
        RCSSession session;
        MessageBase message;

        // 会话维护
        session = RCSAppContext
                .getInstance()
                .getSessionManager()
                .createSession(public_account.getPublicId(), null,
                        6);

        // createImageMessage does all the disk work synchronously on the caller's thread. A null
        // return stops the send before any broadcast: either no thumbnail data came back or the
        // message manager or session was missing.
        message = this.createImageMessage(fileUri, session);
        if (message == null)
            return;

        this.notifyMessageCreated(session);
        this.sendMessageBySession(session, message, null);
    }

    public void public_send_image(PublicEntity public_account,
                                  List<PictureInfo> list) {
        // A null or empty picture list is rejected. Otherwise the image work moves to a background
        // thread inside sendMultiImageMessage, and this method returns at once.
        if (public_account == null || public_account.getPublicId() <= 0
                || list == null || list.size() == 0) {
            Trace.T("参数错误");
            return;
        }

        Trace.F(public_account.getName() + " " + list.size());
        RCSSession session;

        // 会话维护
        session = RCSAppContext
                .getInstance()
                .getSessionManager()
                .createSession(public_account.getPublicId(), null,
                        6);

        this.sendMultiImageMessage(list, session);
    }

    /**
     * 给某个公众号发送语音.
     */
    public void public_send_audio(PublicEntity public_account,
                                  String recordPath, int duration) {
        // recordPath goes through check_valid as the content string, so an empty path is rejected.
        // The file itself is not checked for existence or size.
        if (!check_valid(public_account, recordPath))
            return;

        Trace.F(public_account.getName() + " " + recordPath);
        RCSSession session;
        // 会话维护
        session = RCSAppContext
                .getInstance()
                .getSessionManager()
                .createSession(public_account.getPublicId(), null,
                        6);

        // 更新消息总时长
        MessageMultiple message = (MessageMultiple) RCSAppContext.getInstance().getMessageManager()
                .createPublicMessage(session, 3, null, recordPath, null);
        // The message is created first and then updated with the duration, because
        // createPublicMessage has no duration argument. The cast requires that type 3 yields a
        // MessageMultiple.
        message.setTotalTime(duration);
        RCSAppContext.getInstance().getMessageManager()
                .updateMessage(message, session.getSessionId());

        this.notifyMessageCreated(session);
        this.sendMessageBySession(session, message, null);
    }

    /**
     * 给某个公众号发送视频
     */
    public void public_send_video(PublicEntity public_account, String path) {
        // Only the path's emptiness is checked here. Existence and the 104857600-byte limit are
        // enforced in createVideoMessage, which returns null and ends the send quietly.
        if (!check_valid(public_account, path))
            return;

        Trace.F(public_account.getName() + " " + path);
        RCSSession session;
        MessageBase message;
        // 会话维护
        session = RCSAppContext
                .getInstance()
                .getSessionManager()
                .createSession(public_account.getPublicId(), null,
                        6);

        // thumbPath is passed as null so that createVideoMessage builds a thumbnail itself.
        message = this.createVideoMessage(path, null, session);
        if (message == null)
            return;

        this.notifyMessageCreated(session);
        this.sendMessageBySession(session, message, null);
    }

    /**
     * 给某个公众号发送文件.
     */
    public boolean public_send_file(PublicEntity public_account,
                                    String filePath) {
        if (public_account == null || public_account.getPublicId() <= 0) {
            Trace.F("group id error");
            return false;
        }
        // filePath must be non-null, because new File throws on null and the account check above
        // does not cover it.
        File file = new File(filePath);
        if (!file.exists()) {
            Trace.F("file not exist " + filePath);
            return false;
        }

        long size = file.length();
        if (size == 0) {
            Trace.F("file is empty " + filePath);
            return false;
        }
        // The limit is 100 * 1024 * 1024 = 104857600 bytes. A file of exactly that size passes;
        // one byte more is refused and false is returned.
        if (size > 100 * 1024 * 1024) {
            Trace.F("file size exceed " + size + "  " + filePath);
            return false;
        }

        Trace.F(public_account.getName() + " " + filePath);
        RCSSession session;
        MessageBase message;
        // 会话维护
        session = RCSAppContext
                .getInstance()
                .getSessionManager()
                .createSession(public_account.getPublicId(), null,
                        6);

        // Files are sent as type 4 with the local path. Returning true only means the send was
        // started, not that delivery succeeded.
        message = RCSAppContext
                .getInstance()
                .getMessageManager()
                .createPublicMessage(session, 4, null, filePath, null);

        this.notifyMessageCreated(session);
        this.sendMessageBySession(session, message, null);

        return true;
    }

    /**
     * 给公众号发送自定义文件
     */
    public boolean public_send_user_defined_file(PublicEntity public_account, String filePath) {
        // Applies the same size and existence rules as public_send_file. Here check_valid also
        // rejects an empty path before new File is reached, and the message type is 17.
        if (!check_valid(public_account, filePath))
            return false;

        File file = new File(filePath);
        if (!file.exists()) {
            Trace.F("file not exist " + filePath);
            return false;
        }

        long size = file.length();
        if (size == 0) {
            Trace.F("file is empty " + filePath);
            return false;
        }
        if (size > 100 * 1024 * 1024) {
            Trace.F("file size exceed " + size + "  " + filePath);
            return false;
        }

        Trace.F(public_account.getName() + " " + filePath);
        RCSSession session;
        MessageBase message;
        // 会话维护
        session = RCSAppContext
                .getInstance()
                .getSessionManager()
                .createSession(public_account.getPublicId(), null,
                        6);

        message = RCSAppContext
                .getInstance()
                .getMessageManager()
                .createPublicMessage(session, 17, null, filePath, null);

        this.notifyMessageCreated(session);
        this.sendMessageBySession(session, message, null);

        return true;
    }

    /**
     * 发送公众号位置信息
     *
     * @param public_account 公众号params
     * @param loc            位置信息
     * @param imgPath        位置信息对应的截图
     * @return 是否发送成功
     */
    public boolean public_send_location(PublicEntity public_account,
                                        RCSLocation loc, String imgPath) {
        if (public_account == null || public_account.getPublicId() <= 0) {
            Trace.F("parammeters error");
            return false;
        }

        // Requires a non-empty address. The coordinates inside loc are not checked.
        if (loc == null || loc.address == null || loc.address.length() <= 0) {
            Trace.F("parammeters error");
            return false;
        }
        Trace.F(public_account.getName() + " " + loc.address + " " + imgPath);

        // The screenshot's MD5 is computed only when imgPath is given. Otherwise imgPath goes to
        // createMessage unchanged and the hash stays null.
        String imgFileMD5 = null;
        if (!TextUtils.isEmpty(imgPath))
            imgFileMD5 = MD5Helper.getFileMD5(imgPath);

        RCSSession session;
        MessageMultiple message;
        session = RCSAppContext
                .getInstance()
                .getSessionManager()
                .createSession(public_account.getPublicId(), null,
                        6);

        // Location messages use the manager's createMessage overload that takes the RCSLocation,
        // not createPublicMessage. The cast requires that it returns a MessageMultiple.
        message = (MessageMultiple) RCSAppContext.getInstance().getMessageManager()
                .createMessage(session, loc, imgPath, imgFileMD5);
        this.notifyMessageCreated(session);
        this.sendMessageBySession(session, message, null);

        return true;
    }

    /**
     * 删除公众号消息之会话消息
     *
     * @param public_account
     * @param message_id     为空时，清空会话消息
     */
    public void deletePublicMessage(PublicEntity public_account, String message_id) {
        // Returns silently for bad accounts, without the trace the send methods write.
        if (public_account == null || public_account.getPublicId() <= 0)
            return;

        Trace.F(public_account.getName() + " " + message_id);
        // 删除消息
        RCSSession session = RCSAppContext
                .getInstance()
                .getSessionManager()
                .findSession(public_account.getPublicId(), null);
        if (session == null) {
            Trace.T("deleteMessage no session " + public_account.getPublicId());
            return;
        }

        RCSSession current_session = RCSAppContext
                .getInstance().getSessionManager().getCurrentSession();
        // A null message_id clears the whole session through removeAllMessages and clearMessage,
        // then returns without any broadcast. An empty string is not treated as null and goes down
        // the single-delete path.
        if (message_id == null) { // 清空会话消息
            Trace.T("deleteMessage clear "
                    + public_account.getPublicId());
            RCSAppContext.getInstance().getMessageManager()
                    .removeAllMessages(session);
            RCSAppContext.getInstance().getMessageManager()
                    .clearMessage(session);
            return;
        }

        Trace.T("deleteMessage " + message_id);
        // The refresh broadcast is sent only when deleteMessage reports true and the session is
        // the one on screen.
        boolean b = RCSAppContext.getInstance().getMessageManager()
                .deleteMessage(message_id, public_account.getPublicId(), session.getSessionId());
        if (b && current_session != null
                && current_session.getSessionId().equals(session.getSessionId())) {
            // 会话界面改变
            RCSAppContext.getInstance().getBroadcast()
                    .sendBroadcast("NOTIFY_CHAT_MESSAGE_LIST_REFRESH",
                            1048581);
        }
    }

    /**
     * 删除公众号_全部删除
     *
     * @param public_account
     * @param message_id     为空时，清空会话消息
     */
    public void deletePublicMessageSession(PublicEntity public_account, String message_id) {
        if (public_account == null || public_account.getPublicId() <= 0)
            return;

        Trace.F(public_account.getName() + " " + message_id);
        // 删除消息
        RCSSession session = RCSAppContext.getInstance().getSessionManager().findSession(public_account.getPublicId(), null);
        if (session == null) {
            Trace.T("deleteMessage no session " + public_account.getPublicId());
            return;
        }

        RCSSession current_session = RCSAppContext.getInstance().getSessionManager().getCurrentSession();
        // Here clearing the session calls only clearMessage, not removeAllMessages. When the
        // session is on screen, it also drops the session's last message, clears the in-memory
        // list and broadcasts a refresh, which deletePublicMessage does not do.
        if (message_id == null) { // 清空会话消息
            Trace.T("deleteMessage clear " + public_account.getPublicId());
            RCSAppContext.getInstance().getMessageManager().clearMessage(session);
            if (current_session != null && current_session.getSessionId().equals(session.getSessionId())) {
                current_session.setLastMessage(null);
                RCSAppContext.getInstance().getMessageManager().clear();
                RCSAppContext.getInstance().getBroadcast().sendBroadcast("NOTIFY_CHAT_MESSAGE_LIST_REFRESH", 1048581);
            }
            return;
        }

        Trace.T("deleteMessage " + message_id);
        boolean b = RCSAppContext.getInstance().getMessageManager()
                .deleteMessage(message_id, public_account.getPublicId(), session.getSessionId());
        if (b && current_session != null
                && current_session.getSessionId().equals(session.getSessionId())) {
            // 会话界面改变
            RCSAppContext.getInstance().getBroadcast()
                    .sendBroadcast("NOTIFY_CHAT_MESSAGE_LIST_REFRESH",
                            1048581);
        }
    }

    /**
     * 下载文件.
     */
    public void downloadMsgFile(RCSSession session, String message_id,
                                int file_function, int isThumb) {
        // session must be non-null. Its id, the message id and both flags are passed unchanged to
        // the AIDL manager.
        RCSAppContext
                .getInstance()
                .getAidlManager()
                .downloadMsgFile(session.getSessionId(), message_id, file_function,
                        isThumb);
    }

    public RCSSession getCurrentSession() {
        return RCSAppContext.getInstance().getSessionManager()
                .getCurrentSession();
    }

    /**
     * 保存输入框草稿
     */
    public void saveDraft(String session_id, String draft) {
        // Drafts are keyed by session id in the user setting. With no user setting, the save is
        // ignored.
        UserSetting user = RCSAppContext.getInstance().getSettingManager()
                .getUserSetting();
        if (user == null)
            return;

        user.setSocialDraft(session_id, draft);
    }

    /**
     * 获取草稿
     */
    public String getDraft(String session_id) {
        UserSetting user = RCSAppContext.getInstance().getSettingManager()
                .getUserSetting();
        if (user == null)
            return "";

        // An absent draft yields the empty-string default, the same value returned when there is
        // no user setting.
        String draft = user.getSocialDraft(session_id, "");
        return draft;
    }

    /**
     * 根据会话信息发送消息作上下文属性的维护（内容列表和最后一条消息）. 为方便，调用该消息时已经执行了"消息加入到会话中",
     * "会话维护"及"更新输入框内容列表"
     *
     * @param session
     * @param message
     */
    private void sendMessageBySession(RCSSession session, MessageBase message,
                                      String textSenderName) {
        // Each step is guarded separately by its own manager null check, and the last message is
        // set before the send request is issued.
        if (RCSAppContext.getInstance().getSessionManager() != null) {
            RCSAppContext.getInstance().getSessionManager()
                    .setSessionLastMessage(message, session);
        }

        if (RCSAppContext.getInstance().getAidlManager() != null) {
            // textSenderName is null from every caller in this class.
            RCSAppContext.getInstance().getAidlManager()
                    .sendMessage(session.getSessionType(), session.getSessionId(), message.getMessageId(), textSenderName);
        }
    }

    /**
     * 通知新的消息创建，解耦合
     */
    private void notifyMessageCreated(RCSSession session) {
        // Compares session ids, not objects, so a different RCSSession instance with the same id
        // still counts as on screen. Nothing is broadcast for sessions that are not current.
        RCSSession mCurrentSession = RCSAppContext.getInstance()
                .getSessionManager().getCurrentSession();

        // 会话界面改变
        if (mCurrentSession != null
                && mCurrentSession.getSessionId().equals(session.getSessionId())) {
            Trace.T();
            RCSAppContext
                    .getInstance()
                    .getBroadcast()
                    .sendBroadcast(
                            "NOTIFY_CHAT_MESSAGE_LIST_REFRESH",
                            1048581);
        }
    }

    /**
     * 通知对方已读，解耦合
     *
     * @param session 会话
     */
    public void readSession(RCSSession session) {
        Trace.T();
        if (session == null)
            return;

        // resetSessionUnreadCount is called without the session, so which counter it resets is
        // decided inside the session manager.
        if (RCSAppContext.getInstance().getSessionManager() != null)
            RCSAppContext.getInstance().getSessionManager()
                    .resetSessionUnreadCount();

        // readAll is skipped for a session whose id is empty.
        if (RCSAppContext.getInstance().getMessageManager() != null
                && !TextUtils.isEmpty(session.getSessionId())) {
            RCSAppContext.getInstance().getMessageManager()
                    .readAll(session.getSessionId());

        }

        if (RCSAppContext.getInstance().getAidlManager() != null) {
            // The read reply goes from the signed-in user's id to the session's peer id, with both
            // boolean flags false.
            RCSAppContext.getInstance().getAidlManager().sendCinMessage(
                    MessageBroker.readReply(
                            RCSAppContext.getInstance().mAccount.userId,
                            session.getPeerId(), false, false));
        }
    }

    /**
     * 检测输入内容和公众号合法性
     *
     * @param public_account
     * @param content
     * @return true合法，否则不合法
     */
    private boolean check_valid(PublicEntity public_account, String content) {
        // Content is checked before the account, so an empty message with a null account logs only
        // the empty-message trace.
        if (content == null || content.length() <= 0) {
            Trace.F("空消息，抛弃");
            return false;
        }
        if (public_account == null || public_account.getPublicId() <= 0) {
            Trace.F("公众号对象为空，抛弃");
            return false;
        }

        return true;
    }

    /**
     * Resolves the Uri to a file path and reads the EXIF orientation. It then writes a rotated
     * thumbnail and a compressed original under DIR_IMAGE, and builds a type-2 message holding
     * both paths.
     */
    protected MessageBase createImageMessage(Uri fileUri, RCSSession session) {
        String filePath = null;
        ContentResolver resolver = RCSAppContext.getInstance().getContext()
                .getContentResolver();
        Cursor c = resolver.query(fileUri, null, null, null, null);
        if (c != null) {
            // get image absolute path
            int col = c.getColumnIndex(MediaStore.Images.Media.DATA);
            // The DATA column must exist and moveToFirst must succeed. Otherwise filePath stays
            // null and the fallback below runs.
            if (col >= 0 && c.moveToFirst())
                filePath = c.getString(col);
            c.close();
        }
        if (filePath == null) {
            // the uri result may be file data.
            int index = fileUri.toString().indexOf("file://");
            if (index > -1)
                filePath = fileUri.toString().substring(index + 7);
            else
                filePath = fileUri.toString();
        }

        // Fix orientation if image is captured from camera.
        int degree = 0;
        try {
            ExifInterface ei = new ExifInterface(filePath);
            // A missing tag gives -1. Any value other than the three rotation constants, flips
            // included, leaves degree at 0, and an unreadable file is only logged and also leaves
            // 0.
            int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    -1);

            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                degree = 90;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                degree = 180;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                degree = 270;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        Trace.T(fileUri.getPath());
        // 生成缩略图
        byte[] data = BitmapUtils.getResizedImageData(
                RCSAppContext.getInstance().getContext(), fileUri,
                75, 200,
                200);
        // The thumbnail is built from the Uri, not from the resolved path. If no data comes back,
        // no message is created and neither file is written.
        if (data == null)
            return null;
        // String.valueOf wraps an already concatenated string, giving names such as
        // 12345_Thumb.jpg from the current milliseconds.
        String thumbPath = DirectoryBuilder.DIR_IMAGE
                + String.valueOf(System.currentTimeMillis() + "_Thumb.jpg");
        try {
            Bitmap thumb = BitmapFactory.decodeByteArray(data, 0, data.length,
                    BitmapUtils.getBitmapOptions());
            // The decoded thumbnail is rotated here because getResizedImageData is not given the
            // degree. The original below gets the degree directly through getCompressedImage.
            if (degree != 0)
                thumb = rotateImage(degree, thumb);
            FileUtils.saveByteToData(RCSAppContext.getInstance().getContext(),
                    thumb, thumbPath);
            // The saved file is renamed after its MD5, and the new path replaces thumbPath. If
            // saving throws, the timestamp path is kept.
            thumbPath = FileUtils.changeFileNameWithMD5(thumbPath);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // 压缩原图
        byte[] oridata = BitmapUtils.getCompressedImage(
                RCSAppContext.getInstance().getContext(), filePath,
                921600, degree);
        // A separate currentTimeMillis call names the original, so its number can differ from the
        // thumbnail's.
        String originPath = DirectoryBuilder.DIR_IMAGE
                + String.valueOf(System.currentTimeMillis() + ".jpg");
        try {
            File file = new File(originPath);
            FileUtils.saveByteToSDCard(
                    RCSAppContext.getInstance().getContext(), file, oridata);
            originPath = FileUtils.changeFileNameWithMD5(originPath);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The message manager and session are checked only after both files have been written.
        if (RCSAppContext.getInstance().getMessageManager() == null
                || session == null)
            return null;
        MessageBase message = RCSAppContext
                .getInstance()
                .getMessageManager()
                .createPublicMessage(session, 2, null, originPath, thumbPath);

        return message;
    }

    protected MessageBase createVideoMessage(String videoPath,
                                             String thumbPath, RCSSession session) {
        Trace.T();
        File file = new File(videoPath);
        long length = file.length();
        // File.length returns 0 for a missing file, so the length test already catches absent
        // paths. The size cap is the same 104857600 bytes as in public_send_file.
        if (length == 0 || !file.exists()) {
            Trace.T(videoPath + "not exist");
            return null;
        }
        if (length > 100 * 1024 * 1024) {
            Trace.T(videoPath + "size overlimit " + length);
            return null;
        }

        // 生成缩略图
        if (TextUtils.isEmpty(thumbPath)) {
            // The media store is searched first by the file's display name. A frame is taken
            // through IMControl.getVideoFrame only when that search yields no bitmap.
            Bitmap bitmap = loadThumbnail(file.getName());
            if (bitmap == null)
                bitmap = IMControl.getVideoFrame(videoPath, null);

            thumbPath = DirectoryBuilder.DIR_IMAGE
                    + String.valueOf(System.currentTimeMillis() + "_Thumb.jpg");
            if (bitmap != null) {
                try {
                    FileUtils.saveByteToData(RCSAppContext.getInstance()
                            .getContext(), bitmap, thumbPath);
                    // The bitmap is recycled right after saving, because only the file on disk is
                    // needed from then on.
                    bitmap.recycle();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else
                Trace.T("error");
        }

        if (RCSAppContext.getInstance().getMessageManager() == null
                || session == null)
            return null;

        // Video messages are type 5 and carry the video path and the thumbnail path.
        MessageBase message = RCSAppContext
                .getInstance()
                .getMessageManager()
                .createPublicMessage(session, 5, null, file.getPath(), thumbPath);

        return message;
    }

    /**
     * Finds the first external video whose DISPLAY_NAME equals title and asks MediaStore for its
     * thumbnail by _ID, which is column 0 of the projection. Returns null when the query fails or
     * nothing matches. Two files with the same name resolve to whichever row comes first.
     */
    private static Bitmap loadThumbnail(String title) {
        ContentResolver resolver = RCSAppContext.getInstance().getContext()
                .getContentResolver();
        String[] projection = new String[]{MediaStore.Video.Media._ID,
                MediaStore.Video.Media.DISPLAY_NAME,};
        Cursor cursor = resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                projection, MediaStore.Video.Media.DISPLAY_NAME + "=?",
                new String[]{title}, null);
        if (cursor == null) {
            Trace.T(title + " error");
            return null;
        }

        Bitmap videoThumbnail = null;
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            BitmapFactory.Options bfo = new BitmapFactory.Options();
            bfo.inSampleSize = 1;
            videoThumbnail = MediaStore.Video.Thumbnails.getThumbnail(resolver,
                    cursor.getInt(0), 3, null);
        } else
            Trace.T(title + " error not found");

        cursor.close();
        return videoThumbnail;
    }

    /**
     * Rotates into a new bitmap and recycles the source, so callers must use only the returned
     * bitmap. On OutOfMemoryError the unrotated source is returned unchanged.
     */
    private Bitmap rotateImage(int degree, Bitmap bitmap) {
        if (degree == 0)
            return bitmap;

        // Rotating about the centre, width/2 and height/2, keeps the image in frame. createBitmap
        // then sizes the result to the rotated bounds, so a 90-degree turn of 200x100 gives
        // 100x200.
        Matrix matrix = new Matrix();
        matrix.setRotate(degree, (float) bitmap.getWidth() / 2,
                (float) bitmap.getHeight() / 2);
        try {
            Bitmap rotateBitmap = Bitmap.createBitmap(bitmap, 0, 0,
                    bitmap.getWidth(), bitmap.getHeight(), matrix, true);

            bitmap.recycle();

            return rotateBitmap;

        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Creates the message on the calling thread with an empty image list, which createMultiImage
     * fills on a new thread. updateMessage then stores the message, and the broadcast and AIDL
     * send are posted to mHandler. Callers therefore return before any image is processed.
     */
    private void sendMultiImageMessage(List<PictureInfo> list, RCSSession session) {
        // 上传多图片
        List<ClientImageInfo> listImage = new ArrayList<>();
        final MessageBase message = RCSAppContext.getInstance()
                .getMessageManager().createPublicMessage(session, listImage);
        new Thread(new Runnable() {
            @Override
            public void run() {
                createMultiImage(list, listImage);

                RCSAppContext
                        .getInstance()
                        .getMessageManager()
                        .updateMessage(message, session.getSessionId());
                // Posting to mHandler moves the refresh broadcast and the send off the worker
                // thread, matching the thread that getCard uses for its cached results.
                RCSAppContext.getInstance().mHandler
                        .post(new Runnable() {

                            @Override
                            public void run() {
                                Trace.T("send multi imgs");
                                notifyMessageCreated(session);
                                sendMessageBySession(session, message, null);
                            }
                        });
            }
        }).start();
    }

    /**
     * Produces one ClientImageInfo per usable picture. Entries with an empty path or no thumbnail
     * data are skipped, so the output can be shorter than the input, or empty.
     */
    protected void createMultiImage(List<PictureInfo> list,
                                    List<ClientImageInfo> listImage) {
        Trace.T(list.size());
        for (PictureInfo info : list) {
            if (TextUtils.isEmpty(info.path))
                continue;
            Trace.T("add img: " + info.path);
            Uri fileUri;
            String filePath;
            fileUri = Uri.parse(info.path);
            if (fileUri == null)
                continue;

            // 生成缩略图原数据
            byte[] thumbData = info.degree != 0 ? BitmapUtils
                    .getOrientationImage(RCSAppContext.getInstance()
                                    .getContext(), info.path,
                            200,
                            200,
                            true, 75,
                            info.degree)
                    : BitmapUtils
                    .getResizedImageData(RCSAppContext.getInstance()
                                    .getContext(), fileUri,
                            75,
                            200,
                            200);
            // Rotated pictures go through getOrientationImage with info.degree; others go through
            // getResizedImageData, as in the single-image path.
            if (thumbData == null)
                continue;

            // 生成缩略图
            String thumb_uid = CinHelper.getHexUUID();
            String thumbPath = DirectoryBuilder.DIR_IMAGE + thumb_uid
                    + "_Thumb.jpg";
            try {
                File file = new File(thumbPath);
                FileUtils.saveByteToSDCard(RCSAppContext.getInstance()
                        .getContext(), file, thumbData);
                thumb_uid = MD5Helper.getFileMD5(file);
                thumbPath = FileUtils.changeFileNameWithMD5(thumbPath);
            } catch (IOException e) {
                e.printStackTrace();
            }

            // 获得原图信息
            filePath = null;
            ContentResolver resolver = RCSAppContext.getInstance().getContext().getContentResolver();
            Cursor c = resolver.query(fileUri, null, null, null, null);
            if (c != null) {
                c.moveToFirst();
                filePath = c.getString(1);
                c.close();
            } else { // the uri result may be file data.
                int index = fileUri.toString().indexOf("file://");
                if (index > -1)
                    filePath = fileUri.toString().substring(
                            index + "file://".length());
                else
                    filePath = fileUri.toString();
            }

            // 生成原图
            String origin_uid = CinHelper.getHexUUID();
            byte[] oridata;
            // With a rotation, the compressed image is decoded, rotated by rotaingImageView,
            // re-encoded through bitmap2byteArray, and both bitmaps are recycled. Without one, the
            // resolved path is compressed with 921600 as the argument.
            if (info.degree != 0) {
                Bitmap dstBmp = BitmapUtils.loadBitmap(BitmapUtils
                        .getCompressedImage(RCSAppContext.getInstance()
                                .getContext(), info.path, 0));
                Bitmap destBitmap = BitmapUtils.rotaingImageView(info.degree,
                        dstBmp);
                dstBmp.recycle();
                oridata = BitmapUtils.bitmap2byteArray(destBitmap,
                        75);
                destBitmap.recycle();
            } else
                oridata = BitmapUtils.getCompressedImage(RCSAppContext
                        .getInstance().getContext(), filePath,
                        921600);
            // Uses the same rename scheme as the thumbnail: a UUID name first, then the MD5 id and
            // matching name after a successful save.
            String originPath = DirectoryBuilder.DIR_IMAGE + origin_uid + ".jpg";
            try {
                File file = new File(originPath);
                FileUtils.saveByteToSDCard(RCSAppContext.getInstance().getContext(), file, oridata);
                origin_uid = MD5Helper.getFileMD5(file);
                originPath = FileUtils.changeFileNameWithMD5(originPath);
            } catch (IOException e) {
                e.printStackTrace();
            }

            File aFile = new File(originPath);
            // Sizes come from the file on disk after renaming. The thumbnail size is the byte
            // count of the in-memory data, not of the saved file.
            ClientImageInfo imageInfo = new ClientImageInfo(origin_uid, (int) aFile.length(), aFile.getName(),
                    thumb_uid, thumbData.length);
            imageInfo.setFilePath(originPath);
            imageInfo.setThumbPath(thumbPath);
            // When the picture is marked as original, the MD5, path and size of the untouched
            // source file are attached alongside the compressed copy.
            if (info.isOrigin) {
                File oriFile = new File(filePath);
                imageInfo.setOriginId(MD5Helper.getFileMD5(filePath));
                imageInfo.setOriginPath(filePath);
                imageInfo.setOriginSize((int) oriFile.length());
            }
            listImage.add(imageInfo);
        }
    }

    /**
     * 返回公众号平台列表地址
     */
    public String getPublicListUrl() {
        // Read from the common setting on each call.
        return RCSAppContext.getInstance().getSettingManager()
                .getCommonSetting().getPublicPlatformListUrl();
    }

    public List<PublicEntity> getPublicFocusList() {
        return RCSAppContext.getInstance().getPublicAccountsManager()
                .getFocusPublicList();
    }

    /**
     * Callback for the follow and recommend lists. A null list means the reply code was not the
     * expected one.
     */
    public interface loadPublicGetFocusResult {
        void onFocus(List<ContactItemViewModel> list);
    }

    /**
     * Adds onLocalFocus, which receives the cached list before the network reply. See
     * loadPublicGetFocus.
     */
    public interface loadPublicGetFocusResultExt extends loadPublicGetFocusResult {
        void onLocalFocus(List<ContactItemViewModel> list);
    }

    /**
     * Each request object owns one receiver for NOTIFY_PUBLIC_GET_FOCUS_UI. It is registered in
     * request and unregistered on the first reply, so an instance serves exactly one call.
     */
    private static abstract class RequestLoadPublicGetFocusImpl {

        private SDKReceiver m_receiver = new SDKReceiver() {
            @Override
            public void onAddAction(IntentFilter filter) {
                filter.addAction("NOTIFY_PUBLIC_GET_FOCUS_UI");
            }

            @Override
            public void onReceive(String event, int code, Bundle data) {
                if (event.equals("NOTIFY_PUBLIC_GET_FOCUS_UI")) {
                    // On the matching code the show list is cleared, read back, sorted and
                    // delivered. NOTIFY_SESSION_LIST_REFRESH is then broadcast so the session list
                    // redraws. Any other code unregisters and delivers null.
                    if (code == 1048579) {
                        this.unregReceiver();
                        RCSAppContext.getInstance()
                                .getPublicAccountsManager().clearShowList();
                        List<ContactItemViewModel> list = RCSAppContext
                                .getInstance().getPublicAccountsManager()
                                .getShowList();
                        if (list != null) {
                            Collections.sort(list, CommonComparator.getContactModelComparator());
                        }
                        onResult(list);

                        RCSAppContext
                                .getInstance()
                                .getBroadcast()
                                .sendBroadcast("NOTIFY_SESSION_LIST_REFRESH", 1048581, null);
                    } else {
                        this.unregReceiver();
                        onResult(null);
                    }
                }
            }
        };
        /**
         * Kept only to build the request message.
         */
        private long mId;

        public void request(long mId) {
            this.mId = mId;
            // Registering before sending means a reply that arrives quickly still finds a
            // listener.
            m_receiver.regReceiver();

            RCSAppContext
                    .getInstance()
                    .getAidlManager()
                    .sendCinMessage(
                            PublicWorker
                                    .requestPublicGetFocus(this.mId));
        }

        protected abstract void onResult(List<ContactItemViewModel> list);
    }

    public interface loadPublicSearchResult {
        void onSearch(List<ContactItemViewModel> list);
    }

    /**
     * Listens on NOTIFY_PUBLIC_SEARCH_UI, the same action RequestPublicSearch uses. The reply
     * bundle is not read; the results come from the manager's search list.
     */
    private static abstract class RequestLoadPublicSearchImpl {

        private SDKReceiver m_receiver = new SDKReceiver() {
            @Override
            public void onAddAction(IntentFilter filter) {
                filter.addAction("NOTIFY_PUBLIC_SEARCH_UI");
            }

            @Override
            public void onReceive(String event, int code, Bundle data) {
                if (event.equals("NOTIFY_PUBLIC_SEARCH_UI")) {
                    if (code == 1048579) {
                        this.unregReceiver();

                        List<ContactItemViewModel> list = RCSAppContext
                                .getInstance().getPublicAccountsManager()
                                .getSearchList();
                        if (list != null) {
                            int len = list.size();
                            // Walks backwards so removals do not shift items not yet visited. With
                            // [A, B, C] and B followed: k=2 keeps C, k=1 removes B leaving [A, C],
                            // and k=0 keeps A.
                            for (int k = len - 1; k >= 0; k--) {
                                ContactItemViewModel item = list.get(k);
                                if (RCSAppContext
                                        .getInstance()
                                        .getPublicAccountsManager()
                                        .FindPublicFromFocusList(item.id) != null) {
                                    list.remove(k);
                                }
                            }
                            if (list != null) {
                                Collections.sort(list, CommonComparator.getContactModelComparator());
                            }

                        }
                        onResult(list);
                    } else {
                        onResult(null);
                    }
                }
            }
        };

        public RequestLoadPublicSearchImpl() {
        }

        /**
         * request network
         *
         * @param mId
         * @param typeId
         * @param lastId
         * @param pgid
         * @param content
         */
        public void request(long mId, long typeId, long lastId, long pgid,
                            String content) {
            m_receiver.regReceiver();
            RCSAppContext
                    .getInstance()
                    .getAidlManager()
                    .sendCinMessage(
                            PublicBroker.requestPublicSearch(mId, typeId,
                                    lastId, pgid, content));
        }

        protected abstract void onResult(List<ContactItemViewModel> list);
    }

    public interface LoadPublicsResult {
        void onResult(List<PublicEntity> list);
    }

    /**
     * Handles NOTIFY_PUBLIC_GET_ALL_UI. The show list is cleared before the get-all list is read,
     * and a session-list refresh follows delivery.
     */
    private static abstract class RequestLoadPublics {

        private SDKReceiver m_receiver = new SDKReceiver() {

            @Override
            public void onAddAction(IntentFilter filter) {
                filter.addAction("NOTIFY_PUBLIC_GET_ALL_UI");
            }

            @Override
            public void onReceive(String event, int code, Bundle data) {
                if (event.equals("NOTIFY_PUBLIC_GET_ALL_UI")) {
                    if (code == 1048579) {
                        this.unregReceiver();
                        RCSAppContext.getInstance()
                                .getPublicAccountsManager()
                                .clearShowList();
                        // The delivered list is exactly what getGetAllList returns, with no
                        // sorting or follow filtering.
                        List<PublicEntity> list = RCSAppContext
                                .getInstance().getPublicAccountsManager()
                                .getGetAllList();
                        onResult(list);

                        RCSAppContext
                                .getInstance()
                                .getBroadcast()
                                .sendBroadcast(
                                        "NOTIFY_SESSION_LIST_REFRESH",
                                        1048581,
                                        null);
                    } else {
                        onResult(null);
                    }
                }
            }
        };
        private long mId;

        /**
         * 按公众号类型获取公众号
         *
         * @param mId    用户id
         * @param typeId 类型id
         * @param lastId 上一页最后一个公众号对象的id
         * @param pgid   分页索引
         */
        public void request(long mId, long typeId, long lastId, int pgid) {
            this.mId = mId;
            m_receiver.regReceiver();

            RCSAppContext
                    .getInstance()
                    .getAidlManager()
                    .sendCinMessage(
                            PublicWorker.requestPublicGetAll(this.mId,
                                    typeId, lastId, pgid));
        }

        protected abstract void onResult(List<PublicEntity> list);
    }

    /**
     * Fetches recommendations and drops accounts already in the focus list, using the same
     * backward walk as the search request. The caller, not this class, sorts the result.
     */
    private static abstract class RequestLoadRecommendPublics {

        private SDKReceiver m_receiver = new SDKReceiver() {

            @Override
            public void onAddAction(IntentFilter filter) {
                filter.addAction("NOTIFY_PUBLIC_GET_RECOMMEND_LIST_UI");
            }

            @Override
            public void onReceive(String event, int code, Bundle data) {
                if (event.equals("NOTIFY_PUBLIC_GET_RECOMMEND_LIST_UI")) {
                    if (code == 1048579) {
                        this.unregReceiver();
                        RCSAppContext.getInstance()
                                .getPublicAccountsManager().clearShowList();
                        List<ContactItemViewModel> list = RCSAppContext
                                .getInstance().getPublicAccountsManager()
                                .getRecommondList();

                        // The matching-code path needs a non-null recommend list, since its size
                        // is read directly.
                        int len = list.size();
                        for (int k = len - 1; k >= 0; k--) {
                            ContactItemViewModel item = list.get(k);
                            if (RCSAppContext.getInstance()
                                    .getPublicAccountsManager()
                                    .FindPublicFromFocusList(item.id) != null) {
                                list.remove(k);
                            }
                        }

                        onResult(list);
                    } else {
                        onResult(null);
                    }
                }
            }
        };

        private long mId;

        /**
         * 获取推荐列表
         *
         * @param mId 用户id
         */
        public void request(long mId) {
            this.mId = mId;
            m_receiver.regReceiver();

            RCSAppContext.getInstance().getAidlManager().sendCinMessage(
                    PublicWorker.requestPublicRecommendList(this.mId));
        }

        protected abstract void onResult(List<ContactItemViewModel> list);
    }

    public interface getCardResult {
        void onResult(PublicEntity entity);
    }

    /**
     * mPublicId starts at 0 and is set in request before registering. A reply carrying another
     * PUBLIC_ID, or none (read as 0), is skipped, and the receiver stays registered for its own
     * reply.
     */
    private static abstract class GetCardImpl {
        private long mPublicId = 0;
        private SDKReceiver m_receiver = new SDKReceiver() {

            @Override
            public void onAddAction(IntentFilter filter) {
                filter.addAction("NOTIFY_PUBLIC_CARD_INFO_UI");
            }

            @Override
            public void onReceive(String event, int code, Bundle data) {
                if (event.equals("NOTIFY_PUBLIC_CARD_INFO_UI")) {
                    // data must be non-null for this broadcast, since the id is read from it
                    // before any check.
                    long publicId = data.getLong("PUBLIC_ID", 0);
                    if (mPublicId == publicId) {
                        this.unregReceiver();
                        if (code == 1048579) {
                            // The card is taken from the KEY parcelable of the reply.
                            // getParcelable gives null if the key is absent, and that null is
                            // passed on.
                            PublicEntity publicV2 = data.getParcelable("KEY");
                            onResult(publicV2);
                        } else {
                            onResult(null);
                        }
                    }
                }
            }
        };

        public GetCardImpl() {
        }

        public void request(long userId, long publicId) {
            this.mPublicId = publicId;
            m_receiver.regReceiver();
            RCSAppContext
                    .getInstance()
                    .getAidlManager()
                    .sendCinMessage(
                            PublicBroker.requestPublicCardInfo(userId,
                                    publicId));
        }

        protected abstract void onResult(PublicEntity entity);
    }

    public interface getCardResultTwo {
        void onResult(ContactItemViewModel entity);
    }

    /**
     * Works like GetCardImpl, but the id check returns early and the entity goes through the
     * manager's convert before delivery.
     */
    private static abstract class GetCardImplTwo {
        private long selfUserId;
        private long publicId;
        private SDKReceiver m_receiver = new SDKReceiver() {

            @Override
            public void onAddAction(IntentFilter filter) {
                filter.addAction("NOTIFY_PUBLIC_CARD_INFO_UI");
            }

            @Override
            public void onReceive(String event, int code, Bundle data) {
                if (event.equals("NOTIFY_PUBLIC_CARD_INFO_UI")) {
                    // Replies for other public ids return before anything else, so the receiver
                    // waits for the matching one.
                    if (GetCardImplTwo.this.publicId != data.getLong("PUBLIC_ID", 0))
                        return;
                    if (code == 1048579) {
                        this.unregReceiver();
                        // The card is taken from the reply bundle and converted to a
                        // ContactItemViewModel.
                        PublicEntity entity = data.getParcelable("KEY");
                        ContactItemViewModel item = RCSAppContext.getInstance()
                                .getPublicAccountsManager().convert(entity);
                        onResult(item);
                    } else {
                        this.unregReceiver();
                        onResult(null);
                    }
                }
            }
        };

        public GetCardImplTwo() {
        }

        public void request(long selfUserId, long publicId) {

            m_receiver.regReceiver();

            this.publicId = publicId;
            this.selfUserId = selfUserId;
            RCSAppContext
                    .getInstance()
                    .getAidlManager()
                    .sendCinMessage(
                            PublicBroker.requestPublicCardInfo(
                                    selfUserId, publicId));
        }

        protected abstract void onResult(ContactItemViewModel entity);
    }

    public interface getMenuResult {
        void onResult(boolean bPublic);
    }

    /**
     * Both outcomes unregister, and the boolean reflects only the reply code.
     */
    private static abstract class GetMenuImpl {
        private SDKReceiver m_receiver = new SDKReceiver() {

            @Override
            public void onAddAction(IntentFilter filter) {
                filter.addAction("NOTIFY_PUBLIC_GET_MENU_UI");
            }

            @Override
            public void onReceive(String event, int code, Bundle data) {
                if (event.equals("NOTIFY_PUBLIC_GET_MENU_UI")) {
                    if (code == 1048579) {
                        this.unregReceiver();
                        onResult(true);
                    } else {
                        this.unregReceiver();
                        onResult(false);
                    }
                }
            }
        };

        public GetMenuImpl() {
        }

        public void request(long userId, long publicId) {
            m_receiver.regReceiver();
            RCSAppContext
                    .getInstance()
                    .getAidlManager()
                    .sendCinMessage(
                            PublicBroker.requestPublicGetMenu(userId,
                                    publicId));
        }

        protected abstract void onResult(boolean bPublic);
    }

    public interface sendMenuMsgResult {
        void onResult(boolean bPublic);
    }

    /**
     * Reports true for the matching code and unregisters; other codes report false.
     */
    private static abstract class SendMenuMsgImpl {
        private SDKReceiver m_receiver = new SDKReceiver() {

            @Override
            public void onAddAction(IntentFilter filter) {
                filter.addAction("NOTIFY_PUBLIC_MENU_MSG_UI");
            }

            @Override
            public void onReceive(String event, int code, Bundle data) {
                if (event.equals("NOTIFY_PUBLIC_MENU_MSG_UI")) {
                    if (code == 1048579) {
                        this.unregReceiver();
                        onResult(true);
                    } else {
                        onResult(false);
                    }
                }
            }
        };

        public SendMenuMsgImpl() {
        }

        public void request(long userId, long publicId, String key) {
            m_receiver.regReceiver();
            RCSAppContext
                    .getInstance()
                    .getAidlManager()
                    .sendCinMessage(
                            PublicBroker.requestSendPublicMenuMsg(
                                    userId, publicId, key));
        }

        protected abstract void onResult(boolean bPublic);
    }

    public interface setFocusResultTwo {
        void onResult(boolean bPublic, int failType);
    }

    public interface setFocusResult {
        void onResult(boolean bPublic);
    }

    /**
     * FAILTYPE is read from the bundle, defaulting to 0 when missing. A value of 2 turns a
     * matching reply into false, while failType is still passed on.
     */
    private static abstract class SetFocusImplTwo {
        private SDKReceiver m_receiver = new SDKReceiver() {

            @Override
            public void onAddAction(IntentFilter filter) {
                filter.addAction("NOTIFY_PUBLIC_SET_FOCUS_UI");
            }

            @Override
            public void onReceive(String event, int code, Bundle data) {
                if (event.equals("NOTIFY_PUBLIC_SET_FOCUS_UI")) {
                    if (code == 1048579) {
                        // Read only inside the matching-code branch; other codes pass 0.
                        int failType = data.getInt("FAILTYPE");
                        this.unregReceiver();
                        if (failType == 2) {
                            onResult(false, failType);
                        } else {
                            onResult(true, failType);
                        }

                    } else {
                        onResult(false, 0);
                    }
                }
            }
        };

        public SetFocusImplTwo() {
        }

        public void request(long userId, long publicId, boolean bFocus) {
            m_receiver.regReceiver();
            RCSAppContext
                    .getInstance()
                    .getAidlManager()
                    .sendCinMessage(
                            PublicBroker.requestPublicSetFocus(
                                    userId, publicId, bFocus));
        }

        protected abstract void onResult(boolean result, int failType);
    }

    /**
     * Shares the NOTIFY_PUBLIC_SET_FOCUS_UI action with SetFocusImplTwo, and replies are not
     * matched to a public id.
     */
    private static abstract class SetFocusImpl {
        private SDKReceiver m_receiver = new SDKReceiver() {

            @Override
            public void onAddAction(IntentFilter filter) {
                filter.addAction("NOTIFY_PUBLIC_SET_FOCUS_UI");
            }

            @Override
            public void onReceive(String event, int code, Bundle data) {
                if (event.equals("NOTIFY_PUBLIC_SET_FOCUS_UI")) {
                    if (code == 1048579) {
                        data.getInt("FAILTYPE");
                        this.unregReceiver();
                        onResult(true);
                    } else {
                        onResult(false);
                    }
                }
            }
        };

        public SetFocusImpl() {
        }

        public void request(long userId, long publicId, boolean bFocus) {
            m_receiver.regReceiver();
            RCSAppContext
                    .getInstance()
                    .getAidlManager()
                    .sendCinMessage(
                            PublicBroker.requestPublicSetFocus(
                                    userId, publicId, bFocus));
        }

        protected abstract void onResult(boolean bPublic);
    }

    public interface setReceiveResult {
        void onResult(boolean bPublic);
    }

    /**
     * The delivered value is code == 1048579 inside the branch that has already tested it, so a
     * matching reply always gives true and every other code gives false.
     */
    private static abstract class SetReceiveImpl {
        private SDKReceiver m_receiver = new SDKReceiver() {

            @Override
            public void onAddAction(IntentFilter filter) {
                filter.addAction("NOTIFY_PUBLIC_SET_RECEIVE_UI");
            }

            @Override
            public void onReceive(String event, int code, Bundle data) {
                if (event.equals("NOTIFY_PUBLIC_SET_RECEIVE_UI")) {
                    if (code == 1048579) {
                        this.unregReceiver();
                        onResult(code == 1048579);
                    } else {
                        onResult(false);
                    }
                }
            }
        };

        public SetReceiveImpl() {
        }

        public void request(long userId, long publicId, boolean bReceive) {
            m_receiver.regReceiver();
            RCSAppContext
                    .getInstance()
                    .getAidlManager()
                    .sendCinMessage(
                            PublicBroker.requestPublicSetReceive(
                                    userId, publicId, bReceive));
        }

        protected abstract void onResult(boolean bPublic);
    }

    /**
     * searchType is fixed by the constructor (4 or 18 from the callers in this class) and appended
     * to the broker request. The reply list is read from the manager's new search list.
     */
    private static abstract class RequestPublicSearch {
        private int searchType;
        private SDKReceiver m_receiver = new SDKReceiver() {
            @Override
            public void onAddAction(IntentFilter filter) {
                filter.addAction("NOTIFY_PUBLIC_SEARCH_UI");
            }

            @Override
            public void onReceive(String event, int code, Bundle data) {
                if (event.equals("NOTIFY_PUBLIC_SEARCH_UI")) {
                    if (code == 1048579) {
                        this.unregReceiver();
                        List<PublicEntity> list = RCSAppContext.getInstance()
                                .getPublicAccountsManager()
                                .getNewSearchList();
                        onResult(list);
                    } else {
                        onResult(null);
                    }

                }
            }
        };

        /**
         * @param type 搜索类型
         */
        public RequestPublicSearch(int type) {
            // The type is stored once and reused by request, so one instance always searches with
            // the same type.
            searchType = type;
        }

        public void request(long mId, long typeId, long lastId, long pgid,
                            String content) {
            m_receiver.regReceiver();
            RCSAppContext
                    .getInstance()
                    .getAidlManager()
                    .sendCinMessage(
                            PublicBroker.requestPublicSearch(mId, typeId,
                                    lastId, pgid, content, searchType));
        }

        protected abstract void onResult(List<PublicEntity> list);
    }

    /**
     * Fetches the last image-text messages of an account. The list travels in the bundle under the
     * key list as a Serializable and is cast to ArrayList.
     */
    private abstract static class RequestPublicsGetLastImageText {

        private SDKReceiver m_receiver = new SDKReceiver() {

            @Override
            public void onAddAction(IntentFilter filter) {
                filter.addAction("NOTIFY_PUBLIC_GET_LAST_IMAGE_TEXT");
            }

            @Override
            public void onReceive(String event, int code, Bundle data) {
                if (event
                        .equals("NOTIFY_PUBLIC_GET_LAST_IMAGE_TEXT")) {
                    if (code == 1048579) {
                        this.unregReceiver();
                        // An absent key yields null, which is delivered the same way as the
                        // failure case.
                        List<ImageTextEntity> list = (ArrayList<ImageTextEntity>) data.getSerializable("list");
                        onResult(list);
                    } else {
                        onResult(null);
                    }

                }
            }
        };

        /**
         * 获取公众号最后一条图文消息
         */
        public void request(long userId, long publicId) {
            m_receiver.regReceiver();
            RCSAppContext
                    .getInstance()
                    .getAidlManager()
                    .sendCinMessage(
                            PublicWorker.requestPublicGetLastImageText(
                                    userId, publicId));
        }

        protected abstract void onResult(List<ImageTextEntity> list);
    }

    public interface GetLastImageTextResult {
        void onResult(List<ImageTextEntity> list);
    }

    /**
     * Only userId is checked; a publicId of 0 is sent as it is, and a null callback is skipped.
     */
    public void getPublicLastImageText(long userId, long publicId, final GetLastImageTextResult result) {
        if (0 == userId) {
            Trace.F("param error");
            return;
        }
        new RequestPublicsGetLastImageText() {
            @Override
            protected void onResult(List<ImageTextEntity> list) {
                if (result != null)
                    result.onResult(list);
            }
        }.request(userId, publicId);
    }

}
