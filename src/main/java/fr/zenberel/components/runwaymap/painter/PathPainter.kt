/*
 * Turns a polyline of source points into a chain of cubic Bézier segments once, at construction,
 * and strokes them on each draw. Each pair of neighbouring points gets one segment. Its control
 * points follow the direction from the previous point and towards the next, and their distance
 * from the ends grows with how sharply the line turns. Draw scales each stored point by
 * definitionScale, maps it through the tile view and joins the segments into one Path.
 */
package fr.zenberel.components.runwaymap.painter

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF

import androidx.core.content.ContextCompat

import fr.zenberel.components.runwaymap.TileView
import fr.zenberel.modules.common.extensions.minus
import fr.zenberel.modules.common.extensions.normalize
import fr.zenberel.modules.common.extensions.plus
import fr.zenberel.modules.common.extensions.times
import fr.zenberel.modules.common.extensions.unaryMinus

import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.atan2

class PathPainter(
    context: Context,
    val path: List<PointF>,
    val paint: Paint
) : AbstractPainter() {

    /**
     * One cubic segment in source units, running from startPoint to endPoint and bending towards
     * the two control points.
     */
    data class DrawingInstruction(
        val startPoint: PointF,
        val controlPoint1: PointF,
        val controlPoint2: PointF,
        val endPoint: PointF
    )

    private var drawingInstructions: List<DrawingInstruction> = emptyList()
    private val debugPaint = Paint()
    private var vStartPoint = PointF()
    private val vControlPoint1 = PointF()
    private val vControlPoint2 = PointF()
    private val vEndPoint = PointF()
    private val drawPath = Path()

    init {
        with(debugPaint) {
            isAntiAlias = true
            strokeWidth = 5f
            style = Paint.Style.STROKE
            strokeCap = Paint.Cap.ROUND
            color = ContextCompat.getColor(context, android.R.color.holo_purple)
        }
        drawingInstructions = generateSmoothPath(path)
    }

    override fun draw(canvas: Canvas, tileView: TileView, definitionScale: Float, size: Float) {
        // The Path is reset and refilled on each call because its points are view coordinates
        // computed at draw time.
        drawPath.reset()
        paint.strokeWidth = size
        var firstPoint = true
        for (instruction in drawingInstructions) {
            tileView.sourceToViewCoord(instruction.startPoint.x * definitionScale, instruction.startPoint.y * definitionScale, vStartPoint)
            tileView.sourceToViewCoord(instruction.controlPoint1.x * definitionScale, instruction.controlPoint1.y * definitionScale, vControlPoint1)
            tileView.sourceToViewCoord(instruction.controlPoint2.x * definitionScale, instruction.controlPoint2.y * definitionScale, vControlPoint2)
            tileView.sourceToViewCoord(instruction.endPoint.x * definitionScale, instruction.endPoint.y * definitionScale, vEndPoint)

            // moveTo runs only for the first segment. Each later segment starts at the previous
            // one's end point, so cubicTo alone keeps the line connected. With no instructions the
            // path stays empty.
            if (firstPoint) {
                firstPoint = false
                drawPath.moveTo(vStartPoint.x, vStartPoint.y)
            }

            drawPath.cubicTo(vControlPoint1.x, vControlPoint1.y,
                vControlPoint2.x, vControlPoint2.y,
                vEndPoint.x, vEndPoint.y)
        }
        canvas.drawPath(drawPath, paint)
    }

    private fun generateSmoothPath(path: List<PointF>): List<DrawingInstruction> {
        // Fewer than two points give no segment, so draw strokes an empty path.
        if (path.size < 2) return emptyList()
        val drawingInstructions = mutableListOf<DrawingInstruction>()
        for (i in 0..path.size - 2) {
            val startPoint = path[i]
            val endPoint = path[i + 1]
            val vAB = endPoint - startPoint
            // At either end there is no neighbour, so the segment itself serves as the tangent.
            // The first control point then lies on the segment, and the last segment's vAfter
            // points from its end back to its start.
            val vBefore = endPoint - (if (i == 0) startPoint else path[i - 1])
            val vAfter = startPoint - (if (i == path.size - 2) endPoint else path[i + 2])

            val uBefore = vBefore.normalize
            val uAfter = vAfter.normalize

            // For points (0,0), (4,0), (8,0), the first segment has length 4 and both angles are
            // 0, so c1 = (1,0) and c2 = (3,0), each a quarter of the length inward. A right-angle
            // turn at the start of a segment of length 8 puts c1 2 + 2 = 4 units out.
            val p0 = vAB.length() / 4
            val maxP = vAB.length() / 2
            val p1 = abs(angleBetweenVector(uBefore, vAB))
            val p2 = abs(angleBetweenVector(uAfter, -vAB))
            val p1Base = maxP - p0
            val p2Base = maxP - p0

            // Control point distance grows with the turn angle, from a quarter up to half the segment length
            val c1 = startPoint + uBefore * (p0 + p1Base * p1 / (PI.toFloat() / 2f))
            val c2 = endPoint + uAfter * (p0 + p2Base * p2 / (PI.toFloat() / 2f))
            drawingInstructions.add(DrawingInstruction(startPoint, c1, c2, endPoint))
        }
        return drawingInstructions
    }

    /**
     * Returns the signed angle from v2 to v1 in radians, wrapped into the range -π to π. For
     * example, angles 3 and -3 give 6, which becomes 6 - 2π ≈ -0.28.
     */
    private fun angleBetweenVector(v1: PointF, v2: PointF): Float {
        val ang1 = atan2(v1.y, v1.x)
        val ang2 = atan2(v2.y, v2.x)
        var rslt = ang1 - ang2
        if (rslt > PI)
            rslt -= 2f * PI.toFloat()
        if (rslt < -PI)
            rslt += 2f * PI.toFloat()
        return rslt
    }
}
