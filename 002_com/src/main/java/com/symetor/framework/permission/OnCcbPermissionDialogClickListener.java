package com.symetor.framework.permission;

/**
 * 权限被拒提示框：用户选择取消.
 */
public interface OnCcbPermissionDialogClickListener {
    void onCancelClick();
}
