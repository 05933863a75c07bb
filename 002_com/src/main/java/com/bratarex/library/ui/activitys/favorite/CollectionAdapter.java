/*
 * Backs a sliding list of favorited messages, where each row shows the sender's portrait and name,
 * the favorite time, a delete button and a content area built for the message type. The rows come
 * from mList, which FavoriteMsgs fills one page at a time through loadData; refreshListFromLocal
 * and onBottom both trigger that load. Public-account cards are cached in mPublics, filled by a
 * background load and by per-row card lookups, and each arrival redraws the list. getView binds
 * the header through loadPortraitDate and the body through initContentView, then asks for
 * thumbnails when a builder reports that media is not on disk yet. Rows are meant to be drawn only
 * after the constructor has found a personal card.
 */
package com.bratarex.library.ui.activitys.favorite;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalnetix.cinclient.entity.ClientImageInfo;
import com.dalnetix.cinclient.entity.ImageTextEntity;
import com.dalnetix.cinclient.entity.MessageBase;
import com.android.api.utils.android.DipPixUtil;
import com.android.api.utils.bitmap.BitmapUtils;
import com.obvalin.teatalk.config.DirectoryBuilder;
import com.obvalin.teatalk.model.ContactItemViewModel;
import com.obvalin.teatalk.model.FavoriteMsgInfo;
import com.obvalin.teatalk.model.chat.MessageImageText;
import com.obvalin.teatalk.model.chat.MessageImages;
import com.obvalin.teatalk.model.chat.MessageMultiple;
import com.obvalin.teatalk.model.chat.MessageText;
import com.obvalin.teatalk.model.chat.RCSSession;
import com.obvalin.teatalk.model.sync.TContact;
import com.obvalin.teatalk.utils.Trace;
import com.obvalin.teatalkavsdk.Contacts;
import com.obvalin.teatalkavsdk.FavoriteMsgs;
import com.obvalin.teatalkavsdk.FileTransferUtils;
import com.obvalin.teatalkavsdk.IMControl;
import com.obvalin.teatalkavsdk.Publics;
import com.obvalin.teatalkavsdk.SDKApp;
import com.obvalin.teatalkavsdk.SDKProfile;
import com.bratarex.library.BaseActivityBridge;
import com.bratarex.library.R;
import com.bratarex.library.ui.activitys.chat.VoiceLightSensor;
import com.bratarex.library.ui.activitys.contact.OthersDataActivity;
import com.bratarex.library.ui.activitys.publicaccount.PublicAccountCardActivity;
import com.bratarex.library.ui.fragments.chat.adapters.SessionBoxMananger;
import com.bratarex.library.ui.viewsupport.PlayVoiceButton;
import com.bratarex.library.ui.viewsupport.SlideListView;
import com.bratarex.library.utils.AudioHelper;
import com.bratarex.library.utils.CakeImageLoader;
import com.bratarex.library.utils.FileBrowserUtils;
import com.bratarex.library.utils.FileUtils;
import com.bratarex.library.utils.PortraitUtils;
import com.bratarex.library.utils.TimeUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class CollectionAdapter extends BaseAdapter {

    /**
     * Used for inflating, resources and starting activities; the card click casts it to Activity,
     * so it must be one.
     */
    private Context mContext;

    private LayoutInflater mInflater = null;
    /**
     * Voice message of the row most recently built by initTypeVoice; each voice row overwrites it.
     */
    private MessageMultiple mCurrentPlayMsg;

    /**
     * Backing rows in display order; the page loader replaces its whole contents, and setData may
     * swap the list object itself.
     */
    private List<FavoriteMsgInfo> mList = new ArrayList<FavoriteMsgInfo>();

    /**
     * Public-account cards keyed by account id. Every read and write holds this adapter's monitor,
     * because the background load, the card lookup callback and getView all touch it.
     */
    private HashMap<Long, ContactItemViewModel> mPublics = new HashMap<Long, ContactItemViewModel>();

    private TContact mSelfCard;
    private long mSelfUserId;
    private VoiceLightSensor mVoiceSenser = new VoiceLightSensor();
    private SlideListView mListView;
    private int mScreenWidth;
    private int mScreenHidth;
    /**
     * Set once the favorites service reports no further pages, and cleared again whenever a page
     * arrives; onBottom checks it before loading more.
     */
    private boolean mLoadFinished = false;
    /**
     * Page length given to the favorites service; the delete handler also compares the list size
     * against it to choose between local removal and a full reload.
     */
    public final static int PAGE_SIZE = 20;
    
    /**
     * Bound to the thread that builds the adapter; the voice countdown posts its ticks here.
     */
    private Handler mHandler = new Handler();
    private SessionBoxMananger boxMananger;
    private Locale mAppLocale;
    /**
     * Seconds left in the voice countdown, or -1 when none is running.
     */
    private int curTime = -1;
    private TextView curtimeTv = null;
    private ImageView curImageIcon = null;
    private MessageMultiple mMessage;

    public CollectionAdapter(Context context, SlideListView listView) {
        mContext = context;
        mListView = listView;
        mSelfCard = Contacts.inst().get_personal_card();
        // Without a personal card the constructor stops here, so the inflater, own user id and
        // locale stay unset. The rest of the adapter needs them, so a card must exist before rows
        // are drawn.
        if (mSelfCard == null) {
            return;
        }

        mSelfUserId = mSelfCard.getUserId();
        mInflater = LayoutInflater.from(mContext);
        mAppLocale = Locale.getDefault();
    }

    public List<FavoriteMsgInfo> getFavoriteMsgInfos() {
        return mList;
    }

    /**
     * Drops the first row whose key matches; later duplicates stay. It does not redraw, so the
     * caller must call notifyDataSetChanged.
     */
    public void remove(long key) {
        FavoriteMsgInfo data = null;
        for (FavoriteMsgInfo item : mList) {
            if (item.key == key) {
                data = item;
                break;
            }
        }
        if (data != null) {
            mList.remove(data);
        }
    }

    /**
     * Drops the first row whose message id equals the argument, compared with equals. Like the key
     * variant, it leaves redrawing to the caller.
     */
    public void remove(String messageId) {
        FavoriteMsgInfo data = null;
        for (FavoriteMsgInfo item : mList) {
            if (item.messageId.equals(messageId)) {
                data = item;
                break;
            }
        }
        if (data != null) {
            mList.remove(data);
        }
    }

    /**
     * Starts the background refresh of public-account cards, then requests the favorites list
     * again; the integer argument is not read.
     */
    public void refreshListFromLocal(int d) {
        loadPublicEntitys();
        loadData();
    }

    /**
     * Loads the next page of the favorite list; the list is replaced with
     * the delivered results.
     */
    @SuppressWarnings("deprecation")
    private void loadData() {
        // The current list goes to the service along with PAGE_SIZE. The callback's results
        // replace mList entirely instead of being appended, so they are expected to hold every row
        // to show. A page sets mLoadFinished back to false, onFinished sets it true, and a failure
        // changes nothing.
        FavoriteMsgs.inst().getServerFavorList(mList, PAGE_SIZE,
                new FavoriteMsgs.onNextPageFovorList() {

                    @Override
                    public void onNextPageList(List<FavoriteMsgInfo> results) {
                        mList.clear();
                        mList.addAll(results);
                        notifyDataSetChanged();
                        mLoadFinished = false;
                    }

                    @Override
                    public void onFinished() {
                        mLoadFinished = true;
                    }

                    @Override
                    public void onFailed() {
                    }
                });
    }

    /**
     * Swaps in the caller's list object without copying it; null is ignored. No redraw is
     * triggered, so the caller has to notify.
     */
    public void setData(List<FavoriteMsgInfo> favoriteMsgInfos) {
        if (favoriteMsgInfos == null) {
            return;
        }
        mList = favoriteMsgInfos;
    }

    /**
     * The handler is created on the calling thread, so this must run on the UI thread for the
     * posted redraws to land there. The focus lookup runs on a new worker thread. Both the local
     * and the remote callback store cards through setPublicsCache and then post
     * notifyDataSetChanged back to that handler.
     */
    private void loadPublicEntitys() {
        final Handler handler = new Handler();
        Thread t = new Thread() {
            public void run() {
                Publics.inst().loadPublicGetFocus(
                        Contacts.inst().get_personal_card().getUserId(),
                        new Publics.loadPublicGetFocusResultExt() {
                            @Override
                            public void onLocalFocus(
                                    final List<ContactItemViewModel> contactitemview) {
                                // A null local result is skipped with no redraw, while the remote
                                // callback relies on setPublicsCache's own null check.
                                if (contactitemview != null) {
                                    setPublicsCache(contactitemview);
                                    handler.post(new Runnable() {

                                        @Override
                                        public void run() {
                                            notifyDataSetChanged();

                                        }
                                    });

                                }
                            }

                            @Override
                            public void onFocus(
                                    final List<ContactItemViewModel> contactitemview) {
                                setPublicsCache(contactitemview);
                                handler.post(new Runnable() {

                                    @Override
                                    public void run() {
                                        notifyDataSetChanged();

                                    }
                                });

                            }
                        }

                );
            }

        };
        t.start();
    }

    /**
     * Synchronized with setPublicsCache so a lookup from getView never sees the map mid-update
     * from the worker thread.
     */
    private synchronized ContactItemViewModel findPublicFromCache(long key) {
        return mPublics.get(key);
    }

    /**
     * Adds or overwrites one entry per card by id, so a repeated id keeps the last card in the
     * list. A null list does nothing.
     */
    protected synchronized void setPublicsCache(List<ContactItemViewModel> list) {
        if (list == null) {
            return;
        }
        for (ContactItemViewModel item : list) {
            mPublics.put(item.id, item);
        }
    }

    /**
     * Caches a row's child views so a recycled row skips the findViewById calls. syncView is never
     * filled in by getView.
     */
    class ViewHolder {
        ImageView photo;
        TextView typeView;
        TextView timeView;
        FrameLayout contentView;
        TextView delBtn;
        ImageView syncView;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the favorite's key as the row id, the same key that remove(long) matches on.
        return mList.get(position).key;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder holder = null;
        // A new row is inflated with no parent and tagged with its holder. A recycled row reuses
        // the holder stored in its tag.
        if (view == null) {
            holder = new ViewHolder();
            view = mInflater.inflate(R.layout.obvalin_list_collect_new_item,
                    null);
            holder.photo = (ImageView) view.findViewById(R.id.photo);
            holder.typeView = (TextView) view
                    .findViewById(R.id.item_favorite_msg_type);
            holder.timeView = (TextView) view
                    .findViewById(R.id.item_favorite_msg_time);
            holder.contentView = (FrameLayout) view
                    .findViewById(R.id.item_favorite_msg_content);
            holder.delBtn = (TextView) view
                    .findViewById(R.id.item_favorite_msg_del_btn);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        final FavoriteMsgInfo item = (FavoriteMsgInfo) getItem(position);

        // The row's favorite goes in the keyed tag R.id.delete, separate from the plain "delete"
        // tag set next. The click handler reads the favorite from that keyed tag, so a recycled
        // button always acts on the item bound to it last.
        holder.delBtn.setTag(R.id.delete, item);
        holder.delBtn.setTag("delete");
        holder.delBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With more than PAGE_SIZE rows, local removal just drops the row and redraws.
                // With PAGE_SIZE or fewer, local removal reloads the whole list through
                // refreshListFromLocal. In sync mode both branches only ask the server to remove
                // the favorite and leave mList unchanged here. Either way the slid-open row is
                // closed.
                if (mList.size() > PAGE_SIZE) {
                    FavoriteMsgInfo data = (FavoriteMsgInfo) v
                            .getTag(R.id.delete);// 从v上的tag中拿到数据，这种合理。
                    if (SDKProfile.inst().isSyncFavor() == true) {
                        FavoriteMsgs.inst().removeServerFavor(data);
                    } else {
                        FavoriteMsgs.inst().removeFavoriteFromLocal(data);
                        mList.remove(data);
                        notifyDataSetChanged();
                    }
                    mListView.slideBack();
                } else {
                    FavoriteMsgInfo data = (FavoriteMsgInfo) v
                            .getTag(R.id.delete);// 从v上的tag中拿到数据，这种合理。
                    if (SDKProfile.inst().isSyncFavor() == true) {
                        FavoriteMsgs.inst().removeServerFavor(data);
                    } else {
                        FavoriteMsgs.inst().removeFavoriteFromLocal(data);
                        refreshListFromLocal(-1);
                    }
                    mListView.slideBack();
                }

            }
        });

        // now atlast , we load the portraint data
        loadPortraitDate(position, holder);

        // Stores the favorite on the delete button again, after the portrait code, so the keyed
        // tag holds this row's item before the view is returned.
        holder.delBtn.setTag(R.id.delete, item);
        // 这种方式好，可以确保View与Data对应无误
        holder.timeView.setText(TimeUtils.formatItemTimeFour(mContext,
                item.dateTime));

        // The builder returns true only for image (2), image-text (14) and multi-image (10)
        // messages whose media is not yet local. That is why the branches below cast to exactly
        // those types.
        boolean needDownload = initContentView(holder.contentView, item.message);

        if (needDownload) {
            // Type 10 asks for the first image's thumbnail. Type 14 asks the public-account
            // service for the file through the sender's session and skips the request when no
            // session exists. The remaining case, type 2, requests the thumbnail on the message
            // itself.
            if (item.message.getType() == 10) {
                ((MessageImages) item.message).requestDownloadThumb(0);
            } else if (item.message.getType() == 14) {
                MessageImageText message = (MessageImageText) item.message;
                RCSSession session = IMControl.inst().getSessionByPeerId(
                        message.getFrom());
                if (session != null) {
                    Publics.inst().downloadMsgFile(session,
                            item.message.getMessageId(),
                            2, 0);
                }
            } else {
                ((MessageMultiple) item.message).requestDownloadThumb();
            }
        }

        return view;
    }

    /**
     * Picks the header by sender. Own messages use the stored personal card, and fall back to the
     * numeric user id when no display name is found. Public accounts use the card cache. Other
     * senders use the contact store, and when no contact is stored locally a detail fetch fills
     * the row later.
     */
    private void loadPortraitDate(final int position, final ViewHolder holder) {
        final MessageBase message = mList.get(position).message;

        if (message.getFrom() == mSelfUserId) {
            setContactPortrait(holder.photo, mSelfCard, R.drawable.default_portrait);// 设置头像
            final TContact contact = Contacts.inst().get_personal_card();
            if (contact != null && contact.getDisplayName() != null) {
                holder.typeView.setText(contact.getDisplayName());
            } else {
                holder.typeView.setText(mSelfUserId + "");
            }
        } else {
            long userId = message.getFrom();

            if (SDKApp.app().isPublicAccount(userId)) {

                // On a cache miss the card is requested from the public service. When it arrives
                // it is put in mPublics under the adapter's monitor and the list is redrawn, so
                // the next getView finds it. Until then the row shows the public-card placeholder
                // and an empty name.
                if (findPublicFromCache(userId) == null) {
                    Publics.inst().getCard(mSelfUserId, message.getFrom(),
                            new Publics.getCardResultTwo() {
                                @Override
                                public void onResult(ContactItemViewModel cvm) {
                                    if (cvm != null) {
                                        synchronized (CollectionAdapter.this) {
                                            mPublics.put(cvm.id, cvm);
                                        }
                                        notifyDataSetChanged();
                                    }
                                }
                            });
                }
                ContactItemViewModel cvm = findPublicFromCache(userId);
                loadCommonPortrait(holder, cvm);
                holder.typeView.setText(cvm != null ? cvm.name : "");

            } else {
                TContact contact = Contacts.inst().get_contact_detail(
                        message.getFrom());
                if (contact != null) {

                    holder.typeView.setText(contact.getDisplayName());
                    setContactPortrait(holder.photo, contact,
                            R.drawable.default_portrait);
                } else {
                    // A card holding only the user id is passed to the fetch. On failure the name
                    // becomes the numeric id. On success the portrait and display name are set,
                    // again falling back to the id when the name is missing. These callbacks write
                    // straight to the holder captured for this row.
                    final TContact card = new TContact();
                    card.setUserId(message.getFrom());
                    Contacts.inst().fetch_contact_detail(card,
                            new Contacts.GetCardResult() {

                                @Override
                                public void onFailed(int errorCode) {
                                    holder.typeView.setText(message.getFrom()
                                            + "");
                                }

                                @Override
                                public void onCard(TContact _card) {
                                    setContactPortrait(holder.photo, _card,
                                            R.drawable.default_portrait);
                                    if (_card != null
                                            && _card.getDisplayName() != null) {
                                        holder.typeView.setText(_card
                                                .getDisplayName());
                                    } else {
                                        holder.typeView.setText(message
                                                .getFrom() + "");
                                    }
                                }
                            });
                }
            }
        }
    }

    private void setContactPortrait(ImageView view, TContact contact,
                                    int defHead) {

        // Shows the contact's portrait, using the default portrait drawable as the fallback image.
        PortraitUtils.showPortrait(view, contact, R.drawable.default_portrait);

    }

    private void loadCommonPortrait(final ViewHolder holder,
                                    ContactItemViewModel card) {
        // Without a cached card the public-card drawable is shown directly. With one, the portrait
        // is looked up by the card's id with the same drawable as fallback.
        if (card == null) {
            holder.photo.setImageResource(R.drawable.public_card);
        } else {
            PortraitUtils.showPortrait(holder.photo, card.id,
                    R.drawable.public_card);
        }

    }

    /**
     * 初始化消息Layout视图
     */
    @SuppressWarnings("deprecation")
    private boolean initContentView(FrameLayout contentView, MessageBase message) {
        // A recycled row still holds the previous message's content view, so it is cleared before
        // the new one is added.
        contentView.removeAllViews();
        boolean needDownload = false;
        // Types 0 and 55 are text, 5 video, 2 image, 3 voice, 4 file, 8 contact or public card, 14
        // public image-text, and 10 multiple images. Any other type leaves the content area empty
        // and returns false.
        switch (message.getType()) {
            case 0:
            case 55:
                initTypeText(contentView, message);
                break;
            case 5:
                initTypeVideo(contentView, message);
                break;
            case 2:
                needDownload = initTypeImage(contentView, message, needDownload); // 消息图片处理
                break;
            case 3:
                initTypeVoice(contentView, message); // 消息语音处理
                break;
            case 4:
                initTypeFile(contentView, message);
                break;
            case 8:
                initTypeCard(contentView, message);
                break;
            case 14:
                needDownload = initTypePublicPlatformImageText(contentView,
                        message, needDownload);
                break;
            case 10:
                needDownload = initTypeMultiImage(contentView, message,
                        needDownload);
                break;
            default:
                break;
        }

        return needDownload;
    }

    private void initTypeCard(final FrameLayout contentView, MessageBase mb) {
        View view = mInflater.inflate(
                R.layout.obvalin_layout_session_favorite_card, null);
        TextView cardtypename = (TextView) view
                .findViewById(R.id.tv_favorite_card_type_name);
        TextView cardname = (TextView) view
                .findViewById(R.id.tv_favorite_card_name);
        TextView cardinfo = (TextView) view
                .findViewById(R.id.tv_left_card_info);
        ImageView headImageView = (ImageView) view
                .findViewById(R.id.imageview_favorite_head);
        final MessageText msgText = (MessageText) mb;
        // A public card shows the public type label, hides the info line and pads the name down by
        // 13.5 dp, rounded by adding 0.5 before truncating. At density 3 that gives 13.5 × 3 + 0.5
        // = 41 px. A personal card clears the padding, because the recycled view may still carry
        // it, and shows the department.
        if (msgText.isPublicCard()) {
            cardtypename.setText(mContext
                    .getString(R.string.message_card_type_public_name));
            cardinfo.setVisibility(View.GONE);
            cardname.setPadding(0, (int) (13.5 * mContext.getResources()
                    .getDisplayMetrics().density +

                    0.5), 0, 0);
        } else {
            cardname.setPadding(0, 0, 0, 0);

            cardtypename.setText(mContext
                    .getString(R.string.message_card_type_contack_name));
            cardinfo.setText(msgText.getDepartment());

        }
        cardname.setText(msgText.getName());
        setHead(msgText, headImageView);
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A tap on a public card opens the public account card screen with the account id
                // and type 2. A tap on a personal card first passes the card's URI to the bridge,
                // then opens the user's data screen.
                if (msgText.isPublicCard()) {
                    Intent i = new Intent();
                    i.setClass(mContext, PublicAccountCardActivity.class);
                    i.putExtra("publicId", msgText.getUserId());
                    i.putExtra("type", 2);
                    mContext.startActivity(i);

                } else {
                    BaseActivityBridge.URLJump((Activity) mContext,
                            msgText.getUri());
                    Intent i = new Intent();
                    i.setClass(mContext, OthersDataActivity.class);
                    i.putExtra("userId", msgText.getUserId());
                    mContext.startActivity(i);
                }

            }
        });

        contentView.addView(view);
    }

    private void setHead(MessageText card, ImageView iv) {
        // Loads the portrait by user id, falling back to the public-card drawable for public cards
        // and to the default portrait otherwise.
        if (card.isPublicCard() == true) {
            PortraitUtils.showPortrait(iv, card.getUserId(),
                    R.drawable.public_card);
        } else {
            PortraitUtils.showPortrait(iv, card.getUserId(),
                    R.drawable.default_portrait);

        }
    }

    private boolean initTypePublicPlatformImageText(
            final FrameLayout contentView, MessageBase message,
            boolean needDownload) {

        View view = mInflater.inflate(
                R.layout.obvalin_layout_session_image_text_forward, null);
        MessageImageText msg = (MessageImageText) message;
        // Only the first entry of the image-text list is shown, so the message is expected to
        // carry at least one.
        ImageTextEntity imagetext = (ImageTextEntity) msg.getList().get(0);

        TextView title = (TextView) view
                .findViewById(R.id.session_imageview_title);
        ImageView icon = (ImageView) view
                .findViewById(R.id.session_imagetext_image);
        TextView content = (TextView) view
                .findViewById(R.id.session_imageview_content);

        // When the thumbnail is on disk it is decoded and center-cropped into the icon. Otherwise
        // a placeholder is shown, the favorite file is requested with type 1, and true is returned
        // so getView also asks for the file through the public service.
        if (imagetext.isThumbReady()) {
            Bitmap bitmap = BitmapFactory.decodeFile(
                    imagetext.getImagePath(), BitmapUtils.getBitmapOptions());
            icon.setImageBitmap(bitmap);
            icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else {
            icon.setImageResource(R.drawable.default_msg_image_video);
            // 下载原图，TODO采用别的处理方式

            FavoriteMsgs.inst()
                    .downloadFavorMessageFile(message.getMessageId(), 1, -1);
            needDownload = true;
        }

        title.setText(imagetext.getTitle());

        content.setText(imagetext.getDescription());

        LinearLayout.LayoutParams contentLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(contentLayoutParams);
        contentView.addView(view);
        return needDownload;
    }

    private boolean initTypeMultiImage(final FrameLayout contentView,
                                       MessageBase message, boolean needDownload) {
        // Shows the total image count and only the first image. The first thumbnail is used when
        // ready; otherwise a placeholder is decoded from resources and a download is flagged.
        MessageImages msg = (MessageImages) message;
        View view = mInflater.inflate(
                R.layout.obvalin_layout_favorite_msg_content_multiimg, null);
        TextView num = (TextView) view
                .findViewById(R.id.favorite_msg_image_count);
        num.setText(String.valueOf(msg.getTotalCount()));
        ImageView v = (ImageView) view
                .findViewById(R.id.favorite_msg_image_icon);
        Bitmap bitmap = null;
        if (msg.getInfo(0).isThumbReady()) {
            bitmap = BitmapFactory
                    .decodeFile(
                            ((ClientImageInfo) msg.getImgInfos().get(0)).getThumbPath(),
                            BitmapUtils.getBitmapOptions());
        } else {
            bitmap = BitmapFactory.decodeResource(mContext.getResources(),
                    R.drawable.default_msg_image, BitmapUtils.getBitmapOptions());
            needDownload = true;
        }
        v.setImageBitmap(bitmap);
        // The same size, derived from the decoded bitmap's aspect ratio, is applied to both the
        // icon and its container.
        LinearLayout.LayoutParams lp = getImageLayoutParams(bitmap);
        v.setLayoutParams(lp);
        view.setLayoutParams(lp);
        contentView.addView(view);
        return needDownload;
    }

    /**
     * 初始化语音消息布局视图
     */
    private void initTypeVoice(final FrameLayout contentView,
                               final MessageBase message) {
        // mMessage is overwritten by each voice row built, so after a redraw it holds the last
        // one.
        mMessage = (MessageMultiple) message;
        View view = mInflater.inflate(
                R.layout.obvalin_layout_favorite_msg_content_voice, null);
        View mVoiceLayout = view.findViewById(R.id.favorite_msg_voice_layout);
        final TextView mTimeTextView = (TextView) view
                .findViewById(R.id.favorite_msg_voice_time);
        final PlayVoiceButton iconView = (PlayVoiceButton) view
                .findViewById(R.id.favorite_msg_voice_icon);
        final MessageMultiple msg = mMessage;
        mTimeTextView.setText(TimeUtils.formatRecordTime(msg.getTotalTime()));

        // While the audio is not on disk, a file download of type 2 is requested and the play
        // button stays disabled, with no click handler on the layout. Once the file is ready the
        // button gets the path and message id, and a tap anywhere on the layout is forwarded to
        // it.
        if (!msg.isFileReady()) {
            FavoriteMsgs.inst().downloadFavorMessageFile(msg.getMessageId(),
                    2, -1);
            iconView.setEnabled(false);
        } else {
            iconView.setInfo(mMessage.getFilePath(), message.getMessageId());
            iconView.setEnabled(true);
            mVoiceLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    iconView.performClick();

                }
            });
        }

        // Returning false leaves the long press unconsumed, so it still reaches other listeners
        // such as the list's own.
        mVoiceLayout.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                return false;
            }
        });
        // 尺寸初始化
        RelativeLayout viewLayout = (RelativeLayout) view;
        viewLayout.setGravity(Gravity.CENTER_VERTICAL);
        // The voice row spans the width at a fixed 59 dp height, vertically centered.
        LinearLayout.LayoutParams contentLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                DipPixUtil.dip2px(mContext, 59));
        view.setLayoutParams(contentLayoutParams);
        contentView.addView(view);

    }

    /**
     * 初始化图片消息布局视图
     */
    private boolean initTypeImage(FrameLayout contentView, MessageBase message,
                                  boolean needDownload) {

        final MessageMultiple imageMsg = (MessageMultiple) message;
        View view = mInflater.inflate(
                R.layout.obvalin_activity_collection_imge_item, null);

        final ImageView img = (ImageView) view.findViewById(R.id.img);

        Bitmap bm;
        // A downloaded image is decoded in full at the baseline density of 160 dpi. It is then
        // scaled to cover a 155 × 93 dp box. Until the file is on disk, a placeholder is shown,
        // the file is requested with type 2, and true is returned so getView also requests the
        // thumbnail.
        if (imageMsg.isFileReady()) {
            bm = BitmapFactory.decodeFile(imageMsg
                    .getFilePath());
            bm.setDensity(DisplayMetrics.DENSITY_DEFAULT);
            Bitmap newBitmap = zoomImg(bm,
                    DipPixUtil.dip2px(mContext, 155),
                    DipPixUtil.dip2px(mContext, 93));
            img.setImageBitmap(newBitmap);
        } else {
            needDownload = true;
            img.setImageResource(R.drawable.default_msg_image);
            // 下载原图，TODO采用别的处理方式
            FavoriteMsgs.inst()
                    .downloadFavorMessageFile(imageMsg.getMessageId(),
                            2, -1);
        }
        contentView.addView(view);
        return needDownload;
    }

    /**
     * 按新的宽高缩放图片
     */
    private Bitmap zoomImg(Bitmap bm, int newWidth, int newHeight) {

        // 获得图片的宽高

        int width = bm.getWidth();

        int height = bm.getHeight();

        // 计算缩放比例

        float scaleWidth = ((float) newWidth) / width;

        float scaleHeight = ((float) newHeight) / height;

        int w = 0;
        int h = 0;
        // Uses the larger of the two ratios, so the result fills the target box in both directions
        // and overflows in one. For example, a 400 × 200 bitmap and a 155 × 93 target give ratios
        // 0.3875 and 0.465. The second is larger, so the output is 186 × 93.
        if (scaleWidth > scaleHeight) {
            w = (int) (bm.getWidth() * scaleWidth);
            h = (int) (bm.getHeight() * scaleWidth);
        } else if (scaleWidth <= scaleHeight) {
            w = (int) (bm.getWidth() * scaleHeight);
            h = (int) (bm.getHeight() * scaleHeight);

        }

        return Bitmap.createScaledBitmap(bm, w, h, true);
    }

    private void initTypeVideo(final FrameLayout contentView,
                               final MessageBase message) {

        final MessageMultiple mms = (MessageMultiple) message;

        View view = mInflater.inflate(
                R.layout.obvalin_activity_collection_video_item, null);
        final ImageView img = (ImageView) view.findViewById(R.id.video);
        ImageView videoplay = (ImageView) view.findViewById(R.id.video_play);

        // The play overlay depends only on whether a file path is set, not on whether the file
        // exists. The thumbnail depends on the message's own ready flag.
        boolean isThumbExist = mms.isThumbReady();
        String filePath = mms.getFilePath();
        boolean isFileExist = false;
        if (!TextUtils.isEmpty(filePath)) {
            isFileExist = true;
        }
        Trace.T("收藏视频===isFileExist=" + isFileExist);
        if (isThumbExist) {
            Bitmap bitmap = BitmapFactory.decodeFile(mms.getThumbPath());
            img.setImageBitmap(bitmap);
        } else {
            // The thumbnail id is stored on the ImageView. Each callback compares the returned
            // file id with that tag, so a view recycled for another message is not overwritten by
            // a late download or decode.
            img.setTag(R.id.imageview_tag, mms.getThumbId());

            FileTransferUtils.downloadFile(mms.getThumbId(), mms.getThumbId()
                            + ".jpg", mms.getThumbFileSize(),

                    DirectoryBuilder.DIR_IMAGE,

                    new FileTransferUtils.OnTransferResult() {

                        @Override
                        public void onResult(final String fileId,
                                             final String localPath) {
                            if (fileId.equals(img
                                    .getTag(R.id.imageview_tag))) {

                                // An empty local path from the download shows the default image. A
                                // path is loaded through the image loader, which also falls back
                                // to the default image on failure, again only if the tag still
                                // matches.
                                if (!TextUtils.isEmpty(localPath)) {
                                    CakeImageLoader.getInstance().loadImage(

                                            mContext,
                                            img,
                                            Uri.fromFile(new File(localPath)),
                                            new CakeImageLoader.BitmapLoadingListener() {

                                                @Override
                                                public void onLoadingComplete(
                                                        Uri imageUri,
                                                        ImageView imageView,
                                                        Bitmap loadedImage) {

                                                    if (fileId.equals(img
                                                            .getTag(R.id.imageview_tag))) {
                                                        imageView.setImageBitmap(loadedImage);
                                                    }

                                                }

                                                @Override
                                                public void onLoadingFailed(
                                                        Uri imageUri,
                                                        ImageView imageView) {
                                                    if (fileId.equals(img
                                                            .getTag(R.id.imageview_tag))) {
                                                        CakeImageLoader
                                                                .getInstance()
                                                                .loadImage(
                                                                        mContext,
                                                                        img,
                                                                        R.drawable.default_msg_image);
                                                    }
                                                }

                                            });
                                } else {
                                    CakeImageLoader.getInstance().loadImage(

                                            mContext, img,
                                            R.drawable.default_msg_image);
                                }

                            }
                        }

                        @Override
                        public void onProgress(String fileId, int progress) {
                        }

                    });
        }

        // Without a file path the play overlay is hidden and the video download is started. A
        // later redraw shows the overlay once the message has a path.
        if (isFileExist) {
            videoplay.setVisibility(View.VISIBLE);
        } else {
            videoplay.setVisibility(View.GONE);
            mms.downloadVideo();
        }
        contentView.addView(view);

    }

    /**
     * 初始化文本消息布局视图
     */
    private void initTypeText(final FrameLayout contentView,
                              final MessageBase message) {
        TextView view = (TextView) mInflater.inflate(
                R.layout.obvalin_layout_favorite_msg_content_text, null);
        // Null content adds no view, so the row shows no body. Otherwise the trimmed text is cut
        // to at most 200 characters through the session helper, then converted to smiley spans
        // sized to the view's text size.
        if (message.getContent() != null) {
            String text = message.getContent().trim();
            int size = 200;
            if (text.length() > size) {
                text = SessionBoxMananger.subTextContent(text, size);
            }
            view.setGravity(Gravity.CENTER_VERTICAL);
            view.setText(IMControl.inst().getSmileyCharSequenceSamleSize(text,
                    (int) view.getTextSize(), true));
            contentView.addView(view);
        }

    }

    /**
     * 初始化文件消息Layout视图
     */
    private void initTypeFile(final FrameLayout contentView,
                              MessageBase message) {
        MessageMultiple fileMessage = (MessageMultiple) message;
        View view = mInflater.inflate(R.layout.obvalin_activity_collection_file_item,null);
        ImageView otherico = (ImageView) view
                .findViewById(R.id.session_item_file_right_context_icon);
        TextView fileName = (TextView) view
                .findViewById(R.id.session_item_file_right_context_name);
        TextView fileSize = (TextView) view
                .findViewById(R.id.session_item_file_right_context_size);

        // The displayed name is the last path segment of the stored file path. The size comes from
        // the message's recorded file size rather than from the file on disk, and the icon is
        // chosen by FileBrowserUtils from the path.
        File file = new File(fileMessage.getFilePath());

        fileName.setText(file.getName());
        fileSize.setText(FileUtils.getFileSize(fileMessage.getFileSize()));
        otherico.setImageResource(FileBrowserUtils.getResId(fileMessage.getFilePath()));

        contentView.addView(view);
    }

    /**
     * Fits the bitmap into 130 dp on its longer side, keeping the aspect ratio with integer
     * division before the dp conversion. A 200 × 100 bitmap gets 130 × 65 dp, a 100 × 200 one gets
     * 65 × 130 dp, and a square one gets 130 × 130 dp. A null bitmap, such as a failed decode,
     * gets a fixed 100 × 80 dp.
     */
    private LinearLayout.LayoutParams getImageLayoutParams(Bitmap bm) {
        LinearLayout.LayoutParams imageLayoutParams = null;
        if (bm != null) {
            if (bm.getWidth() > bm.getHeight()) {
                imageLayoutParams = new LinearLayout.LayoutParams(
                        DipPixUtil
                                .dip2px(mContext, 130),
                        DipPixUtil
                                .dip2px(
                                        mContext,
                                        bm.getHeight() * 130 / bm
                                                .getWidth()));
            } else if (bm.getWidth() < bm.getHeight()) {
                imageLayoutParams = new LinearLayout.LayoutParams(
                        DipPixUtil
                                .dip2px(
                                        mContext,
                                        bm.getWidth() * 130 / bm
                                                .getHeight()),

                        DipPixUtil
                                .dip2px(mContext, 130));
            } else if (bm.getWidth() == bm.getHeight()) {
                imageLayoutParams = new LinearLayout.LayoutParams(
                        DipPixUtil
                                .dip2px(mContext, 130f),
                        DipPixUtil
                                .dip2px(mContext, 130f));
            }
        } else {
            imageLayoutParams = new LinearLayout.LayoutParams(
                    DipPixUtil.dip2px(mContext, 100),
                    DipPixUtil.dip2px(mContext, 80));
        }

        return imageLayoutParams;
    }

    /**
     * Called when the list reaches its end. Once the service has reported the last page this does
     * nothing; otherwise it requests the next page.
     */
    public void onBottom() {
        if (mLoadFinished) {
            return;
        }
        loadData();
    }

    public void setScreen(int width, int height) {
        mScreenWidth = width;
        mScreenHidth = height;
    }

    /**
     * Removes any pending tick first so only one countdown runs. It then records the start value
     * and label, and schedules the first tick one second later.
     */
    private void startVoiceTimeDown(TextView timeTextView,
                                    MessageMultiple message, int curTime) {
        mHandler.removeCallbacks(mTimeDown);
        this.curTime = curTime;
        this.curtimeTv = timeTextView;
        mHandler.postDelayed(mTimeDown, 1000l);
    }

    /**
     * Counts down once per second on mHandler and updates the label each time. Starting from 3,
     * the label shows 2, 1 and then 0 over three seconds. At 0 the player is stopped if it is
     * still playing and no further tick is posted.
     */
    private Runnable mTimeDown = new Runnable() {

        @Override
        public void run() {
            curTime--;
            curtimeTv.setText(TimeUtils.formatRecordTime(curTime));
            if (curTime == 0) {
                if (AudioHelper.getInstance().isPlaying())
                    AudioHelper.getInstance().stopPlayer();
            } else {
                mHandler.postDelayed(this, 1000l);
            }
        }
    };

    /**
     * Cancels the pending tick, shows the message's full length on the last label again, and
     * resets the countdown to its idle state of no label and -1.
     */
    private void stopVoiceTimeDown(TextView timeTextView, MessageMultiple message) {
        mHandler.removeCallbacks(mTimeDown);
        curtimeTv.setText(TimeUtils.formatRecordTime(message.getTotalTime()));
        curtimeTv = null;
        curTime = -1;
    }

}
