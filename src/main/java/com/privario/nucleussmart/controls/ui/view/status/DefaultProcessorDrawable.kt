/*
 * Draws a processor graphic built from five part drawables, each with normal, alert and disable
 * images cut from a fractional region, layered over a drop shadow and followed by a tick.
 * onBoundsChange sizes everything: the shadow's intrinsic size is fitted into the given bounds,
 * that rectangle is shared by the shadow and every part, and the tick gets a square derived from
 * its width. changePartState routes ids 0 to 4 to a part, and draw paints the shadow, then the
 * parts in array order, then the tick.
 */
package com.privario.nucleussmart.controls.ui.view.status

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.view.Gravity

import com.privario.nucleussmart.controls.R
import com.privario.sabretooth.ui.drawable.RegionDrawable
import com.privario.sabretooth.util.BitmapCache
import com.privario.sabretooth.util.DrawingUtils
import com.privario.sabretooth.util.flip
import com.privario.sabretooth.util.ViewUtils

class DefaultProcessorDrawable(
    context: Context,
    cache: BitmapCache,
    callback: Drawable.Callback
) : BaseProcessorDrawable(callback) {

    /**
     * Its intrinsic size sets the aspect ratio of drawingBounds in onBoundsChange, so every part
     * is laid out relative to the shadow image.
     */
    private val shadow: Drawable = DrawingUtils.getMutatedDrawable(context, R.drawable.processor_drop_shadow)

    /**
     * The first Part argument is the id that getPartDrawable maps back to this drawable; the ids
     * are not in declaration order (battery is 2, acoustic is 3).
     */
    private val coil: ProcessorPartDrawable = ProcessorPartDrawable(
        ProcessorPartDrawable.Part(
            0,
            RegionDrawable(COIL_REGION, context, R.drawable.processor_part_coil, cache),
            RegionDrawable(COIL_REGION, context, R.drawable.processor_part_coil_alert, cache),
            RegionDrawable(COIL_REGION, context, R.drawable.processor_part_coil_disable, cache),
        ),
        callback
    )

    private val cable: ProcessorPartDrawable = ProcessorPartDrawable(
        ProcessorPartDrawable.Part(
            1,
            RegionDrawable(CABLE_REGION, context, R.drawable.processor_part_cable, cache),
            RegionDrawable(CABLE_REGION, context, R.drawable.processor_part_cable_alert, cache),
            RegionDrawable(CABLE_REGION, context, R.drawable.processor_part_cable_disable, cache),
        ),
        callback
    )

    private val acoustic: ProcessorPartDrawable = ProcessorPartDrawable(
        ProcessorPartDrawable.Part(
            3,
            RegionDrawable(ACOUSTIC_REGION, context, R.drawable.processor_part_acoustic, cache),
            RegionDrawable(ACOUSTIC_REGION, context, R.drawable.processor_part_acoustic_alert, cache),
            RegionDrawable(ACOUSTIC_REGION, context, R.drawable.processor_part_acoustic_disable, cache),
        ),
        callback
    )

    private val processor: ProcessorPartDrawable = ProcessorPartDrawable(
        ProcessorPartDrawable.Part(
            4,
            RegionDrawable(PROCESSOR_REGION, context, R.drawable.processor_part_processor, cache),
            RegionDrawable(PROCESSOR_REGION, context, R.drawable.processor_part_alert, cache),
            RegionDrawable(PROCESSOR_REGION, context, R.drawable.processor_part_disable, cache),
        ),
        callback
    )

    private val battery: ProcessorPartDrawable = ProcessorPartDrawable(
        ProcessorPartDrawable.Part(
            2,
            RegionDrawable(BATTERY_REGION, context, R.drawable.processor_part_battery, cache),
            RegionDrawable(BATTERY_REGION, context, R.drawable.processor_part_battery_alert, cache),
            RegionDrawable(BATTERY_REGION, context, R.drawable.processor_part_battery_disable, cache),
        ),
        callback
    )

    /**
     * Throws IllegalArgumentException for an id outside 0..4 before any state changes.
     */
    override fun changePartState(id: Int, state: Int, animated: Boolean, onAnimationEnded: (() -> Unit)?) {
        getPartDrawable(id).changeState(state, animated, onAnimationEnded)
    }

    override fun draw(canvas: Canvas) {
        // The flip is applied only around the shadow and the parts; the tick is drawn after the
        // second flip call, with its own horizontal translation.
        if (isFlipped) canvas.flip(drawingBounds)
        shadow.draw(canvas)
        parts.forEach { part ->
            part.draw(canvas)
        }
        if (isFlipped) canvas.flip(drawingBounds)

        canvas.translate(tickTranslationX, 0f)
        tick.draw(canvas)
    }

    /**
     * Array order is the paint order in draw, so later parts (battery last) are drawn over earlier
     * ones where their regions overlap, for example processor and battery between 0.674 and 0.690
     * vertically.
     */
    override val parts: Array<ProcessorPartDrawable> = arrayOf(coil, cable, processor, acoustic, battery)

    /**
     * Must stay below the parts declaration, because Kotlin runs initializers in textual order and
     * parts would still be null here otherwise. Each part starts in state 2 without animation.
     */
    init {
        parts.forEach { part ->
            part.callback = callback
            part.changeState(2, false)
        }
    }

    override fun onBoundsChange(bounds: Rect) {
        super.onBoundsChange(bounds)

        drawingBounds.set(0, 0, shadow.intrinsicWidth, shadow.intrinsicHeight)
        ViewUtils.dilateBounds(bounds, drawingBounds, drawingBounds, Gravity.CENTER)

        shadow.bounds = drawingBounds
        parts.forEach { drawable ->
            drawable.bounds = drawingBounds
        }

        // The tick square scales with the drawing width: at width 100 the size is 36 and its top
        // sits 65 below drawingBounds.top. Its left edge stays 0; its x position comes from
        // tickTranslationX in draw.
        val size = (drawingBounds.width() * 0.36363637f).toInt()
        cacheRect.set(
            0,
            0,
            size,
            size
        )
        cacheRect.offset(0, drawingBounds.top + (drawingBounds.width() * 0.65584415f).toInt())

        tick.bounds = cacheRect
        updateTranslation()
    }

    private fun getPartDrawable(id: Int): ProcessorPartDrawable {
        return when (id) {
            0 -> coil
            1 -> cable
            2 -> battery
            3 -> acoustic
            4 -> processor
            else -> throw IllegalArgumentException("Incorrect processor element: $id")
        }
    }

    private companion object {
        val COIL_REGION = RectF(
            0.32467532f,
            0.056818184f,
            0.6866883f,
            0.41396105f
        )
        val CABLE_REGION = RectF(
            0.097402595f,
            0.35714287f,
            0.44642857f,
            0.7386364f
        )
        val ACOUSTIC_REGION = RectF(
            0.7305195f,
            0.53571427f,
            0.8766234f,
            0.7548701f,
        )
        val PROCESSOR_REGION = RectF(
            0.37337664f,
            0.4788961f,
            0.8149351f,
            0.6899351f
        )
        val BATTERY_REGION = RectF(
            0.37337664f,
            0.6737013f,
            0.5681818f,
            0.88474023f
        )
    }
}
