/*
 * Models an impedance measurement's outcome as a sealed set of cases: readings on success, or a
 * reason it failed or was skipped. toString maps each case to a fixed message.
 */
package com.privario.remotecheck.implantcheck.model.impedance

import com.privario.spapi.`val`.ElectrodeFlaggingStateElectrodeNumberVal

sealed class MeasurementResult {

    override fun toString(): String {
        // The when is exhaustive over the sealed subclasses, so a new subclass without a branch
        // here stops compilation.
        return when (this) {
            is Success -> { "Impedance measurement succeeded" }
            is FailedMeasurement -> { "Impedance measurement failed. Implant supported: $isImplantNotSupportedError" }
            is FlaggedElectrode -> { "Impedance measurement not performed due to flagged electrode (number ${electrode.get().toInt()})" }
            is CommonGroundError -> { "Impedance measurement not performed due to failed common ground measurement" }
            is NoProcessorConnected -> { "No processor connected" }
        }
    }

    class Success(val value: List<ImpedanceMeasurement>) : MeasurementResult()

    class FailedMeasurement(val isImplantNotSupportedError: Boolean) : MeasurementResult()

    class FlaggedElectrode(val electrode: ElectrodeFlaggingStateElectrodeNumberVal) : MeasurementResult()

    object CommonGroundError : MeasurementResult()

    /**
     * Sent when no processor is connected to run the measurement.
     */
    object NoProcessorConnected : MeasurementResult()
}
