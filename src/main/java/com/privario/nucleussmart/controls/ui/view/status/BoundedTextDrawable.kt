package com.privario.nucleussmart.controls.ui.view.status

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.Paint.Align
import android.graphics.Paint.Style
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.util.TypedValue

import androidx.annotation.ColorInt

import com.privario.sabretooth.util.intrinsicAspectRatio

/**
 * A [Drawable] to draw text and calculate intrinsic bounds given two strings that will define the maximum size for each dimension.
 */
internal class BoundedTextDrawable(
    context: Context,
    private val maxHeightText: String,
    private val maxWidthText: String,
    callback: Drawable.Callback? = null
) : Drawable() {

    private val paint = Paint().apply {
        color = Color.WHITE
        style = Style.FILL
        textSize = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_SP,
            30f,
            context.resources.displayMetrics
        )
        textAlign = Align.CENTER
        isAntiAlias = true
    }

    var text = ""
        set(value) {
            field = value
            invalidateSelf()
        }

    private var maxHeightTextBounds = Rect()

    private var maxWidthTextBounds = Rect()

    /**
     * Text bounds are relative to the baseline, so bottom is the distance the glyphs reach below
     * it.
     */
    private val descentForMaxHeightText: Int
        get() = maxHeightTextBounds.bottom

    /**
     * The callback is set before measuring, and the bounds are measured from the default 30sp
     * paint so the intrinsic size is valid from construction.
     */
    init {
        this.callback = callback
        calculateMaxTextBounds()
    }

    private fun calculateMaxTextBounds() {
        // Both bounds must be remeasured whenever the paint's text size changes, since the
        // intrinsic size and baseline offset are read from them.
        paint.getTextBounds(maxHeightText, 0, maxHeightText.length, maxHeightTextBounds)
        paint.getTextBounds(maxWidthText, 0, maxWidthText.length, maxWidthTextBounds)
    }

    /**
     * The x position follows the paint's alignment, so the anchor matches how drawText places the
     * string.
     */
    override fun draw(canvas: Canvas) {
        canvas.drawText(
            text,
            when (alignment) {
                Align.LEFT -> bounds.left.toFloat()
                Align.CENTER -> bounds.exactCenterX()
                Align.RIGHT -> bounds.right.toFloat()
            },
            bounds.exactCenterY() + intrinsicHeight / 2f - descentForMaxHeightText,
            paint
        )
    }

    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT

    /**
     * Resizes text so that [maxWidthText], drawn with the aspect ratio of this drawable, fits in [width].
     *
     * @param width the width that the max width text should fit in
     * @param textSizeFixingScale extra scale applied to the resulting text size
     */
    fun fitMaxWidthTextInWidth(width: Int, textSizeFixingScale: Float) {
        // Draw max width text in the same relation that the aspect ratio of the drawable so that it
        // takes as much space as possible.

        // 1 - Calculate the expected height of the drawing space.
        val aspectRatio = width / intrinsicAspectRatio
        // 2 - Calculate the text size to draw text that is not taller than the drawable bounds.
        val textToDrawingHeightRatio = paint.textSize / intrinsicHeight
        // The new size is the old size times the target height over the intrinsic height. For
        // example, 90px of 30sp text that measures 30px tall gives 3x, so 90 with a scale of 1.
        val scaleTextSizeToFit = aspectRatio * textToDrawingHeightRatio * textSizeFixingScale
        // 3 - Set the new text size.
        paint.textSize = scaleTextSizeToFit
        // 4 - Recalculate bounds to the new text size.
        calculateMaxTextBounds()
        // Intrinsic size changes here, so callers must re-query it after fitting.
        invalidateSelf()
    }

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
    }

    override fun getAlpha(): Int = paint.alpha

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
    }

    /**
     * Both intrinsic dimensions are zero when the corresponding bound string is empty.
     */
    override fun getIntrinsicHeight(): Int {
        return maxHeightTextBounds.height()
    }

    override fun getIntrinsicWidth(): Int {
        return maxWidthTextBounds.width()
    }

    /**
     * The [Align] used when drawing the text.
     */
    var alignment: Align
        get() = paint.textAlign
        set(alignment) {
            paint.textAlign = alignment
            invalidateSelf()
        }

    /**
     * The color used to draw the text.
     */
    var color: Int
        @ColorInt
        get() = paint.color
        set(@ColorInt color) {
            paint.color = color
            invalidateSelf()
        }

    /**
     * The typeface used to draw the text.
     */
    var typeface: Typeface
        get() = paint.typeface
        set(typeface) {
            paint.typeface = typeface
            invalidateSelf()
        }
}
