package com.privario.spapi.transport.simulated.model

import com.privario.spapi.`val`.Mode2Val

/**
 * Measurement mode uses the audiometry mode value.
 */
object MeasurementMode : SimulatedMode(
        modeVal = Mode2Val.Enum.AUDIOMETRY.value()
)
