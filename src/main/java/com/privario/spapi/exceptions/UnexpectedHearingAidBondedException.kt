/*
 * Error reporting that one or more existing devices are already bonded.
 */
package com.privario.spapi.exceptions

internal class UnexpectedHearingAidBondedException : StreamingException(
    "One or more existing devices are bonded."
)
