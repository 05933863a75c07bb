/*
 * Reads every non-empty contact on the device into an in-memory queue of MD5-keyed entries and
 * sends them to the PC side in batches of at most BATCH_COUNT. run builds the queue and sends the
 * first batch. Each onPCUploadOk sends the next batch, so only one request is outstanding at a
 * time, and a request is flagged as last when it leaves the queue empty. A failed batch turns off
 * the PC upload setting. A successful reply hands over to the system contact observer's PC upload.
 */
package com.obvalin.teatalk.core.worker;

import android.content.ContentResolver;

import com.dalnetix.cinclient.brokers.PhoneBookBroker;
import com.dalnetix.cintransaction.cinmessage.CinBody;
import com.dalnetix.util.CinHelper;
import com.android.api.utils.FinLog;
import com.obvalin.teatalk.application.CoreContext;
import com.obvalin.teatalk.database.dao.contact.SysContactDAO;
import com.obvalin.teatalk.model.sync.SyncContactLog;
import com.obvalin.teatalk.model.sync.SysContact;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedList;

/**
 * 将本地全部通讯录读入内存并计算md5，然后分批上传给PC端。
 */
public class PCPhoneBookUploadWorker extends PhoneBookBroker implements PhoneBookBroker.ReplyPCPhoneBookUploadListener, PhoneBookBroker.PCPhoneBookUploadListener,
        Runnable {
    private ContentResolver mCr;
    /**
     * Pending entries, polled from the head so the list shrinks as requests go out; it is null
     * only after loading threw.
     */
    private LinkedList<SyncContactLog> mListToUpload;

    /**
     * Largest number of entries in one request; it is public and non-final, so a change affects
     * every batch built afterwards.
     */
    public static int BATCH_COUNT = 200;

    public PCPhoneBookUploadWorker() {
        init(CoreContext.getInstance().mCinClient, this);
        mCr = CoreContext.getInstance().getContext().getContentResolver();
    }

    public void syncComplete(boolean result) {
        FinLog.i("MELMAN", "PC 上传完成:result-" + result);
    }

    @Override
    public void run() {
        FinLog.i("MELMAN", "PC 开始上传通讯录");

        localUploadAllContactList();
        // Null here means loading threw and failure was already reported, so nothing is sent.
        if (mListToUpload == null) {
            return;
        }
        pcUploadContactToServer();
    }
    
    /**
     * Builds the whole upload queue in memory. Empty contacts are skipped, and each md5 is the hex
     * MD5 of the contact's upload body. After an exception the queue is dropped, so run uploads
     * nothing.
     */
    private void localUploadAllContactList() {
        FinLog.i("MELMAN", "PC 将本地通讯录全部load进内存，并计算md5");
        mListToUpload = new LinkedList<SyncContactLog>();
        String countryCode = CoreContext.getInstance().getSettingManager().getCommonSetting().getCountryCode();
        LinkedList<SysContact> list = SysContactDAO.readAllContactList(mCr, countryCode);
        try {
            MessageDigest msgDigest = MessageDigest.getInstance("MD5");
            for (SysContact contact : list) {
                if (contact.isEmpty()) {
                    continue;
                }
                SyncContactLog ctLog = new SyncContactLog();
                ctLog.value = contact.getBodyForUpload();
                ctLog.md5 = CinHelper.bytes2Hex(msgDigest.digest(ctLog.value));
                ctLog.rowId = contact.getContactId();
                mListToUpload.add(ctLog);
            }
        } catch (Exception e) {
            e.printStackTrace();
            mListToUpload = null;
            syncComplete(false);
        }
    }

    private void pcUploadContactToServer() {
        // An empty queue is reached both when there is nothing to upload and after the final batch
        // is acknowledged, and either way the upload ends as successful.
        if (mListToUpload == null || mListToUpload.isEmpty()) {
            syncComplete(true);
            return;
        }
        ArrayList<CinBody> bodys = new ArrayList<CinBody>();

        int count = 0;
        
        while (true) {
            SyncContactLog log = mListToUpload.poll();
            if (log == null) {
                break;
            }
            bodys.add(getUploadAddBody(CinHelper.toByteArray(log.md5), log.value));
            count++;
            // Stops at BATCH_COUNT and leaves the rest queued for the next call.
            if (count == BATCH_COUNT) {
                break;
            }
        }
        // The flag is true when this batch emptied the queue: 450 entries go out as 200, 200 and
        // 50, and only the third request is flagged.
        sendRequest(PhoneBookBroker.pcUploadContact(bodys, mListToUpload.isEmpty()));
    }
    
    /**
     * Each acknowledgement sends the next batch, or reports success once the queue is empty.
     */
    public void onPCUploadOk() {
        pcUploadContactToServer();
    }

    /**
     * A failed batch turns off the PC upload setting and abandons whatever is still queued.
     */
    public void onPCUploadFailed() {
        CoreContext.getInstance().getSettingManager().getCommonSetting().setPCUploadContact(false);
        syncComplete(false);
    }

    public void onReplyPCUploadOk() {
        CoreContext.getInstance().mSysContactObserver.startPCUpload();
    }

    public void onReplyPCUploadFailed() {
        CoreContext.getInstance().getSettingManager().getCommonSetting().setPCUploadContact(false);
    }
}
