/*
 * Draws a lift's route as a smoothed stroke. It builds a Paint once and hands it, with the path's
 * points, to a PathPainter that does the geometry. The colour depends on whether the client config
 * reports a US app, and the transparent flag lowers opacity.
 */
package fr.zenberel.components.runwaymap.painter

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PointF

import androidx.core.content.ContextCompat

import fr.zenberel.components.runwaymap.R
import fr.zenberel.components.runwaymap.TileView
import fr.zenberel.components.runwaymap.model.LiftType
import fr.zenberel.components.runwaymap.model.SlopePath
import fr.zenberel.modules.common.config.ClientConfig

class LiftPainter(
    context: Context,
    val path: SlopePath,
    val type: LiftType,
    val name: String,
    transparent: Boolean) : AbstractPainter() {

    private var pathPainter: PathPainter?

    init {
        // With transparent set, alpha is 30 * 255 / 100 = 76 in integer arithmetic; otherwise it
        // is fully opaque.
        val paint = Paint().apply {
            style = Paint.Style.STROKE
            strokeCap = Paint.Cap.ROUND
            isAntiAlias = true
            if (ClientConfig.getInstance().isAppUS())
                color = ContextCompat.getColor(context, R.color.lp_runway_lift_us)
            else
                color = ContextCompat.getColor(context, R.color.lp_runway_lift_eu)
            // TRANSPARENT is a percentage of full opacity
            alpha = if (transparent) TRANSPARENT * 255 / 100 else 255
        }
        // When the path has no points, pathPainter stays null and draw paints nothing. PathPainter
        // overwrites this paint's stroke width with size on each draw.
        pathPainter = path.points?.let { PathPainter(context, it, paint) }
    }

    override fun draw(canvas: Canvas, tileView: TileView, definitionScale: Float, size: Float) {
        pathPainter?.draw(canvas, tileView, definitionScale, size)
    }

    companion object {
        const val TRANSPARENT = 30
    }
}
