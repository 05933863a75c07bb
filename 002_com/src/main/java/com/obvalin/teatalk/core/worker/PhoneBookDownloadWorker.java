/*
 * Brings the local mirror of the server phone book up to date before an upload pass starts. run
 * waits five seconds and then compares the stored local version with the server version given to
 * init. With no server version it starts a first upload. With equal versions it goes straight to
 * the upload. Otherwise it requests page 0 from the local version. Full-data pages rebuild the
 * cloud copy table, and change-log pages insert rows or mark them deleted by md5. Each page
 * requests the next one, and the last page saves the version, marks the download done and starts
 * the upload worker.
 */
package com.obvalin.teatalk.core.worker;

import android.content.ContentResolver;
import android.content.ContentValues;

import com.dalnetix.cinclient.brokers.PhoneBookBroker;
import com.dalnetix.cintransaction.cinmessage.CinBody;
import com.dalnetix.cintransaction.cinmessage.CinMessage;
import com.dalnetix.util.CinHelper;
import com.android.api.utils.FinLog;
import com.obvalin.teatalk.application.CoreContext;
import com.obvalin.teatalk.common.CrashReporter;
import com.obvalin.teatalk.database.dao.contact.CloudContactCopyDAO;
import com.obvalin.teatalk.model.sync.SyncContactLog;
import com.obvalin.teatalk.model.sync.SysContact;
import com.obvalin.teatalk.settings.UserSetting;

import java.util.ArrayList;

public class PhoneBookDownloadWorker extends PhoneBookBroker implements PhoneBookBroker.PhoneBookDownloadListener,
        Runnable {

    public static final byte PHONE_BOOK_MANUAL_UPLOAD = 1;
    public static final byte PHONE_BOOK_MANUAL_DOWNLOAD = 2;
    public static final byte PHONE_BOOK_OPEN_SYNC = 3;
    public static final byte PHONE_BOOK_HANDLE_FAVORITE = 4;
    
    /**
     * Stored sync status for "no download finished yet"; while it holds, the download always
     * starts from version 0.
     */
    private static final int STATUS_SYNC_UNKNOWN = 0;
    /**
     * Stored once a download chain completes; from then on the saved local version is reused.
     */
    private static final int STATUS_SYNC_DOWNLOAD_OK = 1;
    
    /**
     * Version sent with each page request; the change-log path moves it forward after every page.
     */
    private long mLocalVersion = 0;
    /**
     * Set by init(long) and left at 0 if init is never called, which sends run down the
     * first-upload path.
     */
    private long mServerCurrentVersion;
    private UserSetting mUserSetting;
    private ContentResolver mCr;

    public PhoneBookDownloadWorker() {
        init(CoreContext.getInstance().mCinClient, this);
        mUserSetting = CoreContext.getInstance().getSettingManager().getUserSetting();
        mCr = CoreContext.getInstance().getContext().getContentResolver();
    }
    
    public void init(long currentServerVersion) {
        mServerCurrentVersion = currentServerVersion;
    }

    @Override
    public void run() {
        CrashReporter.attachCurrentThreadUncatchExceptionHandler();
        try {
            // Waits five seconds first; an interrupt only cuts the wait short, and the sync still
            // goes ahead.
            Thread.sleep(5 * 1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        FinLog.i("MELMAN", "开始下载通讯录");
        // A server version of 0 or below means there is nothing to download, so the upload starts
        // as a first upload.
        if (mServerCurrentVersion <= 0) {
            gotoUploadContact(true);
            return;
        }
        if (mUserSetting.getContactSyncStatus() == STATUS_SYNC_UNKNOWN) {
            // Resets the saved local version to 0 as well, so the request below asks for
            // everything from version 0.
            mUserSetting.setLocalContactVersion(0);
            mLocalVersion = 0;
        } else {
            mLocalVersion = mUserSetting.getContactVersion();
        }
        
        
        if (mLocalVersion == mServerCurrentVersion) {
            FinLog.i("MELMAN", "通讯录版本号一致，直接开始上传逻辑");
            gotoUploadContact(false);
            return;
        }
        
        // Starts the page chain at page 0; the chain continues in the page callbacks below.
        sendRequest(downloadContact(0, mLocalVersion));
    }

    @Override
    public void onDownloadContactDataOk(boolean hasNext, int page, long ver, ArrayList<CinBody> bodys) {
        try {
            // Only page 0 clears the cloud copy table; later pages append to it.
            if (page == 0) {
                CloudContactCopyDAO.clear(mCr);
            }
            for (CinBody body : bodys) {
                //获取服务器上通讯录条目数据
                CinMessage msg = CinHelper.parseMsgFromBody(body);
                SysContact contact = new SysContact();
                contact.parseFromMsg(CinHelper.parseMsgFromBody(msg.getBody()));
                
                // Each row stores the hex of field 3 as its md5, the inner body bytes as its
                // value, and status 1, the live state that the change-log path later turns into 2.
                ContentValues values = CloudContactCopyDAO.packageContentValues(CinHelper.bytes2Hex(getValue(msg, (byte) 3)), msg.getBody().getValue(), 1);
                CloudContactCopyDAO.insert(mCr, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // syncComplete(false) does nothing, so a failed page ends the chain here without
            // saving the version.
            syncComplete(false);
            return;
        }
        //先把全部数据都下载下来，全部写入copy，和服务器一模一样，然后在本地做比较
        //当全部数据下载完毕后，直接将下载的版本号保存到本地，进入上传逻辑
        if (hasNext) {
            // Later pages are requested with the same starting version; only the version from the
            // last page is saved.
            sendRequest(downloadContact(page + 1, mLocalVersion));
        } else {
            mUserSetting.setLocalContactVersion(ver);
            syncComplete(true);
        }
    }

    @Override
    public void onDownloadContactLogOk(boolean hasNext, int page, long version, ArrayList<CinBody> bodys) {
        try {
            for(int i = 0; i < bodys.size(); i ++) {
                CinMessage msg = CinHelper.parseMsgFromBody(bodys.get(i));
                // The first byte of field 1 is the change type: 1 adds a row, 0 deletes one, and
                // any other value is ignored.
                byte status = getValue(msg, (byte) 1)[0];
                byte[] md5 = getValue(msg, (byte) 3);
                String md5str = CinHelper.bytes2Hex(md5);
                if (status == 1) {
                    //插入或更新
                    ContentValues values = CloudContactCopyDAO.packageContentValues(md5str, msg.getBody().getValue(), 1);
                    CloudContactCopyDAO.insert(mCr, values);
                } else if (status == 0) {
                    //更新表格status
                    ContentValues values = CloudContactCopyDAO.packageContentValues(md5str, null, 2);
                    
                    // Only the first live row with this md5 is marked deleted, so one delete log
                    // removes one copy; with two live rows and one delete, one row stays at status
                    // 1.
                    for (SyncContactLog syncLog : CloudContactCopyDAO.selectMd5(mCr, md5str)) {
                        if (syncLog.status == 1) {
                            //找到上一条已插入的，将上一条状态改为删除
                            CloudContactCopyDAO.update(mCr, values, syncLog.id);
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            syncComplete(false);
            return;
        }
        // The version advances after every page, so the next request and the final save both use
        // the latest page's version.
        mLocalVersion = version;
        if (hasNext) {
            sendRequest(downloadContact(page + 1, mLocalVersion));
        } else {
            mUserSetting.setLocalContactVersion(mLocalVersion);
            syncComplete(true);
        }
    }

    @Override
    public void onDownloadFailed() {
        // A failed request leaves the sync status and the version untouched and starts no upload.
        syncComplete(false);
    }
    
    /**
     * isFirst is true only on the no-server-version path in run.
     */
    private void gotoUploadContact(boolean isFirst) {
        //开始uploadworker
        CoreContext.getInstance().mSysContactObserver.startUpload(isFirst);
    }
    
    private void syncComplete(boolean result) {
        // Success records the downloaded status, so later runs reuse the saved version, and then
        // starts a non-first upload.
        if (result) {
            mUserSetting.setContactSyncStatus(STATUS_SYNC_DOWNLOAD_OK);
            gotoUploadContact(false);
        } 
    }
}
