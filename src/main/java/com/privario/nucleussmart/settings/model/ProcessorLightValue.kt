package com.privario.nucleussmart.settings.model

import com.privario.nucleussmart.core.model.ControlValue
import com.privario.spapi.`val`.ProcessorLightsVal

/**
 * ProcessorLight Value
 *
 * @property processorLight The Processor Light setting.
 * @property hasMore Define if the value has more details.
 * @property isAvailable Define if the value is available.
 */
data class ProcessorLightValue(
    val processorLight: ProcessorLightsVal.Enum,
    override val hasMore: Boolean = false,
    override val isAvailable: Boolean = false
) : ControlValue() {
    /**
     * The index is the enum ordinal, so reordering or inserting ProcessorLightsVal constants
     * changes every index.
     */
    val lightIndex: Int = processorLight.ordinal
}
