package com.privario.nucleussmart.controls.ui.view.status

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Canvas
import android.util.AttributeSet
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import com.privario.nucleussmart.controls.R
import com.privario.nucleussmart.controls.model.BatteryLevelState
import com.privario.nucleussmart.controls.model.batteryDrawableState
import com.privario.nucleussmart.controls.util.ResourceUtils
import com.privario.sabretooth.view.accessibility.AccessibilityDelegateCompat
import com.privario.spapi.`val`.StatusBatteryVal

class IconBatteryLevelView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    BatteryLevelView(context, attrs) {

    private val battery = DefaultBatteryDrawable(context, this)

    @ColorInt
    private var levelColor: Int = 0

    @ColorInt
    private var levelLowColor: Int = 0

    @ColorInt
    private var frameColor: Int = 0

    @ColorInt
    private var frameLowColor: Int = 0

    @ColorInt
    private var levelBackgroundColor: Int = 0

    /**
     * Turning the intro on clears the state so the intro starts from a reset battery.
     */
    override var hasIntro = false
        set(value) {
            field = value
            if (hasIntro) {
                resetInternally(false)
            }
        }

    private var introRunning = false

    private val accessibilityDelegate: AccessibilityDelegateCompat

    init {
        accessibilityDelegate = AccessibilityDelegateCompat(this)

        setAccessibilityDelegate(accessibilityDelegate)

        // Order matters: resource defaults first, then XML attributes override them, then the
        // result is pushed into the drawable.
        setDefaultValues()
        setAttributeValues(attrs)
        assignDefaultValues()

        // Starts empty, with a matching accessibility description.
        resetInternally(false)
        updateContentDescription()
    }

    private fun assignDefaultValues() {
        battery.frameColor = frameColor
        battery.frameLowColor = frameLowColor
        battery.levelColor = levelColor
        battery.levelLowColor = levelLowColor
        battery.backgroundColor = levelBackgroundColor
    }

    private fun resetInternally(animate: Boolean) {
        state = null

        // During the intro the drawable is left alone; the intro's end callback calls setOrReset
        // with whatever state is stored then.
        if (!introRunning) {
            // Passing not isShown lets a hidden view reset its drawable without showing the
            // change.
            battery.reset(!isShown, animate)
            updateContentDescription()
        }
    }

    private fun setDefaultValues() {
        frameColor = ContextCompat.getColor(context, R.color.battery_level_frame)
        frameLowColor = ContextCompat.getColor(context, R.color.battery_level_frame_low)
        levelColor = ContextCompat.getColor(context, R.color.battery_level_normal)
        levelLowColor = ContextCompat.getColor(context, R.color.battery_level_low)
        levelBackgroundColor = ContextCompat.getColor(context, R.color.battery_level_background)
    }

    private fun updateContentDescription() {
        accessibilityDelegate.setContentDescription(
            ResourceUtils.getBatteryStateContentDescription(resources, laterality, locus, state?.batteryState))
    }

    override fun assignAttributeValues(a: TypedArray?) {
        a?.apply {
            (0 until indexCount)
                .asSequence()
                .map { getIndex(it) }
                .forEach { id ->
                    when (id) {
                        R.styleable.BatteryLevelView_batteryBackgroundColor -> levelBackgroundColor =
                            getColor(id, levelBackgroundColor)
                        R.styleable.BatteryLevelView_batteryFrameColor -> frameColor =
                            getColor(id, frameColor)
                        R.styleable.BatteryLevelView_batteryLowFrameColor -> frameLowColor =
                            getColor(id, frameLowColor)
                        R.styleable.BatteryLevelView_batteryLowLevelColor -> levelLowColor =
                            getColor(id, levelLowColor)
                        R.styleable.BatteryLevelView_batteryNormalLevelColor -> levelColor =
                            getColor(id, levelColor)
                    }
                }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stops running battery animations so they do not outlive the window.
        battery.endAnimation()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        battery.draw(canvas)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        battery.setBounds(paddingLeft, paddingTop, w - paddingRight, h - paddingBottom)
    }

    override fun reset(animate: Boolean) {
        // Reset cancels any pending intro; with no stored state there is nothing to clear.
        hasIntro = false
        if (state != null) {
            resetInternally(animate)
        }
    }

    override fun setOrReset(state: BatteryLevelState?, animate: Boolean) {
        if (state != null) {
            setState(state, animate)
        } else {
            resetInternally(animate)
        }
    }

    override fun setState(state: BatteryLevelState, animate: Boolean) {
        this.state = state

        // State is only stored while the intro is pending or running; it is applied when
        // startIntro finishes.
        if (!introRunning && !hasIntro) {
            // this.state was assigned just above and is never null here, so this is always true.
            val hasBeenAnimated = this.state != null || isShown
            updateContentDescription()

            if (!hasIntro) {
                battery.setState(state.batteryState.batteryDrawableState, !hasBeenAnimated, animate)
            }
        }
    }

    override fun sideUpdated() {
        updateContentDescription()
    }

    override fun startIntro() {
        if (hasIntro) {
            hasIntro = false
            introRunning = true
            // The intro animates the battery to full, then shows the stored state, or resets when
            // none was set.
            battery.setState(StatusBatteryVal.Enum.FULL.batteryDrawableState, reset = false, animate = true) {
                introRunning = false
                setOrReset(state, animate = true)
            }
        } else {
            setOrReset(state, animate = true)
        }
    }
}
