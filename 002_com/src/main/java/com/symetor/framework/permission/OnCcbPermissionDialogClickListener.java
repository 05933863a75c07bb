package com.symetor.framework.permission;

public interface OnCcbPermissionDialogClickListener {
}
