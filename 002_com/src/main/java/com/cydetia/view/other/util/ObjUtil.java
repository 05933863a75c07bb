/*
 * Converts between server models, local view and persistence models, and plain values. Upload
 * beans wrap a feed or comment as Gson JSON, together with the cached person and community IDs, so
 * a pending send can be stored and later parsed back by the matching convertUploadTo method. Feed
 * and comment upload beans can also be turned into each other, sharing their envelope fields.
 * Several methods read the current person or community from DJCacheUtil, and the preset-menu list
 * conversion also writes a value back to it. Most list conversions return an empty list rather
 * than null when given null.
 */
package com.cydetia.view.other.util;

import android.util.Log;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.android.base.util.UUIDUtil;
import com.cydetia.mobile.esn.model.attachment.MAttachment;
import com.cydetia.mobile.esn.model.comment.MComment;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.mobile.esn.model.feed.MFeedAuth;
import com.cydetia.mobile.esn.model.feed.MFeedRichText;
import com.cydetia.mobile.esn.model.notification.MInviteNotification;
import com.cydetia.mobile.esn.model.notification.MNotification;
import com.cydetia.mobile.esn.model.notification.MNotificationAll;
import com.cydetia.mobile.esn.model.personInfo.MBadgePerson;
import com.cydetia.mobile.esn.model.topic.MPresetMenuMini;
import com.cydetia.mobile.esn.model.topic.MTopicPresetMini;
import com.cydetia.view.app.model.BadgePerson;
import com.cydetia.view.app.model.PresetMenu;
import com.cydetia.view.feed.model.MViewFeed;
import com.cydetia.view.feed.model.TopicPreset;
import com.cydetia.view.feed.model.UploadBean;
import com.cydetia.view.feed.model.UploadCommentBean;
import com.cydetia.view.feed.model.UploadFeedBean;
import com.cydetia.view.main.model.NotificationBean;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.webview.model.js.JsFileParam;
import com.cydetia.view.other.component.webview.model.js.JsPicParam;
import com.cydetia.view.other.model.FileBean;
import com.google.gson.Gson;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * model 转换工具类
 */
public class ObjUtil {

	/**
	 * 本地持久化 feed
	 * 
	 * @param feed
	 *            UploadFeedBean
	 * @return UploadBean
	 */
	public static UploadBean convertFeedToUpload(UploadFeedBean feed) {
		// The new instance builds a JSON string only; nothing is kept between calls.
		Gson gson = new Gson();
		UploadBean up = new UploadBean();
		up.userID = DJCacheUtil.readPersonID();
		up.communityID = DJCacheUtil.readCommunityID();
		up.messageID = feed.feedID;
		// For feeds, messageTime is the wall-clock time of the conversion in milliseconds, as a
		// decimal string; the comment and instruction conversions put commentID here instead.
		up.messageTime = System.currentTimeMillis() + "";
		// Feed records use "0", comments "1" and instructions "2"; convertUploadToFeed and
		// convertUploadToComment do not check this value before parsing.
		up.messageType = "0";
		// The whole bean is serialized, including the nested MFeed, so parsing it back yields a
		// new object graph with equal field values, not the same instance.
		up.messageJson = gson.toJson(feed);
		return up;
	}

	/**
	 * 本地取出 feed
	 * 
	 * @param upload
	 *            UploadBean
	 * @return UploadFeedBean
	 */
	public static UploadFeedBean convertUploadToFeed(UploadBean upload) {
		Gson gson = new Gson();
		// Gson returns null for a null JSON string, so a record without messageJson gives null
		// here.
		UploadFeedBean ret = gson.fromJson(upload.messageJson,
				UploadFeedBean.class);
		return ret;
	}

	/**
	 * 本地持久化 instruction
	 * 
	 * @param instruction
	 *            UploadCommentBean
	 * @return UploadBean
	 */
	public static UploadBean convertInstructionToUpload(
			UploadCommentBean instruction) {
		Gson gson = new Gson();
		UploadBean up = new UploadBean();
		up.userID = DJCacheUtil.readPersonID();
		up.communityID = DJCacheUtil.readCommunityID();
		// messageID and messageTime both take commentID, so for instructions the time column holds
		// the comment ID, not a clock value.
		up.messageID = instruction.commentID;
		up.messageTime = instruction.commentID;
		up.messageType = "2";
		up.messageJson = gson.toJson(instruction);
		return up;
	}

	/**
	 * 本地持久化 comment/或 一个评论型 feed
	 * 
	 * @param comment
	 *            UploadCommentBean
	 * @return UploadBean
	 */
	public static UploadBean convertCommentToUpload(UploadCommentBean comment) {
		Gson gson = new Gson();
		UploadBean up = new UploadBean();
		up.userID = DJCacheUtil.readPersonID();
		up.communityID = DJCacheUtil.readCommunityID();
		up.messageID = comment.commentID;
		up.messageTime = comment.commentID;
		up.messageType = "1";
		up.messageJson = gson.toJson(comment);
		return up;
	}

	/**
	 * 本地取出
	 * 
	 * @param up
	 *            UploadBean
	 * @return UploadCommentBean
	 */
	public static UploadCommentBean convertUploadToComment(UploadBean up) {
		Gson gson = new Gson();
		UploadCommentBean ret = gson.fromJson(up.messageJson,
				UploadCommentBean.class);
		return ret;
	}

	/**
	 * 将 MNotification 和 MInviteNotification 转换为 NotificationBean
	 * 
	 * @param userID
	 *            String
	 * @param src
	 *            MNotificationAll
	 * @return List<NotificationBean>
	 */
	public static List<NotificationBean> convertMNotificationAllToNotificationBean(
			String userID, MNotificationAll src) {
		// A null source gives an empty, modifiable list, so callers can iterate without a null
		// check.
		if (src == null) {
			return new ArrayList<NotificationBean>();
		}

		List<NotificationBean> bs = new ArrayList<NotificationBean>();
		NotificationBean tempBean;
		Gson gson = new Gson();
		MNotification nTemp;
		MInviteNotification niTemp;

		// Invite notifications are added before ordinary ones, each group in source order.
		// Example: 2 invites and 3 notifications give 5 beans, with the invites at indexes 0 and
		// 1.
		List<MInviteNotification> ns_i = src.getInviteNotifications();
		if (ns_i != null && ns_i.size() > 0) {
			for (int i = 0; i < ns_i.size(); i++) {
				niTemp = ns_i.get(i);

				tempBean = new NotificationBean();
				tempBean.userID = userID;
				tempBean.communityID = niTemp.getCommunityID();
				// noticeType holds the invite type here but the raw notification type for ordinary
				// entries, so check notificationType (1 or 0) before reading it.
				tempBean.noticeType = niTemp.getInviteType();
				// 1: 邀请通知
				tempBean.notificationType = 1;
				tempBean.notificationTime = niTemp.getNotificationTime();
				tempBean.notificationJson = gson.toJson(niTemp,
						MInviteNotification.class);
				tempBean.notificationID = niTemp.getInviteNotificationID();

				bs.add(tempBean);
			}
		}

		List<MNotification> ns = src.getNotifications();
		if (ns != null && ns.size() > 0) {
			for (int i = 0; i < ns.size(); i++) {
				nTemp = ns.get(i);

				tempBean = new NotificationBean();
				tempBean.userID = userID;
				tempBean.communityID = nTemp.getCommunityID();
				// 0: 普通通知
				tempBean.notificationType = 0;

				// feedid is only set for types 5, 10 and 115, from the comment's object ID, and
				// for type 9, from the feed's ID. These types need getComment() or getFeed() to be
				// present; every other type leaves feedid at its default.
				if (nTemp.getNotificationType() == 5
						|| nTemp.getNotificationType() == 10
						|| nTemp.getNotificationType() == 115) {
					tempBean.feedid = nTemp.getComment().getObjID();
				}
				if (nTemp.getNotificationType() == 9) {
					tempBean.feedid = nTemp.getFeed().getFeedID();
				}
				// Logs each ordinary notification's type and resolved feedid at error level.
				Log.e("ObjUtil", "type:" + nTemp.getNotificationType());
				Log.e("ObjUtil", "feedid:" + tempBean.feedid);

				tempBean.noticeType = nTemp.getNotificationType();
				tempBean.notificationTime = nTemp.getNotificationTime();
				// The full notification is kept as JSON so it can be rebuilt later; the explicit
				// class makes Gson serialize against the declared type.
				tempBean.notificationJson = gson.toJson(nTemp,
						MNotification.class);
				tempBean.notificationID = nTemp.getNotificationID();

				bs.add(tempBean);
			}
		}

		return bs;
	}

	/**
	 * 转换失败的FeedList到ViewFeedList
	 * 
	 * @param src
	 *            List<MFeed>
	 * @return List<MViewFeed>
	 */
	public static List<MViewFeed> convertFailedFeedToViewFeed(List<MFeed> src) {
		// Each feed is wrapped and flagged with setFailedFeed(2). A null list gives an empty
		// result.
		List<MViewFeed> ret = new ArrayList<MViewFeed>();
		if (src != null) {
			MViewFeed temp;
			for (MFeed s : src) {
				temp = new MViewFeed();
				temp.setFeed(s);
				// 2: 标记为失败的 feed
				temp.setFailedFeed(2);
				ret.add(temp);
			}
		}
		return ret;
	}

	/**
	 * 转换FeedList到ViewFeedList
	 * 
	 * @param src
	 *            List<MFeed>
	 * @return List<MViewFeed>
	 */
	public static List<MViewFeed> convertFeedToViewFeed(List<MFeed> src) {
		// No failed flag is set here, so each wrapper keeps MViewFeed's default for it.
		List<MViewFeed> ret = new ArrayList<MViewFeed>();
		if (src != null) {
			MViewFeed temp;
			for (MFeed s : src) {
				temp = new MViewFeed();
				temp.setFeed(s);
				ret.add(temp);
			}
		}
		return ret;
	}

	/**
	 * 删除MFeed标题中所有的 &lt;br&gt;
	 * 
	 * @param mfeed
	 *            MFeed
	 * @return MFeed
	 */
	public static MFeed replaceAllBr(MFeed mfeed) {
		// Edits the given feed's rich-text title in place and returns the same instance. The
		// pattern has no regex metacharacters, so only the exact lowercase "<br>" is removed:
		// "a<br>b" becomes "ab", while "<br/>" and "<BR>" stay.
		if (mfeed == null) {
			return null;
		}
		MFeedRichText text = mfeed.getText();
		if (text != null) {
			String title = text.getTitle();
			if (StringUtil.isNotBlank(title)) {
				text.setTitle(title.replaceAll("<br>", ""));
				mfeed.setText(text);
			}
		}

		return mfeed;
	}

	/**
	 * 转换Feed到ViewFeed
	 * 
	 * @param src
	 *            MFeed
	 * @return MViewFeed
	 */
	public static MViewFeed convertFeedToViewFeed(MFeed src) {
		// A null source yields an empty MViewFeed, not null.
		MViewFeed ret = new MViewFeed();

		if (src != null) {
			ret.setFeed(src);
		}

		return ret;
	}

	/**
	 * 转换ViewFeedList到FeedList
	 * 
	 * @param src
	 *            List<MViewFeed>
	 * @return List<MFeed>
	 */
	public static List<MFeed> convertViewFeedToFeed(List<MViewFeed> src) {
		// Adds one entry per element in the same order, including any null feed a wrapper holds.
		List<MFeed> ret = new ArrayList<MFeed>();
		if (src != null) {
			for (MViewFeed s : src) {
				ret.add(s.getFeed());
			}
		}
		return ret;
	}

	/**
	 * 转换MPresetMenuMini到PresetMenu
	 * 
	 * @param src
	 *            MPresetMenuMini
	 * @return PresetMenu
	 */
	public static PresetMenu convertPresetMenuMiniToLocal(MPresetMenuMini src) {
		PresetMenu ret = new PresetMenu();

		// A new local _id comes from UUIDUtil.LongUUID on every call and is not derived from src,
		// so converting the same menu twice gives two different local IDs.
		ret.set_id(UUIDUtil.LongUUID());
		ret.setmID(src.getmID());
		ret.setCode(src.getCode());
		ret.setContent(src.getContent());
		ret.setIcon(src.getIcon());
		ret.setmName(src.getmName());
		ret.setTopicPreset(src.getTopicPreset());
		ret.setButtonStyle(src.getButtonStyle());
		ret.setOpenType(src.getOpenType());
		ret.setAccessControlType(src.getAccessControlType());
		ret.setDefaultEnter(src.getDefaultEnter());
		ret.setSubMainPageCompanyID(src.getSubMainPageCompanyID());
		ret.setShowRedDot(src.getShowRedDot());
		ret.setcID(src.getcID());

		return ret;
	}

	/**
	 * 将MBadgePerson转化为BadgePerson
	 * 
	 * @param src
	 *            MBadgePerson
	 * @return BadgePerson
	 */
	public static BadgePerson convertMBadgePersonToLocal(MBadgePerson src) {
		BadgePerson ret = new BadgePerson();

		ret.setBadgeID(src.getBadgeID());
		ret.setBadgeTitle(src.getBadgeTitle());
		ret.setCompanyID(src.getCompanyID());
		ret.setCreateUserID(src.getCreateUserID());
		ret.setCreateUserName(src.getCreateUserName());
		ret.setDesc(src.getDesc());
		ret.setGetTime(src.getGetTime());
		ret.setIco(src.getIco());
		ret.setOrderNum(src.getOrderNum());
		ret.setPersonID(src.getPersonID());
		// userID is the cached current person ID, separate from the badge's own personID copied
		// above.
		ret.setUserID(DJCacheUtil.readPersonID());

		return ret;
	}

	/**
	 * Copies every listed field of the server topic preset into a new local TopicPreset; src is
	 * read without a null check.
	 */
	public static TopicPreset convertMTopicPresetToLocal(
			MTopicPresetMini mTopicPreset) {
		TopicPreset topicPreset = new TopicPreset();
		topicPreset.setAlt(mTopicPreset.getAlt());
		topicPreset.setCode(mTopicPreset.getCode());
		topicPreset.setContent(mTopicPreset.getContent());
		topicPreset.setIcon(mTopicPreset.getIcon());
		topicPreset.setRange(mTopicPreset.getRange());
		topicPreset.setScopeSave(mTopicPreset.getScopeSave());
		topicPreset.setSeq(mTopicPreset.getSeq());
		topicPreset.setTag(mTopicPreset.getTag());
		topicPreset.settID(mTopicPreset.gettID());
		topicPreset.settName(mTopicPreset.gettName());

		topicPreset.setLbsModify(mTopicPreset.getLbsModify());
		topicPreset.setSendNotice(mTopicPreset.getSendNotice());

		topicPreset.setcID(mTopicPreset.getcID());

		return topicPreset;
	}

	/**
	 * 转换 List<FileBean> to List<String> （路径）
	 * 
	 * @param fileBeans
	 *            List<FileBean>
	 * @return ArrayList<String>
	 */
	public static ArrayList<String> convertFileBean2FilePath(
			List<FileBean> fileBeans) {
		// Produces one path per bean in list order, keeping null paths; a null list gives an empty
		// result.
		ArrayList<String> ret = new ArrayList<String>();
		if (fileBeans != null) {
			for (FileBean fb : fileBeans) {
				ret.add(fb.filePath);
			}
		}
		return ret;
	}

	/**
	 * 将JsPicParam转化为List
	 * 
	 * @param src
	 *            JsPicParam
	 * @return List<MAttachment>
	 */
	public static List<MAttachment> convertJS2Pics(JsPicParam src) {
		List<MAttachment> ret = new ArrayList<MAttachment>();

		// A missing or empty ID list gives an empty result. Entries that StringUtil.isEmpty
		// rejects are skipped, so ["a", "", "b"] yields 2 attachments.
		if (src.getIds() == null || src.getIds().size() == 0) {
			return ret;
		}

		MAttachment tmp;
		for (String s : src.getIds()) {
			if (!StringUtil.isEmpty(s)) {
				tmp = new MAttachment();
				tmp.setFileID(s);
				ret.add(tmp);
			}
		}
		return ret;
	}

	/**
	 * 将JsFileParam转化为MAttachment
	 * 
	 * @param src
	 *            JsFileParam
	 * @return MAttachment
	 */
	public static MAttachment convertJS2MAttachment(JsFileParam src) {
		// Returns null for a null source. fileID is always copied; name, size and path are only
		// copied when non-empty, so they otherwise keep MAttachment's defaults.
		MAttachment ret = null;
		if (src != null) {
			ret = new MAttachment();
			ret.setFileID(src.getFileID());
			if (!StringUtil.isEmpty(src.getFileName())) {
				ret.setFileName(src.getFileName());
			}
			if (!StringUtil.isEmpty(src.getFileSize())) {
				// The size string is parsed by NumberParser with 0L passed as the fallback value.
				ret.setFileSize(NumberParser.parserLongString(
						src.getFileSize(), 0L));
			}
			if (!StringUtil.isEmpty(src.getFilePath())) {
				ret.setFilePath(src.getFilePath());
			}
		}

		return ret;
	}

	/**
	 * 将Model转化为Map
	 * 
	 * @param model
	 *            Object
	 * @return Map<String, String>
	 */
	public static Map<String, String> convertModel2Map(Object model) {
		Map<String, String> ret = new HashMap<String, String>();

		// getDeclaredFields returns only fields declared by the model's own class, static ones
		// included and inherited ones excluded. Each non-null value is stored under the field name
		// through toString, so an int field count = 3 becomes "count" -> "3".
		Field[] fields = model.getClass().getDeclaredFields();
		for (int j = 0; j < fields.length; j++) { // 遍历所有属性
			String name = fields[j].getName(); // 获取属性的名字

			try {
				boolean anAccessible = fields[j].isAccessible();
				// Private fields are made readable for the read, and the previous accessibility
				// flag is restored afterwards.
				fields[j].setAccessible(true);

				Object value = fields[j].get(model);
				if (value != null) {
					ret.put(name, value.toString());
				}

				fields[j].setAccessible(anAccessible);

			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}

		return ret;
	}

	/**
	 * 转换MPresetMenuMini列表到PresetMenu列表
	 * 
	 * @param src
	 *            List<MPresetMenuMini>
	 * @return List<PresetMenu>
	 */
	public static List<PresetMenu> convertPresetMenuMiniToLocal(
			List<MPresetMenuMini> src) {
		List<PresetMenu> ret = new ArrayList<PresetMenu>();
		if (src != null) {
			for (MPresetMenuMini t : src) {
				// Besides converting each menu, when a menu's code equals the given key its mName
				// is cached under the community ID plus "feedName" (community "c1" gives
				// "c1feedName"). If several menus match, the last one wins.
				ret.add(convertPresetMenuMiniToLocal(t));
				if (StringUtil.isNotEmpty(t.getCode())
						&& t.getCode().equals(
								"header.bottomMenu.presonCenter")) {
					DJCacheUtil.keep(DJCacheUtil.readCommunityID() + "feedName",
							t.getmName());
				}
			}
		}
		return ret;
	}

	/**
	 * 将全文Feed适配成Comment
	 * 
	 * @param up
	 *            UploadFeedBean
	 * @return UploadCommentBean
	 */
	public static UploadCommentBean convertUpFeedToComment(UploadFeedBean up) {
		UploadCommentBean com = new UploadCommentBean();

		// Envelope fields are copied by reference, so lists such as fileList and atPersons are
		// shared with the source bean.
		com.commentID = up.commentID;
		com.communityID = up.communityID;
		com.from = up.from;
		com.userID = up.userID;
		com.fileList = up.fileList;
		com.atPersons = up.atPersons;
		com.persons = up.persons;
		com.groups = up.groups;
		com.transformCard = up.transformCard;
		com.rangeType = up.rangeType;

		MFeed feed = up.feed;
		// The comment is always created, so its fixed fields below are set even when the feed is
		// null.
		com.comment = new MComment();

		if (feed != null) {
			com.comment.setLbs(feed.getLbs());
			com.comment.setMessage(feed.getContent());
			MFeedAuth auth = feed.getAuthor();

			if (auth != null) {
				// The feed author's ID fills both personID and toAuthorId.
				com.comment.setPersonID(auth.getAuthID());
				com.comment.setToAuthorId(auth.getAuthID());
				com.comment.setToAuthorName(auth.getAuthName());
			}

			com.comment.setObjID(feed.getFeedID());
			if (feed.getText() != null) {
				com.comment.setObjMessage(feed.getText().getTitle());
				com.comment.setCtoMessage(feed.getText().getTitle());
			}
		}

		// These values do not depend on the feed: reply type 0, the author taken from the cached
		// person ID and "personName", and object type "feed".
		com.comment.setReplyType(0);
		com.comment.setAuthorID(DJCacheUtil.readPersonID());
		com.comment.setAuthorName(DJCacheUtil.read("personName"));
		com.comment.setCommunityID(up.communityID);
		com.comment.setObjType("feed");

		return com;
	}

	/**
	 * 将回复作为Feed提交
	 * 
	 * @param com
	 *            UploadCommentBean
	 * @return UploadFeedBean
	 */
	public static UploadFeedBean convertCommentToUpFeed(UploadCommentBean com) {
		// Reverses the envelope copy of convertUpFeedToComment. A feed passed through both methods
		// keeps its lbs, content, author ID and name, and feed ID, but not its title.
		UploadFeedBean feed = new UploadFeedBean();

		feed.commentID = com.commentID;
		feed.communityID = com.communityID;
		feed.from = com.from;
		feed.userID = com.userID;
		feed.fileList = com.fileList;
		feed.atPersons = com.atPersons;
		feed.persons = com.persons;
		feed.groups = com.groups;
		feed.transformCard = com.transformCard;
		feed.rangeType = com.rangeType;

		// The inner MFeed is always created; with a null comment it stays empty, without an
		// author.
		feed.feed = new MFeed();

		MComment comm = com.comment;
		if (comm != null) {
			feed.feed.setLbs(comm.getLbs());
			feed.feed.setContent(comm.getMessage());
			feed.feed.setAuthor(new MFeedAuth());
			feed.feed.getAuthor().setAuthID(comm.getToAuthorId());
			feed.feed.getAuthor().setAuthName(comm.getToAuthorName());
			feed.feed.setFeedID(comm.getObjID());
		}

		return feed;
	}
}
