/*
 * Binds multi-recipient messages to list rows for MultipleListActivity, showing the backing list
 * in reverse so that index 0 of mData is the last row. getView picks a layout by message type and
 * fills its type-specific part through one setup method. It then fills the parts every row shares:
 * send status, time, recipient names and count, and the view tags that the shared click listeners
 * read back. A long click records the row's message, which the activity can fetch through
 * getCurrentMessage while its context menu is open. A failed message can be resent from its status
 * icon, which marks it as sending and passes it to the message and AIDL managers.
 */
package com.bratarex.library.ui.adapters.chat;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalnetix.cinclient.entity.ClientImageInfo;
import com.dalnetix.cinclient.entity.MessageBase;
import com.android.api.utils.android.DipPixUtil;
import com.android.api.utils.bitmap.BitmapUtils;
import com.android.api.utils.http.HttpUtils;
import com.android.api.utils.lang.CommonUtils;
import com.android.api.utils.lang.FileUtils;
import com.obvalin.teatalk.application.RCSAppContext;
import com.obvalin.teatalk.model.chat.EmoticonBean;
import com.obvalin.teatalk.model.chat.MessageImages;
import com.obvalin.teatalk.model.chat.MessageMultiple;
import com.obvalin.teatalk.model.chat.RCSSession;
import com.obvalin.teatalk.model.sync.TContact;
import com.obvalin.teatalkavsdk.Contacts;
import com.bratarex.library.R;
import com.bratarex.library.ui.activitys.chat.MultipleListActivity;
import com.bratarex.library.ui.fragments.chat.adapters.SessionBoxMananger;
import com.bratarex.library.ui.media.MovieManager;
import com.bratarex.library.ui.viewsupport.CustomImageView;
import com.bratarex.library.utils.ActivityJumper;
import com.bratarex.library.utils.FileBrowserUtils;
import com.bratarex.library.utils.TimeUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MultipleListAdapter extends BaseAdapter
{

    /**
     * Owning activity, used as the Context for inflating and resources, and called back for
     * context-menu registration and recurrence.
     */
    private MultipleListActivity mContext;

    private LayoutInflater inflater = null;

    /**
     * Backing list, in reverse display order. setData stores the caller's list object itself, so
     * later changes made through either reference are seen by both.
     */
    private List<MessageBase> mData = new ArrayList<MessageBase>();

    /**
     * Position of the last long-clicked row, read from the root view's keyed tag set in getView.
     */
    private int mCurrentPosition;

    /**
     * Message of the last long-clicked row; null until the first long click.
     */
    private MessageBase mCurLongSelectedMessage = null;

    /**
     * Session that is current at construction; its id goes with every detail request even if the
     * current session changes later.
     */
    private RCSSession mSession;

    public MultipleListAdapter(MultipleListActivity context, List<MessageBase> data)
    {
        mContext = context;
        inflater = LayoutInflater.from(mContext);
        mSession = RCSAppContext.getInstance().getSessionManager().getCurrentSession();
        setData(data);
    }

    /**
     * A null list is ignored and the current list is kept. No notifyDataSetChanged is issued here,
     * so a caller replacing data after construction must refresh the list itself.
     */
    public void setData(List<MessageBase> data)
    {
        if (data != null)
        {
            mData = data;
        }
    }

    public void add(MessageBase message)
    {
        // Inserting at index 0 puts the message at the last display position because getItem
        // reverses the order: with 3 messages, the new one becomes position 3 of 4.
        mData.add(0, message);
        notifyDataSetChanged();
    }

    @Override
    public int getCount()
    {
        return mData.size();
    }

    // items are shown in reverse order of the backing list
    @Override
    public MessageBase getItem(int position)
    {
        if (position >= 0 && position < mData.size())
        {
            // With 4 messages, position 0 reads index 3 and position 3 reads index 0. Positions
            // out of range return null.
            return mData.get((mData.size() - position) - 1);
        }
        return null;
    }

    @Override
    public long getItemId(int arg0)
    {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    /**
     * Returns the message recorded by the long-click listener, for the activity's context menu
     * handling.
     */
    public MessageBase getCurrentMessage()
    {
        return mCurLongSelectedMessage;
    }

    /**
     * Carries the voice row's length text and icon back to getView, which attaches them to the
     * root view as keyed tags.
     */
    private class VoiceViewHolder
    {

        public ImageView icon;

        public TextView time;
    }

    @Override
    public int getViewTypeCount()
    {
        // Non-negative types below 13 keep their own view type. A recycled view therefore only
        // returns to rows of that type, and its layout matches the case getView chooses.
        return 13;
    }

    @Override
    public int getItemViewType(int position)
    {
        // Types below 13 that getView treats as default, such as 1, still get their own view type,
        // although they all use the text layout.
        int type = getItem(position).getType();
        // Types past the count (e.g. 58) get getView's text layout, so they share its view type.
        return type < getViewTypeCount() ? type : 0;
    }

    private MessageMultiple mCurrentPlayMessage;

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        MessageBase mb = getItem(position);

        VoiceViewHolder vvh = null;
        // A non-null convertView is reused without checking its layout; this depends on
        // getItemViewType keeping rows with different layouts apart.
        switch (mb.getType())
        {
        default:
        case 58:
        case 0:
            if (convertView == null)
            {
                convertView = inflater.inflate(R.layout.obvalin_layout_multiple_item_text, null);
            }
            setupTextMessage(convertView, mb);
            break;
        case 2:
            if (convertView == null)
            {
                convertView = inflater.inflate(R.layout.obvalin_layout_multiple_item_image, null);
            }
            setupImageMessage(convertView, (MessageMultiple) mb);
            break;
        case 3:
            if (convertView == null)
            {
                convertView = inflater.inflate(R.layout.obvalin_layout_multiple_item_voice, null);
            }
            // Only the voice case sets vvh; it stays null for every other type.
            vvh = setupVoiceMessage(convertView, mb);
            break;
        case 10:
            if (convertView == null)
            {
                convertView = inflater.inflate(R.layout.obvalin_layout_multiple_item_multimage, null);
            }
            setupMultImageMessage(convertView, mb);
            break;

        case 5:
            if (convertView == null)
            {
                convertView = inflater.inflate(R.layout.obvalin_layout_multiple_item_video, null);
            }
            setupVideoMessage(convertView, (MessageMultiple) mb);
            break;

        case 6:
            if (convertView == null)
            {
                convertView = inflater.inflate(R.layout.obvalin_layout_multiple_item_emoticon, null);
            }
            setupEmoticonMessage(convertView, mb);
            break;

        case 4:
            if (convertView == null)
            {
                convertView = inflater.inflate(R.layout.obvalin_layout_multiple_item_file, null);
            }
            setupFileMessage(convertView, (MessageMultiple) mb);
            break;
        }

        // Every item layout must contain these ids, or the calls below throw a
        // NullPointerException.
        View root = convertView.findViewById(R.id.multiple_item_panel);
        View status = convertView.findViewById(R.id.multiple_item_status_panel);
        View member = convertView.findViewById(R.id.multiple_item_member_panel);
        TextView time = (TextView) convertView.findViewById(R.id.session_datatime);
        View recurrence = convertView.findViewById(R.id.multiple_list_item_recurrence);
        View detail = convertView.findViewById(R.id.multiple_list_item_detail);

        // Runs after the type-specific setup, so it decides the final visibility of the status
        // panel.
        setupMessageStatus(status, mb);
        time.setText(TimeUtils.formatItemTimeForMultiMessage(mContext, mb.getDateTime()));
        // The recurrence, detail and root tags are rewritten only when the member panel's tag does
        // not equal mb. The listeners read the message from these tags and the row position from
        // root's keyed tag.
        if (!mb.equals(member.getTag()))
        {
            recurrence.setTag(mb);
            detail.setTag(mb);
            root.setTag(mb);
            root.setTag(R.id.multiple_item_panel, position);
        }
        setMember(member, mb);
        if (vvh != null)
        {
            // The voice views are stored on the root under their own ids, so code that holds only
            // the root, such as the context menu handling, can reach them.
            root.setTag(R.id.multiple_list_item_voice_length, vvh.time);
            root.setTag(R.id.multiple_list_item_voice_icon, vvh.icon);
        }

        // The listeners are single shared instances and tell rows apart only by the tags set
        // above.
        recurrence.setOnClickListener(mRecurrenceClickListener);
        detail.setOnClickListener(mDetailClickListener);
        root.setOnLongClickListener(mRootViewLongClickListener);

        // The long-click listener returns false, so after it records the row, the same long click
        // goes on to open the context menu registered here.
        mContext.registerForContextMenu(root);

        return convertView;
    }

    private void setMember(View view, MessageBase msg)
    {
        TextView count = (TextView) view.findViewById(R.id.count);
        TextView names = (TextView) view.findViewById(R.id.names);
        StringBuffer nameString = new StringBuffer();
        // Each id without contact details gets a new TContact holding only the id, so the names
        // still list one entry per id.
        for (long userId : msg.getUserIds())
        {
            TContact contact = Contacts.inst().get_contact_detail(userId);
            if (contact == null)
            {
                contact = new TContact();
                contact.setUserId(userId);
            }

            if (contact != null)
            {
                nameString.append(contact.getDisplayName());
                nameString.append(", ");
            }
        }
        // delete last comma
        if (nameString.length() > 0)
        {
            // Removes the final two characters ", ": "Ann, Bob, " becomes "Ann, Bob".
            nameString.replace(nameString.length() - 2, nameString.length(), "");
        }

        // The count is the number of user ids, not the number of contacts found.
        count.setText(String.format(view.getContext().getString(R.string.broadcast_recipients_count), msg.getUserIds() == null ? 0 : msg.getUserIds().size()));
        names.setText(nameString);
    }

    private void setupMessageStatus(View panelView, MessageBase mb)
    {
        ImageView failedView = (ImageView) panelView.findViewById(R.id.multiple_list_item_status_failed);
        TextView failedText = (TextView) panelView.findViewById(R.id.multiple_list_item_status_failed_text);
        ProgressBar sendingView = (ProgressBar) panelView.findViewById(R.id.multiple_list_item_status_sending);
        TextView sendingProgress = (TextView) panelView.findViewById(R.id.multiple_list_item_status_sending_progress);

        // 3: send failed, 5: sending
        if (mb.getMsgStatus() == 3)
        {
            panelView.setVisibility(View.VISIBLE);
            // The failed icon carries the message so mFailedViewClickListener can resend it.
            failedView.setTag(mb);
            failedView.setOnClickListener(mFailedViewClickListener);
            failedView.setVisibility(View.VISIBLE);
            failedText.setVisibility(View.VISIBLE);
            sendingView.setVisibility(View.GONE);
            sendingProgress.setVisibility(View.GONE);
        }
        else if (mb.getMsgStatus() == 5)
        {
            panelView.setVisibility(View.VISIBLE);
            failedView.setVisibility(View.GONE);
            failedText.setVisibility(View.GONE);
            sendingView.setVisibility(View.VISIBLE);
            // The percent text shows only for types 2, 10, 4 and 5, which getView gives the image,
            // multi-image, file and video layouts. Text, voice and emoticon rows show only the
            // spinner.
            switch (mb.getType())
            {
            case 2:
            case 10:
            case 4:
            case 5:
                sendingProgress.setVisibility(View.VISIBLE);
                break;

            default:
                sendingProgress.setVisibility(View.GONE);
                break;
            }

        }
        else
        {
            // Any other status hides the whole panel, so the visibility of its children is left as
            // it was last set.
            panelView.setVisibility(View.GONE);
        }
    }

    private void setupTextMessage(View view, MessageBase mb)
    {
        TextView textView = (TextView) view.findViewById(R.id.multiple_list_item_text_content);
        TextView textCheck = (TextView) view.findViewById(R.id.multiple_list_item_text_check);
        String content = mb.getContent().trim();
        boolean isShowMore = false;
        // Text over 140 characters is cut to 140 by SessionBoxMananger.subTextContent, unless
        // HttpUtils.verifyUrl accepts it; then it is shown in full.
        if (content.length() > 140)
        {
            if (HttpUtils.verifyUrl(content))
            {
                isShowMore = true;
            } else
            {
                content = SessionBoxMananger.subTextContent(content, 140);
                isShowMore = false;
            }

        } else
        {
            isShowMore = true;
            textCheck.setVisibility(View.GONE);
        }
        // textCheck is hidden and its listener cleared for short text and URLs. In the truncated
        // case its visibility is left as the layout or the recycled view has it.
        if (isShowMore)
        {
            textCheck.setVisibility(View.GONE);
            textCheck.setOnClickListener(null);
        }
        // Smileys are sized to 1.7 times the text size in pixels, truncated: 20 px text gives 34
        // px smileys.
        textView.setText(RCSAppContext.getInstance().getSmileyManager().getSmileyCharSequence(content, (int) (textView.getTextSize() * 1.7), true));
    }

    /**
     * Keeps the bitmap's aspect ratio in a 130 dp box by setting the longer side to 130 and
     * scaling the shorter one with integer division: 400x300 gives 130 by 97 dp (39000 / 400 =
     * 97.5, truncated). The three branches cover every width and height comparison, so a non-null
     * bitmap always gets params. A null bitmap gets 100 by 80 dp.
     */
    private RelativeLayout.LayoutParams getImageLayoutParams(Bitmap bmp)
    {
        RelativeLayout.LayoutParams params = null;
        if (bmp != null)
        {
            if (bmp.getWidth() > bmp.getHeight())
            {
                params = new RelativeLayout.LayoutParams(
                    DipPixUtil.dip2px(mContext, 130),
                    DipPixUtil.dip2px(mContext, (bmp.getHeight() * 130) / bmp.getWidth()));
            } else if (bmp.getWidth() < bmp.getHeight())
            {
                params = new RelativeLayout.LayoutParams(
                    DipPixUtil.dip2px(mContext, (bmp.getWidth() * 130) / bmp.getHeight()),
                    DipPixUtil.dip2px(mContext, 130));
            } else if (bmp.getWidth() == bmp.getHeight())
            {
                params = new RelativeLayout.LayoutParams(
                    DipPixUtil.dip2px(mContext, 130),
                    DipPixUtil.dip2px(mContext, 130));
            }
        } else
        {
            // default
            params = new RelativeLayout.LayoutParams(
                DipPixUtil.dip2px(mContext, 100),
                DipPixUtil.dip2px(mContext, 80));
        }
        return params;
    }

    private void setupImageMessage(View view, MessageMultiple mb)
    {
        ImageView imageView = (ImageView) view.findViewById(R.id.multiple_list_item_image_content);
        TextView sendingProgress = (TextView) view.findViewById(R.id.multiple_list_item_status_sending_progress);

        // A missing thumbnail or a failed decode falls back to default_msg_image, which is sized
        // by getImageLayoutParams like a real thumbnail.
        if (new File(mb.getThumbPath()).exists())
        {
            Bitmap bmp = BitmapFactory.decodeFile(mb.getThumbPath(), BitmapUtils.getBitmapOptions());
            if (bmp != null)
            {
                imageView.setImageBitmap(bmp);
                imageView.setLayoutParams(getImageLayoutParams(bmp));
            } else
            {
                bmp = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.default_msg_image, BitmapUtils.getBitmapOptions());
                imageView.setImageBitmap(bmp);
                imageView.setLayoutParams(getImageLayoutParams(bmp));
            }
        } else
        {
            Bitmap bmp = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.default_msg_image, BitmapUtils.getBitmapOptions());
            imageView.setImageBitmap(bmp);
            imageView.setLayoutParams(getImageLayoutParams(bmp));
        }
        // The progress text is set on every bind; setupMessageStatus decides whether it is
        // visible.
        sendingProgress.setText(String.valueOf(mb.calcProgress()) + "%");
    }

    private void setupMultImageMessage(View view, MessageBase mb)
    {

        // Assumes that type 10 rows hold MessageImages.
        MessageImages mms = (MessageImages) mb;
        ImageView imageView = (ImageView) view.findViewById(R.id.multiple_list_item_multimage_content);
        TextView sendingProgress = (TextView) view.findViewById(R.id.multiple_list_item_status_sending_progress);
        TextView textCount = (TextView) view.findViewById(R.id.multiple_list_item_multimage_textcount);

        // Only the first image's thumbnail is shown; the list needs at least one ClientImageInfo,
        // or get(0) throws.
        ClientImageInfo imageInfo = mms.getImgInfos().get(0);

        if (new File(imageInfo.getThumbPath()).exists())
        {
            Bitmap bmp = BitmapFactory.decodeFile(imageInfo.getThumbPath(), BitmapUtils.getBitmapOptions());
            if (bmp != null)
            {
                imageView.setImageBitmap(bmp);
                imageView.setLayoutParams(getImageLayoutParams(bmp));
            } else
            {
                bmp = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.default_msg_image, BitmapUtils.getBitmapOptions());
                imageView.setImageBitmap(bmp);
                imageView.setLayoutParams(getImageLayoutParams(bmp));
            }
        } else
        {
            Bitmap bmp = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.default_msg_image, BitmapUtils.getBitmapOptions());
            imageView.setImageBitmap(bmp);
            imageView.setLayoutParams(getImageLayoutParams(bmp));
        }

        // The count is written only when the total is positive; otherwise a recycled view keeps
        // its previous text.
        if (mms != null && mms.getTotalCount() > 0)
        {
            textCount.setText("" + mms.getTotalCount());
        }

        int total = mms.getTotalLength();

        // Multiplies by 100 before the integer division so the result is not truncated to 0: 512
        // of 2048 gives 25%. total must be non-zero.
        sendingProgress.setText(String.valueOf(mms.getCurrentSize(mms.pos, mms.size) * 100 / total) + "%");
        sendingProgress.setVisibility(View.VISIBLE);
    }

    private VoiceViewHolder setupVoiceMessage(View view, MessageBase mb)
    {
        TextView time = (TextView) view.findViewById(R.id.multiple_list_item_voice_length);
        ImageView icon = (ImageView) view.findViewById(R.id.multiple_list_item_voice_icon);
        time.setText(CommonUtils.voiceTimeFormat(((MessageMultiple) mb).getTotalTime()));
        // Resets the icon on every bind so a recycled row does not keep another message's icon.
        icon.setBackgroundResource(R.drawable.sound_icon_default);
        
        VoiceViewHolder vvh = new VoiceViewHolder();
        vvh.icon = icon;
        vvh.time = time;
        // getView stores these two views as tags on the row's root view.
        return vvh;
    }

    private void setupFileMessage(View view, MessageMultiple messageFile)
    {
        TextView fileName = (TextView) view.findViewById(R.id.multiple_list_item_file_name);
        TextView fileSize = (TextView) view.findViewById(R.id.multiple_list_item_file_size);
        ImageView fileType = (ImageView) view.findViewById(R.id.multiple_list_item_file_thumb);
        TextView sendingProgress = (TextView) view.findViewById(R.id.multiple_list_item_status_sending_progress);

        // setup file information
        File file = new File(messageFile.getFilePath());
        // The name comes from the file on disk, but the size comes from the size recorded in the
        // message. A missing file shows chat_file_none and a blank size.
        if (file.exists())
        {
            fileName.setText(file.getName());
            fileSize.setText(FileUtils.getFileSize(messageFile.getFileSize()));
        } else
        {
            fileName.setText(mContext.getString(R.string.chat_file_none));
            fileSize.setText("");
        }

        // set file type icon
        fileType.setImageResource(FileBrowserUtils.getResId(messageFile.getFilePath()));

        sendingProgress.setText(String.valueOf(messageFile.calcProgress()) + "%");
    }

    private View.OnClickListener mRecurrenceClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            // The message comes from the tag set in getView. Type 12 is passed to recurrence as a
            // flag, together with the user ids and mobiles.
            final MessageBase msg = (MessageBase) view.getTag();
            ArrayList<Long> userids = msg.getUserIds();
            ArrayList<String> mobiles = msg.getMobiles();
            mContext.recurrence(userids, mobiles, msg.getType() == 12);
        }
    };

    private View.OnClickListener mMemberViewClickListener = new View.OnClickListener()
    {

        @Override
        public void onClick(View v)
        {
            MessageBase message = (MessageBase) v.getTag();
            ActivityJumper.intoMultipleMember(mContext, message.getUserIds(), message.getMobiles());
        }
    };

    private View.OnClickListener mFailedViewClickListener = new View.OnClickListener()
    {

        @Override
        public void onClick(View v)
        {
            MessageBase message = (MessageBase) v.getTag();
            // A null tag means no message was attached, so the click is ignored.
            if (message == null) return;

            // mark as sending and resend
            message.setMsgStatus(5);
            // The status is saved before the resend, under the "_multiple" key. Each manager is
            // null-checked separately, so a missing one skips only its own step. The adapter does
            // not refresh, so the row shows the new status only when it is bound again.
            if (RCSAppContext.getInstance().getMessageManager() != null)
            {
                RCSAppContext.getInstance().getMessageManager().updateMessage(message, "_multiple");
            }
            if (RCSAppContext.getInstance().getAidlManager() != null)
            {
                RCSAppContext.getInstance().getAidlManager().sendMessage(1, "_multiple", message.getMessageId(), null);
            }
        }
    };

    private View.OnLongClickListener mRootViewLongClickListener = new View.OnLongClickListener()
    {

        @Override
        public boolean onLongClick(View v)
        {
            // The position is the one stored when the row was bound, and getItem maps it through
            // the reversed order.
            mCurrentPosition = (Integer) v.getTag(R.id.multiple_item_panel);
            mCurLongSelectedMessage = getItem(mCurrentPosition);
            return false;
        }
    };

    private View.OnClickListener mDetailClickListener = new View.OnClickListener()
    {

        @Override
        public void onClick(View v)
        {
            MessageBase msg = (MessageBase) v.getTag();
            // Opens details for the message, using the session id captured at construction.
            ActivityJumper.intoMessageDetail(mContext, msg.getMessageId(), mSession.getSessionId());
        }
    };

    private void setupEmoticonMessage(View view, MessageBase mb)
    {
        CustomImageView imageView = (CustomImageView) view.findViewById(R.id.multiple_list_item_emoticon_content);
        MessageMultiple msg = (MessageMultiple) mb;
        EmoticonBean bean = RCSAppContext.getInstance().getEmoticonManager().getEmoticonBean(msg.getFileId());
        // Clears the movie first so a recycled view does not keep the previous emoticon. If the
        // bean is missing or its file is not ready, the row stays blank.
        imageView.setMovie(null);
        if (null != bean && bean.isFileReady())
        {
            imageView.setTag(bean.getFileId());
            MovieManager.getInstance().getMovie(bean, imageView);
        }
    }

    private void setupVideoMessage(View view, MessageMultiple msg)
    {
        ImageView imageView = (ImageView) view.findViewById(R.id.multiple_list_item_video_thumb);
        TextView sendingProgress = (TextView) view.findViewById(R.id.multiple_list_item_status_sending_progress);

        // Uses the same thumbnail fallback as setupImageMessage but keeps the layout's own size
        // for the image.
        if (new File(msg.getThumbPath()).exists())
        {
            Bitmap bmp = BitmapFactory.decodeFile(msg.getThumbPath(), BitmapUtils.getBitmapOptions());
            if (bmp != null)
            {
                imageView.setImageBitmap(bmp);
            } else
            {
                bmp = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.default_msg_image, BitmapUtils.getBitmapOptions());
                imageView.setImageBitmap(bmp);
            }
        } else
        {
            Bitmap bmp = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.default_msg_image, BitmapUtils.getBitmapOptions());
            imageView.setImageBitmap(bmp);
        }
        sendingProgress.setText(String.valueOf(msg.calcProgress()) + "%");
    }

}
