/*
 * Shows one group of topics under a date header. Bind reads the first topic's time for the header
 * and adds one child view per topic, taken from the delegate's shared ListViewCache according to
 * the topic's kind. Each child view's tag holds its PersonalTag. onCache uses that tag to reset
 * the child and hand its view back to the cache before the group is reused. An empty list leaves
 * the header and children as they were.
 */
package com.bratarex.library.ui.activitys.social.personal.tags;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.api.utils.lang.TimeUtils;
import com.obvalin.teatalk.model.social.SocialTopicInfo;
import com.obvalin.teatalk.utils.Trace;
import com.bratarex.library.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class ItemTag extends PersonalTag {

    ViewGroup mRoot;

    TextView mTime, mMonth;

    ArrayList<SocialTopicInfo> mTopics;

    @Override
    public void onCache() {
        // Removing at i shifts later children down, so i and count drop by one to visit the child
        // now at i. With three tagged children, i stays 0 and count goes 3, 2, 1, 0. A child
        // without a tag is logged with this object's hash and left in the group.
        int count = mRoot.getChildCount();
        for (int i = 0; i < count; i++) {
            View v = mRoot.getChildAt(i);
            Object obj = v.getTag();
            if (obj == null) {
                Trace.T(hashCode() + " error " + count);
            } else {
                ((PersonalTag) obj).onCache();
                this.mDele.get().getCache().addToCache(v);
                mRoot.removeViewAt(i);
                --i;
                --count;
            }
        }
    }

    @Override
    public int getLayout() {
        return R.layout.obvalin_listitem_social_personal;
    }

    @Override
    public void initView(View v) {
        mTime = (TextView) v.findViewById(R.id.time);
        mMonth = (TextView) v.findViewById(R.id.time_month);
        mRoot = (ViewGroup) v.findViewById(R.id.root);
    }

    @Override
    public void Bind(Object object) {
        mTopics = (ArrayList<SocialTopicInfo>) object;
        if (mTopics.size() > 0) {
            bindTime(mTopics.get(0).dateTime);
            bindChildren();
        }
    }

    private void bindTime(long time) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time);
        // The day gap from TimeUtils.getDaysBetween picks the label. 0 gives the today string, 1
        // the yesterday string, and any other value a month name plus the two-digit day.
        int d = TimeUtils.getDaysBetween(Calendar.getInstance(), cal);
        switch (d) {
            case 0:
                mTime.setText(R.string.time_today);
                mMonth.setVisibility(View.GONE);
                break;
            case 1:
                mTime.setText(R.string.time_yesterday);
                mMonth.setVisibility(View.GONE);
                break;
            default:
                String[] months = { mRoot.getContext().getString(R.string.obvalin_str_january),
                        mRoot.getContext().getString(R.string.obvalin_str_february),
                        mRoot.getContext().getString(R.string.obvalin_str_march),
                        mRoot.getContext().getString(R.string.obvalin_str_april),
                        mRoot.getContext().getString(R.string.obvalin_str_may),
                        mRoot.getContext().getString(R.string.obvalin_str_june),
                        mRoot.getContext().getString(R.string.obvalin_str_july),
                        mRoot.getContext().getString(R.string.obvalin_str_august),
                        mRoot.getContext().getString(R.string.obvalin_str_september),
                        mRoot.getContext().getString(R.string.obvalin_str_october),
                        mRoot.getContext().getString(R.string.obvalin_str_november),
                        mRoot.getContext().getString(R.string.obvalin_str_december) };
                // Calendar.MONTH is zero-based, matching the array order. A time in March gives
                // index 2, and a day of 5 is formatted as "05".
                String month = months[cal.get(Calendar.MONTH)];
                mMonth.setText(month);
                mMonth.setVisibility(View.VISIBLE);
                SimpleDateFormat format = new SimpleDateFormat("dd");
                String day = format.format(new Date(time));
                mTime.setText(day);
                break;
        }
    }

    private void bindChildren() {
        int count = mTopics.size();
        for (int i = 0; i < count; ++i) {
            bindChild(mTopics.get(i));
        }
    }

    private void bindChild(SocialTopicInfo topic) {
        // The checks run in order. A topicId of -1 gets the add view whatever else is set, a video
        // wins over images, and images win over a forwarded message. Anything left over gets a
        // TextTag view.
        if (topic.topicId == -1) {
            addView(mDele.get().getCache().getContentView(AddTag.class, topic));
        } else if (topic.videoInfo != null) {
            addView(mDele.get().getCache().getContentView(VideoTag.class, topic));
        } else if (topic.imageInfos != null && topic.imageInfos.size() > 0) {
            addView(mDele.get().getCache().getContentView(ImgsTag.class, topic));
        } else if (topic.messageForward != null) {
            addView(mDele.get().getCache().getContentView(ImgTxtTag.class, topic));
        } else {
            addView(mDele.get().getCache().getContentView(TextTag.class, topic));
        }
    }

    private void addView(View v) {
        // A null view from the cache is skipped instead of added.
        if (v != null) {
            mRoot.addView(v);
        }
    }

}
