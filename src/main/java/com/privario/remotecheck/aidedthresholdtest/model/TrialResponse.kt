package com.privario.remotecheck.aidedthresholdtest.model

import java.util.Date

/**
 * Only response and time take part in equals, hashCode and copy; isNegative can be changed later,
 * but copy() resets it to the opposite of isPositive.
 */
data class TrialResponse(
    /**
     * This is the response received when the sound was presented
     */
    val response: PresentationResponse,

    /**
     * This is the date/time of the response (the presentation date is unknown to [TrialResponse])
     */
    val time: Date
) {
    /**
     * A convenience variable set to true if the [PresentationResponse] was positive
     */
    val isPositive: Boolean = response == PresentationResponse.POSITIVE

    /**
     * A convenience variable, initially true if the [PresentationResponse] was negative
     */
    var isNegative: Boolean = !isPositive
}
