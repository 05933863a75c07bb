package com.symetor.framework.permission;

public interface ICcbPermissionListener {
}
