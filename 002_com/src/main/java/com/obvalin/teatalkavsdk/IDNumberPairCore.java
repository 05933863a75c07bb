/*
 * Caches pairs of number strings and long ids in one HashMap behind the singleton returned by
 * inst(). Forward lookups read the map through id_from_number. fetch_id_by_number asks the server,
 * through the AIDL manager, for any number it cannot resolve and returns null, and update writes
 * the returned pairs into the map. Reverse lookups by id scan every entry. Each map access is
 * synchronized on the instance, but the list methods take and release that lock separately for
 * each item.
 */
package com.obvalin.teatalkavsdk;

import com.obvalin.teatalk.application.RCSAppContext;
import com.obvalin.teatalk.utils.Trace;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//此类缓存号码与id的对应关系，缺失时向服务器拉取
//内部实现方式为map
public class IDNumberPairCore {
	private static IDNumberPairCore g_inst = new IDNumberPairCore();

	public static IDNumberPairCore inst() {
		return g_inst;
	}

	/**
	 * A number maps to at most one id, but several numbers may share an id; reverse lookups then
	 * return whichever entry the HashMap iterates first.
	 */
	private HashMap<String, Long> m_pairs = new HashMap<String, Long>();


	public synchronized void put_id(String number, long id)
	{
		this.m_pairs.put(number, id);
	}



	//检查id，供调用方检查使用
	protected boolean check_id_by_number(List<String> number_list)
	{

		for (int i = 0; i < number_list.size(); ++i) {			
			Long id = id_from_number(number_list.get(i));

			if (id == null) {
				Trace.T("false" + number_list.get(i));
				return false;
			}
		}

		Trace.T("true" + number_list.toString());
		return true;
	}



	//从已有连接列表中获取对应的连接ID
	protected List<Long> get_id_by_number(List<String> number_list)
	{
		// All or nothing: one uncached number makes the result null, never a partial list.
		// Otherwise ids come back in input order.
		List<Long> id_list = new ArrayList<Long>();

		for (int i = 0; i < number_list.size(); ++i) {			
			Long id = id_from_number(number_list.get(i));
			if (id == null) {
				Trace.T("error " + number_list.get(i));
				return null;
			}

			id_list.add(id);

		}

		Trace.T();
		return id_list;
	}

	protected Long get_id_by_number(String number)
	{			
		Long id = id_from_number(number);

		return id;
	}



	//从已有连接列表中获取对应的连接ID
	//找不到的，向服务器拉取
	protected List<Long> fetch_id_by_number(List<String> number_list)
	{
		//定义两个列表，一个保存需要从服务器拉取的号码
		List<String> not_exist_numers = new ArrayList<String>();
		// Works on a copy, so removing resolved numbers leaves the caller's list untouched.
		not_exist_numers.addAll(number_list);

		List<Long> id_list = new ArrayList<Long>();

		for (int i = 0; i < not_exist_numers.size(); ++i) {			

			Long id = id_from_number(not_exist_numers.get(i));
			if (id != null) {
				id_list.add(id);

				// Stepping i back after remove keeps the next element from being skipped: for [a,
				// b] with a cached, a is removed at index 0, i goes to -1 and then 0, and b is
				// checked next.
				not_exist_numers.remove(i);
				--i;
				
				continue;
			}

			
		}

		// Any miss sends one server request for just the missing numbers and returns null,
		// discarding the ids already found. An empty input returns an empty list.
		if (!not_exist_numers.isEmpty()) {

			Trace.T("false" + number_list.toString());
			fetch_id_from_server(not_exist_numers);
			return null;
		}


		Trace.T("true" + number_list.toString());
		return id_list;
	}


	//检查id，供调用方检查使用
	synchronized boolean check_number_by_id(long id)
	{

		if (!this.m_pairs.containsValue(id)) {
			return false;
		}

		for(Map.Entry<String, Long> entry : this.m_pairs.entrySet()) {    
			if (entry.getValue() == id) {
				Trace.T(id + " true");
				return true;
			}
		}

		return false;
	}



	//查找指定ID对应的号码
	synchronized public String get_number_by_id(long id) 
	{						

		if (!this.m_pairs.containsValue(id)) {
			Trace.T(id + " null");

			return null;
		}

		for(Map.Entry<String, Long> entry : this.m_pairs.entrySet()) {    
			// getValue() is a Long, so == unboxes it and compares it numerically with the long id.
			if (entry.getValue() == id) {
				Trace.T(id + " " + entry.getKey());
				
				return entry.getKey();
			}
		}

		Trace.T(id + " null");

		return null;
	}

	void fetch_number_by_id(long id)
	{
		Trace.T(id);
		
		List<Long> id_list = new ArrayList<Long>();
		id_list.add(id);

		fetch_number_from_server(id_list);
	}



	private synchronized Long id_from_number(String number)
	{
		return this.m_pairs.get(number);
	}



	private void fetch_id_from_server(List<String> number_list)
	{
		Trace.T(number_list.toString());

		RCSAppContext.getInstance().getAidlManager().SDKNumberToID(number_list);
	}

	private void fetch_number_from_server(List<Long> id_list)
	{	
		Trace.T(id_list);

		RCSAppContext.getInstance().getAidlManager().SDKIDToNumber(id_list);
	}	




	//供外壳调用，拉取成功之后回写号码与id的对应关系
	public synchronized void update(String[] number_list, long[] id_list) 
	{
		Trace.T();

		// Entries are paired by index, so id_list must be at least as long as number_list or an
		// ArrayIndexOutOfBoundsException is thrown. A repeated number keeps its later id.
		for (int i = 0; i < number_list.length; i++) {
			this.m_pairs.put(number_list[i], id_list[i]);
		}		
	}


}
