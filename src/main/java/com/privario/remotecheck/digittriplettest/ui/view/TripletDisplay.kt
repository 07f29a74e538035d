/*
 * Shows a three-digit triplet beside a speaker icon whose upper drawable layers pulse in and out,
 * and passes digit, highlight and correctness calls on to the inner TripletView after mapping each
 * digit index to its on-screen position. The speaker is a LayerDrawable that keeps two fixed child
 * AnimatorSets. animateSpeaker retimes those sets before every run. In right-to-left
 * configurations digit positions are mirrored.
 */
package com.privario.remotecheck.digittriplettest.ui.view

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.content.Context
import android.graphics.drawable.LayerDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.annotation.ColorInt
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import com.privario.remotecheck.digittriplettest.R
import com.privario.remotecheck.digittriplettest.databinding.ViewTripletDisplayBinding
import com.privario.sabretooth.util.DrawingUtils
import com.privario.sabretooth.util.isRtlConfig

/**
 * Number of speaker drawable layers that get animated
 */
private const val ANIMATED_LAYERS_COUNT = 2

internal class TripletDisplay @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val binding = ViewTripletDisplayBinding.inflate(LayoutInflater.from(context), this)
    private val imgSpeaker = binding.imgSpeaker
    private val triplet = binding.triplet

    /**
     * Cast to LayerDrawable because its layers are addressed by index below, so the resource must
     * be a layer list with at least three layers.
     */
    private val speakerDrawable: LayerDrawable = DrawingUtils
            .getMutatedDrawable(context, R.drawable.ic_dtt_speak) as LayerDrawable
    /**
     * Layer 0 stays as drawn, while layers 1 and 2 start fully transparent and are only revealed
     * by the animators.
     */
    private val speakerDrawableLayers =
            Array(ANIMATED_LAYERS_COUNT) { index ->
                speakerDrawable.getDrawable(index + 1).apply {
                    alpha = 0
                }
            }

    /**
     * Forward fades layers 1 and 2 from alpha 0 to 255, and reverse fades them back to 0 in the
     * opposite layer order.
     */
    private val forwardSpeakerAnimator = createAnimator(false)
    private val reverseSpeakerAnimator = createAnimator(true)

    private val animationDuration get() = resources
            .getInteger(R.integer.remote_check_animation_duration_normal).toLong()

    /**
     * The fade-in set runs to completion before the fade-out set starts.
     */
    private val speakerAnimator =
            AnimatorSet().apply {
                playSequentially(forwardSpeakerAnimator, reverseSpeakerAnimator)
            }

    private fun createAnimator(isReversed: Boolean): AnimatorSet {
        return AnimatorSet().apply {
            val fromValue = if (isReversed) 255 else 0
            val toValue = if (isReversed) 0 else 255

            // play() adds the children without ordering, so childAnimations index 0 is layer 1 in
            // the forward set but layer 2 in the reverse set. The start delays set in
            // animateSpeaker turn this order into a sequence.
            val layers = if (isReversed) speakerDrawableLayers.reversedArray() else speakerDrawableLayers
            layers.indices.forEach {
                val drawable = layers[it]
                play(
                        ObjectAnimator.ofPropertyValuesHolder(drawable, PropertyValuesHolder.ofInt("alpha", fromValue, toValue))
                )
            }
        }
    }

    init {
        imgSpeaker.setImageDrawable(speakerDrawable)
    }

    var textColor: Int
        @ColorInt get() = triplet.textColor
        set(@ColorInt value) {
            triplet.textColor = value
        }

    /**
     * In RTL with three digits, index 0 maps to 2. If the mirrored value would be negative the
     * index is used unchanged, so two digits give 0→1, 1→0 and 2→2.
     */
    private fun getViewIndex(digitIndex: Int, digitsCount: Int = 3): Int {
        return if (isRtlConfig) {
            (digitsCount - 1 - digitIndex).takeIf { it >= 0 } ?: digitIndex
        } else digitIndex
    }

    fun animateSpeaker(duration: Int) {
        // Ending first jumps a running pulse to its end state before its children are retimed.
        speakerAnimator.end()

        // The duration is split into one slot per layer per direction, so 1000 ms gives 250 ms.
        // Integer division makes any duration under 4 give 0.
        val layerAnimTime = duration / ANIMATED_LAYERS_COUNT / 2

        // Lengthen each layer's animation slightly so that it overlaps with the previous and following ones,
        // giving a gradual fade in/out.
        val staggerFactor = 0.1f
        val animTimeWithOverlap = layerAnimTime * (1 + staggerFactor)

        repeat(ANIMATED_LAYERS_COUNT) { index ->
            // Apply a linearly increasing delay offset to the animations for each layer, making sure
            // delay is 0 for the first layer
            val delayOffset = staggerFactor * layerAnimTime
            // For 1000 ms, each slot is 250 ms and each stretched fade 275 ms. Index 0 starts at 0
            // and index 1 at 225, so they overlap by 50 ms and each half lasts 500 ms.
            val delay = maxOf(0, ((layerAnimTime * index) - delayOffset).toLong())

            forwardSpeakerAnimator.childAnimations[index].apply {
                startDelay = delay
                this.duration = animTimeWithOverlap.toLong()
            }

            reverseSpeakerAnimator.childAnimations[index].apply {
                startDelay = delay
                this.duration = animTimeWithOverlap.toLong()
            }
        }
        speakerAnimator.start()
    }

    /**
     * Positions with no matching digit get null, which clears them so TripletView draws its
     * placeholder line there.
     */
    fun displayDigits(digits: List<Int>) {
        for (i in 0 until 3) {
            triplet.setDigit(getViewIndex(i, digits.size), digits.getOrNull(i))
        }
    }

    /**
     * The speaker is shown at once, without a fade.
     */
    fun reset() {
        triplet.reset()
        setSpeakerVisible(true)
    }

    /**
     * Uses the default count of three, so the index is mirrored as for a full triplet.
     */
    fun setDigitCorrectnessIndicator(index: Int, isCorrect: Boolean) {
        triplet.setDigitCorrectnessIndicator(getViewIndex(index), isCorrect)
    }

    fun setDigitHighlighted(index: Int, isHighlighted: Boolean) {
        triplet.setHighlighted(getViewIndex(index), isHighlighted)
    }

    /**
     * Non-animated calls set alpha at once, and animated calls fade over a duration read from
     * resources on each call.
     */
    fun setSpeakerVisible(isVisible: Boolean, animated: Boolean = false) {
        imgSpeaker.clearAnimation()

        if (!animated) {
            imgSpeaker.alpha = if (isVisible) 1.0f else 0.0f
            return
        }

        ViewCompat.animate(imgSpeaker)
                .alpha(if (isVisible) 1.0f else 0.0f)
                .setDuration(animationDuration)
                .start()
    }
}
