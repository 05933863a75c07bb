package com.velnotra.platform.jump.engine.fin.core.policy;

import com.syvonix.lib.applet.interfaces.NavigateDelegate;

/**
 * 页面跳转策略
 */
public interface INavigate extends NavigateDelegate {
}
