package com.dalnetix.cinclient.brokers;

import com.dalnetix.cinclient.entity.ImageTextEntity;
import com.dalnetix.cinclient.entity.PublicEntity;
import com.dalnetix.cinclient.entity.PublicMenuEntity;
import com.dalnetix.cintransaction.CinTransaction;
import com.dalnetix.cintransaction.cinmessage.CinBody;
import com.dalnetix.cintransaction.cinmessage.CinHeader;
import com.dalnetix.cintransaction.cinmessage.CinMessage;
import com.dalnetix.cintransaction.cinmessage.CinMessageReader;
import com.dalnetix.cintransaction.cinmessage.CinRequest;
import com.dalnetix.cintransaction.cinmessage.CinResponse;
import com.dalnetix.util.CinHelper;

import java.util.ArrayList;

/**
 * Public (service) account requests, CIN method 30. Header 1 is the user, 2 the account.
 * Accounts travel as bodies holding a nested message (1 id, 2 name, 3 portrait, 4 description,
 * 5 intro, 6 followed, 7 receives messages); menu items likewise (1 title, 2 key, 3 type, 4 url,
 * sub-menus as bodies); the menu blob is the encoding of a message whose bodies are the items.
 * List answers carry 21 index, 19 status, 20 total.
 */
public class PublicBroker extends BaseBroker {

    public static final byte METHOD = 30;

    public static final int EVENT_GET_ALL = 1;
    public static final int EVENT_GET_FOCUS = 2;
    public static final int EVENT_GET_MENU = 3;
    public static final int EVENT_SEARCH = 4;
    public static final int EVENT_SET_FOCUS = 5;
    public static final int EVENT_SET_RECEIVE = 6;
    public static final int EVENT_SEND_MENU_MSG = 7;
    public static final int EVENT_CARD_INFO = 8;
    public static final int EVENT_REPORT = 9;
    public static final int EVENT_RECOMMEND_LIST = 10;
    public static final int EVENT_LAST_IMAGE_TEXT = 11;

    public interface PublicBrokerListener extends BaseBrokerListener {
        void onPublicGetAllOk(long index, long status, long allCount, ArrayList<PublicEntity> list);

        void onPublicGetAllFailed(String content);

        void onPublicGetFocusOk(ArrayList<PublicEntity> list);

        void onPublicGetFocusFailed(String content);

        void onPublicGetMenuOk(long publicId, ArrayList<PublicMenuEntity> list, byte[] menublob);

        void onPublicGetMenuFailed(long publicId, String content);

        void onPublicSearchOk(String content, long index, long status, long allCount, ArrayList<PublicEntity> list);

        void onPublicSearchFailed(String condition, String content);

        void onPublicSetFocusOk(long publicId, boolean isAttentive, int failType);

        void onPublicSetFocusFailed(long publicId, String content);

        void onPublicSetReceiveOk(long publicId, boolean isReceive);

        void onPublicSetReceiveFailed(long publicId, String content);

        void onSendPublicMenuMsgOk(long publicId, String msgid);

        void onSendPublicMenuMsgFailed(long publicId, String msgid, String content);

        void onPublicCardInfoOk(PublicEntity entity);

        void onPublicCardInfoFailed(long publicId, String content);

        void onPublicReportOK(long myUserId);

        void onPublicReportFailed(long myUserId);

        void onPublicGetRecommendListOK(int totalCount, ArrayList<PublicEntity> list);

        void onPublicGetRecommendListFailed(String errDesc);

        void onPublicGetLastImageTextOK(ArrayList<ImageTextEntity> list);

        void onPublicGetLastImageTextFailed(String errDesc);
    }

    // ------------------------------------------------------------------ requests

    private static CinRequest request(int event, long userId) {
        CinRequest req = getRequest(METHOD, event);
        addHeader(req, (byte) 1, userId);
        return req;
    }

    private static CinRequest request(int event, long userId, long publicId) {
        CinRequest req = request(event, userId);
        addHeader(req, (byte) 2, publicId);
        return req;
    }

    public static CinRequest requestPublicGetAll(long userId, long typeId, long lastId, long pageId) {
        CinRequest req = request(EVENT_GET_ALL, userId);
        addHeader(req, (byte) 10, typeId);
        addHeader(req, (byte) 21, lastId);
        addHeader(req, (byte) 22, pageId);
        return req;
    }

    public static CinRequest requestPublicGetFocus(long userId) {
        return request(EVENT_GET_FOCUS, userId);
    }

    public static CinRequest requestPublicGetMenu(long userId, long publicId) {
        return request(EVENT_GET_MENU, userId, publicId);
    }

    public static CinRequest requestPublicSearch(long userId, long typeId, long lastId, long pageId, String content) {
        CinRequest req = request(EVENT_SEARCH, userId);
        addHeader(req, (byte) 10, typeId);
        addHeader(req, (byte) 21, lastId);
        addHeader(req, (byte) 22, pageId);
        addHeader(req, (byte) 7, content);
        return req;
    }

    public static CinRequest requestPublicSearch(long userId, long typeId, long lastId, long pageId, String content,
            int searchType) {
        CinRequest req = requestPublicSearch(userId, typeId, lastId, pageId, content);
        addHeader(req, (byte) 23, searchType);
        return req;
    }

    public static CinRequest requestPublicSetFocus(long userId, long publicId, boolean focus) {
        CinRequest req = request(EVENT_SET_FOCUS, userId, publicId);
        addHeader(req, (byte) 19, focus ? (byte) 1 : (byte) 0);
        return req;
    }

    public static CinRequest requestPublicSetReceive(long userId, long publicId, boolean receive) {
        CinRequest req = request(EVENT_SET_RECEIVE, userId, publicId);
        addHeader(req, (byte) 19, receive ? (byte) 1 : (byte) 0);
        return req;
    }

    public static CinRequest requestSendPublicMenuMsg(long userId, long publicId, String key) {
        CinRequest req = request(EVENT_SEND_MENU_MSG, userId, publicId);
        addHeader(req, (byte) 7, key);
        addHeader(req, (byte) 5, CinHelper.getHexUUID());
        return req;
    }

    public static CinRequest requestPublicCardInfo(long userId, long publicId) {
        return request(EVENT_CARD_INFO, userId, publicId);
    }

    public static CinRequest requestPublicRecommendList(long userId) {
        return request(EVENT_RECOMMEND_LIST, userId);
    }

    public static CinRequest requestPublicGetLastImageText(long userId, long publicId) {
        return request(EVENT_LAST_IMAGE_TEXT, userId, publicId);
    }

    // ------------------------------------------------------------------ parsing

    static PublicEntity parseEntity(CinMessage m) {
        PublicEntity e = new PublicEntity();
        e.setPublicId(getLong(m, (byte) 1));
        e.setName(getString(m, (byte) 2));
        e.setPortraitId(getString(m, (byte) 3));
        e.setDescription(getString(m, (byte) 4));
        e.setIntro(getString(m, (byte) 5));
        e.setIsAttentive(getLong(m, (byte) 6) == 1);
        e.setIsReceiveMessage(m.getHeader((byte) 7) == null || getLong(m, (byte) 7) == 1);
        return e;
    }

    private static ArrayList<PublicEntity> parseEntities(CinMessage msg) {
        ArrayList<PublicEntity> list = new ArrayList<PublicEntity>();
        for (CinBody b : msg.getBodys()) {
            list.add(parseEntity(CinHelper.parseMsgFromBody(b)));
        }
        return list;
    }

    private static ArrayList<PublicMenuEntity> parseMenuItems(CinMessage holder) {
        ArrayList<PublicMenuEntity> list = new ArrayList<PublicMenuEntity>();
        for (CinBody b : holder.getBodys()) {
            CinMessage m = CinHelper.parseMsgFromBody(b);
            PublicMenuEntity item = new PublicMenuEntity();
            item.setTitle(getString(m, (byte) 1));
            item.setKey(getString(m, (byte) 2));
            item.setType(getLong(m, (byte) 3));
            item.setUrl(getString(m, (byte) 4));
            if (!m.getBodys().isEmpty()) {
                item.setMenuList(parseMenuItems(m));
            }
            list.add(item);
        }
        return list;
    }

    /** The menu items of a stored menu blob (empty when the blob is not one). */
    public static ArrayList<PublicMenuEntity> parseMenu(byte[] blob) {
        CinMessage m = blob == null ? null : CinMessageReader.parse(blob);
        return m == null ? new ArrayList<PublicMenuEntity>() : parseMenuItems(m);
    }

    private static ArrayList<ImageTextEntity> parseImageTexts(CinMessage msg) {
        ArrayList<ImageTextEntity> list = new ArrayList<ImageTextEntity>();
        for (CinBody b : msg.getBodys()) {
            CinMessage m = CinHelper.parseMsgFromBody(b);
            ImageTextEntity e = new ImageTextEntity();
            e.setMessageId(getString(m, (byte) 1));
            e.setTitle(getString(m, (byte) 2));
            e.setDescription(getString(m, (byte) 3));
            e.setImageId(getString(m, (byte) 4));
            e.setImageSize(getLong(m, (byte) 5));
            e.setUrl(getString(m, (byte) 6));
            e.setDate(getLong(m, (byte) 7));
            e.setOrderId(getLong(m, (byte) 8));
            list.add(e);
        }
        return list;
    }

    private PublicBrokerListener listener() {
        return (PublicBrokerListener) _listener;
    }

    @Override
    public void onResponseOk(CinTransaction tran, CinResponse resp) {
        if (_listener == null) {
            return;
        }
        CinRequest req = tran.request();
        long publicId = getLong(req, (byte) 2);
        switch (getEvent(tran)) {
            case EVENT_GET_ALL:
                listener().onPublicGetAllOk(getLong(resp, (byte) 21), getLong(resp, (byte) 19), getLong(resp, (byte) 20),
                        parseEntities(resp));
                break;
            case EVENT_GET_FOCUS:
                listener().onPublicGetFocusOk(parseEntities(resp));
                break;
            case EVENT_GET_MENU: {
                CinMessage holder = new CinMessage(METHOD);
                holder.addBodys(resp.getBodys());
                listener().onPublicGetMenuOk(publicId, parseMenuItems(holder), holder.toBytes());
                break;
            }
            case EVENT_SEARCH:
                listener().onPublicSearchOk(getString(req, (byte) 7), getLong(resp, (byte) 21), getLong(resp, (byte) 19),
                        getLong(resp, (byte) 20), parseEntities(resp));
                break;
            case EVENT_SET_FOCUS:
                listener().onPublicSetFocusOk(publicId, getLong(req, (byte) 19) == 1, (int) getLong(resp, (byte) 18));
                break;
            case EVENT_SET_RECEIVE:
                listener().onPublicSetReceiveOk(publicId, getLong(req, (byte) 19) == 1);
                break;
            case EVENT_SEND_MENU_MSG:
                listener().onSendPublicMenuMsgOk(publicId, getString(req, (byte) 5));
                break;
            case EVENT_CARD_INFO: {
                CinBody body = resp.getBody();
                PublicEntity e = body == null ? parseEntity(resp) : parseEntity(CinHelper.parseMsgFromBody(body));
                if (e.getPublicId() == 0) {
                    e.setPublicId(publicId);
                }
                listener().onPublicCardInfoOk(e);
                break;
            }
            case EVENT_REPORT:
                listener().onPublicReportOK(getLong(req, (byte) 1));
                break;
            case EVENT_RECOMMEND_LIST:
                listener().onPublicGetRecommendListOK((int) getLong(resp, (byte) 20), parseEntities(resp));
                break;
            case EVENT_LAST_IMAGE_TEXT:
                listener().onPublicGetLastImageTextOK(parseImageTexts(resp));
                break;
            default:
                break;
        }
    }

    @Override
    public void onRespNotOk(byte failedType, CinTransaction tran) {
        if (_listener == null) {
            return;
        }
        CinRequest req = tran.request();
        long publicId = getLong(req, (byte) 2);
        String err = getErrMsg(tran);
        switch (getEvent(tran)) {
            case EVENT_GET_ALL:
                listener().onPublicGetAllFailed(err);
                break;
            case EVENT_GET_FOCUS:
                listener().onPublicGetFocusFailed(err);
                break;
            case EVENT_GET_MENU:
                listener().onPublicGetMenuFailed(publicId, err);
                break;
            case EVENT_SEARCH:
                listener().onPublicSearchFailed(getString(req, (byte) 7), err);
                break;
            case EVENT_SET_FOCUS:
                listener().onPublicSetFocusFailed(publicId, err);
                break;
            case EVENT_SET_RECEIVE:
                listener().onPublicSetReceiveFailed(publicId, err);
                break;
            case EVENT_SEND_MENU_MSG:
                listener().onSendPublicMenuMsgFailed(publicId, getString(req, (byte) 5), err);
                break;
            case EVENT_CARD_INFO:
                listener().onPublicCardInfoFailed(publicId, err);
                break;
            case EVENT_REPORT:
                listener().onPublicReportFailed(getLong(req, (byte) 1));
                break;
            case EVENT_RECOMMEND_LIST:
                listener().onPublicGetRecommendListFailed(err);
                break;
            case EVENT_LAST_IMAGE_TEXT:
                listener().onPublicGetLastImageTextFailed(err);
                break;
            default:
                break;
        }
    }
}
