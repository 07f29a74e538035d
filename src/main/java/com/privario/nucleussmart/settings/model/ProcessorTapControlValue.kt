package com.privario.nucleussmart.settings.model

import com.privario.nucleussmart.core.model.ControlValue
import com.privario.spapi.`val`.ProcessorTapControlVal

/**
 * ProcessorTapControl Value
 *
 * @property processorTapControl The Processor Tap Control setting.
 * @property hasMore Define if the value has more details.
 * @property isAvailable Define if the value is available.
 */
data class ProcessorTapControlValue(
    val processorTapControl: ProcessorTapControlVal.Enum,
    override val hasMore: Boolean = false,
    override val isAvailable: Boolean = false
) : ControlValue()
