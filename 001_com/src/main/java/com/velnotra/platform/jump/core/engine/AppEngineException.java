/*
 * Unchecked exception for engine failures; EngineManager wraps any error from creating or
 * initializing an engine in it and keeps the cause.
 */
package com.velnotra.platform.jump.core.engine;

/**
 * 小程序引擎异常类
 * <p>
 */
public class AppEngineException extends RuntimeException {
    public AppEngineException() {
        super();
    }

    public AppEngineException(String detailMessage) {
        super(detailMessage);
    }

    public AppEngineException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }
}
