package com.cydetia.view.app.service.impl;

import android.content.Context;

import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.MAsyncTask;
import com.cydetia.mobile.android.framework.service.BaseService;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.mobile.esn.model.groupInfo.MGroup;
import com.cydetia.mobile.esn.model.portal.MHomeUnReadObject;
import com.cydetia.mobile.android.tools.file.FileUtil;
import com.cydetia.view.app.model.MPortalGroup;
import com.cydetia.view.app.model.MPortalProduct;
import com.cydetia.view.app.model.PortalFeed;
import com.cydetia.view.app.service.PortalService;
import com.cydetia.view.app.ui.AppBaseFragment;
import com.cydetia.view.main.model.Response;
import com.cydetia.view.main.provider.AppServerProvider;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.util.DJFileUtil;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

/**
 * Portal data. Lists are fetched from the app server and each answer is kept in the app cache;
 * the *InCache methods answer from that copy. The home page is kept as an HTML file in the
 * person's portal folder, with a "success" flag file and its source version.
 */
public class PortalServiceImpl extends BaseService implements PortalService {

    public PortalServiceImpl(Context context) {
        super(context);
    }

    private AppServerProvider p() {
        return new AppServerProvider(mContext);
    }

    private void keep(String key, Object value) {
        if (value != null) CacheAppData.keep(mContext, "portal_" + key, JSONUtil.toJSON(value));
    }

    private <T> T cached(String key, Type type) {
        String json = CacheAppData.read(mContext, "portal_" + key);
        return json == null ? null : JSONUtil.<T>parseJSON(json, type);
    }

    @Override
    public void loadAllGroupInCache(final String communityID, String userID, DataCallbackHandler<Void, Void, List<MGroup>> h) {
        new MAsyncTask<Void, Void, List<MGroup>>(h) {
            @Override
            protected List<MGroup> doBackground(Void... params) {
                return cached("allGroup_" + communityID, new TypeToken<List<MGroup>>() {
                }.getType());
            }
        }.execute();
    }

    @Override
    public void loadAllPortalGroup(final String communityID, final Integer page, final String keyword,
                                   DataCallbackHandler<Void, Void, List<MGroup>> h) {
        new MAsyncTask<Void, Void, List<MGroup>>(h) {
            @Override
            protected List<MGroup> doBackground(Void... params) {
                List<MGroup> list = p().loadAllPortalGroup(communityID, page, keyword);
                keep("allGroup_" + communityID, list);
                return list;
            }
        }.execute();
    }

    @Override
    public void loadFeed(final String communityID, final String portalID, final String categoryID, final Integer page,
                         final String lastSynchronizedTime, final String lastChanged, final String type,
                         DataCallbackHandler<Void, Void, List<MFeed>> h) {
        new MAsyncTask<Void, Void, List<MFeed>>(h) {
            @Override
            protected List<MFeed> doBackground(Void... params) {
                List<MFeed> list = p().loadFeed(communityID, portalID, categoryID, page, lastSynchronizedTime, lastChanged, type);
                keep("tabFeed_" + communityID + "_" + portalID + "_" + categoryID, list);
                return list;
            }
        }.execute();
    }

    @Override
    public void loadFeedInCache(final String communityID, final String portalID, final String categoryID, String count,
                                String type, DataCallbackHandler<Void, Void, List<MFeed>> h) {
        new MAsyncTask<Void, Void, List<MFeed>>(h) {
            @Override
            protected List<MFeed> doBackground(Void... params) {
                return cached("tabFeed_" + communityID + "_" + portalID + "_" + categoryID, new TypeToken<List<MFeed>>() {
                }.getType());
            }
        }.execute();
    }

    @Override
    public void loadPortalFeed(final String communityID, final String portalCategoryID, final String portalID, final Integer page,
                               final String lastSynchronizedTime, final String lastChanged, final String type,
                               DataCallbackHandler<Void, Void, List<PortalFeed>> h) {
        new MAsyncTask<Void, Void, List<PortalFeed>>(h) {
            @Override
            protected List<PortalFeed> doBackground(Void... params) {
                List<PortalFeed> list = p().loadPortalFeed(communityID, portalCategoryID, portalID, page, lastSynchronizedTime,
                        lastChanged, type);
                keep("feed_" + communityID + "_" + portalCategoryID + "_" + portalID + "_" + type, list);
                return list;
            }
        }.execute();
    }

    @Override
    public void loadPortalFeedInCache(final String communityID, final String portalCategoryID, final String portalID,
                                      final String type, String nonSyncFlag, DataCallbackHandler<Void, Void, List<PortalFeed>> h) {
        new MAsyncTask<Void, Void, List<PortalFeed>>(h) {
            @Override
            protected List<PortalFeed> doBackground(Void... params) {
                return cached("feed_" + communityID + "_" + portalCategoryID + "_" + portalID + "_" + type,
                        new TypeToken<List<PortalFeed>>() {
                        }.getType());
            }
        }.execute();
    }

    @Override
    public void loadPortalGroupInCache(final String communityID, String nonSyncFlag, DataCallbackHandler<Void, Void, List<MPortalGroup>> h) {
        new MAsyncTask<Void, Void, List<MPortalGroup>>(h) {
            @Override
            protected List<MPortalGroup> doBackground(Void... params) {
                return cached("group_" + communityID, new TypeToken<List<MPortalGroup>>() {
                }.getType());
            }
        }.execute();
    }

    @Override
    public void loadPortalList(final String communityID, final String portalID, final String categoryID, final String page,
                               final String lastChanged, final String type, DataCallbackHandler<Void, Void, List<Map<String, Object>>> h) {
        new MAsyncTask<Void, Void, List<Map<String, Object>>>(h) {
            @Override
            protected List<Map<String, Object>> doBackground(Void... params) {
                List<Map<String, Object>> list = p().loadPortalList(communityID, portalID, categoryID, page, lastChanged, type);
                keep("list_" + communityID + "_" + portalID + "_" + type, list);
                return list;
            }
        }.execute();
    }

    @Override
    public void loadPortalListInCache(final String communityID, final String portalID, final String type,
                                      DataCallbackHandler<Void, Void, List<Map<String, Object>>> h) {
        new MAsyncTask<Void, Void, List<Map<String, Object>>>(h) {
            @Override
            protected List<Map<String, Object>> doBackground(Void... params) {
                return cached("list_" + communityID + "_" + portalID + "_" + type, new TypeToken<List<Map<String, Object>>>() {
                }.getType());
            }
        }.execute();
    }

    @Override
    public void loadPortalGroup(final String communityID, final Integer position, final String categoryID,
                                DataCallbackHandler<Void, Void, List<MPortalGroup>> h) {
        new MAsyncTask<Void, Void, List<MPortalGroup>>(h) {
            @Override
            protected List<MPortalGroup> doBackground(Void... params) {
                List<MPortalGroup> list = p().loadPortalGroup(communityID, position, categoryID);
                keep("group_" + communityID, list);
                return list;
            }
        }.execute();
    }

    /**
     * Its caller (the portal's requestPortalProduct) passes, in these places, the page, the count, the community,
     * the tag and the location.
     */
    @Override
    public void loadPortalProduct(final String page, final String count, final String communityID, final String tagID,
                                  final String longitude, final String latitude, DataCallbackHandler<Void, Void, List<MPortalProduct>> h) {
        new MAsyncTask<Void, Void, List<MPortalProduct>>(h) {
            @Override
            protected List<MPortalProduct> doBackground(Void... params) {
                List<MPortalProduct> list = p().loadPortalProduct(communityID, tagID, page, count, longitude, latitude);
                keep("product_" + communityID + "_" + count, list);
                return list;
            }
        }.execute();
    }

    /** Its caller passes the community and the count. */
    @Override
    public void loadPortalProductInCache(final String communityID, final String count,
                                         DataCallbackHandler<Void, Void, List<MPortalProduct>> h) {
        new MAsyncTask<Void, Void, List<MPortalProduct>>(h) {
            @Override
            protected List<MPortalProduct> doBackground(Void... params) {
                return cached("product_" + communityID + "_" + count, new TypeToken<List<MPortalProduct>>() {
                }.getType());
            }
        }.execute();
    }

    @Override
    public void forward(final String communityID, final String linkObjectType, final String linkObjectID, final boolean andComment,
                        DataCallbackHandler<Void, Void, Void> h) {
        new MAsyncTask<Void, Void, Void>(h) {
            @Override
            protected Void doBackground(Void... params) {
                p().forward(communityID, linkObjectType, linkObjectID, andComment);
                return null;
            }
        }.execute();
    }

    @Override
    public void loadHomeUnread(final String communityID, DataCallbackHandler<Void, Void, MHomeUnReadObject> h) {
        new MAsyncTask<Void, Void, MHomeUnReadObject>(h) {
            @Override
            protected MHomeUnReadObject doBackground(Void... params) {
                return p().loadHomeUnread(communityID);
            }
        }.execute();
    }

    /**
     * Answers the person's home page file: code 1 (cached copy, server unchanged or unreachable), 3
     * (new copy written), 4 (nothing usable), or the server's 101/110 status switch.
     */
    @Override
    public void loadHomePage(final String communityID, final boolean isLogin, final String lastChanged,
                             DataCallbackHandler<Void, Integer, Response<String>> h) {
        new MAsyncTask<Void, Integer, Response<String>>(h) {
            @Override
            protected Response<String> doBackground(Void... params) {
                String personID = DJCacheUtil.readPersonID();
                File folder = new File(DJFileUtil.getPortalFolder(), String.valueOf(personID));
                File page = new File(folder, "index.html");
                String versionKey = personID + "_sourceVersion";
                Response<String> response = new Response<String>();
                try {
                    String json = p().loadHomePage(communityID, isLogin, lastChanged, CacheAppData.read(mContext, versionKey));
                    Map<?, ?> map = JSONUtil.parseJSON(json, Map.class);
                    Object code = map == null ? null : map.get("code");
                    int c = code instanceof Number ? ((Number) code).intValue() : 0;
                    if (c == AppBaseFragment.RESPONSE_CODE_TO_MEMBER || c == AppBaseFragment.RESPONSE_CODE_TO_VISITOR) {
                        response.setCode(c);
                        response.setData(page.getAbsolutePath());
                        return response;
                    }
                    Object html = map == null ? null : map.get("html");
                    if (html instanceof String) {
                        if (!folder.exists()) folder.mkdirs();
                        FileUtil.deleteFile(new File(folder, "success"));
                        java.io.FileOutputStream out = new java.io.FileOutputStream(page);
                        try {
                            out.write(((String) html).getBytes("UTF-8"));
                        } finally {
                            out.close();
                        }
                        new File(folder, "success").createNewFile();
                        Object version = map.get("sourceVersion");
                        if (version != null) CacheAppData.keep(mContext, versionKey, String.valueOf(version));
                        response.setCode(AppBaseFragment.RESPONSE_CODE_IS_NEW);
                        response.setData(page.getAbsolutePath());
                        return response;
                    }
                } catch (Exception e) {
                    // the cached copy is used below
                }
                if (page.exists() && new File(folder, "success").exists()) {
                    response.setCode(AppBaseFragment.RESPONSE_CODE_READ_CACHE);
                } else {
                    response.setCode(AppBaseFragment.RESPONSE_CODE_FAILED);
                }
                response.setData(page.getAbsolutePath());
                return response;
            }
        }.execute();
    }
}
