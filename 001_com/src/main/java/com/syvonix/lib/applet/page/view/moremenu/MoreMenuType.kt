package com.syvonix.lib.applet.page.view.moremenu

/** Where a host menu item shows: in the common part of the more menu or among the applet's items. */
enum class MoreMenuType { COMMON, ON_MINI_PROGRAM }
