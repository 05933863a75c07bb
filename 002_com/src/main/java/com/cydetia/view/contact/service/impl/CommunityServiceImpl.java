package com.cydetia.view.contact.service.impl;

import android.content.Context;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.MAsyncTask;
import com.cydetia.mobile.android.framework.service.BaseService;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.common.MReturnObject;
import com.cydetia.mobile.esn.model.community.MCommunity;
import com.cydetia.mobile.esn.model.community.MCommunityComplate;
import com.cydetia.mobile.esn.model.community.MCommunityInfo;
import com.cydetia.mobile.esn.model.personInfo.MContactPerson;
import com.cydetia.view.contact.model.MCommunityD;
import com.cydetia.view.contact.provider.CommunityProvider;
import com.cydetia.view.contact.provider.impl.AddressDao;
import com.cydetia.view.contact.service.CommunityService;
import com.cydetia.view.main.provider.ProviderFactory;
import com.cydetia.view.other.db.CommunityDao;
import com.cydetia.view.other.db.NotificationDao;
import com.cydetia.view.other.model.KeyValue;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs the community requests in the background; the community list and contacts are also kept
 * in the local tables.
 */
public class CommunityServiceImpl extends BaseService implements CommunityService {

    private static final int PAGE_SIZE = 200;

    public CommunityServiceImpl(Context context) {
        super(context);
    }

    private CommunityProvider provider() {
        return ProviderFactory.getCommunityProvider(mContext);
    }

    @Override
    public void accessCommunity(final String personID, final String communityID, DataCallbackHandler<Void, Void, MCommunity> handler) {
        new MAsyncTask<Void, Void, MCommunity>(handler) {
            @Override
            protected MCommunity doBackground(Void... params) {
                MCommunity community = provider().find(communityID);
                if (community != null) {
                    new CommunityDao(mContext).insertToCommunity(personID, community);
                }
                return community;
            }
        }.execute();
    }

    @Override
    public void joinCommunity(final String personID, final String communityID, DataCallbackHandler<Void, Void, MCommunityInfo> handler) {
        new MAsyncTask<Void, Void, MCommunityInfo>(handler) {
            @Override
            protected MCommunityInfo doBackground(Void... params) {
                MCommunityInfo info = provider().join(communityID);
                if (info != null && info.getCommunity() != null) {
                    new CommunityDao(mContext).insertToCommunity(personID, info.getCommunity());
                }
                return info;
            }
        }.execute();
    }

    @Override
    public void quitCommunity(final String communityID, DataCallbackHandler<Void, Void, MReturnObject> handler) {
        new MAsyncTask<Void, Void, MReturnObject>(handler) {
            @Override
            protected MReturnObject doBackground(Void... params) {
                return provider().quitCommunity(communityID);
            }
        }.execute();
    }

    @Override
    public void getCommunityComplate(final String communityID, DataCallbackHandler<Void, Void, MCommunityComplate> handler) {
        new MAsyncTask<Void, Void, MCommunityComplate>(handler) {
            @Override
            protected MCommunityComplate doBackground(Void... params) {
                return provider().getCommunityComplate(communityID);
            }
        }.execute();
    }

    @Override
    public void judgePersonStatusInCommunity(final String personID, final String communityID,
                                             DataCallbackHandler<Void, Void, String> handler) {
        new MAsyncTask<Void, Void, String>(handler) {
            @Override
            protected String doBackground(Void... params) {
                return provider().judgePersonStatusInCommunity(personID, communityID);
            }
        }.execute();
    }

    @Override
    public void getCommunityD(String personID, String communityID, DataCallbackHandler<Void, Void, List<MCommunityD>> handler) {
        new MAsyncTask<Void, Void, List<MCommunityD>>(handler) {
            @Override
            protected List<MCommunityD> doBackground(Void... params) {
                return provider().myCommunityD();
            }
        }.execute();
    }

    @Override
    public void getCommunityMsg(final String personID, String communityID,
                                DataCallbackHandler<Void, Void, List<KeyValue<MCommunity, Integer>>> handler) {
        new MAsyncTask<Void, Void, List<KeyValue<MCommunity, Integer>>>(handler) {
            @Override
            protected List<KeyValue<MCommunity, Integer>> doBackground(Void... params) {
                List<MCommunity> list = provider().list();
                List<KeyValue<MCommunity, Integer>> result = new ArrayList<KeyValue<MCommunity, Integer>>();
                if (list == null) return result;
                new CommunityDao(mContext).insertToCommunity(personID, list);
                NotificationDao notices = new NotificationDao(mContext);
                for (MCommunity c : list) {
                    Integer unread = notices.findUnReadCount(c.getcID());
                    result.add(new KeyValue<MCommunity, Integer>(c, unread == null ? 0 : unread));
                }
                return result;
            }
        }.execute();
    }

    @Override
    public void getUserFromLocalElseNet(final String communityID, final String classify,
                                        DataCallbackHandler<Void, String, List<MContactPerson>> handler) {
        new MAsyncTask<Void, String, List<MContactPerson>>(handler) {
            @Override
            protected List<MContactPerson> doBackground(Void... params) {
                String uid = com.cydetia.view.other.cache.DJCacheUtil.readPersonID();
                AddressDao dao = new AddressDao(mContext);
                List<MContactPerson> local = dao.findAllPersonByUid(uid, communityID);
                if (local != null && !local.isEmpty()) {
                    publishProgress("local");
                    return local;
                }
                publishProgress("net");
                List<MContactPerson> all = new ArrayList<MContactPerson>();
                for (int page = 1; ; page++) {
                    MPageObject<MContactPerson> po = provider().getAllContact(communityID, page, PAGE_SIZE, classify);
                    if (po == null || po.getContent() == null || po.getContent().isEmpty()) break;
                    all.addAll(po.getContent());
                    if (po.getTotalPage() == null || page >= po.getTotalPage()) break;
                }
                dao.insertToPerson(uid, communityID, all);
                return all;
            }
        }.execute();
    }
}
