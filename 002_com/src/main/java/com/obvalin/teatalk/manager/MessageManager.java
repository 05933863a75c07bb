/*
 * Keeps the in-memory message lists of the chat session that is currently open, one for ordinary
 * messages and one for burn messages, and keeps them in step with the MessageDAO tables and with
 * events arriving through the app broadcast helper. Callers load a page with getMessages or
 * getBurnMessages, page backwards with getEarlyMessage or getEarlyBurnMessage, and create outgoing
 * messages through the createMessage family, which writes the row first and then appends it to the
 * cache. onReceive routes incoming events to handlers that patch cached messages, reload pages or
 * forward notifications, and most of them end by broadcasting NOTIFY_CHAT_MESSAGE_LIST_REFRESH so
 * the UI re-reads the shared lists. Both caches and maxLocalSequence are shared mutable state,
 * guarded by the instance monitor in the synchronized methods and blocks. A second group of
 * methods copies chat messages and social topic items into the favorites table and returns small
 * integer codes for the quota and duplicate outcomes.
 */
package com.obvalin.teatalk.manager;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.TextUtils;

import com.dalnetix.cinclient.brokers.MessageBroker;
import com.dalnetix.cinclient.brokers.MessageHistoryBroker;
import com.dalnetix.cinclient.entity.ClientImageInfo;
import com.dalnetix.cinclient.entity.ImageTextEntity;
import com.dalnetix.cinclient.entity.MessageBase;
import com.dalnetix.util.CinHelper;
import com.android.api.broadcast.DataBroadcast;
import com.android.api.utils.JsonParserUtil;
import com.android.api.utils.android.ProcessUtil;
import com.android.api.utils.android.ToastUtils;
import com.android.api.utils.lang.FileUtils;
import com.obvalin.teatalk.application.RCSAppContext;
import com.obvalin.teatalk.config.Const;
import com.obvalin.teatalk.config.DirectoryBuilder;
import com.obvalin.teatalk.database.dao.FavoriteMsgDAO;
import com.obvalin.teatalk.database.dao.MessageDAO;
import com.obvalin.teatalk.model.FavoriteMsgFactory;
import com.obvalin.teatalk.model.FavoriteMsgInfo;
import com.obvalin.teatalk.model.chat.EmoticonBean;
import com.obvalin.teatalk.model.chat.ImageInfo;
import com.obvalin.teatalk.model.chat.MessageAV;
import com.obvalin.teatalk.model.chat.MessageBillNotify;
import com.obvalin.teatalk.model.chat.MessageDraft;
import com.obvalin.teatalk.model.chat.MessageFactory;
import com.obvalin.teatalk.model.chat.MessageForward;
import com.obvalin.teatalk.model.chat.MessageImageText;
import com.obvalin.teatalk.model.chat.MessageImages;
import com.obvalin.teatalk.model.chat.MessageMultiple;
import com.obvalin.teatalk.model.chat.MessageOrganizeNotify;
import com.obvalin.teatalk.model.chat.MessageText;
import com.obvalin.teatalk.model.chat.RCSLocation;
import com.obvalin.teatalk.model.chat.RCSSession;
import com.obvalin.teatalk.model.social.SocialTopicInfo;
import com.obvalin.teatalk.utils.Trace;
import com.obvalin.teatalkavsdk.R;
import com.obvalin.teatalkavsdk.SDKProfile;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * 消息管理器
 */
public class MessageManager extends TBaseManager implements DataBroadcast.DataBroadcasterListener {

  /**
   * Page size for DB reads and for offline history requests. When a DB page comes back larger than
   * this, the history handlers keep only this many non-type-1 messages from its newest end.
   */
  public static final int PAGE_MAX_COUNT = 20;
  /**
   * Passed as the message type when building the file paths of copied topic images in
   * handldFavoriteImagesFiles, so path building for those copies uses this value rather than a
   * chat message type.
   */
  public static final int TYPE_SOCIAL_IMAGE = 100;

  /**
   * Resolver handed to every MessageDAO and FavoriteMsgDAO call that takes one; it is assigned
   * after the receiver has been registered in the constructor.
   */
  private ContentResolver mCr;
  /**
   * Created on the first received message that is found in the DB, then reused for every later
   * lock-screen check.
   */
  private KeyguardManager mKeyguardManager;
  /**
   * Cache of the open session's ordinary messages, kept in ascending local sequence by the
   * loaders. getMessages returns this very list, so callers and event handlers work on one shared
   * instance. It stays null until a loader runs.
   */
  private List<MessageBase> mMsgList = null;
  /**
   * Plays the same role as mMsgList for the burn messages of a burn session. A session switch in
   * the loaders clears both caches together.
   */
  private List<MessageBase> mBurnMsgList = null;
  /**
   * Receiver obtained from the broadcast helper in registerReceiver and released in
   * onUnRegisterReceiver.
   */
  private BroadcastReceiver mReceiver;
  private boolean isLoadingHistoryMessage = false;
  /**
   * Id of the session whose messages are cached. The loaders compare it with equalsIgnoreCase, so
   * two ids that differ only in case count as the same session and do not clear the caches.
   */
  private String mLastSessionId = "";

  /**
   * Set when a message arrives in the open session while the app is in front, the screen is on and
   * the keyguard is up; in that case the unread count is left as it was.
   */
  private boolean hasUnreadMessage;

  // 消息展示时的SEQUENCE，向上加载比此数小，从本地DB读取PAGE_MAX_COUNT
  public long maxLocalSequence;

  public MessageManager(ContentResolver cr) {
    super();
    Trace.T();
    // Registers for the broadcast actions at construction. The flag check in onRegisterReceiver
    // keeps a later call from registering the same receiver a second time.
    this.onRegisterReceiver();
    this.mCr = cr;
  }

  /**
   * Sets both caches to null instead of clearing them. Lists already handed to callers keep their
   * contents, and the next getMessages or getBurnMessages call builds new lists.
   */
  public void clearCache() {
    mMsgList = null;
    mBurnMsgList = null;
  }

  /**
   * Handles a downloaded thumbnail: it finds the message by id in the open session's caches and
   * stores the thumb status and path on it. Only types 2, 10, 58, 15 and 14 in the ordinary cache,
   * and type 2 in the burn cache, trigger a refresh. For types 10 and 58 the POSITION extra
   * selects the image inside the group.
   */
  protected synchronized void onThumbReceive(String event, int result, Bundle data) {
    String sessionId = data.getString("session_id");
    RCSSession session = RCSAppContext.getInstance().getSessionManager()
        .getCurrentSession();
    // This check only logs when the event targets the open session but nothing is cached yet; the
    // update below is then skipped.
    if (session != null
        && session.getSessionId().equals(sessionId)
        && mMsgList == null) {
      Trace.T("error for mMsgList == null");
    }
    if (session != null && session.getSessionId().equals(sessionId) && mMsgList != null) {
      String messageId = data.getString("message_id");
      String path = data.getString("path");
      boolean refresh = false;
      for (MessageBase message : mMsgList) {
        if (messageId != null && message.getMessageId() != null
            && message.getMessageId().equals(messageId)) {
          // The status defaults to 3 when the bundle has no status value.
          message.setThumbStatus(data.getInt("status", 3));
          int pos = data.getInt("POSITION");
          if (message.getType() == 2) {
            ((MessageMultiple) message).setThumbPath(path);
            refresh = true;
          } else if (message.getType() == 10
              || message.getType() == 58) {
            ((MessageImages) message).getInfo(pos).setThumbPath(path);
            refresh = true;
          } else if (message.getType() == 15) {
            ((MessageForward) message).setImagePath(path);
            refresh = true;
          } else if (message.getType() == 14) {
            // Type 14 stores no path on the message itself, but it still forces a refresh.
            refresh = true;
          }
          break;
        }
      }
      // The burn cache is searched as well, even after a match in the ordinary cache, because each
      // list is scanned for the id on its own.
      if (mBurnMsgList != null) {
        for (MessageBase message : mBurnMsgList) {
          if (messageId != null && message.getMessageId() != null
              && message.getMessageId().equals(messageId)) {
            if (message.getType() == 2) {
              ((MessageMultiple) message).setThumbPath(path);
              refresh = true;
            }
            break;
          }
        }

      }

      // At most one refresh broadcast is sent per event, and only when a cached message changed in
      // a way that the list must redraw.
      if (refresh) {
        RCSAppContext.getInstance().getBroadcast()
            .sendBroadcast("NOTIFY_CHAT_MESSAGE_LIST_REFRESH", 1048583);
      }
    }
  }

  /**
   * Reacts to a history-sync result for the open one-to-one session, matched by comparing its peer
   * id with user_id. With status true and a result other than 1048580 or 1048577, it rebuilds
   * mMsgList from the newest DB page. With status false and result 1048579, it merges the page
   * below the returned index into the existing cache. It does nothing until some loader has
   * created mMsgList.
   */
  protected synchronized void onGetHistoryMsg(String event, int result, Bundle data) {
    long user_id = data.getLong("user_id");
    if (mMsgList == null) {
      return;
    }
    RCSSession session = null;
    if (RCSAppContext.getInstance().getSessionManager() != null) {
      session = RCSAppContext.getInstance().getSessionManager().getCurrentSession();
    }
    if (session != null && session.getPeerId() == user_id) {
      if (data.getBoolean("status")) {
        if (result != 1048580 &&
            result != 1048577) {
          // The page is re-read from the top of the session's local sequence range, so this
          // replaces any older pages the user had already scrolled into.
          maxLocalSequence = MessageDAO.getMaxLocalSequence(mCr, session.getSessionId());
          List<MessageBase> list = MessageDAO.getSessionMessage(mCr, session.getSessionId(),
              null, PAGE_MAX_COUNT, maxLocalSequence);
          // Only the last cached message with status 5 survives the rebuild; 5 is the status the
          // create methods give new outgoing messages. Any earlier status-5 entries are lost with
          // the clear.
          MessageBase sendingMsg = null;
          for (MessageBase m : mMsgList) {// 找到发送中的消息
            if (m.getMsgStatus() == 5) {
              sendingMsg = m;
            }
          }
          mMsgList.clear();
          if (list != null) {
            int count = 0;
            // Worked example: 25 rows whose newest three are type 1. Those three are added while
            // count is still 0, the next 20 rows raise count to 20, and the loop then stops with
            // 23 rows kept. Deleted rows still raise count but are not added.
            if (list.size() > MessageManager.PAGE_MAX_COUNT) {
              for (int i = list.size() - 1; i >= 0; i--) {
                if (count < MessageManager.PAGE_MAX_COUNT) {
                  MessageBase msg = list.get(i);
                  if (msg.getType() != 1) {
                    count++;
                  }
                  if (!msg.isDelete()) {
                    mMsgList.add(0, msg);
                  }
                } else {
                  break;
                }
              }
            } else {
              // A page of at most PAGE_MAX_COUNT rows is taken whole, minus deleted rows. Walking
              // backwards while inserting at index 0 keeps the DB order.
              for (int i = list.size() - 1; i >= 0; i--) {
                MessageBase msg = list.get(i);
                if (!msg.isDelete()) {
                  mMsgList.add(0, msg);
                }
              }
            }
          }
          // The kept sending message is appended at the end, and the sort then moves it to its
          // place by local sequence.
          if (sendingMsg != null) {
            mMsgList.add(sendingMsg);
          }
          sortMessageBySequence(mMsgList);
          Trace.T("send NOTIFY_CHAT_MESSAGE_LIST_REFRESH");
          RCSAppContext
              .getInstance()
              .getBroadcast()
              .sendBroadcast("NOTIFY_CHAT_MESSAGE_LIST_REFRESH",
                  1048583);
        }

        // The read receipt, readReply with both flags false, is sent on every status-true result,
        // including the two result codes that skip the rebuild, unless the profile selects the new
        // history flow.
        if (!SDKProfile.inst().isNewVersionHistoryMsg()) {
          RCSAppContext.getInstance().getAidlManager()
              .sendCinMessage(MessageBroker.readReply(RCSAppContext.getInstance().mAccount.userId, session.getPeerId(), false, false));
        }
      } else {
        // The server index is scaled by 100 into a local-sequence bound: index 37 gives 3700, and
        // the DB page is read with that bound. The bound also becomes the new maxLocalSequence.
        if (result == 1048579) {
          long earlySequence = data.getLong("index");
          maxLocalSequence = earlySequence * 100;
          List<MessageBase> list = MessageDAO.getSessionMessage(mCr, session.getSessionId(),
              null, PAGE_MAX_COUNT, maxLocalSequence);

          // The map is keyed by local sequence, so put() returns null only for a sequence that is
          // not cached yet, and only those rows are prepended. A row with an existing sequence
          // replaces the map entry but not the list entry.
          HashMap<Long, MessageBase> temp = new HashMap<Long, MessageBase>();
          if (mMsgList != null) {
            for (MessageBase msg : mMsgList) {
              temp.put(msg.getLocalSequence(), msg);
            }
            if (list != null) {
              int count = 0;
              if (list.size() > PAGE_MAX_COUNT) {
                for (int i = list.size() - 1; i >= 0; i--) {
                  if (count < MessageManager.PAGE_MAX_COUNT) {
                    MessageBase msg = list.get(i);
                    if (msg.getType() != 1) {
                      count++;
                    }
                    if (!msg.isDelete()) {
                      if (temp.put(msg.getLocalSequence(), msg) == null) {// 不存在就插入
                        mMsgList.add(0, msg);
                      }
                    }
                  } else {
                    break;
                  }
                }
              } else {
                for (int i = list.size() - 1; i >= 0; i--) {
                  MessageBase msg = list.get(i);
                  if (!msg.isDelete()) {
                    if (temp.put(msg.getLocalSequence(), msg) == null) {// 不存在就插入
                      mMsgList.add(0, msg);
                    }
                  }
                }
              }
            }
            // Rows are prepended newest-first from the end of the page, so this sort restores
            // ascending local-sequence order across the old and new rows.
            sortMessageBySequence(mMsgList);
          }
          // The refresh is sent for result 1048579 even when nothing new was merged.
          RCSAppContext
              .getInstance()
              .getBroadcast()
              .sendBroadcast("NOTIFY_CHAT_MESSAGE_LIST_REFRESH",
                  1048583);
        }
      }
    }
  }

  /**
   * Burn-session twin of onGetHistoryMsg. It runs the same two branches over mBurnMsgList and
   * getSessionBurnMessage, and only when the open session is a burn session whose peer matches
   * user_id.
   */
  protected synchronized void onGetHistoryBurnMsg(String event, int result, Bundle data) {
    long user_id = data.getLong("user_id");
    if (mBurnMsgList == null) {
      return;
    }
    RCSSession session = null;
    if (RCSAppContext.getInstance().getSessionManager() != null) {
      session = RCSAppContext.getInstance().getSessionManager().getCurrentSession();
    }
    if (session != null && session.getPeerId() == user_id && session.isBurnSession()) {// 判断是烧入会话
      boolean status = data.getBoolean("status");
      if (status) {
        if (result != 1048580 &&
            result != 1048577) {
          maxLocalSequence = MessageDAO.getMaxLocalSequence(mCr, session.getSessionId());
          List<MessageBase> list = MessageDAO.getSessionBurnMessage(mCr,
              session.getSessionId(), null, PAGE_MAX_COUNT, maxLocalSequence);
          MessageBase sendingMsg = null;
          for (MessageBase m : mBurnMsgList) {// 找到发送中的消息
            if (m.getMsgStatus() == 5) {
              sendingMsg = m;
            }
          }
          if (mBurnMsgList != null) {
            mBurnMsgList.clear();
          } else {
            mBurnMsgList = new ArrayList<MessageBase>();
          }

          if (list != null) {
            int count = 0;
            if (list.size() > MessageManager.PAGE_MAX_COUNT) {
              for (int i = list.size() - 1; i >= 0; i--) {
                if (count < MessageManager.PAGE_MAX_COUNT) {
                  MessageBase msg = list.get(i);
                  if (msg.getType() != 1) {
                    count++;
                  }
                  if (!msg.isDelete()) {
                    mBurnMsgList.add(0, msg);
                  }
                } else {
                  break;
                }
              }
            } else {
              for (int i = list.size() - 1; i >= 0; i--) {
                MessageBase msg = list.get(i);
                if (!msg.isDelete()) {
                  mBurnMsgList.add(0, msg);
                }
              }
            }
          }
          if (sendingMsg != null) {
            mBurnMsgList.add(sendingMsg);
          }
          sortMessageBySequence(mBurnMsgList);
          RCSAppContext
              .getInstance()
              .getBroadcast()
              .sendBroadcast("NOTIFY_CHAT_MESSAGE_LIST_REFRESH",
                  1048583);
        }

        // This read receipt passes true as its last flag, unlike the one in the ordinary handler.
        if (!SDKProfile.inst().isNewVersionHistoryMsg()) {
          RCSAppContext.getInstance().getAidlManager()
              .sendCinMessage(MessageBroker.readReply(RCSAppContext.getInstance().mAccount.userId, session.getPeerId(), false, true));
        }

      } else {
        // Uses the same index-times-100 bound and the same sequence-keyed merge as the ordinary
        // handler. The aaa and aaaa traces only log cache sizes.
        if (result == 1048579) {
          long earlySequence = data.getLong("index");
          maxLocalSequence = earlySequence * 100;
          List<MessageBase> burnlist = MessageDAO.getSessionBurnMessage(mCr,
              session.getSessionId(), null, PAGE_MAX_COUNT, maxLocalSequence);

          HashMap<Long, MessageBase> temp = new HashMap<Long, MessageBase>();
          if (mBurnMsgList != null) {
            for (MessageBase msg : mBurnMsgList) {
              temp.put(msg.getLocalSequence(), msg);
            }

            if (burnlist != null) {
              int count = 0;
              if (burnlist.size() > PAGE_MAX_COUNT) {
                for (int i = burnlist.size() - 1; i >= 0; i--) {
                  if (count < MessageManager.PAGE_MAX_COUNT) {
                    MessageBase msg = burnlist.get(i);
                    if (msg.getType() != 1) {
                      count++;
                    }
                    if (!msg.isDelete()) {
                      if (temp.put(msg.getLocalSequence(), msg) == null) {// 不存在就插入
                        Trace.T("aaaa 4 -->" + mBurnMsgList.size());
                        mBurnMsgList.add(0, msg);
                      }
                    }
                  } else {
                    break;
                  }
                }
              } else {
                for (int i = burnlist.size() - 1; i >= 0; i--) {
                  MessageBase msg = burnlist.get(i);
                  if (!msg.isDelete()) {
                    if (temp.put(msg.getLocalSequence(), msg) == null) {// 不存在就插入
                      Trace.T("aaaa 5 -->" + mBurnMsgList.size());
                      mBurnMsgList.add(0, msg);
                    }
                  }
                }
              }
            }
            Trace.T("aaa 22 -->" + mBurnMsgList.size());
            sortMessageBySequence(mBurnMsgList);
          }
          RCSAppContext
              .getInstance()
              .getBroadcast()
              .sendBroadcast("NOTIFY_CHAT_MESSAGE_LIST_REFRESH",
                  1048583);
        }
      }
    }
  }

  /**
   * Single entry point for every action registered in registerReceiver. It reads session_id and
   * message_id up front and then dispatches on the action string. Branches that touch the caches
   * either call synchronized helpers or lock this instance explicitly.
   */
  @Override
  public void onReceive(String event, int result, Bundle data) {
    String sessionId = data.getString("session_id");
    String messageId = data.getString("message_id");
    if ("message_received".equals(event)) {
      // A true status on this event means no alert tip, so the flag is inverted before it is
      // passed on.
      boolean tip = !data.getBoolean("status");
      // KEY values 16 and 35 are passed through so that receivedMessage can raise
      // NOTIFY_ORGANIZE_INVITE_AND_APPL for session type 9. Any other KEY becomes 0.
      if (data.getInt("KEY") == 16
          || data.getInt("KEY") == 35) {// 组织新消息通知提醒
        receivedMessage(result, sessionId, messageId, tip, data.getInt("KEY"));
      } else {
        receivedMessage(result, sessionId, messageId, tip, 0);
      }
    } else if ("notify_thumb_receive".equals(event)) {
      onThumbReceive(event, result, data);
    } else if ("message_status_changed".equals(event)) {
      int msgStatus = data.getInt("status");
      long datetime = data.getLong("datetime");
      boolean isDirectionOutgoing = data.getBoolean("DIRECTION");
      boolean isBurnMessage = data.getBoolean("IS_BURN_MESSGAE");
      // Status 2 marks cached outgoing messages in status 1 as status 2 and rebroadcasts the
      // original bundle as NOTIFY_MESSAGE_READ. Any other status updates a single message through
      // updateMessageStatus.
      if (2 == msgStatus) {
        messageArrived(sessionId, isBurnMessage, datetime);
        RCSAppContext
            .getInstance()
            .getBroadcast()
            .sendBroadcast("NOTIFY_MESSAGE_READ", 0, data);
      } else {
        updateMessageStatus(sessionId, messageId, datetime, msgStatus, isDirectionOutgoing);
      }
    } else if ("NOTIFY_MESSAGE_FILE_STATUS_CHANGED".equals(event)) {
      String sessionID = data.getString("session_id");
      String messageID = data.getString("message_id");
      int status = data.getInt("status");
      RCSSession session = RCSAppContext.getInstance().getSessionManager()
          .getCurrentSession();
      // File status is patched only on the cached copy. A refresh is sent only when the value
      // actually changes.
      if (session != null && session.getSessionId().equals(sessionID)) {
        MessageBase message = findMessage(messageID);
        if (message != null && message.getFileStatus() != status) {
          message.setFileStatus(status);
          RCSAppContext
              .getInstance()
              .getBroadcast()
              .sendBroadcast("NOTIFY_CHAT_MESSAGE_LIST_REFRESH",
                  1048583);
        }
      }
    } else if ("message_trans_process".equals(event)) {
      // Here DIRECTION is read as the finished flag, POSITION as the image slot and index as the
      // progress value.
      boolean finished = data.getBoolean("DIRECTION");
      int pos = data.getInt("POSITION");
      int index = data.getInt("index");
      updateMessageProgress(sessionId, messageId, index, pos, finished);
    } else if ("NOTIFY_GET_HISTORY_MSG".equals(event)) {
      // Both handlers run for the same event. Each returns at once when its own cache is null, and
      // the burn handler also requires a burn session.
      onGetHistoryMsg(event, result, data);
      onGetHistoryBurnMsg(event, result, data);
    } else if ("NOTIFY_MESSAGE_STATUS_SYNC".equals(event)) {
      RCSSession session = null;
      if (RCSAppContext.getInstance().getSessionManager() != null) {
        session = RCSAppContext.getInstance().getSessionManager().getCurrentSession();
      }
      // A status sync changes nothing locally; it only asks the open session's list to redraw.
      if (session != null && session.getSessionId().equals(sessionId)) {
        Trace.T("send NOTIFY_CHAT_MESSAGE_LIST_REFRESH");
        RCSAppContext
            .getInstance()
            .getBroadcast()
            .sendBroadcast("NOTIFY_CHAT_MESSAGE_LIST_REFRESH",
                1048581);
      }
    } else if ("NOTIFY_SESSION_CLEAR_MSG".equals(event)) {
      RCSSession session = null;
      if (RCSAppContext.getInstance().getSessionManager() != null) {
        session = RCSAppContext.getInstance().getSessionManager().getCurrentSession();
      }
      // The session's last message is refreshed before the lock is taken, for whichever session is
      // current, regardless of the event's session id.
      if (RCSAppContext.getInstance().getSessionManager() != null && session != null) {
        RCSAppContext.getInstance().getSessionManager().updateSessionLastMessage(session.getSessionId());
      }
      synchronized (MessageManager.this) {
        // The caches are cleared only when the event's session is the open one and the ordinary
        // cache exists; the burn cache is then cleared as well.
        if (session != null && session.getSessionId().equals(sessionId) && mMsgList != null) {
          if (mMsgList != null) {
            Trace.T("aaa 72 -->" + mMsgList.size());
            mMsgList.clear();
          }
          if (mBurnMsgList != null) {
            mBurnMsgList.clear();
          }
          Trace.T("send NOTIFY_CHAT_MESSAGE_LIST_REFRESH");
          RCSAppContext
              .getInstance()
              .getBroadcast()
              .sendBroadcast("NOTIFY_CHAT_MESSAGE_LIST_REFRESH",
                  1048581);
        }
      }

    } else if ("NOTIFY_MESSAGE_GET_UNARRIVED".equals(event)) {
      RCSSession session = null;
      if (RCSAppContext.getInstance().getSessionManager() != null) {
        session = RCSAppContext.getInstance().getSessionManager().getCurrentSession();
      }
      synchronized (MessageManager.this) {
        if (session != null && session.getSessionId().equals(sessionId)) {
          // index carries a list of server sequences. Every cached outgoing message (direction 0)
          // in status 1 whose sequence is not in that list moves to status 2. For example, the
          // list [41, 42] leaves sequences 41 and 42 at status 1 and promotes a message with
          // sequence 40.
          ArrayList<Long> msgs = (ArrayList<Long>) data.getSerializable("index");
          HashMap<Long, Integer> map = new HashMap<Long, Integer>();
          for (Long seq : msgs) {
            map.put(seq, 0);
          }
          if (mMsgList != null) {
            for (int i = 0; i < mMsgList.size(); i++) {
              MessageBase message = mMsgList.get(i);
              if (message != null && message.getDirection() == 0 &&
                  message.getMsgStatus() == 1) {
                if (!map.containsKey(message.getSequence())) {
                  message.setMsgStatus(2);
                }
              }
            }
          }
          if (mBurnMsgList != null) {
            for (int i = 0; i < mBurnMsgList.size(); i++) {
              MessageBase message = mBurnMsgList.get(i);
              if (message != null && message.getDirection() == 0 &&
                  message.getMsgStatus() == 1) {
                if (!map.containsKey(message.getSequence())) {
                  message.setMsgStatus(2);
                }
              }
            }
          }
          RCSAppContext
              .getInstance()
              .getBroadcast()
              .sendBroadcast("NOTIFY_CHAT_MESSAGE_LIST_REFRESH",
                  1048581);
        }
      }
    } else if ("NOTIFY_MESSAGE_DELETE_SINGLE".equals(event)) {
      // Only result 1048579 is handled. The message is found by the server sequence in KEY and
      // removed from the cache only (deleteDB is false); deleteMessage then recomputes the
      // session's last message.
      if (result == 1048579) {
        RCSSession session = null;
        if (RCSAppContext.getInstance().getSessionManager() != null) {
          session = RCSAppContext.getInstance().getSessionManager()
              .getCurrentSession();
        }
        synchronized (MessageManager.this) {
          if (session != null && session.getSessionId().equals(sessionId)
              && mMsgList != null) {
            long sequence = data.getLong("KEY");
            for (int i = 0; i < mMsgList.size(); i++) {
              MessageBase msg = mMsgList.get(i);
              if (msg.getSequence() == sequence) {
                deleteMessage(msg, sessionId, i, false);
                RCSAppContext
                    .getInstance()
                    .getBroadcast()
                    .sendBroadcast(
                        "NOTIFY_CHAT_MESSAGE_LIST_REFRESH",
                        1048577);
                break;
              }
            }
          }
        }
      }
    } else if ("NOTIFY_ORGANIZE_NOTIFICATION_CHANGE".equals(event)) {
      // Result 1048577 stores the accept state on the cached message whose id matches, writes it
      // to the DB and forwards the bundle as NOTIFY_JOINED_NOTIFY. The cast expects the matched
      // message to be a MessageOrganizeNotify.
      if (result == 1048577) {
        RCSSession session = null;
        if (RCSAppContext.getInstance().getSessionManager() != null) {
          session = RCSAppContext.getInstance().getSessionManager().getCurrentSession();
        }
        synchronized (MessageManager.this) {
          if (session != null && session.getSessionId().equals(sessionId)
              && mMsgList != null) {
            for (int i = 0; i < mMsgList.size(); i++) {
              MessageBase msg = mMsgList.get(i);
              if (messageId.equals(msg.getMessageId())) {
                byte acceptStatus = data.getByte("status");
                ((MessageOrganizeNotify) msg).setmAcceptState(acceptStatus);
                updateMessage(msg, sessionId);
                RCSAppContext
                    .getInstance()
                    .getBroadcast()
                    .sendBroadcast("NOTIFY_JOINED_NOTIFY",
                        1048577, data);
                break;
              }
            }
          } else if (session == null || mMsgList == null) {
            RCSSession session_tim = RCSAppContext.getInstance().getSessionManager()
                .findSessionBySessionId(sessionId);
            if (session_tim != null && session_tim.getSessionId().equals(sessionId)) {
              RCSAppContext
                  .getInstance()
                  .getBroadcast()
                  .sendBroadcast("NOTIFY_JOINED_NOTIFY",
                      1048577, data);
            }
          }
        }
      } else if (result == 1048584) {
        data.getLong("status");
        String str = RCSAppContext.getInstance()
            .getContext().getString(R.string.obvalin_sdk_str_operation_is_invalid);
        ToastUtils.showShortToast(RCSAppContext.getInstance().getContext(), str);
      }
    } else if ("NOTIFY_MESSAGE_UPDATE_TIP".equals(event)) {
      String tip = data.getString("content");
      RCSSession session = null;
      if (RCSAppContext.getInstance().getSessionManager() != null) {
        session = RCSAppContext.getInstance().getSessionManager().getCurrentSession();
      }
      // The tip text is set on the first id match in each cache, with one refresh for each cache
      // that had a match.
      synchronized (MessageManager.this) {
        if (session != null && session.getSessionId().equals(sessionId)) {
          if (mMsgList != null) {
            for (int i = 0; i < mMsgList.size(); i++) {
              MessageBase msg = mMsgList.get(i);
              if (msg.getMessageId().equals(messageId)) {
                msg.setTip(tip);
                RCSAppContext
                    .getInstance()
                    .getBroadcast()
                    .sendBroadcast(
                        "NOTIFY_CHAT_MESSAGE_LIST_REFRESH",
                        1048577);
                break;
              }
            }
          }
          if (mBurnMsgList != null) {
            for (int i = 0; i < mBurnMsgList.size(); i++) {
              MessageBase msg = mBurnMsgList.get(i);
              if (msg.getMessageId().equals(messageId)) {
                msg.setTip(tip);
                RCSAppContext
                    .getInstance()
                    .getBroadcast()
                    .sendBroadcast(
                        "NOTIFY_CHAT_MESSAGE_LIST_REFRESH",
                        1048577);
                break;
              }
            }
          }

        }
      }
    }
  }

  /**
   * Returns the live cache for sessionId. It reads one DB page below the session's max local
   * sequence only when the cache is null or empty; a cache that already has entries is returned as
   * it is. A switch to another session clears both caches first, which forces the reload.
   */
  public List<MessageBase> getMessages(String sessionId) {
    Trace.T();
    if (mLastSessionId != null && sessionId != null && !mLastSessionId.equalsIgnoreCase(sessionId)) {
      this.clearMsgList();
    }
    mLastSessionId = sessionId;
    List<MessageBase> list = new ArrayList<MessageBase>();
    if (mMsgList == null || mMsgList.size() == 0) {
      maxLocalSequence = MessageDAO.getMaxLocalSequence(mCr, sessionId);
      list = MessageDAO.getSessionMessage(mCr, sessionId, null, PAGE_MAX_COUNT,
          maxLocalSequence);
      mMsgList = new ArrayList<MessageBase>();
    }

    // A session with no rows leaves maxLocalSequence at 0, which is raised to 100, the same floor
    // that getNextLocalSequence uses.
    if (maxLocalSequence == 0) {
      maxLocalSequence = 100;
    }
    // When the cache was already filled, list is still the fresh empty ArrayList, so nothing is
    // appended twice.
    if (list != null) {
      mMsgList.addAll(list);
    }
    return mMsgList;
  }

  /**
   * Clears the burn cache in place, so any list already returned by getBurnMessages becomes empty
   * too.
   */
  public void clearAllBurnMessagesCache() {
    if (mBurnMsgList != null) {
      mBurnMsgList.clear();
    }
  }

  /**
   * Burns, in the DB and in the burn cache, the messages that were read at least 30 seconds ago.
   * Example: at now = 100000 ms the landmark is 70000; a message read at 65000 is removed, one
   * read at 80000 stays, and an unread one (read time 0) stays. The session's last message is then
   * recomputed.
   */
  public void burnAllMessagesInSession(String sessionId) {
    long landmarkTime = System.currentTimeMillis() - 30000L;
    MessageDAO.burnAllMessagesInSession(mCr, sessionId, landmarkTime);
    if (mBurnMsgList != null) {
      // Walks backwards so that removing by index does not skip the following element.
      for (int i = mBurnMsgList.size() - 1; i >= 0; i--) {
        MessageBase msg = mBurnMsgList.get(i);
        if (msg.getReadTime() > 0 && msg.getReadTime() <= landmarkTime) {
          mBurnMsgList.remove(i);
        }
      }
    }
    RCSAppContext.getInstance().getSessionManager()
        .updateSessionLastMessage(sessionId);
  }

  /**
   * Calls the DAO delete for the session, then drops cached burn messages whose status is 1 or 2.
   * Entries with any other status, including 5, stay cached.
   */
  public void deleteAllSendBurnMessageInSession(String sessionId) {
    MessageDAO.deleteAllSendBurnMessagesInSession(mCr, sessionId);
    if (mBurnMsgList != null) {
      for (int i = mBurnMsgList.size() - 1; i >= 0; i--) {
        MessageBase msg = mBurnMsgList.get(i);
        if (msg.getMsgStatus() == 1 ||
            msg.getMsgStatus() == 2) {
          mBurnMsgList.remove(i);
        }
      }
    }
  }

  /**
   * As in getMessages, a session switch clears both caches. When the burn cache is not
   * empty, list stays empty and nothing is appended.
   */
  public List<MessageBase> getBurnMessages(String sessionId) {
    Trace.T();
    if (mLastSessionId != null && sessionId != null && !mLastSessionId.equalsIgnoreCase(sessionId)) {
      this.clearMsgList();
    }
    mLastSessionId = sessionId;
    List<MessageBase> list = new ArrayList<MessageBase>();
    if (mBurnMsgList == null || mBurnMsgList.size() == 0) {
      // Reads the burn page and resets maxLocalSequence in the same way as getMessages; both
      // caches share this one field.
      maxLocalSequence = MessageDAO.getMaxLocalSequence(mCr, sessionId);
      list = MessageDAO.getSessionBurnMessage(mCr, sessionId, null, PAGE_MAX_COUNT,
          maxLocalSequence);
      mBurnMsgList = new ArrayList<MessageBase>();
    }

    if (maxLocalSequence == 0) {
      maxLocalSequence = 100;
    }
    for (MessageBase d : list) {
      mBurnMsgList.add(d);
    }
    return mBurnMsgList;
  }

  /**
   * Reads straight from the DB; the caches are not consulted.
   */
  public List<MessageBase> getImageMessage(String sessionId) {
    Trace.T();
    return MessageDAO.getSessionImageMessage(mCr, sessionId);
  }

  /**
   * Sorts in place, ascending by local sequence, and returns the same list; a null or empty list
   * is left alone. The comparator reduces the long difference to -1, 0 or 1 to fit the int result,
   * and Collections.sort is stable, so entries with equal sequences keep their order.
   */
  private List<MessageBase> sortMessageBySequence(List<MessageBase> list) {
    if (list != null && list.size() != 0) {
      Collections.sort(list, new Comparator<MessageBase>() {
        public int compare(MessageBase arg0, MessageBase arg1) {
          long result = arg0.getLocalSequence() - arg1.getLocalSequence();
          if (result > 0) {
            return 1;
          } else if (result < 0) {
            return -1;
          } else {
            return 0;
          }
        }
      });
    }
    return list;
  }

  /**
   * This overload narrows the result by messageId and also reads from the DB only.
   */
  public List<MessageBase> getImageMessage(String sessionId, String messageId) {
    Trace.T();
    return MessageDAO.getSessionImageMessage(mCr, sessionId, messageId);
  }

  /**
   * Looks up the stored row, unlike the private findMessage(String), which searches only the
   * caches.
   */
  public MessageBase findMessage(String seesionId, String messageId) {
    Trace.T();
    return MessageDAO.findMessage(mCr, seesionId, messageId);
  }

  /**
   * Loads the page older than the oldest message in ldata and installs the merged result as the
   * new mMsgList; it returns null when no session is open. If ldata is empty, nothing is read
   * locally: an older-history request anchored at the current time goes to the server and ldata is
   * returned unchanged. If the DB has nothing older, the same request is sent, anchored at the
   * first positive server sequence in ldata.
   */
  public List<MessageBase> getEarlyMessage(List<MessageBase> ldata, String session) {
    RCSSession currentSession = null;
    if (RCSAppContext.getInstance().getSessionManager() != null) {
      currentSession = RCSAppContext.getInstance().getSessionManager().getCurrentSession();
    }
    if (currentSession == null) {
      return null;
    }
    if (ldata.isEmpty()) {
      RCSAppContext
          .getInstance()
          .getAidlManager()
          .sendCinMessageWithFrom(
              MessageHistoryBroker.getOfflineMsgOld(true,
                  currentSession.getPeerId(), System.currentTimeMillis(),
                  PAGE_MAX_COUNT));
      return ldata;
    }
    Trace.T();
    // Sorting reorders the caller's own list in place before it is copied into map.
    sortMessageBySequence(ldata);
    List<MessageBase> list = new ArrayList<MessageBase>();
    List<MessageBase> map = new ArrayList<MessageBase>();
    map.addAll(ldata);
    String str = "";
    for (MessageBase msg : map) {
      str = str + " " + msg.getLocalSequence();
    }
    Trace.T("aaa cur sequence " + str);
    MessageBase firstMessage = null;
    if (map.size() > 0) {
      firstMessage = map.get(0);
    }
    if (firstMessage != null) {
      // The oldest message supplies both the message id and the local-sequence bound for the DB
      // query.
      long maxSequenceLocal = firstMessage.getLocalSequence();
      Trace.T("aaa first seq:" + firstMessage.getLocalSequence() + " lower: " + maxSequenceLocal);
      list = MessageDAO.getSessionMessage(mCr, session, firstMessage.getMessageId(),
          PAGE_MAX_COUNT, maxSequenceLocal);
    }
    // Prepending from the end of the page keeps the DB order, and the sort below settles how the
    // rows interleave with ldata.
    for (int i = list.size() - 1; i >= 0; i--) {
      MessageBase values = list.get(i);
      Trace.T("aaa 103 " + values.getLocalSequence());
      map.add(0, values);
    }
    sortMessageBySequence(map);
    // The cache is replaced by this new list, so a list the caller held before is no longer the
    // one the event handlers patch.
    synchronized (MessageManager.this) {
      mMsgList = map;
    }
    // Type 57 messages get their content parsed into a bill-notify object, as receivedMessage does
    // for newly received ones.
    for (MessageBase msg : map) {
      if (msg.getType() == 57) {
        MessageBillNotify m = (MessageBillNotify) msg;
        m.setBillNotify(JsonParserUtil.parserBillNotify(m.getContent()));
      }
    }
    if (list.isEmpty()) {
      RCSAppContext
          .getInstance()
          .getAidlManager()
          .sendCinMessageWithFrom(
              MessageHistoryBroker.getOfflineMsgOld(false,
                  currentSession.getPeerId(), getOfflineDateTime(ldata),
                  PAGE_MAX_COUNT));
    }
    return map;
  }

  /**
   * Returns the server sequence of the first message in list order whose sequence is above zero,
   * or 0 when there is none. getEarlyMessage passes this value to getOfflineMsgOld.
   */
  private long getOfflineDateTime(List<MessageBase> ldata) {
    for (MessageBase m : ldata) {
      if (m.getSequence() > 0) {
        return m.getSequence();
      }
    }
    return 0;
  }

  /**
   * Burn counterpart of getEarlyMessage: it prepends the older burn page to a sorted copy of ldata
   * and makes the result the new mBurnMsgList. Unlike the ordinary version, it needs no open
   * session and never asks the server for more. An empty ldata yields an empty list.
   */
  public List<MessageBase> getEarlyBurnMessage(List<MessageBase> ldata, String session) {
    Trace.T();
    sortMessageBySequence(ldata);
    List<MessageBase> list = new ArrayList<MessageBase>();
    List<MessageBase> map = new ArrayList<MessageBase>();
    map.addAll(ldata);
    String str = "";
    for (MessageBase msg : map) {
      str = str + " " + msg.getLocalSequence();
    }
    Trace.T("aaa cur sequence " + str);
    if (RCSAppContext.getInstance().getSessionManager() != null) {
      RCSAppContext.getInstance().getSessionManager().getCurrentSession();
    }
    MessageBase firstMessage = null;
    if (map.size() > 0) {
      firstMessage = map.get(0);
    }
    if (firstMessage != null) {
      long maxSequenceLocal = firstMessage.getLocalSequence();
      Trace.T("aaa first seq:" + firstMessage.getLocalSequence() + " lower: " + maxSequenceLocal);
      list = MessageDAO.getSessionBurnMessage(mCr, session, firstMessage.getMessageId(),
          PAGE_MAX_COUNT, maxSequenceLocal);
    }
    for (int i = list.size() - 1; i >= 0; i--) {
      MessageBase values = list.get(i);
      Trace.T("aaa 103 " + values.getLocalSequence());
      map.add(0, values);
    }
    sortMessageBySequence(map);
    synchronized (MessageManager.this) {
      mBurnMsgList = map;
    }
    return map;
  }

  /**
   * Fills mMsgList from the shared _multiple bucket, and only when the cache is null or empty. A
   * sequence of 0 starts from the bucket's max local sequence, which is left unchanged when no
   * _multiple session exists. Any other sequence starts 100 below it, so 4200 gives 4100.
   */
  public synchronized List<MessageBase> getMultipleMessage(long sequence) {
    Trace.T();
    if (mMsgList == null || mMsgList.size() == 0) {
      if (sequence == 0) {
        RCSSession session = null;
        if (RCSAppContext.getInstance().getSessionManager() != null) {
          session = RCSAppContext.getInstance().getSessionManager()
              .findSessionBySessionId("_multiple");
        }
        if (session != null) {
          maxLocalSequence = MessageDAO.getMaxLocalSequence(mCr, "_multiple");
        }
      } else {
        maxLocalSequence = sequence - 100;
      }
      mMsgList = MessageDAO.getMultipleMessage(mCr, maxLocalSequence);
      Trace.T("aaa 40 -->" + mMsgList.size());
    }
    return mMsgList;
  }

  /**
   * Prepends the page that ends just below the given sequence (the list's oldest): broadcasts take
   * consecutive local sequences (getNextLocalSequence). Requires the cache to be loaded.
   */
  public synchronized void getMultipleEarlyMessage(long sequence) {
    Trace.T();
    // The bound is one below the current oldest entry: with the oldest at 4101, the DAO is asked
    // from 4100.
    List<MessageBase> list = MessageDAO.getMultipleMessage(mCr, sequence - 1);
    if (list.size() > 0) {
      // The rows are inserted at the head in DAO order; no sort follows.
      mMsgList.addAll(0, list);
    }
    // Completion is broadcast even when nothing was added.
    RCSAppContext
        .getInstance()
        .getBroadcast()
        .sendBroadcast(
            "NOTIFY_CHAT_MESSAGE_MULTIPLE_LOAD_COMPLETE", 1048581);
  }

  /**
   * Plain text shortcut: type 0 with no file and no thumb.
   */
  public MessageBase createMessage(RCSSession session, String content) {
    Trace.T();
    return createMessage(session, 0, content, null, null);
  }

  /**
   * Builds an outgoing message with status 5 and the next local sequence. It is addressed to the
   * peer, or to the own account when the session has no positive peer id. The row is inserted
   * before the cache is touched, and insertCache ignores the message unless the session is the
   * open one.
   */
  public MessageBase createMessage(RCSSession session, int type, String content, String filePath,
      String thumbId) {
    Trace.T();
    MessageBase message = MessageFactory.caeateMessage(type, filePath, thumbId);
    if (RCSAppContext.getInstance().mAccount != null) {
      message.setFrom(RCSAppContext.getInstance().mAccount.userId);
    }
    if (session.getPeerId() > 0) {
      message.setTo(session.getPeerId());
    } else {
      if (RCSAppContext.getInstance().mAccount != null) {
        message.setTo(RCSAppContext.getInstance().mAccount.userId);
      }
    }
    message.setMsgStatus(5);
    message.setContent(content);
    // The sequence is taken from the DB max before this row is inserted, so the new message gets
    // max plus one and becomes the newest in its session.
    message.setLocalSequence(getNextLocalSequence(session));
    MessageDAO.insert(mCr, message, session.getSessionId());
    insertCache(session, message);
    return message;
  }

  /**
   * Same as the typed createMessage, except the message is flagged as burn and goes into the burn
   * cache instead.
   */
  public MessageBase createBurnMessage(RCSSession session, int type, String content, String filePath,
      String thumbId) {
    Trace.T();
    MessageBase message = MessageFactory.caeateMessage(type, filePath, thumbId);
    if (RCSAppContext.getInstance().mAccount != null) {
      message.setFrom(RCSAppContext.getInstance().mAccount.userId);
    }
    if (session.getPeerId() > 0) {
      message.setTo(session.getPeerId());
    } else {
      if (RCSAppContext.getInstance().mAccount != null) {
        message.setTo(RCSAppContext.getInstance().mAccount.userId);
      }
    }
    message.setMsgStatus(5);
    message.setContent(content);
    message.setLocalSequence(getNextLocalSequence(session));
    message.setIsBurnMessage(true);
    MessageDAO.insert(mCr, message, session.getSessionId());
    insertBurnCache(session, message);
    return message;
  }

  /**
   * Adds the string of @-mentioned user ids; otherwise it matches the typed createMessage with no
   * file or thumb.
   */
  public MessageBase createMessageWithAt(RCSSession session, int type, String content,
      String userIds) {
    Trace.T();
    MessageBase message = MessageFactory.caeateMessage(type, null, null);
    if (RCSAppContext.getInstance().mAccount != null) {
      message.setFrom(RCSAppContext.getInstance().mAccount.userId);
    }
    if (session.getPeerId() > 0) {
      message.setTo(session.getPeerId());
    } else {
      if (RCSAppContext.getInstance().mAccount != null) {
        message.setTo(RCSAppContext.getInstance().mAccount.userId);
      }
    }
    message.setMsgStatus(5);
    message.setContent(content);
    message.setAtUserIds(userIds);
    message.setLocalSequence(getNextLocalSequence(session));
    MessageDAO.insert(mCr, message, session.getSessionId());
    insertCache(session, message);
    return message;
  }

  public MessageBase createPublicMessage(RCSSession session, int type, String content,
      String filePath,
      String thumbId) {
    Trace.T();
    MessageBase message = MessageFactory.caeateMessage(type, filePath, thumbId);
    if (RCSAppContext.getInstance().mAccount != null) {
      message.setFrom(RCSAppContext.getInstance().mAccount.userId);
    }
    if (session.getPeerId() > 0) {
      message.setTo(session.getPeerId());
    } else {
      if (RCSAppContext.getInstance().mAccount != null) {
        message.setTo(RCSAppContext.getInstance().mAccount.userId);
      }
    }
    message.setMsgStatus(5);
    message.setContent(content);
    message.setLocalSequence(getNextLocalSequence(session));
    // Public-account variant: the server sequence is set equal to the local one at creation, so
    // the message has a non-zero sequence before any server reply.
    message.setSequence(message.getLocalSequence());
    MessageDAO.insert(mCr, message, session.getSessionId());
    insertCache(session, message);
    return message;
  }

  /**
   * Image group with a caption. The factory builds the message from infos and the type is forced
   * to 58, which onThumbReceive and updateMessageProgress handle like type 10.
   */
  public MessageBase createMessage(RCSSession session, List<ClientImageInfo> infos, String content) {
    Trace.T();
    MessageBase message = MessageFactory.createMessage(null, infos);
    message.setType(58);
    message.setContent(content);
    message.setFrom(RCSAppContext.getInstance().mAccount.userId);
    if (session.getPeerId() > 0) {
      message.setTo(session.getPeerId());
    } else {
      message.setTo(RCSAppContext.getInstance().mAccount.userId);
    }
    message.setMsgStatus(5);
    message.setLocalSequence(getNextLocalSequence(session));
    MessageDAO.insert(mCr, message, session.getSessionId());
    insertCache(session, message);
    return message;
  }

  /**
   * Image group without a caption; the type is whatever MessageFactory chooses for the infos.
   */
  public MessageBase createMessage(RCSSession session, List<ClientImageInfo> infos) {
    Trace.T();
    MessageBase message = MessageFactory.createMessage(null, infos);
    message.setFrom(RCSAppContext.getInstance().mAccount.userId);
    if (session.getPeerId() > 0) {
      message.setTo(session.getPeerId());
    } else {
      message.setTo(RCSAppContext.getInstance().mAccount.userId);
    }
    message.setMsgStatus(5);
    message.setLocalSequence(getNextLocalSequence(session));
    MessageDAO.insert(mCr, message, session.getSessionId());
    insertCache(session, message);
    return message;
  }

  /**
   * Burn image group: it has the burn flag and goes into the burn cache.
   */
  public MessageBase createBurnMessage(RCSSession session, List<ClientImageInfo> infos) {
    Trace.T();
    MessageBase message = MessageFactory.createMessage(null, infos);
    message.setFrom(RCSAppContext.getInstance().mAccount.userId);
    if (session.getPeerId() > 0) {
      message.setTo(session.getPeerId());
    } else {
      message.setTo(RCSAppContext.getInstance().mAccount.userId);
    }
    message.setMsgStatus(5);
    message.setLocalSequence(getNextLocalSequence(session));
    message.setIsBurnMessage(true);
    MessageDAO.insert(mCr, message, session.getSessionId());
    insertBurnCache(session, message);
    return message;
  }

  public MessageBase createPublicMessage(RCSSession session, List<ClientImageInfo> infos) {
    Trace.T();
    MessageBase message = MessageFactory.createMessage(null, infos);
    message.setFrom(RCSAppContext.getInstance().mAccount.userId);
    if (session.getPeerId() > 0) {
      message.setTo(session.getPeerId());
    } else {
      message.setTo(RCSAppContext.getInstance().mAccount.userId);
    }
    message.setMsgStatus(5);
    message.setLocalSequence(getNextLocalSequence(session));
    // Like the other public variant, this copies the local sequence into the server sequence.
    message.setSequence(message.getLocalSequence());
    MessageDAO.insert(mCr, message, session.getSessionId());
    insertCache(session, message);
    return message;
  }

  /**
   * Type 6 emoticon message. When the emoticon manager knows fileId, the icon id plus _THUMB
   * becomes the thumb id, and the icon's width and height are stored in the latitude and longitude
   * fields.
   */
  public MessageBase createMessage(RCSSession session, String content, String fileId, int fileSize) {
    Trace.T();
    MessageMultiple message = (MessageMultiple) MessageFactory.createMessage(6);
    message.setFrom(RCSAppContext.getInstance().mAccount.userId);
    if (session.getPeerId() > 0) {
      message.setTo(session.getPeerId());
    } else {
      message.setTo(RCSAppContext.getInstance().mAccount.userId);
    }
    message.setMsgStatus(5);
    message.setLocalSequence(getNextLocalSequence(session));
    message.setContent(content);
    message.setFileId(fileId);
    message.setFileSize(fileSize);
    EmoticonBean bean = RCSAppContext.getInstance().getEmoticonManager().getEmoticonBean(fileId);
    if (bean != null) {
      message.setThumbId(bean.getIconId() + "_THUMB");
      message.setThumbFileSize(bean.getIconSize());
      message.setLatitude(bean.getWidth());
      message.setLongitude(bean.getHeight());
    }
    MessageDAO.insert(mCr, message, session.getSessionId());
    insertCache(session, message);
    return message;
  }

  public MessageBase createMessage(RCSSession session, RCSLocation location, String snapshot,
      String mapUrl) {
    Trace.T();
    MessageMultiple message = (MessageMultiple) MessageFactory.createMessage(9);
    message.setFrom(RCSAppContext.getInstance().mAccount.userId);
    if (session.getPeerId() > 0) {
      message.setTo(session.getPeerId());
    } else {
      message.setTo(RCSAppContext.getInstance().mAccount.userId);
    }
    message.setMsgStatus(5);
    message.setLocalSequence(getNextLocalSequence(session));
    message.setContent(location.address);
    // Coordinates are stored as fixed-point longs scaled by 1,000,000 and truncated toward zero,
    // so latitude 31.2304567 becomes 31230456.
    long latitude = (long) (location.latitude * 1000000);
    long longitude = (long) (location.longitude * 1000000);
    message.setLatitude(latitude);
    message.setLongitude(longitude);
    // File.length() returns 0 for a missing file, so a missing snapshot or default thumb gives a
    // thumb size of 0.
    if (!TextUtils.isEmpty(snapshot)) {
      message.setThumbPath(snapshot);
      File file = new File(snapshot);
      message.setThumbFileSize((int) file.length());
    } else {
      String path = DirectoryBuilder.DIR_IMAGE + "mapDefault_Thumb.jpg";
      File file = new File(path);
      message.setThumbPath(path);
      message.setThumbFileSize((int) file.length());
    }
    // Without a map URL, a random hex UUID fills the thumb id.
    if (!TextUtils.isEmpty(mapUrl)) {
      message.setThumbId(mapUrl);
    } else {
      message.setThumbId(CinHelper.getHexUUID());
    }
    MessageDAO.insert(mCr, message, session.getSessionId());
    insertCache(session, message);
    return message;
  }

  /**
   * Re-creates a copy of source in the given session through createMessage. Types 0, 8 and 16 copy
   * the text; types 2, 4, 6, 7 and 17 also pass the file path and the thumb path. Any other type,
   * or a null source, returns null and creates nothing.
   */
  public MessageBase forward(RCSSession session, MessageBase source) {
    Trace.T();
    if (source != null) {
      int type = source.getType();
      switch (type) {
        case 0:
        case 8:
        case 16:
          MessageText text = (MessageText) source;
          return createMessage(session, source.getType(), text.getContent(), null, null);
        case 2:
        case 4:
        case 6:
        case 7:
        case 17: {
          MessageMultiple multiple = (MessageMultiple) source;
          return createMessage(session, multiple.getType(),
              multiple.getContent(), multiple.getFilePath(), multiple.getThumbPath());
        }
      }
    }
    return null;
  }

  /**
   * Appends an unsaved type 11 placeholder, sent from the peer, to mMsgList unless the list's last
   * entry is already one. It returns false when nothing is cached or a placeholder is already
   * last. insertCache still drops the placeholder silently when the session is not the open one,
   * yet true is returned.
   */
  public boolean createTypingMessage(RCSSession session) {
    Trace.T();
    MessageBase typing = null;
    if (mMsgList != null) {
      if (mMsgList.size() > 0) {
        if (mMsgList.get(mMsgList.size() - 1).getType() != 11) {
          typing = MessageFactory.createMessage(11);
        }
      } else {
        typing = MessageFactory.createMessage(11);
      }
      if (typing != null) {
        typing.setFrom(session.getPeerId());
        insertCache(session, typing);
        return true;
      }
    }
    return false;
  }

  public int getUnArrivedCount(String sessionID) {
    Trace.T();
    return MessageDAO.getUnArrivedCount(mCr, sessionID);
  }

  /**
   * The draft is inserted into the DB and, for the open session, added to the cache.
   */
  public MessageDraft createDraftMessage(RCSSession session, String content) {
    Trace.T();
    MessageDraft draft = MessageFactory.createMessage(content);
    MessageDAO.insert(mCr, draft, session.getSessionId());
    insertCache(session, draft);
    return draft;
  }

  /**
   * This card draft variant is only stored, not cached.
   */
  public MessageDraft createDraftMessage(RCSSession session, String content, byte[] card) {
    Trace.T();
    MessageDraft draft = MessageFactory.createMessageDraft(content, card);
    MessageDAO.insert(mCr, draft, session.getSessionId());
    return draft;
  }

  /**
   * Tells the session manager to update the main tab with false before marking the session read in
   * the DB; the caches are not touched.
   */
  public void readAll(String sessionId) {
    Trace.T();
    if (RCSAppContext.getInstance().getSessionManager() != null) {
      RCSAppContext.getInstance().getSessionManager().notifyMainTabChange(false);
    }
    MessageDAO.read(mCr, sessionId);
  }

  public void readAllBurnMessages(String sessionId) {// 读取烧入消息
    Trace.T();
    if (RCSAppContext.getInstance().getSessionManager() != null) {
      RCSAppContext.getInstance().getSessionManager().notifyMainTabChange(false);
    }
    MessageDAO.readAllBurnMessages(mCr, sessionId);
  }

  /**
   * Marks the cached burn copy read, with the current time, only when the DB call reports a
   * change. Every cached entry with that id is updated.
   */
  public void readBurnMessage(String sessionId, String messageId) {// 读取烧入消息
    boolean isChanged = MessageDAO.readBurnMessage(null, sessionId, messageId);
    if (isChanged && mBurnMsgList != null) {
      for (MessageBase message : mBurnMsgList) {
        if (message.getMessageId().equals(messageId)) {
          message.setRead(true);
          message.setReadTime(System.currentTimeMillis());
        }
      }
    }
  }

  /**
   * Adds a stored chat message to favorites. It returns 1 when the favorite's size exceeds the
   * remaining quota, and a negative remaining value skips that check. It returns 2 when an entry
   * with status 2 exists, and 0 after inserting, after reviving a status 3 entry, or when any
   * other status is found. Example: remaining 500 and size 800 gives 1.
   */
  public int collect(int from, String extro_info, String sessionId, String messageId) {
    MessageBase message = MessageDAO.findMessage(mCr, sessionId, messageId);
    // Type 12 is saved as type 0 in the favorite; the change is made only on the loaded copy and
    // is not written back.
    if (message.getType() == 12) {
      message.setType(0);
    }
    long userId = RCSAppContext.getInstance().mAccount.userId;
    FavoriteMsgInfo fi = FavoriteMsgDAO.get(mCr, message.getMessageId(), userId);
    if (fi == null) {
      // A from value of 2 or 8 marks the favorite as coming from a chat.
      boolean isChat = from == 2 || from == 8;
      fi = FavoriteMsgFactory.getInfo(isChat, extro_info, message, 2);
      long left = RCSAppContext.getInstance().getSettingManager().getUserSetting()
          .getFavoriteRemain();
      if (left >= 0 && fi.getSize() > left) {
        // no capiacity
        return 1;
      }
      // A new favorite is inserted and a favorites sync is requested; reviving a status 3 entry
      // below also requests a sync.
      FavoriteMsgDAO.insert(mCr, fi, userId);
      RCSAppContext.getInstance().getAidlManager().syncFavoriteMsg();
    } else if (fi.status == 3) {
      FavoriteMsgDAO.updateStatus(mCr, message.getMessageId(), 2);
      RCSAppContext.getInstance().getAidlManager().syncFavoriteMsg();
    } else if (fi.status == 2) {
      // already exist
      return 2;
    }
    return 0;
  }

  /**
   * Returns the hex MD5 of the input's bytes in the platform default charset. The topic collect
   * methods use it as a stable id, so collecting the same item again finds the same favorite row.
   * It returns null if the runtime lacks MD5.
   */
  public static String buildMd5ID(String input) {
    MessageDigest digest;
    try {
      digest = MessageDigest.getInstance("MD5");
    } catch (NoSuchAlgorithmException e) {
      return null;
    }
    return CinHelper.bytes2Hex(digest.digest(input.getBytes()));
  }

  /**
   * Favorites a social topic's text. The id hashes the content plus the author id, so collecting
   * the same topic twice finds the existing row and returns 2 for status 1 or 2, while status 3 is
   * restored to 2. The favorite's content is extro_info, not the topic content.
   */
  public int collectTopicContent(SocialTopicInfo topicInfo, String extro_info) {
    long userId = RCSAppContext.getInstance().mAccount.userId;
    String hexMessageId = buildMd5ID(topicInfo.content + topicInfo.userId);

    MessageBase messageText = MessageFactory.createMessage(0);
    messageText.setMessageId(hexMessageId);
    messageText.setFrom(topicInfo.userId);
    messageText.setDirection(1);
    messageText.setContent(extro_info);
    messageText.setDatetime(topicInfo.dateTime);
    FavoriteMsgInfo fi = FavoriteMsgDAO.get(mCr, hexMessageId, userId);
    if (fi == null) {
      fi = FavoriteMsgFactory.getInfo(false, null, messageText, 2);
      long left = RCSAppContext.getInstance().getSettingManager().getUserSetting()
          .getFavoriteRemain();
      if (left >= 0 && fi.getSize() > left) {
        // no capiacity
        return 1;
      }
      FavoriteMsgDAO.insert(mCr, fi, userId);
      RCSAppContext.getInstance().getAidlManager().syncFavoriteMsg();
    } else if (fi.status == 3) {
      FavoriteMsgDAO.updateStatus(mCr, messageText.getMessageId(), 2);
      RCSAppContext.getInstance().getAidlManager().syncFavoriteMsg();
    } else if (fi.status == 2
        || fi.status == 1) {
      // already exist
      return 2;
    }

    return 0;
  }

  /**
   * Favorites topic images as a type 10 message. The id hashes all file paths in order, followed
   * by the author id. For a new favorite the image files are copied first, and a copy result of 3
   * or 4 is returned as it is, before the quota check.
   */
  public int collectTopicImages(SocialTopicInfo topicInfo, List<ImageInfo> list) {
    long userId = RCSAppContext.getInstance().mAccount.userId;
    MessageImages messageImages = (MessageImages) MessageFactory.createMessage(10);
    StringBuffer buffer = new StringBuffer();

    for (ImageInfo imageInfo : list) {
      ClientImageInfo clientImageInfo = new ClientImageInfo(imageInfo.fileId, imageInfo.fileSize,
          imageInfo.filePath, imageInfo.thumbId, imageInfo.thumbSize);
      clientImageInfo.setOriginId(imageInfo.originId);

      clientImageInfo.setOriginPath(imageInfo.originPath);
      clientImageInfo.setOriginSize(imageInfo.originSize);

      clientImageInfo.setFilePath(imageInfo.filePath);
      clientImageInfo.setThumbPath(imageInfo.thumbPath);
      clientImageInfo.setThumbStatus(imageInfo.thumbStatus);
      clientImageInfo.setFileStatus(imageInfo.fileStatus);

      messageImages.addInfo(clientImageInfo);
      buffer.append(imageInfo.filePath);
    }

    // Example: paths a.jpg and b.jpg with author 7 hash the string a.jpgb.jpg7.
    String hexMessageId = buildMd5ID(buffer.append(topicInfo.userId).toString());

    messageImages.setMessageId(hexMessageId);
    messageImages.setFrom(topicInfo.userId);
    messageImages.setDirection(1);
    messageImages.setDatetime(topicInfo.dateTime);

    FavoriteMsgInfo fi = FavoriteMsgDAO.get(mCr, hexMessageId, userId);
    if (fi == null) {
      int ret = handldFavoriteImagesFiles(messageImages);
      if (ret != 0) {
        return ret;
      }
      fi = FavoriteMsgFactory.getInfo(false, null, messageImages, 2);
      long left = RCSAppContext.getInstance().getSettingManager().getUserSetting()
          .getFavoriteRemain();
      if (left >= 0 && fi.getSize() > left) {
        // no capiacity
        return 1;
      }
      FavoriteMsgDAO.insert(mCr, fi, userId);
      RCSAppContext.getInstance().getAidlManager().syncFavoriteMsg();
    } else if (fi.status == 3) {
      FavoriteMsgDAO
          .updateStatus(mCr, messageImages.getMessageId(), 2);
      RCSAppContext.getInstance().getAidlManager().syncFavoriteMsg();
    } else if (fi.status == 2
        || fi.status == 1) {
      // already exist
      return 2;
    }
    return 0;
  }

  /**
   * Type 5 topic video. The id hashes the file path plus the author id, and the file name is the
   * last segment of the path.
   */
  public int collectTopicVideo(SocialTopicInfo topicInfo, ImageInfo imageInfo) {
    MessageMultiple message = (MessageMultiple) MessageFactory.createMessage(5);

    StringBuffer buffer = new StringBuffer();
    String hexMessageId = buildMd5ID(buffer.append(imageInfo.filePath).append(topicInfo.userId).toString());
    message.setMessageId(hexMessageId);

    message.setThumbPath(imageInfo.thumbPath);
    message.setThumbId(imageInfo.thumbId);
    message.setThumbFileSize(imageInfo.thumbSize);
    message.setThumbStatus(imageInfo.thumbStatus);

    File file = new File(imageInfo.filePath);
    message.setFilePath(imageInfo.filePath);
    message.setFileName(file.getName());
    message.setFileId(imageInfo.fileId);
    message.setFileSize(imageInfo.fileSize);
    message.setFileStatus(imageInfo.fileStatus);

    message.setFrom(topicInfo.userId);
    message.setDirection(1);
    message.setDatetime(topicInfo.dateTime);

    return CollectMultipleMsg(message);
  }

  /**
   * Type 3 topic audio, with the id built the same way as for video and no thumb fields.
   */
  public int collectTopicAudio(SocialTopicInfo topicInfo, ImageInfo imageInfo) {
    MessageMultiple message = (MessageMultiple) MessageFactory.createMessage(3);

    StringBuffer buffer = new StringBuffer();
    String hexMessageId = buildMd5ID(buffer.append(imageInfo.filePath).append(topicInfo.userId).toString());
    message.setMessageId(hexMessageId);

    message.setFilePath(imageInfo.filePath);
    message.setFileId(imageInfo.fileId);
    message.setFileSize(imageInfo.fileSize);
    message.setFileStatus(imageInfo.fileStatus);

    message.setFrom(topicInfo.userId);
    message.setDirection(1);
    message.setDatetime(topicInfo.dateTime);

    return CollectMultipleMsg(message);
  }

  /**
   * Favorite step shared by topic video and audio. It uses the id the caller already set and
   * copies no files, unlike the image path.
   */
  protected int CollectMultipleMsg(MessageMultiple message) {
    long userId = RCSAppContext.getInstance().mAccount.userId;

    String hexMessageId = message.getMessageId();
    FavoriteMsgInfo fi = FavoriteMsgDAO.get(mCr, hexMessageId, userId);
    if (fi == null) {
      fi = FavoriteMsgFactory.getInfo(false, null, message, 2);
      long left = RCSAppContext.getInstance().getSettingManager().getUserSetting()
          .getFavoriteRemain();
      if (left >= 0 && fi.getSize() > left) {
        // no capiacity
        return 1;
      }
      FavoriteMsgDAO.insert(mCr, fi, userId);
      RCSAppContext.getInstance().getAidlManager().syncFavoriteMsg();
    } else if (fi.status == 3) {
      FavoriteMsgDAO.updateStatus(mCr, message.getMessageId(), 2);
      RCSAppContext.getInstance().getAidlManager().syncFavoriteMsg();
    } else if (fi.status == 2
        || fi.status == 1) {
      // already exist
      return 2;
    }
    return 0;
  }

  /**
   * Favorites a forwarded article by wrapping it as a type 14 image-text message with one entry
   * that carries the title, image, link and description. Here only from 2 counts as chat, unlike
   * collect, which also accepts 8. It returns the same 0, 1 and 2 codes as the other collect
   * methods.
   */
  public int collectTwo(int from, String extro_info, MessageForward message) {
    MessageImageText text = new MessageImageText();
    text.setMessageId(message.getMessageId());
    text.setType(14);
    text.setFrom(message.getFrom());
    text.setTo(message.getTo());
    text.setDatetime(message.getDateTime());
    text.setMobiles(message.getMobiles());
    text.setUserIds(message.getUserIds());
    text.setDirection(message.getDirection());
    ArrayList<ImageTextEntity> list = new ArrayList<ImageTextEntity>();
    ImageTextEntity dot = new ImageTextEntity();
    dot.setTitle(message.getTitle());
    dot.setImageId(message.getImageId());
    dot.setImageSize(message.getImageSize());
    dot.setDate(message.getDateTime());
    dot.setImagetextType(message.getImagetextType());
    dot.setImagePath(message.getImagePath());
    dot.setThumbStatus(message.getThumbStatus());
    dot.setUrl(message.getUrl());
    dot.setDescription(message.getDescription());
    // The entry's message id is the public message id, while the wrapper keeps the forward's own
    // id, which is the favorite key.
    dot.setMessageId(message.getPublicMessageId());
    list.add(dot);
    text.setList(list);

    long userId = RCSAppContext.getInstance().mAccount.userId;
    FavoriteMsgInfo fi = FavoriteMsgDAO.get(mCr, text.getMessageId(), userId);
    if (fi == null) {
      boolean isChat = from == 2;
      fi = FavoriteMsgFactory.getInfo(isChat, extro_info, text, 2);
      long left = RCSAppContext.getInstance().getSettingManager().getUserSetting()
          .getFavoriteRemain();
      if (left >= 0 && fi.getSize() > left) {
        // no capiacity
        Trace.T("no space " + text.getMessageId());
        return 1;
      }
      Trace.T("inert " + text.getMessageId());
      FavoriteMsgDAO.insert(mCr, fi, userId);
      RCSAppContext.getInstance().getAidlManager().syncFavoriteMsg();
    } else if (fi.status == 3) {
      Trace.T("update deleted" + text.getMessageId());
      FavoriteMsgDAO.updateStatus(mCr, text.getMessageId(), 2);
      RCSAppContext.getInstance().getAidlManager().syncFavoriteMsg();
    } else if (fi.status == 2
        || fi.status == 1) {
      Trace.T("existed " + text.getMessageId());
      return 2;
    }
    return 0;
  }

  /**
   * Returns 3 when any image lacks a ready thumb or file, or needs an origin that is not ready.
   * Returns 4 on a copy failure, with earlier copies left in place. The thumb, the file and any
   * original are copied, each to a new UUID-based path. The message's infos are replaced only after every copy
   * succeeds.
   */
  private int handldFavoriteImagesFiles(MessageImages message) {
    List<ClientImageInfo> infos = new ArrayList<ClientImageInfo>();
    for (ClientImageInfo info : message.getImgInfos()) {
      // Readiness is checked for each image before its destination info is built, and all checks
      // finish before the first copy starts.
      if (info.isThumbReady() && info.isFileReady()) {
        if (info.isOrigin() && !info.isOriginReady()) {
          return 3;
        }
      } else {
        return 3;
      }

      ClientImageInfo clientImageInfo = new ClientImageInfo();
      clientImageInfo.setThumbId(info.getThumbId());
      clientImageInfo.setThumbSize(info.getThumbSize());
      clientImageInfo.setThumbPath(MessageMultiple.getDefaultThumbPath(CinHelper.getHexUUID()
          + "_THUMB"));

      clientImageInfo.setFileId(info.getFileId());
      clientImageInfo.setFileSize(info.getFileSize());
      clientImageInfo.setFileName(info.getFileName());
      clientImageInfo.setFilePath(MessageMultiple.getDefaultFilePath(true,
          TYPE_SOCIAL_IMAGE, CinHelper.getHexUUID(), info.getFileName()));

      if (info.isOrigin()) {
        clientImageInfo.setOriginId(info.getOriginId());
        clientImageInfo.setOriginSize(info.getOriginSize());
        clientImageInfo.setOriginPath(MessageMultiple.getDefaultOriginPath(CinHelper.getHexUUID()
            + "_SRCIMAGE"));
      }
      infos.add(clientImageInfo);
    }
    // Source and destination are paired by index: infos was built in getImgInfos order, so index i
    // matches message.getInfo(i).
    for (int i = 0; i < infos.size(); i++) {
      try {
        ClientImageInfo source = message.getInfo(i);
        ClientImageInfo dest = infos.get(i);

        FileUtils.copyFile(source.getThumbPath(), dest.getThumbPath());
        FileUtils.copyFile(source.getFilePath(), dest.getFilePath());
        if (source.isOrigin()) {
          FileUtils.copyFile(source.getOriginPath(), dest.getOriginPath());
        }
      } catch (Exception ex) {
        ex.printStackTrace();
        return 4;
      }
    }
    message.setImgInfos(infos);
    return 0;
  }

  private int handldFavoriteMsgFiles(MessageMultiple message) {
    Trace.T("message.hasThumb()" + message.hasThumb() + "message.getThumbId()"
        + message.getThumbId() + "message.thumbFileExist()" + message.thumbFileExist());
    if (message.hasThumb() && !TextUtils.isEmpty(message.getThumbId())) {
      if (!message.thumbFileExist()) {
        return 3;
      }
    }
    Trace.T("message.isFileReady()" + message.isFileReady() + "message.getType()"
        + message.getType());
    if (!message.isFileReady() && message.getType() != 9) {
      return 3;
    }
    Trace.T("message.hasOriginImage()" + message.hasOriginImage() + "message.isOriginReady()"
        + message.isOriginReady());
    if (message.hasOriginImage()) {
      if (!message.isOriginReady()) {
        return 3;
      }
    }
    try {
      if (message.hasThumb() && !TextUtils.isEmpty(message.getThumbId())) {
        String path = message.getThumbPath();
        message.setThumbPath(MessageMultiple.getDefaultThumbPath(CinHelper.getHexUUID()
            + "_THUMB"));
        FileUtils.copyFile(path, message.getThumbPath());
      }
      if (!message.hasOriginImage() && !TextUtils.isEmpty(message.getFileId())
          && message.getType() != 9) {
        String path = message.getFilePath();
        message.setFilePath(MessageMultiple.getDefaultFilePath(true,
            message.getType(), CinHelper.getHexUUID(), message.getFileName()));
        FileUtils.copyFile(path, message.getFilePath());
      }
      if (!TextUtils.isEmpty(message.getOriginId())) {
        String path = message.getOriginPath();
        message.setOriginPath(MessageMultiple.getDefaultOriginPath(CinHelper.getHexUUID()
            + "_SRCIMAGE"));
        FileUtils.copyFile(path, message.getOriginPath());
      }
    } catch (Exception ex) {
      return 4;
    }
    return 0;
  }

  /**
   * 检测消息是否可以转发或分享；文件未下载完成的消息不能被转发或分享
   */
  public int handleForwardOrShareMessage(MessageBase base, int newMessageCount) {
    // Emoticons (type 6) are judged by the emoticon manager's copy of the file, not by the
    // message. An unready result is 5 when newMessageCount is 1 and 6 when it is 0; with any other
    // count there is no early return and the method reaches the final 0.
    if (base.getType() == 6) {
      EmoticonBean bean = RCSAppContext.getInstance().getEmoticonManager()
          .getEmoticonBean(((MessageMultiple) base).getFileId());
      if (bean != null && bean.isFileReady()) {
        return 0;
      } else {
        if (newMessageCount == 1) {
          return 5;
        } else if (newMessageCount == 0) {
          return 6;
        }
      }
    } else if (base.getType() == 56) {
      // Type 56 messages are always allowed.
      return 0;
    } else if (base instanceof MessageMultiple) {
      MessageMultiple message = (MessageMultiple) base;
      // Type 9 is exempt from the thumb and file checks, but the origin check below still applies
      // to it.
      if (message.hasThumb() && !TextUtils.isEmpty(message.getThumbId())
          && !message.thumbFileExist() && message.getType() != 9) {
        if (newMessageCount == 1) {
          return 5;
        } else if (newMessageCount == 0) {
          return 6;
        }
      }

      if (!message.isFileReady() && message.getType() != 9) {
        if (newMessageCount == 1) {
          return 5;
        } else if (newMessageCount == 0) {
          return 6;
        }
      }

      if (message.hasOriginImage()) {
        if (!message.isOriginReady()) {
          if (newMessageCount == 1) {
            return 5;
          } else if (newMessageCount == 0) {
            return 6;
          }
        }
      }
    } else if (base instanceof MessageImages) {
      // Each image needs its thumb and file ready, plus its origin when it is an origin image; the
      // first failing image decides the result.
      for (ClientImageInfo info : ((MessageImages) base).getImgInfos()) {
        if (info.isThumbReady() && info.isFileReady()) {
          if (info.isOrigin()) {
            if (!info.isOriginReady()) {
              if (newMessageCount == 1) {
                return 5;
              } else if (newMessageCount == 0) {
                return 6;
              }
            }
          }
        } else {
          if (newMessageCount == 1) {
            return 5;
          } else if (newMessageCount == 0) {
            return 6;
          }
        }
      }
    }
    return 0;
  }

  public int getSessionUnreadCount(String sessionId) {
    Trace.T();
    return MessageDAO.getUnreadMessageCount(mCr, sessionId);
  }

  public int getSessionBurnUnreadCount(String sessionId) {// 读取烧入消息
    Trace.T();
    return MessageDAO.getBurnUnreadMessageCount(mCr, sessionId);
  }

  public MessageBase findSessionLastMessage(String sessionId) {
    Trace.T();
    return MessageDAO.getLastMessage(mCr, sessionId);
  }

  public MessageBase findSessionDraftMessage(String sessionId) {
    Trace.T();
    return MessageDAO.getDraftMessage(mCr, sessionId);
  }

  public int getMessageCount(String sessionId) {
    int size = MessageDAO.getMessageCount(mCr, sessionId);
    Trace.T(size);
    return size;
  }

  public int getMessageCount(String sessionID, boolean isBurn) {
    int size = MessageDAO.getMessageCount(mCr, sessionID, isBurn);
    Trace.T(size);
    return size;
  }

  /**
   * Writes the message row only; the caches are not touched.
   */
  public void updateMessage(MessageBase message, String sessionId) {
    Trace.T();
    MessageDAO.update(mCr, message, sessionId);
  }

  /**
   * 清理当前消息列表缓存
   */
  public void clearMsgList() {
    Trace.T();
    if (mMsgList != null) {
      Trace.T("aaa 41 -->" + mMsgList.size());
      mMsgList.clear();
    }
    if (mBurnMsgList != null) {
      mBurnMsgList.clear();
    }
  }

  /**
   * 重置序列号并清空当前消息列表
   */
  public void clear() {
    Trace.T();
    // Unlike clearMsgList, this leaves the burn cache alone. Because mMsgList ends up empty, the
    // next getMessages call reloads and resets maxLocalSequence from the DB.
    maxLocalSequence = 0;
    if (mMsgList != null) {
      Trace.T("aaa 42 -->" + mMsgList.size());
      mMsgList.clear();
    }
  }

  /**
   * 删除草稿
   */
  public int deleteDraftMessage(String sessionID) {
    Trace.T();
    return MessageDAO.deleteDraft(mCr, sessionID);
  }

  /**
   * 按位置删除消息：发送失败的本地直接删除，否则请求服务器删除
   */
  public boolean deleteMessage(int position, long peerId, String sessionID) {
    Trace.T();
    // position indexes mMsgList directly, so mMsgList must be loaded and the position must come
    // from it. A cached outgoing message (direction 0) in status 3 is removed from the cache and
    // the DB at once and the method returns true. Any other message becomes a server delete
    // request, and the method returns false.
    MessageBase message = mMsgList.get(position);
    if (message.getDirection() == 0 &&
        message.getMsgStatus() == 3) {
      deleteMessage(message, sessionID, position, true);
      return true;
    } else {
      RCSAppContext
          .getInstance()
          .getAidlManager()
          .sendCinMessage(
              MessageHistoryBroker.deleteSingleMessage(peerId,
                  message.getSequence(), position, sessionID));
      return false;
    }
  }

  /**
   * 按messageId删除消息
   *
   * @return 本地已删除返回true
   */
  public boolean deleteMessage(String messageId, long peerId, String sessionID) {
    List<MessageBase> list = null;
    MessageBase message = MessageDAO.findMessage(null, sessionID, messageId);
    if (message != null && //
        message.isBurnMessage()) {
      if (message.isBurnMessage()) {
        list = mBurnMsgList;
      } else {
        list = mMsgList;
      }
    }
    if (list == null) {
      return false;
    }
    // Linear search by id; a position equal to the list size means the id was not found.
    int position;
    for (position = 0; position < list.size(); position++) {
      String id = list.get(position).getMessageId();
      if (id != null && id.equals(messageId)) {
        break;
      }
    }
    if (position >= list.size()) {
      Trace.T(messageId + " not found");
      return false;
    }
    MessageBase temp = list.get(position);
    // Burn messages and outgoing status-3 messages are deleted locally and return true. Other
    // messages send a server delete request that carries the position, and return false.
    if (temp.isBurnMessage()
        || (temp.getDirection() == 0 &&
            temp.getMsgStatus() == 3)) {
      Trace.T(messageId + " local");
      deleteMessage(temp, sessionID, position, true);
    } else {
      Trace.T(messageId + " remote");
      RCSAppContext
          .getInstance()
          .getAidlManager()
          .sendCinMessage(
              MessageHistoryBroker.deleteSingleMessage(peerId,
                  temp.getSequence(), position, sessionID));
      return false;
    }
    return true;
  }

  /**
   * Deletes from the DB only; neither cache changes.
   */
  public void deleteMessage(String sessionId, String messageId) {
    Trace.T();
    MessageDAO.delete(mCr, sessionId, messageId);
  }

  /**
   * Removes the first cached match from mMsgList and from the _multiple bucket in the DB, then
   * points the open session's last message at the new tail. If the list is empty after the
   * removal, the session's last message is left unchanged.
   */
  public void deleteMultipleMessage(String messageId) {
    Trace.T();
    if (mMsgList == null) {
      return;
    }
    for (int i = 0; i < mMsgList.size(); i++) {
      MessageBase message = mMsgList.get(i);
      if (message.getMessageId().equals(messageId)) {
        mMsgList.remove(i);
        MessageDAO.delete(mCr, "_multiple", messageId);
        RCSSession session = RCSAppContext.getInstance().getSessionManager()
            .getCurrentSession();
        if (session != null && mMsgList.size() > 0) {
          session.setLastMessage(mMsgList.get(mMsgList.size() - 1));
        }
        break;
      }
    }
  }

  /**
   * Removes a trailing type 11 placeholder, and only for the open session; it returns true when
   * one was removed.
   */
  public boolean deleteTypingMessage(RCSSession session) {
    Trace.T();
    if (session == null) {
      return false;
    }
    if (RCSAppContext.getInstance().getSessionManager() != null) {
      RCSSession currentSession = RCSAppContext.getInstance().getSessionManager()
          .getCurrentSession();
      if (currentSession != null &&
          currentSession.getSessionId().equals(session.getSessionId())
          && mMsgList != null && mMsgList.size() > 0) {
        int position = mMsgList.size() - 1;
        if (mMsgList.get(position).getType() == 11) {
          Trace.T("aaa 44 -->" + mMsgList.size());
          mMsgList.remove(position);
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Removes from the cache only, scanning from the newest end and stopping at the first match; the
   * DB row stays.
   */
  public void removeMessage(String messageId) {
    Trace.T();
    if (mMsgList != null && mMsgList.size() > 0 && !TextUtils.isEmpty(messageId)) {
      for (int i = mMsgList.size() - 1; i >= 0; i--) {
        MessageBase message = mMsgList.get(i);
        if (message != null && message.getMessageId().equals(messageId)) {
          Trace.T("aaa 45 -->" + mMsgList.size());
          mMsgList.remove(i);
          return;
        }
      }
    }

  }

  /**
   * Puts message at the index of the first cached entry with the same id, so the list order is
   * kept. It returns false when the id is not cached or the cache is empty.
   */
  public boolean replaceMessage(MessageBase message) {
    Trace.T();
    if (mMsgList == null || mMsgList.size() == 0 || message.getMessageId() == null) {
      return false;
    }
    for (int i = 0; i < mMsgList.size(); i++) {
      MessageBase msg = mMsgList.get(i);
      if (msg != null && msg.getMessageId().equals(message.getMessageId())) {
        mMsgList.remove(i);
        mMsgList.add(i, message);
        return true;
      }
    }
    return false;
  }

  /**
   * Only sends the clear request for the peer to the server; nothing local changes here.
   */
  public void clearMessage(RCSSession session) {
    Trace.T();
    RCSAppContext
        .getInstance()
        .getAidlManager()
        .sendCinMessage(
            MessageHistoryBroker.clearSession(session.getPeerId()));
  }

  /**
   * Deletes the session's rows. For the open session it also recomputes the last message, clears
   * mMsgList, and broadcasts NOTIFY_SESSION_CLEAR_MSG with result 1048579 plus a list refresh. For
   * any other session it broadcasts NOTIFY_SESSION_CLEAR_MSG with result 1048580. The bundle
   * carries the peer id as user_id.
   */
  public void clearLocalMessage(RCSSession session) {
    Trace.T();
    if (session != null) {
      Bundle data = new Bundle();
      data.putLong("user_id", session.getPeerId());
      MessageDAO.delete(mCr, session.getSessionId());
      if (RCSAppContext.getInstance().getSessionManager() != null) {
        RCSSession currentSession = RCSAppContext.getInstance().getSessionManager()
            .getCurrentSession();
        if (currentSession != null &&
            currentSession.getSessionId().equals(session.getSessionId())) {
          RCSAppContext.getInstance().getSessionManager()
              .updateSessionLastMessage(session.getSessionId());
          if (mMsgList != null) {
            Trace.T("aaa 46 -->" + mMsgList.size());
            mMsgList.clear();
          }
          RCSAppContext
              .getInstance()
              .getBroadcast()
              .sendBroadcast("NOTIFY_SESSION_CLEAR_MSG", 1048579,
                  data);
          RCSAppContext
              .getInstance()
              .getBroadcast()
              .sendBroadcast("NOTIFY_CHAT_MESSAGE_LIST_REFRESH",
                  1048581);
          return;
        }
      }
      RCSAppContext
          .getInstance()
          .getBroadcast()
          .sendBroadcast("NOTIFY_SESSION_CLEAR_MSG", 1048580,
              data);
    }
  }

  /**
   * Returns the DB max local sequence plus one and records it in maxLocalSequence. Session type 1
   * uses the shared _multiple bucket; other sessions use their own rows. Only a DB max of -1 gives
   * 0, which is replaced by 100, while a max of 0 gives 1 and is only logged. Example: a max of
   * 4200 returns 4201.
   */
  public long getNextLocalSequence(RCSSession session) {
    long local = 100;
    if (session.getSessionType() == 1) {
      local = MessageDAO.getMaxLocalSequence(mCr, "_multiple") + 1;
      if (local <= 1) {
        Trace.T("aaa invalid sequence");
      }
      local = (local == 0 ? 100 : local);
      Trace.T(local + " multi ");
    } else {
      local = MessageDAO.getMaxLocalSequence(mCr, session.getSessionId()) + 1;
      if (local <= 1) {
        Trace.T("aaa invalid sequence");
      }
      local = (local == 0 ? 100 : local);
      Trace.T(local);
    }
    maxLocalSequence = local;
    return local;
  }

  /**
   * Returns true when there is nothing to ask for, either because there is no session id or
   * because the session already has local rows (max local sequence above 0). Otherwise it requests
   * the first page of offline history from the server with -1 as the anchor and returns false.
   */
  public boolean historyExist(long peerId, RCSSession session) {
    Trace.T();
    if (session == null || session.getSessionId() == null) {
      Trace.T("aaa error sessionid");
      return true;
    }
    long curSeq = MessageDAO.getMaxLocalSequence(mCr, session.getSessionId());
    if (curSeq > 0) {
      Trace.T("aaa curseq  " + curSeq);
      return true;
    } else {
      RCSAppContext
          .getInstance()
          .getAidlManager()
          .sendCinMessageWithFrom(
              MessageHistoryBroker.getOfflineMsg(true, peerId, -1,
                  PAGE_MAX_COUNT));
      return false;
    }
  }

  /**
   * Integrates one stored message: it creates the session if it is unknown, makes the message the
   * session's last message, then takes one of three paths. A burn message in the open burn session
   * goes into the burn cache. An ordinary message in the open session goes into mMsgList, while a
   * burn message there only raises NOTIFY_SESSION_NEW_BURN_MESSAGE_IN_SESSION. A message for any
   * other session only updates notices and unread counts. Nothing happens when the row is not
   * found.
   */
  private void receivedMessage(int result, String sessionId, String messageId,
      boolean tip, int key) {
    Trace.T();
    MessageBase message = MessageDAO.findMessage(mCr, sessionId, messageId);
    SessionManager sessionManager = RCSAppContext.getInstance().getSessionManager();
    if (message != null) {
      if (mKeyguardManager == null) {
        mKeyguardManager = (KeyguardManager) RCSAppContext.getInstance()
            .getContext().getSystemService(Context.KEYGUARD_SERVICE);
      }
      boolean isKeyguardRestrictedInputMode = mKeyguardManager
          .inKeyguardRestrictedInputMode();// 锁屏，键盘锁定
      boolean isForeGround = ProcessUtil.isProcessInFront(RCSAppContext.getInstance()
          .getContext(), Const.ProcessName.PROCESS_MAIN);// 应用位于前台
      PowerManager pm = (PowerManager) RCSAppContext.getInstance().getContext()
          .getSystemService(Context.POWER_SERVICE);
      boolean isScreenOn = pm.isScreenOn();// 屏幕处于高亮状态
      RCSSession session = sessionManager.findSessionBySessionId(sessionId);
      Trace.T("tmpSession" + session);
      // A type 57 message whose content fails to parse abandons the whole update, including
      // session creation and the last-message change.
      if (message.getType() == 57) {
        try {
          MessageBillNotify m = (MessageBillNotify) message;
          m.setBillNotify(JsonParserUtil.parserBillNotify(m.getContent()));
        } catch (Exception e) {
          return;
        }
      }
      if (session == null) {// new session
        sessionManager.newSession(message, sessionId);
        session = sessionManager.findSessionBySessionId(sessionId);
        // A new session lights the main tab only for incoming messages (direction 1) whose type is
        // not 1.
        if (message.getDirection() == 1
            && message.getType() != 1) {
          sessionManager.notifyMainTabChange(true);
        } else {
          sessionManager.notifyMainTabChange(false);
        }
        RCSAppContext
            .getInstance()
            .getBroadcast()
            .sendBroadcast(
                "NOTIFY_SESSION_LIST_REFRESH",
                1048576);
      }
      RCSSession currentSession = sessionManager.getCurrentSession();
      Trace.T("currentSession" + currentSession);
      // 该消息是否不同于会话当前的最后一条消息
      boolean isNewLastMessage = !(messageId != null && session != null
          && session.getLastMessage() != null
          && session.getLastMessage().getMessageId() != null
          && session.getLastMessage().getMessageId().equals(messageId));
      // isNewLastMessage has to be computed before this call replaces the session's last message.
      // It keeps a repeated delivery of the same id from raising the unread count a second time
      // further down.
      sessionManager.setSessionLastMessage(message, sessionId);
      RCSAppContext.getInstance().getAidlManager().setTip(tip);
      // receive burn message in burn session
      if (currentSession != null
          && currentSession.getSessionId().equals(sessionId)
          && currentSession.isBurnSession() && message.isBurnMessage()) {
        // 当前会话就是接收的会话,接收的会话是烧入会话
        insertBurnCache(currentSession, message);
        // Only incoming messages whose type is not 1 affect read state, and only while the app is
        // in front with the screen on. With the keyguard up the unread count is kept and the user
        // is alerted; otherwise the burn unread count is set to zero. A read receipt is sent in
        // both cases.
        if (message.getDirection() == 1 &&
            message.getType() != 1) {
          if (isForeGround &&
              isScreenOn) {
            if (isKeyguardRestrictedInputMode) {// 如果锁屏
              hasUnreadMessage = true; // 添加提醒，并且不清未读消息
              RCSAppContext.getInstance().getAidlManager().inform();
            } else {
              RCSAppContext.getInstance().getSessionManager()
                  .updateSessionBurnUnreadCount(currentSession, 0);
            }
            RCSAppContext.getInstance().getAidlManager()
                .sendCinMessage(MessageBroker.readReply(RCSAppContext.getInstance()
                    .mAccount.userId, currentSession.getPeerId(), true, true));// 发送已读标志，烧入消息
          }
        }
        RCSAppContext
            .getInstance()
            .getBroadcast()
            .sendBroadcast("NOTIFY_CHAT_MESSAGE_LIST_REFRESH",
                1048581);
      } else if (currentSession != null
          && currentSession.getSessionId().equals(sessionId)) {
        if (message.isBurnMessage()) {// 当前不是烧入会话，这是烧入消息，弹出烧入会话通知
          Bundle data = new Bundle();
          data.putString("message_id", messageId);
          data.putString("session_id", sessionId);
          RCSAppContext
              .getInstance()
              .getBroadcast()
              .sendBroadcast(
                  "NOTIFY_SESSION_NEW_BURN_MESSAGE_IN_SESSION",
                  1048579, data);
          return;
        }
        // When both profile flags are set, messages are placed through insertCachePublic, which
        // orders public-session messages by local sequence instead of appending them.
        if (SDKProfile.inst().isZhaoHang() && SDKProfile.inst().isShouJiYinHang()) {
          insertCachePublic(currentSession, message);
        } else {
          insertCache(currentSession, message);
        }
        if (message.getDirection() == 1 &&
            message.getType() != 1) {
          if (isForeGround && isScreenOn) {
            if (isKeyguardRestrictedInputMode) {// 如果锁屏
              hasUnreadMessage = true; // 添加提醒，并且不清未读消息
              RCSAppContext.getInstance().getAidlManager().inform();
            } else {
              // The message is marked read in the DB and the session's unread count is set to
              // zero; when isShouJiYinHang() is true the user is also alerted.
              MessageDAO.readMessage(mCr, sessionId, messageId);
              RCSAppContext.getInstance().getSessionManager()
                  .updateSessionUnreadCount(currentSession, 0);
              if( SDKProfile.inst().isShouJiYinHang()){
            	  RCSAppContext.getInstance().getAidlManager().inform();
              }
            }
            RCSAppContext.getInstance().getAidlManager()
                .sendCinMessage(MessageBroker.readReply(RCSAppContext.getInstance()
                    .mAccount.userId, currentSession.getPeerId(), true, false));
          }
        }
        RCSAppContext
            .getInstance()
            .getBroadcast()
            .sendBroadcast("NOTIFY_CHAT_MESSAGE_LIST_REFRESH",
                1048581);
      } else {
        // A message for a session that is not open only notifies the open one through
        // NOTIFY_MSG_NOTIFY_IN_SESSION. When it is incoming and not type 1, it alerts if the app
        // is in front and raises that session's unread count, unless result is 1048582 or the
        // message was already the session's last message.
        if (currentSession != null) {
          if (message.getType() != 1) {
            Bundle data = new Bundle();
            data.putString("session_id", sessionId);
            RCSAppContext
                .getInstance()
                .getBroadcast()
                .sendBroadcast("NOTIFY_MSG_NOTIFY_IN_SESSION",
                    1048581, data);
          }
        }
        if (message.getDirection() == 1 &&
            message.getType() != 1) {
          if (isForeGround &&
              isScreenOn) {
            RCSAppContext.getInstance().getAidlManager().inform();
          }
          if (result != 1048582 && isNewLastMessage) {
            sessionManager.addToSessionUnreadCount(sessionId);
          }
        }
      }
      // Invites and applications (KEY 16 or 35) in a session of type 9 are forwarded with the
      // message as NOTIFY_ORGANIZE_INVITE_AND_APPL. This runs after every path above except the
      // two early returns.
      if (session.getSessionType() == 9 &&
          (key == 16 || key == 35)) {
        Bundle data = new Bundle();
        Trace.T("SESSION_TYPE_ORGANIZE_NOTIFICATION");
        data.putSerializable("content", message);
        data.putInt("KEY", key);
        RCSAppContext.getInstance().getBroadcast()
            .sendBroadcast("NOTIFY_ORGANIZE_INVITE_AND_APPL",
                1048581, data);
      }
    }
  }

  /**
   * Adds a message to mMsgList, marking it read, only when session is the open session and the
   * cache exists. An incoming message (direction 1) drops a trailing typing placeholder and any
   * cached entry with the same id, then is appended. An outgoing one is placed just before a
   * trailing placeholder so the placeholder stays last. No sorting happens here.
   */
  public synchronized void insertCache(RCSSession session, MessageBase message) {
    RCSSession currentSession = RCSAppContext.getInstance().getSessionManager()
        .getCurrentSession();
    if (currentSession == null
        || session == null
        || (currentSession.getSessionId() != null && !currentSession
            .getSessionId().equals(session.getSessionId()))) {
      Trace.T("cancel for wrong session");
      return;
    }
    Trace.T();
    if (mMsgList != null) {
      message.setRead(true);
      if (mMsgList.size() > 0) {
        int position = mMsgList.size() - 1;
        MessageBase last = mMsgList.get(position);
        if (message.getDirection() == 1) {
          if (last.getType() == 11) {
            Trace.T("aaa 47 -->" + mMsgList.size());
            mMsgList.remove(position);
          }
          // Only the first duplicate is removed, and the loop stops right after the removal, so
          // the iterator is never used after the list changes.
          for (MessageBase msg : mMsgList) {
            if (msg.getMessageId() != null
                && msg.getMessageId().equals(message.getMessageId())) {
              Trace.T("remove dup msg " + msg.getMessageId());
              mMsgList.remove(msg);
              break;
            }
          }
          Trace.T("aaaa 6 -->" + mMsgList.size());
          mMsgList.add(message);
        } else {
          // Example: [m1, typing] plus an outgoing m2 becomes [m1, m2, typing].
          if (last.getType() == 11) {
            mMsgList.remove(position);
            mMsgList.add(message);
            mMsgList.add(last);
            Trace.T("aaaa 7 -->" + mMsgList.size());
          } else {
            mMsgList.add(message);
            Trace.T("aaaa 8 -->" + mMsgList.size());
          }
        }
      } else {
        mMsgList.add(message);
        Trace.T("aaaa 9 -->" + mMsgList.size());
      }
    }
  }

  /**
   * Mirror of insertCache for mBurnMsgList, with the same session check and the same placeholder
   * and duplicate handling.
   */
  public synchronized void insertBurnCache(RCSSession session, MessageBase message) {
    RCSSession currentSession = RCSAppContext.getInstance().getSessionManager()
        .getCurrentSession();
    if (currentSession == null
        || session == null
        || (currentSession.getSessionId() != null && !currentSession
            .getSessionId().equals(session.getSessionId()))) {
      Trace.T("cancel for wrong session");
      return;
    }
    Trace.T();
    if (mBurnMsgList != null) {
      message.setRead(true);
      if (mBurnMsgList.size() > 0) {
        int position = mBurnMsgList.size() - 1;
        MessageBase last = mBurnMsgList.get(position);
        if (message.getDirection() == 1) {
          if (last.getType() == 11) {
            Trace.T("aaa 47 -->" + mBurnMsgList.size());
            mBurnMsgList.remove(position);
          }
          for (MessageBase msg : mBurnMsgList) {
            if (msg.getMessageId() != null
                && msg.getMessageId().equals(message.getMessageId())) {
              Trace.T("remove dup msg " + msg.getMessageId());
              mBurnMsgList.remove(msg);
              break;
            }
          }
          Trace.T("aaaa 6 -->" + mBurnMsgList.size());
          mBurnMsgList.add(message);
        } else {
          if (last.getType() == 11) {
            mBurnMsgList.remove(position);
            mBurnMsgList.add(message);
            mBurnMsgList.add(last);
            Trace.T("aaaa 7 -->" + mBurnMsgList.size());
          } else {
            mBurnMsgList.add(message);
            Trace.T("aaaa 8 -->" + mBurnMsgList.size());
          }
        }
      } else {
        mBurnMsgList.add(message);
        Trace.T("aaaa 9 -->" + mBurnMsgList.size());
      }
    }
  }

  /**
   * For session type 6 the message is placed by local sequence through resetLocalSequence instead
   * of being appended; other session types go through insertCache. The session check and the
   * placeholder and duplicate handling match insertCache.
   */
  public synchronized void insertCachePublic(RCSSession session, MessageBase message) {
    if (session.getSessionType() != 6) {
      insertCache(session, message);
    } else {
      RCSSession currentSession = RCSAppContext.getInstance().getSessionManager()
          .getCurrentSession();
      if (currentSession == null
          || session == null
          || (currentSession.getSessionId() != null && !currentSession
              .getSessionId().equals(session.getSessionId()))) {
        Trace.T("cancel for wrong session");
        return;
      }
      Trace.T();
      if (mMsgList != null) {
        message.setRead(true);
        if (mMsgList.size() > 0) {
          int position = mMsgList.size() - 1;
          MessageBase last = mMsgList.get(position);
          if (message.getDirection() == 1) {
            if (last.getType() == 11) {
              Trace.T("aaa 47 -->" + mMsgList.size());
              mMsgList.remove(position);
            }
            for (MessageBase msg : mMsgList) {
              if (msg.getMessageId() != null
                  && msg.getMessageId().equals(message.getMessageId())) {
                Trace.T("remove dup msg " + msg.getMessageId());
                mMsgList.remove(msg);
                break;
              }
            }
            Trace.T("aaaa 6 -->" + mMsgList.size());
            resetLocalSequence(message);
          } else {
            if (last.getType() == 11) {
              mMsgList.remove(position);
              resetLocalSequence(message);
              mMsgList.add(last);
              Trace.T("aaaa 7 -->" + mMsgList.size());
            } else {
              resetLocalSequence(message);
              Trace.T("aaaa 8 -->" + mMsgList.size());
            }
          }
        } else {
          mMsgList.add(message);
          Trace.T("aaaa 9 -->" + mMsgList.size());
        }
      }
    }
  }

  // 按本地序列号把消息插入到列表中的对应位置
  private void resetLocalSequence(MessageBase message) {
    if (mMsgList != null) {
      if (mMsgList.size() > 0) {
        int position = mMsgList.size() - 1;
        MessageBase last = mMsgList.get(position);
        // Example: cached sequences [100, 200, 300] and a message at 250. It is not below 100; the
        // backwards scan finds 250 < 300 and 250 > 200 at i = 2 and inserts it there. A sequence
        // at or above the last one is appended.
        if (message.getLocalSequence() < last.getLocalSequence()) {
          if (position == 0) {
            mMsgList.add(0, message);
          } else {
            if (message.getLocalSequence() < mMsgList.get(0).getLocalSequence()) {
              mMsgList.add(0, message);
            } else {
              int posToInsert = -1;
              for (int i = position; i >= 1; i--) {
                if (message.getLocalSequence() < mMsgList.get(i).getLocalSequence()) {
                  if (message.getLocalSequence() > mMsgList.get(i - 1).getLocalSequence()) {
                    posToInsert = i;
                    break;
                  }
                }
              }
              if (-1 != posToInsert) {
                mMsgList.add(posToInsert, message);
              }
            }
          }
        } else {
          mMsgList.add(message);
        }
      } else {
        mMsgList.add(message);
      }
    }
  }

  /**
   * Removes the message from the cache that matches its burn flag, deletes the row when deleteDB
   * is true, and recomputes the session's last message. Removal uses List.remove(Object), so it
   * matches by equals. When the matching cache is null, nothing is deleted, not even the row.
   */
  private synchronized void deleteMessage(MessageBase message, String sessionID,
      int position, boolean deleteDB) {
    Trace.T();
    List<MessageBase> list;
    if (message.isBurnMessage()) {
      list = mBurnMsgList;
    } else {
      list = mMsgList;
    }

    if (list == null) {
      return;
    }

    list.remove(message);
    if (deleteDB) {
      MessageDAO.delete(mCr, sessionID, message.getMessageId());
    }
    RCSAppContext.getInstance().getSessionManager()
        .updateSessionLastMessage(sessionID);
  }

  /**
   * Moves cached outgoing messages (direction other than 1) from status 1 to status 2 for the open
   * session. For burn messages, only those with a datetime before time change, and they get the
   * current time as read time, which burnAllMessagesInSession later compares against its 30-second
   * landmark.
   */
  private synchronized void messageArrived(String sessionId, boolean isBurnMessage,
      long time) {
    RCSSession session = null;
    if (RCSAppContext.getInstance().getSessionManager() != null) {
      session = RCSAppContext.getInstance().getSessionManager().getCurrentSession();
    }
    if (isBurnMessage) {
      if (mBurnMsgList != null &&
          session != null &&
          session.getSessionId().equals(sessionId)) {
        for (MessageBase m : mBurnMsgList) {
          if (m.getDirection() != 1
              && m.getMsgStatus() == 1) {
            if (m.getDateTime() < time) {
              m.setMsgStatus(2);
              m.setReadTime(System.currentTimeMillis());
            }
          }
        }
        RCSAppContext
            .getInstance()
            .getBroadcast()
            .sendBroadcast("NOTIFY_CHAT_MESSAGE_LIST_REFRESH", 0);
      }
    } else {
      if (mMsgList != null &&
          session != null &&
          session.getSessionId().equals(sessionId)) {
        for (MessageBase m : mMsgList) {
          if (m.getDirection() != 1
              && m.getMsgStatus() == 1) {
            m.setMsgStatus(2);
          }
        }
        RCSAppContext
            .getInstance()
            .getBroadcast()
            .sendBroadcast("NOTIFY_CHAT_MESSAGE_LIST_REFRESH", 0);
      }
    }
  }

  /**
   * Applies a status change to the session summary and to the cached message. For outgoing status
   * 3 or 1 the session's last-message status is updated, and for status 1 the last message is
   * recomputed first. Each of the two values that recomputation returns, when it is not -1, makes
   * the cached message reload its server sequence or take the new local sequence. Status 6 always
   * recomputes the last message.
   */
  private synchronized void updateMessageStatus(String sessionId, String messageId,
      long datetime, int messageStatus, boolean isDirectionOutgoing) {
    Trace.T(messageId + " " + messageStatus + " " + isDirectionOutgoing);
    boolean refreshRequired = true;
    long[] retSeq = new long[] {
        -1, -1
    };
    boolean updateLastSessionMessage = false;
    if (isDirectionOutgoing) {
      if ((messageStatus == 3
          || messageStatus == 1)) {
        if (messageStatus == 1) {
          if (RCSAppContext.getInstance().getSessionManager() != null) {
            retSeq = RCSAppContext.getInstance().getSessionManager()
                .updateSessionLastMessage(sessionId);// 更新会话的最后一条消息
          }
        }
        if (RCSAppContext.getInstance().getSessionManager() != null) {
          RCSAppContext.getInstance().getSessionManager()
              .updateLastMessageStatus(sessionId, messageId, messageStatus);// 更新会话最后一条消息状态
        }
        updateLastSessionMessage = true;
      }
    }
    if (!updateLastSessionMessage) {
      if (messageStatus == 6 &&
          RCSAppContext.getInstance().getSessionManager() != null) {
        RCSAppContext.getInstance().getSessionManager().updateSessionLastMessage(sessionId);
        RCSAppContext.getInstance().getSessionManager()
            .updateLastMessageStatus(sessionId, messageId,
                messageStatus);
      }
    }
    RCSSession session = null;
    if (RCSAppContext.getInstance().getSessionManager() != null) {
      session = RCSAppContext.getInstance().getSessionManager().getCurrentSession();
    }
    if (session != null && session.getSessionId().equals(sessionId)) {
      MessageBase msg = findMessage(messageId);
      if (msg != null) {
        if (datetime > 0) {
          msg.setDatetime(datetime);
          msg.setLocalDatetime(datetime);
        }
        if (isDirectionOutgoing) {
          msg.setMsgStatus(messageStatus);
          if (retSeq[0] != -1) {
            msg.setSequence(MessageDAO.getMessageSequence(mCr, sessionId,
                messageId));
          }
          if (retSeq[1] != -1) {
            msg.setLocalSequence(retSeq[1]);
          }
        } else {
          // 状态未变化时不刷新
          if (msg.getMsgStatus() == messageStatus) {
            refreshRequired = false;
          }
          msg.setMsgStatus(messageStatus);
        }
        // Status 6 also raises the session's unread count and sends a list refresh, but only when
        // the message is cached in the open session.
        if (messageStatus == 6) {
          msg.setMsgStatus(messageStatus);
          RCSAppContext.getInstance().getSessionManager()
              .addToSessionUnreadCount(sessionId);
          RCSAppContext
              .getInstance()
              .getBroadcast()
              .sendBroadcast("NOTIFY_CHAT_MESSAGE_LIST_REFRESH", 0);
        }
        // Two refreshes go out: the plain list refresh, and
        // NOTIFY_CHAT_MESSAGE_MULTIPLE_LIST_REFRESH with the status as its result and the message
        // id and POSITION -1 in the bundle. An incoming message whose status did not change sends
        // neither.
        if (refreshRequired) {
          Bundle data = new Bundle();
          data.putInt("POSITION", -1);
          data.putInt("status", messageStatus);
          data.putString("message_id", msg.getMessageId());
          RCSAppContext
              .getInstance()
              .getBroadcast()
              .sendBroadcast("NOTIFY_CHAT_MESSAGE_LIST_REFRESH", 0);
          RCSAppContext
              .getInstance()
              .getBroadcast()
              .sendBroadcast(
                  "NOTIFY_CHAT_MESSAGE_MULTIPLE_LIST_REFRESH",
                  messageStatus,
                  data);
        }
      }
    }
  }

  /**
   * Applies transfer progress. When the transfer has finished, a session last message with this id
   * still at status 3 is shown as 5. For the cached copy in the open session, file messages get
   * the progress and may be saved with a new status, and image groups (10, 58) record the slot and
   * the progress. Every found message triggers a list refresh.
   */
  private void updateMessageProgress(String sessionID, String messageID, int index,
      int pos, boolean isFinished) {
    Trace.T();
    Bundle bundle = null;
    RCSSession session = null;
    if (RCSAppContext.getInstance().getSessionManager() != null) {
      session = RCSAppContext.getInstance().getSessionManager().getCurrentSession();
    }
    if (isFinished) {
      RCSSession sessionTime = null;
      if (RCSAppContext.getInstance().getSessionManager() != null) {
        sessionTime = RCSAppContext.getInstance().getSessionManager()
            .findSessionBySessionId(sessionID);
      }
      if (sessionTime != null) {
        MessageBase msg = sessionTime.getLastMessage();// 更新session状态
        if (RCSAppContext.getInstance().getSessionManager() != null &&
            msg != null && msg.getMessageId().equals(messageID) &&
            msg.getMsgStatus() == 3) {
          RCSAppContext.getInstance().getSessionManager()
              .updateLastMessageStatus(sessionID, messageID,
                  5);
        }
      }
    }
    if (session != null && session.getSessionId().equals(sessionID)) {
      MessageBase msg = findMessage(messageID);
      if (msg != null) {
        if (msg.needHandleFile()) { // 处理文件状态
          MessageMultiple multiple = (MessageMultiple) msg;
          multiple.setProgress(index);
          boolean updateToMsgStatus = false;
          // A finished send moves a status-3 message to 5, and the first unfinished report moves
          // file status 1 to 2. Only these two changes are written to the DB, so plain progress
          // ticks cause no write.
          if (isFinished && msg.getMsgStatus() == 3) {
            msg.setMsgStatus(5);
            updateToMsgStatus = true;
          }
          if (!isFinished && msg.getFileStatus() == 1) {
            msg.setFileStatus(2);
            updateToMsgStatus = true;
          }

          if (updateToMsgStatus) {
            MessageDAO.update(mCr, msg, session.getSessionId());
          }

          if (msg.getType() == 2) {
            multiple.setUpdate(isFinished);
            bundle = new Bundle();
            bundle.putInt("POSITION", -1);
          }
        } else if (msg.getType() == 10
            || msg.getType() == 58) {
          MessageImages multiple = (MessageImages) msg;
          multiple.pos = pos;
          multiple.size = index;
          bundle = new Bundle();
          bundle.putInt("POSITION", pos);
        }

        RCSAppContext
            .getInstance()
            .getBroadcast()
            .sendBroadcast("NOTIFY_CHAT_MESSAGE_LIST_REFRESH", 0);
        // A preview-progress broadcast goes out only for unfinished transfers that built a bundle,
        // that is type 2 file messages and image groups.
        if (!isFinished) {
          if (bundle != null) {
            bundle.putInt("index", index);
            bundle.putString("message_id", msg.getMessageId());
            RCSAppContext
                .getInstance()
                .getBroadcast()
                .sendBroadcast(
                    "NOTIFY_CHAT_MESSAGE_IMAGE_PREVIEW_PROCESS",
                    0, bundle);
          }
        }
      }
    }
  }

  /**
   * Looks up the caches only, ordinary list first and then the burn list. It returns null when the
   * id is absent or messageId is null.
   */
  private synchronized MessageBase findMessage(String messageId) {
    Trace.T();
    if (mMsgList != null) {
      for (int i = 0; i < mMsgList.size(); i++) {
        MessageBase msg = mMsgList.get(i);
        if (messageId != null && msg.getMessageId() != null
            && msg.getMessageId().equals(messageId)) {
          return msg;
        }
      }
    }
    if (mBurnMsgList != null) {
      for (int i = 0; i < mBurnMsgList.size(); i++) {
        MessageBase msg = mBurnMsgList.get(i);
        if (messageId != null && msg.getMessageId() != null
            && msg.getMessageId().equals(messageId)) {
          return msg;
        }
      }
    }
    return null;
  }

  /**
   * Only these actions reach onReceive, so a new action needs both a filter entry here and a
   * branch there.
   */
  private void registerReceiver() {
    Trace.T();
    mReceiver = RCSAppContext.getInstance().getBroadcast()
        .getNoneUIReceiver(this);
    IntentFilter f = new IntentFilter();
    f.addAction("NOTIFY_SESSION_CLEAR_MSG");// 清空
    f.addAction("message_received");
    f.addAction("notify_thumb_receive");
    f.addAction("message_status_changed");
    f.addAction("NOTIFY_MESSAGE_FILE_STATUS_CHANGED");
    f.addAction("message_trans_process");
    f.addAction("NOTIFY_GET_HISTORY_MSG");
    f.addAction("NOTIFY_MESSAGE_STATUS_SYNC");
    f.addAction("NOTIFY_MESSAGE_GET_UNARRIVED");
    f.addAction("NOTIFY_MESSAGE_DELETE_SINGLE");// 删除的消息通知
    f.addAction("NOTIFY_ORGANIZE_NOTIFICATION_CHANGE"); // 组织通知接收状态修改
    f.addAction("NOTIFY_MESSAGE_UPDATE_TIP");
    RCSAppContext.getInstance().getBroadcast().registerReceiver(mReceiver, f);
  }

  @Override
  public void onRegisterReceiver() {
    Trace.T();
    // The flag kept by the base class stops repeated calls from registering the receiver twice.
    if (!isRegisterReceiver()) {
      registerReceiver();
      setRegisterReceiver(true);
    }
  }

  @Override
  public void onUnRegisterReceiver() {
    Trace.T();
    // Clearing the flag lets a later onRegisterReceiver run registerReceiver again, which creates
    // a new mReceiver.
    setRegisterReceiver(false);
    RCSAppContext.getInstance().getBroadcast()
        .unregisterReceiver(mReceiver);
  }

  /**
   * Replaces the cache with the caller's list, which the event handlers then patch in place;
   * mLastSessionId is left as it was.
   */
  public synchronized void setMsgList(List<MessageBase> msgList) {
    Trace.T();
    this.mMsgList = msgList;
    Trace.T("aaa 51 -->" + mMsgList.size());
  }

  /**
   * Marks a voice message as listened in the DB only; setCacheVoiceListen updates the cached copy.
   */
  public void setMessageListen(RCSSession session, MessageBase message) {
    Trace.T();
    if (mCr != null && session != null && message != null) {
      MessageDAO.updateMessageListenStatus(mCr, session.getSessionId(),
          message.getMessageId());
    }
  }

  /**
   * Builds a type 15 forwarded article. The image id and default image path come from the link URL
   * when one is given, and an imagetextContentType of -1 leaves the content type unset. For type 1
   * sessions the message is only written to the DB, not cached.
   */
  public MessageForward createMessage(RCSSession session, String imagetext_title,
                                      String imagetext_link_url,
                                      long imagetext_file_size,
                                      String description,
                                      long imagetext_type,
                                      String imagetext_platform, long imagetextContentType,
                                      String url, String messageId) {
    MessageForward message = (MessageForward) MessageFactory.createMessage(15);
    message.setFrom(RCSAppContext.getInstance().mAccount.userId);
    if (session.getPeerId() > 0) {
      message.setTo(session.getPeerId());
    } else {
      message.setTo(RCSAppContext.getInstance().mAccount.userId);
    }
    message.setMsgStatus(5);
    message.setLocalSequence(getNextLocalSequence(session));
    message.setTitle(imagetext_title);
    if (!TextUtils.isEmpty(imagetext_link_url)) {
      message.setImageId(imagetext_link_url);
      message.setImageSize(imagetext_file_size);
      message.setImagePath(MessageForward.getDefaultThumbPath(imagetext_link_url));
    }
    message.setDescription(description);
    message.setPlatformId(imagetext_type);
    if (!TextUtils.isEmpty(imagetext_platform)) {
      message.setPlatformName(imagetext_platform);
    }
    if (imagetextContentType != -1) {
      message.setImagetextType(imagetextContentType);
    }
    message.setUrl(url);
    message.setPublicMessageId(messageId);
    MessageDAO.insert(mCr, message, session.getSessionId());
    if (session.getSessionType() != 1) {
      insertCache(session, message);
    }
    return message;
  }

  /**
   * 删除缓存与数据库中的多条消息，烧入消息同时删除其文件
   */
  public synchronized boolean deleteMessageJustChangeIsDelete(List<String> messageIds, long peerId,
      String sessionId) {
    for (String messageId : messageIds) {
      // Ids found in neither cache are skipped, so their rows are not deleted.
      MessageBase messageBase = findMessage(messageId);
      int position = -1;
      List<MessageBase> list;
      if (messageBase == null) {
        continue;
      } else {
        if (messageBase.isBurnMessage()) {
          if (mBurnMsgList == null) {
            continue;
          }
          list = mBurnMsgList;
          position = list.indexOf(messageBase);
        } else {
          if (mMsgList == null) {
            continue;
          }
          list = mMsgList;
          position = list.indexOf(messageBase);
        }
      }
      deleteMessage(messageBase, sessionId, position, true);
      // File cleanup runs only for burn messages, after the row has been deleted.
      if (messageBase.isBurnMessage()) {
        deleteFiles(messageBase);// 删除烧入消息的文件
      }
    }
    // Always returns true, whatever was found.
    return true;
  }

  /**
   * Deletes the local files a burn message left behind, chosen by type. For types 2 and 10 that is
   * the file, the thumb and any ready origin, or each image's thumb and file. For image-text (14)
   * it is each entry's image, for forwards (15) the image, and for locations (9) the snapshot
   * thumb. Other types have no files deleted here.
   */
  private void deleteFiles(MessageBase messageBase) {
    switch (messageBase.getType()) {
      case 2:
      case 10: {
        if (messageBase instanceof MessageMultiple) {
          MessageMultiple messageMultiple = (MessageMultiple) messageBase;
          if (messageMultiple.hasOriginImage() && messageMultiple.isOriginReady()) {
            FileUtils.delete(messageMultiple.getOriginPath());
          }
          FileUtils.delete(messageMultiple.getFilePath());
          FileUtils.delete(messageMultiple.getThumbPath());
        } else if (messageBase instanceof MessageImages) {
          for (ClientImageInfo clientImageInfo : ((MessageImages) messageBase).getImgInfos()) {
            FileUtils.delete(clientImageInfo.getThumbPath());
            FileUtils.delete(clientImageInfo.getFilePath());
          }
        }
        break;
      }

      case 14: // 图文
      {
        MessageImageText messageImageText = (MessageImageText) messageBase;
        if (messageImageText.getList() != null && messageImageText.getList().size() > 0) {
          for (ImageTextEntity dto : messageImageText.getList()) {
            FileUtils.delete(dto.getImagePath());
          }
        }
        break;
      }
      case 15: // 转发
      {
        MessageForward messageForward = (MessageForward) messageBase;
        FileUtils.delete(messageForward.getImagePath());
        break;
      }
      case 9: {
        MessageMultiple m = (MessageMultiple) messageBase;
        FileUtils.delete(m.getThumbPath());
        break;
      }
      default:
        break;
    }
  }

  /**
   * Always rebuilds mMsgList from every row of the session, whatever was cached before. It resets
   * maxLocalSequence from the DB with the same floor of 100 as getMessages.
   */
  public synchronized List<MessageBase> getAllMessages(String sessionId) {
    Trace.T();
    if (mLastSessionId != null && sessionId != null && !mLastSessionId.equalsIgnoreCase(sessionId)) {
      this.clearMsgList();
    }
    mLastSessionId = sessionId;
    List<MessageBase> list = new ArrayList<MessageBase>();
    maxLocalSequence = MessageDAO.getMaxLocalSequence(mCr, sessionId);
    if (maxLocalSequence > 0) {
      long highSeq = maxLocalSequence / 100 - PAGE_MAX_COUNT;
      highSeq = highSeq * 100;
    }
    list = MessageDAO.getAllSessionMessage(mCr, sessionId);
    mMsgList = new ArrayList<MessageBase>();
    if (maxLocalSequence == 0) {
      maxLocalSequence = 100;
    }
    if (list != null) {
      mMsgList.addAll(list);
    }
    return mMsgList;
  }

    /**
     * 只读取指定条数的消息
     */
    public synchronized List<MessageBase> getMessagesLimitcount(String sessionId, int maxCount) {
        Trace.T();
        if (mLastSessionId != null && sessionId != null && !mLastSessionId.equalsIgnoreCase(sessionId)) {
            this.clearMsgList();
        }
        mLastSessionId = sessionId;
        // The cache is dropped unconditionally, so the branch below always runs and maxCount rows
        // are read afresh.
        mMsgList = null;
        List<MessageBase> list = new ArrayList<MessageBase>();
        if (mMsgList == null || mMsgList.size() == 0) {
            maxLocalSequence = MessageDAO.getMaxLocalSequence(mCr, sessionId);
            if (maxLocalSequence > 0) {
                long highSeq = maxLocalSequence / 100 - PAGE_MAX_COUNT;
                highSeq = highSeq * 100;
            }
            list = MessageDAO.getSessionMessageByCount(mCr, sessionId, maxCount);
            mMsgList = new ArrayList<MessageBase>();
        }
        if (maxLocalSequence == 0) {
            maxLocalSequence = 100;
        }
        if (list != null) {
            mMsgList.addAll(list);
        }
        return mMsgList;
    }

  /**
   * Sets the listened flag on the first cached message with this id; entries with an empty id are
   * logged and skipped.
   */
  public synchronized void setCacheVoiceListen(String messageId) {
    if (mMsgList == null || (mMsgList != null && mMsgList.isEmpty())) {
      return;
    }
    for (MessageBase msg : mMsgList) {
      if (TextUtils.isEmpty(msg.getMessageId())) {
        Trace.T("error messageid empty " + msg.getFrom() + " " + msg.getTo() + " " + msg.getType());
        continue;
      }
      if (msg.getMessageId().equals(messageId)) {
        msg.setListen(true);
        break;
      }
    }
  }

  /**
   * 插入外链分享消息
   */
  public MessageMultiple createMessageOutLink(RCSSession session, String messageId, byte shareType, String title, long title_len, String url,
                                              String share_type, String share_content, String extend_info, String name, String thumb_path) {
    MessageMultiple message = (MessageMultiple) MessageFactory.createMessage(56);
    message.setFrom(RCSAppContext.getInstance().mAccount.userId);
    if (session.getPeerId() > 0) {
      message.setTo(session.getPeerId());
    } else {
      message.setTo(RCSAppContext.getInstance().mAccount.userId);
    }
    message.setShareType(shareType);
    message.setMessageId(messageId);
    message.setMsgStatus(5);
    message.setLocalSequence(getNextLocalSequence(session));
    message.setTitle(title);
    // title_len is stored both as the size and, cast to int, as the thumb size.
    message.setSize(title_len);
    message.setShareFrom(name);
    message.setThumbFileSize((int) title_len);
    message.setUrl(url);
    // One random hex UUID serves as the file id, the image id and the thumb id.
    message.setFileId(CinHelper.getHexUUID());
    message.setImageId(message.getFileId());
    message.setThumbId(message.getFileId());
    if (!TextUtils.isEmpty(thumb_path)) {
      message.setThumbPath(thumb_path);
    }
    message.setFileType(share_type);
    if (!TextUtils.isEmpty(share_content)) {
      message.setShareContent(share_content);
    }
    MessageDAO.insert(mCr, message, session.getSessionId());
    // Messages for type 1 sessions are stored but not cached.
    if (session.getSessionType() != 1) {
      insertCache(session, message);
    }
    return message;
  }

  /**
   * Builds a contact card message whose content is the card user's id as text; for example, 1024
   * becomes "1024". The card fields are set on a MessageText, so type must make the factory return
   * that class.
   */
  public MessageBase createMessage(RCSSession session, int type, String headTitle,
      long userId, String department, String job,
      String imagePath, String mobiles) {
    Trace.T();
    MessageText message = (MessageText) MessageFactory.caeateMessage(type, null, null);
    if (RCSAppContext.getInstance().mAccount != null) {
      message.setFrom(RCSAppContext.getInstance().mAccount.userId);
    }
    if (session.getPeerId() > 0) {
      message.setTo(session.getPeerId());
    } else {
      if (RCSAppContext.getInstance().mAccount != null) {
        message.setTo(RCSAppContext.getInstance().mAccount.userId);
      }
    }
    message.setMsgStatus(5);
    message.setContent(String.valueOf(userId));
    message.setName(headTitle);
    message.setUserId(userId);
    message.setHeadId(job);
    message.setDepartment(department);
    message.setMobileNum(mobiles);
    message.setUri(imagePath);
    message.setLocalSequence(getNextLocalSequence(session));
    MessageDAO.insert(mCr, message, session.getSessionId());
    insertCache(session, message);
    return message;
  }

  /**
   * Deletes every row of the session and recomputes its last message. When it is the open session,
   * mMsgList is cleared and a refresh is sent. The burn cache is left as it is.
   */
  public void removeAllMessages(RCSSession session) {
    if (session == null) {
      return;
    }
    MessageDAO.delete(null, session.getSessionId());
    if (RCSAppContext.getInstance().getSessionManager() != null) {
      RCSAppContext.getInstance().getSessionManager()
          .updateSessionLastMessage(session.getSessionId());
    }
    synchronized (MessageManager.this) {
      RCSSession currentSession = RCSAppContext
          .getInstance().getSessionManager().getCurrentSession();
      if (currentSession != null
          && currentSession.getSessionId().equals(session.getSessionId())) {
        if (mMsgList != null) {
          Trace.T("aaa 72 -->" + mMsgList.size());
          mMsgList.clear();
          Trace.T("send NOTIFY_CHAT_MESSAGE_LIST_REFRESH");
          RCSAppContext
              .getInstance()
              .getBroadcast()
              .sendBroadcast("NOTIFY_CHAT_MESSAGE_LIST_REFRESH",
                  1048581);
        }
      }
    }
  }

  /**
   * Works like collectTwo for a topic item. The id hashes the forward's image path plus the topic
   * author id, the author and time come from the topic, and the favorite is never marked as chat.
   */
  public int collectTopicMessageForward(SocialTopicInfo topicInfo, MessageForward messageForward) {
    long userId = RCSAppContext.getInstance().mAccount.userId;
    String hexMessageId = buildMd5ID(messageForward.getImagePath() + topicInfo.userId);

    MessageImageText text = new MessageImageText();
    text.setMessageId(hexMessageId);
    text.setType(14);
    text.setFrom(topicInfo.userId);
    text.setTo(messageForward.getTo());
    text.setDatetime(topicInfo.dateTime);
    text.setMobiles(messageForward.getMobiles());
    text.setUserIds(messageForward.getUserIds());
    text.setDirection(messageForward.getDirection());
    ArrayList<ImageTextEntity> list = new ArrayList<ImageTextEntity>();
    ImageTextEntity dot = new ImageTextEntity();
    dot.setTitle(messageForward.getTitle());
    dot.setImageId(messageForward.getImageId());
    dot.setImageSize(messageForward.getImageSize());
    dot.setDate(messageForward.getDateTime());
    dot.setImagetextType(messageForward.getImagetextType());
    dot.setImagePath(messageForward.getImagePath());
    dot.setThumbStatus(messageForward.getThumbStatus());
    dot.setUrl(messageForward.getUrl());
    dot.setDescription(messageForward.getDescription());
    dot.setMessageId(messageForward.getPublicMessageId());
    list.add(dot);
    text.setList(list);

    FavoriteMsgInfo fi = FavoriteMsgDAO.get(mCr, text.getMessageId(), userId);
    if (fi == null) {
      fi = FavoriteMsgFactory.getInfo(false, null, text, 2);
      long left = RCSAppContext.getInstance().getSettingManager().getUserSetting()
          .getFavoriteRemain();
      if (left >= 0 && fi.getSize() > left) {
        // no capiacity
        Trace.T("no space " + text.getMessageId());
        return 1;
      }
      Trace.T("inert " + text.getMessageId());
      FavoriteMsgDAO.insert(mCr, fi, userId);
      RCSAppContext.getInstance().getAidlManager().syncFavoriteMsg();
    } else if (fi.status == 3) {
      FavoriteMsgDAO.updateStatus(mCr, hexMessageId, 2);
      RCSAppContext.getInstance().getAidlManager().syncFavoriteMsg();
    } else if (fi.status == 2
        || fi.status == 1) {
      // already exist
      return 2;
    }

    return 0;
  }

  /**
   * 创建音视频通话记录消息
   */
  public MessageBase createMessageAV(RCSSession session, boolean isIncoming, boolean isVideo, int state,
                                     String strDuration, boolean isLocal) {
    Trace.T();
    MessageBase message = null;
    // One-to-one sessions (type 0) get a MessageAV, type 22 for video or 21 for audio, whose text
    // depends on state. Sessions of type 2 and 8 get a type 1 message whose text only says that
    // the voice or video call ended.
    if (session.getSessionType() == 0) {
      int type = isVideo ? 22 : 21;
      message = new MessageAV();
      ((MessageAV) message).setTimeLength(strDuration);
      ((MessageAV) message).setState(state);
      message.setDirection(isIncoming ? 1 :
        0);
      if (RCSAppContext.getInstance().mAccount != null) {
        message.setFrom(RCSAppContext.getInstance().mAccount.userId);
      }
      message.setType(type);
      message.setMessageId(CinHelper.getHexUUID());
      if (session.getPeerId() > 0) {
        message.setTo(session.getPeerId());
      } else {
        if (RCSAppContext.getInstance().mAccount != null) {
          message.setTo(RCSAppContext.getInstance().mAccount.userId);
        }
      }

      // State 0 formats the duration into the call-duration string, and state 1 uses the
      // connection-failed string. State 2 picks by direction and side: incoming and local gives
      // rejected, incoming and remote gives the other party cancelled, outgoing and local gives
      // cancelled, and outgoing and remote gives the other party refused. Any other state leaves
      // the content unset.
      switch (state) {
        case 0:
          message.setContent(String.format(RCSAppContext.getInstance().getContext()
              .getString(R.string.obvalin_sdk_str_call_duration), strDuration));
          break;
        case 2:
          message.setContent(isIncoming ?
            isLocal ?
              RCSAppContext.getInstance().getContext()
                .getString(R.string.obvalin_sdk_str_rejected) :
              RCSAppContext.getInstance().getContext()
                .getString(R.string.obvalin_sdk_str_the_other_party_has_been_canceled) :
            isLocal ?
              RCSAppContext.getInstance().getContext()
                .getString(R.string.obvalin_sdk_str_cancelled) :
              RCSAppContext.getInstance().getContext()
                .getString(R.string.obvalin_sdk_str_the_other_party_has_refused));
          break;
        case 1:
          message.setContent(RCSAppContext.getInstance().getContext()
            .getString(R.string.obvalin_sdk_str_connection_failed));
          break;
      }
    } else if (session.getSessionType() == 2) {
      message = MessageFactory.createMessage(1, CinHelper.getHexUUID());
      if (!isVideo) {// 音频
        message.setContent(RCSAppContext.getInstance().getContext()
          .getString(R.string.obvalin_sdk_str_the_voice_call_has_ended));
      } else {
        message.setContent(RCSAppContext.getInstance().getContext()
          .getString(R.string.obvalin_sdk_str_the_video_call_has_ended));
      }
    } else if (session.getSessionType() == 8) {
      message = MessageFactory.createMessage(1, CinHelper.getHexUUID());
      if (!isVideo) {// 音频
        message.setContent(RCSAppContext.getInstance().getContext()
          .getString(R.string.obvalin_sdk_str_the_voice_call_has_ended));
      } else {
        message.setContent(RCSAppContext.getInstance().getContext()
          .getString(R.string.obvalin_sdk_str_the_video_call_has_ended));
      }
    }
    // The record is created with status 2, marked read, and stamped with the current time as both
    // local and server datetime; it then gets the next local sequence and is stored and cached
    // like a sent message.
    message.setLocalDatetime(System.currentTimeMillis());
    message.setDatetime(System.currentTimeMillis());
    message.setMsgStatus(2);
    message.setRead(true);
    message.setLocalSequence(getNextLocalSequence(session));
    MessageDAO.insert(mCr, message, session.getSessionId());
    insertCache(session, message);
    return message;
  }

}
