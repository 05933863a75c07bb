package com.bratarex.library.ui.fragments.chat.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bratarex.library.R;
import com.bratarex.library.ui.viewsupport.CakePortraitView;
import com.bratarex.library.utils.MessageUtil;
import com.bratarex.library.utils.TimeUtils;
import com.dalnetix.cinclient.entity.MessageBase;
import com.obvalin.teatalk.model.RCSGroup;
import com.obvalin.teatalk.model.chat.RCSSession;
import com.obvalin.teatalk.model.sync.TContact;
import com.obvalin.teatalkavsdk.Contacts;
import com.obvalin.teatalkavsdk.Groups;

import java.util.ArrayList;
import java.util.List;

/**
 * The conversation list: per session its portrait, name, a one-line summary of the last message
 * (or the draft), the time of the last message and the unread count; pinned sessions get a tinted
 * row. setPublic(true) shows the public-account message list, where every portrait is a public
 * account's.
 */
public class SessionListAdapter extends BaseAdapter {

    private final Context mContext;
    private final ListView mListView;
    private List<RCSSession> mData = new ArrayList<RCSSession>();
    private boolean mPublic;

    public SessionListAdapter(Context context, ListView listView) {
        mContext = context;
        mListView = listView;
    }

    /** The adapter keeps the given list itself, so later changes to it show after notifyDataSetChanged. */
    public void setData(List<RCSSession> data) {
        mData = data != null ? data : new ArrayList<RCSSession>();
    }

    public void setPublic(boolean isPublic) {
        mPublic = isPublic;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    /**
     * The session at a position of the list view (its header rows come first and give null), as
     * the list's click and context-menu callbacks report it.
     */
    @Override
    public RCSSession getItem(int position) {
        int index = position - (mListView != null ? mListView.getHeaderViewsCount() : 0);
        return index >= 0 && index < mData.size() ? mData.get(index) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The name shown for a session: its own name when set, else the group name for a group
     * session or the contact's display name for a one-to-one session, else the peer id.
     */
    public String getSessionName(RCSSession session) {
        if (session == null) {
            return "";
        }
        if (!TextUtils.isEmpty(session.getName())) {
            return session.getName();
        }
        if (session.getSessionType() == 2) {
            RCSGroup group = Groups.inst().get_detail_by_group_id(session.getPeerId());
            if (group != null && !TextUtils.isEmpty(group.groupName)) {
                return group.groupName;
            }
        } else {
            TContact contact = Contacts.inst().get_contact_detail(session.getPeerId());
            if (contact != null && !TextUtils.isEmpty(contact.getDisplayName())) {
                return contact.getDisplayName();
            }
        }
        return String.valueOf(session.getPeerId());
    }

    private CakePortraitView.Type portraitType(RCSSession session) {
        if (mPublic) {
            return CakePortraitView.Type.Public;
        }
        switch (session.getSessionType()) {
            case 2:
                return CakePortraitView.Type.Group;
            case 8:
                return CakePortraitView.Type.Organize;
            case 5:
            case 6:
            case 7:
                return CakePortraitView.Type.Public;
            default:
                return CakePortraitView.Type.Single;
        }
    }

    private String summary(RCSSession session) {
        MessageBase draft = session.getDraftMessage();
        if (draft != null && !TextUtils.isEmpty(draft.getContent())) {
            return mContext.getString(R.string.session_draft_prefix) + draft.getContent();
        }
        MessageBase last = session.getLastMessage();
        if (last == null) {
            return "";
        }
        String typeText = MessageUtil.getTypeStr(mContext, last.getType());
        boolean isText = last.getType() == 0 || last.getType() == 12 || last.getType() == 55;
        if (isText || typeText == null) {
            return last.getContent() == null ? "" : last.getContent();
        }
        return "[" + typeText + "]";
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.obvalin_item_session_list, parent, false);
            holder = new Holder();
            holder.portrait = (CakePortraitView) convertView.findViewById(R.id.session_list_item_portrait);
            holder.name = (TextView) convertView.findViewById(R.id.session_list_item_name);
            holder.content = (TextView) convertView.findViewById(R.id.session_list_item_content);
            holder.time = (TextView) convertView.findViewById(R.id.session_list_item_time);
            holder.unread = (TextView) convertView.findViewById(R.id.session_list_item_unread);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        RCSSession session = mData.get(position);
        holder.portrait.setPortrait(portraitType(session), session.getPeerId());
        holder.name.setText(getSessionName(session));
        holder.content.setText(summary(session));
        MessageBase last = session.getLastMessage();
        holder.time.setText(last != null ? TimeUtils.formatItemTimeFour(mContext, last.getDateTime()) : "");
        int unread = session.getUnreadCount() + session.getBurnUnreadCount();
        if (unread > 0) {
            holder.unread.setVisibility(View.VISIBLE);
            holder.unread.setText(unread > 99 ? "99+" : String.valueOf(unread));
        } else {
            holder.unread.setVisibility(View.GONE);
        }
        convertView.setBackgroundColor(session.isTop() ? 0xFFF2F4F7 : 0xFFFFFFFF);
        return convertView;
    }

    private static class Holder {
        CakePortraitView portrait;
        TextView name;
        TextView content;
        TextView time;
        TextView unread;
    }
}
