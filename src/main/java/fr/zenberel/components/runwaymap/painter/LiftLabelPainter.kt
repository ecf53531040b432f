/*
 * Renders a lift's name and type icon once into a bitmap from an inflated layout, then stamps that
 * bitmap onto the map canvas on every draw call. The constructor does all inflating, measuring and
 * rasterizing. Draw only maps the stored position to view coordinates, scales the bitmap to the
 * requested height and rotates it about that anchor.
 */
package fr.zenberel.components.runwaymap.painter

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import fr.zenberel.components.runwaymap.R
import fr.zenberel.components.runwaymap.TileView
import fr.zenberel.components.runwaymap.model.LiftType

class LiftLabelPainter(
    context: Context,
    val position: PointF,
    val orientation: Float,
    val name: String,
    val type: LiftType
) : AbstractPainter() {

    private val viewPaint = Paint().apply {
        isAntiAlias = true
    }
    private val bitmapPaint = Paint().apply {
        isFilterBitmap = true
    }

    private val labelBitmap: Bitmap
    /**
     * Reused on every draw call, so no PointF or Rect is allocated per frame.
     */
    private val drawLabelPoint = PointF()
    private val labelBounds = Rect()

    init {
        val layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val labelView: View = layoutInflater.inflate(R.layout.lp_runway_lift_label, null)
        val tvName = labelView.findViewById<AppCompatTextView>(R.id.name)
        val ivType = labelView.findViewById<AppCompatImageView>(R.id.type)

        tvName.text = name
        ivType.setImageResource(type.iconRes)

        // UNSPECIFIED lets the layout take its natural size. Measure and layout must both run
        // before draw, or the view has no size to render into. Bitmap.createBitmap throws if
        // either measured dimension is zero.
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

        // Height is fixed at size and width keeps the bitmap's aspect ratio. For size 40 and a
        // 200x50 bitmap, labelWidth is 160, so the bounds run from x to x+160 and from y-20 to
        // y+20, which centres the label's left edge on the anchor.
        val labelWidth = size * labelBitmap.width / labelBitmap.height
        labelBounds.left = drawLabelPoint.x.toInt()
        labelBounds.top = (drawLabelPoint.y - size / 2).toInt()
        labelBounds.right = (drawLabelPoint.x + labelWidth).toInt()
        labelBounds.bottom = (drawLabelPoint.y + size / 2).toInt()

        // Rotating back by the negative angle restores the canvas for the painters drawn after
        // this one.
        canvas.rotate(orientation, drawLabelPoint.x, drawLabelPoint.y)
        canvas.drawBitmap(labelBitmap, null, labelBounds, bitmapPaint)
        canvas.rotate(-orientation, drawLabelPoint.x, drawLabelPoint.y)
    }
}
