/*
 * Keeps pools of item views for a list, one pool per tag class, so rows can be reused instead of
 * rebuilt. Each pool is keyed by the simple name of the view's tag class and holds soft
 * references, so the garbage collector may drop pooled views under memory pressure.
 * initListViewCache must run first: it creates the map and registers a recycler listener that
 * calls onCache on a view's tag when the view is scrapped. Views enter a pool through
 * checkContentView (prefill) or addToCache, and leave through getContentView or getViewFromCache,
 * which bind data through the tag. The map lock guards pool lookup and creation, while each pool's
 * own lock guards its contents.
 */
package com.bratarex.library.ui.activitys.social;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.obvalin.teatalk.utils.Trace;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public abstract class ListViewCache
{
	/**
	 * Keyed by getSimpleName, so two tag classes with the same simple name in different packages
	 * share one pool.
	 */
	private HashMap<String, ArrayList<SoftReference<View>>> mCached;
	
    /**
     * View tags must implement this: onCache runs when the list scraps the view, and Bind runs
     * each time the view is handed out with new data.
     */
    public interface Cachable {
        void onCache();
        void Bind(Object object);
    }

	/**
	 * Subclasses build a fresh view whose tag is a Cachable. Lookups key by clsTag while
	 * addToCache keys by the tag's own class, so they meet only when the tag is an instance of
	 * clsTag itself.
	 */
	protected abstract View buildViewByTagCls(Class<?> clsTag);

    /**
     * Calling this again replaces the map and drops every existing pool.
     */
    public void initListViewCache(ListView listView) {
        mCached = new HashMap<String, ArrayList<SoftReference<View>>>();
        listView.setRecyclerListener(new AbsListView.RecyclerListener() {
            @Override
            public void onMovedToScrapHeap(View view) {
                // A non-null tag that is not a Cachable makes this cast throw ClassCastException;
                // a null tag is skipped.
                Cachable c = (Cachable) view.getTag();
                if(c == null) {
                    return;
                }
                
                c.onCache();
            }
        });
    }

	private ArrayList<SoftReference<View>> safeCacheGet(String tagCls) {
		synchronized (mCached) {
			return mCached.get(tagCls);
		}
	}
	
	private void safeCacheAdd(String tag, ArrayList<SoftReference<View>> list) {
		synchronized (mCached) {
			mCached.put(tag, list);
		}
		
	}
	
	/**
	 * True while the pool holds fewer than limit entries, so the prefill loop stops exactly at
	 * limit.
	 */
	private boolean isNotExceed(ArrayList<SoftReference<View>> list, int limit) {
		boolean o;
		synchronized (list) {
			o = (list.size() < limit);
		}
		
		return o;
	}
	private void safeListAdd(ArrayList<SoftReference<View>> list, View view) {
		synchronized (list) {
			list.add(new SoftReference<View>(view));
		}

	}
	
	/**
	 * Tops the pool for clsTag up to count entries. For example, with count 5 and 3 pooled entries
	 * it builds 2 views; with 5 or more it returns at once.
	 */
	public void checkContentView(Class<?> clsTag, int count) {
		ArrayList<SoftReference<View>> list = safeCacheGet(clsTag.getSimpleName());
		if(list != null) {
			synchronized (list) {
				if (list.size() >= count) {
					return;
				}
			}
		}
		
        // Double-checked creation: the pool is looked up again under the map lock, so two callers
        // cannot each install their own list. The nested safeCacheGet takes the same monitor
        // again, which Java allows.
        if (list == null) {
            synchronized (mCached) {
                list = safeCacheGet(clsTag.getSimpleName());
                if (list == null) {
                    list = new ArrayList<SoftReference<View>>();
                    safeCacheAdd(clsTag.getSimpleName(), list);
                }
            }
        }
        
		try
		{
			while (isNotExceed(list, count))
			{
				View view = buildViewByTagCls(clsTag);
				// A null view is only logged. It is still added, so the loop still ends, and a
				// later pop of that entry yields null just like a cleared reference.
				if(view == null) {
				    Trace.T("error " + clsTag.getName());
				}
				
				safeListAdd(list, view);
			}
		}
		catch (Exception e)
		{
			// Any exception stops the fill, and entries added before it stay in the pool.
			e.printStackTrace();
		}
	}
	
	public void addToCache(View v) {
	    if(v == null) {
	        return;
	    }
	    
        // The pool key comes from the tag, so v must already carry its tag; a null tag throws
        // NullPointerException here.
        String name = v.getTag().getClass().getSimpleName();
        ArrayList<SoftReference<View>> list = safeCacheGet(name);
        if(list == null) {
            synchronized (mCached) {
                list = safeCacheGet(name);
                if (list == null) {
                    list = new ArrayList<SoftReference<View>>();
                    safeCacheAdd(name, list);
                }
            }
        }
        
        // Membership is checked by identity over the whole pool, so adding the same view twice
        // keeps one entry.
        synchronized (list) {
            // the list holds references, so compare the referenced views
            for (SoftReference<View> ref : list) {
                if (ref != null && ref.get() == v) {
                    return;
                }
            }
            
            list.add(new SoftReference<View>(v));
        }
	}
	
	/**
	 * Removes from the front while addToCache appends, giving first-in, first-out reuse. The entry
	 * is consumed even when its reference was cleared, in which case null is returned.
	 */
	private View safeGetFromList(ArrayList<SoftReference<View>> list) {
		if (list == null) {
			return null;
		}
		
		View view = null;
		synchronized (list) {
            if (!list.isEmpty()) {
				view = list.remove(0).get();
			}
		}
		
		return view;
	}
	
	/**
	 * Prefers a pooled view and builds one only when the pool is empty or its front reference was
	 * cleared. Any exception while binding, including a null view or a non-Cachable tag, is
	 * printed and turned into a null result.
	 */
	public View getContentView(Class<?> clsTag, Object data) {
		ArrayList<SoftReference<View>> list = safeCacheGet(clsTag.getSimpleName());
		View view = safeGetFromList(list);
		if (view == null) {
			view = buildViewByTagCls(clsTag);
		}

		try
		{
			((Cachable) view.getTag()).Bind(data);
		}
		catch (Exception e)
		{
            e.printStackTrace();
            return null;
		}
		
		return view;
	}
	
    /**
     * Never builds a view: returns null when the pool gives nothing. Exceptions from Bind are not
     * caught here.
     */
    public View getViewFromCache(Class<?> clsTag, Object data) {
        ArrayList<SoftReference<View>> list = safeCacheGet(clsTag.getSimpleName());
        View view = safeGetFromList(list);
        if(view == null) {
            return null;
        }
        
        ((Cachable) view.getTag()).Bind(data);
        return view;
    }
    
    /**
     * Always builds a new view and bypasses the pools.
     */
    public View getViewCreate(Class<?> clsTag, Object data) {
        View v = buildViewByTagCls(clsTag);
        ((Cachable)v.getTag()).Bind(data);

        return v;
    }
	
    /**
     * Nulls the tag of each view still reachable, so the recycler listener skips it afterwards,
     * then empties every pool and the map. initListViewCache does not need to run again because
     * the map object is kept.
     */
    protected void clearCache() {
        Trace.T();
        synchronized (mCached) {
            Iterator<Map.Entry<String, ArrayList<SoftReference<View>>>> iterator = mCached.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, ArrayList<SoftReference<View>>> entry = iterator.next();
                ArrayList<SoftReference<View>> items = entry.getValue();
                if(items == null) {
                    continue;
                } 
                int cnt = items.size();
                for(int i = 0; i < cnt; i++) {
                    View v = items.get(i).get();
                    if(v != null) {
                        v.setTag(null);
                    }
                }
                
                items.clear();
            }
            
            mCached.clear();
        }
    }
}
