package fr.zenberel.modules.common.extensions

import android.graphics.PointF

/**
 * Vector arithmetic on points; each operation returns a new point.
 */
operator fun PointF.plus(other: PointF): PointF = PointF(x + other.x, y + other.y)

operator fun PointF.minus(other: PointF): PointF = PointF(x - other.x, y - other.y)

operator fun PointF.times(f: Float): PointF = PointF(x * f, y * f)

operator fun PointF.unaryMinus(): PointF = PointF(-x, -y)

/**
 * The unit vector of the same direction; a zero vector stays zero.
 */
val PointF.normalize: PointF
    get() {
        val length = length()
        return if (length == 0f) PointF(0f, 0f) else PointF(x / length, y / length)
    }
