/*
 * Builds and reacts to remote-check notifications as the view half of an MVP pair.
 * onShowNotification maps a RemoteCheckMessage to a type, title, text and icon, then posts it
 * through notify, using the type's enum ordinal as the notification id and storing the message id
 * in the extras bundle. Taps and dismissals come back with that id and bundle, are turned back
 * into a type and message id, and are handed to the presenter. onForegroundApp turns a type into a
 * navigation target for the onNotificationPressed callback, and a locale change asks the presenter
 * to refresh the notifications so their text is resolved again.
 */
package com.privario.remotecheck.home.ui.notification

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import android.os.Bundle
import androidx.annotation.RequiresApi
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import com.privario.nucleussmart.sharedresources.util.getFullName
import com.privario.remotecheck.home.R
import com.privario.remotecheck.home.di.getHomeComponent
import com.privario.remotecheck.home.model.NotificationNavigationTarget
import com.privario.remotecheck.home.screen.CheckRequest
import com.privario.sabretooth.model.RemoteCheckMessage
import com.privario.sabretooth.ui.notification.MvpNotification
import com.privario.sabretooth.util.DrawingUtils
import com.privario.sabretooth.util.notificationManager

/**
 * The notification to handle check request triggered notifications. This class will determine the
 * content of the notification based on the message provided to [onShowNotification].
 *
 * @property channel the channel id to use for notifications.
 * @property isDemoMode true if this application is running in demo mode.
 */
@Suppress("DEPRECATION")
class CheckRequestNotification(
    context: Context,
    override val channel: String,
    private val isDemoMode: Boolean = false,
    var onNotificationPressed: ((NotificationNavigationTarget) -> Unit)? = null
) : MvpNotification<CheckRequest.View, CheckRequest.Presenter>(context), CheckRequest.View {

    private companion object {
        /**
         * Bundle key for the message id; written in onShowNotification and read back in
         * onContentPressed and onDeleted.
         */
        private const val EXTRA_MESSAGE_ID = "MESSAGE_ID"
    }

    /**
     * isDemoMode is passed on when fetching the home component, so the presenter comes from the
     * component that matches the run mode.
     */
    override fun createPresenter(): CheckRequest.Presenter =
        appContext.getHomeComponent(isDemoMode).provideCheckRequestPresenter()

    /**
     * Channels exist only from API 26, hence the annotation.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    override fun onUpdateNotificationChannel() {
        val notificationManager = appContext.notificationManager
        // If the manager is null, no channel is created. Creating a channel whose id already
        // exists updates its name but not its importance, so calling this again picks up a new
        // channel name.
        notificationManager?.createNotificationChannel(
            NotificationChannel(
                channel,
                appContext.getString(R.string.channel_name_remote_check),
                NotificationManager.IMPORTANCE_HIGH
            )
        )
    }

    override fun onShowNotification(message: RemoteCheckMessage) {
        // These four vals are assigned exactly once in every branch of the when below, which
        // Kotlin requires before they are read.
        val notificationType: CheckRequest.NotificationType
        val notificationTitle: Int
        val notificationContent: String
        val notificationIcon: Int

        when (message) {
            is RemoteCheckMessage.Enrolled -> {
                notificationType = CheckRequest.NotificationType.ENROLLED
                notificationTitle = R.string.remote_check_notification_enrolled_title
                notificationContent = appContext.getString(
                    R.string.remote_check_notification_enrolled_content,
                    message.clinicName
                )
                notificationIcon = R.drawable.ic_rc_notification_scheduled
            }
            is RemoteCheckMessage.PendingCheck -> {
                notificationType = CheckRequest.NotificationType.PENDING_CHECK
                notificationTitle = R.string.remote_check_notification_pending_title
                notificationContent = appContext.getString(R.string.remote_check_notification_pending_content)
                notificationIcon = R.drawable.ic_rc_notification_due
            }
            is RemoteCheckMessage.ClinicianMessage -> {
                notificationType = CheckRequest.NotificationType.CLINICIAN_MESSAGE
                notificationTitle = R.string.remote_check_notification_clinician_message_title
                // getFullName may return null, in which case a generic clinician label is used
                // instead.
                notificationContent = appContext.getString(
                    R.string.remote_check_notification_clinician_message_content,
                    message.clinicianName.getFullName(appContext)
                        ?: appContext.getString(R.string.remote_check_notification_clinician_message_clinician),
                    message.clinicName
                )
                notificationIcon = R.drawable.ic_home_status_messages
            }
            is RemoteCheckMessage.ClinicianReview -> {
                notificationType = CheckRequest.NotificationType.CLINICIAN_REVIEW
                notificationTitle = R.string.remote_check_notification_clinician_review_title
                // Unlike the clinician-message case, clinicianName itself may be null here, so the
                // safe call and the fallback cover both cases.
                notificationContent = appContext.getString(
                    R.string.remote_check_notification_clinician_review_content,
                    message.clinicianName?.getFullName(appContext)
                        ?: appContext.getString(R.string.remote_check_notification_clinician_message_clinician),
                    message.clinicName
                )
                notificationIcon = R.drawable.ic_rc_notification_reviewcomplete
            }
        }

        val title = appContext.getString(notificationTitle)

        // The drawable is mutated before being turned into a bitmap, so the shared cached drawable
        // is not changed.
        val icon = DrawingUtils.createBitmapFromDrawable(
            DrawingUtils.getMutatedDrawable(appContext, notificationIcon)
        )

        // Only the message id travels with the notification; the type is recovered from the id
        // argument instead.
        val extras = bundleOf(
            EXTRA_MESSAGE_ID to message.id
        )

        // Because the id is the type's ordinal, all messages of one type share one id, so a newer
        // PENDING_CHECK message takes the place of an older one rather than adding a second entry.
        notify(notificationType.ordinal, extras) {
            setContentTitle(title)
            setStyle(
                NotificationCompat.BigTextStyle()
                    .bigText(notificationContent)
            )
            setTicker(title)
            setColor(ContextCompat.getColor(appContext, R.color.notification))
            setSmallIcon(R.drawable.ic_notification)
            setLargeIcon(icon)
            // Defaults and priority only affect devices below API 26; from API 26 on, the
            // channel's importance decides.
            setDefaults(
                NotificationCompat.DEFAULT_SOUND or NotificationCompat.DEFAULT_VIBRATE or NotificationCompat.DEFAULT_LIGHTS
            )
            setGroup("Check request")
            setNumber(1)
            setAutoCancel(true)
            setLocalOnly(false)
            setPriority(NotificationCompat.PRIORITY_DEFAULT)
            setWhen(System.currentTimeMillis())
        }
    }

    override fun onClearNotifications() {
        // Cancels the ordinal id of every type, which covers each id notify can have used.
        for (notificationType in CheckRequest.NotificationType.values()) {
            cancel(notificationType.ordinal)
        }
    }

    override fun onContentPressed(id: Int, extra: Bundle?) {
        super.onContentPressed(id, extra)

        // The id is turned back into a type by indexing values(), which reverses the ordinal used
        // in notify.
        presenter.processNotificationPressed(
            messageId = extra!!.getString(EXTRA_MESSAGE_ID),
            notificationType = CheckRequest.NotificationType.values()[id]
        )
    }

    override fun onDeleted(id: Int, extra: Bundle?) {
        super.onDeleted(id, extra)

        presenter.processNotificationRemoved(
            messageId = extra!!.getString(EXTRA_MESSAGE_ID)
        )
    }

    override fun onSystemLocaleChanged() {
        super.onSystemLocaleChanged()
        // Titles and text are resolved with getString when a notification is shown, so they must
        // be rebuilt to appear in the new language.
        presenter.requestNotificationsUpdate()
    }

    override fun onForegroundApp(notificationType: CheckRequest.NotificationType, isRemoteCounsellingAvailable: Boolean) {
        // Enrolment and pending-check notifications always lead to remote check. Clinician
        // notifications lead to remote counselling only when it is available and otherwise fall
        // back to remote check.
        when(notificationType) {
            CheckRequest.NotificationType.ENROLLED,
            CheckRequest.NotificationType.PENDING_CHECK -> {
                onNotificationPressed?.invoke(NotificationNavigationTarget.REMOTE_CHECK)
            }
            CheckRequest.NotificationType.CLINICIAN_MESSAGE,
            CheckRequest.NotificationType.CLINICIAN_REVIEW -> {
                if (isRemoteCounsellingAvailable) {
                    onNotificationPressed?.invoke(NotificationNavigationTarget.REMOTE_COUNSELLING)
                } else {
                    onNotificationPressed?.invoke(NotificationNavigationTarget.REMOTE_CHECK)
                }
            }
        }
    }
}
