/*
 * Shows each side's available programs as pill buttons, plus forward focus switches that turn
 * spatial NR on or off, either one per side or one shared switch. The pill buttons are handled by
 * PillButtonsControlView through the overrides here. setControlValues lets the base class store
 * the new values first, then adjusts the empty-state height and rebuilds the forward focus
 * section. A switch toggle sends a SpatialNrEnabledVal.Enum through onValuesChanged, and a program
 * pick carries a Program; getUpdatedValue accepts only these two kinds. Listeners are detached
 * before the code sets a switch's state, so refreshes do not send updates back.
 */
package com.privario.nucleussmart.controls.ui.view.control

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.privario.nucleussmart.controls.R
import com.privario.nucleussmart.controls.databinding.ViewControlProgramsBinding
import com.privario.nucleussmart.controls.model.ModifiedSide
import com.privario.nucleussmart.controls.model.ProgramValue
import com.privario.nucleussmart.controls.util.ResourceUtils
import com.privario.nucleussmart.controls.util.getComponent
import com.privario.sabretooth.model.BiPair
import com.privario.sabretooth.model.Laterality
import com.privario.sabretooth.model.Locus
import com.privario.sabretooth.model.Program
import com.privario.sabretooth.model.getSlot
import com.privario.sabretooth.util.setGone
import com.privario.spapi.`val`.SpatialNrEnabledVal

/**
 * Base view for program controls, showing the available programs as pill buttons along with
 * the forward focus switches.
 *
 * @param V: The [View] provided by the delegate factory.
 */
abstract class ProgramControlView<V : View>(
    delegateFactory: ControlView.DelegateFactory<out V>,
    context: Context,
    attrs: AttributeSet? = null,
) : PillButtonsControlView<V, ProgramValue, Any>(
    delegateFactory,
    context,
    attrs,
    R.layout.view_control_programs
) {

    /**
     * Minimum container height used only when no side has any available program.
     */
    private val emptyContentHeight = resources.getDimensionPixelSize(R.dimen.control_empty_content_height)
    private val binding = ViewControlProgramsBinding.bind(attachedView)

    /**
     * Per-side forward focus switches, indexed by Locus in updateForwardFocusValues.
     */
    private val ffViews = binding.let {
        BiPair(it.leftSwitchForwardFocus, it.rightSwitchForwardFocus)
    }

    override fun getAvailableItems(value: ProgramValue) = value.availablePrograms

    /**
     * Requires a value for the locus; yields null when the active program is not in
     * availablePrograms.
     */
    override fun getSelectedItem(locus: Locus) = values[locus]!!.getActiveProgram()

    /**
     * A Program contributes only its activeProgram and a spatial NR enum only spatialNrEnabled;
     * all other fields are copied unchanged, and any other type throws.
     */
    override fun getUpdatedValue(controlValue: ProgramValue, value: Any): ProgramValue {
        return when(value) {
            is Program -> controlValue.copy(activeProgram = value.activeProgram)
            is SpatialNrEnabledVal.Enum -> controlValue.copy(spatialNrEnabled = value)
            else -> throw IllegalArgumentException("Value update is not supported.")
        }
    }

    /**
     * Forces a refresh when the sync state changes, including from null to a value, because
     * null?.isSynced is null and differs from true or false.
     */
    override fun checkForceUpdate(oldValue: ProgramValue?, newValue: ProgramValue?) =
        oldValue?.isSynced != newValue?.isSynced

    /**
     * Only Program or null may be compared; anything else throws before the cast.
     */
    override fun compareByValue(value1: Any?, value2: Any?): Boolean {
        if ((value1 != null && value1 !is Program) || (value2 != null && value2 !is Program)) {
            throw UnsupportedOperationException("Can't comapre $value1 and $value2")
        }
        return ProgramsColumnView.compareProgramButtons(value1 as Program?, value2 as Program?)
    }

    /**
     * Builds the content description from the slot and the program name; a non-Program item gives
     * an empty string.
     */
    override fun getValueName(item: Any?): String {
        return (item as? Program)?.run {
            resources.getString(
                R.string.control_programs_pill_button_cd,
                getSlot(activeProgram),
                resources.getString(ResourceUtils.getProgramName(icon)),
            )
        }.orEmpty()
    }

    /**
     * The title and separator are hidden whatever the value is.
     */
    override fun updateTitleVisibility(control: PillButtonsColumnView<ProgramValue, Any>, value: ProgramValue?) {
        control.titleVisibility = View.GONE
        control.isSeparatorGone = true
    }

    /**
     * A missing value counts as disabled.
     */
    override fun isValueEnabled(value: ProgramValue?) = value?.isSynced ?: false

    /**
     * && binds tighter than ||. Bilateral with 2 buttons and no unify gives 1 column; with unify
     * and 2 buttons gives 2; with unify and 1 button gives 1. Unilateral gives 1 only for exactly
     * one button.
     */
    override val columnsCount get() = if (isBilateral) {
        if (maxButtonsCount <= 2 && !canUnify || (canUnify && maxButtonsCount == 1)) 1 else 2
    } else {
        if (maxButtonsCount == 1) 1 else 2
    }

    /**
     * Loci whose value exists and is synced; the unified switch reads and writes only these.
     */
    override val syncedLoci get() = Locus.values.filter {
        values[it]?.isSynced == true
    }

    /**
     * Unifies only a bilateral, non-split layout where both sides list the same (icon, slot) pairs
     * in the same order and spatial NR is either fully present or fully absent. For example,
     * [(A,1),(B,2)] on both sides with spatial NR on both gives true; if one side lacks
     * spatialNrActive, the result is false.
     */
    override fun checkCanUnify(): Boolean {
        return (laterality as? Laterality.Bilateral)?.let { bilateral ->
            // Only unify when switch Left and Right control on one slide, no need to unify if there's separate slide.
            if (bilateral.split) {
                return false
            }

            return values.isNotEmpty() && values.left!!.mapPrograms() == values.right!!.mapPrograms() && (
                    // As long as all the ProgramValue has Spatial NR, or none has, the controls can be unified.
                    values.all { it.spatialNrEnabled != null && it.spatialNrActive != null } ||
                            values.all { it.spatialNrEnabled == null && it.spatialNrActive == null }
                    )
        } ?: false
    }

    /**
     * super runs first so values and canUnify reflect the new data before the layout below uses
     * them.
     */
    override fun setControlValues(values: BiPair.Nullable<ProgramValue>) {
        super.setControlValues(values)

        // The height is 0 once any side has programs. The comparison avoids setting a height that
        // has not changed.
        val minHeight = if (values.any { it.availablePrograms.isNotEmpty() }) 0 else emptyContentHeight
        if (container.minimumHeight != minHeight) {
            container.minimumHeight = minHeight
        }

        updateForwardFocusValues()
    }

    /**
     * Chooses between the per-side switches and the unified switch, then syncs their checked and
     * enabled state with the values.
     */
    private fun updateForwardFocusValues() {
        // Update forward focus.
        val hasForwardFocus = values.any { it.showForwardFocus() }

        // The whole forward focus section is hidden when no side can show the switch.
        sequenceOf<View>(binding.dividerSectionForwardFocus, binding.containerForwardFocus).forEach {
            it.setGone(!hasForwardFocus)
        }

        if (hasForwardFocus) {
            for (locus in Locus.values) {
                val value = values[locus]!!
                val forwardFocusSwitch = ffViews[locus]

                // INVISIBLE keeps the space of an available side that has no spatial NR; GONE is
                // used when unified or when the side is unavailable.
                forwardFocusSwitch.visibility = if (value.isAvailable && !canUnify) {
                    if (value.showForwardFocus()) View.VISIBLE else View.INVISIBLE
                } else {
                    View.GONE
                }

                if (forwardFocusSwitch.visibility == View.VISIBLE) {
                    // Detached first so setting isChecked below does not fire onValuesChanged or
                    // analytics.
                    forwardFocusSwitch.setOnCheckedChangeListener(null)
                    forwardFocusSwitch.laterality = laterality
                    forwardFocusSwitch.isEnabled = value.isSynced
                    (value.spatialNrEnabled == SpatialNrEnabledVal.Enum.ENABLED).let {
                        if (it != forwardFocusSwitch.isChecked) {
                            forwardFocusSwitch.isChecked = it
                        }
                    }

                    // Each listener captures its own locus and updates only that side, then logs
                    // using the value current at toggle time.
                    forwardFocusSwitch.setOnCheckedChangeListener { _, checked ->
                        val spatialNrEnabled = if (checked) SpatialNrEnabledVal.Enum.ENABLED else SpatialNrEnabledVal.Enum.DISABLED
                        onValuesChanged(
                            BiPair.Nullable<Any>().apply { set(locus, spatialNrEnabled) }
                        )
                        logForwardFocusEnabled(ModifiedSide.fromLocus(locus), values[locus]!!, spatialNrEnabled)
                        logSpatialNRInfo(ModifiedSide.fromLocus(locus), values[locus]!!)
                    }
                }
            }

            // The divider between the per-side switches is only needed when both sides are shown separately.
            binding.dividerForwardFocus.setGone(canUnify || !isBilateral)
        }

        // The unified switch replaces both per-side switches when canUnify holds.
        binding.let {
            with(it.unifiedSwitchForwardFocus) {
                visibility = when {
                    !canUnify -> View.GONE
                    values.left!!.showForwardFocus() || values.right!!.showForwardFocus() -> View.VISIBLE
                    else -> View.INVISIBLE
                }

                if (visibility == View.VISIBLE) {
                    setOnCheckedChangeListener(null)
                    // Enabled if either side is synced; checked if any synced side has spatial NR
                    // ENABLED.
                    isEnabled = values.any { it.isSynced }
                    syncedLoci.any { values[it]!!.isSynced && values[it]!!.spatialNrEnabled == SpatialNrEnabledVal.Enum.ENABLED }.let {
                        if (it != isChecked) {
                            isChecked = it
                        }
                    }

                    // Sends one update per synced locus, so unsynced sides are left unchanged.
                    setOnCheckedChangeListener { _, checked ->
                        syncedLoci.forEach { locus ->
                            val spatialNrEnabled =
                                if (checked) SpatialNrEnabledVal.Enum.ENABLED else SpatialNrEnabledVal.Enum.DISABLED
                            onValuesChanged(
                                BiPair.Nullable<Any>().apply { set(locus, spatialNrEnabled) }
                            )
                        }

                        // The first available side stands for both sides in the BOTH log entries;
                        // at least one side must be available.
                        val value = values.firstOrNull { it.isAvailable }!!
                        val spatialNrEnabled =
                            if (checked) SpatialNrEnabledVal.Enum.ENABLED else SpatialNrEnabledVal.Enum.DISABLED
                        logForwardFocusEnabled(ModifiedSide.BOTH, value, spatialNrEnabled)
                        logSpatialNRInfo(ModifiedSide.BOTH, value)
                    }
                }
            }
        }

        // Makes sure the container is shown whenever the unified switch is visible.
        if (binding.unifiedSwitchForwardFocus.visibility == View.VISIBLE) {
            binding.containerForwardFocus.visibility = View.VISIBLE
        }
    }

    private fun logForwardFocusEnabled(
        side: ModifiedSide,
        programValue: ProgramValue,
        spatialNrEnabled: SpatialNrEnabledVal.Enum,
    ) {
        // Only the modified side's classifier is filled in; for BOTH, both are null.
        val leftClassifier = if (side == ModifiedSide.LEFT) programValue.classifier.description.toString() else null
        val rightClassifier = if (side == ModifiedSide.RIGHT) programValue.classifier.description.toString() else null
        // Logging is skipped when the active program is missing from availablePrograms or has no
        // icon.
        programValue.availablePrograms.firstOrNull {
            it.activeProgram == programValue.activeProgram
        }?.icon?.let { icon ->
            context.getComponent(false).provideControlsAnalyticsLogger().logForwardFocusEnabled(
                side,
                isBilateral,
                spatialNrEnabled,
                icon,
                leftClassifier,
                rightClassifier,
            )
        }
    }

    private fun logSpatialNRInfo(
        side: ModifiedSide,
        programValue: ProgramValue
    ) {
        programValue.availablePrograms.firstOrNull {
            it.activeProgram == programValue.activeProgram
        }?.icon?.let {
            // Logs the side, whether spatial NR is ENABLED, and the active program's icon; the
            // same lookup as above skips it when there is no icon.
            context.getComponent(false).provideControlsAnalyticsLogger().logSpatialNR(
                side,
                (programValue.spatialNrEnabled == SpatialNrEnabledVal.Enum.ENABLED),
                it
            )
        }
    }

    /**
     * A non-null spatialNrEnabled on an available side is the condition for showing a switch.
     */
    private fun ProgramValue.showForwardFocus() = isAvailable && spatialNrEnabled != null

    /**
     * An ordered list of (icon, slot) pairs, so checkCanUnify also compares the order of the
     * programs.
     */
    private fun ProgramValue.mapPrograms() = availablePrograms.map { it.icon to getSlot(it.activeProgram) }

    /**
     * Returns null when activeProgram matches none of the available programs.
     */
    protected fun ProgramValue.getActiveProgram() = availablePrograms.firstOrNull { it.activeProgram == activeProgram }

}
