/*
 * Fetches one topic's info from the server and syncs its comments and praises into the local
 * database. sendRequest sends the SocialListBroker info request for the user, topic and version.
 * onResponseRecv parses the response bodies with a SocialContentGetInfoParser whose callbacks
 * collect comments and praisers into local lists. It then writes both lists for mTopicID. The
 * parsed topic itself is only traced, not stored.
 */
package com.obvalin.simpl.core.tasks.social;

import com.dalnetix.cinclient.brokers.social.SocialBodyUtil;
import com.dalnetix.cinclient.brokers.social.SocialListBroker;
import com.dalnetix.cinclient.brokers.social.SocialPraiseEntity;
import com.dalnetix.cintransaction.CinTransaction;
import com.obvalin.simpl.core.tasks.RepeatTask;
import com.obvalin.teatalk.core.worker.social.SocialContentGetInfoParser;
import com.obvalin.teatalk.database.dao.social.SocialCommentDAO;
import com.obvalin.teatalk.model.social.SocialComment;
import com.obvalin.teatalk.model.social.SocialTopicInfo;
import com.obvalin.teatalk.utils.Trace;

import java.util.ArrayList;
import java.util.List;

public class TakeTopicDetail extends RepeatTask {

	private long mUserID;
	private long mTopicID;
	private long mVersion;
	
	public TakeTopicDetail(long user, long topic, long version) {
		mUserID = user;
		mTopicID = topic;
		mVersion = version;
	}

	@Override
	protected void sendRequest(Object msg) {
		Request(SocialListBroker.getInfo(mUserID, mTopicID, mVersion));
	}

	@Override
	protected void onResponseRecv(CinTransaction trans) {
	    final ArrayList<SocialComment> newComments = new ArrayList<SocialComment>();
	    final ArrayList<SocialPraiseEntity> newSocialPraisers = new ArrayList<SocialPraiseEntity>();
		SocialBodyUtil.parseSocialBody(trans.response().getBodys(), new SocialContentGetInfoParser(mTopicID) {
			@Override
			public void commentParsed(long id, long from, long to, long time, String content) {
				SocialComment comment = new SocialComment();
				comment.commentId = id;
				comment.from = from;
				comment.to = to;
				comment.dateTime = time;
				comment.content = content;
				// topicId comes from this task, not from the parsed body.
				comment.topicId = TakeTopicDetail.this.mTopicID;
				
				newComments.add(comment);
			}

			@Override
			public void praiseParsed(int total, List<SocialPraiseEntity> praisers) {
				// Only the praiser list is kept; the total count is ignored.
				newSocialPraisers.addAll(praisers);
			}
			
			@Override
			protected void onTopicParsed(SocialTopicInfo info) {
				Trace.T(TakeTopicDetail.this.mUserID + "(" + TakeTopicDetail.this.mTopicID + ":"
						+ TakeTopicDetail.this.mVersion + "-->" + info.topicId + ":" + info.version);
			}
		});
		
		// Both syncs run while holding the lock on SocialCommentDAO.TAG, so other code that locks
		// on it sees comments and praises written together. They run even when nothing was parsed,
		// with empty lists.
		synchronized (SocialCommentDAO.TAG) {
            SocialCommentDAO.fastSyncComments(mTopicID, newComments);
            SocialCommentDAO.fastSyncPraises(mTopicID, newSocialPraisers);
        }
	}

	@Override
	protected String getToken() {
		// The token joins class name, user, topic and version, for example
		// "TakeTopicDetail:7:99:3". Requests for different versions of the same topic therefore
		// get different tokens.
		return new StringBuffer().append(getClass().getSimpleName()).append(":").append(mUserID).append(":").append(mTopicID).append(":").append(mVersion).toString();
	}

}
