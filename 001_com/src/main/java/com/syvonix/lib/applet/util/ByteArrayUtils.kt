/*
 * Splits a byte array into chunks and joins arrays back together, each step copying into new
 * arrays.
 */
package com.syvonix.lib.applet.util

import kotlin.math.ceil

fun ByteArray.split(chunkSize: Int): Array<ByteArray> {
    val size = this.size
    // Example: size 10 with chunkSize 4 gives ceil(2.5) = 3 groups: [0,4), [4,8) and [8,10). An
    // empty array gives no groups.
    val groupCount = ceil(size * 1.0 / chunkSize).toInt()
    var result = arrayOf<ByteArray>()
    for (i in 0 until groupCount) {
        val start = i * chunkSize
        val end = start + chunkSize
        val to = if (end > size) {
            size
        } else {
            end
        }
        result += copyOfRange(start, to)
    }
    return result
}

infix fun ByteArray.merge(another: ByteArray): ByteArray {
    val size = this.size
    val anotherSize = another.size
    val result = ByteArray(size + anotherSize)
    System.arraycopy(this, 0, result, 0, size)
    System.arraycopy(another, 0, result, size, anotherSize)
    return result
}

fun Array<ByteArray?>.merge(): ByteArray? {
    val size = this.size
    return when (size) {
        0 -> {
            null
        }
        1 -> {
            get(0)
        }
        else -> {
            // Null entries after the first are skipped. If the first entry is null, the result
            // stays null, because result?.merge never runs.
            var result = get(0)
            for (i in 1 until size) {
                val next = get(i) ?: continue
                result = result?.merge(next)
            }
            result
        }
    }
}
