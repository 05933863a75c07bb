/*
 * Extends android.graphics.Path so that each moveTo, lineTo, quadTo, cubicTo and close records
 * where the pen ends, and addRoundCorner uses that point as the start of a rounded corner.
 * ArcCalculator reads the path's lastPoint and computes the tangent points, circle bounds and
 * angles. addRoundCorner then draws a line to the first tangent and an arc to the second. Call
 * moveTo or another drawing call first, because lastPoint starts at (0, 0).
 */
package com.syvonix.lib.applet.canvas.path

import android.graphics.Path
import android.graphics.PointF
import android.graphics.RectF
import kotlin.math.sin
import kotlin.math.tan

/**
 * 记录最后一个点的 Path，支持在两段直线之间添加圆角
 */
class ArcPath : Path() {
    companion object {
        private val DIRECTIONS = arrayOf(Path.Direction.CW, Path.Direction.CCW)
    }

    private val lastPoint = PointF()

    private val contourStart = PointF()

    private var directionIndex = 0

    private val arcCalculator = ArcCalculator(this)

    override fun close() {
        super.close()
        // Closing returns the pen to the contour's first point, so the next corner starts from
        // there.
        lastPoint.set(contourStart)
        directionIndex = 0
    }

    override fun cubicTo(x1: Float, y1: Float, x2: Float, y2: Float, x3: Float, y3: Float) {
        super.cubicTo(x1, y1, x2, y2, x3, y3)
        lastPoint.set(x3, y3)
    }

    override fun lineTo(x: Float, y: Float) {
        super.lineTo(x, y)
        lastPoint.set(x, y)
    }

    override fun moveTo(x: Float, y: Float) {
        super.moveTo(x, y)
        lastPoint.set(x, y)
        contourStart.set(x, y)
    }


    override fun quadTo(x1: Float, y1: Float, x2: Float, y2: Float) {
        super.quadTo(x1, y1, x2, y2)
        lastPoint.set(x2, y2)
    }

    override fun reset() {
        super.reset()
        directionIndex = 0
    }

    fun addRoundCorner(cornerX: Float, cornerY: Float, endX: Float, endY: Float, radius: Float) {
        arcCalculator.computeArc(cornerX, cornerY, endX, endY, radius)

        // This lineTo also moves lastPoint to the start tangent, so arcTo begins exactly at the
        // pen position and forceMoveTo=false adds no extra segment.
        lineTo(arcCalculator.getTangentStart().x, arcCalculator.getTangentStart().y)

        arcTo(
            arcCalculator.getArcBounds(),
            arcCalculator.getStartAngle(),
            arcCalculator.getSweepAngle(),
            false
        )

        // arcTo is not overridden, so lastPoint has to be moved to the arc's end here.
        lastPoint.set(arcCalculator.getTangentEnd())
    }

    fun addRectCyclic(rectF: RectF) {
        // Under Path's default winding fill, a clockwise and a counter-clockwise rectangle that
        // overlap give the overlap zero winding, which leaves it unfilled.
        super.addRect(rectF, DIRECTIONS[directionIndex])
        // 循环变化方向: 0,1 => 0
        directionIndex = (directionIndex + 1) % DIRECTIONS.size
    }


    /**
     * 计算圆角所需的切点、圆心、起始角度和扫过的角度
     */
    private class ArcCalculator(private val path: ArcPath) {

        private val startPoint = PointF()

        private val cornerPoint = PointF()

        private val endPoint = PointF()

        private val arcCenter  = PointF()

        private val tangentStart = PointF()

        private val tangentEnd = PointF()

        private val startVector = VectorLine()

        private val endVector = VectorLine()

        private val bisector = VectorLine()

        private val centerOffset = VectorLine()

        private val startOffset = VectorLine()

        private val endOffset = VectorLine()

        private val arcBounds = RectF()

        private var startAngle = 0f

        private var sweepAngle = 0f

        /**
         * These getters return the calculator's own mutable objects, which the next computeArc
         * overwrites.
         */
        fun getTangentStart(): PointF = tangentStart

        fun getTangentEnd(): PointF = tangentEnd

        fun getArcBounds(): RectF = arcBounds

        fun getStartAngle(): Float = startAngle
        // 返回值范围是[-180,180]
        fun getSweepAngle(): Float = sweepAngle

        /**
         * Example: lastPoint (0,0), corner (10,0), end (10,10), radius 2 give unit vectors (-1,0)
         * and (0,1) at 90 degrees, u = 2/sin(45°) ≈ 2.83, centre (8,2), c = 2, tangents (8,0) and
         * (10,2), start angle -90, sweep 90 and bounds (6,0,10,4). If the start or end equals the
         * corner, or the points are collinear, the results become NaN or infinite.
         */
        fun computeArc(cornerX: Float, cornerY: Float, endX: Float, endY: Float, radius: Float) {
            startPoint.set(path.lastPoint.x, path.lastPoint.y)
            cornerPoint.set(cornerX, cornerY)
            endPoint.set(endX, endY)
            // 用向量表示（归一化）
            startVector.setFromPoints(cornerPoint, startPoint)
            endVector.setFromPoints(cornerPoint, endPoint)
            // 角平分线
            bisector.set(startVector.point.x + endVector.point.x, startVector.point.y + endVector.point.y)
            // 角点到圆心的距离 = R / sin(夹角 / 2)
            val u = radius / sin(startVector.angleRadians(endVector) / 2)
            centerOffset.set(u * bisector.point.x, u * bisector.point.y)
            // 圆心坐标
            arcCenter.set(cornerPoint.x + centerOffset.x, cornerPoint.y + centerOffset.y)
            // 角点到切点的距离 = R / tan(夹角 / 2)
            val c = radius / tan(startVector.angleRadians(endVector) / 2)
            startOffset.set(c * startVector.point.x, c * startVector.point.y)
            // 起始切点坐标
            tangentStart.set(cornerPoint.x + startOffset.x, cornerPoint.y + startOffset.y)
            endOffset.set(c * endVector.point.x, c * endVector.point.y)
            // 结束切点坐标
            tangentEnd.set(cornerPoint.x + endOffset.x, cornerPoint.y + endOffset.y)
            // 起始角度
            val s = angleBetween(tangentStart, arcCenter, radius)
            // 结束角度
            val e = angleBetween(tangentEnd, arcCenter, radius)
            val sweep = e - s
            // Keeps the arc on the short way round; for example, s = 170 and e = -170 give -340,
            // which wraps to 20.
            sweepAngle = when {
                sweep < -180 -> sweep + 360f
                sweep > 180 -> sweep - 360f
                sweep == 180f -> 0f
                else -> sweep
            }

            arcBounds.set(
                arcCenter.x - radius,
                arcCenter.y - radius,
                arcCenter.x + radius,
                arcCenter.y + radius
            )

            startAngle = s
        }

        private val va = VectorLine()

        private val vb = VectorLine()

        // 计算点 dp 相对于圆心 cp 的角度（度），范围 [-180,180]
        fun angleBetween(dp: PointF, cp: PointF, r: Float): Float {
            va.set(r, 0f)
            vb.setFromPoints(cp, dp)
            var degrees: Float = va.angleDegrees(vb) // 0 <= degrees <= 180
            // y 为负时角度取负
            val sy = vb.signY
            // Screen y grows downward, so points above the centre get negative angles, which
            // matches the convention of Path.arcTo. When y is zero, the x sign snaps the angle to
            // 180 or 0, which also covers a point at the centre, where acos gives NaN.
            if (sy < 0) {
                degrees = -degrees
            }
            else if (sy <= 0 && vb.signX < 0) {
                // 平角
                degrees = 180f
            }
            else if (sy <= 0) {
                degrees = 0f
            }
            return degrees
        }

    }
}
