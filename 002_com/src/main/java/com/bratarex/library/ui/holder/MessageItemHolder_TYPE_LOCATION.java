/*
 * Shows a location message as a map thumbnail with an optional address line, on a left and a right
 * side, and opens the map screen when the thumbnail is tapped. setupLeftView and setupRightView
 * keep each side's widgets in a leftView or rightView holder. setUpLeft or setUpRight then fills
 * those widgets for each message. Only the right side also shows send status and read state, and
 * only the left side passes a name view to showView.
 */
package com.bratarex.library.ui.holder;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalnetix.cinclient.entity.MessageBase;
import com.obvalin.teatalk.model.chat.MessageMultiple;
import com.bratarex.library.R;
import com.bratarex.library.ui.fragments.chat.adapters.SessionAdapter;
import com.bratarex.library.ui.viewsupport.LocationView;
import com.bratarex.library.utils.ActivityJumper;
import com.bratarex.library.utils.CakeImageLoader;

public class MessageItemHolder_TYPE_LOCATION extends BaseMessageItemHolder implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        // Does nothing until a message is held in messageBase; that message is passed on as a
        // MessageMultiple.
        if (messageBase != null) {
            ActivityJumper.intoMapActivity(v.getContext(), (MessageMultiple) messageBase);
        }
    }

    /**
     * Per-side widget holders, filled by setupLeftView and setupRightView and read by the setUp
     * methods.
     */
    leftView mLeft = new leftView();
    rightView mRight = new rightView();

    @Override
    public View initView(Activity context, SessionAdapter adapter) {
        mAdapter = adapter;
        View messageItemLayout = context.getLayoutInflater().inflate(R.layout.obvalin_layout_session_item_location, null);
        setupView(messageItemLayout, R.id.session_left_location, R.id.session_right_location);
        return messageItemLayout;
    }

    @Override
    protected void setupLeftView() {
        mLeft.nameView = (TextView) mLeftView.findViewById(R.id.session_item_location_left_buddy_name);
        mLeft.addressView = (TextView) mLeftView.findViewById(R.id.session_item_location_left_address);
        mLeft.locationView = (LocationView) mLeftView.findViewById(R.id.location_view);
    }

    @Override
    protected void setupRightView() {
        // The right side has a status icon, progress bar and read label, but no sender name view.
        mRight.addressView = (TextView) mRightView.findViewById(R.id.session_item_location_right_address);
        mRight.statusView = (ImageView) mRightView.findViewById(R.id.session_item_right_message_status);
        mRight.statusProgress = (ProgressBar) mRightView.findViewById(R.id.session_item_right_message_status_progress_bar);
        mRight.read = (TextView) mRightView.findViewById(R.id.read);
        mRight.locationView = (LocationView) mRightView.findViewById(R.id.location_view);
    }

    @Override
    protected void setUpRight(MessageBase msg, SessionAdapter adapter) {
        MessageMultiple mBinary = (MessageMultiple) msg;
        // A null name view means the right side shows no sender name.
        showView(mRightView, mRight.locationView, null, msg, adapter);

        mRight.locationView.setTag(null);

        // A ready thumbnail is loaded from its path. Otherwise the placeholder map is shown and,
        // if a thumbnail id exists, its download is requested; with no id the placeholder stays.
        if ((mBinary).isThumbReady()) {
            CakeImageLoader.getInstance().loadImage(mRight.locationView.getContext(), mRight.locationView, ((MessageMultiple) msg).getThumbPath());
        } else {
            mRight.locationView.setImageResource(R.drawable.map_image);
            if (!TextUtils.isEmpty(((MessageMultiple) msg).getThumbId())) {
                ((MessageMultiple) msg).requestDownloadThumb();
            }
        }

        // Empty content hides the address line instead of leaving a blank row.
        if (TextUtils.isEmpty(mBinary.getContent())) {
            mRight.addressView.setVisibility(View.GONE);
        } else {
            mRight.addressView.setVisibility(View.VISIBLE);
            mRight.addressView.setText(mBinary.getContent());
        }
        // Send status and progress are shown on the right side only.
        messageStatus(((MessageMultiple) msg), mRight.statusView, mRight.statusProgress, adapter);
        // 读取的状态
        setReadStatus(msg, mRight.read);

        mRight.locationView.setOnClickListener(this);
    }

    @Override
    protected void setUpLeft(MessageBase msg, SessionAdapter adapter) {
        MessageMultiple mmsg = (MessageMultiple) msg;
        showView(mLeftView, mLeft.locationView, mLeft.nameView, msg, adapter);
        mLeft.locationView.setTag(null);

        // Same thumbnail rule as the right side: load when ready, otherwise show the placeholder
        // and request the download if there is an id.
        if (((MessageMultiple) msg).isThumbReady()) {
            CakeImageLoader.getInstance().loadImage(mLeft.locationView.getContext(), mLeft.locationView, mmsg.getThumbPath());
        } else {
            mLeft.locationView.setImageResource(R.drawable.map_image);
            if (!TextUtils.isEmpty(((MessageMultiple) msg).getThumbId())) {
                ((MessageMultiple) msg).requestDownloadThumb();
            }
        }

        if (TextUtils.isEmpty(mmsg.getContent())) {
            mLeft.addressView.setVisibility(View.GONE);
        } else {
            mLeft.addressView.setVisibility(View.VISIBLE);
            mLeft.addressView.setText(mmsg.getContent());
        }

        // Tapping the thumbnail goes to onClick, which opens the map screen.
        mLeft.locationView.setOnClickListener(this);
    }

    public static class leftView {
        LocationView locationView; // 地址图片
        TextView addressView; // 地址名称显示
        TextView nameView; //发送人名称
    }

    public static class rightView {
        LocationView locationView; // 地址图片
        TextView addressView; // 地址名称显示
        ImageView statusView; // 发送状态显示
        ProgressBar statusProgress; //进度显示条
        TextView read; //已读未读
    }
}
