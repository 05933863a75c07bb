package com.symetor.framework.permission;

/**
 * 运行时权限申请结果.
 */
public interface ICcbPermissionListener {
    void onPermissionRequestSuccess(String... permissions);

    void onPermissionRequestFailed(String... permissions);
}
