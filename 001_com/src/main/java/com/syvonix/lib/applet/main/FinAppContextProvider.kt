package com.syvonix.lib.applet.main

/** A context (the applet screen) that gives the running applet's [FinAppContext]. */
interface FinAppContextProvider {
    val appContext: FinAppContext
}
