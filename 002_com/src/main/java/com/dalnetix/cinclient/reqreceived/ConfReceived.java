/*
 * Dispatches conference requests to callbacks on the CinClientEvent given at construction,
 * choosing the case by the value of the request's Event header. For the 200, bye and delete
 * events, header 10 equal to 1 selects a VOIP path that reads the sender as a string. Any other
 * value, or no header 10 at all, reads numeric From and To instead. The attendee event turns every
 * body into a ConfUserInfoEntity and hands over the whole list in one callback.
 */
package com.dalnetix.cinclient.reqreceived;

import com.dalnetix.cinclient.CinClientEvent;
import com.dalnetix.cinclient.entity.ConfUserInfoEntity;
import com.dalnetix.cintransaction.cinmessage.CinBody;
import com.dalnetix.cintransaction.cinmessage.CinHeader;
import com.dalnetix.cintransaction.cinmessage.CinMessage;
import com.dalnetix.cintransaction.cinmessage.CinRequest;
import com.dalnetix.util.CinHelper;
import com.obvalin.teatalk.utils.Trace;

import java.util.ArrayList;

public class ConfReceived {
	/**
	 * Matched against the narrowed Event value, so 0x12 matches an Event of 18 decimal.
	 */
	private static final int EVENT_CONF_200 = 0x12;
	private static final int EVENT_CONF_BYE = 0x14;
	private static final int EVENT_CONF_DELETE = 0x15;
	private static final int EVENT_CONF_ATTENDEE_ADD_OR_DELETE = 0x20;
	/**
	 * Set once by the constructor, and every callback below goes through it.
	 */
	private CinClientEvent _event = null;
	
	public ConfReceived(CinClientEvent event) {
		_event = event;
	}
	
	public void receive(CinRequest req) {
		// The 64-bit Event value is cast to int, so only its low 32 bits take part in the switch.
		int eventId = (int) req.Event.getInt64();
		switch (eventId) {
		case EVENT_CONF_200:
			CinHeader header = req.getHeader((byte) 10);
			// Because of the null check, a request without header 10 takes the numeric branch
			// rather than throwing.
			if (header != null && header.getInt64() == 1) {
				// 是VOIP消息时也要做相同的处理
				String from = req.From.getString();
				// Headers 18 and 7 are read with no null check, so a request missing either one
				// throws NullPointerException out of receive.
				String confId = req.getHeader((byte) 18).getString();
				String content = req.getHeader((byte) 7).getString();
				_event.onVOIP200Notify(from, confId, content);
			} else {
				long from = req.From.getInt64();
				long to = req.To.getInt64();
				String confId = req.getHeader((byte) 18).getString();
				String content = req.getHeader((byte) 7).getString();
				_event.onConf200Notify(from, to, confId, content);
			}
			break;

		case EVENT_CONF_BYE:
			header = req.getHeader((byte) 10);
			if (header != null && header.getInt64() == 1) {
				// 是VOIP消息时也要做相同的处理
				String from = req.From.getString();
				String confId = req.getHeader((byte) 18).getString();
				_event.onVoipBye(from, confId);
			} else {
				long from = req.From.getInt64();
				long to = req.To.getInt64();
				String confId = req.getHeader((byte) 18).getString();
				_event.onConfBye(from, to, confId);
			}
			break;
		case EVENT_CONF_DELETE: {
			Trace.T("cinclient .... on receive the delete conf msg ...");
			// Deletes on the VOIP path go to onVoipBye, so a listener cannot tell them apart from
			// a VOIP bye.
			CinHeader serviceTypeHeader = req.getHeader((byte) 10);
			if (serviceTypeHeader != null
					&& serviceTypeHeader.getInt64() == 1) {
				String from = req.From.getString();
				String confId = req
						.getHeader((byte) 18)
						.getString();
				_event.onVoipBye(from, confId);
			} else {

				long from = req.From.getInt64();

				long to = req.To.getInt64();
				String confId = req
						.getHeader((byte) 18)
						.getString();
				_event.onConfDeleteNotify(from, to, confId);
			}
		}
			break;
		case EVENT_CONF_ATTENDEE_ADD_OR_DELETE: {
			long from = req.From.getInt64();
			long to = req.To.getInt64();
			req.getHeader((byte) 18).getString();
			// The header 22 value is passed through unchanged as the operate argument.
			long operate = req.getHeader((byte) 22)
					.getInt64();
			// One entity per body, kept in body order; with zero bodies an empty list is still
			// delivered.
			ArrayList<ConfUserInfoEntity> operateSet = new ArrayList<ConfUserInfoEntity>();
			for (CinBody body : req.getBodys()) {
				CinMessage cinMsg = CinHelper
						.parseMsgFromBody(body);
				ConfUserInfoEntity entity = new ConfUserInfoEntity();
				entity.parseUserOperationFromMsg(cinMsg);
				operateSet.add(entity);
			}
			_event.onConfAttendeeAddOrDeleteNotify(from, to,
					operate, operateSet);
		}
			break;
		default:
			// Unknown event ids are dropped without any callback.
			break;
		}
	}

}
