package com.symetor.framework.permission;

public class CcbPermissionHelper {
}
