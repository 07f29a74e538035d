package com.privario.remotecheck.implantcheck.model.impedance

import com.privario.remotecheck.implantcheck.model.compliance.ChannelValue

/**
 * Impedance readings for a given MAP.
 */
sealed class MapModeMeasurementResult {

    /**
     * A human-readable description of the result.
     */
    val description: String
        get() = when (this) {
            is Success -> { "Impedance measurement succeeded" }
            is FailedMeasurement -> { "Impedance measurement failed with error: ${error.localizedMessage}" }
            // Matched by identity, not type, because this is a singleton object.
            NoProcessorConnected -> { "No processor connected" }
        }

    /**
     * Holds one reading per channel, with integer values.
     */
    class Success(val value: List<ChannelValue<Int>>) : MapModeMeasurementResult()

    /**
     * The description relies on the error's localized message, which may be null.
     */
    class FailedMeasurement(val error: Throwable) : MapModeMeasurementResult()

    /**
     * Sent when no processor is connected to run the measurement.
     */
    object NoProcessorConnected : MapModeMeasurementResult()
}
