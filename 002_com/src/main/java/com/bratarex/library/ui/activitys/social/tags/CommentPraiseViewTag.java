/*
 * Fills the praise and comment section of a topic row. Bind shows the praise panel, the comment
 * panel and the divider between them, based on the existence checks. Praisers become one
 * comma-joined line with a clickable span for each name. Each comment is a CommentViewTag view
 * taken from the shared view cache and added to the container. onCache hands those views back to
 * the cache. Bind never empties the container, so onCache must run before a rebind or old comments
 * stay. Missing contact details are requested through the callback while names are built.
 */
package com.bratarex.library.ui.activitys.social.tags;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvalin.teatalk.model.social.SocialComment;
import com.obvalin.teatalk.model.social.SocialPraise;
import com.obvalin.teatalk.model.social.SocialTopicInfo;
import com.obvalin.teatalk.model.sync.TContact;
import com.obvalin.teatalkavsdk.Contacts;
import com.bratarex.library.R;
import com.bratarex.library.ui.activitys.social.SocialMainActivity;

import java.util.ArrayList;
import java.util.List;

public class CommentPraiseViewTag extends ContentViewTag {

    TextView mPraiseList;
    ViewGroup mComments;

    View mPanelComment;
    View mPanelPraise;
    View mCommentDivider;

    SocialTopicInfo mBinded;
    CommentViewTag.Params mParams = new CommentViewTag.Params();
    /**
     * Stays 0 when there is no personal card at setView time.
     */
    long mSelf;

    @Override
    public void setView(View v) {
        mPanelPraise = v.findViewById(R.id.praise_panel);
        mPanelComment = v.findViewById(R.id.comment_panel);

        mPraiseList = (TextView) v.findViewById(R.id.praise_list);
        mComments = (ViewGroup) v.findViewById(R.id.comment_container);

        mCommentDivider = v.findViewById(R.id.social_comment_divider);

        mPraiseList.setMovementMethod(LinkMovementMethod.getInstance());

        if (Contacts.inst().get_personal_card() != null) {
            mSelf = Contacts.inst().get_personal_card().getUserId();
        }
    }

    @Override
    public void Bind(Object p) {
        mBinded = (SocialTopicInfo) p;
        boolean praiseExist = SocialMainActivity.isPraiseExist(mBinded);
        boolean commentExist = SocialMainActivity.isCommentExist(mBinded);
        boolean both = praiseExist && commentExist;

        mPanelPraise.setVisibility(praiseExist ? View.VISIBLE : View.GONE);
        mCommentDivider.setVisibility(both ? View.VISIBLE : View.GONE);
        mPanelComment.setVisibility(commentExist ? View.VISIBLE : View.GONE);

        if (praiseExist) {
            bindPraise(mBinded);
        }

        if (commentExist) {
            bindComment(mBinded);
        }

    }

    /**
     * Your own id gets the "self" string. A praise with no contact shows its numeric id. Otherwise
     * the RCS name is used, or the display name when the RCS name is empty.
     */
    private String getDisplayName(SocialPraise p) {
        if (mSelf == p.userId) {
            return mPanelPraise.getContext().getString(R.string.self);
        } else {
            if (p.userContact == null) {
                return Long.toString(p.userId);
            } else {
                TContact contact = p.userContact;
                String s = contact.getRcsName();
                if (!TextUtils.isEmpty(s)) {
                    return s;
                } else {
                    return contact.getDisplayName();
                }
            }
        }
    }

    /**
     * Start and end offsets are recorded while the text is built, so the spans can be placed
     * later. For "Ann" and "Bob" the buffer is "Ann,Bob,", with spans at 0–3 and 4–7. Cutting the
     * last comma leaves "Ann,Bob" of length 7, so both spans still fit. The list must not be
     * empty: with no praises, subSequence(0, -1) throws.
     */
    private void bindPraise(final SocialTopicInfo topic) {
        List<SocialPraise> list = topic.getPraises();
        StringBuffer b = new StringBuffer();
        ArrayList<Integer> begin = new ArrayList<Integer>();
        ArrayList<Integer> end = new ArrayList<Integer>();

        int count = list.size();
        for (int i = 0; i < count; ++i) {
            final SocialPraise p = list.get(i);
            String name = getDisplayName(p);
            int n = b.length();
            int nn = n + name.length();
            begin.add(n);
            end.add(nn);
            b.append(name);
            b.append(",");

            // Asks for contact details for each praiser whose contact is absent or not fully
            // loaded.
            checkDetail(p.userContact, p.userId);
        }

        final SpannableStringBuilder s = new SpannableStringBuilder(b);

        for (int i = 0; i < count; ++i) {
            final SocialPraise p = list.get(i);
            s.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    mCB.onClickMember(p.userId, p.userContact);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(mCB.getContext().getResources().getColor(R.color.social_color_text));
                    ds.setUnderlineText(false);
                }
            }, begin.get(i), end.get(i), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }

        // drop the trailing separator
        SpannableStringBuilder s2 = (SpannableStringBuilder) s.subSequence(0, s
                .toString().length() - 1);
        mPraiseList.setText(s2, TextView.BufferType.SPANNABLE);
    }

    /**
     * One Params object is reused for every comment, with only mComment changed each time.
     * CommentViewTag.Bind copies both fields into its own fields.
     */
    private void bindComment(SocialTopicInfo topic) {
        List<SocialComment> list = topic.getComments();
        mParams.mTopic = topic;
        for (int i = 0, count = list.size(); i < count; ++i) {
            mParams.mComment = list.get(i);
            View v = mCB.getViewCache().getContentView(CommentViewTag.class, mParams);
            mComments.addView(v);
        }
    }


    @Override
    public int getLayout() {
        return R.layout.obvalin_listitem_social_topic_comment_praise;
    }

    @Override
    public void onCache() {
        // The child count is read once, and child 0 is taken and removed on each pass, so the loop
        // never indexes past the end. Each child's tag must be a ContentViewTag, and it gets
        // onCache before its view goes back to the cache.
        for (int i = mComments.getChildCount(); i > 0; --i) {
            View v = mComments.getChildAt(0);
            ContentViewTag tag = (ContentViewTag) v.getTag();
            tag.onCache();
            mCB.getViewCache().addToCache(v);
            mComments.removeViewAt(0);
        }
    }

    /**
     * Requests details when the contact is missing or its detail is not yet loaded.
     */
    private void checkDetail(final TContact c, final long id) {
        if (c == null) {
            mCB.onFetchDetail(id);
        } else if (!c.isDetailLoaded()) {
            mCB.onFetchDetail(id);
        }
    }
}
