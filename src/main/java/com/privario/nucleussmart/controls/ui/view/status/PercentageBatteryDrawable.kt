package com.privario.nucleussmart.controls.ui.view.status

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.content.res.Resources
import android.content.res.TypedArray
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.annotation.ColorInt
import com.privario.nucleussmart.controls.R
import com.privario.sabretooth.util.IntAlpha
import com.privario.sabretooth.util.getIntrinsicAspectRatio
import com.privario.sabretooth.view.common.BaseAnimatedDrawable
import com.privario.sabretooth.view.common.SimpleAnimatorListener

/**
 * A drawable that represents a numerical 0 - 100 percentage in text from a [BoundedTextDrawable]
 * and a battery drawable from [BatteryDrawable].
 *
 * @constructor New [PercentageBatteryDrawable] instance
 * @param context The context from which the [PercentageBatteryDrawable] is created.
 * @param callback The callback for the drawable.
 */
class PercentageBatteryDrawable(
    private val context: Context,
    callback: Drawable.Callback? = null) : BaseAnimatedDrawable(), StatusItemDrawable {

    /**
     * Represents the state of the percentage text of the [PercentageBatteryDrawable].
     *
     * @property textPercentage Numeric percentage of [0.0f, 1.0f]
     * @property percentageDisabled If `true` the percentage text has a disabled appearance
     */
    data class State(
        val textPercentage: Float,
        val percentageDisabled: Boolean
    )

    companion object {
        /**
         * [BatteryDrawable.State] denoting a full battery.
         */
        val FULL_BATTERY_DRAWABLE_STATE = BatteryDrawable.State(1f, false, false, false, false, false, false, false)

        /** [BatteryDrawable.State] denoting an empty battery. */
        val EMPTY_BATTERY_DRAWABLE_STATE = BatteryDrawable.State(0f, false, false, false, false, false, false, false)

        // Drawable ratios and scaling.
        private const val ASPECT_RATIO_BATTERY = 1.5f / 2.25f // w / h
        private const val RATIO_BATTERY_TO_PERCENTAGE_HEIGHT = 0.5660377f // batteryHeight / percentageHeight
        private const val SIZE_FIXING_SCALE_PERCENTAGE = 0.9400000f
        private const val SIZE_FIXING_SCALE_PERCENT_CHAR = 0.6000000f

        // Right padding of the percentage
        private const val PADDING_PERCENTAGE_RIGHT_DIP = 12.0f

        // Bottom padding for the %
        private const val PADDING_PERCENT_CHAR_BOTTOM_DIP = 5.0f

        // Right padding depending on the number of digits in the percentage.
        // Zero if THREE digits.
        private const val PADDING_RIGHT_ONE_DIGIT_PERCENTAGE_DIP = 36.0f
        private const val PADDING_RIGHT_TWO_DIGIT_PERCENTAGE_DIP = 17.0f
        private const val PADDING_RIGHT_THREE_DIGIT_PERCENTAGE_DIP = 0.0f


        private const val PADDING_CHANGE_ANIMATION_DURATION = 200L // duration of the padding change.
    }

    /** Color of the percentage text. */
    @ColorInt
    var percentageTextColor: Int = 0

    /** Color of the percentage text when disabled. */
    @ColorInt
    var percentageDisabledTextColor: Int = 0

    @IntAlpha
    private var internalAlpha = 255
    private val percentage: BoundedTextDrawable
    private val percentChar: BoundedTextDrawable
    private val battery: BatteryDrawable
    private var paddingAnimator: Animator? = null
    private var paddingRight = 0f

    private val paddingPercentageRight: Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, PADDING_PERCENTAGE_RIGHT_DIP, context.resources.displayMetrics)

    private val paddingPercentCharBottom: Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, PADDING_PERCENT_CHAR_BOTTOM_DIP, context.resources.displayMetrics)


    private val percentageTextBounds = Rect()
    private val batteryBounds = Rect()

    init {
        // The digit set and the sample "100" let the text be sized for the widest three-digit
        // value, so the text size does not change with the number shown.
        percentage = BoundedTextDrawable(context, "0123456789", "100", callback).apply {
            alignment = Paint.Align.RIGHT
            typeface = Typeface.create("sans-serif-light", Typeface.NORMAL)
        }

        val percentCharString = context.getString(R.string.status_battery_percent)
        percentChar = BoundedTextDrawable(context, percentCharString, percentCharString, callback).apply {
            text = percentCharString
        }

        battery = BatteryDrawable(context, callback)
    }

    private fun animatePercentage(toPercentage: Int, percentageDisabled:Boolean, animate: Boolean, onAnimationEnded: (() -> Unit)? = null) {
        // calculate target padding right value.
        val toPaddingRight = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            when (toPercentage) {
                in 0..9 ->  PADDING_RIGHT_ONE_DIGIT_PERCENTAGE_DIP
                in 10..99 -> PADDING_RIGHT_TWO_DIGIT_PERCENTAGE_DIP
                else -> PADDING_RIGHT_THREE_DIGIT_PERCENTAGE_DIP
            },
            context.resources.displayMetrics)

        // Cancelling the running animator fires its end listener, so a deferred text update from
        // the earlier call is applied before the new text, not over it; dropping it keeps a
        // later endAnimation from restarting it.
        paddingAnimator?.cancel()
        paddingAnimator = null

        // if the target padding right value is smaller than the existing padding right value,
        // the percentage text is changed to the intended number at the end of the animation.
        val toSmallerNumber = toPaddingRight < paddingRight

        // otherwise, change the percentage text immediately.
        if (!toSmallerNumber)
            updatePercentage(toPercentage, percentageDisabled)

        if (paddingRight != toPaddingRight) {
            val animator = ValueAnimator.ofFloat(paddingRight, toPaddingRight).apply {
                duration = PADDING_CHANGE_ANIMATION_DURATION
                interpolator = AccelerateDecelerateInterpolator()
                addUpdateListener {
                    setPaddingRight(it.animatedValue as Float)
                    invalidateSelf()
                }
                addListener(object : SimpleAnimatorListener() {
                    override fun onAnimationEnd(animation: Animator) {
                        if (toSmallerNumber)
                            updatePercentage(toPercentage, percentageDisabled)

                        // Removing the listener keeps a later end() or cancel() on this animator
                        // from running the text update or the callback a second time.
                        removeListener(this)
                        onAnimationEnded?.invoke()
                    }
                })
                start()
            }
            paddingAnimator = animator

            // The animator is always started first so that end() runs the update and end
            // listeners, which apply the final padding, the deferred text and the callback in one
            // step.
            if (!animate)
                animator.end()
        } else
            onAnimationEnded?.also { it.invoke() }
    }

    private fun assignAttributeValues(a: TypedArray?) {
        // A null array leaves both text colors unchanged.
        a?.also { attributes ->
            for (i in 0 until attributes.indexCount) {
                val attr = attributes.getIndex(i)
                when (attr) {
                    R.styleable.BatteryLevelView_batteryPercentageTextColor -> percentageTextColor = attributes.getColor(attr, percentageTextColor)
                    R.styleable.BatteryLevelView_batteryPercentageDisabledTextColor -> percentageDisabledTextColor = attributes.getColor(attr, percentageDisabledTextColor)
                }
            }
        }
    }

    private fun setAllBounds(bounds: Rect) {
        // Position the text to the far right
        percentageTextBounds.also {
            // The percentage keeps the same left edge while paddingRight shrinks its right edge;
            // with right alignment the digits move left as the padding grows.
            percentage.setBounds(it.left, it.top, it.right - paddingRight.toInt(), it.bottom)
        }

        // Position the battery
        // * Its left is determined by...
        //   percentage's width + the percentage's right padding + the battery's
        //   paddingRight
        // * Its bottom is also the same as the percentage's.
        batteryBounds.also {
            // The battery moves left by paddingRight as well, so the text and the battery shift
            // together and the gap between them stays at paddingPercentageRight.
            it.set(
                (percentageTextBounds.width() + paddingPercentageRight - paddingRight).toInt(),
                (percentageTextBounds.bottom - (percentage.intrinsicHeight * RATIO_BATTERY_TO_PERCENTAGE_HEIGHT)).toInt(),
                bounds.right - paddingRight.toInt(),
                percentageTextBounds.bottom )
        }
        battery.bounds = batteryBounds

        // Place the % character.
        percentChar.setBounds(
            batteryBounds.left,
            percentageTextBounds.top,
            batteryBounds.right,
            batteryBounds.top - paddingPercentCharBottom.toInt() )
        percentChar.fitMaxWidthTextInWidth(batteryBounds.width(), SIZE_FIXING_SCALE_PERCENT_CHAR)
    }

    private fun setPaddingRight(value: Float) {
        if (paddingRight != value){
            paddingRight = value

            // Bounds may still be empty before the first layout; onBoundsChange lays everything
            // out later with the current padding.
            if (!bounds.isEmpty)
                setAllBounds(bounds)
        }
    }

    /**
     * Change the percentage value only.
     */
    fun updatePercentage(toPercentage: Int, percentageDisabled: Boolean) {
        percentage.text = toPercentage.toString()
        // The color is picked only when the text changes, so changing the color properties alone
        // does not recolor text already shown.
        percentage.color = if (percentageDisabled) percentageDisabledTextColor else percentageTextColor
    }

    //region [StatusItemDrawable] implementation
    override fun applyTheme(t: Resources.Theme) {
        super.applyTheme(t)
        battery.applyTheme(t)

        // Apply attributes from style
        val a = t.obtainStyledAttributes(null, R.styleable.BatteryLevelViewStyle, 0, 0)
        val styleId = a.getResourceId(R.styleable.BatteryLevelViewStyle_batteryLevelViewStyle, -1)
        a.recycle()

        // A referenced style is applied first and the directly declared attributes second, so
        // declared values win over those from the style.
        val styledAttributes = if (styleId != -1) t.obtainStyledAttributes(styleId, R.styleable.BatteryLevelView) else null

        assignAttributeValues(styledAttributes)

        // declared styleable attributes override those from style
        styledAttributes?.also {
            it.recycle()
        }

        val declaredStyledAttributes = t.obtainStyledAttributes(null, R.styleable.BatteryLevelView, 0, 0)
        assignAttributeValues(declaredStyledAttributes)
        declaredStyledAttributes.recycle()
    }

    override fun canApplyTheme(): Boolean {
        return true
    }
    //endregion

    /**
     * Draw the percentage, then the percent character and the battery, using the proper bounds.
     */
    override fun draw(canvas: Canvas) {
        // Order matters only where the parts overlap; the battery is painted last.
        percentage.draw(canvas)
        percentChar.draw(canvas)
        battery.draw(canvas)
    }

    override fun endAnimation() {
        paddingAnimator?.end()
        paddingAnimator = null

        battery.endAnimation()
    }

    override fun getAlpha() = internalAlpha

    /** Color of the battery's background */
    @get:ColorInt
    var backgroundColor: Int
        get() = battery.backgroundColor
        set(@ColorInt value) {
            battery.backgroundColor = value
        }

    /**
     * Color of the battery's frame
     *
     * @attr R.styleable#BatteryLevelView_frameColor
     */
    @get:ColorInt
    var frameColor: Int
        get() = battery.frameColor
        set(@ColorInt value) {
            battery.frameColor = value
        }

    /**
     * Color of the battery's frame when the battery is low
     *
     * @attr R.styleable#BatteryLevelView_frameLowColor
     */
    @get:ColorInt
    var frameLowColor: Int
        get() = battery.frameLowColor
        set(@ColorInt value) {
            battery.frameLowColor = value
        }

    /**
     * Color of the inner alert symbol
     *
     * @attr R.styleable#BatteryLevelView_innerAlertColor
     */
    @get:ColorInt
    var innerAlertColor: Int
        get() = battery.innerAlertColor
        set(@ColorInt value) {
            battery.innerAlertColor = value
        }

    /**
     * Intrinsic size is simply the current bounds, so it stays zero until bounds are set.
     */
    override fun getIntrinsicHeight() = bounds.height()

    override fun getIntrinsicWidth() = bounds.width()

    /**
     * Color of the battery's charge / level bar
     *
     * @attr R.styleable#BatteryLevelView_levelColor
     */
    @get:ColorInt
    var levelColor: Int
        get() = battery.levelColor
        set(@ColorInt value) {
            battery.levelColor = value
        }


    /** Color of the battery's charge / level bar when the battery is low.
     *
     * @attr R.styleable#BatteryLevelView_levelLowColor
     */
    @get:ColorInt
    var levelLowColor: Int
        get() = battery.levelLowColor
        set(@ColorInt value) {
            battery.levelLowColor = value
        }

    override fun getOpacity() = PixelFormat.TRANSLUCENT

    override fun onBoundsChange(bounds: Rect) {
        super.onBoundsChange(bounds)

        // Calculate largest percentage width
        // (0.3773585 = battery aspect ratio * battery to percentage height ratio)
        var percentageWidth = (((bounds.width() - paddingPercentageRight) /
                (1 + 0.3773585f / getIntrinsicAspectRatio(percentage)) )).toInt()

        percentage.fitMaxWidthTextInWidth(percentageWidth, SIZE_FIXING_SCALE_PERCENTAGE)

        percentageTextBounds.set(0,
            (bounds.exactCenterY() - percentage.intrinsicHeight / 2f).toInt(),
            percentageWidth,
            (bounds.exactCenterY() + percentage.intrinsicHeight / 2f).toInt())

        setAllBounds(bounds)
    }

    /**
     * Set the state to [EMPTY_BATTERY_DRAWABLE_STATE].
     */
    fun reset(fadeLevel: Boolean, animate: Boolean = true) = setState(
            State(0f, true),
            EMPTY_BATTERY_DRAWABLE_STATE,
            fadeLevel,
            animate)

    /**
     * Alpha is passed down to every part, and getAlpha reports this stored value.
     */
    override fun setAlpha(alpha: Int) {
        internalAlpha = alpha
        percentage.alpha = alpha
        percentChar.alpha = alpha
        battery.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        // nothing to do
    }

    /**
     * Updates the current [State].
     * @param percentageState State of the percentage text. Set to null to not change the percentage display.
     * @param batteryIconState State of the battery state object containing level, battery state, etc. Set to null to not change the battery display.
     * @param animate If `true`, the new battery status level will be animated from current to new.
     * @param fadeLevel If `true`, the battery level will fade in
     * @param onPercentageAnimationEnded Optional callback when battery percentage animation is complete.
     * @param onBatteryIconAnimationEnded Optional callback when battery icon animation ends completely.
     */
    fun setState(percentageState: State?, batteryIconState: BatteryDrawable.State?, fadeLevel: Boolean, animate: Boolean = true, onPercentageAnimationEnded: (()->Unit)? = null, onBatteryIconAnimationEnded: (()->Unit)? = null) {
        percentageState?.also {
            // Fractions are truncated, not rounded: 0.999 shows 99. Values above 1.0 produce
            // numbers over 100, which use the three-digit padding.
            animatePercentage((it.textPercentage * 100).toInt(), it.percentageDisabled, animate, onPercentageAnimationEnded)
        }

        batteryIconState?.also {
            battery.setState(it, fadeLevel, animate, onBatteryIconAnimationEnded)
        }
    }
}
