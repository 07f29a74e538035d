package com.privario.nucleussmart.settings.model

import com.privario.nucleussmart.core.model.ControlValue
import com.privario.spapi.`val`.ProcessorBeepsVal

/**
 * ProcessorBeep Value
 *
 * @property processorBeep The Processor Beep setting.
 * @property hasMore Define if the value has more details.
 * @property isAvailable Define if the value is available.
 */
data class ProcessorBeepValue(
    val processorBeep: ProcessorBeepsVal.Enum,
    override val hasMore: Boolean = false,
    override val isAvailable: Boolean = false
) : ControlValue() {
    /**
     * Only ENABLED counts as enabled; every other beep value reads as disabled.
     */
    val isEnabled: Boolean = processorBeep == ProcessorBeepsVal.Enum.ENABLED
}
