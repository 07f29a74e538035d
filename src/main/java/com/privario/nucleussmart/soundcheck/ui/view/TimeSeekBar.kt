package com.privario.nucleussmart.soundcheck.ui.view

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.TypedArray
import android.text.format.DateUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.SeekBar

import androidx.constraintlayout.widget.ConstraintLayout

import com.privario.nucleussmart.soundcheck.R
import com.privario.nucleussmart.soundcheck.databinding.ViewTimeSeekBarBinding
import com.privario.sabretooth.util.accessibilityManager
import com.privario.sabretooth.util.isAccessibilityManagerActive
import com.privario.sabretooth.util.isLayoutRtl
import com.privario.sabretooth.util.setSelectedMargin
import com.privario.sabretooth.util.setSelectedPadding
import com.privario.sabretooth.util.setSize

import java.util.concurrent.TimeUnit

/**
 * View that contains seek bar with text that shows the elapsed and the remaining time in the seek bar.
 * The elapsed time is placed below the left side of the seek bar and the remaining time is placed below the right side of the seek bar.
 *
 * ```
 * =========================== elapsed time ====== remaining time ===========================
 * =                                                                                       =
 * =                       |--------------------------------------------|                  =
 * =                  seekBarPaddingStart  =  =                     =  seekBarPaddingEnd    =
 * =========================== text margin =====  ===================== text margin =========
 * ```
 */
class TimeSeekBar
@JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Set to true if the seek bar is playing, false otherwise.
     */
    var isPlaying = false

    private var seekBarPaddingStart = 0

    private var seekBarPaddingEnd = 0

    private var isTrackingTouch = false

    private var previousElapsedSeconds = 0

    private val binding = ViewTimeSeekBarBinding.inflate(LayoutInflater.from(context), this)

    val endTime: Int
        get() = binding.seekBar.max

    /**
     * Listener to handle seeking events in the seek bar.
     */
    var onSeekListener: ((Int) -> Unit)? = null

    /**
     * This function should be used to format the text displayed under the seek bar.
     * [progress] The time selected in the seek bar.
     * [max] The max value of the seek bar.
     * [timeUnit] The time unit of the seek bar.
     * [isReversed] Whether the result should be inverted or not.
     */
    var progressFormatter: (Int, Int, TimeUnit, Boolean) -> CharSequence = { progress, max, timeUnit, isReversed ->
        val intervalInSeconds = timeUnit.toSeconds(progress.toLong())
        val progressInSeconds = if (isReversed) timeUnit.toSeconds(max.toLong()) - intervalInSeconds else intervalInSeconds
        val formatted = DateUtils.formatElapsedTime(progressInSeconds)
        if (isReversed) "-$formatted" else formatted
    }

    /**
     * Color to tint the progress track.
     */
    var progressTintList: ColorStateList?
        get() = binding.seekBar.progressTintList
        set(value) {
            binding.seekBar.progressTintList = value
        }

    /**
     * Color to tint the thumb.
     */
    var thumbTintList: ColorStateList?
        get() = binding.seekBar.thumbTintList
        set(value) {
            binding.seekBar.thumbTintList = value
        }

    /**
     * Time to track current in the TimeSeekBar.
     *
     * The value must be up to [TimeSeekBar.endTime] in which the granularity depends on
     * [TimeSeekBar.timeUnit].
     */
    var time
        get() = binding.seekBar.progress
        set(value) {
            // While the user is dragging, external time updates are dropped so playback progress
            // cannot yank the thumb away from the finger.
            if (!isTrackingTouch) {
                binding.seekBar.progress = value
            }
        }

    /**
     * The time unit of the [time].
     *
     * This is set in [setEndTime].
     */
    var timeUnit: TimeUnit = TimeUnit.SECONDS
        private set

    private val onSeekBarChangeListener = object : SeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
            updateText()
            binding.accessibleLayerTimeSeekBar.setProgress(progress)
            updateContentDescriptionIfNeeded(progress)
            // Drag changes are reported once from onStopTrackingTouch instead of on every progress
            // step; only non-touch user changes such as key presses seek here.
            if (fromUser && !isTrackingTouch) {
                onSeek()
            }
        }

        override fun onStartTrackingTouch(seekBar: SeekBar) {
            isTrackingTouch = true
        }

        // The flag must be cleared before onSeek so that a later setter of time is accepted again.
        override fun onStopTrackingTouch(seekBar: SeekBar) {
            isTrackingTouch = false
            onSeek()
        }
    }

    // Attributes are applied before the listener is attached so that swapping drawables does not
    // fire progress callbacks.
    init {
        setAttributeValues(attrs)
        binding.seekBar.setOnSeekBarChangeListener(onSeekBarChangeListener)
        // Changes from the accessibility layer set the time and then seek straight away, since no
        // touch start or stop follows them.
        binding.accessibleLayerTimeSeekBar.onValueChanged = {
            time = it
            onSeek()
        }
        updateText()
    }

    // Start and end padding are assigned here rather than in init because the layout direction is
    // only settled once the view is attached.
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        assignLayoutDirectionDependentAttributeValues()
    }

    /**
     * Makes sure the progress drawable height is not grater then parent thus allowing the thumbs to be larger
     * then the padding
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)

        val progressBounds = binding.seekBar.progressDrawable.bounds

        // A progress drawable taller than its intrinsic height is shrunk around its vertical
        // center, for example intrinsic 4 in bounds 0..20 becomes 8..12, so a large thumb can
        // exceed the track.
        if (binding.seekBar.progressDrawable.intrinsicHeight < progressBounds.height()) {
            val halfIntrinsicHeight = binding.seekBar.progressDrawable.intrinsicHeight / 2
            binding.seekBar.progressDrawable.setBounds(
                progressBounds.left,
                progressBounds.centerY() - halfIntrinsicHeight,
                progressBounds.right, progressBounds.centerY() + halfIntrinsicHeight
            )
        }
    }

    /**
     * Set the [endTime] and the [timeUnit] for the seek bar.
     *
     * @param endTime Last time selectable in the TimeSeekBar.
     * @param timeUnit Time unit of the [endTime].
     */
    fun setEndTime(endTime: Int, timeUnit: TimeUnit) {
        // The unit is stored before the max changes because the text and descriptions below are
        // formatted with it.
        this.timeUnit = timeUnit
        binding.seekBar.max = endTime
        // The accessibility layer is given the current time along with the range of 0 to endTime.
        binding.accessibleLayerTimeSeekBar.setProgress(time, 0, endTime, timeUnit)
        binding.accessibleLayerTimeSeekBar.contentDescription = getSeekBarControlContentDescription()
        updateText()
    }

    private fun assignAttributeValues(attrs: TypedArray?) = with(binding) {
        attrs ?: return@with
        seekBarPaddingStart = attrs.getDimensionPixelSize(
            R.styleable.TimeSeekBar_seekBarPaddingStart,
            seekBar.paddingStart
        )
        seekBarPaddingEnd = attrs.getDimensionPixelSize(
            R.styleable.TimeSeekBar_seekBarPaddingEnd,
            seekBar.paddingEnd
        )
        val seekBarPaddingTop = attrs.getDimensionPixelSize(
            R.styleable.TimeSeekBar_seekBarPaddingTop,
            seekBar.paddingTop
        )
        val seekBarPaddingBottom = attrs.getDimensionPixelSize(
            R.styleable.TimeSeekBar_seekBarPaddingBottom,
            seekBar.paddingBottom
        )
        // The default comes from the current top margin of the elapsed label, or 0 when its layout
        // params carry no margins.
        val textMargin = attrs.getDimensionPixelSize(
            R.styleable.TimeSeekBar_textMarginTop,
            (txtElapsedTime.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0
        )
        val textSize = attrs.getDimensionPixelSize(
            R.styleable.TimeSeekBar_textSize,
            binding.txtElapsedTime.textSize.toInt()
        )
        val textColor = attrs.getColor(
            R.styleable.TimeSeekBar_textColor,
            binding.txtElapsedTime.currentTextColor
        )

        attrs.getDrawable(R.styleable.TimeSeekBar_seekBarProgressDrawable)?.also {
            binding.seekBar.progressDrawable = it
        }
        attrs.getDrawable(R.styleable.TimeSeekBar_seekBarThumbDrawable)?.also {
            binding.seekBar.thumb = it
        }

        seekBar.setSelectedPadding(top = seekBarPaddingTop, bottom = seekBarPaddingBottom)
        // The spacer takes the bottom padding height so views below leave room for it.
        spaceSeekBarBottomPadding.setSize(ViewGroup.LayoutParams.MATCH_PARENT, seekBarPaddingBottom)
        txtElapsedTime.setSelectedMargin(top = textMargin)
        txtRemainingTime.setSelectedMargin(top = textMargin)
        txtElapsedTime.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize.toFloat())
        txtRemainingTime.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize.toFloat())
        txtElapsedTime.setTextColor(textColor)
        txtRemainingTime.setTextColor(textColor)
    }

    private fun assignLayoutDirectionDependentAttributeValues() {
        with(binding) {
            // In RTL the configured start padding goes on the right side: with start 16 and end
            // 24, the seek bar gets left 24 and right 16.
            seekBar.setSelectedPadding(
                left = if (isLayoutRtl) seekBarPaddingEnd else seekBarPaddingStart,
                right = if (isLayoutRtl) seekBarPaddingStart else seekBarPaddingEnd
            )
            // Each label is inset by the padding on its own side so its edge lines up with the
            // ends of the track.
            txtElapsedTime.setSelectedMargin(
                left = if (isLayoutRtl) 0 else seekBarPaddingStart,
                right = if (isLayoutRtl) seekBarPaddingStart else 0
            )
            txtRemainingTime.setSelectedMargin(
                left = if (isLayoutRtl) seekBarPaddingEnd else 0,
                right = if (isLayoutRtl) 0 else seekBarPaddingEnd
            )
        }
    }

    private fun getSeekBarControlContentDescription(): String {
        val elapsed = context.getString(R.string.sound_check_seek_bar_control_cd)
        val action = context.getString(R.string.sound_check_seek_bar_action_cd)
        return "${getSeekBarTimeContentDescription()} $elapsed $action"
    }

    private fun getSeekBarElapsedTimeContentDescription(): String {
        // Whole seconds drive the plural form; with milliseconds, a time of 2500 reads as 2
        // seconds.
        val elapsedSeconds = timeUnit.toSeconds(time.toLong()).toInt()
        val elapsed = context.resources.getQuantityString(
            R.plurals.sound_check_recording_item_duration_cd, elapsedSeconds, elapsedSeconds
        )
        // Reaching 0 or endTime replaces the plain duration with a boundary message, and the end
        // message still includes the elapsed duration.
        return when (time) {
            0 -> context.getString(R.string.sound_check_seek_bar_beginning_reached_cd)
            endTime -> context.getString(R.string.sound_check_seek_bar_end_reached_cd, elapsed)
            else -> elapsed
        }
    }

    private fun getSeekBarTimeContentDescription(): String {
        val elapsedSeconds = timeUnit.toSeconds(time.toLong()).toInt()
        val endSeconds = timeUnit.toSeconds(endTime.toLong()).toInt()
        val elapsed = context.resources.getQuantityString(R.plurals.sound_check_recording_item_duration_cd, elapsedSeconds, elapsedSeconds)
        val end = context.resources.getQuantityString(R.plurals.sound_check_recording_item_duration_cd, endSeconds, endSeconds)
        return context.getString(R.string.sound_check_seek_bar_time_cd, elapsed, end)
    }

    private fun onSeek() {
        // Announcements happen only while not playing, so playback progress does not flood the
        // screen reader; interrupt drops any pending speech so the newest position is spoken.
        if (!isPlaying && context.isAccessibilityManagerActive) {
            context.accessibilityManager?.interrupt()
            announceForAccessibility(getSeekBarElapsedTimeContentDescription())
        }
        // The listener gets the seek bar's progress, which after an accessibility change already
        // holds the new time unless a drag is in progress.
        onSeekListener?.invoke(binding.seekBar.progress)
    }

    /**
     * Assigns the values of the custom view attributes.
     */
    private fun setAttributeValues(attrs: AttributeSet?) {
        // The typed array is recycled right after being read; it must not be used after this
        // block.
        context.theme.obtainStyledAttributes(attrs, R.styleable.TimeSeekBar, 0, 0)
            .run {
                assignAttributeValues(this)
                recycle()
            }
    }

    private fun updateContentDescriptionIfNeeded(newTime: Int) {
        val elapsedTimeSeconds = timeUnit.toSeconds(newTime.toLong()).toInt()
        // Content description is rebuilt only when the whole-second value changes, so with
        // millisecond units a playback tick from 1000 to 1999 leaves it alone.
        if (elapsedTimeSeconds != previousElapsedSeconds) {
            binding.accessibleLayerTimeSeekBar.contentDescription = getSeekBarControlContentDescription()
            previousElapsedSeconds = elapsedTimeSeconds
        }
    }

    private fun updateText() {
        // The remaining label passes isReversed true, so with max 90 s and progress 30 s the
        // default formatter shows "-1:00".
        binding.txtElapsedTime.text = progressFormatter(binding.seekBar.progress, endTime, timeUnit, false)
        binding.txtRemainingTime.text = progressFormatter(binding.seekBar.progress, endTime, timeUnit, true)
    }
}
