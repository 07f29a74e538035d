/*
 * Lists the causes that can end an idle state, each with a readable name.
 */
package com.privario.sabretooth.analytics

enum class IdleStateEndedCause(val causeName: String) {
    TIME_OUT("Time Out"),
    RECIPIENT_ENDED_CALL("Recipient Ended Call"),
    CLINICIAN_JOINED_THE_CALL("Clinician Joined The Call"),
    CLINICIAN_REJOINED_THE_CALL("Clinician Rejoined The Call"),
}
