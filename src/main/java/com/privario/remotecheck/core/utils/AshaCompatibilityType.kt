package com.privario.remotecheck.core.utils

/**
 * Enumeration of all the compatibility dialogs compiled into an enum of all available dialog actions.
 */
enum class AshaCompatibilityType {
    /**
     * The declaration order matters wherever a dialog id carries an ordinal, so new values go at
     * the end.
     */
    INCOMPATIBLE_FIRMWARE,
    INCOMPATIBLE_OS,
    INCOMPATIBLE_OS_AND_FIRMWARE,
    ASHA_REQUIRING_TASKS_ONLY
}
