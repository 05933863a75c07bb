package com.obvalin.simpl.core.tasks.social;

import com.obvalin.simpl.core.tasks.Task;
import com.obvalin.simpl.core.tasks.Tasks;
import com.obvalin.teatalk.application.CoreContext;
import com.obvalin.teatalk.database.dao.social.SocialCommentDAO;
import com.obvalin.teatalk.database.dao.social.SocialContactDAO;
import com.obvalin.teatalk.database.dao.social.SocialTopicInfoDAO;
import com.obvalin.teatalk.database.dao.social.SocialUserTopicDAO;
import com.obvalin.teatalk.model.chat.ImageInfo;
import com.obvalin.teatalk.model.social.SocialComment;
import com.obvalin.teatalk.model.social.SocialPraise;
import com.obvalin.teatalk.model.social.SocialTopic;
import com.obvalin.teatalk.model.social.SocialTopicInfo;
import com.obvalin.teatalk.utils.Trace;
import com.obvalin.teatalkavsdk.SDKProfile;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads one page of a user's topics (user 0 = the friends timeline) in full: the topic ids come
 * from social_user_topic (at most 20 below key, key 0 = newest), topics whose stored content has
 * the listed version are taken from the database, the others are fetched one by one with
 * {@link TakeTopicDetail}. Watchers get the growing list as progress and the whole
 * ArrayList&lt;SocialTopicInfo&gt; as result; drafts of the signed-in user come first when
 * {@link #needDraft()} is true. Comments and praises are limited to friends and myself.
 */
public class TakeTopicDetails extends Task {

    protected long mUserId;
    protected long mKey;
    protected List<Long> mFriends;
    protected ArrayList<SocialTopicInfo> mDetails = new ArrayList<SocialTopicInfo>();
    protected ArrayList<SocialTopic> mNoDetails = new ArrayList<SocialTopic>();

    protected TakeTopicDetails() {
        super();
    }

    public TakeTopicDetails(long userId, long key) {
        super();
        mUserId = userId;
        mKey = key;
    }

    @Override
    protected void initStates() {
        STATE empty = addState(S_EMPTY, null, null);
        addEvent(empty, E_LOGOFF, null, S_FINISHED);
        STATE suc = addState(S_SUC, null, null);
        addEvent(suc, E_LOGOFF, null, S_FINISHED);
        STATE failed = addState(S_FAILED, null, null);
        addEvent(failed, E_LOGOFF, null, S_FINISHED);
        addState(S_FINISHED, "onStateFinished", null);
        nextState(S_EMPTY);
    }

    public void onStateFinished(Object param) {
        Tasks.INSTANCE.onTaskFinished(this);
    }

    @Override
    protected String getToken() {
        return new StringBuffer(getClass().getSimpleName()).append(":").append(mUserId).append(":").append(mKey).toString();
    }

    @Override
    public void start(Object arg) {
        Trace.T(mUserId + ":" + mKey);
        initFriends();
        if (needDraft() && mKey <= 0) {
            long self = selfId();
            for (android.content.ContentValues v : SocialTopicInfoDAO.getDraftTopics(self)) {
                mDetails.add(SocialTopicInfoDAO.fromValues(v));
            }
        }
        List<SocialTopic> topics = SocialUserTopicDAO.getTopics(mKey, mUserId);
        if (topics == null) {
            nextState(S_FAILED);
            return;
        }
        for (SocialTopic t : topics) {
            SocialTopicInfo info = SocialTopicInfoDAO.getSocialTopicInfo(null, t.topicId, false);
            if (info != null && info.version == t.version) {
                fill(info);
                mDetails.add(info);
            } else {
                mNoDetails.add(t);
            }
        }
        downloadNextDetail();
    }

    /** Drafts are listed only on the first page of my own topics or the timeline. */
    protected boolean needDraft() {
        return mUserId == 0 || mUserId == selfId();
    }

    protected static long selfId() {
        return CoreContext.getInstance().mActiveUser == null ? 0 : CoreContext.getInstance().mActiveUser.userId;
    }

    private void fill(SocialTopicInfo info) {
        info.commentIds = getSocialComment(mFriends, info.topicId);
        info.praiseMap = getSocialPraise(mFriends, info.topicId);
        if (SDKProfile.inst().isPrimaryDownloadThumb()) {
            checkTopicFiles(info);
        }
    }

    protected void initFriends() {
        mFriends = SocialContactDAO.getAllIds(null);
        mFriends.add(selfId());
    }

    /** The topic's comments whose writer (and addressee, if any) is a friend or myself. */
    protected List<SocialComment> getSocialComment(List<Long> friends, long topicId) {
        List<SocialComment> list = SocialCommentDAO.getComments(null, "topic_id=?",
                new String[]{String.valueOf(topicId)}, null);
        Iterator<SocialComment> it = list.iterator();
        while (it.hasNext()) {
            SocialComment c = it.next();
            if (!friends.contains(c.from) || (c.to > 0 && !friends.contains(c.to))) {
                it.remove();
            }
        }
        return list;
    }

    /** The topic's praises by friends or myself, keyed by user id. */
    protected Map<Long, SocialPraise> getSocialPraise(List<Long> friends, long topicId) {
        Map<Long, SocialPraise> map = new LinkedHashMap<Long, SocialPraise>();
        for (Map.Entry<Long, SocialPraise> e : SocialCommentDAO.getSocialPraiseMap(null, topicId).entrySet()) {
            if (friends.contains(e.getKey())) {
                map.put(e.getKey(), e.getValue());
            }
        }
        return map;
    }

    /** Queues the download of the first missing thumbnail; the download continues with the rest. */
    protected void checkTopicFiles(SocialTopicInfo info) {
        if (info.imageInfos == null) {
            return;
        }
        for (int i = 0; i < info.imageInfos.size(); i++) {
            ImageInfo image = info.imageInfos.get(i);
            if (!image.isThumbExist()) {
                CoreContext.getInstance().mCoreDispatcher.getDataTransWorker().appendSocialThumbToDownload(info, i);
                return;
            }
        }
    }

    /** Fetches the next topic without stored details, or finishes when none is left. */
    protected void downloadNextDetail() {
        if (mNoDetails.isEmpty()) {
            onSuc();
            return;
        }
        final SocialTopic t = mNoDetails.remove(0);
        Tasks.INSTANCE.addTask(new TakeTopicDetail(mUserId, t.topicId, t.version), null, new TaskWatcher() {
            @Override
            public void onSuc(Object data) {
                SocialTopicInfo info = SocialTopicInfoDAO.getSocialTopicInfo(null, t.topicId, false);
                if (info != null) {
                    fill(info);
                    mDetails.add(info);
                    onWatcherProc(TakeTopicDetails.this, new ArrayList<SocialTopicInfo>(mDetails));
                }
                downloadNextDetail();
            }

            @Override
            public void onFailed(Object data) {
                Trace.T("detail failed " + t.topicId);
                downloadNextDetail();
            }

            @Override
            public void onProc(Object data) {
            }
        });
    }

    protected void onSuc() {
        mResult = mDetails;
        nextState(S_SUC);
    }
}
