package com.privario.nucleussmart.core.manager

/**
 * Enum representing the states of app updates
 */
enum class AppUpdateState {
    /**
     * Starting state: no update check has been made yet.
     */
    CHECK_REQUIRED,
    PENDING_DOWNLOAD_CONFIRMATION,
    DOWNLOAD_CONFIRMATION,
    DOWNLOAD_CONFIRMED,
    INSTALL_CONFIRMATION,
    /**
     * Terminal state when the update flow could not complete.
     */
    UPDATE_FAILED
}
