/*
 * Displays a one-sided level for a LevelValue: a colored surface, a clinical badge, a rocker
 * button, a blocking cover and an accessibility layer. setValue pushes an incoming value into all
 * of these child views. Rocker presses and accessibility-layer changes travel the other way,
 * through increment, decrement and update. These move levelValue, store a copy of the value
 * carrying the new level and notify onValueChangeListener. After every change, updateButtonState
 * recomputes which rocker halves may be used and mirrors the result into the accessibility layer.
 */
package com.privario.nucleussmart.controls.ui.view.level

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import com.privario.nucleussmart.controls.R
import com.privario.nucleussmart.controls.databinding.ViewLevelUnilateralBinding
import com.privario.nucleussmart.controls.model.BlockingState
import com.privario.nucleussmart.controls.model.LevelScale
import com.privario.nucleussmart.controls.model.LevelValue
import com.privario.sabretooth.util.addOnTalkBackStateChanged
import com.privario.sabretooth.util.getAccessibilityManager
import com.privario.sabretooth.util.isGone
import com.privario.sabretooth.util.setGone
import com.privario.sabretooth.util.setInvisible

@Suppress("TooManyFunctions")
class UnilateralLevelView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    /**
     * Null until the first setValue. update replaces it with a copy carrying the new level, so it
     * stays in step with levelValue.
     */
    var value: LevelValue? = null
        private set

    val level: Int
        get() = levelValue

    /**
     * Called from setValue only when the blocking state differs from the previous value's. The
     * first value counts as a change only if it carries a blocking state, since the previous state
     * reads as null.
     */
    var onBlockingStateUpdate: (() -> Unit)? = null
    var onValueChangeListener: ((Int) -> Unit)? = null
    var onButtonStateUpdate: (() -> Unit)? = null

    /**
     * Setting it re-evaluates the accessibility layer's visibility at once.
     */
    var isAccessibilityEnabled: Boolean = false
        set(value) {
            field = value
            updateAccessibilityLayerVisibility()
        }

    private val binding = ViewLevelUnilateralBinding.inflate(LayoutInflater.from(context), this)

    /**
     * Raw current level. It changes only through applyLevel, which does no clamping.
     */
    private var levelValue: Int = 0
    /**
     * Colors used for a synced value, split by sign. They are overridden by the XML attributes or
     * by setColors.
     */
    private var defPos: Int = Color.GREEN
    private var defNeg: Int = Color.RED

    init {
        var grav: Int = Gravity.START
        var margin: Int = resources.getDimensionPixelSize(R.dimen.clinical_badge_margin)
        var position: Boolean = true
        var rockerPosition: Int = 0

        attrs?.let {
            context.obtainStyledAttributes(it, R.styleable.UnilateralLevelView).apply {
                defPos = getColor(R.styleable.UnilateralLevelView_positiveBackgroundColor, defPos)
                defNeg = getColor(R.styleable.UnilateralLevelView_negativeBackgroundColor, defNeg)
                position = getBoolean(R.styleable.UnilateralLevelView_rockerCentered, true)
                rockerPosition = getDimensionPixelSize(R.styleable.UnilateralLevelView_rockerMargin, 0)

                // A missing attribute reads as -1 and falls to START. An attribute value of 0 maps
                // to center, 2 maps to end, and anything else maps to start.
                grav = getInt(R.styleable.UnilateralLevelView_clinicalBadgeGravity, -1)
                grav = when (grav) {
                    0 -> Gravity.CENTER_HORIZONTAL
                    2 -> Gravity.END
                    else -> Gravity.START
                }

                margin = getDimensionPixelSize(
                    R.styleable.UnilateralLevelView_clinicalBadgeMargin,
                    margin
                )

                recycle()
            }
        }

        // value is still null here, so the surface starts in the level_not_supported color.
        binding.surface.setActiveColor(getCurrentColor(), false)

        setRockerPosition(position, rockerPosition)
        setClinicalBadgePosition(grav, margin)
        // The layer reports an absolute level, which is turned into a delta. For example, a
        // reported 30 at level 20 gives update(10).
        binding.accessibleLayerLevelView.onValueChanged = {
            update(it - level)

            context.getAccessibilityManager()?.interrupt()
            announceForAccessibility(it.toString())
        }
        // -1 is a press on the negative half of the rocker, 1 on the positive half
        binding.btnLevel.setOnClickListener { _, action ->
            when (action) {
                -1 -> decrement()
                1 -> increment()
            }
        }
        // value is still null, so both rocker halves end up disabled.
        updateButtonState()

        // Toggling TalkBack changes whether touch exploration is on, so the layer's visibility is
        // recomputed.
        addOnTalkBackStateChanged {
            updateAccessibilityLayerVisibility()
        }
    }

    @ColorInt
    private fun getCurrentColor(): Int = value.let {
        // A null or unavailable value gets the not-supported color. A synced value uses defPos for
        // values of 0 or more and defNeg below 0, so -3 gives defNeg. An unsynced value uses the
        // disabled variant of the same sign.
        when {
            it == null || !it.isAvailable -> ContextCompat.getColor(context, R.color.level_not_supported)
            it.isSynced -> if (it.value >= 0) defPos else defNeg
            else -> if (it.value >= 0) {
                ContextCompat.getColor(context, R.color.level_disabled_positive)
            } else {
                ContextCompat.getColor(context, R.color.level_disabled_negative)
            }
        }
    }

    private fun setClinicalBadgePosition(gravity: Int, marginPx: Int = 0) {
        binding.clinicalLevel.setBadgePosition(gravity, marginPx)
    }

    private fun applyLevel(level: Int) {
        // Recomputes the buttons only on a real change, avoiding redundant button-state callbacks.
        if (this.level != level) {
            levelValue = level
            updateButtonState()
        }
    }

    private fun setNegativeEnabled(negEnabled: Boolean) {
        // These setters call updateButtonState, which calls them back. The inequality guard ends
        // this recursion once the enabled flags stop changing.
        if (binding.btnLevel.isNegativeEnabled != negEnabled) {
            binding.btnLevel.isNegativeEnabled = negEnabled
            updateButtonState()
        }
    }

    private fun setPositiveEnabled(posEnabled: Boolean) {
        if (binding.btnLevel.isPositiveEnabled != posEnabled) {
            binding.btnLevel.isPositiveEnabled = posEnabled
            updateButtonState()
        }
    }

    private fun setRockerPosition(toCenter: Boolean, rockerPosition: Int = 0) {
        (binding.btnLevel.layoutParams as FrameLayout.LayoutParams).apply {
            if (toCenter) {
                gravity = Gravity.CENTER
            } else {
                gravity = Gravity.END or Gravity.CENTER_VERTICAL
            }
            marginEnd = rockerPosition
        }
    }

    private fun update(direction: Int) {
        // applyLevel does not clamp; the callers check the button state first and limit the
        // delta to the whole intervals left before maxValue or minValue.
        applyLevel(this.level + direction)
        // The copy is made right after applyLevel so that updateButtonState and listeners see the
        // new level in value.
        value = value!!.copySubclass(level)
        onValueChangeListener?.invoke(this.level)
        binding.surface.setLevel(level)
        binding.accessibleLayerLevelView.setLevel(level)
        updateButtonState()
    }

    private fun updateAccessibilityLayerVisibility() {
        // The layer is gone unless isAccessibilityEnabled is set and the manager exists with
        // accessibility and touch exploration enabled while the blocking cover is gone. A null
        // manager also hides it.
        binding.accessibleLayerLevelView.setGone(!isAccessibilityEnabled || context.getAccessibilityManager()?.let {
            !(it.isEnabled && it.isTouchExplorationEnabled && binding.blockingCover.isGone)
        } ?: true)
    }

    /**
     * Enables each button only while the value is clinically allowed and synced, the value allows the change
     * and the next step stays within the scale.
     */
    private fun updateButtonState() {
        // The == true comparisons make a null value count as not allowed.
        val isClinicallyAllowedAndSynced = value?.isClinicallyAllowed == true && value?.isSynced == true

        setPositiveEnabled(
            isClinicallyAllowedAndSynced &&
                value?.canIncrease == true &&
                level + value!!.scale.interval <= value!!.scale.maxValue
        )

        setNegativeEnabled(
            isClinicallyAllowedAndSynced &&
                value?.canDecrease == true &&
                level - value!!.scale.interval >= value!!.scale.minValue
        )

        // These read back the rocker flags settled just above.
        binding.accessibleLayerLevelView.isNegativeEnabled = isNegativeEnabled
        binding.accessibleLayerLevelView.isPositiveEnabled = isPositiveEnabled

        onButtonStateUpdate?.invoke()
    }

    fun setColors(@ColorInt positive: Int, @ColorInt negative: Int) {
        defPos = positive
        defNeg = negative

        binding.surface.setActiveColor(getCurrentColor(), false)
    }

    /**
     * isButtonInvisibilityForced hides the rocker even for an adjustable value.
     */
    fun setValue(value: LevelValue, isButtonInvisibilityForced: Boolean = false) {
        val previousValue = this.value
        // Changes animate only when the previous value was available. The first value, or one
        // following an unavailable value, is drawn without animation.
        val isUpdate = previousValue?.isAvailable == true

        this.value = value
        if (previousValue?.blockingState != value.blockingState) {
            onBlockingStateUpdate?.invoke()
        }
        binding.blockingCover.state = value.blockingState
        updateAccessibilityLayerVisibility()

        // While blocked, only the cover and the accessibility layer visibility update. Level,
        // badge, surface, rocker and colors keep their last unblocked state.
        if (value.blockingState == null) {
            // The level is applied first because the surface and button checks below read level.
            applyLevel(value.value)
            value.clinicalLevel?.let {
                binding.clinicalLevel.setLevel(
                    level = it.toInt(),
                    min = value.scale.minShown,
                    max = value.scale.maxShown,
                    readOnly = !value.isClinicallyAllowed,
                    animate = isUpdate
                )
            }
            binding.surface.setLevel(level, value.scale, isUpdate)

            updateButtonState()
            binding.btnLevel.setInvisible(!value.isAdjustable() || isButtonInvisibilityForced)
            binding.accessibleLayerLevelView.setLevel(
                progress = value.value,
                interval = value.scale.interval,
                min = value.scale.minValue,
                max = value.scale.maxValue
            )

            // The badge is hidden when there is no clinical level, or when the value is unsynced
            // or unavailable.
            binding.clinicalLevel.setGone(
                value.clinicalLevel == null ||
                    value.isSynced == false ||
                    value.isAvailable == false
            )

            binding.surface.setActiveColor(getCurrentColor(), isUpdate)
        }
    }

    /**
     * super is not called, so the description is forwarded only to the two children that receive
     * accessibility focus.
     */
    override fun setContentDescription(contentDescription: CharSequence?) {
        binding.accessibleLayerLevelView.contentDescription = contentDescription
        binding.blockingCover.contentDescription = contentDescription
    }

    /**
     * Raises the level value if the increment button is enabled, see [LevelValue.isClinicallyAllowed].
     * @param steps the number of steps (intervals) to adjust by.
     */
    fun increment(steps: Int = 1) {
        if (isPositiveEnabled) {
            // Steps are capped to the whole intervals left below maxValue. For example, with max
            // 100, level 85, interval 10 and 3 steps: 15 / 10 = 1, so update(10) moves the level
            // to 95.
            update(minOf(steps, (value!!.scale.maxValue - level) / value!!.scale.interval) * value!!.scale.interval)
        }
    }

    /**
     * Lowers the level value if the decrement button is enabled, see [LevelValue.isClinicallyAllowed].
     * @param steps the number of steps (intervals) to adjust by.
     */
    fun decrement(steps: Int = 1) {
        if (isNegativeEnabled) {
            // Steps are capped to the whole intervals left above minValue. For example, with min
            // 0, level 25, interval 10 and 2 steps: 25 / 10 = 2, so update(-20) moves the level to
            // 5.
            update(minOf(steps, (level - value!!.scale.minValue) / value!!.scale.interval) * -value!!.scale.interval)
        }
    }

    /**
     * @return true if the increment button is enabled, false otherwise
     */
    val isPositiveEnabled: Boolean get() = binding.btnLevel.isPositiveEnabled

    /**
     * @return true if the decrement button is enabled, false otherwise
     */
    val isNegativeEnabled: Boolean get() = binding.btnLevel.isNegativeEnabled

    /**
     * @return the blocking state of the current value
     */
    val blockingState: BlockingState? get() = value?.blockingState

    /**
     * @return the scale of the value. Contains information such as maximum and minimum values.
     */
    fun getValueScale(): LevelScale? = value?.scale
}
