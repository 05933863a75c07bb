package com.cydetia.view.app.service;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.mobile.esn.model.groupInfo.MGroup;
import com.cydetia.mobile.esn.model.portal.MHomeUnReadObject;
import com.cydetia.view.app.model.MPortalGroup;
import com.cydetia.view.app.model.MPortalProduct;
import com.cydetia.view.app.model.PortalFeed;
import com.cydetia.view.main.model.Response;

import java.util.List;
import java.util.Map;

/**
 * None of the methods returns a value. Each one hands its result to the handler, and the handler's
 * last type argument is the result type. The InCache variants read what was stored locally instead
 * of querying again. Only loadHomePage declares an Integer second type argument on its handler.
 * Only loadPortalList takes page as a String instead of an Integer. The keyword in
 * loadAllPortalGroup is passed only when searching. lastSynchronizedTime in loadFeed is expected
 * as yyyy-MM-dd HH:mm:ss.
 */
public interface PortalService {

	/**
	 * 从本地缓存里加载当前登录人有权限看到的“首页标签”
	 * 
	 * @param communityID
	 * @param userID
	 * @param dataCallbackHandler
	 */
	public void loadAllGroupInCache(String communityID, String userID,
			DataCallbackHandler<Void, Void, List<MGroup>> dataCallbackHandler);

	/**
	 * 查询当前登录人有权限看到的“首页标签”
	 * 
	 * @param communityID
	 * @param page
	 * @param keyword
	 *            关键字，做搜索的时候，传入
	 * @param dataCallbackHandler
	 */
	public void loadAllPortalGroup(String communityID, Integer page,
			final String keyword,
			DataCallbackHandler<Void, Void, List<MGroup>> dataCallbackHandler);

	/**
	 * 加载某一个“首页标签”下的分页数据
	 * 
	 * @param communityID
	 * @param portalID
	 * @param categoryID
	 * @param page
	 * @param lastSynchronizedTime
	 *            yyyy-MM-dd HH:mm:ss
	 * @param lastChanged
	 * @param type
	 * @param dataCallbackHandler
	 */
	public void loadFeed(String communityID, String portalID,
			String categoryID, Integer page, String lastSynchronizedTime,
			String lastChanged, String type,
			DataCallbackHandler<Void, Void, List<MFeed>> dataCallbackHandler);

	/**
	 * 加载FEED分页数据
	 * 
	 * @param communityID
	 * @param portalCategoryID
	 * @param portalID
	 * @param page
	 * @param lastSynchronizedTime
	 * @param lastChanged
	 * @param type
	 * @param dataCallbackHandler
	 */
	/**
	 * The feeds of the portal tag as last loaded by loadFeed (from the local copy).
	 */
	public void loadFeedInCache(String communityID, String portalID, String categoryID, String count, String type,
			DataCallbackHandler<Void, Void, List<MFeed>> dataCallbackHandler);

	public void loadPortalFeed(String communityID, String portalCategoryID,
			String portalID, Integer page,
			String lastSynchronizedTime, String lastChanged, String type,
			DataCallbackHandler<Void, Void, List<PortalFeed>> dataCallbackHandler);

	/**
	 * 从本地缓存里加载FEED数据
	 * 
	 * @param communityID
	 * @param portalCategoryID
	 * @param portalID
	 * @param type
	 * @param nonSyncFlag
	 * @param dataCallbackHandler
	 */
	public void loadPortalFeedInCache(String communityID,
			String portalCategoryID, String portalID, String type,
			String nonSyncFlag,
			DataCallbackHandler<Void, Void, List<PortalFeed>> dataCallbackHandler);

	/**
	 * 从本地缓存里加载缓存的首页标签列表
	 * 
	 * @param commuityID
	 * @param nonSyncFlag
	 * @param dataCallbackHandler
	 */
	public void loadPortalGroupInCache(String commuityID,
			String nonSyncFlag,
			DataCallbackHandler<Void, Void, List<MPortalGroup>> dataCallbackHandler);

	/**
	 * 加载门户列表数据
	 * 
	 * @param communityID
	 * @param portalID
	 * @param categoryID
	 * @param page
	 * @param lastChanged
	 * @param type
	 * @param dataCallbackHandler
	 */
	public void loadPortalList(String communityID, String portalID,
			String categoryID, String page, String lastChanged, String type,
			DataCallbackHandler<Void, Void, List<Map<String, Object>>> dataCallbackHandler);

	/**
	 * 从本地缓存里加载门户列表数据
	 * 
	 * @param communityID
	 * @param portalID
	 * @param type
	 * @param dataCallbackHandler
	 */
	public void loadPortalListInCache(String communityID, String portalID,
			String type,
			DataCallbackHandler<Void, Void, List<Map<String, Object>>> dataCallbackHandler);

	/**
	 * 当前登录人有权限看到的“二级标签”
	 * 
	 * @param communityID
	 * @param position
	 * @param categoryID
	 * @param dataCallbackHandler
	 */
	public void loadPortalGroup(String communityID, Integer position,
			final String categoryID,
			DataCallbackHandler<Void, Void, List<MPortalGroup>> dataCallbackHandler);

	/**
	 * 加载产品页MPortalProduct 列表
	 * 
	 * @param page
	 * @param count
	 * @param communityID
	 * @param tagID
	 * @param longitude
	 * @param latitude
	 * @param dataCallbackHandler
	 */
	public void loadPortalProduct(String page,
			String count, String communityID,
			String tagID, String longitude, String latitude,
			DataCallbackHandler<Void, Void, List<MPortalProduct>> dataCallbackHandler);

	/**
	 * 从本地加载产品页MPortalProduct列表
	 * 
	 * @param communityID
	 * @param portalProductCategoryID
	 * @param dataCallbackHandler
	 */
	public void loadPortalProductInCache(String communityID,
			String portalProductCategoryID,
			DataCallbackHandler<Void, Void, List<MPortalProduct>> dataCallbackHandler);

	/**
	 * 转发
	 * 
	 * @param communityID
	 * @param linkObjectType
	 * @param linkObjectID
	 * @param andComment
	 * @param dataCallbackHandler
	 */
	public void forward(String communityID, String linkObjectType,
			String linkObjectID, boolean andComment,
			DataCallbackHandler<Void, Void, Void> dataCallbackHandler);

	/**
	 * 拿home_unread
	 * 
	 * @param communityID
	 * @param dataCallbackHandler
	 */
	public void loadHomeUnread(String communityID,
			DataCallbackHandler<Void, Void, MHomeUnReadObject> dataCallbackHandler);

	/**
	 * 获得mainpage/home首页的位置列表
	 * 
	 * @param communityID
	 * @param isLogin
	 * @param lastChanged
	 * @param dataCallbackHandler
	 */
	public void loadHomePage(String communityID, boolean isLogin, String lastChanged,
			DataCallbackHandler<Void, Integer, Response<String>> dataCallbackHandler);
}
