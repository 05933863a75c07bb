/*
 * Caches topic presets per user and community in cydetia_topic_preset, storing each preset's range
 * as Gson JSON text and reading it back into MFeedRange. insertIntoTopicPresets reads the current
 * cache and copies each cached isNew flag onto the incoming preset with the same tID. It then
 * deletes that user and community's rows and writes the new list in one transaction. It returns
 * the cached presets that found no match in the new list. updateByAppID changes the isNew column
 * of one stored preset.
 */
package com.cydetia.view.other.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.tools.db.DBUtil;
import com.cydetia.mobile.esn.model.feed.MFeedRange;
import com.cydetia.view.feed.model.TopicPreset;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class TopicPresetDao extends BaseDBDao {
	private String mTableName = "";
	private Gson gson;

	public TopicPresetDao(Context mContext) {
		super(mContext);
		mTableName = "cydetia_topic_preset";
		gson = new Gson();
	}

	/**
	 * 查询缓存表中主题预设数据
	 * 
	 * @param userID
	 *            用户ID
	 * @param communityID
	 *            社区ID
	 * @return List<TopicPreset> 主题预设集合数据
	 * */
	public List<TopicPreset> getTopicPresets(String userID, String communityID) {
		SQLiteDatabase sqlite = getReadableDatabase();
		if (sqlite.isOpen()) {
			// The public read passes a readable handle to the private reader, which also serves
			// insertIntoTopicPresets on its writable handle.
			return getTopicPresets(sqlite, userID, communityID);
		}
		return null;
	}

	/**
	 * 缓存主题预设数据
	 * 
	 * @param userID
	 *            用户ID
	 * @param communityID
	 *            社区ID
	 * @param topicPresets
	 *            主题预设数据集合
	 * @return List<TopicPreset> 原缓存中不在新数据里的主题预设
	 * */
	public List<TopicPreset> insertIntoTopicPresets(String userID, String communityID, List<TopicPreset> topicPresets) {
		SQLiteDatabase sqlite = getWritableDatabase();
		if (sqlite.isOpen()) {
			List<TopicPreset> cacheTopics = getTopicPresets(sqlite,userID, communityID);
			List<TopicPreset> newTopics = new ArrayList<TopicPreset>();
			List<TopicPreset> oldTopics = new ArrayList<TopicPreset>();

			for (int index = 0; index < topicPresets.size(); index++) {
				TopicPreset newTopic = topicPresets.get(index);

				// With no cache every incoming preset gets isNew 0; otherwise it starts at 1 and
				// takes the cached value when tIDs match. Example: cache {A isNew 0}, new list {A,
				// B} gives A 0 and B 1.
				if (cacheTopics != null && cacheTopics.size() != 0) {
					newTopic.setIsNew(1);

					for (int cIndex = 0; cIndex < cacheTopics.size(); cIndex++) {

						TopicPreset cacheTopic = cacheTopics.get(cIndex);
						// The incoming tID is dereferenced, so each incoming preset needs a
						// non-null tID here; break keeps only the first cached match.
						if (cacheTopic != null && newTopic.gettID().equals(cacheTopic.gettID())) {
							newTopic.setIsNew(cacheTopic.getIsNew());
							oldTopics.add(cacheTopic);
							break;
						}
					}

				} else {
					newTopic.setIsNew(0);
				}
				newTopics.add(newTopic);
			}

			if (cacheTopics != null) 
			{
				// Dropping the matched entries leaves the cached presets absent from the new list:
				// cache {A, C} with new {A, B} leaves {C}, which becomes the return value.
				cacheTopics.removeAll(oldTopics);
			}

			// The old rows are deleted before the transaction opens, and the inserts are then
			// committed together.
			if (deleteByCommunity(sqlite, userID, communityID)) 
			{
				sqlite.beginTransaction();
				for (TopicPreset topicPreset : newTopics) 
				{
					ContentValues cv = new ContentValues();
					cv.put("userID", userID);
					cv.put("communityID", communityID);
					cv.put("tID", topicPreset.gettID());
					cv.put("tName", topicPreset.gettName());
					cv.put("content", topicPreset.getContent());
					cv.put("seq", topicPreset.getSeq());
					cv.put("code", topicPreset.getCode());
					// The range object is stored as Gson JSON text and parsed back to MFeedRange
					// in the private reader.
					cv.put("range", gson.toJson(topicPreset.getRange()));
					cv.put("scopeSave", topicPreset.getScopeSave());
					cv.put("alt", topicPreset.getAlt());
					cv.put("lbsModify", topicPreset.getLbsModify());
					cv.put("icon", topicPreset.getIcon());
					cv.put("tag", topicPreset.getTag());
					cv.put("isDelete", topicPreset.getIsDelete());
					cv.put("isNew", topicPreset.getIsNew());
					cv.put("sendNotice", topicPreset.getSendNotice());
					cv.put("cID", topicPreset.getcID());

					sqlite.insert(mTableName, null, cv);
				}
				
				sqlite.setTransactionSuccessful();
				sqlite.endTransaction();
			}
			
			// Returns the leftover cached presets, or null when the cache read gave null because
			// an ID was empty.
			return cacheTopics;
		}
		
		return null;
	}

	private List<TopicPreset> getTopicPresets(SQLiteDatabase sqlite,String uid, String communityID) {
		// An empty user or community ID gives null before any query.
		if (StringUtil.isEmpty(uid) || StringUtil.isEmpty(communityID)) 
		{
			return null;
		}
		
		List<TopicPreset> topicPresets = null;
		if (sqlite.isOpen()) {
			Cursor cursor = sqlite
					.rawQuery(
							"select * from "
									+ mTableName
									+ " where userID=? and communityID=?  ORDER BY seq ASC",
							new String[] { uid, communityID });
			// The list is created before reading, so a query with no rows still returns an empty
			// list, ordered by seq ascending.
			topicPresets = new ArrayList<TopicPreset>();

			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					TopicPreset item = new TopicPreset();
					item.settID(DBUtil.queryString(cursor, "tID"));
					item.settName(DBUtil.queryString(cursor, "tName"));
					item.setContent(DBUtil.queryString(cursor, "content"));
					item.setSeq(DBUtil.queryInteger(cursor, "seq"));
					item.setCode(DBUtil.queryString(cursor, "code"));
					item.setRange(gson.fromJson(DBUtil.queryString(cursor, "range"), MFeedRange.class));
					item.setScopeSave(DBUtil.queryInteger(cursor, "scopeSave"));
					item.setAlt(DBUtil.queryInteger(cursor, "alt"));
					item.setIcon(DBUtil.queryString(cursor, "icon"));
					item.setTag(DBUtil.queryString(cursor, "tag"));
					item.setLbsModify(DBUtil.queryInteger(cursor, "lbsModify"));
					item.setIsDelete(DBUtil.queryInteger(cursor, "isDelete"));
					item.setIsNew(DBUtil.queryInteger(cursor, "isNew"));
					item.setSendNotice(DBUtil.queryInteger(cursor, "sendNotice"));
					item.setcID(DBUtil.queryString(cursor, "cID"));
					
					topicPresets.add(item);
				}
			}
			if (cursor != null) 
			{
				cursor.close();
			}
		}
		return topicPresets;
	}

	/**
	 * 删除主题预设数据
	 * 
	 * @param sqlite
	 *            SQLiteDatabase实例
	 * @param uid
	 *            用户ID
	 * @param communityID
	 *            社区ID
	 * */
	private boolean deleteByCommunity(SQLiteDatabase sqlite, String uid, String communityID) 
	{
		if (sqlite.isOpen()) 
		{
			sqlite.execSQL("delete from " + mTableName 
					+ " where userID=? and communityID=?", 
					new String[] { uid, communityID });
			// True whenever the handle is open, regardless of how many rows were removed.
			return true;
		}
		return false;
	}

	/**
	 * 主题预设数据修改isNew字段
	 * @param uid
	 *            用户ID
	 * @param communityID
	 *            社区ID
	 * @param topicID
	 *            预定义主题ID
	 * @param isNew
	 *            是否为新预设主题
	 * */
	public int updateByAppID(String uid, String communityID, String topicID, Integer isNew) 
	{
		SQLiteDatabase sqlite = getWritableDatabase();
		int count = 0;
		if (sqlite.isOpen()) 
		{
			ContentValues cv = new ContentValues();
			cv.put("isNew", isNew);
			// Only isNew changes; the return value is the number of rows updated, 0 when the
			// handle is closed or no tID matches.
			count = sqlite.update(mTableName, cv, "userID=? and communityID=? and tID=?", 
					new String[] { uid, communityID, topicID });
		}
		return count;
	}
}
