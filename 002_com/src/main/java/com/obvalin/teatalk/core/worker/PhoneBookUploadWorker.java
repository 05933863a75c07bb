/*
 * Reconciles the device phone book with the server copy and uploads the differences in batches. In
 * upload-all mode every non-empty contact is queued and the local snapshot table is rebuilt from
 * their md5s. Otherwise three md5-keyed views are compared: current contacts, the snapshot left by
 * the last run (which reveals local deletions), and the cloud copy table that mirrors the server.
 * That comparison yields a removal list, an upload list, contacts to write into or delete from the
 * phone book, and a new snapshot. Uploads then go out one batch per request, with removals before
 * additions, and each reply updates the cloud copy and the versions before the next batch.
 */
package com.obvalin.teatalk.core.worker;

import android.content.ContentResolver;
import android.content.ContentValues;

import com.dalnetix.cinclient.brokers.PhoneBookBroker;
import com.dalnetix.cintransaction.CinTransaction;
import com.dalnetix.cintransaction.cinmessage.CinBody;
import com.dalnetix.cintransaction.cinmessage.CinMessage;
import com.dalnetix.cintransaction.cinmessage.CinMessageReader;
import com.dalnetix.util.CinHelper;
import com.android.api.utils.FinLog;
import com.obvalin.teatalk.application.CoreContext;
import com.obvalin.teatalk.common.CrashReporter;
import com.obvalin.teatalk.database.dao.contact.CloudContactCopyDAO;
import com.obvalin.teatalk.database.dao.contact.SysContactCopyDAO;
import com.obvalin.teatalk.database.dao.contact.SysContactDAO;
import com.obvalin.teatalk.model.sync.SyncContactLog;
import com.obvalin.teatalk.model.sync.SysContact;
import com.obvalin.teatalk.settings.UserSetting;
import com.obvalin.teatalk.utils.Trace;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public class PhoneBookUploadWorker extends PhoneBookBroker implements PhoneBookBroker.PhoneBookUploadListener, Runnable {

    private ContentResolver mCr;
    /**
     * Set by init(boolean); true skips every comparison and queues all contacts.
     */
    private boolean mUploadAll = false;
    /**
     * One hex md5 per locally deleted copy, so an md5 appears once for each copy removed; these
     * entries are sent before any additions.
     */
    private LinkedList<String> mListToRemove;
    /**
     * Server contacts to write into the phone book; they are collected during the comparison and
     * written together at its end.
     */
    private ArrayList<SysContact> mListToSave;
    private LinkedList<SyncContactLog> mListToUpload;
    /**
     * Content of the new snapshot: one md5 for each contact copy that should be on record after
     * this run.
     */
    private ArrayList<String> mListSaveToCopy;
    private UserSetting mUserSetting;
    /**
     * Contacts grouped by hex md5; the length of each list is the number of identical copies.
     */
    private HashMap<String, ArrayList<SyncContactLog>> mLocalContactHash;
    private HashMap<String, ArrayList<SyncContactLog>> mServerContactHash;
    /**
     * Sent with every upload request and replaced by the version in each reply.
     */
    private long mLocalVersion;

    public static int BATCH_COUNT = 200;

    public PhoneBookUploadWorker() {
        init(CoreContext.getInstance().mCinClient, this);
        mUserSetting = CoreContext.getInstance().getSettingManager().getUserSetting();
        mLocalVersion = mUserSetting.getLocalContactVersion();
        mCr = CoreContext.getInstance().getContext().getContentResolver();
    }
    
    /**
     * Must be called before run, because it creates the lists that run and the comparison fill.
     */
    public void init(boolean uploadAll) {
        mUploadAll = uploadAll;
        mListToRemove = new LinkedList<String>();
        mListToSave = new ArrayList<SysContact>();
        mListSaveToCopy = new ArrayList<String>();
    }

    public void syncComplete(boolean result) {
        FinLog.i("MELMAN", "上传完成:result-" + result);
    }

    @Override
    public void run() {
        CrashReporter.attachCurrentThreadUncatchExceptionHandler();
        FinLog.i("MELMAN", "开始上传通讯录");

        if (mUploadAll) {
            localUploadAllContactList();
            // Null only when loading threw, and failure was already reported.
            if (mListToUpload == null) {
                return;
            }
            // The snapshot becomes one entry per queued contact, matching what is about to be
            // uploaded.
            SysContactCopyDAO.clear(mCr);
            SysContactCopyDAO.bulkInsert(mCr, mListSaveToCopy);
            mListSaveToCopy.clear();
            mListSaveToCopy = null;
        } else {
            mLocalContactHash = loadLocalContactHash(mCr);
            // Null when MD5 is unavailable or when logging a broken contact failed; in that case
            // nothing is compared or sent.
            if (mLocalContactHash == null) {
                return;
            }
            
            // Order matters: this step fills mListToRemove, and compareServerWithLocal reads it.
            compareLocalContactCopy();
            
            loadServerContactHash();
    
            compareServerWithLocal();
        }
        uploadContactToServer();
    }

    private void compareLocalContactCopy() {
        FinLog.i("MELMAN", "比对本地通讯录变化");
        HashMap<String, Integer> hash = SysContactCopyDAO.getCountHash(mCr);
        if (hash.size() == 0) {
            //copy表为空，无需比对
            return;
        }
        for (Map.Entry<String, ArrayList<SyncContactLog>> entry : mLocalContactHash.entrySet()) {
            String md5 = entry.getKey();
            int localCount = entry.getValue().size();
            // Matched md5s are removed, so what is left after the loop are md5s that no longer
            // exist locally.
            Integer copyCount = hash.remove(md5);
            if (copyCount == null) {
                //本地md5没有找到映射，说明copy表有变化，本地新增了记录
                continue;
            } else if (localCount < copyCount) {
                //本地记录比copy少，说明本地有删除
                for (int i = 0; i < copyCount - localCount; i ++) {
                    // Three copies on record and one now give two removal entries for this md5.
                    mListToRemove.add(md5);
                }
            } else if (localCount > copyCount) {
                //本地记录比copy多，正常
                continue;
            }
        }
        //copyHash剩下的记录，说明是本地相对copy减少的，直接加入本地删除列表。
        for(Map.Entry<String, Integer> copyEntry : hash.entrySet()) {
            for(int i = 0; i < copyEntry.getValue(); i ++) {
                mListToRemove.add(copyEntry.getKey());
            }
        } 
    }

    private void localUploadAllContactList() {
        FinLog.i("MELMAN", "将本地通讯录全部load进内存，并计算md5");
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
                // Adds one snapshot entry for each queued contact.
                appendCopyValues(ctLog.md5, 1);
                mListToUpload.add(ctLog);
            }
        } catch (Exception e) {
            e.printStackTrace();
            mListToUpload = null;
            syncComplete(false);
        }
    }

    private void loadServerContactHash() {
        mServerContactHash = new HashMap<String, ArrayList<SyncContactLog>>();
        LinkedList<SyncContactLog> serverLogList = CloudContactCopyDAO.getAllContactList(mCr);
        while (true) {
            SyncContactLog log = serverLogList.poll();
            if (log == null) {
                break;
            }
            String md5 = log.md5;
            ArrayList<SyncContactLog> list = mServerContactHash.get(md5);
            if (list == null) {
                list = new ArrayList<SyncContactLog>();
                mServerContactHash.put(md5, list);
            }
            list.add(log);
        }
    }

    /**
     * Static and synchronized, so all callers share one lock on the class, and each call reads the
     * phone book afresh. A contact that throws while being hashed is logged and skipped rather
     * than failing the whole read.
     */
    public static synchronized HashMap<String, ArrayList<SyncContactLog>> loadLocalContactHash(ContentResolver cr) {
        HashMap<String, ArrayList<SyncContactLog>> localContactHash = new HashMap<String, ArrayList<SyncContactLog>>();

        String countryCode = CoreContext.getInstance().getSettingManager().getCommonSetting().getCountryCode();
        LinkedList<SysContact> list = SysContactDAO.readAllContactList(cr, countryCode);
        FinLog.i("MELMAN", "读取本地的所有联系人，各数为：" + list.size());
        MessageDigest msgDigest;
        try {
            msgDigest = MessageDigest.getInstance("MD5");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        SysContact contact;
        // poll drains the read list as it goes.
        while ((contact = list.poll()) != null) {
            try {
                if (contact.isEmpty()) {
                    continue;
                }
                SyncContactLog ctLog = new SyncContactLog();
                ctLog.value = contact.getBodyForUpload();
                ctLog.md5 = CinHelper.bytes2Hex(msgDigest.digest(ctLog.value));
                ctLog.rowId = contact.getContactId();

                ArrayList<SyncContactLog> l = localContactHash.get(ctLog.md5);
                if (l == null) {
                    l = new ArrayList<SyncContactLog>();
                    localContactHash.put(ctLog.md5, l);
                }
                l.add(ctLog);
            } catch(Exception e) {
                //异常的联系人只记录日志，继续处理下一个
                try {
                    FinLog.i("通讯录数据异常", contact.toString());
                } catch (Exception e1) {
                    e1.printStackTrace();
                    return null;
                }
            }
        }
        return localContactHash;
    }

    private void compareServerWithLocal() {
        mListToUpload = new LinkedList<SyncContactLog>();
        for (Map.Entry<String, ArrayList<SyncContactLog>> entry : mServerContactHash.entrySet()) {
            String md5 = entry.getKey();

            ArrayList<SyncContactLog> serverList = entry.getValue();
            // Taking the local group out of the map leaves only md5s that the server lacks for the
            // final loop.
            ArrayList<SyncContactLog> localList = mLocalContactHash.remove(md5);
            if (localList == null) {
                //服务器有本地没有，这时候需要查找本地是否有删除的情况
                //这时候无法确定是本地删除了数据，还是需要写入本地，所以需要根据mListToRemove加以区分
                ArrayList<String> clone = new ArrayList<String>();
                // Works on a copy, so each local deletion cancels at most one server row here
                // while mListToRemove itself is still sent to the server.
                clone.addAll(mListToRemove);
                for (SyncContactLog log : serverList) {
                    // Rows the server already marks as deleted are ignored.
                    if (log.status == 2) {
                        continue;
                    }
                    
                    int found = 0;
                    boolean isFound = false;
                    for (String md5t : clone) {
                        if (md5t.equals(md5)) {
                            isFound = true;
                            break;
                        }
                        found++;
                    }
                    // A matching deletion is consumed; otherwise the row is written locally. With
                    // two live server rows and one removal entry for the md5, one row is skipped
                    // and one is written.
                    if (isFound) {
                        clone.remove(found);
                    } else {
                        localWriteContact(log);   
                    }
                }
                continue;
            }
            
            int localCount = localList.size();
            int serNoDel = 0;
            int delCount = 0;

            for (int index = 0; index < serverList.size(); index ++) {
                SyncContactLog log = serverList.get(index);
                if (log.status == 1) {
                    //status = 1记录
                    serNoDel ++;
                } else if (log.status == 2) {
                    //status = 2记录
                    delCount ++;
                }
            }

            // delCount is never negative, so after the clamp total equals localCount; for 2 local
            // copies and 1 server deletion, the 1 is raised back to 2.
            int total = localCount - delCount;

            if (total < localCount) {
                total = localCount;
            }
            if (total == serNoDel) {
                //删除掉本地多出来的部分
                for (int index = 0; index < localCount - total; index++) {
                    localDelContact(localList.get(index).rowId);
                }
            } else if (total > serNoDel) {
                //本地多出来的，直接加入到upload队列，
                for (int i = 0; i < total - serNoDel; i ++) {
                    // For example, 3 local copies and 1 live server row queue two uploads, both of
                    // the first local entry.
                    mListToUpload.add(localList.get(0));//不用有序写入，直接一个就行
                }
            } else if (total < serNoDel) {
                //total比服务器的小，把不是本地删除的部分加回本地
                int t = serNoDel - total;
                for (String s : mListToRemove) {
                    //这些记录是本地手动删除的，所以不添加本地
                    if (s.equals(md5)) {
                        t--;
                    }
                }
                if (t > 0) {
                    for (int index = 0; index < t; index++) {
                        localWriteContact(serverList.get(0));//不用有序写入
                    }
                }
            }
            // Records this md5 in the new snapshot with the local count.
            appendCopyValues(md5, total);
        }
        
        //本地剩下的md5记录，为服务器没有本地有的记录
        for (Map.Entry<String, ArrayList<SyncContactLog>> entry : mLocalContactHash.entrySet()) {
            for(SyncContactLog t : entry.getValue()) {
                mListToUpload.add(t);
            }
            // The full local count of each such md5 goes into the snapshot.
            appendCopyValues(entry.getKey(), entry.getValue().size());
        }
        
        // The snapshot is replaced wholesale; contacts written to the phone book below are added
        // to it through bulkInsertWithSysContact.
        SysContactCopyDAO.clear(mCr);
        if (!mListSaveToCopy.isEmpty()) {
            SysContactCopyDAO.bulkInsert(mCr, mListSaveToCopy);
            mListSaveToCopy.clear();
        }
        
        if(!mListToSave.isEmpty()) {
            SysContactDAO.insertCloudContactsDataToPhonebook(mCr, mListToSave);
            SysContactCopyDAO.bulkInsertWithSysContact(mCr, mListToSave);
            mListToSave.clear();
        }
        
        // Afterwards mListToSave and mListSaveToCopy are null, so another comparison needs init
        // first.
        mLocalContactHash.clear();
        mServerContactHash.clear();
        mLocalContactHash = null;
        mServerContactHash = null;
        mListSaveToCopy = null;
        mListToSave = null;
    }
    
    /**
     * Adds the md5 count times, because the snapshot keeps one row per copy; a count of 0 adds
     * nothing.
     */
    private void appendCopyValues(String md5, int count) {
        for (int index = 0; index < count; index ++) {
            mListSaveToCopy.add(md5);
        }
    }

    private void localDelContact(long contactId) {
        SysContactDAO.deleteContactByContactId(mCr, contactId);
    }

    private void localWriteContact(SyncContactLog contactLog) {
        // Only queues the parsed contact with its md5; it reaches the phone book in the batch
        // write at the end of the comparison.
        SysContact contact = new SysContact();
        contact.parseFromMsg(CinMessageReader.parse(contactLog.value));
        contact.setMd5Key(contactLog.md5);
        mListToSave.add(contact);
    }

    private void uploadContactToServer() {
        // Ends once both queues are empty, including after the last acknowledged batch; completion
        // here only logs.
        if ((mListToRemove == null || mListToRemove.isEmpty())
                && (mListToUpload == null || mListToUpload.isEmpty())) {
            syncComplete(true);
            return;
        }
        int count = 0;
        ArrayList<CinBody> list = new ArrayList<CinBody>();
        // Removals drain completely before any addition is sent: 250 removals and 10 additions go
        // out as 200 removals, then 50 removals, then 10 additions.
        if (!mListToRemove.isEmpty()) {
            while (true) {
                String md5 = mListToRemove.poll();
                if (md5 == null) {
                    break;
                }
                list.add(PhoneBookBroker.getUploadRemoveBody(CinHelper.toByteArray(md5)));
                count++;
                if (count == BATCH_COUNT) {
                    break;
                }
            }
        } else {
            //upload
            while (true) {
                SyncContactLog log = mListToUpload.poll();
                if (log == null) {
                    break;
                }
                list.add(getUploadAddBody(CinHelper.toByteArray(log.md5), log.value));
                count++;
                if (count == BATCH_COUNT) {
                    break;
                }
            }
        }

        // Sends the batch with the current local version; onUploadOk calls this method again for
        // the next batch.
        sendRequest(PhoneBookBroker.uploadContact(mLocalVersion, list));
    }

    /**
     * Applies each acknowledged item to the cloud copy. Status 1 inserts a live row keyed by the
     * hex of field 2, status 0 drops one row with that md5 through removeTop, and other statuses
     * are ignored. Both stored versions then take the reply's version before the next batch is
     * sent.
     */
    @Override
    public void onUploadOk(long version, ArrayList<CinBody> bodys) {
        for (CinBody body : bodys) {
            CinMessage msg = CinHelper.parseMsgFromBody(body);
            byte status = getValue(msg, (byte) 1)[0];
            byte[] md5 = getValue(msg, (byte) 2);
            String md5str = CinHelper.bytes2Hex(md5);
            if (status == 1) {
                //更新通讯录copy表，加入条目
                ContentValues values = CloudContactCopyDAO.packageContentValues(md5str, msg.getBody().getValue(), 1);
                CloudContactCopyDAO.insert(mCr, values);
            } else if (status == 0) {
                //更新通讯录copy表，删除一条
                CloudContactCopyDAO.removeTop(mCr, md5str);
            }
        }
        mUserSetting.setServerContactVersion(version);
        mUserSetting.setLocalContactVersion(version);
        mLocalVersion = version;
        uploadContactToServer();
    }

    @Override
    public void onUploadFailed() {
        // A failed batch ends the run, and the rest of both queues is never sent.
        Trace.F2();
        syncComplete(false);
    }
    
    @Override
    public void onOtherDeviceHandling(CinTransaction tran, String version) {
        // This also ends the run with the remaining queues unsent.
        Trace.F();
        syncComplete(false);
    }

    @Override
    public void onServerVersionChangedWhenUpload() {
    }
}
