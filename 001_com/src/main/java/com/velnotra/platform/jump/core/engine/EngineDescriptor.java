/*
 * Fluent description of one engine to register: the IEngine class that EngineManager instantiates
 * by reflection, two separate lists of extension API modules, and an optional config and callback.
 * Each setter returns this, so calls chain after of(...). EngineManager passes the finished
 * descriptor to IEngine.initialize along with the Application.
 */
package com.velnotra.platform.jump.core.engine;

import com.velnotra.platform.jump.core.api.IApiModule;
import com.velnotra.platform.jump.core.utils.TraceUtil;

import java.util.ArrayList;

public class EngineDescriptor {

    private final ArrayList<IApiModule> mpApis = new ArrayList<IApiModule>();
    private final ArrayList<IApiModule> h5Apis = new ArrayList<IApiModule>();
    private final Class<? extends IEngine> engineClass;
    private IEngineConfig engineConfig;
    private IEngineCallback engineCallback;

    private EngineDescriptor(Class<? extends IEngine> engineClass) {
        this.engineClass = engineClass;
        mpApis.clear();
        h5Apis.clear();
    }

    public static EngineDescriptor of(Class<? extends IEngine> engineClass) {
        return new EngineDescriptor(engineClass);
    }

    public Class<? extends IEngine> getEngineClass() {
        return engineClass;
    }

    /**
     * Adds each module to the main list unless its apis() array is empty or an equal module is
     * already present. A module whose apis() throws, including a null entry, is logged and
     * skipped, and the remaining modules are still processed.
     */
    public EngineDescriptor addExtendApi(IApiModule... apiModules) {
        for (IApiModule apiModule : apiModules) {
            try {
                if (apiModule.apis().length > 0 && !mpApis.contains(apiModule)) {
                    mpApis.add(apiModule);
                }
            } catch (Exception e) {
                TraceUtil.e("apiModule implementation error!");
            }
        }
        return this;
    }

    /**
     * Returns a new array each time, so changing it leaves the descriptor's list as it was.
     */
    public IApiModule[] getExtendApis() {
        return mpApis.toArray(new IApiModule[0]);
    }

    /**
     * Same filtering as addExtendApi, but fills the separate H5 list.
     */
    public EngineDescriptor addH5ExtendApi(IApiModule... apiModules) {
        for (IApiModule apiModule : apiModules) {
            try {
                if (apiModule.apis().length > 0 && !h5Apis.contains(apiModule)) {
                    h5Apis.add(apiModule);
                }
            } catch (Exception e) {
                TraceUtil.e("apiModule implementation error!");
            }
        }
        return this;
    }

    public IApiModule[] getH5ExtendApis() {
        return h5Apis.toArray(new IApiModule[0]);
    }


    public EngineDescriptor engineConfig(IEngineConfig config) {
        this.engineConfig = config;
        return this;
    }

    public IEngineConfig engineConfig() {
        return engineConfig;
    }

    public EngineDescriptor engineCallback(IEngineCallback callback) {
        this.engineCallback = callback;
        return this;
    }

    public IEngineCallback engineCallback() {
        return engineCallback;
    }

}
