package com.syvonix.lib.applet.main.state

import com.syvonix.lib.applet.main.loader.LoaderCallbacks

/**
 * Reports the results of the applet's launchers (info fetched, package downloaded, failures) to
 * the screen's loader, which starts the applet or shows the failure.
 */
class LoadStateHandler(private val loader: LoaderCallbacks, private val appId: () -> String) {

    /** The applet's files are there (from the cache or already unzipped): launch it. */
    fun start() {
        loader.finAppDownloader.finish(appId())
        loader.launchApplet()
    }

    /** The applet's package was downloaded ([fromCache]: it came from the cache). */
    fun show(fromCache: Boolean) {
        loader.finAppDownloader.finish(appId())
        loader.onAppletDownloadSuccess(fromCache)
    }

    /** The applet's info was (re)loaded; [hasNewVersion]: a newer version than the one on the device. */
    fun restart(fromCache: Boolean, hasNewVersion: Boolean) {
        loader.onGetAppletInfoSuccess(fromCache, hasNewVersion)
    }

    /** Downloading the applet failed. */
    fun showDialog(fromCache: Boolean, title: String, message: String) {
        loader.finAppDownloader.finish(appId())
        loader.onAppletDownloadFailure(fromCache, title, message)
    }

    /** Getting the applet's info failed; [hasDownloadedApplet]: a downloaded version can still run. */
    fun showAlert(hasDownloadedApplet: Boolean, title: String, message: String) {
        loader.finAppDownloader.finish(appId())
        loader.onGetAppletInfoFailure(hasDownloadedApplet, title, message)
    }
}
