package com.privario.remotecheck.home.notification

import com.privario.remotecheck.home.model.NotificationNavigationTarget

/**
 * This service takes care of notifications in Remote Care.
 */
interface NotificationService {

    /**
     * Implementations may register something on each call; the callback receives the target chosen
     * when the user presses a notification.
     */
    fun start(onNotificationPressed:(notificationNavigationTarget: NotificationNavigationTarget) -> Unit)
}
