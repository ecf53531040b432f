/*
 * Shows a slope's name beside its level badge on the map. The constructor inflates a layout, fills
 * it and rasterizes it once into a bitmap. Each draw call maps the stored relative position into
 * view coordinates, fits the bitmap to the requested height and rotates it about that point,
 * without re-inflating anything.
 */
package fr.zenberel.components.runwaymap.painter

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import fr.zenberel.components.runwaymap.R
import fr.zenberel.components.runwaymap.TileView
import fr.zenberel.components.runwaymap.model.SlopeLevel

class SlopeLabelPainter(
    context: Context,
    val position: PointF,
    val orientation: Float,
    val name: String,
    val level: SlopeLevel
) : AbstractPainter() {

    private val labelBitmap: Bitmap
    private val viewPaint = Paint().apply {
        isAntiAlias = true
    }
    private val bitmapPaint = Paint().apply {
        isFilterBitmap = true
    }

    /**
     * Scratch objects rewritten on every draw, so drawing allocates nothing.
     */
    private val drawLabelPoint = PointF()
    private val labelBounds = Rect()

    init {
        val layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val labelView: View = layoutInflater.inflate(R.layout.lp_runway_slope_label, null)
        val tvName = labelView.findViewById<AppCompatTextView>(R.id.name)
        val ivLevel = labelView.findViewById<AppCompatImageView>(R.id.level)

        tvName.text = name
        // The text colour is forced to black here, whatever the layout declares.
        tvName.setTextColor(Color.BLACK)
        ivLevel.setImageResource(level.borderRes)

        // The layout must be measured and laid out before it can be drawn. UNSPECIFIED specs let
        // it choose its own size. A zero measured width or height makes Bitmap.createBitmap throw.
        labelView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        labelView.layout(0, 0, labelView.measuredWidth, labelView.measuredHeight)

        labelBitmap = Bitmap.createBitmap(labelView.measuredWidth, labelView.measuredHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(labelBitmap)
        labelView.setLayerPaint(viewPaint)
        labelView.draw(canvas)
    }

    override fun draw(canvas: Canvas, tileView: TileView, definitionScale: Float, size: Float) {
        // Map the relative position onto view coordinates
        tileView.sourceToViewCoord(position.x * tileView.sWidth, position.y * tileView.sHeight, drawLabelPoint)

        // Width follows the bitmap's aspect ratio at a height of size. With size 30 and a 120x40
        // bitmap, labelWidth is 90, and the bounds span x to x+90 horizontally and y-15 to y+15
        // vertically.
        val labelWidth = size * labelBitmap.width / labelBitmap.height
        labelBounds.left = drawLabelPoint.x.toInt()
        labelBounds.top = (drawLabelPoint.y - size / 2).toInt()
        labelBounds.right = (drawLabelPoint.x + labelWidth).toInt()
        labelBounds.bottom = (drawLabelPoint.y + size / 2).toInt()

        // Canvas.rotate takes degrees about the anchor point. The reverse rotation afterwards
        // leaves the canvas as it was for later painters.
        canvas.rotate(orientation, drawLabelPoint.x, drawLabelPoint.y)
        canvas.drawBitmap(labelBitmap, null, labelBounds, bitmapPaint)
        canvas.rotate(-orientation, drawLabelPoint.x, drawLabelPoint.y)
    }
}
