/*
 * Shows the at-me marker only for topics that SocialMainActivity.isAtMe accepts, and hides it
 * otherwise. setView must run before Bind, because Bind uses the view that setView finds. There is
 * nothing to release in onCache.
 */
package com.bratarex.library.ui.activitys.social.tags;

import android.view.View;
import android.widget.TextView;

import com.obvalin.teatalk.model.social.SocialTopicInfo;
import com.bratarex.library.R;
import com.bratarex.library.ui.activitys.social.SocialMainActivity;

public class AtMeViewTag extends ContentViewTag {

    TextView mAtMe;
    SocialTopicInfo mBinded;

    @Override
    public void setView(View v) {
        mAtMe = (TextView) v.findViewById(R.id.at_me);
    }

    @Override
    public void Bind(Object p) {
        mBinded = (SocialTopicInfo) p;
        if (SocialMainActivity.isAtMe(mBinded)) {
            mAtMe.setVisibility(View.VISIBLE);
        } else {
            mAtMe.setVisibility(View.GONE);
        }
    }

    @Override
    public int getLayout() {
        return R.layout.obvalin_listitem_social_topic_delete_or_atme;
    }

    @Override
    public void onCache() {
    }
}
