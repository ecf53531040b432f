/*
 * Draws a ski slope's route as a smoothed stroke coloured by its level, delegating all geometry to
 * a PathPainter that shares the Paint built here.
 */
package fr.zenberel.components.runwaymap.painter

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint

import androidx.core.content.ContextCompat

import fr.zenberel.components.runwaymap.TileView
import fr.zenberel.components.runwaymap.model.SlopeLevel
import fr.zenberel.components.runwaymap.model.SlopePath

class SlopePainter(
    context: Context,
    val path: SlopePath,
    val level: SlopeLevel,
    val name: String,
    transparent: Boolean) : AbstractPainter() {

    private var pathPainter: PathPainter?

    init {
        // With transparent set, alpha becomes 30 * 255 / 100 = 76 after integer division, about
        // 30% opacity; otherwise the stroke is fully opaque.
        val paint = Paint().apply {
            style = Paint.Style.STROKE
            strokeCap = Paint.Cap.ROUND
            isAntiAlias = true
            color = ContextCompat.getColor(context, level.colorRes)
            // TRANSPARENT is a percentage of full opacity
            alpha = if (transparent) TRANSPARENT * 255 / 100 else 255
        }
        // A null point list leaves pathPainter null, making draw a no-op.
        pathPainter = path.points?.let { PathPainter(context, it, paint) }
    }

    override fun draw(canvas: Canvas, tileView: TileView, definitionScale: Float, size: Float) {
        pathPainter?.draw(canvas, tileView, definitionScale, size)
    }

    companion object {
        const val TRANSPARENT = 30
    }
}
