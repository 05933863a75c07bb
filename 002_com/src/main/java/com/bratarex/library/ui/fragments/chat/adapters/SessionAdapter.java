/*
 * Feeds a chat ListView with the messages of the current session, one row per MessageBase. getView
 * maps each message type to a holder class, reuses the recycled row when its tag already holds
 * that class and otherwise builds a new one, decides whether the row shows a time header, then
 * hands the message and this adapter to the holder. The public listeners and fields are shared
 * state that holders can reach through that adapter reference. The constructor must run while
 * IMControl has a current session, because initContacts reads its type, and clean ends the
 * adapter's use by closing the box manager and dropping the context.
 */
package com.bratarex.library.ui.fragments.chat.adapters;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.dalnetix.cinclient.entity.MessageBase;
import com.dalnetix.cinclient.entity.PublicEntity;
import com.obvalin.teatalk.model.chat.RCSSession;
import com.obvalin.teatalk.model.sync.TContact;
import com.obvalin.teatalkavsdk.Contacts;
import com.obvalin.teatalkavsdk.Groups;
import com.obvalin.teatalkavsdk.IMControl;
import com.obvalin.teatalkavsdk.Publics;
import com.bratarex.library.R;
import com.bratarex.library.ui.activitys.chat.BaseChatActivity;
import com.bratarex.library.ui.activitys.contact.OthersDataActivity;
import com.bratarex.library.ui.activitys.publicaccount.PublicAccountCardActivity;
import com.bratarex.library.ui.holder.BaseMessageItemHolder;
import com.bratarex.library.ui.holder.MessageItemHolder_TYPE_AV;
import com.bratarex.library.ui.holder.MessageItemHolder_TYPE_CARD;
import com.bratarex.library.ui.holder.MessageItemHolder_TYPE_EMOTION;
import com.bratarex.library.ui.holder.MessageItemHolder_TYPE_FILE;
import com.bratarex.library.ui.holder.MessageItemHolder_TYPE_FORWARD_NEW;
import com.bratarex.library.ui.holder.MessageItemHolder_TYPE_FREE_SMS;
import com.bratarex.library.ui.holder.MessageItemHolder_TYPE_IMAGE;
import com.bratarex.library.ui.holder.MessageItemHolder_TYPE_IMAGETEXT_NEW;
import com.bratarex.library.ui.holder.MessageItemHolder_TYPE_LOCATION;
import com.bratarex.library.ui.holder.MessageItemHolder_TYPE_MULTI_IMAGE;
import com.bratarex.library.ui.holder.MessageItemHolder_TYPE_NOTIFICATION;
import com.bratarex.library.ui.holder.MessageItemHolder_TYPE_OUTLINKCARD;
import com.bratarex.library.ui.holder.MessageItemHolder_TYPE_PLAINTEXT;
import com.bratarex.library.ui.holder.MessageItemHolder_TYPE_RICHTEXT;
import com.bratarex.library.ui.holder.MessageItemHolder_TYPE_SYSTEMMSG_NEW;
import com.bratarex.library.ui.holder.MessageItemHolder_TYPE_TEXT;
import com.bratarex.library.ui.holder.MessageItemHolder_TYPE_TYPING;
import com.bratarex.library.ui.holder.MessageItemHolder_TYPE_VIDEO_NEW;
import com.bratarex.library.ui.holder.MessageItemHolder_TYPE_VOICE_NEW;
import com.bratarex.library.utils.PortraitUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

public class SessionAdapter extends BaseAdapter {
    /**
     * Gap between neighbouring messages' date times above which a new time header is shown: 60 *
     * 1000 = 60000.
     */
    public static final int SHOW_TIME_INTERVAL = 60 * 1000;
    /**
     * setData stores the caller's list reference rather than a copy, and the list may be null;
     * getCount treats null as empty.
     */
    private List<MessageBase> datas = new ArrayList<MessageBase>();
    /**
     * Read from the current session in initContacts and -1 until then. Types 2 and 8 make avatar
     * taps target the tapped user, 6 and 7 open a public account card, and 1 hides every row.
     */
    public int mSessionType = -1;
    public BaseChatActivity mContext = null;
    private ListView mListView = null;
    /**
     * Looked up only when the session type is 6; otherwise it stays null.
     */
    public PublicEntity mPulicEntity = null;
    /**
     * Message most recently bound in getView; it is overwritten on every call, so it only
     * describes the row currently being built.
     */
    public MessageBase mMsg = null;
    public SessionBoxMananger mSessionBoxMananger = null;
    /**
     * Set by setData only when at least 10 messages are unread; otherwise it keeps its earlier
     * value, which starts as null.
     */
    private MessageBase mFirstUnReadMessage = null;
    /**
     * A negative value means no unread count is known. It is set before setData so that setData
     * can locate the first unread message.
     */
    private int unReadCount = -1;
    /**
     * 滚动状态默认为0，表示空闲
     */
    private AtomicInteger mScrollState = new AtomicInteger(0);

    /**
     * Reads and writes go through an AtomicInteger, so a value set on one thread is visible to
     * readers on another.
     */
    public void setScrollState(int state) {
        mScrollState.set(state);
    }

    public int getScrollState() {
        return mScrollState.get();
    }

    /**
     * Only stores the count. It takes effect at the next setData call, which is where the first
     * unread message is recomputed.
     */
    public void setUnReadCount(int count) {
        this.unReadCount = count;
    }

    /**
     * Order matters here. The unread count is set before setData so the first unread message can
     * be found. initContacts runs last and needs IMControl to have a current session, since it
     * reads that session's type directly. The scrollState argument is not stored by this
     * constructor.
     */
    public SessionAdapter(BaseChatActivity context, List<MessageBase> list, int scrollState, ListView listView, int unReadCount) {
        this.mContext = context;
        this.mListView = listView;
        this.mSessionBoxMananger = new SessionBoxMananger(mContext, this);
        mAppLocale = Locale.getDefault();
        setUnReadCount(unReadCount);
        setData(list);
        initContacts();
    }

    /**
     * When unReadCount is between 10 and the list size inclusive, the first unread message is the
     * one unReadCount places from the end. For example, 50 messages with 12 unread picks index 50
     * - 12 = 38. With 9 unread, or 60 unread in a 50-item list, nothing is recorded.
     */
    public void setData(List<MessageBase> list) {
        datas = list;
        // 未读消息不少于10条时记录第一条未读消息
        if (datas != null) {
            if (unReadCount >= 10 && unReadCount <= datas.size()) {
                mFirstUnReadMessage = datas.get(datas.size() - unReadCount);
            }
        }
    }

    @Override
    public int getCount() {
        // Session type 1 shows an empty list, whatever data is set.
        if (mSessionType == 1) {
            return 0;
        }
        return datas != null ? datas.size() : 0;
    }

    @Override
    public MessageBase getItem(int position) {
        // Out-of-range positions yield null instead of throwing. This includes every position when
        // getCount is 0.
        if (position >= 0 && position < getCount()) {
            return datas.get(position);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private MessageBase item;

    @Override
    public int getViewTypeCount() {
        // Must stay above the largest value getItemViewType returns, 18, because ListView expects
        // view types from 0 to count - 1.
        return 19;
    }

    @Override
    public int getItemViewType(int position) {
        // Maps the message's own type to a view-type index from 0 to 18 for ListView recycling.
        // Types that share a holder in getView share an index: 2 and 7 both give 3, and 21 and 22
        // both give 2. Any type not listed falls back to 0, the index used by types 0 and 55.
        int typemsg = getItem(position).getType();
        int type = 0;

        switch (typemsg) {
            case 0:
            case 55:
                type = 0;
                break;
            case 1:
                type = 11;
                break;
            case 2:
            case 7:
                type = 3;
                break;
            case 3:
                type = 5;
                break;
            case 4:
                type = 6;
                break;
            case 5:
                type = 9;
                break;
            case 6:
                type = 10;
                break;
            case 8:
                type = 7;
                break;
            case 9:
                type = 8;
                break;
            case 10:
                type = 4;
                break;
            case 11:
                type = 12;
                break;
            case 12:
                type = 13;
                break;
            case 13:
                type = 14;
                break;
            case 14:
                type = 15;
                break;
            case 15:
                type = 16;
                break;
            case 20:
                type = 17;
                break;
            case 21:
            case 22:
                type = 2;
                break;
            case 56:
                type = 18;
                break;
            case 58:
                type = 1;
                break;
        }
        return type;
    }

    /**
     * Tap on another person's avatar. The user id comes from the view's R.id.portrait_user_id tag,
     * which must hold a Long. A contact detail fetch starts first, and in type 2 sessions a group
     * detail request for the current session's peer follows once the card arrives. Their callbacks
     * do nothing here, and the navigation below does not wait for them.
     */
    public View.OnClickListener avatarOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final long userId = (Long) v.getTag(R.id.portrait_user_id);
            Contacts.inst().fetch_contact_detail(userId, new Contacts.GetCardResult() {
                @Override
                public void onCard(TContact contact) {
                    if (mSessionType != 0) {
                        if (mSessionType == 2) {
                            if (IMControl.inst().getCurrentSession() != null) {
                                Groups.inst().get_group_detail_from_server(IMControl.inst().getCurrentSession().getPeerId(), new Groups.on_get_group_detail_result() {

                                    @Override
                                    public void onFailed() {
                                    }

                                    @Override
                                    public void onDeleted() {
                                    }

                                    @Override
                                    public void onResult(String groupId, int count, List<TContact> participants) {
                                    }
                                });
                            }

                        }
                    }
                }

                @Override
                public void onFailed(int error) {
                }
            });
            // Public account sessions open the account card, passing the tapped id as "publicId"
            // and 0 as "type".
            if (mSessionType == 6 || mSessionType == 7) {
                Bundle b = new Bundle();
                b.putLong("publicId", userId);
                b.putInt("type", 0);
                mContext.startActivity(new Intent(mContext, PublicAccountCardActivity.class).putExtras(b));
            } else {
                // Sessions of type 2 and 8 open the profile of the user whose avatar was tapped.
                if (mSessionType == 2 || mSessionType == 8) {
                    OthersDataActivity.startWithTransition(mContext, v, userId);
                } else {
                    // Every other session type opens the profile of the current session's peer,
                    // whichever avatar was tapped.
                    OthersDataActivity.startWithTransition(mContext, v, IMControl.inst().getCurrentSession().getPeerId());
                }
            }
        }
    };

    /**
     * Tap on the user's own avatar opens the user's own profile. Nothing happens if the personal
     * card is not available.
     */
    public View.OnClickListener mSelfAvatarOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final TContact contactSelf = Contacts.inst().get_personal_card();
            if (contactSelf != null) {
                OthersDataActivity.startWithTransition(mContext, v, contactSelf.getUserId());
            }
        }
    };

    /**
     * In a type 2 session, a long press on the own avatar passes the own card to remindContacts.
     * Returning true in every session type consumes the event, so no click follows.
     */
    public View.OnLongClickListener mSelfAvatarOnLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            if (mSessionType == 2) {
                final TContact contactSelf = Contacts.inst().get_personal_card();
                mContext.remindContacts(contactSelf);
            }
            return true; // 表示执行了这一个longClick，不会再执行Click
        }
    };

    /**
     * Long press on another person's avatar. Public account sessions open the same card as a tap.
     * Returning true consumes the event in every case, so the tap listener does not also fire.
     */
    public View.OnLongClickListener avatarOnLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {

            final long userId = (Long) v.getTag(R.id.portrait_user_id);
            Contacts.inst().fetch_contact_detail(userId, new Contacts.GetCardResult() {
                @Override
                public void onCard(TContact contact) {
                }

                @Override
                public void onFailed(int error) {
                }
            });

            if (mSessionType == 6 || mSessionType == 7) {
                Bundle b = new Bundle();
                b.putLong("publicId", userId);
                b.putInt("type", 0);
                mContext.startActivity(new Intent(mContext, PublicAccountCardActivity.class).putExtras(b));
            } else {
                if (mSessionType == 2 || mSessionType == 8) {
                    // Only a contact that get_contact_detail returns at this moment is passed to
                    // remindContacts; a null result does nothing.
                    TContact contact = Contacts.inst().get_contact_detail(userId);
                    if (contact != null) {
                        mContext.remindContacts(contact);
                    }

                }
            }

            return true;
        }
    };


    /**
     * Retries a failed send. The tapped icon must carry the row view as its tag; see
     * resendMessageAction.
     */
    public View.OnClickListener fialedIconOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            resendMessageAction(v);
        }
    };

    /**
     * Default locale captured once in the constructor; this field does not follow later changes to
     * the system locale.
     */
    public Locale mAppLocale;

    /**
     * Builds or reuses one row. A null message, from an out-of-range position, returns convertView
     * unchanged, possibly null.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {

        // use ViewHolder
        mMsg = getItem(position);
        if (mMsg == null) {
            return convertView;
        }

        // 已撤回的消息改为通知显示
        if (mMsg.getMsgStatus() == 6) {
            // A withdrawn message (status 6) is rewritten in place as a type 1 notification. The
            // change therefore persists in the data list, and later calls take the notification
            // path from the start.
            mMsg.setType(1);
            // The sender id is compared with the user's own id to choose between the
            // own-withdrawal text and the other-person text.
            if (mMsg.getFrom() == Contacts.inst().get_personal_card().getUserId()) {
                mMsg.setContent(mContext.getString(R.string.obvalin_str_you_withdrew_a_message));
            } else {
                TContact contact = Contacts.inst().get_contact_detail(mMsg.getFrom());
                if (contact != null) {
                    String string = mContext.getString(R.string.obvalin_str_withdrew_message);
                    // For another person's withdrawal, the text is the sender's display name
                    // followed by the resource string formatted with an empty argument. If the
                    // contact is not known, the content is left unchanged.
                    mMsg.setContent(contact.getDisplayName() + String.format(string, ""));
                }
            }
            mMsg.setDirection(1);
            // Dropping the recycled row means a new notification holder is always created for a
            // withdrawn message, even when the recycled row already carries one.
            convertView = null;
        }
        int type = mMsg.getType();
        BaseMessageItemHolder holder = null;
        switch (type) {
            case 0:
            case 55:
                // Each case reuses convertView only when its tag is the holder class this type
                // needs. Otherwise the holder builds a fresh view and becomes that view's tag,
                // which is what the next reuse check reads. The cases must stay in step with the
                // mapping in getItemViewType.
                if (convertView != null && convertView.getTag() instanceof MessageItemHolder_TYPE_TEXT) {
                    // 可以复用
                    holder = (BaseMessageItemHolder) convertView.getTag();
                } else {
                    holder = new MessageItemHolder_TYPE_TEXT();
                    convertView = holder.initView(mContext, this);
                    convertView.setTag(holder);
                }
                break;
            case 12:
                if (convertView != null && convertView.getTag() instanceof MessageItemHolder_TYPE_FREE_SMS) {
                    // 可以复用
                    holder = (BaseMessageItemHolder) convertView.getTag();
                } else {
                    holder = new MessageItemHolder_TYPE_FREE_SMS();
                    convertView = holder.initView(mContext, this);
                    convertView.setTag(holder);
                }
                break;
            case 2:
            case 7:
                if (convertView != null && convertView.getTag() instanceof MessageItemHolder_TYPE_IMAGE) {
                    // 可以复用
                    holder = (BaseMessageItemHolder) convertView.getTag();
                } else {
                    holder = new MessageItemHolder_TYPE_IMAGE();
                    convertView = holder.initView(mContext, this);
                    convertView.setTag(holder);
                }
                break;

            case 13:
                if (convertView != null && convertView.getTag() instanceof MessageItemHolder_TYPE_PLAINTEXT) {
                    // 可以复用
                    holder = (BaseMessageItemHolder) convertView.getTag();
                } else {
                    holder = new MessageItemHolder_TYPE_PLAINTEXT();
                    convertView = holder.initView(mContext, this);
                    convertView.setTag(holder);
                }
                break;
            case 21:
            case 22:
                if (convertView != null && convertView.getTag() instanceof MessageItemHolder_TYPE_AV) {
                    // 可以复用
                    holder = (BaseMessageItemHolder) convertView.getTag();
                } else {
                    holder = new MessageItemHolder_TYPE_AV();
                    convertView = holder.initView(mContext, this);
                    convertView.setTag(holder);
                }
                break;
            case 3:
                if (convertView != null && convertView.getTag() instanceof MessageItemHolder_TYPE_VOICE_NEW) {
                    holder = (BaseMessageItemHolder) convertView.getTag();
                } else {
                    holder = new MessageItemHolder_TYPE_VOICE_NEW();
                    convertView = holder.initView(mContext, this);
                    convertView.setTag(holder);
                }
                break;
            case 5:
                if (convertView != null && convertView.getTag() instanceof MessageItemHolder_TYPE_VIDEO_NEW) {
                    holder = (BaseMessageItemHolder) convertView.getTag();
                } else {
                    holder = new MessageItemHolder_TYPE_VIDEO_NEW();
                    convertView = holder.initView(mContext, this);
                    convertView.setTag(holder);
                }
                break;
            case 6:
                if (convertView != null && convertView.getTag() instanceof MessageItemHolder_TYPE_EMOTION) {
                    // 可以复用
                    holder = (BaseMessageItemHolder) convertView.getTag();
                } else {
                    holder = new MessageItemHolder_TYPE_EMOTION();
                    convertView = holder.initView(mContext, this);
                    convertView.setTag(holder);
                }
                break;

            case 8:
                if (convertView != null && convertView.getTag() instanceof MessageItemHolder_TYPE_CARD) {
                    // 可以复用
                    holder = (BaseMessageItemHolder) convertView.getTag();
                } else {
                    holder = new MessageItemHolder_TYPE_CARD();

                    convertView = holder.initView(mContext, this);
                    convertView.setTag(holder);
                }
                break;

            case 58:
                if (convertView != null && convertView.getTag() instanceof MessageItemHolder_TYPE_RICHTEXT) {
                    // 可以复用
                    holder = (BaseMessageItemHolder) convertView.getTag();
                } else {
                    holder = new MessageItemHolder_TYPE_RICHTEXT();

                    convertView = holder.initView(mContext, this);
                    convertView.setTag(holder);
                }
                break;

            case 11:
                if (convertView != null && convertView.getTag() instanceof MessageItemHolder_TYPE_TYPING) {
                    // 可以复用
                    holder = (BaseMessageItemHolder) convertView.getTag();
                } else {
                    holder = new MessageItemHolder_TYPE_TYPING();
                    convertView = holder.initView(mContext, this);
                    convertView.setTag(holder);
                }
                break;

            case 1:
                if (convertView != null && convertView.getTag() instanceof MessageItemHolder_TYPE_NOTIFICATION) {
                    // 可以复用
                    holder = (BaseMessageItemHolder) convertView.getTag();
                } else {
                    holder = new MessageItemHolder_TYPE_NOTIFICATION();
                    convertView = holder.initView(mContext, this);
                    convertView.setTag(holder);
                }
                break;
            case 10:
                if (convertView != null && convertView.getTag() instanceof MessageItemHolder_TYPE_MULTI_IMAGE) {
                    // 可以复用
                    holder = (BaseMessageItemHolder) convertView.getTag();
                } else {
                    holder = new MessageItemHolder_TYPE_MULTI_IMAGE();
                    convertView = holder.initView(mContext, this);
                    convertView.setTag(holder);
                }
                break;
            case 15:
                if (convertView != null && convertView.getTag() instanceof MessageItemHolder_TYPE_FORWARD_NEW) {
                    // 可以复用
                    holder = (BaseMessageItemHolder) convertView.getTag();
                } else {
                    holder = new MessageItemHolder_TYPE_FORWARD_NEW();
                    convertView = holder.initView(mContext, this);
                    convertView.setTag(holder);
                }
                break;

            case 4:
                if (convertView != null && convertView.getTag() instanceof MessageItemHolder_TYPE_FILE) {
                    // 可以复用
                    holder = (BaseMessageItemHolder) convertView.getTag();
                } else {
                    holder = new MessageItemHolder_TYPE_FILE();
                    convertView = holder.initView(mContext, this);
                    convertView.setTag(holder);
                }
                break;
            case 9:
                if (convertView != null && convertView.getTag() instanceof MessageItemHolder_TYPE_LOCATION) {
                    // 可以复用
                    holder = (BaseMessageItemHolder) convertView.getTag();
                } else {
                    holder = new MessageItemHolder_TYPE_LOCATION();
                    convertView = holder.initView(mContext, this);
                    convertView.setTag(holder);
                }
                break;
            case 14:

                if (convertView != null && convertView.getTag() instanceof MessageItemHolder_TYPE_IMAGETEXT_NEW) {
                    // 可以复用
                    holder = (BaseMessageItemHolder) convertView.getTag();
                } else {
                    holder = new MessageItemHolder_TYPE_IMAGETEXT_NEW();
                    convertView = holder.initView(mContext, this);
                    convertView.setTag(holder);
                }

                break;
            case 56:
                if (convertView != null && convertView.getTag() instanceof MessageItemHolder_TYPE_OUTLINKCARD) {
                    // 可以复用
                    holder = (BaseMessageItemHolder) convertView.getTag();
                } else {
                    holder = new MessageItemHolder_TYPE_OUTLINKCARD();
                    convertView = holder.initView(mContext, this);
                    convertView.setTag(holder);
                }
                break;
            case 20:
                if (convertView != null && convertView.getTag() instanceof MessageItemHolder_TYPE_SYSTEMMSG_NEW) {
                    // 可以复用
                    holder = (BaseMessageItemHolder) convertView.getTag();
                } else {
                    holder = new MessageItemHolder_TYPE_SYSTEMMSG_NEW();
                    convertView = holder.initView(mContext, this);
                    convertView.setTag(holder);
                }
                break;

        }

        // Time header rule: notifications never show one, and the first row always does. A later
        // row shows one when the row above is a notification, or when its date time is more than
        // SHOW_TIME_INTERVAL after the previous message or earlier than it. Example: a difference
        // of 45000 is hidden, 90000 is shown, and -5000 is shown.
        if (mMsg.getType() == 1) {
            mMsg.setShowTime(false);
        } else if (position == 0) {
            // 第一条消息默认显示时间项
            mMsg.setShowTime(true);
        } else if (position >= 1) {
            // 前一条是通知消息,或与前一条消息的时间间隔大于一分钟(或为负)时显示时间项,否则隐藏
            if (getItem(position - 1).getType() == 1) {
                // Any later row also shows a time after a notification.
                mMsg.setShowTime(true);
            } else if ((mMsg.getDateTime() - getItem(position - 1).getDateTime() > SessionAdapter.SHOW_TIME_INTERVAL || mMsg
                    .getDateTime() - getItem(position - 1).getDateTime() < 0)) {
                mMsg.setShowTime(true);
            } else {
                mMsg.setShowTime(false);
            }
        } else {
            if ((mMsg.getDateTime() - getItem(position - 1).getDateTime() > SessionAdapter.SHOW_TIME_INTERVAL || mMsg.getDateTime()
                    - getItem(position - 1).getDateTime() < 0)) {
                mMsg.setShowTime(true);
            } else {
                mMsg.setShowTime(false);
            }
        }
        // Binding happens after showTime is set, so the holder sees the final flag.
        if (holder != null) {
            holder.setMessage(mMsg, this);
        }
        // A type with no case, such as 16, leaves holder null. The recycled row is then returned
        // as it is, or a blank View when there is none, so ListView is never handed null.
        if (convertView == null) {
            convertView = new View(mContext);
        }
        // The view type goes under its own key, leaving the plain tag for the holder.
        convertView.setTag(R.id.msg_type, type);
        return convertView;
    }

    /**
     * Delegates to PortraitUtils, using the session type passed by the caller rather than the
     * field.
     */
    public void setContactPortrait(ImageView imageView, TContact contact, int mSessionType) {
        PortraitUtils.showPortrait(imageView, contact, mSessionType);
    }

    /**
     * Reads the current session's type. For type 6 only, it also looks up the public account by
     * the session's peer id through FindPublicFromFocusList; when nothing matches, mPulicEntity
     * stays null.
     */
    private void initContacts() {
        RCSSession session = IMControl.inst().getCurrentSession();
        mSessionType = session.getSessionType();
        if (mSessionType == 6) {
            mPulicEntity = Publics.inst().FindPublicFromFocusList(session.getPeerId());
        }

    }

    /**
     * Tears the adapter down. It closes the box manager once, since a second call skips it,
     * detaches the adapter from the ListView and drops the context. After this mContext is null,
     * so getView and the listeners must not run again on this adapter.
     */
    public void clean() {
        if (null != mSessionBoxMananger) {
            mSessionBoxMananger.close();
            mSessionBoxMananger = null;
        }
        if (mListView != null) {
            mListView.setAdapter(null);
        }

        mContext = null;

    }

    /**
     * The tapped icon's tag must be a View, and that View's tag must be the MessageBase to resend;
     * if the icon's tag is null, nothing happens. The message is resent to the current session
     * through IMControl and the icon is hidden. The tagged view is made visible except for types 2
     * and 10, which getView draws with the image and multi-image holders.
     */
    public void resendMessageAction(View view) {

        View convertView = (View) view.getTag();
        if (convertView != null){
            MessageBase message = (MessageBase)convertView.getTag();
            RCSSession session = IMControl.inst().getCurrentSession();

            IMControl.inst().resendMessage(session, message);

            view.setVisibility(View.GONE);
            if (message.getType() != 2 && message.getType() != 10) {
                convertView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Only stored and returned; nothing in this class reads it.
     */
    private boolean isQuickLocationAction = false;

    public boolean isQuickLocationAction() {
        return isQuickLocationAction;
    }

    public void setQuickLocationAction(boolean isQuickLocationAction) {
        this.isQuickLocationAction = isQuickLocationAction;
    }

    /**
     * Null until setData records a message; see setData for when that happens.
     */
    public MessageBase getFirstUnReadMessage() {
        return mFirstUnReadMessage;
    }
}
