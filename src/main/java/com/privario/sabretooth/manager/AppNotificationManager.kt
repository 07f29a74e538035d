/*
 * Declares the contract for app notifications: BaseNotification objects are registered and
 * deregistered, start and stop are lifecycle hooks, notify configures a NotificationCompat.Builder
 * through a lambda, cancel takes a tag and id, and locale changes and intercepted intents are
 * passed in.
 */
package com.privario.sabretooth.manager

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.core.app.NotificationCompat
import com.privario.sabretooth.ui.notification.BaseNotification

interface AppNotificationManager {

    fun registerNotification(notification: BaseNotification)

    fun deregisterNotification(notification: BaseNotification)

    fun start()

    fun stop()

    fun notify(
        tag: String?,
        notificationId: Int,
        extra: Bundle?,
        channel: String,
        flag: Int,
        builder: NotificationCompat.Builder.() -> Unit
    )

    fun cancel(tag: String?, notificationId: Int)

    fun onSystemLocaleChanged()

    fun onInterceptAction(context: Context, intent: Intent)
}
