/*
 * Shows a text-only topic with its location address and its content, which is converted for
 * smileys and cut to the content view's inner width. The width is kept in a static field shared by
 * every instance. It is measured once from the first laid-out view, which then rebinds its topic.
 * A tap on the content passes the current topic to the delegate's onClickText.
 */
package com.bratarex.library.ui.activitys.social.personal.tags;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.obvalin.teatalk.model.chat.RCSLocation;
import com.obvalin.teatalk.model.social.SocialTopicInfo;
import com.obvalin.teatalkavsdk.IMControl;
import com.bratarex.library.R;

public class TextTag extends PersonalTag {
    
    TextView mContent;
    
    SocialTopicInfo mTopic;

    TextView mLocation;

    @Override
    public void onCache() {
        // Clearing the topic keeps a pending layout callback from rebinding a view that has gone
        // back to the cache.
        mTopic = null;
    }

    @Override
    public int getLayout() {
        return R.layout.obvalin_listitem_social_personal_txt;
    }

    @Override
    public void initView(View v) {
        mContent = (TextView) v.findViewById(R.id.content);
        mLocation = (TextView) v.findViewById(R.id.location);
        mContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDele.get().onClickText(mTopic);
            }
        });
        // An instance registers the listener only while the shared width is still 0. The listener
        // removes itself after its first layout.
        if (mContentTextViewLength == 0) {
            // Measure the content width once, then rebind with the real width
            mContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    mContent.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    mContentTextViewLength = mContent.getWidth();
                    if (mTopic != null) {
                        Bind(mTopic);
                    }
                }
            });
        }
    }

    @Override
    public void Bind(Object object) {
        mTopic = (SocialTopicInfo) object;
        RCSLocation rcsLocation = mTopic.location;
        if (rcsLocation != null) {
            String address = rcsLocation.address;
            if (!TextUtils.isEmpty(address)) {
                mLocation.setText(address);
            } else {
                mLocation.setText("");
            }
        } else {
            mLocation.setText("");
        }
        if (!TextUtils.isEmpty(mTopic.content)) {
            String content = mTopic.content;
            CharSequence charSequence = IMControl.inst().getSmileyCharSequence(content, (int) mContent.getTextSize(),
                    true);
            // The space allowed is the shared width minus the left and right padding. For example,
            // a 600 px view with 20 px padding on each side leaves 560 px.
            charSequence = TextUtils.ellipsize(charSequence, mContent.getPaint(), mContentTextViewLength
                    - mContent.getPaddingRight() - mContent.getPaddingLeft(), TextUtils.TruncateAt.END);
            mContent.setText(charSequence);
        } else {
            mContent.setText("");
        }
    }

    private static int mContentTextViewLength;

    static final int MAX_LINE = 6;

    static final int NO_LIMIT_LINE = 10000;
}
