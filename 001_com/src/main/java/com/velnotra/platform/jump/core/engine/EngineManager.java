/*
 * Process-wide registry that maps a lowercased schema string to an IEngine. initialize must run
 * first and registers engines only in the main process, so in any other process resolve throws for
 * every schema. resolve lowercases its argument too, so "HTTP" and "http" find the same engine.
 */
package com.velnotra.platform.jump.core.engine;

import android.app.Application;
import android.text.TextUtils;

import com.velnotra.platform.jump.core.utils.ProcessUtil;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 小程序引擎管理类
 * <p>
 */
public class EngineManager {

    private final ConcurrentHashMap<String, IEngine> engines = new ConcurrentHashMap<String, IEngine>();

    private EngineManager() {
    }

    /**
     * Holder idiom: the instance is created on first call, and class initialization guarantees a
     * single instance across threads.
     */
    public static EngineManager getInstance() {
        return EngineManagerHolder.instance;
    }

    public void initialize(Application application, EngineDescriptor... engineDescriptors) {
        if (ProcessUtil.isMainProcess(application)) {
            registerEngines(application, engineDescriptors);
        }
    }

    /**
     * 通过反射的方式，利用 EngineDescriptor 创建
     * 并初始化所有待注册的小程序引擎对象
     */
    private void registerEngines(Application application, EngineDescriptor... engineDescriptors) {
        // Each engine is created with its no-arg constructor, initialized, then stored under its
        // schema, and a repeated schema replaces the earlier engine. The first failure throws
        // AppEngineException: engines handled before it stay registered and later descriptors are
        // skipped.
        for (EngineDescriptor engineDescriptor : engineDescriptors) {
            Class<? extends IEngine> engineClass = engineDescriptor.getEngineClass();
            try {
                IEngine engine = engineClass.newInstance();
                engine.initialize(application, engineDescriptor);
                String schema = engine.schema();
                // Note: the schema in mapping keys is fixed to lowercase
                schema = schema.toLowerCase();
                engines.put(schema, engine);
            } catch (Exception e) {
                throw new AppEngineException("initialization engine exception：" + engineClass.getName(), e);
            }
        }
    }

    public IEngine resolve(String scheme) {
        if (TextUtils.isEmpty(scheme)) {
            throw new IllegalArgumentException("schema cannot be empty");
        }
        String normalized = scheme.toLowerCase();
        if (!engines.containsKey(normalized)) {
            throw new IllegalArgumentException("unrecognized schema: " + scheme);
        }
        return engines.get(normalized);
    }


    private static class EngineManagerHolder {
        private static final EngineManager instance = new EngineManager();
    }
}
