/*
 * Builds conference requests and turns their responses into listener callbacks. Each static
 * builder calls getRequest with code 80 for conference management (create, close-and-delete,
 * append, show, lock, mute, kick) or code 81 for media setup and teardown, then adds typed
 * headers; every builder puts the conference id in header 1. When a transaction completes,
 * onResponseOk or onRespNotOk switches on getEvent(trans) and calls the matching
 * ConferenceBrokerListener method. Events 16, 19 and 20 each have an attendee builder and a VoIP
 * builder. The two are told apart by header 10: 0 for the attendee form and 1 for the VoIP form.
 */
package com.dalnetix.cinclient.brokers;

import com.dalnetix.cinclient.entity.ConfInfoEntity;
import com.dalnetix.cinclient.entity.ConfUserInfoEntity;
import com.dalnetix.cintransaction.CinTransaction;
import com.dalnetix.cintransaction.cinmessage.CinBody;
import com.dalnetix.cintransaction.cinmessage.CinHeader;
import com.dalnetix.cintransaction.cinmessage.CinRequest;
import com.dalnetix.cintransaction.cinmessage.CinResponse;
import com.dalnetix.util.CinHelper;
import com.obvalin.teatalk.utils.Trace;

import java.util.ArrayList;

public class ConferenceBroker extends BaseBroker {

	/**
	 * Event ids that the builders pass to getRequest and that both handlers match on. Ids 1 to 7
	 * go out with code 80, and 16, 19 and 20 go out with code 81.
	 */
	public static final byte EVENT_CREATE_CONF = 1;
	public static final byte EVENT_CONF_CLOSE_AND_DELETE = 2;
	public static final byte EVENT_ATTENDEE_APPEND = 3;
	public static final byte EVENT_CONF_SHOW = 4;
	public static final byte EVENT_CONF_LOCK = 5;
	public static final byte EVENT_ATTENDEE_MUTE = 6;
	public static final byte EVENT_ATTENDEE_KICK = 7;

	public static final byte TYPE_CONVOKING = 1;

	public static final byte LOCK_STATUS_LOCK = 1;
	public static final byte LOCK_STATUS_UNLOCK = 2;

	public static final byte MUTE_STATUS_MUTE = 1;
	public static final byte MUTE_STATUS_NOT_MUTE = 2;

	public static final byte EVENT_ENTER_CONF = 16;

	public static final byte EVENT_ACK_OK = 19;

	public static final byte EVENT_CONF_CLOSE_AND_NOT_DELETE = 20;

	public static String KEYUUID = "";

	/**
	 * Callbacks the two handlers invoke, mostly as one Ok/Failed pair per operation. The broker's
	 * _listener is cast to this type, so any handled response throws ClassCastException if the
	 * listener does not implement it.
	 */
	public interface ConferenceBrokerListener extends BaseBrokerListener {
		public void onCreateConfOk(CinTransaction trans, long conferenceId,
				String chairman);

		public void onCreateConfFailed(CinTransaction trans);

		public void onConfCloseAndDeleteOk(CinTransaction trans);

		public void onConfCloseAndDeleteFailed(CinTransaction trans, String msg);

		public void onAttendeeAppendOk(CinTransaction trans);

		public void onAttendeeAppendFailed(CinTransaction trans, String msg);

		public void onConfShowOk(CinTransaction trans, ConfInfoEntity info,
				ArrayList<ConfUserInfoEntity> confUserInfos);

		public void onConfShowFailed(CinTransaction trans, String msg);

		public void onConfLockOk(CinTransaction trans);

		public void onConfLockFailed(CinTransaction trans, String msg);

		public void onAttendeeMuteOk(CinTransaction trans);

		public void onAttendeeMuteFailed(CinTransaction trans, String msg);

		public void onAttendeeKickOk(CinTransaction trans);

		public void onAttendeeKickFailed(CinTransaction trans, String msg);

		public void onEnterConfOk(CinTransaction trans, long conferenceId,
				long userId, String sdp);

		public void onEnterConfFailed(CinTransaction trans, long conferenceId,
				long userId);

		public void onConfCloseAndNotDeleteOk(CinTransaction trans,
				long conferenceId, long userId);

		public void onConfCloseAndNotDeleteFailed(CinTransaction trans,
				long conferenceId, long userId);

		public void onVoipCallOk(CinTransaction trans, long confid, String call,
				String sdp);

		public void onVoipCallOkFailed(CinTransaction trans, long confid,
				String call);

		public void onVoipByeOk(CinTransaction trans, String call);

		public void onVoipByeFailed(CinTransaction trans, String call);
	}

	/**
	 * 创建会议
	 * 
	 * @param confid
	 *            会议id
	 * @param participants
	 */
	public static CinRequest createConf(long confid, ArrayList<Long> participants) {
		// Each participant becomes its own header 22, in list order, after the conference id
		// header. An empty list gives a request with only header 1, and a null list throws
		// NullPointerException at the loop.
		CinRequest req = getRequest((byte) 80, EVENT_CREATE_CONF);
		addHeader(req, (byte) 1, confid);
		for (Long mobile : participants) {
			addHeader(req, (byte) 22, mobile.longValue());
		}
		return req;
	}

	/**
	 * 会议关闭并且删除
	 * 
	 * @param confid
	 *            会议id
	 * @param attendee
	 *            用户userid
	 */
	public static CinRequest confCloseAndDelete(long confid, long attendee) {
		CinRequest req = getRequest((byte) 80, EVENT_CONF_CLOSE_AND_DELETE);
		addHeader(req, (byte) 1, confid);
		// Header 18 carries the acting user here, as it does in every code-80 builder except
		// createConf.
		addHeader(req, (byte) 18, attendee);
		return req;
	}

	/**
	 * 增加用户
	 * 
	 * @param confid
	 *            会议id
	 * @param userId
	 *            用户userid
	 * @param users
	 *            增加用户的Id
	 */
	public static CinRequest attendeeAppend(long confid, long userId,
			ArrayList<Long> users) {
		CinRequest req = getRequest((byte) 80, EVENT_ATTENDEE_APPEND);
		addHeader(req, (byte) 1, confid);
		// The caller goes in header 18 and each added user in a separate header 22, the same tag
		// createConf uses for participants.
		addHeader(req, (byte) 18, userId);
		for (Long userid : users) {
			addHeader(req, (byte) 22, userid.longValue());
		}
		return req;
	}

	/**
	 * 获取会议详细信息
	 * 
	 * @param confid
	 *            会议id
	 * @param attendee
	 *            用户id
	 * @param type
	 *            会议种类
	 */
	public static CinRequest confShow(long confid, long attendee, int type) {
		CinRequest req = getRequest((byte) 80, EVENT_CONF_SHOW);
		addHeader(req, (byte) 1, confid);
		addHeader(req, (byte) 18, attendee);
		// type is written as an int header 10; the conference details come back in the response
		// bodies that onResponseOk decodes.
		addHeader(req, (byte) 10, type);
		return req;
	}

	/**
	 * 锁定/解锁会议
	 * 
	 * @param confid
	 *            会议id
	 * @param isLocked
	 *            是否锁定
	 * @param userId
	 *            用户id
	 */
	public static CinRequest confLock(long confid, long userId, int isLocked) {
		CinRequest req = getRequest((byte) 80, EVENT_CONF_LOCK);
		addHeader(req, (byte) 1, confid);
		addHeader(req, (byte) 18, userId);
		// isLocked is sent unchanged in header 19, and this builder does not check its value.
		addHeader(req, (byte) 19, isLocked);
		return req;
	}

	/**
	 * 静音，解除静音
	 * 
	 * @param confId
	 *            会议id
	 * @param userId
	 *            被静音人id
	 * @param isMuted
	 *            是否静音
	 * @param muterId
	 *            操作人id
	 */

	public static CinRequest attendeeMute(long confId, long userId,
			long muterId, int isMuted) {
		CinRequest req = getRequest((byte) 80, EVENT_ATTENDEE_MUTE);
		addHeader(req, (byte) 1, confId);
		// Header 2 names the user being muted and header 18 the user doing it, so swapping userId
		// and muterId changes who is named as the target.
		addHeader(req, (byte) 2, userId);
		addHeader(req, (byte) 18, muterId);
		addHeader(req, (byte) 19, isMuted);
		return req;
	}

	/**
	 * 踢人
	 * 
	 * @param confid
	 *            会议id
	 * @param userIdDel
	 *            被踢人
	 * @param userId
	 *            操作人id
	 */

	public static CinRequest attendeeKick(long confid, long userIdDel,
			long userId) {
		CinRequest req = getRequest((byte) 80, EVENT_ATTENDEE_KICK);
		addHeader(req, (byte) 1, confid);
		// As in attendeeMute, header 2 is the target (the kicked user) and header 18 is the
		// operator.
		addHeader(req, (byte) 2, userIdDel);
		addHeader(req, (byte) 18, userId);
		return req;
	}

	/**
	 * 进入会议
	 * 
	 * @param confId
	 *            会议id
	 * @param userId
	 *            会议中用户id
	 * @param call
	 *            通话信息
	 * @param callId
	 */
	public static CinRequest enterConf(long confId, long userId, String call,
			String callId) {
		CinRequest req = getRequest((byte) 81, EVENT_ENTER_CONF);
		addHeader(req, (byte) 1, confId);
		addHeader(req, (byte) 2, userId);
		addHeader(req, (byte) 18, call);
		addHeader(req, (byte) 7, callId);
		// Header 10 set to 0 marks the attendee form of event 16. onRespNotOk reads it back from
		// the request and calls onEnterConfFailed rather than onVoipCallOkFailed.
		addHeader(req, (byte) 10, 0L);
		return req;
	}

	/**
	 * 创建VOIP会议
	 * 
	 * @param confid
	 *            会议id
	 * @param sdp
	 *            sdp附加参数信息
	 * @param call
	 *            反馈信息
	 * @param callId
	 */
	public static CinRequest voipCall(long confid, String sdp, String call,
			String callId) {
		// Same event as enterConf, but header 2 holds the sdp string instead of a user id and
		// header 10 is 1. A failure is therefore routed to onVoipCallOkFailed, with that string as
		// the call argument.
		CinRequest req = getRequest((byte) 81, EVENT_ENTER_CONF);
		addHeader(req, (byte) 1, confid);

		addHeader(req, (byte) 2, sdp);
		addHeader(req, (byte) 18, call);
		addHeader(req, (byte) 7, callId);
		addHeader(req, (byte) 10, 1L);
		return req;
	}

	/**
	 * 媒体协商完成返回ok
	 * 
	 * @param confId
	 *            会议id
	 * @param userId
	 *            会议中用户id
	 * @param call
	 *            通话信息
	 */
	public static CinRequest ACKOk(long confId, long userId, String call) {
		// Acknowledges event 19 for an attendee with header 10 set to 0. VoipACKOk sets it to 1
		// and puts a mobile string in header 2 instead of a user id.
		CinRequest req = getRequest((byte) 81, EVENT_ACK_OK);
		addHeader(req, (byte) 1, confId);
		addHeader(req, (byte) 2, userId);
		addHeader(req, (byte) 18, call);
		addHeader(req, (byte) 10, 0L);
		return req;
	}

	public static CinRequest VoipACKOk(long confId, String mobile, String call) {
		CinRequest req = getRequest((byte) 81, EVENT_ACK_OK);
		addHeader(req, (byte) 1, confId);
		addHeader(req, (byte) 2, mobile);
		addHeader(req, (byte) 10, 1L);
		addHeader(req, (byte) 18, call);
		return req;
	}

	/**
	 * 关闭会议但不删除
	 * 
	 * @param confId
	 * @param userId
	 * @param name
	 */
	public static CinRequest confCloseAndNotDelete(long confId, long userId,
			String name) {
		CinRequest req = getRequest((byte) 81, EVENT_CONF_CLOSE_AND_NOT_DELETE);
		addHeader(req, (byte) 1, confId);
		addHeader(req, (byte) 2, userId);
		addHeader(req, (byte) 18, name);
		// Header 10 set to 0 makes both handlers take the attendee branch, which reports a
		// conference id and user id instead of a VoIP bye.
		addHeader(req, (byte) 10, 0L);
		return req;
	}

	public static CinRequest voipClose(long confId, String mobile, String name) {
		CinRequest req = getRequest((byte) 81, EVENT_CONF_CLOSE_AND_NOT_DELETE);
		addHeader(req, (byte) 1, confId);
		addHeader(req, (byte) 2, mobile);
		addHeader(req, (byte) 18, name);
		// With header 10 set to 1, both handlers take the VoIP branch and pass the mobile string
		// from header 2 to onVoipByeOk or onVoipByeFailed as the call.
		addHeader(req, (byte) 10, 1L);
		return req;
	}

	/**
	 * failedType is only logged; the callback is chosen from the transaction's event, and an event
	 * with no case here produces no callback.
	 */
	@Override
	public void onRespNotOk(byte failedType, CinTransaction trans) {
		Trace.T("0819:failedType : "+failedType);
		switch (getEvent(trans)) {
		case EVENT_CREATE_CONF:
			((ConferenceBrokerListener) _listener).onCreateConfFailed(trans);
			break;
		case EVENT_ATTENDEE_APPEND:
			((ConferenceBrokerListener) _listener).onAttendeeAppendFailed(
					trans, getErrMsg(trans));
			break;
		case EVENT_CONF_LOCK:
			((ConferenceBrokerListener) _listener).onConfLockFailed(trans,
					getErrMsg(trans));
			break;
		case EVENT_CONF_SHOW:
			((ConferenceBrokerListener) _listener).onConfShowFailed(trans,
					getErrMsg(trans));
			break;
		case EVENT_ATTENDEE_MUTE:
			((ConferenceBrokerListener) _listener).onAttendeeMuteFailed(trans,
					getErrMsg(trans));
			break;
		case EVENT_ATTENDEE_KICK:
			((ConferenceBrokerListener) _listener).onAttendeeKickFailed(trans,
					getErrMsg(trans));
			break;
		case EVENT_CONF_CLOSE_AND_DELETE:
			((ConferenceBrokerListener) _listener)
					.onConfCloseAndDeleteFailed(trans, getErrMsg(trans));
			break;
		case EVENT_CONF_CLOSE_AND_NOT_DELETE: {
			// The flag is read from the request that was sent, so the branch follows the builder
			// used. Example: voipClose(7, "x", n) failing calls onVoipByeFailed(trans, "x"), while
			// a confCloseAndNotDelete request (flag 0) reaches the else branch.
			CinHeader header = trans.request().getHeader((byte) 10);
			if (header != null && header.getInt64() == 1) {
				long conferenceId = getLong(trans.request(), (byte) 1);
				String call = getString(trans.request(), (byte) 2);
				((ConferenceBrokerListener) _listener).onVoipByeFailed(trans,
						call);
			} else {
				
				long conferenceId = getLong(trans.request(),
						(byte) 1);
				// In the attendee branch header 2 is read as a long, which matches the userId
				// written by confCloseAndNotDelete.
				long attendeeId = getLong(trans.request(), (byte) 2);
				((ConferenceBrokerListener) _listener)
						.onConfCloseAndNotDeleteFailed(trans, conferenceId,
								attendeeId);
			}
			break;
		}
		case EVENT_ENTER_CONF: {
			// Same request-side flag test as the close case: voipCall's 1 leads to
			// onVoipCallOkFailed, and enterConf's 0 leads to onEnterConfFailed.
			CinHeader header = trans.request().getHeader((byte) 10);
			if (header != null && header.getInt64() == 1) {
				long conferenceId = getLong(trans.request(), (byte) 1);
				String call = getString(trans.request(), (byte) 2);
				((ConferenceBrokerListener) _listener).onVoipCallOkFailed(
						trans, conferenceId, call);
			} else {
				long conferenceId = getLong(trans.request(),
						(byte) 1);
				long attendeeId = getLong(trans.request(), (byte) 2);
				((ConferenceBrokerListener) _listener).onEnterConfFailed(trans,
						conferenceId, attendeeId);
			}

			break;
		}
		}
	}

	/**
	 * Where getHeader is called here without a null check, that response header is required; if it
	 * is absent, getInt64 or getString is called on null and throws.
	 */
	@Override
	public void onResponseOk(CinTransaction trans, CinResponse response) {
		Trace.T("0819: res ok");
		switch (getEvent(trans)) {
		case EVENT_CREATE_CONF: {
			// The new conference id is taken from response header 18, not header 1. If header 11
			// is absent, the chairman is an empty string.
			long conferenceId = response.getHeader((byte) 18)
					.getInt64();
			String chairman = response.getHeader((byte) 11) == null ? ""
					: response.getHeader((byte) 11).getString();
			((ConferenceBrokerListener) _listener).onCreateConfOk(trans,
					conferenceId, chairman);
			break;
		}
		case EVENT_CONF_CLOSE_AND_DELETE:
			((ConferenceBrokerListener) _listener)
					.onConfCloseAndDeleteOk(trans);
			break;
		case EVENT_ATTENDEE_APPEND:
			((ConferenceBrokerListener) _listener).onAttendeeAppendOk(trans);
			break;
		case EVENT_CONF_SHOW: {
			ConfInfoEntity info = new ConfInfoEntity();
			ArrayList<ConfUserInfoEntity> confUserInfos = new ArrayList<ConfUserInfoEntity>();
			// With no body the listener still gets onConfShowOk, with a freshly constructed
			// ConfInfoEntity and an empty attendee list.
			if (response.getBody() != null) {
				int i = 0;
				// the first body holds the conference info, the following ones the attendees
				for (CinBody body : response.getBodys()) {
					if (i == 0) {
						info.parseFromMsg(CinHelper.parseMsgFromBody(body));
					} else {
						// Each later body is itself a message whose own bodies are single
						// attendees. Example: a response of info plus two groups holding 3 and 2
						// attendees yields a list of 5, in order.
						for (CinBody confuserbody : CinHelper
								.parseMsgFromBody(body).getBodys()) {
							ConfUserInfoEntity confUserInfo = new ConfUserInfoEntity();
							confUserInfo.parseFromMsg(CinHelper
									.parseMsgFromBody(confuserbody));
							confUserInfos.add(confUserInfo);
						}
					}
					i++;
				}
			}
			((ConferenceBrokerListener) _listener).onConfShowOk(trans, info,
					confUserInfos);
			break;
		}
		case EVENT_CONF_LOCK:
			((ConferenceBrokerListener) _listener).onConfLockOk(trans);
			break;
		case EVENT_ATTENDEE_MUTE:
			((ConferenceBrokerListener) _listener).onAttendeeMuteOk(trans);
			break;
		case EVENT_ATTENDEE_KICK:
			((ConferenceBrokerListener) _listener).onAttendeeKickOk(trans);
			break;
		case EVENT_CONF_CLOSE_AND_NOT_DELETE: {
			// The VoIP test uses the request's header 10, but the attendee branch takes
			// conferenceId and userId from the response's headers 1 and 2, so the response must
			// carry both.
			CinHeader header = trans.request().getHeader((byte) 10);
			if (header != null && header.getInt64() == 1) {
				long conferenceId = getLong(trans.request(), (byte) 1);
				String call = getString(trans.request(), (byte) 2);
				((ConferenceBrokerListener) _listener).onVoipByeOk(trans, call);
			} else {
				long conferenceId = response.getHeader((byte) 1)
						.getInt64();
				long userId = response.getHeader((byte) 2).getInt64();
				((ConferenceBrokerListener) _listener)
						.onConfCloseAndNotDeleteOk(trans, conferenceId, userId);
			}
			break;

		}
		case EVENT_ENTER_CONF: {
			// Here the flag comes from the response rather than the request, so the VoIP branch
			// runs only when the response carries header 10 equal to 1.
			CinHeader header = response.getHeader((byte) 10);
			if (header != null && header.getInt64() == 1) {
				long conferenceId = response.getHeader((byte) 1)
						.getInt64();
				String call = response.getHeader((byte) 2).getString();
				// Header -1 is optional and falls back to an empty string; its value is passed as
				// the listener's sdp argument.
				String callId = response.getHeader((byte) -1) != null ? response
						.getHeader((byte) -1).getString()
						: "";
				((ConferenceBrokerListener) _listener).onVoipCallOk(trans,
						conferenceId, call, callId);
			} else {
				long conferenceId = response.getHeader((byte) 1)
						.getInt64();
				long userId = response.getHeader((byte) 2).getInt64();
				String sdp = response.getHeader((byte) -1) != null ? response
						.getHeader((byte) -1).getString() : "";
				((ConferenceBrokerListener) _listener).onEnterConfOk(trans,
						conferenceId, userId, sdp);
			}

			break;

		}
		}
	}
}
