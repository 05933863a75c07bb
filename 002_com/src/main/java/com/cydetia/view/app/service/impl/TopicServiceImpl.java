/*
 * Serves topic and preset-menu lookups: each asynchronous method wraps the caller's callback in an
 * MAsyncTask and does its provider work in doBackground, while updatePresetMenu and
 * loadPresetMenuInDBByID run directly on the caller's thread. Data comes from the topic provider
 * or the topic-receive database provider, both taken from ProviderFactory with the shared
 * mContext. receive(communityID) and loadTopicConfig follow one merge pattern: read the stored
 * menus, fetch from the server, convert each item, carry over unread state by mID, then publish
 * the new list to GlobalApplication and replace the stored rows.
 */
package com.cydetia.view.app.service.impl;

import android.content.Context;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.DateUtil;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.MAsyncTask;
import com.cydetia.mobile.android.framework.service.BaseService;
import com.cydetia.mobile.esn.model.topic.MPresetMenuConfig;
import com.cydetia.mobile.esn.model.topic.MPresetMenuMini;
import com.cydetia.mobile.esn.model.topic.MTopic;
import com.cydetia.view.app.model.PresetMenu;
import com.cydetia.view.app.provider.TopicReceiveProvider;
import com.cydetia.view.app.service.TopicService;
import com.cydetia.view.feed.model.TopicPreset;
import com.cydetia.view.main.provider.ProviderFactory;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.context.GlobalApplication;
import com.cydetia.view.other.util.AvatarUtil;
import com.cydetia.view.other.util.ObjUtil;
import com.cydetia.view.other.util.Utils;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TopicServiceImpl extends BaseService implements TopicService {

	public TopicServiceImpl(Context context) {
		super(context);
	}

	/**
	 * 发布----查询所有的小组的预置菜单
	 */
	@Override
	public void publish(DataCallbackHandler<Void, Void, List<TopicPreset>> callback) {
		// Nothing is cached here; the provider's list goes straight to the callback.
		new MAsyncTask<Void, Void, List<TopicPreset>>(callback) {
			@Override
			protected List<TopicPreset> doBackground(Void... params) {
				return ProviderFactory.getTopicProvider(mContext).publish();
			}
		}.execute();
	}

	/**
	 * 发布----查询某个预置菜单
	 */
	@Override
	public void publish(final String groupID,
			DataCallbackHandler<Void, Void, TopicPreset> callback) {
		new MAsyncTask<Void, Void, TopicPreset>(callback) {
			@Override
			protected TopicPreset doBackground(Void... params) {
				return ProviderFactory.getTopicProvider(mContext).publish(
						groupID);
			}
		}.execute();
	}

	/**
	 * 接收----查询订阅的预置菜单数据，结合数据库中的数据更新后保存到本地
	 */
	@Override
	public void receive(final String communityID,
			DataCallbackHandler<Void, Void, List<PresetMenu>> callback) {
		new MAsyncTask<Void, Void, List<PresetMenu>>(callback) {
			@Override
			protected List<PresetMenu> doBackground(Void... params) {
				TopicReceiveProvider topicReceiveProviderDB = ProviderFactory.getTopicReceiveProviderDB(mContext);
				// The stored list has to be read before deleteAndSave runs below, because that
				// call replaces these rows and their unread counts and isNew flags would otherwise
				// be lost to the merge.
				List<PresetMenu> presetMenuList = topicReceiveProviderDB.list(communityID);	
				List<MPresetMenuMini> resultList = ProviderFactory.getTopicProvider(mContext).receive();
				// ========= 对findAll的结果进行处理，结合数据库中的数据进行更新 ========= ========= =========
				List<PresetMenu> presetMenuListNew = new ArrayList<PresetMenu>();
				// A null or empty server result skips the loop, so an empty list is still handed
				// to addPresetMenuList and deleteAndSave.
				if (!StringUtil.isEmpty(resultList)) {
					// 获取时差
					String nowTimeString = DateUtil.timeStampToString(new Timestamp(DateUtil.currentTimestamp().getTime() + CacheAppData.readLong(mContext, "diffTime", 0l)));
					for (MPresetMenuMini presetMenuMini : resultList) {
						// Defaults for a menu with no stored match: no unread items, flagged new,
						// and unread time set to now. All of these are overwritten below when a
						// stored menu has the same mID.
						PresetMenu pm = ObjUtil.convertPresetMenuMiniToLocal(presetMenuMini);
						pm.setUserID(DJCacheUtil.readPersonID());
						pm.setCommunityID(communityID);
						pm.setUnReadNum(0);
						pm.setIsNew(1);
						pm.setUnreadUpdateTime(nowTimeString);
						pm.setStatus(presetMenuMini.getStatus());
						// 将内容链接中的companyID替换为子首页的companyID
						String content = pm.getContent();
						// The link is rewritten only when the menu has a sub main page companyID
						// and its non-blank content mentions companyID.
						if (StringUtil.isNotBlank(pm.getSubMainPageCompanyID()) 
								&& StringUtil.isNotBlank(content) && content.contains("companyID")) {
							HashMap<String,String> urlHasmMap = Utils.getUrlParams(pm.getContent());
							if (urlHasmMap != null && urlHasmMap.containsKey("companyID")) {
								String urlCompanyID = urlHasmMap.get("companyID");
								// Only the "&companyID=" and "?companyID=" forms are replaced. For
								// example, content "...?companyID=A&x=1" with sub company B
								// becomes "...?companyID=B&x=1".
								content = content.replace("&companyID="+urlCompanyID, "&companyID="+pm.getSubMainPageCompanyID()).replace("?companyID="+urlCompanyID, "?companyID="+pm.getSubMainPageCompanyID());
							}
							pm.setContent(content);
						}
						// With no stored menus at all, nothing is flagged new, so a first load
						// does not mark every menu as new.
						if (StringUtil.isEmpty(presetMenuList)) {
							pm.setIsNew(0);
						} else {
							// Menus are matched by mID, and if several stored rows share one mID
							// the last one wins. A server menu with no stored match keeps isNew 1
							// and the defaults.
							for (PresetMenu p : presetMenuList) {
								if (p.getmID() != null && p.getmID().equals(presetMenuMini.getmID())) {
									pm.setIsNew(p.getIsNew());
									pm.setUnReadNum(p.getUnReadNum());
									// An empty stored time keeps the freshly computed
									// nowTimeString.
									if (StringUtil.isNotEmpty(p.getUnreadUpdateTime())) {
										pm.setUnreadUpdateTime(p.getUnreadUpdateTime());
									}
								} 
							}
						}
						presetMenuListNew.add(pm);
					}
				}
				((GlobalApplication) GlobalApplication.getContext()).addPresetMenuList(presetMenuListNew);
				// ========= 结果进行本地化 ========= ========= =========
				topicReceiveProviderDB.deleteAndSave(communityID, presetMenuListNew);
				// The merged list is returned after it has been published and saved, so the
				// callback sees the same data that is now stored.
				return presetMenuListNew;
			}
		}.execute();
	}

	/**
	 * 接收----查询某个预置菜单信息
	 */
	@Override
	public void receive(final String communityID, final String mID,
			DataCallbackHandler<Void, Void, PresetMenu> callback) {
		new MAsyncTask<Void, Void, PresetMenu>(callback) {
			@Override
			protected PresetMenu doBackground(Void... params) {
				return ProviderFactory.getTopicProvider(mContext).receive(
						communityID, mID);
			}
		}.execute();
	}

	/**
	 * 获取热议话题
	 */
	@Override
	public void hot(final String communityID, final String keyword,
			final Integer amount,
			DataCallbackHandler<Void, Void, List<MTopic>> callback) {
		new MAsyncTask<Void, Void, List<MTopic>>(callback) {
			@Override
			protected List<MTopic> doBackground(Void... params) {
				// communityID is not forwarded; only keyword and amount reach the provider.
				return ProviderFactory.getTopicProvider(mContext).hot(keyword, amount);
			}
		}.execute();
	}

	/**
	 * 话题搜索接口
	 */
	@Override
	public void search(final String communityID, final String keyword,
			final String refObjectID,
			DataCallbackHandler<Void, Void, List<MTopic>> callback) {
		new MAsyncTask<Void, Void, List<MTopic>>(callback) {
			@Override
			protected List<MTopic> doBackground(Void... params) {
				// As in hot, communityID is not passed on; only keyword and refObjectID are.
				return ProviderFactory.getTopicProvider(mContext).search(
						keyword, refObjectID);
			}
		}.execute();
	}

	@Override
	public void updatePresetMenu(String communityID, PresetMenu presetMenu)
			throws AppException {
		// Runs on the caller's thread, and an AppException from the database provider propagates
		// to the caller.
		ProviderFactory.getTopicReceiveProviderDB(mContext).update(communityID, presetMenu);
	}

	/**
	 * 根据ID从数据库中取出presetMenu数据，取不到时从服务器加载
	 */
	@Override
	public void loadPresetMenuByID(final String communityID, final String mID,
			DataCallbackHandler<Void, Void, PresetMenu> callback) {
		new MAsyncTask<Void, Void, PresetMenu>(callback) {
			@Override
			protected PresetMenu doBackground(Void... params) {
				// The database copy is kept unless it is missing, or unless it lacks a topicPreset
				// while its subMainPageCompanyID equals communityID. Only in those cases is the
				// server queried.
				PresetMenu presetMenu = ProviderFactory
						.getTopicReceiveProviderDB(mContext)
						.loadPresetMenuByID(communityID, mID);
				// 本地没有，或是属于当前子首页且没有topicPreset时，从服务器加载
				if (presetMenu == null
						|| (presetMenu != null
								&& presetMenu.getTopicPreset() == null
								&& StringUtil.isNotEmpty(presetMenu.getSubMainPageCompanyID()) && presetMenu.getSubMainPageCompanyID().equals(communityID))
								) 
				{
					// The server result replaces the local one as it is and is not written back to
					// the database here.
					presetMenu = ProviderFactory.getTopicProvider(mContext).loadPresetMenuByID(communityID, mID);
				}
				return (presetMenu);
			}
		}.execute();
	}
	
	/** 
	 * 根据ID从数据库中取出presetMenu数据，同步调用
	 * @param communityID
	 * @param mID
	 * @return  
	 */
	@Override
	public PresetMenu loadPresetMenuInDBByID(String communityID, String mID) {
		// Reads the database on the caller's thread with no server fallback, unlike
		// loadPresetMenuByID.
		return ProviderFactory.getTopicReceiveProviderDB(mContext)
				.loadPresetMenuByID(communityID, mID);
	}
	
	/** 
	 * 根据ID请求服务数据
	 * @param communityID
	 * @param mID
	 * @param callback 
	 */
	@Override
	public void loadPresetMenuInServerByID(final String communityID, final String mID,
			DataCallbackHandler<Void, Void, PresetMenu> callback) {
		new MAsyncTask<Void, Void, PresetMenu>(callback) {
			@Override
			protected PresetMenu doBackground(Void... params) {
				PresetMenu presetMenu = null;
				// Skips the database entirely and does not store the result.
				presetMenu = ProviderFactory.getTopicProvider(mContext).loadPresetMenuByID(communityID, mID);
				return (presetMenu);
			}
		}.execute();
	}

	/**
	 * 从服务器加载topicConfig和对应的Content，结合数据库中的数据更新后保存到本地
	 */
	@Override
	public void loadTopicConfig(final String communityID,
			DataCallbackHandler<Void, Void, MPresetMenuConfig> callback) {
		new MAsyncTask<Void, Void, MPresetMenuConfig>(callback) {

			@Override
			protected MPresetMenuConfig doBackground(Void... params) {
				// ========= 从数据库中查询findAll ========= ========= =========
				TopicReceiveProvider topicReceiveProviderDB = ProviderFactory.getTopicReceiveProviderDB(mContext);
				// Read before the server call for the same reason as in receive: the merge below
				// needs the old unread state before deleteAndSave replaces it.
				List<PresetMenu> presetMenuList = topicReceiveProviderDB.list(communityID);
				MPresetMenuConfig mPresetMenuConfig = ProviderFactory.getTopicProvider(mContext).getReceiveTopicPresetConfig(communityID);
				// With no config from the server, nothing is merged, published or saved, and the
				// callback gets null.
				if (mPresetMenuConfig == null) return null;
				// 删除缓存本地Logo logo发生变化
				if (mPresetMenuConfig.getConfig() != null && StringUtil.isNotBlank(null) && !((String) null).equals(mPresetMenuConfig.getConfig().getcLogo())) {
					AvatarUtil.deleteCommunityAvatar(mContext, communityID);
					AvatarUtil.deleteCommunityQrCode(mContext, communityID);
				}
				// ========= 对findAll的结果进行处理，结合数据库中的数据进行更新 ========= ========= =========
				List<PresetMenu> presetMenuListNew = new ArrayList<PresetMenu>();
				// Same merge as receive, except that status is not copied and content links are
				// not rewritten.
				if (!StringUtil.isEmpty(mPresetMenuConfig.getContent())) {
					// 获取时差
					String nowTimeString = DateUtil.timeStampToString(new Timestamp(DateUtil.currentTimestamp().getTime() + CacheAppData.readLong(mContext, "diffTime", 0l)));
					for (MPresetMenuMini presetMenuMini : mPresetMenuConfig.getContent()) {
						PresetMenu pm = ObjUtil.convertPresetMenuMiniToLocal(presetMenuMini);
						pm.setUserID(DJCacheUtil.readPersonID());
						pm.setCommunityID(communityID);
						pm.setUnReadNum(0);
						pm.setIsNew(1);
						pm.setUnreadUpdateTime(nowTimeString);
						if (StringUtil.isEmpty(presetMenuList)) {
							pm.setIsNew(0);
						} else {
							for (PresetMenu p : presetMenuList) {
								if (p.getmID() != null && p.getmID().equals(presetMenuMini.getmID())) {
									pm.setIsNew(p.getIsNew());
									pm.setUnReadNum(p.getUnReadNum());
									if (StringUtil.isNotEmpty(p.getUnreadUpdateTime())) {
										pm.setUnreadUpdateTime(p.getUnreadUpdateTime());
									}
								} 
							}
						}
						presetMenuListNew.add(pm);
					}
				}
				((GlobalApplication) GlobalApplication.getContext()).addPresetMenuList(presetMenuListNew);
				// ========= 结果进行本地化 ========= ========= =========
				topicReceiveProviderDB.deleteAndSave(communityID, presetMenuListNew);
				
				return null;
			}
		}.execute();
	}
	
	/** 
	 * 获取全部预置菜单数据
	 * @param communityID
	 * @param callback 
	 */
	@Override
	public void getTopicPresetAll(final String communityID,
			DataCallbackHandler<Void, Void, List<TopicPreset>> callback) {
		new MAsyncTask<Void, Void, List<TopicPreset>>(callback) {
			@Override
			protected List<TopicPreset> doBackground(Void... params) {
				// The provider's list is passed to the callback without touching the database.
				return ProviderFactory.getTopicProvider(mContext).getTopicPresetAll(communityID);
			}
		}.execute();
	}

}
