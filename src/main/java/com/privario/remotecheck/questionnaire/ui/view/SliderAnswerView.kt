/*
 * A slider answer widget that places a SeekBar over a scale view of ticks and labels, with a
 * progress background behind it, and reports IntAnswer values through onValueChange. Until the
 * user presses it or setValue gets a non-null answer, value stays null, the thumb is shifted by
 * the start padding and the progress background uses the empty drawable. The first press switches
 * to the set look and reports the value. The thumb drawable's level is used as its scale and is
 * animated on press and release. An optional previous answer text and line are placed over a tick
 * using horizontal bias.
 */
package com.privario.remotecheck.questionnaire.ui.view

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.LayerDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.SeekBar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.privario.remotecheck.core.utils.getSizeWhenAvailable
import com.privario.remotecheck.questionnaire.R
import com.privario.remotecheck.questionnaire.databinding.ViewAnswerSliderBinding
import com.privario.remotecheck.questionnaire.model.IntAnswer
import com.privario.remotecheck.questionnaire.model.SliderLabel
import com.privario.sabretooth.util.LocalizationUtils
import com.privario.sabretooth.util.getDimenSize
import com.privario.sabretooth.util.layoutDirectionFactor
import com.privario.sabretooth.util.setSelectedPadding

@SuppressLint("ClickableViewAccessibility")
class SliderAnswerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), AnswerView<IntAnswer> {

    companion object {
        private const val THUMB_SCALE_ANIMATION_DURATION = 100L
        /**
         * Level 10000 is the normal thumb size; setThumbScale multiplies it, so 1.1f gives a
         * target level of 11000.
         */
        private const val MAX_DRAWABLE_LEVEL = 10000
    }

    private val binding = ViewAnswerSliderBinding.inflate(LayoutInflater.from(context), this)

    private val seekBar = binding.seekBar

    private var thumbAnimator: ObjectAnimator? = null

    /**
     * Separates "no answer yet" from a real progress of 0, since the SeekBar itself always holds a
     * number.
     */
    private var valueSet = false

    private val localizationUtils = LocalizationUtils()

    override var onValueChange: ((IntAnswer?) -> Unit)? = null

    init {
        clipChildren = false

        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Only user drags report, so progress changes made by setValue do not call
                // onValueChange.
                if (fromUser) {
                    onValueChange?.invoke(value)
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                // Adjust thumb offset to supress thumb overflow
                if (!valueSet) {
                    setThumbOffset(0)
                    binding.viewSeekBarProgress.setBackgroundResource(R.drawable.slider_progress)
                }
                setThumbScale(1.1f)

            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                // The final position is reported again when the drag ends.
                valueSet = true
                onValueChange?.invoke(value)
                setThumbScale(1f)
            }

        })

        // Scale thumb when touched
        seekBar.setOnTouchListener { _, event ->
            when (event.action) {
                // ACTION_DOWN arrives before the SeekBar starts tracking, so even a plain tap
                // marks the value as set and reports it.
                MotionEvent.ACTION_DOWN -> {
                    if (!valueSet) {
                        setThumbOffset(0)
                        binding.viewSeekBarProgress.setBackgroundResource(R.drawable.slider_progress)
                        valueSet = true
                        onValueChange?.invoke(value)
                    }
                    setThumbScale(1.1f)
                }

                MotionEvent.ACTION_UP,
                MotionEvent.ACTION_CANCEL -> {
                    setThumbScale(1f)
                }
            }
            // Returning false leaves the event to the SeekBar, so dragging and the listener above
            // still work.
            false
        }

        /*
         * We use whole number levels for drawables and animation. Set a maximum value
         * so we can set smaller fraction values.
         */
        seekBar.thumb.level = MAX_DRAWABLE_LEVEL

        /*
         * We put the slider seekbar into this view to add tick marks with a different height.
         * Add padding to this view to make sure that the seek bar is aligned with the
         * seek bar in this view and the labels are positioned correctly.
         */
        val scaleView = binding.viewScale
        // The scale gets the same horizontal padding as the seek bar so its ticks line up with the
        // thumb positions.
        scaleView.setSelectedPadding(
            left = seekBar.paddingLeft,
            right = seekBar.paddingRight
        )

        // Reset margins for view shown behind seekbar
        val shadowSize = getDimenSize(R.dimen.slider_progress_shadow_margin)
        val progressView = binding.viewSeekBarProgress
        val params = progressView.layoutParams as LayoutParams
        // Start and end margins are the seek bar padding minus the shadow margin, so the progress
        // view reaches shadowSize past the track on each side.
        params.marginStart = seekBar.paddingStart - shadowSize
        params.marginEnd = seekBar.paddingEnd - shadowSize
        progressView.layoutParams = params
    }

    /**
     * Centers the given view on the tick position using a horizontal bias, shifting it so that
     * it stays within this view's bounds.
     */
    private fun alignPreviousAnswerView(view: View, tickPosition: Int) {
        // The view's own width is needed, so the work waits until it has been measured.
        view.getSizeWhenAvailable { width, _ ->
            val thisWidth = measuredWidth.toFloat()
            // Tick centre in pixels, e.g. padding 20, tick 3 and step 40 give 140.
            val center = (binding.viewScale.paddingStart + tickPosition * binding.viewScale.stepWidth)
            val halfWidth = width / 2f

            var boundedStart = center - halfWidth
            val end = center + halfWidth
            // With width 100 in a 300 wide view, centre 20 gives start -30, clamped to 0; centre
            // 280 gives end 330, so start moves from 230 to 200.
            if (boundedStart < 0f) {
                boundedStart = 0f
            } else if (end > thisWidth) {
                boundedStart -= end - thisWidth
            }
            val params = view.layoutParams as LayoutParams
            // Bias is the start offset divided by the free space, e.g. 200 / (300 - 100) = 1.0 for
            // the end edge.
            params.horizontalBias = (boundedStart - 0) / (thisWidth - 0 - width)
            view.layoutParams = params
        }
    }

    override fun setEnabled(enabled: Boolean) {
        // The seek bar is also updated, because enabling the parent does not change its children.
        super.setEnabled(enabled)
        seekBar.isEnabled = enabled
    }

    fun setLabels(labels: List<SliderLabel>) {
        binding.viewScale.labels = labels
    }

    /**
     * The scale and seek bar share one maximum so tick positions match progress values.
     */
    fun setMaxValue(max: Int) {
        binding.viewScale.maxValue = max
        seekBar.max = max
    }

    fun setPreviousAnswer(label: SliderLabel?) {
        binding.txtPreviousAnswer.visibility = if (label != null) View.VISIBLE else View.GONE
        binding.viewPreviousAnswerLine.visibility = if (label != null) View.VISIBLE else View.GONE

        if (label != null) {
            binding.txtPreviousAnswer.text = localizationUtils.localize(label.text, context)
            alignPreviousAnswerView(binding.txtPreviousAnswer, label.position)
            alignPreviousAnswerView(binding.viewPreviousAnswerLine, label.position)
        }
    }

    fun setValue(value: IntAnswer?) {
        // A null answer sets progress to 0 but keeps value null and shows the empty look.
        valueSet = value != null
        seekBar.progress = value?.value ?: 0
        if (!valueSet) {
            setThumbOffset(seekBar.paddingStart)
            binding.viewSeekBarProgress.setBackgroundResource(R.drawable.slider_progress_empty)
        } else {
            setThumbOffset(0)
            binding.viewSeekBarProgress.setBackgroundResource(R.drawable.slider_progress)
        }
    }

    override val value: IntAnswer?
        get() = if (valueSet) IntAnswer(seekBar.progress) else null

    private fun setThumbOffset(offset: Int) {
        // Adjust thumb offset to supress thumb overflow
        val thumb = (ContextCompat.getDrawable(context, R.drawable.slider_thumb)?.mutate()) as LayerDrawable
        // Insetting layer 0 by -offset on one side and +offset on the other shifts it sideways by
        // offset, with the direction set by layoutDirectionFactor.
        thumb.setLayerInset(0, -offset * layoutDirectionFactor, 0, offset * layoutDirectionFactor, 0)
        // The new drawable starts at the default level, so it is reset to full size.
        thumb.level = MAX_DRAWABLE_LEVEL
        seekBar.thumb = thumb
    }

    private fun setThumbScale(scale: Float) {
        // Any running animation is cancelled first, so a quick press and release do not leave two
        // animators driving the same level.
        thumbAnimator?.cancel()

        val nextValue = (MAX_DRAWABLE_LEVEL * scale).toInt()
        if (nextValue != seekBar.thumb.level) {
            val animator =
                ObjectAnimator.ofInt(seekBar.thumb, "level", seekBar.thumb.level, nextValue)
            animator.duration = THUMB_SCALE_ANIMATION_DURATION
            animator.start()
            thumbAnimator = animator
        }
    }
}
