/*
 * Decodes organize-related notification requests and forwards them to the CinClientEvent given at
 * construction. receive narrows the request's Event value to int and switches on the event-code
 * constants. In each case the organize id is taken from the request's From field, and the
 * remaining values come from numbered headers, the To field or messages nested in the body. One
 * path instead posts a Bundle through CoreService and returns without a listener callback, and
 * codes that match no case are ignored.
 */
package com.dalnetix.cinclient.reqreceived;

import android.os.Bundle;

import com.dalnetix.cinclient.CinClientEvent;
import com.dalnetix.cintransaction.cinmessage.CinBody;
import com.dalnetix.cintransaction.cinmessage.CinHeader;
import com.dalnetix.cintransaction.cinmessage.CinMessage;
import com.dalnetix.cintransaction.cinmessage.CinRequest;
import com.dalnetix.util.CinHelper;
import com.obvalin.teatalk.application.CoreContext;
import com.obvalin.teatalkavsdk.R;
import com.obvalin.teatalkavsdk.service.CoreService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Some event codes are public so other code can compare against them; the rest are used only by
 * this switch.
 */
public class OrganizeReceived {

	private CinClientEvent _event;

	/**
	 * 已加入号站通知
	 **/
	public static final int EVENT_ORGANIZE_JOINED = 0x10;

	/**
	 * 未加入号站通知
	 **/
	public static final int EVENT_ORGANIZE_NO_JOINED_NOTIFY = 0x21;

	/**
	 * 号站信息发生变化通知
	 **/
	private static final int EVENT_ORGANIZE_INFO_CHANGED = 0x11;

	/**
	 * 号站成员变化通知
	 **/
	public static final int EVENT_ORGANIZE_BUDDY_UPDATE =0x12;

	/**
	 * 号站成员离开通知
	 **/
	public static final int EVENT_ORGANIZE_BUDDY_LEAVE = 0x13;

	/**
	 * 号站入口变化通知
	 **/
	public static final int EVENT_ORGANIZE_ENTRY_NOTIFY = 0x23;
	
	/**
	 * 邀请拒绝通知
	 **/
	public static final int EVENT_ORGANIZE_NO_ENTRY_NOTIFY =  0x28;

	/**
	 * 号站解散通知
	 **/
	public static final int EVENT_ORGANIZE_DISMISS_NOTIFY = 0x27;

	/**
	 * 收到多终端号站集合变化通知
	 **/
	private static final int EVENT_ORGANIZE_SET_CHANGED = 0x14;

	/**
	 * 号站同步版本号通知
	 **/
	private static final int EVENT_ORGANIZE_JOIN_NOTIFY = 0x15;

	/**
	 * 号站创建者变更通知
	 **/
	private static final int EVENT_ORGANIZE_CREATER_CHANGE_NOTIFY = 0x16;

	/**
	 * 号站形象号创建成功通知
	 **/
	private static final int EVENT_ORGANIZE_FACE_CREATED = 0x17;
	
	/**
	 * 设置号站管理员通知
	 **/
	private static final int EVENT_ORGANIZE_UPDATA_ADMIN=0x2a;
	

	/**
	 * Instantiates a new organize received.
	 * 
	 * @param event
	 *            the event
	 */
	public OrganizeReceived(CinClientEvent event) {
		super();
		// Stored once and used by every case; a null event only fails at the first callback.
		_event = event;
	}

	/**
	 * Receive.
	 * 
	 * @param request
	 *            the request
	 */
	public void receive(CinRequest request) {
		// *****************************************************************
		// 摘要：解析接收到的通知。
		// 参数： request-收到的通知请求。
		// 返回值：无
		// 备注：无
		// *****************************************************************
		int eventType = (int) request.Event.getInt64();
		switch (eventType) {
		case EVENT_ORGANIZE_NO_JOINED_NOTIFY:
			// organizeId, invateUserId and organizeName are declared in this first case and reused
			// by later ones, because all cases of a switch share one scope; role from the joined
			// case is reused the same way.
			long organizeId=request.From.getInt64();
			long invateUserId=request.getHeader((byte)0x12).getInt64();
			String organizeName=request.getHeader((byte)0x16).getString();
			_event.onNoJoinedNotify(organizeId,invateUserId,organizeName);
			break;
		case EVENT_ORGANIZE_JOINED:
			organizeId = request.From.getInt64();
			invateUserId = request.getHeader((byte) 0x12).getInt64();
			String messageInfo = request.getHeader((byte) 0x17).getString();
			organizeName = request.getHeader((byte) 0x16).getString();
			int role = (int) request.getHeader((byte) 0x13).getInt64();
			_event.onOrganizeJoined(organizeId, invateUserId, messageInfo,
					role, organizeName);
			break;
		case EVENT_ORGANIZE_INFO_CHANGED:
			organizeId = request.From.getInt64();
			long fromUserId = request.getHeader((byte) 0x12).getInt64();
			// The sender is compared with the active user held by CoreContext; on a match a
			// localized string resource replaces the sender name from header 0x16.
			long loginUserId = CoreContext.getInstance().mActiveUser.userId;
			String orgName = request.getHeader((byte) 0x17).getString();
			long version = request.getHeader((byte) 0x15).getInt64();
			int cause = (int) request.getHeader((byte) 0x13).getInt64();
			String name = "";
			if (fromUserId == loginUserId) {
				name = CoreContext.getInstance().getContext()
						.getString(R.string.obvalin_sdk_str_you);
			} else {
				name = request.getHeader((byte) 0x16).getString();
			}
			// Header 0x0a selects the callback: 1 goes to onOrganizeInfoChanged, 2 goes to the
			// announcement path, and a missing header or any other value fires nothing.
			if (request.getHeader((byte) 0x0a) != null
					&& request.getHeader((byte) 0x0a).getInt64() == 1) {
				_event.onOrganizeInfoChanged(organizeId, fromUserId, orgName,
						version, cause, name);
			} else if (request.getHeader((byte) 0x0a) != null
					&& request.getHeader((byte) 0x0a).getInt64() == 2) {
				// With value 2 but no body there is no announcement text, so a Bundle holding the
				// name, both ids and KEY 2 is sent through CoreService and the method returns
				// without a listener call.
				if (request.getBody() == null) {
					Bundle params = new Bundle();
					params.putString("USER_NAME", name);
					params.putLong("organize_id", organizeId);
					params.putLong("user_id", fromUserId);
					params.putInt("KEY", 2);
					CoreService.sendToMain(
							"NOTIFY_ORGANIZE_INFO_NEED_UPDATE",
							1048577,
							params);
					return;
				}
				// Otherwise the announcement text is header 3 of the message nested in the body.
				CinMessage cm = CinHelper.parseMsgFromBody(request.getBody());
				String announce = cm.getHeader((byte) 0x03).getString();
				_event.onAnnounceChanged(organizeId, fromUserId, orgName,
						version, cause, name, announce);
			}
			
			break;
		case EVENT_ORGANIZE_BUDDY_UPDATE:
			organizeId = request.From.getInt64();
			/** 谁操作的  用户Id */
			long userIduser = request.getHeader((byte) 0x15).getInt64();
			
			/** 通知变更的  总版本号 */
			long organizeVersion = 0;
			// Headers 0x12 and 0x17 are optional here; the version falls back to 0 and the
			// operator name to null.
			if (request.containsHeader((byte) 0x12))
				organizeVersion = request
						.getHeader((byte) 0x12).getInt64();
			
			/** 谁操作的 昵称 */
			String userNameUser = null;
			if (request.containsHeader((byte) 0x17))
				userNameUser = request.getHeader((byte) 0x17).getString();
			
			/** 导致变更的用户id */
			ArrayList<CinHeader> userIds = request.getHeaders((byte) 0x16);
			// Every header 0x16 is collected in order, so the list may hold several ids.
			List<Long> userIdsList = new ArrayList<Long>();
			for (CinHeader id : userIds) {
				userIdsList.add(id.getInt64());
			}
			
			/** 导致变更的用户name */
			HashMap<Long, String> userNames = new HashMap<Long, String>();
			// Only the first collected id receives a name: the title in header 0x0b when present,
			// otherwise the id itself as a string, so id 42 maps to "42".
			if (request.containsHeader((byte) 0x0b)) {
				String title = request.getHeader((byte) 0x0b).getString();
				userNames.put(userIdsList.get(0), title);
			} else {
				userNames.put(userIdsList.get(0),
						String.valueOf(userIdsList.get(0)));
			}
			// The cause in header 0x0a is read unconditionally.
			int cause_ = (int) request.getHeader((byte) 0x0a)
					.getInt64();	
			
			_event.onOrganizeBuddyUpdate(organizeId,userIduser,organizeVersion,userNameUser,userNames,cause_);
			break;
		case EVENT_ORGANIZE_BUDDY_LEAVE:
			// 谁退出号站
			organizeId = request.From.getInt64();
			// Operator id, removed user id and name are all optional and default to 0, 0 and null.
			long operatorId = 0;
			if(request.containsHeader((byte) 0x15))
			{
				operatorId = request.getHeader((byte) 0x15).getInt64();
			}

			long deleteUserId = 0;
			if(request.containsHeader((byte) 0x12))
			{
				deleteUserId = request.getHeader((byte) 0x12).getInt64();
			}
			
			String deleteUserName = null;
			if(request.containsHeader((byte) 0x17))
			{
				deleteUserName = request.getHeader((byte) 0x17).getString();
			}

			HashMap<Long, String> decraseIds = new HashMap<Long, String>();
			ArrayList<CinBody> bodyList = request.getBodys();
			// flag becomes 1 only when there are no bodies and otherwise stays 0.
			int flag = 0;
			if (bodyList == null || bodyList.isEmpty())
			{
				flag = 1;
			} else {
				CinMessage body;
				// Each parsed body adds its id from header 1 and its name from header 2 to the
				// shared map, then the callback fires with the map built so far, so n bodies give
				// n callbacks and the last one sees all n entries.
				for (CinBody decreaser : bodyList) {
					body = CinHelper.parseMsgFromBody(decreaser);
					long ID = body.getHeader((byte) 0x01).getInt64();
					String name_ = body.getHeader((byte) 0x02).getString();
					decraseIds.put(ID, name_);
					_event.onOrganizeBuddyLeave(flag,organizeId,operatorId,deleteUserId,deleteUserName,decraseIds);
				}
				// Returning here skips the no-body callback below.
				return;
			}
			// Reached only when there are no bodies, so the callback gets flag 1 and a null map.
			_event.onOrganizeBuddyLeave(flag,organizeId,operatorId,deleteUserId,deleteUserName,null);
			break;
		case EVENT_ORGANIZE_SET_CHANGED:
			organizeId = request.From.getInt64();
			int operType = (int) request.getHeader((byte) 0x0a).getInt64();
			_event.onOrganizeSetChanged(organizeId,operType);
			break;
		case EVENT_ORGANIZE_JOIN_NOTIFY:
			organizeId = request.From.getInt64();
			long version_ = request.getHeader((byte) 0x02).getInt64();
			_event.onOrganizeJoinedSyncNotify(organizeId,version_);
			break;
		case EVENT_ORGANIZE_CREATER_CHANGE_NOTIFY:
			organizeId = request.From.getInt64();
			long oldCrearId = request.getHeader((byte) 0x12).getInt64();
			long newCrearId = request.getHeader((byte) 0x16).getInt64();
			_event.onCreaterChangeNotify(organizeId,oldCrearId,newCrearId);
			break;
		case EVENT_ORGANIZE_FACE_CREATED:
			organizeId = request.From.getInt64();
			String organizeNo = request.getHeader((byte) 0x12).getString();
			_event.onOrganizeFaceCreated(organizeId,organizeNo);
			break;
		case EVENT_ORGANIZE_ENTRY_NOTIFY:
			organizeId = request.From.getInt64();
			String nMessageInfo = request.getHeader((byte) 0x17).getString();
			long nOrganizeId = request.getHeader((byte) 0x16).getInt64();
			_event.onEntryNotify(organizeId,nMessageInfo,nOrganizeId);
			break;
		case EVENT_ORGANIZE_NO_ENTRY_NOTIFY:
			// Arguments are passed in this order: From, To, header 0x16, then header 0x12.
			_event.onRejectNotify(request.From.getInt64(), request.To.getInt64(), request.getHeader((byte)0x16).getInt64(), request.getHeader((byte)0x12).getInt64());
			break;
		case EVENT_ORGANIZE_DISMISS_NOTIFY:
			organizeId=request.From.getInt64();
			// The second id comes from the To field rather than from a header.
			long dismissUserId=request.To.getInt64();
			_event.onDismissNotify(organizeId,dismissUserId);
			break;
		case EVENT_ORGANIZE_UPDATA_ADMIN:
			organizeId=request.From.getInt64();
			// Here the To field supplies the operator id and header 0x12 supplies the affected
			// user.
			long operatorUserId=request.To.getInt64();
			long userId=request.getHeader((byte)0x12).getInt64();
			role=(int)request.getHeader((byte)0x13).getInt64();
			_event.upDataAdminNotify(organizeId,operatorUserId,userId,role);
			break;
		}
	}

}
