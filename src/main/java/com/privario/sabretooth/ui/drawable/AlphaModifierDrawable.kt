/*
 * Wraps another Drawable, passing drawing, bounds, intrinsic size and color filter through to it
 * while scaling its alpha by a float modifier. The alpha set through setAlpha is stored
 * separately, and the wrapped drawable gets modifier times that alpha, truncated to an Int,
 * whenever either changes.
 */
package com.privario.sabretooth.ui.drawable

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.drawable.Drawable
import com.privario.sabretooth.util.IntAlpha

class AlphaModifierDrawable(
        private val drawable: Drawable
) : Drawable() {

    /** Modifier multiplied with the provided drawable's alpha to influence the overall opacity of this Drawable */
    var alphaModifier = 1.0f
        set(value) {
            field = value
            // For example, a modifier of 0.5 with a stored alpha of 255 gives 127.5, which
            // truncates to 127.
            drawable.alpha = (value * internalAlpha).toInt()
            invalidateSelf()
        }

    /**
     * Starts as the wrapped drawable's alpha, so getAlpha reports that value until setAlpha is
     * called.
     */
    @IntAlpha
    private var internalAlpha = drawable.alpha

    override fun draw(canvas: Canvas) = drawable.draw(canvas)

    @IntAlpha
    override fun getAlpha(): Int = internalAlpha

    override fun getIntrinsicHeight(): Int = drawable.intrinsicHeight

    override fun getIntrinsicWidth(): Int = drawable.intrinsicWidth

    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT

    override fun setAlpha(alpha: Int) {
        internalAlpha = alpha
        drawable.alpha = (alphaModifier * alpha).toInt()
    }

    override fun setBounds(bounds: Rect) {
        drawable.bounds = bounds
    }

    override fun setBounds(left: Int, top: Int, right: Int, bottom: Int) {
        super.setBounds(left, top, right, bottom)
        drawable.setBounds(left, top, right, bottom)
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        drawable.colorFilter = colorFilter
    }
}
