package com.syvonix.lib.applet.page.view

/** The colours a page set for its navigation bar (title/text colour and background colour). */
class NavigationColors(val titleColor: Int, val backgroundColor: Int)
