/*
 * Simulated AUDIOMETRY mode, with the other SimulatedMode settings left at their defaults.
 */
package com.privario.spapi.transport.simulated.model

import com.privario.spapi.`val`.Mode2Val

object MeasurementMode : SimulatedMode(
        mode = Mode2Val.Enum.AUDIOMETRY.value()
)
