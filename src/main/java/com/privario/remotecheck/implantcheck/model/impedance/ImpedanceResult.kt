/*
 * Pairs one impedance measurement outcome with where it was taken (locus), the stimulation mode
 * used, and the implant model, which may be null.
 */
package com.privario.remotecheck.implantcheck.model.impedance

import com.privario.sabretooth.model.Locus
import com.privario.spapi.`val`.ImplantModelVal
import com.privario.spapi.`val`.MeasurementMeasureImpedanceParamStimulationModeVal

data class ImpedanceResult(
    val locus: Locus,
    val mode: MeasurementMeasureImpedanceParamStimulationModeVal.Enum,
    val implantModel: ImplantModelVal.Enum?,
    val result: MeasurementResult
)
