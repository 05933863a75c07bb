package com.syvonix.lib.applet.sdk.map

import android.support.v4.app.Fragment

/**
 * Stand-in for the host's map SDK: the host app implements this to show native maps (as
 * fragments) inside applet pages. Each call gets the applet's JSON params; a result with an
 * errMsg fails the applet's call.
 */
interface CustomMapEventHandler {

    fun handleInsertMap(params: String): InsertResult

    fun handleUpdateMap(params: String): Result

    fun handleUpdateMapMarkers(params: String): Result

    fun handleRemoveMap(mapIds: List<String>): Result

    /** errMsg is null on success. */
    open class Result(val errMsg: String? = null)

    /** An inserted map: the fragment that shows it (placed by the page), or the error. */
    class InsertResult(val mapFragment: Fragment, errMsg: String? = null) : Result(errMsg)
}
