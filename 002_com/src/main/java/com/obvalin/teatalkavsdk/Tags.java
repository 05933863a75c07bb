/*
 * Exposes tag operations through one eagerly created instance. Reads go through the tag manager or
 * the AIDL manager and return results directly, except load_tags, which hands its callback to the
 * tag manager. Writes build TagBroker messages stamped with the current user's ID from
 * getSelfContact and send them over AIDL without waiting for a reply.
 */
package com.obvalin.teatalkavsdk;

import com.dalnetix.cinclient.brokers.TagBroker;
import com.obvalin.teatalk.application.RCSAppContext;
import com.obvalin.teatalk.model.RCSTag;
import com.obvalin.teatalk.model.TagOperate;
import com.obvalin.teatalk.model.sync.TContact;
import com.obvalin.teatalk.utils.Trace;

import java.util.ArrayList;
import java.util.List;

public class Tags
{
	private static Tags	tags	= new Tags();

	private Tags()
	{
	};

	public static Tags inst()
	{
		return tags;
	}

	public interface LoadTagResult
	{
		void onTagList(List<RCSTag> tags);
	};

	/**
	 * 异步获取所有标签信息
	 * 
	 * @param cb
	 */
	public void load_tags(LoadTagResult cb)
	{
		// A null callback returns before any load starts.
		if (cb == null)
		{
			return;
		}
		Trace.F();

		RCSAppContext.getInstance().getTagManager().safeLoadTag(cb);
	}

	/**
	 * 获取指定用户所属的标签列表
	 * 
	 * @param uid
	 */
	public List<RCSTag> getTagsByUid(long uid)
	{
		long[] tagIds = RCSAppContext.getInstance().getAidlManager().getTagByUserId(uid);
		// With no tag IDs an empty list is returned without asking the tag manager; otherwise the
		// primitive IDs are boxed into a List<Long> for getTagsByIds.
		if (tagIds.length == 0)
		{
			return new ArrayList<RCSTag>();
		}
		List<Long> ids = new ArrayList<Long>();
		for (long id : tagIds)
		{
			ids.add(id);
		}
		return RCSAppContext.getInstance().getTagManager().getTagsByIds(ids);
	}

	/**
	 * 取得指定标签分组所有的标签成员信息。
	 * 
	 * @param tag
	 * @return List<TContact>
	 */
	public List<TContact> getTagMembers(RCSTag tag)
	{
		// A null tag is logged and yields an empty list rather than an error.
		if (tag == null)
		{
			Trace.F("参数错误");
			return new ArrayList<TContact>();
		}

		return RCSAppContext.getInstance().getTagManager().getTagMembersByTagId(tag.tagId);
	}

	/**
	 * 创建标签
	 * 
	 * @param tagName
	 *            标签名称
	 * @param members
	 *            标签成员
	 * 
	 */
	public void create_tag(String tagName, List<Long> members)
	{
		// members must not be null, since it is formatted into the trace before the message is
		// built.
		Trace.F(tagName + " " + members.toString());
		TContact tc = RCSAppContext.getInstance().getSelfContact();
		RCSAppContext
				.getInstance()
				.getAidlManager()
				.sendCinMessage(
						TagBroker.createTag(
								tagName, tc.getUserId(), members));
	}

	/**
	 * 管理标签成员
	 * 
	 * @param tagOper
	 *            TagOperate列表
	 * 
	 */
	public void operateTagMembers(List<TagOperate> tagOper)
	{
		// An empty operation list sends nothing.
		if (tagOper.isEmpty())
		{
			return;
		}
		TContact tc = RCSAppContext.getInstance().getSelfContact();
		RCSAppContext
				.getInstance()
				.getAidlManager()
				.sendCinMessage(
						TagBroker.operateTagUser(
								tc.getUserId(), tagOper));
	}

	/**
	 * 删除标签
	 * 
	 * @param tagId
	 * 
	 */
	public void deleteTagById(long tagId)
	{
		TContact tc = RCSAppContext.getInstance().getSelfContact();
		RCSAppContext
				.getInstance()
				.getAidlManager()
				.sendCinMessage(
						TagBroker.deleteTag(tagId,
								tc.getUserId()));
	}
	
	/**
	 * 修改标签名称
	 * 
	 * @param tagName
	 *            标签名称
	 * @param tagId
	 *            标签Id
	 * 
	 */
	public void modifyTagName(long tagId, String tagName)
	{
		TContact tc = RCSAppContext.getInstance().getSelfContact();
		RCSAppContext
				.getInstance()
				.getAidlManager()
				.sendCinMessage(
						TagBroker.modifyTagName(tagName,
								tagId, tc.getUserId()));
	}

}
