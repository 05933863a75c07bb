package com.syvonix.lib.applet.main.state

import com.syvonix.lib.applet.main.FinAppHomeActivity
import com.syvonix.lib.applet.main.state.AppletPageBase

/**
 * Common base for the home screen's launch states, each driven by onEnter and onExit from
 * AppletPageBase.
 */
abstract class BaseHomeState(activity: FinAppHomeActivity) : AppletPageBase(activity)
