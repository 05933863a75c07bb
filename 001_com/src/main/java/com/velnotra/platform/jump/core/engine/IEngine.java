/*
 * Contract an engine class must meet for EngineManager to register it: a public no-arg
 * constructor, because it is created through newInstance, a schema() that becomes its lowercased
 * lookup key, and initialize, which is called with its descriptor before the engine is stored.
 */
package com.velnotra.platform.jump.core.engine;

import android.app.Application;
import android.content.Context;

import com.velnotra.platform.jump.core.api.IApiModule;

import java.util.Map;

/**
 * 小程序引擎接口定义
 * <p>
 */
public interface IEngine {

    String schema();

    void initialize(Application application, EngineDescriptor descriptor);

    IEngine engineLifecycleCallback(EngineLifecycle cb);

    /**
     * 添加api接口拓展设置
     */
    IEngine addExtendApi(IApiModule... apiModules);

    /**
     * 打开指定小程序
     */
    void startApplet(Context context, String appId);

    /**
     * 打开指定小程序
     *
     * @param appId 小程序编号
     */
    void startApplet(Context context, String appId, Map<String, String> applyForFreshAppIDUrl);

    /**
     * 关闭指定小程序
     */
    void finishApplet(String appId);

    /**
     * 关闭所有小程序
     */
    void finishAllApplet();
}
