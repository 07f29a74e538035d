/*
 * Keeps a list of notification sources and a started flag. A source registered while started is
 * attached at once, and start and stop attach or detach every registered source. notify builds the
 * notification with content and delete pending intents that broadcast the tag, id and extra bundle
 * to the receiver class. onInterceptAction reads these back and finds the source by its tag.
 * Locale changes are passed on to each registered source.
 */
package com.privario.sabretooth.manager

import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.privario.sabretooth.ui.notification.BaseNotification

/**
 * Posts the notifications of the registered [BaseNotification]s to the system. Presses and
 * dismissals are broadcast to [notificationReceiverClass] as [ACTION_CONTENT] and [ACTION_DELETE];
 * the receiver hands them back to [onInterceptAction], which calls the notification that posted
 * them.
 */
class BasicAppNotificationManager(
    private val appContext: Context,
    private val notificationReceiverClass: Class<out BroadcastReceiver>,
) : AppNotificationManager {

    /**
     * Kept in registration order; registerNotification keeps duplicates out.
     */
    private val notifications = mutableListOf<BaseNotification>()

    private var isStarted = false

    override fun registerNotification(notification: BaseNotification) {
        // Registering the same source twice does nothing, so a source is never attached twice.
        if (notification in notifications) return
        notifications += notification
        if (isStarted) notification.onAttach(this)
    }

    override fun deregisterNotification(notification: BaseNotification) {
        // onDetach runs only for a source that was in the list and only while started, which
        // matches when onAttach ran.
        if (notifications.remove(notification) && isStarted) notification.onDetach()
    }

    override fun start() {
        if (isStarted) return
        isStarted = true
        // Iterates over a copy, so a source may register or deregister others from onAttach
        // without breaking the loop.
        notifications.toList().forEach { it.onAttach(this) }
    }

    override fun stop() {
        if (!isStarted) return
        isStarted = false
        notifications.toList().forEach { it.onDetach() }
    }

    override fun notify(
        tag: String?,
        notificationId: Int,
        extra: Bundle?,
        channel: String,
        flag: Int,
        builder: NotificationCompat.Builder.() -> Unit
    ) {
        // The builder runs first, and the content and delete intents set after it replace any that
        // the builder set.
        val notification = NotificationCompat.Builder(appContext, channel)
            .apply(builder)
            .setContentIntent(createActionIntent(ACTION_CONTENT, tag, notificationId, extra, flag))
            .setDeleteIntent(createActionIntent(ACTION_DELETE, tag, notificationId, extra, flag))
            .build()
        NotificationManagerCompat.from(appContext).notify(tag, notificationId, notification)
    }

    override fun cancel(tag: String?, notificationId: Int) {
        NotificationManagerCompat.from(appContext).cancel(tag, notificationId)
    }

    override fun onSystemLocaleChanged() {
        notifications.toList().forEach { it.onSystemLocaleChanged() }
    }

    override fun onInterceptAction(context: Context, intent: Intent) {
        val tag = intent.getStringExtra(EXTRA_TAG)
        // A missing id reads as 0.
        val id = intent.getIntExtra(EXTRA_ID, 0)
        val extra = intent.getBundleExtra(EXTRA_EXTRA)
        // Sources are matched by tag alone; with no match, or with any action other than the two,
        // the broadcast is ignored.
        val notification = notifications.firstOrNull { it.tag == tag } ?: return
        when (intent.action) {
            ACTION_CONTENT -> notification.onContentPressed(id, extra)
            ACTION_DELETE -> notification.onDeleted(id, extra)
        }
    }

    private fun createActionIntent(action: String, tag: String?, id: Int, extra: Bundle?, flag: Int): PendingIntent {
        val intent = Intent(appContext, notificationReceiverClass)
            .setAction(action)
            .putExtra(EXTRA_TAG, tag)
            .putExtra(EXTRA_ID, id)
            .putExtra(EXTRA_EXTRA, extra)
        // One request code per action, source and id, so their pending intents do not replace
        // each other.
        val requestCode = "$action$tag$id".hashCode()
        // FLAG_IMMUTABLE is always added to the caller's flag, e.g. FLAG_UPDATE_CURRENT from
        // BaseNotification, so a repost with the same request code updates the extras.
        return PendingIntent.getBroadcast(appContext, requestCode, intent, flag or PendingIntent.FLAG_IMMUTABLE)
    }

    companion object {
        const val ACTION_CONTENT = "com.privario.sabretooth.notification.ACTION_CONTENT"
        const val ACTION_DELETE = "com.privario.sabretooth.notification.ACTION_DELETE"

        private const val EXTRA_TAG = "notification_tag"
        private const val EXTRA_ID = "notification_id"
        private const val EXTRA_EXTRA = "notification_extra"
    }
}
