/*
 * Handles social push events from the messaging client: mentions, comments and praises on topics,
 * new topics, friend requests, friend approvals, friend deletions and topic deletions. Each
 * callback writes the event into local DAOs, raises a system notification where relevant, sets
 * user-setting flags and then posts named messages to the main side through CoreService or a
 * broadcast. Comment and topic writes lock on SocialCommentDAO.TAG, which onAttentiveReceived and
 * onDeleteTopicReceived share. Friend events keep InviteInfo rows in step with SocialContact rows,
 * and onAddFriendReceived checks for the type 3 rows that onApproveAddFriendReceived writes.
 */
package com.obvalin.teatalk.core.event;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.os.Bundle;

import com.dalnetix.cinclient.CinClientSocialEvent;
import com.dalnetix.cinclient.brokers.social.SocialBodyUtil;
import com.dalnetix.cintransaction.cinmessage.CinBody;
import com.dalnetix.cintransaction.cinmessage.CinHeader;
import com.dalnetix.cintransaction.cinmessage.CinMessage;
import com.dalnetix.util.CinHelper;
import com.obvalin.teatalk.application.CoreContext;
import com.obvalin.teatalk.application.RCSAppContext;
import com.obvalin.teatalk.core.worker.social.SocialContentGetInfoParser;
import com.obvalin.teatalk.database.dao.InviteInfoDAO;
import com.obvalin.teatalk.database.dao.contact.RCSContactDataDAO;
import com.obvalin.teatalk.database.dao.social.SocialCommentDAO;
import com.obvalin.teatalk.database.dao.social.SocialCommentNotificationsDAO;
import com.obvalin.teatalk.database.dao.social.SocialContactDAO;
import com.obvalin.teatalk.database.dao.social.SocialTopicDAO;
import com.obvalin.teatalk.model.InviteInfo;
import com.obvalin.teatalk.model.social.BaseComment;
import com.obvalin.teatalk.model.social.SocialAt;
import com.obvalin.teatalk.model.social.SocialComment;
import com.obvalin.teatalk.model.social.SocialContact;
import com.obvalin.teatalk.model.social.SocialPraise;
import com.obvalin.teatalk.utils.Trace;
import com.obvalin.teatalkavsdk.service.CoreService;

import java.util.ArrayList;
import java.util.List;

public class CinClientSocialEventImpl implements CinClientSocialEvent
{

    /**
     * body[0] always holds the topic message, read for its header 18 (topic id) and header 21
     * (topic time). For types 2 and 3, body[1] holds the comment or praise message, so body needs
     * at least two entries then. One BaseComment subtype is built per call, stored in both comment
     * tables, shown as a notification and announced to the main side.
     */
    @Override
    public void onAttentiveReceived(int type, long mesSeq, long time, ArrayList<CinBody> body)
    {
        CinMessage message = CinHelper.parseMsgFromBody(body.get(0));
        long topicId = message.getHeader((byte) 18).getInt64();
        long topicTime = message.getHeader((byte) 21).getInt64();
        Trace.T(topicId);
        // Topic parsing takes the same lock as the later insert and as onDeleteTopicReceived, so a
        // topic deletion cannot run in the middle of parsing.
        synchronized (SocialCommentDAO.TAG)
        {
            SocialBodyUtil.topicParser(
                    new SocialContentGetInfoParser(topicId), message);
        }

        BaseComment notifyItem = null;
        long userId = 0;
        switch (type)
        {
            // comment
            case 2:
            {
                CinMessage msg = CinHelper.parseMsgFromBody(body.get(1));
                SocialComment socialComment = new SocialComment();
                notifyItem = socialComment;
                socialComment.topicId = topicId;
                socialComment.commentId = msg.getHeader((byte) 22).getInt64();
                socialComment.from = msg.getHeader((byte) 1).getInt64();
                
                // Header 2 is optional. Without it the recipient becomes -1, a value the friend
                // filter below accepts.
                if (msg.getHeader((byte) 2) != null)
                {
                    socialComment.to = msg.getHeader((byte) 2).getInt64();
                }
                
                else
                {
                    socialComment.to = -1;
                }
                socialComment.dateTime = msg.getHeader((byte) 6).getInt64();
                socialComment.content = msg.getBody().getString();
                userId = socialComment.from;
                break;
            }
            // @ mention
            case 1:
            {
                SocialAt socialAt = new SocialAt();
                notifyItem = socialAt;
                // Mention fields come from the outer topic message's headers, not from body[1],
                // which is never read for this type.
                for (CinHeader cinHeader : message.getHeaders())
                {
                    switch (cinHeader.getType())
                    {
                        case 1:
                        {
                            socialAt.userId = cinHeader.getInt64();
                            break;
                        }
                        case 6:
                        {
                            socialAt.dateTime = cinHeader.getInt64();
                            break;
                        }
                        case 18:
                        {
                            socialAt.topicId = cinHeader.getInt64();
                            break;
                        }
                        default:
                            break;
                    }
                }
                // This runs after the loop, so the outer topicId replaces any value taken from
                // header 18 inside the loop.
                socialAt.topicId = topicId;
                // Header 22 is not read for mentions, so the id is made from the clock and
                // negated: a time of 1000 ms gives -1000. This negative id is the value later sent
                // under "KEY".
                socialAt.commentId = System.currentTimeMillis() * -1;
                userId = socialAt.userId;
                break;
            }
            // praise
            case 3:
            {
                CinMessage msg = CinHelper.parseMsgFromBody(body.get(1));
                SocialPraise socialPraise = new SocialPraise();
                notifyItem = socialPraise;
                socialPraise.topicId = topicId;
                socialPraise.commentId = msg.getHeader((byte) 22).getInt64();
                socialPraise.userId = msg.getHeader((byte) 1).getInt64();
                socialPraise.dateTime = msg.getHeader((byte) 6).getInt64();
                userId = socialPraise.userId;

                break;
            }
            default:
            break;
        }
        synchronized (SocialCommentDAO.TAG)
        {
            // The topic's stored time is set from header 21 for every type, before the item is
            // stored or filtered.
            SocialTopicDAO.update(CoreContext.getInstance().getContext()
                    .getContentResolver(), topicId, topicTime);
            if (notifyItem instanceof SocialComment)
            {
                // drop comments between users who are neither friends nor the active user
                List<Long> listId = SocialContactDAO.getAllIds(CoreContext
                        .getInstance().getContext().getContentResolver());
                // The allowed set is all friend ids plus the active user plus -1. Example: from=5
                // (a friend) and to=-1 (no recipient) passes. from=9 (not a friend) fails and the
                // comment is dropped.
                listId.add(CoreContext.getInstance().mActiveUser.userId);
                listId.add(-1L);
                if (!listId.contains(((SocialComment) notifyItem).from)
                        || !listId.contains(((SocialComment) notifyItem).to))
                {
                    Trace.T("error drop comment:" + notifyItem.commentId + " "
                            + ((SocialComment) notifyItem).from);
                    // Returning here skips both inserts, the notification and both main-side
                    // messages. The topic time update above has already been written.
                    return;
                }
            }
            // The item is marked as coming from the server before both inserts, so both tables
            // store that mark.
            notifyItem.isFromServer = true;
            SocialCommentDAO.insert(CoreContext.getInstance().getContext()
                    .getContentResolver(), notifyItem);
            SocialCommentNotificationsDAO.insert(CoreContext.getInstance()
                    .getContext().getContentResolver(), notifyItem);
        }
        CoreContext.getInstance().mSocialContentNotificationManager
                .notify(notifyItem);
        Bundle bundle = new Bundle();
        bundle.putLong("TOPIC_ID", topicId);
        bundle.putLong("KEY", notifyItem.commentId);
        bundle.putLong("user_id", userId);
        // The flag is set before the messages are posted.
        CoreContext.getInstance().getSettingManager().getUserSetting()
                .setNewSocialNotify(true);
        // The general new-notify message goes first. The specific message follows with the topic
        // id, the item id and the user id; for a praise, that user is the praiser.
        CoreService.sendToMain("NOTIFY_SOCIAL_NEW_NOTIFY",
                1048579);
        CoreService.sendToMain("NOTIFY_SOCIAL_AT_RECEIVED",
                1048579, bundle);
    }

    @Override
    public void onNewTopicReceived(long user_id, long mes_seq, String type)
    {
        // Only a per-user new-topic flag is stored. Nothing is written to the topic tables here.
        CoreContext.getInstance().getSettingManager().getUserSetting()
                .setNewTopic(true, user_id);
        CoreService.sendToMain("NOTIFY_SOCIAL_NEW_TOPIC",
                1048579);
    }

    @Override
    public void onAddFriendReceived(long user_id, String nickname,
            String receiver, long mes_seq, String domain, String pub)
    {
        // Stores an incoming friend request as an unread type 2 invite, notifies with the unread
        // count, and makes sure the requester exists in the contact db.
        Trace.T();
        InviteInfo info = InviteInfoDAO.getInviteInfo(user_id);
        // A type 3 row is the one onApproveAddFriendReceived writes. If that approval's contact
        // has since gone, the old row is deleted before the new request is written.
        if (info != null && info.type == 3)
        {// an earlier approval exists
            SocialContact contact = SocialContactDAO.get(null, user_id);
            if (contact == null)
            {// no longer a friend, drop the stale invite info
                InviteInfoDAO.delete(user_id);
            }
        }
        // A fresh type 2 request row is written in every case, whatever row existed before.
        info = new InviteInfo();
        info.datetime = System.currentTimeMillis();
        info.is_read = false;
        info.user_id = user_id;
        info.name = nickname;
        info.type = 2;
        InviteInfoDAO.insertOrUpdate(info);
        // 加几个提示
        int unreadInviteInfo = InviteInfoDAO.getUnreadInviteInfoCount();
        CoreContext.getInstance().mSocialContactNotificationManager.notify(
                info, unreadInviteInfo);
        // The requester is added under their nickname only when no contact row exists.
        // NOTIFY_ADD_USER_TO_DB, with its own code, is sent only in that case.
        if (!RCSContactDataDAO.hasContactByUserId(null, user_id))
        {
            // add to contact db
            ContentValues values = new ContentValues();
            values.put("user_id", user_id);
            values.put("rcs_name", nickname);
            RCSContactDataDAO.insertOrUpdate(null, values, user_id);
            Bundle bundle = new Bundle();
            bundle.putLong("user_id", user_id);
            CoreService.sendToMain("NOTIFY_ADD_USER_TO_DB",
                    1048576, bundle);
        }
        Bundle bundle = new Bundle();
        bundle.putLong("user_id", user_id);
        CoreContext.getInstance().getSettingManager().getUserSetting()
                .setNewSocialNotify(true);
        CoreService.sendToMain("NOTIFY_SOCIAL_NEW_NOTIFY",
                1048579);
        CoreService.sendToMain("NOTIFY_SOCIAL_APPLY_FRIEND_RECEIVED",
                1048579, bundle);
    }

    @Override
    public void onApproveAddFriendReceived(long user_id, String receiver,
            long mes_seq)
    {
        // Records that the peer accepted: a friend row holding only the user id, and an unread
        // type 3 invite named after receiver.
        Trace.T();
        // 写入好友数据库
        SocialContact contact = new SocialContact();
        contact.userId = user_id;
        SocialContactDAO.insertOrUpdate(null, contact);

        // 加入提示表
        InviteInfo info = new InviteInfo();
        info.datetime = System.currentTimeMillis();
        info.is_read = false;
        info.user_id = user_id;
        info.name = receiver;
        info.type = 3;
        InviteInfoDAO.insertOrUpdate(info);

        // 加几个提示
        int unreadInviteInfo = InviteInfoDAO.getUnreadInviteInfoCount();
        CoreContext.getInstance().mSocialContactNotificationManager.notify(
                info, unreadInviteInfo);
        Bundle bundle = new Bundle();
        bundle.putLong("user_id", user_id);
        CoreContext.getInstance().getSettingManager().getUserSetting()
                .setNewSocialNotify(true);
        CoreService.sendToMain("NOTIFY_SOCIAL_NEW_NOTIFY",
                1048579);
        CoreService.sendToMain("NOTIFY_SOCIAL_APPLY_FRIEND_AGREED",
                1048579, bundle);
    }

    @Override
    public void onDeleteFriendReceived(long user_id)
    {
        // Both the friend row and the invite row are removed. A later request therefore starts
        // with no type 3 row to check, and no notification flag is set here.
        SocialContactDAO.delete(CoreContext.getInstance().getContext()
                .getContentResolver(), user_id);
        InviteInfoDAO.delete(user_id);
        Bundle bundle = new Bundle();
        bundle.putLong("user_id", user_id);
        CoreService.sendToMain("NOTIFY_SOCIAL_FRIEND_DELETED",
                1048579, bundle);
    }

    @Override
    public void onDeleteTopicReceived(long topic_id)
    {
        // Removes the topic's comments and notification rows under the shared comment lock. The UI
        // refresh is then sent as a broadcast through RCSAppContext, not through CoreService.
        synchronized (SocialCommentDAO.TAG)
        {
            ContentResolver resolver = CoreContext.getInstance().getContext()
                    .getContentResolver();
            SocialCommentDAO.deleteTopic(resolver, topic_id);
            SocialCommentNotificationsDAO.deleteTopic(resolver, topic_id);
        }
        RCSAppContext
                .getInstance()
                .getBroadcast()
                .sendBroadcast(
                        "NOTIFY_SOCIAL_UI_REFRESH_COMMENT_NOTIFY_LIST",
                        1048581);
    }
}
