package com.syvonix.lib.applet.page.view.refresh

/**
 * The header that a [FinRefreshLayout] shows above its content while the user pulls it down:
 * it follows the pull distance and shows the refreshing state.
 */
interface RefreshHeaderView {
    /** The user pulls; [percent] is the pull distance over the trigger distance (may exceed 1). */
    fun onPull(percent: Float)

    /** Refreshing started. */
    fun onRefreshing()

    /** Refreshing ended or the pull was released too early. */
    fun onReset()
}
