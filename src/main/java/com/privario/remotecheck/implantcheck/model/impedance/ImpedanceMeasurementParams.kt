package com.privario.remotecheck.implantcheck.model.impedance

import com.privario.spapi.`val`.MeasurementMeasureImpedanceParamStimulationModeVal

/**
 * Parameters for an impedance measurement.
 */
data class ImpedanceMeasurementParams(
    val stimulationMode: MeasurementMeasureImpedanceParamStimulationModeVal.Enum,
    val ipg: Int,
    val pulseWidth: Int,
    val currentLevel: Int
)
