package com.privario.sabretooth.util.proximity

import com.privario.sabretooth.util.AverageFilter
import com.privario.sabretooth.util.Filter
import kotlin.math.min
import kotlin.math.pow

/**
 * This a [Filter] that implements Roling Mean Algorithm
 *
 * @property [value] Property to store filtered values
 * @property [reset] Returns filter to uninitialized state
 */
class AverageRssiFilter(
    private val size: Int = 4,
) : Filter {

    @Volatile
    override var value: Float = 0f
        private set

    private val filter: AverageFilter = AverageFilter(size = size)

    override fun filter(input: Float): Float {
        // Smoothed distance is shifted down by 0.1, clamped to 0..15, then divided by 15, so value
        // is always in 0..1; e.g. an average of 3.1 gives 0.2.
        value =
            min(MAX_STRENGTH, filter.filter(convertRssiToDistance(input)) - 0.1f).coerceAtLeast(
                MIN_STRENGTH,
            ) / MAX_STRENGTH
        return value
    }

    override fun reset() {
        // Value is not cleared here and keeps the last result until the next input.
        filter.reset()
    }

    private companion object {
        // Log-distance path loss model
        private fun convertRssiToDistance(rssi: Float) =
            10.0.pow((RSSI_1M - rssi) / (10 * ATTENUATION)).toFloat()

        private const val MIN_STRENGTH = 0f
        private const val MAX_STRENGTH = 15f

        const val RSSI_1M = -69.97881475564498

        const val ATTENUATION = 2.0959
    }
}
