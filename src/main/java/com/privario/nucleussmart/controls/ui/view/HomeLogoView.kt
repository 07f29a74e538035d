package com.privario.nucleussmart.controls.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.privario.nucleussmart.controls.R

/**
 * The logo of the home, drawn in the free space above the control titles at the bottom of the
 * container. It is hidden when that space is too small and fades when made visible or not.
 */
class HomeLogoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = 0xFF9E9E9E.toInt()
        textAlign = Paint.Align.CENTER
        textSize = resources.displayMetrics.scaledDensity * TEXT_SIZE_SP
    }

    private val text: String = context.getString(R.string.app_name)

    /**
     * Height, from the bottom of the container, that the controls cover.
     */
    private var obstructionHeight = 0

    private var containerHeight = 0

    fun setObstructionHeight(height: Int) {
        obstructionHeight = height
        invalidate()
    }

    fun setContainerHeight(height: Int) {
        containerHeight = height
        invalidate()
    }

    fun setVisible(visible: Boolean) {
        animate().cancel()
        animate().alpha(if (visible) 1f else 0f).setDuration(FADE_DURATION).start()
    }

    fun endAnimation() {
        animate().cancel()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val freeHeight = (if (containerHeight > 0) containerHeight else height) - obstructionHeight
        // The logo needs room for its text; with less space it is not drawn.
        if (freeHeight < paint.textSize * 2) return
        canvas.drawText(text, width / 2f, freeHeight / 2f + paint.textSize / 2, paint)
    }

    private companion object {
        const val TEXT_SIZE_SP = 28f
        const val FADE_DURATION = 200L
    }
}
