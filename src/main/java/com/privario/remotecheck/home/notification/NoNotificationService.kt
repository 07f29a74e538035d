/*
 * Implements the notification service with a start that registers nothing and never calls the
 * press callback.
 */
package com.privario.remotecheck.home.notification

import com.privario.remotecheck.home.model.NotificationNavigationTarget

internal class NoNotificationService : NotificationService {

    @Synchronized
    override fun start(onNotificationPressed: (NotificationNavigationTarget) -> Unit) {
        // no-op
    }

}
