package com.privario.remotecheck.aidedthresholdtest.model

/**
 * This class indicates if a presentation was reported as `POSITIVE` or `NEGATIVE`.
 */
enum class PresentationResponse {
    /**
     * There are exactly two values, so every Boolean maps to one of them and from() can never fail
     * or return null.
     */
    POSITIVE, NEGATIVE;

    companion object {
        /**
         * Returns a `PresentationResponse` for the given positive answer
         *
         * @param isPositive if the patient responded positively to the sound presentation
         *
         * @return A `PresentationResponse`
         */
        fun from(isPositive: Boolean): PresentationResponse {
            return if (isPositive) POSITIVE else NEGATIVE
        }
    }
}
