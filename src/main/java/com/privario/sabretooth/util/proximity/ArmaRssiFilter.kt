package com.privario.sabretooth.util.proximity

import com.privario.sabretooth.util.Filter

/**
 * This a [Filter] that implements Adjusted Rolling Mean Algorithm
 *
 * @property [value] Property to store filtered values
 * @property [reset] Returns filter to uninitialized state
 */
internal class ArmaRssiFilter : Filter {

    @Volatile
    override var value: Float = 0f
        private set

    @Volatile
    private var initialized: Boolean = false

    override fun filter(input: Float): Float {
        if (!initialized) {
            value = input
            initialized = true
        }
        // First input seeds value, so this step leaves it unchanged; later each call moves value a
        // quarter of the gap, e.g. value -60, input -80 gives -65.
        value -= (value - input) * ARMA_SPEED
        return value
    }

    override fun reset() {
        // Only clears the flag; value keeps the old reading until the next filter call reseeds it.
        initialized = false
    }

    private companion object {
        /**
         * This factor decides how fast the average value reacts to a change.
         *
         *  0 < speed <= 1 (1 updates only with current value)
         */
        private const val ARMA_SPEED = 0.25f
    }
}
