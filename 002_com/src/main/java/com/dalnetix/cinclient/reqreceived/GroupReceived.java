/*
 * Decodes group notification requests by the value of their Event header and forwards the fields
 * it reads to one CinClientEvent callback per event. The member-update and member-leave events
 * also unpack each body into a nested CinMessage and collect its header 1 (id) and header 2
 * (string) into a map. Some headers are optional and default to 0, null or "" when missing. The
 * rest are dereferenced directly, so a request missing one of those throws out of receive.
 */
package com.dalnetix.cinclient.reqreceived;

import com.dalnetix.cinclient.CinClientEvent;
import com.dalnetix.cintransaction.cinmessage.CinBody;
import com.dalnetix.cintransaction.cinmessage.CinMessage;
import com.dalnetix.cintransaction.cinmessage.CinRequest;
import com.dalnetix.util.CinHelper;

import java.util.HashMap;

public class GroupReceived {
	/**
	 * These constants are not in numeric order, and each one maps to exactly one case below.
	 */
	private static final int EVENT_GROUP_UPDATE_NICKNAME_NOTIFY = 0x35;
	private static final int EVENT_GROUP_CREATER_CHANGE_NOTIFY = 0x16;
	private static final int EVENT_GROUP_BUDDY_LEAVE = 0x13;
	private static final int EVENT_GROUP_INFO_CHANGED = 0x11;
	private static final int EVENT_GROUP_BUDDY_UPDATE = 0x12;
	private static final int EVENT_GROUP_JOINED = 0x10;
	private static final int EVENT_GROUP_SET_SHOW_NICKNAME = 0x38;
	private static final int EVENT_GROUP_SET_CHANGED = 0x14;
	private static final int EVENT_GROUP_JOIN_NOTIFY = 0x15;

	private CinClientEvent _event;

	public GroupReceived(CinClientEvent event) {
		_event = event;
	}

	public void receive(CinRequest req) {
		// The Event value is cast to int before matching, so only its low 32 bits count.
		int msgIdentifier = (int) req.Event.getInt64();
		switch (msgIdentifier) {
		case EVENT_GROUP_UPDATE_NICKNAME_NOTIFY: {
			long buddy = req.From.getInt64();
			// This event carries two ids: the From value and a separate long in header 2, and both
			// are passed on.
			long from = req.getHeader((byte) 2).getInt64();
			long operatedBuddy = req.getHeader((byte) 18).getInt64();
			String nickName = req.getHeader((byte) 23).getString();
			_event.onGroupUpdateNickName(buddy, from, operatedBuddy, nickName);
		}
			break;
		case EVENT_GROUP_SET_SHOW_NICKNAME: {
			long buddy = req.From.getInt64();
			long value = req.getHeader((byte) 19).getInt64();
			// Header 19 is narrowed to int, so any high bits are dropped before the callback.
			_event.onGroupSetShowNickName(buddy, (int) value);
		}
			break;
		case EVENT_GROUP_JOINED: {
			long buddy = req.From.getInt64();
			long groupID = req.getHeader((byte) 18).getInt64();
			String strGroupName = req.getHeader((byte) 23)
					.getString();
			String extend = req.getHeader((byte) 22).getString();

			// Narrowed to int the same way as in the show-nickname event.
			int setShowNickName = (int) req.getHeader((byte) 19).getInt64();

			_event.onGroupJoined(buddy, groupID, strGroupName, setShowNickName,
					extend);
		}
			break;

		case EVENT_GROUP_INFO_CHANGED: {
			long buddy = req.From.getInt64();

			long groupID = req.getHeader((byte) 18).getInt64();
			String groupName = req.getHeader((byte) 23)
					.getString();
			long time = req.getHeader((byte) 21).getInt64();
			int grouManageType = (int) req.getHeader((byte) 19)
					.getInt64();
			String extend = req.getHeader((byte) 22).getString();
			// Header 7 is optional here, and a missing one gives an empty string rather than null.
			String notice = req.getHeader((byte) 7) == null ? "" : req
					.getHeader((byte) 7).getString();
			_event.onGroupInfoChanged(buddy, groupID, groupName, time,
					grouManageType, extend, notice);
		}
			break;

		case EVENT_GROUP_BUDDY_UPDATE: {
			long buddy = req.From.getInt64();
			// In this event the group id comes from header 21 and header 18 holds the modifier,
			// while the joined and info events read the group id from header 18.
			long groupID = req.getHeader((byte) 21)
					.getInt64();
			// A missing modifier gives 0 and a missing name gives null, so listeners must accept
			// both defaults.
			long modifier = req.containsHeader((byte) 18) ? req
					.getHeader((byte) 18).getInt64() : 0;
			String modifierName = req.containsHeader((byte) 23) ? req
					.getHeader((byte) 23).getString() : null;

			// Keyed by the header 1 id, so two bodies with the same id leave only the later
			// string. A HashMap does not keep body order.
			HashMap<Long, String> joinedBuddys = new HashMap<Long, String>();

			for (CinBody cunybyBody : req.getBodys()) {
				CinMessage cinMsg = CinHelper.parseMsgFromBody(cunybyBody);
				long id = cinMsg.getHeader((byte) 1).getInt64();
				String eid = cinMsg.getHeader((byte) 2).getString();
				joinedBuddys.put(id, eid);
			}

			// Header 10 is required here; only a value of 1 makes invite true.
			boolean invite = req.getHeader((byte) 10)
					.getInt64() == 1;
			_event.onGroupBuddyUpdate(buddy, groupID, modifier, modifierName,
					joinedBuddys, invite);
		}
			break;

		case EVENT_GROUP_BUDDY_LEAVE: {
			long buddy = req.From.getInt64();

			// Unlike the update event, the group id is optional here and defaults to 0.
			long groupID = req.containsHeader((byte) 21) ? req
					.getHeader((byte) 21).getInt64()
					: 0;

			long modifier = req.containsHeader((byte) 18) ? req
					.getHeader((byte) 18).getInt64() : 0;
			String modifierName = req.containsHeader((byte) 23) ? req
					.getHeader((byte) 23).getString() : null;

			HashMap<Long, String> quitingBuddys = new HashMap<Long, String>();

			for (CinBody cunybyBody : req.getBodys()) {
				CinMessage cinMsg = CinHelper.parseMsgFromBody(cunybyBody);
				long id = cinMsg.getHeader((byte) 1).getInt64();
				String eid = cinMsg.getHeader((byte) 2).getString();
				quitingBuddys.put(id, eid);
			}

			_event.onGroupBuddyLeave(buddy, groupID, modifier, modifierName,
					quitingBuddys);
		}
			break;
		case EVENT_GROUP_SET_CHANGED: {
			long buddy = req.From.getInt64();
			long setType = req.getHeader((byte) 10)
					.getInt64();
			_event.onGroupSetChanged(buddy, (int) setType);
		}
			break;

		case EVENT_GROUP_JOIN_NOTIFY:
			long buddyId = req.From.getInt64();
			// Only the sender id is forwarded for this event.
			_event.onGroupJoinedSyncNotify(buddyId);
			break;
		case EVENT_GROUP_CREATER_CHANGE_NOTIFY:
			long changeFrom = req.From.getInt64();
			long changeGroupID = req.getHeader((byte) 18).getInt64();
			long newCreater = req.getHeader((byte) 10)
					.getInt64();
			// Headers 18, 10 and 21 are all required; the header 21 value is passed as the last
			// argument.
			long old = req.getHeader((byte) 21).getInt64();
			_event.onGroupCreaterChangedNotify(changeFrom, changeGroupID, newCreater, old);
			break;
		default:
			// Unknown event ids are ignored.
			break;
		}
	}

}
