/*
 * Hands out service implementations through static getters. Each getter takes a Context and builds
 * a new instance on every call, so nothing is cached and two calls give two separate objects.
 * Every getter runs onStart with the same Context before constructing, which gives one shared hook
 * point ahead of any service creation.
 */
package com.cydetia.mobile.android.framework.service;

import android.content.Context;

import com.cydetia.mobile.android.framework.security.service.NetSecurityConfigService;
import com.cydetia.mobile.android.framework.security.service.impl.NetSecurityConfigServiceImpl;
import com.cydetia.mobile.android.framework.service.attach.AttachService;
import com.cydetia.mobile.android.framework.service.attach.impl.AttachServiceImpl;
import com.cydetia.mobile.android.framework.service.mLog.MLogService;
import com.cydetia.mobile.android.framework.service.mLog.impl.MLogServiceImpl;
import com.cydetia.mobile.android.framework.service.oauth.OauthService;
import com.cydetia.mobile.android.framework.service.oauth.impl.OauthServiceImpl;
import com.cydetia.mobile.android.framework.service.synch.Impl.SynchServiceImpl;
import com.cydetia.mobile.android.framework.service.synch.SynchService;

/**
 * 
 * 
 * Service工厂。<br/>
 * 从Factory静态类中返回Service接口的实现实例 <br/>
 * 
 * 
 */
public class BaseServiceFactory
{

    /**
     * 获取日志Service
     * 
     * @param pContext
     * @return
     */
    public static MLogService getLogService(Context pContext)
    {
        // onStart runs first, so any setup it does is in place before the service constructor
        // receives the Context. The same order holds in every getter below.
        onStart(pContext);
        return new MLogServiceImpl(pContext);
    }

    /**
     * 获取同步Service
     * 
     * @param pContext
     * @return
     */
    public static SynchService getSynchService(Context pContext)
    {
        onStart(pContext);
        return new SynchServiceImpl(pContext);
    }

    /**
     * 获取鉴权Service
     * 
     * @param pContext
     * @return
     */
    public static OauthService getOauthService(Context pContext)
    {
        onStart(pContext);
        return new OauthServiceImpl(pContext);
    }

    /**
     * 获取附件上传Service
     * 
     * @param pContext
     * @return
     */
    public static AttachService getAttachService(Context pContext)
    {
        onStart(pContext);
        return new AttachServiceImpl(pContext);
    }

    /**
     * 获取网络安全配置Service
     *
     * @param pContext
     * @return
     */
    public static NetSecurityConfigService getNetSecurityConfigService(Context pContext)
    {
        onStart(pContext);
        return new NetSecurityConfigServiceImpl(pContext);
    }

    /**
     * Hook called by every getter before construction; its body is empty, so as shown it adds no
     * work.
     */
    protected static void onStart(Context pContext)
    {

    }
}
