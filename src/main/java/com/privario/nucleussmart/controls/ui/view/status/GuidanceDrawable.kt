/*
 * Draws one anti-aliased stroked arc inside an oval derived from the drawable's bounds. The oval
 * and stroke width are recomputed whenever the bounds change. Color and alpha are read from and
 * written to the shared Paint.
 */
package com.privario.nucleussmart.controls.ui.view.status

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import androidx.annotation.ColorInt
import com.privario.sabretooth.util.scale

internal class GuidanceDrawable : Drawable(), StatusItemDrawable {

    private companion object {
        private const val ANGLE_GUIDANCE_START = 45f
        private const val ANGLE_GUIDANCE_SWEEP = 90f
        private const val SCALE_GUIDANCE_STROKE = 0.03f
        private const val SCALE_GUIDANCE_OVAL = 0.8f
    }

    private val oval = RectF()

    private val paint = Paint().apply {
        style = Paint.Style.STROKE
        isAntiAlias = true
    }

    override fun draw(canvas: Canvas) {
        // Because useCenter is false, the result is an open arc rather than a wedge. It starts at
        // 45° and sweeps 90°, measured clockwise from the positive x-axis.
        canvas.drawArc(oval, ANGLE_GUIDANCE_START, ANGLE_GUIDANCE_SWEEP, false, paint)
    }

    override fun getAlpha(): Int {
        return paint.alpha
    }

    @get:ColorInt
    var color: Int
        get() = paint.color

        set(@ColorInt value) {
            paint.color = value
        }

    override fun getOpacity(): Int {
        return PixelFormat.TRANSLUCENT
    }

    /**
     * With a bounds height of 200 px, the stroke width is 200 × 0.03 = 6 px. The oval starts as
     * the full bounds and is then passed through scale with 0.8.
     */
    override fun onBoundsChange(bounds: Rect) {
        super.onBoundsChange(bounds)
        oval.set(bounds)
        oval.scale(SCALE_GUIDANCE_OVAL)
        paint.strokeWidth = bounds.height() * SCALE_GUIDANCE_STROKE
    }

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
    }

    /**
     * Color filters are ignored, so only color and alpha change what is drawn.
     */
    override fun setColorFilter(colorFilter: ColorFilter?) {
        // NO-OP
    }
}
