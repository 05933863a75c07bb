package com.symetor.fintech.app.productions.bjtga.utils;

/**
 * @className PackageStringInfo
 * @Package com.symetor.fintech.app.productions.bjtga.utils
 * @Description 包名类（工程包名）
 */
public class PackageStringInfo {
    /**
     * Public and non-final, so any caller can reassign it at runtime.
     */
    public static String XYBZWB = "com.hncs.czt";
}
