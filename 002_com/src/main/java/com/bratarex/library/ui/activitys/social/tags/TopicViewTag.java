/*
 * Renders one social feed topic inside a list item: a header with name, portrait, relative time
 * and visibility icon, then a stack of child content slots, a location, an @ line and a delete
 * control. setView must run first, because it looks up the views and attaches one child
 * ContentViewTag to each content slot as that slot's view tag. Bind then fills the header and
 * shows each child slot only when the topic has that kind of content, binding the child as it
 * goes. Clicks on header controls are forwarded to the shared callback together with the bound
 * topic, and onCache passes recycling on to the comment/praise child.
 */
package com.bratarex.library.ui.activitys.social.tags;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvalin.teatalk.application.RCSAppContext;
import com.obvalin.teatalk.model.social.SocialTopicInfo;
import com.obvalin.teatalk.model.sync.TContact;
import com.obvalin.teatalkavsdk.Contacts;
import com.bratarex.library.R;
import com.bratarex.library.ui.activitys.social.SocialMainActivity;
import com.bratarex.library.utils.PortraitUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class TopicViewTag extends ContentViewTag implements View.OnClickListener {
    /**
     * Created the first time setTime needs it and reused for every later topic this tag shows.
     */
    SimpleDateFormat mDF;

    View mTimeBar; // 头部

    TextView mName;
    TextView mDelete;
    TextView mLocation;
    TextView mTime;
    ImageView mPortrait;
    ImageView mLook;

    ImageView mPraise;
    ImageView mSocialOperate;
    ImageView mComment;
    TextView mAts;

    /**
     * Set by Bind and read by getName, checkDetail and onClick, so click handling assumes Bind has
     * already run.
     */
    SocialTopicInfo mBinded; // 该item，绑定的主题item信息

    static final int CONTENT_POSITION = 1; // 内容添加的位置：头部时间，良好增加其它内容
    /**
     * addContentView inserts at this index and then advances it, so added views keep their
     * insertion order after the first child slot.
     */
    int mContentPosition = CONTENT_POSITION;   // start position of added view
    ViewGroup mContents; // 内容
    View mTagTxt;         // 文本标签
    View mTagImg6;       //图片多张标签
    View mTagImg1;       //图片1张标签
    View mTagTxtImg;    //被转发的图文标签
    View mTagVideo;     //视频标签
    View mTagAtMe;	 //@我标签
    View mTagCmtPrs;    // comment & praise


    @Override
    public void Bind(Object data) { // 绑定数据
        SocialTopicInfo topic = (SocialTopicInfo) data;
        mBinded = topic;
        mName.setText(getName()); // 设置标题
        setPortrait(topic); // 头像
        setTime(topic);
        setPraised(topic);
        setLook(topic);     // 可见设置
        bindContent(topic);
        // Runs last and may ask the callback to load the poster's details, for example while
        // rcsContact is still null.
        checkDetail(); // 检查name
    }

    private String getName() { // 获取昵称
        if (mBinded == null) return "";
        // Without a contact record the numeric user id is shown; userId 1024 gives "1024".
        if (mBinded.rcsContact == null) {
            return Long.toString(mBinded.userId);
        }
        return mBinded.rcsContact.getDisplayName();
    }

    private void setPortrait(SocialTopicInfo topic) { // 设置头像
        TContact c = topic.getContact();
        PortraitUtils.showPortrait(mPortrait, c, R.drawable.default_portrait);
    }

    private void setTime(SocialTopicInfo topic) {
        Calendar now = Calendar.getInstance();
        Calendar ct = Calendar.getInstance();

        ct.setTimeInMillis(topic.dateTime);

        // Today means the same day of year and the same year, so the same day of year in an
        // earlier year falls to the date branch.
        boolean isToday = (now.get(Calendar.DAY_OF_YEAR) == ct.get(Calendar.DAY_OF_YEAR)) && (now.get(Calendar.YEAR) == ct
                .get(Calendar.YEAR)) ? true : false;
        // Both thresholds use the real elapsed time, so whenever isToHour is true isToMin is true
        // as well.
        boolean isToHour = System.currentTimeMillis() - topic.dateTime >= 3600000;
        boolean isToMin = System.currentTimeMillis() - topic.dateTime >= 60000;
        // 当天显示为：x小时，x分钟，现在；否则显示日期

        if (isToday) {
            if (isToHour) {
                // Whole hours, truncated: a topic posted 2 h 59 min ago gives hour 2.
                int hour = (int) ((System.currentTimeMillis() - topic.dateTime) / 3600000);
                mTime.setText(mTime.getContext().getString(R.string.general_hour_time, hour));
            } else {
                if (isToMin) {
                    int min = (int) ((System.currentTimeMillis() - topic.dateTime) / 60000);
                    mTime.setText(mTime.getContext().getString(R.string.general_minute_time, min));
                } else {
                    // Reached when less than 60000 ms have passed, which also covers timestamps
                    // slightly in the future.
                    mTime.setText(mTime.getContext().getString(R.string.general_now_time));

                }
            }
        } else {
            // Topics from any other day show an absolute date to the minute instead of a relative
            // time.
            if (mDF == null) mDF = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
            mTime.setText(mDF.format(ct.getTime()));
        }
    }

    private void setPraised(SocialTopicInfo topic) {
        mPraise.setSelected(topic.isPraised());
    }

    private void setLook(SocialTopicInfo topic) {
        // && binds tighter than ||, so the icon shows for visibleType 2 from anyone, or for
        // visibleType 3 only when the topic belongs to the current user.
        if (topic.visibleType == 2
                || topic.visibleType == 3
                && topic.userId == Contacts.inst().get_personal_card().getUserId()) {
            mLook.setVisibility(View.VISIBLE);
        } else {
            mLook.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCache() {
        // Only the comment/praise child is told to release; this relies on setView having attached
        // its tag.
        ContentViewTag vt = (ContentViewTag) mTagCmtPrs.getTag();
        vt.onCache();
    }

    /**
     * Hides the slot when is is false; otherwise it binds the child tag attached by bindChild and
     * then shows the slot.
     */
    private void bindTag(boolean is, View v, SocialTopicInfo topic) {
        if (!is) {
            v.setVisibility(View.GONE);
        } else {
            ContentViewTag vt = (ContentViewTag) v.getTag();
            vt.Bind(topic);
            v.setVisibility(View.VISIBLE);
        }
    }

    private void bindTxtTag(boolean is, View v, SocialTopicInfo topic) {
        if (!is) {
            v.setVisibility(View.GONE);
        } else {
            TextViewTag vt = (TextViewTag) v.getTag();
            // Feed text is capped at six lines before binding.
            vt.setMaxLine(6);
            vt.Bind(topic);
            v.setVisibility(View.VISIBLE);
        }
    }


    private void bindContent(final SocialTopicInfo topic) { // 按topic绑定个性化部分
        bindTxtTag(!TextUtils.isEmpty(topic.content), mTagTxt, topic);
        // Exactly one image uses the single-image slot and two or more use the multi-image slot; a
        // null or empty list hides both.
        bindTag(topic.imageInfos != null && topic.imageInfos.size() == 1, mTagImg1, topic);
        bindTag(topic.imageInfos != null && topic.imageInfos.size() > 1, mTagImg6, topic);
        bindTag(topic.videoInfo != null, mTagVideo, topic);
        bindTag(topic.messageForward != null, mTagTxtImg, topic);//转发
        // The at-me slot also appears on the current user's own topics.
        bindTag(SocialMainActivity.isMyTopic(topic) || SocialMainActivity.isAtMe(topic), mTagAtMe, topic);
        bindTag(SocialMainActivity.isPraiseExist(topic) || SocialMainActivity.isCommentExist(topic), mTagCmtPrs, topic);
        bindAt(topic);
        //位置
        bindLocation(topic);
        //删除
        bindDelete(topic);
    }

    private void bindLocation(SocialTopicInfo topic) {
        // The location shows only when both the location and its address are present.
        if (topic.location != null) {
            if (topic.location.address != null) {
                mLocation.setVisibility(View.VISIBLE);
                mLocation.setText(topic.location.address);
            } else {
                mLocation.setVisibility(View.GONE);
            }
        } else {
            mLocation.setVisibility(View.GONE);
        }
    }

    private void bindDelete(SocialTopicInfo topic) {
        mDelete.setVisibility(SocialMainActivity.isMyTopic(topic) ? View.VISIBLE : View.GONE);
    }


    private void bindAt(SocialTopicInfo topic) {
        // The @ line is built only for the current user's own topics that have at least one
        // mentioned user.
        if (topic.userId == Contacts.inst().get_personal_card().getUserId()
                && topic.atUserIds != null && topic.atUserIds.size() > 0) {
            StringBuilder sb = new StringBuilder();
            sb.append("@");
            // The user's own id is skipped; ids [me, 5, 7] build "@<name of 5>,<name of 7>,"
            // before the trailing comma is removed.
            for (Long userId : topic.atUserIds) {
                if (userId != Contacts.inst().get_personal_card().getUserId()) {
                    sb.append(getDisplayName(userId));
                    sb.append(",");
                }
            }
            if (sb.length() > 0) {
                // When every mention was the user, only "@" remains and the line is hidden.
                if (sb.length() == 1 && sb.toString().equals("@")) {
                    mAts.setVisibility(View.GONE);
                } else {
                    mAts.setVisibility(View.VISIBLE);
                    // Removes the trailing comma left by the loop.
                    sb.deleteCharAt(sb.lastIndexOf(","));
                    mAts.setText(sb);
                }
            }
        } else {
            mAts.setVisibility(View.GONE);
        }
    }

    /**
     * 获取好友的DisplayName
     */
    public static String getDisplayName(long userId) {
        TContact contact = Contacts.inst().get_contact_detail(userId);
        if (contact != null) {
            // The current user's own card maps to the localized "I" string rather than to a name.
            if (contact.equals(Contacts.inst().get_personal_card())) {
                return RCSAppContext.getInstance().getContext().getString(R.string.obvalin_str_i);
            }
            return contact.getDisplayName();
        } else {
            // Unknown ids start a detail fetch with no listener, and a placeholder string is
            // returned meanwhile.
            Contacts.inst().fetch_contact_detail(userId, null);
            return RCSAppContext.getInstance().getContext().getString(R.string.obvalin_str_stranger);
        }
    }

    private void addContentView(View view) {
        if (mContents == null || view == null) return;
        // mContentPosition is never reset here, so each call on the same tag inserts one slot
        // further down.
        mContents.addView(view, mContentPosition);
        mContentPosition++;
    }

    private void addCommentView(View view) {
        // Comments go after every existing child, which puts them below all content views.
        mContents.addView(view, mContents.getChildCount());
    }

    @Override
    public void onClick(View v) {
        if (v == mPraise) {
            // Name and portrait clicks both go to onClickTopicPortrait, and every branch passes
            // mBinded.
            mCB.onClickPraised(mPraise, mBinded);
        } else if (v == mPortrait) {
            mCB.onClickTopicPortrait(mBinded.userId, mBinded.getContact());
        } else if (v == mComment) {
            mCB.onClickComment(mBinded, null, v);
        } else if (v == mSocialOperate) {
            mCB.onClickSocialOperate(mBinded, mSocialOperate);
        } else if (v == mName) {
            mCB.onClickTopicPortrait(mBinded.userId, mBinded.getContact());
        } else if (v == mLocation) {
            mCB.onClickLocation(mLocation, mBinded);
        } else if (v == mDelete) {
            /**
             * 删除
             */
            mCB.onClickDelete(mBinded);
        }
    }

    @Override
    public int getLayout() {
        return R.layout.obvalin_listitem_social_topic;
    }

    @Override
    public void setView(View view) {
        mTimeBar = view.findViewById(R.id.time_bar);
        mName = (TextView) view.findViewById(R.id.name);
        mTime = (TextView) view.findViewById(R.id.time);
        mPortrait = (ImageView) view.findViewById(R.id.portrait);
        mPraise = (ImageView) view.findViewById(R.id.praise);
        mLook = (ImageView) view.findViewById(R.id.look);
        mComment = (ImageView) view.findViewById(R.id.comment);
        mSocialOperate = (ImageView) view.findViewById(R.id.social_operate);
        mContents = (ViewGroup) view.findViewById(R.id.content);

        mTagTxt = view.findViewById(R.id.tag_txt); // 文本标签
        mTagImg1 = view.findViewById(R.id.tag_img1);
        mTagImg6 = view.findViewById(R.id.tag_img6);
        mTagTxtImg = view.findViewById(R.id.img_txt);
        mTagVideo = view.findViewById(R.id.container);
        mTagAtMe = view.findViewById(R.id.common_ctrl);
        mTagCmtPrs = view.findViewById(R.id.tag_comment_praise);
        mAts = (TextView) view.findViewById(R.id.topic_ats);
        mLocation = (TextView) view.findViewById(R.id.topc_location);
        mDelete = (TextView) view.findViewById(R.id.delete1);

        // Each slot gets a fresh child tag stored as the view's tag; bindTag, bindTxtTag and
        // onCache read it back by casting.
        bindChild(mTagTxt, new TextViewTag());
        bindChild(mTagImg1, new Image1ViewTag());
        bindChild(mTagImg6, new Image6ViewTag());
        bindChild(mTagTxtImg, new ImgTxtViewTag());
        bindChild(mTagVideo, new VideoViewTag());
        bindChild(mTagAtMe, new AtMeViewTag());
        bindChild(mTagCmtPrs, new CommentPraiseViewTag());

        mPraise.setOnClickListener(this);
        mComment.setOnClickListener(this);
        mSocialOperate.setOnClickListener(this);
        mPortrait.setOnClickListener(this);
        mName.setOnClickListener(this);
        mLocation.setOnClickListener(this);
        mDelete.setOnClickListener(this);
    }

    private void bindChild(View p, ContentViewTag t) {
        t.setView(p);
        // Children receive whatever mCB holds at this moment, so the callback must be set on this
        // tag before setView runs.
        t.setCallback(mCB);
        p.setTag(t);
    }

    private void checkDetail() {
        // Also fires when a contact exists but its details have not loaded yet.
        if (mBinded.rcsContact == null || !mBinded.rcsContact.isDetailLoaded()) {
            mCB.onFetchDetail(mBinded.userId);
        }
    }

}
