package com.privario.remotecheck.implantcheck.model.impedance

import com.privario.spapi.`val`.ElectrodeFlaggingStateElectrodeNumberVal

/**
 * Represents a single set of electrodes' impedance measurement.
 *
 * Measurements are accompanied with their flagged state at the time of measurement.
 *
 * @param params parameters the measurement was taken with
 * @param electrodes all electrodes taking part in measurement, in [ElectrodeFlaggingStateElectrodeNumberVal] format
 * @param impedance measured impedance, in Ohms
 * @param flagged indicates if any electrode contributing to this measurement is flagged
 */
data class ImpedanceMeasurement(
    val params: ImpedanceMeasurementParams,
    val electrodes: List<ElectrodeFlaggingStateElectrodeNumberVal>,
    val impedance: Int,
    val flagged: Boolean
)
