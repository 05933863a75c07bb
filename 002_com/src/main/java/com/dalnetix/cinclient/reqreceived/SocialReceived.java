/*
 * Dispatches social requests (follow, new topic, friend add, approve and delete) to a
 * CinClientSocialEvent listener, choosing the branch by the first byte of the request's Event
 * value. Most branches copy header values into one listener call. The add-friend notification
 * instead schedules a contact-list refresh through a Handler that runs on the core work handler's
 * looper. That Handler collapses bursts of notifications into one refresh and, when a user is
 * active, sends a social contact list request with the stored friend version.
 */
package com.dalnetix.cinclient.reqreceived;

import android.os.Handler;
import android.os.Message;

import com.dalnetix.cinclient.CinClientSocialEvent;
import com.dalnetix.cinclient.brokers.social.SocialContactBroker;
import com.dalnetix.cintransaction.cinmessage.CinRequest;
import com.obvalin.teatalk.application.CoreContext;
import com.obvalin.teatalk.core.worker.social.SocialContactWorker;
import com.obvalin.teatalk.settings.UserSetting;
import com.obvalin.teatalkavsdk.SDKProfile;

public class SocialReceived
{
    private static final byte EVENT_ADD_FRIEND = 3;
    private static final byte EVENT_ADD_FRIEND_NOTIFICATION = 7;
    private static final byte EVENT_APPROVE_ADD_FRIEND = 4;
    private static final byte EVENT_ATTENTIVE = 1;
    private static final byte EVENT_DELETE_FRIEND = 5;
    private static final byte EVENT_DELETE_TOPIC = 6;
    private static final byte EVENT_NEW_TOPID = 2;
    
    /**
     * Listener fixed at construction and called by every branch except the add-friend
     * notification.
     */
    private CinClientSocialEvent _event;

    // define the main type
    public static final int TYPE_TOPIC = 1;
    public static final int TYPE_COMMENT = 2;
    public static final int TYPE_PRAISE = 3;

    public SocialReceived(CinClientSocialEvent event)
    {
        _event = event;
    }
    
    public void receive(CinRequest req)
    {
        // Only the first byte of the event value is examined, e.g. an event value of {3} selects
        // EVENT_ADD_FRIEND; bytes matching no case are ignored.
        byte event = req.Event.getValue()[0];
        switch (event) {
            case EVENT_ATTENTIVE:
            {
            
                    int type = (int)req.getHeader((byte) 10).getInt64();
                    //fromId:关注/取消关注用户ID
                    long fromId = req.getHeader((byte) 6).getInt64();
    
                    // The second argument is always passed as 0, and the request bodies are
                    // forwarded as received.
                    _event.onAttentiveReceived(type, 0, fromId, req.getBodys());
                
                break;
            }
            case EVENT_NEW_TOPID:
            {
            
                    long topicId = req.getHeader((byte) 22).getInt64();
                    long userId = req.getHeader((byte) 6).getInt64();
                    // The third argument is always an empty string.
                    _event.onNewTopicReceived(topicId, userId, "");
                
                break;
            }
            case EVENT_ADD_FRIEND:
            {
                // The action comes from header 18; the description further down reads the request
                // body, so a body must be present.
                long action = req.getHeader((byte) 18).getInt64();
                //userName: 发起加好友用户名
                String userName = req.getHeader((byte) 22).getString();
                //desc: 发起加好友备注
                String desc = req.getBody().getString();
                //toId,接收操作用户的Id
                long toId = req.getHeader((byte) 6).getInt64();
                // alias name
                String aliasName = req.getHeader((byte) 11) != null ? req.getHeader((byte) 11)
                        .getString() : "";
                // Headers 11 and 70 are optional: a missing one yields an empty string instead of
                // null.
                String aliasNumbler = req.getHeader((byte) 70) != null ? req.getHeader((byte) 70).getString() :
                        "";
                _event.onAddFriendReceived(action, userName, desc, toId, aliasName, aliasNumbler);
                break;
            }
            case EVENT_ADD_FRIEND_NOTIFICATION:
            {
                // The contact list is refreshed only when the SDK profile has social features
                // enabled.
                if (SDKProfile.inst().isSocialEnabled())
                {
                    // 收到后重新获取新的通讯录
                    // wait for 3 secs, to avoid many request.
                    handler.removeMessages(0);
                    // Cancelling the pending message first debounces bursts: notifications at 0 s,
                    // 1 s and 2 s produce a single refresh at 5 s.
                    handler.sendEmptyMessageDelayed(0, 3000);
                }
                break;
            }
            case EVENT_APPROVE_ADD_FRIEND:
            {
            
                    long action = req.getHeader((byte) 18).getInt64();
                    String userName = req.getHeader((byte) 22).getString();
                    long fromId = req.getHeader((byte) 6).getInt64();
                    _event.onApproveAddFriendReceived(action, userName, fromId);
                
                break;
            }
            case EVENT_DELETE_FRIEND:
            {
                    // The deleted friend's id is read from header 22.
                    long toId = req.getHeader((byte) 22).getInt64();
                    _event.onDeleteFriendReceived(toId);
                
                break;
            }
            case EVENT_DELETE_TOPIC:
            {
                
                    break;
                    
            }
        }
    }
    
    /**
     * Built when SocialReceived is constructed, so CoreContext and its workHandler must already
     * exist then; handleMessage runs on that looper's thread, off the caller of receive.
     */
    Handler handler = new Handler(CoreContext.getInstance().workHandler.getLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0)
            {
                // Without an active user the message is consumed and no request is sent.
                if (CoreContext.getInstance().mActiveUser != null)
                {
                    UserSetting settings = CoreContext.getInstance().getSettingManager().getUserSetting();
                    // The request carries the social friend version kept in the user settings.
                    new SocialContactWorker().sendRequest(
                            SocialContactBroker.getSocialContactList(settings.getSocialFriendVersion()));
                }
            }
        }
    };
}
