package com.privario.sabretooth.util.proximity

import com.privario.sabretooth.util.Filter

/**
 * This a [Filter] that implements Kalman algorithm
 *
 * conditions for the Kalman filter:
 * error and noise is constant
 * source of noise should be Gaussian
 *
 * @property [value] Property to store filtered values
 * @property [reset] Returns filter to uninitialized state
 */
internal class KalmanFilter : Filter {

    @Volatile
    override var value: Float = 0f
        private set

    @Volatile
    private var gain: Float = 0f

    @Volatile
    private var errorCovariance: Float = 1f

    @Volatile
    private var predictedValue: Float = 0f

    @Volatile
    private var predictedMeasurement: Float = 0f

    @Volatile
    private var predictedCovariance: Float = 0f

    private var initialized: Boolean = false

    override fun filter(input: Float): Float {
        if (!initialized) {
            value = input
            initialized = true
        } else {
            // Covariance starts at 1, so the first update uses 1.25 and gain is about 0.26; gain
            // then shrinks toward a fixed level as covariance settles.
            predictedCovariance = (errorCovariance + VELOCITY)

            gain = (predictedCovariance) / (predictedCovariance + AVERAGE_DEVIATION)
            errorCovariance = (1 - gain) * (predictedCovariance)
            // The model predicts no change, so the prediction is the previous estimate and the
            // measurement prediction equals it.
            predictedValue = value
            predictedMeasurement = predictedValue
            // Estimate moves toward the input by gain, e.g. value -60, input -70, gain 0.26 gives
            // about -62.6.
            value = (predictedValue + (gain * (input - predictedMeasurement)))
        }
        return value
    }

    override fun reset() {
        // Restores every state field to its constructor value so the next input seeds the filter
        // as on first use.
        initialized = false
        predictedCovariance = 0f
        gain = 0f
        errorCovariance = 1f
        predictedValue = 0f
        predictedMeasurement = 0f
        value = 0f
    }

    private companion object {
        /**
         * Process noise added to the covariance on each prediction step.
         */
        private const val VELOCITY: Float = 0.25f

        /**
         * Measurement noise of the RSSI readings.
         */
        private const val AVERAGE_DEVIATION = 3.6119323f
    }
}
