/*
 * Exposes PhoneContactDao.getAllData across the AIDL manager: the static getAllData sends this
 * class's name and the method name through RCSAppContext's AIDL manager, and simpleAidlDispatcher
 * maps that name back to the real DAO call.
 */
package com.obvalin.teatalk.database.dao.contact;

import android.os.Bundle;

import com.obvalin.teatalk.application.RCSAppContext;
import com.obvalin.teatalk.model.sync.TContact;

import java.util.ArrayList;
import java.util.List;

public class PhoneContactDao$$Aidl {

    private static Bundle simpleAidlDispatcher(String methodName, Bundle args) {
        Bundle result = new Bundle();
        // The name is matched by hash and then by equals, so only "getAllData" fills the "result"
        // entry; any other name returns an empty Bundle.
        switch (methodName.hashCode()) {
            case 124215477: {
                if (methodName.equals("getAllData")) {
                    List<TContact> value = PhoneContactDao.getAllData();
                    result.putParcelableArrayList("result", (ArrayList) value);
                    break;
                }
                break;
            }
        }
        return result;
    }

	public static List<TContact> getAllData() {
        Bundle args = null;
        return RCSAppContext.getInstance().getAidlManager().getParcelableArrayListByAidl(
                PhoneContactDao$$Aidl.class.getName(), "getAllData", args);
	}
}
