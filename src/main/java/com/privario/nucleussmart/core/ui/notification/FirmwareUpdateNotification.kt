/*
 * Posts and clears the firmware-update notifications for the implants as the view side of a
 * presenter, which is created through the app component and tells this class what to show or
 * clear. Two fixed notification IDs keep the consent and reboot notices separate, so both can be
 * visible at once and each can be cleared on its own. Taps and swipes come back in by notification
 * ID and are passed to the matching presenter call. A locale change asks the presenter to post
 * again, and the foreground calls hand the notification type to the app's navigation.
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
import com.privario.nucleussmart.core.model.DemoMode
import com.privario.nucleussmart.core.screen.notification.FirmwareUpdate
import com.privario.nucleussmart.core.util.analytic.AnalyticsLogger
import com.privario.nucleussmart.core.util.getComponent
import com.privario.nucleussmart.sharedresources.util.getLocusText
import com.privario.sabretooth.demo.isDemoMode
import com.privario.sabretooth.model.Locus
import com.privario.sabretooth.ui.notification.MvpNotification
import com.privario.sabretooth.util.AnalyticsLoggerProvider
import com.privario.sabretooth.util.applicationState
import com.privario.sabretooth.util.getLocusValue
import com.privario.sabretooth.util.notificationManager
import com.privario.wfu.util.WfuNotificationType

class FirmwareUpdateNotification(
    context: Context,
    override val channel: String,
    private val isDemoMode: Boolean = false
) : MvpNotification<FirmwareUpdate.View, FirmwareUpdate.Presenter>(context),
    FirmwareUpdate.View {

    /**
     * Foregrounds the application.
     */
    private fun foregroundApplication(type: WfuNotificationType) {
        // Inside run, the navigation object is the implicit receiver, which is what lets
        // onWfuForegroundApp be called on the context with the notification type.
        appContext.getNavigation().run { appContext.onWfuForegroundApp(type) }
    }

    /**
     * Shows a notification asking for the user to consent to upgrading the firmware in one or both
     * of the implants.
     *
     * @param isBoth Whether both implants require consent.
     * @param locus The [Locus] requiring consent.
     */
    private fun onGiveConsent(isBoth: Boolean, locus: Locus?) =
        updateNotification(
            GIVE_CONSENT_NOTIFICATION_ID,
            when {
                // The both-implants case is checked first, so the locus is ignored whenever isBoth
                // is true. Every shown caller passes null with true anyway.
                isBoth -> appContext.getText(R.string.notification_wfu_firmware_available_bilateral_both_content)
                else -> locus?.let {
                    // With a locus, getLocusValue chooses between the left and right resources for
                    // that locus. A null locus skips the let block, and the elvis falls back to
                    // the unilateral text, as onGiveConsent() does.
                    val locusContentRes =
                            getLocusValue(it, R.string.notification_wfu_firmware_available_bilateral_left_content,
                                             R.string.notification_wfu_firmware_available_bilateral_right_content)
                    appContext.getLocusText(it, locusContentRes)
                } ?: appContext.getText(R.string.notification_wfu_firmware_available_unilateral_content)
            })

    /**
     * Shows a notification indicating that one or both of the implants are waiting for a reboot.
     *
     * @param isBoth Whether both implants are waiting for a reboot.
     * @param locus The [Locus] waiting for a reboot.
     */
    private fun onWaitingForReboot(isBoth: Boolean, locus: Locus?) =
        updateNotification(
            WAITING_FOR_REBOOT_NOTIFICATION_ID,
            when {
                // This follows the same choice as the consent text: both first, then a side
                // resource for a given locus, else the unilateral text.
                isBoth -> appContext.getText(R.string.notification_wfu_waiting_for_reboot_bilateral_both_content)
                else -> locus?.let {
                    val locusContentRes = getLocusValue(it, R.string.notification_wfu_waiting_for_reboot_bilateral_left_content,
                                                           R.string.notification_wfu_waiting_for_reboot_bilateral_right_content)
                    appContext.getLocusText(it, locusContentRes)
                } ?: appContext.getText(R.string.notification_wfu_waiting_for_reboot_unilateral_content)
            })

    /**
     * Updates a notification to show the specified [content]. If another notification with the same
     * [notificationId] is already shown, it will be cancelled.
     *
     * @param notificationId The ID of the notification to show or replace. One of
     * [GIVE_CONSENT_NOTIFICATION_ID] or [WAITING_FOR_REBOOT_NOTIFICATION_ID].
     * @param content The content to show in the notification.
     */
    private fun updateNotification(notificationId: Int, content: CharSequence) {
        // Cancelling before notify means a repeat post under the same ID removes the old
        // notification, rather than editing it in place.
        cancel(notificationId)
        notify(notificationId) {
            setContentTitle(appContext.getString(R.string.notification_wfu_title))
            setPriority(NotificationCompat.PRIORITY_LOW)
            setStyle(NotificationCompat.BigTextStyle().bigText(content))
            setTicker(content)
            setColor(ContextCompat.getColor(appContext, R.color.notification))
            setSmallIcon(R.drawable.ic_notification)
            // The time is stamped on every post, so a repost after a locale change or repeat call
            // shows the new time.
            setWhen(System.currentTimeMillis())
            setNumber(1)
        }
    }

    //region MvpNotification

    override fun createPresenter(): FirmwareUpdate.Presenter =
        appContext.getComponent(isDemoMode).firmwareUpdatePresenter()

    //endregion

    //region FirmwareUpdateView

    override fun onClearGiveConsent() {
        cancel(GIVE_CONSENT_NOTIFICATION_ID)
    }

    override fun onClearNotifications() {
        cancel(GIVE_CONSENT_NOTIFICATION_ID)
        cancel(WAITING_FOR_REBOOT_NOTIFICATION_ID)
    }

    override fun onClearWaitingForReboot() {
        cancel(WAITING_FOR_REBOOT_NOTIFICATION_ID)
    }

    /**
     * The base handling runs first, and IDs other than the two known ones fall through the when
     * untouched. In demo mode a tap also logs a demo-mode exit. That requires the application
     * context to be an AnalyticsLoggerProvider whose logger is an AnalyticsLogger; otherwise the
     * casts throw ClassCastException.
     */
    override fun onContentPressed(notificationId: Int, extra: Bundle?) {
        super.onContentPressed(notificationId, extra)
        when (notificationId) {
            GIVE_CONSENT_NOTIFICATION_ID -> presenter.processGiveConsentPressed()
            WAITING_FOR_REBOOT_NOTIFICATION_ID -> presenter.processWaitingForRebootPressed()
        }
        if (appContext.applicationState.isDemoMode()) {
            ((appContext.applicationContext as AnalyticsLoggerProvider<*>).analyticsLogger as AnalyticsLogger)
                .logExitDemoMode(DemoMode.Exit.NOTIFICATION)
        }
    }

    /**
     * A swipe-away is reported to the presenter separately from a tap, so it can tell dismissal
     * apart from acting on the notice.
     */
    override fun onDeleted(notificationId: Int, extra: Bundle?) {
        super.onDeleted(notificationId, extra)
        when (notificationId) {
            GIVE_CONSENT_NOTIFICATION_ID -> presenter.processGiveConsentDeleted()
            WAITING_FOR_REBOOT_NOTIFICATION_ID -> presenter.processWaitingForRebootDeleted()
        }
    }

    override fun onForegroundGiveConsent() =
        foregroundApplication(WfuNotificationType.CONSENT_REQUIRED)

    override fun onForegroundWaitingForReboot() =
        foregroundApplication(WfuNotificationType.WAITING_FOR_REBOOT)

    override fun onGiveConsent() = onGiveConsent(false, null)

    override fun onGiveConsent(locus: Locus) = onGiveConsent(false, locus)

    override fun onGiveConsentBoth() = onGiveConsent(true, null)

    /**
     * Content is read from resources only at post time, so the presenter must repost for the text
     * to appear in the new language.
     */
    override fun onSystemLocaleChanged() {
        super.onSystemLocaleChanged()
        presenter.requestNotificationsUpdate()
    }

    /**
     * On Android O and later the channel's importance, not the builder's PRIORITY_LOW, controls
     * how these notifications alert. Creating a channel again with the same ID only updates its
     * name.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    override fun onUpdateNotificationChannel() {
        val notificationChannel = NotificationChannel(channel, appContext.getString(R.string.channel_name_wfu), NotificationManager.IMPORTANCE_HIGH)
        // If the notification manager is null, no channel is created and nothing reports it.
        appContext.notificationManager?.createNotificationChannel(notificationChannel)
    }

    override fun onWaitingForReboot() = onWaitingForReboot(false, null)

    override fun onWaitingForReboot(locus: Locus) = onWaitingForReboot(false, locus)

    override fun onWaitingForRebootBoth() = onWaitingForReboot(true, null)

    //endregion

    private companion object {

        // The two IDs differ, so cancelling or replacing one notification never touches the other.
        @Deprecated("")
        private const val GIVE_CONSENT_NOTIFICATION_ID = 1

        @Deprecated("")
        private const val WAITING_FOR_REBOOT_NOTIFICATION_ID = 2
    }
}
