/*
 * Builds CIN protocol requests for contact-card operations and routes their responses back to a
 * listener. The static factories create each request with getRequest, using a method byte (0x0F
 * for card fetches, 0x01 for everything else) and an event number that matches one of the EVENT_
 * constants. They then attach tagged headers and, for updates and thumbnails, a serialized
 * CinMessage body. When a transaction finishes, onResponseOk or onRespNotOk switches on the
 * request's method and on getEvent's value, reads values back from request and response headers,
 * and calls the matching CardBrokerListener method. Thumbnail results also post a
 * NOTIFY_GET_USER_AVATAR_THUMB message through CoreService.sendToMain, and every callback casts
 * the inherited _listener to CardBrokerListener.
 */
package com.dalnetix.cinclient.brokers;

import android.os.Bundle;

import com.dalnetix.cintransaction.CinTransaction;
import com.dalnetix.cintransaction.cinmessage.CinBody;
import com.dalnetix.cintransaction.cinmessage.CinHeader;
import com.dalnetix.cintransaction.cinmessage.CinMessage;
import com.dalnetix.cintransaction.cinmessage.CinMessageReader;
import com.dalnetix.cintransaction.cinmessage.CinRequest;
import com.dalnetix.cintransaction.cinmessage.CinResponse;
import com.obvalin.teatalk.utils.Trace;
import com.obvalin.teatalkavsdk.service.CoreService;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no state of its own besides the inherited _listener: the static methods only build
 * requests, and the two overridden handlers consume completed transactions.
 */
public class CardBroker extends BaseBroker
{
    /**
     * 名片事件 拉取名片
     */
    public static final int EVENT_TAKE_CARD = 1;
    /**
     * 名片事件，拉取多张名片
     */
    public static final int EVENT_TAKE_MANY_CARD = 3;
    /**
     * 名片事件，更新名片
     */
    public static final int EVENT_UPDATE_CARD = 8;
    /**
     * 名片事件，上传头像索引
     */
    public static final int EVENT_UPLOAD_PORTRAIT_INDEX = 9;
    /**
     * 名片事件，下载头像缩略图
     */
    public static final int EVENT_DOWNLOAD_AVATAR_THUMB = 10;
    /**
     * 名片事件：删除用户头像
     */
    public static final int EVENT_DLETE_AVATAR = 17;

    /**
     * 操作指标，男性
     */
    public static final int GENER_MALE = 1;
    /**
     * 操作指标，女性
     */
    public static final int GENER_FEMALE = 0;
    /**
     * 操作指标，保密
     */
    public static final int GENER_UNKNOWN = 2;
    
    /**
     * 上传头像
     */
    public static final int INNER_EVENT_UPLOAD_AVATAR = 126;
    /**
     * 下载头像
     */
    public static final int INNER_EVENT_DOWNLOAD_AVATAR = 127;
    
    /**
     * 更新后台Label
     */
    public static final int EVENT_UPDATA_LABEL = 149;
    /**
     * 查找名片
     */
    public static final int EVENT_SEEK_CARD = 150;
    
    /**
     * 当前在线状态
     */
    public static final byte HEADER_ONLINE_STATUS = -128;
    /**
     * RCS 用户ID
     */
    public static final byte HEADER_RCS_ID = 64;
    /**
     * 电话号码
     */
    public static final byte HEADER_PHONE_NUMBER = 65;
    /**
     * RCS昵称
     */
    public static final byte HEADER_RCS_NAME = 66;
    /**
     * MOOD
     */
    public static final byte HEADER_RCS_MOOD = 67;
    /**
     * 表情
     */
    public static final byte HEADER_RCS_EXPRESSION = 68;
    /**
     * 性别: 1-男 0-女  2-保密
     */
    public static final byte HEADER_RCS_GENDER = 69;
    /**
     * 头像
     */
    public static final byte HEADER_RCS_PORTRAIT_ID = 70;


    /**
     * 系统名片ID
     */
    public static final byte HEADER_EXT_SYSID = 80;
    /**
     * 真实姓名
     */
    public static final byte HEADER_REALNAME = 88;
    /**
     * 系统用户邮箱
     */
    public static final byte HEADER_EXT_SYS_EMAIL = 89;
    /**
     * 公司RCS帐号拼音简写
     */
    public static final byte HEADER_ACOUNT = 96;
    /**
     * 用户类型
     */
    public static final byte HEADER_USER_TYPE = 97;
    /**
     * 用户等级
     */
    public static final byte HEADER_USER_LEVEL = 98;
    /**
     * 账号（公司邮箱或座机号码）
     */
    public static final byte HEADER_USERNUM = 99;
    /**
     * 备注名称
     */
    public static final byte HEADER_REMARK = 100;
    /**
     * 自定义名片类别
     */
    public static final byte HEADER_CARD_TYPE = 101;
    /**
     * 自定义编号
     */
    public static final byte HEADER_CARD_NUM = 102;
    /**
     * 地址
     */
    public static final byte HEADER_ADDRESS = 103;
    /**
     * 自定义label
     */
    public static final byte HEADER_LABEL = 104;
    /**
     * 扩展
     */
    public static final byte HEADER_EXT_01 = 105;
    /**
     * 扩展
     */
    public static final byte HEADER_EXT_02 = 112;
    public static final byte HEADER_EXT_03 = 113;
    public static final byte HEADER_EXT_04 = 114;
    public static final byte HEADER_EXT_05 = 115;
    /**
     * 公司
     */
    public static final byte HEADER_COMPANY = 116;
    /**
     * 部门
     */
    public static final byte HEADER_DEPARTMENT_INFO = 117;
    /**
     * 职位
     */
    public static final byte HEADER_POSITION = 118;
    /**
     * 地图位置信息（geography position information）
     */
    public static final byte HEADER_GEOG_POSINFO = 119;
    
    /**
     * RCS邮箱
     */
    public static final byte HEADER_RCS_EMAIL = 85;
    /**
     * Written by updateCard from rcsMailAddr and mailcode respectively; as a byte,
     * HEADER_ONLINE_STATUS's -128 is 0x80 unsigned.
     */
    public static final byte HEADER_RCS_MAIL_ADDR = 86;
    public static final byte HEADER_RCS_MAIL_CODE = 87;

    /**
     * 拉取用户名片
     * @param sessionid
     * @param cardid
     * @return
     */
    public static CinRequest takeCard(long sessionid, long cardid)
    {
        // Delegates with fromSxcb false, so no header 7 is added and onResponseOk later reports
        // bFromSxcb as false.
        return takeCard(sessionid, cardid, false);
    }

    /**
     * 拉取用户名片
     * @param sessionid
     * @param cardid 需要拉取的名片id
     * @param fromSxcb 是否使用三合一兼并平台名片库
     * @return
     */
    public static CinRequest takeCard(long sessionid, long cardid, boolean fromSxcb)
    {
        // Method 0x0F with event 0x01 (EVENT_TAKE_CARD) selects the single-card branch in both
        // response handlers.
        CinRequest request = getRequest((byte) 0x0F, 0x01);
        // Header 2 carries the session id; both handlers read it back from the request rather than
        // from the response.
        addHeader(request, (byte) 2, sessionid);
        addHeader(request, (byte) 21, cardid);
        if (fromSxcb)
        {
            // Only the presence of header 7 matters: onResponseOk tests containsHeader((byte) 7),
            // so the value 1L itself is never read there.
            addHeader(request, (byte) 7, 1L);
        }
        return request;
    }
    
    /**
     * 拉取用户名片
     * @param sessionid
     * @return
     */
    public static CinRequest takeManyCard(List<Long> cardidlst, long sessionid,
            long miniVer)
    {
        // Same as the four-argument form with fromSxcb false.
        return takeManyCard(cardidlst, sessionid, miniVer, false);
    }

    /**
     * 拉取用户名片
     * @param cardidlst 需要拉取的名片id的lst
     * @param sessionid
     * @param miniVer
     * @param fromSxcb 是否使用三合一兼并平台名片库
     * @return
     */
    public static CinRequest takeManyCard(List<Long> cardidlst, long sessionid, long miniVer, boolean fromSxcb)
    {
        CinRequest request = getRequest((byte) 0x0F, 0x03);
        addHeader(request, (byte) 2, sessionid);
        // Each id becomes its own header 22, in list order; for ids [5, 9] the request carries
        // 22=5, 22=9, then 21=miniVer. An empty list yields only the session, miniVer and optional
        // header 7, and a null list throws NullPointerException in the loop.
        for (Long id : cardidlst)
        {
            addHeader(request, (byte) 22, id.longValue());
        }
        // miniVer goes in header 21 after all id headers, the same tag takeCard uses for the card
        // id.
        addHeader(request, (byte) 21, miniVer);
        if (fromSxcb)
        {
            addHeader(request, (byte) 7, 1L);
        }
        return request;
    }

    /**
     * 上传头像索引，图片上传完成后需要调用此接口
     * @param filename
     * @param width
     * @param portrait
     * @return
     */
    public static CinRequest uploadAvatar(String filename, int width,
            byte[] portrait)
    {
        // Event 9 matches EVENT_UPLOAD_PORTRAIT_INDEX; both handlers read header 21 back as the
        // filename they report.
        CinRequest request = getRequest((byte) 0x01, 0x09);
        addHeader(request, (byte) 22, width);
        // If the string later read back from this header is null or empty, no onUploadAvatarResult
        // is delivered on either success or failure.
        addHeader(request, (byte) 21, filename);
        // The portrait bytes are attached as the raw request body, not wrapped in a CinMessage
        // like updateCard's fields.
        request.addBody(portrait);
        return request;
    }

    /**
     * 更新名片（上传ID）
     * @return
     */
    public static CinRequest updateCard(String rcsName, String rcsMood,
            int expression, int gender, String rcsEmail, String rcsMailAddr,
            String mailcode, String systemid, String realname, String email,
            String account, String userType, long userLevel,
            String usernum, String remark, String cardType, String cardNum,
            String address, String ext01, String ext02,
            String ext03, String ext04, String ext05, String company,
            String departmentInfo, String position, String geographyPosInfo)
    {
        // Fields go into a nested CinMessage (type byte 1) that is serialized as the request body,
        // not into the request's own headers.
        CinRequest request = getRequest((byte) 0x01, 8);
        CinMessage body = new CinMessage((byte) 1);
        // Each String is written only when non-null, each int only when >= 0 and userLevel only
        // when non-zero, so a caller sends just the fields it supplies; with all Strings null,
        // ints -1 and level 0 the body is an empty message.
        if (rcsName != null)
        {
            addHeader(body, HEADER_RCS_NAME, rcsName);
        }
        if (rcsMood != null)
        {
            addHeader(body, HEADER_RCS_MOOD, rcsMood);
        }
        if (expression >= 0)
        {
            addHeader(body, HEADER_RCS_EXPRESSION, expression);
        }
        // With the GENER_ constants, 1, 0 and 2 are all sent; any negative value such as -1 omits
        // the gender header.
        if (gender >= 0)
        {
            addHeader(body, HEADER_RCS_GENDER, gender);
        }

        if (rcsEmail != null)
        {
            addHeader(body, HEADER_RCS_EMAIL, rcsEmail);
        }
        if (rcsMailAddr != null)
        {
            addHeader(body, HEADER_RCS_MAIL_ADDR, rcsMailAddr);
        }
        if (mailcode != null)
        {
            addHeader(body, HEADER_RCS_MAIL_CODE, mailcode);
        }
        if (systemid != null)
        {
            addHeader(body, HEADER_EXT_SYSID, systemid);
        }
        if (realname != null)
        {
            addHeader(body, HEADER_REALNAME, realname);
        }
        if (email != null)
        {
            addHeader(body, HEADER_EXT_SYS_EMAIL, email);
        }
        if (account != null)
        {
            addHeader(body, HEADER_ACOUNT, account);
        }
        if (userType != null)
        {
            addHeader(body, HEADER_USER_TYPE, userType);
        }
        // Zero is the omit marker here, unlike the >= 0 test used for expression and gender, so a
        // level of 0 can never be sent.
        if (userLevel != 0)
        {
            addHeader(body, HEADER_USER_LEVEL, userLevel);
        }
        if (usernum != null)
        {
            addHeader(body, HEADER_USERNUM, usernum);
        }
        if (remark != null)
        {
            addHeader(body, HEADER_REMARK, remark);
        }
        if (cardType != null)
        {
            addHeader(body, HEADER_CARD_TYPE, cardType);
        }
        if (cardNum != null)
        {
            addHeader(body, HEADER_CARD_NUM, cardNum);
        }
        if (address != null)
        {
            addHeader(body, HEADER_ADDRESS, address);
        }
        if (ext01 != null)
        {
            addHeader(body, HEADER_EXT_01, ext01);
        }
        if (ext02 != null)
        {
            addHeader(body, HEADER_EXT_02, ext02);
        }
        if (ext03 != null)
        {
            addHeader(body, HEADER_EXT_03, ext03);
        }
        if (ext04 != null)
        {
            addHeader(body, HEADER_EXT_04, ext04);
        }
        if (ext05 != null)
        {
            addHeader(body, HEADER_EXT_05, ext05);
        }
        if (company != null)
        {
            addHeader(body, HEADER_COMPANY, company);
        }
        if (departmentInfo != null)
        {
            addHeader(body, HEADER_DEPARTMENT_INFO, departmentInfo);
        }
        if (position != null)
        {
            addHeader(body, HEADER_POSITION, position);
        }
        if (geographyPosInfo != null)
        {
            addHeader(body, HEADER_GEOG_POSINFO, geographyPosInfo);
        }
        // onResponseOk hands this same body back to onUpdateCardOk through
        // tran.request().getBody().
        request.addBody(body.toBytes());
        return request;
    }
    
    /**
     * 下载头像
     * @param userId
     * @param key
     * @return
     */
    public static CinRequest getAvatarThumb(long userId, String key)
    {
        // Event 10 is EVENT_DOWNLOAD_AVATAR_THUMB; both outcomes end in onGetBuddyPortraitResult.
        CinRequest request = getRequest((byte) 0x01, 10);
        // userId appears twice, as request header 2 and as header 1 inside the body message;
        // onGetBuddyPortraitResult's failure branch reads it back from the body copy.
        request.addHeader(new CinHeader((byte) 2, userId));
        CinMessage msg = new CinMessage((byte) 1);
        addHeader(msg, (byte) 1, userId);
        if (key != null)
        {
            // This key is read back from body header 2 and reported to the listener as requestKey,
            // or as null when it was not supplied.
            addHeader(msg, (byte) 2, key);
        }
        
        request.addBody(msg.toBytes());
        return request;
    }
    
    /**
     * 查找名片
     * @param sessionid
     * @param key（当前用户输入的搜索关键字）
     * @param label（后台用于过滤查找的标签）
     * @return
     */
    public static CinRequest seekCard(long sessionid, String key, String label)
    {
        // Event 150 is EVENT_SEEK_CARD; the session id is written under both header 1 and header
        // 2.
        CinRequest request = getRequest((byte)0x01, 150);
        addHeader(request, (byte)1, sessionid);
        addHeader(request, (byte)2, sessionid);
        addHeader(request, (byte)18, key);
        // A null or empty label sends no header 32, while key is always added as header 18.
        if (label != null && !label.isEmpty())
            addHeader(request, (byte)32, label);
        return request;
    }
    
    /**
     * 更新后台Label
     * @param sessionid
     * @param operation
     * @param miniVer
     * @param buddyId
     * @param label
     * @return
     */
    public static CinRequest updataLabel(long sessionid, long operation, long miniVer,
            String buddyId, String label)
    {
        // Event 149 is EVENT_UPDATA_LABEL; the handlers pass only the transaction to the listener,
        // so any result data must be read from it.
        CinRequest request = getRequest((byte)0x01, 149);
        addHeader(request, (byte)1, sessionid);
        addHeader(request, (byte)2, operation);
        addHeader(request, (byte)10, miniVer);
        // buddyId is optional and omitted when null; label is always added as header 18.
        if (buddyId != null)
            addHeader(request, (byte)23, buddyId);
        addHeader(request, (byte)18, label);
        return request;     
    }
    
    /**
     * 删除用户头像
     * @return
     */
    public static CinRequest deleteAvatar()
    {
        // Event 17 (EVENT_DLETE_AVATAR) needs no headers or body; the outcome reaches
        // onDeleteAvatarResult as a boolean.
        CinRequest request = getRequest((byte) 0x01, 17);
        return request;
    }
    
    /**
     * Callbacks the handlers invoke on the inherited _listener. Most operations have separate
     * success and failure methods, upload and delete use one boolean-flagged method, and
     * onGetAvatarThumbResult is called only when a thumbnail response body is present.
     */
    public static interface CardBrokerListener extends BaseBrokerListener
    {

        /**
         * 获取用户成功
         * @param tran
         * @param sessionsid
         * @param cardid 用户Id (对方的Id)
         * @param isLable 是否是由客户端发起的Lable获取的
         * @param body 用户
         * @param bFromSxcb 是否使用三合一兼并平台名片库
         */
        public void onGetCardOk(CinTransaction tran, long sessionsid,
                long cardid, boolean isLable, byte[] body,
                boolean bFromSxcb);
        /**
         * 获取用户失败
         * @param tran
         */
        public void onGetCardFailed(CinTransaction tran,
                long sessionsid);
        /**
         * 获取多张用户成功
         * @param tran
         * @param bodyarray 多张用户
         */
        public void onGetManyCardOk(CinTransaction tran, List<CinBody> bodyarray);
        /**
         * 获取多张用户失败
         * @param tran
         */
        public void onGetManyCardFailed(CinTransaction tran);

        /**
         * 更新名片成功
         * @param tran
         */
        public void onUpdateCardOk(CinTransaction tran, CinBody body, long sessionid);
        /**
         * respmsg is the text getErrMsg extracts from the failed transaction.
         */
        public void onUpdateCardFailed(CinTransaction tran, String respmsg);
        /**
         * 获取对方头像
         * @param tran
         * @param cardid
         * @param buddyKey
         * @param buddyWidth
         * @param buddyPortrait
         * @param requestKey
         */
        public void onGetAvatarThumbResult(CinTransaction tran, long cardid,
                String buddyKey, int buddyWidth, byte[] buddyPortrait,
                String requestKey);
        /**
         * 提交头像索引
         * @param success
         * @param tran
         * @param filename
         */
        public void onUploadAvatarResult(boolean success, CinTransaction tran,
                String filename);
        /**
         * 删除用户头像
         * @param success
         * @param tran
         */
        public void onDeleteAvatarResult(boolean success, CinTransaction tran);
        /**
         * 查找名片成功
         * @param t
         */
        public void onSeekCard(CinTransaction t);
        /**
         * 查找名片失败
         * @param t
         */
        public void onSeekCardFailed(CinTransaction t);
        /**
         * 更新后台lable
         */
        public void updataLabel(CinTransaction t);
        /**
         * 更新后台lable失败
         * @param t
         */
        public void updataLabelFailed(CinTransaction t);
    }

    /**
     * The request's method byte picks the group and getEvent's value picks the operation; events
     * not listed, and method bytes other than 0x01 and 0x0F, produce no callback.
     */
    @Override
    public void onRespNotOk(byte event, CinTransaction tran)
    {
        int subType = getEvent(tran);
        byte method = tran.request().getMethod();
        switch (method)
        {
            case 0x01:

                if (subType == EVENT_UPDATE_CARD)
                {
                    ((CardBrokerListener)_listener).onUpdateCardFailed(tran, getErrMsg(tran));
                }
                else if (subType == EVENT_DOWNLOAD_AVATAR_THUMB)
                {
                    // A null response makes onGetBuddyPortraitResult take its failure branch,
                    // which posts a notification instead of calling the listener.
                    onGetBuddyPortraitResult(tran, null);
                }
                else if (subType == EVENT_UPLOAD_PORTRAIT_INDEX)
                {
                    // The filename is recovered from request header 21, where uploadAvatar put it.
                    String avaterid = tran.request()
                            .getHeader((byte) 21)
                            .getString();
                    if (avaterid != null && !avaterid.isEmpty())
                    {
                        ((CardBrokerListener)_listener).onUploadAvatarResult(
                                false, tran, avaterid);
                    }
                }
                else if (subType == EVENT_DLETE_AVATAR)
                {
                    ((CardBrokerListener)_listener).onDeleteAvatarResult(false,
                            tran);
                }
                else if (subType == EVENT_SEEK_CARD)
                {
                    ((CardBrokerListener)_listener).onSeekCardFailed(tran);
                }
                else if (subType == EVENT_UPDATA_LABEL)
                {
                    ((CardBrokerListener)_listener).updataLabelFailed(tran);
                }
                break;
            case 0x0F:
                if (subType == EVENT_TAKE_CARD)
                {
                    // The session id comes from request header 2, as set by takeCard.
                    long sessionid = getLong(tran.request(), (byte) 2);
                    ((CardBrokerListener)_listener).onGetCardFailed(tran, sessionid);
                }
                else if (subType == EVENT_TAKE_MANY_CARD)
                {
                    ((CardBrokerListener)_listener).onGetManyCardFailed(tran);
                }
                break;
        }
    }

    /**
     * Uses the same method and event dispatch as onRespNotOk; values come from response headers
     * where the server supplies them and from the request where the client set them.
     */
    @Override
    public void onResponseOk(CinTransaction tran, CinResponse resp)
    {
        
        int subType = getEvent(tran);
        byte method = tran.request().getMethod();

        switch (method)
        {
            case 0x01:
                if (subType == EVENT_UPDATE_CARD)
                {
                    // Response header 21 is passed to onUpdateCardOk as its session id argument,
                    // alongside the body that was sent.
                    long seesionid = getLong(resp,
                            (byte) 21);
                    ((CardBrokerListener)_listener).onUpdateCardOk(tran, tran.request().getBody(), seesionid);
                }
                else if (subType == EVENT_UPLOAD_PORTRAIT_INDEX)
                {
                    // 上传头像，直到返回成功后，才算成功
                    String filename = tran.request()
                            .getHeader((byte) 21)
                            .getString();
                    // A null or empty filename means no callback at all, matching the failure
                    // path.
                    if (filename != null && !filename.isEmpty())
                    {
                        ((CardBrokerListener)_listener).onUploadAvatarResult(
                                true, tran, filename);
                    }
                }
                else if (subType == EVENT_DOWNLOAD_AVATAR_THUMB)
                {
                    // The body bytes are parsed as a CinMessage in onGetBuddyPortraitResult; if
                    // getValue returns null, the failure branch runs even though the response was
                    // OK.
                    onGetBuddyPortraitResult(tran, tran.response().getBody().getValue());
                }
                else if (subType == EVENT_DLETE_AVATAR)
                {
                    ((CardBrokerListener)_listener).onDeleteAvatarResult(true,
                            tran);
                }
                else if (subType == EVENT_SEEK_CARD)
                {
                    ((CardBrokerListener)_listener).onSeekCard(tran);
                }
                else if (subType == EVENT_UPDATA_LABEL)
                {
                    ((CardBrokerListener)_listener).updataLabel(tran);
                }
                break;
            case 0x0F:
                if (subType == EVENT_TAKE_CARD)
                {
                    // Example: for a request made by takeCard(7, 42, true) answered with header
                    // 21=42 and header 19=1, the listener gets cardid 42, sessionid 7, isLable
                    // true and bFromSxcb true; any header-19 value other than 1 gives false.
                    long cardid = getLong(resp, (byte) 21);
                    long sessionid = getLong(tran.request(), (byte) 2);                    
                    boolean isLabel = getLong(resp, (byte) 19) == 1 ? true:false;
                    // cards stays null when the response has no body, and the listener receives
                    // that null.
                    byte[] cards = null;
                    if (resp.getBody() != null)
                    {
                        cards = resp.getBody().getValue();
                    }
                    
                  if (cards != null)
                  Trace.T("takecard value"+cards);
                  else
                      Trace.T("takecard value is null");
                    // Read from the request, so it reflects the fromSxcb flag the caller passed to
                    // takeCard.
                    boolean bFromSxcb = tran.request().containsHeader((byte) 7);
                    ((CardBrokerListener)_listener).onGetCardOk(tran, sessionid, cardid, isLabel, cards, bFromSxcb);
                }
                else if (subType == EVENT_TAKE_MANY_CARD)
                {
                    // Defaults to an empty list so onGetManyCardOk never receives null when the
                    // response has no bodies.
                    List<CinBody> respMessary = new ArrayList<CinBody>();
                    if(resp.getBodys()!=null)
                        respMessary = resp.getBodys();
                    ((CardBrokerListener)_listener).onGetManyCardOk(tran, respMessary);
                }
                break;
        }
    }

    /**
     * resp holds the thumbnail response body bytes on success and null otherwise. The request body
     * is parsed first because both branches need values the client put there.
     */
    private void onGetBuddyPortraitResult(CinTransaction tran, byte[] resp)
    {
        CinMessage reqMsg = CinMessageReader.parse(tran.request().getBody()
                .getValue());
        if (resp != null)
        {
            // Body header 2 is the key passed to getAvatarThumb; it is absent when that key was
            // null, which gives a null requestKey.
            CinHeader header = reqMsg.getHeader((byte)2);
            String portraitId = header != null ? header.getString()
                    : null;

            // The response message must carry headers 1, 2 and 3 and a body; if one is missing,
            // the chained getter call throws NullPointerException.
            CinMessage msg = CinMessageReader.parse(resp);
            long buddyId = msg.getHeader((byte) 1).getInt64();
            String buddyKey = msg.getHeader((byte) 2).getString();
            // Header 3 is read as a 64-bit value, narrowed to int and reported to the listener as
            // buddyWidth.
            int portraitSize = (int) msg.getHeader((byte) 3).getInt64();
            byte[] buddyPortrait = msg.getBody().getValue();
            
            ((CardBrokerListener)_listener).onGetAvatarThumbResult(tran, buddyId,
                    buddyKey, portraitSize, buddyPortrait, portraitId);

            // Notice
            Bundle obj = new Bundle();
            // The notification bundle carries the user id and key under the literal keys user_id
            // and KEY.
            obj.putLong("user_id", buddyId);
            obj.putString("KEY", buddyKey);
            CoreService.sendToMain(
                    "NOTIFY_GET_USER_AVATAR_THUMB",
                    1048579, obj);

            Trace.T("download portrait success:" + buddyId);
        }
        else
        {
            // On failure the user id comes from the request body's header 1, since there is no
            // response message to parse.
            long buddyId = reqMsg.getHeader((byte) 1).getInt64();

            Bundle obj = new Bundle();
            obj.putLong("user_id", buddyId);

            // A response with code 0x84 is logged as not existing and posted with 1048578, while
            // other failures, including a null tran.response(), are posted with 1048580.
            if (tran.response() != null
                    && tran.response().isResponseCode((byte) 0x84))
            {
                CoreService.sendToMain(
                        "NOTIFY_GET_USER_AVATAR_THUMB",
                        1048578,
                        obj);

                Trace.T("download portrait not exist:" + buddyId);
            }
            else
            {
                CoreService.sendToMain(
                        "NOTIFY_GET_USER_AVATAR_THUMB",
                        1048580, obj);

                Trace.T("download portrait failed:" + buddyId);
            }
        }

    }
    
}
