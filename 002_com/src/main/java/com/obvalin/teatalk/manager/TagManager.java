/*
 * Caches the tag list, with each tag's member ids and a comma-joined string of member names. The
 * list is loaded on a background thread and handed to callers as copies. Callers that ask before
 * the list is loaded are queued behind SoftReferences and answered on the main handler when
 * loading finishes. Broadcasts about tag creation, deletion, update and refresh edit the cache in
 * place or reload it. Each change ends in a refresh-UI broadcast that is throttled to at most
 * about once per second.
 */
package com.obvalin.teatalk.manager;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.IntentFilter;
import android.os.Bundle;

import com.android.api.broadcast.DataBroadcast;
import com.obvalin.teatalk.application.RCSAppContext;
import com.obvalin.teatalk.database.dao.TagDAO;
import com.obvalin.teatalk.database.dao.TagMappingDAO;
import com.obvalin.teatalk.model.RCSTag;
import com.obvalin.teatalk.model.sync.TContact;
import com.obvalin.teatalk.utils.Trace;
import com.obvalin.teatalkavsdk.Contacts;
import com.obvalin.teatalkavsdk.Tags;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TagManager implements DataBroadcast.DataBroadcasterListener {
	private List<RCSTag> mTagList;
	private ContentResolver mCr;
	private boolean isLoading = false;
	private BroadcastReceiver mReceiver;
	/**
	 * Pending load callbacks; SoftReference lets the garbage collector drop one before delivery,
	 * and fireLoadFinished then skips it.
	 */
	private ArrayList<SoftReference<Tags.LoadTagResult>> mLoadDelegate = new ArrayList<SoftReference<Tags.LoadTagResult>>();
    private Runnable mLoadRunnable = new Runnable() {
		@Override
		public void run() {
			backgroundLoadTagList();
		}
	};
	
	private long mLastNotifyTm = 0;
	private Runnable mNotifyTagsChange = new Runnable() {
		@Override
		public void run() {
			mLastNotifyTm = System.currentTimeMillis();
			Trace.F("restrictNotifyTagsChange run " + mLastNotifyTm);
			RCSAppContext.getInstance().getBroadcast().sendBroadcast("NOTIFY_TAG_LIST_REFRESH_UI", 1048581);
		}
	};
	
	/**
     * 构造函数
     */
    public TagManager(ContentResolver cr) {
    	registerReceiver();
    	mCr = cr;
    	Trace.F("creator");
    }
    
    public void clean(){
    	if (mTagList != null) {
    		mTagList.clear();
    		mTagList = null;
		}
    }
    
    /**
     * Each call starts a new thread. Overlapping loads run one after another, because
     * backgroundLoadTagList is synchronized.
     */
    public synchronized void loadTag() {
    	isLoading = true;
    	
		new Thread(mLoadRunnable).start();
	}
    
    /**
     * Clears the cache first, so safeLoadTag callers queue up instead of getting stale data. The
     * queued listener is held only softly, so the UI notification happens only if it survives
     * until the load completes.
     */
    private synchronized void reloadTagAndNotify(){
    	Trace.F();
		mTagList = null;
		mLoadDelegate.add(new SoftReference<Tags.LoadTagResult>(new Tags.LoadTagResult() {	
			@Override
			public void onTagList(List<RCSTag> tags) {
				restrictNotifyTagsChange();
			}
		}));
		loadTag();
    }
    
    @Override
	public void onReceive(final String action, final int resultCode, Bundle data) {
    	Trace.F(action);
		if ("NOTIFY_TAG_LIST_REFRESH".equals(action)) { //同步TAG
			if (1048579 == resultCode) {
				reloadTagAndNotify();
			}
		} else if ("NOTIFY_TAG_DELETE".equals(action)) { //删除Tag
			// The tag is removed from the cache for every result code except this one.
			if (resultCode == 1048580) {
				return; //失败直接返回
			} 
			long tagId = data.getLong("tag_id");
			if (mTagList != null) {
				Iterator<RCSTag> iter = mTagList.iterator();  
		        while (iter.hasNext()) {  
		            RCSTag tag = iter.next();  
		            if(tag.tagId == tagId){
		            	iter.remove(); 
		            }
		        }
			}
		}else if ("NOTIFY_TAG_CREATED".equals(action)) { //创建Tag
			if (resultCode == 1048579) {
				long tagId = data.getLong("tag_id");
				insertCache(tagId); //新增插入
			}
			// Notifies even when creation did not succeed, so the UI refreshes either way.
			restrictNotifyTagsChange();
		} else if("NOTIFY_TAG_UPDATE".equals(action)) {
			if (1048579 == resultCode) {
				final long tagId = data.getLong("tag_id");
				// Reads the database on the work handler rather than on the receiving thread.
				RCSAppContext.getInstance().workHandler.post(new Runnable() {
					
					@Override
					public void run() {
						RCSTag tag = TagDAO.getTag(mCr, tagId);
						if (tag != null) getTagAndrUsers(tag);
						replaceCache(tag); //替换缓存
						restrictNotifyTagsChange();
					}
				});
			}
		}
		else if("NOTIFY_TAG_MEMBER_CHANGED".equals(action)){ //组里面成员改变
		}
	}
    
    /**
     * Publishes the list only after every tag's members are filled in. Callbacks and clearing
     * isLoading are posted to the main handler, so isLoading stays true until listeners have been
     * served.
     */
    private synchronized void backgroundLoadTagList(){
    	Trace.F();
    	List<RCSTag> tagList = TagDAO.getTagList(mCr);
    	for (int loop = 0; loop < tagList.size(); loop++) 
    		getTagAndrUsers((RCSTag)tagList.get(loop));
    	mTagList = tagList;
    	
    	RCSAppContext.getInstance().mHandler.post(new Runnable() {
			
			@Override
			public void run() {
				Trace.F("async load finished");
				fireLoadFinished();
				isLoading = false;
			}
		});
    }
    
    /**
     * Builds names such as "<display name of 5>,7" for members 5 and 7, using the raw id when no
     * contact detail is found.
     */
    private RCSTag getTagAndrUsers(RCSTag tag){
    	tag.userIds = TagMappingDAO.getTagMemberUserId(mCr, tag.tagId);
		StringBuffer sb = new StringBuffer();
		for (long userId : tag.userIds) {
			TContact contact = Contacts.inst().get_contact_detail(userId);
			if (contact != null) {
				sb.append(contact.getDisplayName());
				sb.append(",");
			} else {
				sb.append(userId);
				sb.append(",");
			}

		}
		if (sb.length() > 0) {
			sb.deleteCharAt(sb.length() - 1);
		}
		tag.conetent = sb.toString();
		return tag;
    }
    
    /**
     * Each live listener gets its own copy of the list. The queue is cleared afterwards, so each
     * callback fires at most once.
     */
    private synchronized void fireLoadFinished(){
    	Trace.F(mLoadDelegate.size());
    	for (SoftReference<Tags.LoadTagResult> weakreference: mLoadDelegate) {
    		Tags.LoadTagResult result = weakreference.get();
			if (result != null) {
				result.onTagList(dupTagList());
			}
    	}
    	mLoadDelegate.clear();
    }
	
	private void registerReceiver(){
		mReceiver = RCSAppContext.getInstance().getBroadcast().getReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("NOTIFY_TAG_LIST_REFRESH");
		filter.addAction("NOTIFY_TAG_DELETE");
		filter.addAction("NOTIFY_TAG_CREATED");
		filter.addAction("NOTIFY_TAG_UPDATE");
		filter.addAction("NOTIFY_TAG_MEMBER_CHANGED");
		RCSAppContext.getInstance().getBroadcast().registerReceiver(mReceiver, filter);
	}
    
    /**
     * Answers synchronously when the cache exists; otherwise queues the callback and starts a load
     * only if none is running.
     */
    public void safeLoadTag(Tags.LoadTagResult result) {
		if (mTagList != null) {
			Trace.F("sync");
			result.onTagList(dupTagList());
			return;
		}
		
		mLoadDelegate.add(new SoftReference<Tags.LoadTagResult>(result));
		if (isLoading) {
			Trace.F("async loading");
			return;
		}

		Trace.F("async begin load");
		loadTag();
	}

	/**
	 * Shallow copy: callers may reorder or resize it safely, but the RCSTag objects are shared
	 * with the cache.
	 */
	private List<RCSTag> dupTagList(){
		List<RCSTag> returnTagList = new ArrayList<RCSTag>();
		if (mTagList != null) {
			returnTagList.addAll(mTagList);
		}
		return returnTagList;
	}
	
	/**
	 * Merges the new data into the existing object, so references held by callers see the update;
	 * does nothing if the tag is not cached.
	 */
	private synchronized void replaceCache(RCSTag newTag){
		Trace.F();
		if (mTagList == null || newTag == null) return;
		for (int i = mTagList.size() - 1; i >= 0; i--) {
			RCSTag orgTag = mTagList.get(i);
			if (orgTag.tagId == newTag.tagId) {
				orgTag.replace(newTag);
				restrictNotifyTagsChange();
				return;
			}
		}
	}
	
	private synchronized void insertCache(long tagId){
		// Skipped while no list is cached, since a later full load will include the tag anyway.
		if (mTagList == null || tagId <= 0)	return;
		RCSTag newTag = TagDAO.getTag(mCr, tagId);
		if (newTag != null) getTagAndrUsers(newTag);
		if (newTag != null && !mTagList.contains(newTag)) {
			mTagList.add(newTag);
		}
	}
	
	/**
	 * Cancels any pending run before scheduling, so a burst collapses into one broadcast. For
	 * example, with the last run at t=0, a call at t=300 schedules one at t=1300; another call at
	 * t=800 moves it to t=1800.
	 */
	private void restrictNotifyTagsChange(){
		Trace.F(mLastNotifyTm);
		RCSAppContext.getInstance().mHandler.removeCallbacks(mNotifyTagsChange);
    	
		if (System.currentTimeMillis() - mLastNotifyTm >= 1000) {
			RCSAppContext.getInstance().mHandler.post(mNotifyTagsChange);
		} else {
			RCSAppContext.getInstance().mHandler.postDelayed(mNotifyTagsChange, 1000);
		}
	}
	
	/**
	 * Member ids without a contact from the contact manager are dropped, so the result may be
	 * shorter than the id list.
	 */
	public List<TContact> getTagMembersByTagId(long tagId){
		List<Long> tid = TagMappingDAO.getTagMemberUserId(mCr, tagId);
		List<TContact> contacts = new ArrayList<TContact>();
		if(tid.size() >0){
			Iterator<Long> itr = tid.iterator();
			while(itr.hasNext()){
				long uid = itr.next();
				TContact contact = RCSAppContext.getInstance()
						.getContactManager().getContactByUserId(uid);
				if(contact != null)
					contacts.add(contact);
			}
		}
		return contacts;
	}
	
	public List<RCSTag> getTagsByIds(List<Long> tids){
		return TagDAO.getTagsByTDS(mCr, tids);
	}
	
	public List<Long> getTagMembersIds(long tagId){
		return TagMappingDAO.getTagMemberUserId(null, tagId);
	}
}
