package com.syvonix.lib.applet.media.codec

/** Takes the items to encode, one at a time, in order. */
internal interface Encoder<D> {
    fun enqueue(d: D)
}
