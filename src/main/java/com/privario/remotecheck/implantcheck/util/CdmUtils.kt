/*
 * Converts stimulation and power-level mode enums between the SPAPI and CDM models. The
 * SPAPI-to-CDM functions are exhaustive `when` expressions with no else branch, so adding a
 * constant to either SPAPI enum stops compilation until it is mapped. CDM-to-SPAPI has an else
 * branch instead, so it can return null.
 */
package com.privario.remotecheck.implantcheck.util

import com.privario.cdm.CDMAdaptivePowerLevelMode
import com.privario.cdm.CDMCIStimulationChannelMode
import com.privario.spapi.`val`.MapAplModeVal
import com.privario.spapi.`val`.MeasurementMeasureImpedanceParamStimulationModeVal

fun MapAplModeVal.Enum.toCdmValue(): CDMAdaptivePowerLevelMode {
    return when (this) {
        MapAplModeVal.Enum.AUTO_COMPLIANCE -> CDMAdaptivePowerLevelMode.AUTO_COMPLIANCE
        MapAplModeVal.Enum.BATTERY_SAVER -> CDMAdaptivePowerLevelMode.BATTERY_SAVER
        MapAplModeVal.Enum.DISABLED -> CDMAdaptivePowerLevelMode.DISABLED
        MapAplModeVal.Enum.LOGGING -> CDMAdaptivePowerLevelMode.LOGGING
    }
}

/**
 * The only renamed pairs are MP12 to MP1_PLUS2 and COMMON_GROUND to CG. MP1 and MP2 keep their
 * names.
 */
fun MeasurementMeasureImpedanceParamStimulationModeVal.Enum.toCdmValue(): CDMCIStimulationChannelMode {
    return when (this) {
        MeasurementMeasureImpedanceParamStimulationModeVal.Enum.MP12 -> CDMCIStimulationChannelMode.MP1_PLUS2
        MeasurementMeasureImpedanceParamStimulationModeVal.Enum.MP1 -> CDMCIStimulationChannelMode.MP1
        MeasurementMeasureImpedanceParamStimulationModeVal.Enum.MP2 -> CDMCIStimulationChannelMode.MP2
        MeasurementMeasureImpedanceParamStimulationModeVal.Enum.COMMON_GROUND -> CDMCIStimulationChannelMode.CG
    }
}

/**
 * This inverts the function above. For example, MP12 becomes MP1_PLUS2 and then MP12 again. Any
 * CDM mode other than these four gives null, so callers must handle null.
 */
fun CDMCIStimulationChannelMode.toSpapiValue(): MeasurementMeasureImpedanceParamStimulationModeVal.Enum? {
    return when (this) {
        CDMCIStimulationChannelMode.MP1_PLUS2 -> MeasurementMeasureImpedanceParamStimulationModeVal.Enum.MP12
        CDMCIStimulationChannelMode.MP1 -> MeasurementMeasureImpedanceParamStimulationModeVal.Enum.MP1
        CDMCIStimulationChannelMode.MP2 -> MeasurementMeasureImpedanceParamStimulationModeVal.Enum.MP2
        CDMCIStimulationChannelMode.CG -> MeasurementMeasureImpedanceParamStimulationModeVal.Enum.COMMON_GROUND
        else -> null
    }
}
