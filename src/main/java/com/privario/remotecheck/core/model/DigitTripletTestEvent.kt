/*
 * Lists the possible outcomes of a test or practice run, each paired with a readable description.
 */
package com.privario.remotecheck.core.model

enum class DigitTripletTestEvent(val description: String) {
    TEST_FAILED("test failed"),
    PRACTICE_FAILED("practice failed"),
    PRACTICE_COMPLETED("practice completed"),
    COMPLETED_DTT_RELIABLE("completed DTT reliable"),
    COMPLETED_DTT_UNRELIABLE("completed DTT unreliable")
}
