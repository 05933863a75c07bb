package com.dalnetix.cinclient.brokers;

import com.dalnetix.cintransaction.CinTransaction;
import com.dalnetix.cintransaction.cinmessage.CinBody;
import com.dalnetix.cintransaction.cinmessage.CinHeader;
import com.dalnetix.cintransaction.cinmessage.CinMessage;
import com.dalnetix.cintransaction.cinmessage.CinRequest;
import com.dalnetix.cintransaction.cinmessage.CinResponse;
import com.dalnetix.util.CinHelper;
import com.obvalin.teatalk.model.sync.TContact;

import java.util.ArrayList;
import java.util.List;

/**
 * Requests about organizes (enterprise groups), CIN method 9, and the routing of their answers.
 * Headers: 1 operating user, 2 organize id, 23 operator name, 10 organize name, 7 introduction,
 * 8 proclamation, 9 portrait id, 11 portrait crc, 21 version, 19 setting / state / role / max
 * count, 22 member ids, 25 target user, 26 target name, 18 reason, 12 search text; answers add
 * 15 creator, 16 admin, 17 message setting. Member bodies are nested messages (1 id, 2 name).
 */
public class OrganizeBroker extends BaseBroker {

    public static final byte METHOD = 9;

    public static final int EVENT_CREATE = 1;
    public static final int EVENT_UPDATE_INFO = 2;
    public static final int EVENT_INVITE = 3;
    public static final int EVENT_QUIT = 4;
    public static final int EVENT_INITIALIZE = 6;
    public static final int EVENT_GET_LIST = 7;
    public static final int EVENT_UPDATE_SET = 8;
    public static final int EVENT_GET_INFO = 9;
    public static final int EVENT_ENTER = 10;
    public static final int EVENT_DISMISS = 11;
    public static final int EVENT_ADOPT_ENTRY = 12;
    public static final int EVENT_ADMIN_UPDATE = 13;
    public static final int EVENT_ENTRY = 14;
    public static final int EVENT_SEEK = 15;
    public static final int EVENT_OFFLINE_MESSAGE = 17;
    public static final int EVENT_UPDATE_MEMBER_DETAIL = 20;

    public interface OrganizeBrokerListener extends BaseBrokerListener {
        void onCreateGroupOk(long groupId, String groupName, int groupMaxCount, long version, List<Long> members,
                String groupPortraitid, String groupProclamation, String groupIntroduction);

        void onCreateGroupFailed(String msg, CinTransaction trans);

        void onUpdateInfoOk(long groupId, String groupName, String groupPortraitid, String groupProclamation,
                String groupIntroduction, long version, int type);

        void onUpdateInfoFailed(long groupId, String msg, CinTransaction trans);

        void onInviteOk(List<Long> members, long groupId);

        void onInviteFailed(long groupId, String msg, CinTransaction trans);

        void onQuitOk(long groupId);

        void onQuitFailed(long groupId, String msg, CinTransaction trans);

        void onKickOk(CinTransaction trans, long groupId, List<Long> users);

        void onKickFailed(CinTransaction trans, long groupId, List<Long> users);

        void onInitOk(long groupId, String groupName, long maxCount, long creatorId, int msgType, long version,
                List<Long> members, long admin, String groupPortraitid, String groupProclamation,
                String groupIntroduction);

        void onInitFailed(long groupId, String msg, CinTransaction trans);

        void onGetGroupListOk(long userid, List<Long> groups);

        void onGetGroupListFailed(CinTransaction trans);

        void onUpdateGroupSetOk(long id, int flag);

        void onUpdateGroupSetFailed(long id);

        void onGetGroupInfoResult(CinTransaction trans, long groupId, CinMessage message);

        void onEnterGroupResult(boolean isverify, long group, long sponsor, String msg, CinTransaction trans);

        void dismissGroup(long groupId, CinTransaction trans);

        void dismissGroupFailed(long groupId, CinTransaction trans);

        void onYesOrNoAdoptInvite(long groupId, byte status, String mid);

        void onYesOrNoAdoptInviteFailed(long groupId, CinTransaction trans);

        void adminUpDate(long groupId, long adminId, byte description);

        void adminUpDateFailes(long groupId);

        void onGroupInvite(long from, long groupId, byte status, String mid);

        void onGroupInviteFailed(long groupId, CinTransaction trans);

        void onSeekOrganize(ArrayList<Long> list);

        void onSeekOrganizeFailed(long groupId, CinTransaction trans);

        void isMessage(long peerid);

        void isMessageFailed(long peerid);

        void onUpdateMemberDetail(long userId, boolean isJoin);

        void getOfflineMessage();

        void getOfflineMessageFailed();
    }

    // ------------------------------------------------------------------ requests

    private static CinRequest request(int event, long organizeId, long userId) {
        CinRequest req = getRequest(METHOD, event);
        addHeader(req, (byte) 1, userId);
        addHeader(req, (byte) 2, organizeId);
        return req;
    }

    public static CinRequest createGroup(long userId, String userName, String organizeName, List<Long> members,
            String introduction, String proclamation, String criterion) {
        CinRequest req = getRequest(METHOD, EVENT_CREATE);
        addHeader(req, (byte) 1, userId);
        addHeader(req, (byte) 23, userName);
        addHeader(req, (byte) 10, organizeName);
        addHeader(req, (byte) 7, introduction);
        addHeader(req, (byte) 8, proclamation);
        addHeader(req, (byte) 24, criterion);
        if (members != null) {
            for (Long id : members) {
                addHeader(req, (byte) 22, id.longValue());
            }
        }
        return req;
    }

    public static CinRequest updateGroupInfo(long organizeId, long userId, String userName, String name,
            String proclamation, String introduction, String portraitId, int portraitCrc) {
        CinRequest req = request(EVENT_UPDATE_INFO, organizeId, userId);
        addHeader(req, (byte) 23, userName);
        addHeader(req, (byte) 10, name);
        addHeader(req, (byte) 8, proclamation);
        addHeader(req, (byte) 7, introduction);
        addHeader(req, (byte) 9, portraitId);
        addHeader(req, (byte) 11, portraitCrc);
        return req;
    }

    public static CinBody buildInviteBody(long userId, String name) {
        CinMessage msg = new CinMessage(METHOD);
        addHeader(msg, (byte) 1, userId);
        addHeader(msg, (byte) 2, name);
        return new CinBody(msg.toBytes());
    }

    public static CinRequest inviteBuddy(long organizeId, long userId, String userName, List<CinBody> bodys) {
        CinRequest req = request(EVENT_INVITE, organizeId, userId);
        addHeader(req, (byte) 23, userName);
        req.addBodys(bodys);
        return req;
    }

    public static CinRequest quit(long organizeId, String userName) {
        CinRequest req = getRequest(METHOD, EVENT_QUIT);
        addHeader(req, (byte) 2, organizeId);
        addHeader(req, (byte) 23, userName);
        return req;
    }

    /** A quit request carrying the removed members as bodies. */
    public static CinRequest kickUser(long organizeId, long userId, String userName, List<TContact> users) {
        CinRequest req = request(EVENT_QUIT, organizeId, userId);
        addHeader(req, (byte) 23, userName);
        for (TContact c : users) {
            req.addBody(buildInviteBody(c.getUserId(),
                    c.getDisplayName() != null ? c.getDisplayName() : String.valueOf(c.getUserId())));
        }
        return req;
    }

    public static CinRequest initialize(long organizeId, long userId, long version) {
        CinRequest req = request(EVENT_INITIALIZE, organizeId, userId);
        addHeader(req, (byte) 21, version);
        return req;
    }

    public static CinRequest getGroupList(long userId) {
        CinRequest req = getRequest(METHOD, EVENT_GET_LIST);
        addHeader(req, (byte) 1, userId);
        return req;
    }

    public static CinRequest updateOrganizeSet(long organizeId, long userId, int setting) {
        CinRequest req = request(EVENT_UPDATE_SET, organizeId, userId);
        addHeader(req, (byte) 19, setting);
        return req;
    }

    public static CinRequest getGroupInfo(long organizeId, long userId, int version) {
        CinRequest req = request(EVENT_GET_INFO, organizeId, userId);
        addHeader(req, (byte) 21, version);
        return req;
    }

    /** Applies to join an organize. */
    public static CinRequest enterGroup(long organizeId, long userId, String userName) {
        CinRequest req = request(EVENT_ENTER, organizeId, userId);
        addHeader(req, (byte) 23, userName);
        return req;
    }

    public static CinRequest dismissGroup(long organizeId, long userId) {
        return request(EVENT_DISMISS, organizeId, userId);
    }

    private static CinRequest answer(int event, long userId, long organizeId, String userName, int state,
            long targetId, String targetName, String reason) {
        CinRequest req = request(event, organizeId, userId);
        addHeader(req, (byte) 23, userName);
        addHeader(req, (byte) 19, state);
        addHeader(req, (byte) 25, targetId);
        addHeader(req, (byte) 26, targetName);
        addHeader(req, (byte) 18, reason);
        return req;
    }

    /** This user answers an invitation (state 0 accept) of inviterId. */
    public static CinRequest entryGroup(long userId, long organizeId, String userName, int state, long inviterId,
            String inviterName, String reason) {
        return answer(EVENT_ENTRY, userId, organizeId, userName, state, inviterId, inviterName, reason);
    }

    /** The manager answers the application (state 0 accept) of applicantId. */
    public static CinRequest yesOrNoAdoptEntry(long userId, long organizeId, String userName, int state,
            long applicantId, String applicantName, String reason) {
        return answer(EVENT_ADOPT_ENTRY, userId, organizeId, userName, state, applicantId, applicantName, reason);
    }

    /** role 0 makes userId the administrator, 1 takes the role away. */
    public static CinRequest adminUpDate(long organizeId, long userId, long targetId, byte role) {
        CinRequest req = request(EVENT_ADMIN_UPDATE, organizeId, userId);
        addHeader(req, (byte) 25, targetId);
        addHeader(req, (byte) 19, role);
        return req;
    }

    public static CinRequest seekOrganize(long userId, String content) {
        CinRequest req = getRequest(METHOD, EVENT_SEEK);
        addHeader(req, (byte) 1, userId);
        addHeader(req, (byte) 12, content);
        return req;
    }

    public static CinRequest getOfflineMessage(long userId) {
        CinRequest req = getRequest(METHOD, EVENT_OFFLINE_MESSAGE);
        addHeader(req, (byte) 1, userId);
        return req;
    }

    /** Tells the organizes that a member's name or portrait changed. */
    public static CinRequest updateMemberDetail(long operatorId, long userId, String name, String portraitId) {
        CinRequest req = getRequest(METHOD, EVENT_UPDATE_MEMBER_DETAIL);
        addHeader(req, (byte) 1, operatorId);
        addHeader(req, (byte) 25, userId);
        addHeader(req, (byte) 26, name);
        addHeader(req, (byte) 9, portraitId);
        return req;
    }

    public static String groupInfoGetName(CinMessage msg) {
        CinHeader h = msg.getHeader((byte) 10);
        return h == null ? "" : h.getString();
    }

    public static int groupInfoGetCount(CinMessage msg) {
        CinHeader h = msg.getHeader((byte) 19);
        return h == null ? 0 : (int) h.getInt64();
    }

    public static List<Long> groupInfoGetMembers(CinMessage msg) {
        List<Long> ids = new ArrayList<Long>();
        for (CinHeader h : msg.getHeaders((byte) 22)) {
            ids.add(h.getInt64());
        }
        return ids;
    }

    public void sendRequest(CinRequest request, String stateObject) {
        sendRequestWithObj(request, stateObject);
    }

    // ------------------------------------------------------------------ answers

    private static List<Long> bodyIds(CinMessage msg) {
        List<Long> ids = new ArrayList<Long>();
        for (CinBody b : msg.getBodys()) {
            CinHeader h = CinHelper.parseMsgFromBody(b).getHeader((byte) 1);
            if (h != null) {
                ids.add(h.getInt64());
            }
        }
        return ids;
    }

    private OrganizeBrokerListener listener() {
        return (OrganizeBrokerListener) _listener;
    }

    @Override
    public void onResponseOk(CinTransaction tran, CinResponse resp) {
        if (_listener == null) {
            return;
        }
        CinRequest req = tran.request();
        long organizeId = getLong(req, (byte) 2);
        switch (getEvent(tran)) {
            case EVENT_CREATE:
                listener().onCreateGroupOk(getLong(resp, (byte) 2), getString(resp, (byte) 10),
                        (int) getLong(resp, (byte) 19), getLong(resp, (byte) 21), groupInfoGetMembers(resp),
                        getString(resp, (byte) 9), getString(resp, (byte) 8), getString(resp, (byte) 7));
                break;
            case EVENT_UPDATE_INFO:
                listener().onUpdateInfoOk(organizeId, getString(req, (byte) 10), getString(req, (byte) 9),
                        getString(req, (byte) 8), getString(req, (byte) 7), getLong(resp, (byte) 21),
                        (int) getLong(resp, (byte) 19));
                break;
            case EVENT_INVITE:
                listener().onInviteOk(bodyIds(req), organizeId);
                break;
            case EVENT_QUIT:
                if (req.getBodys().isEmpty()) {
                    listener().onQuitOk(organizeId);
                } else {
                    listener().onKickOk(tran, organizeId, bodyIds(req));
                }
                break;
            case EVENT_INITIALIZE:
                listener().onInitOk(organizeId, getString(resp, (byte) 10), getLong(resp, (byte) 19),
                        getLong(resp, (byte) 15), (int) getLong(resp, (byte) 17), getLong(resp, (byte) 21),
                        groupInfoGetMembers(resp), getLong(resp, (byte) 16), getString(resp, (byte) 9),
                        getString(resp, (byte) 8), getString(resp, (byte) 7));
                break;
            case EVENT_GET_LIST:
                listener().onGetGroupListOk(getLong(req, (byte) 1), groupInfoGetMembers(resp));
                break;
            case EVENT_UPDATE_SET:
                listener().onUpdateGroupSetOk(organizeId, (int) getLong(req, (byte) 19));
                break;
            case EVENT_GET_INFO:
                listener().onGetGroupInfoResult(tran, organizeId, resp);
                break;
            case EVENT_ENTER:
                listener().onEnterGroupResult(getLong(resp, (byte) 19) == 1, organizeId, getLong(req, (byte) 1),
                        getErrMsg(tran), tran);
                break;
            case EVENT_DISMISS:
                listener().dismissGroup(organizeId, tran);
                break;
            case EVENT_ADOPT_ENTRY:
                listener().onYesOrNoAdoptInvite(organizeId, (byte) getLong(req, (byte) 19), getString(req, (byte) 5));
                break;
            case EVENT_ENTRY:
                listener().onGroupInvite(getLong(req, (byte) 1), organizeId, (byte) getLong(req, (byte) 19),
                        getString(req, (byte) 5));
                break;
            case EVENT_ADMIN_UPDATE:
                listener().adminUpDate(organizeId, getLong(req, (byte) 25), (byte) getLong(req, (byte) 19));
                break;
            case EVENT_SEEK:
                listener().onSeekOrganize(new ArrayList<Long>(groupInfoGetMembers(resp)));
                break;
            case EVENT_OFFLINE_MESSAGE:
                listener().getOfflineMessage();
                break;
            case EVENT_UPDATE_MEMBER_DETAIL:
                listener().onUpdateMemberDetail(getLong(req, (byte) 25), true);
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
        long organizeId = getLong(req, (byte) 2);
        switch (getEvent(tran)) {
            case EVENT_CREATE:
                listener().onCreateGroupFailed(getErrMsg(tran), tran);
                break;
            case EVENT_UPDATE_INFO:
                listener().onUpdateInfoFailed(organizeId, getErrMsg(tran), tran);
                break;
            case EVENT_INVITE:
                listener().onInviteFailed(organizeId, getErrMsg(tran), tran);
                break;
            case EVENT_QUIT:
                if (req.getBodys().isEmpty()) {
                    listener().onQuitFailed(organizeId, getErrMsg(tran), tran);
                } else {
                    listener().onKickFailed(tran, organizeId, bodyIds(req));
                }
                break;
            case EVENT_INITIALIZE:
                listener().onInitFailed(organizeId, getErrMsg(tran), tran);
                break;
            case EVENT_GET_LIST:
                listener().onGetGroupListFailed(tran);
                break;
            case EVENT_UPDATE_SET:
                listener().onUpdateGroupSetFailed(organizeId);
                break;
            case EVENT_GET_INFO:
                listener().onGetGroupInfoResult(tran, organizeId, null);
                break;
            case EVENT_ENTER:
                listener().onEnterGroupResult(false, organizeId, getLong(req, (byte) 1), getErrMsg(tran), tran);
                break;
            case EVENT_DISMISS:
                listener().dismissGroupFailed(organizeId, tran);
                break;
            case EVENT_ADOPT_ENTRY:
                listener().onYesOrNoAdoptInviteFailed(organizeId, tran);
                break;
            case EVENT_ENTRY:
                listener().onGroupInviteFailed(organizeId, tran);
                break;
            case EVENT_ADMIN_UPDATE:
                listener().adminUpDateFailes(organizeId);
                break;
            case EVENT_SEEK:
                listener().onSeekOrganizeFailed(organizeId, tran);
                break;
            case EVENT_OFFLINE_MESSAGE:
                listener().getOfflineMessageFailed();
                break;
            case EVENT_UPDATE_MEMBER_DETAIL:
                listener().onUpdateMemberDetail(getLong(req, (byte) 25), false);
                break;
            default:
                break;
        }
    }
}
