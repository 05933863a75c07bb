/*
 * Base for chat message rows in private and group sessions. setupView binds shared views by agreed
 * ids and the two bubble views by ids from the subclass. setMessage fills in time, tip, unread
 * divider and avatar, hides both bubbles and hands off to setUpLeft or setUpRight. For
 * burn-after-reading messages, countDownBurnMessage shows a 30-second countdown from the read
 * time. Once the countdown runs out, it queues the id in the static mDeleteBurnMessages list and
 * posts to the static mDeleteBurnMessageHandler, which deletes the queued ids locally and
 * refreshes the adapter. That list and handler are shared by all holder instances.
 */
package com.bratarex.library.ui.holder;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalnetix.cinclient.entity.MessageBase;
import com.obvalin.teatalk.application.RCSAppContext;
import com.obvalin.teatalk.model.chat.MessageMultiple;
import com.obvalin.teatalk.model.sync.TContact;
import com.obvalin.teatalk.utils.Trace;
import com.obvalin.teatalkavsdk.Contacts;
import com.obvalin.teatalkavsdk.IMControl;
import com.obvalin.teatalkavsdk.SDKApp;
import com.bratarex.library.R;
import com.bratarex.library.ui.fragments.chat.adapters.SessionAdapter;
import com.bratarex.library.utils.PortraitUtils;
import com.bratarex.library.utils.TimeUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 包含私聊和群聊的消息Holder
 */
public abstract class BaseMessageItemHolder {
    /**
     * Message most recently bound by setMessage.
     */
    MessageBase messageBase;

    protected View mLeftView;
    protected View mRightView;

    /**
     * 左侧头像
     */
    protected ImageView avatarView;

    /**
     * 左侧头像面板
     */
    View avatarPanle;
    /**
     * 自己的头像
     */
    protected ImageView selfAvatarView;
    /**
     * 自己的面板
     */
    View selfPanle;
    /**
     * 时间
     */
    TextView timeView;
    /**
     * 未读消息
     */
    LinearLayout unReadLinearLayout;
    /**
     * 提示消息
     */
    TextView tipView;


    /**
     * Adapter that countDownBurnMessage passes to the deletion handler; if it is null during a
     * burn session, the worker returns without deleting.
     */
    protected SessionAdapter mAdapter;

    /**
     * Message 0 runs a deletion pass on a new thread; message 1 calls notifyDataSetChanged on the
     * handler's own thread rather than on that worker.
     */
    private static Handler mDeleteBurnMessageHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    final SessionAdapter adapter = (SessionAdapter) msg.obj;
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Leaving the burn session, or having none, cancels every pending pass
                            // and empties the queue, so ids never carry over into another session.
                            if (IMControl.inst().getCurrentSession() == null || !IMControl.inst().getCurrentSession().isBurnSession()) {
                                mDeleteBurnMessageHandler.removeCallbacksAndMessages(null);
                                mDeleteBurnMessages.clear();
                            } else if (adapter == null) {
                                return;
                            } else {
                                // 列表静止时才删除，否则稍后重试
                                if (adapter.getScrollState() == 0) {
                                    // Deletes a snapshot and then removes just those ids, so ids
                                    // queued while the delete runs stay in the list for the next
                                    // pass.
                                    List<String> ids = new ArrayList<String>(mDeleteBurnMessages);
                                    IMControl.inst().deleteMessageFromLocal(IMControl.inst().getCurrentSession(), ids);
                                    mDeleteBurnMessages.removeAll(ids);
                                    // Dropping a pending refresh first collapses several passes
                                    // into one notifyDataSetChanged.
                                    mDeleteBurnMessageHandler.removeMessages(1);
                                    mDeleteBurnMessageHandler.sendMessage(mDeleteBurnMessageHandler.obtainMessage(1, adapter));
                                } else {
                                    // While the list is scrolling (scroll state not 0), the pass
                                    // is retried every 200 ms until it settles, replacing any pass
                                    // already pending.
                                    mDeleteBurnMessageHandler.removeMessages(0);
                                    mDeleteBurnMessageHandler.sendMessageDelayed(mDeleteBurnMessageHandler.obtainMessage(0, adapter), 200);
                                }

                            }
                        }
                    }).start();
                    break;
                case 1:
                    SessionAdapter adapter1 = (SessionAdapter) msg.obj;
                    adapter1.notifyDataSetChanged();
                    break;
            }
        }
    };

    /**
     * Ids of expired burn messages awaiting deletion. It is synchronized because the handler's
     * worker threads change it while holders add to it; countDownBurnMessage skips any message
     * already listed.
     */
    static List<String> mDeleteBurnMessages = Collections.synchronizedList(new ArrayList<String>());

    /**
     * 具体初始化内容由子类实现
     *
     * @param context
     * @param adapter
     * @return
     */
    public abstract View initView(Activity context, SessionAdapter adapter);

    /**
     * 具体初始化内容由子类实现
     */
    protected abstract void setupLeftView();

    /**
     * 具体初始化内容由子类实现
     */
    protected abstract void setupRightView();

    /**
     * 初始化View. 左侧和右侧气泡的id 由子类传入
     *
     * @param convertView view
     */
    protected void setupView(View convertView, int lefeId, int rightId) {
        // Bubble views are looked up first, so setupLeftView and setupRightView, called last, can
        // use mLeftView and mRightView along with the shared views.
        Trace.T("lkx create " + getClass().toString());
        initView(convertView, lefeId, rightId);
        /**
         * 约定好view 的id
         */
        avatarPanle = convertView.findViewById(R.id.session_avatar_panel);
        selfPanle = convertView.findViewById(R.id.session_avatar_self_panel);
        timeView = (TextView) convertView.findViewById(R.id.session_datatime);
        avatarView = (ImageView) convertView.findViewById(R.id.session_avatar);
        selfAvatarView = (ImageView) convertView.findViewById(R.id.session_self_avatar);
        unReadLinearLayout = (LinearLayout) convertView.findViewById(R.id.unread_line);
        tipView = (TextView) convertView.findViewById(R.id.session_tip);
        setupLeftView();
        setupRightView();
    }

    /**
     * An id of 0 or less means the row has no such bubble; the field is set to null and childHide
     * skips it. Only the left bubble receives convertView's tag.
     */
    private void initView(View convertView, int lefeId, int rightId) {
        if (lefeId > 0) {
            mLeftView = convertView.findViewById(lefeId);
            mLeftView.setTag(convertView.getTag());
        } else {
            mLeftView = null;
        }

        if (rightId > 0) {
            mRightView = convertView.findViewById(rightId);
        } else {
            mRightView = null;
        }
    }

    /**
     * Own avatar shows only for direction 0 messages whose status is not 6; direction 2 messages
     * still get the right bubble in childInit, but no avatar.
     */
    boolean isShowRightPortrait(MessageBase msg) {
        return msg.getDirection() == 0 && msg.getMsgStatus() != 6;
    }

    /**
     * Peer avatar shows only for direction 1 messages that are not type 1 and not status 6; when
     * neither test passes, setMessage hides every avatar view.
     */
    boolean isShowLeftPortrait(MessageBase msg) {
        return msg.getDirection() == 1 && msg.getMsgStatus() != 6 && msg.getType() != 1;
    }

    /**
     * 具体初始化内容由子类实现
     *
     * @param msg
     * @param adapter
     */
    protected abstract void setUpLeft(MessageBase msg, SessionAdapter adapter);

    /**
     * 具体初始化内容由子类实现
     *
     * @param msg
     * @param adapter
     */
    protected abstract void setUpRight(MessageBase msg, SessionAdapter adapter);

    /**
     * 所有气泡相同部分的View: 气泡面板的显示及群聊中发送者昵称的显示
     */
    protected void showView(View panel, View view, TextView message,
                            final MessageBase msg, SessionAdapter adapter) {
        // Tags the bubble with the message and registers its long click; the panel is shown only
        // when the bubble view exists. The sender label stays hidden outside session types 2 and
        // 8, and in type 2 also when the group's nickname setting is off. Its text is the group
        // nickname, else the contact's display name, else the raw sender id. With no current
        // session, the label is left as it was.
        if (view != null) {
            view.setTag(msg);
            adapter.mSessionBoxMananger.registerLongClickListener(view, msg);
            panel.setVisibility(View.VISIBLE);
        }

        if (message != null && IMControl.inst().getCurrentSession() != null) {
            int sessionType = IMControl.inst().getCurrentSession().getSessionType();
            if (sessionType != 2 && sessionType != 8) {
                message.setVisibility(View.GONE);
            } else if (!RCSAppContext.getInstance().getGroupManager().isShowNickName(IMControl.inst().getCurrentSession().getPeerId())
                    && IMControl.inst().getCurrentSession().getSessionType() != 8) {
                message.setVisibility(View.GONE);
            } else {
                TContact contact = Contacts.inst().get_contact_detail(msg.getFrom());
                if (contact != null) {
                    String groupNickName = RCSAppContext.getInstance().getGroupManager().getGroupNickName(IMControl.inst().getCurrentSession().getPeerId(), contact.getUserId());
                    if (!TextUtils.isEmpty(groupNickName)) {
                        message.setText(groupNickName);
                    } else {
                        // 这里显示好友名
                        message.setText(contact.getDisplayName());
                    }
                } else {
                    message.setText(String.valueOf(msg.getFrom()));
                }
                message.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 默认不显示已读或未读状态
     *
     * @param msg  　消息
     * @param view 　状态View
     */
    protected void setReadStatus(MessageBase msg, View view) {
    }

    /**
     * 阅后即焚
     *
     * @param msg
     * @param burnIcon
     */
    protected void updateBurnStatus(MessageBase msg, TextView burnIcon) {
        // Incoming (direction 1) messages are marked read on first display: type 0 at once, types
        // 2 and 10 only once the thumbnail is ready, and type 3 not here. All three then count
        // down, while other types leave the icon untouched. For other directions the icon is
        // hidden first; status 2 counts down, status 1 shows the unread label, and any other
        // status leaves it hidden.
        if (msg == null || burnIcon == null) {
            return;
        }

        if (!msg.isBurnMessage()) {
            return;
        }
        if (msg.getDirection() == 1) {
            switch (msg.getType()) {
                case 0:
                    if (msg.getReadTime() == 0) {
                        IMControl.inst().read_burn_message(IMControl.inst().getCurrentSession().getSessionId(), msg.getMessageId());
                    }
                    countDownBurnMessage(msg, burnIcon);
                    break;
                // These two types are cast to MessageMultiple to check the thumbnail.
                case 2:
                case 10:
                    // 缩略图就绪后才标记为已读
                    if (msg.getReadTime() == 0 && ((MessageMultiple) msg).isThumbReady()) {
                        IMControl.inst().read_burn_message(IMControl.inst().getCurrentSession().getSessionId(), msg.getMessageId());
                    }
                    countDownBurnMessage(msg, burnIcon);
                    break;
                case 3:
                    countDownBurnMessage(msg, burnIcon);
                    break;
            }
        } else {

            burnIcon.setVisibility(View.GONE);
            if (msg.getMsgStatus() == 2) {
                countDownBurnMessage(msg, burnIcon);
            } else if (msg.getMsgStatus() == 1) {
                burnIcon.setVisibility(View.VISIBLE);
                burnIcon.setText(burnIcon.getContext().getString(R.string.obvalin_str_unread));
            }
        }
    }

    /**
     * A message already queued for deletion returns at once, so its expiry is not scheduled twice.
     */
    private void countDownBurnMessage(MessageBase msg, TextView burnIcon) {
        if (mDeleteBurnMessages.contains(msg.getMessageId())) {
            return;
        }
        if (msg.getReadTime() <= 0) {
            // 未读时不显示倒计时
            burnIcon.setVisibility(View.GONE);
            return;
        }
        // Elapsed seconds since reading, rounded half up: read 12,400 ms ago gives 12.4 and shows
        // 18; read 29,600 ms ago gives 30 and counts as expired.
        long now = new BigDecimal((System.currentTimeMillis() - msg.getReadTime()) / 1000.0f).setScale(0, BigDecimal.ROUND_HALF_UP).longValue();
        // 修正未来时间
        if (now < 0) {
            // A read time in the future is reset to now and saved. This call then changes nothing
            // on screen, since a negative value matches neither branch, and the next bind counts
            // from about zero.
            msg.setReadTime(System.currentTimeMillis());
            RCSAppContext.getInstance().getMessageManager().updateMessage(msg, IMControl.inst().getCurrentSession().getSessionId());
        }

        if (now >= 0 && now < 30) {
            burnIcon.setText(String.valueOf(30 - now));
            burnIcon.setVisibility(View.VISIBLE);
        } else if (now >= 30) {
            // Expired: the id is queued once, any pending pass is cancelled, and a new one is
            // posted 200 ms later with mAdapter, so several rows expiring together share a single
            // deletion pass.
            burnIcon.setVisibility(View.GONE);
            if (!mDeleteBurnMessages.contains(msg.getMessageId())) {
                mDeleteBurnMessages.add(msg.getMessageId());
            }

            // 撤销所有之前需要发送的挂起消息
            mDeleteBurnMessageHandler.removeMessages(0);
            // 发送延时删除
            mDeleteBurnMessageHandler.sendMessageDelayed(mDeleteBurnMessageHandler.obtainMessage(0, mAdapter), 200);
        }
    }


    /**
     * 消息状态
     *
     * @param msg
     * @param status
     * @param state
     * @param adapter
     */
    protected void messageStatus(MessageBase msg, ImageView status, View state, SessionAdapter adapter) {
        // Status and state views are reset first so nothing from an earlier bind survives. Status
        // 3 shows the failure icon, status 5 shows the state view, and any other status leaves
        // both hidden.
        if (msg == null) {
            return;
        }
        if (state != null) {
            state.setVisibility(View.GONE);
        }
        status.setTag(null);
        status.setVisibility(View.GONE);
        status.setOnClickListener(null);
        switch (msg.getMsgStatus()) {
            case 3:
                status.setImageResource(R.drawable.chat_navi_send_fail_state);
                // The tag chain (status holds state, state holds the message) lets the shared
                // failure click listener reach the message from the clicked icon.
                state.setTag(msg);
                status.setTag(state);
                status.setOnClickListener(adapter.mSessionBoxMananger.fialedIconOnClickListener);
                if (status != null) {
                    status.setVisibility(View.VISIBLE);
                }
                break;
            case 5:
                if (state != null) {
                    state.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    public void setMessage(final MessageBase msg, final SessionAdapter adapter) {
        messageBase = msg;
        // The time header is toggled on timeView's parent and is never shown for type 1 messages.
        if (msg.isShowTime() && msg.getType() != 1) {
            ((View) timeView.getParent()).setVisibility(View.VISIBLE);
            timeView.setText(TimeUtils.formatItemTimeFive(adapter.mContext, msg.getDateTime()));
        } else {
            ((View) timeView.getParent()).setVisibility(View.GONE);
        }

        if (tipView != null) {
            if (!TextUtils.isEmpty(msg.getTip())) {
                tipView.setText(msg.getTip());
                tipView.setVisibility(View.VISIBLE);
            } else {
                tipView.setVisibility(View.GONE);
            }
        }
        if (unReadLinearLayout != null) {
            // The unread divider marks only the row holding the adapter's first unread message,
            // and only while a quick-location action is active.
            if (adapter.isQuickLocationAction() && adapter.getFirstUnReadMessage() != null && TextUtils.equals(msg.getMessageId(), adapter.getFirstUnReadMessage().getMessageId())) {
                unReadLinearLayout.setVisibility(View.VISIBLE);
            } else {
                unReadLinearLayout.setVisibility(View.GONE);
            }
        }
        boolean showLeftPortrait = isShowLeftPortrait(msg);
        boolean showRightPortrait = isShowRightPortrait(msg);
        if (showLeftPortrait) {
            avatarView.setVisibility(View.VISIBLE);

            avatarPanle.setVisibility(View.VISIBLE);
            selfAvatarView.setVisibility(View.GONE);
            selfPanle.setVisibility(View.GONE);

            // Public accounts are drawn with the public_card drawable passed instead of
            // default_portrait.
            if (SDKApp.app().isPublicAccount(msg.getFrom())) {
                PortraitUtils.showPortrait(avatarView, msg.getFrom(), R.drawable.public_card);
            } else {
                PortraitUtils.showPortrait(avatarView, msg.getFrom(), R.drawable.default_portrait);
            }
            avatarView.setOnClickListener(adapter.avatarOnClickListener);
            avatarView.setOnLongClickListener(adapter.avatarOnLongClickListener);
        } else if (showRightPortrait) {
            selfAvatarView.setVisibility(View.VISIBLE);
            selfPanle.setVisibility(View.VISIBLE);

            avatarView.setVisibility(View.GONE);
            avatarPanle.setVisibility(View.GONE);
            // The right avatar always shows the current user's portrait, not the message sender's.
            PortraitUtils.showPortrait(selfAvatarView, RCSAppContext.getInstance().getSelfContact().getUserId(), R.drawable.default_portrait);
            selfAvatarView.setOnClickListener(adapter.mSelfAvatarOnClickListener);
            selfAvatarView.setOnLongClickListener(adapter.mSelfAvatarOnLongClickListener);
        } else {
            if (null != selfAvatarView) {
                selfAvatarView.setVisibility(View.GONE);
            }
            if (null != selfPanle) {
                selfPanle.setVisibility(View.GONE);
            }

            if (null != avatarView) {
                avatarView.setVisibility(View.GONE);
            }

            if (null != avatarPanle) {
                avatarPanle.setVisibility(View.GONE);
            }
        }
        // Both bubbles are hidden before the subclass runs, so setUpLeft or setUpRight only has to
        // show the one it fills.
        childHide();
        childInit(msg, adapter);
    }

    private void childInit(MessageBase msg, SessionAdapter adapter) {
        // Directions 0 and 2 go to the right bubble; every other direction, including 1, goes to
        // the left.
        if (msg.getDirection() != 0 && msg.getDirection() != 2) {
            setUpLeft(msg, adapter);
        } else {
            setUpRight(msg, adapter);
        }
    }

    private void childHide() {
        if (null != mLeftView) {
            mLeftView.setVisibility(View.GONE);
        }
        if (null != mRightView) {
            mRightView.setVisibility(View.GONE);
        }
    }
}
