/*
 * Keeps an in-memory cache of Organize records read through OrganizeDAO, fills it on a background
 * thread, and answers member, portrait, count and search queries straight from the DAOs. Callers
 * of safeLoadOrganize get a copy of the cache at once if it holds anything; otherwise their
 * callback is held by weak reference and run on the application handler once the background load
 * ends. Broadcast actions subscribed at construction drive the cache: a list refresh reloads it,
 * creation inserts, info or admin updates replace entries in place, and quit or dismiss remove
 * them, mostly followed by a UI refresh broadcast. The isLoading flag is set when a load starts
 * and cleared after its callbacks run, so safeLoadOrganize starts no second load and findOrganize
 * reads the DAO meanwhile.
 */
package com.obvalin.teatalk.manager;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.IntentFilter;
import android.os.Bundle;

import com.android.api.broadcast.DataBroadcast;
import com.obvalin.teatalk.application.RCSAppContext;
import com.obvalin.teatalk.database.dao.OrganizeDAO;
import com.obvalin.teatalk.database.dao.OrganizeMappingDAO;
import com.obvalin.teatalk.model.Organize;
import com.obvalin.teatalk.model.SearchResultInfo;
import com.obvalin.teatalk.model.sync.TContact;
import com.obvalin.teatalk.utils.Trace;
import com.obvalin.teatalkavsdk.CakeCallback;
import com.obvalin.teatalkavsdk.Organizes;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class OrganizeManager implements DataBroadcast.DataBroadcasterListener
{
	/**
	 * The list is synchronized per call, but iteration and check-then-add are also wrapped in
	 * synchronized(mGroupList), because those compound steps are not atomic on their own.
	 */
	private List<Organize> mGroupList = Collections.synchronizedList(new ArrayList<Organize>());
	private BroadcastReceiver mReceiver;
	/**
	 * At most this many members are looked up for a portrait; the self contact is prepended
	 * afterwards, so the result can hold one more.
	 */
	private static final int GROUP_PORTRAIT_USER_MAX = 4;
	private ContentResolver mCr;
	private boolean isLoading = false;
	/**
	 * Weak references keep pending callers collectable; the list is emptied after every completed
	 * load.
	 */
	private ArrayList<WeakReference<Organizes.LoadOrganizeResult>> mLoadDelegate = new ArrayList<WeakReference<Organizes.LoadOrganizeResult>>();
	/**
	 * Held in a final field so its weak reference in mLoadDelegate stays reachable for as long as
	 * the manager lives.
	 */
	private final Organizes.LoadOrganizeResult mRefreshNotifyResult = new Organizes.LoadOrganizeResult()
	{
		@Override
		public void onOrganizeList(List<Organize> result)
		{
			RCSAppContext.getInstance().getBroadcast()
					.sendBroadcast("NOTIFY_ORGANIZE_LIST_REFRESH_UI", 1048577);
		}
	};

	private Runnable mLoadRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			backgroundLoadOrganizeList();
		}
	};

	private void loadOrganize()
	{
		// The flag is set before the thread starts so a safeLoadOrganize arriving meanwhile queues
		// its callback instead of starting another load.
		isLoading = true;
		new Thread(mLoadRunnable).start();
	}

	/**
	 * Example: with an empty cache, two calls in a row both queue their callbacks, only the first
	 * starts a load, and both receive the same list when it ends. A load that returns no rows
	 * leaves the cache empty, so the next call loads again.
	 */
	public void safeLoadOrganize(Organizes.LoadOrganizeResult result)
	{

		synchronized (mGroupList)
		{
			if (!mGroupList.isEmpty())
			{
				Trace.F("sync");
				result.onOrganizeList(dupOrganizeList());
				return;
			}
		}
		mLoadDelegate.add(new WeakReference<Organizes.LoadOrganizeResult>(result));
		if (isLoading)
		{
			Trace.F("async loading");
			return;
		}
		Trace.F("async begin load");
		loadOrganize();
	}

	private List<Organize> dupOrganizeList()
	{
		ArrayList<Organize> group = new ArrayList<Organize>();
		// The copy shares the Organize objects, so later in-place edits by replaceCache show
		// through earlier copies.
		group.addAll(mGroupList);
		return group;
	}

	public OrganizeManager(ContentResolver cr)
	{
		super();
		// Constructing the manager is what subscribes it to the organize broadcasts.
		registerReceiver();
		mCr = cr;
		Trace.F("creator");
	}

	private void registerReceiver()
	{
		mReceiver = RCSAppContext.getInstance().getBroadcast().getReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("NOTIFY_ORGANIZE_LIST_REFRESH");
		filter.addAction("NOTIFY_ORGANIZE_CREATED");
		filter.addAction("NOTIFY_ORGANIZE_INFO_UPDATE");
		filter.addAction("NOTIFY_ORGANIZE_MEMBER_CHANGED");
		filter.addAction("NOTIFY_ORGANIZE_QUIT");
		filter.addAction("NOTIFY_ORGANIZE_DISMISS");
		filter.addAction("NOTIFY_ORGANIZE_UPDATA_ADMIN_RECEIVED");
		filter.addAction("NOTIFY_ORGANIZE_UPDATE_ADMIN");
		filter.addAction("NOTIFY_ORGANIZE_INFO_NEED_UPDATE");
		filter.addAction("NOTIFY_ORGANIZE_CREATER_CHANGED");
		RCSAppContext.getInstance().getBroadcast().registerReceiver(mReceiver, filter);
	}

	@Override
	public void onReceive(String action, int code, Bundle data)
	{
		Trace.F(action);
		long organizeId;
		if ("NOTIFY_ORGANIZE_LIST_REFRESH".equals(action))
		{
			// 获取群列表结束
			if (1048579 == code)
			{
				// Only this code triggers a reload; other codes on this action are ignored.
				reloadOrganizeAndNotify();
			}
		} else if ("NOTIFY_ORGANIZE_CREATED".equals(action))
		{
			// 创建群
			if (1048579 == code || 1048576 == code)
			{
				organizeId = data.getLong("organize_id");
				insertCache(organizeId);
			}
			// Sent whatever the code, even when nothing was inserted.
			RCSAppContext.getInstance().getBroadcast()
					.sendBroadcast("NOTIFY_ORGANIZE_LIST_REFRESH_UI", 1048581);
		} else if ("NOTIFY_ORGANIZE_INFO_UPDATE".equals(action))
		{
			if (1048579 == code || 1048577 == code)
			{
				organizeId = data.getLong("organize_id");
				Organize organize = OrganizeDAO.getOrganize(mCr, organizeId);
				replaceCache(organize);
				if (RCSAppContext.getInstance().getSessionManager() != null)
				{
					RCSAppContext.getInstance().getSessionManager().onOrganizeInfoChange(organize);
				}
				RCSAppContext.getInstance().getBroadcast()
				.sendBroadcast("NOTIFY_ORGANIZE_LIST_REFRESH_UI", 1048577);
			}
		} else if ("NOTIFY_ORGANIZE_MEMBER_CHANGED".equals(action))
		{
		} else if ("NOTIFY_ORGANIZE_QUIT".equals(action)
				|| "NOTIFY_ORGANIZE_DISMISS".equals(action))
		{
			// This code leaves the cache and session manager untouched.
			if (1048580 == code)
			{
				return;
			}
			organizeId = data.getLong("organize_id");
			removeOrganize(organizeId);

			if (RCSAppContext.getInstance().getSessionManager() != null)
			{
				RCSAppContext.getInstance().getSessionManager().onGroupRemove(organizeId);
			}
		} else if ("NOTIFY_ORGANIZE_UPDATA_ADMIN_RECEIVED".equals(action)
				|| "NOTIFY_ORGANIZE_UPDATE_ADMIN".equals(action))
		{
			organizeId = data.getLong("organize_id");
			Organize organize = OrganizeDAO.getOrganize(mCr, organizeId);
			replaceCache(organize);
			if (RCSAppContext.getInstance().getSessionManager() != null)
			{
				RCSAppContext.getInstance().getSessionManager().onOrganizeInfoChange(organize);
			}
			RCSAppContext.getInstance().getBroadcast()
			.sendBroadcast("NOTIFY_ORGANIZE_LIST_REFRESH_UI", 1048577);

		} else if ("NOTIFY_ORGANIZE_INFO_NEED_UPDATE".equals(action))
		{
			organizeId = data.getLong("organize_id");
			data.getInt("KEY");
			
			// Re-broadcasts the same bundle as an info update with code 1048577, which this
			// manager listens for and accepts, so the entry is re-read from the DAO when it
			// arrives.
			RCSAppContext.getInstance().getBroadcast()
			.sendBroadcast("NOTIFY_ORGANIZE_INFO_UPDATE", 1048577, data);

			Organizes.inst().initializeOrganize(organizeId);
		} else if ("NOTIFY_ORGANIZE_CREATER_CHANGED".equals(action))
		{
			if (code == 1048579)
			{
				organizeId = data.getLong("organize_id");
				long creatorId = data.getLong("user_id");
				// Only the cached or freshly read object is changed here; nothing is written back
				// through the DAO.
				Organize group = RCSAppContext.getInstance().getOrganizeManager().findOrganize(organizeId);
				if (group != null)
				{
					group.creatorId = creatorId;
				}
			}
		}
	}

	/**
	 * Reads the database on every call and neither uses nor fills the cache.
	 */
	public List<Organize> getOrganizeList()
	{
		return OrganizeDAO.getOrganizeList(mCr);
	}

	/**
	 * Emptying the cache makes the next safeLoadOrganize reload; pending callbacks and isLoading
	 * are left as they are.
	 */
	public void clean()
	{
		mGroupList.clear();
	}

	public Organize findOrganize(long aroundId)
	{
		// While empty or loading, the cache may be partial, so the DAO is asked instead. A cache
		// hit returns the shared cached object, so callers that edit it change the cache.
		if (mGroupList.isEmpty() || isLoading)
		{
			// 缓存为空或正在加载
			return OrganizeDAO.getOrganize(mCr, aroundId);
		}
		synchronized (mGroupList)
		{
			for (Organize g : mGroupList)
			{
				if (g.groupId == aroundId)
				{
					return g;
				}
			}
		}
		return OrganizeDAO.getOrganize(mCr, aroundId);
	}

	public void updateOrganize(Organize organize)
	{
		// The cache is updated before the database write; replaceCache ignores ids not already
		// cached.
		replaceCache(organize);
		OrganizeDAO.update(mCr, organize);
	}

	public List<TContact> getGroupPortraitUserId(long aroundId)
	{

		List<TContact> list = new ArrayList<TContact>();
		List<Long> userIdList = OrganizeMappingDAO.getOrganizeMemberUserId(mCr, aroundId);
		if (userIdList.size() == 0)
		{
			return list;
		}
		// Example: with six member ids only the first four are looked up; contacts not found are
		// dropped, so the list may hold fewer.
		int count = GROUP_PORTRAIT_USER_MAX;
		if (userIdList.size() < GROUP_PORTRAIT_USER_MAX)
		{
			count = userIdList.size();
		}

		for (int i = 0; i < count; i++)
		{
			TContact contact = RCSAppContext.getInstance().getContactManager().getContactByUserId(userIdList.get(i));
			if (contact != null)
			{
				list.add(contact);
			}
		}

		// Orders by pinyin, with a contact whose pinyin is null placed after one that has it.
		Collections.sort(list, new Comparator<TContact>()
		{

			@Override
			public int compare(TContact lhs, TContact rhs)
			{
				String lhsPinyin = lhs.getPinyin();
				String rhsPinyin = rhs.getPinyin();
				if (lhsPinyin == null)
				{
					return 1;
				} else if (rhsPinyin == null)
				{
					return -1;
				}
				return lhsPinyin.compareTo(rhsPinyin);
			}
		});

		// Added after sorting so the self contact is always first.
		list.add(0, RCSAppContext.getInstance().getSelfContact());
		return list;
	}

	public List<TContact> getOrganizeMembers(long aroundId)
	{
		List<Long> list = OrganizeMappingDAO.getOrganizeMemberUserId(mCr, aroundId);
		List<TContact> contactList = new ArrayList<TContact>();
		if (list.size() > 0)
		{
			for (long id : list)
			{
				TContact contact = RCSAppContext.getInstance().getContactManager().getContactByUserId(id);
				if (contact != null)
				{
					contactList.add(contact);
				}
			}
		}
		return contactList;
	}

	public List<TContact> getOrganizeMembers(long aroundId, int count)
	{
		List<Long> list = OrganizeMappingDAO.getOrganizeMemberUserId(mCr, aroundId);
		List<TContact> contactList = new ArrayList<TContact>();
		if (list.size() > 0)
		{
			// count limits the ids examined, not the contacts returned, so missing contacts shrink
			// the result below count.
			for (int i = 0; i < list.size() && i < count; i++)
			{
				TContact contact = RCSAppContext.getInstance().getContactManager().getContactByUserId(list.get(i));
				if (contact != null)
				{
					contactList.add(contact);
				}
			}
		}
		return contactList;
	}

	public List<Long> getOrganizeMemberUserId(long aroundId)
	{
		List<Long> list = OrganizeMappingDAO.getOrganizeMemberUserId(mCr, aroundId);
		// The self id is appended to the DAO's list only when absent, so it appears once.
		if (!list.contains(RCSAppContext.getInstance().getSelfContact().getUserId()))
		{
			list.add(RCSAppContext.getInstance().getSelfContact().getUserId());
		}
		return list;
	}

	public List<Long> getAllUserId()
	{
		List<Long> list = OrganizeMappingDAO.getAllUserId(mCr);
		return list;
	}

	public int getOrganizeMemberCount(long aroundId)
	{
		// Unlike getOrganizeMemberUserId, one is added without checking whether self is already
		// counted.
		int count = OrganizeMappingDAO.getOrganizeMemberCount(mCr, aroundId);
		count += 1;// 加上自己
		return count;
	}

	/**
	 * 搜索群
	 */
	public List<SearchResultInfo> searchOrganize(String key)
	{
		return OrganizeMappingDAO.searchOrganize(key);

	}

	private void replaceCache(Organize item)
	{
		Trace.F();
		// A null item, or one whose groupId is not cached, changes nothing and sends no broadcast.
		if (item != null)
		{
			synchronized (mGroupList)
			{
				for (int i = mGroupList.size() - 1; i >= 0; i--)
				{
					Organize g = mGroupList.get(i);
					if (g.groupId == item.groupId)
					{
						// Copied into the existing object rather than swapping the list entry, so
						// references already handed out see the new values.
						g.replace(item);
						RCSAppContext
						.getInstance()
						.getBroadcast()
						.sendBroadcast("NOTIFY_ORGANIZE_LIST_REFRESH_UI",
								1048581);
						return;
					}
				}
			}
		}
	}

	private void insertCache(long organizeId)
	{
		// Ids of zero or below are skipped without touching the DAO.
		if (organizeId > 0)
		{
			Organize item = OrganizeDAO.getOrganize(mCr, organizeId);
			if (item != null)
			{
				synchronized (mGroupList)
				{
					// The duplicate check relies on Organize's equals.
					if (!mGroupList.contains(item))
					{
						mGroupList.add(item);
					}
				}
			}
		}
	}

	private void removeOrganize(long organizeId)
	{
		if (organizeId > 0)
		{
			synchronized (mGroupList)
			{
				Iterator<Organize> iterator = mGroupList.iterator();
				while (iterator.hasNext())
				{
					Organize organize = iterator.next();
					if (organizeId == organize.groupId)
					{
						// Removed through the iterator inside the lock; only the first matching
						// entry goes, and the UI broadcast is sent only when one is found.
						iterator.remove();
						RCSAppContext
						.getInstance()
						.getBroadcast()
						.sendBroadcast("NOTIFY_ORGANIZE_LIST_REFRESH_UI",
								1048581);
						break;
					}
				}
			}
		}
	}

	private void backgroundLoadOrganizeList()
	{
		// Clearing and refilling under the lock keeps synchronized readers from seeing a
		// half-built list.
		synchronized (mGroupList)
		{
			mGroupList.clear();
			List<Organize> list = OrganizeDAO.getOrganizeList(mCr);
			// unbound from the core (its process can't open its database here) the AIDL answers null: no circles
			if (list != null) mGroupList.addAll(list);
		}
		setupGroup();
		// Callbacks run on the handler's thread, and isLoading drops only after they have been
		// served.
		RCSAppContext.getInstance().mHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				fireLoadFinished();
				isLoading = false;
			}
		});
	}

	private void reloadOrganizeAndNotify()
	{
		Trace.F();
		// Starts a load even if one is running, unlike safeLoadOrganize.
		mLoadDelegate.add(new WeakReference<Organizes.LoadOrganizeResult>(mRefreshNotifyResult));
		loadOrganize();
	}

	private void fireLoadFinished()
	{
		Trace.F(mLoadDelegate.size());
		// Each live callback gets its own copy; collected ones are skipped.
		for (WeakReference<Organizes.LoadOrganizeResult> wr : mLoadDelegate)
		{
			Organizes.LoadOrganizeResult delegate = wr.get();
			if (delegate != null)
			{
				delegate.onOrganizeList(dupOrganizeList());
			}
		}
		mLoadDelegate.clear();
	}

	/**
	 * 群主转让
	 */
	public void ChangeOrganizeCreator(long aroundId, final long userId, final CakeCallback.ISimpleCallBack callBack)
	{
		// Fails with code -1 and the same fixed message whether the organize is unknown, self is
		// not its creator, or the target already is the creator.
		final Organize group = findOrganize(aroundId);
		TContact current = RCSAppContext.getInstance().getSelfContact();
		if (group == null || group.creatorId != current.getUserId() || userId == group.creatorId)
		{
			if (callBack != null)
			{
				callBack.onError(-1, "您不是群主,不能进行转让操作");
			}
			return;
		}
		Organizes.inst().changeCreator(group, userId, new CakeCallback.ISimpleCallBack()
		{
			@Override
			public void onSuccess()
			{
				// The creator id is updated only on success, and only on the object found, which
				// is the cached one when the cache held it.
				group.creatorId = userId;
				if (callBack != null)
				{
					callBack.onSuccess();
				}
			}
			
			@Override
			public void onError(int code, String message)
			{
				if (callBack != null)
				{
					callBack.onError(code, message);
				}
			}
		});
	}

	private void setupGroup()
	{
	}
}
