/*
 * Shows one social-circle topic with its author, text, forwarded card, images, video, praises and
 * comments, and lets the user praise, comment, reply, delete, copy, favorite or open media and
 * locations. show() passes only the topic id, which findViewById reads back and hands to
 * upDateSocialCircles. That method asks SocialCircles for the topic, stores it in sti and
 * socialTopicInfo, and rebuilds every view through initView and showContent. mReceiver repeats
 * that load on each single-topic-changed notification, so the binding code must tolerate running
 * many times over the same views. Long presses on text or images open a copy/favorite menu, and
 * the type code they pass (1 text, 2 single image, 3 several images) selects the favorite call in
 * onCollect.
 */
package com.bratarex.library.ui.activitys.socialtopicdetails;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.api.utils.FinLog;
import com.obvalin.teatalk.model.NetworkState;
import com.obvalin.teatalk.model.chat.ImageInfo;
import com.obvalin.teatalk.model.chat.RCSLocation;
import com.obvalin.teatalk.model.social.SocialComment;
import com.obvalin.teatalk.model.social.SocialPraise;
import com.obvalin.teatalk.model.social.SocialTopicInfo;
import com.obvalin.teatalk.model.sync.TContact;
import com.obvalin.teatalk.utils.Trace;
import com.obvalin.teatalkavsdk.Contacts;
import com.obvalin.teatalkavsdk.FavoriteMsgs;
import com.obvalin.teatalkavsdk.IMControl;
import com.obvalin.teatalkavsdk.SDKReceiver;
import com.obvalin.teatalkavsdk.SocialCircles;
import com.bratarex.library.R;
import com.bratarex.library.proxy.MapProxy;
import com.bratarex.library.ui.DialogFactory;
import com.bratarex.library.ui.activitys.BaseActivity;
import com.bratarex.library.ui.activitys.contact.OthersDataActivity;
import com.bratarex.library.ui.activitys.publicaccount.PublicWebViewActivity_session;
import com.bratarex.library.ui.activitys.social.SocialInputCommentActivity;
import com.bratarex.library.ui.fragments.chat.adapters.SessionBoxMananger;
import com.bratarex.library.ui.media.PlayVideoActivity;
import com.bratarex.library.ui.navigation.NavBarLayout;
import com.bratarex.library.ui.navigation.NavBarMenu;
import com.bratarex.library.ui.navigation.NavBarMenuItem;
import com.bratarex.library.ui.navigation.onNavBarMenuListener;
import com.bratarex.library.utils.ClipboardUtils;
import com.bratarex.library.utils.MenuTools;
import com.bratarex.library.utils.PortraitUtils;
import com.bratarex.library.utils.TimeUtils;
import com.bratarex.library.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class SocialTopicInfoDetailsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Puts only the topic id, as a decimal string under "socialTopic", into the intent.
     * upDateSocialCircles later parses it with Long.valueOf, so info must be non-null and its
     * topicId is the whole of what the new screen starts from.
     */
    public static void show(Context activity, SocialTopicInfo info) {
        Intent intent = new Intent();
        intent.setClass(activity, SocialTopicInfoDetailsActivity.class);
        intent.putExtra("socialTopic", String.valueOf(info.topicId));
        activity.startActivity(intent);
    }

    /**
     * View holder kept as the tag of each praise grid cell, so getView inflates a cell only when
     * there is no recycled view and otherwise just rebinds it by position.
     */
    private class ImgViewAtTag {
        ImageView mImg;

        public ImgViewAtTag(View view) {
            mImg = (ImageView) view.findViewById(R.id.img);
        }

        /**
         * The click listener reads mPraisedList by position when it fires, not when it is bound.
         * After a reload replaces the list, a tap resolves against the new entries at that index.
         */
        public void Bind(final int position) {
            PortraitUtils.showPortrait(mImg, mPraisedList.get(position).userContact,
                    R.drawable.default_portrait);
            mImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickMember(mPraisedList.get(position).userId, mPraisedList.get(position).userContact);
                }
            });
        }
    }

    /**
     * Measured size of the praise/comment popup. It is computed once, when onClickSocialOperate
     * first builds the popup, and reused to place it to the left of the anchor on every later tap.
     */
    private int mShowMorePopupWindowHeight;
    private int mShowMorePopupWindowWidth;
    /**
     * Built lazily on the first operate tap and kept for later taps, so the inflated layout and
     * the praise/comment TextViews below are created only once.
     */
    private PopupWindow mMorePopupWindow;
    /**
     * Launching intent, kept so initView can read the "imageInfos" extra as a fallback when a
     * loaded topic carries no image list.
     */
    private Intent intent;
    private LinearLayout like_ll, img_txt;
    private LinearLayout common_ctrl, comment_list_ll;
    private ViewGroup list_comment_ll;
    private TextView mDelete;
    private TextView mAtMe;
    private TextView mName;
    private ImageView mPortrait;
    private TextView mTime;
    private ImageView mPraise;
    /**
     * TextViews inside the popup layout, separate from mPraise and mComment in the main layout.
     * They stay null until onClickSocialOperate first builds the popup.
     */
    private TextView praise, comment;
    private ImageView mComment;
    private ImageView mImg;
    private TextView mText;
    private ImageView mSocialOperate;
    private ImageView mLook;
    private ImageView mIndicatorIcon;
    private LinearLayout more_pic;
    private FrameLayout fl_pic;
    private TextView mLocation;
    /**
     * The nine cells of the multi-image grid. showImage fills them in order and hides the cells it
     * has no image for.
     */
    private ImageView mImage9_1, mImage9_2, mImage9_3, mImage9_4, mImage9_5, mImage9_6, mImage9_7, mImage9_8, mImage9_9;
    private ImageView image_1;
    private TextView sociltopic_tv;
    private GridView mPraisedIcons;
    /**
     * Praise entries backing the praise-head grid. initView assigns them from the loaded topic
     * before it creates the adapter that counts them.
     */
    private List<SocialPraise> mPraisedList;
    private BaseAdapter mAtsAdapter;
    private LinearLayout mAtLl;
    private TextView mAtOtherTv;
    private View video_area;
    private View video_play;
    private ImageView video_thumb;
    private View mDivider;
    /**
     * Topic id string taken from the launching intent. The receiver reuses it to reload the same
     * topic.
     */
    private String topicId;
    /**
     * Registered in findViewById and unregistered in onDestroy. On a single-topic-changed
     * notification it fetches the whole topic again and rebinds every view, whatever the result
     * code or bundle holds.
     */
    private SDKReceiver mReceiver = new SDKReceiver() {

        @Override
        public void onAddAction(IntentFilter intentfilter) {
            intentfilter.addAction("NOTIFY_SDK_SOCIAL_SINGLE_TOPIC_CHANGED");
        }

        @Override
        public void onReceive(String action, int result, Bundle bundle) {
            if ("NOTIFY_SDK_SOCIAL_SINGLE_TOPIC_CHANGED".equals(action)) {
                upDateSocialCircles(topicId);
            }
        }
    };
    /**
     * Item ids for the long-press menu. onCreateContextMenu adds them and onContextItemSelected
     * switches on them.
     */
    private static final int MENU_COPY = 101;
    private static final int MENU_COLLECT = 104;

    /**
     * Last topic delivered by FindTopic. The operate, praise, comment and delete handlers act on
     * it.
     */
    private SocialTopicInfo sti;
    /**
     * Also set on every load, but onSetLongClickMsg overwrites it with the topic of the
     * long-pressed view. Menu actions, location taps and portrait or name taps read this field
     * rather than sti.
     */
    private SocialTopicInfo socialTopicInfo = null;

    @Override
    protected int getLayoutId() {
        return R.layout.obvalin_activity_socialtopic_deails;
    }

    /**
     * Hook from the base activity. It registers the receiver, finds and wires the views, then
     * starts the load. The lookups have to come before upDateSocialCircles because the result
     * callback calls initView, which writes to these views.
     */
    @Override
    protected void findViewById() {
        // Registered before the first fetch, so a change notification that arrives while that
        // fetch runs still triggers a reload.
        regListener();
        img_txt = findViewById(R.id.img_txt);
        mImg = findViewById(R.id.img_thumb);
        mText = findViewById(R.id.img_txt_content);

        common_ctrl = findViewById(R.id.common_ctrl);
        mDelete = findViewById(R.id.delete);

        mAtMe = findViewById(R.id.at_me);

        mDelete.setOnClickListener(this);
        mName = findViewById(R.id.name);
        mTime = findViewById(R.id.time);
        mPortrait = findViewById(R.id.portrait);
        mPraise = findViewById(R.id.praise);
        mLook = findViewById(R.id.look);

        mComment = findViewById(R.id.comment);
        mSocialOperate = findViewById(R.id.social_operate);
        mIndicatorIcon = findViewById(R.id.indicator_icon);
        like_ll = findViewById(R.id.like_ll);
        list_comment_ll = findViewById(R.id.list_comment_ll);
        comment_list_ll = findViewById(R.id.comment_list_ll);
        mDivider = findViewById(R.id.social_detail_comment_divider);
        mLocation = findViewById(R.id.location);
        sociltopic_tv = findViewById(R.id.sociltopic_tv);

        more_pic = findViewById(R.id.more_pic);
        fl_pic = findViewById(R.id.fl_pic);
        image_1 = findViewById(R.id.image_1);

        mAtLl = findViewById(R.id.at_ll);
        mAtOtherTv = (TextView) findViewById(R.id.at_other_tv);

        mPraisedIcons = findViewById(R.id.show_praised_icon);
        mImage9_1 = findViewById(R.id.image6_1);
        mImage9_2 = findViewById(R.id.image6_2);
        mImage9_3 = findViewById(R.id.image6_3);
        mImage9_4 = findViewById(R.id.image6_4);
        mImage9_5 = findViewById(R.id.image6_5);
        mImage9_6 = findViewById(R.id.image6_6);
        mImage9_7 = findViewById(R.id.image6_7);
        mImage9_8 = findViewById(R.id.image6_8);
        mImage9_9 = findViewById(R.id.image6_9);

        video_area = findViewById(R.id.video_area);
        video_play = findViewById(R.id.video_play);
        video_thumb = findViewById(R.id.video);
        mPraise.setOnClickListener(this);
        mComment.setOnClickListener(this);
        mSocialOperate.setOnClickListener(this);
        mLocation.setOnClickListener(this);
        mPortrait.setOnClickListener(this);
        mName.setOnClickListener(this);
        // The extra must be present and numeric. If it is missing or not numeric, Long.valueOf in
        // upDateSocialCircles throws NumberFormatException.
        intent = getIntent();
        topicId = intent.getStringExtra("socialTopic");

        upDateSocialCircles(topicId);
    }


    private void regListener() {
        mReceiver.regReceiver();
    }

    private void unRegListener() {
        mReceiver.unregReceiver();
    }

    /**
     * Unregistering here stops change notifications from reloading the topic into a destroyed
     * activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unRegListener();
    }


    @Override
    protected void initDate(Bundle savedInstanceState) {

    }


    /**
     * Parses the id and asks SocialCircles for the topic; the callback stores it and rebinds
     * everything. It runs once from findViewById and again for each change notification, which is
     * why showContent clears the comment list before refilling it.
     */
    private void upDateSocialCircles(String topicId) {
        SocialCircles.inst().FindTopic(Long.valueOf(topicId),
                new SocialCircles.FindTopicResult() {

                    @Override
                    public void onTopicResult(SocialTopicInfo sti) {
                        // Both fields are replaced, so a reload also resets the topic that menu
                        // actions and location or profile taps work on.
                        SocialTopicInfoDetailsActivity.this.sti = sti;
                        socialTopicInfo = sti;
                        initView(SocialTopicInfoDetailsActivity.this.sti);
                    }
                });
    }

    /**
     * Binds a loaded topic. A null topic shows a "topic is empty" toast and finishes the activity.
     * Otherwise it binds the header and content, then installs a fresh adapter over the topic's
     * praises.
     */
    private void initView(final SocialTopicInfo sti) {
        // Logs the image count, with 0 when either the topic or its image list is missing.
        FinLog.i("aaa", "是否有图片：" + (sti != null && sti.imageInfos != null ? sti.imageInfos.size() : 0));
        if (sti != null) {

            // Falls back to an "imageInfos" list from the launching intent. show() sets only
            // "socialTopic", so this yields null unless a launcher adds that extra.
            if (sti.imageInfos == null)
                sti.imageInfos = (List<ImageInfo>) intent.getSerializableExtra("imageInfos");

            // Uses the name resolvable from local data. getDisplayName returns "" when no contact
            // is known, and then the friend is fetched and mName is set from the returned contact.
            if (!getDisplayName(sti).equals(""))
                mName.setText(getDisplayName(sti));
            else {
                SocialCircles.inst().fetchFriend(sti.userId,
                        new SocialCircles.onFetchFriend() {

                            @Override
                            public void onResult(boolean result, TContact contact) {
                                mName.setText(contact.getDisplayName());
                            }
                        });
            }

            // The delete button appears only on the current user's own topics, and the "at me"
            // marker only when the current user is among the topic's mentioned ids.
            mDelete.setVisibility(isMyTopic(sti) ? View.VISIBLE : View.GONE);

            mAtMe.setVisibility(isAtMe(sti) ? View.VISIBLE : View.GONE);

            bindAt(sti);

            setPortrait(sti);

            setTime(sti);

            setPraised(sti);

            setLook(sti);

            showContent(sti);

            // Assigned before the adapter below is built, so getCount and getView see this load's
            // list.
            mPraisedList = sti.getPraises();

        } else {
            ToastUtils.showShortToast(this,
                    getString(R.string.obvalin_str_topic_is_empty));
            finish();
            return;
        }
        // A new adapter is made on each load and set on the grid, which then redraws from the new
        // praise list.
        mAtsAdapter = new BaseAdapter() {

            @Override
            public int getCount() {
                return mPraisedList.size();
            }

            @Override
            public Object getItem(int position) {
                return mPraisedList.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {

                View view = convertView;
                if (view == null) {
                    view = LayoutInflater.from(SocialTopicInfoDetailsActivity.this).inflate(
                            R.layout.obvalin_griditem_social_details_praise_head, parent, false);
                    // The holder is created once per inflated cell and recovered through getTag
                    // when the cell is recycled.
                    view.setTag(new ImgViewAtTag(view));
                }
                ImgViewAtTag tag = (ImgViewAtTag) view.getTag();
                tag.Bind(position);
                return view;
            }
        };

        mPraisedIcons.setAdapter(mAtsAdapter);
    }

    /**
     * Records the long-pressed topic, then opens the popup menu anchored at v. The type is handed
     * through to onCollect: callers here pass 1 for text, 2 for a single image and 3 for several
     * images, while onCollect also accepts 4 for video and 5 for a forwarded message.
     */
    public void showContextMenu(final View v, boolean isLongClick, final SocialTopicInfo sti, final int type) {
        onSetLongClickMsg(sti, v);
        MenuTools.showSessionPopMenu(SocialTopicInfoDetailsActivity.this, v, isLongClick, new onNavBarMenuListener() {

            @Override
            public boolean onOptionsItemSelected(NavBarMenuItem item) {
                // Every selection is reported as handled, whether or not its id matches a menu
                // item.
                onContextItemSelected(item, v, type);
                return true;
            }

            @Override
            public NavBarMenu onCreateOptionsMenu() {
                NavBarMenu menu = new NavBarMenu();
                onCreateContextMenu(menu, v);
                return menu;
            }

            @Override
            public void onPrepareOptionsMenu(NavBarMenu menu) {

            }
        });
    }

    /**
     * Copy appears only when the topic has text. Favorite always appears. Because this reads
     * socialTopicInfo.content, a long press on an image still offers Copy when the topic has text.
     */
    public void onCreateContextMenu(NavBarMenu menu, View v) {
        if (!TextUtils.isEmpty(socialTopicInfo.content))
            menu.addItem(MENU_COPY, 0, R.string.general_copy, false);
        menu.addItem(MENU_COLLECT, 0, R.string.general_favorite, false);
    }

    public void onContextItemSelected(NavBarMenuItem item, View v, int type) {
        switch (item.getItemId()) {
            case MENU_COPY:// 复制

                // Copies the whole topic text, whichever view was pressed, and passes
                // sociltopic_tv through to ClipboardUtils.
                ClipboardUtils.copyText(SocialTopicInfoDetailsActivity.this, socialTopicInfo.content,
                        socialTopicInfo.content, true, sociltopic_tv);
                break;

            case MENU_COLLECT:// 收藏
                onCollect(v, type);
                break;


            default:
                break;
        }
    }

    /**
     * Stores the pressed topic so the menu callbacks act on it. It always returns false.
     */
    public boolean onSetLongClickMsg(SocialTopicInfo mmsg, View v) {
        socialTopicInfo = mmsg;
        return false;
    }

    /**
     * Each type first checks that its payload exists, then calls the matching FavoriteMsgs add. On
     * failure, reason 1 opens a warning with cancel and purchase buttons built from the
     * purchase-space message, reasons 3 and 4 show a "favorite failed" toast, and other reasons
     * show nothing.
     */
    public void onCollect(View v, int type) {

        if (1 == type) {
            if (!TextUtils.isEmpty(socialTopicInfo.content)) {
                FavoriteMsgs.inst().addToFavoriteContent(socialTopicInfo, socialTopicInfo.content, new FavoriteMsgs.onAddToFavorite() {

                    @Override
                    public void onResult(boolean success, int reason) {
                        if (success) {
                            onCollected();
                        } else {
                            switch (reason) {
                                case 1:
                                    String message = getString(R.string.general_purchasespaces);
                                    DialogFactory.createWarningDialog(SocialTopicInfoDetailsActivity.this, 0, null, message, getString(R.string.general_cancel), getString(R.string.general_purchase), 0,
                                            mPurchaseDialogListener);
                                    break;

                                case 3:
                                case 4:
                                    ToastUtils.showShortToast(SocialTopicInfoDetailsActivity.this, R.string.general_favoritefailed);
                                    break;

                                default:
                                    break;
                            }
                        }
                    }
                });
            }
        }

        // Type 2 requires exactly one image and type 3 requires more than one. For example, type 3
        // on a topic with a single image makes no call at all.
        if (2 == type) {
            if (socialTopicInfo.imageInfos != null && socialTopicInfo.imageInfos.size() == 1) {
                FavoriteMsgs.inst().addToFavoriteImage(socialTopicInfo, socialTopicInfo.imageInfos, new FavoriteMsgs.onAddToFavorite() {

                    @Override
                    public void onResult(boolean success, int reason) {
                        if (success) {
                            onCollected();
                        } else {
                            switch (reason) {
                                case 1:
                                    String message = getString(R.string.general_purchasespaces);
                                    DialogFactory.createWarningDialog(SocialTopicInfoDetailsActivity.this, 0, null, message, getString(R.string.general_cancel), getString(R.string.general_purchase), 0,
                                            mPurchaseDialogListener);
                                    break;

                                case 3:
                                case 4:
                                    ToastUtils.showShortToast(SocialTopicInfoDetailsActivity.this, R.string.general_favoritefailed);
                                    break;

                                default:
                                    break;
                            }
                        }
                    }
                });
            }
        } else if (3 == type) {
            if (socialTopicInfo.imageInfos != null && socialTopicInfo.imageInfos.size() > 1) {

                FavoriteMsgs.inst().addToFavoriteImage(socialTopicInfo, socialTopicInfo.imageInfos, new FavoriteMsgs.onAddToFavorite() {

                    @Override
                    public void onResult(boolean success, int reason) {
                        if (success) {
                            onCollected();
                        } else {
                            switch (reason) {
                                case 1:
                                    String message = getString(R.string.general_purchasespaces);
                                    DialogFactory.createWarningDialog(SocialTopicInfoDetailsActivity.this, 0, null, message, getString(R.string.general_cancel), getString(R.string.general_purchase), 0,
                                            mPurchaseDialogListener);
                                    break;

                                case 3:
                                case 4:
                                    ToastUtils.showShortToast(SocialTopicInfoDetailsActivity.this, R.string.general_favoritefailed);
                                    break;

                                default:
                                    break;
                            }
                        }
                    }
                });
            }
        }

        // Video favorites go ahead only when the topic has videoInfo.
        if (4 == type) {
            if (socialTopicInfo.videoInfo != null) {
                FavoriteMsgs.inst().addToFavoriteVideo(socialTopicInfo, socialTopicInfo.videoInfo, new FavoriteMsgs.onAddToFavorite() {

                    @Override
                    public void onResult(boolean success, int reason) {
                        if (success) {
                            onCollected();
                        } else {
                            switch (reason) {
                                case 1:
                                    String message = getString(R.string.general_purchasespaces);
                                    DialogFactory.createWarningDialog(SocialTopicInfoDetailsActivity.this, 0, null, message, getString(R.string.general_cancel), getString(R.string.general_purchase), 0,
                                            mPurchaseDialogListener);
                                    break;

                                case 3:
                                case 4:
                                    ToastUtils.showShortToast(SocialTopicInfoDetailsActivity.this, R.string.general_favoritefailed);
                                    break;

                                default:
                                    break;
                            }
                        }
                    }
                });
            }
        }

        // Forward favorites go ahead only when the topic has a forwarded message.
        if (5 == type) {
            if (socialTopicInfo.messageForward != null) {
                FavoriteMsgs.inst().addToFavoriteForward(socialTopicInfo, socialTopicInfo.messageForward, new FavoriteMsgs.onAddToFavorite() {

                    @Override
                    public void onResult(boolean success, int reason) {
                        if (success) {
                            onCollected();
                        } else {
                            switch (reason) {
                                case 1:
                                    String message = getString(R.string.general_purchasespaces);
                                    DialogFactory.createWarningDialog(SocialTopicInfoDetailsActivity.this, 0, null, message, getString(R.string.general_cancel), getString(R.string.general_purchase), 0,
                                            mPurchaseDialogListener);
                                    break;

                                case 3:
                                case 4:
                                    ToastUtils.showShortToast(SocialTopicInfoDetailsActivity.this, R.string.general_favoritefailed);
                                    break;

                                default:
                                    break;
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Shared success feedback for every favorite path. Being protected, it can be replaced by a
     * subclass.
     */
    protected void onCollected() {
        ToastUtils.showShortToast(this, R.string.general_collected);
    }

    private DialogFactory.WarningDialogListener mPurchaseDialogListener = new DialogFactory.WarningDialogListener() {

        @Override
        public void onWarningDialogOK(int tag) {

        }

        @Override
        public void onWarningDialogMiddle(int tag) {

        }

        @Override
        public void onWarningDialogCancel(int tag) {

        }

    };

    /**
     * Binds the body of the topic. It sets the text, the forwarded card, images and video, then
     * shows or hides the control row, praise area, comment list, indicator and location. Most
     * parts get an explicit visible or gone state, so a reload with a changed topic updates them.
     */
    private void showContent(final SocialTopicInfo sti) {
        if (!TextUtils.isEmpty(sti.content)) {


            sociltopic_tv.setVisibility(View.VISIBLE);

            String content = sti.content;
            // Converts smiley codes in the text at the view's text size. A null result is shown as
            // empty text.
            CharSequence smiley = IMControl.inst().getSmileyCharSequence(content,
                    sociltopic_tv.getTextSize(), true);
            sociltopic_tv.setText(smiley == null ? "" : smiley);

            // Linkify scans the text already in the view, so it must run after setText. It turns
            // web, email, phone and map text into tappable links.
            Linkify.addLinks(sociltopic_tv, Linkify.ALL);
            sociltopic_tv.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    // The menu is posted to the thread's queue, so it opens after this long-click
                    // dispatch returns. Returning true consumes the press so no click follows it.
                    new Handler().post(new Runnable() {
                        public void run() {
                            showContextMenu(sociltopic_tv, true, sti, 1);
                        }
                    });
                    return true;
                }
            });
        }

        if (sti.messageForward != null) {
            img_txt.setVisibility(View.VISIBLE);
            mText.setText(sti.messageForward.getTitle());
            // decodeFile returns null for a missing or undecodable file, and binBmpWithImageView
            // then hides mImg instead of showing a blank image.
            Bitmap bitmapFile = BitmapFactory.decodeFile(sti.messageForward.getImagePath(), null);
            binBmpWithImageView(mImg, bitmapFile);

            img_txt.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Opens the forwarded item in the session web view and passes the message
                    // object, a flag under "KEY", and its message id.
                    Intent intent = new Intent(SocialTopicInfoDetailsActivity.this,
                            PublicWebViewActivity_session.class);
                    intent.putExtra("PUBLIC_FORWARD_MESSAGE", sti.messageForward);
                    intent.putExtra("KEY", true);
                    intent.putExtra("message_id", sti.messageForward.getMessageId());
                    startActivity(intent);
                }
            });

        } else {
            img_txt.setVisibility(View.GONE);
        }

        // The image block is bound for every topic. The video block is bound only when videoInfo
        // exists.
        showImage(sti);

        if (sti.videoInfo != null)
            bindVideo(sti);

        // The control row is visible only for the user's own topic or a topic that mentions the
        // user.
        if (!isMyTopic(sti) && !isAtMe(sti))
            common_ctrl.setVisibility(View.GONE);
        else
            common_ctrl.setVisibility(View.VISIBLE);

        if (isPraiseExist(sti))
            like_ll.setVisibility(View.VISIBLE);
        else
            like_ll.setVisibility(View.GONE);

        // Existing rows are removed first so repeated loads do not duplicate comments. Rows are
        // then added in list order with a null reply name, so addComment resolves each reply
        // target itself.
        if (isCommentExist(sti)) {
            comment_list_ll.setVisibility(View.VISIBLE);
            mDivider.setVisibility(View.VISIBLE);
            list_comment_ll.removeAllViews();
            List<SocialComment> comments = sti.getComments();

            for (int i = 0; i < comments.size(); i++) {
                addComment(comments.get(i), null);
            }
        } else {
            comment_list_ll.setVisibility(View.GONE);
            mDivider.setVisibility(View.GONE);
        }

        // The indicator icon shows when there is at least one comment or at least one praise.
        if (isCommentExist(sti) || isPraiseExist(sti))
            mIndicatorIcon.setVisibility(View.VISIBLE);
        else
            mIndicatorIcon.setVisibility(View.GONE);

        // Location appears only with an address. Its click handler, onClickLocation, reads
        // socialTopicInfo.location, which this check guarantees is non-null while the view is
        // visible.
        if (sti.location != null && sti.location.address != null) {
            mLocation.setText(sti.location.address);
            mLocation.setVisibility(View.VISIBLE);
        } else {
            mLocation.setVisibility(View.GONE);
        }
    }

    /**
     * Inflates one comment row and appends it to list_comment_ll. The row holds the author's
     * portrait and a clickable name, an optional "reply" prefix with a clickable target name, the
     * smiley-converted content and the time. A non-empty to_user_name from the caller replaces the
     * contact lookup unless the target is the current user.
     */
    private void addComment(final SocialComment sc, String to_user_name) {
        View view = LayoutInflater.from(this).inflate(R.layout.obvalin_list_item_socialtopic_comment,
                null);
        final TextView mCommentOwner = view.findViewById(R.id.comment_owner);
        TextView mCommentToOwner = (TextView) view.findViewById(R.id.comment_to_owner);
        ImageView mImage = view.findViewById(R.id.portrait);

        // LinkMovementMethod is needed for the ClickableSpans below to receive taps on these
        // TextViews.
        mCommentOwner.setMovementMethod(LinkMovementMethod.getInstance());
        mCommentToOwner.setMovementMethod(LinkMovementMethod.getInstance());

        TextView mContent = view.findViewById(R.id.comment_content);
        TextView mTime = view.findViewById(R.id.topic_comment_time);

        setCommentPortrait(sc, mImage);
        mImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onClickMember(sc.from, sc.fromContact);
            }
        });

        // The author name goes into this builder. If it is not known locally it is fetched, and
        // the callback appends it and stretches every existing ClickableSpan over the new length.
        // Whichever of the callback and the span setup below runs first, the author span ends up
        // covering the whole name.
        final SpannableStringBuilder builder = new SpannableStringBuilder();
        if (!getDisplayName(sc).equals(
                "")) {
            builder.append(getDisplayName(sc
            ));
        } else {
            SocialCircles.inst().fetchFriend(sc.from,
                    new SocialCircles.onFetchFriend() {

                        @Override
                        public void onResult(boolean result, TContact contact) {
                            builder.append(contact.getDisplayName());
                            for (ClickableSpan span : builder.getSpans(0, builder.length(), ClickableSpan.class))
                                builder.setSpan(span, 0, builder.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                            mCommentOwner.setText(builder);
                        }
                    });
        }

        // The span covers the whole name. For the name "Ann", start is 0 and end is 3. When the
        // name is still being fetched, both are 0.
        int start = 0;// 起始位置
        int end = builder.length();// 用户名的长度

        ClickableSpan onUserClick = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                onClickMember(sc.from,
                        sc.fromContact);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(getResources().getColor(R.color.social_color_text));// 用户名颜色
                ds.setUnderlineText(false);// 无下划线

            }
        };
        // With inclusive ends, text inserted at either edge joins the span, so a name appended
        // later to an empty builder stays clickable.
        int flag = Spannable.SPAN_INCLUSIVE_INCLUSIVE;

        builder.setSpan(onUserClick, start, end, flag);
        mCommentOwner.setText(builder);// 第一个的评论者

        SpannableStringBuilder builder1 = new SpannableStringBuilder();

        // Replies to the current user show the "I" string. Otherwise the embedded toContact is
        // used, falling back to a lookup; no contact yields "", and a known contact supplies the
        // name only when the caller passed none. This needs a non-null personal card.
        if (sc.to == Contacts.inst().get_personal_card().getUserId()) {
            to_user_name = getString(R.string.obvalin_str_i);
        } else {
            TContact contact = null;
            if (sc.toContact != null)
                contact = sc.toContact;
            else
                contact = Contacts.inst().get_contact_detail(sc.to);
            if (contact == null) {
                to_user_name = "";
            } else {
                if (TextUtils.isEmpty(to_user_name)) {
                    to_user_name = contact.getDisplayName();
                }
            }
        }

        if (!TextUtils.isEmpty(to_user_name)) {
            builder1.append(getString(R.string.obvalin_str_reply));
            builder1.append(to_user_name);

            ClickableSpan onUserClick1 = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    onClickMember(sc.to,
                            sc.toContact);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(getResources().getColor(R.color.social_color_text));// 用户名颜色
                    ds.setUnderlineText(false);// 无下划线

                }
            };

            // The span starts after the reply prefix, so only the name is clickable. For example,
            // a two-character prefix followed by "Bob" gives a span from 2 to 5.
            int start1 = getString(R.string.obvalin_str_reply).length();// 起始位置
            int end1 = builder1.length();

            builder1.setSpan(onUserClick1, start1, end1, flag);
        }

        // With no reply target the second line is hidden. setText still runs, with an empty
        // builder.
        if (TextUtils.isEmpty(builder1))
            mCommentToOwner.setVisibility(View.GONE);
        mCommentToOwner.setText(builder1);

        String content = sc.content;
        CharSequence smiley = IMControl.inst().getSmileyCharSequence(content, mContent.getTextSize(),
                true);
        mContent.setText(smiley == null ? "" : smiley);

        // Comment text is linked for web URLs only, while the topic text uses Linkify.ALL.
        Linkify.addLinks(mContent, Linkify.WEB_URLS);

        mTime.setText(TimeUtils.getTime(sc.dateTime));

        list_comment_ll.addView(view);

        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Reads the sti field when tapped, so the reply or delete acts on the currently
                // loaded topic.
                onClickComment(v, sti, sc);
            }
        });
    }

    private String getDisplayName(SocialPraise praise) {
        long userid = praise.userId;

        TContact contact = Contacts.inst().get_contact_detail(userid);
        if (contact != null) {
            if (contact.equals(Contacts.inst().get_personal_card())) {
                return getString(R.string.obvalin_str_i);
            } else {
                return contact.getDisplayName();
            }
        }

        contact = praise.userContact;
        if (contact == null)
            return Long.toString(userid);
        if (mSelf == contact.getUserId())
            return getResources().getString(R.string.self);

        String name = contact.getRcsName();
        if (!TextUtils.isEmpty(name))
            return name;

        return contact.getDisplayName();
    }

    long mSelf;

    /**
     * Opens the profile screen using only the user id.
     */
    public void onClickMember(long userId, TContact userContact) {

        OthersDataActivity.show(SocialTopicInfoDetailsActivity.this, userId);

    }

    /**
     * Opens the image preview with the image list, a 1-based index passed as a string, and the
     * loaded topic.
     */
    private void onShowImage(ArrayList<ImageInfo> imgList, int i) {
        Intent intent = new Intent();
        intent.setClass(this, ImagePrviewActivity.class);
        intent.putExtra("imageInfoList", imgList);
        intent.putExtra("index", String.valueOf(i));
        intent.putExtra("topic", sti);
        startActivity(intent);
    }

    /**
     * Three cases. With no images the frame is hidden. With one image, a single view is sized from
     * the thumbnail's dimensions. With several, up to nine grid cells are filled: for 4 images,
     * cells 0 to 3 are bound and cells 4 to 8 are cleared and hidden, and any images past the
     * ninth are not shown.
     */
    private void showImage(final SocialTopicInfo sti) {
        if (sti.imageInfos == null || sti.imageInfos.size() == 0) {
            fl_pic.setVisibility(View.GONE);
        } else {
            if (sti.imageInfos.size() == 1) {
                fl_pic.setVisibility(View.VISIBLE);
                more_pic.setVisibility(View.GONE);
                Bitmap bitmapFile = BitmapFactory.decodeFile(sti.imageInfos.get(0).thumbPath, null);
                final ArrayList<ImageInfo> lists = new ArrayList<>();
                lists.add(sti.imageInfos.get(0));
                // With inJustDecodeBounds set, decodeFile fills only outWidth and outHeight
                // without allocating pixels. The thumbnail is read twice: once for the bitmap and
                // once for its size, which SessionBoxMananger turns into layout params.
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(sti.imageInfos.get(0).thumbPath, options);
                FrameLayout.LayoutParams params = SessionBoxMananger.getImageFrameLayoutLayoutParams(this, options.outWidth, options.outHeight);
                image_1.setLayoutParams(params);
                binBmpWithImageView(image_1, bitmapFile);
                image_1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The single-image preview always opens at index 1, the first position in
                        // the 1-based numbering.
                        onShowImage(lists, 1);
                    }
                });
                image_1.setOnLongClickListener(new View.OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View v) {
                        new Handler().post(new Runnable() {
                            public void run() {
                                // Long press on the single image opens the menu with type 2,
                                // anchored on the text view, not on the image.
                                showContextMenu(sociltopic_tv, true, sti, 2);
                            }
                        });
                        return true;
                    }
                });
            } else {
                fl_pic.setVisibility(View.VISIBLE);
                // In grid mode the single-image view is hidden, while in single mode the grid is
                // hidden and image_1's visibility is set by binBmpWithImageView.
                image_1.setVisibility(View.GONE);
                more_pic.setVisibility(View.VISIBLE);
                final ImageView[] images = {mImage9_1, mImage9_2, mImage9_3,
                        mImage9_4, mImage9_5, mImage9_6, mImage9_7,
                        mImage9_8, mImage9_9,};
                // The list grows during the loop and every listener captures the same list, so at
                // click time it holds all bound images and index + 1 selects the tapped one in
                // 1-based numbering.
                final ArrayList<ImageInfo> imageInfoList = new ArrayList<>();
                for (int i = 0; i < 9; i++) {
                    if (i < sti.imageInfos.size()) {
                        Bitmap bitmapFile = BitmapFactory.decodeFile(sti.imageInfos.get(i).thumbPath,
                                null);
                        imageInfoList.add(sti.imageInfos.get(i));
                        binBmpWithImageView(images[i], bitmapFile);
                        final int index = i;
                        images[i].setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onShowImage(imageInfoList, index + 1);
                            }
                        });
                        final ImageView view = images[i];

                        images[i].setOnLongClickListener(new View.OnLongClickListener() {

                            @Override
                            public boolean onLongClick(View v) {
                                new Handler().post(new Runnable() {
                                    public void run() {
                                        showContextMenu(sociltopic_tv, true, sti, 3);
                                    }
                                });
                                return true;
                            }
                        });
                    } else {
                        // Unfilled cells get a null bitmap, which recycles any earlier bitmap and
                        // hides the cell. Their listeners are removed so a stale cell cannot open
                        // a preview.
                        binBmpWithImageView(images[i], null);
                        images[i].setOnClickListener(null);
                        images[i].setOnLongClickListener(null);
                    }
                }
            }
        }
    }

    /**
     * Bitmaps currently bound through binBmpWithImageView. An entry is removed when its view gets
     * a different bitmap.
     */
    private ArrayList<Bitmap> mCacheBmp = new ArrayList<>();

    /**
     * Each view's tag holds the bitmap bound to it, so these views must not use their tags for
     * anything else. When a different bitmap or null arrives, the old one is recycled. Rebinding
     * the same bitmap keeps it, and one bitmap must not be bound to two views, since replacing it
     * in one recycles it for the other.
     */
    private void binBmpWithImageView(ImageView imgView, Bitmap bmp) {
        Bitmap oldBmp = (Bitmap) imgView.getTag();

        if (oldBmp != null && oldBmp != bmp) {
            mCacheBmp.remove(oldBmp);
            oldBmp.recycle();
            imgView.setTag(null);
        }

        if (bmp != null) {
            imgView.setImageBitmap(bmp);
            imgView.setTag(bmp);
            mCacheBmp.add(bmp);
            imgView.setVisibility(View.VISIBLE);
        } else {
            imgView.setVisibility(View.GONE);
            imgView.setImageBitmap(null);
        }

    }

    /**
     * Resolves the author's display name. If it equals the "self" string, the comment is the
     * user's own and a delete confirmation opens. Otherwise the comment input screen opens to
     * reply, or with a null comment to comment on the topic, and the typed text is appended as a
     * local row.
     */
    private void onClickComment(final View v, SocialTopicInfo topic,
                                final SocialComment comment) {
        final String name = comment == null ? null : getDisplayName(comment
                .fromContact);

        if (getString(R.string.self).equals(name)) {
            DialogFactory.createWarningDialog(this, 0, null,
                    getString(R.string.obvalin_str_confirm_delete_this_comment),
                    getString(R.string.general_ok),
                    getString(R.string.general_cancel), 0,
                    new DialogFactory.WarningDialogListener() {

                        @Override
                        public void onWarningDialogOK(int tag) {
                            // Only asks SocialCircles to delete the comment. The row is not
                            // removed here.
                            SocialCircles.inst().DeleteComment(comment);
                        }

                        @Override
                        public void onWarningDialogMiddle(int tag) {

                        }

                        @Override
                        public void onWarningDialogCancel(int tag) {

                        }
                    }).show();

        } else {
            SocialInputCommentActivity.show(this, topic, comment, name, new SocialInputCommentActivity.OnInputComment() {

                @Override
                public void onResult(String content) {
                    // Builds a comment locally for immediate display, with the current user as
                    // author and the current time, and passes the replied-to name to addComment as
                    // to_user_name.
                    SocialComment comment = new SocialComment();
                    comment.fromContact = new TContact();
                    comment.fromContact.setUserId(Contacts.inst().get_personal_card().getUserId());
                    comment.content = content;
                    comment.dateTime = System.currentTimeMillis();

                    addComment(comment, name);
                    mIndicatorIcon.setVisibility(View.VISIBLE);
                    mDivider.setVisibility(View.VISIBLE);
                }

                @Override
                public void onPosition(int y, SocialTopicInfo sti,
                                       SocialComment comment) {
                    // The input screen reports a vertical position, and scrollTopicTo compares it
                    // with the tapped view's bottom edge.
                    scrollTopicTo(y, v);
                }
            }, 0);

        }
    }

    /**
     * Resolution order: null contact gives "". With no personal card, the plain display name is
     * used. The user's own id gives the "self" string. Otherwise the rcs name is used when
     * non-empty, and the display name when it is not.
     */
    private String getDisplayName(TContact contact) {
        if (contact == null) {
            return "";
        }
        if (Contacts.inst().get_personal_card() == null) {
            return contact.getDisplayName();
        }
        if (Contacts.inst().get_personal_card().getUserId() == contact
                .getUserId()) {
            return getString(R.string.self);
        }
        String rcsName = contact.getRcsName();
        if (!TextUtils.isEmpty(rcsName)) {
            return rcsName;
        }
        return contact.getDisplayName();
    }

    /**
     * Computes how far y lies from the bottom edge of v on screen. For a view at screen y 800 with
     * height 100, the bottom is 900, so y = 600 gives -300. The value is only traced.
     */
    private void scrollTopicTo(int y, View v) {
        int[] path = new int[2];
        v.getLocationOnScreen(path);
        path[1] += v.getHeight();
        int scrollY = y - path[1];
        Trace.T("bar y: " + y + " cur y:" + path[1] + " diff:" + scrollY);
    }

    /**
     * The first call builds and measures the popup. Later calls dismiss it if it is showing, or
     * refresh the praise label. Listeners are attached again on every call so they act on the sti
     * passed now, and isPraised decides both the label and the horizontal offset.
     */
    public void onClickSocialOperate(final SocialTopicInfo sti, ImageView v) {
        boolean isPraised;
        if (mMorePopupWindow != null) {
            if (mMorePopupWindow.isShowing()) {
                mMorePopupWindow.dismiss();
                isPraised = false;
            } else if (praise != null && comment != null) {
                isPraised = sti.isPraised();
                praise.setText(isPraised ? "取消" : "赞");
            } else {
                isPraised = false;
            }
        } else {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            View layout = inflater.inflate(R.layout.obvalin_social_operate_layout, null, false);

            // Creating the PopupWindow
            mMorePopupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            // Clear the default translucent background
            mMorePopupWindow.setFocusable(true);
            // A background drawable is required for an outside touch to dismiss the popup.
            mMorePopupWindow.setBackgroundDrawable(new BitmapDrawable());
            mMorePopupWindow.setOutsideTouchable(true);
            mMorePopupWindow.setTouchable(true);

            // Measuring with unspecified specs gives the popup's natural size before it is shown,
            // which the offsets below need.
            layout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            mShowMorePopupWindowWidth = layout.getMeasuredWidth();
            mShowMorePopupWindowHeight = layout.getMeasuredHeight();

            View contentView = mMorePopupWindow.getContentView();

            praise = (TextView) contentView.findViewById(R.id.praise);
            comment = (TextView) contentView.findViewById(R.id.comment);

            isPraised = sti.isPraised();
            praise.setText(isPraised ? "取消" : "赞");
        }
        praise.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mMorePopupWindow != null && mMorePopupWindow.isShowing())
                    mMorePopupWindow.dismiss();
                if (NetworkState.isNetworkAvailable(SocialTopicInfoDetailsActivity.this)) {
                    // Praise toggles the topic's current state, and the network check runs first
                    // so an offline tap only shows a toast.
                    SocialCircles.inst().PraiseTopic(sti, !sti.isPraised());
                } else {
                    ToastUtils.showShortToast(SocialTopicInfoDetailsActivity.this,
                            R.string.public_add_find_failure);
                }
            }
        });
        comment.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mMorePopupWindow != null && mMorePopupWindow.isShowing())
                    mMorePopupWindow.dismiss();
                // Comments on the loaded topic with no parent comment, so the input screen opens
                // without a reply target.
                onClickComment(v, SocialTopicInfoDetailsActivity.this.sti, null);
            }
        });

        // The x offset puts the popup left of the anchor, by its width plus 20, plus 30 more when
        // praised. The y offset centres it on the anchor. For a 200x80 popup, a 40-high anchor and
        // no praise: x = -220 and y = -60, so the popup spans 20 above to 60 below the anchor top,
        // with its centre matching the anchor's centre.
        int a = v.getHeight();
        int mShowMorePopupWindowPaddingH = 20;

        int x = isPraised ? 30 : 0;
        mMorePopupWindow.showAsDropDown(
                v,// 主体View
                -(mShowMorePopupWindowWidth + mShowMorePopupWindowPaddingH + x),// x
                -(mShowMorePopupWindowHeight + a) / 2);// y
    }

    /**
     * The button's selected state flips at once, before SocialCircles reports the outcome. The new
     * state is the opposite of the topic's current one.
     */
    public void onClickPraised(ImageView mPraise, SocialTopicInfo sti) {
        if (NetworkState.isNetworkAvailable(this)) {
            boolean isPraised = !sti.isPraised();
            mPraise.setSelected(isPraised);
            SocialCircles.inst().PraiseTopic(sti, isPraised);
        } else {
            ToastUtils.showShortToast(this, R.string.public_add_find_failure);
        }
    }

    private void setTime(SocialTopicInfo sti) {

        mTime.setText(TimeUtils.getTime(sti.dateTime));
    }

    private void setPraised(SocialTopicInfo sti) {
        mPraise.setSelected(sti.isPraised());
    }

    /**
     * The look icon is shown for visibility types 2 and 3.
     */
    private void setLook(SocialTopicInfo sti) {
        if (sti.visibleType == 2 || sti.visibleType == 3)
            mLook.setVisibility(View.VISIBLE);
    }

    /**
     * Uses the topic's embedded contact, else a contact lookup. For the user's own topic, the
     * personal card replaces both, and it must be non-null.
     */
    private void setPortrait(SocialTopicInfo sti) {
        TContact contact = sti.getContact() == null ? Contacts.inst()
                .get_contact_detail(sti.userId) : sti.getContact();

        TContact pc = Contacts.inst().get_personal_card();
        if (sti.userId == pc.getUserId()) {
            contact = pc;
        }
        PortraitUtils.showPortrait(mPortrait, contact, R.drawable.default_portrait);
    }

    /**
     * Same rule for a comment author: embedded contact, else lookup, and the personal card for the
     * user's own comments.
     */
    private void setCommentPortrait(SocialComment comment, ImageView iv) {
        TContact contact = comment.fromContact != null ? comment.fromContact
                : Contacts.inst().get_contact_detail(comment.from);

        TContact pc = Contacts.inst().get_personal_card();
        if (comment.from == pc.getUserId()) {
            contact = pc;
        }
        PortraitUtils.showPortrait(iv, contact, R.drawable.default_portrait);
    }


    /**
     * With no personal card available, no topic counts as the user's own.
     */
    public static boolean isMyTopic(SocialTopicInfo sti) {
        TContact mySelf = Contacts.inst().get_personal_card();
        if (mySelf == null) {
            return false;
        }
        long self = mySelf.getUserId();
        return sti.userId == self;
    }

    /**
     * Linear scan of the mentioned ids. Each Long element is unboxed for the == comparison with
     * the user's id, so this compares values, not object identity.
     */
    public static boolean isAtMe(SocialTopicInfo sti) {
        TContact mySelf = Contacts.inst().get_personal_card();

        if (mySelf == null || sti.atUserIds == null) {
            return false;
        }

        long self = mySelf.getUserId();

        int count = sti.atUserIds.size();

        for (int i = 0; i < count; i++) {
            if (sti.atUserIds.get(i) == self) {
                return true;
            }
        }

        return false;
    }

    private void bindAt(SocialTopicInfo sti) {
        if (sti.userId != Contacts.inst().get_personal_card().getUserId() ||
                (sti.atUserIds == null || sti.atUserIds.size() <= 0)   //不是我发的或者没有@信息
                ) {
            mAtLl.setVisibility(View.GONE);
            return;
        }

        StringBuilder sb = new StringBuilder();
        sb.append("@");
        for (Long userId : sti.atUserIds) {
            if (userId != Contacts.inst().get_personal_card().getUserId()) {
                sb.append(getDisplayName(userId));
                sb.append(",");
            }
        }
        if (sb.length() > 0) {
            if (sb.length() != 1 || !sb.toString().equals("@")) {
                mAtLl.setVisibility(View.VISIBLE);
                sb.deleteCharAt(sb.lastIndexOf(","));
                mAtOtherTv.setText(sb);
            } else {
                mAtLl.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A topic has praises when its praise map is non-null and non-empty.
     */
    public static boolean isPraiseExist(SocialTopicInfo sti) {
        return sti.praiseMap != null && !sti.praiseMap.isEmpty();
    }

    /**
     * A topic has comments when its comment id list is non-null and non-empty. The rows themselves
     * come from getComments.
     */
    public static boolean isCommentExist(SocialTopicInfo sti) {
        return sti.commentIds != null && !sti.commentIds.isEmpty();
    }

    @Override
    protected void initTitle(NavBarLayout navigationBar) {
        navigationBar.setHomeAsUp(this);
        navigationBar.setTitle(R.string.status_title);
    }

    private void onVideo(SocialTopicInfo sti) {
        PlayVideoActivity.show(this, sti.videoInfo.filePath);
    }

    /**
     * The video area shows when the thumbnail file exists, and the play button when the video file
     * exists. So a missing video keeps the thumbnail but removes the play button.
     */
    private void bindVideo(final SocialTopicInfo sti) {
        boolean is_video_area_show = sti.videoInfo != null && sti.videoInfo.isFileExist();
        boolean is_play_area_show = sti.videoInfo != null && sti.videoInfo.isThumbExist();

        video_area.setVisibility(is_play_area_show ? View.VISIBLE : View.GONE);
        video_play.setVisibility(is_video_area_show ? View.VISIBLE : View.GONE);

        if (is_play_area_show) {
            Bitmap thumbBMP = BitmapFactory.decodeFile(sti.videoInfo.thumbPath, null);
            video_thumb.setImageBitmap(thumbBMP);
        }

        video_play.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                onVideo(sti);

            }
        });
    }

    /**
     * Routes taps from the main layout by view id. The popup's praise and comment views have their
     * own listeners. Location and profile taps use socialTopicInfo, while praise, comment and
     * delete use sti.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.social_operate) {
            onClickSocialOperate(sti, mSocialOperate);
        } else if (id == R.id.praise) {
            onClickPraised(mPraise, sti);
        } else if (id == R.id.comment) {
            onClickComment(v, sti, null);
        } else if (id == R.id.location) {
            onClickLocation(socialTopicInfo);
        } else if (id == R.id.portrait || id == R.id.name) {
            onClickMember(socialTopicInfo.userId, socialTopicInfo.getContact());
        } else if (id == R.id.delete) {
            DialogFactory.createWarningDialog(this, 0, null,
                    getString(R.string.obvalin_str_confirm_delete_this_strip_dynamic),
                    getString(R.string.general_ok),
                    getString(R.string.general_cancel), 0,
                    new DialogFactory.WarningDialogListener() {

                        @Override
                        public void onWarningDialogOK(int tag) {
                            // After confirmation, the delete request is sent, RESULT_OK tells the
                            // caller the topic was removed, and the screen closes.
                            SocialCircles.inst().DeleteTopic(sti);
                            SocialTopicInfoDetailsActivity.this.setResult(RESULT_OK);
                            SocialTopicInfoDetailsActivity.this.finish();
                        }

                        @Override
                        public void onWarningDialogMiddle(int tag) {

                        }

                        @Override
                        public void onWarningDialogCancel(int tag) {

                        }
                    }).show();
        }
    }

    /**
     * An embedded author contact goes through the TContact overload, which gives the "self" string
     * for the user. Otherwise a local lookup gives the "I" string for the user, and an unknown
     * author gives "", which makes addComment fetch the name.
     */
    private String getDisplayName(SocialComment comment) {
        String value = "";
        if (comment == null) {
            return "";
        }
        if (comment != null && comment.fromContact != null) {
            value = comment == null ? null : getDisplayName(comment.fromContact);
        } else {

            TContact contact = Contacts.inst().get_contact_detail(comment.from);

            if (contact != null) {
                if (contact.equals(Contacts.inst().get_personal_card())) {
                    value = getString(R.string.obvalin_str_i);
                } else {
                    value = contact.getDisplayName();
                }
            }

        }
        return value;
    }

    /**
     * A known contact gives the "I" string for the user or the display name. An unknown id starts
     * a contact fetch with no callback and returns the "stranger" string, so the shown name stays
     * until the next rebind.
     */
    public String getDisplayName(long userId) {
        TContact contact = Contacts.inst().get_contact_detail(userId);

        if (contact != null) {
            if (contact.equals(Contacts.inst().get_personal_card())) {
                return getString(R.string.obvalin_str_i);
            } else {
                return contact.getDisplayName();
            }
        }

        Contacts.inst().fetch_contact_detail(userId, null);
        return getString(R.string.obvalin_str_stranger);
    }

    /**
     * Same resolution for the topic author. topic.rcsContact goes through the TContact overload,
     * else a local lookup is used, and "" makes initView fetch the friend.
     */
    private String getDisplayName(SocialTopicInfo topic) {
        String value = "";
        if (topic == null) {
            return "";
        }
        if (topic != null && topic.rcsContact != null) {
            value = topic == null ? null : getDisplayName(topic.rcsContact);
        } else {
            TContact contact = Contacts.inst().get_contact_detail(topic.userId);
            if (contact != null) {
                if (contact.equals(Contacts.inst().get_personal_card())) {
                    value = getString(R.string.obvalin_str_i);
                } else {
                    value = contact.getDisplayName();
                }
            }
        }

        return value;
    }

    /**
     * Copies latitude, longitude and address into a new RCSLocation for MapProxy. The location
     * must be non-null, which showContent ensures by keeping mLocation visible only when it has an
     * address.
     */
    public void onClickLocation(SocialTopicInfo topic) {
        RCSLocation location = new RCSLocation();
        location.latitude = topic.location.latitude;
        location.longitude = topic.location.longitude;
        location.address = topic.location.address;

        MapProxy.showLocation(SocialTopicInfoDetailsActivity.this, location);

    }

    @Override
    protected boolean registerReceiver() {
        // Returns false to the base class's receiver hook. Topic updates come through mReceiver
        // instead.
        return false;
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter intentFilter) {

    }

}
