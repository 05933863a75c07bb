/*
 * Shows a list of social notifications (comments, praises and @ mentions) and keeps it in step
 * with SocialCircles. init builds the adapter over mComments and a footer view, then updateMsgList
 * asks SocialCircles for the unread notifications, or for all of them once mShowUnreaded is false.
 * Each result replaces mComments and clears the unread flags. The first result also runs
 * checkFoot, which adds the footer when the full list is longer, and tapping the footer switches
 * to the full list. Broadcasts, the clear-all menu item and the delete button on each row each
 * lead to another fetch.
 */
package com.bratarex.library.ui.activitys;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.api.utils.android.DipPixUtil;
import com.obvalin.teatalk.model.social.BaseComment;
import com.obvalin.teatalk.model.social.SocialAt;
import com.obvalin.teatalk.model.social.SocialComment;
import com.obvalin.teatalk.model.social.SocialPraise;
import com.obvalin.teatalk.model.social.SocialTopicInfo;
import com.obvalin.teatalk.model.sync.TContact;
import com.obvalin.teatalk.utils.Trace;
import com.obvalin.teatalkavsdk.Contacts;
import com.obvalin.teatalkavsdk.IMControl;
import com.obvalin.teatalkavsdk.SocialCircles;
import com.bratarex.library.R;
import com.bratarex.library.ui.DialogFactory;
import com.bratarex.library.ui.activitys.socialtopicdetails.SocialTopicInfoDetailsActivity;
import com.bratarex.library.ui.navigation.NavBarLayout;
import com.bratarex.library.ui.navigation.NavBarMenu;
import com.bratarex.library.ui.navigation.NavBarMenuItem;
import com.bratarex.library.ui.navigation.onNavBarMenuListener;
import com.bratarex.library.ui.viewsupport.SlideListView;
import com.bratarex.library.utils.PortraitUtils;
import com.bratarex.library.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息（评论、@、因赞）列表页
 */
public class MessageListActivity extends BaseActivity {
    private SlideListView message_list;
    private BaseAdapter mAdapter;
    /**
     * Measured width in pixels of a row's comment TextView. It stays 0 until
     * OnGlobalLayoutListenerByEllipSize records it, and bind registers that listener on each call
     * while it is still 0.
     */
    private int mCommentLength;
    /**
     * Size of the latest updateMsgList result; checkFoot compares the length of the full list
     * against it.
     */
    private int unreadCount;
    private View mFooterView;
    /**
     * True means only unread notifications are requested. It is set to false by the intent extra
     * or a footer tap and is never set back to true.
     */
    private boolean mShowUnreaded = true;
    /**
     * Replaced as a whole by each updateMsgList result; update removes single entries from it in
     * place.
     */
    private List<BaseComment> mComments = new ArrayList<BaseComment>();
    private Intent intent;
    /**
     * Makes checkFoot run only once, from the first updateMsgList result.
     */
    private boolean mFootChecked;

    /**
     * Fetches notifications in the current mode, publishes them to the adapter, rebinds item
     * clicks to the new list and then clears the unread flags.
     */
    void updateMsgList() {
        SocialCircles.inst().getUnreadSocialNotify(mShowUnreaded, new SocialCircles.GetUnreadSocialResult() {
            @Override
            public void onGetUnreadSocialResult(List<BaseComment> commentsBack) {
                mComments = commentsBack;
                unreadCount = mComments.size();
                mAdapter.notifyDataSetChanged();
                if (!mFootChecked) {
                    mFootChecked = true;
                    checkFoot();
                }
                // In full-list mode the footer has nothing left to reveal.
                // ListView.removeFooterView just returns false when the footer was never added.
                if (!mShowUnreaded) {
                    message_list.removeFooterView(mFooterView);
                }
                final List<BaseComment> result = commentsBack;
                // The click listener is bound again with each new list, so a tapped position
                // indexes the list that is currently shown.
                itemClickListener(result);
                // 标记所有的未读信息已读
                SocialCircles.inst().clearUnreadSocialNotifyFlag();
            }
        });
    }

    /**
     * Opens SocialTopicInfoDetailsActivity for the tapped notification's topic.
     */
    private void itemClickListener(final List<BaseComment> result) {
        message_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                Intent intent = new Intent();
                intent.setClass(MessageListActivity.this, SocialTopicInfoDetailsActivity.class);
                // The topic id goes in as a String extra under "socialTopic", not as a long.
                intent.putExtra("socialTopic", ((String.valueOf(result.get(position).topicId))));
                startActivity(intent);
            }
        });
    }

    /**
     * Runs from the findViewById hook, after the layout from getLayoutId is in place.
     */
    private void init() {
        intent = getIntent();
        final View emptyView = this.findViewById(R.id.list_empty_panel);
        String c = intent.getStringExtra("mShowUnreaded");
        // "1".equals copes with a missing extra; only the exact value "1" starts in full-list
        // mode, and anything else keeps unread-only mode.
        if ("1".equals(c)) {
            mShowUnreaded = false;
        }
        message_list = (SlideListView) findViewById(R.id.message_list);
        // 内容适配器
        mAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return mComments.size();
            }

            @Override
            public Object getItem(int position) {
                return mComments.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            // View-holder pattern: a new row is inflated only when there is no convertView, and a
            // recycled row reuses the ListItemTag stored in its tag.
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ListItemTag tag;
                View view = null;
                if (convertView == null) {
                    view = LayoutInflater.from(MessageListActivity.this)
                            .inflate(R.layout.obvalin_list_item_message, null);
                    tag = new ListItemTag(view);
                    view.setTag(tag);
                } else {
                    view = convertView;
                    tag = (ListItemTag) convertView.getTag();
                }

                tag.bind(mComments.get(position), position);
                return view;
            }
        };
        // The footer is inflated here but not added; checkFoot adds it only when older
        // notifications exist.
        mFooterView = LayoutInflater.from(this).inflate(R.layout.obvalin_list_message_foot, null);
        // Tapping the footer switches to the full list, and the result of that fetch removes the
        // footer.
        mFooterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mShowUnreaded = false;
                updateMsgList();
            }
        });
        // 将适配器和内容绑定
        message_list.setAdapter(mAdapter);
        // Rows slide to expose the delete button that deleteMessage wires up, and that button
        // calls slideBack after it is tapped.
        message_list.initSlideMode(SlideListView.MOD_RIGHT);
        // The empty panel stands in for the list while mComments is empty.
        message_list.setEmptyView(emptyView);
        mAdapter.notifyDataSetChanged();
        // The unread list is requested here. The footer check is requested from its first
        // callback, once unreadCount is known.
        updateMsgList();
    }

    /**
     * 需要判断其他未读的
     */
    private void checkFoot() {

        // Passing false requests every notification, read or unread, and the comparison below
        // decides whether the footer is needed.
        SocialCircles.inst().getUnreadSocialNotify(false, new SocialCircles.GetUnreadSocialResult() {
            @Override
            public void onGetUnreadSocialResult(List<BaseComment> comments) {

                Trace.T("checkTail result" + comments.size() + "unread " + unreadCount);
                // The full list is compared with unreadCount from the first updateMsgList result,
                // which requests this check.
                if (comments.size() > unreadCount) {
                    Trace.T("checkTail addfoot");
                    message_list.addFooterView(mFooterView);
                }
            }

        });
    }

    @Override
    protected int getLayoutId() {
        // Layout that contains message_list and list_empty_panel, which init looks up.
        return R.layout.obvalin_activity_message_list;
    }

    @Override
    protected void findViewById() {
        init();
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {

    }

    @Override
    protected void initTitle(NavBarLayout navBar) {
        // Title bar with an up button and one menu item, which opens the clear-all confirmation.
        navBar.setHomeAsUp(this);
        navBar.setTitle(R.string.general_messages);

        navBar.setNavBarMenuListener(new onNavBarMenuListener() {

            @Override
            public NavBarMenu onCreateOptionsMenu() {
                NavBarMenu optionMenu = new NavBarMenu();
                optionMenu.addItem(R.id.menu_one, 0, R.string.clear_tv, true, 1);
                return optionMenu;
            }

            @Override
            public boolean onOptionsItemSelected(NavBarMenuItem item) {
                // Returns true only for the clear item, marking it handled; any other item returns
                // false.
                if (item.getItemId() == R.id.menu_one) {
                    showClearAllDialog();
                    return true;
                }
                return false;
            }

            @Override
            public void onPrepareOptionsMenu(NavBarMenu menu) {
            }
        });
    }

    @Override
    protected boolean registerReceiver() {
        // Returns true so that broadcasts are delivered to onReceive.
        return true;
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter filter) {
        // New notifications and new topics are the two actions onReceive reacts to.
        filter.addAction("NOTIFY_SOCIAL_NEW_NOTIFY");
        filter.addAction("NOTIFY_SOCIAL_NEW_TOPIC");
    }

    @Override
    public void onReceive(String action, int resultCode, Bundle resultInfo) {
        if ("NOTIFY_SOCIAL_NEW_NOTIFY".equals(action) || action.equals("NOTIFY_SOCIAL_NEW_TOPIC")) {
            // Refetches in the current mode, so a page in full-list mode stays in full-list mode.
            updateMsgList();
        }
    }

    /**
     * Row view holder, created once per inflated row and kept in its tag so that rebinding skips
     * the findViewById lookups.
     */
    private class ListItemTag {
        ImageView user_pic; // 图标
        TextView mName; // 名字
        TextView mComment; // 评论
        TextView mDateTime; // 时间
        ImageView video_play;
        TextView mTopic; // 主题
        ImageView mImg; // 图片
        RelativeLayout rl_image;
        ImageView comment_content_iv_praise;
        TextView mDelete;

        public ListItemTag(View view) {
            user_pic = (ImageView) view.findViewById(R.id.user_pic);
            mName = (TextView) view.findViewById(R.id.comment_owner);
            mComment = (TextView) view.findViewById(R.id.comment_content);
            mDateTime = (TextView) view.findViewById(R.id.comment_datetime);
            video_play = (ImageView) view.findViewById(R.id.video_play);
            mTopic = (TextView) view.findViewById(R.id.topic);
            mImg = (ImageView) view.findViewById(R.id.image);
            rl_image = (RelativeLayout) view.findViewById(R.id.rl_image);
            comment_content_iv_praise = (ImageView) view.findViewById(R.id.comment_content_iv_praise);
            mDelete = (TextView) view.findViewById(R.id.item_del_btn);
            mDelete.setTag("delete");
        }

        /**
         * Fills the shared parts (time, portrait, topic preview, delete action), then branches on
         * the concrete type. A comment shows its text, a praise shows the praise icon in place of
         * text, and an @ shows the fixed at_me string.
         */
        public void bind(BaseComment comment, final int position) {

            showDateTime(comment);
            showUserPic(comment);
            showTopic(comment);
            deleteMessage(comment, position);

            if (SocialComment.class.isInstance(comment)) {

                SocialComment socialComment = (SocialComment) comment;
                mName.setText(socialComment.fromContact.getDisplayName());
                mComment.setVisibility(View.VISIBLE);
                // Until the width is known, mCommentLength is 0 and the ellipsize width below
                // comes out as 0 minus padding minus 58dp. The one-shot listener then records the
                // width and redraws every row.
                if (mCommentLength == 0) {
                    mComment.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListenerByEllipSize(mComment, 1));
                }
                // toContact is compared by reference with the personal card object. A comment
                // aimed at no one, or at that card, shows only its content; any other target gets
                // a reply prefix.
                if (socialComment.toContact == null || socialComment.toContact == Contacts.inst().get_personal_card()) {
                    CharSequence charSequence = IMControl.inst().getSmileyCharSequence(socialComment.content, (int) mComment.getTextSize(), true);
                    // Available width = view width - right and left padding - 58dp. For example, a
                    // width of 600px with 10px of padding on each side at density 2 gives 600 - 20
                    // - 116 = 464px before the text is cut with an ellipsis.
                    charSequence = TextUtils.ellipsize(charSequence, mComment.getPaint(), mCommentLength - mComment.getPaddingRight() - mComment.getPaddingLeft() - DipPixUtil.dip2px(MessageListActivity.this, 58), TextUtils.TruncateAt.END);
                    mComment.setText(charSequence);
                } else {
                    String src = comment == null ? null : getDisplayName(socialComment.fromContact);
                    String dst = comment == null ? null : getDisplayName(socialComment.toContact);
                    // Builds "<from> <reply> <to> " and puts the content after it; getDisplayName
                    // puts the self string in place of the current user's name.
                    String replyLine = src + " " + getResources().getString(R.string.social_reply) + " " + dst + " ";
                    CharSequence charSequence = IMControl.inst().getSmileyCharSequence(new StringBuilder().append(replyLine).append(socialComment.content), (int) mComment.getTextSize(), true);
                    charSequence = TextUtils.ellipsize(charSequence, mComment.getPaint(), mCommentLength - mComment.getPaddingRight() - mComment.getPaddingLeft() - DipPixUtil.dip2px(MessageListActivity.this, 58), TextUtils.TruncateAt.END);
                    mComment.setText(charSequence);
                }
                // The praise icon is hidden explicitly because rows are recycled and may have
                // shown a praise before.
                comment_content_iv_praise.setVisibility(View.GONE);
            } else if (SocialPraise.class.isInstance(comment)) {
                SocialPraise socialComment = (SocialPraise) comment;
                mName.setText(socialComment.userContact.getDisplayName());
                mComment.setVisibility(View.GONE);
                comment_content_iv_praise.setVisibility(View.VISIBLE);
            } else if (SocialAt.class.isInstance(comment)) {
                SocialAt socialComment = (SocialAt) comment;
                mName.setText(socialComment.userContact.getDisplayName());
                mComment.setVisibility(View.VISIBLE);
                mComment.setText(getResources().getString(R.string.at_me));
                mComment.setTextColor(getResources().getColor(R.color.social_color_text));
                comment_content_iv_praise.setVisibility(View.GONE);
            }

        }

        /**
         * The listener is set again on each bind, so it always refers to the comment and position
         * currently in the row.
         */
        void deleteMessage(final BaseComment comment, final int position) {

            mDelete.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Clears this notification by commentId; update then checks whether it is
                    // really gone before removing it from the screen.
                    SocialCircles.inst().clearSocialItemNotify(comment.commentId);
                    update(position);
                    message_list.slideBack();
                }
            });

        }

        void showDateTime(BaseComment comment) {
            // The list shows the time formatted by TimeUtils from the notification's dateTime.
            mDateTime.setText(TimeUtils.getTime(comment.dateTime));
        }

        void showTopic(final BaseComment comment) {
            // The topic id is kept in mTopic's tag so that the asynchronous lookup below can tell
            // whether the row still shows the same topic.
            mTopic.setTag(comment.topicId);
            SocialCircles.inst().FindTopic(comment.topicId, new SocialCircles.FindTopicResult() {
                @Override
                public void onTopicResult(SocialTopicInfo socialTopicInfo) {
                    // A result that arrives after the row has been rebound to another topic is
                    // dropped, so a stale preview cannot overwrite the current one.
                    if (socialTopicInfo.topicId == (Long) mTopic.getTag()) {
                        showImage(socialTopicInfo);
                    }
                }
            });
        }

        private void showUserPic(BaseComment comment) {
            if (SocialComment.class.isInstance(comment)) {

                SocialComment socialComment = (SocialComment) comment;
                PortraitUtils.showPortrait(user_pic, socialComment.fromContact, R.drawable.default_portrait);
            } else if (SocialPraise.class.isInstance(comment)) {

                SocialPraise socialComment = (SocialPraise) comment;
                PortraitUtils.showPortrait(user_pic, socialComment.userContact, R.drawable.default_portrait);
            } else if (SocialAt.class.isInstance(comment)) {
                SocialAt socialComment = (SocialAt) comment;
                PortraitUtils.showPortrait(user_pic, socialComment.userContact, R.drawable.default_portrait);
            }
        }

        /**
         * Chooses one preview in priority order: the first image's thumbnail, a forwarded
         * message's image, a video thumbnail with the play overlay, then the topic text. Nothing
         * is shown when the topic has none of these.
         */
        void showImage(SocialTopicInfo socialTopicInfo) {
            if (socialTopicInfo.imageInfos != null && socialTopicInfo.imageInfos.size() != 0) {

                mTopic.setVisibility(View.GONE);
                rl_image.setVisibility(View.VISIBLE);
                mImg.setVisibility(View.VISIBLE);
                video_play.setVisibility(View.GONE);

                String imgPath = socialTopicInfo.imageInfos.get(0).thumbPath;
                BitmapFactory.Options opt = null;
                // With null options the thumbnail file is decoded at full size. decodeFile returns
                // null when the file cannot be read, and then mImg keeps whatever bitmap it held
                // before.
                Bitmap bmp = BitmapFactory.decodeFile(imgPath, opt);
                if (bmp != null) {
                    binBmpWithImageView(mImg, bmp);
                }
            } else if (socialTopicInfo.messageForward != null) {
                rl_image.setVisibility(View.VISIBLE);
                mTopic.setVisibility(View.GONE);
                mImg.setVisibility(View.VISIBLE);
                video_play.setVisibility(View.GONE);
                String imgPath = socialTopicInfo.messageForward.getImagePath();
                BitmapFactory.Options opt = null;
                Bitmap bmp = BitmapFactory.decodeFile(imgPath, opt);
                if (bmp != null) {
                    binBmpWithImageView(mImg, bmp);
                }
            } else if (socialTopicInfo.videoInfo != null) {

                rl_image.setVisibility(View.VISIBLE);
                mTopic.setVisibility(View.GONE);
                video_play.setVisibility(View.VISIBLE);
                mImg.setVisibility(View.VISIBLE);
                String imgPath = socialTopicInfo.videoInfo.thumbPath;
                BitmapFactory.Options opt = null;
                Bitmap bmp = BitmapFactory.decodeFile(imgPath, opt);
                if (bmp != null) {
                    binBmpWithImageView(mImg, bmp);
                }
            } else if (socialTopicInfo.content != null) {
                rl_image.setVisibility(View.VISIBLE);
                video_play.setVisibility(View.GONE);
                mImg.setVisibility(View.GONE);
                mTopic.setVisibility(View.VISIBLE);
                CharSequence charSequence = IMControl.inst().getSmileyCharSequence(socialTopicInfo.content, (int) mTopic.getTextSize(), true);
                // Text preview width is four times 58dp minus 32px; at density 2 that is 116 * 4 -
                // 32 = 432px.
                charSequence = TextUtils.ellipsize(charSequence, mTopic.getPaint(), DipPixUtil.dip2px(MessageListActivity.this, 58) * 4 - 32, TextUtils.TruncateAt.END);

                mTopic.setText(charSequence);
            } else {
                // Nothing to preview, so the whole image and text block is collapsed.
                rl_image.setVisibility(View.GONE);
                mTopic.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns the localized self string when the contact's user id matches the personal card, and
     * the contact's display name otherwise, including when there is no personal card.
     */
    private String getDisplayName(TContact contact) {

        if (Contacts.inst().get_personal_card() == null) {
            return contact.getDisplayName();
        } else {
            if (Contacts.inst().get_personal_card().getUserId() == contact.getUserId()) {
                return getString(R.string.self);
            } else {
                return contact.getDisplayName();
            }
        }

    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
    }

    /**
     * One-shot listener that stores a TextView's width in mCommentLength once the view has been
     * laid out and then rebinds all rows. It throws IllegalArgumentException when maxLines is 0 or
     * less.
     */
    public class OnGlobalLayoutListenerByEllipSize implements ViewTreeObserver.OnGlobalLayoutListener {

        private TextView mTextView;
        private int mMaxLines;

        /**
         * 构造
         *
         * @param textView  用于显示文本
         * @param maxLines  所要显示的行数
         */
        public OnGlobalLayoutListenerByEllipSize(TextView textView, int maxLines) {
            if (maxLines <= 0) {
                throw new IllegalArgumentException("maxLines不能小于等于0");
            }
            this.mTextView = textView;
        }

        @Override
        public void onGlobalLayout() {
            // The listener removes itself first, so it runs once per registration even though
            // later layouts keep firing.
            mTextView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            mCommentLength = mTextView.getWidth();
            // Rebinding makes every row ellipsize again with the real width in place of 0.
            mAdapter.notifyDataSetChanged();
        }
    }

    void update(final int position) {

        // After the item is cleared, the full list is fetched again. The item at the given
        // position is removed only if its commentId no longer appears there.
        final BaseComment target = mComments.get(position);
        // Requests the full list so the check works in either display mode.
        SocialCircles.inst().getUnreadSocialNotify(false, new SocialCircles.GetUnreadSocialResult() {
            @Override
            public void onGetUnreadSocialResult(List<BaseComment> comments) {

                for (BaseComment item : comments) {
                    // The item is captured when the delete is tapped and matched by commentId.
                    if (item.commentId == target.commentId) {
                        // The notification is still present after the clear, so the row stays.
                        return;
                    }
                }

                // Searches by commentId rather than by position, because mComments may have been
                // replaced or shifted while the request was pending.
                for (int i = 0; i < mComments.size(); i++) {
                    if (mComments.get(i).commentId == target.commentId) {
                        mComments.remove(i);
                        mAdapter.notifyDataSetChanged();
                        return;
                    }
                }
            }

        });
    }

    /**
     * The ImageView's tag holds the bitmap it currently shows. The previous bitmap is recycled
     * when it is replaced by a different one, and passing the same bitmap again keeps it.
     */
    private void binBmpWithImageView(ImageView imgView, Bitmap newBMP) {

        Bitmap oldBMP = (Bitmap) imgView.getTag();
        if ((oldBMP != null) && (oldBMP != newBMP)) {

            oldBMP.recycle();
            imgView.setTag(null);
        }

        if (newBMP != null) {
            imgView.setImageBitmap(newBMP);
            imgView.setTag(newBMP);
            imgView.setVisibility(View.VISIBLE);
        } else {
            // A null bitmap hides the view and clears its image; showImage checks for null before
            // calling, so it never passes one.
            imgView.setVisibility(View.GONE);
            imgView.setImageBitmap(null);
        }
    }

    /**
     * Confirmation dialog: OK clears every social notification and refetches, while cancel and the
     * middle button leave the list as it is.
     */
    private void showClearAllDialog() {
        DialogFactory.createWarningDialog(this, 0, "", getString(R.string.social_clear_all),
                getString(R.string.common_ok), getString(R.string.common_cancel), null, 0,
                new DialogFactory.WarningDialogListener() {
            @Override
            public void onWarningDialogOK(int type) {
                SocialCircles.inst().clearSocialNotify();
                updateMsgList();
            }

            @Override
            public void onWarningDialogCancel(int type) {
                // do nothing
            }

            @Override
            public void onWarningDialogMiddle(int type) {
            }
        }, true).show();
    }


}
