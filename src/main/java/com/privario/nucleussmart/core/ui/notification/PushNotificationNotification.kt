/*
 * Shows, removes and reacts to the high-priority notification telling the user that a remote
 * assist session is available. A presenter from the component chosen by the demo flag drives it:
 * it asks for the notification with optional localisation arguments, asks for it to be removed, or
 * asks to open remote assist. Presses and dismissals are forwarded to the presenter only when they
 * come from the remote assist notification ID, and opening remote assist navigates first and then
 * logs an analytics event.
 */
package com.privario.nucleussmart.core.ui.notification

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import android.os.Bundle
import androidx.annotation.RequiresApi
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.privario.nucleussmart.core.R
import com.privario.nucleussmart.core.getNavigation
import com.privario.nucleussmart.core.screen.notification.PushNotification
import com.privario.nucleussmart.core.util.getComponent
import com.privario.sabretooth.ui.notification.MvpNotification
import com.privario.sabretooth.util.getNotificationManager
import com.privario.sabretooth.util.getRemoteAssistAnalyticsLogger

/**
 * Notifications impl for [PushNotification]
 */
class PushNotificationNotification(
    context: Context,
    channel: String,
    private val isDemoMode: Boolean = false
) : MvpNotification<PushNotification.View, PushNotification.Presenter>(
    context
), PushNotification.View {

    private companion object {
        @Deprecated("Old API - Remove this fix once old APIs take over")
        private const val REMOTE_ASSIST_NOTIFICATION_ID = 1
    }

    override val channel: String = channel

    /**
     * A null name falls back to the content string without a name; the text is set as big-text
     * style so it can expand past one line.
     */
    private fun showRemoteAssistAvailable(name: String?) {
        val content = name
            ?.let { userName -> appContext.getString(R.string.ral_push_notification_ra_session_available_content_with_name, userName) }
            ?: appContext.getString(R.string.ral_push_notification_ra_session_available_content)
        notify(REMOTE_ASSIST_NOTIFICATION_ID) {
            setContentTitle(appContext.getString(R.string.ral_push_notification_ra_session_avaialble_title))
            setStyle(NotificationCompat.BigTextStyle().bigText(content))
            setTicker(content)
            color = ContextCompat.getColor(appContext, R.color.notification)
            setSmallIcon(R.drawable.ic_notification)
            priority = NotificationCompat.PRIORITY_HIGH
            setWhen(System.currentTimeMillis())
            setNumber(1)
        }
    }

    override fun createPresenter(): PushNotification.Presenter {
        return appContext.getComponent(isDemoMode).pushNotificationPresenter()
    }

    override fun onClearNotifications() {
        cancel(REMOTE_ASSIST_NOTIFICATION_ID)
    }

    override fun onContentPressed(notificationId: Int, extra: Bundle?) {
        super.onContentPressed(notificationId, extra)

        // Only presses on the remote assist notification are forwarded; other IDs get just the
        // base handling.
        if (notificationId == REMOTE_ASSIST_NOTIFICATION_ID) {
            presenter.processRemoteAssistNotificationPressed()
        }
    }

    override fun onDeleted(notificationId: Int, extra: Bundle?) {
        super.onDeleted(notificationId, extra)

        // Only dismissals of the remote assist notification are forwarded; other IDs get just the
        // base handling.
        if (notificationId == REMOTE_ASSIST_NOTIFICATION_ID) {
            presenter.processRemoteAssistNotificationDismissed()
        }
    }

    override fun onOpenRemoteAssist() {
        appContext.getNavigation().run { appContext.onPushNotificationShowRemoteAssist() }
        appContext.getRemoteAssistAnalyticsLogger(isDemoMode).logRemoteAssistOpenedFromNotification()
    }

    /**
     * Only the first argument is used as the name; a null or empty list gives the text without a
     * name.
     */
    override fun onRemoteAssistAvailable(localisationArguments: List<String>?) {
        showRemoteAssistAvailable(localisationArguments?.firstOrNull())
    }

    override fun onRemoveRemoteAssistAvailable() {
        cancel(REMOTE_ASSIST_NOTIFICATION_ID)
    }

    /**
     * Needs API 26 for NotificationChannel; the channel is created with high importance and
     * skipped if no manager is available.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    override fun onUpdateNotificationChannel() {
        val manager = appContext.getNotificationManager() ?: return

        manager.createNotificationChannel(NotificationChannel(channel,
            appContext.getString(R.string.channel_name_push_notifications), NotificationManager.IMPORTANCE_HIGH))
    }
}
