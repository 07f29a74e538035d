package com.privario.sabretooth.ui.notification

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.os.Build
import android.os.Bundle
import androidx.core.app.NotificationCompat
import com.privario.sabretooth.manager.AppNotificationManager

/**
 * A source of system notifications. It posts them on its [channel] through the
 * [AppNotificationManager] it is attached to, which routes presses and dismissals of those
 * notifications back to [onContentPressed] and [onDeleted].
 *
 * @param isForeground whether this notification keeps a service in the foreground while attached.
 */
abstract class BaseNotification(context: Context, private val isForeground: Boolean = false) {

    protected val appContext: Context = context.applicationContext

    /**
     * The notification channel id that this notification posts on.
     */
    abstract val channel: String

    /**
     * The tag of the notifications of this source; the manager finds this source by it.
     */
    val tag: String = javaClass.name

    /**
     * The manager this notification is attached to, or null while detached.
     */
    protected var notificationManager: AppNotificationManager? = null
        private set

    open fun onAttach(appNotificationManager: AppNotificationManager) {
        notificationManager = appNotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            onUpdateNotificationChannel()
        }
        if (isForeground) {
            onChangeForegroundState(true)
        }
    }

    open fun onDetach() {
        if (isForeground) {
            onChangeForegroundState(false)
        }
        notificationManager = null
    }

    /**
     * Creates or updates this notification's channel with [NotificationManager.createNotificationChannel];
     * called from API 26 on.
     */
    open fun onUpdateNotificationChannel() {
    }

    /**
     * The channel names are resources, so the channel is updated for the new locale.
     */
    open fun onSystemLocaleChanged() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            onUpdateNotificationChannel()
        }
    }

    /**
     * A foreground notification enters the foreground on attach and leaves it on detach.
     */
    open fun onChangeForegroundState(isForeground: Boolean) {
    }

    /**
     * The notification [id] of this source was pressed; [extra] is the bundle it was posted with.
     */
    open fun onContentPressed(id: Int, extra: Bundle?) {
    }

    /**
     * The notification [id] of this source was dismissed; [extra] is the bundle it was posted with.
     */
    open fun onDeleted(id: Int, extra: Bundle?) {
    }

    /**
     * Posts (or replaces) the notification [id] of this source; [builder] sets its content.
     */
    protected fun notify(id: Int, extra: Bundle? = null, builder: NotificationCompat.Builder.() -> Unit) {
        notificationManager?.notify(tag, id, extra, channel, PendingIntent.FLAG_UPDATE_CURRENT, builder)
    }

    /**
     * Removes the notification [id] of this source.
     */
    protected fun cancel(id: Int) {
        notificationManager?.cancel(tag, id)
    }
}
