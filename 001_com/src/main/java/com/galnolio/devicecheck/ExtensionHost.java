package com.galnolio.devicecheck;

/**
 * The origin an ExtensionModule reads its dex, so and config files from (assets, the sandbox
 * directory or the server).
 */
public interface ExtensionHost extends ExtensionSource {
}
