/*
 * Draws the SP20 processor status as one processor part plus a tick mark. The constructor builds a
 * single ProcessorPartDrawable from normal, alert and disabled images that each fill the whole
 * part region, and it picks the processor's fractional region from the laterality mode.
 * onBoundsChange lays out the part and the tick from a 616 by 616 design box. draw paints the part
 * and then the tick, and state changes reach the part only through changeState.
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
import com.privario.sabretooth.util.ViewUtils

internal class SP20ProcessorDrawable(
    context: Context,
    cache: BitmapCache,
    callback: Drawable.Callback,
    mode: LateralityMode = LateralityMode.UNILATERAL
) : BaseProcessorDrawable(callback) {

    override val parts: Array<ProcessorPartDrawable>

    private val processor: ProcessorPartDrawable
    private val processorBounds: Rect = Rect()
    private val processorRegion: RectF

    init {
        val normalDrawable =
            RegionDrawable(PROCESSOR_PART_REGION, context, R.drawable.processor_part_sp20, cache)
        val alertDrawable =
            RegionDrawable(
                PROCESSOR_PART_REGION,
                context,
                R.drawable.processor_part_sp20_alert,
                cache
            )
        val disabledDrawable =
            RegionDrawable(
                PROCESSOR_PART_REGION,
                context,
                R.drawable.processor_part_sp20_disable,
                cache
            )

        val part = ProcessorPartDrawable.Part(
            id = 4,
            normal = normalDrawable,
            alert = alertDrawable,
            disabled = disabledDrawable
        )
        processor = ProcessorPartDrawable(part, callback)

        // Unilateral mode uses a narrower, lower box than bilateral, and any mode other than
        // UNILATERAL gets the bilateral region.
        processorRegion = if (mode == LateralityMode.UNILATERAL) {
            UNILATERAL_PROCESSOR_REGION
        } else {
            BILATERAL_PROCESSOR_REGION
        }

        parts = arrayOf(processor)

        processor.callback = callback
        // The part starts in state 2, the value the status view uses for disabled, with no
        // animation.
        processor.changeState(2, false)
    }

    override fun draw(canvas: Canvas) {
        processor.draw(canvas)

        // The translation is applied after the processor has been drawn, so only the tick is
        // shifted horizontally.
        canvas.translate(tickTranslationX, 0f)

        tick.draw(canvas)
    }

    /**
     * Requests by part id are dropped, so the single part is driven only through changeState.
     */
    override fun changePartState(
        id: Int,
        state: Int,
        animated: Boolean,
        onAnimationEnded: (() -> Unit)?
    ) {
        // NO OP
    }

    fun changeState(state: Int, animated: Boolean, onAnimationEnded: (() -> Unit)? = null) {
        processor.changeState(state, animated, onAnimationEnded)
    }

    override fun onBoundsChange(bounds: Rect) {
        super.onBoundsChange(bounds)
        // drawingBounds is reset to the design box before it is adjusted against the new bounds
        // with centre gravity, so each bounds change starts from the same input rather than the
        // previous result.
        drawingBounds.set(0, 0, ROOT_WIDTH, ROOT_HEIGHT)
        ViewUtils.dilateBounds(bounds, drawingBounds, drawingBounds, Gravity.CENTER)

        // Each edge is a fraction of drawingBounds, and right and bottom are measured back from
        // the far edges. For a 616 square at the origin in unilateral mode, the part spans about
        // 152 to 465 across and 182 to 539 down.
        processorBounds.left = (drawingBounds.left + drawingBounds.width() * processorRegion.left).toInt()
        processorBounds.top = (drawingBounds.top + drawingBounds.height() * processorRegion.top).toInt()
        processorBounds.right = (drawingBounds.right - drawingBounds.width() * (1 - processorRegion.right)).toInt()
        processorBounds.bottom = (drawingBounds.bottom - drawingBounds.height() * (1 - processorRegion.bottom)).toInt()
        processor.bounds = processorBounds

        TICK_SIZE_RATIO.let { ratio ->
            val size = (drawingBounds.width() * ratio).toInt()
            cacheRect.set(0, 0, size, size)
            cacheRect.offset(0, drawingBounds.top + (drawingBounds.width() * TICK_Y_POSITION).toInt())
        }
        tick.bounds = cacheRect

        updateTranslation()
    }

    private companion object {
        private const val ROOT_WIDTH: Int = 616
        private const val ROOT_HEIGHT: Int = 616

        @Deprecated("It must be obtained automatically from ProcessorRegionProvider class")
        private val UNILATERAL_PROCESSOR_REGION = RectF(
            .24675324675f, .29545454545f,
            .75487012987f, .875f
        )

        @Deprecated("It must be obtained automatically from ProcessorRegionProvider class")
        private val BILATERAL_PROCESSOR_REGION = RectF(
            .17857142857f, .116883116883f,
            .82142857142f, .84577922077f
        )

        private const val TICK_SIZE_RATIO = .36363636363636f
        private const val TICK_Y_POSITION = .65584415584416f

        private val PROCESSOR_PART_REGION = RectF(0f, 0f, 1f, 1f)
    }
}
