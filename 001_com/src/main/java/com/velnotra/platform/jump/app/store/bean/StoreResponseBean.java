/*
 * Store data for one applet: where to fetch its framework and package, their MD5 checksums and
 * versions, display metadata and an optional list of subpackages. Every field is public and
 * mutable with no validation, so any of them may be null when its source leaves it unset. toString
 * gives a one-line summary for logging.
 */
package com.velnotra.platform.jump.app.store.bean;

import androidx.annotation.Keep;

import java.util.ArrayList;

@Keep
public class StoreResponseBean {

    private static final long serialVersionUID = -7074289598372774442L;

    public String appFrameworkAddress;
    /**
     * 框架版本.
     */
    public String frameworkVersion;
    /**
     * app描述
     */
    public String appDesc;

    public String appId;

    public String appLogoAddress;

    public String appName;

    public String appPackageAddress;

    public String appPackageMd5;

    public String appType;

    public String appVersion;
    /**
     * 小程序最低支持的版本
     */
    public String appVersionDec;

    public String createTime;

    /**
     * 框架MD5
     */
    public String frameworkMd5;

    /**
     * Holds "release" until a caller or deserializer assigns another value.
     */
    public String releaseMode = "release";

    /**
     * 正式/体验
     */
    public String packageType;

    /**
     * 分包信息
     */
    public ArrayList<PackageBean> packages;

    /**
     * One subpackage: its root directory, whether it can run without the main package, its
     * download address and checksum, and the pages it contains.
     */
    @Keep
    public class PackageBean {
        /**
         * 根目录
         */
        public String root;
        /**
         * 是否能独立运行
         */
        public boolean independent;
        /**
         * 包文件名称
         */
        public String filename;
        /**
         * 包名称
         */
        public String name;
        /**
         * 下载地址
         */
        public String fileUrl;
        /**
         * 包md5
         */
        public String fileMd5;
        /**
         * 页面信息
         */
        public ArrayList<String> pages;
    }

    @Override
    public String toString() {
        // Only the scalar fields are printed; the packages list is not included.
        return "ResponseMpBean{" +
                "appFrameworkAddress='" + appFrameworkAddress + '\'' +
                "frameworkVersion='" + frameworkVersion + '\'' +
                "appDec='" + appDesc + '\'' +
                ", appId='" + appId + '\'' +
                ", appLogoAddress='" + appLogoAddress + '\'' +
                ", appName='" + appName + '\'' +
                ", appPackageAddress='" + appPackageAddress + '\'' +
                ", appPackageMd5='" + appPackageMd5 + '\'' +
                ", appType='" + appType + '\'' +
                ", appVersion='" + appVersion + '\'' +
                ", appVersionDec='" + appVersionDec + '\'' +
                ", createTime='" + createTime + '\'' +
                ", packageType='" + packageType + '\'' +
                ", releaseMode='" + releaseMode + '\'' +
                '}';
    }
}
