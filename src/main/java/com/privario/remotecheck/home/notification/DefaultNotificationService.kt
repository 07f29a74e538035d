/*
 * Registers one check request notification with the app notification manager and routes its
 * presses to the callback handed to start, doing this at most once per instance.
 */
package com.privario.remotecheck.home.notification

import android.content.Context

import com.privario.remotecheck.home.model.NotificationNavigationTarget
import com.privario.remotecheck.home.ui.notification.CheckRequestNotification
import com.privario.sabretooth.manager.AppNotificationManager

internal class DefaultNotificationService(context: Context,
                                          private val appNotificationManager: AppNotificationManager
) : NotificationService {

    private val notification = CheckRequestNotification(context, "remotecheck")
    private var isStarted = false

    /**
     * Synchronized together with the isStarted flag, so repeated or concurrent start calls
     * register only once and callbacks passed to later calls are ignored.
     */
    @Synchronized
    override fun start(onNotificationPressed:(notificationNavigationTarget: NotificationNavigationTarget) -> Unit) {
        if (isStarted) return
        isStarted = true

        notification.onNotificationPressed = onNotificationPressed
        appNotificationManager.registerNotification(notification)
    }
}
