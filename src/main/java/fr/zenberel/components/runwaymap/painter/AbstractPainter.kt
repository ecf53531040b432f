package fr.zenberel.components.runwaymap.painter

import android.graphics.Canvas

import fr.zenberel.components.runwaymap.TileView

/**
 * Draws one element of the runway map over the map's image.
 */
abstract class AbstractPainter {

    /**
     * @param definitionScale source pixels per definition unit of the map
     * @param size the line width or label height, in view pixels
     */
    abstract fun draw(canvas: Canvas, tileView: TileView, definitionScale: Float, size: Float)
}
