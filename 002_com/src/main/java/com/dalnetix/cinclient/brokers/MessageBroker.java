/*
 * Builds the CIN requests and serialized bodies a chat client needs, and turns the responses into
 * callbacks on a MessageBrokerListener. The requests cover sending single, multi-recipient, group
 * and public-platform messages, typing notices, read replies, clearing records, recalling messages
 * and fetching offline recall and audio/video lists. Static factories fill a CinRequest or a type
 * 2 CinMessage with numbered headers; richer bodies are CinMessages serialized to bytes and
 * wrapped in a CinBody, sometimes with further serialized messages nested inside. A caller builds
 * a request and hands it to sendRequest. That opens a transaction with this broker as callback, so
 * onResponseOk or onRespNotOk can later route the result by request method and event code. Text,
 * card and free SMS bodies are encrypted with the session token and a fresh IV when encryption is
 * enabled.
 */
package com.dalnetix.cinclient.brokers;

import com.dalnetix.cinclient.entity.MessageStatus;
import com.dalnetix.cintransaction.CinTransaction;
import com.dalnetix.cintransaction.cinmessage.CinBody;
import com.dalnetix.cintransaction.cinmessage.CinHeader;
import com.dalnetix.cintransaction.cinmessage.CinMessage;
import com.dalnetix.cintransaction.cinmessage.CinRequest;
import com.dalnetix.cintransaction.cinmessage.CinResponse;
import com.dalnetix.util.CinHelper;
import com.android.api.utils.FinLog;
import com.obvalin.teatalk.utils.Trace;
import com.obvalin.teatalkavsdk.SDKProfile;

import java.util.ArrayList;
import java.util.List;

/**
 * The static builders touch no instance state. The instance side relies on _client and _listener
 * from the base class, and every callback casts _listener to MessageBrokerListener, so a listener
 * of any other type fails with ClassCastException on the first response.
 */
public class MessageBroker extends BaseBroker {

	/**
	 * 默认peerid
	 */
	public static final long STATUS_SINGLE = 0;
	/**
	 * 多人会话模式peerid
	 */
	public static final long STATUS_MULTI = 4;

	/**
	 * 事件类型：1-发送消息
	 */
	public static final byte EVENT_SEND_MSG = 1;
	/**
	 * The response handlers act on event codes 106 to 108 only when the request method is 2. The
	 * recall and offline-recall builders below always create method 2 requests.
	 */
	public static final byte EVENT_UNDO_MESSAGE = (byte) 106;
	public static final byte EVENT_GET_OFFLINE_UNDO_MESSAGE = (byte) 107;
	public static final byte EVENT_CLEAR_OFFLINE_UNDO_MESSAGE = (byte) 108;

	/**
	 * 取离线消息
	 */
	public static final byte EVENT_GET_OFFLINE_AV_MESSAGE = 9;
	/**
	 * 清除离线消息
	 */
	public static final byte EVENT_CLEAR_OFFLINE_AV_MESSAGE = 10;
	/**
	 * 消息类型：0-图片
	 */
	public static final byte TYPE_IMAGE = 0;
	/**
	 * 消息类型：1-声音
	 */
	public static final byte TYPE_VOICE = 1;
	/**
	 * 消息类型：2-文件
	 */
	public static final byte TYPE_FILE = 2;
	/**
	 * 消息类型：3-视频
	 */
	public static final byte TYPE_VEDIO = 3;
	/**
	 * 消息类型：4-表情
	 */
	public static final byte TYPE_EMOTICON = 4;
	/**
	 * 消息类型：5-涂写
	 */
	public static final byte TYPE_GRAFFI = 5;
	/**
	 * 消息类型：6-电子名片
	 */
	public static final byte TYPE_CARD = 6;
	/**
	 * 消息类型：7-定位
	 */
	public static final byte TYPE_LOCATION = 7;
	/**
	 * 消息类型：8-免费短信
	 */
	public static final byte TYPE_FREE_SMS = 8;

	/**
	 * 消息类型：12-公众号图文消息
	 */
	public static final byte TYPE_PUBLIC_IMAGETEXT = 0xC;

	/**
	 * 消息类型: 导入外链
	 */
	public static final int TYPE_OUTLINK = 56;

	/**
	 * 消息类型: 转发图文消息
	 */
	public static final byte TYPE_CLIENT_FORWARD_IMAGETEXT = 0xD;

	/**
	 * 消息类型：30-用户自定义文本
	 */
	public static final byte TYPE_USER_DEFINED_TEXT = 0x1E;
	/**
	 * 消息类型：31-用户自定义文件
	 */
	public static final byte TYPE_USER_DEFINED_FILE = 0x1F;
	/**
	 * 消息类型：55-艾特别人文本消息
	 */
	public static final byte TYPE_TEXT_AT = 0x37;

	/**
	 * 消息类型：254-EUT通知消息
	 */
	public static final int TYPE_EUT_NOTIFY = 254;

	/**
	 * 消息类型：57-通知
	 */
	public static final int TYPE_BILL_NOTIFY = 57;

	/**
	 * 消息类型：58-富文本消息
	 */
	public static final int TYPE_RICHTEXT = 0x3A;

	/**
	 * 消息类型:50-EUT系统消息
	 */
	public static final int TYPE_EUT_NOTIFICATION_SYSTEM = 50;

	/**
	 * 消息类型：51-会议消息
	 */
	public static final int TYPE_EUT_NOTIFICATION_MEETING = 51;

	/**
	 * 消息类型：127-文本
	 */
	public static final byte TYPE_TEXT = (byte) 127;

	/**
	 * 系统通知Peer
	 */
	public static final long SYSTEM_NOTIFY_PEER_ID = 10002L;

	public static final byte HEAD_ID = 5;

	/**
	 * 声音消息类型：1-AMR
	 */
	public static final byte VOICE_TYPE_AMR = 1;
	/**
	 * 文件包体header
	 */
	public static final byte FILEBODY_FILE_ID = 1;
	/**
	 * File body keys are written inside a type 2 CinMessage. Other body kinds reuse the same small
	 * numbers with other meanings, so a key can only be read correctly together with the builder
	 * that wrote it.
	 */
	public static final byte FILEBODY_FILE_SIZE = 2;
	public static final byte FILEBODY_FILE_NAME = 3;

	/**
	 * 图片包体header
	 */
	public static final byte IMAGEBODY_THUMB_ID = 4;
	/**
	 * getImageBody and getVideoBody write the thumbnail under keys 4 and 5, and getImageBody
	 * writes its optional password and image type under 6 and 7.
	 */
	public static final byte IMAGEBODY_THUMB_SIZE = 5;
	public static final byte IMAGEBODY_ORIGIN_ID = 6;
	public static final byte IMAGEBODY_ORIGIN_SIZE = 7;
	/**
	 * 声音包体header
	 */
	public static final byte VOICEBODY_TYPE = 3;
	/**
	 * Voice bodies take id and size from the file keys 1 and 2, then type, bitrate and total time
	 * under 3 to 5. Key 3 here is the same number as FILEBODY_FILE_NAME, and a voice body never
	 * writes a file name.
	 */
	public static final byte VOICEBODY_BITRATE = 4;
	public static final byte VOICEBODY_TOTAL_TIME = 5;

	/**
	 * 定位包体header
	 */
	public static final byte LOCATIONBODY_LATITUDE = 1;
	public static final byte LOCATIONBODY_LONGITUDE = 2;
	public static final byte LOCATIONBODY_THUMB_ID = 3;
	public static final byte LOCATIONBODY_THUMB_SIZE = 4;
	public static final byte LOCATIONBODY_DESC = 5;

	/**
	 * 表情包体header
	 */
	public static final byte EMOTICON_PACKAGE_ID = 1;
	public static final byte EMOTICON_FILE_ID = 2;
	public static final byte EMOTICON_FILE_SIZE = 3;
	public static final byte EMOTICON_WIDTH = 4;
	public static final byte EMOTICON_HEIGHT = 5;
	public static final byte EMOTICON_THUMB_ID = 6;
	public static final byte EMOTICON_THUMB_SIZE = 7;

	/**
	 * 电子名片header
	 */
	public static final byte CARDBODY_USERID = 1;
	public static final byte CARDBODY_MOBILENUM = 2;
	public static final byte CARDBODY_NAME = 3;
	public static final byte CARDBODY_DEPARTMENT = 4;
	/**
	 * Has the same number as the literal key 6 that getCardBody uses for its second extra field.
	 */
	public static final byte URI = 6;

	/**
	 * 账单汇总包体 type byte
	 */
	public static final byte BILLBODY_CONTENT = 7;

	/**
	 * 公众号图文
	 */
	public static final byte PUBLICTELETEXTBODY_TITLE = 1;
	public static final byte PUBLICTELETEXTBODY_IMAGEID = 2;
	public static final byte PUBLICTELETEXTBODY_IMAGESIZE = 3;
	public static final byte PUBLICTELETEXTBODY_DESCRIPTION = 4;
	public static final byte PUBLICTELETEXTBODY_PLATFORMID = 5;
	public static final byte PUBLICTELETEXTBODY_PLATFORMNAME = 6;
	public static final byte PUBLICTELETEXTBODY_TYPE = 7;
	/**
	 * The public message id key is 16, outside the 1 to 7 run of the other public image-text keys.
	 */
	public static final byte PUBLICTELETEXTBODY_PUBLICMESSAGEID = 16;

	/**
	 * 清除记录
	 */
	public static final byte CLEAR_RECORDS = 11;

	/**
	 * Method 12 is the typing request built by typing(). It gets a null callback, so neither
	 * response handler below ever sees it. Every other request reports back to this broker.
	 */
	public void sendRequest(CinRequest request, String stateObject) {
		// 正在输入的请求不需要回调
		CinTransaction trans = _client.createTransaction(request,
				request.isMethod((byte) 12) ? null : this);
		// The state string rides on the transaction and is cast back to String by the handlers,
		// which pass it on to onSendOk, onSendFailed and the recall callbacks.
		trans.setStateObject(stateObject);
		trans.sendRequest();
	}

	public static CinBody getTextBody(String text) {
		return new CinBody(text);
	}

	/**
	 * Writes user id, mobile number, name and department under card keys 1 to 4, serializes the
	 * message and wraps the bytes in one body. A card sent through the message builders is a
	 * candidate for encryption.
	 */
	public static CinBody getCardBody(long userid, String name,
			String mobilenum, String department, String extra1, String extra2) {
		CinMessage msg = new CinMessage((byte) 2);
		msg.addHeader(new CinHeader(CARDBODY_USERID, userid));
		msg.addHeader(new CinHeader(CARDBODY_MOBILENUM, mobilenum));
		msg.addHeader(new CinHeader(CARDBODY_NAME, name));
		msg.addHeader(new CinHeader(CARDBODY_DEPARTMENT, department));
		// The two extra fields go under the literal keys 5 and 6, which have no named constant in
		// the card group.
		msg.addHeader(new CinHeader((byte) 5, extra1));
		msg.addHeader(new CinHeader((byte) 6, extra2));
		return new CinBody(msg.toBytes());
	}

	/**
	 * Unlike the other get...Body helpers, this returns a complete method 86 request, with the
	 * content as its only body.
	 */
	public static CinRequest getBillBody(long billforUserId, long userId,
			long serviceId, long billId, int status, String title,
			String content) {
		CinRequest request = new CinRequest((byte) 86);
		request.addHeader(new CinHeader((byte) 1, billforUserId));
		request.addHeader(new CinHeader((byte) 2, userId));
		request.addHeader(new CinHeader((byte) 6, serviceId));
		request.addHeader(new CinHeader((byte) 21, billId));
		request.addHeader(new CinHeader((byte) 19, status));
		request.addHeader(new CinHeader((byte) 5, title));
		// The bill type is written as a long, so header 10 carries 57 as an int64 value.
		request.addHeader(new CinHeader((byte) 10,
				(long) TYPE_BILL_NOTIFY));
		request.addBody(new CinBody(content));
		return request;
	}

	public static CinBody getVoiceBody(String voiceid, int voiceSize,
			int bitrate, int totalTime) {
		CinMessage msg = new CinMessage((byte) 2);
		addHeader(msg, FILEBODY_FILE_ID, voiceid);
		addHeader(msg, FILEBODY_FILE_SIZE, voiceSize);
		// The voice type header always holds VOICE_TYPE_AMR; no parameter can change it.
		addHeader(msg, VOICEBODY_TYPE, VOICE_TYPE_AMR);
		addHeader(msg, VOICEBODY_BITRATE, bitrate);
		addHeader(msg, VOICEBODY_TOTAL_TIME, totalTime);
		return new CinBody(msg.toBytes());
	}

	/**
	 * Longitude is added before latitude, so the header order is key 2 then key 1. Only the key
	 * numbers tell the two coordinates apart.
	 */
	public static CinBody getLocationBody(long longitude, long latitude,
			String thumbId, int thumbSize, String desc) {
		CinMessage msg = new CinMessage((byte) 2);
		addHeader(msg, LOCATIONBODY_LONGITUDE, longitude);
		addHeader(msg, LOCATIONBODY_LATITUDE, latitude);
		addHeader(msg, LOCATIONBODY_THUMB_ID, thumbId);
		addHeader(msg, LOCATIONBODY_THUMB_SIZE, thumbSize);
		addHeader(msg, LOCATIONBODY_DESC, desc);
		return new CinBody(msg.toBytes());
	}

	/**
	 * Uses the file keys for the video id, size and description, and the image thumbnail keys 4
	 * and 5 for its preview.
	 */
	public static CinBody getVideoBody(String videoId, int videSize,
			String description, String thumbId, int thumbSize) {
		CinMessage msg = new CinMessage((byte) 2);
		addHeader(msg, FILEBODY_FILE_ID, videoId);
		addHeader(msg, FILEBODY_FILE_SIZE, videSize);
		addHeader(msg, FILEBODY_FILE_NAME, description);
		addHeader(msg, IMAGEBODY_THUMB_ID, thumbId);
		addHeader(msg, IMAGEBODY_THUMB_SIZE, thumbSize);
		return new CinBody(msg.toBytes());
	}

	public static CinBody getEmoticonBody(String packageId, String fileId,
			int fileSize, int width, int height, String thumbId, int thumbSize) {
		CinMessage msg = new CinMessage((byte) 2);
		addHeader(msg, EMOTICON_PACKAGE_ID, packageId);
		addHeader(msg, EMOTICON_FILE_ID, fileId);
		addHeader(msg, EMOTICON_FILE_SIZE, fileSize);
		addHeader(msg, EMOTICON_WIDTH, width);
		addHeader(msg, EMOTICON_HEIGHT, height);
		addHeader(msg, EMOTICON_THUMB_ID, thumbId);
		addHeader(msg, EMOTICON_THUMB_SIZE, thumbSize);
		return new CinBody(msg.toBytes());
	}

	/**
	 * Two header groups are optional. For example, with an empty extraImgClass and a non-empty
	 * passwod, the body holds keys 1, 2, 4, 5, 6 and 7. With both empty it holds only 1, 2, 4 and
	 * 5. Emptiness is decided by CinHelper.isEmpty.
	 */
	public static CinBody getImageBody(String thumbId, int thumbSize,
			String extraImgClass, String originId, int originSize,
			String passwod, int requestImgType) {
		CinMessage msg = new CinMessage((byte) 2);
		addHeader(msg, FILEBODY_FILE_ID, thumbId);
		addHeader(msg, FILEBODY_FILE_SIZE, thumbSize);
		if (!CinHelper.isEmpty(extraImgClass)) {
			addHeader(msg, FILEBODY_FILE_NAME, extraImgClass);
		}
		addHeader(msg, IMAGEBODY_THUMB_ID, originId);
		addHeader(msg, IMAGEBODY_THUMB_SIZE, originSize);
		if (!CinHelper.isEmpty(passwod)) {
			addHeader(msg, IMAGEBODY_ORIGIN_ID, passwod);
			addHeader(msg, IMAGEBODY_ORIGIN_SIZE, requestImgType);
		}
		return new CinBody(msg.toBytes());
	}

	/**
	 * Same key layout and optional rules as getImageBody, but the caller chooses the CinMessage
	 * type instead of the fixed type 2.
	 */
	public static CinBody getRichTextImageBody(String thumbId, int thumbSize,
			String extraImgClass, String originId, int originSize,
			String passwod, int requestImgType, byte type) {
		CinMessage msg = new CinMessage(type);
		addHeader(msg, FILEBODY_FILE_ID, thumbId);
		addHeader(msg, FILEBODY_FILE_SIZE, thumbSize);
		if (!CinHelper.isEmpty(extraImgClass)) {
			addHeader(msg, FILEBODY_FILE_NAME, extraImgClass);
		}
		addHeader(msg, IMAGEBODY_THUMB_ID, originId);
		addHeader(msg, IMAGEBODY_THUMB_SIZE, originSize);
		if (!CinHelper.isEmpty(passwod)) {
			addHeader(msg, IMAGEBODY_ORIGIN_ID, passwod);
			addHeader(msg, IMAGEBODY_ORIGIN_SIZE, requestImgType);
		}
		return new CinBody(msg.toBytes());
	}

	/**
	 * The thumbnail key carries an int here rather than a string id, and a fixed header 10 value
	 * of 3 is added after it.
	 */
	public static CinBody getSocialVideoBody(String videoId, int videSize,
			String description, int thumbId) {
		CinMessage msg = new CinMessage((byte) 2);
		addHeader(msg, FILEBODY_FILE_ID, videoId);
		addHeader(msg, FILEBODY_FILE_SIZE, videSize);
		addHeader(msg, FILEBODY_FILE_NAME, description);
		addHeader(msg, IMAGEBODY_THUMB_ID, thumbId);
		addHeader(msg, (byte) 10, 3L);
		return new CinBody(msg.toBytes());
	}

	/**
	 * Writes only the id and size keys, which is the same layout getFileBody writes without a
	 * name.
	 */
	public static CinBody getVoiceBody(String failId, int fileSize) {
		CinMessage msg = new CinMessage((byte) 2);
		addHeader(msg, FILEBODY_FILE_ID, failId);
		addHeader(msg, FILEBODY_FILE_SIZE, fileSize);
		return new CinBody(msg.toBytes());
	}

	/**
	 * Writes id, size and name under file keys 1 to 3, with no optional headers.
	 */
	public static CinBody getFileBody(String fileId, int fileSize,
			String fileName) {
		CinMessage msg = new CinMessage((byte) 2);
		addHeader(msg, FILEBODY_FILE_ID, fileId);
		addHeader(msg, FILEBODY_FILE_SIZE, fileSize);
		addHeader(msg, FILEBODY_FILE_NAME, fileName);
		return new CinBody(msg.toBytes());
	}

	/**
	 * Convenience overload that always asks for encryption when the other encryption conditions
	 * hold.
	 */
	public static CinRequest getMessageRequest(long peerid, String called,
			byte msgtype, String msgid, ArrayList<CinBody> bodys) {
		return getMessageRequest(peerid, called, msgtype, msgid, bodys, true);
	}

	/**
	 * One-to-one send on method 2 with event EVENT_SEND_MSG. Header 2 holds the peer id and header
	 * 5 the client message id as bytes. The response handlers read header 5 back as hex to report
	 * which message finished.
	 */
	public static CinRequest getMessageRequest(long peerid, String called,
			byte msgtype, String msgid, ArrayList<CinBody> bodys,
			boolean needEncry) {
		CinRequest request = getRequest((byte) 2, (long) EVENT_SEND_MSG);
		if (called != null) {
			addHeader(request, (byte) 11, called);
		}

		addHeader(request, (byte) 2, peerid);
		addHeader(request, (byte) 5, CinHelper.toByteArray(msgid));

		// Header 19 is added only when MessageStatus yields a non-zero value; a zero status leaves
		// the header out.
		long status = MessageStatus.getValue(false, false, false, false);
		if (status != 0) {
			addHeader(request, (byte) 19, status);
		}

		// Plain text is marked by omitting header 10. Every other type writes its code there,
		// which the response handler later reads to spot free SMS sends.
		if (msgtype != TYPE_TEXT) {
			addHeader(request, (byte) 10, msgtype);
		}
		// Encryption applies only when a session token exists, SDKProfile enables it, the caller
		// allows it and the type is text, card or free SMS. Any other case attaches the bodies
		// unchanged.
		if (CinHelper.token != null
				&& SDKProfile.inst().isEncriptEnabled()
				&& needEncry
				&& (msgtype == TYPE_TEXT || msgtype == TYPE_CARD || msgtype == TYPE_FREE_SMS)) {
			// bodys must hold at least one entry. Only the first body is encrypted, and the new
			// list carries just that one body, so later bodies are not attached on this path.
			CinBody part0 = bodys.get(0);
			// A fresh IV is drawn for each request and sent in header 28, next to the cipher type
			// that addMsgEncType writes into header 18.
			byte[] iv = CinHelper.getUUID();
			byte[] encoderPart0 = CinHelper.getEncodeToken(part0.getValue(),
					CinHelper.token, iv, SDKProfile.inst().getEncodeType());
			ArrayList<CinBody> encoderbodys = new ArrayList<CinBody>();
			encoderbodys.add(new CinBody(encoderPart0));
			addHeader(request, (byte) 28, iv);
			addMsgEncType(request, SDKProfile.inst().getEncodeType());
			request.addBodys(encoderbodys);
		} else {
			request.addBodys(bodys);
		}
		return request;
	}

	/**
	 * Convenience overload that always asks for encryption when the other encryption conditions
	 * hold.
	 */
	public static CinRequest getGroupMessageRequest(long groupid,
			byte msgtype, String msgid, ArrayList<CinBody> bodys) {
		return getGroupMessageRequest(groupid, msgtype, msgid, bodys, true);
	}

	/**
	 * Group send on method 17. Header 2 holds the group id, and no called header is written.
	 * Method 17 responses share the send-result handling with method 2.
	 */
	public static CinRequest getGroupMessageRequest(long groupid,
			byte msgtype, String msgid, ArrayList<CinBody> bodys,
			boolean needEncry) {
		CinRequest request = new CinRequest((byte) 17);

		addHeader(request, (byte) 2, groupid);
		addHeader(request, (byte) 5, CinHelper.toByteArray(msgid));

		long status = MessageStatus.getValue(false, false, false, false);

		if (status != 0) {
			addHeader(request, (byte) 19, status);
		}

		if (msgtype != TYPE_TEXT) {
			addHeader(request, (byte) 10, msgtype);
		}
		if (CinHelper.token != null
				&& SDKProfile.inst().isEncriptEnabled()
				&& needEncry
				&& (msgtype == TYPE_TEXT || msgtype == TYPE_CARD
						|| msgtype == TYPE_FREE_SMS || msgtype == TYPE_TEXT_AT)) {
			CinBody part0 = bodys.get(0);
			byte[] iv = CinHelper.getUUID();
			byte[] encoderPart0 = CinHelper.getEncodeToken(part0.getValue(),
					CinHelper.token, iv, SDKProfile.inst().getEncodeType());
			ArrayList<CinBody> encoderbodys = new ArrayList<CinBody>();
			encoderbodys.add(new CinBody(encoderPart0));
			addHeader(request, (byte) 28, iv);
			addMsgEncType(request, SDKProfile.inst().getEncodeType());
			// For @-mention text, a second body is encrypted with the same IV and appended. bodys
			// must therefore hold at least two entries when this branch runs.
			if (msgtype == TYPE_TEXT_AT) {
				byte[] encoderpart1 = CinHelper.getEncodeToken(bodys.get(1)
						.getValue(), CinHelper.token, iv, SDKProfile.inst()
						.getEncodeType());
				encoderbodys.add(new CinBody(encoderpart1));
			}
			request.addBodys(encoderbodys);
		} else {
			request.addBodys(bodys);
		}
		return request;
	}

	/**
	 * Convenience overload that always asks for encryption when the other encryption conditions
	 * hold.
	 */
	public static CinRequest getMessageRequest(long selfid, List<Long> callereds,
			List<String> called, byte msgtype, String msgid, ArrayList<CinBody> bodys) {
		return getMessageRequest(selfid, callereds, called, msgtype, msgid, bodys, true);
	}
	
	/**
	 * Multi-recipient send. Header 2 holds the sender's own id, each called string becomes a
	 * repeated header 11 and each id in callereds a repeated header 22. Either list may be null to
	 * skip it. The status uses a different flag pattern from the single-peer builder.
	 */
	public static CinRequest getMessageRequest(long selfid, List<Long> callereds, 
			List<String> called, byte msgtype, String msgid,
			ArrayList<CinBody> bodys, boolean needEncry) {
		CinRequest request = getRequest((byte) 2, (long) EVENT_SEND_MSG);
		addHeader(request, (byte) 2, selfid);
		if (called != null) {
			for (String calle : called) {
				addHeader(request, (byte) 11, calle);
			}
		}
		if (callereds != null) {
			for (Long calledp : callereds) {
				addHeader(request, (byte) 22, calledp.longValue());
			}
		}
		addHeader(request, (byte) 5, CinHelper.toByteArray(msgid));
		long status = MessageStatus.getValue(false, false, true, false);
		if (status != 0) {
			addHeader(request, (byte) 19, status);
		}
		if (msgtype != TYPE_TEXT) {
			addHeader(request, (byte) 10, msgtype);
		}
		if (CinHelper.token != null
				&& SDKProfile.inst().isEncriptEnabled()
				&& needEncry
				&& (msgtype == TYPE_TEXT || msgtype == TYPE_CARD || msgtype == TYPE_FREE_SMS)) {
			CinBody part0 = bodys.get(0);
			byte[] iv = CinHelper.getUUID();
			byte[] encoderPart0 = CinHelper.getEncodeToken(part0.getValue(),
					CinHelper.token, iv, SDKProfile.inst().getEncodeType());
			ArrayList<CinBody> encoderbodys = new ArrayList<CinBody>();
			encoderbodys.add(new CinBody(encoderPart0));
			addHeader(request, (byte) 28, iv);
			addMsgEncType(request, SDKProfile.inst().getEncodeType());
			request.addBodys(encoderbodys);
		} else {
			request.addBodys(bodys);
		}
		return request;
	}

	/**
	 * 清除消息记录请求
	 * 
	 * @param selfid
	 * @param peerid
	 * @return
	 */
	public static CinRequest clearRecordRequest(long selfid, long peerid) {
		// The response handlers recognise this request by the CLEAR_RECORDS event and report it
		// through onClearRecordOk or onClearRecordFailed instead of the send callbacks.
		CinRequest request = getRequest((byte) 2, (long) CLEAR_RECORDS);
		addHeader(request, (byte) 2, peerid);
		addHeader(request, (byte) 1, selfid);
		return request;
	}

	/**
	 * 发送正在输入
	 * 
	 * @param peerid
	 * @return
	 */
	public static CinRequest typing(long peerid) {
		// Method 12 is what sendRequest checks to skip the response callback.
		CinRequest request = new CinRequest((byte) 12);
		addHeader(request, (byte) 2, peerid);
		return request;
	}

	/**
	 * Method 4 request with the peer in header 2 and the timestamp in header 22. Case 4 of the
	 * handlers reads header 22 back and reports it as releaseTime.
	 */
	public static CinRequest readReply(long peerid, long timestamp,
			boolean reallyRead, boolean isTeatalkFriend) {
		CinRequest request = new CinRequest((byte) 4);
		addHeader(request, (byte) 2, peerid);
		addHeader(request, (byte) 22, timestamp);
		if (reallyRead) {
			// 上报已读消息
			addHeader(request, (byte) 18, 0L);
		}
		if (isTeatalkFriend) {
			// The cast wraps 251 to the signed byte -5, the same bit pattern 0xFB.
			addHeader(request, (byte) 251, 1L);
		}
		return request;
	}

	/**
	 * 删除系统消息
	 * 
	 * @param selfid
	 * @param chatid
	 * @param msgs
	 *            选中消息ID列表
	 * @return
	 */
	public static CinRequest clearHistoryMessage(long selfid, long chatid,
			List<Long> msgs) {
		// Also a method 4 request, so its response goes through the read-reply case of both
		// handlers, which report its header 22 value, the chat id, as releaseTime.
		CinRequest request = getRequest((byte) 4, 1L);
		addHeader(request, (byte) 2, selfid);
		addHeader(request, (byte) 22, chatid);
		// Each selected id becomes a repeated header 21. An empty list adds none, and a null list
		// throws on size().
		for (int i = 0, size = msgs.size(); i < size; i++) {
			addHeader(request, (byte) 21, msgs.get(i).longValue());
		}
		return request;
	}

	@Override
	public void onResponseOk(CinTransaction trans, CinResponse response) {
		// Methods 31, 17 and 2 share one path. The event checks run first, and only a request
		// matching none of them is treated as a sent message.
		switch (trans.request().getMethod()) {

		case 31:
		case 17:
		case 2:
			// 判断是否是清除聊天记录的回应
			Trace.T("onResponseOk");
			// Clear-records is tested before the method-2-only checks, so it matches on any of the
			// three methods.
			if (trans.request().isEvent(CLEAR_RECORDS)) {
				((MessageBrokerListener) _listener).onClearRecordOk();
				return;
			}

			// 判断是否是撤回消息的回应
			if (trans.request().isEvent(EVENT_UNDO_MESSAGE)
					&& trans.request().getMethod() == 2) {
				// The message id given to onUndoMessageOK comes from the request's header 18, the
				// value undoMessage stored from cinHead28, not from the response.
				String stateObj = (String) trans.getStateObject();
				long msgId = trans.request().getHeader((byte) 18).getInt64();
				((MessageBrokerListener) _listener).onUndoMessageOK(msgId,
						stateObj);
				return;
			}
			
			// 判断是否是获取离线撤回消息的回应
			if (trans.request().isEvent(EVENT_GET_OFFLINE_UNDO_MESSAGE)
					&& trans.request().getMethod() == 2) {
				FinLog.e("login", "login getOfflineUndoMessage ok:"  + System.currentTimeMillis());
				onGetOfflineUndoMessageOK(response);
				return;
			}
			
			// 处理清除离线撤回消息
			if (trans.request().isEvent(EVENT_CLEAR_OFFLINE_UNDO_MESSAGE)
					&& trans.request().getMethod() == 2) {
				Trace.T("EVENT_CLEAR_OFFLINE_UNDO_MESSAGE ok");
				return;
			}

			// AV fetch results are unpacked in onGetOfflineAVMessageOK. The clear acknowledgement
			// needs no callback.
			if (trans.request().isEvent(EVENT_GET_OFFLINE_AV_MESSAGE)) {
				onGetOfflineAVMessageOK(response);
				return;
			}
			if (trans.request().isEvent(EVENT_CLEAR_OFFLINE_AV_MESSAGE)) {
				return;
			}

			// The message type comes from the request's header 10. The server message id and
			// timestamp come from response headers 6 and 21. A request without header 5 reports an
			// empty client message id.
			long messagetype = getLong(trans.request(), (byte) 10);
			String stateObject = (String) trans.getStateObject();
			CinHeader requestHeader = trans.request().getHeader((byte) 5);
			String clientmsgid = requestHeader != null ? requestHeader
					.getHexString() : "";
			long messageid = getLong(response, (byte) 6);
			long time = getLong(response, (byte) 21);
			((MessageBrokerListener) _listener).onSendOk(stateObject,
					clientmsgid, messageid, time);

			// Only free SMS sends trigger a quota callback, with the remaining count from response
			// header 18 and the second value from header 22.
			if (messagetype == TYPE_FREE_SMS) {
				long freeSmsQuota = getLong(response, (byte) 18);
				long freeMessage = getLong(response, (byte) 22);

				((MessageBrokerListener) _listener).onFreeSmsQuotaChanged(
						freeSmsQuota, freeMessage);
			}
			return;
		case 4:
			// Dereferences request header 22 directly, so a method 4 request without it would
			// throw. Both builders here always add it.
			long releaseTime = trans.request()
					.getHeader((byte) 22).getInt64();
			((MessageBrokerListener) _listener).onReadReplyOk(releaseTime);
			return;
		}
	}

	@Override
	public void onRespNotOk(byte respCode, CinTransaction trans) {
		Trace.T("onRespNotOk");
		// Mirrors onResponseOk's routing, so each success callback has a matching failure
		// callback. AV and offline-recall-clear failures are only traced.
		switch (trans.request().getMethod()) {
		case 31:
		case 17:
		case 2:
			// 判断是否是清除聊天记录发送失败
			if (trans.request().isEvent(CLEAR_RECORDS)) {
				((MessageBrokerListener) _listener).onClearRecordFailed();
				return;
			}

			// 判断是否是撤回消息发送失败
			if (trans.request().isEvent(EVENT_UNDO_MESSAGE)
					&& trans.request().getMethod() == 2) {
				String stateObj = (String) trans.getStateObject();
				long msgId = trans.request().getHeader((byte) 18).getInt64();
				((MessageBrokerListener) _listener).onUndoMessageFailed(msgId,
						stateObj);
				return;
			}
			
			// 判断是否是获取离线撤回消息失败
			if (trans.request().isEvent(EVENT_GET_OFFLINE_UNDO_MESSAGE)
					&& trans.request().getMethod() == 2) {
				FinLog.e("login", "login getOfflineUndoMessage failed:" + System.currentTimeMillis());
				((MessageBrokerListener) _listener).onGetUndoMessageListFailed();
				return;
			}
			
			// 判断是否是清除离线撤回消息失败
			if (trans.request().isEvent(EVENT_CLEAR_OFFLINE_UNDO_MESSAGE)
					&& trans.request().getMethod() == 2) {
				Trace.T("EVENT_CLEAR_OFFLINE_UNDO_MESSAGE failed");
				return;
			}

			// 获取或清除离线音视频消息失败
			if (trans.request().isEvent(EVENT_GET_OFFLINE_AV_MESSAGE)
					|| trans.request().isEvent(EVENT_CLEAR_OFFLINE_AV_MESSAGE)) {
				// These requests have no failure callback; the failure stops here and is not
				// reported as a send failure.
				Trace.T("offline AV message request failed");
				return;
			}
			
			// A failed ordinary send is reported with the same client message id and state string
			// as a success would be, plus the error text from getErrMsg and the transaction
			// itself.
			CinHeader requestHeader = trans.request().getHeader((byte) 5);
			String clientmsgid = requestHeader != null ? requestHeader
					.getHexString() : "";
			String stateObject = (String) trans.getStateObject();
			String errMsg = getErrMsg(trans);
			((MessageBrokerListener) _listener).onSendFailed(stateObject,
					clientmsgid, errMsg, trans);
			return;
		case 4:
			long releaseTime = trans.request()
					.getHeader((byte) 22).getInt64();
			((MessageBrokerListener) _listener).onReadReplyFailed(releaseTime);
			return;
		}
	}

	@SuppressWarnings("unchecked")
	private void onGetOfflineUndoMessageOK(CinResponse response) {
		// Each response body is parsed into its own CinMessage, in response order, and the whole
		// list goes to the listener in one call.
		ArrayList<CinBody> bodys = response.getBodys();
		ArrayList<CinMessage> cinMessages = new ArrayList<CinMessage>();
		for (CinBody body : bodys) {
			cinMessages.add(CinHelper.parseMsgFromBody(body));
		}
		((MessageBrokerListener) _listener).onGetUndoMessageListOK(cinMessages);
	}
	
	@SuppressWarnings("unchecked")
	private void onGetOfflineAVMessageOK(CinResponse response) {
		ArrayList<CinBody> cinBodies = response.getBodys();
		// Bodies are passed one at a time, and the flag is true only for the last. With three
		// bodies the calls receive false, false, true. With one body the only call gets true. A
		// null or empty list triggers no callback.
		if (cinBodies != null && cinBodies.size() > 0) {
			Trace.T("onGetOfflineAVMessageOK 集合长度"+cinBodies.size());
			if (cinBodies.size() > 1) {
				for (int i = 0; i < cinBodies.size() -1 ;i ++) {
					CinBody cinBody = cinBodies.get(i);
					((MessageBrokerListener) _listener).onGetOfflineAVMessageOK(
							cinBody.getValue(),false);
				}
			}
			// 最后一条标记为结束
			CinBody cinBody = cinBodies.get(cinBodies.size() - 1);
			((MessageBrokerListener) _listener).onGetOfflineAVMessageOK(
					cinBody.getValue(),true);
		}
	}

	/**
	 * Header 13 carries EVENT_GET_OFFLINE_AV_MESSAGE, the event the response handlers test with
	 * isEvent.
	 */
	public static CinRequest getOfflineAVMessage(long myuserid) {
		CinRequest request = new CinRequest((byte) 2);
		addHeader(request, (byte) 1, myuserid);
		addHeader(request, (byte) 13, EVENT_GET_OFFLINE_AV_MESSAGE);
		return request;
	}

	/**
	 * The response to this request produces no listener callback.
	 */
	public static CinRequest clearOfflineAVMessage(long myuserid) {
		CinRequest request = new CinRequest((byte) 2);
		addHeader(request, (byte) 1, myuserid);
		addHeader(request, (byte) 13, EVENT_CLEAR_OFFLINE_AV_MESSAGE);
		return request;
	}

	/**
	 * Built as a type 31 CinMessage. The description and public message id are two bodies in that
	 * order rather than headers, so a reader must take them by body position.
	 */
	public static CinBody getPublicForwardBody(String title, String imageId,
			long imageSize, String descripton, long platformId,
			String platformName, long type, String publicMessageId) {
		CinMessage cinMessage = new CinMessage((byte) 31);
		addHeader(cinMessage, PUBLICTELETEXTBODY_TITLE, title);
		addHeader(cinMessage, PUBLICTELETEXTBODY_IMAGEID, imageId);
		addHeader(cinMessage, PUBLICTELETEXTBODY_IMAGESIZE, imageSize);
		addHeader(cinMessage, PUBLICTELETEXTBODY_PLATFORMID, platformId);
		addHeader(cinMessage, PUBLICTELETEXTBODY_PLATFORMNAME, platformName);
		addHeader(cinMessage, PUBLICTELETEXTBODY_TYPE, type);

		cinMessage.addBody(new CinBody(descripton));
		cinMessage.addBody(new CinBody(publicMessageId));

		return new CinBody(cinMessage.toBytes());
	}

	/**
	 * Builds three layers: an outer message with the display headers, and two inner type 2
	 * messages serialized into its bodies. The content appears both as outer header 4 and inside
	 * the first inner message.
	 */
	public static CinBody getImageTextBody(String publicMessageId,
			String title, String previewImage, long previewImageSize,
			String content, long chatId, String chatName,
			long targetShowType, String checksum) {

		// 外层壳
		CinMessage finalMessage = new CinMessage((byte) 2);
		addHeader(finalMessage, PUBLICTELETEXTBODY_TITLE, title);
		addHeader(finalMessage, PUBLICTELETEXTBODY_IMAGEID, previewImage);
		addHeader(finalMessage, PUBLICTELETEXTBODY_IMAGESIZE, previewImageSize);
		addHeader(finalMessage, PUBLICTELETEXTBODY_DESCRIPTION, content);

		addHeader(finalMessage, PUBLICTELETEXTBODY_PLATFORMID, chatId);
		addHeader(finalMessage, PUBLICTELETEXTBODY_PLATFORMNAME, chatName);
		addHeader(finalMessage, PUBLICTELETEXTBODY_TYPE, targetShowType);
		addHeader(finalMessage, PUBLICTELETEXTBODY_PUBLICMESSAGEID, publicMessageId);
		
		// Marks the outer message as kind 9, independent of any msgtype the enclosing request
		// carries.
		addHeader(finalMessage, (byte) 10, 9L);// 0x09
		
		// 内容外壳
		CinMessage url = new CinMessage((byte) 2);
		addHeader(url, (byte) 1, 1L);
		url.addBody(new CinBody(content));

		// 存入校验码
		CinMessage check = new CinMessage((byte) 2);
		addHeader(check, (byte) 2, 1L);
		check.addBody(new CinBody(checksum));

		finalMessage.addBody(new CinBody(url.toBytes()));
		finalMessage.addBody(new CinBody(check.toBytes()));
		return new CinBody(finalMessage.toBytes());
	}

	/**
	 * Public-platform send on method 31 with header 13 fixed at 1. No encryption is attempted, and
	 * the bodies are attached as given. Responses reach the shared send-result path.
	 */
	public static CinRequest getPublicPlatFormRequest(long peerid,
			byte msgtype, String msgid, ArrayList<CinBody> bodys) {
		CinRequest request = new CinRequest((byte) 31);
		addHeader(request, (byte) 13, 1L);
		addHeader(request, (byte) 2, peerid);
		// 消息id
		addHeader(request, (byte) 5, CinHelper.toByteArray(msgid));
		long status = MessageStatus.getValue(false, false, false, false);
		if (status != 0) {
			addHeader(request, (byte) 19, status);
		}
		if (msgtype != TYPE_TEXT) {
			addHeader(request, (byte) 10, msgtype);
		}
		
		request.addBodys(bodys);

		return request;
	}

	/**
	 * Recalls a one-to-one message. Header 2 holds the message id, header 19 is 0 and header 18
	 * holds cinHead28, which the response handlers later read back as the recalled message id.
	 */
	public static CinRequest undoMessage(long peerId, long message,
			long cinHead28, String token) {
		CinRequest request = new CinRequest((byte) 2);
		addHeader(request, (byte) 13, EVENT_UNDO_MESSAGE);
		addHeader(request, (byte) 1, peerId);
		addHeader(request, (byte) 2, message);
		addHeader(request, (byte) 19, 0L);
		addHeader(request, (byte) 18, cinHead28);
		addHeader(request, (byte) 25, token);
		return request;
	}
	
	/**
	 * Group form of recall. Header 2 repeats peerId, header 19 is 1 and each callee becomes a
	 * repeated header 22. callees must not be null, because the loop iterates it directly.
	 */
	public static CinRequest undoMessage(long peerId, List<Long> callees,
			long cinHead28, String token) {
		CinRequest request = new CinRequest((byte) 2);
		addHeader(request, (byte) 13, EVENT_UNDO_MESSAGE);
		addHeader(request, (byte) 1, peerId);
		addHeader(request, (byte) 2, peerId);
		addHeader(request, (byte) 19, 1L);
		addHeader(request, (byte) 18, cinHead28);
		for (Long callee : callees) {
			addHeader(request, (byte) 22, callee.longValue());
		}
		addHeader(request, (byte) 25, token);
		return request;
	}
	
	/**
	 * The success path calls onGetOfflineUndoMessageOK, which parses every returned body into a
	 * CinMessage.
	 */
	public static CinRequest getOfflineUndoMessage(long userId) {
		FinLog.e("login", "login getOfflineUndoMessage start:" + System.currentTimeMillis());
		CinRequest request = new CinRequest((byte) 2);
		addHeader(request, (byte) 13, EVENT_GET_OFFLINE_UNDO_MESSAGE);
		addHeader(request, (byte) 1, userId);
		return request;
	}
	
	/**
	 * Its response is only traced in either handler and produces no listener callback.
	 */
	public static CinRequest clearOfflineUndoMessage(long userId) {
		CinRequest request = new CinRequest((byte) 2);
		addHeader(request, (byte) 13, EVENT_CLEAR_OFFLINE_UNDO_MESSAGE);
		addHeader(request, (byte) 1, userId);
		return request;
	}

	/**
	 * 转发
	 */
	public static CinRequest getPublicPlatFormRequest(int what, String from,
			long userId, long peerid, byte msgtype, String msgid,
			ArrayList<CinBody> bodys) {
		Trace.T("from is:" + userId);
		// Chooses the method from what: 2 or 8 give method 17, and 0 gives method 2 with header 13
		// set to 1. Any other value keeps the initial method 2 request without header 13. For
		// example, what = 8 sends a method 17 request.
		CinRequest request = new CinRequest((byte) 2);
		if (what == 2 || what == 8) {
			request = new CinRequest((byte) 17);
		} else if (what == 0) {
			request = new CinRequest((byte) 2);
			addHeader(request, (byte) 13, 1L);
		}
		addHeader(request, (byte) 1, userId);
		addHeader(request, (byte) 2, peerid);

		addHeader(request, (byte) 5, CinHelper.toByteArray(msgid));

		addHeader(request, (byte) 18, from);
		// Header 19 is always present here, holding the status or 0, unlike the message builders
		// that omit it on zero.
		long status = MessageStatus.getValue(false, false, false, false);

		if (status != 0) {
			addHeader(request, (byte) 19, status);
		} else {
			addHeader(request, (byte) 19, 0L);
		}
		// Any non-text msgtype is replaced by TYPE_CLIENT_FORWARD_IMAGETEXT (13) in header 10;
		// text leaves header 10 out.
		if (msgtype != TYPE_TEXT) {
			addHeader(request, (byte) 10, TYPE_CLIENT_FORWARD_IMAGETEXT);
		}
		request.addBodys(bodys);
		return request;
	}

	/**
	 * The what rule matches getPublicPlatFormRequest: 2 or 8 type the outer and inner messages as
	 * 17, and anything else keeps 2. With what = 8, all three messages are type 17.
	 */
	public static CinBody getPublicForwardBody(int what, String title,
			String image, long imageSize, String description, long platId,
			String platName, long type, String content, String publicMessageId) {
		CinMessage cinMessage = new CinMessage((byte) 2);

		int flag = 2;
		if (what == 2 || what == 8) {
			cinMessage = new CinMessage((byte) 17);
			flag = 17;
		} else if (what == 0) {
			cinMessage = new CinMessage((byte) 2);
		}
		addHeader(cinMessage, PUBLICTELETEXTBODY_TITLE, title);
		addHeader(cinMessage, PUBLICTELETEXTBODY_IMAGEID, image);
		addHeader(cinMessage, PUBLICTELETEXTBODY_IMAGESIZE, imageSize);
		addHeader(cinMessage, PUBLICTELETEXTBODY_PLATFORMID, platId);
		addHeader(cinMessage, PUBLICTELETEXTBODY_PLATFORMNAME, platName);
		addHeader(cinMessage, PUBLICTELETEXTBODY_TYPE, type);
		addHeader(cinMessage, PUBLICTELETEXTBODY_PUBLICMESSAGEID,
				publicMessageId);

		// The description and content each go into their own serialized inner message, marked by
		// header 1 or header 2 with value 0. Their order in the outer bodies is description first.
		CinMessage cinDescription = new CinMessage((byte) flag);
		addHeader(cinDescription, (byte) 1, 0L);
		cinDescription.addBody(new CinBody(description));

		cinMessage.addBody(cinDescription.toBytes());

		CinMessage cinContent = new CinMessage((byte) flag);
		addHeader(cinContent, (byte) 2, 0L);
		cinContent.addBody(new CinBody(content));

		cinMessage.addBody(cinContent.toBytes());
		return new CinBody(cinMessage.toBytes());
	}
	
	/**
	 * NONE writes no header 18 in addMsgEncType, while AES and SMS4 write 1 and 2.
	 */
	public static enum MESSAGE_ENC_TYPE {
		NONE, AES, SMS4
	}

	/**
	 * Reads the cipher from header 18. A missing header, 1 or any unknown value give AES, and only
	 * 2 gives SMS4. An unknown value is traced before falling back.
	 */
	public static MESSAGE_ENC_TYPE checkMsgEncType(CinMessage cincontent) {
		if (!cincontent.containsHeader((byte) 18))
			return MESSAGE_ENC_TYPE.AES;
		int i = (int) cincontent.getHeader((byte) 18).getInt64();
		switch (i) {
		case 1:
			return MESSAGE_ENC_TYPE.AES;
		case 2:
			return MESSAGE_ENC_TYPE.SMS4;
		default:
		}
		Trace.T("error " + cincontent.getHeader((byte) 18).getInt64());
		return MESSAGE_ENC_TYPE.AES;
	}

	/**
	 * Writes the header that checkMsgEncType reads, so AES round-trips as 1 and SMS4 as 2. NONE
	 * leaves header 18 absent, which the reader treats as AES.
	 */
	public static void addMsgEncType(CinMessage msg, MESSAGE_ENC_TYPE mumtype) {
		switch (mumtype) {
		case AES:
			addHeader(msg, (byte) 18, 1L);
			break;
		case SMS4:
			addHeader(msg, (byte) 18, 2L);
			break;
		default:
			break;
		}
	}

	/**
	 * Each callback is invoked from one branch of onResponseOk, onRespNotOk or the two private
	 * unpacking helpers above.
	 */
	public static interface MessageBrokerListener extends BaseBrokerListener {

		/** 发送消息成功 */
		public void onSendOk(String stateObject, String clientMsgId,
				long messageid, long timestamp);

		/** 发送消息失败 */
		public void onSendFailed(String stateObject, String clientMsgId,
				String errMsg, CinTransaction trans);

		/**
		 * Called for a clear-records success on any of methods 31, 17 or 2.
		 */
		public void onClearRecordOk();

		public void onClearRecordFailed();

		/**
		 * Also receives the chat id when the acknowledged request came from clearHistoryMessage.
		 */
		public void onReadReplyOk(long releaseTime);

		public void onReadReplyFailed(long releaseTime);

		/**
		 * 剩余条数变化
		 * 
		 * @param remain
		 * @param summary
		 */
		void onFreeSmsQuotaChanged(long remain, long summary);
		
		/**
		 * 撤回消息成功
		 * @param message
		 * @param state
		 */
		public void onUndoMessageOK(long message, String state);

		/**
		 * 撤回消息失败
		 * @param message
		 * @param state
		 */
		public void onUndoMessageFailed(long message, String state);
		
		/**
		 * 拉取登录时离线撤回消息成功
		 * @param cinMessages
		 */
		public void onGetUndoMessageListOK(ArrayList<CinMessage> cinMessages);
		
		/**
		 * 拉取登录时离线撤回消息失败
		 */
		public void onGetUndoMessageListFailed();
		
		/**
		 * Called once per offline AV body with its raw bytes. The flag is true only for the final
		 * body of a response.
		 */
		public void onGetOfflineAVMessageOK(byte[] cindata, boolean hasnext);
		
	}

	/**
	 * Method 17 is used only for what = 2; every other value, including 8, keeps method 2. Header
	 * 5 receives msgid as a String here, not converted to bytes as in the other builders.
	 */
	public static CinRequest getOutLinkRequest(int what, String from,
			long userId, long peerid, byte msgtype, String msgid, CinBody body) {
		Trace.T("from is:" + userId);
		CinRequest request = new CinRequest((byte) 2);
		if (what == 2) {
			request = new CinRequest((byte) 17);
		} else if (what == 0) {
			request = new CinRequest((byte) 2);
		}
		addHeader(request, (byte) 1, userId);
		addHeader(request, (byte) 2, peerid);

		addHeader(request, (byte) 5, msgid);

		addHeader(request, (byte) 18, from);
		long status = MessageStatus.getValue(false, false, false, false);

		if (status != 0) {
			addHeader(request, (byte) 19, status);
		} else {
			addHeader(request, (byte) 19, 0L);
		}
		// Header 10 holds the what value, not a message type constant.
		addHeader(request, (byte) 10, what);
		request.addBody(body);
		return request;
	}

	/**
	 * Writes link type, id, title and a numeric content value under keys 24 to 27, the image and
	 * wap URLs and keywords under 29 to 31, and the description as the single body.
	 */
	public static CinBody getOutLinkBody(byte linktype, String linkId,
			long content, String description, String title, String imageUrl,
			String wapUrl, String keyWords) {
		CinMessage msg = new CinMessage((byte) 2);
		msg.addHeader(new CinHeader((byte) 24, linktype));
		msg.addHeader(new CinHeader((byte) 25, linkId));
		msg.addHeader(new CinHeader((byte) 26, title));
		msg.addHeader(new CinHeader((byte) 27, content));
		// 最多保留200个字符
		if (imageUrl != null && imageUrl.length() > 200) {
			// The image URL is cut to its first 200 characters; a 250-character URL keeps
			// characters 0 to 199. A null or shorter URL passes unchanged.
			imageUrl = imageUrl.substring(0, 200);
		}
		msg.addHeader(new CinHeader((byte) 29, imageUrl));
		msg.addHeader(new CinHeader((byte) 30, wapUrl));
		msg.addHeader(new CinHeader((byte) 31, keyWords));
		msg.addBody(new CinBody(description));
		return new CinBody(msg.toBytes());
	}
}
