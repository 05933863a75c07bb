package com.velnotra.platform.jump.engine.fin.core.policy;

import com.syvonix.lib.applet.api.account_info.AbsOfflineAccountInfoFactory;

/**
 * 离线登录（跟着 HOST app走）
 */
public abstract class AbstractAccountInfoFactory extends AbsOfflineAccountInfoFactory {
}
