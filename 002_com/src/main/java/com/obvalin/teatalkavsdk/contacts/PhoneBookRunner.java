/*
 * Keeps a stored copy of the device phone book in step with the contact database and looks up user
 * IDs for unknown numbers, driven by a string-keyed state machine that runs on its own Looper
 * thread. Callbacks such as onSysContactChange, onLogoned and onIDChanged raise events on
 * PhoneBookOper, which moves through reading the blacklist, inserting changed contacts, hashing
 * the new entries with MD5, and fetching user IDs once logged on. Serialized contact bytes flow
 * from mPhoneBookDataHash into mMD5Hash and then into the mapping table, and each map is set to
 * null after use, so these steps must run in that order. getInfoFromServer separately starts
 * contact, favourite, organize, group, tag and social downloads according to the SDKProfile flags.
 */
package com.obvalin.teatalkavsdk.contacts;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.os.Looper;
import android.text.TextUtils;

import com.dalnetix.cinclient.brokers.ContactBroker;
import com.dalnetix.cinclient.brokers.GetUserIdBroker;
import com.dalnetix.cinclient.brokers.GroupBroker;
import com.dalnetix.cinclient.brokers.OrganizeBroker;
import com.dalnetix.cinclient.brokers.TagBroker;
import com.dalnetix.cinclient.brokers.social.SocialContactBroker;
import com.dalnetix.cinclient.entity.ContactDataItem;
import com.dalnetix.cintransaction.cinmessage.CinBody;
import com.dalnetix.util.CinHelper;
import com.android.api.utils.FinLog;
import com.obvalin.teatalk.application.CoreContext;
import com.obvalin.teatalk.core.SysContactObserver;
import com.obvalin.teatalk.core.worker.ContactWorker;
import com.obvalin.teatalk.core.worker.GroupWorker;
import com.obvalin.teatalk.core.worker.MessageHistoryWorker;
import com.obvalin.teatalk.core.worker.OrganizeWorker;
import com.obvalin.teatalk.core.worker.TagWorker;
import com.obvalin.teatalk.core.worker.social.SocialContactWorker;
import com.obvalin.teatalk.database.dao.SessionInfoDAO;
import com.obvalin.teatalk.database.dao.contact.PhoneBookMappingDAO;
import com.obvalin.teatalk.database.dao.contact.PhoneContactDao;
import com.obvalin.teatalk.database.dao.contact.PhoneVersionDAO;
import com.obvalin.teatalk.database.dao.contact.RCSContactDataDAO;
import com.obvalin.teatalk.database.dao.contact.SysContactDAO;
import com.obvalin.teatalk.model.sync.PhoneVersionData;
import com.obvalin.teatalk.model.sync.SysContact;
import com.obvalin.teatalk.runnable.PhoneBookBaseRunnable;
import com.obvalin.teatalk.settings.UserSetting;
import com.obvalin.teatalk.task.worker.GetUserIdWorker;
import com.obvalin.teatalk.utils.Trace;
import com.obvalin.teatalkavsdk.SDKProfile;
import com.obvalin.teatalkavsdk.STMachine;
import com.obvalin.teatalkavsdk.service.CoreService;

import io.michaelrocks.libphonenumber.android.PhoneNumberUtil;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 手机通讯录
 */
public class PhoneBookRunner extends PhoneBookBaseRunnable
{
    /**
     * Created by run on the looper thread and reused on later runs; the on* forwarders and
     * loadPhoneBook dereference it, so run must have executed before any of them is called.
     */
    private PhoneBookOper mOper;
    /**
     * Maps contactId to the serialized message bytes of newly added entries that still have no
     * user ID; filled by insertPhoneBookToContactDB, then hashed and set to null by
     * calcMD5ForPhoneBook.
     */
    private HashMap<Long, byte[]> mPhoneBookDataHash;
    
    /**
     * Maps contactId to the hex MD5 of those bytes; insertPhoneBookToCopyDB writes it to the
     * mapping table and calc_md5 sets it to null right after.
     */
    protected HashMap<Long, String> mMD5Hash;
    private static int BATCH_COUNT = 400;
    
    // 用于存放服务器返回的一些信息
    long mMobile;
    int mCloudContactServer;
    int mReverseContactVersion;
    long mFavoriteContactVersion;
    long mBlockListVersion;
    long mFavoriteMsgVersion;
    
    /**
     * The handler registered for each state ends by raising the event that leads onward. One
     * contact-change event therefore carries the machine through IDLE, CLEAR_CACHE, INSERT_CONTACT
     * and CALC_MD5, then FETCH_USERIDS (or WAITING_FETCH_USERIDS until logon), and finally
     * INIT_FINISHED. E_CONTACT_CHANGED sends every state back to CLEAR_CACHE except CLEAR_CACHE
     * itself, where it advances to INSERT_CONTACT.
     */
    public class PhoneBookOper extends STMachine
    {
        /**
         * Blacklisted contact IDs, read by clear_cache and consumed by insert_contacts, which sets
         * the field back to null so each pass rereads it; it stays null when is_load is false.
         */
        private ArrayList<Long> blacklist;
        // state name begin
        private final String IDLE = "IDLE";
        private final String CLEAR_CACHE = "CLEAR_CACHE";
        private final String INSERT_CONTACT = "INSERT_CONTACT";
        private final String CALC_MD5 = "CALC_MD5";
        private final String FETCH_USERIDS = "FETCH_USERIDS";
        private final String WAITING_FETCH_USERIDS = "WAITING_FETCH_USERIDS";

        private final String INIT_FINISHED = "INIT_FINISHED";
        // state name end

        // event name begin
        private final String E_CONTACT_CHANGED = "E_CONTACTS_CHANGED";
        private final String E_LOGON_SUCCESS = "E_LOGON_SUCCESS";
        private final String E_ID_CHANGED = "E_ID_CHANGED";
        private final String E_CLEAR_CACHE_FINISHED = "E_CLEAR_CACHE_FINISHED";
        private final String E_INSERT_CONTACT_FINISHED = "E_INSERT_CONTACT_FINISHED";
        private final String E_GET_IDS = "E_GET_IDS";
        private final String E_WAIT_FETCH_IDS = "E_WAIT_FETCH_IDS";
        private final String E_FETCH_IDS_SUCCEEDED = "E_FETCH_IDS_SUCCEEDED";
        private final String E_FETCH_IDS_FAILED = "E_FETCH_IDS_FAILED";
        // event name end
        private boolean mLogoned ;
        
        /**
         * Set only by init_finished; once true, loadPhoneBookContacts reports the upload as done
         * instead of restarting the whole pass.
         */
        private boolean isLoadSuccess;
        
        public PhoneBookOper()
        {
            super();
            
            mLogoned = false;
            isLoadSuccess = false;
            Trace.F("PhoneBookOper");
            
            // Handlers are found by reflection: getMethod needs public methods taking Object, and
            // getDeclaredMethod finds the String-taking state handlers. A misspelled name throws
            // NoSuchMethodException, which the catch below only prints, leaving just the states
            // added so far.
            try
            {
                // Basic intializations
                STMachine.state s1 = this.add_state(IDLE, null, null);
                s1.add_event(E_CONTACT_CHANGED, CLEAR_CACHE, null);
                // A logon while idle keeps the state and only runs set_logoned, so the next pass
                // can fetch IDs at once.
                s1.add_event(E_LOGON_SUCCESS, IDLE, this.getClass().getMethod("set_logoned", Object.class));
                
                STMachine.state s2 = this.add_state(CLEAR_CACHE, this.getClass().getDeclaredMethod("clear_cache", String.class), null);
                s2.add_event(E_CLEAR_CACHE_FINISHED, INSERT_CONTACT, null);
                // Events that arrive during CLEAR_CACHE skip straight to INSERT_CONTACT instead of
                // restarting the clear.
                s2.add_event(E_CONTACT_CHANGED, INSERT_CONTACT, null);
                s2.add_event(E_ID_CHANGED, INSERT_CONTACT, null);
                s2.add_event(E_LOGON_SUCCESS, CLEAR_CACHE, this.getClass().getMethod("set_logoned", Object.class));
                
                STMachine.state s3 = this.add_state(INSERT_CONTACT, this.getClass().getDeclaredMethod("insert_contacts", String.class), null);
                s3.add_event(E_INSERT_CONTACT_FINISHED, CALC_MD5, null);
                s3.add_event(E_CONTACT_CHANGED, CLEAR_CACHE, null);
                s3.add_event(E_ID_CHANGED, CALC_MD5, null);
                s3.add_event(E_LOGON_SUCCESS, INSERT_CONTACT, this.getClass().getMethod("set_logoned", Object.class));
                
                STMachine.state s4 = this.add_state(CALC_MD5, this.getClass().getDeclaredMethod("calc_md5", String.class), null);
                s4.add_event(E_GET_IDS, FETCH_USERIDS, null);
                s4.add_event(E_WAIT_FETCH_IDS, WAITING_FETCH_USERIDS, null);
                s4.add_event(E_CONTACT_CHANGED, CLEAR_CACHE, null);
                s4.add_event(E_ID_CHANGED, CALC_MD5, null);
                s4.add_event(E_LOGON_SUCCESS, CALC_MD5, this.getClass().getMethod("set_logoned", Object.class));
                
                STMachine.state s5 = this.add_state(WAITING_FETCH_USERIDS, this.getClass().getDeclaredMethod("waiting_fetch_userids", String.class), null);
                s5.add_event(E_ID_CHANGED, WAITING_FETCH_USERIDS, null);
                // Apart from a contact change, a logon is the only way out of waiting;
                // waiting_fetch_userids raises it itself when mLogoned was already true on entry.
                s5.add_event(E_LOGON_SUCCESS, FETCH_USERIDS, this.getClass().getMethod("set_logoned", Object.class));
                s5.add_event(E_CONTACT_CHANGED, CLEAR_CACHE, null);
                
                STMachine.state s6 = this.add_state(FETCH_USERIDS, this.getClass().getDeclaredMethod("fetch_user_ids", String.class), null);
                // Success and failure both end in INIT_FINISHED, so isLoadSuccess becomes true
                // even after a failed fetch; the two cases differ only in the code sent to the
                // main side.
                s6.add_event(E_FETCH_IDS_SUCCEEDED, INIT_FINISHED, null);
                s6.add_event(E_FETCH_IDS_FAILED, INIT_FINISHED, null);
                s6.add_event(E_CONTACT_CHANGED, CLEAR_CACHE, null);
                s6.add_event(E_ID_CHANGED, FETCH_USERIDS, null);
                
                STMachine.state s7 = this.add_state(INIT_FINISHED, this.getClass().getDeclaredMethod("init_finished", String.class), null);
                // After init, an ID change first runs onUserIDChangedNotify to refresh
                // mGetUserIdList from the stored version table, then enters FETCH_USERIDS again to
                // look those numbers up.
                s7.add_event(E_ID_CHANGED, FETCH_USERIDS, this.getClass().getMethod("reset_fetch_user_ids", Object.class));
                s7.add_event(E_CONTACT_CHANGED, CLEAR_CACHE, null);
                s7.add_event(E_LOGON_SUCCESS, INIT_FINISHED, this.getClass().getMethod("on_reconnected", Object.class));
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        
        public void onContactChanged()
        {
            Trace.F();
            on_event(E_CONTACT_CHANGED, null);
        }
        
        public void onLogoned()
        {
            Trace.F();
            on_event(E_LOGON_SUCCESS, null);
        }
        
        public void onIDChanged()
        {
            Trace.F();
            on_event(E_ID_CHANGED, null);
        }
        
        /**
         * Only clears the flag and raises no event, so the current state is kept; the next
         * CALC_MD5 pass will then wait for a logon.
         */
        public void onLogoff()
        {
            Trace.F();
            mLogoned = false;
        }
        /**
         * If a pass has already completed, sends the same code as the success path of
         * fetch_user_ids; otherwise raises a contact change to run the full pass.
         */
        void loadPhoneBookContacts(){
        	if(isLoadSuccess){
        		CoreService.sendToMain("NOTIFY_SYS_CONTACT_UPLOADED", 1048577);
        	}else{
        		onContactChanged();
        	}
        }

        public void set_logoned(Object arg0)
        {
            Trace.F();
            mLogoned = true;
        }
        
        public void reset_fetch_user_ids(Object arg0)
        {
            Trace.F();
            onUserIDChangedNotify();
        }
        
        public void on_reconnected(Object arg0)
        {
            Trace.F();
        }

        /**
         * When this is false the handlers skip their work but still raise their next events, so
         * the machine keeps moving with no data.
         */
        protected boolean is_load()
        {
            return SDKProfile.inst().isReadSystemContacts();
        }
        
        public void clear_cache(String param)
        {
            if (is_load())
            {
                Trace.F();
                blacklist = RCSContactDataDAO.getBlackList(null);
            }
            on_event(E_CLEAR_CACHE_FINISHED, null);
        }
        
        public void insert_contacts(String param)
        {
            if (is_load())
            {
                Trace.F();
                LinkedList<SysContact> list = loadLocalPhoneBook();
                // Relies on the blacklist that clear_cache read in this same pass;
                // insertPhoneBookToContactDB calls size() on it.
                insertPhoneBookToContactDB(list, blacklist);
            }
            blacklist = null;
            on_event(E_INSERT_CONTACT_FINISHED, null);
        }
        
        public void calc_md5(String param)
        {
            Trace.F(mLogoned ? "TRUE" : "FALSE");
            if (is_load())
            {
                // Order matters: calcMD5ForPhoneBook turns mPhoneBookDataHash into mMD5Hash,
                // insertPhoneBookToCopyDB writes mMD5Hash, and only then is it dropped.
                calcMD5ForPhoneBook();
                insertPhoneBookToCopyDB();
                mMD5Hash = null;
            }
            // If not yet logged on, the machine parks in WAITING_FETCH_USERIDS until a logon event
            // moves it to FETCH_USERIDS.
            if (mLogoned)
            {
                on_event(E_GET_IDS, null);
            }
            else
            {
                on_event(E_WAIT_FETCH_IDS, null);
            }
        }
        
        public void init_finished(String param)
        {
            Trace.F();
            isLoadSuccess = true;
        }
        
        public void waiting_fetch_userids(String param)
        {
            Trace.F();
            // Handles a logon recorded before this state was entered by raising the logon event
            // itself.
            if (mLogoned)
            {
                on_event(E_LOGON_SUCCESS, null);
            }
        }
        
        public void fetch_user_ids(String param)
        {
            // With nothing to look up, or with reading disabled, the fetch counts as succeeded at
            // once.
            if (mGetUserIdList == null || mGetUserIdList.isEmpty() || !is_load())
            {
                Trace.F(" contact is empty");
                on_event(E_FETCH_IDS_SUCCEEDED, null);
                CoreService.sendToMain("NOTIFY_SYS_CONTACT_UPLOADED", 1048581);
            }
            else
            {
                Trace.F();
                // The delegate sits in a static slot on GetUserIdWorker, so it is set before the
                // request starts and cleared in both callbacks so that a later result does not
                // reach this pass.
                GetUserIdWorker.setDelegate(new GetUserIdWorker.GetUserIDDelegate()
                {
                    public void onGetUserIDResult(ArrayList<Long> arg0, ArrayList<String> arg1)
                    {
                        on_event(E_FETCH_IDS_SUCCEEDED, null);
                        GetUserIdWorker.setDelegate(null);
                        // The list is dropped only on success; after onGetUserIDFailed it stays as
                        // it was.
                        mGetUserIdList = null;
                        CoreService.sendToMain("NOTIFY_SYS_CONTACT_CHANGE", 1048579);
                        CoreService.sendToMain("NOTIFY_SYS_CONTACT_UPLOADED", 1048577);
                    }
                    
                    public void onGetUserIDFailed()
                    {
                        on_event(E_FETCH_IDS_FAILED, null);
                        GetUserIdWorker.setDelegate(null);
                        CoreService.sendToMain("NOTIFY_SYS_CONTACT_UPLOADED", 1048580);
                    }
                });
                gotoGetUserIdWorker();
            }
        }
    }
    
    public void onSysContactChange()
    {
        mOper.onContactChanged();
    }
    
    public void onLogoned()
    {
        mOper.onLogoned();
    }
    
    public void onLogoff()
    {
        mOper.onLogoff();
    }
    
    public void onIDChanged()
    {
        mOper.onIDChanged();
    }
    
    /**
     * Runs on the thread started by runLooper: Looper.prepare binds a looper to that thread, the
     * machine is created or (on a later run) reset through resetLooper, and Looper.loop then
     * blocks there handling messages.
     */
    public void run()
    {
        Looper.prepare();
        if (mOper == null)
        {
            mOper = new PhoneBookOper();
        }
        else
        {
            mOper.resetLooper();
        }
        Looper.loop();
    }
    
    protected Thread mThread;
    
    /**
     * mThread is never cleared, so a second call only logs an error and returns; the looper thread
     * starts at most once per instance.
     */
    public void runLooper()
    {
        if (mThread != null)
        {
            Trace.F("error");
            return;
        }
        Trace.F();
        mThread = new Thread(this);
        mThread.start();
    }
    
    /**
     * Exact, national-number and short national-number matches count as the same number. For
     * example, one number written with and without its country code gives NSN_MATCH and returns
     * true, while NO_MATCH or NOT_A_NUMBER return false.
     */
    public boolean isSameMobile(String mobileNumber1, String mobileNumber2)
    {
        final PhoneNumberUtil phoneUtil = CoreContext.getInstance().getPhoneNumberUtil();
        PhoneNumberUtil.MatchType mt = phoneUtil.isNumberMatch(mobileNumber1, mobileNumber2);
        return (mt == PhoneNumberUtil.MatchType.NSN_MATCH || mt == PhoneNumberUtil.MatchType.EXACT_MATCH || mt == PhoneNumberUtil.MatchType.SHORT_NSN_MATCH);
    }

    /**
     * Diffs the device phone book against the stored copy by contactId. New IDs, and IDs whose
     * mobile no longer matches, are added; IDs gone from the device are removed. Added entries
     * without a user ID are queued for hashing and lookup.
     */
    private void insertPhoneBookToContactDB(LinkedList<SysContact> localList, ArrayList<Long> blacklist)
    {
        Trace.F(localList.size()+" "+blacklist.size());
        mPhoneBookDataHash = new HashMap<Long, byte[]>();
        
        // 用于存放需要查询的电话号码
        HashMap<String,String> phoneList = new HashMap<String, String>();
        
        Map<Long, PhoneBookContact> localMap = PhoneBookContact.toPhoneBooks(localList);
        Map<Long, PhoneBookContact> dbMap = PhoneContactDao.readPhoneBooks();
        // 删除的
        List<PhoneBookContact> remove = new ArrayList<PhoneBookContact>();
        // 新加的
        List<PhoneBookContact> add = new ArrayList<PhoneBookContact>();
        
        // 遍历本地的通讯录，同数据库中的查一下
        for (Map.Entry<Long, PhoneBookContact> entry : localMap.entrySet())
        {
            // Blacklisted device entries are skipped here, and because their IDs are still in
            // localMap, the removal loop below leaves any stored copy in place.
            if (isBlack(blacklist, entry.getKey()))
            {
                continue;
            }
            if (dbMap.containsKey(entry.getKey()))
            {
                PhoneBookContact old = dbMap.get(entry.getKey());
                
                // Example: contactId 7 is stored with one mobile and now holds a different number,
                // which gives NO_MATCH, so the old row is removed and the new one added; a change
                // in formatting only still matches and leaves the row alone.
                if (!isSameMobile(old.mobile, entry.getValue().mobile))
                {
                    remove.add(old);
                    add.add(entry.getValue());
                }
            }
            else
            {
                add.add(entry.getValue());
            }
        }
        
        for (Map.Entry<Long, PhoneBookContact> entry : dbMap.entrySet())
        {
            if (!localMap.containsKey(entry.getKey()))
            {
                remove.add(entry.getValue());
            }
        }
        
        for (PhoneBookContact entry : add)
        {
            // Only entries with no known user ID (0) are hashed and queried; their bytes are
            // serialized from bytesOri on first use and kept on the entry.
            if (entry.userId == 0)
            {
                if(entry.bytes == null)entry.bytes = entry.bytesOri.toCinMessage().toBytes();
                mPhoneBookDataHash.put(entry.contactId, entry.bytes);
                if (!TextUtils.isEmpty(entry.mobile))
                {
                    // Keyed by mobile, so two contacts sharing a number collapse into one query
                    // that carries the name put last.
                    phoneList.put(entry.mobile, entry.name);
                }
            }
        }
        
        if (remove.size() > 0)
        {
            PhoneContactDao.removeAll(remove);
        }
        
        // Runs even when add is empty; buildGetUserIdList then receives the numbers collected
        // above.
        PhoneContactDao.fastInsertPhoneBooks(add);
        buildGetUserIdList(phoneList);
    }
    
    private boolean isBlack(ArrayList<Long> blacklist, long id)
    {
        // Linear indexOf over the list, with the long boxed to Long for the equals comparison.
        boolean ret = blacklist.indexOf(id) >= 0 ? true : false;
        Trace.T(id + " " + ret);
        return ret;
    }
    
    /**
     * Logs one trace line: the prefix followed by each contact's name, phone and user ID.
     */
    private void dump(ArrayList<PhoneBookContact> list, String prefix)
    {
        StringBuilder sb = new StringBuilder(prefix);
        sb.append("-->");
        
        int total = list.size();
        
        for (int i = 0; i < total; i++)
        {
            PhoneBookContact data = list.get(i);
            
            sb.append("  name:").append(data.name).append(" phone:").append(data.mobile).append(" id:").append(data.userId);
        }
        
        Trace.T(sb.toString());
    }
    
    private void insertPhoneBookToCopyDB()
    {
        // Needs the mMD5Hash built by calcMD5ForPhoneBook; the array is sized to it exactly,
        // filled in map order, and inserted in one batch through the inherited resolver mCr.
        ContentValues[] values = new ContentValues[mMD5Hash.size()];
        
        int i = 0;
        for (Map.Entry<Long, String> entry : mMD5Hash.entrySet())
        {
            values[i] = PhoneBookMappingDAO.getContentValue(entry.getKey(), entry.getValue());
            
            i++;
        }
        PhoneBookMappingDAO.batchInsert(mCr, values);
    }
    
    protected void calcMD5ForPhoneBook()
    {
        try
        {
            // A fresh map on each pass; if hashing throws, the exception is swallowed and mMD5Hash
            // keeps whatever entries were done, possibly none.
            mMD5Hash = new HashMap<Long, String>();
            MessageDigest md = MessageDigest.getInstance("MD5");
            
            for (Map.Entry<Long, byte[]> entry : mPhoneBookDataHash.entrySet())
            {
                // digest() resets the MessageDigest after each call, so one instance serves every
                // entry.
                byte[] res = md.digest(entry.getValue());
                
                mMD5Hash.put(entry.getKey(), CinHelper.bytes2Hex(res));
            }
        }
        catch (Exception e)
        {
        }
        // Dropped in all cases, including after an exception.
        mPhoneBookDataHash = null;
    }
    
    /**
     * Compares numbers in the system contacts with the stored phone-version rows by exact string
     * equality. Stored numbers no longer on the device are sent in a removeContact request, and
     * device numbers not yet stored become the new mGetUserIdList. Example: stored {A} and device
     * {A, B} give no removal and a lookup for B.
     */
    protected void onUserIDChangedNotify()
    {
        Trace.F();
        // This local resolver shadows the inherited mCr field.
        ContentResolver mCr = CoreContext.getInstance().getContext().getContentResolver();
        HashMap<String ,String> phoneList = new HashMap<String ,String >(); //创建一个Map类型的对象，用于存储电话号码
        List<String> list = new ArrayList<String>();
        ArrayList<String> deleteList = new ArrayList<String>();
        LinkedList<SysContact> localList = SysContactDAO.readAllContactList(mCr,CoreContext.getInstance().getSettingManager().getCommonSetting().getCountryCode());
        String mobileNumber = null;
        List<PhoneVersionData>  VersionList  =PhoneVersionDAO.getAll(mCr);
        // Without version data nothing is compared and no request is sent.
        if (VersionList == null) {
            return;
        }
        boolean isExisted = true;
        boolean newNumber = true;
        List<ContactDataItem> list_dataPhone  = new ArrayList<ContactDataItem>();
        // Flattens every phone entry of every contact into one list; contacts without phone data
        // add nothing.
        if(localList.size() > 0){
        	for (SysContact contact : localList){
        		List<ContactDataItem> contactDataItem =  contact.getPhoneList();
        		if(contactDataItem !=null && contactDataItem.size()>0){
        			for (ContactDataItem dataItem : contactDataItem){ 
        				list_dataPhone.add(dataItem);

        			}
        		}
        	}
        }
        // Both passes use nested scans, so each costs the number of device numbers times the
        // number of stored numbers.
        for(PhoneVersionData versionData: VersionList){
        	String phoneNumber = versionData.getPhoneNumber();
        	isExisted = false;
        	if(list_dataPhone.size() > 0){
        		for(ContactDataItem dataItem: list_dataPhone){
	        		if(phoneNumber.equals(dataItem.getData())){
	        			isExisted = true;
	        		}
        		}
        	}
        	if(!isExisted){
        		deleteList.add(phoneNumber);
				FinLog.i("--xx--", "remove OldPhone:"+phoneNumber);
        	}	
       }
        
        for(ContactDataItem dataItem: list_dataPhone){
        	mobileNumber = dataItem.getData();
        	newNumber = true;
        	if(VersionList.size() > 0){
        		for(PhoneVersionData versionData: VersionList){
        			if(mobileNumber.equals(versionData.getPhoneNumber())){
        				newNumber	= false;
        			}
        		}
        	}
        	if(newNumber){
        		list.add(mobileNumber);
        		FinLog.i("--xx--", "add newPhone:"+mobileNumber);
        	}
        }
        for(String number : list){
        	    if (!TextUtils.isEmpty(number))
                {
        	    	// Empty numbers are dropped and duplicates collapse; each query carries an
        	    	// empty name.
        	    	phoneList.put(number, "");
                }
        }
        ArrayList<CinBody> userIdList = new ArrayList<CinBody>();
        if(!phoneList.isEmpty()){
        	   for (Map.Entry<String, String> entry : phoneList.entrySet())
               {
        		   CinBody body = GetUserIdBroker.getBody(entry.getKey(), entry.getValue());
                   userIdList.add(body);
               }
        	   if(userIdList.size() > 0){
        		   Trace.F("NOTIFY_USER_ID_REFRESH All");
        		   // Replaced only when there are new numbers; otherwise the previous
        		   // mGetUserIdList is left as it was.
        		   mGetUserIdList = userIdList;
			}
        	
        }
        if(deleteList.size()> 0){
    		// The removal goes out on a new ContactWorker, separate from the user-ID lookup.
    		new ContactWorker().sendRequest(ContactBroker.removeContact(deleteList));
        }
    }
    
    public void loadPhoneBook()
    {
        Trace.F();
        mOper.loadPhoneBookContacts();
    }
    
    /**
     * Static entry point, also reached from the AIDL dispatcher; needs
     * CoreContext.mPhoneBookRunner to be set and its run to have created mOper.
     */
    public static void loadPhoneBookContacts()
    {
            Trace.F();
            CoreContext.getInstance().mPhoneBookRunner.loadPhoneBook();
    }
    /**
     * Only stores the server values in fields; nothing else happens here.
     */
    public void onGetInfoFromServer(long mobile, int cloudContactServer, int reverseContactVersion, long favoriteContactVersion,
        long blockListVersion, long favoriteMsgVersion)
    {
        Trace.F();
        mMobile = mobile;
        mCloudContactServer = cloudContactServer; // 云通讯录
        mReverseContactVersion = reverseContactVersion;
        mFavoriteContactVersion = favoriteContactVersion;// 收藏号码
        mBlockListVersion = blockListVersion;
        mFavoriteMsgVersion = favoriteMsgVersion;
    }
    
    /**
     * First link of a chain. When the organize list returns, the watcher detaches itself and
     * continues with downloadGroup if groups are enabled, or with fetchUnreadMsg if not. A missing
     * worker or active user returns quietly and the chain stops.
     */
    private void downloadOrganize()
    {
        Trace.T();
        
        if (CoreContext.getInstance().mCoreDispatcher.getOrganizeWorker() == null)
        {
            return;
        }
        
        if (CoreContext.getInstance().mActiveUser == null)
        {
            return;
        }
        
        OrganizeWorker.IOrganizeListWatcher watcher = new OrganizeWorker.IOrganizeListWatcher()
        {
            public void onOrganizeListResult(boolean result)
            {
                CoreContext.getInstance().mCoreDispatcher.getOrganizeWorker().setOrganizeListWatcher(null);
                
                if (SDKProfile.inst().isGroupEnabled())
                {
                    downloadGroup();
                }
                else
                {
                    fetchUnreadMsg();
                }
                
            }
        };
        CoreContext.getInstance().mCoreDispatcher.getOrganizeWorker().setOrganizeListWatcher(watcher);
        CoreContext.getInstance().mCoreDispatcher.getOrganizeWorker().sendMessage(
            OrganizeBroker.getGroupList(CoreContext.getInstance().mActiveUser.userId));
        
        return;
    }
    
    /**
     * The tag download stands alone: its watcher only detaches itself and starts nothing further.
     */
    private void downloadTag()
    {
        Trace.T();
        
        if (CoreContext.getInstance().mCoreDispatcher.getTagWorker() == null)
        {
            return;
        }
        
        if (CoreContext.getInstance().mActiveUser == null)
        {
            return;
        }
        
        TagWorker.ITagListWatcher watcher = new TagWorker.ITagListWatcher()
        {
            
            @Override
            public void onTagListResult(boolean result)
            {
                CoreContext.getInstance().mCoreDispatcher.getTagWorker().setTagListWatcher(null);
            }
        };
        CoreContext.getInstance().mCoreDispatcher.getTagWorker().setTagListWatcher(watcher);
        CoreContext.getInstance().mCoreDispatcher.getTagWorker().sendMessage(
            TagBroker.getTagList(CoreContext.getInstance().mActiveUser.userId));
        
        return;
    }
    
    /**
     * After the group list returns, requests the group details and then the unread messages; a
     * missing worker or user ends the chain here.
     */
    private void downloadGroup()
    {
        Trace.T();
        
        if (CoreContext.getInstance().mCoreDispatcher.getGroupWorker() == null)
        {
            return;
        }
        
        if (CoreContext.getInstance().mActiveUser == null)
        {
            return;
        }
        
        GroupWorker.IGroupListWatcher watcher = new GroupWorker.IGroupListWatcher()
        {
            public void onGroupListResult(boolean result)
            {
                CoreContext.getInstance().mCoreDispatcher.getGroupWorker().setGroupListWatcher(null);
                CoreContext.getInstance().mCoreDispatcher.getGroupWorker().getGroupDetails();
                fetchUnreadMsg();
            }
        };
        CoreContext.getInstance().mCoreDispatcher.getGroupWorker().setGroupListWatcher(watcher);
        CoreContext.getInstance().mCoreDispatcher.getGroupWorker().sendMessage(
            GroupBroker.getGroupList(CoreContext.getInstance().mActiveUser.userId));
        
        return;
    }
    
    private void fetchUnreadMsg()
    {
        Trace.T();
        // Clears the stored session info before the unread counts are requested; the fetch counter
        // is also reset before sending.
        SessionInfoDAO.delete(CoreContext.getInstance().getContext().getContentResolver());
        MessageHistoryWorker.UnreadMsgDownloadWatcher watcher = new MessageHistoryWorker.UnreadMsgDownloadWatcher()
        {
            public void onFinished()
            {
                Trace.T();
                SDKProfile.inst().isOrganizeEnabled();
            }
        };
        CoreContext.getInstance().mCoreDispatcher.getMessageHistoryWorker().setWatcher(watcher);
        CoreContext.getInstance().mCoreDispatcher.getMessageHistoryWorker().resetFetchHistoryCount();
        CoreContext.getInstance().mCoreDispatcher.getMessageHistoryWorker().sendRequest(
            MessageHistoryWorker.getHistoryCount());
    }
    
    public void getInfoFromServer(long mobile, int cloudContactServer, int reverseContactVersion, long favoriteContactVersion,
        long blockListVersion, long favoriteMsgVersion)
    {
        Trace.F();
        
        UserSetting setting = CoreContext.getInstance().getSettingManager().getUserSetting();

        // Contacts are synced only when both contact support and system-contact reading are
        // enabled; the observer is created lazily, and the server's contact version is saved
        // before the download starts.
        if (SDKProfile.inst().isContactsEnabled() && (SDKProfile.inst().isReadSystemContacts()))
        {
        	Trace.F("isContactsEnabled "+ cloudContactServer);
        	if(CoreContext.getInstance().mSysContactObserver == null){
        		CoreContext.getInstance().mSysContactObserver = new SysContactObserver(null);
        	}
        	
            long version = cloudContactServer;

            setting.setServerContactVersion(version);

            CoreContext.getInstance().mSysContactObserver.startDownload(version);
    
        }

        if (SDKProfile.inst().isFavorContactsEnabled() && (SDKProfile.inst().isReadSystemContacts()))
        {
        	Trace.F("isFavorContactsEnabled");
            CoreContext.getInstance().mSysContactObserver.downloadFavoriteContact(favoriteContactVersion);
        }

        // Only one chain starts here; the organize and group chains reach fetchUnreadMsg
        // themselves when they complete.
        if (SDKProfile.inst().isOrganizeEnabled())
        {
           downloadOrganize();
        }
        else if (SDKProfile.inst().isGroupEnabled())
        {
        	 Trace.F("isGroupEnabled");
            downloadGroup();
        }
        else
        {
            fetchUnreadMsg();
        }
        if(SDKProfile.inst().isTagEnabled()){
        	downloadTag();
        }

        if (SDKProfile.inst().isSocialEnabled())
        {
        	 Trace.F("isSocialEnabled");
            // Requests the social contact list starting from the social friend version stored
            // locally.
            new SocialContactWorker().sendRequest(SocialContactBroker.getSocialContactList(setting.getSocialFriendVersion()));

        }
    }
}
