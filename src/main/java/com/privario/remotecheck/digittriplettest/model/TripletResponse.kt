/*
 * Pairs a request with the triplet entered in reply and the time of that reply, and scores the
 * reply by position.
 */
package com.privario.remotecheck.digittriplettest.model

import com.privario.cdm.CDMDateTime

data class TripletResponse(
    val request: TripletRequest,
    val response: Triplet,
    val responseDateTime: CDMDateTime
) {
    /**
     * Recomputed on each read by zipping the two triplets position by position and keeping only
     * matching elements, so 1-2-3 against 1-5-3 yields [1, 3].
     */
    val rightResponseDigits
        get() = response
            .asSequence()
            .zip(request.triplet.asSequence())
            .filter { (resp, req) -> resp == req }
            .map { (resp, _) -> resp }
            .toList()

    /**
     * Set once when the object is built, by whole-triplet equality.
     */
    var isCorrect = response == request.triplet
}
