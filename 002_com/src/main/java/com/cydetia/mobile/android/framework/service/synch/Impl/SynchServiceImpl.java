/*
 * Implements the sync service by running provider calls in MAsyncTask background steps tied to the
 * caller's handler. basic fetches basic info and caches three things: the agreement data, the info
 * with its fetch time, and an auth string. When the server sends no auth string, it falls back to
 * a fixed default one. upgrade passes its parameters straight to the provider's upgrade and
 * returns the UpdateBean.
 */
package com.cydetia.mobile.android.framework.service.synch.Impl;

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
import com.cydetia.mobile.android.framework.service.synch.SynchService;
import com.cydetia.mobile.esn.model.common.MBasicTransInfo;

import java.util.Date;
import java.util.Map;

/** 同步Service实现类 */
public class SynchServiceImpl extends BaseService implements SynchService {

    public SynchServiceImpl(Context pContext) {
        super(pContext);
    }

    @Override
    public void basic(DataCallbackHandler<Void, Void, MBasicTransInfo> pCallbackHandler) {
        new MAsyncTask<Void, Void, MBasicTransInfo>(pCallbackHandler) {

            @Override
            protected MBasicTransInfo doBackground(Void... pParams) {
                SynchProvider _SynchProvider = BaseProviderFactory.getSynchProvider(mContext);
                // The timestamp is taken before the request, so the time kept with the info marks
                // when the fetch began.
                Long _Time = new Date().getTime();
                MBasicTransInfo _BasicTransInfo = _SynchProvider.findBasicInfo();
                // A null result skips all caching and is returned as is, leaving earlier cached
                // values in place.
                if (null != _BasicTransInfo) {
                    String _OauthInfo = _BasicTransInfo.getAuthInfo();

                    // Only a missing auth string triggers the default; an empty string from the
                    // server is cached unchanged.
                    if (_OauthInfo == null) {
                        // 服务端未返回鉴权信息时使用的默认配置
                        _OauthInfo = "{\"auth\":{\"cdnOpenFileAccessFromFileURLs\":\"true\",\"cdnOpenInterfaceCer\":\"true\",\"cdnOpenWebCer\":\"true\",\"openFileAccessFromFileURLs\":\"true\",\"openInterfaceCer\":\"true\",\"openWebCer\":\"true\"},\"cdnOpenFileAccessFromFileURLs\":[\"portal.customer.example\"],\"cdnOpenInterfaceCer\":[\"portal.customer.example\"],\"cdnOpenWebCer\":[\"portal.customer.example\"],\"openFileAccessFromFileURLs\":[\"portal.customer.example\"],\"openInterfaceCer\":[\"portal.customer.example\"],\"openWebCer\":[\"portal.customer.example\"]}";
                    }
                    Map<String, Object> _Agreenment = _BasicTransInfo.getAgreenmentInfo();
                    if (_Agreenment != null) {
                        String _AgreenmentJson = null;
                        try {
                            // Agreement data is cached only when present and serializable. If
                            // toJSON throws, the logged value is still null and nothing is stored
                            // under agreement.info.
                            _AgreenmentJson = JSONUtil.toJSON(_Agreenment);
                            CacheAppData.keep(mContext, "agreement.info", _AgreenmentJson);
                        } catch (Exception e) {
                            Log.wtf(getClass().getSimpleName(), "JSON解析异常: " + _AgreenmentJson);
                        }
                    }
                    // The basic info is kept with the fetch time, then the auth string, whether
                    // default or sent by the server, is stored under oauth.info.
                    SynchBasicKeeper.keep(mContext, _BasicTransInfo, _Time);
                    CacheAppData.keep(mContext, "oauth.info", _OauthInfo);

                }
                return _BasicTransInfo;
            }

        }.execute();
    }

    /**
     * @see com.cydetia.mobile.android.framework.service.synch.SynchService#upgrade(java.util.Map,
     *      com.cydetia.mobile.android.framework.handler.DataCallbackHandler)
     */
    @Override
    public void upgrade(final Map pParams, DataCallbackHandler<Void, Void, UpdateBean> pCallbackHandler) {
        new MAsyncTask<Void, Void, UpdateBean>(pCallbackHandler) {
            protected UpdateBean doBackground(Void... pVoids) {
                SynchProvider _SynchProvider = BaseProviderFactory.getSynchProvider(mContext);
                // The raw Map is passed through unchanged; no keys are checked here.
                return _SynchProvider.upgrade(pParams);
            }
        }.execute();
    }

}
