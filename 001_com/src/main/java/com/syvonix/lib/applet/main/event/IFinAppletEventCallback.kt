package com.syvonix.lib.applet.main.event

/** The loader's receiver of load milestones (see [AppletEventCallback]). */
interface IFinAppletEventCallback : AppletEventCallback
