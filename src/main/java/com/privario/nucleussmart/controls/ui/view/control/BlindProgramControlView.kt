/*
 * Shows the active hearing program of each side in indicator views, choosing an icon and a spoken
 * name. A program whose icon is AUTO is shown through the environment classifier, and a program
 * with any other icon uses the shared program resources. A forward focus accessory shows whether
 * spatial noise reduction is enabled and active. getCurrentValueTitle adds that state to the
 * side's accessible title.
 */
package com.privario.nucleussmart.controls.ui.view.control

import android.content.Context
import android.util.AttributeSet

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat

import com.privario.nucleussmart.controls.R
import com.privario.nucleussmart.controls.model.ProgramValue
import com.privario.nucleussmart.controls.util.ResourceUtils
import com.privario.sabretooth.model.BiPair
import com.privario.sabretooth.model.Locus
import com.privario.spapi.`val`.IconVal
import com.privario.spapi.`val`.SpatialNrActiveVal
import com.privario.spapi.`val`.SpatialNrEnabledVal
import com.privario.spapi.`val`.StatusClassifierVal

/**
 * Implementation of [ProgramControlView] that shows its values in [ControlIndicatorView]s.
 */
class BlindProgramControlView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ProgramControlView<ControlIndicatorView>(BlindControlDelegate.Factory, context, attrs) {

    /**
     * Maps a classifier to its drawable. Any classifier not listed here throws, INACTIVE included,
     * so callers handle INACTIVE first.
     */
    @StringRes
    private fun getClassifierIcon(classifier: StatusClassifierVal.Enum): Int {
        return when (classifier) {
            StatusClassifierVal.Enum.MUSIC -> R.drawable.ic_environment_scan_music_l1
            StatusClassifierVal.Enum.NOISE -> R.drawable.ic_environment_scan_noise_l1
            StatusClassifierVal.Enum.CLASSIFIER_QUIET -> R.drawable.ic_environment_scan_quiet_l1
            StatusClassifierVal.Enum.SPEECH -> R.drawable.ic_environment_scan_speech_l1
            StatusClassifierVal.Enum.SPEECH_IN_NOISE -> R.drawable.ic_environment_scan_speech_in_noise_l1
            StatusClassifierVal.Enum.WIND -> R.drawable.ic_environment_scan_wind_l1
            else -> throw IllegalArgumentException("Undefined classifier.")
        }
    }

    /**
     * Maps a classifier to its display string. It throws for unlisted classifiers in the same way
     * as the icon mapping.
     */
    @StringRes
    private fun getClassifierName(classifier: StatusClassifierVal.Enum): Int {
        return when (classifier) {
            StatusClassifierVal.Enum.MUSIC -> R.string.classifier_scan_music
            StatusClassifierVal.Enum.NOISE -> R.string.classifier_scan_noise
            StatusClassifierVal.Enum.CLASSIFIER_QUIET -> R.string.classifier_scan_quiet
            StatusClassifierVal.Enum.SPEECH -> R.string.classifier_scan_speech
            StatusClassifierVal.Enum.SPEECH_IN_NOISE -> R.string.classifier_scan_speech_in_noise
            StatusClassifierVal.Enum.WIND -> R.string.classifier_scan_wind
            else -> throw IllegalArgumentException("Undefined classifier.")
        }
    }

    /**
     * Returns null when no program is active. A non-AUTO program gets its own icon. For an AUTO
     * program, an INACTIVE classifier gives the generic scan icon, and a SPEECH classifier, for
     * example, gives the speech scan icon.
     */
    @DrawableRes
    private fun getLevel1Icon(value: ProgramValue): Int? {
        return when (val program = value.getActiveProgram()) {
            null -> null
            else -> if (program.icon != IconVal.Enum.AUTO) {
                ResourceUtils.getProgramIcon(program.icon, false)
            } else {
                if (value.classifier == StatusClassifierVal.Enum.INACTIVE) {
                    R.drawable.ic_environment_scan
                } else {
                    getClassifierIcon(value.classifier)
                }
            }
        }
    }

    /**
     * Chooses the name with the same branches as getLevel1Icon, so an icon and its description
     * always come from the same case.
     */
    @StringRes
    private fun getLevel1ProgramName(value: ProgramValue): Int? {
        return when (val program = value.getActiveProgram()) {
            null -> null
            else -> if (program.icon != IconVal.Enum.AUTO) {
                ResourceUtils.getProgramName(program.icon)
            } else {
                if (value.classifier == StatusClassifierVal.Enum.INACTIVE) {
                    R.string.program_scan
                } else {
                    getClassifierName(value.classifier)
                }
            }
        }
    }

    /**
     * The non-null assertion requires a value to exist for this locus. An enabled or disabled
     * state is placed into the forward focus description, and any other state yields null.
     */
    private fun getSpatialNrName(locus: Locus): String? {
        val value = values[locus]!!
        return when (value.spatialNrEnabled) {
            SpatialNrEnabledVal.Enum.ENABLED -> R.string.control_forward_focus_enabled_cd
            SpatialNrEnabledVal.Enum.DISABLED -> R.string.control_forward_focus_disabled_cd
            else -> null
        }?.let { enabledStringId ->
            resources.getString(R.string.control_forward_focus_cd, resources.getText(enabledStringId))
        }
    }

    /**
     * Joins the current value name and the spatial noise reduction description with ". ". When
     * that description is null, only the name remains.
     */
    override fun getCurrentValueTitle(locus: Locus): String {
        return sequenceOf<String>()
            .plus(getCurrentValueName(locus))
            .plus(listOfNotNull(getSpatialNrName(locus)))
            .joinToString(". ")
    }

    /**
     * A side with a null value is not redrawn, so its indicator keeps whatever it showed before.
     */
    override fun setTitleValues(values: BiPair.Nullable<ProgramValue>) {
        values.left?.let {
            showProgram(delegate.valueLeft, it)
        }

        values.right?.let {
            showProgram(delegate.valueRight, it)
        }
    }

    /**
     * The lambda parameter is named programLeft, but it refers to whichever indicator was passed
     * in, left or right.
     */
    private fun showProgram(indicator: ControlIndicatorView?, value: ProgramValue) {
        indicator?.let { programLeft ->
            if (value.isAvailable) {
                // With no resolvable name, the content description falls back to an empty string.
                val contentDescription = getLevel1ProgramName(value)?.let {
                    resources.getText(it)
                } ?: ""

                // When no icon resolves (no active program), neither the icon nor the accessory is
                // updated.
                getLevel1Icon(value)?.also { iconId ->
                    programLeft.showIcon(iconId, contentDescription)

                    val spatialNrEnabled = value.spatialNrEnabled == SpatialNrEnabledVal.Enum.ENABLED
                    val spatialNrActive = value.spatialNrActive == SpatialNrActiveVal.Enum.ACTIVE

                    // A resource id of 0 shows no accessory icon. The color is green while active
                    // and gray otherwise. Pulsing happens only when the feature is enabled but not
                    // active: enabled and inactive pulses gray, while enabled and active stays a
                    // steady green.
                    programLeft.setAccessory(
                        if (spatialNrEnabled) R.drawable.ic_forward_focus_13dp else 0,
                        ContextCompat.getColor(
                            programLeft.context,
                            if (spatialNrActive) R.color.control_forward_focus_green else R.color.control_forward_focus_gray
                        ),
                        pulse = spatialNrEnabled && !spatialNrActive
                    )
                }
            } else {
                // An unavailable value shows the unknown icon with an empty description.
                programLeft.showIcon(R.drawable.ic_unknown_control_indicator, "")
            }
        }
    }
}
