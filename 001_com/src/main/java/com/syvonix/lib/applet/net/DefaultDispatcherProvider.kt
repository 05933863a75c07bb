package com.syvonix.lib.applet.net

import okhttp3.Dispatcher

/**
 * Provides the dispatcher that applet file transfers share, so their concurrency limits apply
 * across all clients built for downloads.
 */
class DefaultDispatcherProvider {
    fun get(): Dispatcher = dispatcher

    companion object {
        private val dispatcher: Dispatcher by lazy { Dispatcher() }
    }
}
