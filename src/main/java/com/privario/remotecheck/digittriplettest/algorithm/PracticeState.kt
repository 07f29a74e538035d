package com.privario.remotecheck.digittriplettest.algorithm

import com.privario.remotecheck.digittriplettest.model.TripletResponse

/**
 * The PracticeState captures the previously seen [TripletResponse]s.
 * The purpose of this is to ensure we know all available digits have been seen
 */
data class PracticeState(
    val responseCount: Int
    , val remainingDigits: Set<Int>
) {
    /**
     * Each response counts once; correctly answered digits are removed, and removing a digit
     * already gone changes nothing.
     */
    fun respond(response: TripletResponse): PracticeState =
        copy(
            responseCount = responseCount + 1
            , remainingDigits = remainingDigits - response.rightResponseDigits
        )
}
