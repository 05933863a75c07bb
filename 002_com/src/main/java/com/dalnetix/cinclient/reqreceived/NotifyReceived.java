/*
 * Decodes incoming notification requests and turns each into a callback on the CinClientEvent
 * given at construction. receive narrows the request's Event value to int and matches it against
 * the private event-code constants. Each case then pulls fields from numbered headers of the
 * request, or from a message nested in its body, and hands them to one event method. The
 * contact-list, blacklist and contact-notify cases are handed to private helpers. Codes with no
 * matching case produce nothing, and logoff is a separate entry point that forwards an optional
 * body string.
 */
package com.dalnetix.cinclient.reqreceived;

import com.dalnetix.cinclient.CinClientEvent;
import com.dalnetix.cintransaction.cinmessage.CinBody;
import com.dalnetix.cintransaction.cinmessage.CinMessage;
import com.dalnetix.cintransaction.cinmessage.CinMessageReader;
import com.dalnetix.cintransaction.cinmessage.CinRequest;
import com.dalnetix.util.CinHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps no per-request state, so one instance can decode any number of requests in turn; its only
 * field is the callback target.
 */
public class NotifyReceived {

	/**
	 * The Const EVENT_CONTACT_LIST_CHANGED.
	 *
	 * 联系人列表已改变
	 */
	private final static int EVENT_CONTACT_LIST_CHANGED = 2;

	/**
	 * The Const EVENT_BLACK_LIST_CHANGED.
	 *
	 * 黑名单已改变
	 */
	private final static int EVENT_BLACK_LIST_CHANGED = 3;
	/**
	 * The Const EVENT_SELECTED_MSG_CHANGED.
	 *
	 * 精选消息已改变
	 */
	private static final int EVENT_SELECTED_MSG_CHANGED = 4;
	/**
	 *The Const EVENT_REVERSE_CONTACT_VERSION_CHANGED.
	 *
	 * 手机通信录已上传
	 */
	private static final int EVENT_REVERSE_CONTACT_VERSION_CHANGED = 5;
	
	/**DND设置改变恶通知**/
	private static final int EVENT_DND_CHANGED = 7;
	
	/**终端发起,多用于社交网络之间的消息接收设置状态同步**/
	private static final int EVENT_SET_SOCIAL_RECIEVE_NOTIFY = 8;
	
	/**好友在线的lastseen更改时候的通知**/
	private static final int EVENT_SET_LAST_SEEN = 9;

	/**
	 * The Const EVENT_NOTIFY_CLIENT_STATUS.
	 *
	 * 通知客户端在线状态
	 */
	private final static int EVENT_NOTIFY_CLIENT_STATUS = 12;
	
	/**
	 * The Const EVENT_NOTIFY_FREE_SMS_QUOTA_CHANGED.
	 *
	 * 免费短信地域改变的通知
	 */
	private final static int EVENT_NOTIFY_FREE_SMS_QUOTA_CHANGED = 13;

	/**
	 * The Const EVENT_NOTIFY_CONTACT_LIST.
	 *
	 * 彩云通同步时通知加联系人
	 */
	private final static int EVENT_NOTIFY_CONTACT_LIST = 17;
	/**
	 *The Const EVENT_USER_STATUS_CHANGED.
	 *
	 * 好友在线状态改变
	 */
	private final static int EVENT_USER_STATUS_CHANGED = 0x10;
	/**
	 *The Const EVENT_FAVORITE_CONTACT_CHANGED.
	 *
	 * 彩云通讯录常用联系人更改通知
	 */
	private static final int EVENT_FAVORITE_CONTACT_CHANGED = 0x14;
	
	/**
	 * The Const EVENT_PHONE_BOOK_CHANGED.
	 *
	 * 彩云通手机通讯录改变
	 */
	private static final int EVENT_PHONE_BOOK_CHANGED = 0x15;

	/**
	 * The Const EVENT_PC_UPLOAD_CONTACT_NOTIFY.
	 *
	 * PC通讯录上传请求
	 */
	private final static int EVENT_PC_UPLOAD_CONTACT_NOTIFY = 0x19;
	
	/**
	 * The Const EVENT_SELF_AVATAR_CHANGED.
	 * 
	 * 收到用户自己头像更改事件
	 */
	private final static int EVENT_SELF_AVATAR_CHANGED = 0x1a;
	
	/**
	 * PC离线上传通讯录通知
	 * */
	private final static int EVENT_PC_OFFLINE_UPLOAD_CONTACT_NOTIFY = 0x1c;
	/**
	 * PC离线取消上传通讯录通知
	 * */
	private final static int EVENT_PC_CANCRL_UPLOAD_CONTACT_NOTIFY = 0x1D;
	
	/**
	 * 消息撤销 通知
	 * */
	private final static int EVENT_MESSAGE_UNDO_NOTIFY = 0x6a;
	
	
	/**
	 * The _event.
	 */
	private CinClientEvent _event;
	
	/**
	 * Instantiates a new notify received.
	 *
	 * @param event the event
	 */
	public NotifyReceived(CinClientEvent event) {
		super();
		// Every handler calls methods on this target without a null check, so a null event only
		// fails when the first notification is decoded.
		_event = event;
		
	}
	
	/**
	 * Receive.
	 *
	 * @param request the request
	 */
	public void receive(CinRequest request) {
		// *****************************************************************
		// 摘要：解析接收到的通知。
		// 参数： request-收到的通知请求。
		// 返回值：无
		// 备注：无
		// *****************************************************************
		int eventType = (int) request.Event.getInt64();
		// Any narrowed value that equals none of the constants falls through the switch with no
		// callback at all.
		switch (eventType) {
		case EVENT_CONTACT_LIST_CHANGED:
			this.contactListChanged(request);//好友更改通知
			break;
		case EVENT_BLACK_LIST_CHANGED:
			this.blackListChanged(request);
			break;
		case EVENT_SELECTED_MSG_CHANGED:
			long fromIdInt64 = request.getHeader((byte) 21).getInt64();
			// The favourite-message details are not in the outer request's headers; they live in a
			// message parsed out of the body.
			CinMessage msg = CinHelper.parseMsgFromBody(request.getBody());
			long operate = msg.getHeader((byte) 1).getInt64();
			boolean isSet = false;
			// Only operation 1 counts as set; any other value, such as 0, is treated as unset,
			// which leaves photo null and photoId 0 in the callback.
			if (operate==1) {
				isSet=true;
			}
			long msgId = msg.getHeader((byte) 2).getInt64();
			
			byte[] photo = null;
			long photoId = 0;
			if(isSet){
				// In the set case the nested body holds the photo bytes and its header 3 holds
				// their id.
				photo = msg.getBody().getValue();
				photoId = msg.getHeader((byte) 3).getInt64();
			}
			_event.onFavoriteMsgChanged(isSet,msgId,photoId,photo);
			break;
		case EVENT_REVERSE_CONTACT_VERSION_CHANGED:
			// The contact fields come from a message nested in the body; headers 1 and 2 are read
			// unconditionally, while header 3 is optional and leaves memo null when absent.
			long userId = request.getHeader((byte) 21).getInt64();
			CinMessage contactMsg = CinHelper.parseMsgFromBody(request.getBody());
			long phoneNumber = contactMsg.getHeader((byte) 1).getInt64();
			String nickName = contactMsg.getHeader((byte) 2).getString();
			String memo = null;
			if(null != contactMsg.getHeader((byte) 3)){
				memo = contactMsg.getHeader((byte) 3).getString();
			}
			_event.reverseContactChanged(userId, phoneNumber, nickName , memo);
			break;
		
		case EVENT_SET_SOCIAL_RECIEVE_NOTIFY:
			CinMessage socialMsg = CinHelper.parseMsgFromBody(request.getBody());
			// Type 1 and type 2 select which receive setting changed, and other types fire
			// nothing; both read the first byte of header 18 and treat exactly 1 as true, so 0 or
			// any other byte gives false.
			int socialType  =  (int) socialMsg.getHeader((byte) 10).getInt64();
			if(socialType == 1){
				boolean isRecvContent = socialMsg.getHeader((byte) 18).getValue()[0] == 1;
				_event.onSetReceiveContentChanged(isRecvContent);
			}else if(socialType == 2){
				boolean isRecvFriends = socialMsg.getHeader((byte) 18).getValue()[0] == 1;
				_event.onSetReceiveFriendChanged(isRecvFriends);
			}
			break;
		case EVENT_SET_LAST_SEEN:
			/**好友在线的lastseen更改时候的通知**/
			_event.onSetLastSeenChanged(request.getHeader((byte)19).getValue()[0]==1);
			break;
			
		case EVENT_DND_CHANGED:
			// Only DND type 1 carries a time window in headers 6 and 12; for any other type both
			// times stay -1 and the callback receives false.
			int dndType  =  (int) request.getHeader((byte) 10).getInt64();
			long beginTime = -1;
			long endTime = -1;
			if(dndType==1){
				beginTime = request.getHeader((byte) 6).getInt64();
				endTime   = request.getHeader((byte) 12).getInt64();
			}
			_event.onDNDSettingChanged(dndType==1, beginTime, endTime);
			break;
		
		case EVENT_NOTIFY_CLIENT_STATUS:
			// The presence of header 6 decides the status: with it, its value is reported as the
			// client id and isOffline stays false; without it, the client is reported offline with
			// id 0.
			long id = request.From.getInt64();
			boolean isOffline = false;
			long clientId = 0;
			if(request.containsHeader((byte) 0x06)){
				clientId = request.getHeader((byte) 0x06).getInt64();
			}else{
				isOffline = true;
			}
			_event.onClientStatusChanged(id, isOffline, clientId);
			break;
		case EVENT_NOTIFY_CONTACT_LIST:
			contactListNotify(request);//通知新增客户端
			break;
		case EVENT_USER_STATUS_CHANGED:
			long fromId = request.getHeader((byte) 0x1).getInt64();
			long connectorId =request.getHeader((byte) 0x2).getInt64();
			long userId1 =request.getHeader((byte) 0x12).getInt64();
			// The status is passed on as the raw first byte of header 0x13, with no range check.
			byte userStatus =request.getHeader((byte) 0x13).getValue()[0];
			_event.onUserStatusChanged(userId1,userStatus);
			break;
		case EVENT_FAVORITE_CONTACT_CHANGED:
			long keepUserId = request.getHeader((byte) 0x15).getInt64();
			// All bodies are handed over as they are, without parsing here.
			_event.onFavoriteContactChanged(keepUserId, request.getBodys());
			break;
		case EVENT_NOTIFY_FREE_SMS_QUOTA_CHANGED:
			long uid = request.getHeader((byte)0x12).getInt64();
			long localNumber = request.getHeader((byte) 0x16).getInt64();
			_event.onFreeSmsQuotaChange(uid, localNumber);
			break;
		case EVENT_PHONE_BOOK_CHANGED:
			long keepuserId = request.getHeader((byte) 0x15).getInt64();
			long version = 0;
			// Header 0x0a is optional in this case; when it is absent the version is reported as
			// 0.
			if(request.getHeader((byte) 0x0a) != null)
				version = request.getHeader((byte) 0x0a).getInt64();
			_event.onPhoneBookChanged(keepuserId, version);
			break;
		// These three cases carry no data; the event code alone selects the callback.
		case EVENT_PC_UPLOAD_CONTACT_NOTIFY:
			_event.onPCUploadContactNotify();
			break;
		case EVENT_SELF_AVATAR_CHANGED:
			String userAvatarName = request.getHeader((byte)0x15).getString();
			// The avatar name comes from header 0x15 and the content bytes from the body value.
			byte[] userAvatarContent = request.getBody().getValue();
			_event.selfAvatarChanged(userAvatarName, userAvatarContent);
			break;
		case EVENT_PC_OFFLINE_UPLOAD_CONTACT_NOTIFY:
			_event.onPCOfflineUploadContactNotify();
			break;
		case EVENT_PC_CANCRL_UPLOAD_CONTACT_NOTIFY:
			_event.onPCCancelUploadContactNotify();
			break;
			
		case EVENT_MESSAGE_UNDO_NOTIFY:
			
			/** 撤销 消息 通知 */
			long sessionID = request.getHeader((byte) 0x01).getInt64();
			// Headers 0x01, 0x02 and 0x12 are all read unconditionally and passed in that order.
			long callID = request.getHeader((byte) 0x02).getInt64();
			long myID = request.getHeader((byte) 0x12).getInt64();
			
			_event.onUndoMessage(sessionID, callID, myID);
			
			break;
		}
	}

	/**
	 * Black list changed.
	 *
	 * @param request the request
	 */
	private void blackListChanged(CinRequest request) {
		// The owner id comes from the outer request's header 0x15, while the change itself is a
		// message parsed straight from the raw body bytes.
		long userId = request.getHeader((byte) 0x15).getInt64();
		CinMessage sub = CinMessageReader.parse(request.getBody().getValue());
		int type = (int) sub.getHeader((byte) 0x0a).getInt64();
		// Type 2 calls back with the first and third flags true, id -1 and null strings, without
		// reading more headers; other types read headers 0x12, 0x17 and 0x0b, then type 1 passes
		// the third flag true and type 0 passes it false, and any other type fires nothing.
		if (type == 2) {
			_event.blacklistChanged(true, userId, true, -1, null, null);
		} else {
			long blackId = sub.getHeader((byte) 0x12).getInt64();
			String name = sub.getHeader((byte) 0x17).getString();
			String memo = sub.getHeader((byte) 0x0b).getString();
			if (type == 1) {
				_event.blacklistChanged(false, userId, true, blackId, name, memo);
			} else if (type == 0) {
				_event.blacklistChanged(false, userId, false, blackId, name, memo);
			}
		}
	}

	/**
	 * Contact list changed.
	 *
	 * @param request the request
	 */
	private void contactListChanged(CinRequest request) {
		// *****************************************************************
		// 摘要：取得联系人列表并处理。
		// 参数： request-收到的通知请求。
		// 返回值：无
		// 备注：无
		// *****************************************************************

		// 取得联系人id
		long userId = request.getHeader((byte) 0x15).getInt64();
		// 取得消息体
		java.util.ArrayList<CinBody> bodys = request.getBodys();
		// 用于缓存联系人
		List<Long> changedContactId = new ArrayList<Long>();
		// changedContactId and changedContactMsg are filled in step and share indices, while
		// deletions are recorded as ids only.
		List<Long> deletedContactId = new ArrayList<Long>();
		List<CinMessage> changedContactMsg = new ArrayList<CinMessage>();
		for (CinBody body : bodys) {
			CinMessage msg_ = CinHelper.parseMsgFromBody(body);
			long contactIdInt64 = msg_.getHeader((byte) 0x01).getInt64();
			// State 0 marks a deleted contact; any other state marks a change whose details form a
			// second message nested inside this body's own body, so each changed entry is parsed
			// twice.
			int state = (int) msg_.getHeader((byte) 0x02).getInt64();//0:删除，其他：更改
			if (state == 0) {
				deletedContactId.add(contactIdInt64);
			} else {
				changedContactId.add(contactIdInt64);
				CinMessage changedMsg = CinHelper.parseMsgFromBody(msg_.getBody());
				changedContactMsg.add(changedMsg);
			}
		}
		// Fires once per request with all three lists, so an empty body list still produces a
		// callback with empty lists.
		_event.onContactListChanged(userId, changedContactId, changedContactMsg, deletedContactId);

	}


	/**
	 * Contact list.
	 *
	 * @param request the request
	 */
	private void contactListNotify(CinRequest request) {
		// *****************************************************************
		// 摘要：获取身份验证信息
		// 参数： request-收到的通知请求
		// 返回值：无
		// 备注：无
		// *****************************************************************
		if (request==null||!request.containsHeader((byte) 0x0a)) {
	        // A null request or a missing header 0x0a ends the method silently.
	        return;
        }
		long action = request.getHeader((byte) 0x0a).getInt64();
		// Action 1 only signals the listener and carries no data; any action other than 0 or 1 is
		// ignored, so only action 0 goes on to read the bodies.
		if (action==1) {
			_event.onGetUserIdNotify();
			return;
		} else if (action != 0) {
			return;
		}
		ArrayList<Long> userIds = new ArrayList<Long>();
		ArrayList<String> userNames = new ArrayList<String>();
		ArrayList<String> mobileNumbers = new ArrayList<String>();
        for (CinBody cinBody : request.getBodys()) {
        	CinMessage body = CinHelper.parseMsgFromBody(cinBody);
	        // An entry needs headers 1 and 2, a non-empty name and a positive id; failing any of
	        // these skips it before anything is added to the lists.
	        if (!body.containsHeader((byte) 0x01) || !body.containsHeader((byte) 0x02)) {
	        	continue;
            }
	        long userId = body.getHeader((byte) 0x01).getInt64();
	        String userName = body.getHeader((byte) 0x02).getString();
	        if (userName==null||userName.length() <= 0) {
	        	continue;
            }
	        if (userId <= 0) {
	        	continue;
            }
	        userNames.add(userName);
	        userIds.add(userId);
	        String mobileNumber = null;
	        if (body.containsHeader((byte) 0x03)) {
	        	mobileNumber = body.getHeader((byte) 0x03).getString();
	        	
            }
	        // A missing mobile number is stored as an empty string so that the three lists keep
	        // equal length and matching indices; for example, two valid bodies where only the
	        // second has header 3 give mobileNumbers of an empty string followed by that number.
	        if (mobileNumber!=null) {
	        	mobileNumbers.add(mobileNumber);
	        }else {
	        	mobileNumbers.add("");
            }
        }
        // The listener is only called when at least one entry passed the filters.
        if (userIds.size()>0) {
        	_event.onContactListNotify(userIds, userNames, mobileNumbers);
        }else {
        	userIds.clear();
        	userNames.clear();
        	mobileNumbers.clear();
        }
	}
	
	public void logoff(CinRequest request) {
		String error = null;
		// The body is optional; without one the listener receives a null error string.
		if(request.getBody() != null){
			error = request.getBody().getString();
		}
		_event.logoff(error);
	}
}
