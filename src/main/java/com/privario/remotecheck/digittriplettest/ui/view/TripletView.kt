/*
 * Lays out three digit TextViews of equal width, each with a correctness icon, and draws a line
 * under any digit that has no text. One Paint measures digit widths at construction and draws
 * those placeholder lines, and its colour follows textColor so the lines match the digits. Digits
 * can be set or cleared, tinted with a highlight colour through an animated colour change, and
 * given a correct or incorrect icon that fades in. reset returns everything to that blank state.
 */
package com.privario.remotecheck.digittriplettest.ui.view

import android.animation.ArgbEvaluator
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import com.privario.remotecheck.digittriplettest.R
import com.privario.remotecheck.digittriplettest.databinding.ViewTripletBinding
import com.privario.sabretooth.util.DrawingUtils
import com.privario.sabretooth.util.dpToPx
import kotlin.math.roundToInt

/**
 * Simple view to display a triplet of digits
 */
internal class TripletView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs) {

    private val binding = ViewTripletBinding.inflate(LayoutInflater.from(context), this)

    private val digitsViews: Array<TextView> = arrayOf(
            binding.digit1,
            binding.digit2,
            binding.digit3
    )

    private val correctnessViews: Array<ImageView> = arrayOf(
            binding.imgCorrectness1,
            binding.imgCorrectness2,
            binding.imgCorrectness3
    )

    private val animationDuration =
            resources.getInteger(R.integer.remote_check_animation_duration_normal).toLong()

    private val paint = Paint().apply {
        isAntiAlias = true
        // This width also raises the placeholder line in draw.
        strokeWidth = context.dpToPx(2.0f)
    }

    private val strokeWidth get() = paint.strokeWidth

    /**
     * This is the colour that highlights revert to and that reset restores.
     */
    @ColorInt
    var textColor: Int = Color.BLACK
        set(@ColorInt value) {
            field = value

            digitsViews.forEach {
                it.setTextColor(value)
            }

            paint.color = value
            // Redraws the placeholder lines in the new colour.
            invalidate()
        }

    /**
     * Created on first use, and one instance is shared by every indicator showing a correct
     * result.
     */
    private val correctDigitDrawable by lazy {
        DrawingUtils.getMutatedDrawable(context, R.drawable.ic_digit_correct)
    }

    private val incorrectDigitDrawable by lazy {
        DrawingUtils.getMutatedDrawable(context, R.drawable.ic_digit_incorrect)
    }

    @ColorInt
    private val highlightColor = ContextCompat.getColor(context, R.color.dtt_digit_display_incorrect)

    /**
     * Fixing each width to the widest of 0–9 plus padding keeps the triplet from shifting as
     * digits appear or change. This runs only from init, so later text size changes are not
     * remeasured.
     */
    private fun updateDigitsLayout() {
        paint.textSize = digitsViews[0].textSize

        // Find the width of the widest digit
        var width = 0
        (0..9).forEach {
            width = maxOf(width, paint.measureText(it.toString()).roundToInt())
        }

        // Give every digit view the same width
        digitsViews.forEach {
            it.layoutParams.also { params ->
                params.width = it.paddingLeft + it.paddingRight + width
                it.layoutParams = params
            }
        }
    }

    init {
        // A ViewGroup skips its own drawing by default, and clearing that flag lets the draw
        // override below run.
        setWillNotDraw(false)

        // In the layout editor preview the digits show 0, 1 and 2.
        if (isInEditMode) {
            digitsViews.indices.forEach {
                digitsViews[it].text = it.toString()
            }
        }

        updateDigitsLayout()
    }

    override fun draw(canvas: Canvas) {
        super.draw(canvas)

        digitsViews.forEach {
            // Subtracting the stroke width lifts the line so it sits just above the text baseline
            // rather than centred on it.
            val baseline = it.baseline - strokeWidth

            // Draw a placeholder line under each empty digit
            if (it.text.isNullOrEmpty()) {
                canvas.drawLine(it.left.toFloat(), baseline, it.right.toFloat(), baseline, paint)
            }
        }
    }

    /**
     * Clearing the text brings back the placeholder lines, and resetting the colour undoes any
     * highlight. Icons go to alpha 0 so the next animated indicator fades in from transparent.
     */
    fun reset() {
        digitsViews.forEach {
            it.text = null
            it.setTextColor(textColor)
        }

        correctnessViews.forEach {
            it.visibility = View.INVISIBLE
            it.alpha = 0.0f
            it.setImageDrawable(null)
        }
    }

    fun setDigit(index: Int, digit: Int?) {
        digitsViews[index].text = digit?.toString()
        invalidate()
    }

    fun setDigitCorrectnessIndicator(index: Int, isCorrect: Boolean, isAnimated: Boolean = true) {
        correctnessViews[index].run {
            visibility = View.VISIBLE

            // Non-animated calls become opaque at once, so the fade that follows changes nothing.
            // Animated calls fade from the current alpha, which is 0 after reset.
            if (!isAnimated)
                alpha = 1.0f

            setImageDrawable(if (isCorrect) correctDigitDrawable else incorrectDigitDrawable)
            clearAnimation()

            ViewCompat.animate(this).alpha(1.0f).setDuration(animationDuration).start()
        }
    }

    fun setHighlighted(index: Int, isHighlighted: Boolean, isAnimated: Boolean = true) {
        // Starts from the colour shown now, such as the highlight colour when un-highlighting.
        val fromColor = digitsViews[index].textColors.defaultColor
        val toColor = if (isHighlighted) highlightColor else textColor

        if (!isAnimated) {
            digitsViews[index].setTextColor(toColor)
            return
        }

        // The textColor property resolves to setTextColor(int), and ArgbEvaluator blends each
        // colour channel between the two values.
        ObjectAnimator.ofObject(digitsViews[index], "textColor", ArgbEvaluator(), fromColor, toColor)
                .setDuration(animationDuration)
                .start()
    }
}
