package com.cydetia.view.main.provider;

import android.content.Context;

import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.mobile.esn.model.comment.MComment;
import com.cydetia.mobile.esn.model.common.MReturnData;
import com.cydetia.mobile.esn.model.common.MReturnObject;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.mobile.esn.model.groupInfo.MGroup;
import com.cydetia.mobile.esn.model.personInfo.MBadgePerson;
import com.cydetia.mobile.esn.model.portal.MHomeUnReadObject;
import com.cydetia.view.app.model.MPortalGroup;
import com.cydetia.view.app.model.MPortalProduct;
import com.cydetia.view.app.model.PortalFeed;
import com.cydetia.view.feed.model.TransformCard;
import com.cydetia.view.login.model.MReturnWXUser;
import com.cydetia.view.login.model.WXUserInfo;
import com.cydetia.view.me.service.PersonalInfo;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * The app server's requests that have no provider of their own: comments, feeds, groups, badges,
 * portal data, WeChat binding, push devices, steps, performance data, H5 templates and files.
 */
public class AppServerProvider extends JsonHttpProvider {

    public AppServerProvider(Context context) {
        super(context);
    }

    public MReturnData<List<MBadgePerson>> getAllBadgePerson(String communityID) {
        return get("/badge/person/all", params("cID", communityID, "pID", me()),
                new TypeToken<MReturnData<List<MBadgePerson>>>() {
                }.getType());
    }

    public MComment getComment(String communityID, String feedID, String commentID) {
        return get("/comment/find", params("cID", communityID, "feedID", feedID, "commentID", commentID), MComment.class);
    }

    public MReturnObject getCommentRight(String communityID, String personID) {
        return get("/comment/right", params("cID", communityID, "pID", personID), MReturnObject.class);
    }

    /** Sends a comment on a feed, or a reply to its comment commentID; answers the server's answer (the comment's id as its content). */
    public String addComment(String communityID, String feedID, String commentID, String message) {
        return requestPost(url("/comment/add"), params("cID", communityID, "feedID", feedID, "commentID", commentID, "message", message));
    }

    /** Sends a post under a topic, with the ids of its pictures uploaded before it and the card it forwards (or null). */
    public String addFeed(String communityID, String topicID, String content, String fileIDs, TransformCard card) {
        return requestPost(url("/feed/add"), params("cID", communityID, "tID", topicID, "content", content, "fileIDs", fileIDs,
                "cardTitle", card == null ? null : card.getTitle(), "cardUrl", card == null ? null : card.getData()));
    }

    public MFeed findFeed(String feedID, String communityID) {
        return get("/feed/find", params("feedID", feedID, "cID", communityID), MFeed.class);
    }

    public MReturnObject getFileShortChain(String fileID, String communityID) {
        return get("/file/shortChain", params("fileID", fileID, "cID", communityID), MReturnObject.class);
    }

    /** joinParam "1" joins directly, "2" applies to join. */
    public void joinGroup(String communityID, String groupID, String joinParam) {
        requestPost(url("/group/join"), params("cID", communityID, "groupID", groupID, "pID", me(), "joinType", joinParam));
    }

    public String getH5TemplateInfo() {
        return requestGet(url("/h5template/info"), params("pID", me()));
    }

    public void getMemberIntegral(String communityID) {
        requestGet(url("/integral/member"), params("cID", communityID, "pID", me()));
    }

    public PersonalInfo getPersonalInfo(String communityID, String personID, String token) {
        return get("/person/personalInfo", params("cID", communityID, "pID", personID, "access_token", token), PersonalInfo.class);
    }

    public com.cydetia.mobile.esn.model.notification.MNotificationAll getNotifications(String communityID, String since) {
        return get("/notification/list", params("cID", communityID, "pID", me(), "since", since),
                com.cydetia.mobile.esn.model.notification.MNotificationAll.class);
    }

    /** What a scanned code means to the app (a command to run). */
    public MReturnData<com.cydetia.mobile.esn.model.command.MCommand> parseCommand(String code) {
        return get("/command/parse", params("code", code, "pID", me(), "cID", com.cydetia.view.other.cache.DJCacheUtil.readCommunityID()),
                new TypeToken<MReturnData<com.cydetia.mobile.esn.model.command.MCommand>>() {
                }.getType());
    }

    public void registerPushDevice(String personID, String deviceID) {
        requestPost(url("/push/device/register"), params("pID", personID, "deviceID", deviceID, "deviceType", "android"));
    }

    public void removePushDevice(String personID) {
        requestPost(url("/push/device/remove"), params("pID", personID));
    }

    public String refreshStep(String json) {
        return requestPost(url("/step/refresh"), params("data", json));
    }

    public MReturnWXUser<WXUserInfo> getWXLoginInfo(String code) {
        return get("/wx/loginInfo", params("code", code), new TypeToken<MReturnWXUser<WXUserInfo>>() {
        }.getType());
    }

    public MReturnObject bindWX(String openID) {
        return post("/wx/bind", params("openID", openID, "pID", me()), MReturnObject.class);
    }

    public MReturnWXUser<WXUserInfo> unBindWX(String username) {
        return post("/wx/unbind", params("username", username, "pID", me()), new TypeToken<MReturnWXUser<WXUserInfo>>() {
        }.getType());
    }

    /** Sends the collected performance figures to the performance host. */
    @SuppressWarnings("rawtypes")
    public void commitPerformanceData(Map param) {
        String host = com.cydetia.mobile.android.base.cache.CacheAppData.read(mContext,
                com.cydetia.mobile.android.base.constant.BaseConstant.MOBILE_PERFORMANCE_HOST);
        requestPost(host == null || host.length() == 0 ? url("/performance/commit") : host, params("data", JSONUtil.toJSON(param)));
    }

    /** Downloads a file into the folder under the name; null on failure. */
    public File downloadFile(String fileUrl, String dir, String name) {
        return requestFile(fileUrl, dir, name, null);
    }

    // ---- portal

    public String loadHomePage(String communityID, boolean isLogin, String lastChanged, String sourceVersion) {
        return requestGet(url("/portal/homePage"), params("cID", communityID, "isLogin", isLogin, "lastChanged", lastChanged,
                "sourceVersion", sourceVersion));
    }

    public MHomeUnReadObject loadHomeUnread(String communityID) {
        return get("/portal/unread", params("cID", communityID, "pID", me()), MHomeUnReadObject.class);
    }

    public List<MGroup> loadAllPortalGroup(String communityID, Integer page, String keyword) {
        return get("/portal/group/all", params("cID", communityID, "page", page, "keyword", keyword),
                new TypeToken<List<MGroup>>() {
                }.getType());
    }

    public List<MPortalGroup> loadPortalGroup(String communityID, Integer page, String categoryID) {
        return get("/portal/group/list", params("cID", communityID, "page", page, "categoryID", categoryID),
                new TypeToken<List<MPortalGroup>>() {
                }.getType());
    }

    public List<MFeed> loadFeed(String communityID, String portalID, String categoryID, Integer page, String lastSynchronizedTime,
                                String lastChanged, String type) {
        return get("/portal/feed/list", params("cID", communityID, "portalID", portalID, "categoryID", categoryID, "page", page,
                "lastSynchronizedTime", lastSynchronizedTime, "lastChanged", lastChanged, "type", type),
                new TypeToken<List<MFeed>>() {
                }.getType());
    }

    public List<PortalFeed> loadPortalFeed(String communityID, String portalCategoryID, String portalID, Integer page,
                                           String lastSynchronizedTime, String lastChanged, String type) {
        return get("/portal/portalFeed/list", params("cID", communityID, "categoryID", portalCategoryID, "portalID", portalID,
                "page", page, "lastSynchronizedTime", lastSynchronizedTime, "lastChanged", lastChanged, "type", type),
                new TypeToken<List<PortalFeed>>() {
                }.getType());
    }

    public List<Map<String, Object>> loadPortalList(String communityID, String portalID, String categoryID, String page,
                                                    String lastChanged, String type) {
        return get("/portal/list", params("cID", communityID, "portalID", portalID, "categoryID", categoryID, "page", page,
                "lastChanged", lastChanged, "type", type), new TypeToken<List<Map<String, Object>>>() {
        }.getType());
    }

    public List<MPortalProduct> loadPortalProduct(String communityID, String tagID, String page, String count, String longitude,
                                                  String latitude) {
        return get("/portal/product/list", params("cID", communityID, "tagID", tagID, "page", page, "count", count,
                "longitude", longitude, "latitude", latitude),
                new TypeToken<List<MPortalProduct>>() {
                }.getType());
    }

    public void forward(String communityID, String linkObjectType, String linkObjectID, boolean andComment) {
        requestPost(url("/feed/forward"), params("cID", communityID, "linkObjectType", linkObjectType,
                "linkObjectID", linkObjectID, "andComment", andComment));
    }
}
