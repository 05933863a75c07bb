package com.velnotra.platform.jump.core.engine;

/**
 * 该接口用以对初始化下的引擎的抽象描述
 */
public interface IEngineConfig {
}
