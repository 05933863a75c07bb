/*
 * Provides a process-wide entry point for group ("organize") operations: listing, creating,
 * joining, inviting, kicking, quitting, dismissing, editing and querying groups. Most public
 * methods read the signed-in contact from RCSAppContext, build a CIN message with OrganizeBroker
 * and pass it to the AIDL manager, then return as soon as it is sent. Request/reply flows (join,
 * detail fetch, search, member removal) register an SDKReceiver before sending and unregister it
 * when the matching reply action arrives. The face query, initialize and change-creator calls use
 * RequestManager builders; the class and method names passed to simpleRequest match a private
 * static overload here that takes the Request and an IRequestResultInterface, runs
 * requestFromCore, parses the transaction and reports back. initialize() must run before inst()
 * returns a non-null instance.
 */
package com.obvalin.teatalkavsdk;

import android.content.IntentFilter;
import android.os.Bundle;
import android.os.RemoteException;

import com.dalnetix.cinclient.brokers.OrganizeBroker;
import com.dalnetix.cinclient.entity.MessageBase;
import com.dalnetix.cintransaction.CinTransaction;
import com.dalnetix.cintransaction.cinmessage.CinBody;
import com.dalnetix.cintransaction.cinmessage.CinHeader;
import com.dalnetix.cintransaction.cinmessage.CinMessage;
import com.dalnetix.cintransaction.cinmessage.CinMessageReader;
import com.dalnetix.util.CinBase64;
import com.dalnetix.util.CinHelper;
import com.obvalin.teatalk.application.CoreContext;
import com.obvalin.teatalk.application.RCSAppContext;
import com.obvalin.teatalk.database.dao.MessageDAO;
import com.obvalin.teatalk.database.dao.OrganizeDAO;
import com.obvalin.teatalk.manager.RequestManager;
import com.obvalin.teatalk.model.Organize;
import com.obvalin.teatalk.model.OrganizeNotify;
import com.obvalin.teatalk.model.chat.MessageFactory;
import com.obvalin.teatalk.model.chat.MessageOrganizeNotify;
import com.obvalin.teatalk.model.chat.RCSSession;
import com.obvalin.teatalk.model.sync.TContact;
import com.obvalin.teatalk.request.BaseRequest;
import com.obvalin.teatalk.settings.CommonSetting;
import com.obvalin.teatalk.utils.Trace;
import com.obvalin.teatalkavsdk.service.IRequestResultInterface;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class Organizes {
	/**
	 * Peer id of the single session that holds group notifications; entryGroup finds or creates
	 * that session with this id and a null second argument.
	 */
	public static final long ORGANIZEID = 21001;
	
	/**修改群名称*/
	public static final int MODIFY_ORGANIZE_NAME = 1;
	
	/**修改群公告*/
	public static final int MODIFY_ORGANIZE_PROCLAMATION = 2;
	
	/**修改群介绍*/
	public static final int MODIFY_ORGANIZE_INTRUDUCTION = 3;
	/**群消息接收提醒并且提醒*/
	public static final int GROUP_MSG_RECEIVE_AND_ALARM = 1;

	/**群消息接收但是不提醒*/
	public static final int GROUP_MSG_RECEIVE_SCLIENCE = 2;
	
	/**收消息不提醒*/
	public static final int GROUP_MSG_NOT_RECEIVE = 3;

	/**
	 * 加载群列表的回调接口
	 */
	public interface LoadOrganizeResult {
		void onOrganizeList(List<Organize> list);
	}

	/**
	 * @hide
	 */
	public interface GetMembersResult {
		void onGetMembers(List<TContact> members);
	}

	/**
	 * Singleton set only by initialize(); stays null until then, so inst() returns null before
	 * initialization.
	 */
	private static Organizes gGroups;

	/**
	 * Each call replaces the singleton with a fresh instance; callers already holding the old one
	 * keep it.
	 */
	protected static void initialize() {
		gGroups = new Organizes();
	}

	/**
	 * 获取群接口单例
	 */
	public static Organizes inst() {
		return gGroups;
	}

	private Organizes() {
	}

	// -----------------------------------------------------------------------------
	// 群相关

	/**
	 * 获取群列表
	 * 
	 * @param result
	 */
	public void load_Organizes(LoadOrganizeResult result) {
		// The list can only be delivered through the callback, so without one nothing is loaded.
		if (result == null) {
			return;
		}
		Trace.F();
		RCSAppContext app = RCSAppContext.getInstance();
		// The organize manager loads the groups and hands the list to result; this method returns
		// before that happens.
		app.getOrganizeManager().safeLoadOrganize(result);
	}

	/**
	 * get organize list from server
	 */
	public void get_organize_list() {
		// Fire-and-forget request for the caller's group list; nothing is sent when there is no
		// signed-in contact, and the reply arrives through the broadcast path.
		RCSAppContext app = RCSAppContext.getInstance();
		TContact account = app.getSelfContact();
		if (account == null) {
			return;
		}
		app.getAidlManager().sendCinMessage(
				OrganizeBroker.getGroupList(account.getUserId()));
	}

	/**
	 * 获取成员列表，包含详细信息,跟据用户操作，得到的结果可能是一个空List。<p>
	 * 若成员数量过大，请使用带数量的函数，防止一次拉取过多资源
	 * 
	 * @param organize
	 *            群组
	 * @return List<TContact>
	 */
	public List<TContact> get_Organize_members(Organize organize) {
		// A null organize or a non-positive id yields a new empty mutable list instead of null, so
		// callers can iterate without checks.
		if (organize == null || organize.groupId <= 0) {
			Trace.F("参数错误");
			return new ArrayList<TContact>();
		}

		return RCSAppContext.getInstance().getOrganizeManager()
				.getOrganizeMembers(organize.groupId);
	}

	/**
	 * return group members (with info)
	 * 
	 * @param organize
	 * @param count
	 */
	public List<TContact> get_Organize_members(Organize organize, int count) {
		// Same validation as the overload without a count; count is passed to the manager
		// unchanged to cap how many members are loaded.
		if (organize == null || organize.groupId <= 0) {
			Trace.F("参数错误");
			return new ArrayList<TContact>();
		}
		return RCSAppContext.getInstance().getOrganizeManager()
				.getOrganizeMembers(organize.groupId, count);
	}

	/**
	 * 获取成员数量。
	 * 
	 * @param organizeId
	 *            群组id
	 * @return 数量
	 */
	public int get_organize_memeber_count(long organizeId) {
		// A non-positive id returns 0, which callers cannot tell apart from a group with no
		// members.
		if (organizeId <= 0) {
			Trace.F("参数错误");
			return 0;
		}
		return RCSAppContext.getInstance().getOrganizeManager()
				.getOrganizeMemberCount(organizeId);
	}

	/**
	 * 获取成员数量。
	 * 
	 * @param organize
	 *            群组
	 * @return 数量
	 */
	public int get_organize_memeber_count(Organize organize) {
		if (organize == null || organize.groupId <= 0) {
			Trace.F("参数错误");
			return 0;
		}
		return RCSAppContext.getInstance().getOrganizeManager()
				.getOrganizeMemberCount(organize.groupId);
	}


	/**
	 * 同意加入群
	 * @param groupId
	 * @param state
	 * @param notify
	 *            加群通知
	 * @param reason
	 *            接受或拒绝理由
	 */
	public void acceptEntryOrg(long groupId, int state, OrganizeNotify notify, String reason) {
		RCSAppContext app = RCSAppContext.getInstance();

		TContact account = app.getSelfContact();
		// Both the signed-in contact and the notification are required; without either, nothing is
		// stored or sent.
		if ((account == null) || notify == null) {
			return;
		}
		// Applicant name falls back from the user name to the decimal user id, and stays null when
		// both are missing; for example fromUserName null and fromUserId 12345 give "12345".
		String applicanName = null;
		if (notify.fromUserName != null) {
			applicanName = notify.fromUserName;
		} else {
			if (notify.fromUserId != 0) {
				applicanName = String.valueOf(notify.fromUserId);
			}
		}
		// Only state 0 stores a local Organize row holding just the group id before the message is
		// sent; every other state only sends.
		if(state == 0x00){
			Organize organize = new Organize();
			organize.groupId = groupId;
			OrganizeDAO.insert(null, organize);
		}
		
		app.getAidlManager().sendCinMessage(
				OrganizeBroker.entryGroup(account.getUserId(), groupId,
						account.getDisplayName(), state, notify.fromUserId,
						applicanName, reason));
	}

	/**
	 * 是否同意别人加入自己的族群
	 * 
	 * @param groupId
	 * @param state
	 * @param userId
	 * @param name
	 * @param reason
	 */
	public void yesOrNoAccept(long groupId, int state, long userId,
			String name, String reason) {
		RCSAppContext app = RCSAppContext.getInstance();
		TContact account = app.getSelfContact();
		
		// Forwards every argument plus the caller's id and display name to yesOrNoAdoptEntry; no
		// local state changes.
		app.getAidlManager().sendCinMessage(
				OrganizeBroker.yesOrNoAdoptEntry(account.getUserId(), groupId,
						account.getDisplayName(), state, userId, name, reason));
	}

	/**
	 * create a new organize (group)
	 * 
	 * @param organizeName
	 *            organize name
	 * @param members
	 *            : org members
	 * @param desc
	 */
	public void create_Organize(String organizeName, List<TContact> members,
			String desc, String declare, String criterion) {
		// Collects member ids to send; a null organizeName aborts before anything is sent.
		List<Long> groupMemberUserId = new ArrayList<Long>();
		if (organizeName == null) {
			return;
		}
		// Members with non-positive ids are dropped, and null or empty members give an empty id
		// list; for example ids 5, 0, 7 become [5, 7].
		if (members != null && members.size() > 0) {
			for (TContact contact : members) {
				if (contact.getUserId() > 0) {
					groupMemberUserId.add(contact.getUserId());
				}
			}
		}

		Trace.F(organizeName + " " + groupMemberUserId.toString());
		TContact account = RCSAppContext.getInstance().getSelfContact();
		// The caller's own id and display name go as separate arguments, apart from the collected
		// member ids.
		RCSAppContext.getInstance()
				.getAidlManager()
				.sendCinMessage(
						OrganizeBroker.createGroup(account.getUserId(),
								account.getDisplayName(), organizeName,
								groupMemberUserId, desc, declare, criterion));

	}

	/**
	 * 申请加入群聊
	 * 
	 * @param groupId
	 *            :群id
	 */
	public void entryGroup(long groupId, String groupName) {
		RCSAppContext ctx = RCSAppContext.getInstance();
		// All group notifications share one session keyed by ORGANIZEID; it is created with type 9
		// the first time, and newSession records that for the broadcast below.
		RCSSession session = ctx.getSessionManager().findSession(
				ORGANIZEID, null);
		boolean newSession = false;
		if (session == null) {
			// 创建新会话
			session = ctx.getSessionManager().createSession(Organizes.ORGANIZEID,null,
					9);
			newSession = true;
		}
		boolean needNotify = true;
		// Scans every stored message in that session for a pending application to this group, so
		// repeated calls leave at most one pending notice per group.
		List<MessageBase> lMessages = MessageDAO.getAllSessionMessage(null,
				session.getSessionId());
		for (MessageBase message : lMessages) {
			if (message.getFrom() == groupId) {
				// The cast relies on every message in this session whose sender equals groupId
				// being a MessageOrganizeNotify.
				MessageOrganizeNotify msg = (MessageOrganizeNotify) message;
				// 已有待处理的入群申请时不再重复生成通知
				if ((msg.getmNotifyType() == 2)
						&& (msg.getmAcceptState() == -1)) {
					needNotify = false;
					break;
				}
			}
		}
		if (needNotify) {
			// The new notice takes the next local sequence after the largest stored one, for
			// example 41 becomes 42, so it sorts after existing messages.
			long lServerSequnce = MessageDAO.getMaxLocalSequence(null,
					session.getSessionId());
			long localSequence = lServerSequnce + 1;
			MessageOrganizeNotify msg = (MessageOrganizeNotify) MessageFactory
					.createMessage(64);
			msg.setFrom(groupId);
			msg.setLocalSequence(localSequence);
			msg.setTo(ctx.getSelfContact().getUserId());
			msg.setContent("您申请加入群组"+"\""+groupName+"\"");
			msg.setmOrganizeName(groupName);
			msg.setType(64);
			msg.setmNotifyType(2);
			msg.setmAcceptState(-1);
			// The message is stored before it becomes the session's last message and before the
			// broadcast, so listeners reading the session list see it.
			MessageDAO.insert(null, msg, session.getSessionId());
			session.setLastMessage(msg);
			ctx.getBroadcast().sendBroadcast(
					"NOTIFY_SESSION_LIST_REFRESH",
					newSession ? 1048576
							: 1048577);
		}
		// The entry request is sent whether or not a new notice was made, so repeated calls resend
		// the request while showing one notice.
		TContact account = RCSAppContext.getInstance().getSelfContact();
		RCSAppContext.getInstance().getAidlManager()
				.sendCinMessage(OrganizeBroker.enterGroup(groupId, account.getUserId(), account.getDisplayName()));
		
	}

	

	/**
	 * get organize detail from local
	 * 
	 * @param organizeId
	 */
	public Organize get_detail_by_organize_id(long organizeId) {
		// Local lookup through the organize manager; no server request is made.
		return RCSAppContext.getInstance().getOrganizeManager()
				.findOrganize(organizeId);
	}

	/**
	 * get organize from server
	 * 
	 * @param organizeId
	 * @param result
	 */
	public void get_organize_detail_from_server(long organizeId,
			on_get_organize_detail_result result) {
		Trace.T(organizeId);
		// A new helper per call gives each request its own receiver, group id and callback.
		get_organize_detail_from_server_impl impl = new get_organize_detail_from_server_impl();
		impl.request(organizeId, result);
	}

	/**
	 * 订阅SOCKET获取群资料
	 * @param organizeId
	 */
	public void initializeOrganize(long organizeId) {
		// Sends the locally stored version for this group; anewInitializeOrganize and
		// seekOrganize(long) send the same message with version 0 instead.
		long version = OrganizeDAO.getVersion(organizeId);
		TContact account = RCSAppContext.getInstance().getSelfContact();
		RCSAppContext.getInstance().getAidlManager()
				.sendCinMessage(OrganizeBroker.initialize(organizeId, account.getUserId(), version));
	}

	/**
	 * 订阅SOCKET获取群资料
	 * @param organizeId
	 */
	public void anewInitializeOrganize(long organizeId) {
		TContact account = RCSAppContext.getInstance().getSelfContact();
		RCSAppContext.getInstance().getAidlManager()
				.sendCinMessage(OrganizeBroker.initialize(organizeId, account.getUserId(), 0));
	}
	
	/**
	 * join an existing organize
	 * 
	 * @param organizeId
	 */
	public void join_organize(long organizeId, on_join_organize result) {
		TContact account = RCSAppContext.getInstance().getSelfContact();
		// A new helper per call keeps each join's receiver and callback separate.
		join_organize_impl impl = new join_organize_impl();
		impl.request(organizeId, account.getUserId(), account.getDisplayName(),
				result);
	}

	/**
	 * Waits for one NOTIFY_ORGANIZE_ENTER broadcast after sending an entry request and maps it to
	 * on_join_organize.
	 */
	class join_organize_impl {
		long mGroupID;
		private on_join_organize mResult;
		private SDKReceiver mRecv = new SDKReceiver() {

			@Override
			public void onAddAction(IntentFilter filter) {
				filter.addAction("NOTIFY_ORGANIZE_ENTER");
			}

			@Override
			public void onReceive(String action, int result, Bundle data) {
				// The first NOTIFY_ORGANIZE_ENTER broadcast ends the wait; it is not compared with
				// mGroupID, and the receiver is removed before the callback runs.
				if ("NOTIFY_ORGANIZE_ENTER".equals(action)) {
					mRecv.unregReceiver();
					// Only result 1048579 counts as success; any other code reaches onFailed with
					// 0, so the broadcast's code is not forwarded.
					if (result == 1048579) {
						mResult.onOK();
					} else {
						mResult.onFailed(0);
					}
				}
			}
		};

		/**
		 * The receiver is registered before the message is sent so a quick reply cannot be missed.
		 */
		public void request(long organizeId, long userId, String username,
				on_join_organize result) {
			mResult = result;
			mGroupID = organizeId;

			// 注册监听器
			mRecv.regReceiver();
			// 发起请求
			RCSAppContext.getInstance()
					.getAidlManager()
					.sendCinMessage(
							OrganizeBroker.enterGroup(organizeId, userId,
									username));
		}
	}

	/**
	 * Requests one group's details from the server and turns the matching broadcast into
	 * on_get_organize_detail_result calls.
	 */
	class get_organize_detail_from_server_impl {

		private long mGroupID;
		private on_get_organize_detail_result mResult;
		private SDKReceiver mRecv = new SDKReceiver() {

			@Override
			public void onAddAction(IntentFilter filter) {
				filter.addAction("NOTIFY_ORGANIZE_INFO_GET");
			}

			@Override
			public void onReceive(String action, int result, Bundle data) {
				if ("NOTIFY_ORGANIZE_INFO_GET".equals(action)) {
					// 获得群ID
					long groupId = data
							.getLong("organize_id");
					// Replies for other groups are ignored and the receiver stays registered until
					// this group's reply arrives.
					if (mGroupID != groupId) {
						return;
					}
					mRecv.unregReceiver();
					// 1048579 delivers name, capacity and members, 1048578 maps to onDeleted, and
					// every other code maps to onFailed.
					if (result == 1048579) {
						String name = data
								.getString("organize_name");
						int maxCount = data
								.getInt("max_count");
						// The "content" extra here is a serializable list of member ids, not raw
						// message bytes.
						ArrayList<Long> members = (ArrayList<Long>) data
								.getSerializable("content");

						// convert list to list
						List<TContact> tmp = new ArrayList<TContact>();
						// Each entry becomes a TContact holding only its user id.
						for (Long member : members) {
							Long userId = (Long) member;
							TContact user = new TContact();
							user.setUserId(userId);
							tmp.add(user);
						}

						mResult.onResult(name, maxCount, tmp);
					} else if (result == 1048578) {
						mResult.onDeleted();
					} else {
						mResult.onFailed();
					}
				}
			}
		};

		public void request(long organizeId, on_get_organize_detail_result result) {
			// Group id and callback are set before registering, because the receiver reads both
			// when the reply comes in.
			mGroupID = organizeId;
			mResult = result;
			mRecv.regReceiver();

			// The user id comes from mAccount rather than the self contact, and version 0 is
			// requested.
			long userId = RCSAppContext.getInstance().mAccount.userId;
			RCSAppContext.getInstance()
					.getAidlManager()
					.sendCinMessage(
							OrganizeBroker.getGroupInfo(mGroupID, userId, 0));
		}

		/**
		 * Parses raw CIN bytes from "content" and resolves each member id through the contact
		 * manager, creating a TContact holding only the id when the contact is unknown.
		 */
		private void parseGroupDetail(Bundle data) {
			byte[] rawCin = data.getByteArray("content");
			CinMessage group = CinMessageReader.parse(rawCin);

			String name = OrganizeBroker.groupInfoGetName(group);
			int maxCount = OrganizeBroker.groupInfoGetCount(group);
			List<Long> members = OrganizeBroker.groupInfoGetMembers(group);

			List<TContact> list = new ArrayList<TContact>();
			for (Long userId : members) {
				TContact user = RCSAppContext.getInstance().getContactManager()
						.getContactByUserId(userId);
				if (user == null) {
					user = new TContact();
					user.setUserId(userId);
				}
				list.add(user);
			}
			mResult.onResult(name, maxCount, list);
		}
	}

	/**
	 * Outcome of join_organize; the error passed to onFailed is always 0 in this class.
	 */
	public interface on_join_organize {
		void onOK();

		void onFailed(int error);
	}

	/**
	 * Outcome of a server detail fetch; exactly one method is called per matching reply.
	 */
	public interface on_get_organize_detail_result {
		void onResult(String name, int maxCount, List<TContact> members);

		void onFailed();

		void onDeleted();
	}

	/**
	 * Returns false when the group id is 0 or the caller is neither creator nor admin; true only
	 * means the update was sent, not that it was applied.
	 */
	public boolean change_organize_info(Organize organize, String newName,String notice,String summary,String pic,int picCRC) {
		TContact account = RCSAppContext.getInstance().getSelfContact();
		if (organize.groupId == 0) {
			return false;
		}

		if ((account.getUserId() != organize.creatorId)
				&& (account.getUserId() != organize.admin)) {
			return false;
		}
		// Each text field is concatenated onto an empty string, so a null argument is sent as the
		// text "null".
		RCSAppContext.getInstance()
				.getAidlManager()
				.sendCinMessage(
						OrganizeBroker.updateGroupInfo(organize.groupId,
								account.getUserId(), account.getDisplayName(), ""+newName,""+notice,""+summary,""+pic,picCRC));
		return true;
	}

	/**
	 * 自己退群
	 * 
	 * @param organize
	 */
	public boolean quitOrganize(Organize organize) {
		// The creator cannot leave through this method; false is returned and nothing is sent.
		if (organize == null) {
			Trace.F("parameter error");
			return false;
		}

		long accountUid = RCSAppContext.getInstance().getSelfContact()
				.getUserId();
		if (accountUid == organize.creatorId) {
			Trace.F("group creator can not quit");
			return false;
		}

		Trace.F("remove member  from group " + organize.groupName);
		// Sends the caller's nick name with the quit; quit_organize does the same but sends the
		// RCS name and also checks for a missing signed-in contact.
		RCSAppContext
				.getInstance()
				.getAidlManager()
				.sendCinMessage(
						OrganizeBroker.quit(organize.groupId, RCSAppContext
								.getInstance().getSelfContact().getNickName()));
		return true;
	}

	/**
	 * 从群里踢人
	 * 
	 * @param organize
	 * @param users
	 */
	public boolean remove_organize_member(Organize organize, List<TContact> users) {
		// All of organize, users, the signed-in contact and the AIDL manager must be present, and
		// the group id must be positive.
		if ((organize == null) || (users == null) || organize.groupId <= 0
				|| RCSAppContext.getInstance().getSelfContact() == null
				|| RCSAppContext.getInstance().getAidlManager() == null) {
			Trace.F("parameter error");
			return false;
		}
		TContact account = RCSAppContext.getInstance().getSelfContact();
		// Only the creator or the admin may remove members.
		if ((!organize.isSelfCreator()) && (organize.admin!=account.getUserId())) {
			Trace.F("onley group creator can kick member out");
			return false;
		}
		
		// Removes the creator from the caller's list in place, so the list passed in is changed;
		// for example [creator, 8, 9] becomes [8, 9].
		long accountUid = organize.creatorId;
		Iterator<TContact> iterator = users.iterator();
		while (iterator.hasNext()) {
			TContact model = iterator.next();
			if (model.getUserId() == accountUid) {
				iterator.remove();
			}
		}

		RCSAppContext
				.getInstance()
				.getAidlManager()
				.sendCinMessage(
						OrganizeBroker.kickUser(organize.groupId,
								account.getUserId(), account.getDisplayName(),
								users));
		return true;
	}

	/**
	 * 获取群资料
	 * 
	 * @param categoryId
	 */
	public void seekOrganize(long categoryId) {
		// Sends the same initialize message as anewInitializeOrganize, with categoryId in the
		// group id position and version 0.
		TContact account = RCSAppContext.getInstance().getSelfContact();
		RCSAppContext.getInstance().getAidlManager()
				.sendCinMessage(OrganizeBroker.initialize(categoryId, account.getUserId(), 0));
	}

	/**
	 * 搜索群
	 * 
	 * @param content
	 */
	public void seekOrganize(final String content) {
		// Collects the ids from the search reply so a group info request can be sent for each.
		final List<Long> list = new ArrayList<Long>();

		final TContact account = RCSAppContext.getInstance().getSelfContact();
		// The receiver stays registered until a search result or NOTIFY_ORGANIZE_MEMBER_CHANGED
		// arrives.
		SDKReceiver mRecv = new SDKReceiver() {
			@Override
			public void onReceive(String action, int result, Bundle data) {
				// On a search reply the receiver is removed first; only result 1048579 adds the
				// returned ids and sends an initialize request with version 0 for each.
				if("NOTIFY_ORGANIZE_SEEK".equals(action)){
					unregReceiver();
					if(result == 1048579){
						ArrayList<Long> ids = (ArrayList<Long>) data.getSerializable("list");
						list.addAll(ids);
						// 群信息获取
						for (Long id : list) {
							RCSAppContext.getInstance().getAidlManager()
							.sendCinMessage(OrganizeBroker.initialize(id, account.getUserId(), 0));
						}
					}
				}else if("NOTIFY_ORGANIZE_MEMBER_CHANGED".equals(action)){
					unregReceiver();
				}
			}

			@Override
			public void onAddAction(IntentFilter filter) {
				filter.addAction("NOTIFY_ORGANIZE_SEEK");
				filter.addAction("NOTIFY_ORGANIZE_MEMBER_CHANGED");
			}
		};
		mRecv.regReceiver();
		RCSAppContext.getInstance().getAidlManager()
				.sendCinMessage(OrganizeBroker.seekOrganize(account.getUserId(), content));
	}

	public boolean invite_contacts(Organize organize, List<TContact> users) {
		// Null or empty users, a null organize, or a non-positive group id return false without
		// sending.
		if ((users == null) || users.isEmpty() || (organize == null) ) {
			Trace.F("参数错误");
			return false;
		}

		if (organize.groupId <= 0) {
			Trace.F("群组id错误");
			return false;
		}

		TContact account = RCSAppContext.getInstance().getSelfContact();
		Trace.F(organize.groupName);

		List<CinBody> json = new ArrayList<CinBody>();
		// Each invitee becomes one message body built from user id and RCS name, with a missing
		// name sent as an empty string.
		for (TContact m : users) {
			String rcsName = m.getRcsName();
			long userId = m.getUserId();
			if (rcsName == null) {
				rcsName = "";
			}
			json.add(OrganizeBroker.buildInviteBody(userId, rcsName));
		}


		// The inviter's RCS name is passed unchanged, with no empty-string default.
		String  rcsName = account.getRcsName();
	
		RCSAppContext.getInstance()
				.getAidlManager()
				.sendCinMessage(
						OrganizeBroker.inviteBuddy(organize.groupId,
								account.getUserId(), rcsName, json));

		return true;
	}

	public boolean quit_organize(Organize organize) {
		if (organize == null) {
			Trace.F("parameter error");
			return false;
		}
		TContact account = RCSAppContext.getInstance().getSelfContact();
		if (account == null) {
			Trace.F("app state error");
			return false;
		}

		if (account.getUserId() == organize.creatorId) {
			return false;
		}

		Trace.F(organize.groupName);

		RCSAppContext
				.getInstance()
				.getAidlManager()
				.sendCinMessage(
						OrganizeBroker.quit(organize.groupId, RCSAppContext
								.getInstance().getSelfContact()
								.getRcsName()));

		return true;
	}

	/**
	 * 用来更新群组中的某一项
	 * @param groupId
	 * 				群组id
	 * @param setting
	 * 				群组新值
	 */
	public void updateOrganizeSet(long groupId, int setting) {
		// Only the three GROUP_MSG values 1 to 3 are accepted; anything else, such as 0 or 4, is
		// ignored without feedback.
		if(setting < Organizes.GROUP_MSG_RECEIVE_AND_ALARM || setting > Organizes.GROUP_MSG_NOT_RECEIVE){
			return;
		}
		Trace.T(groupId+" "+setting);
		TContact account = RCSAppContext.getInstance().getSelfContact();
		RCSAppContext
				.getInstance()
				.getAidlManager()
				.sendCinMessage(OrganizeBroker.updateOrganizeSet(groupId,account.getUserId(), setting));
	}

	/**
	 * 群主解散群组
	 * @param organize
	 */
	public void dismissOrganize(Organize organize) {
		TContact account = RCSAppContext.getInstance().getSelfContact();
		// A null organize or a caller who is not the creator sends nothing and reports nothing.
		if (organize != null) {
			if (organize.creatorId == account.getUserId()) {
				RCSAppContext
				.getInstance()
				.getAidlManager()
				.sendCinMessage(OrganizeBroker.dismissGroup(organize.groupId, account.getUserId()));
			}
		}
	}
	
	/**
	 * 获取群二维码
	 * @param  groupId
	 */
	public String getOrganizeQRCode(long groupId) {
		String result = null;
		// Returns null when no account is loaded or the group id is 0.
		if ((RCSAppContext.getInstance().mAccount == null) || (groupId == 0)) {
			return result;
		}

		// The base QR URL comes from the common settings and the encoded message is appended to
		// it.
		CommonSetting setting = RCSAppContext.getInstance().getSettingManager()
				.getCommonSetting();
		
		long uid = RCSAppContext.getInstance().mAccount.userId;
		String mNumber = RCSAppContext.getInstance().getSelfContact()
				.getRcsName();
		String baseURL = setting.getBaseQRUrl();

		// Three headers are added: the group id, the caller's user id and the caller's RCS name;
		// the message is serialized and Base64-encoded into the URL.
		CinMessage msg = new CinMessage((byte) 19);
		CinHeader idType = new CinHeader((byte) 1, groupId);
		msg.addHeader(idType);
		CinHeader device = new CinHeader((byte) 2, uid);
		msg.addHeader(device);
		CinHeader number = new CinHeader((byte) 3, mNumber);
		msg.addHeader(number);

		byte[] buff = msg.toBytes();
		result = baseURL + CinBase64.encode(buff);

		return result;
	}
	
	/**
	 * 升级成为群管理员或者撤消群管理员
	 * @param userId
	 * @param role
	 */
	public void upDateAdmin(Organize organize,long userId,byte role){
		TContact account = RCSAppContext.getInstance().getSelfContact();
		// Only the creator may change admin roles; role is forwarded as given.
		if(organize.creatorId != account.getUserId()){
			return;
		}
		RCSAppContext
		.getInstance()
		.getAidlManager()
		.sendCinMessage(OrganizeBroker.adminUpDate(organize.groupId, account.getUserId(), userId, role));
		
	}

	/**
	 * 从群里移除成员，群主和管理员不能被移除
	 * 
	 * @param organize
	 * @param list
	 *            要移除的成员id
	 * @param listener
	 */
	public void remove_members(Organize organize,List<Long> list,OnResultListener listener) {
		// The caller's id is read before the checks because each check compares against it.
		long selfId = RCSAppContext.getInstance().getSelfContact().getUserId();
		
		// Fails through onFail(0) when the group is null, the caller is neither admin nor creator,
		// the list is null or empty, or it contains the caller, creator or admin; for example a
		// list holding only the creator's id fails.
		if(organize == null ||
				(organize.admin != selfId && organize.creatorId != selfId )
				|| list == null || list.size() == 0 || list.contains(selfId)
				|| list.contains(organize.creatorId) || list.contains(organize.admin)){
			if(listener != null) {
				listener.onFail(0);
			}
			return;
		}
		// The anonymous request forwards both outcomes to the listener, which may be null.
		RemoveMembersImpl impl = new RemoveMembersImpl(){
            @Override
            public void onSuccess(long ids){
                if(listener!=null) {
                    listener.onSuccess(ids);
                }
            }
            @Override
            public void onFail(long ids){
                if(listener!=null){
                    listener.onFail(ids);
                }
            }
		};
		impl.request(organize.groupId, list);
	}
	
	/**
	 * Tracks one kick request; a reply is matched to it by group id and by a token built from the
	 * member ids.
	 */
	private abstract class RemoveMembersImpl extends BaseRequest implements OnResultListener {
		private long groupId;
		private String membersToken = "";

		public void request(long groupId,List<Long> users) {
			this.groupId = groupId;

			RCSAppContext app = RCSAppContext.getInstance();
			List<TContact> list = new ArrayList<TContact>();
			
			// The token is computed from the caller's list, which getMembersToken sorts in place.
			membersToken = getMembersToken(users);
			// Ids with no contact detail are left out of the kick message but still count in the
			// token.
			for(Long id : users){
				TContact contact = Contacts.inst().get_contact_detail(id);
				if(contact != null)
					list.add(contact);
			}
			
			sendRequest(OrganizeBroker.kickUser(groupId, 
							app.getSelfContact().getUserId(), 
							app.getSelfContact().getRcsName(), 
							list), 
					Type.USE_EXIST);
		}

		@Override
		protected void onAddAction(IntentFilter filter) {
			filter.addAction("NOTIFY_ORGANIZE_KICK_USER");
		}

		@Override
		protected boolean onCheck(String action, int result, Bundle data,
				boolean isFake) {
			// A reply matches only when its group id equals this request's and the token of its
			// user_id list equals membersToken; true marks it handled, false lets it pass.
			if(action.equals("NOTIFY_ORGANIZE_KICK_USER")){
				long ids = data.getLong("organize_id");
				List<Long> added = (List<Long>)data.getSerializable("user_id");
				if(groupId == ids && membersToken.equals(getMembersToken(added))){
					// 1048579 reports success; any other code for a matching reply reports
					// failure, both carrying the group id.
					if(result == 1048579){
						onSuccess(ids);
					}else{
						onFail(ids);
					}
					return true;
				}
			}
			return false;
		}

		@Override
		protected String getRequestKey() {
			// The key joins group id and token, so removing the same ids from the same group gives
			// the same key.
			return "OrganizeRemoveMembersImpl_" + groupId + "_" + membersToken;
		}
		
		/**
		 * Sorts the ids, joins each followed by "_", and returns the hash of that text in decimal;
		 * for example [7, 3] becomes "3_7_", and a null or empty list hashes "empty".
		 */
		private String getMembersToken(List<Long> list){
			StringBuilder builder = new StringBuilder();

			if(list != null && list.size() > 0){
				Collections.sort(list);

				for(Long id : list){
					builder.append(id);
					builder.append("_");
				}
			}else{
				builder.append("empty");
			}

			return String.valueOf(builder.toString().hashCode());
		}

	}

	/**
	 * 操作结果回调
	 * 
	 */
	public static interface OnResultListener {
		/**
		 * ids holds the group id from the reply, or 0 when remove_members rejects the input before
		 * sending.
		 */
		void onSuccess(long ids);
		void onFail(long ids);
	}
	
	/**
	 * 人脸识别好友列表
	 * @param faceToken
	 * @param callBack
	 */
	public void faceOrganizeQuery(String faceToken,
			final CakeCallback.ICallBack<List<TContact>> callBack) {
		// Builds a method 9, event E0x48 request with two self-id entries and the face token in
		// header 18; the core side runs the private overload of the same name.
		new RequestManager.Builder().setMethod((byte) 9).setEvent(
				RequestManager.Event.E0x48).addSelfId((byte) 1).addSelfId(
				(byte) 2).addHeader(
				(byte) 18, faceToken).build()
				.simpleRequest(Organizes.class.getName(), "faceOrganizeQuery",
						new IRequestResultInterface.Stub() {

							@Override
							public void onResult(int result, Bundle data)
									throws RemoteException {
								if (callBack != null) {
									if (result == 0) {
										// The class loader is set before reading because the list
										// holds TContact parcelables that the Bundle must
										// unparcel.
										data.setClassLoader(getClass()
												.getClassLoader());

										ArrayList<TContact> list = data
												.getParcelableArrayList("content");
										callBack.onSuccess(list);
									} else {
										// A non-zero result goes to onError with an empty message,
										// and the Bundle is not read.
										callBack.onError(result, "");
									}
								}
							}
						});
	}

	private static void faceOrganizeQuery(RequestManager.Request request,
			final IRequestResultInterface resultRequest) {
		// Runs on the core side: parses each response body into contacts and answers through
		// resultRequest with code 0 and a Bundle.
		request.requestFromCore(new RequestManager.RequestResult() {

			@Override
			public void onSuccess(CinTransaction transaction) {
				List<TContact> list = new ArrayList<TContact>();
				List<CinBody> bodies = transaction.response().getBodys();
				for (CinBody body : bodies) {
					if (body != null) {
						// Each non-null body carries its own message; headers 1 to 4 are optional
						// and default to 0 or empty text.
						CinMessage msg = CinHelper.parseMsgFromBody(body);

						long userId = 0;
						String rcsName = "";
						String expose = "";
						String serviceName = "";

						if (msg.containsHeader((byte) 1)) {
							userId = msg.getHeader((byte) 1).getInt64();
						}
						if (msg.containsHeader((byte) 2)) {
							rcsName = msg.getHeader((byte) 2).getString();
						}
						if (msg.containsHeader((byte) 3)) {
							expose = msg.getHeader((byte) 3).getString();
						}
						if (msg.containsHeader((byte) 4)) {
							serviceName = msg.getHeader((byte) 4).getString();
						}

						// Only entries with a non-zero user id become contacts, and the header 3
						// value is stored as the portrait CRC.
						if (userId != 0) {
							TContact contact = new TContact();

							contact.setUserId(userId);
							contact.setRcsName(rcsName);
							contact.setPortraitCrc(expose);

							list.add(contact);
						}

					}
				}
				Bundle data = new Bundle();
				data.putParcelableArrayList("content",
						(ArrayList<TContact>) list);
				try {
					resultRequest.onResult(0, data);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailed(byte errorCode, CinTransaction transaction) {
				try {
					// The byte error code is widened to int and sent with a null Bundle, which the
					// caller's side does not read on failure.
					resultRequest.onResult(errorCode, null);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 人脸识别加入群组
	 * @param faceToken
	 * @param callBack
	 */
	public void faceOrganizeJoin(String faceToken,
			final CakeCallback.ICallBack<Long> callBack) {
		// Same request shape as the face query but event E0x44, using the long-result helper keyed
		// on header 18; success reads the "result" long.
		new RequestManager.Builder().setMethod((byte) 9).setEvent(
				RequestManager.Event.E0x44).addSelfId((byte) 1).addSelfId(
				(byte) 2).addHeader(
				(byte) 18, faceToken).build()
				.simpleRequestWithLongResult((byte) 18,
						new IRequestResultInterface.Stub() {

							@Override
							public void onResult(int result, Bundle data)
									throws RemoteException {
								if (callBack != null) {
									if (result == 0) {
										callBack.onSuccess(data
												.getLong("result"));
									} else {
										callBack.onError(result, "");
									}
								}
							}
						});
	}

	/**
	 * 订阅SOCKET获取群信息
	 * @param groupId
	 * 				群组id
	 * @param callBack
	 * 				回调接口
	 */
	public void initializeOrganize(final long groupId,
			final CakeCallback.ISimpleCallBack callBack) {
		// Requests group info with version header 21 set to 0; the callback only reports success
		// or the error code.
		new RequestManager.Builder().setMethod((byte) 9).setEvent(
				RequestManager.Event.E0x04).addSelfId((byte) 1).addHeader(
				(byte) 2, groupId).addHeader(
				(byte) 21, 0L).build().simpleRequest(
				Organizes.class.getName(), "initializeOrganize", new IRequestResultInterface.Stub() {

					@Override
					public void onResult(int result, Bundle data)
							throws RemoteException {
						if (callBack != null) {
							if (result == 0) {
								callBack.onSuccess();
							} else {
								callBack.onError(result, "");
							}
						}
					}
				});
	}

	private static void initializeOrganize(RequestManager.Request request,
			final IRequestResultInterface result) {
		request.requestFromCore(new RequestManager.RequestResult() {

			@Override
			public void onSuccess(CinTransaction transaction) {
				// Reads group fields from the response body, defaulting name to empty text,
				// declare, summary and pic to null, picCRC and creator to 0, and capacity to 100
				// when a header is missing.
				CinMessage msg = CinHelper.parseMsgFromBody(transaction
						.response().getBody());

				String name = msg.getHeader((byte) 1) != null ? msg
						.getHeader((byte) 1).getString() : "";
				String declare = msg.getHeader((byte) 2) != null ? msg
						.getHeader((byte) 2).getString() : null;
				String summary = msg.getHeader((byte) 3) != null ? msg
						.getHeader((byte) 3).getString() : null;
				String pic = msg.getHeader((byte) 4) != null ? msg.getHeader(
						(byte) 4).getString() : null;
				long picCRC = msg.getHeader((byte) 5) != null ? msg.getHeader(
						(byte) 5).getInt64() : 0;
						
				long creator = msg.getHeader((byte) 6) != null ? msg.getHeader(
						(byte) 6).getInt64() : 0;
				long maxMember = msg.getHeader((byte) 7) != null ? msg.getHeader(
						(byte) 7).getInt64() : 100;
				// Version and the intra-cluster mode come from the response headers themselves,
				// not the body, and default to 0.
				long version = transaction.response().containsHeader(
						(byte) 21) ? transaction
						.response().getHeader(
								(byte) 21)
						.getInt64() : 0;

				int intraClusterMode = transaction.response().containsHeader(
						(byte) 10) ? (int) transaction
						.response().getHeader(
								(byte) 10)
						.getInt64() : 0;

				List<Long> nodes = new ArrayList<Long>();
				// Every header 22 in the response adds one member id.
				List<CinHeader> members = transaction.response().getHeaders(
						(byte) 22);
				for (CinHeader header : members) {
					nodes.add(header.getInt64());
				}

				// The group id is read from the request's header 2; the parsed data is handed to
				// the organize worker before success is reported.
				CoreContext.getInstance().mCoreDispatcher.getOrganizeWorker()
						.onInitOk(
								transaction.request().getHeader(
										(byte) 2)
										.getInt64(), name, maxMember,
								creator, intraClusterMode, version, nodes,
								picCRC, declare, summary, pic);

				try {
					result.onResult(0, null);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailed(byte errorCode, CinTransaction transaction) {
				try {
					result.onResult(errorCode, null);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 修改群主
	 * @param organize
	 * @param userId
	 * 				成为群主用户id
	 * @param callBack
	 */
	public void changeCreator(Organize organize, long userId,
			final CakeCallback.ISimpleCallBack callBack) {
		// Sends the group id in header 2 and the new creator's id in header 18; the private
		// overload reads both back.
		new RequestManager.Builder().setMethod((byte) 9).setEvent(
				RequestManager.Event.E0x43).addSelfId((byte) 1).addHeader(
				(byte) 2, organize.groupId).addHeader(
				(byte) 18, userId).build()
				.simpleRequest(Organizes.class.getName(), "changeCreator",
						new IRequestResultInterface.Stub() {

							@Override
							public void onResult(int result, Bundle data)
									throws RemoteException {
								if (callBack != null) {
									if (result == 0) {
										callBack.onSuccess();
									} else {
										callBack.onError(result, "");
									}
								}
							}
						});
	}

	private static void changeCreator(RequestManager.Request request,
			final IRequestResultInterface result) {
		request.requestFromCore(new RequestManager.RequestResult() {

			@Override
			public void onSuccess(CinTransaction transaction) {
				// Runs only on success: both ids are read from the request, and the local group
				// row then gets the new creator id and is saved before reporting 0.
				long organizeId = transaction.request().getHeader(
						(byte) 2).getInt64();
				long newCreator = transaction.request().getHeader(
						(byte) 18).getInt64();

				Organize organize = OrganizeDAO.getOrganize(null, organizeId);
				organize.creatorId = newCreator;
				OrganizeDAO.update(null, organize);

				try {
					result.onResult(0, null);
				} catch (RemoteException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailed(byte errorCode, CinTransaction transaction) {
				try {
					result.onResult(errorCode, null);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
