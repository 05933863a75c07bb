/*
 * Routes each incoming server request to a receiver and answers it. onRequestReceived first offers
 * the request to every registered CoreModule, and the first that accepts it gets an immediate
 * reply with code -128. Otherwise the request method selects a receiver (notify, message, group,
 * organize, RTM, social or conference), and after dispatch the transaction is answered with -128,
 * even when a receiver throws. Method 91 alone builds its own response, listing locally shown
 * sessions.
 */
package com.dalnetix.cinclient.socket;

import android.text.TextUtils;

import com.dalnetix.cinclient.CinClientEvent;
import com.dalnetix.cinclient.CinClientMessageEvent;
import com.dalnetix.cinclient.CinClientRtmEvent;
import com.dalnetix.cinclient.CinClientSocialEvent;
import com.dalnetix.cinclient.reqreceived.ConfReceived;
import com.dalnetix.cinclient.reqreceived.GroupReceived;
import com.dalnetix.cinclient.reqreceived.MessageReceived;
import com.dalnetix.cinclient.reqreceived.NotifyReceived;
import com.dalnetix.cinclient.reqreceived.OrganizeReceived;
import com.dalnetix.cinclient.reqreceived.RtmReceived;
import com.dalnetix.cinclient.reqreceived.SocialReceived;
import com.dalnetix.cintransaction.CinTransaction;
import com.dalnetix.cintransaction.cinmessage.CinBody;
import com.dalnetix.cintransaction.cinmessage.CinHeader;
import com.dalnetix.cintransaction.cinmessage.CinMessage;
import com.dalnetix.cintransaction.cinmessage.CinRequest;
import com.dalnetix.cintransaction.cinmessage.CinResponse;
import com.obvalin.teatalk.application.CoreContext;
import com.obvalin.teatalk.database.dao.GroupDAO;
import com.obvalin.teatalk.database.dao.SessionDAO;
import com.obvalin.teatalk.database.dao.contact.RCSContactDataDAO;
import com.obvalin.teatalk.model.Organize;
import com.obvalin.teatalk.model.RCSGroup;
import com.obvalin.teatalk.model.chat.RCSSession;
import com.obvalin.teatalk.model.sync.TContact;
import com.obvalin.teatalk.module.CoreModule;
import com.obvalin.teatalkavsdk.Organizes;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class CinRequestReceiveHandler
{
    /**
     * Receivers are created once in the constructor; notify, group, organize and conference all
     * share the general CinClientEvent listener.
     */
    private NotifyReceived _notifyReceived;
    private MessageReceived _messageReceived;
    private GroupReceived _groupReceived;
    private OrganizeReceived _organizeReceived;
    private RtmReceived _rtmReceived;
    private SocialReceived _socialReceived;
    private ConfReceived _confReceived;
    public CinRequestReceiveHandler(CinClientEvent event, CinClientMessageEvent imevent, CinClientRtmEvent rtmevent, CinClientSocialEvent socialevent)
    {
        _notifyReceived = new NotifyReceived(event);
        _messageReceived = new MessageReceived(imevent);
        _groupReceived = new GroupReceived(event);
        _organizeReceived = new OrganizeReceived(event);
        _rtmReceived = new RtmReceived(rtmevent);
        _socialReceived = new SocialReceived(socialevent);
        _confReceived = new ConfReceived(event);
    }
    
    public void onRequestReceived(CinTransaction trans)
    {
        try {
            // Modules are offered the request in the iteration order of the module map's values.
            Collection<CoreModule> modules = CoreContext.getInstance().getModuleMap().values();
    
            for (Iterator<CoreModule> iter = modules.iterator(); iter.hasNext();) {
                CoreModule module = iter.next();
                if (module.onRequestReceived(CoreContext.getInstance().getContext(), trans.request())) {
                    // Returning here skips both receiver dispatch and the second -128 reply at the
                    // end.
                    trans.sendResponse((byte) -128);
                    return;
                }
            }
            switch (trans.request().getMethod())
            {
                case 7:
                    // a notify for server is gone
                    if (trans.request().Event.getInt64() == 5) {
                        _notifyReceived.logoff(trans.request());
                    }
                    break;
                case 10:
                    _notifyReceived.receive(trans.request());
                    break;
                case 28:
                    _rtmReceived.receive(trans.request());
                    break;
                case 100:
                    _socialReceived.receive(trans.request());
                    break;
                case 9:
                    // Method 9 splits by event: 16, 33, 35 and 40 go only to the message receiver,
                    // 19, 39 and 18 go to the message receiver and then the organize receiver, and
                    // every other event goes only to the organize receiver.
                    if (trans.request().isEvent((byte) 16)
                            || trans.request().isEvent((byte) 33)
                            || trans.request().isEvent((byte) 35)
                            || trans.request().isEvent((byte) 40)) {
                        _messageReceived.receive(trans.request());
                    } else {
                        if (trans.request().isEvent((byte) 19) || trans.request().isEvent((byte) 39)
                                || trans.request().isEvent((byte) 18)) {
                            _messageReceived.receive(trans.request());
                        }
                        _organizeReceived.receive(trans.request());
                    }
                    break;
                case 2:
                case 3:
                case 4:
                case 12:
                case 17:
                case 21:
                case 31:
                case 86:
                    _messageReceived.receive(trans.request());
                    break;
                case 16:
                    _groupReceived.receive(trans.request());
                    break;
                case 91:
                    CinRequest req = trans.request();
                        ArrayList<CinBody> bodys = new ArrayList<CinBody>();
                        // Each shown session of a listed type becomes one body of the response.
                        List<RCSSession> sessions = SessionDAO.getSessionListOnShow(null);
                        for (RCSSession isession : sessions) {
                            // Session type 0 is tagged with header 2 value 1, types 2 and 8 with
                            // value 2, and sessions of any other type are left out.
                            if (isession.getSessionType() == 0)
                            {
                                CinMessage msg = new CinMessage((byte) 91);
                                msg.addHeader(new CinHeader((byte) 1, isession.getPeerId()));
                                msg.addHeader(new CinHeader((byte) 2, (byte) 1));
                                if (!TextUtils.isEmpty(isession.getName())) {
                                    msg.addHeader(new CinHeader((byte) 3, isession.getName()));
                                } else {
                                    // For a one-to-one session without a stored name, the display
                                    // name comes from the first contact record for the peer id, so
                                    // the lookup must return at least one record.
                                    TContact contact = (TContact) RCSContactDataDAO.getDataByUserIdNoParse(isession.getPeerId()).get(0);
                                    if (TextUtils.isEmpty(contact.getDisplayName())) {
                                        msg.addHeader(new CinHeader((byte) 3, isession.getName()));
                                    } else {
                                        msg.addHeader(new CinHeader((byte) 3, contact.getDisplayName()));
                                    }
                                }
                                bodys.add(new CinBody(msg.toBytes()));
                            } else if (isession.getSessionType() == 2) {
                                // chat room
                                CinMessage msg = new CinMessage((byte) 91);
                                msg.addHeader(new CinHeader((byte) 1, isession.getPeerId()));
                                msg.addHeader(new CinHeader((byte) 2, (byte) 2));
                                if (!TextUtils.isEmpty(isession.getName())) {
                                    msg.addHeader(new CinHeader((byte) 3, isession.getName()));
                                } else {
                                    RCSGroup logicalgroup = GroupDAO.getGroup(null, isession.getPeerId());
                                    // If the group record has no name either, header 3 falls back
                                    // to the session's own name.
                                    if (TextUtils.isEmpty(logicalgroup.groupName)) {
                                        msg.addHeader(new CinHeader((byte) 3, isession.getName()));
                                    }
                                    else{
                                    	 msg.addHeader(new CinHeader((byte) 3, logicalgroup.groupName));
                                    }
                                }
                                bodys.add(new CinBody(msg.toBytes()));
                            } else if (isession.getSessionType() == 8){
                                CinMessage msg = new CinMessage((byte) 91);
                                msg.addHeader(new CinHeader((byte) 1, isession.getPeerId()));
                                msg.addHeader(new CinHeader((byte) 2, (byte) 2));
                                if (!TextUtils.isEmpty(isession.getName())) {
                                    msg.addHeader(new CinHeader((byte) 3, isession.getName()));
                                } else {
                                    Organize detail = Organizes.inst().get_detail_by_organize_id(isession.getPeerId());
                                    // A missing organize record is handled like an empty name,
                                    // falling back to the session's own name.
                                    if(detail == null || TextUtils.isEmpty(detail.groupName)){
                                        msg.addHeader(new CinHeader((byte) 3, isession.getName()));
                                    }else{
                                        msg.addHeader(new CinHeader((byte) 3, detail.groupName));
                                    }
                                }
                                bodys.add(new CinBody(msg.toBytes()));
                            }
                        }
                        // The response is built from the request and carries all collected bodies;
                        // returning skips the -128 reply below.
                        CinResponse resp = new CinResponse(req);
                        resp.addBodys(bodys);
                        trans.sendResponse(resp);
                        return;
                case 80:
                case 81:
                    _confReceived.receive(trans.request());
                    break;
                default:
                    break;
            }
        } catch (Exception e)
        {
            // Exceptions are printed and swallowed so that the transaction is still answered
            // below; a failure while building the method 91 list also ends in the -128 reply.
            e.printStackTrace();
        }
    
        // Reached on every path except module acceptance and a completed method 91 response.
        trans.sendResponse((byte) -128);
    }
}
