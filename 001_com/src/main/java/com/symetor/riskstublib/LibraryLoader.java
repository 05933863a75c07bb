/*
 * Loads a native library by name; AntiTraceLoader uses it to choose how "antitrace" is loaded.
 */
package com.symetor.riskstublib;

/**
 * 按库名加载本地库
 */
public interface LibraryLoader {
    void load(String libraryName);
}
