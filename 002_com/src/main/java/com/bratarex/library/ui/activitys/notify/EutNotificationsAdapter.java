/*
 * Renders a list of MessageBase notifications, one row each with title, content, time and, for
 * organize rows, a state label. The activity passes its list through refreshList, which keeps the
 * reference itself and notifies the list view. getView then reads entries by position and reuses
 * inflated rows through a holder stored as the view tag.
 */
package com.bratarex.library.ui.activitys.notify;

import android.content.Context;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalnetix.cinclient.entity.MessageBase;
import com.obvalin.teatalk.model.chat.MessageOrganizeNotify;
import com.bratarex.library.R;
import com.bratarex.library.utils.TimeUtils;

import java.util.List;
import java.util.Locale;

public class EutNotificationsAdapter extends BaseAdapter {
    LayoutInflater mInflater;
    List<MessageBase> mMessagess;
    Context mContext;
    Locale mAppLocale = Locale.getDefault();

    public EutNotificationsAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    public void refreshList(List<MessageBase> list) {
        mMessagess = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Before the first refreshList call the list is null, so the list view sees an empty
        // adapter.
        if (null == mMessagess) {
            return 0;
        }
        return mMessagess.size();
    }

    @Override
    public Object getItem(int position) {
        return mMessagess.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, not message ids, so they shift whenever the list is rebuilt.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MessageBase message = mMessagess.get(position);

        ViewHandler holder;

        // The first use of a row inflates the layout and caches its four TextViews. A recycled row
        // reuses the cached holder instead.
        if (null == convertView) {
            convertView = mInflater.inflate(R.layout.obvalin_ent_notification_item,
                    null);
            holder = new ViewHandler((TextView) convertView.findViewById(R.id.tv_title),
                    (TextView) convertView.findViewById(R.id.tv_time),
                    (TextView) convertView.findViewById(R.id.tv_content),
                    (TextView) convertView.findViewById(R.id.tv_organize_accept_state));
            convertView.setTag(holder);

        } else {
            holder = (ViewHandler) convertView.getTag();
        }

        // Rows are recycled, so each branch sets the auto-link mask. Without the reset, a row
        // reused after a type 50 message would keep linkifying. The state label belongs to type 64
        // rows only, so a reused row starts without it.
        holder.mState.setVisibility(View.GONE);
        // Types other than 50, 51 and 64 leave title and content untouched and only get the time
        // set below.
        switch (message.getType()) {
            case 50:
                holder.mTitle.setText(R.string.system_notification);
                holder.mContent.setAutoLinkMask(Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS);
                holder.mContent.setText(message.getContent());
                break;
            case 51:
                holder.mTitle.setText(R.string.meeting_notification);
                holder.mContent.setAutoLinkMask(0);
                holder.mContent.setText(message.getContent());
                break;
            case 64:
                holder.mTitle.setText(R.string.organize_notification);
                holder.mContent.setAutoLinkMask(0);
                holder.mContent.setText(message.getContent());
                // Type 64 rows must be MessageOrganizeNotify instances, or this cast throws
                // ClassCastException.
                MessageOrganizeNotify mon = (MessageOrganizeNotify) message;

                // The label shows for accept states below 2, such as -1, 0 and 1. A state of 2 or
                // higher hides it.
                if (mon.getmAcceptState() < 2) {
                    holder.mState.setVisibility(View.VISIBLE);
                } else {
                    holder.mState.setVisibility(View.GONE);
                }
                // The to-do text is the default for any state other than 0 or 1. State 0 becomes
                // joined when notify type is 0 and accepted otherwise, state 1 becomes rejected,
                // and both answered states are grey.
                String state = mContext.getResources().getString(
                        R.string.obvalin_str_todo);
                if (mon.getmAcceptState() == 0) {
                    if (mon.getmNotifyType() == 0) {
                        state = mContext.getString(R.string.obvalin_str_joined);
                    } else {
                        state = mContext.getString(R.string.obvalin_str_accpeted);
                    }
                    holder.mState.setTextColor(mContext.getResources()
                            .getColor(R.color.grey_light));
                } else if (mon.getmAcceptState() == 1) {
                    state = mContext.getString(R.string.obvalin_str_rejected);
                    holder.mState.setTextColor(mContext.getResources()
                            .getColor(R.color.grey_light));
                } else {
                    // Unanswered rows are black unless notify type is 2. This matches the
                    // activity, which does not open the invite screen for notify type 2.
                    if (mon.getmNotifyType() == 2) {
                        holder.mState.setTextColor(mContext.getResources()
                                .getColor(R.color.grey_light));
                    } else {
                        holder.mState.setTextColor(mContext.getResources()
                                .getColor(R.color.black));
                    }
                }
                holder.mState.setText(state);
                break;
            default:
                break;
        }
        // The time is set for every row, whatever its type.
        holder.mTime.setText(TimeUtils.formatItemTimeFour(mContext, message.getDateTime()));

        return convertView;
    }

    /**
     * Holds one row's views and is stored as that row's tag. Constructor parameters come in the
     * order title, time, content, state.
     */
    private static class ViewHandler {
        public TextView mTitle;
        public TextView mContent;
        public TextView mTime;
        public TextView mState;

        public ViewHandler(TextView title, TextView time, TextView content,
                TextView state) {
            mTitle = title;
            mContent = content;
            mTime = time;
            mState = state;
        }
    }
}
