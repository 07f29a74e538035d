package com.privario.nucleussmart.controls.ui.view.status

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Canvas
import android.util.AttributeSet
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import com.privario.nucleussmart.controls.R
import com.privario.nucleussmart.controls.model.BatteryLevelState
import com.privario.nucleussmart.controls.model.CHARGING_ERROR_BATTERY_DRAWABLE_STATE
import com.privario.nucleussmart.controls.model.UNKNOWN_BATTERY_DRAWABLE_STATE
import com.privario.nucleussmart.controls.model.percentage
import com.privario.nucleussmart.controls.util.ResourceUtils
import com.privario.sabretooth.ui.drawable.CrossFadeDissolveDrawable
import com.privario.sabretooth.view.accessibility.AccessibilityDelegateCompat
import com.privario.spapi.`val`.ChargingStatusChargingStateVal
import com.privario.spapi.`val`.StatusBatteryVal

class RechargeableBatteryLevelView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : BatteryLevelView(context, attrs) {

    companion object {
        private const val TRANSITION_SOLO_BATTERY_ANIMATION_DURATION = 200L
    }

    internal enum class InternalState {
        NORMAL, UNKNOWN, DISCONNECTED, CHARGING_ERROR;

        /**
         * Solo states are all drawn by soloBattery, so transitions among them need no cross-fade.
         */
        val isSoloBattery: Boolean
            get() = this == DISCONNECTED || this == CHARGING_ERROR || this == UNKNOWN
    }

    @ColorInt
    private var levelBackgroundColor: Int = 0

    @ColorInt
    private var frameColor: Int = 0

    @ColorInt
    private var frameLowColor: Int = 0

    @ColorInt
    private var levelColor: Int = 0

    @ColorInt
    private var levelLowColor: Int = 0

    @ColorInt
    private var innerAlertColor: Int = 0

    @ColorInt
    private var percentageTextColor: Int = 0

    @ColorInt
    private var percentageDisabledTextColor: Int = 0

    private val percentageBattery = PercentageBatteryDrawable(context, this)
    private val soloBattery = DefaultBatteryDrawable(context, this)
    private val combinedDrawable = CrossFadeDissolveDrawable(soloBattery).apply {
        callback = this@RechargeableBatteryLevelView
    }
    private val chargingAnimator = ChargingAnimator(percentageBattery)

    /**
     * Starts as DISCONNECTED to match combinedDrawable, which initially shows soloBattery. The
     * init block then switches to NORMAL.
     */
    private var internalState: InternalState = InternalState.DISCONNECTED
    private var introRunning: Boolean = false

    private val accessibilityDelegate = AccessibilityDelegateCompat(this).also {
        setAccessibilityDelegate(it)
    }

    override var hasIntro = false
        set(value) {
            field = value
            if (value) {
                initInternally()
            }
        }

    init {
        // Defaults first, then XML overrides, then push the result to both drawables
        setDefaultValues()
        setAttributeValues(attrs)
        assignDefaultValues()
        initInternally()
        updateContentDescription()
    }

    private fun assignDefaultValues() {
        percentageBattery.apply {
            frameColor = this@RechargeableBatteryLevelView.frameColor
            frameLowColor = this@RechargeableBatteryLevelView.frameLowColor
            levelColor = this@RechargeableBatteryLevelView.levelColor
            levelLowColor = this@RechargeableBatteryLevelView.levelLowColor
            backgroundColor = levelBackgroundColor
            innerAlertColor = this@RechargeableBatteryLevelView.innerAlertColor
            percentageTextColor = this@RechargeableBatteryLevelView.percentageTextColor
            percentageDisabledTextColor = this@RechargeableBatteryLevelView.percentageDisabledTextColor
        }
        // The solo drawable has no percentage text, so the text colours are not copied to it.
        soloBattery.apply {
            frameColor = this@RechargeableBatteryLevelView.frameColor
            frameLowColor = this@RechargeableBatteryLevelView.frameLowColor
            levelColor = this@RechargeableBatteryLevelView.levelColor
            levelLowColor = this@RechargeableBatteryLevelView.levelLowColor
            backgroundColor = levelBackgroundColor
            innerAlertColor = this@RechargeableBatteryLevelView.innerAlertColor
        }
    }

    private fun initInternally() {
        // Clearing the stored state makes a later startIntro reset instead of replaying a stale
        // reading.
        state = null
        // During the intro the percentage drawable is owned by the intro animation and must not be
        // reset underneath it.
        if (!introRunning) {
            percentageBattery.reset(animate = false, showImmediately = false)
            setInternalState(InternalState.NORMAL)
        }
    }

    private fun resetInternally(animate: Boolean) {
        state = null
        if (!introRunning) {
            setInternalState(InternalState.DISCONNECTED, animate)
            updateContentDescription()
        }
    }

    private fun setDefaultValues() {
        frameColor = ContextCompat.getColor(context, R.color.battery_level_frame)
        frameLowColor = ContextCompat.getColor(context, R.color.battery_level_frame_low)
        levelColor = ContextCompat.getColor(context, R.color.battery_level_normal)
        levelLowColor = ContextCompat.getColor(context, R.color.battery_level_low)
        levelBackgroundColor = ContextCompat.getColor(context, R.color.battery_level_background)
        innerAlertColor = ContextCompat.getColor(context, R.color.battery_level_inner_alert)
        percentageTextColor = ContextCompat.getColor(context, R.color.battery_level_percentage_text)
        percentageDisabledTextColor = ContextCompat.getColor(context, R.color.battery_level_percentage_disabled_text)
    }

    private fun setInternalState(newState: InternalState, animate: Boolean = false, callbackWhenFinished: (() -> Unit)? = null) {
        // Re-entering the current state makes no change to the drawables, but the callback still
        // runs so setState can apply a fresh level.
        if (internalState != newState) {
            val previousState = internalState
            internalState = newState
            val animationDuration = TRANSITION_SOLO_BATTERY_ANIMATION_DURATION
            when (newState) {
                InternalState.NORMAL -> {
                    callbackWhenFinished?.invoke()
                    combinedDrawable.setDrawable(percentageBattery, if (animate) animationDuration else 0L)
                }
                InternalState.DISCONNECTED -> {
                    // The solo drawable animates only when switching between two solo states.
                    // Coming from NORMAL, the cross-fade below provides the transition.
                    soloBattery.reset(false, animate && previousState.isSoloBattery)
                }
                InternalState.CHARGING_ERROR -> {
                    soloBattery.setState(CHARGING_ERROR_BATTERY_DRAWABLE_STATE, false, animate && previousState.isSoloBattery)
                }
                InternalState.UNKNOWN -> {
                    soloBattery.setState(UNKNOWN_BATTERY_DRAWABLE_STATE, false, animate && previousState.isSoloBattery)
                }
            }
            // The cross-fade runs only when entering solo mode from NORMAL, because moving between
            // solo states keeps the same drawable.
            if (!previousState.isSoloBattery && newState.isSoloBattery) {
                combinedDrawable.setDrawable(soloBattery, if (animate) {
                    animationDuration
                } else {
                    0L
                }, callbackWhenFinished)
            }
        } else if (callbackWhenFinished != null) {
            callbackWhenFinished()
        }
    }

    private fun updateContentDescription() {
        accessibilityDelegate.setContentDescription( ResourceUtils.getRechargeableBatteryStatusContentDescription(
                resources,
                laterality,
                locus,
                state?.batteryChargingState,
                state?.batteryCharge,
                state?.batteryState))
    }

    override fun assignAttributeValues(a: TypedArray?) {
        if (a != null) {
            (0 until a.indexCount).asSequence().map { a.getIndex(it) }.forEach {
                when (it) {
                    R.styleable.BatteryLevelView_batteryBackgroundColor ->
                        levelBackgroundColor = a.getColor(it, levelBackgroundColor)

                    R.styleable.BatteryLevelView_batteryFrameColor ->
                        frameColor = a.getColor(it, frameColor)

                    R.styleable.BatteryLevelView_batteryLowFrameColor ->
                        frameLowColor = a.getColor(it, frameLowColor)

                    R.styleable.BatteryLevelView_batteryLowLevelColor ->
                        levelLowColor = a.getColor(it, levelLowColor)

                    R.styleable.BatteryLevelView_batteryNormalLevelColor ->
                        levelColor = a.getColor(it, levelColor)

                    R.styleable.BatteryLevelView_batteryInnerAlertColor ->
                        innerAlertColor = a.getColor(it, innerAlertColor)

                    R.styleable.BatteryLevelView_batteryPercentageTextColor ->
                        percentageTextColor = a.getColor(it, percentageTextColor)

                    R.styleable.BatteryLevelView_batteryPercentageDisabledTextColor ->
                        percentageDisabledTextColor = a.getColor(it, percentageDisabledTextColor)
                }
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Ending animations on detach stops the animators from holding and invalidating a view
        // that is off screen.
        percentageBattery.endAnimation()
        soloBattery.endAnimation()
        combinedDrawable.endAnimation()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        combinedDrawable.draw(canvas)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // The drawable fills the view minus padding, for example a 100x40 view with 4 padding on
        // every side gets bounds 4,4,96,36.
        combinedDrawable.setBounds(paddingLeft, paddingTop, w - paddingRight, h - paddingBottom)
    }

    override fun reset(animate: Boolean) {
        // An explicit reset drops any pending intro so the disconnected state shows at once.
        hasIntro = false
        resetInternally(animate)
    }

    override fun setOrReset(state: BatteryLevelState?, animate: Boolean) {
        state?.let {
            setState(it, animate)
        } ?: resetInternally(animate)
    }

    override fun setState(state: BatteryLevelState, animate: Boolean) {
        this.state = state
        // A charging error cancels a pending intro so the error shows without waiting for the
        // intro to be started.
        if (hasIntro && state.isChargingError) {
            hasIntro = false
        }
        // While an intro is pending or running, the state is only stored. startIntro replays it
        // through setOrReset once the intro finishes.
        if (!introRunning && !hasIntro) {
            // this.state was assigned just above, so this is always false and the first update is
            // never treated as a first set.
            val firsSetState = this.state == null && !isShown
            updateContentDescription()

            // The raw charge is read as a whole percentage and scaled to a 0..1 fraction, so 75
            // becomes 0.75.
            val percentageState = PercentageBatteryDrawable.State(state.batteryCharge.get().toShort().toFloat() / 100, false)
            // UNKNOWN needs both an unknown battery and no charger connected. A non-recoverable
            // error takes priority over a normal reading, and everything else, recoverable errors
            // included, renders through the percentage drawable.
            val newInternalState = if (state.batteryState == StatusBatteryVal.Enum.UNKNOWN &&
                    state.batteryChargingState == ChargingStatusChargingStateVal.Enum.CHARGER_NOT_CONNECTED) {
                InternalState.UNKNOWN
            } else if (state.batteryChargingState == ChargingStatusChargingStateVal.Enum.NON_RECOVERABLE_CHARGING_ERROR) {
                    InternalState.CHARGING_ERROR
                } else {
                InternalState.NORMAL
            }
            // This callback runs only after the state switch is settled. For a solo state it is
            // handed to the cross-fade, and for NORMAL, or when the state does not change, it runs
            // at once.
            setInternalState(newInternalState, animate) {
                if (state.batteryChargingState == ChargingStatusChargingStateVal.Enum.CHARGING) {
                    percentageBattery.setState(percentageState, null, firsSetState, animate)
                    chargingAnimator.startOrUpdateChargingAnimation()
                } else {
                    val batteryDrawableState = BatteryDrawable.State(
                            if (state.batteryChargingState == ChargingStatusChargingStateVal.Enum.RECOVERABLE_CHARGING_ERROR) {
                                // A recoverable charging error draws an empty level whatever the
                                // reported charge.
                                0.0f
                            } else {
                                percentageState.textPercentage
                            },
                            charging = false,
                            chargingError = (state.batteryChargingState == ChargingStatusChargingStateVal.Enum.RECOVERABLE_CHARGING_ERROR),
                            chargingErrorInner = false,
                            chargingComplete = (state.batteryChargingState == ChargingStatusChargingStateVal.Enum.CHARGING_COMPLETE),
                            chargingCompleteInner = false,
                            batteryLow = (state.batteryCharge.get().toShort() <= StatusBatteryVal.Enum.LOW.percentage * 100),
                            batteryLowInner = (state.batteryChargingState == ChargingStatusChargingStateVal.Enum.RECOVERABLE_CHARGING_ERROR ||
                                    (state.batteryChargingState != ChargingStatusChargingStateVal.Enum.CHARGING_COMPLETE &&
                                            state.batteryCharge.get().toShort() < 10))
                    )
                    // Any running charging animation is stopped before the static state is
                    // applied, so the two do not fight over the drawable.
                    chargingAnimator.finishChargingAnimation()
                    percentageBattery.setState(
                            state = percentageState,
                            batteryDrawableState = batteryDrawableState,
                            skipAnimation = firsSetState || state.batteryChargingState == ChargingStatusChargingStateVal.Enum.RECOVERABLE_CHARGING_ERROR,
                            animate = animate && newInternalState == InternalState.NORMAL
                    )
                }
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
            val percentageState = PercentageBatteryDrawable.State(0.0f, true)
            // The intro fills the battery from an empty text state. On completion it clears
            // introRunning first, because setOrReset ignores updates while it is set.
            percentageBattery.setState(percentageState, PercentageBatteryDrawable.FULL_BATTERY_DRAWABLE_STATE, skipAnimation = false, animate = true, null) {
                introRunning = false
                setOrReset(state, true)
            }
        } else {
            setOrReset(state, true)
        }
    }
}
