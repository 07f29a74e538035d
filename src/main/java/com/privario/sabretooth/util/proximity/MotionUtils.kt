package com.privario.sabretooth.util.proximity

import kotlin.math.sqrt

/**
 * Utilities to handle motion
 */
internal object MotionUtils {

    /**
     * Utility method to find out if a set of accelerometer values indicate fast movement
     *
     * **Do NOT change any logic of this utility until clarification**
     *
     * @param accelerations List<FloatArray> of accelerometer values on three dimensions
     * @return True if the deviation of the low-pass filtered magnitudes indicates fast movement
     */
    fun detectFastMovement(accelerations: List<FloatArray>): Boolean {
        // Low-pass state starts at zero, so the first magnitudes are pulled toward zero and add to
        // the deviation.
        var lowPassX = 0f
        var lowPassY = 0f
        var lowPassZ = 0f

        // Arrays must hold at least three elements; only the first three are read, and a shorter
        // one throws on destructuring.
        val accelerationMagnitude = accelerations.map { (x, y, z) ->
            lowPassX = x.lowPassFilter(lowPassX)
            lowPassY = y.lowPassFilter(lowPassY)
            lowPassZ = z.lowPassFilter(lowPassZ)
            sqrt(
                (lowPassX * lowPassX) +
                    (lowPassY * lowPassY) +
                    (lowPassZ * lowPassZ),
            )
        }

        // An empty list gives NaN here, and the NaN comparison below returns false.
        val averageNorm = accelerationMagnitude.average()
        val averageDeviation =
            accelerationMagnitude.asSequence()
                .map { (it - averageNorm) * (it - averageNorm) }
                .average()
        // This is the variance of the magnitudes, not a standard deviation, compared against
        // 0.016.
        return averageDeviation >= MOTION_MAX_DEVIATION
    }

    // Blends the previous value with this one, filterFactor being the percentage kept from the previous value
    private fun Float.lowPassFilter(
        previousValue: Float,
        filterFactor: Float = LOW_PASS_FILTER_PERCENTAGE,
    ): Float {
        // With 15, the result keeps 15% of the previous value and takes 85% of the new one, e.g.
        // previous 0, new 1 gives 0.85.
        return previousValue * filterFactor / 100 + this * (1 - filterFactor / 100)
    }

    /**
     * **Do NOT change any values of these constants until clarification**
     */
    private const val MOTION_MAX_DEVIATION: Float = 0.016f
    private const val LOW_PASS_FILTER_PERCENTAGE: Float = 15f
}
