@file:JvmName("AudiometrySessionIssueKt")

package com.privario.remotecheck.core.model

/**
 * The issue log name
 */
val AudiometrySessionIssue?.logName: String
    get() = when (this) {
        is AudiometrySessionIssue.Disconnected -> "Disconnected"
        is AudiometrySessionIssue.SecurityTokenUpgradeException -> "Failed to upgrade security token"
        is AudiometrySessionIssue.UnexpectedError -> "Unexpected error"
        is AudiometrySessionIssue.NotStreaming -> "Not streaming"
        is AudiometrySessionIssue.Alarms -> "Alarms"
        else -> "None"
    }

/**
 * The issue priority.
 */
val AudiometrySessionIssue?.priority
    get() = when (this) {
        // Null means no issue and must rank below every real issue so the observer picks any real
        // one over it.
        null -> Int.MAX_VALUE
        is AudiometrySessionIssue.Disconnected -> 1
        is AudiometrySessionIssue.Alarms -> 2
        is AudiometrySessionIssue.NotStreaming -> 5
        is AudiometrySessionIssue.UnexpectedError -> 0
        is AudiometrySessionIssue.SecurityTokenUpgradeException -> 4
    }

/**
 * Shows a critical alarm is available
 */
val AudiometrySessionIssue.Alarms.isAlarmCritical
    get() = alarms.isNotEmpty()

/**
 * Shows an error is critical
 * It says whether the measurement could not be continued or not
 */
val AudiometrySessionIssue.isCritical: Boolean
    get() = when (this) {
        is AudiometrySessionIssue.Alarms -> isAlarmCritical
        else -> true
    }
