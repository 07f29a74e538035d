package com.privario.remotecheck.core.model

import com.privario.sabretooth.model.AlarmType

/**
 * This class represents an Audiometry issues:
 *
 * + [Disconnected] no suitable device to stream
 * + [Alarms] streaming device report processing problems
 * + [NotStreaming] no data streaming
 * + [UnexpectedError] not supported exception was caught
 * + [SecurityTokenUpgradeException] failed to upgrade security token
 */
sealed class AudiometrySessionIssue {
    /**
     * Ranked by the priority extension; a lower value means more limiting.
     */
    object Disconnected : AudiometrySessionIssue()
    data class Alarms(val alarms: List<AlarmType>) : AudiometrySessionIssue()
    object NotStreaming : AudiometrySessionIssue()
    /**
     * Emitted by the observer in place of any error reaching it.
     */
    object UnexpectedError : AudiometrySessionIssue()
    object SecurityTokenUpgradeException : AudiometrySessionIssue()
}
