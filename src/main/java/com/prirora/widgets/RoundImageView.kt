/*
 * An image view that clips its drawing to a path rebuilt on every onDraw from the current size and
 * type, so size changes need no extra handling. setType triggers a redraw only when the type
 * actually changes.
 */
package com.prirora.widgets

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * An image clipped to a circle (type 1) or to a rectangle with rounded corners (type 2).
 */
class RoundImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    private var type = TYPE_CIRCLE
    private val clipPath = Path()
    private val bounds = RectF()
    private val cornerRadius = 6 * resources.displayMetrics.density

    fun setType(type: Int) {
        if (this.type != type) {
            this.type = type
            invalidate()
        }
    }

    override fun onDraw(canvas: Canvas) {
        clipPath.reset()
        bounds.set(0f, 0f, width.toFloat(), height.toFloat())
        if (type == TYPE_CIRCLE) {
            // A circle centred in the view with the shorter side as diameter: 200 by 100 gives
            // radius 50 at (100, 50). Any type other than TYPE_CIRCLE takes the rounded rectangle.
            clipPath.addCircle(width / 2f, height / 2f, Math.min(width, height) / 2f, Path.Direction.CW)
        } else {
            clipPath.addRoundRect(bounds, cornerRadius, cornerRadius, Path.Direction.CW)
        }
        val save = canvas.save()
        canvas.clipPath(clipPath)
        super.onDraw(canvas)
        canvas.restoreToCount(save)
    }

    companion object {
        const val TYPE_CIRCLE = 1
        const val TYPE_ROUND = 2
    }
}
