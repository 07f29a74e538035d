/*
 * Abstract level control that inflates a layout holding a one-sided and a two-sided level view
 * into the delegate's content container, and shows only the view that matches the current
 * laterality. A user change from either view goes through the same steps. updateValue stores a
 * copy carrying the new number and returns the previous value. setControlValues then pushes every
 * value back to the views and rebuilds their accessibility text. onValuesChanged receives a pair
 * filled only for the changed sides, and an analytics event is logged. The shared values pair is
 * read by every description helper, and most of them assert a side's value with !!, so that side
 * must already hold a value.
 */
package com.privario.nucleussmart.controls.ui.view.control

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import com.privario.nucleussmart.controls.R
import com.privario.nucleussmart.controls.databinding.ViewControlLevelBinding
import com.privario.nucleussmart.controls.model.BlockingState
import com.privario.nucleussmart.controls.model.ChangedProperty
import com.privario.nucleussmart.controls.model.LevelValue
import com.privario.nucleussmart.controls.model.ModificationType
import com.privario.nucleussmart.controls.model.ModifiedSide
import com.privario.nucleussmart.controls.ui.view.level.BilateralLevelView
import com.privario.nucleussmart.controls.ui.view.level.UnilateralLevelView
import com.privario.nucleussmart.controls.util.ResourceUtils
import com.privario.nucleussmart.controls.util.getComponent
import com.privario.nucleussmart.core.model.ControlTarget
import com.privario.sabretooth.model.BiPair
import com.privario.sabretooth.model.Laterality
import com.privario.sabretooth.model.Locus
import com.privario.sabretooth.util.getDimenSize
import com.privario.sabretooth.util.setGone

/**
 * Level control widget shows the current value, allows to change the value and update the state
 * of the control.
 *
 * Depending on the control's laterality, the corresponding level control view is shown:
 * - [UnilateralLevelView] in case of uni-lateral control
 * - [BilateralLevelView] in case of bilateral control.
 */
abstract class LevelControlView<V : View>(
    delegateFactory: ControlView.DelegateFactory<out V>,
    context: Context,
    attrs: AttributeSet? = null
) : ControlView<V, LevelValue, Int>(delegateFactory, context, attrs) {

    /**
     * Parent control target.
     */
    var parentTarget: ControlTarget? = null

    /**
     * Property initializers run in declaration order before the init block, so the binding exists
     * when the listeners are attached; passing true attaches the inflated layout to the content
     * container at once.
     */
    private val binding = ViewControlLevelBinding.inflate(
        LayoutInflater.from(context),
        delegate.contentContainer,
        true
    )

    init {
        binding.levelUnilateral.apply {
            isAccessibilityEnabled = true
            // updateValue runs before setControlValues so that the views and descriptions already
            // see the new number; the returned old value lets logValueChangeInfo choose INCREASE
            // or DECREASE.
            onValueChangeListener = { currentValue ->
                val oldValue = updateValue(unilateralLocus, currentValue)
                setControlValues(values)
                onValuesChanged(BiPair.Nullable<Int>().apply { set(unilateralLocus, currentValue) })
                logValueChangeInfo(unilateralLocus, values[unilateralLocus]!!, oldValue)
            }
        }
        binding.levelBilateral.apply {
            // Events with isFinished set are dropped before any state changes, so only in-progress
            // changes update values, notify listeners and log analytics.
            onValueChangeListener = onValueChange@{ locus, currentValue, isFinished ->
                if (isFinished) {
                    return@onValueChange
                }
                val oldValue = updateValue(locus, currentValue)
                setControlValues(values)
                onValuesChanged(BiPair.Nullable<Int>().apply {
                    set(locus, currentValue)
                })
                logValueChangeInfo(locus, values[locus]!!, oldValue)
            }
            // Either side may be null here; only non-null sides are copied into values, and the
            // logged direction comes from isUp rather than from comparing old and new numbers.
            onUnifiedValuesChangeListener = { isUp, left, right ->
                left?.let { updateValue(Locus.LEFT, it.value) }
                right?.let { updateValue(Locus.RIGHT, it.value) }
                setControlValues(values)
                onValuesChanged(BiPair.Nullable(left?.value, right?.value))
                logUnifiedValuesChangeInfo(isUp, left, right)
            }
        }
    }

    /**
     * A value with no blocking state reads as its plain number, for example 3 becomes "3". The
     * standby state joins its title and body with ". ", and any blocking state not listed also
     * falls back to the number.
     */
    override fun getCurrentValueName(locus: Locus): String {
        val controlValue = values[locus]!!
        return when (controlValue.blockingState) {
            null -> controlValue.value.toString()
            BlockingState.NOT_AVAILABLE -> resources.getString(R.string.level_control_header_not_enabled_cd)
            BlockingState.SECOND_STREAM_OFF -> resources.getString(R.string.second_stream_off_title)
            BlockingState.SECOND_STREAM_STANDBY -> resources.getString(R.string.second_stream_standby_title) +
                    ". " +
                    resources.getString(R.string.second_stream_standby_body)
            else -> controlValue.value.toString()
        }
    }

    override fun getUpdatedValue(controlValue: LevelValue, value: Int): LevelValue {
        return controlValue.copySubclass(value)
    }

    /**
     * A side is enabled only when its value is present and synced, so a missing side is disabled
     * rather than failing.
     */
    override fun setControlValues(values: BiPair.Nullable<LevelValue>) {
        super.setControlValues(values)
        val left = values.left
        val right = values.right
        setValuesEnabled(
            left != null && left.isSynced,
            right != null && right.isSynced
        )
        when (laterality) {
            is Laterality.Unilateral -> binding.levelUnilateral.apply {
                // In unilateral mode only the value at unilateralLocus is read, and it must be
                // non-null.
                setValue(values[unilateralLocus]!!)
                contentDescription = getUnilateralContentDescription()
            }
            is Laterality.Bilateral -> binding.levelBilateral.apply {
                updateValues(values.toNotNullable())
                // The per-side descriptions are set first and the unified description second; both
                // are passed to the bilateral view.
                setContentDescription(
                    getContentDescription(Locus.LEFT),
                    getContentDescription(Locus.RIGHT)
                )
                setContentDescription(getUnifiedContentDescription())
            }
        }
    }

    override var laterality: Laterality
        get() = super.laterality
        set(value) {
            // Assigning an equal laterality returns early, so the views are not re-cast, resized
            // or re-toggled.
            if (super.laterality == value) {
                return
            }

            super.laterality = value

            // The cast is valid because isBilateral is checked first; the bilateral view only
            // receives a Bilateral laterality.
            if (isBilateral) {
                // The height is recalculated only when the new laterality is bilateral, because it
                // depends on the new split flag.
                binding.levelBilateral.laterality = value as Laterality.Bilateral
                updateBilateralHeight()
            }

            // These two calls are complementary, so exactly one of the two level views stays
            // visible.
            binding.levelUnilateral.setGone(isBilateral)
            binding.levelBilateral.setGone(!isBilateral)
        }

    private fun getUnilateralContentDescription(): String {
        val levelValue = values[unilateralLocus]!!
        // A blocked value leaves out the adjustable-directions hint, since its name already
        // carries the blocking message; that branch ends with a trailing space.
        return if (levelValue.blockingState != null) {
            getControlName(null) + " " + getCurrentValueName(unilateralLocus) + " "
        } else {
            getControlName(null) + " " + getCurrentValueName(unilateralLocus) + ". " +
                    resources.getString(R.string.control_level_adjustable_directions_cd)
        }
    }

    private fun getUnifiedContentDescription(): CharSequence {
        // This flag is true when both sides share the same non-null blocking state but differ in
        // sync, for example both SECOND_STREAM_OFF with only the left side synced; the title
        // description is then used.
        val areBothSidesSyncedOutsideStreamOff = values.left!!.blockingState != null &&
                values.left!!.blockingState == values.right!!.blockingState &&
                values.left!!.isSynced != values.right!!.isSynced

        if (areBothSidesSyncedOutsideStreamOff) {
            return titleContentDescription
        }

        // Both sides share one non-null blocking state, so a single sentence built from the left
        // side's name covers both.
        return if (values.left!!.blockingState != null && values.left!!.blockingState == values.right!!.blockingState) {
            getControlName(null) + ". " + getCurrentValueName(Locus.LEFT) + "."
        } else {
            val leftLockedText = if (isLocked(Locus.LEFT)) {
                resources.getString(R.string.control_level_locked_left_cd)
            } else {
                ""
            }
            val rightLockedText = if (isLocked(Locus.RIGHT)) {
                resources.getString(R.string.control_level_locked_right_cd)
            } else {
                ""
            }
            val currentValueText = resources.getString(
                R.string.control_level_unified_value_cd,
                getCurrentValueName(Locus.LEFT),
                getCurrentValueName(Locus.RIGHT)
            )
            // The hint is added if at least one side is both clinically allowed and synced.
            val adjustableDirectionsText = if (values.any { it.isClinicallyAllowed && it.isSynced }) {
                resources.getString(R.string.control_level_adjustable_directions_cd)
            } else {
                ""
            }
            // Empty locked or hint texts still leave their separating spaces in the joined string.
            getControlName(null) + " " + leftLockedText + " " + rightLockedText + " " + currentValueText + " " + adjustableDirectionsText
        }
    }

    private fun getContentDescription(locus: Locus): String {
        return getControlName(locus) + " " + getLockedName(locus) + " " + getCurrentValueName(locus) + ". " + getAdjustableStateName(locus)
    }

    /**
     * A null locus asks for the whole control's name, used for the unilateral and unified texts;
     * both sides' values are always passed along.
     */
    private fun getControlName(locus: Locus?): String {
        return resources.getString(
            ResourceUtils.getLevelControlName(
                target,
                parentTarget,
                values[Locus.LEFT],
                values[Locus.RIGHT],
                locus
            )
        )
    }

    private fun getLockedName(locus: Locus): String {
        return if (isLocked(locus)) {
            resources.getString(R.string.control_level_locked_cd)
        } else {
            ""
        }
    }

    /**
     * The when yields null only for a missing value, and the elvis then maps that to the
     * not-enabled text. Unsynced or blocked values are checked before availability, so they give
     * an empty string even when unavailable.
     */
    private fun getAdjustableStateName(locus: Locus): String {
        val controlValue = values[locus]

        return when {
            controlValue == null -> null
            controlValue.isSynced.not() || controlValue.blockingState != null -> ""
            controlValue.isAvailable.not() -> resources.getString(R.string.level_control_header_not_enabled_cd)
            controlValue.isSynced && controlValue.isClinicallyAllowed -> resources.getString(R.string.control_level_adjustable_directions_cd)
            else -> ""
        } ?: resources.getString(R.string.level_control_header_not_enabled_cd)
    }

    /**
     * Returns an empty string in unilateral mode and the left or right label otherwise.
     */
    private fun getLocusString(locus: Locus): String {
        return if (laterality is Laterality.Unilateral) {
            ""
        } else {
            when (locus) {
                Locus.LEFT -> resources.getString(R.string.locus_left)
                Locus.RIGHT -> resources.getString(R.string.locus_right)
            }
        }
    }

    /**
     * A side is locked when it is available but not clinically allowed; an unavailable side never
     * counts as locked.
     */
    private fun isLocked(locus: Locus): Boolean {
        return !values[locus]!!.isClinicallyAllowed && values[locus]!!.isAvailable
    }

    /**
     * The stored value is replaced by a copy holding the new number, while the pre-change value is
     * returned to the caller for logging.
     */
    private fun updateValue(locus: Locus, value: Int): LevelValue {
        val controlValue = values[locus]!!
        values[locus] = controlValue.copySubclass(value)
        return controlValue
    }

    private fun logUnifiedValuesChangeInfo(
        isUp: Boolean,
        left: LevelValue?,
        right: LevelValue?
    ) {
        val modificationType = if (isUp) {
            ModificationType.INCREASE
        } else {
            ModificationType.DECREASE
        }
        // The analytics logger is fetched from the context's component each time an event is
        // logged.
        context.getComponent(false)
            .provideControlsAnalyticsLogger()
            .logUnifiedIncrementalChange(
                property = ChangedProperty.fromTarget(target, parentTarget),
                modification = modificationType,
                newRightValue = right?.value,
                newLeftValue = left?.value
            )
    }

    private fun logValueChangeInfo(
        locus: Locus,
        newValue: LevelValue,
        oldValue: LevelValue
    ) {
        // Only a strictly greater new number logs INCREASE, so a change from 5 to 5 logs DECREASE.
        val modificationType = if (newValue.value > oldValue.value) {
            ModificationType.INCREASE
        } else {
            ModificationType.DECREASE
        }
        context.getComponent(false)
            .provideControlsAnalyticsLogger()
            .logIncrementalChange(
                property = ChangedProperty.fromTarget(target, parentTarget),
                modification = modificationType,
                modifiedSide = ModifiedSide.fromLocus(locus),
                newValue = newValue.value
            )
    }

    private fun updateBilateralHeight() {
        val normalLevelViewHeight = getDimenSize(R.dimen.level_height)
        // Blind controls show an extra "more" button below the unified level
        val additionalHeight =
            if (binding.levelBilateral.laterality.split.not() && this is BlindLevelControlView) {
                getDimenSize(R.dimen.button_more_min_height) + getDimenSize(R.dimen.button_more_margin)
            } else {
                0
            }
        val expectedHeight = normalLevelViewHeight + additionalHeight

        // layoutParams is reassigned only when the height differs, so a new layout pass is
        // requested only on a real change.
        if (expectedHeight != binding.levelBilateral.layoutParams.height) {
            binding.levelBilateral.apply {
                layoutParams = layoutParams.apply {
                    height = expectedHeight
                }
            }
        }
    }
}
