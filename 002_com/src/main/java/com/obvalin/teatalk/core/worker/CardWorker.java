/*
 * Handles profile-card and avatar traffic for the client. Outgoing take-card requests are
 * throttled per user id, then passed to the broker. The broker calls back into the listener
 * methods here. Those parse the returned card bytes and write them to the contact table, or to the
 * active user and UserSetting when the card is the user's own. Each result is then posted to the
 * main side through CoreService.sendToMain. The per-user timestamps in takeCardMap are the only
 * mutable state kept here and are always touched under a lock on this. sendMessage records a
 * timestamp, and onGetCardOk or onGetCardFailed clears it.
 */
package com.obvalin.teatalk.core.worker;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.os.Bundle;
import android.support.v4.util.LongSparseArray;
import android.text.TextUtils;

import com.dalnetix.cinclient.brokers.BaseBroker;
import com.dalnetix.cinclient.brokers.CardBroker;
import com.dalnetix.cinclient.entity.MessageBase;
import com.dalnetix.cintransaction.CinTransaction;
import com.dalnetix.cintransaction.cinmessage.CinBody;
import com.dalnetix.cintransaction.cinmessage.CinHeader;
import com.dalnetix.cintransaction.cinmessage.CinMessage;
import com.dalnetix.cintransaction.cinmessage.CinMessageReader;
import com.dalnetix.cintransaction.cinmessage.CinRequest;
import com.dalnetix.util.CinHelper;
import com.android.api.utils.FinLog;
import com.android.api.utils.lang.FileUtils;
import com.obvalin.teatalk.application.CoreContext;
import com.obvalin.teatalk.config.DirectoryBuilder;
import com.obvalin.teatalk.database.dao.UserAccountDAO;
import com.obvalin.teatalk.database.dao.contact.RCSContactDataDAO;
import com.obvalin.teatalk.model.NotifyEntity;
import com.obvalin.teatalk.model.sync.TContact;
import com.obvalin.teatalk.model.sync.TUser;
import com.obvalin.teatalk.settings.UserSetting;
import com.obvalin.teatalk.utils.Trace;
import com.obvalin.teatalkavsdk.service.CoreService;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 用户信息查询，个人名片维护
 */
public class CardWorker extends CardBroker implements CardBroker.CardBrokerListener {

    /**
     * 名片绑定消息头，设置名片电话
     */
    public static final byte HEADER_PHONE_NUMBER = (byte) 0x41;

    /**
     * 名片绑定消息头，设置名片名称
     */
    public static final byte HEADER_RCS_NAME = (byte) 0x42;

    /**
     * 名片绑定消息头，设置名片 mood
     */
    public static final byte HEADER_RCS_MOOD = (byte) 0x43;

    /**
     * 名片绑定消息头，设置名片表情Id
     */
    public static final byte HEADER_RCS_EXPRESSION = (byte) 0x44;

    /**
     * 名片绑定消息头，设置名片性别
     */
    public static final byte HEADER_RCS_GENDER = (byte) 0x45;

    /**
     * 名片绑定消息头，设置头像Id
     */
    public static final byte HEADER_RCS_PORTRAIT_ID = (byte) 0x46;

    /**
     * Maps a user id to the time in milliseconds when its last single take-card request was let
     * through. An entry is removed when that user's get-card result or failure arrives, or when it
     * ages past the 60 s window in checkTakeCardMap.
     */
    private LongSparseArray<Long> takeCardMap = new LongSparseArray<>();

    /**
     * Mode flags for checkTakeCardMap. Only SINGLE records a timestamp; MANY only checks the
     * window.
     */
    private static final long TAKE_CARD_TYPE_SINGLE = 1;
    private static final long TAKE_CARD_TYPE_MANY = 2;

    /**
     * Passes the shared client from CoreContext and this object, as the listener, to init, so the
     * broker callbacks below land on this instance.
     */
    public CardWorker() {
        super();
        init(CoreContext.getInstance().mCinClient, this);
    }

    /**
     * Returns false when the id was let through less than 60 000 ms ago. A missing id reads as 0,
     * so the first request always passes. Example: stored 1 000 000, now 1 030 000, a gap of 30
     * 000, gives false; now 1 061 000 gives true and, for SINGLE, stores 1 061 000. The clock is
     * read before taking the lock.
     */
    private boolean checkTakeCardMap(long id, long takeCardType) {
        long timestap = System.currentTimeMillis();
        synchronized (this) {
            long lastTimestap = takeCardMap.get(id, 0L);
            if (timestap - lastTimestap < 60 * 1000) {
                return false;
            } else {
                // Batch checks leave no timestamp, so a batch never blocks a later single request.
                // A pending single request does keep that id out of batches.
                if (TAKE_CARD_TYPE_SINGLE == takeCardType) {
                    takeCardMap.put(id, timestap);
                }
                return true;
            }
        }
    }

    /**
     * 发送取名片请求前，检查取名片间隔是否符合规定。
     * 
     * @param cinmessage CinRequest
     */
    public void sendMessage(CinMessage cinmessage) {
        // Only method 15 is throttled; every other message is sent unchanged.
        if (cinmessage != null && cinmessage.getMethod() == 15) {
            // Event 1 is a single-user request whose id is in header 2. If it falls inside the
            // window the whole request is dropped silently, so no callback will follow for it.
            if (cinmessage.isEvent((byte) 1)) {
                long userId = getLong(cinmessage, (byte) 2);
                if (!checkTakeCardMap(userId, TAKE_CARD_TYPE_SINGLE)) {
                    return;
                }
            } else if (cinmessage.isEvent((byte) 3)) {
                // Event 3 carries one id per header 22. Ids still inside the window are stripped
                // and the rest go out. The request is sent even if every id header was removed.
                List<CinHeader> headerList = cinmessage.getHeaders((byte) 22);
                if (headerList != null && !headerList.isEmpty()) {
                    for (CinHeader cinHeader : headerList) {
                        if (!checkTakeCardMap(cinHeader.getInt64(), TAKE_CARD_TYPE_MANY)) {
                            cinmessage.removeHeader(cinHeader);
                        }
                    }
                }
            }
        }
        // The message must be a CinRequest; any other CinMessage subtype fails this cast with
        // ClassCastException.
        this.sendRequest((CinRequest) cinmessage);
    }

    /**
     * Sends with an attached NotifyEntity and skips the throttle check that sendMessage applies.
     * onGetCardOk and onGetCardFailed cast the transaction's state object to NotifyEntity and
     * replay it.
     */
    public void sendMessageWithNotify(CinMessage cinmessage, NotifyEntity entiny) {
        this.sendRequestWithObj((CinRequest) cinmessage, entiny);
    }

    /**
     * 取名片事务完成回调
     * 
     * @param transation 当前工作事务
     * @param userId 请求取名片用户号码
     * @param updateToken 更新令牌
     * @param isMaxVersion 当前版本是否是最大版本
     * @param cardBuffer 名片二进制
     * @param afterSendMsg 随通知返回的 token 标识
     */
    @Override
    public void onGetCardOk(CinTransaction transation, long userId, long updateToken, boolean isMaxVersion,
            byte[] cardBuffer, boolean afterSendMsg) {

        FinLog.d("CardWorker", " get card ok userId = " + userId);
        Trace.T("get card ok trans.request(): " + transation.toString());

        // Every outcome below posts a bundle that includes this "token" flag.
        Bundle bundle = new Bundle();
        bundle.putBoolean("token", afterSendMsg);
        CinRequest transationRequest = transation.request();

        // Header 19 on the original request selects the stranger path. The raw card bytes go
        // straight to the main side and nothing is written to the database. A non-null but empty
        // buffer still counts as a stranger card here.
        if (transationRequest.containsHeader((byte) 19)) {
            Trace.T(userId + " stranger");

            if (cardBuffer != null) {
                bundle.putLong("user_id", userId);
                bundle.putBoolean("status", isMaxVersion);
                bundle.putByteArray("content", cardBuffer);
                CoreService
                        .sendToMain("NOTIFY_GET_STRANGER_CARD", 1048579, bundle);
            } else {
                bundle.putLong("user_id", userId);
                CoreService.sendToMain("NOTIFY_SDK_GET_CARD_NO_CHANGE", 1048579, bundle);
            }
        } else if (cardBuffer != null && cardBuffer.length > 0) {
            // The user's own card refreshes the active user and settings. It then updates a
            // matching contact row only if one already exists; no row is inserted.
            if (CoreContext.getInstance().mActiveUser != null && userId == CoreContext.getInstance().mActiveUser.userId) {
                Trace.T(userId + " self");
                refreshSelfCard(userId, updateToken, cardBuffer);
                refreshOtherCardIfExist(CoreContext.getInstance().getContext().getContentResolver(), userId, cardBuffer);

            } else {
                Trace.T(userId + " other");
                Trace.T(cardBuffer + " value");
                // Any other user's card is updated in the contact table, or inserted when no row
                // matches.
                refreshOtherCard(CoreContext.getInstance().getContext().getContentResolver(), userId, cardBuffer);

            }

            bundle.putLong("user_id", userId);
            bundle.putBoolean("status", isMaxVersion);
            // Reads back the row just written so the receiver gets the parsed contact. If no row
            // is found, the bundle simply has no "content".
            TContact data = RCSContactDataDAO.getSingleDataByUserId(null, userId);
            if (data != null) {
                bundle.putParcelable("content", data);
            }

            CoreService.sendToMain("NOTIFY_GET_CARD", 1048579, bundle);

        } else {
            bundle.putLong("user_id", userId);
            CoreService.sendToMain("NOTIFY_SDK_GET_CARD_NO_CHANGE", 1048579, bundle);
        }

        // Deferred notification from sendMessageWithNotify is replayed only after the card is
        // stored. A single message takes precedence over the messages list.
        if (transation.getStateObject() != null) {
            Trace.T(userId + " relay send message");
            NotifyEntity entiny = (NotifyEntity) transation.getStateObject();
            CoreService.sendToMain(entiny.notifyKey, entiny.notifyType, entiny.bundle);
            if (entiny.message != null) {
                CoreContext.getInstance().mNewsAlertManager.notify(entiny.message, entiny.sessionType);
            } else if (entiny.messages != null) {
                for (MessageBase mb : entiny.messages) {
                    CoreContext.getInstance().mNewsAlertManager.notify(mb, entiny.sessionType);
                }
            }
        }

        // Clearing the entry lets a new take-card request for this user go out at once instead of
        // waiting out the 60 s window.
        synchronized (this) {
            takeCardMap.remove(userId);
        }

    }

    /**
     * Parses the card and, when it has no portrait CRC, substitutes "1000". It writes the stored
     * row by update first, falling back to insert.
     */
    private void refreshOtherCard(ContentResolver contentResolver, long userId, byte[] buffer) {

        String countryCode = CoreContext.getInstance().getSettingManager().getCommonSetting().getCountryCode();
        TUser cardInfo = new TUser();
        cardInfo.parseRcsCardFromServer(buffer);

        // copy aliases the caller's buffer. New bytes are built only when the portrait header must
        // be rewritten.
        byte[] copy = buffer;// 头像CRC为空时，修正名片中的头像Id
        String crcId = cardInfo.getPortraitCrc(); // 默认头像CRC为1000
        if (TextUtils.isEmpty(crcId)) {
            cardInfo.setPortraitCrc("1000");
            CinMessage card = CinMessageReader.parse(buffer);

            // The old 0x46 headers are removed before adding, so the stored card carries exactly
            // one portrait id and it matches the column value.
            card.removeHeaders(HEADER_RCS_PORTRAIT_ID);
            card.addHeader(new CinHeader(HEADER_RCS_PORTRAIT_ID, cardInfo.getPortraitCrc()));
            copy = card.toBytes();
        }

        Trace.T("userId :" + userId + cardInfo.getLabel());

        // updateRCSCard returning false means no row matched, as for a user seen for the first
        // time, so the same values are inserted instead.
        if (!RCSContactDataDAO.updateRCSCard(contentResolver, countryCode, userId, cardInfo.getPhoneNumber(), cardInfo.getName(),
                cardInfo.getPortraitCrc(), copy)) {

            RCSContactDataDAO.insertRCSData(contentResolver, userId, cardInfo.getPhoneNumber(), cardInfo.getName(),
                    cardInfo.getPortraitCrc(), copy);
        }

    }

    /**
     * Update-only variant used for the own card. The buffer is stored as received, without the
     * "1000" portrait default.
     */
    private void refreshOtherCardIfExist(ContentResolver contentResolver, long userId, byte[] buffer) {
        String countryCode = CoreContext.getInstance().getSettingManager().getCommonSetting().getCountryCode();

        TUser cardInfo = new TUser();
        cardInfo.parseRcsCardFromServer(buffer);

        RCSContactDataDAO.updateRCSCard(contentResolver, countryCode, userId, cardInfo.getPhoneNumber(), cardInfo.getName(),
                cardInfo.getPortraitCrc(), buffer);
    }

    /**
     * Precondition is a non-null mActiveUser, which the caller checks first. The whole card is
     * copied onto the in-memory active user and persisted with UserAccountDAO. A subset is then
     * mirrored into UserSetting.
     */
    private void refreshSelfCard(long userId, long updateToken, byte[] buffer) {

        TUser cardInfo = new TUser();
        cardInfo.parseRcsCardFromServer(buffer);
        cardInfo.setUserId(userId);
        // The server's update token becomes the card version, which setSelfCardVersion stores
        // below.
        cardInfo.setVersion(updateToken);

        UserSetting userSetting = CoreContext.getInstance().getSettingManager().getUserSetting();
        Trace.F(cardInfo.getName());
        CoreContext.getInstance().mActiveUser.name = cardInfo.getName();
        CoreContext.getInstance().mActiveUser.extSystemId = cardInfo.getExtSystemId();
        CoreContext.getInstance().mActiveUser.realname = cardInfo.getRealname();
        CoreContext.getInstance().mActiveUser.extSystemEmail = cardInfo.getExtSystemEmail();
        CoreContext.getInstance().mActiveUser.acount = cardInfo.getAcount();
        CoreContext.getInstance().mActiveUser.userType = cardInfo.getUserType();
        CoreContext.getInstance().mActiveUser.userLevel = cardInfo.getUserLevel();
        CoreContext.getInstance().mActiveUser.usernum = cardInfo.getUsernum();
        CoreContext.getInstance().mActiveUser.remark = cardInfo.getRemark();
        CoreContext.getInstance().mActiveUser.cardType = cardInfo.getCardType();
        CoreContext.getInstance().mActiveUser.cardnum = cardInfo.getCardnum();
        CoreContext.getInstance().mActiveUser.address = cardInfo.getAddress();
        CoreContext.getInstance().mActiveUser.ext_01 = cardInfo.getExt_01();
        CoreContext.getInstance().mActiveUser.ext_02 = cardInfo.getExt_02();
        CoreContext.getInstance().mActiveUser.ext_03 = cardInfo.getExt_03();
        CoreContext.getInstance().mActiveUser.ext_04 = cardInfo.getExt_04();
        CoreContext.getInstance().mActiveUser.ext_05 = cardInfo.getExt_05();
        CoreContext.getInstance().mActiveUser.company = cardInfo.getCompany();
        CoreContext.getInstance().mActiveUser.departmentinfo = cardInfo.getDepartmentInfo();
        CoreContext.getInstance().mActiveUser.position = cardInfo.getPosition();
        CoreContext.getInstance().mActiveUser.geogPosinfo = cardInfo.getGeogPosInfo();
        CoreContext.getInstance().mActiveUser.phoneNumber = cardInfo.getPhoneNumber();
        CoreContext.getInstance().mActiveUser.mood = cardInfo.getMood();
        // phoneNumber and mobileNum both take the card's phone number.
        CoreContext.getInstance().mActiveUser.mobileNum = cardInfo.getPhoneNumber();
        UserAccountDAO.updateUser(CoreContext.getInstance().getContext().getContentResolver(),
                CoreContext.getInstance().mActiveUser);

        userSetting.setSelfCardName(cardInfo.getName());
        userSetting.setSelfCardMood(cardInfo.getMood());
        userSetting.setSelfCardExpression(cardInfo.getExpression());
        userSetting.setSelfCardGender(cardInfo.getGender());
        userSetting.setSelfCardVersion(cardInfo.getVersion());
        userSetting.setSelfAvatarId(cardInfo.getPortraitCrc());
        userSetting.setSelfEMail(cardInfo.getEMail());
        userSetting.setSelfMailAddr(cardInfo.getMailAddr());
        userSetting.setSelfMailCode(cardInfo.getMailCode());
    }

    /**
     * 取名片失败回调
     * @param transaction 当前工作事务
     * @param userId 请求取名片用户号码
     */
    @Override
    public void onGetCardFailed(CinTransaction transaction, long userId) {

        // Replays any attached NotifyEntity first, as on success, then posts the failure under the
        // same NOTIFY_GET_CARD key with 1048580 instead of 1048579.
        FinLog.d("CardWorker", " get card failed userId = " + userId);

        if (transaction.getStateObject() != null) {
            Trace.T(userId + " relay send message");
            NotifyEntity entiny = (NotifyEntity) transaction.getStateObject();
            CoreService.sendToMain(entiny.notifyKey, entiny.notifyType, entiny.bundle);
            if (entiny.message != null) {
                CoreContext.getInstance().mNewsAlertManager.notify(entiny.message, entiny.sessionType);
            } else if (entiny.messages != null) {
                for (MessageBase mb : entiny.messages) {
                    CoreContext.getInstance().mNewsAlertManager.notify(mb, entiny.sessionType);
                }
            }
        }

        Bundle bundle = new Bundle();
        bundle.putLong("user_id", userId);
        CoreService.sendToMain("NOTIFY_GET_CARD", 1048580, bundle);

        // Clears the throttle entry so a retry is not held back by the 60 s window.
        synchronized (this) {
            takeCardMap.remove(userId);
        }

    }

    /**
     * 更新名片成功回调
     * @param transaction 当前工作事务
     * @param cardBuffer 名片二进制
     * @param updateToken 更新令牌
     */
    @Override
    public void onUpdateCardOk(CinTransaction transaction, CinBody cardBuffer, long updateToken) {

        // The first pass applies only the headers present in the update body to UserSetting. The
        // name is also pushed to the active user and persisted immediately.
        UserSetting userSetting = CoreContext.getInstance().getSettingManager().getUserSetting();
        CinMessage cardInfo = CinHelper.parseMsgFromBody(cardBuffer);

        for (CinHeader header : cardInfo.getHeaders()) {
            // Header types 85, 86 and 87 are matched as plain numbers. Types not listed here are
            // ignored in this pass.
            switch (header.getType()) {
                case HEADER_RCS_NAME:
                    String name = header.getString();

                    CoreContext.getInstance().mActiveUser.name = name;
                    UserAccountDAO.updateUser(CoreContext.getInstance().getContext().getContentResolver(),
                            CoreContext.getInstance().mActiveUser);

                    userSetting.setSelfCardName(name);
                    break;
                case HEADER_RCS_MOOD:
                    userSetting.setSelfCardMood(header.getString());
                    break;
                case HEADER_RCS_EXPRESSION:
                    userSetting.setSelfCardExpression((int) header.getInt64());
                    break;
                case HEADER_RCS_GENDER:
                    userSetting.setSelfCardGender((int) header.getInt64());
                    break;
                case HEADER_RCS_PORTRAIT_ID:
                    userSetting.setSelfAvatarId(header.getString());
                    break;
                case 85:
                    userSetting.setSelfEMail(header.getString());
                    break;
                case 86:
                    userSetting.setSelfMailAddr(header.getString());
                    break;
                case 87:
                    userSetting.setSelfMailCode(header.getString());
                    break;
            }
        }

        // The second pass merges the full parse into the active user. keepIfAbsent keeps the
        // current value for any field the body lacks. Example: a body carrying only a mood leaves
        // name, company and the rest unchanged.
        TUser userInfo = new TUser();
        userInfo.parseFromFile(cardInfo);
        CoreContext.getInstance().mActiveUser.name = keepIfAbsent(userInfo.getName(), CoreContext.getInstance().mActiveUser.name);
        CoreContext.getInstance().mActiveUser.extSystemId = keepIfAbsent(userInfo.getExtSystemId(), CoreContext.getInstance().mActiveUser.extSystemId);
        CoreContext.getInstance().mActiveUser.realname = keepIfAbsent(userInfo.getRealname(), CoreContext.getInstance().mActiveUser.realname);
        CoreContext.getInstance().mActiveUser.extSystemEmail = keepIfAbsent(userInfo.getExtSystemEmail(), CoreContext.getInstance().mActiveUser.extSystemEmail);
        CoreContext.getInstance().mActiveUser.acount = keepIfAbsent(userInfo.getAcount(), CoreContext.getInstance().mActiveUser.acount);
        CoreContext.getInstance().mActiveUser.userType = keepIfAbsent(userInfo.getUserType(), CoreContext.getInstance().mActiveUser.userType);
        // userLevel is an int, so 0 is treated as absent and the old level is kept.
        if (userInfo.getUserLevel() != 0) {
            CoreContext.getInstance().mActiveUser.userLevel = userInfo.getUserLevel();
        }
        CoreContext.getInstance().mActiveUser.usernum = keepIfAbsent(userInfo.getUsernum(), CoreContext.getInstance().mActiveUser.usernum);
        CoreContext.getInstance().mActiveUser.remark = keepIfAbsent(userInfo.getRemark(), CoreContext.getInstance().mActiveUser.remark);
        CoreContext.getInstance().mActiveUser.cardType = keepIfAbsent(userInfo.getCardType(), CoreContext.getInstance().mActiveUser.cardType);
        CoreContext.getInstance().mActiveUser.cardnum = keepIfAbsent(userInfo.getCardnum(), CoreContext.getInstance().mActiveUser.cardnum);
        CoreContext.getInstance().mActiveUser.address = keepIfAbsent(userInfo.getAddress(), CoreContext.getInstance().mActiveUser.address);
        CoreContext.getInstance().mActiveUser.ext_01 = keepIfAbsent(userInfo.getExt_01(), CoreContext.getInstance().mActiveUser.ext_01);
        CoreContext.getInstance().mActiveUser.ext_02 = keepIfAbsent(userInfo.getExt_02(), CoreContext.getInstance().mActiveUser.ext_02);
        CoreContext.getInstance().mActiveUser.ext_03 = keepIfAbsent(userInfo.getExt_03(), CoreContext.getInstance().mActiveUser.ext_03);
        CoreContext.getInstance().mActiveUser.ext_04 = keepIfAbsent(userInfo.getExt_04(), CoreContext.getInstance().mActiveUser.ext_04);
        CoreContext.getInstance().mActiveUser.ext_05 = keepIfAbsent(userInfo.getExt_05(), CoreContext.getInstance().mActiveUser.ext_05);
        CoreContext.getInstance().mActiveUser.company = keepIfAbsent(userInfo.getCompany(), CoreContext.getInstance().mActiveUser.company);
        CoreContext.getInstance().mActiveUser.departmentinfo = keepIfAbsent(userInfo.getDepartmentInfo(), CoreContext.getInstance().mActiveUser.departmentinfo);
        CoreContext.getInstance().mActiveUser.position = keepIfAbsent(userInfo.getPosition(), CoreContext.getInstance().mActiveUser.position);
        CoreContext.getInstance().mActiveUser.geogPosinfo = keepIfAbsent(userInfo.getGeogPosInfo(), CoreContext.getInstance().mActiveUser.geogPosinfo);
        CoreContext.getInstance().mActiveUser.phoneNumber = keepIfAbsent(userInfo.getPhoneNumber(), CoreContext.getInstance().mActiveUser.phoneNumber);
        CoreContext.getInstance().mActiveUser.mood = keepIfAbsent(userInfo.getMood(), CoreContext.getInstance().mActiveUser.mood);
        CoreContext.getInstance().mActiveUser.mobileNum = keepIfAbsent(userInfo.getPhoneNumber(), CoreContext.getInstance().mActiveUser.mobileNum);
        UserAccountDAO.updateUser(CoreContext.getInstance().getContext().getContentResolver(),
                CoreContext.getInstance().mActiveUser);

        // The version is stored from the update token only after all fields are applied.
        // NOTIFY_UPDATE_SELF_CARD then signals success.
        userSetting.setSelfCardVersion(updateToken);
        CoreService.sendToMain("NOTIFY_UPDATE_SELF_CARD", true);
    }

    /**
     * Only null counts as absent. An empty string from the update does replace the current value.
     */
    private static String keepIfAbsent(String updated, String current) {
        return updated == null ? current : updated;
    }

    /**
     * 更新名片失败回调
     * @param transaction 当前工作事务
     * @param failureReason 失败原因
     */
    @Override
    public void onUpdateCardFailed(CinTransaction transaction, String failureReason) {
        // The failure reason is not forwarded; the receiver only gets false.
        CoreService.sendToMain("NOTIFY_UPDATE_SELF_CARD", false);
    }

    /**
     * 获取头像回调
     * @param transaction 当前工作事务
     * @param userId 用户账号
     * @param avatarFileId 服务器返回的头像唯一标识
     * @param avatarBuffer 头像二进制
     * @param oldAvatarFileId 将要更新的头像唯一标识
     */
    @Override
    public void onGetAvatarThumbResult(CinTransaction transaction, long userId, String avatarFileId, int versionId, byte[] avatarBuffer,
            String oldAvatarFileId) {

        // A null buffer is reported as failure with 1048580. Otherwise the bytes are written to
        // the path DirectoryBuilder gives for this user and file id.
        if (avatarBuffer != null) {
            String avatarFullFileName = DirectoryBuilder.getAvatarFullFileName(userId, avatarFileId, true);
            Trace.T("userId = " + userId + " fileId = " + avatarFileId + " file path = " + avatarFullFileName);

            FileUtils.saveByteToFile(new File(avatarFullFileName), avatarBuffer);
            // The stored avatar id changes only when the new id differs from the old one, or the
            // old one is null. The own id goes to UserSetting; any other user's goes to the
            // contact row.
            if (oldAvatarFileId == null || !oldAvatarFileId.equals(avatarFileId)) {

                // Precondition is a non-null mActiveUser, since it is read here without a check.
                if (userId == CoreContext.getInstance().mActiveUser.userId) {
                    CoreContext.getInstance().getSettingManager().getUserSetting().setSelfAvatarId(avatarFileId);
                } else {
                    RCSContactDataDAO.updateAvatarId(CoreContext.getInstance().getContext().getContentResolver(), userId, avatarFileId);
                }

            }
            Bundle b = new Bundle();
            b.putLong("user_id", userId);
            b.putString("path", avatarFullFileName);
            // The avatar index records versionId under the file id every time, even when the id
            // did not change.
            CoreContext.getInstance().getSettingManager().getAvatarIndex().put(avatarFileId, versionId);

            CoreService.sendToMain("NOTFY_AIDL_TRANSACTION", 1048579, b);
        } else {
            Bundle b = new Bundle();
            b.putLong("user_id", userId);
            CoreService.sendToMain("NOTFY_AIDL_TRANSACTION", 1048580, b);
        }

    }

    /**
     * 上传头像回调
     * @param uploadSuccess 上传成功标识
     * @param transaction 当前工作事务
     * @param fileId 头像唯一标识
     */
    @Override
    public void onUploadAvatarResult(boolean uploadSuccess, CinTransaction transaction, String fileId) {
        // Any exception while saving the new avatar id is caught and reported as false, so the
        // receiver always gets exactly one result.
        if (uploadSuccess) {

            try {
                CoreContext.getInstance().getSettingManager().getUserSetting().setSelfAvatarId(fileId);
                CoreService.sendToMain("NOTIFY_UPDATE_SELF_AVATAR", true);
            } catch (Exception e) {
                FinLog.d("CardWorker", "save portrait failed ! ");
                e.printStackTrace();
                CoreService.sendToMain("NOTIFY_UPDATE_SELF_AVATAR", false);
            }

        } else {
            CoreService.sendToMain("NOTIFY_UPDATE_SELF_AVATAR", false);
        }

    }

    /**
     * 若本地联系人表中没有该用户，先插入一条记录并通知，然后发起取名片请求以刷新数据。
     */
    public static void appendUser(long userId) {
        // Static entry point that uses the dispatcher's shared CardWorker. An unknown user first
        // gets a placeholder row holding only user_id, followed by NOTIFY_ADD_USER_TO_DB.
        ContentResolver contentResolver = CoreContext.getInstance().getContext().getContentResolver();
        TUser data = RCSContactDataDAO.getContactByUserId(contentResolver, userId);
        if (data == null) {
            ContentValues values = new ContentValues();
            values.put("user_id", userId);
            RCSContactDataDAO.insertOrUpdate(contentResolver, values, userId);

            Bundle b = new Bundle();
            b.putLong("user_id", userId);
            CoreService.sendToMain("NOTIFY_ADD_USER_TO_DB", 1048576, b);
        }

        // Always sends a take-card request, even for a known user. It goes through sendMessage, so
        // it is dropped if the same id was requested under 60 s ago.
        CoreContext.getInstance().mCoreDispatcher.getCardWorker().sendMessage(CardBroker.takeCard(userId, 0));
    }

    /**
     * 删除头像回调
     * @param success 删除成功标识
     * @param transaction 当前工作事务
     */
    @Override
    public void onDeleteAvatarResult(boolean success, CinTransaction transaction) {
        // On failure the server's error text is shown as a toast. On success the own avatar id is
        // cleared to null. The result is posted in both cases.
        if (!success) {
            String errorInfo = BaseBroker.getErrMsg(transaction);
            WorkerUtil.showToast(errorInfo, transaction);
        } else {
            CoreContext.getInstance().getSettingManager().getUserSetting().setSelfAvatarId(null);
        }
        CoreService.sendToMain("NOTIFY_UPDATE_SELF_AVATAR", success);
    }

    @Override
    public void onGetManyCardOk(CinTransaction transaction, List<CinBody> list) {

        // 获取请求之前的id
        ContentResolver contentResolver = CoreContext.getInstance().getContext().getContentResolver();
        // Header 22 of the request as actually sent gives the ids. Ids stripped by the throttle in
        // sendMessage are not in this list.
        CinMessage request = transaction.request();
        ArrayList<CinHeader> headers = request.getHeaders((byte) 22);
        ArrayList<Long> original = new ArrayList<>();
        for (int i = 0; i < headers.size(); i++) {
            original.add(headers.get(i).getInt64());
        }

        ArrayList<Long> userIdList = new ArrayList<>();
        // Null bodies and empty buffers are skipped. userIdList collects only the ids of cards
        // that parsed with a non-zero user id, so the receiver can compare it with original.
        for (CinBody cinBody : list) {
            byte[] buffers = null;
            if (cinBody != null) {
                buffers = cinBody.getValue();
            }
            if (buffers != null && buffers.length > 0) {
                refreshOtherCard(contentResolver, buffers, CoreContext.getInstance().mActiveUser.userId, userIdList);
            }
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("user_id_list", userIdList);
        bundle.putSerializable("original", original);
        CoreService.sendToMain("NOTIFY_GET_MANY_CARD", 1048579, bundle);
    }

    @Override
    public void onGetManyCardFailed(CinTransaction transaction) {
        // On failure only the requested id list is posted. Batch paths never touch takeCardMap.
        CinMessage request = transaction.request();
        ArrayList<CinHeader> headers = request.getHeaders((byte) 22);
        ArrayList<Long> original = new ArrayList<>();
        for (int i = 0; i < headers.size(); i++) {
            original.add(headers.get(i).getInt64());
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("original", original);
        CoreService.sendToMain("NOTIFY_GET_MANY_CARD", 1048580, bundle);
    }

    /**
     * A card parsed with user id 0 is skipped entirely and not added to the list.
     */
    private void refreshOtherCard(ContentResolver contentResolver, byte[] buffer, long activeuserId, List<Long> userIdList) {

        String countryCode = CoreContext.getInstance().getSettingManager().getCommonSetting().getCountryCode();

        TUser cardInfo = new TUser();
        cardInfo.parseRcsCardFromServer(buffer);
        if (cardInfo.getUserId() !=0) {
            // The portrait default is applied before the self check, so the own card can also
            // store "1000" as the avatar id.
            byte[] copy = buffer;// 头像CRC为空时，修正名片中的头像Id
            String crcId = cardInfo.getPortraitCrc(); // 默认头像CRC为1000
            if (TextUtils.isEmpty(crcId)) {
                cardInfo.setPortraitCrc("1000");
                CinMessage card = CinMessageReader.parse(buffer);
    
                card.removeHeaders(HEADER_RCS_PORTRAIT_ID);
                card.addHeader(new CinHeader(HEADER_RCS_PORTRAIT_ID, cardInfo.getPortraitCrc()));
                copy = card.toBytes();
            }
    
            if (userIdList != null) {
                userIdList.add(cardInfo.getUserId());
            }
    
            // The own card updates only the name on the active user, plus a subset of UserSetting,
            // and writes no contact row. Unlike refreshSelfCard, other active-user fields are left
            // as they were.
            if (cardInfo.getUserId() == activeuserId) {
                UserSetting userSetting = CoreContext.getInstance().getSettingManager().getUserSetting();
    
                CoreContext.getInstance().mActiveUser.name = cardInfo.getName();
                UserAccountDAO.updateUser(CoreContext.getInstance().getContext().getContentResolver(),
                        CoreContext.getInstance().mActiveUser);
    
                userSetting.setSelfCardName(cardInfo.getName());
                userSetting.setSelfCardMood(cardInfo.getMood());
                userSetting.setSelfCardExpression(cardInfo.getExpression());
                userSetting.setSelfCardGender(cardInfo.getGender());
                userSetting.setSelfCardVersion(cardInfo.getVersion());
                userSetting.setSelfAvatarId(cardInfo.getPortraitCrc());
    
            } else {
                // Other users follow the same update-then-insert rule as the single-card path.
                if (!RCSContactDataDAO.updateRCSCard(contentResolver, countryCode, cardInfo.getUserId(), cardInfo.getPhoneNumber(),
                        cardInfo.getName(), cardInfo.getPortraitCrc(), copy)) {
                    RCSContactDataDAO.insertRCSData(contentResolver, cardInfo.getUserId(), cardInfo.getPhoneNumber(), cardInfo.getName(),
                            cardInfo.getPortraitCrc(), copy);
                }
    
            }
        }

    }

    @Override
    public void onSeekCard(CinTransaction transaction) {
        // Each response body is parsed as a card. Header 18 goes into ids and header 32 into
        // channels at the same index, so the two posted arrays stay parallel.
        ArrayList<CinBody> bodys = transaction.response().getBodys();
        long[] longs = new long[bodys.size()];
        ArrayList<String> names = new ArrayList<>();
        for (int i = 0; i < bodys.size(); i++) {
            CinMessage cardInfo = CinHelper.parseMsgFromBody(bodys.get(i));
            longs[i] = cardInfo.getHeader((byte) 18).getInt64();
            String string = cardInfo.getHeader((byte) 32).getString();
            names.add(string);
        }

        Bundle bundle = new Bundle();
        bundle.putStringArrayList("channels", names);
        bundle.putLongArray("ids", longs);
        CoreService.sendToMain("NOTIFY_SEEK_CARD", 1048579, bundle);
    }

    @Override
    public void onSeekCardFailed(CinTransaction transaction) {
        // Failure is posted with no bundle.
        CoreService.sendToMain("NOTIFY_SEEK_CARD", 1048580);
    }

    @Override
    public void updataLabelFailed(CinTransaction transaction) {
        CoreService.sendToMain("NOTIFY_UPDATA_LABEL", 1048580);
    }

    @Override
    public void updataLabel(CinTransaction transaction) {

        // Labels come from the response's header 18 values, in order. The user id comes from
        // header 2 of the request.
        String countryCode = CoreContext.getInstance().getSettingManager().getCommonSetting().getCountryCode();
        ArrayList<CinHeader> headers2 = transaction.response().getHeaders((byte) 18);
        ArrayList<String> lableList2 = new ArrayList<>();
        for (int i = 0; i < headers2.size(); i++) {
            lableList2.add(headers2.get(i).getString());
        }

        long uidLong = transaction.request().getHeader((byte) 2).getInt64();

        ContentResolver contentResolver = CoreContext.getInstance().getContext().getContentResolver();
        TUser contact = RCSContactDataDAO.getContactByUserId(contentResolver, uidLong);
        // Only an existing contact is changed. Its labels are replaced, the card is re-serialized,
        // and it is stored with its display name as the name.
        if (contact != null) {
            contact.setLabel(lableList2);
            CinMessage cinMessage = contact.seveToFile();
            RCSContactDataDAO.updateRCSCard(contentResolver, countryCode, uidLong, contact.getPhoneNumber(), contact.getDisplayName(),
                    contact.getPortraitCrc(), cinMessage.toBytes());
        }

        Bundle bundle = new Bundle();
        bundle.putLong("user_id", uidLong);
        // The notification is posted even when no local contact matched and nothing was stored.
        CoreService.sendToMain("NOTIFY_UPDATA_LABEL", 1048579, bundle);
    }

}
