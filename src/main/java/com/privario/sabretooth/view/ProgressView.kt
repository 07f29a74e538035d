package com.privario.sabretooth.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import com.privario.sabretooth.R
import kotlin.math.roundToInt

/**
 * A view showing the [ProgressDrawable] balls. Its `circleDiameter` attribute, set on the view or
 * in the theme, sizes them.
 */
class ProgressView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val progress = ProgressDrawable(context).also { it.callback = this }

    var circleDiameter: Float
        get() = progress.circleDiameter
        set(value) {
            progress.circleDiameter = value
            requestLayout()
        }

    init {
        context.obtainStyledAttributes(attrs, R.styleable.ProgressView, defStyleAttr, 0).apply {
            circleDiameter = getDimension(R.styleable.ProgressView_circleDiameter, circleDiameter)
            recycle()
        }
    }

    /**
     * Starts the animation; [onEnd] runs once the balls are fully shown.
     */
    fun startAnimation(onEnd: (() -> Unit)? = null) {
        progress.startAnimation(onEnd)
    }

    /**
     * Stops the animation, fading the balls out when [animate]; [onEnd] runs once they are gone.
     */
    fun stopAnimation(animate: Boolean = true, onEnd: (() -> Unit)? = null) {
        if (animate) {
            progress.stopAnimation(onEnd)
        } else {
            progress.stop()
            onEnd?.invoke()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setMeasuredDimension(
            resolveSize(progress.intrinsicWidth + paddingLeft + paddingRight, widthMeasureSpec),
            resolveSize(circleDiameter.roundToInt() + paddingTop + paddingBottom, heightMeasureSpec)
        )
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        progress.setBounds(paddingLeft, paddingTop, w - paddingRight, h - paddingBottom)
    }

    override fun onDraw(canvas: Canvas) {
        progress.draw(canvas)
    }

    override fun verifyDrawable(who: Drawable): Boolean = who === progress || super.verifyDrawable(who)

    override fun onDetachedFromWindow() {
        progress.stop()
        super.onDetachedFromWindow()
    }
}
