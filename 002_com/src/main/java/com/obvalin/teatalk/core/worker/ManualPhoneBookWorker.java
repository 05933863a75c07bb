/*
 * Runs a manual phone-book sync with the server in one of two modes, chosen by init(isUpload,
 * version), which must be called before run(). In upload mode, run() reads all device contacts
 * into a queue and sends the first batch of up to 20. Each onUploadOk() sends the next batch until
 * the server reports it finished. In download mode, the onDownloadOk() callbacks fill a map from
 * MD5 hex to server entries and request further pages. A later run() then compares that map with
 * the local contacts and inserts what is missing. handleFinish() clears the shared state and posts
 * the result to the main side through CoreService.
 */
package com.obvalin.teatalk.core.worker;

import android.content.ContentResolver;
import android.os.Bundle;

import com.dalnetix.cinclient.brokers.ManualPhoneBookBroker;
import com.dalnetix.cintransaction.CinTransaction;
import com.dalnetix.cintransaction.cinmessage.CinBody;
import com.dalnetix.cintransaction.cinmessage.CinMessage;
import com.dalnetix.cintransaction.cinmessage.CinRequest;
import com.dalnetix.cintransaction.cinmessage.CinMessageReader;
import com.dalnetix.cintransaction.cinmessage.CinResponse;
import com.dalnetix.util.CinHelper;
import com.android.api.utils.FinLog;
import com.obvalin.teatalk.application.CoreContext;
import com.obvalin.teatalk.database.dao.contact.SysContactDAO;
import com.obvalin.teatalk.model.sync.SyncContactLog;
import com.obvalin.teatalk.model.sync.SysContact;
import com.obvalin.teatalkavsdk.service.CoreService;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ManualPhoneBookWorker extends ManualPhoneBookBroker implements
		ManualPhoneBookBroker.ManualPhoneBookListener, Runnable {
	
	/**
	 * Maximum number of contacts packed into one upload request.
	 */
	private static final int BATCH_COUNT = 20;

	private ContentResolver mCr;
	private boolean mIsUpload;
	private boolean mIsUploading;
	private long mVersion;
	private int mTotalSize = 0;
	private int mDownloadSize = 0;
	private LinkedList<SysContact> mListToUpload;
	/**
	 * Filled only by onDownloadOk(), keyed by the hex of each entry's header 1 value; entries with
	 * the same key are all kept, so duplicates on the server are counted.
	 */
	private HashMap<String, ArrayList<SyncContactLog>> mServerContactHash;

	public ManualPhoneBookWorker() {
		this.mIsUploading = false;
		// The broker is bound to whatever client CoreContext holds at construction, with this
		// object as its listener.
		this.init(CoreContext.getInstance().mCinClient, this);
	}

	public void init(boolean isUpload, long version) {
		this.mIsUpload = isUpload;
		this.mIsUploading = isUpload;
		this.mVersion = version;
		this.mCr = CoreContext.getInstance().getContext().getContentResolver();
	}

	public void run() {
		if (mIsUpload) {
			localUploadAllContactList();
			uploadContactToServer();
		} else {
			// Download mode expects onDownloadOk() to have filled the map beforehand; without it,
			// the failure notice is posted with a count of -1.
			if (mServerContactHash == null || mServerContactHash.isEmpty()) {
				handleFinish(false, -1);
				return;
			}
			HashMap<String, ArrayList<SyncContactLog>> hash = PhoneBookUploadWorker
					.loadLocalContactHash(mCr);
			if (hash == null) {
				return;
			}
			compareAndSaveContact(hash);
		}
	}

	// Writes back server contacts that are missing locally or stored fewer times locally than on the server.
	private void compareAndSaveContact(
			HashMap<String, ArrayList<SyncContactLog>> localContactHash) {
		// Counted before contacts with no name and no phones are dropped, so the reported total
		// can exceed the number inserted.
		int size = 0;
		
		List<SyncContactLog> oldList = new ArrayList<SyncContactLog>();
		
		Iterator<Map.Entry<String, ArrayList<SyncContactLog>>> i = mServerContactHash.entrySet().iterator();
		while(i.hasNext()){
			Map.Entry<String, ArrayList<SyncContactLog>> entry = i.next();
			String md5 = entry.getKey();
			ArrayList<SyncContactLog> value = entry.getValue();
			// Removing matched keys leaves localContactHash with only the contacts that the server
			// lacks; they are not used further here.
			ArrayList<SyncContactLog> contactLogList = localContactHash
					.remove(md5);
			if (contactLogList == null) {
				oldList.addAll(value);
				continue;
			}
			int newSize = value.size();
			int oldSize = contactLogList.size();
			// If the server has 3 entries for a digest and the device has 1, the first 2 server
			// entries are queued for insertion.
			if (oldSize < newSize) {
				for (int j = 0; j < newSize - oldSize; j++) {
					SyncContactLog item = new SyncContactLog();
					item = value.get(j);
					if (item != null) {
						oldList.add(item);
					}
				}
			}
		}

		if (!oldList.isEmpty()) {
			size = oldList.size();
			List<SysContact> list = new ArrayList<SysContact>();
			for (SyncContactLog scl : oldList) {
				SysContact sysContact = new SysContact();
				sysContact.parseFromMsg(CinMessageReader.parse(scl.value));
				list.add(sysContact);
			}
			
			Iterator<SysContact> iter = list.iterator();
		    while (iter.hasNext()) {
		    	SysContact contact = iter.next();
		    	// Entries that parse to an empty name and an empty phone list carry nothing to
		    	// insert, so they are dropped.
		    	if( contact.getName().equals("") && (contact.getPhoneList().size() == 0) ){
		    		iter.remove();
		    	}
		    }
			
			SysContactDAO.insertCloudContactsDataToPhonebook(mCr, list);
		}

		handleFinish(true, size);
	}




	private void localUploadAllContactList() {
		FinLog.i("MELMAN", "将本地通讯录全部load进内存，并计算md5");
		
		String countryCode = CoreContext.getInstance()
				.getSettingManager().getCommonSetting()
				.getCountryCode();
		mListToUpload = SysContactDAO.readAllContactList(mCr,
				countryCode);
		// The total stays fixed while batches drain the queue, so the progress index is derived
		// from it.
		mTotalSize = mListToUpload.size();
	}

	private void uploadContactToServer() {
		
		if (mTotalSize == 0) {
			mIsUploading = false;
			CoreService.sendToMain("NOTIFY_PHONE_BOOK_UPLOAD_PORCESS",
					1048578);
			return;
		}
		
		Bundle bundle = new Bundle();
		// With 45 contacts and 25 still queued, the progress index is 20.
		bundle.putInt("index", mTotalSize - mListToUpload.size());
		bundle.putInt("total_count", mTotalSize);
		CoreService.sendToMain("NOTIFY_PHONE_BOOK_UPLOAD_PORCESS",
				1048577, bundle);
		
		CinRequest message;
		ArrayList<CinBody> bodys = new ArrayList<CinBody>();
		try {
			byte[] value;
			MessageDigest md5 = MessageDigest
					.getInstance("MD5");
			int index = 0;
			// The do-while polls at most BATCH_COUNT contacts and stops early when the queue runs
			// dry; 45 contacts go out as batches of 20, 20 and 5.
			do {
				SysContact sysContact = mListToUpload.poll();
				if (sysContact == null) {
					break;
				}
				value = sysContact.getBodyForUpload();
				// digest() resets the MessageDigest after each call, so one instance hashes every
				// contact separately.
				bodys.add(getUploadAddBody(md5.digest(value), value));
			} while ((++index != BATCH_COUNT));
			// The batch is flagged last exactly when polling has emptied the queue.
			message = upload(mListToUpload.isEmpty(), bodys);
			sendRequest(message);
		} catch (Exception e) {
			e.printStackTrace();
			handleFinish(false, -1);
		}
	}

	private void handleFinish(boolean success, int totalDownloadSize) {
		mIsUploading = false;
		mServerContactHash = null;
		mListToUpload = null;
		mVersion = 0;
		mTotalSize = 0;

		// mIsUpload is not cleared here, so the notice matches the mode set by the last init().
		if (mIsUpload) {
			CoreService.sendToMain("NOTIFY_PHONE_BOOK_UPLOAD_PORCESS", success);
		} else {
			Bundle bundle = new Bundle();
			bundle.putInt("total_count", totalDownloadSize);
			CoreService.sendToMain("NOTIFY_PHONE_BOOK_DOWNLOAD_PORCESS",
					1048583, bundle);
		}
	}

	public void onDownloadOk(boolean isAll, int startIndex, long version,
			ArrayList<CinBody> allValues, int totalSize) {
		Bundle bundle = new Bundle();
		// Page 0 starts a fresh map and counter and carries the total; later pages add to the map
		// built by earlier ones.
		if(startIndex==0){
			mDownloadSize = 0;
			mServerContactHash = new HashMap<String, ArrayList<SyncContactLog>>();
			bundle.putInt("total_count", totalSize);
		}
		
		for(CinBody item :allValues){
			CinMessage message = CinHelper.parseMsgFromBody(item);
			SyncContactLog contactLog = new SyncContactLog();
			contactLog.value = message.getBody().getValue();
			contactLog.md5 = CinHelper.bytes2Hex(getValue(message, (byte) 1));
			
			ArrayList<SyncContactLog> syncContactLogList = mServerContactHash.get(contactLog.md5);
			if(syncContactLogList==null){
				syncContactLogList = new ArrayList<SyncContactLog>();
				mServerContactHash.put(contactLog.md5, syncContactLogList);
			}
			syncContactLogList.add(contactLog);
		}
		
		mDownloadSize  += allValues.size();
		bundle.putInt("index", mDownloadSize);

		if(isAll){
			// While isAll is true, the next page (startIndex + 1) is requested with the stored
			// version.
			sendRequest(download((int) (startIndex + 1), mVersion));
			CoreService.sendToMain("NOTIFY_PHONE_BOOK_DOWNLOAD_PORCESS",
					1048577, bundle);
		}else{
			CoreContext.getInstance().mSysContactObserver.manualDownloadFinish();
			CoreService.sendToMain("NOTIFY_PHONE_BOOK_DOWNLOAD_PORCESS",
					1048579);
		}
	}

	public void onDownloadFailed(CinTransaction transaction) {
		handleFinish(false, -1);
	}

	public void onUploadOk(boolean isFinish, CinResponse resp) {
		if(isFinish){
			handleFinish(true,-1);
			Bundle bundle = new Bundle();
			byte[] content = resp.toBytes();
			bundle.putByteArray("content", content);
			CoreService.sendToMain("NOTIFY_PHONE_BOOK_GET_VERSION",
					1048579, bundle);
		}else{
			// Each following batch is sent only after the server acknowledges the previous one.
			uploadContactToServer();
		}
	}

	public void onUploadFailed(CinTransaction transaction) {
		handleFinish(false, -1);
	}

	public void onGetVersionOk(CinResponse resp) {
		Bundle bundle = new Bundle();
		byte[] content = resp.toBytes();
		bundle.putByteArray("content", content);
		CoreService.sendToMain("NOTIFY_PHONE_BOOK_GET_VERSION",
				1048579, bundle);
	}

	public void onGetVersionFailed(CinTransaction transaction) {
		CoreService.sendToMain("NOTIFY_PHONE_BOOK_GET_VERSION",
				1048580);
	}
	
	/**
	 * True from init(true, ...) until handleFinish() runs or an empty contact list ends the
	 * upload.
	 */
	public boolean isUploading() {
		return mIsUploading;
	}

}
