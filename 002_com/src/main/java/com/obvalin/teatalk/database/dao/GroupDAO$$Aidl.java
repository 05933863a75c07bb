/*
 * Carries three GroupDAO nickname operations across the AIDL channel. Each public method packs its
 * arguments into a Bundle under the keys groupId and showNickName. It then passes that Bundle,
 * with this class's name and the method name, to the Aidl manager. simpleAidlDispatcher unpacks
 * the same keys, calls the matching GroupDAO method and returns any value under "result".
 */
package com.obvalin.teatalk.database.dao;

import android.os.Bundle;

import com.obvalin.teatalk.application.RCSAppContext;

public class GroupDAO$$Aidl {
	
	/**
	 * An unknown method name, or setShowNickName, yields an empty Bundle. A missing key makes the
	 * cast value null, and unboxing it throws NullPointerException.
	 */
	private static Bundle simpleAidlDispatcher(String method, Bundle paramBundle){
		Bundle bundle = new Bundle();
		
		switch(method){
			case "setShowNickName":
				GroupDAO.setShowNickName((Long)paramBundle.get("groupId"), (Boolean)paramBundle.get("showNickName"));
				break;
			case "isShowNickName":
				bundle.putBoolean("result", GroupDAO.isShowNickName((Long)paramBundle.get("groupId")));
				break;
			case "getGroupNickNameById":
				bundle.putString("result", GroupDAO.getGroupNickNameById((Long)paramBundle.get("groupId")));
				break;
		}
		
		return bundle;
	}
	
	public static void setShowNickName(long groupID, boolean showGroupNickName) {
		Bundle bundle = new Bundle();
		bundle.putLong("groupId", groupID);
		bundle.putBoolean("showNickName", showGroupNickName);
		
		RCSAppContext.getInstance().getAidlManager().callByAidl(GroupDAO$$Aidl.class.getName(), "setShowNickName", bundle);
	}

	public static boolean isShowNickName(long groupID) {
		Bundle bundle = new Bundle();
		bundle.putLong("groupId", groupID);
		
		return RCSAppContext.getInstance().getAidlManager().getBooleanByAidl(GroupDAO$$Aidl.class.getName(), "isShowNickName", bundle);
	}
	
	public static String getGroupNickNameById(long groupIDLong){
		Bundle bundle = new Bundle();
		bundle.putLong("groupId", groupIDLong);
		
		return RCSAppContext.getInstance().getAidlManager().getStringByAidl(GroupDAO$$Aidl.class.getName(), "getGroupNickNameById", bundle);
	}

}
