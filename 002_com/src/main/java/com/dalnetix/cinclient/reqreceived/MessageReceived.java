/*
 * Routes incoming requests by their method code to callbacks on a CinClientMessageEvent. Chat
 * methods 2, 17, 31 and 9 go through message() with session types 2, 1, 3 and 9; typing, read and
 * delivery replies, data downloads and email/public notifications each have their own callback.
 * message() reads sender, receiver, message id, setting, sequence and time from the headers once.
 * It then gives the request to MessageParseUtil.parse with a listener whose callbacks add the
 * parsed content to those values. messageEmailPublic splits bill notifications from nested notice
 * bodies, which carry their own attachments and web content.
 */
package com.dalnetix.cinclient.reqreceived;

import com.dalnetix.cinclient.CinClientMessageEvent;
import com.dalnetix.cinclient.MessageParseUtil;
import com.dalnetix.cinclient.entity.ClientImageInfo;
import com.dalnetix.cinclient.entity.ImageTextEntity;
import com.dalnetix.cintransaction.cinmessage.CinBody;
import com.dalnetix.cintransaction.cinmessage.CinMessage;
import com.dalnetix.cintransaction.cinmessage.CinRequest;
import com.dalnetix.util.CinHelper;
import com.obvalin.teatalk.application.CoreContext;
import com.obvalin.teatalk.utils.Trace;
import com.obvalin.teatalkavsdk.SDKResource;
import com.obvalin.teatalkavsdk.service.CoreService;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MessageReceived {
	/**
	 * Compared with the Event header in messageEmailPublic to pick the bill path.
	 */
	public static final int EVENT_BILLNOTIFY = 0x04;// bill notification event
	/**
	 * A method-2 request is treated as a chat message only when its Event header equals this
	 * value.
	 */
	private static final int EVENT_MESSAGE = 0x01;// a normal message receive

	private CinClientMessageEvent _msgEvent;

	public MessageReceived(CinClientMessageEvent msgEvnet) {
		_msgEvent = msgEvnet;
	}

	public void receive(CinRequest req) {
		switch (req.getMethod()) {

		case 2: {
			// Method-2 requests with any other event return without any callback.
			if (!req.isEvent((byte) EVENT_MESSAGE)) {
				break;
			}
			message(2, req);
		}
			break;
		case 17: {
			message(1, req);
		}
			break;
		case 31: {
			message(3, req);
		}
			break;
		case 9: {
			// Method 9 is the only chat method whose whole request is logged before parsing.
			Trace.T(req.toString());
			message(9, req);
		}
			break;

		case 12: {
			long from = req.From.getInt64();
			_msgEvent.typingReceived(from);
		}
			break;
		case 4: {
			long from = req.From.getInt64();

			// With no active user, neither callback fires and the request is dropped.
			if (CoreContext.getInstance().mActiveUser != null) {
				// A reply sent by the active user itself counts as a read reply, with the id from
				// header 22. A reply from anyone else is a delivery reply, with the id from header
				// 6.
				if (from == CoreContext.getInstance().mActiveUser.userId) {
					long messageId = req.getHeader((byte) 22).getInt64();

					_msgEvent.readReplyReceived(messageId);
					
				} else {
					long messageId = req.getHeader((byte) 6)
							.getInt64();
					// offline is true only when header -5 is present and equals 1.
					boolean offline = req
							.containsHeader((byte) -5)
							&& req.getHeader((byte) -5).getInt64() == 1;
					_msgEvent.replyReceived(from, messageId, offline);
				}
			}
			break;
		}

		case 3:

		{
			// Method 3 always counts as a delivery reply, with no active-user check.
			long from = req.From.getInt64();

			long messageId = req.getHeader((byte) 6).getInt64();
			boolean offline = req.containsHeader((byte) -5)
					&& req.getHeader((byte) -5).getInt64() == 1;
			_msgEvent.replyReceived(from, messageId, offline);
		}
			break;

		case 21: {
			// Only event 34 is handled; other identifiers are dropped.
			int identifier = (int) req.Event.getInt64();
			switch (identifier) {
			case 34:
				String messageId = req.getHeader((byte) 18)
						.getString();
				// The single body is passed on as raw bytes, and header 18 is read as a string id.
				byte[] data = req.getBody().getValue();
				_msgEvent.dataDownloadReceived(messageId, data);
				break;
			default:
				break;
			}
		}
			break;

		case 86: {
			Trace.T("EMailPublicNotification received");
			// Email/public notifications always use session type 3.
			messageEmailPublic(3, req);
		}
			break;
		}
	}

	private void message(final int sessionType, final CinRequest req) {

		// Session type 1 (method 17) swaps the sources. For example, From=500 and header 22=42
		// gives from=42 and to=500. Other types use From and To directly.
		final long from = (sessionType == 1) ? req.getHeader((byte) 22).getInt64()
				: req.From.getInt64();

		final long to = (sessionType == 1) ? req.From.getInt64()
				: req.To.getInt64();

		// When header 5 is missing, a new id from CinHelper.getUUID is used, so every callback
		// still gets a message id.
		final byte[] messageId = (req.getHeader((byte) 5) == null) ? CinHelper
				.getUUID() : req.getHeader((byte) 5).getValue();

		// setting defaults to 0 when header 19 is absent, and it is also read again in the check
		// below.
		final long setting = req.containsHeader((byte) 19) ? req
				.getHeader((byte) 19).getInt64()
				: 0;
		final long dateTime = req.getHeader((byte) 6).getInt64();

		// The sequence is taken from header 21 if present, otherwise from header 4; one of the two
		// must exist.
		final long seq = (req.getHeader((byte) 21) == null) ? req
				.getHeader((byte) 4).getInt64()
				: req.getHeader((byte) 21).getInt64();

		// 是否是群聊特征的消息
		final boolean isGroup = (sessionType == 1);

		// All five conditions must hold to suppress the message, and returning here also skips the
		// list-refresh notice at the end of the method.
		if (!req.containsHeader((byte) 10)
				&& req.containsHeader((byte) 19)
				&& req.getHeader((byte) 19).getInt64() == 2
				&& CoreContext.getInstance().mActiveUser != null 
				&& CoreContext.getInstance().mActiveUser.userId == from && from == to) { // 自己的手机上的消息发生到自己的消息，判断如果是多端群聊特征的消息时不在通知到上层
			return;
		} else {
			// The anonymous listener captures the final locals above, so every callback reports
			// the same sender, receiver, id, setting, sequence and time.
			MessageParseUtil.parse(req, new MessageParseUtil.MessageParseListener() {

				@Override
				public void voiceReceived(String fileUrl, int duration,
						int size, int format, boolean isAudience) {
					_msgEvent.voiceReceived(sessionType, from, to,
							messageId, setting, seq, dateTime, fileUrl,
							duration, size, format, isAudience);
				}

				@Override
				public void textMessageReceived(String text, boolean isAudience) {
					_msgEvent.textMessageReceived(sessionType, from,
							to, messageId, setting, seq, dateTime, text,
							isAudience);
				}
				
				@Override
				public void textMessageReceivedWithAt(
						String text, boolean isAudience, String str) {
					_msgEvent.textMessageReceivedWithAt(sessionType, from,
							to, messageId, setting, seq, dateTime, text,
							isAudience, str);							
				}

				@Override
				public void locationMessageReceived(long gcjLongtitude,
						long gcjLatitude, String locationInfo, int image,
						String resolvedLable) {
					_msgEvent.locationMessageReceived(sessionType, from,
							to, messageId, setting, seq, dateTime,
							gcjLongtitude, gcjLatitude, locationInfo, image,
							resolvedLable);
				}

				@Override
				public void imageReceived(ClientImageInfo info,
						boolean isAudience) {
					_msgEvent.imageReceived(sessionType, from, to, messageId, setting, seq, dateTime, info, isAudience);
				}

				@Override
				public void fileReceived(String filename, int filesize,
						String fileUrl) {
					_msgEvent.fileReceived(sessionType, from, to,
							messageId, setting, seq, dateTime, filename,
							filesize, fileUrl);
				}

				@Override
				public void cardMessageReceived(long userId, String inNow,
						String realName, String mobilePhone, String title,
						String province) {
					_msgEvent.cardMessageReceived(sessionType, from, to, messageId, setting, seq, dateTime, userId, inNow, realName, mobilePhone, title, province);
				}

				@Override
				public void multiImageReceived(List<ClientImageInfo> images) {
					_msgEvent.multiImgReceived(sessionType, from,
							to, messageId, setting, seq, dateTime, images);
				}

				@Override
				public void videoReceived(String videoUrl, int videoSeconds,
						String videoFormat, String thumbUrl, int videoSize) {
					_msgEvent.videoReceived(sessionType, from, to,
							messageId, setting, seq, dateTime, videoUrl,
							videoSeconds, videoFormat, thumbUrl, videoSize);
				}

				@Override
				public void emoticonReceived(String imageUrl,
						String panelUrl, int width, int height,
						int imageSize, String thumbnailUrl, int screenshotSize) {
					_msgEvent.emoticonReceived(sessionType, from,
							to, messageId, setting, seq, dateTime, imageUrl,
							panelUrl, width, height, imageSize,
							thumbnailUrl, screenshotSize);
				}

				@Override
				public void freeSmsMessageReceived(String phoneNum,
						String text) {
					// The free-SMS and EUT notification callbacks leave out sessionType, and their
					// argument order differs from the chat callbacks.
					_msgEvent.freeSMSMessageReceived(from, to, phoneNum, messageId, setting, seq, dateTime, text);
				}

				@Override
				public void eutParseMeetingNotificationSystemReceived(
						long meetingId, long displayTime, String text) {
					_msgEvent.eutMeetingNotificationReceived(from, to, messageId, setting, seq, dateTime, meetingId, displayTime, text);
				}

				@Override
				public void eutParseSystemNotificationSystemReceived(
						String text) {
					_msgEvent.eutSystemNotificationReceived(from, to, messageId, setting, seq, dateTime, text);
				}

				@Override
				public void entNotifyReceived(byte version, List nodes) {
					// Only the version and node list are forwarded; none of the common header
					// values are passed.
					_msgEvent.entNotifyReceived(version, nodes);
				}

				@Override
				public void PlainTextMessageReceived(String text, long textId,
						String fromId, String toId, String uuid) {
					_msgEvent.PlainTextReceived(sessionType, from, to, messageId, setting, seq, dateTime, text, textId, fromId, toId, uuid);
				}

				@Override
				public void ImageTextMessageReceived(
						ArrayList<ImageTextEntity> textList) {
					_msgEvent.ImageTextReceived(sessionType, from, to, messageId, setting, seq, dateTime, textList);
				}

				@Override
				public void ForwardMessageReceived(String time, String title,
						long size, String summary, long imageSize,
						String imageUrl, long forwardId, String fromId,
						String toId) {
					_msgEvent.ForwardReceived(sessionType, from, to, messageId, setting, seq, dateTime, time, title, size, summary, imageSize, imageUrl, forwardId, fromId, toId);
				}

				@Override
				public void userDefinedMessageReceived(String fmt) {
					// The user-defined callbacks receive the isGroup flag in place of sessionType.
					_msgEvent.userDefinedMessageReceived(isGroup, from, to, messageId, setting, seq, dateTime, fmt);
				}
				
				@Override
				public void userDefinedFileReceived(String filename,
						int filesize, String fileUrl) {
					_msgEvent.userDefinedFileReceived(isGroup, from, to, messageId, setting, seq, dateTime, filename, filesize, fileUrl);
				}

				@Override
				public void outLinkMessageReceived(byte msgId,
						String wapLink, long binarySize, String binaryUrl,
						String binaryName, String binaryFormat, String text,
						String videoScreenshotUrl) {
					_msgEvent.outLinkReceived(sessionType, from, to, messageId, setting, seq, dateTime, msgId, wapLink, binarySize, binaryUrl, binaryName, binaryFormat, text, videoScreenshotUrl);
				}

				@Override
				public void publicOutLinkMessageReceived(byte msgId,
						String wapLink, long secondaryMsgId,
						String secondaryWapLink, String title, String pcUrl) {
					_msgEvent.publicOutLinkReceived(sessionType, from, to, messageId, setting, seq, dateTime, msgId, wapLink, secondaryMsgId, secondaryWapLink, title, pcUrl);
				}

				@Override
				public void unsupportMessage(CinMessage msg) {
					// Unsupported content is delivered twice. First as an ordinary text message
					// carrying the SDKResource placeholder with isAudience false, then as the raw
					// message with its sequence.
					Trace.T(seq);
					_msgEvent.textMessageReceived(sessionType, from,
							to, messageId, setting, seq, dateTime, SDKResource.getResource().getUnsupportTypeMessage(), false);
					_msgEvent.unsupportMessageRecved(seq, msg);
				}

				@Override
				public void organizeNotifyReceived(String orgEid,
						long noticeId, String fromId, String orgName) {
					// The organize callbacks pass a fixed 64 where the chat callbacks pass
					// sessionType.
					_msgEvent.organizeNotifyReceived(from, to, messageId, setting, seq, dateTime, 64, orgEid, noticeId, fromId, orgName);
				}

				@Override
				public void organizeNotifyLeave(String fromId) {
					_msgEvent.organizeNotifyLeave(from, to, messageId, setting, seq, dateTime, 64, fromId);
				}

				@Override
				public void organizeNotifyDiss(String orgEid) {
					_msgEvent.organizeNotifyDiss(from, to, messageId, setting, seq, dateTime, 64, orgEid);
				}

				@Override
				public void organizeRejectNotifyReceived(String orgEid,
						String fromId) {
					_msgEvent.organizeRejectNotifyReceived(from, to, messageId, setting, seq, dateTime, 64, orgEid, fromId);
				}

				@Override
				public void organizeApplyNotifyReceived(String orgEid,
						long applyId, String fromName, String fromId) {
					_msgEvent.organizeApplyNotifyReceived(from, to, messageId, setting, seq, dateTime, 64, applyId, orgEid, fromName, fromId);
				}

				@Override
				public void oragnizeRefuseNotifyReceived(String orgEid,
						String toId) {
					_msgEvent.organizeRefuseNotifyReceived(from, to, messageId, setting, seq, dateTime, 64, orgEid, toId);
				}

				@Override
				public void oragnizeAccessNotifyReceived(String orgEid) {
					_msgEvent.organizeAcessNotify(from, to, messageId, setting, seq, dateTime, 64, orgEid);
				}

				@Override
				public void richtextReceived(String text ,List<ClientImageInfo> RIimageN,boolean isRead ,String modifiedText) {
					_msgEvent.richtextReceived(sessionType, from, to, messageId, setting, seq, dateTime, text, RIimageN, isRead ,modifiedText);
				}

				@Override
				public void billNotifyMessageReceived(long dealAmount,
						long giveAmount, long availAmount, long unavailAmount,
						long billDate, String billNo, String description) {
				}});
		}
		
		// Sent after parse returns on every path that was not suppressed above, with code 0x100005
		// and a null payload.
		CoreService.sendToMain("NOTIFY_CHAT_MESSAGE_LIST_REFRESH", 0x100005 , null);
		
	}

	private void messageEmailPublic(final int sessionType,
			final CinRequest req) {
		long from = req.From.getInt64();

		long to = req.To.getInt64();

		long event = req.Event.getInt64();

		long callid = req.CallId.getInt64();

		long cseq = req.Csequence.getInt64();

		// An Event value of 4 selects the bill path; any other value is read as a list of nested
		// notices.
		if (event == EVENT_BILLNOTIFY) {
			// The bill path needs headers 3, 21 and 6 and reads the whole single body as a string.
			byte[] imdnID = req.getHeader((byte) 3).getValue();
			long seq = req.getHeader((byte) 21).getInt64();
			long date = req.getHeader((byte) 6).getInt64();
			String mssgContent = req.getBody().getString();
			_msgEvent.billNotificationsReceived(sessionType, from, to, imdnID, seq, date, mssgContent);

		} else {
			Map<String, String> attachements = new LinkedHashMap<String, String>();
			String webContent = "";
			// Each outer body is one notice, and its headers 1 to 8 are all read without null
			// checks.
			for (CinBody bd : req.getBodys()) {
				
				Trace.T("email public tips");
				CinMessage tips = CinHelper.parseMsgFromBody(bd);
				String name = tips.getHeader((byte) 1).getString();
				String title = tips.getHeader((byte) 2).getString();
				byte[] forenID = tips.getHeader((byte) 3).getValue();
				long sequence = tips.getHeader((byte) 4).getInt64();
				long timestamp = tips.getHeader((byte) 5).getInt64();
				String url = tips.getHeader((byte) 6).getString();
				boolean isNeedAudience = tips.getHeader((byte) 7).getInt64() == 1;
				String descriptionForMobile = tips.getHeader((byte) 8).getString();
				
				// The same map object is passed to every callback and cleared here before the next
				// notice, so a listener that keeps it sees its contents replaced.
				attachements.clear();
				webContent = "";
				for (CinBody bodyChild : tips.getBodys()) {
					CinMessage cinMsg = CinHelper.parseMsgFromBody(bodyChild);
					// Child method 2 adds an attachment keyed by header 1, and a repeated key
					// overwrites the earlier one. Method 3 replaces the notice url. Any other
					// child sets webContent, and the last one wins.
					if (cinMsg.isMethod((byte) 2)) {
						
						String key = cinMsg.getHeader((byte) 1).getString();
						String value = cinMsg.getBody().getString();
						attachements.put(key, value);
					} else if (cinMsg.isMethod((byte) 3)) {
						url = cinMsg.getBody().getString();
					} else {
						webContent = cinMsg.getBody().getString();
					}
				}
				Trace.T("name " + name + "ti  " + title + 
						 "  id   " + forenID + "  sequence " + sequence +
						 "  time " + timestamp + "  url " + url +" fujian  " + 
						isNeedAudience +" des  "+ descriptionForMobile+ "  con "+ attachements);
				// One callback per notice, with an empty string for one argument and the url as
				// possibly replaced by a method-3 child.
				_msgEvent.EMailPublicReceived(sessionType, from, to, name, title, forenID, sequence, timestamp, url, isNeedAudience, descriptionForMobile, "", webContent, attachements);
			}
		}
	}
}
