package com.privario.sabretooth.view

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Rect
import android.graphics.drawable.Drawable

/**
 * A wrapper [Drawable] that proportionally scales so that its height or width always matches the
 * bounds of the drawable.
 */
class FitDrawable(
    private val drawable: Drawable,
    private val isVerticalFit: Boolean = true
) : Drawable() {
    override fun draw(canvas: Canvas) {
        drawable.draw(canvas)
    }

    override fun getAlpha(): Int {
        return drawable.alpha
    }

    override fun getColorFilter(): ColorFilter? {
        return drawable.colorFilter
    }

    override fun getOpacity(): Int {
        return drawable.opacity
    }

    override fun onBoundsChange(bounds: Rect) {
        super.onBoundsChange(bounds)

        val left: Int
        val top: Int
        val right: Int
        val bottom: Int

        if (isVerticalFit) {
            // Proportionally resize width to fill available height
            val scale = bounds.height().toFloat() / drawable.intrinsicHeight.toFloat()
            // This is half the scaled width, so the drawable extends this far on each side of the
            // centre.
            val width = (drawable.intrinsicWidth * scale / 2).toInt()

            // Example: bounds 100 high, intrinsic 50x40 give scale 2 and a half width of 40, so 80
            // px centred on the bounds.
            left = bounds.centerX() - width
            top = bounds.top
            right = bounds.centerX() + width
            bottom = bounds.bottom
        } else {
            // Proportionally resize height to fill available width
            val scale = bounds.width().toFloat() / drawable.intrinsicWidth.toFloat()
            val height = (drawable.intrinsicHeight * scale / 2).toInt()

            left = bounds.left
            // The scaled height is centred vertically on the bounds, extending half of it above and
            // below the centre.
            top = bounds.centerY() - height
            right = bounds.right
            bottom = bounds.centerY() + height
        }
        drawable.bounds = Rect(
            left,
            top,
            right,
            bottom
        )
    }

    override fun getIntrinsicHeight(): Int {
        return drawable.intrinsicHeight
    }

    override fun getIntrinsicWidth(): Int {
        return drawable.intrinsicWidth
    }

    override fun setAlpha(alpha: Int) {
        drawable.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        drawable.colorFilter = colorFilter
    }
}
