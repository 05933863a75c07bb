/*
 * Extends ContactBroker and registers itself as the broker's listener in the constructor, so
 * replies to requests sent on CoreContext's client come back to the callbacks here. Each callback
 * updates the local contact tables through the DAOs, posts the result to the main side with
 * CoreService.sendToMain, or both. Success paths post code 1048579 and failure paths post 1048580.
 * The callbacks cover blacklist changes, fetching the whole blacklist, removing contacts and
 * searching contacts.
 */
package com.obvalin.teatalk.core.worker;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.os.Bundle;

import com.dalnetix.cinclient.brokers.ContactBroker;
import com.dalnetix.cinclient.entity.BlackContactEntity;
import com.dalnetix.cintransaction.CinTransaction;
import com.dalnetix.cintransaction.cinmessage.CinBody;
import com.dalnetix.cintransaction.cinmessage.CinMessage;
import com.dalnetix.cintransaction.cinmessage.CinRequest;
import com.dalnetix.util.CinHelper;
import com.obvalin.teatalk.application.CoreContext;
import com.obvalin.teatalk.database.dao.contact.PhoneContactDao;
import com.obvalin.teatalk.database.dao.contact.PhoneVersionDAO;
import com.obvalin.teatalk.database.dao.contact.RCSContactDataDAO;
import com.obvalin.teatalk.model.sync.TContact;
import com.obvalin.teatalk.utils.Trace;
import com.obvalin.teatalkavsdk.service.CoreService;

import java.util.ArrayList;
import java.util.List;

public class ContactWorker extends ContactBroker implements
		ContactBroker.ContactBrokerListener {

	public ContactWorker() {
		init(CoreContext.getInstance().mCinClient, this);
	}

	public void sendMessage(CinMessage msg) {
		// The cast fails with ClassCastException if msg is not a CinRequest.
		sendRequest((CinRequest) msg);
	}

	@Override
	public void onHandleBlackListOk(CinTransaction trans, int action,
			ArrayList<Long> userIdList) {
		// Action 1 sets the black state to true, while 0 and 2 set it to false. Any other action
		// changes nothing in the database but is still notified below.
		switch (action) {
		case 0:
			for (Long l : userIdList) {
				RCSContactDataDAO.updateBlackStateByUserId(CoreContext.getInstance().getContext().getContentResolver(), l, false);
			}
			break;
		case 1:
			for (Long l : userIdList) {
				RCSContactDataDAO.updateBlackStateByUserId(CoreContext.getInstance().getContext().getContentResolver(), l, true);
			}
			break;
		case 2:
			for (Long l : userIdList) {
				RCSContactDataDAO.updateBlackStateByUserId(CoreContext.getInstance().getContext().getContentResolver(), l, false);
			}
			break;
		}

        // One notification is sent per user ID, with the action in "index"; an empty list sends
        // nothing.
        for (int i = 0; i < userIdList.size(); i++) {
            Bundle bundle = new Bundle();
            bundle.putLong("user_id", userIdList.get(i));
            bundle.putLong("index", action);
            CoreService.sendToMain("NOTIFY_HANDLE_BLACK_LIST",
                1048579, bundle);
        }
	}

	@Override
	public void onHandleBlackListFailed(CinTransaction trans,
			ArrayList<Long> userIdList) {
		// Only the first user ID is reported, or -1 for an empty list.
		long userId = userIdList.isEmpty() ? -1 : userIdList.get(0);
		Bundle bundle = new Bundle();
		bundle.putLong("user_id", userId);
		CoreService.sendToMain("NOTIFY_HANDLE_BLACK_LIST",
				1048580, bundle);
	}

	@Override
	public void onGetBlackListOk(CinTransaction trans, long version,
			List<BlackContactEntity> blackContactList) {
        // For a null or empty list the method returns before storing the version, so the saved
        // block list version stays unchanged.
        if (null == blackContactList || blackContactList.isEmpty()) {
            return;
        }
        Trace.T(version + " size:" + blackContactList.size());
        ArrayList<Long> userIdList = new ArrayList<Long>();
        for (BlackContactEntity bce : blackContactList) {
            userIdList.add(bce.userId);

            // The same values are written to the contact table keyed by user ID and to the phone
            // contact table keyed by phone number, with is_black and active_status both set to 1.
            ContentValues cv = new ContentValues();
            cv.put("user_id", bce.userId);
            cv.put("mobile_num", bce.phoneNum);
            cv.put("rcs_name", bce.name);
            cv.put("is_black", 1);
            cv.put("active_status", 1);

            RCSContactDataDAO.insertOrUpdate(null, cv, bce.userId);
            PhoneContactDao.insertOrUpdate(null, cv, bce.phoneNum);
        }

        // The version is saved only after every entry has been written.
        CoreContext.getInstance().getSettingManager().getUserSetting().setBlockListVersion(version);

        if (blackContactList.size() > 0) {
            Bundle bundle = new Bundle();
            // A single notification carries the first user ID, index 1 and the full ID list.
            bundle.putLong("user_id", blackContactList.get(0).userId);
            bundle.putLong("index", 1L);
            bundle.putSerializable("user_id_list", userIdList);
            CoreService
                    .sendToMain("NOTIFY_HANDLE_BLACK_LIST",
                            1048579, bundle);
        }

	}

	@Override
	public void onGetBlackListFailed() {
	}

	@Override
	public void onRemoveContactOk(CinTransaction trans,
			ArrayList<String> mobileNumList) {
		ContentResolver contentResolver = CoreContext.getInstance().getContext()
				.getContentResolver();
		// The main side is notified before the phone version rows for those numbers are deleted.
		Bundle bundle = new Bundle();
		bundle.putStringArrayList("list", mobileNumList);
		CoreService.sendToMain("NOTIFY_CONTACT_REMOVE_UCSUSER",
				1048579, bundle);
		for (String mobileNum : mobileNumList) {
			PhoneVersionDAO.delete(contentResolver, mobileNum);
		}
	}

	@Override
	public void onRemoveContactFailed(CinTransaction trans,
			ArrayList<String> mobileNumList) {
		Bundle bundle = new Bundle();
		bundle.putStringArrayList("list", mobileNumList);
		CoreService.sendToMain("NOTIFY_CONTACT_REMOVE_UCSUSER",
				1048580, bundle);
	}

	@Override
	public void onSearchContactOK(CinTransaction trans) {

		// The query fields come from the original request, not the response, and are echoed into
		// the result bundle. The 64-bit values are cast to int and lose their high bits.
		String content = trans.request().getHeader((byte) 18).getString();
		String key = trans.request().getHeader((byte) 32).getString();
		int index = (int)trans.request().getHeader((byte) 10).getInt64();
		int totalCount = (int)trans.request().getHeader((byte) 19).getInt64();

		ArrayList<TContact> matchContacts = new ArrayList<TContact>();

		// Each response body is parsed as a message holding a user ID, mobile number and nickname;
		// with no bodies an empty list is still posted.
		if (trans.response().getBodys() != null) {
			for (CinBody body : trans.response().getBodys()) {
				CinMessage msg = CinHelper.parseMsgFromBody(body);

				TContact c = new TContact();
				c.setUserId(msg.getHeader((byte) 1).getInt64());
				c.setMobileNum(msg.getHeader((byte) 2).getString());
				c.setNickName(msg.getHeader((byte) 3).getString());

				matchContacts.add(c);
			}
		}

		// The next token comes from the response, unlike the other fields.
		int nextToken = (int)trans.response().getHeader((byte) 10).getInt64();

		Bundle bundle = new Bundle();
		bundle.putString("content", content);
		bundle.putString("KEY", key);
		bundle.putInt("index", index);
		bundle.putInt("total_count", totalCount);
		bundle.putInt("token", nextToken);
		bundle.putParcelableArrayList("list", matchContacts);
		CoreService.sendToMain("NOTIFY_SEARCH_CONTACT", 1048579, bundle);
	}

	@Override
	public void onSearchContactFailed(CinTransaction trans) {
		// The failure bundle echoes the same request fields but has no token or contact list.
		String content = trans.request().getHeader((byte) 18).getString();
		String key = trans.request().getHeader((byte) 32).getString();
		int index = (int)trans.request().getHeader((byte) 10).getInt64();
		int totalCount = (int)trans.request().getHeader((byte) 19).getInt64();

		Bundle bundle = new Bundle();
		bundle.putString("content", content);
		bundle.putString("KEY", key);
		bundle.putInt("index", index);
		bundle.putInt("total_count", totalCount);
		CoreService.sendToMain("NOTIFY_SEARCH_CONTACT", 1048580, bundle);
	}
}
