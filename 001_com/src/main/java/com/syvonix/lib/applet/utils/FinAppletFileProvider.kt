package com.syvonix.lib.applet.utils

import android.support.v4.content.FileProvider

/**
 * The SDK's own FileProvider (authority `<package>.fin_applet.fileprovider`), so applet files
 * are shared through content URIs without clashing with the app's provider.
 */
class FinAppletFileProvider : FileProvider()
