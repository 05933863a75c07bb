/*
 * Adds no behaviour beyond MainAdaptive for the home activity.
 */
package com.syvonix.lib.applet.adaptive.portrait

import com.syvonix.lib.applet.adaptive.MainAdaptive
import com.syvonix.lib.applet.main.FinAppHomeActivity

class HomePortraitController(activity: FinAppHomeActivity) : MainAdaptive(activity)
