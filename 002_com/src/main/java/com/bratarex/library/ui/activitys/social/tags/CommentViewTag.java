/*
 * Shows one comment as a single text line, either "sender：text" or "sender, reply text,
 * recipient：text". The sender and recipient names are clickable spans that report the member
 * through the callback, and web addresses in the line become links. Tapping the row root reports
 * the comment to the callback. Bind takes a Params carrying the topic and the comment, then
 * requests any missing contact details for the sender and recipient.
 */
package com.bratarex.library.ui.activitys.social.tags;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.util.Linkify;
import android.view.View;
import android.widget.TextView;

import com.obvalin.teatalk.model.social.SocialComment;
import com.obvalin.teatalk.model.social.SocialTopicInfo;
import com.obvalin.teatalk.model.sync.TContact;
import com.obvalin.teatalkavsdk.Contacts;
import com.obvalin.teatalkavsdk.IMControl;
import com.bratarex.library.R;
import com.bratarex.library.ui.viewsupport.CustomLinkMovementMethod;

public class CommentViewTag extends ContentViewTag implements View.OnClickListener {
    TextView mNameContent;
    SocialComment mBinded;
    SocialTopicInfo mTopic;
    long mSelf;
    CustomLinkMovementMethod mLink;

    /**
     * Carries both the topic and the comment, because Bind receives a single Object.
     */
    public static class Params {
        public SocialTopicInfo mTopic;
        public SocialComment mComment;

        public Params() {
        }

        public Params(SocialTopicInfo topic, SocialComment comment) {
            mTopic = topic;
            mComment = comment;
        }
    }

    @Override
    public void setView(View v) {
        mNameContent = (TextView) v.findViewById(R.id.comment_content);
        if (Contacts.inst().get_personal_card() != null) {
            mSelf = Contacts.inst().get_personal_card().getUserId();
        }
        // setMovementMethod makes a TextView focusable and clickable. The three calls after it
        // turn that off again, so they must stay after it.
        v.findViewById(R.id.root).setOnClickListener(this);

        mNameContent.setMovementMethod(CustomLinkMovementMethod.getInstance());
        mNameContent.setFocusable(false);
        mNameContent.setClickable(false);
        mNameContent.setLongClickable(false);
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.root) {
            mCB.onClickComment(mTopic, mBinded, v);
        }
    }

    @Override
    public void Bind(Object p) {
        Params comment = (Params) p;
        mBinded = comment.mComment;
        mTopic = comment.mTopic;
        setContent(mBinded);
        checkCommentFriend();
    }

    /**
     * Same naming rule as the praise list: "self", then the numeric id when there is no contact,
     * then the RCS name, then the display name.
     */
    private String getDisplayName(long user, TContact c) {
        if (mSelf == user) {
            return mNameContent.getContext().getString(R.string.self);
        } else {
            if (c == null) {
                return Long.toString(user);
            } else {
                String s = c.getRcsName();
                if (!TextUtils.isEmpty(s)) {
                    return s;
                } else {
                    return c.getDisplayName();
                }
            }
        }
    }

    /**
     * Name spans are placed by string length. With sender "Ann", a 2-character reply string and
     * recipient "Bob", the sender span is 0–3 and the recipient span is 5–8. The separator is a
     * full-width colon.
     */
    private void setContent(final SocialComment comment) {
        CharSequence body = IMControl.inst().getSmileyCharSequence(comment.content,
                mNameContent.getTextSize(), true);
        SpannableStringBuilder span = new SpannableStringBuilder();
        String namefrom = getDisplayName(mBinded.from, mBinded.fromContact);
        span.append(namefrom);
        // The reply form depends on the to id, not on toContact being present; a plain comment
        // has no recipient (-1).
        if (comment.to > 0) {
            String reply = mCB.getContext().getString(R.string.social_reply);
            String nameTo = getDisplayName(comment.to, comment.toContact);
            span.append(reply);
            span.append(nameTo);
            span.append("：");
            span.append(body);

            final int rStart = namefrom.length() + reply.length();
            final int rEnd = namefrom.length() + reply.length() + nameTo.length();
            span.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    mCB.onClickMember(comment.to, comment.toContact);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(mCB.getContext().getResources().getColor(R.color.social_color_text));
                    ds.setUnderlineText(false);
                }
            }, rStart, rEnd, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        } else {
            span.append("：");
            span.append(body);
        }
        // The sender span always starts at 0, so it works for both the reply form and the plain
        // form.
        final int pStart = namefrom.length();
        span.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                mCB.onClickMember(comment.from, comment.fromContact);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(mCB.getContext().getResources().getColor(R.color.social_color_text));
                ds.setUnderlineText(false);
            }
        }, 0, pStart, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        mNameContent.setText(span);
        // This runs after setText, so web addresses inside the body get link spans next to the
        // name spans.
        Linkify.addLinks(mNameContent, Linkify.WEB_URLS);
    }

    @Override
    public int getLayout() {
        return R.layout.obvalin_listitem_social_topic_comment_to;
    }

    @Override
    public void onCache() {

    }

    private void checkDetail(final TContact c, final long id) {
        if (c == null) {
            mCB.onFetchDetail(id);
        } else if (!c.isDetailLoaded()) {
            mCB.onFetchDetail(id);
        }
    }

    /**
     * Ids of 0 are skipped. Any other sender or recipient id goes through checkDetail.
     */
    private void checkCommentFriend() {
        if (mBinded.from != 0) {
            checkDetail(mBinded.fromContact, mBinded.from);
        }
        if (mBinded.to != 0) {
            checkDetail(mBinded.toContact, mBinded.to);
        }
    }
}
