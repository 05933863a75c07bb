/*
 * Singleton entry point for the social circle: friends and friend requests, QR codes, cover
 * images, topics, comments, praises, visibility permissions and topic media downloads. Each public
 * call checks its arguments, then hands the work to a manager from RCSAppContext or to its AIDL
 * manager. Results come back in one of two ways: through TaskResult.Stub callbacks whose outcome
 * is posted to RCSAppContext's mHandler, or through one-shot SDKReceiver helpers. Each helper
 * registers for a named notification before sending its request, matches the reply by user id or
 * message id, unregisters, and reports whether the flag equals 1048579. Topic lists from the
 * service go through checkFriend, so every author, mention, commenter and praiser carries a
 * TContact resolved by fromFriends, which falls back to id-only placeholders cached in mNotExist.
 */
package com.obvalin.teatalkavsdk;

import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

import com.dalnetix.cinclient.QRCodeUtil;
import com.dalnetix.cinclient.brokers.social.SocialCoverBroker;
import com.dalnetix.util.CinHelper;
import com.android.api.utils.FinLog;
import com.android.api.utils.bitmap.BitmapUtils;
import com.android.api.utils.lang.FileUtils;
import com.obvalin.simpl.core.tasks.TaskResult;
import com.obvalin.teatalk.application.RCSAppContext;
import com.obvalin.teatalk.config.DirectoryBuilder;
import com.obvalin.teatalk.database.dao.social.SocialContactDAO;
import com.obvalin.teatalk.model.PictureInfo;
import com.obvalin.teatalk.model.chat.ImageInfo;
import com.obvalin.teatalk.model.chat.MessageForward;
import com.obvalin.teatalk.model.chat.RCSLocation;
import com.obvalin.teatalk.model.social.BaseComment;
import com.obvalin.teatalk.model.social.SocialComment;
import com.obvalin.teatalk.model.social.SocialPraise;
import com.obvalin.teatalk.model.social.SocialTopicInfo;
import com.obvalin.teatalk.model.sync.TContact;
import com.obvalin.teatalk.settings.UserSetting;
import com.obvalin.teatalk.utils.MD5Helper;
import com.obvalin.teatalk.utils.Trace;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 好友圈聊子系统
 */
public class SocialCircles {

    // 朋友圈消息操作类型
    public static final int SOCIAL_TOPIC_OPERATION_ADD           = 1;
    /**
     * Only OnSingleTopicChanged reads these. CHANGED fetches the topic again and reports it,
     * DELETE removes it from the caller's list and reports null, and any other value, ADD
     * included, fetches the topic without invoking the callback.
     */
    public static final int SOCIAL_TOPIC_OPERATION_CHANGED       = 2;
    public static final int SOCIAL_TOPIC_OPERATION_DELETE        = 3;

    // 公开类型
    public static final int VISIBLE_TYPE_ALL_VISIBLE             = 0;
    /**
     * Passed as the type argument of SendTopic. The first SendTopic overload always sends
     * ALL_VISIBLE with a null visibles list; the other overloads take a type together with a
     * friends list whose user ids become the visibles list.
     */
    public static final int VISIBLE_TYPE_ALL_INVISIBLE           = 1;
    public static final int VISIBLE_TYPE_PART_VISIBLE            = 2;
    public static final int VISIBLE_TYPE_PART_INVISIBLE          = 3;

    /**
     * Stays null until initialize runs, so inst returns null before that point.
     */
    private static SocialCircles gCircles;

    /**
     * Id-only placeholder contacts for user ids that are neither the current user nor known to the
     * contact manager, keyed by user id. Access is guarded by synchronizing on the map because
     * fromFriends can run on callback threads. Entries are never removed in this class.
     */
    private HashMap<Long, TContact> mNotExist = new HashMap<Long, TContact>();

    // 只有SDK可以使用，不要实例化我！
    protected static void initialize() {
        // Each call builds a fresh instance, so a second call also drops every placeholder cached
        // in mNotExist.
        gCircles = new SocialCircles();
    }

    private SocialCircles() {

    }

    /**
     * 获取单实例
     * 
     * @return 单实例
     */
    public static SocialCircles inst() {
        // No lazy creation happens here; callers depend on initialize having run first.
        return gCircles;
    }


    /**
     * 好友回调
     * 
     * @See SocialCircles.LoadFriends()
     */
    public interface LoadFriendsResult {
        void onFriends(List<TContact> friends);
    }

    /**
     * 加载好友列表
     * 
     * @param result 加载结果回调
     */
    public void LoadFriends(LoadFriendsResult result) {
        // With no social contact manager or no callback, the call only traces and returns, so the
        // callback is never invoked.
        if (RCSAppContext.getInstance().getSocialContactManager() == null || result == null) {
            Trace.F("param error");
            return;
        }
        Trace.F();

        RCSAppContext.getInstance().getSocialContactManager().LoadFriends(result);
    }
    
    /**
     * 加载好友ID列表
     */
    public List<Long> LoadFriendIDList() {
        // Reads the ids synchronously from the local DAO. LoadFriends, by contrast, goes through
        // the social contact manager and answers through a callback.
        Trace.F();

        List<Long> ids = SocialContactDAO.getAllIds(null);
        return ids;
    }

    /**
     * 获得二维码字符串
     * 
     * @param userId 用户ID
     */
    public String getQRcode(long userId) {
        // An empty string is returned for user id 0 so that callers never get a code that refers
        // to no user.
        String ret = "";
        // id为0的不行
        if (userId == 0)
            return ret;
        // A missing base URL is replaced by an empty string, so QRCodeUtil always receives a
        // non-null base.
        String baseUrl = RCSAppContext.getInstance().getSettingManager().getCommonSetting().getBaseQRUrl();
        if (baseUrl == null) {
            baseUrl = "";
        }
        ret = QRCodeUtil.getUserQRCode(baseUrl, userId);
        return ret;
    }

    /**
     * 解析二维码字符串，获取其中的用户ID
     * 
     * @param codeStr 二维码字符串
     * @return 用户ID，字符串为空时返回0
     */
    public long parseQRCode(String codeStr) {
        long ret = 0;
        // Empty or null input short-circuits to 0, which matches the id getQRcode refuses to
        // encode. Any other string is parsed entirely by QRCodeUtil.
        if (TextUtils.isEmpty(codeStr)) {
            return ret;
        }
        ret = QRCodeUtil.getIdFromCode(codeStr);
        return ret;
    }

    //====================== 好友申请请求 ====================

    /**
     * 申请加好友回调
     * 
     * @See SocialCircles.RequestAddSocialFriend()
     */
    public interface RequestHandleSocialFriendResult {
        /**
         * @param contact 联系人，目标为陌生人时为null
         * @param success 是否成功
         */
        void onRequestResult(TContact contact, boolean success);
    }

    /**
     * 申请加好友，目标是列表中的联系人
     * 
     * @param contact 联系人
     * @param result 申请结果回调
     * @return 请求是否成功
     */
    public boolean RequestAddSocialFriend(TContact contact, RequestHandleSocialFriendResult result) {
        // The true return value only means the request was sent. The actual outcome arrives later
        // through result, together with the same contact object.
        if (contact == null || contact.getUserId() == 0) {
            Trace.F("param error");
            return false;
        }
        // The anonymous subclass closes over contact and result, and the helper keeps its receiver
        // registered until a matching reply arrives. The helper therefore outlives this call.
        new RequestAddSocialFriendImpl() {
            @Override
            protected void onResult(boolean success) {
                if (result != null)
                    result.onRequestResult(contact, success);
            }
        }.request(contact.getUserId());
        return true;
    }

    /**
     * 申请加好友，目标是陌生人
     * 
     * @param userId 目标用户ID
     * @param result 申请结果回调
     * @return 请求是否成功
     */
    public boolean RequestAddSocialFriend(long userId, RequestHandleSocialFriendResult result) {
        if (userId == 0) {
            Trace.F("param error");
            return false;
        }
        // Same flow as the contact overload, except that the callback gets a null contact because
        // only the id is known.
        new RequestAddSocialFriendImpl() {
            @Override
            protected void onResult(boolean success) {
                if (result != null)
                    result.onRequestResult(null, success);
            }
        }.request(userId);
        return true;
    }

    // 请求加好友的实现类
    private abstract static class RequestAddSocialFriendImpl {
        /**
         * Set by request before the receiver is registered, and used to ignore replies for other
         * users.
         */
        private long mId;

        public RequestAddSocialFriendImpl() {

        }

        /**
         * Listens only for NOTIFY_SOCIAL_APPLY_FRIEND; the filter action is added through
         * onAddAction when the receiver registers.
         */
        private SDKReceiver m_receiver = new SDKReceiver() {

            @Override
            public void onAddAction(IntentFilter filter) {
                filter.addAction("NOTIFY_SOCIAL_APPLY_FRIEND");
            }

            @Override
            public void onReceive(String action, int flag, Bundle data) {
                // Several add requests can be in flight at once, so only the reply whose user_id
                // equals this helper's id is consumed. Other replies stay with their own helpers.
                if (action.equals("NOTIFY_SOCIAL_APPLY_FRIEND") && data.getLong("user_id") == mId) {
                    m_receiver.unregReceiver();
                    // Unregistering before the callback means each helper reports once. onResult
                    // receives true only for flag 1048579; any other flag gives false.
                    onResult(flag == 1048579);
                }
            }
        };

        public void request(long id) {
            mId = id;
            // The receiver is registered before the request is sent, so a reply that arrives
            // immediately cannot be missed.
            m_receiver.regReceiver();
            RCSAppContext.getInstance().getSocialContactManager().requestAddSocialContact(id);
        }

        // 申请结果回调
        protected abstract void onResult(boolean success);
    }

    /**
     * Returns false only for a null contact. A refusal (agree == false) returns true right away
     * without sending anything and without invoking result; only acceptance reaches the social
     * contact manager.
     */
    public boolean AcceptSocialFriendInvite(TContact contact, boolean agree, RequestHandleSocialFriendResult result) {
        if (contact == null) {
            Trace.F("param error");
            return false;
        }

        Trace.F("" + agree);

        if (!agree) {
            return true;
        }

        new AcceptSocialFriendInviteImpl() {

            @Override
            protected void onResult(boolean success) {
                if (result != null) {
                    result.onRequestResult(contact, success);
                }
            }

        }.request(contact.getUserId(), agree);
        return true;
    }

    /**
     * Follows the same register, send, match-by-user_id, unregister pattern as
     * RequestAddSocialFriendImpl, but for NOTIFY_SOCIAL_APPLY_FRIEND_HANDLE.
     */
    private abstract static class AcceptSocialFriendInviteImpl {
        private long    mUserId;
        private boolean mApprove;

        public AcceptSocialFriendInviteImpl() {

        }

        private SDKReceiver m_receiver = new SDKReceiver() {

            @Override
            public void onAddAction(IntentFilter filter) {
                filter.addAction("NOTIFY_SOCIAL_APPLY_FRIEND_HANDLE");
            }

            @Override
            public void onReceive(String action, int flag, Bundle data) {
                // Replies are matched on user_id against mUserId, so concurrent accept calls for
                // different users each get their own answer.
                if (action.equals("NOTIFY_SOCIAL_APPLY_FRIEND_HANDLE")
                        && data.getLong("user_id") == mUserId) {
                    m_receiver.unregReceiver();
                    onResult(flag == 1048579);
                }
            }
        };

        public void request(long userId, boolean approve) {
            mUserId = userId;
            mApprove = approve;
            m_receiver.regReceiver();
            // Sent after regReceiver so the handle notification is already being listened for.
            RCSAppContext.getInstance().getSocialContactManager().agreeFriendApply(userId, approve);
        }

        // 同意与否的回调
        protected abstract void onResult(boolean success);
    }

    /**
     * 删除好友回调
     * 
     * @See SocialCircles.DeleteSocialFriend
     */
    public interface DeleteSocialFriendResult {
        void onDeleteSocialFriend(TContact contact, boolean success);
    }

    /**
     * 删除好友
     * 
     * @param contact 联系人
     * @param result 删除结果回调
     * @return 请求是否成功
     */
    public boolean DeleteSocialFriend(TContact contact, DeleteSocialFriendResult result) {
        // Rejects a null contact and user id 0. Otherwise it returns true once the delete request
        // is sent, and the outcome comes later through result.
        if (contact == null || contact.getUserId() == 0) {
            Trace.F("param error");
            return false;
        }
        Trace.F(contact.getDisplayName());
        new DeleteSocialFriendImpl() {
            @Override
            protected void onResult(boolean success) {
                if (result != null)
                    result.onDeleteSocialFriend(contact, success);
            }
        }.request(contact.getUserId());
        return true;
    }

    // 删除好友实现类
    private abstract static class DeleteSocialFriendImpl {
        private long mID;

        public DeleteSocialFriendImpl() {

        }

        private SDKReceiver m_receiver = new SDKReceiver() {

            @Override
            public void onAddAction(IntentFilter filter) {
                filter.addAction("NOTIFY_SOCIAL_DELETE_FRIEND");
            }

            @Override
            public void onReceive(String action, int flag, Bundle data) {
                // Only the delete notification for this helper's user id ends it. Until then the
                // receiver stays registered.
                if (action.equals("NOTIFY_SOCIAL_DELETE_FRIEND") && data.getLong("user_id") == mID) {
                    m_receiver.unregReceiver();
                    onResult(flag == 1048579);
                }
            }
        };

        public void request(long id) {
            mID = id;
            m_receiver.regReceiver();
            RCSAppContext.getInstance().getSocialContactManager().deleteSocialContact(id);
        }

        // 删除好友回调
        protected abstract void onResult(boolean success);
    }

    /**
     * 设置好友通知页面是否打开，打开时将通知置为已读
     * 
     * @param isOpen 是否打开
     */
    public void setFriendsNotificationsOpen(boolean isOpen) {
        // Returns early when the social contact manager is missing. In that case neither the read
        // marking nor the page state changes.
        if (RCSAppContext.getInstance().getSocialContactManager() == null) {
            Trace.F("param error");
            return;
        }
        // When the page opens, pending friend notifications are marked read first, and only then
        // is the page recorded as open. Closing the page only updates the page state.
        if (isOpen) {
            RCSAppContext.getInstance().getSocialContactManager().readSocialContactNotify();
        }
        RCSAppContext.getInstance().getSocialContactManager().setNotificationsPageOpen(isOpen);
    }

    /**
     * 加载电话簿联系人
     */
    public void loadPhoneBookContacts() {
        RCSAppContext.getInstance().getSocialContactManager().loadPhoneBookContacts();
    }
    
    public interface GetInvitedContactsResult {
        void onResult(long[] ids); // 返回被邀请的人的ID
    }

    /**
     * 主动请求刷新封面，会从服务器重新获取
     * 
     * @param contact 联系人
     * @param result 刷新结果回调
     */
    public void RefreshCover(TContact contact, RefreshCoverResult result) {
        // A null contact or user id 0 returns silently, so result is never invoked in that case.
        if (contact == null || contact.getUserId() == 0) {
            Trace.F("error params");
            return;
        }
        // The RefreshCoverImpl receiver does not check the user id. Whichever
        // NOTIFY_SOCIAL_GET_COVER arrives first completes this request.
        new RefreshCoverImpl() {
            @Override
            protected void onResult(boolean success) {
                if (result != null)
                    result.onRefreshCoverFromServerResult(success);
            }

        }.request(contact);
    }

    /**
     * 获取联系人的封面路径
     * 
     * @param contact 联系人
     * @return 联系人封面本地路径，没有封面时为空串
     */
    public String GetPersonCoverImagePath(TContact contact) {
        // The current user's card is required because it decides where the cover id comes from. A
        // missing card yields an empty path, the same as a missing cover.
        TContact self = Contacts.inst().get_personal_card();
        if (contact == null || contact.getUserId() == 0 || self == null) {
            Trace.F("params error");
            return "";
        }
        String coverID = "";
        // The current user's cover id is kept in the user settings; any other contact's cover id
        // comes from the social contact manager.
        if (self.getUserId() == contact.getUserId()) {
            coverID = RCSAppContext.getInstance().getSettingManager().getUserSetting().getSocialSelfCoverID();
        } else {
            coverID = RCSAppContext.getInstance().getSocialContactManager().getConverId(contact.getUserId());
        }
        if (coverID == null || coverID.length() <= 0) {
            return "";
        }

        // The path is the social cover directory with the cover id appended as the file name; the
        // same layout is used when UploadCoverImageImpl saves a cover.
        return DirectoryBuilder.DIR_SOCIAL_COVER + coverID;
    }

    /**
     * 获取指定大小的联系人的封面位图
     * 
     * @param context 上下文
     * @param contact 联系人
     * @param reqWidth 所需图片宽度
     * @param reqHeight 所需图片高度
     * @return 返回位图
     */
    public Bitmap GetPersonCoverImageBitmap(Context context, TContact contact, int reqWidth, int reqHeight) {
        // An empty path means no cover, and the method returns null without touching the file
        // system. Otherwise BitmapUtils decodes the file to the requested size.
        String path = GetPersonCoverImagePath(contact);
        if (path == null || path.length() == 0) {
            return null;
        }
        return BitmapUtils.createSocialCoverBitmapByPath(context, path, reqWidth, reqHeight);
    }

    /**
     * 自己的封面上传回调
     * 
     * @see SocialCircles.UploadCoverImage
     */
    public interface UploadCoverImageResult {
        void onUploadCoverImageResult(Uri uri, boolean success);
    }

    /**
     * 上传自己的封面
     * 
     * @param context 上下文
     * @param contentUri 原路径
     * @param result 封面上传结果回调
     * @return 上传请求是否发出
     */
    public boolean UploadCoverImage(Context context, final Uri contentUri, UploadCoverImageResult result) {
        // Returns false when request refuses to start, and in that case result is never invoked.
        // When it returns true, result gets the original contentUri together with the success flag
        // later.
        if (!(new UploadCoverImageImpl() {
            @Override
            protected void onResult(boolean success) {
                if (result != null) {
                    result.onUploadCoverImageResult(contentUri, success);
                }
            }
        }).request(context, contentUri)) {
            return false;
        }
        return true;
    }

    /**
     * 自己的封面上传的实现类
     * 
     * @see SocialCircles.UploadCoverImageImpl
     */
    private abstract static class UploadCoverImageImpl {
        private String        mID;
        /**
         * Replies are not matched by id, so the first NOTIFY_SOCIAL_SET_COVER after registration
         * completes this upload.
         */
        private SDKReceiver m_receiver = new SDKReceiver() {
            @Override
            public void onAddAction(IntentFilter filter) {
                filter.addAction("NOTIFY_SOCIAL_SET_COVER");
            }

            @Override
            public void onReceive(String action, int flag, Bundle data) {
                if (action.equals("NOTIFY_SOCIAL_SET_COVER")) {
                    m_receiver.unregReceiver();
                    onResult(flag == 1048579);
                }
            }
        };

        public boolean request(Context context, Uri contentUri) {
            // A null context or URI, or a URI whose file does not exist, returns false before
            // anything is written or registered.
            if (context == null || contentUri == null) {
                Trace.F("params error");
                return false;
            }
            String id = CinHelper.getHexUUID();
            File file = FileUtils.contentUriToFile(context, contentUri);
            if (!file.exists()) {
                Trace.F(contentUri.toString() + " not exist");
                return false;
            }
            // 大小（单位：byte)
            int reqSize = 400 * 1000;

            // The image is recompressed toward a target of 400 * 1000 bytes, and the resulting
            // bytes are what get saved and uploaded.
            byte[] data = BitmapUtils.getCompressedImage(context, file.getAbsolutePath(), reqSize);
            
            // The file is first written under a random hex UUID name in the cover directory.
            String path = DirectoryBuilder.DIR_SOCIAL_COVER + id;
            try {
                File mf = new File(path);
                FileUtils.saveByteToSDCard(context, mf, data);

                // After saving, the id becomes the MD5 of the saved file and the path is renamed
                // after it. If saving throws IOException, the UUID id and UUID path are kept and
                // the upload still goes ahead.
                id = MD5Helper.getFileMD5(mf);
                path = FileUtils.changeFileNameWithMD5(path);
            }
            catch (IOException e) {
                e.printStackTrace();
            }
            mID = id;
            Trace.F(path);
            m_receiver.regReceiver();
            // The service receives the id, the compressed byte count and the final local path.
            RCSAppContext.getInstance().getAidlManager().socialSetCover(id, data.length, path);
            return true;
        }

        // 封面传送回调
        protected abstract void onResult(boolean success);
    }

    /**
     * 刷新及加载结果的回调
     * 
     * @See SocialCircles.RefreshTopicsFromServer
     */
    public interface RefreshTopicsFromServerResult {
        void onRefreshTopicsFromServerResult(boolean success);
    }

    /**
     * 从服务器刷新好友圈消息
     * 
     * @param contact 目标联系人，null则获取所有好友的朋友圈
     * @param topics 朋友圈消息列表，以最后一条消息ID为起点，为null或空则从最新的开始
     * @param result 刷新结果回调
     */
    public void RefreshTopicsFromServer(TContact contact, ArrayList<SocialTopicInfo> topics, RefreshTopicsFromServerResult result) {
        // userId 0 means the feed of all friends when contact is null. A topic of -1 means start
        // from the newest, used when no list is given.
        long userId = 0;
        long topic = -1;
        if (topics != null && !topics.isEmpty()) {
            // The paging anchor is the topicId of the last element in the list. For ids [905, 870,
            // 842], the request continues after 842.
            SocialTopicInfo max = topics.get(topics.size() - 1);
            topic = max.topicId;
        }
        if (contact != null) {
            userId = contact.getUserId();
        }
        Trace.T("user-id:" + userId + " topic:" + topic);

        final RefreshTopicsFromServerResult theResult = result;
        final long theUserID = userId;
        final long theTopic = topic;

        (new Thread() {
            @Override
            public void run() {
                // At most 20 topics are requested per refresh. Progress callbacks are ignored, and
                // only success or failure is passed on.
                RCSAppContext.getInstance().getAidlManager()
                        .RefreshSocialList(theUserID, theTopic, 20,
                                new TaskResult.Stub() {
                                    @Override
                                    public void onFailed(String error) throws RemoteException {
                                        onRefreshFromServerResult(false, theResult);
                                    }

                                    @Override
                                    public void onProc(Bundle data) throws RemoteException {

                                    }

                                    @Override
                                    public void onSuc(String id, Bundle data) throws RemoteException {

                                        onRefreshFromServerResult(true, theResult);
                                    }
                                });
            }
        }).start();
    }

    // 处理服务器刷新结果
    private void onRefreshFromServerResult(final boolean success, final RefreshTopicsFromServerResult result) {
        Trace.T();

        // The callback always runs on mHandler's thread whatever binder thread delivered the
        // result. A null result is allowed and simply skipped.
        RCSAppContext.getInstance().mHandler.post(new Runnable() {

            @Override
            public void run() {
                if (result != null) {
                    result.onRefreshTopicsFromServerResult(success);
                }
            }

        });
    }

    /**
     * 加载好友朋友圈消息的扩展回调，另外回调加载过程中的中间结果
     * 
     * @See SocialCircles.LoadTopicsExt
     */
    public interface LoadTopicsResultExt extends LoadTopicsResult {

        /**
         * Called for intermediate batches from the service's progress callbacks. onTopics,
         * inherited from LoadTopicsResult, still delivers the final list.
         */
        void onTopicsRelay(ArrayList<SocialTopicInfo> topics);
    }

    /**
     * 加载好友朋友圈消息的回调
     * 
     * @See SocialCircles.LoadTopics
     */
    public interface LoadTopicsResult {

        void onTopics(ArrayList<SocialTopicInfo> topics);
    }

    /**
     * 加载好友朋友圈消息，带中间结果回调
     * 
     * @param contact 所在联系人的联系人信息
     * @param topics 朋友圈列表消息，为null或空列表则获取最新的
     * @param result 加载结果回调
     */
    public void LoadTopicsExt(TContact contact, ArrayList<SocialTopicInfo> topics, LoadTopicsResultExt result) {
        // Passing the Ext interface is enough to turn on relay callbacks, because
        // onLoadTopicsResult checks the result's runtime type.
        LoadTopics(contact, topics, result);
    }

    /**
     * @param contact 所在联系人的联系人信息
     * @param topics 朋友圈列表，为null或空列表则获取最新的
     * @param result 加载结果回调
     */
    public void LoadTopics(TContact contact, ArrayList<SocialTopicInfo> topics, LoadTopicsResult result) {
        // Without a callback, nothing is loaded at all.
        if (result == null)
            return;
        Trace.F();
        long userId = 0;
        long topic = -1;
        if (contact != null) {
            userId = contact.getUserId();
        }
        // The caller's topics are copied before the worker thread starts, so later changes to the
        // caller's list do not affect what gets merged with the loaded batch.
        final ArrayList<SocialTopicInfo> oriTopicList = new ArrayList<SocialTopicInfo>();
        if (topics != null && !topics.isEmpty()) {
            oriTopicList.addAll(topics);
            SocialTopicInfo max = topics.get(topics.size() - 1);
            topic = max.topicId;
        }

        Trace.T("user-id:" + userId + " topic:" + topic);

        final long theUserId = userId;
        final long theTopicId = topic;
        final LoadTopicsResult theResult = result;
        (new Thread() {
            @Override
            public void run() {
                // The load runs on a new thread. Each batch is then posted to mHandler, where
                // onLoadTopicsResult unpacks it and resolves the contacts.
                RCSAppContext.getInstance().getAidlManager().LoadSocialList(theUserId, theTopicId, new TaskResult.Stub() {

                    @Override
                    public void onSuc(String id, final Bundle data) throws RemoteException {

                        RCSAppContext.getInstance().mHandler.post(new Runnable() {

                            @Override
                            public void run() {

                                onLoadTopicsResult(data, theResult, oriTopicList, false);
                            }
                        });
                    }

                    @Override
                    public void onProc(final Bundle data) throws RemoteException {

                        // onProc batches are treated as relays and onSuc as the final result. Both
                        // start from the same original list copy.
                        RCSAppContext.getInstance().mHandler.post(new Runnable() {

                            @Override
                            public void run() {

                                onLoadTopicsResult(data, theResult, oriTopicList, true);
                            }
                        });
                    }

                    // Failures are only traced, and neither onTopics nor onTopicsRelay is invoked.
                    @Override
                    public void onFailed(String error) throws RemoteException {
                        Trace.T("error");
                    }
                });

            }
        }).start();
    }

    private void onLoadTopicsResult(Bundle data, final LoadTopicsResult result,
            final ArrayList<SocialTopicInfo> originalTopics, boolean isRelay) {

        // Relay batches are dropped for plain LoadTopicsResult callbacks, so those callers see
        // only the final list.
        if (isRelay && !(result instanceof LoadTopicsResultExt)) {
            return;
        }

        // A fresh copy is made on each call, so every relay and the final result equal the
        // original topics plus that one batch, not an accumulation of earlier batches.
        ArrayList<SocialTopicInfo> theInput = new ArrayList<SocialTopicInfo>();
        theInput.addAll(originalTopics);
        // With an empty original list, the list from the Bundle is returned as is. Otherwise the
        // new batch is appended after the caller's topics.
        final ArrayList<SocialTopicInfo> topics = unpackSocialList(data, theInput);
        Trace.T(topics.size());
        // Contact resolution runs before delivery so that every topic handed to the callback
        // already has its contacts filled in.
        checkTopicFriends(topics);
        final boolean theRelay = isRelay;
        // This already runs on mHandler's thread, but the callback is queued once more, so it runs
        // after the current message finishes.
        RCSAppContext.getInstance().mHandler.post(new Runnable() {

            @Override
            public void run() {
                if (!theRelay) {
                    result.onTopics(topics);
                }
                else {
                    ((LoadTopicsResultExt) result).onTopicsRelay(topics);
                }
            }
        });
    }

    public static interface onFetchFriend {
        void onResult(boolean success, TContact friend);
    }

    /**
     * Issued on the calling thread, unlike LoadTopics and RefreshTopicsFromServer, which start a
     * new thread. Both outcomes are posted to mHandler, and result must be non-null because it is
     * invoked without a check.
     */
    public void fetchFriend(long userID, final onFetchFriend result) {
        RCSAppContext.getInstance().getAidlManager().TakeCard(userID, 0, new TaskResult.Stub() {

            // Only the success path passes the Bundle on. Progress is ignored, and failure builds
            // its own contact.
            @Override
            public void onSuc(String id, final Bundle data) throws RemoteException {
                onFetchFriendSuc(data, result);
            }

            @Override
            public void onProc(Bundle data) throws RemoteException {
            }

            @Override
            public void onFailed(String error) throws RemoteException {
                Trace.T("error " + userID);
                // Callers show the friend's name even on failure, so they get an id-only contact
                // as fromFriends makes for unknown friends.
                final TContact t = new TContact();
                t.setUserId(userID);
                RCSAppContext.getInstance().mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        result.onResult(false, t);
                    }
                });
            }
        });
    }

    private void onFetchFriendSuc(Bundle data, final onFetchFriend result) {
        // The class loader has to be set before unparcelling, or the Bundle cannot rebuild the
        // TContact written by the service.
        data.setClassLoader(TContact.class.getClassLoader());
        final TContact t = data.getParcelable("CONTACT");
        Trace.T(t.getUserId() + " " + t.getDisplayName() + " " + t.isDetailLoaded());

        RCSAppContext.getInstance().mHandler.post(new Runnable() {
            @Override
            public void run() {
                result.onResult(true, t);
            }
        });
    }

    /**
     * Resolves the contacts of every topic in place, mutating the list elements rather than
     * returning copies.
     */
    private void checkTopicFriends(ArrayList<SocialTopicInfo> list) {
        int size = list.size();
        for (int i = 0; i < size; ++i) {
            SocialTopicInfo topic = list.get(i);
            checkFriend(topic);
        }
    }

    private void checkFriend(SocialTopicInfo topic) {
        // The author, each @-mentioned id, each comment sender and addressee, and each praiser are
        // resolved through fromFriends.
        topic.rcsContact = fromFriends(topic.userId);

        if (topic.atUserIds != null && !topic.atUserIds.isEmpty()) {
            ArrayList<TContact> atList = new ArrayList<TContact>();
            int size = topic.atUserIds.size();
            // atList is built in the same order as atUserIds, so index i of one matches index i of
            // the other.
            for (int i = 0; i < size; ++i) {
                atList.add(fromFriends(topic.atUserIds.get(i)));
            }
            topic.setAtList(atList);
        }

        // A null comment list counts as zero comments, so the loop is skipped.
        int count = topic.commentIds == null ? 0 : topic.commentIds.size();
        for (int i = 0; i < count; ++i) {
            SocialComment comment = topic.commentIds.get(i);
            // An id of zero or less means no sender or addressee, and the contact is left null
            // instead of becoming a placeholder. For example, a top-level comment whose to is -1
            // keeps toContact null.
            comment.fromContact = comment.from <= 0 ? null : fromFriends(comment.from);
            comment.toContact = comment.to <= 0 ? null : fromFriends(comment.to);
        }

        // A null praise map ends resolution here. The comments above are already done.
        if (topic.praiseMap == null)
            return;
        Collection<SocialPraise> coll = topic.praiseMap.values();
        Iterator<SocialPraise> iter = coll.iterator();
        while (iter.hasNext()) {
            SocialPraise praise = iter.next();
            praise.userContact = praise.userId <= 0 ? null : fromFriends(praise.userId);
        }
    }

    /**
     * Lookup order is the current user, then the contact manager, then the placeholder cache. Only
     * when all three miss is a new id-only TContact created and cached, so later lookups of that
     * id return the same placeholder object.
     */
    private TContact fromFriends(long userID) {
        TContact self = RCSAppContext.getInstance().getSelfContact();
        if (self != null && userID == self.getUserId())
            return self;

        TContact contact = RCSAppContext.getInstance().getContactManager().getContactByUserId(userID);
        if (contact != null)
            return contact;

        // Both the read and the later write lock mNotExist because topics are resolved both on
        // mHandler and on binder callback threads, as in onFindTopicResult.
        synchronized (mNotExist) {
            contact = mNotExist.get(userID);
            if (contact != null)
                return contact;
        }

        // The placeholder carries only the user id; updateSocialListFriendDetail can later swap in
        // full contact details.
        contact = new TContact();
        contact.setUserId(userID);
        synchronized (mNotExist) {
            mNotExist.put(userID, contact);
            return contact;
        }
    }

    private ArrayList<SocialTopicInfo> unpackSocialList(Bundle data, ArrayList<SocialTopicInfo> topics) {
        Trace.T();

        // The class loader must be set before reading, or the parcelled SocialTopicInfo objects
        // cannot be recreated.
        data.setClassLoader(SocialTopicInfo.class.getClassLoader());
        ArrayList<SocialTopicInfo> list = data.getParcelableArrayList("SOCIAL-LIST");

        // With no base list, the Bundle's list itself is returned. Otherwise the new topics are
        // appended to the given list and that list is returned.
        if (topics == null || topics.isEmpty()) {
            return list;
        }
        
        topics.addAll(list);
        
        return topics;
    }
    
    /**
     * 发送朋友圈回调
     * 
     * @See SocialCircles.SendTopic
     */
    public interface SendTopicResult {
        void onSendTopicResult(boolean success);
    }

    /**
     * 发送朋友圈文本、图片和地址，对所有人公开
     * @param content 朋友圈内容
     * @param location 地址
     * @param remindContacts 提醒的联系人
     * @param paths 发送的图片路径
     * @param result 结果回调
     */
    public void SendTopic(String content, RCSLocation location, List<Long> remindContacts, List<String> paths,
            SendTopicResult result) {
        // At least one of text, images or a location must be present. A topic with none of them is
        // refused without any callback.
        if ((content == null || content.isEmpty()) && (paths == null || paths.isEmpty()) && location == null) {
            Trace.F("error params");
            return;
        }

        // The buffer is used only for the trace line, listing each image path followed by "; ".
        StringBuffer strBuffer = new StringBuffer();
        ArrayList<PictureInfo> images = new ArrayList<PictureInfo>();
        if (paths != null) {
            Iterator<String> it = paths.iterator();
            while (it.hasNext()) {
                // Each path becomes a PictureInfo with only its path set; the content manager
                // receives the list in the caller's order.
                PictureInfo info = new PictureInfo();
                info.path = it.next();
                images.add(info);
                strBuffer.append(info.path);
                strBuffer.append("; ");
            }
        }
        Trace.F(content + " " + location + " " + strBuffer);

        final SendTopicResult theResult = result;
        (new SendTopicImpl() {
            @Override
            protected void onResult(boolean success) {
                Trace.F("SendTopicImpl " + success);
                if (theResult != null) {
                    theResult.onSendTopicResult(success);
                }
            }
        }).request(content, location, remindContacts, images, VISIBLE_TYPE_ALL_VISIBLE,
                null);
    }

    /**
     * Same as the first overload, except that the caller picks the visibility type and friends
     * supplies the user ids that the type applies to. A null friends list sends a null visibles
     * list.
     */
    public void SendTopic(String content, RCSLocation location, List<Long> remindContacts, List<String> paths,
            int type, List<TContact> friends, SendTopicResult result) {
        if ((content == null || content.isEmpty()) && (paths == null || paths.isEmpty()) && location == null) {
            Trace.F("error params");
            return;
        }

        StringBuffer strBuffer = new StringBuffer();

        // Stays null when friends is null, which is different from an empty list when friends is
        // empty.
        ArrayList<Long> visibles = null;
        if (friends != null) {
            strBuffer.append(" VISIBLES: ");
            visibles = new ArrayList<Long>();
            Iterator<TContact> it = friends.iterator();
            while (it.hasNext()) {
                TContact contact = it.next();
                visibles.add(contact.getUserId());
                strBuffer.append(contact.getDisplayName());
                strBuffer.append("; ");
            }
        }
        ArrayList<PictureInfo> images = new ArrayList<PictureInfo>();
        if (paths != null) {
            Iterator<String> it = paths.iterator();
            while (it.hasNext()) {
                PictureInfo info = new PictureInfo();
                info.path = it.next();
                images.add(info);
                strBuffer.append(info.path);
                strBuffer.append("; ");
            }
        }
        Trace.F(content + " " + location + " " + strBuffer);

        final SendTopicResult theResult = result;
        (new SendTopicImpl() {
            @Override
            protected void onResult(boolean success) {
                Trace.F("SendTopicImpl " + success);
                if (theResult != null) {
                    theResult.onSendTopicResult(success);
                }
            }
        }).request(content, location, remindContacts, images, type, visibles);
    }

    /**
     * Video topic: either a path or a location is required, and content alone is not enough. The
     * mimeType argument is stored in info.name, while info.mimeType is always set to ".MP4".
     */
    @SuppressWarnings("resource")
    public void SendTopic(String content, RCSLocation location, List<Long> remindContacts, String path,
            String mimeType, int type, List<TContact> friends, SendTopicResult result) {
        PictureInfo info = new PictureInfo();
        if ((path == null || path.isEmpty()) && location == null) {
            Trace.F("error params");
            return;
        }

        info.path = path;
        info.name = mimeType;

        // A location-only topic has no file to measure.
        if (path != null) {
            File fl = new File(path);
            // A readable file is measured with File.length(). Otherwise the size is derived by
            // reading the stream, and any exception leaves info.size unchanged.
            if (fl.canRead()) {
                info.size = fl.length();
                FinLog.e("filesize", info.size + "");
            }
            else {
                List<Byte> list = new ArrayList<Byte>();
                FileInputStream fs = null;
                try {
                    fs = new FileInputStream(fl);
                    byte b = 0;
                    while ((b = (byte) fs.read()) != -1) {
                        list.add(b);
                    }
                    info.size = list.size() * 8;
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                finally {
                    try {
                        if (fs != null) {
                            fs.close();
                        }
                    }
                    catch (IOException e) {
                        e.printStackTrace();
                    }

                }
            }
        }
        // Fixed regardless of the mimeType argument, which was already stored in info.name above.
        info.mimeType = ".MP4";

        StringBuffer strBuffer = new StringBuffer();

        ArrayList<Long> visibles = null;
        if (friends != null) {
            strBuffer.append(" VISIBLES: ");
            visibles = new ArrayList<Long>();
            Iterator<TContact> it = friends.iterator();
            while (it.hasNext()) {
                TContact contact = it.next();
                visibles.add(contact.getUserId());
                strBuffer.append(contact.getDisplayName());
                strBuffer.append("; ");
            }
        }

        Trace.F(content + " " + location + " " + strBuffer);

        final SendTopicResult theResult = result;
        (new SendTopicImpl() {
            @Override
            protected void onResult(boolean success) {
                Trace.F("SendTopicImpl " + success);
                if (theResult != null) {
                    theResult.onSendTopicResult(success);
                }
            }
        }).request(content, location, remindContacts, info, type, visibles);
    }

    /**
     * Titles shorter than 80 characters pass through unchanged. Longer ones are cut to at most 100
     * characters; if those exceed 250 UTF-8 bytes, only 80 characters are kept. Either way "..."
     * is appended. A 90-character ASCII title gives 90 bytes and becomes itself plus "...". A
     * 100-character title of 3-byte characters gives 300 bytes and becomes its first 80 characters
     * plus "...".
     */
    private String checkHeader(String title) {
        if (title.length() < 80) {
            return title;
        }
        String topic = title.length() > 100 ? title.substring(0, 100) : title;

        try {
            int count = topic.getBytes("UTF-8").length;
            // The byte check bounds the title's UTF-8 size rather than its character count. If
            // encoding throws, the 100-character cut plus "..." is returned.
            if (count > 250) {

                return topic.substring(0, 80) + "...";
            }
        }
        catch (Exception e) {
        }

        return topic + "...";
    }

    /**
     * Forwards a message as a topic. The title is shortened by checkHeader, the other fields are
     * copied unchanged into a MessageForward, and sending goes through the MessageForward
     * overload.
     */
    public void SendTopic(String content, RCSLocation location, long imageTextId, List<Long> remindContacts,
            String messageId, String title, String imageId, long size, String path, String imageUrl, int type,
            List<TContact> friends, SendTopicResult result) {
        String theTitle = checkHeader(title);
        MessageForward info = new MessageForward();
        info.setTitle(theTitle);
        info.setMessageId(messageId);
        info.setImageId(imageId);
        info.setImageSize(size);
        info.setImagePath(path);
        info.setImagetextType(imageTextId);
        info.setUrl(imageUrl);

        this.SendTopic(content, location, remindContacts, type, friends, info, result);
    }

    /**
     * No content check is made here, because the forwarded message itself is the payload. The
     * friends list is turned into visibles just as in the other overloads.
     */
    public void SendTopic(String content, RCSLocation location, List<Long> remindContacts, int type,
            List<TContact> friends, MessageForward info, SendTopicResult result) {
        StringBuffer strBuffer = new StringBuffer();

        ArrayList<Long> visibles = null;
        if (friends != null) {
            strBuffer.append(" VISIBLES: ");
            visibles = new ArrayList<Long>();
            Iterator<TContact> it = friends.iterator();
            while (it.hasNext()) {
                TContact contact = it.next();
                visibles.add(contact.getUserId());
                strBuffer.append(contact.getDisplayName());
                strBuffer.append("; ");
            }
        }

        Trace.F(content + " " + location + " " + strBuffer);

        final SendTopicResult theResult = result;
        (new SendTopicImpl() {
            @Override
            protected void onResult(boolean success) {
                Trace.F("SendTopicImpl " + success);
                if (theResult != null) {
                    theResult.onSendTopicResult(success);
                }
            }
        }).request(content, location, remindContacts, info, type, visibles);
    }

    // 发送语音朋友圈
    public void SendTopic(String content, RCSLocation location, List<Long> handlerUids, String path, String mimeType,
            List<TContact> friends, int type, SendTopicResult result) {
        // Voice topic. It differs from the video overload only in argument order (friends before
        // type), which is how Java tells the two overloads apart. info.mimeType is always ".amr",
        // and the file length is later passed as an int.
        PictureInfo info = new PictureInfo();
        if ((path == null || path.isEmpty()) && location == null) {
            Trace.F("error params");
            return;
        }

        info.path = path;
        info.name = mimeType;

        if (path != null) {
            File fl = new File(path);
            // No readability check is made here. File.length() is 0 for a file that does not
            // exist, and that 0 is what gets sent as the size.
            info.size = fl.length();
        }
        info.mimeType = ".amr";

        StringBuffer strBuffer = new StringBuffer();

        ArrayList<Long> visibles = null;
        if (friends != null) {
            strBuffer.append(" VISIBLES: ");
            visibles = new ArrayList<Long>();
            Iterator<TContact> it = friends.iterator();
            while (it.hasNext()) {
                TContact contact = it.next();
                visibles.add(contact.getUserId());
                strBuffer.append(contact.getDisplayName());
                strBuffer.append("; ");
            }
        }

        Trace.F(content + " " + location + " " + strBuffer);

        final SendTopicResult theResult = result;
        (new SendTopicImpl() {
            @Override
            protected void onResult(boolean success) {
                Trace.F("SendTopicImpl " + success);
                if (theResult != null) {
                    theResult.onSendTopicResult(success);
                }
            }
        }).request(content, location, handlerUids, path, (int) info.size, type, visibles);
    }

    /**
     * True only when the path is non-empty, the file exists and its length equals size exactly.
     * For example, a 2048-byte file checked against 2048 passes, while the same file checked
     * against 2000 fails.
     */
    public static boolean isFileReady(String mFilePath, int size) {

        if (TextUtils.isEmpty(mFilePath)) {
            Trace.T("mFilePath is empty");
            return false;

        }
        File fl = new File(mFilePath);
        if (!fl.exists()) {
            Trace.T("fl.exists() is not exists");
            return false;
        }

        if (fl.length() != size) {
            Trace.T("fl.length() is not equal");
            return false;
        }

        return true;
    }

    /**
     * Each request overload registers the receiver, then stores the message id returned by the
     * content manager. The receiver finishes only on the NOTIFY_SOCIAL_SEND_TOPIC whose message_id
     * equals that id.
     */
    private abstract class SendTopicImpl {
        private String        mMessageID;
        private SDKReceiver m_receiver = new SDKReceiver() {
            @Override
            public void onAddAction(IntentFilter filter) {
                filter.addAction("NOTIFY_SOCIAL_SEND_TOPIC");
            }

            @Override
            public void onReceive(String action, int flag, Bundle data) {
                // Topics from different SendTopic calls are kept apart by message id. Replies for
                // other messages leave this receiver registered.
                if (action.equals("NOTIFY_SOCIAL_SEND_TOPIC")
                        && data.getString("message_id").equals(mMessageID)) {
                    m_receiver.unregReceiver();
                    onResult(flag == 1048579);
                }
            }
        };

        public void request(String content, RCSLocation location, List<Long> remindContacts, List<PictureInfo> paths,
                int type, List<Long> visibles) {

            // Registering before sendTopic keeps the receiver active from the moment the send
            // starts. The message id it matches on is only known once sendTopic returns.
            m_receiver.regReceiver();
            mMessageID = RCSAppContext.getInstance().getSocialContentManager()
                    .sendTopic(content, location, remindContacts, paths, type, visibles);
        }

        public void request(String content, RCSLocation location, List<Long> remindContacts, PictureInfo path,
                int type, List<Long> visibles) {

            m_receiver.regReceiver();
            mMessageID = RCSAppContext.getInstance().getSocialContentManager()
                    .sendTopic(content, location, remindContacts, path, type, visibles);
        }

        public void request(String content, RCSLocation location, List<Long> remindContacts, MessageForward forward,
                int type, List<Long> visibles) {

            m_receiver.regReceiver();
            mMessageID = RCSAppContext.getInstance().getSocialContentManager()
                    .sendTopic(content, location, remindContacts, forward, type, visibles);
        }

        public void request(String content, RCSLocation location, List<Long> remindContacts, String path, int size,
                int type, List<Long> visibles) {

            m_receiver.regReceiver();
            // For voice topics the content manager takes type and visibles before the path and
            // size, which is a different order from this method's parameters.
            mMessageID = RCSAppContext.getInstance().getSocialContentManager()
                    .sendTopic(content, location, remindContacts, type, visibles, path, size);
        }

        protected abstract void onResult(boolean suc);
    }

    public void ResendTopic(SocialTopicInfo topicInfo) {
        if (topicInfo == null) {
            Trace.F("param error");
            return;
        }
        // Only a null topic is rejected; the content manager does the resend itself, and no
        // callback is involved.
        Trace.F(topicInfo.content);
        RCSAppContext.getInstance().getSocialContentManager().resendTopic(topicInfo);
    }

    public void DeleteTopic(SocialTopicInfo topicInfo) {
        if (topicInfo == null) {
            Trace.F("param error");
            return;
        }
        Trace.F(topicInfo.content);

        RCSAppContext.getInstance().getSocialContentManager().deleteTopic(topicInfo);
    }

    public void SendComment(SocialTopicInfo topicInfo, SocialComment toWhoInfo, String content) {
        // A topic id of 0, or null or empty text, is refused.
        if (topicInfo == null || content == null || topicInfo.topicId == 0 || content.isEmpty()) {
            Trace.F("error");
            return;
        }

        // Without a comment to reply to, both ids stay -1, which makes this a top-level comment.
        // With one, the reply targets that comment's id and its author (from).
        long repliedID = -1;
        long toWhoId = -1;
        if (toWhoInfo != null) {
            repliedID = toWhoInfo.commentId;
            toWhoId = toWhoInfo.from;
        }
        Trace.F(topicInfo.topicId + " " + repliedID + " " + toWhoId + " " + content);
        RCSAppContext.getInstance().getSocialContentManager().sendComment(topicInfo.topicId, repliedID, toWhoId, content);
    }

    public void DeleteComment(SocialComment info) {
        // Both the comment id and the topic id must be non-zero before the content manager is
        // asked to delete it.
        if (info == null || info.commentId == 0 || info.topicId == 0) {
            Trace.F("error params");
            return;
        }

        RCSAppContext.getInstance().getSocialContentManager().deleteComment(info);
    }

    public void PraiseTopic(SocialTopicInfo info, boolean push) {
        if (info == null || info.topicId == 0) {
            Trace.F("error");
            return;
        }
        // When push is true a new praise is sent. When it is false, the current user's own praise
        // entry is looked up and deleted.
        if (push) {
            Trace.F("praise " + info.topicId);

            RCSAppContext.getInstance().getSocialContentManager().sendPraise(info.topicId);
        }
        else {
            if (info.praiseMap == null) {
                Trace.F("unpraise error " + info.topicId);
                return;
            }

            // praiseMap is keyed by user id, so the current user's praise is found under their own
            // id. With no such entry there is nothing to remove, and the call only traces.
            SocialPraise praise = info.praiseMap.get(RCSAppContext.getInstance().getSelfContact().getUserId());
            if (praise == null) {
                Trace.F("unpraise error self not  praised " + info.topicId);
                return;
            }

            RCSAppContext.getInstance().getSocialContentManager().deletePraise(praise);
        }
    }

    public boolean isNewTopicArrive() {
        // Both new-topic queries fall back to false or 0 when no user setting is loaded.
        UserSetting set = RCSAppContext.getInstance().getSettingManager().getUserSetting();
        if (set == null) {
            return false;
        }
        return set.isNewTopic();
    }

    public long getNewTopicSender() {
        UserSetting set = RCSAppContext.getInstance().getSettingManager().getUserSetting();
        if (set == null) {
            return 0;
        }

        return set.getNewTopicUser();
    }

    /**
     * The read side is in the user settings (isNewTopicArrive and getNewTopicSender), while
     * clearing goes through the content manager.
     */
    public void clearNewTopicArriveFlag() {
        RCSAppContext.getInstance().getSocialContentManager().clearNewTopicArriveFlag();
    }

    /**
     * The count and its reset both come from the content manager's comment notifications.
     */
    public int getUnreadSocialNotifyCount() {
        return RCSAppContext.getInstance().getSocialContentManager().getUnreadCommentNotifyCount();
    }

    public void clearUnreadSocialNotifyFlag() {
        RCSAppContext.getInstance().getSocialContentManager().readCommentNotify();
    }

    /** Result of refreshing a user's social-circle cover from the server. */
    public interface RefreshCoverResult {
        void onRefreshCoverFromServerResult(boolean success);
    }

    /**
     * Puts the new details of a contact into the topics at indexes start..end (clamped to the
     * list): the author, @-mentions, comment senders/addressees and praisers with that user id.
     * Returns true when any topic changed.
     */
    public boolean updateSocialListFriendDetail(ArrayList<SocialTopicInfo> topics, TContact contact, int start, int end) {
        // Nothing is changed for a null or empty list or a null contact.
        if (topics == null || contact == null || topics.isEmpty()) {
            return false;
        }
        long id = contact.getUserId();
        // Indexes are clamped to the list. With 10 topics, start -3 and end 20 scan indexes 0 to
        // 9; with start greater than end, nothing is scanned.
        int from = Math.max(0, start);
        int to = Math.min(topics.size() - 1, end);
        boolean changed = false;
        for (int i = from; i <= to; i++) {
            SocialTopicInfo topic = topics.get(i);
            if (topic.userId == id) {
                topic.rcsContact = contact;
                changed = true;
            }
            if (topic.atUserIds != null && topic.atUserIds.contains(id)) {
                // The whole mention list is rebuilt so that its order still matches atUserIds. The
                // matching id gets the new contact, and the others are resolved again through
                // fromFriends.
                ArrayList<TContact> atList = new ArrayList<TContact>();
                for (Long at : topic.atUserIds) {
                    // at is a Long and id a long, so the comparison unboxes and compares values
                    // rather than references.
                    atList.add(at == id ? contact : fromFriends(at));
                }
                topic.setAtList(atList);
                changed = true;
            }
            // A comment can name this user as both sender and addressee; both fields are updated
            // independently.
            if (topic.commentIds != null) {
                for (SocialComment c : topic.commentIds) {
                    if (c.from == id) {
                        c.fromContact = contact;
                        changed = true;
                    }
                    if (c.to == id) {
                        c.toContact = contact;
                        changed = true;
                    }
                }
            }
            // The praise map is keyed by user id, so at most one praise per topic is updated.
            if (topic.praiseMap != null && topic.praiseMap.containsKey(id)) {
                topic.praiseMap.get(id).userContact = contact;
                changed = true;
            }
        }
        return changed;
    }

    public interface GetUnreadSocialResult {
        void onGetUnreadSocialResult(List<BaseComment> comment);
    }

    /**
     * A null callback is refused. The clear flag and the callback are passed to the content
     * manager unchanged.
     */
    public void getUnreadSocialNotify(boolean clear, GetUnreadSocialResult result) {
        if (result == null) {
            Trace.F("error");
            return;
        }

        RCSAppContext.getInstance().getSocialContentManager().getUnreadCommentNotifys(clear, result);
    }

    public void clearSocialNotify() {
        // 0 is passed as the topic id here, while clearSocialItemNotify passes one real topic id.
        RCSAppContext.getInstance().getSocialContentManager().clearCommentNotify(0);
    }

    public void clearSocialItemNotify(long topicID) {
        RCSAppContext.getInstance().getSocialContentManager().clearCommentNotify(topicID);
    }

    public interface FindTopicResult {
        void onTopicResult(SocialTopicInfo info);
    }

    public void FindTopic(long topicID, FindTopicResult result) {
        // A topic id of 0 or a missing callback is refused before any request is made.
        if (result == null || topicID == 0) {
            Trace.F("error");
            return;
        }

        Trace.T(topicID);

        // Called on the caller's thread. The success callback arrives on a binder thread, where
        // onFindTopicResult unpacks the Bundle and resolves contacts before posting.
        RCSAppContext.getInstance().getAidlManager().LoadSocial(topicID, new TaskResult.Stub() {

            @Override
            public void onSuc(String id, final Bundle data) throws RemoteException {

                onFindTopicResult(data, result);
            }

            @Override
            public void onProc(Bundle data) throws RemoteException {

            }

            // Failures are dropped, so the callback is invoked only when the topic is found.
            @Override
            public void onFailed(String error) throws RemoteException {

            }
        });
    }

    private void onFindTopicResult(Bundle data, final FindTopicResult result) {
        Trace.T();

        // null is passed as the base list, so the Bundle's own list comes back. Contacts are
        // resolved on the callback thread before the result is posted.
        final ArrayList<SocialTopicInfo> topics = unpackSocialList(data, null);
        checkTopicFriends(topics);

        RCSAppContext.getInstance().mHandler.post(new Runnable() {

            @Override
            public void run() {
                // Only the first topic of the returned list is delivered.
                result.onTopicResult(topics.get(0));
            }
        });

    }

    public interface OnSingleTopicChangedResult {
        void onOnSingleTopicChanged(SocialTopicInfo info);
    }

    public void OnSingleTopicChanged(List<SocialTopicInfo> topics, final long topicID, final int type,
            final OnSingleTopicChangedResult result) {
        if (result == null) {
            Trace.F("params error");
            return;
        }
        // Changed topics are fetched from the service. Deleted ones are handled locally, with no
        // service call.
        if (type != SOCIAL_TOPIC_OPERATION_DELETE) {
            this.FindTopic(topicID, new FindTopicResult() {

                @Override
                public void onTopicResult(SocialTopicInfo info) {
                    // FindTopic already posts to mHandler, and this posts once more. For any type
                    // other than CHANGED, such as ADD, the fetched topic is not passed on.
                    if (type == SOCIAL_TOPIC_OPERATION_CHANGED) {
                        RCSAppContext.getInstance().mHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                result.onOnSingleTopicChanged(info);
                            }
                        });
                    }
                }
            });
        }
        else {
            // The caller's list is changed in place. Only the first topic with this id is removed,
            // and a null list is skipped.
            if (topics != null) {
                Iterator<SocialTopicInfo> iter = topics.iterator();
                while (iter.hasNext()) {
                    SocialTopicInfo topic = iter.next();
                    if (topic.topicId == topicID) {
                        // Breaking right after remove stops the iterator from advancing over a
                        // list it no longer owns the state of, which would otherwise throw
                        // ConcurrentModificationException.
                        topics.remove(topic);
                        Trace.F("delete " + topic.topicId);

                        break;
                    }
                }
            }
            // Delete reports null synchronously on the caller's thread, unlike the CHANGED path,
            // which reports the fetched topic later.
            result.onOnSingleTopicChanged(null);
        }
    }

    public interface downloadTopicImageResult {
        void onProgress(SocialTopicInfo info, int index, int total, int current);

        void onFailed(SocialTopicInfo info, int index);
    }

    public boolean downloadTopicImage(SocialTopicInfo info, int index, downloadTopicImageResult result) {
        // The index must be below the image count. Null info or a null image list is refused.
        if (info == null || info.imageInfos == null || info.imageInfos.size() <= index) {
            Trace.F("param error");
            return false;
        }
        // An image already on disk is reported as finished, with total and current both equal to
        // its fileSize. When result is null, this early return is skipped and a download is still
        // started.
        if (info.imageInfos.get(index).isFileExist()) {
            if (result != null) {
                int size = info.imageInfos.get(index).fileSize;
                result.onProgress(info, index, size, size);

                return true;
            }
        }
        // The helper stays alive through its registered receiver until it sees a failure or a
        // completion.
        new downloadTopicImageImpl(info, index, result);
        return true;
    }

    public interface downloadTopicVideoResult {
        void onProgress(SocialTopicInfo info, int total, int current);

        void onFailed(SocialTopicInfo info);
    }

    // 图片、缩略图、语音和视频的下载
    private class downloadTopicImageImpl {
        /**
         * mIndex is the POSITION that notifications must carry. Image downloads set it to the
         * image index, thumbnails to 1, and video or voice downloads leave it at 0.
         */
        SocialTopicInfo       mTopic;
        int                   mIndex;
        downloadTopicImageResult        mResult;
        downloadTopicVideoResult          mVideoResult;
        /**
         * Set once current reaches total, so that progress is not reported again after completion.
         */
        boolean               mFinished;

        SDKReceiver receiver = new SDKReceiver() {
            @Override
            public void onAddAction(IntentFilter filter) {
                filter.addAction("NOTIFY_SOCIAL_TOPIC_FILE_PROCESS");
            }

            @Override
            public void onReceive(String action, int flag, Bundle data) {
                if (action.equals("NOTIFY_SOCIAL_TOPIC_FILE_PROCESS")) {
                    String messageID = data.getString("message_id");
                    int index = data.getInt("POSITION");
                    // A notification is consumed only when both the topic's message id and the
                    // position match this download.
                    if (messageID.equals(mTopic.messageId) && index == mIndex) {

                        // Flag 1048580 ends the download: the receiver is unregistered and every
                        // callback that is set gets onFailed. Any other flag is treated as
                        // progress.
                        if (flag == 1048580) {

                            receiver.unregReceiver();
                            if (mResult != null) {
                                mResult.onFailed(mTopic, mIndex);

                            }
                            if (mVideoResult != null) {
                                mVideoResult.onFailed(mTopic);
                            }
                        }
                        else {
                            int total = data.getInt("total_count");
                            int cur = data.getInt("index");
                            if (mResult != null && !mFinished) {
                                mResult.onProgress(mTopic, index, total, cur);
                            }
                            if (mVideoResult != null && !mFinished) {
                                mVideoResult.onProgress(mTopic, total, cur);
                            }
                            // Completion is detected by current equalling total. For example, with
                            // total 100, the updates 40 and then 100 both reach the callback, and
                            // the second one unregisters the receiver.
                            if (cur == total) {
                                receiver.unregReceiver();
                                mFinished = true;
                            }
                        }
                    }
                }
            }
        };

        /**
         * Full-size image download: uses the image's file id, size and path at the given index.
         */
        public downloadTopicImageImpl(SocialTopicInfo topic, int index, downloadTopicImageResult result) {
            mTopic = topic;
            mIndex = index;
            mResult = result;
            mFinished = false;
            ImageInfo info = topic.imageInfos.get(index);
            receiver.regReceiver();
            RCSAppContext.getInstance().getAidlManager()
                    .socialDownloadImage(topic.messageId, index, info.fileId, info.fileSize, info.filePath);
        }

        /**
         * Thumbnail download: always uses position 1 and the thumb id, size and path of the given
         * ImageInfo.
         */
        public downloadTopicImageImpl(SocialTopicInfo topic, ImageInfo info, downloadTopicImageResult result) {
            mTopic = topic;
            mIndex = 1;
            mResult = result;
            mFinished = false;

            receiver.regReceiver();
            RCSAppContext.getInstance().getAidlManager()
                    .socialDownloadImage(topic.messageId, 1, info.thumbId, info.thumbSize, info.thumbPath);
        }

        /**
         * Video and voice downloads go through socialDownloadVoide with the file fields of the
         * given info, and only mVideoResult is set.
         */
        public downloadTopicImageImpl(SocialTopicInfo topic, ImageInfo info, downloadTopicVideoResult result) {
            mTopic = topic;
            mVideoResult = result;
            mFinished = false;

            receiver.regReceiver();
            RCSAppContext.getInstance().getAidlManager()
                    .socialDownloadVoide(topic.messageId, info.fileId, info.fileSize, info.filePath);
        }
    }

    public boolean downloadTopicImage(SocialTopicInfo info, ImageInfo thumb, downloadTopicImageResult result) {
        if (info == null || thumb == null) {
            Trace.F("param error");
            return false;
        }
        // A thumbnail already on disk is reported as complete at position 1 with its thumbSize. As
        // with full images, a null result skips the early return and starts a download.
        if (thumb.isThumbExist()) {
            if (result != null) {
                int size = thumb.thumbSize;
                result.onProgress(info, 1, size, size);

                return true;
            }
        }

        new downloadTopicImageImpl(info, thumb, result);
        return true;
    }

    /**
     * Video download: same early-completion and download flow as images, but it reports through
     * downloadTopicVideoResult and has no index.
     */
    public boolean downloadTopicVoide(SocialTopicInfo info, downloadTopicVideoResult result) {
        if (info == null || info.videoInfo == null) {
            Trace.F("param error");
            return false;
        }
        if (info.videoInfo.isFileExist()) {
            if (result != null) {
                int size = info.videoInfo.fileSize;
                result.onProgress(info, size, size);

                return true;
            }
        }

        new downloadTopicImageImpl(info, info.videoInfo, result);
        return true;
    }

    /**
     * Voice download: identical to the video path, except that it reads voiceInfo instead of
     * videoInfo.
     */
    public boolean downloadTopicVoice(SocialTopicInfo info, downloadTopicVideoResult result) {
        if (info == null || info.voiceInfo == null) {
            Trace.F("param error");
            return false;
        }
        if (info.voiceInfo.isFileExist()) {
            if (result != null) {
                int size = info.voiceInfo.fileSize;
                result.onProgress(info, size, size);

                return true;
            }
        }

        new downloadTopicImageImpl(info, info.voiceInfo, result);
        return true;
    }

    public interface DownloadTopicThumbsResult {
        void onResult(boolean success, List<String> thumbs);

        void onProcess(int tag, int total, String path);
    }

    public interface SetReceivedPermissiondResult {
        void onSetReceivedPermission(TContact contact, long permission, boolean success);
    }

    public boolean SetReceivedPermission(TContact contact, long permission,
            final SetReceivedPermissiondResult result) {
        // Rejects a null contact and user id 0. The permission value is echoed back to result
        // together with the contact.
        if (contact == null || contact.getUserId() == 0) {
            Trace.F("param error");
            return false;
        }

        Trace.F(contact.getDisplayName());

        final long type = permission;

        new SetReceivedPermissionImpl() {

            @Override
            protected void onResult(boolean suc) {
                if (result != null) {
                    result.onSetReceivedPermission(contact, type, suc);
                }
            }
        }.request(contact.getUserId(), permission);
        return true;
    }

    /**
     * Same one-shot pattern as the friend request helpers, listening for
     * NOTIFY_SET_RECEIVEDSEND_PERMISSION_UI and matching on user_id.
     */
    private abstract static class SetReceivedPermissionImpl {
        private long        mID;
        private SDKReceiver m_receiver = new SDKReceiver() {

            @Override
            public void onAddAction(IntentFilter filter) {
                filter.addAction("NOTIFY_SET_RECEIVEDSEND_PERMISSION_UI");
            }

            @Override
            public void onReceive(String action, int flag, Bundle data) {
                if (action.equals("NOTIFY_SET_RECEIVEDSEND_PERMISSION_UI")
                        && data.getLong("user_id") == mID) {
                    m_receiver.unregReceiver();
                    onResult(flag == 1048579);
                }
            }
        };

        public void request(long id, long permission) {
            mID = id;
            m_receiver.regReceiver();
            // The receiver is registered before the manager call, so the permission reply is
            // already being listened for.
            RCSAppContext.getInstance().getSocialContactManager().setReceivedSendPermission(id, permission);
        }

        // 设置权限回调
        protected abstract void onResult(boolean success);
    }

    /**
     * Non-static inner class. Its receiver accepts the first NOTIFY_SOCIAL_GET_COVER without
     * checking which contact it is for.
     */
    private abstract class RefreshCoverImpl {

        SDKReceiver receiver = new SDKReceiver() {

            @Override
            public void onAddAction(IntentFilter filter) {
                filter.addAction("NOTIFY_SOCIAL_GET_COVER");
            }

            @Override
            public void onReceive(String action, int flag, Bundle data) {
                if (action.equals("NOTIFY_SOCIAL_GET_COVER")) {

                    Trace.F("NOTIFY_SOCIAL_GET_COVER ");
                    receiver.unregReceiver();
                    // Unlike the other helpers, two flags count as success here: 1048579 and
                    // 1048581.
                    onResult(flag == 1048579 || flag == 1048581);
                }
            }
        };

        public void request(final TContact contact) {
            Trace.F();

            receiver.regReceiver();
            // The cover request is built by SocialCoverBroker for the contact's user id and sent
            // as a raw message through the AIDL manager.
            RCSAppContext.getInstance().getAidlManager()
                    .sendCinMessage(SocialCoverBroker.getCover(contact.getUserId()));
        }

        protected abstract void onResult(boolean success);
    }

}
