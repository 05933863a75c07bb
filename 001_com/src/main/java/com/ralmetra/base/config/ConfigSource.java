package com.ralmetra.base.config;

import java.util.Map;

/**
 * Source of the SDK configuration, in general or for one package and app version.
 */
public interface ConfigSource {

    Map<String, Object> getConfig(String packageName, String appVersion);

    Map<String, Object> getConfig();
}
