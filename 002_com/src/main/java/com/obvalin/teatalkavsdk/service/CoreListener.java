package com.obvalin.teatalkavsdk.service;

import android.content.ContentValues;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;
import com.dalnetix.cinclient.entity.PublicEntity;
import com.obvalin.simpl.core.tasks.TaskResult;
import com.obvalin.simpl.core.tasks.social.TakeCard;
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
import com.obvalin.teatalk.model.social.SocialComment;
import com.obvalin.teatalk.model.social.SocialContact;
import com.obvalin.teatalk.model.social.SocialPraise;
import com.obvalin.teatalk.model.social.SocialTopic;
import com.obvalin.teatalk.model.sync.TContact;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Calls from the UI process into the core process (implemented by CoreDispatcher, bound through CoreService). Stub and Proxy are the binder glue that the AIDL compiler would generate; values
 * travel with Parcel.writeValue/readValue (models are Parcelable or Serializable) and callback
 * interfaces as binders.
 */
public interface CoreListener extends IInterface {

    void registerListener(MainListener listener) throws RemoteException;

    void mainToCore(byte moduleType, int operation, byte[] bodyStream) throws RemoteException;

    UserAccount readActiveUser() throws RemoteException;

    void PutSettingDAO(Uri uri, String lable, String value) throws RemoteException;

    String GetSetting(Uri uri, String lable) throws RemoteException;

    void updateNotEnabled() throws RemoteException;

    void updateEnabled(String country) throws RemoteException;

    void insertUserAccountDAO(UserAccount user) throws RemoteException;

    void initStatusMyEmotionPackageDAO() throws RemoteException;

    void resetStatusEmoticonDAO() throws RemoteException;

    Map<String, EmoticonBean> getEmoticonByPackageId(long packageId) throws RemoteException;

    List<EmoticonBean> getEmoticons(Uri statusUri) throws RemoteException;

    EmoticonBean getEmoticon(String text) throws RemoteException;

    EmoticonBean getCollectEmoticon(String text) throws RemoteException;

    void insertEmoticon(EmoticonBean emoticon, Uri statusUri) throws RemoteException;

    void bulkInsertEmoticon(List<EmoticonBean> emoticons) throws RemoteException;

    void deleteEmoticons(List<EmoticonBean> emoticons, Uri statusUri) throws RemoteException;

    void deleteFromCollect(String text) throws RemoteException;

    int updateEmoticon(EmoticonBean emoticon, Uri statusUri) throws RemoteException;

    List<EmoticonPackageBean> getEmoticonPackages(Uri statusUri) throws RemoteException;

    EmoticonPackageBean getEmoticonPackage(long id, Uri statusUri) throws RemoteException;

    String getEmoticonPackageTabIconPath(long id) throws RemoteException;

    void deleteAllEmoticonPackages(Uri statusUri) throws RemoteException;

    void deleteEmoticonPackage(long id, Uri statusUri) throws RemoteException;

    boolean insertEmoticonPackage(EmoticonPackageBean emoticonPackage, Uri statusUri) throws RemoteException;

    void updateEmoticonPackage(EmoticonPackageBean emoticonPackage, Uri statusUri) throws RemoteException;

    void updateStatusUserAccountDAO() throws RemoteException;

    void updateEnabledByList(ActiveRegion[] regions) throws RemoteException;

    void insertMessageDAO(String tableName, ContentValues values) throws RemoteException;

    void insertSessionDAO(RCSSession session) throws RemoteException;

    RCSSession getSession(String selection, String[] selectionArgs, boolean addFlag) throws RemoteException;

    ContentValues[] getSessionMessage(String sessionId, String local_phone, int count, long sequence) throws RemoteException;

    ContentValues[] getSessionBurnMessage(String sessionId, String local_phone, int count, long sequence) throws RemoteException;

    void updateUnreadCountSessionInfoDAO(long sessionId, int unreadNum) throws RemoteException;

    long getMaxSequence(long sessionId) throws RemoteException;

    int getMessageStatusSessionInfoDAO(long sessionId) throws RemoteException;

    int getUnreadCountSessionInfoDAO(long sessionId) throws RemoteException;

    void updateStatusSessionInfoDAO(long sessionId, int status) throws RemoteException;

    void deleteSessionDAO(String selection) throws RemoteException;

    void deleteTableSessionManager(String destPhoneNumber) throws RemoteException;

    long getMaxLocalSequenceMessageDAO(String tableName) throws RemoteException;

    void updateMessageReadStatusMessageDAO(String tableName) throws RemoteException;

    void updateMessageArrivedStatus(String tableName, long sequence, boolean isOffline) throws RemoteException;

    void readMessageDAO(String tableName) throws RemoteException;

    void readAllBurnMessages(String tableName) throws RemoteException;

    boolean readBurnMessage(String tableName, String localID) throws RemoteException;

    int getUnreadMessageCountMessageDAO(String tableName) throws RemoteException;

    int getBurnUnreadMessageCountMessageDAO(String tableName) throws RemoteException;

    void setClientProcessName(String processName) throws RemoteException;

    int getMessageCount(String tableName) throws RemoteException;

    void resetStatusMessageDAO(String tableName) throws RemoteException;

    byte getConnectState() throws RemoteException;

    int updateMessageDAO(ContentValues values, String tableName) throws RemoteException;

    void showSessionSessionDAO(String sessionId, String values) throws RemoteException;

    List<ContentValues> getMultipleMessage(long sequence) throws RemoteException;

    List<TContact> getDataByUserId(long userId) throws RemoteException;

    List getContactIdsPhoneBookMappingDAO(String text) throws RemoteException;

    List<String> getAllContactFavorContactDAO() throws RemoteException;

    List<RCSGroup> getGroupsGroupDAO(String selection, String[] selectionArgs) throws RemoteException;

    long[] getGroupMemberUserIdGroupMappingDAO(long sequence) throws RemoteException;

    long[] getAllUserIdGroupMappingDAO() throws RemoteException;

    long[] getAllUserIdOrganizeMappingDAO() throws RemoteException;

    RCSGroup getGroupGroupDAO(String selection, String[] selectionArgs) throws RemoteException;

    int getGroupMemberCountGroupMappingDAO(long groupId) throws RemoteException;

    void initUserDB(long user_id) throws RemoteException;

    long[] getAllIdsSocialContactDAO() throws RemoteException;

    List<SocialTopic> getTopicsSocialTopicDAO(long user_id) throws RemoteException;

    List<ContentValues> getDraftTopicsSocialTopicInfoDAO(long commentId) throws RemoteException;

    void insertSTIDAO(ContentValues values) throws RemoteException;

    List<SocialComment> getComments(String selection, String[] selectionArgs, String order) throws RemoteException;

    List<SocialPraise> getSocialPraiseMap(long topic_id) throws RemoteException;

    void findBaseComment(long topic_id, long comment_taskId, List<SocialComment> comments, List<SocialPraise> parises) throws RemoteException;

    void deleteSTIDAO(String selection) throws RemoteException;

    SocialContact getSocialContactDAO(long user_id) throws RemoteException;

    int getUnreadCommentCount() throws RemoteException;

    void readAllSCDAO() throws RemoteException;

    List<ContentValues> getUnreadCommentsPacked(boolean isNotifyUnread) throws RemoteException;

    List<PublicEntity> getFocusPublicList() throws RemoteException;

    List<PublicEntity> getSearchPublicList() throws RemoteException;

    void deleteNotify(long user_id) throws RemoteException;

    List<FavoriteMsgInfo> getListNoParseFavoriteMsgDAO(long sTimeStamp) throws RemoteException;

    List<FavoriteMsgInfo> getListNoParseFavoriteMsgDAO2(long sTimeStamp, int start, int count) throws RemoteException;

    List<FavoriteMsgInfo> getListNoParseServerFavoriteMsgDAO2(long sTimeStamp, int start, int count) throws RemoteException;

    ContentValues getRobotOrPublicSessionMap(int type) throws RemoteException;

    FavoriteMsgInfo getWithBlob(String Msg_Id, long user_id) throws RemoteException;

    void insertFavoriteMsgDAO(ContentValues values) throws RemoteException;

    SessionTheme getSessionThemeByUserId(long sessionId) throws RemoteException;

    void insertSessionThemeDAO(ContentValues values, long userId) throws RemoteException;

    void updateBuriedPoint(String key, long start_time, long session_id, long local_sequence, long seqiuence, int type, long taskId, long end_time, String extra) throws RemoteException;

    void updateSessionDAO(RCSSession session) throws RemoteException;

    PublicEntity getCurrentPublic() throws RemoteException;

    boolean updatePublic(PublicEntity iPublic) throws RemoteException;

    PublicEntity getPublicById(long versionNumber) throws RemoteException;

    void readMessage(String phone, String sessionid) throws RemoteException;

    void getOfflineMsgWithParam(boolean isSMSNotify, long min, long count, int type, int isSingle) throws RemoteException;

    void getSinglePublicOfflineMsgWithParam(long count, boolean isSingle) throws RemoteException;

    void deleteFavoriteMsg(String msgId) throws RemoteException;

    void deleteJustChangeIsDelete(String table, String messageId) throws RemoteException;

    ContentValues[] getSessionMessageByCount(String local_phone, int count) throws RemoteException;

    List<Organize> getOrganizesOrganizeDAO(String selection, String[] selectionArgs) throws RemoteException;

    Organize getOrganizeOrganizeDAO(String selection, String[] selectionArgs) throws RemoteException;

    OrganizeNotify getOrganizeNotifyOrganizeNotifyDAO(String select, String[] args) throws RemoteException;

    void deleteOrganizeNotifyOrganizeNotifyDAO(String selection, String[] selectionArgs) throws RemoteException;

    List<OrganizeNotify> getOrganizeNotifysOrganizeNotifyDAO(String selection, String[] selectionArgs) throws RemoteException;

    long[] getOrganizeMemberUserIdOrganizeMappingDAO(long organizeId) throws RemoteException;

    int getOrganizeMemberCountOrganizeMappingDAO(long organizeId) throws RemoteException;

    List<SearchResultInfo> searchOrganize(String searchStr) throws RemoteException;

    List<SearchResultInfo> searchGroup(String searchStr) throws RemoteException;

    boolean setNotificationCenter(String name, int notifyType) throws RemoteException;

    boolean putNotificationCenterParams(String name, Bundle args) throws RemoteException;

    void setChannelID(String channelID) throws RemoteException;

    int getMessageCountTwo(String tableName, boolean isSendMessage) throws RemoteException;

    void setNetworkState(byte networkState) throws RemoteException;

    void upDataOrganizeNotifyIsReadDAO(long id) throws RemoteException;

    void setLogOpen(boolean logOpen) throws RemoteException;

    void deleteMessage(String table, String content) throws RemoteException;

    int deleteDraftMessageDAO(String table) throws RemoteException;

    void initSmileyResources(int[] path, int key) throws RemoteException;

    boolean getUnreadMessageCountMessageDAOWithAt(String tableName) throws RemoteException;

    void clearAtMeMessage(String phone) throws RemoteException;

    void syncFavoriteMsg() throws RemoteException;

    void downloadFavoriteMsg(long user_id, int count) throws RemoteException;

    void refreshServerFavorList() throws RemoteException;

    void updateStatusFavoriteMsgDAO(String String, int status) throws RemoteException;

    long getMessageSequence(String tableName, String localId) throws RemoteException;

    void MessageDAOdelete(String tablename) throws RemoteException;

    void burnAllMessagesInSession(String sessionTableName, long seqeuence) throws RemoteException;

    void deleteAllSendBurnMessagesInSession(String sessionTableName) throws RemoteException;

    void navSetted() throws RemoteException;

    void checkNav() throws RemoteException;

    void inform() throws RemoteException;

    void setSoundOpen(boolean isOpen) throws RemoteException;

    void setVibrateOpen(boolean isOpen) throws RemoteException;

    void setTip(boolean tip) throws RemoteException;

    void stopServices() throws RemoteException;

    void setOppenID(String openID) throws RemoteException;

    boolean getFavoriteSync() throws RemoteException;

    List<ContentValues> getUnreadCommentsPackedNotify(boolean isNotifyUnread) throws RemoteException;

    void RefreshSocialList(long until, long user_id, int count, TaskResult result) throws RemoteException;

    void LoadSocialList(long key, long userId, TaskResult result) throws RemoteException;

    void LoadSocial(long socialID, TaskResult result) throws RemoteException;

    void TakeCard(long user_id, long since_id, TaskResult result) throws RemoteException;

    void TakeFile(String url, long offset, String key_file_name, TaskResult result) throws RemoteException;

    void TakeFiles(String[] url, long[] offset, String[] key_file_name, String media_id, TaskResult result) throws RemoteException;

    void RefreshSocialListDir(long until, long user_id, int count, TaskResult result) throws RemoteException;

    void fastDeleteTopicsSocialNotificationsDAO(long[] topicIds) throws RemoteException;

    List<RCSTag> getTagsTagDAO(String selection, String[] selectionArgs) throws RemoteException;

    RCSTag getTagTagDAO(String selection, String[] selectionArgs) throws RemoteException;

    long[] getTagMemeberUserIdTagMappingDao(long tagId) throws RemoteException;

    long[] getTagByUserId(long userId) throws RemoteException;

    int getTagMemberCountTagMappingDao(long tagId) throws RemoteException;

    String getPingYin(String groupName) throws RemoteException;

    void onSysContactChange() throws RemoteException;

    String queryMessageByDate(String dbName, long date) throws RemoteException;

    Bundle simpleAidlFunc(String clsName, String clsMethod, Bundle bundle) throws RemoteException;

    void simpleRequest(String clsName, String clsMethod, byte[] bytes, IRequestResultInterface iRequestResultInterface) throws RemoteException;

    abstract class Stub extends Binder implements CoreListener {

        static final String DESCRIPTOR = "com.obvalin.teatalkavsdk.service.CoreListener";
        static final ClassLoader LOADER = CoreListener.class.getClassLoader();

        static final int TRANSACTION_registerListener_0 = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_mainToCore_1 = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_readActiveUser_2 = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_PutSettingDAO_3 = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_GetSetting_4 = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_updateNotEnabled_5 = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_updateEnabled_6 = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_insertUserAccountDAO_7 = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_initStatusMyEmotionPackageDAO_8 = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_resetStatusEmoticonDAO_9 = IBinder.FIRST_CALL_TRANSACTION + 9;
        static final int TRANSACTION_getEmoticonByPackageId_10 = IBinder.FIRST_CALL_TRANSACTION + 10;
        static final int TRANSACTION_getEmoticons_11 = IBinder.FIRST_CALL_TRANSACTION + 11;
        static final int TRANSACTION_getEmoticon_12 = IBinder.FIRST_CALL_TRANSACTION + 12;
        static final int TRANSACTION_getCollectEmoticon_13 = IBinder.FIRST_CALL_TRANSACTION + 13;
        static final int TRANSACTION_insertEmoticon_14 = IBinder.FIRST_CALL_TRANSACTION + 14;
        static final int TRANSACTION_bulkInsertEmoticon_15 = IBinder.FIRST_CALL_TRANSACTION + 15;
        static final int TRANSACTION_deleteEmoticons_16 = IBinder.FIRST_CALL_TRANSACTION + 16;
        static final int TRANSACTION_deleteFromCollect_17 = IBinder.FIRST_CALL_TRANSACTION + 17;
        static final int TRANSACTION_updateEmoticon_18 = IBinder.FIRST_CALL_TRANSACTION + 18;
        static final int TRANSACTION_getEmoticonPackages_19 = IBinder.FIRST_CALL_TRANSACTION + 19;
        static final int TRANSACTION_getEmoticonPackage_20 = IBinder.FIRST_CALL_TRANSACTION + 20;
        static final int TRANSACTION_getEmoticonPackageTabIconPath_21 = IBinder.FIRST_CALL_TRANSACTION + 21;
        static final int TRANSACTION_deleteAllEmoticonPackages_22 = IBinder.FIRST_CALL_TRANSACTION + 22;
        static final int TRANSACTION_deleteEmoticonPackage_23 = IBinder.FIRST_CALL_TRANSACTION + 23;
        static final int TRANSACTION_insertEmoticonPackage_24 = IBinder.FIRST_CALL_TRANSACTION + 24;
        static final int TRANSACTION_updateEmoticonPackage_25 = IBinder.FIRST_CALL_TRANSACTION + 25;
        static final int TRANSACTION_updateStatusUserAccountDAO_26 = IBinder.FIRST_CALL_TRANSACTION + 26;
        static final int TRANSACTION_updateEnabledByList_27 = IBinder.FIRST_CALL_TRANSACTION + 27;
        static final int TRANSACTION_insertMessageDAO_28 = IBinder.FIRST_CALL_TRANSACTION + 28;
        static final int TRANSACTION_insertSessionDAO_29 = IBinder.FIRST_CALL_TRANSACTION + 29;
        static final int TRANSACTION_getSession_30 = IBinder.FIRST_CALL_TRANSACTION + 30;
        static final int TRANSACTION_getSessionMessage_31 = IBinder.FIRST_CALL_TRANSACTION + 31;
        static final int TRANSACTION_getSessionBurnMessage_32 = IBinder.FIRST_CALL_TRANSACTION + 32;
        static final int TRANSACTION_updateUnreadCountSessionInfoDAO_33 = IBinder.FIRST_CALL_TRANSACTION + 33;
        static final int TRANSACTION_getMaxSequence_34 = IBinder.FIRST_CALL_TRANSACTION + 34;
        static final int TRANSACTION_getMessageStatusSessionInfoDAO_35 = IBinder.FIRST_CALL_TRANSACTION + 35;
        static final int TRANSACTION_getUnreadCountSessionInfoDAO_36 = IBinder.FIRST_CALL_TRANSACTION + 36;
        static final int TRANSACTION_updateStatusSessionInfoDAO_37 = IBinder.FIRST_CALL_TRANSACTION + 37;
        static final int TRANSACTION_deleteSessionDAO_38 = IBinder.FIRST_CALL_TRANSACTION + 38;
        static final int TRANSACTION_deleteTableSessionManager_39 = IBinder.FIRST_CALL_TRANSACTION + 39;
        static final int TRANSACTION_getMaxLocalSequenceMessageDAO_40 = IBinder.FIRST_CALL_TRANSACTION + 40;
        static final int TRANSACTION_updateMessageReadStatusMessageDAO_41 = IBinder.FIRST_CALL_TRANSACTION + 41;
        static final int TRANSACTION_updateMessageArrivedStatus_42 = IBinder.FIRST_CALL_TRANSACTION + 42;
        static final int TRANSACTION_readMessageDAO_43 = IBinder.FIRST_CALL_TRANSACTION + 43;
        static final int TRANSACTION_readAllBurnMessages_44 = IBinder.FIRST_CALL_TRANSACTION + 44;
        static final int TRANSACTION_readBurnMessage_45 = IBinder.FIRST_CALL_TRANSACTION + 45;
        static final int TRANSACTION_getUnreadMessageCountMessageDAO_46 = IBinder.FIRST_CALL_TRANSACTION + 46;
        static final int TRANSACTION_getBurnUnreadMessageCountMessageDAO_47 = IBinder.FIRST_CALL_TRANSACTION + 47;
        static final int TRANSACTION_setClientProcessName_48 = IBinder.FIRST_CALL_TRANSACTION + 48;
        static final int TRANSACTION_getMessageCount_49 = IBinder.FIRST_CALL_TRANSACTION + 49;
        static final int TRANSACTION_resetStatusMessageDAO_50 = IBinder.FIRST_CALL_TRANSACTION + 50;
        static final int TRANSACTION_getConnectState_51 = IBinder.FIRST_CALL_TRANSACTION + 51;
        static final int TRANSACTION_updateMessageDAO_52 = IBinder.FIRST_CALL_TRANSACTION + 52;
        static final int TRANSACTION_showSessionSessionDAO_53 = IBinder.FIRST_CALL_TRANSACTION + 53;
        static final int TRANSACTION_getMultipleMessage_54 = IBinder.FIRST_CALL_TRANSACTION + 54;
        static final int TRANSACTION_getDataByUserId_55 = IBinder.FIRST_CALL_TRANSACTION + 55;
        static final int TRANSACTION_getContactIdsPhoneBookMappingDAO_56 = IBinder.FIRST_CALL_TRANSACTION + 56;
        static final int TRANSACTION_getAllContactFavorContactDAO_57 = IBinder.FIRST_CALL_TRANSACTION + 57;
        static final int TRANSACTION_getGroupsGroupDAO_58 = IBinder.FIRST_CALL_TRANSACTION + 58;
        static final int TRANSACTION_getGroupMemberUserIdGroupMappingDAO_59 = IBinder.FIRST_CALL_TRANSACTION + 59;
        static final int TRANSACTION_getAllUserIdGroupMappingDAO_60 = IBinder.FIRST_CALL_TRANSACTION + 60;
        static final int TRANSACTION_getAllUserIdOrganizeMappingDAO_61 = IBinder.FIRST_CALL_TRANSACTION + 61;
        static final int TRANSACTION_getGroupGroupDAO_62 = IBinder.FIRST_CALL_TRANSACTION + 62;
        static final int TRANSACTION_getGroupMemberCountGroupMappingDAO_63 = IBinder.FIRST_CALL_TRANSACTION + 63;
        static final int TRANSACTION_initUserDB_64 = IBinder.FIRST_CALL_TRANSACTION + 64;
        static final int TRANSACTION_getAllIdsSocialContactDAO_65 = IBinder.FIRST_CALL_TRANSACTION + 65;
        static final int TRANSACTION_getTopicsSocialTopicDAO_66 = IBinder.FIRST_CALL_TRANSACTION + 66;
        static final int TRANSACTION_getDraftTopicsSocialTopicInfoDAO_67 = IBinder.FIRST_CALL_TRANSACTION + 67;
        static final int TRANSACTION_insertSTIDAO_68 = IBinder.FIRST_CALL_TRANSACTION + 68;
        static final int TRANSACTION_getComments_69 = IBinder.FIRST_CALL_TRANSACTION + 69;
        static final int TRANSACTION_getSocialPraiseMap_70 = IBinder.FIRST_CALL_TRANSACTION + 70;
        static final int TRANSACTION_findBaseComment_71 = IBinder.FIRST_CALL_TRANSACTION + 71;
        static final int TRANSACTION_deleteSTIDAO_72 = IBinder.FIRST_CALL_TRANSACTION + 72;
        static final int TRANSACTION_getSocialContactDAO_73 = IBinder.FIRST_CALL_TRANSACTION + 73;
        static final int TRANSACTION_getUnreadCommentCount_74 = IBinder.FIRST_CALL_TRANSACTION + 74;
        static final int TRANSACTION_readAllSCDAO_75 = IBinder.FIRST_CALL_TRANSACTION + 75;
        static final int TRANSACTION_getUnreadCommentsPacked_76 = IBinder.FIRST_CALL_TRANSACTION + 76;
        static final int TRANSACTION_getFocusPublicList_77 = IBinder.FIRST_CALL_TRANSACTION + 77;
        static final int TRANSACTION_getSearchPublicList_78 = IBinder.FIRST_CALL_TRANSACTION + 78;
        static final int TRANSACTION_deleteNotify_79 = IBinder.FIRST_CALL_TRANSACTION + 79;
        static final int TRANSACTION_getListNoParseFavoriteMsgDAO_80 = IBinder.FIRST_CALL_TRANSACTION + 80;
        static final int TRANSACTION_getListNoParseFavoriteMsgDAO2_81 = IBinder.FIRST_CALL_TRANSACTION + 81;
        static final int TRANSACTION_getListNoParseServerFavoriteMsgDAO2_82 = IBinder.FIRST_CALL_TRANSACTION + 82;
        static final int TRANSACTION_getRobotOrPublicSessionMap_83 = IBinder.FIRST_CALL_TRANSACTION + 83;
        static final int TRANSACTION_getWithBlob_84 = IBinder.FIRST_CALL_TRANSACTION + 84;
        static final int TRANSACTION_insertFavoriteMsgDAO_85 = IBinder.FIRST_CALL_TRANSACTION + 85;
        static final int TRANSACTION_getSessionThemeByUserId_86 = IBinder.FIRST_CALL_TRANSACTION + 86;
        static final int TRANSACTION_insertSessionThemeDAO_87 = IBinder.FIRST_CALL_TRANSACTION + 87;
        static final int TRANSACTION_updateBuriedPoint_88 = IBinder.FIRST_CALL_TRANSACTION + 88;
        static final int TRANSACTION_updateSessionDAO_89 = IBinder.FIRST_CALL_TRANSACTION + 89;
        static final int TRANSACTION_getCurrentPublic_90 = IBinder.FIRST_CALL_TRANSACTION + 90;
        static final int TRANSACTION_updatePublic_91 = IBinder.FIRST_CALL_TRANSACTION + 91;
        static final int TRANSACTION_getPublicById_92 = IBinder.FIRST_CALL_TRANSACTION + 92;
        static final int TRANSACTION_readMessage_93 = IBinder.FIRST_CALL_TRANSACTION + 93;
        static final int TRANSACTION_getOfflineMsgWithParam_94 = IBinder.FIRST_CALL_TRANSACTION + 94;
        static final int TRANSACTION_getSinglePublicOfflineMsgWithParam_95 = IBinder.FIRST_CALL_TRANSACTION + 95;
        static final int TRANSACTION_deleteFavoriteMsg_96 = IBinder.FIRST_CALL_TRANSACTION + 96;
        static final int TRANSACTION_deleteJustChangeIsDelete_97 = IBinder.FIRST_CALL_TRANSACTION + 97;
        static final int TRANSACTION_getSessionMessageByCount_98 = IBinder.FIRST_CALL_TRANSACTION + 98;
        static final int TRANSACTION_getOrganizesOrganizeDAO_99 = IBinder.FIRST_CALL_TRANSACTION + 99;
        static final int TRANSACTION_getOrganizeOrganizeDAO_100 = IBinder.FIRST_CALL_TRANSACTION + 100;
        static final int TRANSACTION_getOrganizeNotifyOrganizeNotifyDAO_101 = IBinder.FIRST_CALL_TRANSACTION + 101;
        static final int TRANSACTION_deleteOrganizeNotifyOrganizeNotifyDAO_102 = IBinder.FIRST_CALL_TRANSACTION + 102;
        static final int TRANSACTION_getOrganizeNotifysOrganizeNotifyDAO_103 = IBinder.FIRST_CALL_TRANSACTION + 103;
        static final int TRANSACTION_getOrganizeMemberUserIdOrganizeMappingDAO_104 = IBinder.FIRST_CALL_TRANSACTION + 104;
        static final int TRANSACTION_getOrganizeMemberCountOrganizeMappingDAO_105 = IBinder.FIRST_CALL_TRANSACTION + 105;
        static final int TRANSACTION_searchOrganize_106 = IBinder.FIRST_CALL_TRANSACTION + 106;
        static final int TRANSACTION_searchGroup_107 = IBinder.FIRST_CALL_TRANSACTION + 107;
        static final int TRANSACTION_setNotificationCenter_108 = IBinder.FIRST_CALL_TRANSACTION + 108;
        static final int TRANSACTION_putNotificationCenterParams_109 = IBinder.FIRST_CALL_TRANSACTION + 109;
        static final int TRANSACTION_setChannelID_110 = IBinder.FIRST_CALL_TRANSACTION + 110;
        static final int TRANSACTION_getMessageCountTwo_111 = IBinder.FIRST_CALL_TRANSACTION + 111;
        static final int TRANSACTION_setNetworkState_112 = IBinder.FIRST_CALL_TRANSACTION + 112;
        static final int TRANSACTION_upDataOrganizeNotifyIsReadDAO_113 = IBinder.FIRST_CALL_TRANSACTION + 113;
        static final int TRANSACTION_setLogOpen_114 = IBinder.FIRST_CALL_TRANSACTION + 114;
        static final int TRANSACTION_deleteMessage_115 = IBinder.FIRST_CALL_TRANSACTION + 115;
        static final int TRANSACTION_deleteDraftMessageDAO_116 = IBinder.FIRST_CALL_TRANSACTION + 116;
        static final int TRANSACTION_initSmileyResources_117 = IBinder.FIRST_CALL_TRANSACTION + 117;
        static final int TRANSACTION_getUnreadMessageCountMessageDAOWithAt_118 = IBinder.FIRST_CALL_TRANSACTION + 118;
        static final int TRANSACTION_clearAtMeMessage_119 = IBinder.FIRST_CALL_TRANSACTION + 119;
        static final int TRANSACTION_syncFavoriteMsg_120 = IBinder.FIRST_CALL_TRANSACTION + 120;
        static final int TRANSACTION_downloadFavoriteMsg_121 = IBinder.FIRST_CALL_TRANSACTION + 121;
        static final int TRANSACTION_refreshServerFavorList_122 = IBinder.FIRST_CALL_TRANSACTION + 122;
        static final int TRANSACTION_updateStatusFavoriteMsgDAO_123 = IBinder.FIRST_CALL_TRANSACTION + 123;
        static final int TRANSACTION_getMessageSequence_124 = IBinder.FIRST_CALL_TRANSACTION + 124;
        static final int TRANSACTION_MessageDAOdelete_125 = IBinder.FIRST_CALL_TRANSACTION + 125;
        static final int TRANSACTION_burnAllMessagesInSession_126 = IBinder.FIRST_CALL_TRANSACTION + 126;
        static final int TRANSACTION_deleteAllSendBurnMessagesInSession_127 = IBinder.FIRST_CALL_TRANSACTION + 127;
        static final int TRANSACTION_navSetted_128 = IBinder.FIRST_CALL_TRANSACTION + 128;
        static final int TRANSACTION_checkNav_129 = IBinder.FIRST_CALL_TRANSACTION + 129;
        static final int TRANSACTION_inform_130 = IBinder.FIRST_CALL_TRANSACTION + 130;
        static final int TRANSACTION_setSoundOpen_131 = IBinder.FIRST_CALL_TRANSACTION + 131;
        static final int TRANSACTION_setVibrateOpen_132 = IBinder.FIRST_CALL_TRANSACTION + 132;
        static final int TRANSACTION_setTip_133 = IBinder.FIRST_CALL_TRANSACTION + 133;
        static final int TRANSACTION_stopServices_134 = IBinder.FIRST_CALL_TRANSACTION + 134;
        static final int TRANSACTION_setOppenID_135 = IBinder.FIRST_CALL_TRANSACTION + 135;
        static final int TRANSACTION_getFavoriteSync_136 = IBinder.FIRST_CALL_TRANSACTION + 136;
        static final int TRANSACTION_getUnreadCommentsPackedNotify_137 = IBinder.FIRST_CALL_TRANSACTION + 137;
        static final int TRANSACTION_RefreshSocialList_138 = IBinder.FIRST_CALL_TRANSACTION + 138;
        static final int TRANSACTION_LoadSocialList_139 = IBinder.FIRST_CALL_TRANSACTION + 139;
        static final int TRANSACTION_LoadSocial_140 = IBinder.FIRST_CALL_TRANSACTION + 140;
        static final int TRANSACTION_TakeCard_141 = IBinder.FIRST_CALL_TRANSACTION + 141;
        static final int TRANSACTION_TakeFile_142 = IBinder.FIRST_CALL_TRANSACTION + 142;
        static final int TRANSACTION_TakeFiles_143 = IBinder.FIRST_CALL_TRANSACTION + 143;
        static final int TRANSACTION_RefreshSocialListDir_144 = IBinder.FIRST_CALL_TRANSACTION + 144;
        static final int TRANSACTION_fastDeleteTopicsSocialNotificationsDAO_145 = IBinder.FIRST_CALL_TRANSACTION + 145;
        static final int TRANSACTION_getTagsTagDAO_146 = IBinder.FIRST_CALL_TRANSACTION + 146;
        static final int TRANSACTION_getTagTagDAO_147 = IBinder.FIRST_CALL_TRANSACTION + 147;
        static final int TRANSACTION_getTagMemeberUserIdTagMappingDao_148 = IBinder.FIRST_CALL_TRANSACTION + 148;
        static final int TRANSACTION_getTagByUserId_149 = IBinder.FIRST_CALL_TRANSACTION + 149;
        static final int TRANSACTION_getTagMemberCountTagMappingDao_150 = IBinder.FIRST_CALL_TRANSACTION + 150;
        static final int TRANSACTION_getPingYin_151 = IBinder.FIRST_CALL_TRANSACTION + 151;
        static final int TRANSACTION_onSysContactChange_152 = IBinder.FIRST_CALL_TRANSACTION + 152;
        static final int TRANSACTION_queryMessageByDate_153 = IBinder.FIRST_CALL_TRANSACTION + 153;
        static final int TRANSACTION_simpleAidlFunc_154 = IBinder.FIRST_CALL_TRANSACTION + 154;
        static final int TRANSACTION_simpleRequest_155 = IBinder.FIRST_CALL_TRANSACTION + 155;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static CoreListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof CoreListener) {
                return (CoreListener) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        @SuppressWarnings("unchecked")
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_registerListener_0: {
                    data.enforceInterface(DESCRIPTOR);
                    MainListener _arg0 = MainListener.Stub.asInterface(data.readStrongBinder());
                    this.registerListener(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_mainToCore_1: {
                    data.enforceInterface(DESCRIPTOR);
                    byte _arg0 = (byte) (Byte) data.readValue(LOADER);
                    int _arg1 = (int) (Integer) data.readValue(LOADER);
                    byte[] _arg2 = (byte[]) data.readValue(LOADER);
                    this.mainToCore(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_readActiveUser_2: {
                    data.enforceInterface(DESCRIPTOR);
                    UserAccount _result = this.readActiveUser();
                    reply.writeNoException();
                    reply.writeValue(_result);
                    return true;
                }
                case TRANSACTION_PutSettingDAO_3: {
                    data.enforceInterface(DESCRIPTOR);
                    Uri _arg0 = (Uri) data.readValue(LOADER);
                    String _arg1 = (String) data.readValue(LOADER);
                    String _arg2 = (String) data.readValue(LOADER);
                    this.PutSettingDAO(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_GetSetting_4: {
                    data.enforceInterface(DESCRIPTOR);
                    Uri _arg0 = (Uri) data.readValue(LOADER);
                    String _arg1 = (String) data.readValue(LOADER);
                    String _result = this.GetSetting(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeValue(_result);
                    return true;
                }
                case TRANSACTION_updateNotEnabled_5: {
                    data.enforceInterface(DESCRIPTOR);
                    this.updateNotEnabled();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_updateEnabled_6: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = (String) data.readValue(LOADER);
                    this.updateEnabled(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_insertUserAccountDAO_7: {
                    data.enforceInterface(DESCRIPTOR);
                    UserAccount _arg0 = (UserAccount) data.readValue(LOADER);
                    this.insertUserAccountDAO(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_initStatusMyEmotionPackageDAO_8: {
                    data.enforceInterface(DESCRIPTOR);
                    this.initStatusMyEmotionPackageDAO();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_resetStatusEmoticonDAO_9: {
                    data.enforceInterface(DESCRIPTOR);
                    this.resetStatusEmoticonDAO();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getEmoticonByPackageId_10: {
                    data.enforceInterface(DESCRIPTOR);
                    long _arg0 = (long) (Long) data.readValue(LOADER);
                    Map<String, EmoticonBean> _result = this.getEmoticonByPackageId(_arg0);
                    reply.writeNoException();
                    reply.writeValue(_result);
                    return true;
                }
                case TRANSACTION_getEmoticons_11: {
                    data.enforceInterface(DESCRIPTOR);
                    Uri _arg0 = (Uri) data.readValue(LOADER);
                    List<EmoticonBean> _result = this.getEmoticons(_arg0);
                    reply.writeNoException();
                    reply.writeValue(_result);
                    return true;
                }
                case TRANSACTION_getEmoticon_12: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = (String) data.readValue(LOADER);
                    EmoticonBean _result = this.getEmoticon(_arg0);
                    reply.writeNoException();
                    reply.writeValue(_result);
                    return true;
                }
                case TRANSACTION_getCollectEmoticon_13: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = (String) data.readValue(LOADER);
                    EmoticonBean _result = this.getCollectEmoticon(_arg0);
                    reply.writeNoException();
                    reply.writeValue(_result);
                    return true;
                }
                case TRANSACTION_insertEmoticon_14: {
                    data.enforceInterface(DESCRIPTOR);
                    EmoticonBean _arg0 = (EmoticonBean) data.readValue(LOADER);
                    Uri _arg1 = (Uri) data.readValue(LOADER);
                    this.insertEmoticon(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_bulkInsertEmoticon_15: {
                    data.enforceInterface(DESCRIPTOR);
                    List<EmoticonBean> _arg0 = (List<EmoticonBean>) data.readValue(LOADER);
                    this.bulkInsertEmoticon(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_deleteEmoticons_16: {
                    data.enforceInterface(DESCRIPTOR);
                    List<EmoticonBean> _arg0 = (List<EmoticonBean>) data.readValue(LOADER);
                    Uri _arg1 = (Uri) data.readValue(LOADER);
                    this.deleteEmoticons(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_deleteFromCollect_17: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = (String) data.readValue(LOADER);
                    this.deleteFromCollect(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_updateEmoticon_18: {
                    data.enforceInterface(DESCRIPTOR);
                    EmoticonBean _arg0 = (EmoticonBean) data.readValue(LOADER);
                    Uri _arg1 = (Uri) data.readValue(LOADER);
                    int _result = this.updateEmoticon(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeValue(_result);
                    return true;
                }
                case TRANSACTION_getEmoticonPackages_19: {
                    data.enforceInterface(DESCRIPTOR);
                    Uri _arg0 = (Uri) data.readValue(LOADER);
                    List<EmoticonPackageBean> _result = this.getEmoticonPackages(_arg0);
                    reply.writeNoException();
                    reply.writeValue(_result);
                    return true;
                }
                case TRANSACTION_getEmoticonPackage_20: {
                    data.enforceInterface(DESCRIPTOR);
                    long _arg0 = (long) (Long) data.readValue(LOADER);
                    Uri _arg1 = (Uri) data.readValue(LOADER);
                    EmoticonPackageBean _result = this.getEmoticonPackage(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeValue(_result);
                    return true;
                }
                case TRANSACTION_getEmoticonPackageTabIconPath_21: {
                    data.enforceInterface(DESCRIPTOR);
                    long _arg0 = (long) (Long) data.readValue(LOADER);
                    String _result = this.getEmoticonPackageTabIconPath(_arg0);
                    reply.writeNoException();
                    reply.writeValue(_result);
                    return true;
                }
                case TRANSACTION_deleteAllEmoticonPackages_22: {
                    data.enforceInterface(DESCRIPTOR);
                    Uri _arg0 = (Uri) data.readValue(LOADER);
                    this.deleteAllEmoticonPackages(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_deleteEmoticonPackage_23: {
                    data.enforceInterface(DESCRIPTOR);
                    long _arg0 = (long) (Long) data.readValue(LOADER);
                    Uri _arg1 = (Uri) data.readValue(LOADER);
                    this.deleteEmoticonPackage(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_insertEmoticonPackage_24: {
                    data.enforceInterface(DESCRIPTOR);
                    EmoticonPackageBean _arg0 = (EmoticonPackageBean) data.readValue(LOADER);
                    Uri _arg1 = (Uri) data.readValue(LOADER);
                    boolean _result = this.insertEmoticonPackage(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeValue(_result);
                    return true;
                }
                case TRANSACTION_updateEmoticonPackage_25: {
                    data.enforceInterface(DESCRIPTOR);
                    EmoticonPackageBean _arg0 = (EmoticonPackageBean) data.readValue(LOADER);
                    Uri _arg1 = (Uri) data.readValue(LOADER);
                    this.updateEmoticonPackage(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_updateStatusUserAccountDAO_26: {
                    data.enforceInterface(DESCRIPTOR);
                    this.updateStatusUserAccountDAO();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_updateEnabledByList_27: {
                    data.enforceInterface(DESCRIPTOR);
                    ActiveRegion[] _arg0 = (ActiveRegion[]) data.readValue(LOADER);
                    this.updateEnabledByList(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_insertMessageDAO_28: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = (String) data.readValue(LOADER);
                    ContentValues _arg1 = (ContentValues) data.readValue(LOADER);
                    this.insertMessageDAO(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_insertSessionDAO_29: {
                    data.enforceInterface(DESCRIPTOR);
                    RCSSession _arg0 = (RCSSession) data.readValue(LOADER);
                    this.insertSessionDAO(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getSession_30: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = (String) data.readValue(LOADER);
                    String[] _arg1 = (String[]) data.readValue(LOADER);
                    boolean _arg2 = (boolean) (Boolean) data.readValue(LOADER);
                    RCSSession _result = this.getSession(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    reply.writeValue(_result);
                    return true;
                }
                case TRANSACTION_getSessionMessage_31: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = (String) data.readValue(LOADER);
                    String _arg1 = (String) data.readValue(LOADER);
                    int _arg2 = (int) (Integer) data.readValue(LOADER);
                    long _arg3 = (long) (Long) data.readValue(LOADER);
                    ContentValues[] _result = this.getSessionMessage(_arg0, _arg1, _arg2, _arg3);
                    reply.writeNoException();
                    reply.writeValue(_result);
                    return true;
                }
                case TRANSACTION_getSessionBurnMessage_32: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = (String) data.readValue(LOADER);
                    String _arg1 = (String) data.readValue(LOADER);
                    int _arg2 = (int) (Integer) data.readValue(LOADER);
                    long _arg3 = (long) (Long) data.readValue(LOADER);
                    ContentValues[] _result = this.getSessionBurnMessage(_arg0, _arg1, _arg2, _arg3);
                    reply.writeNoException();
                    reply.writeValue(_result);
                    return true;
                }
                case TRANSACTION_updateUnreadCountSessionInfoDAO_33: {
                    data.enforceInterface(DESCRIPTOR);
                    long _arg0 = (long) (Long) data.readValue(LOADER);
                    int _arg1 = (int) (Integer) data.readValue(LOADER);
                    this.updateUnreadCountSessionInfoDAO(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getMaxSequence_34: {
                    data.enforceInterface(DESCRIPTOR);
                    long _arg0 = (long) (Long) data.readValue(LOADER);
                    long _result = this.getMaxSequence(_arg0);
                    reply.writeNoException();
                    reply.writeValue(_result);
                    return true;
                }
                case TRANSACTION_getMessageStatusSessionInfoDAO_35: {
                    data.enforceInterface(DESCRIPTOR);
                    long _arg0 = (long) (Long) data.readValue(LOADER);
                    int _result = this.getMessageStatusSessionInfoDAO(_arg0);
                    reply.writeNoException();
                    reply.writeValue(_result);
                    return true;
                }
                case TRANSACTION_getUnreadCountSessionInfoDAO_36: {
                    data.enforceInterface(DESCRIPTOR);
                    long _arg0 = (long) (Long) data.readValue(LOADER);
                    int _result = this.getUnreadCountSessionInfoDAO(_arg0);
                    reply.writeNoException();
                    reply.writeValue(_result);
                    return true;
                }
                case TRANSACTION_updateStatusSessionInfoDAO_37: {
                    data.enforceInterface(DESCRIPTOR);
                    long _arg0 = (long) (Long) data.readValue(LOADER);
                    int _arg1 = (int) (Integer) data.readValue(LOADER);
                    this.updateStatusSessionInfoDAO(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_deleteSessionDAO_38: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = (String) data.readValue(LOADER);
                    this.deleteSessionDAO(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_deleteTableSessionManager_39: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = (String) data.readValue(LOADER);
                    this.deleteTableSessionManager(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getMaxLocalSequenceMessageDAO_40: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = (String) data.readValue(LOADER);
                    long _result = this.getMaxLocalSequenceMessageDAO(_arg0);
                    reply.writeNoException();
                    reply.writeValue(_result);
                    return true;
                }
                case TRANSACTION_updateMessageReadStatusMessageDAO_41: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = (String) data.readValue(LOADER);
                    this.updateMessageReadStatusMessageDAO(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_updateMessageArrivedStatus_42: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = (String) data.readValue(LOADER);
                    long _arg1 = (long) (Long) data.readValue(LOADER);
                    boolean _arg2 = (boolean) (Boolean) data.readValue(LOADER);
                    this.updateMessageArrivedStatus(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_readMessageDAO_43: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = (String) data.readValue(LOADER);
                    this.readMessageDAO(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_readAllBurnMessages_44: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = (String) data.readValue(LOADER);
                    this.readAllBurnMessages(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_readBurnMessage_45: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = (String) data.readValue(LOADER);
                    String _arg1 = (String) data.readValue(LOADER);
                    boolean _result = this.readBurnMessage(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeValue(_result);
                    return true;
                }
                case TRANSACTION_getUnreadMessageCountMessageDAO_46: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = (String) data.readValue(LOADER);
                    int _result = this.getUnreadMessageCountMessageDAO(_arg0);
                    reply.writeNoException();
                    reply.writeValue(_result);
                    return true;
                }
                case TRANSACTION_getBurnUnreadMessageCountMessageDAO_47: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = (String) data.readValue(LOADER);
                    int _result = this.getBurnUnreadMessageCountMessageDAO(_arg0);
                    reply.writeNoException();
                    reply.writeValue(_result);
                    return true;
                }
                case TRANSACTION_setClientProcessName_48: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = (String) data.readValue(LOADER);
                    this.setClientProcessName(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getMessageCount_49: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = (String) data.readValue(LOADER);
                    int _result = this.getMessageCount(_arg0);
                    reply.writeNoException();
                    reply.writeValue(_result);
                    return true;
                }
                case TRANSACTION_resetStatusMessageDAO_50: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = (String) data.readValue(LOADER);
                    this.resetStatusMessageDAO(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getConnectState_51: {
                    data.enforceInterface(DESCRIPTOR);
                    byte _result = this.getConnectState();
                    reply.writeNoException();
                    reply.writeValue(_result);
                    return true;
                }
                case TRANSACTION_updateMessageDAO_52: {
                    data.enforceInterface(DESCRIPTOR);
                    ContentValues _arg0 = (ContentValues) data.readValue(LOADER);
                    String _arg1 = (String) data.readValue(LOADER);
                    int _result = this.updateMessageDAO(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeValue(_result);
                    return true;
                }
                case TRANSACTION_showSessionSessionDAO_53: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = (String) data.readValue(LOADER);
                    String _arg1 = (String) data.readValue(LOADER);
                    this.showSessionSessionDAO(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getMultipleMessage_54: {
                    data.enforceInterface(DESCRIPTOR);
                    long _arg0 = (long) (Long) data.readValue(LOADER);
                    List<ContentValues> _result = this.getMultipleMessage(_arg0);
                    reply.writeNoException();
                    reply.writeValue(_result);
                    return true;
                }
                case TRANSACTION_getDataByUserId_55: {
                    data.enforceInterface(DESCRIPTOR);
                    long _arg0 = (long) (Long) data.readValue(LOADER);
                    List<TContact> _result = this.getDataByUserId(_arg0);
                    reply.writeNoException();
                    reply.writeValue(_result);
                    return true;
                }
                case TRANSACTION_getContactIdsPhoneBookMappingDAO_56: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = (String) data.readValue(LOADER);
                    List _result = this.getContactIdsPhoneBookMappingDAO(_arg0);
                    reply.writeNoException();
                    reply.writeValue(_result);
                    return true;
                }
                case TRANSACTION_getAllContactFavorContactDAO_57: {
                    data.enforceInterface(DESCRIPTOR);
                    List<String> _result = this.getAllContactFavorContactDAO();
                    reply.writeNoException();
                    reply.writeValue(_result);
                    return true;
                }
                case TRANSACTION_getGroupsGroupDAO_58: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = (String) data.readValue(LOADER);
                    String[] _arg1 = (String[]) data.readValue(LOADER);
                    List<RCSGroup> _result = this.getGroupsGroupDAO(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeValue(_result);
                    return true;
                }
                case TRANSACTION_getGroupMemberUserIdGroupMappingDAO_59: {
                    data.enforceInterface(DESCRIPTOR);
                    long _arg0 = (long) (Long) data.readValue(LOADER);
                    long[] _result = this.getGroupMemberUserIdGroupMappingDAO(_arg0);
                    reply.writeNoException();
                    reply.writeValue(_result);
                    return true;
                }
                case TRANSACTION_getAllUserIdGroupMappingDAO_60: {
                    data.enforceInterface(DESCRIPTOR);
                    long[] _result = this.getAllUserIdGroupMappingDAO();
                    reply.writeNoException();
                    reply.writeValue(_result);
                    return true;
                }
                case TRANSACTION_getAllUserIdOrganizeMappingDAO_61: {
                    data.enforceInterface(DESCRIPTOR);
                    long[] _result = this.getAllUserIdOrganizeMappingDAO();
                    reply.writeNoException();
                    reply.writeValue(_result);
                    return true;
                }
                case TRANSACTION_getGroupGroupDAO_62: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = (String) data.readValue(LOADER);
                    String[] _arg1 = (String[]) data.readValue(LOADER);
                    RCSGroup _result = this.getGroupGroupDAO(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeValue(_result);
                    return true;
                }
                case TRANSACTION_getGroupMemberCountGroupMappingDAO_63: {
                    data.enforceInterface(DESCRIPTOR);
                    long _arg0 = (long) (Long) data.readValue(LOADER);
                    int _result = this.getGroupMemberCountGroupMappingDAO(_arg0);
                    reply.writeNoException();
                    reply.writeValue(_result);
                    return true;
                }
                case TRANSACTION_initUserDB_64: {
                    data.enforceInterface(DESCRIPTOR);
                    long _arg0 = (long) (Long) data.readValue(LOADER);
                    this.initUserDB(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getAllIdsSocialContactDAO_65: {
                    data.enforceInterface(DESCRIPTOR);
                    long[] _result = this.getAllIdsSocialContactDAO();
                    reply.writeNoException();
                    reply.writeValue(_result);
                    return true;
                }
                case TRANSACTION_getTopicsSocialTopicDAO_66: {
                    data.enforceInterface(DESCRIPTOR);
                    long _arg0 = (long) (Long) data.readValue(LOADER);
                    List<SocialTopic> _result = this.getTopicsSocialTopicDAO(_arg0);
                    reply.writeNoException();
                    reply.writeValue(_result);
                    return true;
                }
                case TRANSACTION_getDraftTopicsSocialTopicInfoDAO_67: {
                    data.enforceInterface(DESCRIPTOR);
                    long _arg0 = (long) (Long) data.readValue(LOADER);
                    List<ContentValues> _result = this.getDraftTopicsSocialTopicInfoDAO(_arg0);
                    reply.writeNoException();
                    reply.writeValue(_result);
                    return true;
                }
                case TRANSACTION_insertSTIDAO_68: {
                    data.enforceInterface(DESCRIPTOR);
                    ContentValues _arg0 = (ContentValues) data.readValue(LOADER);
                    this.insertSTIDAO(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getComments_69: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = (String) data.readValue(LOADER);
                    String[] _arg1 = (String[]) data.readValue(LOADER);
                    String _arg2 = (String) data.readValue(LOADER);
                    List<SocialComment> _result = this.getComments(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    reply.writeValue(_result);
                    return true;
                }
                case TRANSACTION_getSocialPraiseMap_70: {
                    data.enforceInterface(DESCRIPTOR);
                    long _arg0 = (long) (Long) data.readValue(LOADER);
                    List<SocialPraise> _result = this.getSocialPraiseMap(_arg0);
                    reply.writeNoException();
                    reply.writeValue(_result);
                    return true;
                }
                case TRANSACTION_findBaseComment_71: {
                    data.enforceInterface(DESCRIPTOR);
                    long _arg0 = (long) (Long) data.readValue(LOADER);
                    long _arg1 = (long) (Long) data.readValue(LOADER);
                    List<SocialComment> _arg2 = (List<SocialComment>) data.readValue(LOADER);
                    List<SocialPraise> _arg3 = (List<SocialPraise>) data.readValue(LOADER);
                    this.findBaseComment(_arg0, _arg1, _arg2, _arg3);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_deleteSTIDAO_72: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = (String) data.readValue(LOADER);
                    this.deleteSTIDAO(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getSocialContactDAO_73: {
                    data.enforceInterface(DESCRIPTOR);
                    long _arg0 = (long) (Long) data.readValue(LOADER);
                    SocialContact _result = this.getSocialContactDAO(_arg0);
                    reply.writeNoException();
                    reply.writeValue(_result);
                    return true;
                }
                case TRANSACTION_getUnreadCommentCount_74: {
                    data.enforceInterface(DESCRIPTOR);
                    int _result = this.getUnreadCommentCount();
                    reply.writeNoException();
                    reply.writeValue(_result);
                    return true;
                }
                case TRANSACTION_readAllSCDAO_75: {
                    data.enforceInterface(DESCRIPTOR);
                    this.readAllSCDAO();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getUnreadCommentsPacked_76: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _arg0 = (boolean) (Boolean) data.readValue(LOADER);
                    List<ContentValues> _result = this.getUnreadCommentsPacked(_arg0);
                    reply.writeNoException();
                    reply.writeValue(_result);
                    return true;
                }
                case TRANSACTION_getFocusPublicList_77: {
                    data.enforceInterface(DESCRIPTOR);
                    List<PublicEntity> _result = this.getFocusPublicList();
                    reply.writeNoException();
                    reply.writeValue(_result);
                    return true;
                }
                case TRANSACTION_getSearchPublicList_78: {
                    data.enforceInterface(DESCRIPTOR);
                    List<PublicEntity> _result = this.getSearchPublicList();
                    reply.writeNoException();
                    reply.writeValue(_result);
                    return true;
                }
                case TRANSACTION_deleteNotify_79: {
                    data.enforceInterface(DESCRIPTOR);
                    long _arg0 = (long) (Long) data.readValue(LOADER);
                    this.deleteNotify(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getListNoParseFavoriteMsgDAO_80: {
                    data.enforceInterface(DESCRIPTOR);
                    long _arg0 = (long) (Long) data.readValue(LOADER);
                    List<FavoriteMsgInfo> _result = this.getListNoParseFavoriteMsgDAO(_arg0);
                    reply.writeNoException();
                    reply.writeValue(_result);
                    return true;
                }
                case TRANSACTION_getListNoParseFavoriteMsgDAO2_81: {
                    data.enforceInterface(DESCRIPTOR);
                    long _arg0 = (long) (Long) data.readValue(LOADER);
                    int _arg1 = (int) (Integer) data.readValue(LOADER);
                    int _arg2 = (int) (Integer) data.readValue(LOADER);
                    List<FavoriteMsgInfo> _result = this.getListNoParseFavoriteMsgDAO2(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    reply.writeValue(_result);
                    return true;
                }
                case TRANSACTION_getListNoParseServerFavoriteMsgDAO2_82: {
                    data.enforceInterface(DESCRIPTOR);
                    long _arg0 = (long) (Long) data.readValue(LOADER);
                    int _arg1 = (int) (Integer) data.readValue(LOADER);
                    int _arg2 = (int) (Integer) data.readValue(LOADER);
                    List<FavoriteMsgInfo> _result = this.getListNoParseServerFavoriteMsgDAO2(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    reply.writeValue(_result);
                    return true;
                }
                case TRANSACTION_getRobotOrPublicSessionMap_83: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = (int) (Integer) data.readValue(LOADER);
                    ContentValues _result = this.getRobotOrPublicSessionMap(_arg0);
                    reply.writeNoException();
                    reply.writeValue(_result);
                    return true;
                }
                case TRANSACTION_getWithBlob_84: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = (String) data.readValue(LOADER);
                    long _arg1 = (long) (Long) data.readValue(LOADER);
                    FavoriteMsgInfo _result = this.getWithBlob(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeValue(_result);
                    return true;
                }
                case TRANSACTION_insertFavoriteMsgDAO_85: {
                    data.enforceInterface(DESCRIPTOR);
                    ContentValues _arg0 = (ContentValues) data.readValue(LOADER);
                    this.insertFavoriteMsgDAO(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getSessionThemeByUserId_86: {
                    data.enforceInterface(DESCRIPTOR);
                    long _arg0 = (long) (Long) data.readValue(LOADER);
                    SessionTheme _result = this.getSessionThemeByUserId(_arg0);
                    reply.writeNoException();
                    reply.writeValue(_result);
                    return true;
                }
                case TRANSACTION_insertSessionThemeDAO_87: {
                    data.enforceInterface(DESCRIPTOR);
                    ContentValues _arg0 = (ContentValues) data.readValue(LOADER);
                    long _arg1 = (long) (Long) data.readValue(LOADER);
                    this.insertSessionThemeDAO(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_updateBuriedPoint_88: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = (String) data.readValue(LOADER);
                    long _arg1 = (long) (Long) data.readValue(LOADER);
                    long _arg2 = (long) (Long) data.readValue(LOADER);
                    long _arg3 = (long) (Long) data.readValue(LOADER);
                    long _arg4 = (long) (Long) data.readValue(LOADER);
                    int _arg5 = (int) (Integer) data.readValue(LOADER);
                    long _arg6 = (long) (Long) data.readValue(LOADER);
                    long _arg7 = (long) (Long) data.readValue(LOADER);
                    String _arg8 = (String) data.readValue(LOADER);
                    this.updateBuriedPoint(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5, _arg6, _arg7, _arg8);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_updateSessionDAO_89: {
                    data.enforceInterface(DESCRIPTOR);
                    RCSSession _arg0 = (RCSSession) data.readValue(LOADER);
                    this.updateSessionDAO(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getCurrentPublic_90: {
                    data.enforceInterface(DESCRIPTOR);
                    PublicEntity _result = this.getCurrentPublic();
                    reply.writeNoException();
                    reply.writeValue(_result);
                    return true;
                }
                case TRANSACTION_updatePublic_91: {
                    data.enforceInterface(DESCRIPTOR);
                    PublicEntity _arg0 = (PublicEntity) data.readValue(LOADER);
                    boolean _result = this.updatePublic(_arg0);
                    reply.writeNoException();
                    reply.writeValue(_result);
                    return true;
                }
                case TRANSACTION_getPublicById_92: {
                    data.enforceInterface(DESCRIPTOR);
                    long _arg0 = (long) (Long) data.readValue(LOADER);
                    PublicEntity _result = this.getPublicById(_arg0);
                    reply.writeNoException();
                    reply.writeValue(_result);
                    return true;
                }
                case TRANSACTION_readMessage_93: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = (String) data.readValue(LOADER);
                    String _arg1 = (String) data.readValue(LOADER);
                    this.readMessage(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getOfflineMsgWithParam_94: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _arg0 = (boolean) (Boolean) data.readValue(LOADER);
                    long _arg1 = (long) (Long) data.readValue(LOADER);
                    long _arg2 = (long) (Long) data.readValue(LOADER);
                    int _arg3 = (int) (Integer) data.readValue(LOADER);
                    int _arg4 = (int) (Integer) data.readValue(LOADER);
                    this.getOfflineMsgWithParam(_arg0, _arg1, _arg2, _arg3, _arg4);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getSinglePublicOfflineMsgWithParam_95: {
                    data.enforceInterface(DESCRIPTOR);
                    long _arg0 = (long) (Long) data.readValue(LOADER);
                    boolean _arg1 = (boolean) (Boolean) data.readValue(LOADER);
                    this.getSinglePublicOfflineMsgWithParam(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_deleteFavoriteMsg_96: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = (String) data.readValue(LOADER);
                    this.deleteFavoriteMsg(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_deleteJustChangeIsDelete_97: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = (String) data.readValue(LOADER);
                    String _arg1 = (String) data.readValue(LOADER);
                    this.deleteJustChangeIsDelete(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getSessionMessageByCount_98: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = (String) data.readValue(LOADER);
                    int _arg1 = (int) (Integer) data.readValue(LOADER);
                    ContentValues[] _result = this.getSessionMessageByCount(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeValue(_result);
                    return true;
                }
                case TRANSACTION_getOrganizesOrganizeDAO_99: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = (String) data.readValue(LOADER);
                    String[] _arg1 = (String[]) data.readValue(LOADER);
                    List<Organize> _result = this.getOrganizesOrganizeDAO(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeValue(_result);
                    return true;
                }
                case TRANSACTION_getOrganizeOrganizeDAO_100: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = (String) data.readValue(LOADER);
                    String[] _arg1 = (String[]) data.readValue(LOADER);
                    Organize _result = this.getOrganizeOrganizeDAO(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeValue(_result);
                    return true;
                }
                case TRANSACTION_getOrganizeNotifyOrganizeNotifyDAO_101: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = (String) data.readValue(LOADER);
                    String[] _arg1 = (String[]) data.readValue(LOADER);
                    OrganizeNotify _result = this.getOrganizeNotifyOrganizeNotifyDAO(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeValue(_result);
                    return true;
                }
                case TRANSACTION_deleteOrganizeNotifyOrganizeNotifyDAO_102: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = (String) data.readValue(LOADER);
                    String[] _arg1 = (String[]) data.readValue(LOADER);
                    this.deleteOrganizeNotifyOrganizeNotifyDAO(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getOrganizeNotifysOrganizeNotifyDAO_103: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = (String) data.readValue(LOADER);
                    String[] _arg1 = (String[]) data.readValue(LOADER);
                    List<OrganizeNotify> _result = this.getOrganizeNotifysOrganizeNotifyDAO(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeValue(_result);
                    return true;
                }
                case TRANSACTION_getOrganizeMemberUserIdOrganizeMappingDAO_104: {
                    data.enforceInterface(DESCRIPTOR);
                    long _arg0 = (long) (Long) data.readValue(LOADER);
                    long[] _result = this.getOrganizeMemberUserIdOrganizeMappingDAO(_arg0);
                    reply.writeNoException();
                    reply.writeValue(_result);
                    return true;
                }
                case TRANSACTION_getOrganizeMemberCountOrganizeMappingDAO_105: {
                    data.enforceInterface(DESCRIPTOR);
                    long _arg0 = (long) (Long) data.readValue(LOADER);
                    int _result = this.getOrganizeMemberCountOrganizeMappingDAO(_arg0);
                    reply.writeNoException();
                    reply.writeValue(_result);
                    return true;
                }
                case TRANSACTION_searchOrganize_106: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = (String) data.readValue(LOADER);
                    List<SearchResultInfo> _result = this.searchOrganize(_arg0);
                    reply.writeNoException();
                    reply.writeValue(_result);
                    return true;
                }
                case TRANSACTION_searchGroup_107: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = (String) data.readValue(LOADER);
                    List<SearchResultInfo> _result = this.searchGroup(_arg0);
                    reply.writeNoException();
                    reply.writeValue(_result);
                    return true;
                }
                case TRANSACTION_setNotificationCenter_108: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = (String) data.readValue(LOADER);
                    int _arg1 = (int) (Integer) data.readValue(LOADER);
                    boolean _result = this.setNotificationCenter(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeValue(_result);
                    return true;
                }
                case TRANSACTION_putNotificationCenterParams_109: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = (String) data.readValue(LOADER);
                    Bundle _arg1 = (Bundle) data.readValue(LOADER);
                    boolean _result = this.putNotificationCenterParams(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeValue(_result);
                    return true;
                }
                case TRANSACTION_setChannelID_110: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = (String) data.readValue(LOADER);
                    this.setChannelID(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getMessageCountTwo_111: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = (String) data.readValue(LOADER);
                    boolean _arg1 = (boolean) (Boolean) data.readValue(LOADER);
                    int _result = this.getMessageCountTwo(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeValue(_result);
                    return true;
                }
                case TRANSACTION_setNetworkState_112: {
                    data.enforceInterface(DESCRIPTOR);
                    byte _arg0 = (byte) (Byte) data.readValue(LOADER);
                    this.setNetworkState(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_upDataOrganizeNotifyIsReadDAO_113: {
                    data.enforceInterface(DESCRIPTOR);
                    long _arg0 = (long) (Long) data.readValue(LOADER);
                    this.upDataOrganizeNotifyIsReadDAO(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setLogOpen_114: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _arg0 = (boolean) (Boolean) data.readValue(LOADER);
                    this.setLogOpen(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_deleteMessage_115: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = (String) data.readValue(LOADER);
                    String _arg1 = (String) data.readValue(LOADER);
                    this.deleteMessage(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_deleteDraftMessageDAO_116: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = (String) data.readValue(LOADER);
                    int _result = this.deleteDraftMessageDAO(_arg0);
                    reply.writeNoException();
                    reply.writeValue(_result);
                    return true;
                }
                case TRANSACTION_initSmileyResources_117: {
                    data.enforceInterface(DESCRIPTOR);
                    int[] _arg0 = (int[]) data.readValue(LOADER);
                    int _arg1 = (int) (Integer) data.readValue(LOADER);
                    this.initSmileyResources(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getUnreadMessageCountMessageDAOWithAt_118: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = (String) data.readValue(LOADER);
                    boolean _result = this.getUnreadMessageCountMessageDAOWithAt(_arg0);
                    reply.writeNoException();
                    reply.writeValue(_result);
                    return true;
                }
                case TRANSACTION_clearAtMeMessage_119: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = (String) data.readValue(LOADER);
                    this.clearAtMeMessage(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_syncFavoriteMsg_120: {
                    data.enforceInterface(DESCRIPTOR);
                    this.syncFavoriteMsg();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_downloadFavoriteMsg_121: {
                    data.enforceInterface(DESCRIPTOR);
                    long _arg0 = (long) (Long) data.readValue(LOADER);
                    int _arg1 = (int) (Integer) data.readValue(LOADER);
                    this.downloadFavoriteMsg(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_refreshServerFavorList_122: {
                    data.enforceInterface(DESCRIPTOR);
                    this.refreshServerFavorList();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_updateStatusFavoriteMsgDAO_123: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = (String) data.readValue(LOADER);
                    int _arg1 = (int) (Integer) data.readValue(LOADER);
                    this.updateStatusFavoriteMsgDAO(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getMessageSequence_124: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = (String) data.readValue(LOADER);
                    String _arg1 = (String) data.readValue(LOADER);
                    long _result = this.getMessageSequence(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeValue(_result);
                    return true;
                }
                case TRANSACTION_MessageDAOdelete_125: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = (String) data.readValue(LOADER);
                    this.MessageDAOdelete(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_burnAllMessagesInSession_126: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = (String) data.readValue(LOADER);
                    long _arg1 = (long) (Long) data.readValue(LOADER);
                    this.burnAllMessagesInSession(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_deleteAllSendBurnMessagesInSession_127: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = (String) data.readValue(LOADER);
                    this.deleteAllSendBurnMessagesInSession(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_navSetted_128: {
                    data.enforceInterface(DESCRIPTOR);
                    this.navSetted();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_checkNav_129: {
                    data.enforceInterface(DESCRIPTOR);
                    this.checkNav();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_inform_130: {
                    data.enforceInterface(DESCRIPTOR);
                    this.inform();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setSoundOpen_131: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _arg0 = (boolean) (Boolean) data.readValue(LOADER);
                    this.setSoundOpen(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setVibrateOpen_132: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _arg0 = (boolean) (Boolean) data.readValue(LOADER);
                    this.setVibrateOpen(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setTip_133: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _arg0 = (boolean) (Boolean) data.readValue(LOADER);
                    this.setTip(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_stopServices_134: {
                    data.enforceInterface(DESCRIPTOR);
                    this.stopServices();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setOppenID_135: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = (String) data.readValue(LOADER);
                    this.setOppenID(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getFavoriteSync_136: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = this.getFavoriteSync();
                    reply.writeNoException();
                    reply.writeValue(_result);
                    return true;
                }
                case TRANSACTION_getUnreadCommentsPackedNotify_137: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _arg0 = (boolean) (Boolean) data.readValue(LOADER);
                    List<ContentValues> _result = this.getUnreadCommentsPackedNotify(_arg0);
                    reply.writeNoException();
                    reply.writeValue(_result);
                    return true;
                }
                case TRANSACTION_RefreshSocialList_138: {
                    data.enforceInterface(DESCRIPTOR);
                    long _arg0 = (long) (Long) data.readValue(LOADER);
                    long _arg1 = (long) (Long) data.readValue(LOADER);
                    int _arg2 = (int) (Integer) data.readValue(LOADER);
                    TaskResult _arg3 = TaskResult.Stub.asInterface(data.readStrongBinder());
                    this.RefreshSocialList(_arg0, _arg1, _arg2, _arg3);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_LoadSocialList_139: {
                    data.enforceInterface(DESCRIPTOR);
                    long _arg0 = (long) (Long) data.readValue(LOADER);
                    long _arg1 = (long) (Long) data.readValue(LOADER);
                    TaskResult _arg2 = TaskResult.Stub.asInterface(data.readStrongBinder());
                    this.LoadSocialList(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_LoadSocial_140: {
                    data.enforceInterface(DESCRIPTOR);
                    long _arg0 = (long) (Long) data.readValue(LOADER);
                    TaskResult _arg1 = TaskResult.Stub.asInterface(data.readStrongBinder());
                    this.LoadSocial(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_TakeCard_141: {
                    data.enforceInterface(DESCRIPTOR);
                    long _arg0 = (long) (Long) data.readValue(LOADER);
                    long _arg1 = (long) (Long) data.readValue(LOADER);
                    TaskResult _arg2 = TaskResult.Stub.asInterface(data.readStrongBinder());
                    this.TakeCard(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_TakeFile_142: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = (String) data.readValue(LOADER);
                    long _arg1 = (long) (Long) data.readValue(LOADER);
                    String _arg2 = (String) data.readValue(LOADER);
                    TaskResult _arg3 = TaskResult.Stub.asInterface(data.readStrongBinder());
                    this.TakeFile(_arg0, _arg1, _arg2, _arg3);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_TakeFiles_143: {
                    data.enforceInterface(DESCRIPTOR);
                    String[] _arg0 = (String[]) data.readValue(LOADER);
                    long[] _arg1 = (long[]) data.readValue(LOADER);
                    String[] _arg2 = (String[]) data.readValue(LOADER);
                    String _arg3 = (String) data.readValue(LOADER);
                    TaskResult _arg4 = TaskResult.Stub.asInterface(data.readStrongBinder());
                    this.TakeFiles(_arg0, _arg1, _arg2, _arg3, _arg4);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_RefreshSocialListDir_144: {
                    data.enforceInterface(DESCRIPTOR);
                    long _arg0 = (long) (Long) data.readValue(LOADER);
                    long _arg1 = (long) (Long) data.readValue(LOADER);
                    int _arg2 = (int) (Integer) data.readValue(LOADER);
                    TaskResult _arg3 = TaskResult.Stub.asInterface(data.readStrongBinder());
                    this.RefreshSocialListDir(_arg0, _arg1, _arg2, _arg3);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_fastDeleteTopicsSocialNotificationsDAO_145: {
                    data.enforceInterface(DESCRIPTOR);
                    long[] _arg0 = (long[]) data.readValue(LOADER);
                    this.fastDeleteTopicsSocialNotificationsDAO(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getTagsTagDAO_146: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = (String) data.readValue(LOADER);
                    String[] _arg1 = (String[]) data.readValue(LOADER);
                    List<RCSTag> _result = this.getTagsTagDAO(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeValue(_result);
                    return true;
                }
                case TRANSACTION_getTagTagDAO_147: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = (String) data.readValue(LOADER);
                    String[] _arg1 = (String[]) data.readValue(LOADER);
                    RCSTag _result = this.getTagTagDAO(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeValue(_result);
                    return true;
                }
                case TRANSACTION_getTagMemeberUserIdTagMappingDao_148: {
                    data.enforceInterface(DESCRIPTOR);
                    long _arg0 = (long) (Long) data.readValue(LOADER);
                    long[] _result = this.getTagMemeberUserIdTagMappingDao(_arg0);
                    reply.writeNoException();
                    reply.writeValue(_result);
                    return true;
                }
                case TRANSACTION_getTagByUserId_149: {
                    data.enforceInterface(DESCRIPTOR);
                    long _arg0 = (long) (Long) data.readValue(LOADER);
                    long[] _result = this.getTagByUserId(_arg0);
                    reply.writeNoException();
                    reply.writeValue(_result);
                    return true;
                }
                case TRANSACTION_getTagMemberCountTagMappingDao_150: {
                    data.enforceInterface(DESCRIPTOR);
                    long _arg0 = (long) (Long) data.readValue(LOADER);
                    int _result = this.getTagMemberCountTagMappingDao(_arg0);
                    reply.writeNoException();
                    reply.writeValue(_result);
                    return true;
                }
                case TRANSACTION_getPingYin_151: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = (String) data.readValue(LOADER);
                    String _result = this.getPingYin(_arg0);
                    reply.writeNoException();
                    reply.writeValue(_result);
                    return true;
                }
                case TRANSACTION_onSysContactChange_152: {
                    data.enforceInterface(DESCRIPTOR);
                    this.onSysContactChange();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_queryMessageByDate_153: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = (String) data.readValue(LOADER);
                    long _arg1 = (long) (Long) data.readValue(LOADER);
                    String _result = this.queryMessageByDate(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeValue(_result);
                    return true;
                }
                case TRANSACTION_simpleAidlFunc_154: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = (String) data.readValue(LOADER);
                    String _arg1 = (String) data.readValue(LOADER);
                    Bundle _arg2 = (Bundle) data.readValue(LOADER);
                    Bundle _result = this.simpleAidlFunc(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    reply.writeValue(_result);
                    return true;
                }
                case TRANSACTION_simpleRequest_155: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = (String) data.readValue(LOADER);
                    String _arg1 = (String) data.readValue(LOADER);
                    byte[] _arg2 = (byte[]) data.readValue(LOADER);
                    IRequestResultInterface _arg3 = IRequestResultInterface.Stub.asInterface(data.readStrongBinder());
                    this.simpleRequest(_arg0, _arg1, _arg2, _arg3);
                    reply.writeNoException();
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements CoreListener {

            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            private static ContentValues[] toContentValuesArray(Object value) {
                if (value == null) {
                    return null;
                }
                Parcelable[] array = (Parcelable[]) value;
                return Arrays.copyOf(array, array.length, ContentValues[].class);
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void registerListener(MainListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_registerListener_0, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void mainToCore(byte moduleType, int operation, byte[] bodyStream) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeValue(moduleType);
                    _data.writeValue(operation);
                    _data.writeValue(bodyStream);
                    mRemote.transact(Stub.TRANSACTION_mainToCore_1, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public UserAccount readActiveUser() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                UserAccount _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_readActiveUser_2, _data, _reply, 0);
                    _reply.readException();
                    _result = (UserAccount) _reply.readValue(LOADER);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void PutSettingDAO(Uri uri, String lable, String value) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeValue(uri);
                    _data.writeValue(lable);
                    _data.writeValue(value);
                    mRemote.transact(Stub.TRANSACTION_PutSettingDAO_3, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public String GetSetting(Uri uri, String lable) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeValue(uri);
                    _data.writeValue(lable);
                    mRemote.transact(Stub.TRANSACTION_GetSetting_4, _data, _reply, 0);
                    _reply.readException();
                    _result = (String) _reply.readValue(LOADER);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void updateNotEnabled() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_updateNotEnabled_5, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void updateEnabled(String country) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeValue(country);
                    mRemote.transact(Stub.TRANSACTION_updateEnabled_6, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void insertUserAccountDAO(UserAccount user) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeValue(user);
                    mRemote.transact(Stub.TRANSACTION_insertUserAccountDAO_7, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void initStatusMyEmotionPackageDAO() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_initStatusMyEmotionPackageDAO_8, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void resetStatusEmoticonDAO() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_resetStatusEmoticonDAO_9, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public Map<String, EmoticonBean> getEmoticonByPackageId(long packageId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                Map<String, EmoticonBean> _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeValue(packageId);
                    mRemote.transact(Stub.TRANSACTION_getEmoticonByPackageId_10, _data, _reply, 0);
                    _reply.readException();
                    _result = (Map<String, EmoticonBean>) _reply.readValue(LOADER);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public List<EmoticonBean> getEmoticons(Uri statusUri) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                List<EmoticonBean> _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeValue(statusUri);
                    mRemote.transact(Stub.TRANSACTION_getEmoticons_11, _data, _reply, 0);
                    _reply.readException();
                    _result = (List<EmoticonBean>) _reply.readValue(LOADER);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public EmoticonBean getEmoticon(String text) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                EmoticonBean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeValue(text);
                    mRemote.transact(Stub.TRANSACTION_getEmoticon_12, _data, _reply, 0);
                    _reply.readException();
                    _result = (EmoticonBean) _reply.readValue(LOADER);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public EmoticonBean getCollectEmoticon(String text) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                EmoticonBean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeValue(text);
                    mRemote.transact(Stub.TRANSACTION_getCollectEmoticon_13, _data, _reply, 0);
                    _reply.readException();
                    _result = (EmoticonBean) _reply.readValue(LOADER);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void insertEmoticon(EmoticonBean emoticon, Uri statusUri) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeValue(emoticon);
                    _data.writeValue(statusUri);
                    mRemote.transact(Stub.TRANSACTION_insertEmoticon_14, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void bulkInsertEmoticon(List<EmoticonBean> emoticons) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeValue(emoticons);
                    mRemote.transact(Stub.TRANSACTION_bulkInsertEmoticon_15, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void deleteEmoticons(List<EmoticonBean> emoticons, Uri statusUri) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeValue(emoticons);
                    _data.writeValue(statusUri);
                    mRemote.transact(Stub.TRANSACTION_deleteEmoticons_16, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void deleteFromCollect(String text) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeValue(text);
                    mRemote.transact(Stub.TRANSACTION_deleteFromCollect_17, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int updateEmoticon(EmoticonBean emoticon, Uri statusUri) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeValue(emoticon);
                    _data.writeValue(statusUri);
                    mRemote.transact(Stub.TRANSACTION_updateEmoticon_18, _data, _reply, 0);
                    _reply.readException();
                    _result = (int) (Integer) _reply.readValue(LOADER);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public List<EmoticonPackageBean> getEmoticonPackages(Uri statusUri) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                List<EmoticonPackageBean> _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeValue(statusUri);
                    mRemote.transact(Stub.TRANSACTION_getEmoticonPackages_19, _data, _reply, 0);
                    _reply.readException();
                    _result = (List<EmoticonPackageBean>) _reply.readValue(LOADER);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public EmoticonPackageBean getEmoticonPackage(long id, Uri statusUri) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                EmoticonPackageBean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeValue(id);
                    _data.writeValue(statusUri);
                    mRemote.transact(Stub.TRANSACTION_getEmoticonPackage_20, _data, _reply, 0);
                    _reply.readException();
                    _result = (EmoticonPackageBean) _reply.readValue(LOADER);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public String getEmoticonPackageTabIconPath(long id) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeValue(id);
                    mRemote.transact(Stub.TRANSACTION_getEmoticonPackageTabIconPath_21, _data, _reply, 0);
                    _reply.readException();
                    _result = (String) _reply.readValue(LOADER);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void deleteAllEmoticonPackages(Uri statusUri) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeValue(statusUri);
                    mRemote.transact(Stub.TRANSACTION_deleteAllEmoticonPackages_22, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void deleteEmoticonPackage(long id, Uri statusUri) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeValue(id);
                    _data.writeValue(statusUri);
                    mRemote.transact(Stub.TRANSACTION_deleteEmoticonPackage_23, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean insertEmoticonPackage(EmoticonPackageBean emoticonPackage, Uri statusUri) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeValue(emoticonPackage);
                    _data.writeValue(statusUri);
                    mRemote.transact(Stub.TRANSACTION_insertEmoticonPackage_24, _data, _reply, 0);
                    _reply.readException();
                    _result = (boolean) (Boolean) _reply.readValue(LOADER);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void updateEmoticonPackage(EmoticonPackageBean emoticonPackage, Uri statusUri) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeValue(emoticonPackage);
                    _data.writeValue(statusUri);
                    mRemote.transact(Stub.TRANSACTION_updateEmoticonPackage_25, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void updateStatusUserAccountDAO() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_updateStatusUserAccountDAO_26, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void updateEnabledByList(ActiveRegion[] regions) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeValue(regions);
                    mRemote.transact(Stub.TRANSACTION_updateEnabledByList_27, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void insertMessageDAO(String tableName, ContentValues values) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeValue(tableName);
                    _data.writeValue(values);
                    mRemote.transact(Stub.TRANSACTION_insertMessageDAO_28, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void insertSessionDAO(RCSSession session) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeValue(session);
                    mRemote.transact(Stub.TRANSACTION_insertSessionDAO_29, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public RCSSession getSession(String selection, String[] selectionArgs, boolean addFlag) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                RCSSession _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeValue(selection);
                    _data.writeValue(selectionArgs);
                    _data.writeValue(addFlag);
                    mRemote.transact(Stub.TRANSACTION_getSession_30, _data, _reply, 0);
                    _reply.readException();
                    _result = (RCSSession) _reply.readValue(LOADER);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public ContentValues[] getSessionMessage(String sessionId, String local_phone, int count, long sequence) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                ContentValues[] _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeValue(sessionId);
                    _data.writeValue(local_phone);
                    _data.writeValue(count);
                    _data.writeValue(sequence);
                    mRemote.transact(Stub.TRANSACTION_getSessionMessage_31, _data, _reply, 0);
                    _reply.readException();
                    _result = toContentValuesArray(_reply.readValue(LOADER));
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public ContentValues[] getSessionBurnMessage(String sessionId, String local_phone, int count, long sequence) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                ContentValues[] _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeValue(sessionId);
                    _data.writeValue(local_phone);
                    _data.writeValue(count);
                    _data.writeValue(sequence);
                    mRemote.transact(Stub.TRANSACTION_getSessionBurnMessage_32, _data, _reply, 0);
                    _reply.readException();
                    _result = toContentValuesArray(_reply.readValue(LOADER));
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void updateUnreadCountSessionInfoDAO(long sessionId, int unreadNum) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeValue(sessionId);
                    _data.writeValue(unreadNum);
                    mRemote.transact(Stub.TRANSACTION_updateUnreadCountSessionInfoDAO_33, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public long getMaxSequence(long sessionId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                long _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeValue(sessionId);
                    mRemote.transact(Stub.TRANSACTION_getMaxSequence_34, _data, _reply, 0);
                    _reply.readException();
                    _result = (long) (Long) _reply.readValue(LOADER);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int getMessageStatusSessionInfoDAO(long sessionId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeValue(sessionId);
                    mRemote.transact(Stub.TRANSACTION_getMessageStatusSessionInfoDAO_35, _data, _reply, 0);
                    _reply.readException();
                    _result = (int) (Integer) _reply.readValue(LOADER);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int getUnreadCountSessionInfoDAO(long sessionId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeValue(sessionId);
                    mRemote.transact(Stub.TRANSACTION_getUnreadCountSessionInfoDAO_36, _data, _reply, 0);
                    _reply.readException();
                    _result = (int) (Integer) _reply.readValue(LOADER);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void updateStatusSessionInfoDAO(long sessionId, int status) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeValue(sessionId);
                    _data.writeValue(status);
                    mRemote.transact(Stub.TRANSACTION_updateStatusSessionInfoDAO_37, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void deleteSessionDAO(String selection) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeValue(selection);
                    mRemote.transact(Stub.TRANSACTION_deleteSessionDAO_38, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void deleteTableSessionManager(String destPhoneNumber) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeValue(destPhoneNumber);
                    mRemote.transact(Stub.TRANSACTION_deleteTableSessionManager_39, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public long getMaxLocalSequenceMessageDAO(String tableName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                long _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeValue(tableName);
                    mRemote.transact(Stub.TRANSACTION_getMaxLocalSequenceMessageDAO_40, _data, _reply, 0);
                    _reply.readException();
                    _result = (long) (Long) _reply.readValue(LOADER);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void updateMessageReadStatusMessageDAO(String tableName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeValue(tableName);
                    mRemote.transact(Stub.TRANSACTION_updateMessageReadStatusMessageDAO_41, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void updateMessageArrivedStatus(String tableName, long sequence, boolean isOffline) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeValue(tableName);
                    _data.writeValue(sequence);
                    _data.writeValue(isOffline);
                    mRemote.transact(Stub.TRANSACTION_updateMessageArrivedStatus_42, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void readMessageDAO(String tableName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeValue(tableName);
                    mRemote.transact(Stub.TRANSACTION_readMessageDAO_43, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void readAllBurnMessages(String tableName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeValue(tableName);
                    mRemote.transact(Stub.TRANSACTION_readAllBurnMessages_44, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean readBurnMessage(String tableName, String localID) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeValue(tableName);
                    _data.writeValue(localID);
                    mRemote.transact(Stub.TRANSACTION_readBurnMessage_45, _data, _reply, 0);
                    _reply.readException();
                    _result = (boolean) (Boolean) _reply.readValue(LOADER);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int getUnreadMessageCountMessageDAO(String tableName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeValue(tableName);
                    mRemote.transact(Stub.TRANSACTION_getUnreadMessageCountMessageDAO_46, _data, _reply, 0);
                    _reply.readException();
                    _result = (int) (Integer) _reply.readValue(LOADER);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int getBurnUnreadMessageCountMessageDAO(String tableName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeValue(tableName);
                    mRemote.transact(Stub.TRANSACTION_getBurnUnreadMessageCountMessageDAO_47, _data, _reply, 0);
                    _reply.readException();
                    _result = (int) (Integer) _reply.readValue(LOADER);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void setClientProcessName(String processName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeValue(processName);
                    mRemote.transact(Stub.TRANSACTION_setClientProcessName_48, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int getMessageCount(String tableName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeValue(tableName);
                    mRemote.transact(Stub.TRANSACTION_getMessageCount_49, _data, _reply, 0);
                    _reply.readException();
                    _result = (int) (Integer) _reply.readValue(LOADER);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void resetStatusMessageDAO(String tableName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeValue(tableName);
                    mRemote.transact(Stub.TRANSACTION_resetStatusMessageDAO_50, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public byte getConnectState() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                byte _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getConnectState_51, _data, _reply, 0);
                    _reply.readException();
                    _result = (byte) (Byte) _reply.readValue(LOADER);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int updateMessageDAO(ContentValues values, String tableName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeValue(values);
                    _data.writeValue(tableName);
                    mRemote.transact(Stub.TRANSACTION_updateMessageDAO_52, _data, _reply, 0);
                    _reply.readException();
                    _result = (int) (Integer) _reply.readValue(LOADER);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void showSessionSessionDAO(String sessionId, String values) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeValue(sessionId);
                    _data.writeValue(values);
                    mRemote.transact(Stub.TRANSACTION_showSessionSessionDAO_53, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public List<ContentValues> getMultipleMessage(long sequence) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                List<ContentValues> _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeValue(sequence);
                    mRemote.transact(Stub.TRANSACTION_getMultipleMessage_54, _data, _reply, 0);
                    _reply.readException();
                    _result = (List<ContentValues>) _reply.readValue(LOADER);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public List<TContact> getDataByUserId(long userId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                List<TContact> _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeValue(userId);
                    mRemote.transact(Stub.TRANSACTION_getDataByUserId_55, _data, _reply, 0);
                    _reply.readException();
                    _result = (List<TContact>) _reply.readValue(LOADER);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public List getContactIdsPhoneBookMappingDAO(String text) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                List _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeValue(text);
                    mRemote.transact(Stub.TRANSACTION_getContactIdsPhoneBookMappingDAO_56, _data, _reply, 0);
                    _reply.readException();
                    _result = (List) _reply.readValue(LOADER);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public List<String> getAllContactFavorContactDAO() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                List<String> _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getAllContactFavorContactDAO_57, _data, _reply, 0);
                    _reply.readException();
                    _result = (List<String>) _reply.readValue(LOADER);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public List<RCSGroup> getGroupsGroupDAO(String selection, String[] selectionArgs) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                List<RCSGroup> _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeValue(selection);
                    _data.writeValue(selectionArgs);
                    mRemote.transact(Stub.TRANSACTION_getGroupsGroupDAO_58, _data, _reply, 0);
                    _reply.readException();
                    _result = (List<RCSGroup>) _reply.readValue(LOADER);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public long[] getGroupMemberUserIdGroupMappingDAO(long sequence) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                long[] _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeValue(sequence);
                    mRemote.transact(Stub.TRANSACTION_getGroupMemberUserIdGroupMappingDAO_59, _data, _reply, 0);
                    _reply.readException();
                    _result = (long[]) _reply.readValue(LOADER);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public long[] getAllUserIdGroupMappingDAO() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                long[] _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getAllUserIdGroupMappingDAO_60, _data, _reply, 0);
                    _reply.readException();
                    _result = (long[]) _reply.readValue(LOADER);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public long[] getAllUserIdOrganizeMappingDAO() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                long[] _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getAllUserIdOrganizeMappingDAO_61, _data, _reply, 0);
                    _reply.readException();
                    _result = (long[]) _reply.readValue(LOADER);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public RCSGroup getGroupGroupDAO(String selection, String[] selectionArgs) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                RCSGroup _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeValue(selection);
                    _data.writeValue(selectionArgs);
                    mRemote.transact(Stub.TRANSACTION_getGroupGroupDAO_62, _data, _reply, 0);
                    _reply.readException();
                    _result = (RCSGroup) _reply.readValue(LOADER);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int getGroupMemberCountGroupMappingDAO(long groupId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeValue(groupId);
                    mRemote.transact(Stub.TRANSACTION_getGroupMemberCountGroupMappingDAO_63, _data, _reply, 0);
                    _reply.readException();
                    _result = (int) (Integer) _reply.readValue(LOADER);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void initUserDB(long user_id) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeValue(user_id);
                    mRemote.transact(Stub.TRANSACTION_initUserDB_64, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public long[] getAllIdsSocialContactDAO() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                long[] _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getAllIdsSocialContactDAO_65, _data, _reply, 0);
                    _reply.readException();
                    _result = (long[]) _reply.readValue(LOADER);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public List<SocialTopic> getTopicsSocialTopicDAO(long user_id) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                List<SocialTopic> _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeValue(user_id);
                    mRemote.transact(Stub.TRANSACTION_getTopicsSocialTopicDAO_66, _data, _reply, 0);
                    _reply.readException();
                    _result = (List<SocialTopic>) _reply.readValue(LOADER);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public List<ContentValues> getDraftTopicsSocialTopicInfoDAO(long commentId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                List<ContentValues> _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeValue(commentId);
                    mRemote.transact(Stub.TRANSACTION_getDraftTopicsSocialTopicInfoDAO_67, _data, _reply, 0);
                    _reply.readException();
                    _result = (List<ContentValues>) _reply.readValue(LOADER);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void insertSTIDAO(ContentValues values) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeValue(values);
                    mRemote.transact(Stub.TRANSACTION_insertSTIDAO_68, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public List<SocialComment> getComments(String selection, String[] selectionArgs, String order) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                List<SocialComment> _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeValue(selection);
                    _data.writeValue(selectionArgs);
                    _data.writeValue(order);
                    mRemote.transact(Stub.TRANSACTION_getComments_69, _data, _reply, 0);
                    _reply.readException();
                    _result = (List<SocialComment>) _reply.readValue(LOADER);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public List<SocialPraise> getSocialPraiseMap(long topic_id) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                List<SocialPraise> _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeValue(topic_id);
                    mRemote.transact(Stub.TRANSACTION_getSocialPraiseMap_70, _data, _reply, 0);
                    _reply.readException();
                    _result = (List<SocialPraise>) _reply.readValue(LOADER);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void findBaseComment(long topic_id, long comment_taskId, List<SocialComment> comments, List<SocialPraise> parises) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeValue(topic_id);
                    _data.writeValue(comment_taskId);
                    _data.writeValue(comments);
                    _data.writeValue(parises);
                    mRemote.transact(Stub.TRANSACTION_findBaseComment_71, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void deleteSTIDAO(String selection) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeValue(selection);
                    mRemote.transact(Stub.TRANSACTION_deleteSTIDAO_72, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public SocialContact getSocialContactDAO(long user_id) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                SocialContact _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeValue(user_id);
                    mRemote.transact(Stub.TRANSACTION_getSocialContactDAO_73, _data, _reply, 0);
                    _reply.readException();
                    _result = (SocialContact) _reply.readValue(LOADER);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int getUnreadCommentCount() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getUnreadCommentCount_74, _data, _reply, 0);
                    _reply.readException();
                    _result = (int) (Integer) _reply.readValue(LOADER);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void readAllSCDAO() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_readAllSCDAO_75, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public List<ContentValues> getUnreadCommentsPacked(boolean isNotifyUnread) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                List<ContentValues> _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeValue(isNotifyUnread);
                    mRemote.transact(Stub.TRANSACTION_getUnreadCommentsPacked_76, _data, _reply, 0);
                    _reply.readException();
                    _result = (List<ContentValues>) _reply.readValue(LOADER);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public List<PublicEntity> getFocusPublicList() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                List<PublicEntity> _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getFocusPublicList_77, _data, _reply, 0);
                    _reply.readException();
                    _result = (List<PublicEntity>) _reply.readValue(LOADER);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public List<PublicEntity> getSearchPublicList() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                List<PublicEntity> _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getSearchPublicList_78, _data, _reply, 0);
                    _reply.readException();
                    _result = (List<PublicEntity>) _reply.readValue(LOADER);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void deleteNotify(long user_id) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeValue(user_id);
                    mRemote.transact(Stub.TRANSACTION_deleteNotify_79, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public List<FavoriteMsgInfo> getListNoParseFavoriteMsgDAO(long sTimeStamp) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                List<FavoriteMsgInfo> _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeValue(sTimeStamp);
                    mRemote.transact(Stub.TRANSACTION_getListNoParseFavoriteMsgDAO_80, _data, _reply, 0);
                    _reply.readException();
                    _result = (List<FavoriteMsgInfo>) _reply.readValue(LOADER);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public List<FavoriteMsgInfo> getListNoParseFavoriteMsgDAO2(long sTimeStamp, int start, int count) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                List<FavoriteMsgInfo> _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeValue(sTimeStamp);
                    _data.writeValue(start);
                    _data.writeValue(count);
                    mRemote.transact(Stub.TRANSACTION_getListNoParseFavoriteMsgDAO2_81, _data, _reply, 0);
                    _reply.readException();
                    _result = (List<FavoriteMsgInfo>) _reply.readValue(LOADER);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public List<FavoriteMsgInfo> getListNoParseServerFavoriteMsgDAO2(long sTimeStamp, int start, int count) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                List<FavoriteMsgInfo> _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeValue(sTimeStamp);
                    _data.writeValue(start);
                    _data.writeValue(count);
                    mRemote.transact(Stub.TRANSACTION_getListNoParseServerFavoriteMsgDAO2_82, _data, _reply, 0);
                    _reply.readException();
                    _result = (List<FavoriteMsgInfo>) _reply.readValue(LOADER);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public ContentValues getRobotOrPublicSessionMap(int type) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                ContentValues _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeValue(type);
                    mRemote.transact(Stub.TRANSACTION_getRobotOrPublicSessionMap_83, _data, _reply, 0);
                    _reply.readException();
                    _result = (ContentValues) _reply.readValue(LOADER);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public FavoriteMsgInfo getWithBlob(String Msg_Id, long user_id) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                FavoriteMsgInfo _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeValue(Msg_Id);
                    _data.writeValue(user_id);
                    mRemote.transact(Stub.TRANSACTION_getWithBlob_84, _data, _reply, 0);
                    _reply.readException();
                    _result = (FavoriteMsgInfo) _reply.readValue(LOADER);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void insertFavoriteMsgDAO(ContentValues values) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeValue(values);
                    mRemote.transact(Stub.TRANSACTION_insertFavoriteMsgDAO_85, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public SessionTheme getSessionThemeByUserId(long sessionId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                SessionTheme _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeValue(sessionId);
                    mRemote.transact(Stub.TRANSACTION_getSessionThemeByUserId_86, _data, _reply, 0);
                    _reply.readException();
                    _result = (SessionTheme) _reply.readValue(LOADER);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void insertSessionThemeDAO(ContentValues values, long userId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeValue(values);
                    _data.writeValue(userId);
                    mRemote.transact(Stub.TRANSACTION_insertSessionThemeDAO_87, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void updateBuriedPoint(String key, long start_time, long session_id, long local_sequence, long seqiuence, int type, long taskId, long end_time, String extra) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeValue(key);
                    _data.writeValue(start_time);
                    _data.writeValue(session_id);
                    _data.writeValue(local_sequence);
                    _data.writeValue(seqiuence);
                    _data.writeValue(type);
                    _data.writeValue(taskId);
                    _data.writeValue(end_time);
                    _data.writeValue(extra);
                    mRemote.transact(Stub.TRANSACTION_updateBuriedPoint_88, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void updateSessionDAO(RCSSession session) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeValue(session);
                    mRemote.transact(Stub.TRANSACTION_updateSessionDAO_89, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public PublicEntity getCurrentPublic() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                PublicEntity _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getCurrentPublic_90, _data, _reply, 0);
                    _reply.readException();
                    _result = (PublicEntity) _reply.readValue(LOADER);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean updatePublic(PublicEntity iPublic) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeValue(iPublic);
                    mRemote.transact(Stub.TRANSACTION_updatePublic_91, _data, _reply, 0);
                    _reply.readException();
                    _result = (boolean) (Boolean) _reply.readValue(LOADER);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public PublicEntity getPublicById(long versionNumber) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                PublicEntity _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeValue(versionNumber);
                    mRemote.transact(Stub.TRANSACTION_getPublicById_92, _data, _reply, 0);
                    _reply.readException();
                    _result = (PublicEntity) _reply.readValue(LOADER);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void readMessage(String phone, String sessionid) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeValue(phone);
                    _data.writeValue(sessionid);
                    mRemote.transact(Stub.TRANSACTION_readMessage_93, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void getOfflineMsgWithParam(boolean isSMSNotify, long min, long count, int type, int isSingle) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeValue(isSMSNotify);
                    _data.writeValue(min);
                    _data.writeValue(count);
                    _data.writeValue(type);
                    _data.writeValue(isSingle);
                    mRemote.transact(Stub.TRANSACTION_getOfflineMsgWithParam_94, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void getSinglePublicOfflineMsgWithParam(long count, boolean isSingle) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeValue(count);
                    _data.writeValue(isSingle);
                    mRemote.transact(Stub.TRANSACTION_getSinglePublicOfflineMsgWithParam_95, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void deleteFavoriteMsg(String msgId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeValue(msgId);
                    mRemote.transact(Stub.TRANSACTION_deleteFavoriteMsg_96, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void deleteJustChangeIsDelete(String table, String messageId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeValue(table);
                    _data.writeValue(messageId);
                    mRemote.transact(Stub.TRANSACTION_deleteJustChangeIsDelete_97, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public ContentValues[] getSessionMessageByCount(String local_phone, int count) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                ContentValues[] _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeValue(local_phone);
                    _data.writeValue(count);
                    mRemote.transact(Stub.TRANSACTION_getSessionMessageByCount_98, _data, _reply, 0);
                    _reply.readException();
                    _result = toContentValuesArray(_reply.readValue(LOADER));
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public List<Organize> getOrganizesOrganizeDAO(String selection, String[] selectionArgs) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                List<Organize> _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeValue(selection);
                    _data.writeValue(selectionArgs);
                    mRemote.transact(Stub.TRANSACTION_getOrganizesOrganizeDAO_99, _data, _reply, 0);
                    _reply.readException();
                    _result = (List<Organize>) _reply.readValue(LOADER);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public Organize getOrganizeOrganizeDAO(String selection, String[] selectionArgs) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                Organize _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeValue(selection);
                    _data.writeValue(selectionArgs);
                    mRemote.transact(Stub.TRANSACTION_getOrganizeOrganizeDAO_100, _data, _reply, 0);
                    _reply.readException();
                    _result = (Organize) _reply.readValue(LOADER);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public OrganizeNotify getOrganizeNotifyOrganizeNotifyDAO(String select, String[] args) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                OrganizeNotify _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeValue(select);
                    _data.writeValue(args);
                    mRemote.transact(Stub.TRANSACTION_getOrganizeNotifyOrganizeNotifyDAO_101, _data, _reply, 0);
                    _reply.readException();
                    _result = (OrganizeNotify) _reply.readValue(LOADER);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void deleteOrganizeNotifyOrganizeNotifyDAO(String selection, String[] selectionArgs) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeValue(selection);
                    _data.writeValue(selectionArgs);
                    mRemote.transact(Stub.TRANSACTION_deleteOrganizeNotifyOrganizeNotifyDAO_102, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public List<OrganizeNotify> getOrganizeNotifysOrganizeNotifyDAO(String selection, String[] selectionArgs) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                List<OrganizeNotify> _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeValue(selection);
                    _data.writeValue(selectionArgs);
                    mRemote.transact(Stub.TRANSACTION_getOrganizeNotifysOrganizeNotifyDAO_103, _data, _reply, 0);
                    _reply.readException();
                    _result = (List<OrganizeNotify>) _reply.readValue(LOADER);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public long[] getOrganizeMemberUserIdOrganizeMappingDAO(long organizeId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                long[] _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeValue(organizeId);
                    mRemote.transact(Stub.TRANSACTION_getOrganizeMemberUserIdOrganizeMappingDAO_104, _data, _reply, 0);
                    _reply.readException();
                    _result = (long[]) _reply.readValue(LOADER);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int getOrganizeMemberCountOrganizeMappingDAO(long organizeId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeValue(organizeId);
                    mRemote.transact(Stub.TRANSACTION_getOrganizeMemberCountOrganizeMappingDAO_105, _data, _reply, 0);
                    _reply.readException();
                    _result = (int) (Integer) _reply.readValue(LOADER);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public List<SearchResultInfo> searchOrganize(String searchStr) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                List<SearchResultInfo> _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeValue(searchStr);
                    mRemote.transact(Stub.TRANSACTION_searchOrganize_106, _data, _reply, 0);
                    _reply.readException();
                    _result = (List<SearchResultInfo>) _reply.readValue(LOADER);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public List<SearchResultInfo> searchGroup(String searchStr) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                List<SearchResultInfo> _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeValue(searchStr);
                    mRemote.transact(Stub.TRANSACTION_searchGroup_107, _data, _reply, 0);
                    _reply.readException();
                    _result = (List<SearchResultInfo>) _reply.readValue(LOADER);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean setNotificationCenter(String name, int notifyType) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeValue(name);
                    _data.writeValue(notifyType);
                    mRemote.transact(Stub.TRANSACTION_setNotificationCenter_108, _data, _reply, 0);
                    _reply.readException();
                    _result = (boolean) (Boolean) _reply.readValue(LOADER);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean putNotificationCenterParams(String name, Bundle args) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeValue(name);
                    _data.writeValue(args);
                    mRemote.transact(Stub.TRANSACTION_putNotificationCenterParams_109, _data, _reply, 0);
                    _reply.readException();
                    _result = (boolean) (Boolean) _reply.readValue(LOADER);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void setChannelID(String channelID) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeValue(channelID);
                    mRemote.transact(Stub.TRANSACTION_setChannelID_110, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int getMessageCountTwo(String tableName, boolean isSendMessage) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeValue(tableName);
                    _data.writeValue(isSendMessage);
                    mRemote.transact(Stub.TRANSACTION_getMessageCountTwo_111, _data, _reply, 0);
                    _reply.readException();
                    _result = (int) (Integer) _reply.readValue(LOADER);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void setNetworkState(byte networkState) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeValue(networkState);
                    mRemote.transact(Stub.TRANSACTION_setNetworkState_112, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void upDataOrganizeNotifyIsReadDAO(long id) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeValue(id);
                    mRemote.transact(Stub.TRANSACTION_upDataOrganizeNotifyIsReadDAO_113, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setLogOpen(boolean logOpen) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeValue(logOpen);
                    mRemote.transact(Stub.TRANSACTION_setLogOpen_114, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void deleteMessage(String table, String content) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeValue(table);
                    _data.writeValue(content);
                    mRemote.transact(Stub.TRANSACTION_deleteMessage_115, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int deleteDraftMessageDAO(String table) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeValue(table);
                    mRemote.transact(Stub.TRANSACTION_deleteDraftMessageDAO_116, _data, _reply, 0);
                    _reply.readException();
                    _result = (int) (Integer) _reply.readValue(LOADER);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void initSmileyResources(int[] path, int key) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeValue(path);
                    _data.writeValue(key);
                    mRemote.transact(Stub.TRANSACTION_initSmileyResources_117, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean getUnreadMessageCountMessageDAOWithAt(String tableName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeValue(tableName);
                    mRemote.transact(Stub.TRANSACTION_getUnreadMessageCountMessageDAOWithAt_118, _data, _reply, 0);
                    _reply.readException();
                    _result = (boolean) (Boolean) _reply.readValue(LOADER);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void clearAtMeMessage(String phone) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeValue(phone);
                    mRemote.transact(Stub.TRANSACTION_clearAtMeMessage_119, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void syncFavoriteMsg() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_syncFavoriteMsg_120, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void downloadFavoriteMsg(long user_id, int count) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeValue(user_id);
                    _data.writeValue(count);
                    mRemote.transact(Stub.TRANSACTION_downloadFavoriteMsg_121, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void refreshServerFavorList() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_refreshServerFavorList_122, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void updateStatusFavoriteMsgDAO(String String, int status) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeValue(String);
                    _data.writeValue(status);
                    mRemote.transact(Stub.TRANSACTION_updateStatusFavoriteMsgDAO_123, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public long getMessageSequence(String tableName, String localId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                long _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeValue(tableName);
                    _data.writeValue(localId);
                    mRemote.transact(Stub.TRANSACTION_getMessageSequence_124, _data, _reply, 0);
                    _reply.readException();
                    _result = (long) (Long) _reply.readValue(LOADER);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void MessageDAOdelete(String tablename) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeValue(tablename);
                    mRemote.transact(Stub.TRANSACTION_MessageDAOdelete_125, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void burnAllMessagesInSession(String sessionTableName, long seqeuence) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeValue(sessionTableName);
                    _data.writeValue(seqeuence);
                    mRemote.transact(Stub.TRANSACTION_burnAllMessagesInSession_126, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void deleteAllSendBurnMessagesInSession(String sessionTableName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeValue(sessionTableName);
                    mRemote.transact(Stub.TRANSACTION_deleteAllSendBurnMessagesInSession_127, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void navSetted() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_navSetted_128, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void checkNav() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_checkNav_129, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void inform() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_inform_130, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setSoundOpen(boolean isOpen) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeValue(isOpen);
                    mRemote.transact(Stub.TRANSACTION_setSoundOpen_131, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setVibrateOpen(boolean isOpen) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeValue(isOpen);
                    mRemote.transact(Stub.TRANSACTION_setVibrateOpen_132, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setTip(boolean tip) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeValue(tip);
                    mRemote.transact(Stub.TRANSACTION_setTip_133, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void stopServices() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_stopServices_134, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setOppenID(String openID) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeValue(openID);
                    mRemote.transact(Stub.TRANSACTION_setOppenID_135, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean getFavoriteSync() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getFavoriteSync_136, _data, _reply, 0);
                    _reply.readException();
                    _result = (boolean) (Boolean) _reply.readValue(LOADER);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public List<ContentValues> getUnreadCommentsPackedNotify(boolean isNotifyUnread) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                List<ContentValues> _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeValue(isNotifyUnread);
                    mRemote.transact(Stub.TRANSACTION_getUnreadCommentsPackedNotify_137, _data, _reply, 0);
                    _reply.readException();
                    _result = (List<ContentValues>) _reply.readValue(LOADER);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void RefreshSocialList(long until, long user_id, int count, TaskResult result) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeValue(until);
                    _data.writeValue(user_id);
                    _data.writeValue(count);
                    _data.writeStrongBinder(result != null ? result.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_RefreshSocialList_138, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void LoadSocialList(long key, long userId, TaskResult result) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeValue(key);
                    _data.writeValue(userId);
                    _data.writeStrongBinder(result != null ? result.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_LoadSocialList_139, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void LoadSocial(long socialID, TaskResult result) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeValue(socialID);
                    _data.writeStrongBinder(result != null ? result.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_LoadSocial_140, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void TakeCard(long user_id, long since_id, TaskResult result) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeValue(user_id);
                    _data.writeValue(since_id);
                    _data.writeStrongBinder(result != null ? result.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_TakeCard_141, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void TakeFile(String url, long offset, String key_file_name, TaskResult result) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeValue(url);
                    _data.writeValue(offset);
                    _data.writeValue(key_file_name);
                    _data.writeStrongBinder(result != null ? result.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_TakeFile_142, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void TakeFiles(String[] url, long[] offset, String[] key_file_name, String media_id, TaskResult result) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeValue(url);
                    _data.writeValue(offset);
                    _data.writeValue(key_file_name);
                    _data.writeValue(media_id);
                    _data.writeStrongBinder(result != null ? result.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_TakeFiles_143, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void RefreshSocialListDir(long until, long user_id, int count, TaskResult result) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeValue(until);
                    _data.writeValue(user_id);
                    _data.writeValue(count);
                    _data.writeStrongBinder(result != null ? result.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_RefreshSocialListDir_144, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void fastDeleteTopicsSocialNotificationsDAO(long[] topicIds) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeValue(topicIds);
                    mRemote.transact(Stub.TRANSACTION_fastDeleteTopicsSocialNotificationsDAO_145, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public List<RCSTag> getTagsTagDAO(String selection, String[] selectionArgs) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                List<RCSTag> _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeValue(selection);
                    _data.writeValue(selectionArgs);
                    mRemote.transact(Stub.TRANSACTION_getTagsTagDAO_146, _data, _reply, 0);
                    _reply.readException();
                    _result = (List<RCSTag>) _reply.readValue(LOADER);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public RCSTag getTagTagDAO(String selection, String[] selectionArgs) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                RCSTag _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeValue(selection);
                    _data.writeValue(selectionArgs);
                    mRemote.transact(Stub.TRANSACTION_getTagTagDAO_147, _data, _reply, 0);
                    _reply.readException();
                    _result = (RCSTag) _reply.readValue(LOADER);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public long[] getTagMemeberUserIdTagMappingDao(long tagId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                long[] _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeValue(tagId);
                    mRemote.transact(Stub.TRANSACTION_getTagMemeberUserIdTagMappingDao_148, _data, _reply, 0);
                    _reply.readException();
                    _result = (long[]) _reply.readValue(LOADER);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public long[] getTagByUserId(long userId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                long[] _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeValue(userId);
                    mRemote.transact(Stub.TRANSACTION_getTagByUserId_149, _data, _reply, 0);
                    _reply.readException();
                    _result = (long[]) _reply.readValue(LOADER);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int getTagMemberCountTagMappingDao(long tagId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeValue(tagId);
                    mRemote.transact(Stub.TRANSACTION_getTagMemberCountTagMappingDao_150, _data, _reply, 0);
                    _reply.readException();
                    _result = (int) (Integer) _reply.readValue(LOADER);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public String getPingYin(String groupName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeValue(groupName);
                    mRemote.transact(Stub.TRANSACTION_getPingYin_151, _data, _reply, 0);
                    _reply.readException();
                    _result = (String) _reply.readValue(LOADER);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void onSysContactChange() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_onSysContactChange_152, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public String queryMessageByDate(String dbName, long date) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeValue(dbName);
                    _data.writeValue(date);
                    mRemote.transact(Stub.TRANSACTION_queryMessageByDate_153, _data, _reply, 0);
                    _reply.readException();
                    _result = (String) _reply.readValue(LOADER);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public Bundle simpleAidlFunc(String clsName, String clsMethod, Bundle bundle) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                Bundle _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeValue(clsName);
                    _data.writeValue(clsMethod);
                    _data.writeValue(bundle);
                    mRemote.transact(Stub.TRANSACTION_simpleAidlFunc_154, _data, _reply, 0);
                    _reply.readException();
                    _result = (Bundle) _reply.readValue(LOADER);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void simpleRequest(String clsName, String clsMethod, byte[] bytes, IRequestResultInterface iRequestResultInterface) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeValue(clsName);
                    _data.writeValue(clsMethod);
                    _data.writeValue(bytes);
                    _data.writeStrongBinder(iRequestResultInterface != null ? iRequestResultInterface.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_simpleRequest_155, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

        }
    }
}
