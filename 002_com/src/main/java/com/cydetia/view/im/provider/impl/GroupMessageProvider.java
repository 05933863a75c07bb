/*
 * Handles group card messages in a chat list by inflating a row with a title view and, on tap,
 * looking up the referenced group in the cached user group list. The message's extra field carries
 * the group ID, which is matched against each cached MGroup's ID. Depending on the group's status
 * and whether group chat is enabled, a tap either closes the conversation screen or starts
 * GroupActivity.
 */
package com.cydetia.view.im.provider.impl;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ccbfintech.app.dangqun.R;
import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.esn.model.groupInfo.MGroup;
import com.cydetia.view.contact.ui.GroupActivity;
import com.cydetia.view.im.model.GroupMessageContent;
import com.cydetia.view.im.ui.ConversationActivity;
import com.cydetia.view.im.util.ConnectRongUtils;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class GroupMessageProvider {
    private static final String TAG = "GroupMessageContentProvider";

    public View newView(Context context, ViewGroup group) {
        // Inflates with a null parent, so layout params from the row's root element are not
        // applied, and stores the holder as the view's tag for later lookup.
        View result = LayoutInflater.from(context).inflate(R.layout.rc_item_groupcontentmsg, null);
        ViewHolder holder = new ViewHolder();
        holder.title = (TextView)result.findViewById(R.id.group_title);
        result.setTag(holder);
        return result;
    }

    public void bindView(View v, int position, GroupMessageContent content, Object mul) {
    }

    class ViewHolder {
        LinearLayout mLayout;
        TextView title;
    }

    public void onItemClick(View view, int position, GroupMessageContent content, Object t) {
        String dataStr = DJCacheUtil.read("UserGroupList");
        MGroup group = null;
        if (StringUtil.isNotEmpty(DJCacheUtil.read("UserGroupList"))) {
            // Parses the cached JSON into a list of MGroup; a null result skips the search and
            // leaves group null, which sends the tap to the GroupActivity branch.
            List<MGroup> allGroupInfoList = JSONUtil.parseJSON(dataStr, new TypeToken<List<MGroup>>() {}.getType());

            if (allGroupInfoList != null) {
                for (MGroup info : allGroupInfoList) {
                    // content.getExtra() must be non-null here, and because the loop never breaks,
                    // the later entry wins if two cached groups share the ID.
                    if (content.getExtra().equals(info.getgID())) {
                        group = info;
                    }
                }
            }
        }

        // With group chat enabled and user status 1009 the conversation is closed instead of opening the group
        if (ConnectRongUtils.isGroupChatEnable(view.getContext()) && group != null && group.getUserStatus() != null && group.getUserStatus() == 1009) {
            // When the host is not a ConversationActivity, a tap that reaches this branch does
            // nothing.
            if (view.getContext() instanceof ConversationActivity) {
                ((ConversationActivity)view.getContext()).finish();
            }
        } else {
            Intent intent = new Intent();
            intent.setClass(view.getContext(), GroupActivity.class);
            intent.putExtra("groupID", content.getExtra());
            intent.putExtra("groupName", content.getTitle());
            view.getContext().startActivity(intent);
        }

    }

    public void onItemLongClick(View view, int position, GroupMessageContent content, Object t) {
    }

}
