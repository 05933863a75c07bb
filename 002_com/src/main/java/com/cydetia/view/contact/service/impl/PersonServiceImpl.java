package com.cydetia.view.contact.service.impl;

import android.content.Context;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.MAsyncTask;
import com.cydetia.mobile.android.framework.service.BaseService;
import com.cydetia.mobile.esn.model.common.MReturnData;
import com.cydetia.mobile.esn.model.personInfo.MPersonAccount;
import com.cydetia.mobile.esn.model.personInfo.MPersonCommon;
import com.cydetia.mobile.esn.model.personInfo.MPersonComplete;
import com.cydetia.view.app.model.PersonCheckFirst;
import com.cydetia.view.contact.provider.PersonProvider;
import com.cydetia.view.contact.service.PersonService;
import java.util.List;

/**
 * Runs each request of PersonService on a background task; the answer reaches the handler.
 */
public class PersonServiceImpl extends BaseService implements PersonService {

    public PersonServiceImpl(Context context) {
        super(context);
    }

    @Override
    public void findAccounts(DataCallbackHandler<Void, Void, List<MPersonAccount>> handler) {
        new MAsyncTask<Void, Void, List<MPersonAccount>>(handler) {
            @Override
            protected List<MPersonAccount> doBackground(Void... params) {
                PersonProvider p = com.cydetia.view.main.provider.ProviderFactory.getPersonProvider(mContext);
                return p.accounts();
            }
        }.execute();
    }

    @Override
    public void find(final String personID, final String communityID, DataCallbackHandler<Void, Void, MPersonComplete> handler) {
        new MAsyncTask<Void, Void, MPersonComplete>(handler) {
            @Override
            protected MPersonComplete doBackground(Void... params) {
                PersonProvider p = com.cydetia.view.main.provider.ProviderFactory.getPersonProvider(mContext);
                return p.find(personID, communityID);
            }
        }.execute();
    }

    @Override
    public void findCommon(final String personID, final String communityID, DataCallbackHandler<Void, Void, MPersonCommon> handler) {
        new MAsyncTask<Void, Void, MPersonCommon>(handler) {
            @Override
            protected MPersonCommon doBackground(Void... params) {
                PersonProvider p = com.cydetia.view.main.provider.ProviderFactory.getPersonProvider(mContext);
                return p.findCommon(personID, communityID);
            }
        }.execute();
    }

    @Override
    public void getPersonCheckFirst(final String communityID, final String personID, DataCallbackHandler<Void, Void, MReturnData<PersonCheckFirst>> handler) {
        new MAsyncTask<Void, Void, MReturnData<PersonCheckFirst>>(handler) {
            @Override
            protected MReturnData<PersonCheckFirst> doBackground(Void... params) {
                PersonProvider p = com.cydetia.view.main.provider.ProviderFactory.getPersonProvider(mContext);
                return p.getPersonCheckFirst(personID, communityID);
            }
        }.execute();
    }

}
