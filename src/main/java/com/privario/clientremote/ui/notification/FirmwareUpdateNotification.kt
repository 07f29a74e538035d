/*
 * Shows the firmware-update notifications for giving consent and for waiting for a reboot, as the
 * View of a presenter. The presenter calls the public onGiveConsent and onWaitingForReboot
 * overloads, which funnel into two private builders that pick the text. The text depends on
 * whether both sides, one side or no side is named, and the notification is then reposted under a
 * fixed id. Taps and dismissals come back through onContentPressed and onDeleted and are routed to
 * the presenter by that id. start and stop bracket the presenter's lifetime and must be called in
 * pairs.
 */
package com.privario.clientremote.ui.notification

import android.content.Context
import android.content.Intent

import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat

import com.privario.clientremote.App
import com.privario.clientremote.R
import com.privario.clientremote.screen.notification.FirmwareUpdate
import com.privario.nucleussmart.controls.ui.activity.HomeActivity
import com.privario.nucleussmart.core.isDemoMode
import com.privario.nucleussmart.sharedresources.util.getLocusText
import com.privario.sabretooth.model.Locus
import com.privario.sabretooth.ui.notification.MvpNotification
import com.privario.sabretooth.util.getApplicationState
import com.privario.wfu.util.WfuNotificationType

class FirmwareUpdateNotification(context: Context) :
    MvpNotification<FirmwareUpdate.View, FirmwareUpdate.Presenter>(context),
    FirmwareUpdate.View {

    override val channel = "wfu"

    /**
     * Presenter instances come from the application's component rather than being built here.
     */
    override fun createPresenter(): FirmwareUpdate.Presenter = App.component(appContext).firmwareUpdatePresenter()

    private fun foregroundApplication(type: WfuNotificationType) {
        // These extras are attached to whichever intent is chosen below, so HomeActivity receives
        // the notification type either way.
        val extras = HomeActivity.getWfuNotificationExtra(type)
        // If we are currently on the home screen (outside demo mode) just refresh it.
        // Otherwise open the home activity in a fresh task.
        val state = appContext.getApplicationState()
        // The top activity is held by reference and may be gone, in which case the fresh-task
        // branch is used.
        val topActivity = state.topActivity?.get()
        val intent = if (!state.isDemoMode() && topActivity is HomeActivity)
            // Reuses the visible HomeActivity's own intent; SINGLE_TOP delivers it to that
            // instance instead of stacking a new one.
            Intent(topActivity.intent).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        else
            Intent(appContext, HomeActivity::class.java).addFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_MULTIPLE_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            )

        appContext.startActivity(intent.putExtras(extras))
    }

    private fun onGiveConsent(isBoth: Boolean, locus: Locus?) {
        // isBoth is checked first, so a call with true and null, as from onGiveConsentBoth, never
        // reaches the locus branch.
        val content: CharSequence = when {
            isBoth -> appContext.getText(R.string.notification_wfu_firmware_available_bilateral_both_content)

            null != locus -> {
                val id = when (locus) {
                    Locus.LEFT -> R.string.notification_wfu_firmware_available_bilateral_left_content
                    Locus.RIGHT -> R.string.notification_wfu_firmware_available_bilateral_right_content
                }

                // When getLocusText returns null, the unilateral text is used, the same as when no
                // locus is given.
                appContext.getLocusText(locus, id)
                    ?: appContext.getText(R.string.notification_wfu_firmware_available_unilateral_content)
            }

            else -> appContext.getText(R.string.notification_wfu_firmware_available_unilateral_content)
        }

        updateNotification(NotificationId.GIVE_CONSENT, content)
    }

    private fun onWaitingForReboot(isBoth: Boolean, locus: Locus?) {
        // Chooses text in the same order as onGiveConsent: both sides, then a given side, then the
        // unilateral text.
        val content: CharSequence = when {
            isBoth -> appContext.getText(R.string.notification_wfu_waiting_for_reboot_bilateral_both_content)

            null != locus -> {
                val id = when (locus) {
                    Locus.LEFT -> R.string.notification_wfu_waiting_for_reboot_bilateral_left_content
                    Locus.RIGHT -> R.string.notification_wfu_waiting_for_reboot_bilateral_right_content
                }

                appContext.getLocusText(locus, id)
                    ?: appContext.getText(R.string.notification_wfu_waiting_for_reboot_unilateral_content)
            }

            else -> appContext.getText(R.string.notification_wfu_waiting_for_reboot_unilateral_content)
        }

        updateNotification(NotificationId.WAITING_FOR_REBOOT, content)
    }

    private fun updateNotification(notificationId: Int, content: CharSequence) {
        // Cancelling first means each update is posted afresh under the same id instead of being
        // edited in place.
        cancelNotification(notificationId)

        notify(notificationId) {
            setContentTitle(appContext.getString(R.string.notification_wfu_title))
            setStyle(NotificationCompat.BigTextStyle().bigText(content))
            setTicker(content)

            color = ContextCompat.getColor(appContext, R.color.notification)
            setSmallIcon(R.drawable.ic_notification)
            priority = NotificationCompat.PRIORITY_LOW
            // The shown time is the moment of this update, not when the firmware state first
            // arose.
            setWhen(System.currentTimeMillis())
        }
    }

    override fun onClearGiveConsent() {
        cancelNotification(NotificationId.GIVE_CONSENT)
    }

    override fun onClearNotifications() {
        cancelAllNotifications()
    }

    override fun onClearWaitingForReboot() {
        cancelNotification(NotificationId.WAITING_FOR_REBOOT)
    }

    override fun onContentPressed(notificationId: Int) {
        // The base handling runs before routing; ids other than the two below are left to the base
        // class alone.
        super.onContentPressed(notificationId)

        when (notificationId) {
            NotificationId.GIVE_CONSENT -> presenter.processGiveConsentPressed()
            NotificationId.WAITING_FOR_REBOOT -> presenter.processWaitingForRebootPressed()
        }
    }

    override fun onDeleted(notificationId: Int) {
        // Dismissals are reported to the presenter so it can track that the user cleared the
        // notification.
        super.onDeleted(notificationId)

        when (notificationId) {
            NotificationId.GIVE_CONSENT -> presenter.processGiveConsentDeleted()
            NotificationId.WAITING_FOR_REBOOT -> presenter.processWaitingForRebootDeleted()
        }
    }

    override fun onForegroundGiveConsent() {
        foregroundApplication(WfuNotificationType.CONSENT_REQUIRED)
    }

    override fun onForegroundWaitingForReboot() {
        foregroundApplication(WfuNotificationType.WAITING_FOR_REBOOT)
    }

    override fun onGiveConsent() {
        onGiveConsent(false, null)
    }

    override fun onGiveConsent(locus: Locus) {
        onGiveConsent(false, locus)
    }

    override fun onGiveConsentBoth() {
        onGiveConsent(true, null)
    }

    override fun onWaitingForReboot() {
        onWaitingForReboot(false, null)
    }

    override fun onWaitingForReboot(locus: Locus) {
        onWaitingForReboot(false, locus)
    }

    override fun onWaitingForRebootBoth() {
        onWaitingForReboot(true, null)
    }

    /**
     * Starts the notification presenter
     */
    fun start() {
        // The base notification is started before the presenter can issue view calls; stop
        // reverses this order.
        onStart()
        presenter.start()
    }

    /**
     * Stops the notification presenter
     */
    fun stop() {
        presenter.stop()
        onStop()
    }

    private object NotificationId {
        /**
         * These fixed ids are shared by posting, cancelling and the tap and delete routing, so
         * changing one must keep them all in step.
         */
        const val GIVE_CONSENT = 1001
        const val WAITING_FOR_REBOOT = 1002
    }
}
