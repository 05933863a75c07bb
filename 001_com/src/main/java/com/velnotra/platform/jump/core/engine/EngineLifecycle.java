/*
 * No-op base class whose hooks, keyed by applet id, are overridden as needed;
 * IEngine.engineLifecycleCallback accepts an instance to deliver applet lifecycle, failure and
 * init-complete events.
 */
package com.velnotra.platform.jump.core.engine;

/**
 * 小程序引擎生命周期相关接口定义
 * <p>
 */
public class EngineLifecycle {
    public void onCreate(String appId) {

    }

    public void onStart(String appId) {

    }

    public void onResume(String appId) {

    }

    public void onPause(String appId) {

    }

    public void onStop(String appId) {

    }

    public void onDestroy(String appId) {

    }

    public void onFailure(String appId, String msg) {

    }

    /**
     * 小程序初始化完成之后的回调
     */
    public void onInitComplete(String appId) {

    }
}
