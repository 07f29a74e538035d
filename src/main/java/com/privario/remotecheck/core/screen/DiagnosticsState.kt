package com.privario.remotecheck.core.screen

/**
 * The possible states of the [DiagnosticsContainer]
 */
enum class DiagnosticsState {
    /**
     * Something serious has gone wrong
     */
    UNEXPECTED_ERROR,

    /**
     * The diagnostics have been sent but the user is trying again.
     */
    REPEAT,

    /**
     * The diagnostics are being sent
     */
    SENDING,

    /**
     * We tried to send the diagnostics but it failed
     */
    FAILED_TO_SEND,

    /**
     * Diagnostics have been successfully sent
     */
    SENT
}
