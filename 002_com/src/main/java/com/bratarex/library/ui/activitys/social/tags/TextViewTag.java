/*
 * Shows a topic's text with smileys and clickable links, collapsed to MAX_LINE lines with a toggle
 * to expand or collapse. The expanded flag for each topic lives in the callback, so rebinding a
 * reused row restores it. The wrapped line count is cached in topic.textLineCount; when it is not
 * yet known, it is measured from a Runnable posted a few milliseconds later, after the TextView
 * has laid out. The long-press menu offers copy and favorite only when the topic has text.
 */
package com.bratarex.library.ui.activitys.social.tags;

import android.content.Context;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.View;
import android.widget.TextView;

import com.obvalin.teatalk.model.social.SocialTopicInfo;
import com.obvalin.teatalkavsdk.FavoriteMsgs;
import com.obvalin.teatalkavsdk.IMControl;
import com.bratarex.library.R;
import com.bratarex.library.ui.navigation.NavBarMenu;
import com.bratarex.library.ui.navigation.NavBarMenuItem;
import com.bratarex.library.utils.ClipboardUtils;

public class TextViewTag extends ContentViewTag {
    /**
     * A max-lines value large enough to act as "no limit" when expanded.
     */
    static final int NO_LIMIT_LINE = 10000;
    /**
     * Defaults to 6 and can be changed by setMaxLine; Bind updates the show-all toggle only while
     * it is exactly 6.
     */
    int MAX_LINE = 6;

    TextView mContent, mShowAll;
    SocialTopicInfo mTopic;
    /**
     * Mirrors the callback's open flag for the bound topic.
     */
    boolean mIsAll;

    public void setView(View v) {
        mContent = (TextView) v.findViewById(R.id.txt_content);
        mShowAll = (TextView) v.findViewById(R.id.show_all);
        mShowAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIsAll) {
                    // The callback is updated too, so the choice survives when the row is recycled
                    // and rebound.
                    mCB.setTopicOpen(mTopic.topicId, false);
                    mContent.setMaxLines(MAX_LINE);
                    mShowAll.setText(getContext().getString(R.string.obvalin_str_full_text));
                    mIsAll = false;
                } else {
                    mCB.setTopicOpen(mTopic.topicId, true);
                    mContent.setMaxLines(NO_LIMIT_LINE);
                    mShowAll.setText(getContext().getString(R.string.obvalin_str_put_away));
                    mIsAll = true;
                }
            }
        });
        registContextMenu(mContent, true, mTopic, 1);
    }

    public void Bind(Object data) {
        mTopic = (SocialTopicInfo) data;
        // The open flag is read before maxLines is set, so an expanded topic is drawn in full at
        // once.
        mIsAll = mCB.isTopicOpen(mTopic.topicId);
        if (!TextUtils.isEmpty(mTopic.content)) {
            String contentString=mTopic.content;
            // The text size is passed so the smiley images match the text height.
            CharSequence text = IMControl.inst().getSmileyCharSequence(contentString, (int)(mContent.getTextSize()), true);
            mContent.setMaxLines(mIsAll ? NO_LIMIT_LINE : MAX_LINE);
            mContent.setText(text);
        } else {
            mContent.setText("");
        }
        Linkify.addLinks(mContent, Linkify.ALL);

        if (MAX_LINE == 6) {
            // A count of zero or less means not yet measured, so measuring is deferred until after
            // layout.
            if (mTopic.textLineCount <= 0) {
                delayCalcLines(mTopic.topicId);
            }
            else {
                if (mTopic.textLineCount > MAX_LINE) {
                    mShowAll.setVisibility(View.VISIBLE);
                    if (mIsAll) {
                        mShowAll.setText(mShowAll.getContext().getString(R.string.obvalin_str_put_away));
                    } else {
                        mShowAll.setText(mShowAll.getContext().getString(R.string.obvalin_str_full_text));
                    }
                } else {
                    mShowAll.setVisibility(View.GONE);
                }
            }
        }
    }

    public void setMaxLine(int maxLine) {
        MAX_LINE = maxLine;
    }

    private void delayCalcLines(final long topicId) {
        // Any pending measure is removed first, so rapid rebinds run it only once; the 10 ms delay
        // lets the TextView lay out before getLineCount is read.
        mCB.getHandler().removeCallbacks(mRefresh);
        mCB.getHandler().postDelayed(mRefresh, 10);
    }
    private Runnable mRefresh = new Runnable() {
        @Override
        public void run() {
            int lineCount = mContent.getLineCount();
            // Caching the count on the topic lets later binds set the toggle without measuring
            // again.
            mTopic.textLineCount = lineCount;
            if (lineCount > MAX_LINE) {
                mShowAll.setVisibility(View.VISIBLE);
                if (mIsAll) {
                    mShowAll.setText(getContext().getString(R.string.obvalin_str_put_away));
                } else {
                    mShowAll.setText(getContext().getString(R.string.obvalin_str_full_text));
                }
            } else {
                mShowAll.setVisibility(View.GONE);
            }
        }
    };

    @Override
    public int getLayout() {
        return R.layout.obvalin_listitem_social_topic_txt;
    }

    @Override
    public void onCache() {
        // Cancels a pending measure so it never runs against a topic that was just released.
        mCB.getHandler().removeCallbacks(mRefresh);
        mTopic = null;
        mIsAll = false;
    }

    @Override
    protected Context getContext() {
        return mContent.getContext();
    }

    @Override
    public void onCreateContextMenu(NavBarMenu cm, View v) {
        super.onCreateContextMenu(cm, v);
        // With no text, neither copy nor favorite is offered.
        if (TextUtils.isEmpty(mTopic.content))
            return;

        cm.addItem(101, 0, R.string.general_copy, false);
        cm.addItem(104, 0, R.string.general_favorite, false);

    }

    @Override
    public void onContextItemSelected(NavBarMenuItem item, View v, int resId) {
        int itemId = item.getItemId();
        if (itemId == 101) {
            // Copies the raw content string, not the smiley-rendered text.
            ClipboardUtils.copyText(mContent.getContext(), mTopic.content, mTopic.content, true, mContent);
        } else if (itemId == 104) {
            // The topic's text is saved as a favorite; on failure the error code goes to onErr.
            FavoriteMsgs.inst().addToFavoriteContent(mTopic, mTopic.content, new FavoriteMsgs.onAddToFavorite() {
                @Override
                public void onResult(boolean success, int error) {
                    if (success) {
                        onCollected();
                    } else {
                        onErr(error);
                    }
                }
            });
        }
    }
}
