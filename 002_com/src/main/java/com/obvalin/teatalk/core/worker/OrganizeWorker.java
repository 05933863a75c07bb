/*
 * Mirrors the server's group ("organize") operations into the local database and the rest of the
 * app. The constructor registers this object as the listener of its own broker on the shared
 * client, so each broker callback below lands here. Success handlers write through the DAOs, then
 * post a named notification with a Bundle keyed mostly by "organize_id" via
 * CoreService.sendToMain. Many failure handlers post the same name with 1048580 where the success
 * path uses 1048579. A group-list sync sends one initialize request per group, and each reply
 * arrives in onInitOk; every member-mapping write is serialized on OrganizeMappingDAO.SyncTag.
 */
package com.obvalin.teatalk.core.worker;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.os.Bundle;

import com.dalnetix.cinclient.brokers.CardBroker;
import com.dalnetix.cinclient.brokers.OrganizeBroker;
import com.dalnetix.cinclient.entity.MessageBase;
import com.dalnetix.cintransaction.CinTransaction;
import com.dalnetix.cintransaction.cinmessage.CinHeader;
import com.dalnetix.cintransaction.cinmessage.CinMessage;
import com.dalnetix.cintransaction.cinmessage.CinRequest;
import com.dalnetix.util.CinHelper;
import com.obvalin.teatalk.application.CoreContext;
import com.obvalin.teatalk.database.dao.MessageDAO;
import com.obvalin.teatalk.database.dao.OrganizeDAO;
import com.obvalin.teatalk.database.dao.OrganizeMappingDAO;
import com.obvalin.teatalk.database.dao.SessionDAO;
import com.obvalin.teatalk.database.dao.contact.RCSContactDataDAO;
import com.obvalin.teatalk.model.Organize;
import com.obvalin.teatalk.model.chat.MessageOrganizeNotify;
import com.obvalin.teatalk.model.chat.RCSSession;
import com.obvalin.teatalk.utils.Trace;
import com.obvalin.teatalkavsdk.R;
import com.obvalin.teatalkavsdk.service.CoreService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OrganizeWorker extends OrganizeBroker implements OrganizeBroker.OrganizeBrokerListener {

    /**
     * Optional listener for list-sync and group-setting results. It is written by the synchronized
     * setter and read only inside synchronized(this), so both use the same monitor; null means
     * nobody is told.
     */
    IOrganizeListWatcher mOrganizeListWatcher;
    public OrganizeWorker() {
        // Passing this as the listener means every OrganizeBrokerListener callback in this class
        // is called on this instance.
        this.init(CoreContext.getInstance().mCinClient, this);
    }

    /**
     * Casts to CinRequest before sending, so a message that is not a request throws
     * ClassCastException. Used to send the initialize requests whose replies come back through
     * onInitOk.
     */
    public void sendMessage(CinMessage message) {
        this.sendRequest((CinRequest) message);
    }

    @Override
    public void onCreateGroupOk(long groupId, String groupName, int groupMaxCount,long version,List<Long> members,String groupPortraitid,String groupProclamation,String groupIntroduction) {
        // Stores the new group with the active user as creator and msgType 1. Its mapping is
        // created with that creator and an empty member list, and the members argument is not
        // stored here.
        ContentResolver resolver = CoreContext.getInstance().getContext().getContentResolver();
    
        Organize info = new Organize();
        info.groupId = groupId;
        info.groupMaxCount = groupMaxCount;
        info.version  = version;
        info.creatorId = CoreContext.getInstance().mActiveUser.userId;
        info.msgType = 1;
        info.groupName = groupName;
        info.groupPortraitid = groupPortraitid;
        info.groupProclamation = groupProclamation;
        info.groupIntroduction = groupIntroduction;
        
        OrganizeDAO.insert(resolver, info);
        // Same lock as every other mapping write in this class, so batch inserts and deletes for a
        // group cannot interleave.
        synchronized (OrganizeMappingDAO.SyncTag) {
            OrganizeMappingDAO.insertBatchMessage(resolver, groupId, info.creatorId, new ArrayList<Long>());
        }
        Bundle data = new Bundle();
        data.putLong("organize_id", groupId);
        CoreService.sendToMain("NOTIFY_ORGANIZE_CREATED", 1048579,data);
        
        // The same bundle is posted under a second name so list views refresh as well as the
        // create screen.
        CoreService.sendToMain("NOTIFY_ORGANIZE_LIST_REFRESH", 1048579,data);
    }

    @Override
    public void onCreateGroupFailed(String msg, CinTransaction trans) {
        // Unlike most handlers, the failure is sent as a bare boolean with no group id.
        CoreService.sendToMain("NOTIFY_ORGANIZE_CREATED", false);
    }

    @Override
    public void onUpdateInfoOk(long groupId, String groupName, String groupPortraitid,String groupProclamation,String groupIntroduction,long version, int type) {
        ContentResolver resolver = CoreContext.getInstance().getContext().getContentResolver();
        // Overwrites the stored name, portrait, proclamation, introduction and version in one
        // call; the type argument is only passed through to listeners.
        OrganizeDAO.updateInfo(resolver, groupId, groupName,groupPortraitid,groupProclamation,groupIntroduction,version);
        Bundle data = new Bundle();
        data.putLong("organize_id", groupId);
        data.putInt("type", type);
        CoreService.sendToMain("NOTIFY_ORGANIZE_INFO_UPDATE", 1048577, data);
    }

    @Override
    public void onUpdateInfoFailed(long groupId, String msg, CinTransaction trans) {
        // Each failure handler with a message shows it as a toast before posting the failure
        // notification.
        WorkerUtil.showToast(msg, trans);
        Bundle data = new Bundle();
        data.putLong("organize_id", groupId);
        CoreService.sendToMain("NOTIFY_ORGANIZE_INFO_UPDATE", 1048580, data);
    }

    @Override
    public void onInviteOk(List<Long> members, long groupId) {
        Trace.T("onInviteOk");
        Bundle data = new Bundle();
        data.putLong("organize_id", groupId);
        CoreService.sendToMain("NOTIFY_ORGANIZE_MEMBER_INVITE", 1048579, data);
    }

    @Override
    public void onInviteFailed(long groupId, String msg, CinTransaction trans) {
        WorkerUtil.showToast(msg, trans);
        Bundle data = new Bundle();
        data.putLong("organize_id", groupId);
        CoreService.sendToMain("NOTIFY_ORGANIZE_MEMBER_INVITE", 1048580, data);
    }

    @Override
    public void onQuitOk(long groupId) {
        // Local cleanup after leaving a group: the group row, its member mapping, and any chat
        // session whose peer id is the group id.
        ContentResolver resolver = CoreContext.getInstance().getContext().getContentResolver();
        OrganizeDAO.delete(resolver, groupId);
        synchronized (OrganizeMappingDAO.SyncTag) {
            OrganizeMappingDAO.delete(resolver, groupId);
        }

        // The session is read before deleting it because its session id is needed to drop the
        // per-session message table.
        RCSSession session = SessionDAO.getSession(resolver, groupId);
        if(null != session) {
            SessionDAO.delete(resolver, groupId);
            MessageDAO.deleteTable(session.getSessionId());
        }
        Bundle data = new Bundle();
        data.putLong("organize_id", groupId);
        CoreService.sendToMain("NOTIFY_ORGANIZE_QUIT", 1048579, data);
    }

    @Override
    public void onQuitFailed(long groupId, String msg, CinTransaction trans) {
        WorkerUtil.showToast(msg, trans);
        Bundle data = new Bundle();
        data.putLong("organize_id", groupId);
        CoreService.sendToMain("NOTIFY_ORGANIZE_QUIT", 1048580, data);
    }

    @Override
    public void onKickOk(CinTransaction trans, long groupId, List<Long> users) {
        // Removes only the kicked users from the mapping, leaving the rest of the membership
        // untouched.
        ContentResolver resolver = CoreContext.getInstance().getContext().getContentResolver();
        synchronized (OrganizeMappingDAO.SyncTag) {
            OrganizeMappingDAO.fastDelete(resolver, groupId, users);
        }
        
        Organize info = OrganizeDAO.getOrganize(resolver, groupId);
        // If the current admin was kicked, admin is reset to 0 and listeners get status 1, the
        // same value adminUpDate uses to clear an admin. The long is boxed, so List.contains
        // compares with Long.equals.
        if(users.contains(info.admin)){
         info.admin = 0; 
         OrganizeDAO.update(resolver, info);
         Bundle bundle = new Bundle();
         bundle.putLong("organize_id", groupId);
         bundle.putByte("status", (byte) 1);
         CoreService.sendToMain("NOTIFY_ORGANIZE_UPDATE_ADMIN", 1048579, bundle);
        }
        
        Bundle data = new Bundle();
        data.putLong("organize_id", groupId);
        // The cast requires the broker to hand over an ArrayList; another List type would throw
        // ClassCastException.
        data.putSerializable("user_id", (ArrayList<Long>)users);
        CoreService.sendToMain("NOTIFY_ORGANIZE_KICK_USER", 1048579, data);

    }

    @Override
    public void onKickFailed(CinTransaction trans, long groupId, List<Long> users) {
        Bundle data = new Bundle();
        data.putLong("organize_id", groupId);
        data.putSerializable("user_id", (ArrayList<Long>)users);
        CoreService.sendToMain("NOTIFY_ORGANIZE_KICK_USER", 1048580, data);
    }

    @Override
    public void onInitOk(long groupId,String groupName,long maxCount,long creatorId,int msgType,long version,List<Long> members,long admin,
            String groupPortraitid,String groupProclamation,String groupIntroduction) {
        // Full group details from an initialize reply. The record is rebuilt from the reply
        // instead of merged, so every field it carries replaces the stored one.
        Trace.F("ORGANIZE request suc " + groupId + " " + groupName + " " + version);
        Organize info = new Organize();
        info.groupId = groupId;
        info.groupName = groupName;
        info.groupMaxCount = (int)maxCount;
        info.creatorId = creatorId;
        info.msgType = msgType;
        info.version = version;
        info.admin = admin;
        info.groupIntroduction =groupIntroduction;
        info.groupPortraitid = groupPortraitid;
        info.groupProclamation = groupProclamation;
        ContentResolver resolver = CoreContext.getInstance().getContext().getContentResolver();
        // Chooses update or insert by existence. Groups first seen during list sync already have a
        // bare placeholder row, so they take the update path.
        if (OrganizeDAO.getOrganize(resolver, groupId) != null) {
            OrganizeDAO.update(resolver, info);//update the group info
        }else{
            OrganizeDAO.insert(resolver, info);
        }
        // notify updated
        Bundle data = new Bundle();
        data.putLong("organize_id", groupId);
        CoreService.sendToMain("NOTIFY_ORGANIZE_INFO_UPDATE", 1048579, data);

        CoreService.sendToMain("NOTIFY_ORGANIZE_SEEK_RESULT", 1048579, data);
        
        // insert member
        
        synchronized (OrganizeMappingDAO.SyncTag) {
            OrganizeMappingDAO.delete(resolver, groupId);
            // The members are added to a new ArrayList before the batch insert.
            List<Long> list = new ArrayList<Long>();
            list.addAll(members);
            OrganizeMappingDAO.insertBatchMessage(resolver, groupId, CoreContext.getInstance().mActiveUser.userId, list);
        }        
          
        // Only users missing from the contact table get a minimal row with just user_id, an add
        // notification and a card request. For members [10, 20] where 10 is known, only 20 is
        // inserted and has its card fetched.
        for(Long member : members) {
            if(RCSContactDataDAO.hasContactByUserId(resolver, member))
                continue;
            ContentValues values = new ContentValues();
            values.put("user_id", member);
            RCSContactDataDAO.insertOrUpdate(resolver, values, member);
            Bundle bundle = new Bundle();
            bundle.putLong("user_id", member);
            CoreService.sendToMain("NOTIFY_ADD_USER_TO_DB", 1048576,bundle);

            CoreContext.getInstance().mCoreDispatcher.getCardWorker().sendMessage(CardBroker.takeCard(member,0));
        }
        // Sent only after the mapping and contacts are written, so listeners reading the database
        // see the new state.
        CoreService.sendToMain("NOTIFY_ORGANIZE_MEMBER_CHANGED", 1048581,data);
        CoreService.sendToMain("NOTIFY_ORGANIZE_INFO_UPDATE_FINISH", 1048579, data);
        
        CoreService.sendToMain("NOTIFY_ORGANIZE_LIST_REFRESH", true);
        

    }

    @Override
    public void onInitFailed(long groupId, String msg, CinTransaction trans) {
        Trace.F("group request failed");
        Bundle data = new Bundle();
        data.putLong("organize_id", groupId);
        CoreService.sendToMain("NOTIFY_ORGANIZE_INFO_UPDATE", 1048580, data);
    }

    @Override
    public void onGetGroupListOk(long userid,List<Long> groups) {
        // Reconciles local groups with the server's list. Each server group is removed from the
        // local map as it is matched, so after the loop the map holds only groups the server no
        // longer reports.
        ContentResolver resolver = CoreContext.getInstance().getContext().getContentResolver();

        HashMap<Long, Organize> list = OrganizeDAO.getGroupsHash(resolver);
        Organize info;
        for(Long group : groups) {
            if(list.containsKey(group)) {
                info = list.remove(group);
                // Known groups are re-initialized with their stored version.
                sendMessage(OrganizeBroker.initialize(group,userid,info.version));
                list.remove(group);
            } else {
                // Unknown groups get a placeholder row holding only the id and are initialized
                // with version 0, and their details are filled in later by onInitOk. Example:
                // local {1,2,3}, server [2,4]: 2 is sent with its version, 4 is inserted and sent
                // with 0, and 1 and 3 are deleted.
                info = new Organize();
                info.groupId = group;
                OrganizeDAO.insert(resolver, info);
                Trace.F("group request detail " + group);
                sendMessage(OrganizeBroker.initialize(group,userid,0));
            }
        }
        ArrayList<Long> items = new ArrayList<Long>();
        // delete the groups are not existed on server
        for(Long id : list.keySet()) {
            // Removal mirrors onQuitOk: group row, mapping, then the session and its message table
            // if one exists.
            OrganizeDAO.delete(resolver, id);            
            synchronized (OrganizeMappingDAO.SyncTag) {
                OrganizeMappingDAO.delete(resolver, id);
            }
            RCSSession session = SessionDAO.getSession(resolver, id);
            if(null != session) {
                SessionDAO.delete(resolver, id);
                MessageDAO.deleteTable(session.getSessionId());
            }
            items.add(id);
        }
        // The session-delete notice is sent only when at least one stale group was removed,
        // carrying their ids under "KEY".
        if(items.size() > 0) {
            Bundle data = new Bundle();
            data.putSerializable("KEY", items);
            CoreService.sendToMain("NOTIFY_SESSION_DELETE", 1048578, data);    
        }
        CoreService.sendToMain("NOTIFY_ORGANIZE_LIST_REFRESH", true);
        
        // The watcher gets true after a list sync; onUpdateGroupSetOk passes false.
        synchronized (this) {
            if (mOrganizeListWatcher != null) {
                mOrganizeListWatcher.onOrganizeListResult(true);
            }
        }
    }

    @Override
    public void onGetGroupListFailed(CinTransaction trans) {
        CoreService.sendToMain("NOTIFY_ORGANIZE_LIST_REFRESH", false);
    }

    @Override
    public void onUpdateGroupSetOk(long id, int flag) {
        // The new flag is stored as the group's message type and echoed to listeners as "status".
        OrganizeDAO.updateMessageType(CoreContext.getInstance().getContext().getContentResolver(), id, flag);
        Bundle data = new Bundle();
        data.putLong("organize_id", id);
        data.putInt("status", flag);
        CoreService.sendToMain("NOTIFY_ORGANIZE_UPDATE_SET", 1048579, data);

        synchronized (this) {
            if (mOrganizeListWatcher != null) {
                mOrganizeListWatcher.onOrganizeListResult(false);
            }
        }
    }

    @Override
    public void onUpdateGroupSetFailed(long id) {
        Bundle data = new Bundle();
        data.putLong("organize_id", id);
        CoreService.sendToMain("NOTIFY_ORGANIZE_UPDATE_SET", 1048580, data);
    }

    @Override
    public void onGetGroupInfoResult(CinTransaction trans, long groupId, CinMessage message) {
        if(message != null) {
            // The group's name and portrait come from a message parsed out of the body, and each
            // falls back to an empty string when its header is absent.
            CinMessage result = CinHelper.parseMsgFromBody(message.getBody());
            String name = "";
            if(result.getHeader((byte) 1) != null){
                name = result.getHeader((byte) 1).getString();
            }
            String roud = "";
            if(result.getHeader((byte) 2) != null){
                roud = result.getHeader((byte) 2).getString();
            }
            
            Bundle data = new Bundle();
            data.putString("PORTRAIT", roud);
            List<Long> members = new ArrayList<Long>();
            // Members are read from the outer message's headers, not from the parsed body, and
            // max_count is just their count.
            for(CinHeader header : message.getHeaders((byte) 22)) {
                members.add(header.getInt64());
            }
            data.putString("organize_name",name);
            data.putSerializable("content", (ArrayList<Long>) members);
            data.putInt("max_count", members.size());
            data.putLong("organize_id", groupId);
            CoreService.sendToMain("NOTIFY_ORGANIZE_INFO_GET", 1048579, data);
        } else {
            Bundle data = new Bundle();
            data.putLong("organize_id", groupId);
            // Without a body, response code -124 selects 1048578. Any other code, or no response
            // at all, selects 1048580.
            if(null != trans.response() && trans.response().isResponseCode((byte) -124))
                CoreService.sendToMain("NOTIFY_ORGANIZE_INFO_GET", 1048578, data);
            else
                CoreService.sendToMain("NOTIFY_ORGANIZE_INFO_GET", 1048580, data);
        }
    }

    @Override
    public void onEnterGroupResult(boolean isverify, long group, long sponsor, String msg, CinTransaction trans) {
        // Only shows a toast: the server message when no verification is pending, otherwise the
        // localized "applied, wait for verification" string.
        if(!isverify)
            WorkerUtil.showToast(msg, trans);
        else 
            WorkerUtil.showToast(CoreContext.getInstance().getContext().getString(R.string.obvalin_sdk_str_apply_for_success_wait_for_verification), trans);
    }
    
    @Override
    public void dismissGroup(long groupId,CinTransaction trans){
        // Same local cleanup as leaving a group, followed by pruning this group's notifications
        // from the session with peer id 21001.
        ContentResolver resolver = CoreContext.getInstance().getContext().getContentResolver();
        OrganizeDAO.delete(resolver, groupId);
        synchronized (OrganizeMappingDAO.SyncTag) {
            OrganizeMappingDAO.delete(resolver, groupId);
        }
        RCSSession groupSession = SessionDAO.getSession(resolver, groupId);
        if(null != groupSession) {
            SessionDAO.delete(resolver, groupId);
            MessageDAO.deleteTable(groupSession.getSessionId());
        }

        // session holding the organize notifications
        RCSSession session = SessionDAO.getSession(resolver, 21001L);
        if(null != session) {
            List<MessageBase> list = MessageDAO.getAllSessionMessage(resolver, session.getSessionId());
            for (MessageBase tmpMessage : list) {
                // Removes only messages from this group whose accept state is -1, and casts every
                // message of that session to MessageOrganizeNotify.
                if(tmpMessage.getFrom()==groupId && ((MessageOrganizeNotify)tmpMessage).getmAcceptState()==-1){

                    MessageDAO.delete(resolver, session.getSessionId(), tmpMessage.getMessageId());
                }
            }
            // The list is read again because deletions went through the DAO and the earlier list
            // still holds the removed entries; the session is dropped once it has no messages.
            list = MessageDAO.getAllSessionMessage(resolver, session.getSessionId());
            if(list.size()==0){
                SessionDAO.delete(resolver, session.getPeerId());
            }
            CoreService.sendToMain("NOTIFY_SESSION_LIST_REFRESH", 1048578, null);   
            
        }
    
        Bundle data = new Bundle();
        data.putLong("organize_id", groupId);
        // The acting user id comes from header 1 of the original request, not from the callback
        // arguments.
        data.putLong("user_id", getLong(trans.request(), (byte) 1));
        CoreService.sendToMain("NOTIFY_ORGANIZE_DISMISS", 1048579, data);
    }

    @Override
    public void dismissGroupFailed(long groupId,CinTransaction trans){
        Bundle data = new Bundle();
        data.putLong("organize_id", groupId);
        data.putLong("user_id", getLong(trans.request(), (byte) 1));
        CoreService.sendToMain("NOTIFY_ORGANIZE_DISMISS", 1048580, data);
    }

    @Override
    public void onYesOrNoAdoptInvite(long groupId,byte status,String mid){
        
        Bundle bundle = new Bundle();
        bundle.putLong("organize_id", groupId);
        bundle.putByte("status", status);
        ContentResolver resolver = CoreContext.getInstance().getContext().getContentResolver();
        // Finds the invitation notification by message id in the 21001 session, stores the new
        // accept state and tells listeners which message changed.
        RCSSession s = SessionUtil.findSession(resolver, 21001L);
        MessageBase base = MessageDAO.findMessage(resolver, s.getSessionId(), mid);
        ((MessageOrganizeNotify) base).setmAcceptState(status);
        MessageDAO.update(resolver, base, s.getSessionId());
        bundle.putString("session_id", s.getSessionId());
        bundle.putString("message_id", base.getMessageId());
        CoreService.sendToMain("NOTIFY_ORGANIZE_NOTIFICATION_CHANGE", 1048577, bundle);
        // Status 0 also requests full details with version 0, so onInitOk inserts or refreshes the
        // group and its members.
        if(status == 0){
            sendMessage(OrganizeBroker.initialize(groupId, CoreContext.getInstance().mActiveUser.userId, 0));
        }
    }
    
    @Override
    public void onYesOrNoAdoptInviteFailed(long groupId,CinTransaction trans){
        Bundle data = new Bundle();
        data.putLong("organize_id", groupId);
        CoreService.sendToMain("NOTIFY_ORGANIZE_INFO_UPDATE", 1048580, data);
    }
    
    @Override
    public void adminUpDate(long groupId,long adminId,byte description){
        ContentResolver resolver = CoreContext.getInstance().getContext().getContentResolver();
        Organize info = OrganizeDAO.getOrganize(resolver, groupId);
        // Description 0 installs adminId, 1 clears the admin to 0. Any other value leaves admin
        // unchanged but still saves the record and notifies.
        if(description==0){
        info.admin = adminId; 
        }else if(1 == description){
        info.admin = 0;
        }
        OrganizeDAO.update(resolver, info);
        Bundle bundle = new Bundle();
        bundle.putLong("organize_id", groupId);
        bundle.putLong("user_id", adminId);
        bundle.putByte("status", description);
        CoreService.sendToMain("NOTIFY_ORGANIZE_UPDATE_ADMIN", 1048579, bundle);
    }
    
    @Override
    public void adminUpDateFailes(long groupId){
        //update admin failes info
        Bundle bundle = new Bundle();
        bundle.putLong("organize_id", groupId);
        CoreService.sendToMain("NOTIFY_ORGANIZE_UPDATE_ADMIN", 1048580, bundle);
    }
    
    @Override
    public void onGroupInvite(long from,long groupId, byte status, String mid){
        Bundle bundle = new Bundle();
        bundle.putLong("organize_id", groupId);
        bundle.putByte("status", status);
        ContentResolver resolver = CoreContext.getInstance().getContext().getContentResolver();
        // Same flow as onYesOrNoAdoptInvite, except that an accepted invite is initialized with
        // the inviter's id instead of the active user's.
        RCSSession s = SessionUtil.findSession(resolver, 21001L);
        MessageBase base = MessageDAO.findMessage(resolver, s.getSessionId(), mid);
        ((MessageOrganizeNotify) base).setmAcceptState(status);
        MessageDAO.update(resolver, base, s.getSessionId());
        bundle.putString("session_id", s.getSessionId());
        bundle.putString("message_id", base.getMessageId());
        CoreService.sendToMain("NOTIFY_ORGANIZE_NOTIFICATION_CHANGE", 1048577, bundle);
        if(status == 0){
            sendMessage(OrganizeBroker.initialize(groupId, from, 0));
        }
    }

    @Override
    public void onGroupInviteFailed(long groupId,CinTransaction trans){
        Bundle data = new Bundle();
        data.putLong("organize_id", groupId);
        // A failed response that carries header 18 still has a state. Its value is narrowed to a
        // byte and replayed through onGroupInvite, with the sender from request header 1 and the
        // message id from header 5, or null if absent.
        if(null != trans.response() && trans.response().containsHeader((byte) 18)) {
            byte status =(byte)trans.response().getHeader((byte) 18).getInt64();
            onGroupInvite(trans.request().getHeader((byte) 1).getInt64(), groupId, status, trans.request().getHeader((byte) 5) != null ?  trans.request().getHeader((byte) 5).getString() : null);
            // The status is stored as a long here, although onGroupInvite stores it as a byte
            // under the same key.
            data.putLong("status", status);
            CoreService.sendToMain("NOTIFY_ORGANIZE_NOTIFICATION_CHANGE", 1048584, data);
        } else
            CoreService.sendToMain("NOTIFY_ORGANIZE_NOTIFICATION_CHANGE", 1048580, data);
    }
    
    @Override
    public void onSeekOrganize(ArrayList<Long> list){
        Bundle data = new Bundle();
        // The found group ids are forwarded unchanged under "list".
        data.putSerializable("list", list);
        CoreService.sendToMain("NOTIFY_ORGANIZE_SEEK", 1048579, data);
    }
    @Override
    public void onSeekOrganizeFailed(long groupId,CinTransaction trans){
        ContentResolver resolver = CoreContext.getInstance().getContext().getContentResolver();
        Bundle data = new Bundle();
        data.putLong("organize_id", groupId);
        CoreService.sendToMain("NOTIFY_ORGANIZE_SEEK", 1048580, data);
    }
    
    public void sendRequest(CinMessage request, String body) {
    	Trace.T("");
        // Same cast as sendMessage, with a body sent alongside the request.
        this.sendRequest((CinRequest) request, body);
    }

    @Override
    public void isMessage(long peerid) {
        
    }

    @Override
    public void isMessageFailed(long peerid) {
        
    }

    @Override
    public void onUpdateMemberDetail(long userId, boolean isJoin) {
    	Trace.T(userId + " " + isJoin);
    }

    @Override
    public void getOfflineMessage() {
        
    }

    @Override
    public void getOfflineMessageFailed() {
    
    }
    
    /**
     * Callback for list-level results: true after onGetGroupListOk finishes its sync, false after
     * a group setting change succeeds.
     */
    public interface IOrganizeListWatcher {
        void onOrganizeListResult(boolean flagArray);
    }

    /**
     * Synchronized on this so it shares the monitor used when the callbacks read the watcher; pass
     * null to stop receiving results.
     */
    public synchronized void setOrganizeListWatcher(IOrganizeListWatcher watcher) {
        mOrganizeListWatcher = watcher;
    }

}
