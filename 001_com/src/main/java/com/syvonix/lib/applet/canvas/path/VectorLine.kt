/*
 * Two-dimensional vector whose set refreshes the raw components, their length and a unit-direction
 * copy in point together. It compares vectors by dot product and angle.
 */
package com.syvonix.lib.applet.canvas.path

import android.graphics.PointF
import kotlin.math.abs
import kotlin.math.acos
import kotlin.math.pow
import kotlin.math.sqrt

class VectorLine {

    var x = 0f
        private set

    var y = 0f
        private set

    var length = 0f
        private set

    val point = PointF()

    constructor() : this(0f, 0f)

    constructor(x: Float, y: Float) {
        set(x, y)
    }

    val signX: Int get() {
        return if (x == 0f) 0 else (x / abs(x)).toInt()
    }

    val signY: Int get() {
        return if (y == 0f) 0 else (y / abs(y)).toInt()
    }

    override fun toString(): String {
        return "VectorLineF(x=$x, y=$y)"
    }

    fun set(x: Float, y: Float) {
        this.x = x
        this.y = y
        this.length = computeLength()
        // A zero vector has length 0, so point becomes NaN; for (3,4) the length is 5 and point is
        // (0.6,0.8).
        point.set(x / length, y / length)
    }

    fun setFromPoints(p1: PointF, p2: PointF) {
        set(p2.x - p1.x, p2.y - p1.y)
    }

    fun dot(vl: VectorLine): Float = x * vl.x + y * vl.y

    /**
     * acos returns 0 to π, so the angle has no sign; callers take the sign from signX or signY.
     */
    fun angleRadians(vl: VectorLine): Float = acos(dot(vl) / (computeLength() * vl.computeLength()))

    fun angleDegrees(vl: VectorLine): Float = Math.toDegrees(angleRadians(vl).toDouble()).toFloat()

    private fun computeLength(): Float = sqrt(x.toDouble().pow(2).toFloat() + y.toDouble().pow(2).toFloat())
}
