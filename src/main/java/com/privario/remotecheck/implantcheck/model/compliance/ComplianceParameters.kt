package com.privario.remotecheck.implantcheck.model.compliance

import kotlin.math.log10

/**
 * Compliance parameters used with the application software to calculate the channel compliance.
 */
enum class ComplianceParameters(val impedanceDelta: Double, val voltageOffsetMicrovolts: Double,) {
    /**
     * CIC4 is the only generation with a non-zero impedance delta.
     */
    CIC4(
            impedanceDelta = 650.0,
            // 1350mV offset.
            voltageOffsetMicrovolts = 1350_000.0
    ) {
        /**
         * The calculation is as follows: C-Level = (log10(milliAmps) - log10(0.0175)) * 127.5
         */
        override fun cLevel(currentMicroAmps: Double): Int? {
            // The log of zero or a negative number is undefined.
            if (currentMicroAmps <= 0) {
                return null
            }
            // Converts microamps to milliamps before the log. Worked example: 17.5 µA is 0.0175
            // mA, so the difference is 0 and the C-Level is 0. Each tenfold rise in current adds
            // 127.5 levels, truncated toward zero.
            return ((log10(currentMicroAmps / 1000) - log10(0.0175)) * 127.5).toInt()
        }
    },

    CIC3(
            impedanceDelta = 0.0,
            // 1500mV offset.
            voltageOffsetMicrovolts = 1500_000.0
    ) {

        /**
         * The calculation is as follows: C-Level = (log10(milliAmps) + 2) * 255 / log10(175)
         */
        @Suppress("MagicNumber")
        override fun cLevel(currentMicroAmps: Double): Int? {
            // The log of zero or a negative number is undefined.
            if (currentMicroAmps <= 0) {
                return null
            }

            // Also converts microamps to milliamps first. 0.01 mA gives log10 of -2, plus 2, so
            // the C-Level is 0. At 1.75 mA it reaches 255.
            return ((log10(currentMicroAmps / 1000) + 2) * 255 / log10(175.0)).toInt()
        }
    };

    /**
     * Gets the CLevel for the given current.
     *
     * @param currentMicroAmps the current in microamps.
     * @return the C-Level or NULL if invalid.
     */
    abstract fun cLevel(currentMicroAmps: Double): Int?

}
