package com.cydetia.mobile.android.framework.service.synch;

import android.content.Context;
import android.util.Log;
import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.mobile.android.base.cache.SynchBasicKeeper;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.MAsyncTask;
import com.cydetia.mobile.android.framework.model.update.UpdateBean;
import com.cydetia.mobile.android.framework.provider.BaseProviderFactory;
import com.cydetia.mobile.android.framework.provider.Synch.SynchProvider;
import com.cydetia.mobile.android.framework.service.BaseService;
import com.cydetia.mobile.esn.model.common.MBasicTransInfo;
import java.util.Date;
import java.util.Map;

/**
 * Synch service: server basic info and upgrade check.
 */
public interface SynchService {

    void basic(DataCallbackHandler<Void, Void, MBasicTransInfo> pCallbackHandler);

    void upgrade(Map pParams, DataCallbackHandler<Void, Void, UpdateBean> pCallbackHandler);

}
