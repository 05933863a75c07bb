/*
 * Loads the detail of a single topic. It uses local storage when the topic is already there and
 * otherwise the download path of TakeTopicDetails. start first initialises mFriends. It then
 * either fills in the cached topic's comments and praises and reports success, or queues a bare
 * topic id in mNoDetails and calls downloadNextDetail.
 */
package com.obvalin.simpl.core.tasks.social;

import com.obvalin.teatalk.database.dao.social.SocialTopicInfoDAO;
import com.obvalin.teatalk.model.social.SocialTopic;
import com.obvalin.teatalk.model.social.SocialTopicInfo;
import com.obvalin.teatalk.utils.Trace;
import com.obvalin.teatalkavsdk.SDKProfile;

public class TakeOneTopicDetail extends TakeTopicDetails {

	public TakeOneTopicDetail(long topicId) {
		mTopic = topicId;
	}

	private long mTopic;

	@Override
	protected String getToken() {
		// The token is the class name plus the topic id.
		return new StringBuffer(getClass().getSimpleName()).append(":").append(mTopic).toString();
	}

	@Override
	public void start(Object arg) {
		Trace.T(mTopic);
		initFriends();
		SocialTopicInfo info = SocialTopicInfoDAO.getSocialTopicInfo(null, mTopic,false);
		if (info == null) {
			fetchDetails();
		} else {
			// Comments and praises are looked up with mFriends, which initFriends has already
			// filled at the start of start.
			info.commentIds = getSocialComment(mFriends, info.topicId);
			info.praiseMap = getSocialPraise(mFriends, info.topicId);
			
			// Topic files are checked only when the SDK profile enables primary thumbnail
			// download.
			if(SDKProfile.inst().isPrimaryDownloadThumb()){
				checkTopicFiles(info);
			}
			
			mDetails.add(info);
			onSuc();
		}
	}

	private void fetchDetails() {
		SocialTopic t = new SocialTopic();
		t.topicId = mTopic;
		mNoDetails.add(t);
		downloadNextDetail();
	}

	@Override
	protected boolean needDraft() {
		return false;
	}

	@Override
	protected boolean replaceRepeatTask() {
		return false;
	}

}
