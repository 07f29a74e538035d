package com.privario.remotecheck.home.model

/**
 * Represents a destination screen
 */
enum class NotificationNavigationTarget {
    /**
     * The screen a notification opens when tapped.
     */
    REMOTE_CHECK,
    REMOTE_COUNSELLING
}
