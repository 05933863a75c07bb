/*
 * Renders an image-and-text message as a vertical stack of entry views, one per ImageTextEntity,
 * and opens the entry the user taps. setUpLeft, which the right side also uses, first moves the
 * panel's current children into a CacheImgTxtViews pool. For each entry it then takes a pooled
 * view of the matching layout or builds a new one through an ImgTxtViewTag subclass, and calls
 * setMessage. Each tag keeps its inflated widgets, sends panel clicks to its owning holder and
 * starts an image download guarded by an ImageView tag. onClick builds a MessageForward from the
 * clicked entity and the last bound message, then either follows the URL or opens the public web
 * view.
 */
package com.bratarex.library.ui.holder;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalnetix.cinclient.entity.ImageTextEntity;
import com.dalnetix.cinclient.entity.MessageBase;
import com.dalnetix.cinclient.entity.PublicEntity;
import com.android.api.utils.android.DipPixUtil;
import com.obvalin.teatalk.config.DirectoryBuilder;
import com.obvalin.teatalk.model.chat.MessageForward;
import com.obvalin.teatalk.model.chat.MessageImageText;
import com.obvalin.teatalk.utils.Trace;
import com.obvalin.teatalkavsdk.FileTransferUtils;
import com.obvalin.teatalkavsdk.Publics;
import com.bratarex.library.BaseActivityBridge;
import com.bratarex.library.R;
import com.bratarex.library.ui.activitys.publicaccount.PublicWebViewActivity_session;
import com.bratarex.library.ui.fragments.chat.adapters.SessionAdapter;
import com.bratarex.library.utils.CakeImageLoader;
import com.bratarex.library.utils.TimeUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class MessageItemHolder_TYPE_IMAGETEXT_NEW extends BaseMessageItemHolder implements View.OnClickListener {
    private Activity mContext;
    private MessageBase mCacheMsg;
    private SessionAdapter mSessionAdapter;
    /**
     * Id of the last bound message; onClick navigates only when it is non-null and non-empty.
     */
    private String messageId;
    /**
     * Padding of the entry list, captured on the first bind and restored on every bind, because a
     * first entry of model 2 or 3 overwrites it.
     */
    private int[] mListPadding;
    /**
     * 2dp in pixels, set in initView; because it is static, every instance shares the last value
     * computed.
     */
    private static int mpx2;

    @Override
    public void onClick(View v) {
        // Only the three entry panels react. Each panel carries its ImageTextEntity as its tag,
        // set in setMessage, and a null tag means no entity was bound.
        if (v.getId() == R.id.session_item_public_imagetext_context_panel
                || v.getId() == R.id.session_item_public_imagetext_model2_panel
                || v.getId() == R.id.session_item_public_imagetext_model3_panel) {
            ImageTextEntity entity = (ImageTextEntity) v.getTag();
            if (entity == null) {
                return;
            }
            MessageForward mf = new MessageForward();
            mf.setType(14);
            mf.setTitle(entity.getTitle());
            mf.setImageId(entity.getImageId());
            mf.setImageSize(entity.getImageSize());
            mf.setDescription(entity.getDescription());
            // mCacheMsg is the message last passed to setUpLeft, so the forward describes the
            // message this holder currently shows.
            MessageImageText mmsg = (MessageImageText) mCacheMsg;
            mf.setPlatformId(mmsg.getFrom());
            // The platform name is filled only when the sender is in the followed public-account
            // list; otherwise it stays unset.
            PublicEntity pe = Publics.inst().FindPublicFromFocusList(mmsg.getFrom());
            if (pe != null) {
                mf.setPlatformName(pe.getName());
            }
            mf.setImagePath(entity.getImagePath());
            mf.setImagetextType(entity.getImagetextType());
            mf.setUrl(entity.getUrl());
            mf.setFrom(mmsg.getFrom());
            mf.setTo(mmsg.getTo());
            mf.setDirection(mmsg.getDirection());
            mf.setThumbStatus((int) (entity.getThumbStatus()));
            // Composite id made of the message id, a literal "0" and the entry's index in the
            // list. For example, id "M5" with the entry at index 2 gives "M502".
            mf.setMessageId(mCacheMsg.getMessageId() + "0" + mmsg.getList().indexOf(entity));
            mf.setPublicMessageId(entity.getMessageId());
            if (messageId != null && !messageId.equals("")) {

                String url = mf.getUrl();
                // The scheme check ignores case; URLs with this scheme go to BaseActivityBridge
                // instead of the in-app web view.
                if (url.toLowerCase().startsWith("cmbmobileoa://")) {
                    BaseActivityBridge.URLJump(mContext, mf.getUrl());
                } else {
                    Intent intent = new Intent();
                    intent.setClass(mContext, PublicWebViewActivity_session.class);
                    intent.putExtra("PUBLIC_FORWARD_MESSAGE", mf);
                    intent.putExtra("PUBLIC_MESSAGE_ID", messageId);
                    intent.putExtra("public", true);
                    mContext.startActivity(intent);
                }
            }
        }
    }

    /**
     * Pool of detached entry views, keyed by layout resource id, so setUpLeft can reuse views
     * across binds. Every view put in must carry an ImgTxtViewTag as its tag, because addCache
     * reads the key from it.
     */
    public static class CacheImgTxtViews {
        HashMap<Integer, ArrayList<View>> mCached = new HashMap<Integer, ArrayList<View>>();

        public void addCache(View v) {
            ImgTxtViewTag tag = (ImgTxtViewTag) v.getTag();
            // A list is created lazily for each layout id. A view added twice is pooled twice.
            ArrayList<View> list = mCached.get(tag.mResID);
            if (list == null) {
                list = new ArrayList<View>();
                mCached.put(tag.mResID, list);
            }
            list.add(v);

        }

        /**
         * Moves every child of the layout into the pool and then detaches them all, so the layout
         * ends up empty and the views can be added elsewhere.
         */
        public void addChildrenToCache(LinearLayout layout) {
            int count = layout.getChildCount();
            for (int k = 0; k < count; ++k) {
                View v = layout.getChildAt(k);
                addCache(v);
            }
            layout.removeAllViews();
        }

        /**
         * Removes and returns the oldest pooled view for the id. It returns null when none is
         * pooled, which tells the caller to build a new view.
         */
        public View getCache(int resID) {
            ArrayList<View> list = mCached.get(resID);
            if (list == null || list.isEmpty()) {
                Trace.T("cache empty " + resID);
                return null;
            }
            Trace.T("cache " + resID);
            return list.remove(0);
        }

        public void clear() {
            mCached.clear();
        }

    }

    /**
     * Per-view holder stored as the inflated view's tag. build must run first because it sets
     * mResID and the widget fields, and mOwner must be set before setMessage, which installs it as
     * the click listener.
     */
    public abstract static class ImgTxtViewTag {
        public int mResID;
        public MessageItemHolder_TYPE_IMAGETEXT_NEW mOwner;

        public abstract View build(LayoutInflater inflater);

        public abstract void setMessage(ImageTextEntity entity, int pos, MessageImageText msg);
    }

    /**
     * Model-1 entry, showing a title, date, image, description and play marker.
     */
    public class ImgTxtViewTag1 extends ImgTxtViewTag {
        View panel;
        TextView title, content, dateTime;
        int[] mPanelPadding;
        ImageView image;
        View play;

        @Override
        public View build(LayoutInflater inflater) {
            mResID = R.layout.obvalin_layout_session_item_public_imagetext_model1;
            LinearLayout view = (LinearLayout) inflater.inflate(mResID, null);
            view.setTag(this);
            panel = view.findViewById(R.id.session_item_public_imagetext_context_panel);
            // The layout's own padding, saved so that a reused view can be restored after a
            // single-entry bind has changed it.
            mPanelPadding = new int[]{panel.getPaddingLeft(), panel.getPaddingTop(), panel.getPaddingRight(), panel.getPaddingBottom()};
            title = (TextView) view.findViewById(R.id.session_item_public_imagetext_title);
            image = (ImageView) view.findViewById(R.id.session_item_public_imagetext_image);
            content = (TextView) view.findViewById(R.id.session_item_public_imagetext_content);
            dateTime = (TextView) view.findViewById(R.id.session_item_public_text_datetime);
            play = view.findViewById(R.id.session_item_public_imagetext_model1_play);

            return view;
        }

        @Override
        public void setMessage(ImageTextEntity entity, int pos, MessageImageText msg) {
            // A message with exactly one entry gets uniform 2dp padding. For example, list size 1
            // at pos 0 uses mpx2 on all four sides; every other case restores the saved layout
            // padding.
            if (pos == 0 && msg.getList().size() == 1) {
                panel.setPadding(mpx2, mpx2, mpx2, mpx2);
            } else {
                panel.setPadding(mPanelPadding[0], mPanelPadding[1], mPanelPadding[2], mPanelPadding[3]);
            }
            panel.setOnClickListener(mOwner);
            panel.setTag(entity);
            if (entity != null) {
                title.setText(entity.getTitle());
                dateTime.setText(TimeUtils.yyyy_MM_DD_HH_mm_format(entity.getDate()));
                setImageView(image, entity, msg, pos);
                content.setText(entity.getDescription());
                // The play marker is visible only for imagetextType 2.
                play.setVisibility(entity.getImagetextType() == 2 ? View.VISIBLE : View.GONE);
            }
            // 注册长按事件
            mSessionAdapter.mSessionBoxMananger.registerLongClickListener(panel, msg);
        }

    }

    /**
     * Model-2 entry, showing a title, image and play marker.
     */
    public class ImgTxtViewTag2 extends ImgTxtViewTag {
        View panel;
        TextView title;
        ImageView image;
        View play;

        @Override
        public View build(LayoutInflater inflater) {
            mResID = R.layout.obvalin_layout_session_item_public_imagetext_model2;
            LinearLayout view = (LinearLayout) inflater.inflate(mResID, null);
            view.setTag(this);
            panel = view.findViewById(R.id.session_item_public_imagetext_model2_panel);
            title = (TextView) view.findViewById(R.id.session_item_public_imagetext_model2_title);
            image = (ImageView) view.findViewById(R.id.session_item_public_imagetext_model2_image);
            play = view.findViewById(R.id.session_item_public_imagetext_model2_play);
            return view;
        }

        @Override
        public void setMessage(ImageTextEntity entity, int pos, MessageImageText msg) {
            // Padding is read before the background is set and applied again afterwards, because
            // setting a background drawable can replace a view's padding with the drawable's.
            if (pos == 0) {
                int left = panel.getPaddingLeft();
                int top = panel.getPaddingTop();
                int right = panel.getPaddingRight();
                int bottom = panel.getPaddingBottom();
                panel.setBackgroundResource(R.drawable.public_background_top);
                panel.setPadding(left, top, right, bottom);
            }
            if (entity != null) {
                title.setText(entity.getTitle());
                setImageView(image, entity, msg, pos);
                //判断多图文第一条消息是否有播放按钮
                play.setVisibility(entity.getImagetextType() == 2 ? View.VISIBLE : View.GONE);
            }
            panel.setOnClickListener(mOwner);
            panel.setTag(entity);
            mSessionAdapter.mSessionBoxMananger.registerLongClickListener(panel, msg);
        }
    }

    /**
     * Model-3 entry, showing a title, image and play marker.
     */
    public class ImgTxtViewTag3 extends ImgTxtViewTag {
        View panel;
        TextView title;
        ImageView image;
        View play;

        @Override
        public View build(LayoutInflater inflater) {
            mResID = R.layout.obvalin_layout_session_item_public_imagetext_model3;
            RelativeLayout view = (RelativeLayout) inflater.inflate(mResID, null);
            view.setTag(this);
            panel = view.findViewById(R.id.session_item_public_imagetext_model3_panel);
            title = (TextView) view.findViewById(R.id.session_item_public_imagetext_model3_title);
            image = (ImageView) view.findViewById(R.id.session_item_public_imagetext_model3_image);
            play = view.findViewById(R.id.session_item_public_imagetext_model3_play);
            return view;
        }

        @Override
        public void setMessage(ImageTextEntity entity, int pos, MessageImageText msg) {
            // For example, with three entries pos 2 gets the bottom background, while pos 0 and
            // pos 1 get the model-3 one.
            if (pos == msg.getList().size() - 1) { // 靠近底部时，换为下边的背景
                panel.setBackgroundResource(R.drawable.obvalin_bg_public_imagetext_botom);
            } else {
                panel.setBackgroundResource(R.drawable.obvalin_bg_public_imagetext_model3);
            }
            if (entity != null) {
                play.setVisibility(entity.getImagetextType() == 2 ? View.VISIBLE : View.GONE);
                title.setText(entity.getTitle());
                setImageView(image, entity, msg, pos);
            }
            panel.setOnClickListener(mOwner);
            panel.setTag(entity);
            mSessionAdapter.mSessionBoxMananger.registerLongClickListener(panel, msg);
        }

    }

    /**
     * Downloads the entry image, saved as imageId + ".jpg" in the image directory, and loads it
     * into the view. The view is tagged with the image id first, so if a pooled view has since
     * been bound to another entry, callbacks for the old id are ignored.
     */
    private void setImageView(final ImageView image, ImageTextEntity entity, final MessageImageText msg, final int pos) {
        image.setTag(R.id.imageview_tag, entity.getImageId());
        FileTransferUtils.downloadFile(mContext, entity.getImageId(), entity.getImageId() + ".jpg", (int) entity
                        .getImageSize(),
                DirectoryBuilder.DIR_IMAGE, new FileTransferUtils.OnTransferResult() {
                    @Override
                    public void onResult(String thumbId, String thumbPath) {
                        // Updates the view only if it is still bound to this image id.
                        if (thumbId.equals(image.getTag(R.id.imageview_tag))) {
                            if (!TextUtils.isEmpty(thumbPath)) {
                                CakeImageLoader.getInstance().loadImage(mContext, image, thumbPath);
                            } else {
                                // 下载接收消息失败
                                CakeImageLoader.getInstance().loadImage(mContext, image, R.drawable.default_msg_image);
                            }
                        }
                    }

                    @Override
                    public void onProgress(String thumbId, int progress) {
                        // A progress of -1 for the id the view is still bound to shows the
                        // placeholder image; any other progress value changes nothing.
                        if (-1 == progress && thumbId.equals(image.getTag(R.id.imageview_tag))) {
                            CakeImageLoader.getInstance().loadImage(mContext, image, R.drawable.default_msg_image);
                        }
                    }
                }
        );
    }

    @Override
    public View initView(Activity context, SessionAdapter adapter) {
        // Passing 0 as the right view id gives no separate right panel; setUpRight renders through
        // the left one.
        View v = (View) context.getLayoutInflater().inflate(R.layout.obvalin_layout_session_item_public_imagetext_parent, null);
        setupView(v, R.id.session_item_public_imagetext_panel, 0);
        mpx2 = DipPixUtil.dip2px(context, 2);
        mContext = context;
        return v;
    }

    @Override
    protected void setUpRight(MessageBase msg, SessionAdapter adapter) {
        // Both directions use the same left-side layout.
        setUpLeft(msg, adapter);
    }

    @Override
    protected void setUpLeft(MessageBase msg, SessionAdapter adapter) {
        mLeftView.setVisibility(View.VISIBLE);
        LinearLayout list = (LinearLayout) mLeftView;
        // Captured once per holder from the list as first inflated, before any bind changes it.
        if (mListPadding == null) {
            mListPadding = new int[]{list.getPaddingLeft(), list.getPaddingTop(), list.getPaddingRight(), list.getPaddingBottom()};
        }
        list.setPadding(mListPadding[0], mListPadding[1], mListPadding[2], mListPadding[3]);

        // 回收已有的子view到缓存
        adapter.mContext.mImgTxtCache.addChildrenToCache(list);

        // Stored for the tags and for onClick, which read these fields after binding.
        mSessionAdapter = adapter;
        messageId = msg.getMessageId();
        mCacheMsg = msg;
        // The time header is shown only when the message asks for it and its type is not 1.
        if (msg.isShowTime() && msg.getType() != 1) {
            timeView.setVisibility(View.VISIBLE);
            timeView.setText(TimeUtils.formatItemTimeFive(mContext, msg.getDateTime()));
        } else {
            timeView.setVisibility(View.GONE);
        }
        MessageImageText mmsg = (MessageImageText) msg;

        ArrayList<ImageTextEntity> mlist = mmsg.getList();
        LayoutInflater inflater = LayoutInflater.from(adapter.mContext);
        // Each entry picks its layout by model; models other than 1, 2 and 3 add no view.
        for (int i = 0; i < mlist.size(); ++i) {

            View view = null;
            ImgTxtViewTag tag;
            ImageTextEntity entity = mlist.get(i);
            if (entity.getModel() == 1L) {
                {
                    view = adapter.mContext.mImgTxtCache.getCache(R.layout.obvalin_layout_session_item_public_imagetext_model1);
                    // 创建一个view和一个tag
                    if (view == null) {
                        tag = new ImgTxtViewTag1();
                        view = tag.build(inflater);
                    } else {
                        // A pooled view keeps the tag that was built with it, so the tag's widget
                        // references still point into that view.
                        tag = (ImgTxtViewTag) view.getTag();
                    }
                    // 添加到窗口显示
                    list.addView(view);
                    // Reset on every bind, because the pool may hand back a tag that was last
                    // owned by another holder.
                    tag.mOwner = this;
                    tag.setMessage(entity, i, mmsg);
                }
            } else if (entity.getModel() == 2L) {
                if (i == 0) {
                    // A first entry of model 2 or 3 replaces the list padding with 5dp at the
                    // bottom only; the next bind restores it from mListPadding.
                    list.setPadding(0, 0, 0, DipPixUtil.dip2px(adapter.mContext, 5));
                }
                view = adapter.mContext.mImgTxtCache.getCache(R.layout.obvalin_layout_session_item_public_imagetext_model2);
                if (view == null) {
                    tag = new ImgTxtViewTag2();
                    view = tag.build(inflater);
                } else {
                    tag = (ImgTxtViewTag) view.getTag();
                }
                tag.mOwner = this;
                list.addView(view);
                tag.setMessage(entity, i, mmsg);
            } else if (entity.getModel() == 3L) {
                if (i == 0) {
                    list.setPadding(0, 0, 0, DipPixUtil.dip2px(adapter.mContext, 5));
                }
                view = adapter.mContext.mImgTxtCache.getCache(R.layout.obvalin_layout_session_item_public_imagetext_model3);
                if (view == null) {
                    tag = new ImgTxtViewTag3();
                    view = tag.build(inflater);
                } else {
                    tag = (ImgTxtViewTag) view.getTag();
                }
                tag.mOwner = this;
                list.addView(view);
                tag.setMessage(entity, i, mmsg);
            }

        }
    }

    /**
     * Image-text messages show no avatar on either side.
     */
    @Override
    boolean isShowLeftPortrait(MessageBase msg) {
        return false;
    }

    @Override
    boolean isShowRightPortrait(MessageBase msg) {
        return false;
    }

    /**
     * Nothing to look up here, because each tag's build finds the entry widgets.
     */
    @Override
    protected void setupLeftView() {
    }

    @Override
    protected void setupRightView() {
    }
}
