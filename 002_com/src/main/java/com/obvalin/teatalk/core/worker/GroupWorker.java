/*
 * Handles the server's replies to group requests (create, invite, quit, kick, rename, list, detail
 * fetch, enter, settings) by updating the local group, member-mapping, session and message stores
 * and then posting a named notification to the main side through CoreService.sendToMain. The class
 * is both the broker and its own listener, so every callback below runs in response to a request
 * this worker sent. A create is followed by a delayed detail fetch; when that fetch's reply
 * arrives for the same group, an invitation notice is added to the group's chat. A member cache
 * avoids rewriting contact rows for ids already stored since the last clear, and it is cleared on
 * connect, on each list refresh and before each post-create fetch.
 */
package com.obvalin.teatalk.core.worker;

import android.content.ContentResolver;
import android.os.Bundle;
import android.text.TextUtils;

import com.dalnetix.cinclient.brokers.GroupBroker;
import com.dalnetix.cintransaction.CinTransaction;
import com.dalnetix.cintransaction.cinmessage.CinMessage;
import com.dalnetix.cintransaction.cinmessage.CinRequest;
import com.dalnetix.util.CinHelper;
import com.obvalin.teatalk.application.CoreContext;
import com.obvalin.teatalk.config.Const;
import com.obvalin.teatalk.database.dao.GroupDAO;
import com.obvalin.teatalk.database.dao.GroupMappingDAO;
import com.obvalin.teatalk.database.dao.MessageDAO;
import com.obvalin.teatalk.database.dao.SessionDAO;
import com.obvalin.teatalk.database.dao.contact.RCSContactDataDAO;
import com.obvalin.teatalk.model.RCSGroup;
import com.obvalin.teatalk.model.chat.MessageFactory;
import com.obvalin.teatalk.model.chat.MessageText;
import com.obvalin.teatalk.model.chat.RCSSession;
import com.obvalin.teatalk.model.chat.SessionFactory;
import com.obvalin.teatalk.utils.Trace;
import com.obvalin.teatalkavsdk.R;
import com.obvalin.teatalkavsdk.guagua.database.provider.ProviderExecSQL;
import com.obvalin.teatalkavsdk.service.CoreService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Passing this as the listener to init means the replies to its own requests come back to the
 * callbacks in this class.
 */
public class GroupWorker extends GroupBroker implements GroupBroker.GroupBrokerListener {
	public GroupWorker() {
        init(CoreContext.getInstance().mCinClient, this);
    }
	
	/**
	 * Requests built by the static GroupBroker factories are sent through here; the cast means
	 * only a CinRequest may be passed.
	 */
	public void sendMessage(CinMessage cinMessage){
		sendRequest((CinRequest)cinMessage);
	}
	
	/**
	 * Written by setGroupListWatcher and read by both list callbacks, all while holding the lock
	 * on this worker, so a watcher swap never happens in the middle of a callback.
	 */
	IGroupListWatcher mGroupListWatcher;
	public interface IGroupListWatcher {
		void onGroupListResult(boolean success);
	}
	
	public synchronized void setGroupListWatcher(IGroupListWatcher watcher) {
		mGroupListWatcher = watcher;
	}
	
	/**
	 * Stores the new group with the active user as creator and replaces its member mapping. It
	 * then schedules a detail fetch, whose reply lets onInitOk post the invitation notice.
	 */
	@Override
	public void onCreateGroupOk(long groupId, int groupMaxCount, String groupName, long version, List<Long> membersId, List<String> membersName, long datetime) {
		Trace.T(groupId + " " + groupName);
		
		ContentResolver contentResolver = CoreContext.getInstance().getContext().getContentResolver();
		RCSGroup group = new RCSGroup();
		group.groupId = groupId;
		group.groupMaxCount = groupMaxCount;
		group.version = version;
		group.groupName = groupName;
		group.creatorId = CoreContext.getInstance().mActiveUser.userId; 
		group.msgType = 1;
		GroupDAO.insert(contentResolver, group);
		
		// The delete and the insert happen under one lock, so other code that takes the same lock
		// sees either the old member list or the new one, never a half-written list.
		synchronized (GroupMappingDAO.SyncTag) {
			Trace.T("GroupMappingDAO delete " + groupId);
			GroupMappingDAO.delete(contentResolver, groupId);
			Trace.T("GroupMappingDAO rawinert " + membersId.size());
			GroupMappingDAO.rawInsert(groupId, membersId, membersName);
		}
		
		{
			// Records the group whose detail reply should produce the invitation notice. A second
			// create before that reply arrives overwrites this value.
			this.groupId = groupId;
			// Waits 1000 ms on the main handler before the fetch. The runnable captures groupId,
			// version and datetime from the parameters.
			CoreContext.getInstance().mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					clearMembersCache();
					// Requests the details with one less than the version just stored, and clears
					// the cache first so that every member's contact data is written again in
					// updateMembersDetail.
					sendMessage(GroupBroker.initialize(groupId, version - 1, datetime));
					Trace.T("initialize " + groupId);
				}
				
			}, 1000);
		}
		
		Bundle bundle = new Bundle();
		bundle.putLong("group_id", groupId);
		bundle.putLong("VERSION", version);
		CoreService.sendToMain("NOTIFY_GROUP_CREATED", 1048579, bundle);
	}

	@Override
	public void onCreateGroupFailed(String reason, CinTransaction trans) {
		CoreService.sendToMain("NOTIFY_GROUP_CREATED", false);
	}

	@Override
	public void onUpdateInfoOk(long groupId, String groupName, long version, String notify) {
		GroupDAO.updateName(CoreContext.getInstance().getContext().getContentResolver(), groupId, groupName, version, notify);
		Bundle bundle = new Bundle();
		bundle.putLong("group_id", groupId);
		bundle.putLong("index", version);
		CoreService.sendToMain("NOTIFY_GROUP_UPDATE", 1048579, bundle);

	}

	@Override
	public void onUpdateInfoFailed(long groupId, String reason, CinTransaction trans) {
		WorkerUtil.showToast(reason, trans);
		Bundle bundle = new Bundle();
		bundle.putLong("group_id", groupId);
		CoreService.sendToMain("NOTIFY_GROUP_UPDATE", 1048580, bundle);
	}

	@Override
	public void onInviteOk(HashMap<Long, String> members, long groupId, long time) {
		// Reads the current members before the insert, so that people who were already in the
		// group can be filtered out of the notification below.
		List<Long> currentUserIds = GroupMappingDAO.getGroupMemberUserId(null, groupId);
		synchronized (GroupMappingDAO.SyncTag) {
			GroupMappingDAO.insertBatchMessage(CoreContext.getInstance().getContext().getContentResolver(), groupId,
					CoreContext.getInstance().mActiveUser.userId, members);
		}
		
		// Iterates over a copy of the keys because removing from the map while iterating its own
		// key set would throw ConcurrentModificationException. The caller's map is changed in
		// place.
		Set<Long> set = new HashSet<Long>();
		set.addAll(members.keySet());
		
		// Example: members {5:"A", 7:"B"} with current members [7] leaves {5:"A"}, and only A is
		// announced.
		for (Long userId : set) {
			if (currentUserIds.contains(userId)) {
				members.remove(userId);
			}
		}

		Bundle bundle = new Bundle();
		bundle.putLong("group_id", groupId);
		bundle.putLong("datetime", time);
		bundle.putSerializable("id_list", members);
		CoreService.sendToMain("NOTIFY_GROUP_MEMBER_INVITE", 1048579, bundle);

		long myId = CoreContext.getInstance().mActiveUser.userId;
		if (members.size() > 0) {
			String names = "";
			for (Map.Entry<Long, String> entry : members.entrySet()) {
				// Skips the active user and empty names. If every remaining entry is skipped, the
				// notice is still posted, with an empty name list.
				if (myId != entry.getKey() && !TextUtils.isEmpty(entry.getValue())) {
					names += "\"" + entry.getValue() + "\"" + "、";
				}
			}

			// drop the trailing separator
			if (names.length() > 0) {
				names = names.subSequence(0, names.length() - 1).toString();
			}

			groupNotifyMessage(
					groupId,
					CoreContext.getInstance().getContext()
							.getString(R.string.obvalin_sdk_str_invitation_to_join_the_discussion_group, names), time);
		}

	}
		
	@Override
	public void onInviteFailed(long groupId, String reason, CinTransaction trans) {
		WorkerUtil.showToast(reason,trans);
		Bundle bundle = new Bundle();
		bundle.putLong("group_id", groupId);
		CoreService.sendToMain("NOTIFY_GROUP_MEMBER_INVITE", 1048580, bundle);
	}

	@Override
	public void onQuitOk(long groupId) {
		ContentResolver contentResolver = CoreContext.getInstance().getContext().getContentResolver();
		GroupDAO.delete(contentResolver, groupId);
		synchronized (GroupMappingDAO.SyncTag) {
			GroupMappingDAO.delete(contentResolver, groupId);
		}
		
		// Reads the session id before the session row is deleted, because that id is needed to
		// drop the session's message table.
		RCSSession session = SessionDAO.getSession(contentResolver, groupId);
		if (session != null) {
			String sessionId = session.getSessionId();
			SessionDAO.delete(contentResolver, groupId);
			MessageDAO.deleteTable(sessionId);
		}

		Bundle bundle = new Bundle();
		bundle.putLong("group_id", groupId);
		CoreService.sendToMain("NOTIFY_GROUP_QUIT", 1048579, bundle);
	}
	

	@Override
	public void onQuitFailed(long groupId, String reason, CinTransaction trans) {
		WorkerUtil.showToast(reason,trans);
		Bundle bundle = new Bundle();
		bundle.putLong("group_id", groupId);
		CoreService.sendToMain("NOTIFY_GROUP_QUIT", 1048580, bundle);
	}

	@Override
	public void onKickOk(long groupId, List<Long> userIds) {
		ContentResolver contentResolver = CoreContext.getInstance().getContext().getContentResolver();
		synchronized (GroupMappingDAO.SyncTag) {
			GroupMappingDAO.fastDelete(contentResolver, groupId, userIds);
		}

		Bundle bundle = new Bundle();
		bundle.putLong("group_id", groupId);
		// The cast requires the broker to hand over an ArrayList; any other List type makes it
		// throw ClassCastException.
		bundle.putSerializable("user_id", (ArrayList<Long>) userIds);
		CoreService.sendToMain("NOTIFY_GROUP_KICK_USER", 1048579, bundle);
	}
	

	@Override
	public void onKickFailed(long groupId, List<Long> userIds) {
		Bundle bundle = new Bundle();
		bundle.putLong("group_id", groupId);
		bundle.putSerializable("user_id", (ArrayList<Long>) userIds);
		CoreService.sendToMain("NOTIFY_GROUP_KICK_USER", 1048580, bundle);
	}

    /**
     * Every access to mMembers locks the list itself, so this check, clear, remove and addAll
     * never overlap with each other.
     */
    private boolean isMemberExist(Long id) {
        synchronized (mMembers) {
            return mMembers.contains(id);
        }
    }

    private void clearMembersCache() {
        Trace.T();
        synchronized (mMembers) {
            mMembers.clear();
        }
    }

    public void onConnected() {
        Trace.T();
        clearMembersCache();
    }

    public void onUpdateGroupMember(long userId) {
        Trace.T(userId);
        synchronized (mMembers) {
            // Boxing the id makes this call remove(Object) rather than remove(int index). The
            // member is dropped from the cache so the next detail reply writes its contact row
            // again.
            mMembers.remove(Long.valueOf(userId));
        }
    }

    /**
     * Ids whose contact rows have been written since the last clear. It grows only in
     * updateMembersDetail.
     */
    private List<Long> mMembers = new ArrayList<Long>();
    /**
     * names and phones must be index-aligned with ids. phones must be at least as long; missing
     * names are stored empty. Ids already cached are
     * skipped, so nothing is written twice between clears.
     */
    private void updateMembersDetail(List<Long> ids, List<String> names, List<String> phones) {
        // Example: ids [1,2,3] with 2 already cached and names ["a","b"] gives xIds [1,3] and
        // xNames ["a",""], because index 2 is past the end of names.
        Trace.T(ids.size());
        int size = ids.size();
        ArrayList<Long> xIds = new ArrayList<Long>();
        List<String> xNames = new ArrayList<String>();
        List<String> xPhones = new ArrayList<String>();
        for (int i = 0; i < size; i++) {
            Long id = ids.get(i);
            if (isMemberExist(id)) {
                Trace.T("cancel rep " + id);
            } else {
                xIds.add(id);
                xNames.add(i < names.size() ? names.get(i) : "");

                // An empty phone is replaced by the fixed value shown before the insert.
                String phone = phones.get(i);
                if (TextUtils.isEmpty(phone)) {
                    phone = "1000";
                }
                xPhones.add(phone);
            }
        }

        Trace.T(xIds.size());
        if (xIds.isEmpty()) {
            return;
        }

        // Contact rows are written before the ids enter the cache. If the insert throws, those ids
        // stay uncached and are tried again on the next reply.
        synchronized (RCSContactDataDAO.TAG) {
            RCSContactDataDAO.fastInsert(xIds, xNames, xPhones);
        }
        synchronized (mMembers) {
            mMembers.addAll(xIds);
        }

        Trace.T("notify");
        Bundle bundle = new Bundle();
        // The same list of newly written ids is sent under both keys.
        bundle.putSerializable("user_id_list", xIds);
        bundle.putSerializable("original", xIds);
        CoreService.sendToMain("NOTIFY_GET_MANY_CARD", 1048579, bundle);
    }

	/**
	 * Replaces the stored group fields and member mapping with the server's copy, then writes
	 * contact rows for uncached members. If this is the reply to a fetch scheduled by
	 * onCreateGroupOk, it also posts the invitation notice.
	 */
	@Override
	public void onInitOk(long groupId, String groupName, int isPublic, String groupNick, int groupMaxCount, long creatorId, int msgType, long version, List<Long> membersId, String intro, List<String> membersName,List<String> membersPhone, long datetime) {
		Trace.F("group request suc " + groupId + " " + groupName + " " + version + " msize: " + membersId.size()+ " " + membersName.size() + " " + membersPhone.size());
		
		StringBuffer sb = new StringBuffer();
		for ( int i = 0; i < membersId.size(); i++) {
			sb.append(membersId.get(i)).append(" : ")
				.append(i < membersName.size() ? membersName.get(i) : "");
		}
		Trace.T(sb.toString());
		RCSGroup group = new RCSGroup();
		group.groupId = groupId;
		group.groupName = groupName;
		group.groupNickName = groupNick;
		// A value of 0 is stored as showing nicknames; onUpdateShowNickNameOK uses the same
		// mapping.
		group.showNickName = isPublic == 0;
		group.groupMaxCount = groupMaxCount;
		group.creatorId = creatorId; 
		group.msgType = msgType;
		group.version = version;
		group.intro = intro;
		ContentResolver contentResolver = CoreContext.getInstance().getContext().getContentResolver();
		GroupDAO.update(contentResolver, group);
		
		Bundle bundle = new Bundle();
		bundle.putLong("group_id", groupId);
		CoreService.sendToMain("NOTIFY_GROUP_UPDATE", 1048577, bundle);
		
		synchronized (GroupMappingDAO.SyncTag) {
			Trace.T("GroupMappingDAO delete " + groupId);
			GroupMappingDAO.delete(contentResolver, groupId);
			
			Trace.T("GroupMappingDAO rawinert " + membersId.size());
			GroupMappingDAO.rawInsert(groupId, membersId, membersName);
		}

        updateMembersDetail(membersId, membersName, membersPhone);
		
		// Matches only the group recorded by onCreateGroupOk; the field is reset to 0 afterwards,
		// so the notice is posted only once per create.
		if (this.groupId == groupId) {
			String names = "";
			long myId = CoreContext.getInstance().mActiveUser.userId;
			
			if (membersName.size() > 0) {
				for (int i = 0; i < membersName.size(); i++) {
					// The loop runs over the names, so membersId must be at least as long as
					// membersName or get(i) throws.
					if (myId != membersId.get(i)) {
						names += membersName.get(i) + "、";
					}
				}

				// drop the trailing separator
				if (names.length() > 0) {
					names = names.subSequence(0, names.length() - 1).toString();
				}
			}

			groupNotifyMessage(groupId, CoreContext.getInstance().getContext().getString(R.string.obvalin_sdk_str_invitation_to_join_the_discussion_group, names), datetime);
			this.groupId = 0;
		}
		
		// Reuses the bundle above, which carries only group_id.
		CoreService.sendToMain("NOTIFY_GROUP_MEMBER_CHANGED", 1048581, bundle);
		
	}

	@Override
	public void onInitFailed(long groupId, String reason, CinTransaction trans) {
		// When the response carries this code, the group's local data is removed; with any other
		// code, or no response at all, only the failure is reported.
		if (trans.response() != null && trans.response().isResponseCode((byte) -124)) {
			Trace.T("not exist " + groupId);
			onDeleteGroup(groupId);
		} 
		
		Trace.F("group request failed");
		CoreService.sendToMain("NOTIFY_GROUP_UPDATE", 1048580);
	}
	
	/**
	 * Removes the group row, its member mapping, its session and its message table, then reports
	 * the session deletion and asks for a list refresh.
	 */
	private void onDeleteGroup(long groupId) {
		Trace.T(groupId);
		
		ArrayList<Long> deleteList = new ArrayList<Long>();
		{
			synchronized (GroupMappingDAO.SyncTag) {
				GroupDAO.delete(null, groupId);
				GroupMappingDAO.delete(null, groupId);
			}

			RCSSession session = SessionDAO.getSession(null, groupId);
			if (session != null) {
				String sessionId = session.getSessionId();
				SessionDAO.delete(null, groupId);
				MessageDAO.deleteTable(sessionId);
				
			}
			
			deleteList.add(groupId);
			
			Bundle bundle = new Bundle();
			bundle.putSerializable("KEY", deleteList);
			CoreService.sendToMain("NOTIFY_SESSION_DELETE", 1048578, bundle);
		}
		
		CoreService.sendToMain("NOTIFY_GROUP_LIST_REFRESH", true);
	}
	
	

	@Override
	public void onGetGroupListOk(List<Long> groupsId, List<String> groupsName) {
		Trace.T(groupsId.size());
		// Clearing the cache here makes the next detail replies write every member's contact data
		// again.
		clearMembersCache(); //refresh the members at the same time.
		// The ids that fastSync returns are treated as groups to purge: their mappings, sessions
		// and message tables are removed below.
		List<Long> deleteList = GroupDAO.fastSync(groupsId, groupsName);
		if (!deleteList.isEmpty()) {
			synchronized (GroupMappingDAO.SyncTag) {
				GroupMappingDAO.fastRemove(deleteList);
			}

			for (Long group : deleteList) {
				RCSSession session = SessionDAO.getSession(null, group);
				if (session != null) {
					String sessionId = session.getSessionId();
					SessionDAO.delete(null, group);
					MessageDAO.deleteTable(sessionId);
				}
			}
			
			Bundle bundle = new Bundle();
			bundle.putSerializable("KEY", (ArrayList<Long>) deleteList);
			CoreService.sendToMain("NOTIFY_SESSION_DELETE", 1048578, bundle);
		}
		
		CoreService.sendToMain("NOTIFY_GROUP_LIST_REFRESH", true);
		
		// Locks this worker, the same monitor that setGroupListWatcher takes, so the watcher
		// cannot change while it is being called.
		synchronized (GroupWorker.this) {
			if (mGroupListWatcher != null) {
				mGroupListWatcher.onGroupListResult(true);
			}
		}
	}
	
	/**
	 * Sends a detail request for each stored group, passing its stored version. Each reply arrives
	 * at onInitOk or onInitFailed.
	 */
	public void getGroupDetails(){
		Trace.T();
		Map<Long, RCSGroup> groups = GroupDAO.getGroupsHash(null);
		
		Iterator<Map.Entry<Long, RCSGroup>> iter = groups.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<Long, RCSGroup> entry = (Map.Entry<Long, RCSGroup>) iter
					.next();
			RCSGroup group = entry.getValue();
			sendMessage(GroupBroker.initialize(group.groupId,
					group.version, System.currentTimeMillis()));
		}
	}

	
	@Override
	public void onGetGroupListFailed(CinTransaction cin) {
		CoreService.sendToMain("NOTIFY_GROUP_LIST_REFRESH", false);

		synchronized (GroupWorker.this) {
			if (mGroupListWatcher != null) {
				mGroupListWatcher.onGroupListResult(false);
			}
		}
	}


    /**
     * The group created most recently whose invitation notice is still pending. It is 0 when none
     * is pending.
     */
    private long groupId;
	@Override
	public void onUpdateGroupSetOk(long groupId, int status) {
		GroupDAO.updateMessageType(CoreContext.getInstance().getContext().getContentResolver(), groupId, status);
		
		Bundle bundle = new Bundle();
		bundle.putLong("group_id", groupId);
		bundle.putInt("status", status);
		CoreService.sendToMain("NOTIFY_GROUP_UPDATE_SET", 1048579, bundle);
	}

	@Override
	public void onUpdateGroupSetFailed(long groupId) {
		Bundle bundle = new Bundle();
		bundle.putLong("group_id", groupId);
		CoreService.sendToMain("NOTIFY_GROUP_UPDATE_SET", 1048580, bundle);
	}

	/**
	 * With an image, reports success with the bytes. Without one, the status sent depends on
	 * whether the response carries the code that onInitFailed also checks.
	 */
	@Override
	public void onGetGroupInfoResult(CinTransaction trans, long id, byte[] image) {
		if (image != null) {
			Bundle bundle = new Bundle();
			bundle.putLong("group_id", id);
			bundle.putByteArray("content", image);
			CoreService.sendToMain("NOTIFY_GROUP_INFO_GET", 1048579, bundle);
		}
		else {
			Bundle bundle = new Bundle();
			bundle.putLong("group_id", id);
			CoreService.sendToMain("NOTIFY_GROUP_INFO_GET", trans.response() != null && trans.response().isResponseCode((byte) -124)
						? 1048578 
						: 1048580, bundle);
		}
	}

	@Override
	public void onEnterGroupResult(boolean success, long groupId,
			String reason, CinTransaction cin) {
		if (success) {
			RCSGroup group = new RCSGroup();
			group.groupId = groupId;
			// The name is read from a request header, so that header must be present or toString
			// throws NullPointerException.
			group.groupName = cin.request()
					.getHeader((byte) 18).toString();
			GroupDAO.insert(CoreContext.getInstance().getContext()
					.getContentResolver(), group);
			// Asks for the details from version 0 so that onInitOk fills in the rest of the row
			// that was just inserted.
			sendMessage(GroupBroker.initialize(groupId, 0, System
					.currentTimeMillis()));
		}
		
		Bundle bundle = new Bundle();
		bundle.putLong("group_id", groupId);
		// Both notifications are sent whether or not the enter succeeded, and they share the same
		// bundle.
		CoreService.sendToMain("NOTIFY_GROUP_CREATED",
				1048576, bundle);
		
		CoreService.sendToMain("NOTIFY_GROUP_ENTER",
				Const.NOTIFY_TYPE.getResultType(success), bundle);
		
	}

	
	@Override
	public void onUpdateGroupSelfNickOK(long groupId, String nickname) {
		GroupDAO.updateGroupNickName(groupId, nickname);
		Bundle bundle = new Bundle();
		bundle.putLong("group_id", groupId);
		bundle.putString("name", nickname);
		CoreService.sendToMain("NOTIFY_GROUP_SELF_NICK_UPDATE", 1048579, bundle);
	}

	@Override
	public void onUPdateGroupSelfNickFailed(long groupId) {
		Bundle bundle = new Bundle();
		bundle.putLong("group_id", groupId);
		CoreService.sendToMain("NOTIFY_GROUP_SETTINGS_CHANGED", 1048580, bundle);
	}
	
	@Override
	public void onUpdateShowNickNameOK(long groupId, int status) {
		Bundle bundle = new Bundle();
		bundle.putLong("group_id", groupId);
		bundle.putInt("status", status);
		GroupDAO.setShowNickName(groupId, status == 0);
		CoreService.sendToMain("NOTIFY_GROUP_SHOW_NICK_NAME",
				1048579, bundle);
	}

	@Override
	public void onUpdateShowNickNameFailed(long groupId) {
		Bundle bundle = new Bundle();
		bundle.putLong("group_id", groupId);
		CoreService.sendToMain("NOTIFY_GROUP_SHOW_NICK_NAME",
				1048580, bundle);
	}
	
	/**
	 * Writes a read text message into the group's chat and tells the main side about it. It
	 * creates the session and its message table if they are missing, or unhides an existing
	 * session that is hidden.
	 */
	private void groupNotifyMessage(long groupId, String content, long datetime) {
		final MessageText notify = 
				(MessageText) MessageFactory.createMessage(1, CinHelper.getHexUUID());
		notify.setContent(content);
		notify.setRead(true);
		notify.setSequence(0);
		boolean updateSession = false;
		RCSSession session = null;
		long localSeq = 0;
		
		ContentResolver resolver = CoreContext.getInstance().getContext().getContentResolver();
		// The lock is a string literal, and Java interns literals, so every block that locks on
		// the same literal text shares this monitor. This keeps two callers from creating the same
		// session twice.
		synchronized ("SessionDAO") {
			session = SessionDAO.getSession(resolver, groupId);
			if(session == null) {
				session = SessionFactory.createSession(groupId, 2);
				SessionDAO.insert(resolver, session);
				// create the message table for the new session
				ProviderExecSQL.execSQL(CoreContext.getInstance().getContext().getContentResolver(),
						String.format("CREATE TABLE IF NOT EXISTS message%s (msg_id TEXT,msg_direction INTEGER,msg_content TEXT,msg_type INTEGER,msg_from INT64,msg_to INT64,msg_datatime INT64,msg_local_datatime INT64,msg_thumb_status INTEGER,msg_status INTEGER,msg_file_status INTEGER,msg_read INTEGER,msg_sequence INT64,msg_local_sequence INT64,msg_delete INTEGER,msg_tos BLOB,msg_multimedia BLOB,message_listen INTEGER DEFAULT 0,message_at INTEGER DEFAULT 0,message_atuserids TEXT,message_burn INTEGER DEFAULT 0,message_read_time INT64,message_tip TEXT);",
								session.getSessionId()));
				updateSession = true;
				// A new session starts at local sequence 1. An existing session reuses the highest
				// local sequence already stored in its table.
				localSeq = 1;
			} else {
				if(!session.isShow()) {
					SessionDAO.showSession(resolver, session.getSessionId(), Long.toString(session.getPeerId()));
					updateSession = true;
				}
				localSeq = MessageDAO.getMaxLocalSequence(resolver, session.getSessionId());
			}
		}
		
		notify.setLocalSequence(localSeq);
		// A datetime of 0 or less means no server time was given, so the current time is used
		// instead.
		if(datetime > 0) {
			notify.setLocalDatetime(datetime);
			notify.setDatetime(datetime);
		} else {
			notify.setLocalDatetime(System.currentTimeMillis());
			notify.setDatetime(System.currentTimeMillis());
		}
		notify.setDirection(1);
		
		final String sessionId = session.getSessionId();
		MessageDAO.insert(resolver, notify, sessionId);
		// The value sent depends on whether the session was created or unhidden here, so the main
		// side can tell when its session list has changed.
		int wake = updateSession ? 1048582 : 1048576;
		Bundle bundle = MessageWorker.getMsgBundle(notify.getMessageId(), sessionId);
		bundle.putString("content", content);
		CoreService.sendToMain("message_received", wake, bundle);
	}
}
