/*
 * Carries getGroupMemberUserById across processes. The public method packs both ids into a Bundle
 * and sends it through the AIDL manager. The dispatcher reads the same keys, calls
 * GroupMappingDAO, and puts the nickname under "result".
 */
package com.obvalin.teatalk.database.dao;

import android.os.Bundle;

import com.obvalin.teatalk.application.RCSAppContext;

public class GroupMappingDAO$$Aidl {

	private static Bundle simpleAidlDispatcher(String method, Bundle data) {
		Bundle result = new Bundle();
		switch (method) {
			case "getGroupMemberUserById" : {
				// The keys "groupId" and "userId" must match those written by
				// getGroupMemberUserById below.
				result.putString("result", GroupMappingDAO.getGroupMemberUserById((Long) data.get("groupId"), (Long) data.get("userId")));
				break;
			}
		}

		return result;
	}

	public static String getGroupMemberUserById(long groupId, long userId) {
		Bundle data = new Bundle();
		data.putLong("groupId", groupId);
		data.putLong("userId", userId);
		return RCSAppContext.getInstance().getAidlManager().getStringByAidl(GroupMappingDAO$$Aidl.class.getName(), "getGroupMemberUserById", data);
	}
}
