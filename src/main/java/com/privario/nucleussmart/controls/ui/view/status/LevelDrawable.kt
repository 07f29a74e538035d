/*
 * Draws a gauge that fills upward from the bottom of its bounds in proportion to levelFraction,
 * blending two tinted bitmaps of the fg_battery_level drawable. onBoundsChange renders both
 * bitmaps using levelColor and levelLowColor, so both colours must be set before the bounds are
 * assigned. draw copies the matching bottom slice of each bitmap and mixes the two by levelAlpha.
 */
package com.privario.nucleussmart.controls.ui.view.status

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.drawable.Drawable

import androidx.appcompat.content.res.AppCompatResources

import com.privario.nucleussmart.controls.R
import com.privario.sabretooth.util.DrawingUtils
import com.privario.sabretooth.util.IntAlpha

internal class LevelDrawable(context: Context): Drawable() {

    var levelColor = 0

    var levelLowColor = 0

    var levelFraction: Float = 0f

    /**
     * How transparent the indicator drawing is. Ranges from 0 to 1, where 0 is completely
     * transparent and 1 is not more transparent (but this drawable still has alpha).
     *
     */
    var transparency: Float = 1f

    /**
     * Blend weight from 0 to 255. At 255 only the levelColor bitmap shows, and at 0 only the
     * levelLowColor one.
     */
    var levelAlpha = 0

    private val paint = Paint()

    private val levelDrawable = AppCompatResources.getDrawable(context, R.drawable.fg_battery_level)!!

    private lateinit var level: Bitmap

    private lateinit var levelLow: Bitmap

    @IntAlpha
    private var internalAlpha: Int = 255

    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT

    private val levelBounds: Rect = Rect()
    get() {
        field.set(bounds)
        // Keeps the bottom part of the bounds; for example, a height of 200 and a fraction of 0.3
        // leave a 60 px strip ending at bounds.bottom.
        field.top = field.bottom - (bounds.height() * levelFraction).toInt()
        return field
    }

    private val srcBounds: Rect = Rect()
        get() {
            field.set(bounds)
            field.offset(-bounds.left, -bounds.top)
            // Gives the same strip in bitmap coordinates; with a height of 200 and a fraction of
            // 0.3 the top is 140, so rows 140 to 200 are copied.
            field.top = (bounds.height() * (1 - levelFraction)).toInt()
            return field
        }

    override fun getIntrinsicHeight(): Int {
        return levelDrawable.intrinsicHeight
    }

    override fun getIntrinsicWidth(): Int {
        return levelDrawable.intrinsicWidth
    }

    override fun onBoundsChange(bounds: Rect) {
        super.onBoundsChange(bounds)

        // Bitmap creation is skipped for zero-width or zero-height bounds.
        if (bounds.width() != 0 && bounds.height() != 0) {
            level = DrawingUtils.createBitmapFromDrawable(levelDrawable, bounds.width(), bounds.height(), levelColor)
            levelLow = DrawingUtils.createBitmapFromDrawable(levelDrawable, bounds.width(), bounds.height(), levelLowColor)
        }
    }

    override fun setAlpha(alpha: Int) {
        internalAlpha = alpha
    }

    override fun getAlpha(): Int {
        return internalAlpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        // NO-OP
    }

    override fun draw(canvas: Canvas) {
        // If there's nothing to draw, don't attempt to
        if (levelFraction == 0f) return

        paint.alpha = (levelAlpha * transparency * (internalAlpha / 255f)).toInt()
        if (paint.alpha > 0) {
            canvas.drawBitmap(level, srcBounds, levelBounds, paint)
        }

        // The low bitmap gets the complementary weight; for example, levelAlpha 128 at full
        // transparency and alpha gives 128 and 127, a cross-fade.
        paint.alpha = ((255 - levelAlpha) * transparency * (internalAlpha / 255f)).toInt()
        if (paint.alpha > 0) {
            canvas.drawBitmap(levelLow, srcBounds, levelBounds, paint)
        }
    }
}
