package com.privario.sabretooth.view

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.widget.EdgeEffect
import android.widget.FrameLayout

/**
 * A layout that shows an overscroll glow along its top edge when pulled past its end, e.g. a
 * bottom sheet dragged up beyond its expanded state (see [GlowingBottomSheetBehaviour]).
 */
class GlowingFrameLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val glow = EdgeEffect(context)

    init {
        setWillNotDraw(false)
    }

    fun pullGlow(deltaDistance: Float, displacement: Float) {
        glow.onPull(deltaDistance, displacement)
        postInvalidateOnAnimation()
    }

    fun releaseGlow() {
        glow.onRelease()
        postInvalidateOnAnimation()
    }

    fun absorbGlow(velocity: Int) {
        glow.onAbsorb(velocity)
        postInvalidateOnAnimation()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        glow.setSize(w, h)
    }

    override fun draw(canvas: Canvas) {
        super.draw(canvas)
        if (!glow.isFinished && glow.draw(canvas)) {
            postInvalidateOnAnimation()
        }
    }
}
