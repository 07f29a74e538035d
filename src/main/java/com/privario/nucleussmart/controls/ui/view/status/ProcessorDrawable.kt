/*
 * Draws a processor picture built from a drop shadow, five part layers and a circular tick, all
 * fitted to the drawable's bounds. Each part keeps three images cropped from one shared bitmap
 * cache, and callers change a part's state by its numeric id. onBoundsChange must run before
 * drawing, because it sizes everything from the shadow's intrinsic size and places the tick. When
 * isFlipped is set, the shadow and parts are drawn between two canvas.flip calls, and the tick is
 * moved to the mirrored x position that updateTranslation computes.
 */
package com.privario.nucleussmart.controls.ui.view.status

import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.view.Gravity
import com.privario.nucleussmart.controls.R
import com.privario.sabretooth.ui.drawable.CircularTickDrawable
import com.privario.sabretooth.ui.drawable.RegionDrawable
import com.privario.sabretooth.util.BitmapCache
import com.privario.sabretooth.util.DrawingUtils
import com.privario.sabretooth.util.flip
import com.privario.sabretooth.util.ViewUtils
import com.privario.sabretooth.view.common.BaseAnimatedDrawable

class ProcessorDrawable(context: Context, cache: BitmapCache, callback: Drawable.Callback) : BaseAnimatedDrawable() {
    /**
     * Result of fitting the shadow's intrinsic size inside the bounds, recomputed in each
     * onBoundsChange.
     */
    private var scale = 0f
    /**
     * Canvas x offset applied just before the tick is drawn; it is recomputed whenever the bounds
     * or isFlipped change.
     */
    private var tickTranslationX = 0f
    /**
     * Reused rectangle for the tick's bounds, so onBoundsChange allocates no new Rect.
     */
    private val cacheRect = Rect()
    /**
     * Shadow's intrinsic rectangle, fitted and centered in the bounds; the shadow and every part
     * share it as their bounds.
     */
    private val drawingBounds = Rect()
    private val coil : ProcessorPartDrawable
    private val cable : ProcessorPartDrawable
    private val acoustic : ProcessorPartDrawable
    private val processor : ProcessorPartDrawable
    private val battery : ProcessorPartDrawable
    private val parts : Array<ProcessorPartDrawable>
    private val shadow : Drawable
    private val tick : CircularTickDrawable
    /**
     * The setter recomputes the tick offset at once, so the flag can change after layout; it
     * defaults to true.
     */
    var isFlipped : Boolean = true
        set (value) {
            field = value
            updateTranslation()
        }

    /**
     * Both branches put the tick SCALE_TICK_START_X of the width in from one edge. For a
     * drawingBounds of 0..616 with a 224-wide tick, the offset is 232 unflipped and 616 - 232 -
     * 224 = 160 flipped, which mirrors the tick's span across the artwork.
     */
    private fun updateTranslation() {
        if (isFlipped) {
            val width = drawingBounds.width()
            tickTranslationX = drawingBounds.right - (SCALE_TICK_START_X * width) - tick.bounds.width()
        } else {
            tickTranslationX = drawingBounds.left + (SCALE_TICK_START_X * drawingBounds.width())
        }
    }

    init {
        val libDrawable : (Int) -> Drawable = {
            DrawingUtils.getMutatedDrawable(context, it)
        }

        shadow = libDrawable(R.drawable.processor_drop_shadow)

        // Each part gets normal, alert and disable layers that share one region and one cache. The
        // first Part argument is the id that getPartDrawable maps back to this part.
        val coilDrawable = RegionDrawable(COIL_REGION, context, R.drawable.processor_part_coil, cache)
        val coilAlertDrawable = RegionDrawable(COIL_REGION, context, R.drawable.processor_part_coil_alert, cache)
        val coilDisableDrawable = RegionDrawable(COIL_REGION, context, R.drawable.processor_part_coil_disable, cache)
        coil = ProcessorPartDrawable(ProcessorPartDrawable.Part(0, coilDrawable, coilAlertDrawable, coilDisableDrawable), callback)

        val cableDrawable = RegionDrawable(CABLE_REGION, context, R.drawable.processor_part_cable, cache)
        val cableAlertDrawable = RegionDrawable(CABLE_REGION, context, R.drawable.processor_part_cable_alert, cache)
        val cableDisableDrawable = RegionDrawable(CABLE_REGION, context, R.drawable.processor_part_cable_disable, cache)
        cable = ProcessorPartDrawable(ProcessorPartDrawable.Part(1, cableDrawable, cableAlertDrawable, cableDisableDrawable), callback)

        val acousticDrawable = RegionDrawable(ACOUSTIC_REGION, context, R.drawable.processor_part_acoustic, cache)
        val acousticAlertDrawable = RegionDrawable(ACOUSTIC_REGION, context, R.drawable.processor_part_acoustic_alert, cache)
        val acousticDisableDrawable = RegionDrawable(ACOUSTIC_REGION, context, R.drawable.processor_part_acoustic_disable, cache)
        acoustic = ProcessorPartDrawable(ProcessorPartDrawable.Part(3, acousticDrawable, acousticAlertDrawable, acousticDisableDrawable), callback)

        val processorDrawable = RegionDrawable(PROCESSOR_REGION, context, R.drawable.processor_part_processor, cache)
        val processorAlertDrawable = RegionDrawable(PROCESSOR_REGION, context, R.drawable.processor_part_alert, cache)
        val processorDisableDrawable = RegionDrawable(PROCESSOR_REGION, context, R.drawable.processor_part_disable, cache)
        processor = ProcessorPartDrawable(ProcessorPartDrawable.Part(4, processorDrawable, processorAlertDrawable, processorDisableDrawable), callback)

        val batteryDrawable = RegionDrawable(BATTERY_REGION, context, R.drawable.processor_part_battery, cache)
        val batteryAlertDrawable = RegionDrawable(BATTERY_REGION, context, R.drawable.processor_part_battery_alert, cache)
        val batteryDisableDrawable = RegionDrawable(BATTERY_REGION, context, R.drawable.processor_part_battery_disable, cache)
        battery = ProcessorPartDrawable(ProcessorPartDrawable.Part(2, batteryDrawable, batteryAlertDrawable, batteryDisableDrawable), callback)

        // Array order is draw order: coil, cable, processor, acoustic, battery, each later part
        // painting over the earlier ones.
        parts = arrayOf(coil, cable, processor, acoustic, battery)

        tick = CircularTickDrawable(context)

        tick.callback = callback
        parts.forEach {
            it.callback = callback
            // Every part starts in state 2, applied without animation.
            it.changeState(2, false)
        }
    }

    /**
     * Ids 0 to 4 match those passed to Part in init; any other value throws.
     */
    private fun getPartDrawable(elementType: Int): ProcessorPartDrawable = when (elementType) {
        0 -> coil
        1 -> cable
        2 -> battery
        3 -> acoustic
        4 -> processor
        else -> throw IllegalArgumentException("Incorrect processor element: $elementType")
    }

    /**
     * id must be 0 to 4 or getPartDrawable throws; the optional callback is handed to the part's
     * own changeState.
     */
    fun changePartState(@ProcessorPartDrawable.Type id: Int,
                        @ProcessorPartDrawable.State state: Int,
                        animated: Boolean = true,
                        onAnimationEnded: (() -> Unit)? = null) {
        getPartDrawable(id).changeState(state, animated, onAnimationEnded)
    }

    fun setTickExpanded(expand: Boolean,
                        animate: Boolean = true,
                        delay: Long = 0L,
                        onAnimationEnded: (() -> Unit)? = null) {
        tick.setExpanded(expand, animate, delay, onAnimationEnded)
    }

    fun setTickTheme(t: Resources.Theme) {
        tick.applyTheme(t)
    }

    /**
     * Only the shadow and parts sit between the flip calls. The tick is drawn after them, so its
     * placement comes only from the translation.
     */
    override fun draw(canvas: Canvas) {
        if (isFlipped) {
            canvas.flip(drawingBounds)
        }
        shadow.draw(canvas)
        parts.forEach { it.draw(canvas) }
        if (isFlipped) {
            canvas.flip(drawingBounds)
        }
        canvas.translate(tickTranslationX, 0f)
        tick.draw(canvas)
    }

    /**
     * Ends every part's animation and then the tick's, for example to jump to final states.
     */
    override fun endAnimation() {
        parts.forEach { it.endAnimation() }
        tick.endAnimation()
    }

    override fun getOpacity(): Int {
        return PixelFormat.TRANSLUCENT
    }

    /**
     * The shadow's intrinsic size sets the aspect ratio. dilateBounds centers it in the new
     * bounds, and the tick is then sized and placed as fractions of the resulting width.
     */
    override fun onBoundsChange(bounds: Rect) {
        super.onBoundsChange(bounds)
        drawingBounds.set(0, 0, shadow.intrinsicWidth, shadow.intrinsicHeight)
        scale = ViewUtils.getBoundsScaleInside(bounds, drawingBounds)
        ViewUtils.dilateBounds(bounds, drawingBounds, drawingBounds, Gravity.CENTER)

        shadow.bounds = drawingBounds
        parts.forEach { it.bounds = drawingBounds }

        val width = drawingBounds.width()
        val tick = tick
        val cacheRect = cacheRect
        (width * SCALE_TICK_WIDTH).toInt().let {
            cacheRect.set(0, 0, it, it)
        }
        // The vertical start uses width, not height; the base artwork is square, so the two are
        // the same.
        cacheRect.offset(0, drawingBounds.top + (SCALE_TICK_START_Y * width).toInt())
        tick.bounds = cacheRect
        // Must run after tick.bounds is set, since the flipped branch reads the tick's width.
        updateTranslation()
    }

    /**
     * Alpha and color filter are ignored; getOpacity always reports TRANSLUCENT.
     */
    override fun setAlpha(alpha: Int) {}

    override fun setColorFilter(colorFilter: ColorFilter?) {}

    /**
     * Values are pixel positions on a 616 by 616 base artwork, divided down to fractions of the
     * fitted size.
     */
    private companion object {
        private const val RATIO_DRAWABLE_DIMENSIONS = 616f

        private const val BASE_WIDTH = 616f
        private const val BASE_HEIGHT = BASE_WIDTH

        private const val SCALE_TICK_WIDTH = 224f / BASE_WIDTH
        private const val SCALE_TICK_HEIGHT = 224f / BASE_HEIGHT

        private const val SCALE_TICK_START_X = 232f / BASE_WIDTH
        private const val SCALE_TICK_START_Y = 404f / BASE_HEIGHT

        /**
         * Regions are fractions of the artwork. For example, the coil spans x 200 to 423, about
         * 0.325 to 0.687 of the width.
         */
        private val COIL_REGION = RectF(200f / BASE_WIDTH,
                35f / BASE_HEIGHT,
                423f / BASE_WIDTH,
                255f / BASE_HEIGHT)
        private val CABLE_REGION = RectF(60f / BASE_WIDTH,
                220f / BASE_HEIGHT,
                275f / BASE_WIDTH,
                455f / BASE_HEIGHT)
        private val ACOUSTIC_REGION = RectF(450f / BASE_WIDTH,
                330f / BASE_HEIGHT,
                540f / BASE_WIDTH,
                465f / BASE_HEIGHT)
        private val PROCESSOR_REGION = RectF(230f / BASE_WIDTH,
                295f / BASE_HEIGHT,
                502f / BASE_WIDTH,
                425f / BASE_HEIGHT)
        private val BATTERY_REGION = RectF(230f / BASE_WIDTH,
                415f / BASE_HEIGHT,
                350f / BASE_WIDTH,
                545f / BASE_HEIGHT)
    }
}
