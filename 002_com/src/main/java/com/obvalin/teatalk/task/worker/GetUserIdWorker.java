/*
 * Queues user-ID lookup requests as type-2 tasks. When a worker runs one, it sends the request and
 * blocks until the broker's listener reports back. The static append methods serialize a request
 * to bytes for the task queue. doWork parses those bytes back, sends the request, and waits on a
 * latch that either listener callback releases. A successful reply updates phone-book, contact,
 * invite and phone-version records, then informs the static delegate and the main process. The
 * boolean result feeds BaseWorker.handleTask, so false puts the task back for retry.
 */
package com.obvalin.teatalk.task.worker;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.os.Bundle;
import android.text.TextUtils;

import com.dalnetix.cinclient.brokers.CardBroker;
import com.dalnetix.cinclient.brokers.GetUserIdBroker;
import com.dalnetix.cintransaction.CinTransaction;
import com.dalnetix.cintransaction.cinmessage.CinBody;
import com.dalnetix.cintransaction.cinmessage.CinMessage;
import com.dalnetix.cintransaction.cinmessage.CinMessageReader;
import com.dalnetix.cintransaction.cinmessage.CinRequest;
import com.dalnetix.util.CinHelper;
import com.android.api.utils.FinLog;
import com.obvalin.teatalk.application.CoreContext;
import com.obvalin.teatalk.database.dao.InviteInfoDAO;
import com.obvalin.teatalk.database.dao.contact.PhoneContactDao;
import com.obvalin.teatalk.database.dao.contact.PhoneVersionDAO;
import com.obvalin.teatalk.database.dao.contact.RCSContactDataDAO;
import com.obvalin.teatalk.database.dao.social.SocialContactDAO;
import com.obvalin.teatalk.model.InviteInfo;
import com.obvalin.teatalk.model.sync.TContact;
import com.obvalin.teatalk.task.BaseWorker;
import com.obvalin.teatalk.task.Task;
import com.obvalin.teatalk.utils.Trace;
import com.obvalin.teatalkavsdk.service.CoreService;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.concurrent.CountDownLatch;

public class GetUserIdWorker extends BaseWorker {
	public interface GetUserIDDelegate {
		void onGetUserIDResult(ArrayList<Long> userIdList, ArrayList<String> phoneList);

		void onGetUserIDFailed();
	};

	/**
	 * Created fresh in each doWork call and counted down by whichever callback fires, which
	 * releases the waiting thread.
	 */
	private CountDownLatch latch;

	/**
	 * Set by the listener callback before countDown, so doWork reads the callback's value after
	 * await returns.
	 */
	private boolean result;

	/**
	 * Static, so one delegate serves every worker instance; setDelegate replaces it, and null
	 * means nobody is told.
	 */
	private static GetUserIDDelegate mDelegate;

	private static int BATCH_COUNT = 200;

	public static void append(String tag, String phone, String name) {
		CinMessage arr = GetUserIdBroker.getUserId(tag, phone, name);
		append(arr);
	}

	/**
	 * Splits contacts into requests of at most BATCH_COUNT bodies, each queued as its own task.
	 * For example, 450 contacts become requests of 200, 200 and 50. Fewer than 200 contacts go out
	 * as a single request.
	 */
	public static void append(ArrayList<CinBody> contacts, String realm) {
		if (contacts.size() >= BATCH_COUNT) {
			ArrayList<CinBody> contacts1 = new ArrayList<CinBody>();
			int sum = 0;
			for (CinBody cinBody : contacts) {
				contacts1.add(cinBody);
				sum++;
				if (sum == BATCH_COUNT) {
					append(GetUserIdBroker.getUserId(contacts1, realm));
					contacts1 = new ArrayList<CinBody>();
					sum = 0;
				}
			}
			if (contacts1.size() > 0) {
				append(GetUserIdBroker.getUserId(contacts1, realm));
			}
		} else {
			CinMessage arr = GetUserIdBroker.getUserId(contacts, realm);
			append(arr);
		}
	}

	/**
	 * Type 2 is the value TaskFactory maps back to GetUserIdWorker when the task is run.
	 */
	public static void append(CinMessage req) {
		Task task = new Task(2, req.toBytes());
		CoreContext.getInstance().mTaskQueue.addTask(task);
	}

	public static void setDelegate(GetUserIDDelegate delegate) {
		mDelegate = delegate;
	}

	@Override
	public boolean doWork() {
		latch = new CountDownLatch(1);
		GetUserIdBroker broker = new GetUserIdBroker();
		broker.init(CoreContext.getInstance().mCinClient, new GetUserIdBroker.GetUserIdListener() {

			@Override
			public void onGetUserIdOk(CinTransaction trans, ArrayList<CinBody> sOnlines) {
				FinLog.i("MELMAN", "getuserId:result" + sOnlines.size());
				result = true;
				ContentResolver resolver = CoreContext.getInstance().getContext().getContentResolver();
				ArrayList<Long> userIdList = new ArrayList<Long>();
				ArrayList<String> phoneList = new ArrayList<String>();
				HashSet<String> phones = new HashSet<String>();
				for (CinBody reContactApi : sOnlines) {

					CinMessage body2 = CinHelper.parseMsgFromBody(reContactApi);
					long userId = GetUserIdBroker.getUserIdFromBody(body2);
					String phoneNum = GetUserIdBroker.getMobileFromBody(body2);
					if (!TextUtils.isEmpty(phoneNum)) {
						phones.add(phoneNum);
					}
					int active_sta = GetUserIdBroker.getActiveStatusFromBody(body2);
					// A zero user id becomes -1 with status 0, so it stays out of the result lists
					// and the userId > 0 block below skips it.
					if (userId == 0) {
						userId = -1;
						active_sta = 0;
					} else {
						userIdList.add(userId);
						phoneList.add(phoneNum);
					}
					if (userId > 0) {
						ContentValues values = new ContentValues();
						values.put("user_id", userId);
						values.put("mobile_num", phoneNum);
						values.put("active_status", active_sta);
						/* 更新PhoneBoolk datbase */
						PhoneContactDao.insertOrUpdate(resolver, values, phoneNum);
						// The phone-book name is looked up after the phone contact write and is
						// added only to the values used for the RCS contact update.
						String phoneBookName = PhoneContactDao.getPhoneBookName(phoneNum);
						if (!TextUtils.isEmpty(phoneBookName)) {
							values.put("phone_book_name", phoneBookName);
						}

						/* 更新RCSContact databse */
						RCSContactDataDAO.insertOrUpdate(resolver, values, userId);

						// Only active users get a card request. An invite entry is created only
						// when no social contact exists for the id, and its name falls back to the
						// phone number when no contact data is found.
						if (active_sta > 0) {
							Trace.F("GetCard " + phoneNum + " : " + userId);
							CoreContext.getInstance().mCoreDispatcher.getCardWorker().sendMessage(CardBroker.takeCard(userId, 0));
							if (null == SocialContactDAO.get(null, userId)) {
								InviteInfo sMessage = new InviteInfo();
								sMessage.user_id = userId;
								sMessage.type = 0;// invite该类型为0 1
								sMessage.datetime = System.currentTimeMillis();
								long user_id = userId;
								TContact contactInfo = RCSContactDataDAO.getSingleDataByUserId(null, user_id);
								if (null != contactInfo) {
									sMessage.name = contactInfo.getDisplayName();
								} else {
									sMessage.name = String.valueOf(phoneNum);
								}
								sMessage.is_read = false;
								InviteInfoDAO.insertOrUpdate(sMessage);
							}
						}
					}
				}
				// Every mobile in the original request, matched or not, gets a phone-version
				// record of 0, 0: update first, insert when the update reports failure.
				for (CinBody oBody : trans.request().getBodys()) {
					CinMessage msg = CinHelper.parseMsgFromBody(oBody);
					String mobile = GetUserIdBroker.getMobileFromBody(msg);
					boolean isOk = PhoneVersionDAO.update(resolver, mobile, 0, 0);
					if (!isOk) {
						PhoneVersionDAO.insert(resolver, mobile, 0, 0);
					}
				}
				if (null != mDelegate) {
					mDelegate.onGetUserIDResult(userIdList, phoneList);
				}
				// The main-process notification is sent only when at least one nonzero user id
				// came back.
				if (userIdList.size() > 0) {
					Trace.F(" NOTIFY_USER_ID_REFRESH");
					Bundle oBundle = new Bundle();
					oBundle.putSerializable("user_id_list", userIdList);
					oBundle.putSerializable("phone_list", phoneList);
					CoreService.sendToMain("NOTIFY_USER_ID_REFRESH", 1048581, oBundle);
				}
				latch.countDown();
			}

			@Override
			public void onGetUserIdFailed(CinTransaction trans) {
				FinLog.d("GetUserIdWorker", "onGetUserIdFailed");
				result = false;
				// The latch is released before the delegate is called, so doWork may return false
				// while onGetUserIDFailed is still running.
				latch.countDown();
				if (null != mDelegate) {
					mDelegate.onGetUserIDFailed();
				}
			}

		});
		// The task content is the byte form stored by append(CinMessage); it must parse as a
		// CinRequest for this cast to succeed.
		CinRequest oCinRequest = (CinRequest) CinMessageReader.parse((byte[]) getContent());
		broker.sendRequest(oCinRequest);
		// An interrupt ends the wait early, and whatever value the result field holds at that
		// moment is returned.
		try {
			latch.await();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return result;
	}
}
