package com.privario.nucleussmart.settings.model

import com.privario.nucleussmart.core.model.ControlValue
import com.privario.spapi.`val`.ProcessorButtonsVal

/**
 * ProcessorButton Value
 *
 * @property processorButton The Processor Button setting.
 * @property hasMore Define if the value has more details.
 * @property isAvailable Define if the value is available.
 */
data class ProcessorButtonValue(
    val processorButton: ProcessorButtonsVal.Enum,
    override val hasMore: Boolean = false,
    override val isAvailable: Boolean = false
) : ControlValue() {
    /**
     * Only LOCKED counts as locked; any other button value reads as unlocked.
     */
    val isLocked: Boolean = processorButton == ProcessorButtonsVal.Enum.LOCKED
}
