/*
 * Implements AppNotificationManager with bodies that do nothing, so the lifecycle, locale, action,
 * registration, notify and cancel calls have no effect and nothing is posted or stored.
 */
package com.privario.sabretooth.manager

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.core.app.NotificationCompat

import com.privario.sabretooth.ui.notification.BaseNotification

class NoAppNotificationManager : AppNotificationManager {
    override fun start() {
        // No-op
    }

    override fun stop() {
        // No-op
    }

    override fun onSystemLocaleChanged() {
        // No-op
    }

    override fun onInterceptAction(context: Context, intent: Intent) {
        // No-op
    }

    override fun registerNotification(notification: BaseNotification) {
        // No-op
    }

    override fun deregisterNotification(notification: BaseNotification) {
        // No-op
    }

    /**
     * The builder lambda is never invoked, so any setup code passed in does not run.
     */
    override fun notify(
        tag: String?,
        notificationId: Int,
        extra: Bundle?,
        channel: String,
        flag: Int,
        builder: (NotificationCompat.Builder) -> Unit
    ) {
        // No-op
    }

    override fun cancel(tag: String?, notificationId: Int) {
        // No-op
    }
}
