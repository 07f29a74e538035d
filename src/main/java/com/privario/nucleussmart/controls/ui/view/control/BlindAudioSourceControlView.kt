/*
 * Shows each side's current audio source in a ControlIndicatorView as an icon, a label and a
 * numeric status. setTitleValues draws each side with a value through showValue, which takes its
 * label from getSelectedItem and its status from getIndicatorStates. getCurrentValueTitle turns
 * the same status codes into a spoken-style title. All methods read the shared `values` pair and
 * require a value at the locus they are given.
 */
package com.privario.nucleussmart.controls.ui.view.control

import android.content.Context
import android.util.AttributeSet

import com.privario.nucleussmart.controls.R
import com.privario.nucleussmart.controls.model.AudioSourceValue
import com.privario.nucleussmart.controls.util.ResourceUtils
import com.privario.sabretooth.model.BiPair
import com.privario.sabretooth.model.Locus
import com.privario.spapi.`val`.AudioInputDeviceModelVal
import com.privario.spapi.`val`.AudioInputTypeVal
import com.privario.spapi.`val`.AudioInputVal
import com.privario.spapi.`val`.StatusCurrentAudioInputActiveVal

class BlindAudioSourceControlView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null)
    : AudioSourceControlView<ControlIndicatorView>(BlindControlDelegate.Factory, context, attrs) {

    // Indicator status: -1 none, 0 and 1 standby (1 when synced), 2 active
    private fun getIndicatorStates(locus: Locus): Int {
        val value = values[locus]!!
        // A mics-only current input always gives -1 whatever its active state; otherwise the state
        // decides.
        return when (value.currentAudioInput?.audioInputType) {
            AudioInputTypeVal.Enum.MICS_ONLY.value() -> -1
            else -> when (value.currentAudioInputState) {
                StatusCurrentAudioInputActiveVal.Enum.ACTIVE -> 2
                StatusCurrentAudioInputActiveVal.Enum.STANDBY -> {
                    if (value.isSynced) {
                        1
                    } else {
                        0
                    }
                }
                else -> -1
            }
        }
    }

    private fun showValue(indicator: ControlIndicatorView?, locus: Locus) {
        val value = values[locus]!!
        if (indicator != null) {
            // An unavailable side shows the unknown icon with no text and keeps its old status.
            if (!value.isAvailable) {
                indicator.showIcon(R.drawable.ic_unknown_control_indicator, "")
            } else {
                var audioInputVal: AudioInputVal? = getSelectedItem(locus)
                // With no matching selected item the indicator is left as it was.
                if (audioInputVal != null) {
                    val deviceModel: AudioInputDeviceModelVal.Enum? = getSelectedItem(locus)?.deviceModel?.get()

                    // Mics-only still shows its icon but no label text.
                    if (audioInputVal.audioInputType!!.get() == AudioInputTypeVal.Enum.MICS_ONLY) {
                        audioInputVal = null
                    }

                    val indicatorText = if (audioInputVal != null) {
                        indicator.resources.getText(ResourceUtils.getLevel1AudioSourceName(audioInputVal))
                    } else {
                        ""
                    }

                    // The icon type comes from currentAudioInput, while the device model comes
                    // from the selected item.
                    indicator.showIcon(
                        ResourceUtils.getAudioSourceIcon(value.currentAudioInput!!.audioInputType!!.get(), deviceModel, false),
                        indicatorText
                    )
                    indicator.indicatorStatus = getIndicatorStates(locus)
                }
            }
        }
    }

    override fun getCurrentValueTitle(locus: Locus): String {
        val titleList = mutableListOf<String>().apply {
            add(getCurrentValueName(locus))

            // Both standby codes share one text, e.g. "Name. Standby"; -1 adds nothing, so the
            // title is just the name.
            when (getIndicatorStates(locus)) {
                0, 1 -> add(resources.getString(R.string.audio_source_indicator_status_standby))
                2 -> add(resources.getString(R.string.audio_source_indicator_status_active))
                else -> { /* No status text */ }
            }
        }
        return titleList.joinToString(". ")
    }

    override fun setTitleValues(values: BiPair.Nullable<AudioSourceValue>) {
        // The argument is only checked for null; showValue reads the view's own values.
        if (values.left != null) {
            showValue(delegate.valueLeft, Locus.LEFT)
        }
        if (values.right != null) {
            showValue(delegate.valueRight, Locus.RIGHT)
        }
    }
}
