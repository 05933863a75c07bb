/*
 * Renders an image message as a chat row, with a left and a right variant that share one inflated
 * layout. setupLeftView and setupRightView cache child views, then setUpLeft or setUpRight choose
 * a bitmap for a MessageMultiple: the decoded thumbnail when it is ready, otherwise a default
 * image. Both are kept in the session box manager's memory cache, so repeated binds skip decoding.
 * The manager also supplies the click listener and the layout params sized for the chosen bitmap.
 * The right side adds a progress panel, send status, read state and burn state; the left side adds
 * only burn state.
 */
package com.bratarex.library.ui.holder;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalnetix.cinclient.entity.MessageBase;
import com.android.api.utils.bitmap.BitmapUtils;
import com.obvalin.teatalk.model.chat.MessageMultiple;
import com.bratarex.library.R;
import com.bratarex.library.ui.fragments.chat.adapters.SessionAdapter;
import com.bratarex.library.utils.CacheModule;

/**
 * @Description: MessageMultiple TYPE视图Holder
 */

public class MessageItemHolder_TYPE_IMAGE extends BaseMessageItemHolder {

    /**
     * Views of the left half, cached by setupLeftView; the name view is the anchor that the image
     * is placed below.
     */
    public static class leftView {
        View panel;
        TextView nameView;
        View makePanel;
        TextView processMake;
        TextView processValue;
        TextView checkView;
        ImageView contextView;
        TextView read;
    }

    /**
     * Views of the right half, including the send-status icon and spinner; the spinner also
     * carries the progress panel as a keyed tag set in setUpRight.
     */
    public static class rightView {
        View panel;
        View makePanel;
        TextView processMake;
        TextView processValue;
        ImageView contextView;
        TextView checkView;
        ImageView statusView;
        ProgressBar statusProgress;
        TextView read;
    }

    leftView mLeft = new leftView();
    rightView mRight = new rightView();

    /**
     * Unlike the forward holder, this one does not store the activity; bitmaps are decoded through
     * the adapter's context instead.
     */
    public View initView(Activity context, SessionAdapter mAdapter) {
        this.mAdapter = mAdapter;
        LayoutInflater inflater = context.getLayoutInflater();
        View view = inflater.inflate(R.layout.obvalin_layout_session_item_image, null);
        setupView(view, R.id.session_left_image, R.id.session_right_image);
        return view;
    }

    protected void setupLeftView() {

        mLeft.panel = mLeftView.findViewById(R.id.session_item_image_left_context_panel);
        mLeft.nameView = (TextView) mLeftView.findViewById(R.id.session_item_image_left_buddy_name);
        mLeft.makePanel = mLeftView.findViewById(R.id.session_item_image_left_process_panel);
        mLeft.processMake = (TextView) mLeftView.findViewById(R.id.session_item_image_left_process_make);
        mLeft.processValue = (TextView) mLeftView.findViewById(R.id.session_item_image_left_process_text);
        mLeft.checkView = (TextView) mLeftView.findViewById(R.id.session_item_image_left_check);
        mLeft.contextView = (ImageView) mLeftView.findViewById(R.id.session_item_image_left_context);
        mLeft.read = (TextView) mLeftView.findViewById(R.id.read);
    }

    protected void setupRightView() {

        mRight.panel = mRightView.findViewById(R.id.session_item_image_right_context_panel);
        mRight.makePanel = mRightView.findViewById(R.id.session_item_image_right_process_panel);
        mRight.processMake = (TextView) mRightView.findViewById(R.id.session_item_image_right_process_make);
        mRight.processValue = (TextView) mRightView.findViewById(R.id.session_item_image_right_process_text);
        mRight.contextView = (ImageView) mRightView.findViewById(R.id.session_item_image_right_context);
        mRight.checkView = (TextView) mRightView.findViewById(R.id.session_item_image_right_check);
        mRight.statusView = (ImageView) mRightView.findViewById(R.id.session_item_right_message_status);
        mRight.statusProgress = (ProgressBar) mRightView.findViewById(R.id.session_item_right_message_status_progress_bar);
        mRight.read = (TextView) mRightView.findViewById(R.id.read);
    }

    @Override
    protected void setUpLeft(MessageBase message, SessionAdapter adapter) {
        MessageMultiple messageBase = (MessageMultiple) message;
        showView(mLeftView, mLeft.panel, mLeft.nameView, message, adapter);
        mLeft.panel.setOnClickListener(adapter.mSessionBoxMananger.imageOnClickListener);

        // Shared memory cache from the session box manager. Thumbnails are keyed by their file
        // path, and the default image by the string form of the adapter context's Resources
        // object, so rows with the same Resources reuse one decoded default bitmap.
        CacheModule cache = adapter.mSessionBoxMananger.cache;

        // There are three outcomes. A path whose thumbnail is ready shows the thumbnail; a path
        // whose thumbnail is not ready shows the default image and may request a download; a null
        // message or empty path shows the default image without requesting anything.
        if (messageBase != null && !TextUtils.isEmpty(messageBase.getThumbPath())) {
            Bitmap bitmap;
            // On a cache miss the thumbnail is decoded from its path and stored, so the next bind
            // of the same path reads it from memory.
            if (messageBase.isThumbReady()) {
                if (cache.getObjectFromMenory(
                        messageBase.getThumbPath()) != null &&
                        cache.getObjectFromMenory(messageBase.getThumbPath()) != null) {
                    bitmap = (Bitmap) cache.getObjectFromMenory(
                            messageBase.getThumbPath());
                } else {
                    bitmap = BitmapUtils.getBitmapForView(messageBase.getThumbPath());
                    cache.putObjectToMemory(messageBase.getThumbPath(), bitmap);
                }
            } else {
                if (cache.getObjectFromMenory(
                        adapter.mContext.getResources().toString()) != null &&
                        cache.getObjectFromMenory(
                                adapter.mContext.getResources().toString()) != null) {
                    bitmap = (Bitmap) cache.getObjectFromMenory(
                            adapter.mContext.getResources().toString());
                } else {
                    bitmap = BitmapFactory.decodeResource(adapter.mContext.getResources(), R.drawable.default_msg_image,
                            BitmapUtils.getBitmapOptions());
                    cache.putObjectToMemory(adapter.mContext.getResources().toString(), bitmap);
                }

                // A download is requested unless the thumb status is 4 or 2, so those states start
                // no new request each time the row is rebound.
                if (messageBase.getThumbStatus() != 4 && messageBase.getThumbStatus() != 2) {
                    messageBase.requestDownloadThumb();
                }
            }
            // The manager sizes the params from the chosen bitmap; the BELOW rule then places the
            // image under the sender name view, which only the left layout has.
            RelativeLayout.LayoutParams mLayoutParams = adapter.mSessionBoxMananger.getImageLayoutParams(bitmap);
            mLayoutParams.addRule(RelativeLayout.BELOW, R.id.session_item_image_left_buddy_name);
            mLeft.contextView.setImageBitmap(bitmap);
            mLeft.contextView.setLayoutParams(mLayoutParams);
        } else {
            Bitmap bitmap;
            if (cache.getObjectFromMenory(
                    adapter.mContext.getResources().toString()) != null &&
                    cache.getObjectFromMenory(
                            adapter.mContext.getResources().toString()) != null) {
                bitmap = (Bitmap) cache.getObjectFromMenory(
                        adapter.mContext.getResources().toString());
            } else {
                bitmap = BitmapFactory.decodeResource(adapter.mContext.getResources(),
                        R.drawable.default_msg_image, BitmapUtils.getBitmapOptions());
                cache.putObjectToMemory(adapter.mContext.getResources().toString(), bitmap);
            }
            RelativeLayout.LayoutParams mLayoutParams = adapter.mSessionBoxMananger.getImageLayoutParams(bitmap);
            mLayoutParams.addRule(RelativeLayout.BELOW, R.id.session_item_image_left_buddy_name);
            mLeft.contextView.setImageBitmap(bitmap);
            mLeft.contextView.setLayoutParams(mLayoutParams);
        }

        // The progress panel is always hidden on the left side.
        mLeft.makePanel.setVisibility(View.GONE);
        // Burn status is applied to the left read view; the left side never calls setReadStatus.
        updateBurnStatus(message, mLeft.read);
    }

    @Override
    protected void setUpRight(MessageBase message, SessionAdapter adapter) {
        MessageMultiple messageBase = (MessageMultiple) message;

        // Passes null for the name view, and the image params below get no BELOW rule, since the
        // right half has no name view.
        showView(mRightView, mRight.panel, null, message, adapter);
        mRight.panel.setOnClickListener(adapter.mSessionBoxMananger.imageOnClickListener);

        Bitmap bitmap;
        CacheModule cache = adapter.mSessionBoxMananger.cache;
        if (messageBase != null && !TextUtils.isEmpty(messageBase.getThumbPath())) {
            // Makes the same thumbnail-or-default choice and the same download request as
            // setUpLeft.
            if (messageBase.isThumbReady()) {
                if (cache.getObjectFromMenory(
                        messageBase.getThumbPath()) != null) {
                    bitmap = (Bitmap) cache.getObjectFromMenory(
                            messageBase.getThumbPath());
                } else {
                    bitmap = BitmapUtils.getBitmapForView(messageBase.getThumbPath());
                    cache.putObjectToMemory(messageBase.getThumbPath(), bitmap);
                }
            } else {
                if (cache.getObjectFromMenory(
                        adapter.mContext.getResources().toString()) != null &&
                        cache.getObjectFromMenory(
                                adapter.mContext.getResources().toString()) != null) {
                    bitmap = (Bitmap) cache.getObjectFromMenory(
                            adapter.mContext.getResources().toString());
                } else {
                    bitmap = BitmapFactory.decodeResource(adapter.mContext.getResources(),
                            R.drawable.default_msg_image, BitmapUtils.getBitmapOptions());
                    cache.putObjectToMemory(adapter.mContext.getResources().toString(), bitmap);
                }

                if (messageBase.getThumbStatus() != 4 && messageBase.getThumbStatus() != 2) {
                    messageBase.requestDownloadThumb();
                }
            }

            mRight.contextView.setImageBitmap(bitmap);
            mRight.contextView.setLayoutParams(adapter.mSessionBoxMananger.getImageLayoutParams(bitmap));
        } else {
            if (cache.getObjectFromMenory(
                    adapter.mContext.getResources().toString()) != null &&
                    cache.getObjectFromMenory(
                            adapter.mContext.getResources().toString()) != null) {
                bitmap = (Bitmap) cache.getObjectFromMenory(
                        adapter.mContext.getResources().toString());
            } else {
                bitmap = BitmapFactory.decodeResource(adapter.mContext.getResources(),
                        R.drawable.default_msg_image, BitmapUtils.getBitmapOptions());
                cache.putObjectToMemory(adapter.mContext.getResources().toString(), bitmap);
            }
            // Reads the default bitmap back from the cache entry ensured just above, for both the
            // image and its params.
            mRight.contextView.setImageBitmap((Bitmap) cache.getObjectFromMenory(adapter.mContext.getResources().toString()));
            mRight.contextView.setLayoutParams(adapter.mSessionBoxMananger.getImageLayoutParams(
                    (Bitmap) cache.getObjectFromMenory(adapter.mContext.getResources().toString())));
        }

        // The percentage panel shows while the message status is 5 or the file status is 2;
        // calcProgress returning 42 displays "42%". Any other state, or a null message, hides it.
        if (messageBase != null && (messageBase.getMsgStatus() == 5 || messageBase.getFileStatus() == 2)) {
            int progress = messageBase.calcProgress();
            mRight.processValue.setText(String.valueOf(progress) + "%");
            mRight.makePanel.setVisibility(View.VISIBLE);
        } else {
            mRight.makePanel.setVisibility(View.GONE);
        }
        // Stores the progress panel as a keyed tag on the spinner, so code that holds the spinner
        // can reach the panel.
        mRight.statusProgress.setTag(R.id.session_item_image_right_process_panel, mRight.makePanel);

        // The status icon and spinner are bound by the inherited messageStatus, since this class
        // defines none, and the read state follows.
        messageStatus(messageBase, mRight.statusView, mRight.statusProgress, adapter);
        setReadStatus(message, mRight.read);
        // The spinner is hidden after messageStatus runs, whatever it set, so on this row progress
        // shows only through the percentage panel.
        mRight.statusProgress.setVisibility(View.GONE);
        // updateBurnStatus runs after setReadStatus on the same read view, so wherever both set
        // the same property, the burn-status result is what stays.
        updateBurnStatus(message, mRight.read);
    }
}
