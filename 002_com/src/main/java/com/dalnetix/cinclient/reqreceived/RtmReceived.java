/*
 * Turns incoming real-time-media requests into calls on a CinClientRtmEvent listener. receive
 * reads the session id from header 18 as a hex string and picks a branch by the request's numeric
 * event value. Each branch pulls that event's fields out of the From or To field, numbered headers
 * or embedded bodies, and forwards them to one listener method. Event values that match no case
 * are ignored. Headers read without a containsHeader check are expected in every request of that
 * event, and only a few optional ones fall back to null or 0.
 */
package com.dalnetix.cinclient.reqreceived;

import com.dalnetix.cinclient.CinClientRtmEvent;
import com.dalnetix.cintransaction.cinmessage.CinBody;
import com.dalnetix.cintransaction.cinmessage.CinHeader;
import com.dalnetix.cintransaction.cinmessage.CinMessage;
import com.dalnetix.cintransaction.cinmessage.CinRequest;
import com.dalnetix.util.CinHelper;
import com.obvalin.teatalk.utils.Trace;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RtmReceived
{
    /**
     * Event codes compared against the request's Event value in receive; each constant selects the
     * branch that handles that notification.
     */
    private static final byte EVENT_GET_WAITED_SESSION = 49;
    private static final byte EVENT_SPEAK_PERMISSION = 85;
    private static final byte NOTIFY_DELETE_SESSION = 42;
    private static final byte NOTIFY_INVITED = 33;
    private static final byte NOTIFY_INVITED_USERS = 34;
    private static final byte NOTIFY_KEEP_OR_RETURN_SESSION = 40;
    private static final byte NOTIFY_KICK_MEMBER = 35;
    private static final byte NOTIFY_PEER_BUSY = 44;
    private static final byte NOTIFY_SENT_PACKAGE_COUNT = 43;
    private static final byte NOTIFY_SWITCH_DEVICE = 41;
    private static final byte NOTIFY_SWITCH_NEGOTIATION = 36;
    private static final byte NOTIFY_SWITCH_NEGOTIATION_RESP = 37;
    private static final byte NOTIFY_USER_ENTER = 38;
    private static final byte NOTIFY_USER_ONSHOW = 39;

    /**
     * Listener fixed at construction; every handled event ends in exactly one call on it.
     */
    private CinClientRtmEvent _event;

    public RtmReceived(CinClientRtmEvent event)
    {
        _event = event;
    }

    public void receive(CinRequest req)
    {
        // Read before the switch, so header 18 is needed for every event, including ones no case
        // handles.
        String sessionId = req.getHeader((byte) 18).getHexString();
        // The 64-bit event value is narrowed to int and then compared with the byte constants
        // above, e.g. 33 selects NOTIFY_INVITED.
        int eventId = (int)req.Event.getInt64();
        switch (eventId) {
            case NOTIFY_INVITED: {
                long source = req.From.getInt64();
                // The inviter defaults to the sender and is replaced only when header 22 names
                // someone else.
                long inviter = source;
                if (req.containsHeader((byte) 22))
                {
                    inviter = req.getHeader((byte) 22).getInt64();
                }
                long confId = req.getHeader((byte) 10).getInt64();
                int type = (int) req.getHeader((byte) 19).getInt64();
                // isPublic is true only when header 19 holds 2; the same header value is also
                // passed unchanged as type.
                boolean isPublic = req.getHeader((byte) 19).getInt64() == 2;
                String confName = req.getHeader((byte) 7).getString();
                String title = null;
                String remark = null;
                if (req.containsHeader((byte) 11))
                {
                    title = req.getHeader((byte) 11).getString();
                }
                if (req.containsHeader((byte) 23))
                {
                    remark = req.getHeader((byte) 23).getString();
                }
                // expiry stays 0 when header 21 is absent, just as title and remark stay null
                // without headers 11 and 23.
                long expiry = 0;
                if (req.containsHeader((byte) 21))
                {
                    expiry = req.getHeader((byte) 21).getInt64();
                }
                _event.onInvited(sessionId, source, title, remark, inviter, confId, isPublic, expiry, confName, type);
                break;
            }
            case NOTIFY_INVITED_USERS:
            {
                // Here the conference id comes from From rather than header 10, and each header 22
                // occurrence adds one user id in arrival order; with none, an empty list is
                // delivered.
                long confId = req.From.getInt64();
                List<Long> list = new ArrayList<Long>();
                for (CinHeader header : req.getHeaders((byte) 22))
                {
                    list.add(header.getInt64());
                }
                _event.onInvitedUsers(sessionId, confId, list);
                break;
            }
            case NOTIFY_KICK_MEMBER:
            {
                long confId = req.getHeader((byte) 10).getInt64();
                long member = req.From.getInt64();
                _event.onKickMenber(sessionId, member, confId);
                break;
            }
            case NOTIFY_SWITCH_NEGOTIATION:
            {
                long source = req.From.getInt64();
                // Only the value 1 maps to true; any other value, e.g. 0 or 2, gives false. The
                // same rule is used by the other flag branches below.
                boolean sw = req.getHeader((byte) 10).getInt64() == 1 ? true : false;
                _event.onSwitchNegotiation(sessionId, source, sw);
                break;
            }
            case NOTIFY_SWITCH_NEGOTIATION_RESP:
            {
                long source = req.From.getInt64();
                boolean sw = req.getHeader((byte) 10).getInt64() == 1 ? true : false;
                boolean state = req.getHeader((byte) 19).getInt64() == 1;
                _event.onSwitchNegotiationResp(sessionId, source, sw, state);
                break;
            }
            case NOTIFY_USER_ENTER:
            {
                Trace.T("NOTIFY_USER_ENTER");
                long confId = req.From.getInt64();
                // userId stays 0 when header 21 is absent.
                long userId = 0;
                if (req.containsHeader((byte) 21))
                {
                    userId = req.getHeader((byte) 21).getInt64();
                }
                _event.onUserEnter(sessionId, confId, userId);
                break;
            }
            case NOTIFY_USER_ONSHOW:
            {
                long confId = req.From.getInt64();
                boolean isVideo = req.getHeader((byte) 10).getInt64() == 1 ? true : false;
                _event.onUserOnShow(sessionId, confId, isVideo);
                break;
            }
            case NOTIFY_KEEP_OR_RETURN_SESSION:
            {
                long confId = req.From.getInt64();
                boolean keep = req.getHeader((byte) 10).getInt64() == 1 ? true : false;
                _event.onKeepOrReturnSession(sessionId, confId, keep);
                break;
            }
            case NOTIFY_SWITCH_DEVICE:
            {
                long confId = req.From.getInt64();
                boolean isPhone = req.getHeader((byte) 10).getInt64() == 1 ? true : false;
                _event.onSwitchDevice(sessionId, confId, isPhone);
                break;
            }
            case NOTIFY_DELETE_SESSION:
            {
                // Unlike the other branches, the conference id for a deleted session is taken from
                // To.
                long confId = req.To.getInt64();
                _event.onDeleteSession(sessionId, confId);
                break;
            }
            case NOTIFY_SENT_PACKAGE_COUNT:
            {
                long member = req.From.getInt64();
                long count = req.getHeader((byte) 22).getInt64();
                _event.onSentPackageCount(sessionId, member, count);
                break;
            }
            case NOTIFY_PEER_BUSY:
            {
                long confId = req.From.getInt64();
                // The busy state is passed through as a plain int with no mapping.
                int state = (int)req.getHeader((byte) 10).getInt64();
                _event.onPeerBusy(sessionId, confId, state);
                break;
            }
            case EVENT_GET_WAITED_SESSION:
            {
                long from = req.From.getInt64();
                String otherNumber = req.getHeader((byte) 23).getString();
                String otherName = req.getHeader((byte) 11).getString();
                long to = req.To.getInt64();
                String name = req.getHeader((byte) 7).getString();
                long confId = req.getHeader((byte) 22).getInt64();
                long confState = req.getHeader((byte) 10).getInt64();
                long confType = req.getHeader((byte) 19).getInt64();
                _event.onWaitedSession(sessionId, from, otherNumber, otherName, to, name, confId, confState, confType);
                break;
            }
            case EVENT_SPEAK_PERMISSION:
            {
                // Each body holds an embedded message: header 1 is the member id and header 2
                // equal to 1 grants speech. A repeated member keeps the value from the later body,
                // and a null or empty body list still delivers an empty map.
                List<CinBody> bodyList = req.getBodys();
                HashMap<Long, Boolean> map = new HashMap<Long, Boolean>();
                if (bodyList != null && bodyList.size() > 0)
                {
                    for (CinBody body : bodyList) {
                        CinMessage msg = CinHelper.parseMsgFromBody(body);
                        long member = msg.getHeader((byte) 1).getInt64();
                        boolean canSpeak = msg.getHeader((byte) 2).getInt64() == 1;
                        map.put(member, canSpeak);
                    }
                }
                Trace.T(map.size());
                _event.onSpeakPermissionChanged(sessionId, map);
                break;
            }
        }
    }
}
