package com.symetor.framework.permission;

public class CcbPermissionDialogUtil {
}
