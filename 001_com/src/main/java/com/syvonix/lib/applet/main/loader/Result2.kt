package com.syvonix.lib.applet.main.loader

/** The outcome of a task: [data] on success, otherwise [error]. */
data class Result2<T, E>(val data: T?, val error: E?) {
    val isSuccess: Boolean
        get() = data != null && error == null

    val isFailure: Boolean
        get() = !isSuccess
}
