/*
 * Builds the group service requests, all under method byte 16, and decodes the answers by
 * dispatching on the request's event to a GroupBrokerListener. The handlers rebuild much of each
 * result from the original request's headers and bodies rather than from the response, so the
 * header numbers a builder writes must match the ones its handler reads back. Quit and kick share
 * one event and are told apart by whether the request carries bodies. Group creation is built
 * without an event from this class and is handled as event 0. Static range checks classify ids as
 * group, public service or user ids.
 */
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
import java.util.HashMap;
import java.util.List;

/**
 * 群组服务协议
 */
public class GroupBroker extends BaseBroker {

    /** 更新群信息*/
    public final static int EVENT_UPDATE_GROUP_INFO   = 1;
    /**
     * Used by both quit and kickUser; the handlers decide which one it was by checking the request
     * for bodies.
     */
    public final static int EVENT_INVITE        = 2;
    public final static int EVENT_QUIT          = 3;
    public final static int EVENT_INITIALIZE    = 4;
    
    public final static int EVENT_GET_GROUP_LIST        = 5;
    public final static int EVENT_UPDATE_GROUP_SET      = 6;
    public final static int EVENT_GET_GROUP_INFO        = 7;
    public final static int EVENT_ENTER_GROUP           = 8;
    public final static int EVENT_UPDATE_GROUP_SELF_NICK = 52; //更新群内的昵称。
    public final static int EVENT_UPDATE_SHOW_NICK_NAME = 55; //更新是否显示群名片

    /**
     * 1   群接收消息且消息提醒开启<br>
     * 2   群接收消息且消息提醒关闭<br>
     * 3   群不接受消息，也不提醒
     */
    public final static int GROUP_MSG_RECEIVE_AND_ALARM = 1; 
    public final static int GROUP_MSG_RECEIVE_SCLIENCE  = 2;
    public final static int GROUP_MSG_NOT_RECEIVE       = 3;
    
    
    /** 创建群组协议*/
    public static CinRequest createGroup(long groupId, String groupName, String userDisplayFrom,
            List<Long> userList, List<String> userDisplayTo) {
        // Built with the bare constructor rather than getRequest, and the handlers route event 0
        // to the create callbacks. userDisplayTo needs at least as many entries as userList,
        // because the create handler pairs the two by index.
        CinRequest req = new CinRequest((byte) 16);
        BaseBroker.addHeader(req, (byte) 2, groupId);
        BaseBroker.addHeader(req, (byte) 23, userDisplayFrom);
        BaseBroker.addHeader(req, (byte) 10, groupName);
        // Ids and names are written as repeated headers 22 and 24 in list order; the create
        // handler reads them back from the request in that order.
        for (Long id : userList) {
            BaseBroker.addHeader(req, (byte) 22, id.longValue());
        }
        for (String display : userDisplayTo) {
            BaseBroker.addHeader(req, (byte) 24, display);
        }
        return req;
    }
    
    /** 更新群组信息*/
    public static CinRequest updateGroupInfo(long groupId, String groupName, String displayName, String info) {
        // The success handler echoes header 23 back as the name and header 7 as the info, or null
        // when info was null and no header 7 was added.
        CinRequest req = BaseBroker.getRequest((byte) 16, EVENT_UPDATE_GROUP_INFO);
        BaseBroker.addHeader(req, (byte) 2, groupId);
        BaseBroker.addHeader(req, (byte) 23, groupName);
        BaseBroker.addHeader(req, (byte) 22, displayName);
        if (info != null) {
            BaseBroker.addHeader(req, (byte) 7, info);
        }
        return req;
    }

    /** 邀请成员协议*/
    public static CinRequest inviteBuddy(long groupId, String groupName, ArrayList<CinBody> bodys) {
        CinRequest req = BaseBroker.getRequest((byte) 16, EVENT_INVITE);
        BaseBroker.addHeader(req, (byte) 2, groupId);
        BaseBroker.addHeader(req, (byte) 23, groupName);
        // Bodies are expected in the form buildInviteBody makes, since the invite handler reads
        // header 1 as the user id and header 2 as the name from each one.
        req.addBodys(bodys);
        return req;
    }

    /** 构建邀请成员的cinbody*/
    public static CinBody buildInviteBody(long userId, String displayFrom){
        CinMessage msg = new CinMessage((byte) 16);
        BaseBroker.addHeader(msg, (byte) 1, userId);
        BaseBroker.addHeader(msg, (byte) 2, displayFrom);
        // The inner message is serialized into the body; the invite and failure handlers parse it
        // back to get header 1.
        return new CinBody(msg.toBytes());
    }
    
    /** 退出群组协议*/
    public static CinRequest quit(long groupId, String groupName) {
        CinRequest req = BaseBroker.getRequest((byte) 16, EVENT_QUIT);
        BaseBroker.addHeader(req, (byte) 2, groupId);
        BaseBroker.addHeader(req, (byte) 23, groupName);
        return req;
    }

    /** 踢人协议*/
    public static CinRequest kickUser(long groupId, String groupName, List<TContact> kickedFriends) {
        // Attaching one body per contact below is what makes the handlers report this as a kick
        // instead of a quit, so an empty kickedFriends list would be reported as a quit.
        CinRequest req = BaseBroker.getRequest((byte) 16, EVENT_QUIT);
        BaseBroker.addHeader(req, (byte) 2, groupId);
        BaseBroker.addHeader(req, (byte) 23, groupName);
        CinMessage msg;
        for (TContact buddy : kickedFriends) {
            msg  = new CinMessage((byte) 16);
            BaseBroker.addHeader(msg, (byte) 1, buddy.getUserId());
            if (buddy.getDisplayName() != null) {
                BaseBroker.addHeader(msg, (byte) 2, buddy.getDisplayName());
            } else {//无displayName时增加一个id
                BaseBroker.addHeader(msg, (byte) 2, buddy.getUserId());
            }
            req.addBody(msg.toBytes());
        }
        
        return req;
    }
    
    /** 初始化群信息*/
    public static CinRequest initialize(long groupId, long versionSelf, long clientVer) {
        CinRequest req = BaseBroker.getRequest((byte) 16, EVENT_INITIALIZE);
        BaseBroker.addHeader(req, (byte) 2, groupId);
        // clientVer in header 6 is what the initialize handler passes on as lastUpdateTime.
        BaseBroker.addHeader(req, (byte) 21, versionSelf);
        BaseBroker.addHeader(req, (byte) 6, clientVer);
        return req;
    }
    
    /** 获取群列表协议*/
    public static CinRequest getGroupList(long verNewInfo) {
        CinRequest req = BaseBroker.getRequest((byte) 16, EVENT_GET_GROUP_LIST);
        // verNewInfo goes in header 2, the same header the handlers read as the group id before
        // dispatching.
        BaseBroker.addHeader(req, (byte) 2, verNewInfo);
        return req;
    }
    
    /** 修改群设置协议*/
    public static CinRequest updateGroupSet(long groupId, int set) {
        CinRequest req = BaseBroker.getRequest((byte) 16, EVENT_UPDATE_GROUP_SET);
        BaseBroker.addHeader(req, (byte) 2, groupId);
        // set is one of the GROUP_MSG_* values; the success handler reads it back from this
        // request header rather than from the reply.
        BaseBroker.addHeader(req, (byte) 7, set);
        return req;
    }
    
    /** 获取群信息(GroupInfo)协议*/
    public static CinRequest getGroupInfo(long groupId) {
        CinRequest req = BaseBroker.getRequest((byte) 16, EVENT_GET_GROUP_INFO);
        BaseBroker.addHeader(req, (byte) 2, groupId);
        return req;
    }

    /** ID转换协议*/
    public static CinRequest enterGroup(long groupId, String token, String groupName, long userId, String refer) {
        CinRequest req = BaseBroker.getRequest((byte) 16, EVENT_ENTER_GROUP);
        BaseBroker.addHeader(req, (byte) 2, groupId);
        BaseBroker.addHeader(req, (byte) 18, token);
        BaseBroker.addHeader(req, (byte) 23, groupName);
        BaseBroker.addHeader(req, (byte) 10, userId);
        BaseBroker.addHeader(req, (byte) 22, refer);
        return req;
    }

    /** 判断id是否在群组id范围内。*/
    public static boolean isGroupId(long groupId) {
        // Both bounds are inclusive: 900000000000 and 900999999999 pass, 901000000000 does not.
        if( groupId >= 900000000000L && groupId <= 900999999999L){
            return true;
        }
        return false;
    }
    
    /** 判断id是否在公众服务id范围内。*/
    public static boolean isPPServiceId(long groupId) {
        // The upper bound is exclusive: 699999999999 passes, 700000000000 does not.
        if( groupId >= 600000000000L && groupId < 700000000000L){
            return true;
        }
        return false;
    }
    

    /** 更新群名片*/
    public static CinRequest updateGroupNickName(long serverId, long groupId, String nickname){
        CinRequest req = BaseBroker.getRequest((byte) 16, EVENT_UPDATE_GROUP_SELF_NICK);
        BaseBroker.addHeader(req, (byte) 1, serverId);
        BaseBroker.addHeader(req, (byte) 2, groupId);
        BaseBroker.addHeader(req, (byte) 23, nickname);
        return req;
    }
    
    /** 是否显示群名片*/
    public static CinRequest updateShowNickName(long userId, long groupId, int showNickName){
        CinRequest req = BaseBroker.getRequest((byte) 16, EVENT_UPDATE_SHOW_NICK_NAME);
        BaseBroker.addHeader(req, (byte) 1, userId);
        BaseBroker.addHeader(req, (byte) 2, groupId);
        BaseBroker.addHeader(req, (byte) 19, showNickName);
        return req;
    }

    public interface GroupBrokerListener extends BaseBrokerListener {
        
        /** 群信息更新成功*/
        public void onUpdateInfoOk(long groupId, String name, long groupIdServer, String info);
        
        /** 群信息更新失败*/
        public void onUpdateInfoFailed(long groupId, String errMsg, CinTransaction tran);

        /** 群信息邀请成功*/
        public void onInviteOk(HashMap<Long, String> users, long selfId, long addTime);
        
        /** 群邀请失败*/
        public void onInviteFailed(long groupId, String errMsg, CinTransaction tran);

        /** 退出群成功*/
        public void onQuitOk(long groupid);
        
        /** 退出群失败*/
        public void onQuitFailed(long groupid, String errMsg, CinTransaction tran);
        
        /** 踢人成功*/
        public void onKickOk(long groupid, List<Long> kickedIds);
        
        /** 踢人失败*/
        public void onKickFailed(long groupid, List<Long> citizens);
        
        /** 初始化成功*/
        public void onInitOk(long groupId, String groupName, int maxMember, String avatarUrl,
                int curMember, long userb, int userType, long userA, List<Long> members, String desc, List<String> userDisplayNames,
                List<String> userNickNames, long lastUpdateTime);
        
        /** 初始化失败*/
        public void onInitFailed(long groupId, String errMag, CinTransaction transaction);

        /** 创建群成功回调*/
        public void onCreateGroupOk(long groupId, int maxMember, String groupName, long userId, List<Long> citizens,
                List<String> citizensDisplayName, long lastUpdateTime);

        /** 创建群失败回调*/
        public void onCreateGroupFailed(String errMsg, CinTransaction transaction);

        /** 获取群列表成功回调*/
        public void onGetGroupListOk(List<Long> groupIDs, List<String> groupNames);
        
        /** 获取群列表失败回调*/
        public void onGetGroupListFailed(CinTransaction tran);
        
        /** 更新群设置成功回调*/
        public void onUpdateGroupSetOk(long groupId, int newGroupSet);
        
        /** 更新群设置失败*/
        public void onUpdateGroupSetFailed(long groupId);
        
        /**
         * groupInfo is null on failure and the serialized whole response on success, so the
         * listener tells the two apart by null.
         */
        public void onGetGroupInfoResult(CinTransaction tran, long groupId, byte[] groupInfo);
        
        /** 群转换ID*/
        public void onEnterGroupResult(boolean ok, long groupId, String reason, CinTransaction tran);
        
        /** 更新群内的昵称 成功*/
        public void onUpdateGroupSelfNickOK(long serverId, String groupNickName);
        
        /** 更新群内的昵称 失败*/
        public void onUPdateGroupSelfNickFailed(long serverId);

        public void onUpdateShowNickNameOK(long userId, int showNickName);

        public void onUpdateShowNickNameFailed(long userId);

    }

    @Override
    /** 错误处理*/
    public void onRespNotOk(byte method, CinTransaction transaction) {
        
        GroupBrokerListener listener = (GroupBrokerListener) _listener;
        
        // Read from request header 2 for every event before dispatch; the two nickname events use
        // response header 2 instead.
        long groupId = getLong(transaction.request(), (byte) 2);
        int event = getEvent(transaction);
        switch(event){
            case 0://创建群组
                listener.onCreateGroupFailed(getErrMsg(transaction), transaction);
                break;
            case EVENT_UPDATE_GROUP_INFO:
                listener.onUpdateInfoFailed(groupId, getErrMsg(transaction), transaction);
                break;
            case EVENT_INVITE:
                listener.onInviteFailed(groupId, getErrMsg(transaction), transaction);
                break;
            case EVENT_QUIT:
                // A kick is recognized by request bodies; the kicked ids are parsed back out of
                // them so the listener learns whom the failure concerns.
                if (transaction.request().getBodys() != null && transaction.request().getBodys().size() > 0) {
                    List<Long> users = new ArrayList<Long>();
                    for (CinBody body : transaction.request().getBodys()) {
                        CinMessage msg = CinHelper.parseMsgFromBody(body);
                        users.add(getLong(msg, (byte) 1));
                    }
                    listener.onKickFailed(groupId, users);
                } else {
                    listener.onQuitFailed(groupId, getErrMsg(transaction), transaction);
                }
                break;
            case EVENT_INITIALIZE:
                listener.onInitFailed(groupId, getErrMsg(transaction), transaction);
                break;
            case EVENT_GET_GROUP_LIST:
                listener.onGetGroupListFailed(transaction);
                break;
            case EVENT_UPDATE_GROUP_SET:
                listener.onUpdateGroupSetFailed(groupId);
                break;
            case EVENT_GET_GROUP_INFO:
                // Failure reuses the result callback with null bytes instead of a separate failed
                // method.
                listener.onGetGroupInfoResult(transaction, groupId, null);
                break;
            case EVENT_ENTER_GROUP:
                listener.onEnterGroupResult(false, groupId, getErrMsg(transaction), transaction);
                break;
            case EVENT_UPDATE_GROUP_SELF_NICK:
                // The id comes from the response's header 2, not from the request.
                listener.onUPdateGroupSelfNickFailed(getLong(transaction.response(), (byte) 2));
                break;
            case EVENT_UPDATE_SHOW_NICK_NAME:
                listener.onUpdateShowNickNameFailed(getLong(transaction.response(), (byte) 2));
                break;
        }
    }

    @Override
    /** 正常服务回应协议*/
    public void onResponseOk(CinTransaction transaction, CinResponse resp) {
        GroupBrokerListener listener = (GroupBrokerListener) _listener;
        // Same group id source as in onRespNotOk.
        long groupId = getLong(transaction.request(), (byte) 2);
        int event = getEvent(transaction);
        switch(event){
            case EVENT_UPDATE_GROUP_INFO://返回的info和传列表中相同。
                // Response header 21 is passed on as groupIdServer, while name and info come from
                // the request.
                long fromId = getLong(resp, (byte) 21);
                CinHeader infoHeader = transaction.request().getHeader((byte) 7);
                listener.onUpdateInfoOk(groupId
                        , transaction.request().getHeader((byte) 23).getString()
                        , fromId
                        , infoHeader != null ? infoHeader.getString() : null);
                break;
            case EVENT_INVITE:
                // Maps each invited id to its display name from the request bodies; null or
                // unparsable bodies are skipped, and a repeated id keeps the name of its last
                // body.
                HashMap<Long, String> userNames = new HashMap<Long, String>();
                long addTime = resp.getHeader((byte) 6).getInt64();
                CinMessage msg;
                String displayName;
                for(CinBody body: transaction.request().getBodys()){
                    if(body == null){
                        continue;
                    }
                    msg = CinHelper.parseMsgFromBody(body);
                    if(msg == null){
                        continue;
                    }
                    long userId = msg.getHeader((byte) 1).getInt64();
                    displayName = getString(msg, (byte) 2);
                    userNames.put(userId, displayName);
                }
                
                // Each id in response header 23 is dropped: inviting 5 and 6 with 6 listed there
                // reports only 5.
                for(CinHeader header : resp.getHeaders((byte) 23)){
                    userNames.remove(header.getInt64());//删除失败的
                }
                
                // The group id from request header 2 fills the callback's second argument.
                listener.onInviteOk(userNames, groupId, addTime);
                break;
            case EVENT_QUIT:
                // Same body test as the failure path: with bodies the kicked ids are parsed back
                // and reported as a kick, otherwise as a quit.
                if (transaction.request().getBodys() != null && transaction.request().getBodys().size() > 0) {
                    List<Long> users = new ArrayList<Long>();
                    for (CinBody body : transaction.request().getBodys()) {
                        CinMessage memberMsg = CinHelper.parseMsgFromBody(body);
                        users.add(getLong(memberMsg, (byte) 1));
                    }
                    listener.onKickOk(groupId, users);
                } else {
                    listener.onQuitOk(groupId);
                }
                break;
            case EVENT_INITIALIZE:
                // A reply without a body produces no callback at all, neither success nor failure.
                if (transaction.response().getBody() != null) {
                    
                    int maxMember = (int) getLong(resp, (byte) 25);
                    String groupName = getString(resp, (byte) 23);
                    String desc = getString(resp, (byte) 7);
                    int type = (int) getLong(resp, (byte) 10) ;
                    String avatarUrl = getString(resp, (byte) 24);
                    long userA = getLong(resp, (byte) 21);
                    long userB = getLong(resp, (byte) 22);
                    int curMember = (int) getLong(resp, (byte) 19);
                    // lastUpdateTime is the clientVer the request sent in header 6, not a value
                    // from the reply.
                    long lastUpdateTime = getLong(transaction.request()
                            , (byte) 6);
                    List<Long> userIds = new ArrayList<Long>();
                    List<String> displayNames = new ArrayList<String>();
                    List<String> nickNames = new ArrayList<String>();
                    
                    CinMessage memberMsg;
                    for (CinBody body : resp.getBodys()) {
                        memberMsg = CinHelper.parseMsgFromBody(body);
                        // Member bodies without header 1 are skipped; when header 1 is present,
                        // header 2 must be present too, since it is read without a check.
                        if (memberMsg.getHeader((byte) 1) != null) {
                            userIds.add(memberMsg.getHeader((byte) 1).getInt64());
                            displayNames.add(memberMsg.getHeader((byte) 2).getString());
                            // A null is added when header 3 is missing so ids, display names and
                            // nicknames stay aligned by index.
                            if(memberMsg.containsHeader((byte) 3)){
                                nickNames.add(memberMsg.getHeader((byte) 3).getString());
                            }else{
                                nickNames.add(null);
                            }
                        }
                    }
                    listener.onInitOk(groupId, groupName, maxMember, avatarUrl, curMember,
                            userB, type, userA, userIds, desc, displayNames,nickNames, lastUpdateTime);
                }
                break;
            case 0://创建群组
                // New group id, member limit and admin come from the reply; the name and members
                // come from the request.
                long newGroupId = getLong(resp, (byte) 18);
                int maxMember = (int) getLong(resp, (byte) 19);
                long adminId = getLong(resp, (byte) 21);
                String groupName = getString(transaction.request(), (byte) 10);
                long lastUpTime = getLong(resp, (byte) 6);
                List<Long> citizens = new ArrayList<Long>();
                List<String> displays = new ArrayList<String>();
                List<Long> errs = new ArrayList<Long>();
                HashMap<Long, String> citizenMap = new HashMap<Long, String>();
                // Ids and names are read back from request headers 22 and 24 in the order
                // createGroup wrote them, then paired by index.
                for(CinHeader header : transaction.request().getHeaders((byte) 22)){
                    citizens.add(header.getInt64());
                }
                for(CinHeader header : transaction.request().getHeaders((byte) 24)){
                    displays.add(header.getString());
                }
                int size = citizens.size();
                for(int i =0; i < size; i++){
                    citizenMap.put(citizens.get(i), displays.get(i));
                }
                
                // Ids in reply header 23 are dropped from the map and collected: sending 5, 6, 7
                // with names a, b, c and 6 listed gives citizens 5, 7 and displays a, c. removeAll
                // drops every copy of a listed id.
                for(CinHeader header : resp.getHeaders((byte) 23)){
                    errs.add(header.getInt64());
                    citizenMap.remove(header.getInt64());
                }
                displays.clear();
                // Names are rebuilt in the order of the remaining ids. A duplicate id gets the
                // last name sent for it.
                citizens.removeAll(errs);
                for (Long id : citizens) {
                    displays.add(citizenMap.get(id));
                }
                
                listener.onCreateGroupOk(newGroupId, maxMember, groupName, adminId, citizens, displays, lastUpTime);
                break;
            case EVENT_GET_GROUP_LIST:
                List<Long> ids = new ArrayList<Long>();
                List<String> names = new ArrayList<String>();
                
                // Ids and names are filled independently from headers 22 and 23; their counts are
                // not checked against each other.
                for(CinHeader header : resp.getHeaders((byte) 22)){
                    ids.add(header.getInt64());
                }
                
                for(CinHeader header : resp.getHeaders((byte) 23)){
                    names.add(header.getString());
                }
                listener.onGetGroupListOk(ids, names);
                break;
            case EVENT_UPDATE_GROUP_SET:
                // The new setting is taken from the request's header 7 and narrowed to int.
                long newSet = transaction.request().getHeader((byte) 7).getInt64();
                listener.onUpdateGroupSetOk(groupId, (int)newSet);
                break;
            case EVENT_GET_GROUP_INFO:
                listener.onGetGroupInfoResult(transaction, groupId, resp.toBytes());
                break;
            case EVENT_ENTER_GROUP:
                listener.onEnterGroupResult(true, groupId, null, transaction);
                break;
            case EVENT_UPDATE_GROUP_SELF_NICK:
                // The server id comes from reply header 2 and the nickname from request header 23.
                listener.onUpdateGroupSelfNickOK(getLong(resp, (byte) 2), getString(transaction.request(), (byte) 23));
                break;
            case EVENT_UPDATE_SHOW_NICK_NAME:
                // The user id comes from reply header 2 and the flag from request header 19,
                // narrowed to int.
                listener.onUpdateShowNickNameOK(getLong(transaction.response(), (byte) 2), (int)getLong(transaction.request(), (byte) 19));
                break;
        }
    }
    
    public static String groupInfoGetName(CinMessage tranResp){
        // Header 23 must be present, as its value is read without a null check.
        return tranResp.getHeader((byte) 23).getString();
    }
    
    /**
     * Header 19 must be present, and its value is narrowed to int.
     */
    public static int groupInfoGetCount(CinMessage tranResp){
        return (int)tranResp.getHeader((byte) 19).getInt64();
    }
    
    public static List<Long> groupInfoGetMembers(CinMessage tranResp){
        List<Long> ids = new ArrayList<Long>();
        // Collects every header 22 value in order.
        for(CinHeader id : tranResp.getHeaders((byte) 22)){
            ids.add(id.getInt64());
        }
        
        return ids;
    }
    
    /** 判断id是否在有效用户id范围内。*/
    public static boolean isValidUserId(long destMobile) {
        // Both bounds are inclusive, which admits 9- and 10-digit ids: 100000000 passes, 99999999
        // does not.
        return (destMobile >= 100000000L && destMobile <= 9999999999L);
    }
}
