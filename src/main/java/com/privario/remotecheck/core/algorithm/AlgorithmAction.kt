/*
 * Represents the outcome of one step: either the next state and request, or a final result. The
 * nullable accessors return whichever side is present and null for the other.
 */
package com.privario.remotecheck.core.algorithm

/**
 * A defining response for an [Algorithm] as to the next steps or a result.
 */
sealed class AlgorithmAction<STATE, REQUEST, RESULT> {
    data class Next<STATE, REQUEST, RESULT>(val state: STATE, val request: REQUEST) : AlgorithmAction<STATE, REQUEST, RESULT>()
    data class Result<STATE, REQUEST, RESULT>(val result: RESULT) : AlgorithmAction<STATE, REQUEST, RESULT>()

    /**
     * A null here can also come from a Next whose REQUEST type is itself nullable.
     */
    val requestValue: REQUEST?
        get() = when (this) {
            is Next -> this.request
            is Result -> null
        }

    val stateValue: STATE?
        get() = when (this) {
            is Next -> this.state
            is Result -> null
        }

    val resultValue: RESULT?
        get() = when (this) {
            is Next -> null
            is Result -> this.result
        }
}
