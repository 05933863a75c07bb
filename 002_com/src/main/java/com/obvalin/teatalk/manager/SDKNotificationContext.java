/*
 * Answers the SDK's notification lookups for context, group, contact and topic from local DAOs,
 * using CoreContext. Contacts go through getContactById: the logged-in user is built in memory
 * from the active user, and everyone else is read from RCSContactDataDAO. The comment type decides
 * which field names the sender or recipient, and an id of 0 yields null.
 */
package com.obvalin.teatalk.manager;

import android.content.ContentResolver;
import android.content.Context;

import com.dalnetix.cinclient.entity.MessageBase;
import com.obvalin.teatalk.application.CoreContext;
import com.obvalin.teatalk.database.dao.GroupDAO;
import com.obvalin.teatalk.database.dao.contact.RCSContactDataDAO;
import com.obvalin.teatalk.database.dao.social.SocialTopicInfoDAO;
import com.obvalin.teatalk.model.RCSGroup;
import com.obvalin.teatalk.model.social.BaseComment;
import com.obvalin.teatalk.model.social.SocialAt;
import com.obvalin.teatalk.model.social.SocialComment;
import com.obvalin.teatalk.model.social.SocialContactNotify;
import com.obvalin.teatalk.model.social.SocialPraise;
import com.obvalin.teatalk.model.social.SocialTopicInfo;
import com.obvalin.teatalk.model.sync.TContact;
import com.obvalin.teatalkavsdk.ISDKNotificationContext;

public class SDKNotificationContext implements ISDKNotificationContext{
	
	@Override
	public Context getContext() {
		// Returns null when CoreContext has not been created.
		if(CoreContext.getInstance() == null)
			return null;
		return CoreContext.getInstance().getContext();
	}
	@Override
	public RCSGroup getMessageGroup(MessageBase message) {
		// The message's recipient id is used as the group id.
		long groupId = message.getTo();
		ContentResolver cr = CoreContext.getInstance().getContext().getContentResolver();
		return GroupDAO.getGroup(cr, groupId);
	}
	@Override
	public TContact getMessageContact(MessageBase message) {
		long userId = message.getFrom();
		return getContactById(userId);
	}
	
	private TContact getContactById(long userId){
		if(CoreContext.getInstance() != null && CoreContext.getInstance().mActiveUser != null)
		{
			// For the logged-in user, a TContact is built from the active user with only the user
			// id, name and mobile number set, so the database is not read.
			if(CoreContext.getInstance().mActiveUser.userId == userId){
				TContact contact = new TContact();
				contact.setUserId(userId);
				contact.setPhonebookName(CoreContext.getInstance().mActiveUser.name);
				contact.setMobileNum(CoreContext.getInstance().mActiveUser.mobileNum);
				return contact;
			}
		}
		// For other users, the contact is read from the DAO, and null is returned when no row is
		// found.
		TContact contact = RCSContactDataDAO.getSingleDataByUserId(null, userId);
		if(contact == null){
			return null;
		}
		return contact;
	}
	@Override
	public TContact getCommentFromContact(BaseComment comment) {
		long from = 0;
		// Type 2 is read as a SocialComment sender and type 3 as a SocialPraise user. Any other
		// type is cast to SocialAt.
		if (comment.type == 2) {
			SocialComment sComment = (SocialComment) comment;
			from = sComment.from;
		} else if (comment.type == 3) {
			SocialPraise sPraise = (SocialPraise) comment;
			from = sPraise.userId;
		} else {
			SocialAt sAt = (SocialAt) comment;
			from = sAt.userId;
		}
		// A sender id of 0 means there is none, and null is returned without a lookup.
		if (from != 0) {
			return getContactById(from);
		}
		return null;
	}
	@Override
	public TContact getCommentToContact(BaseComment comment) {
		long to = 0;
		// Only type 2 comments carry a recipient, so every other type returns null.
		if (comment.type == 2) {
			SocialComment sComment = (SocialComment) comment;
			to = sComment.to;
		}
		if (to != 0) {
			return getContactById(to);
		}
		return null;
	}
	@Override
	public SocialTopicInfo getTopic(BaseComment comment) {
		SocialTopicInfo info = SocialTopicInfoDAO.getSocialTopicInfo(null, comment.topicId, true);
		return info;
	}
	@Override
	public TContact getTopicContact(SocialTopicInfo topic) {
		return getContactById(topic.userId);
	}
	@Override
	public TContact getSocialContact(SocialContactNotify contact) {
		return getContactById(contact.fromId);
	}
}
