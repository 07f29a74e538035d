/*
 * Simulated map tuning mode, with scanForAgc turned off.
 */
package com.privario.spapi.transport.simulated.model

import com.privario.spapi.`val`.Mode2Val

object MapTuningMode : SimulatedMode(
        mode = Mode2Val.Enum.MAP_TUNING.value(),
        scanForAgc = false
)
