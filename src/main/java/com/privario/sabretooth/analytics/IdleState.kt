/*
 * Records why an idle state ended and how long it lasted, and exposes both as a string map.
 */
package com.privario.sabretooth.analytics

data class IdleState(
    private val endedCause: IdleStateEndedCause,
    private val durationMillis: Long
) {
    /**
     * Duration is formatted as HH:MM:SS.
     */
    val extraData: Map<String, String>
        get() = mapOf(
            "Cause of Idle State Ending" to endedCause.causeName,
            "Idle State Duration" to durationMillis.milliSecondsToDisplayableTime()
        )
}
