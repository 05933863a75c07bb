/*
 * Abstract launcher base that hands the activity to AppletPageBase and adds nothing.
 */
package com.syvonix.lib.applet.main.download

import com.syvonix.lib.applet.main.FinAppHomeActivity
import com.syvonix.lib.applet.main.state.AppletPageBase

abstract class BaseLauncher(activity: FinAppHomeActivity) : AppletPageBase(activity)
