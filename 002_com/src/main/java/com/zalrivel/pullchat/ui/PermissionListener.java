package com.zalrivel.pullchat.ui;

import java.util.List;

/** Result of {@link BaseActivity#requestRuntimePermission}. */
public interface PermissionListener {
    void granted();

    void denied(List<String> deniedPermission);
}
