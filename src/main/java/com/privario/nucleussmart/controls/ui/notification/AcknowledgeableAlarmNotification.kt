/*
 * Shows acknowledgeable alarms as system notifications, with at most one per side, and turns
 * notification events back into presenter calls. The presenter comes from the component chosen by
 * isDemoMode and drives the view methods. onShowAlarm and onRemoveAlarm map an alarm's locus to a
 * fixed notification ID. onContentPressed and onDeleted go the other way, turning the ID back into
 * a locus through toLocus before reporting to the presenter.
 */
package com.privario.nucleussmart.controls.ui.notification

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import android.os.Bundle

import androidx.annotation.RequiresApi
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat

import com.privario.nucleussmart.controls.R
import com.privario.nucleussmart.controls.screen.notification.AcknowledgeableAlarm
import com.privario.nucleussmart.controls.screen.notification.Alert
import com.privario.nucleussmart.controls.util.FormatUtils
import com.privario.nucleussmart.controls.util.ResourceUtils
import com.privario.nucleussmart.controls.util.getComponent
import com.privario.nucleussmart.core.getNavigation
import com.privario.sabretooth.model.Laterality
import com.privario.sabretooth.model.Locus
import com.privario.sabretooth.ui.notification.MvpNotification
import com.privario.sabretooth.util.getLocusValue
import com.privario.sabretooth.util.notificationManager

/**
 * This is a class used to provide platform specific implementations of the [AcknowledgeableAlarm.View] interface.
 */
class AcknowledgeableAlarmNotification(
        context: Context,
        override val channel: String,
        private val isDemoMode: Boolean = false
) : MvpNotification<AcknowledgeableAlarm.View, AcknowledgeableAlarm.Presenter>(context),
        AcknowledgeableAlarm.View {

    /**
     * The two IDs must differ and must agree with toLocus, which treats only the literal 2 as the
     * right side.
     */
    companion object {
        // Notification IDs, one per side
        private const val LEFT_NOTIFICATION_ID = 1
        private const val RIGHT_NOTIFICATION_ID = 2
    }

    /**
     * Reverses the locus-to-ID choice. ID 2 gives RIGHT and ID 1 gives LEFT. Any other ID, such as
     * 7, also falls back to LEFT.
     */
    private fun toLocus(notificationId: Int): Locus =
            if (notificationId == 2) Locus.RIGHT else Locus.LEFT

    override fun createPresenter(): AcknowledgeableAlarm.Presenter =
            appContext.getComponent(isDemoMode).acknowledgeableAlarmPresenter()

    /**
     * Cancels both sides whether or not a notification is showing for each. The presenter is not
     * told here.
     */
    override fun onClearNotifications() {
        cancel(RIGHT_NOTIFICATION_ID)
        cancel(LEFT_NOTIFICATION_ID)
    }

    /**
     * The base handler runs first, then the pressed side is reported to the presenter by its
     * locus.
     */
    override fun onContentPressed(notificationId: Int, extra: Bundle?) {
        super.onContentPressed(notificationId, extra)

        presenter.processNotificationPressed(locus = toLocus(notificationId))
    }

    override fun onDeleted(notificationId: Int, extra: Bundle?) {
        super.onDeleted(notificationId, extra)

        presenter.processNotificationRemoved(locus = toLocus(notificationId))
    }

    /**
     * Cancels only the given side's notification and leaves the other side's alarm showing.
     */
    override fun onRemoveAlarm(locus: Locus) {
        cancel(getLocusValue(locus, LEFT_NOTIFICATION_ID, RIGHT_NOTIFICATION_ID))
    }

    override fun onShowAlarm(laterality: Laterality, alarm: com.privario.sabretooth.model.AcknowledgeableAlarm) {
        // Each side has a single ID, so a new alarm for the same side is posted under the ID
        // already in use rather than a new one.
        notify(id = getLocusValue(alarm.locus, LEFT_NOTIFICATION_ID, RIGHT_NOTIFICATION_ID)) {
            setSmallIcon(R.drawable.ic_notification)
            // The title depends on the alarm type, its current value, the laterality and the
            // alarm's own locus. The text is a string resource picked by type and current value.
            setContentTitle(FormatUtils.getAcknowledgeableAlarmTitle(
                    appContext, alarm.type, alarm.current, laterality, alarm.locus).toString())
            setContentText(appContext.getString(
                    ResourceUtils.getAcknowledgeableAlarmMessage(alarm.type, alarm.current)))
            setCategory(NotificationCompat.CATEGORY_STATUS)
            setStyle(NotificationCompat.BigTextStyle())
            setColor(ContextCompat.getColor(appContext, R.color.notification))
            setPriority(NotificationCompat.PRIORITY_HIGH)
            setLocalOnly(false) // Sync to wearable
            // A constant group key, so left and right alarms are bundled under one group.
            setGroup("Acknowledgeable alarms group") // Group the notifications together in the shade
            setNumber(1)
        }
    }
    /**
     * Forwards the alarm ID to navigation, with appContext as the receiver.
     */
    override fun onShowInAppNotification(alarmId: Int) {
        appContext.apply { getNavigation().run { onShowInAppNotification(alarmId) } }
    }

    override fun onSystemLocaleChanged() {
        super.onSystemLocaleChanged()
        presenter.processSystemLocaleChanged()
    }

    /**
     * NotificationChannel exists only from API 26, hence the annotation. The name is read from
     * resources on each call, so running this again after a locale change registers the channel
     * under the translated name. If no notification manager is available, the call is skipped.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    override fun onUpdateNotificationChannel() {
        appContext.notificationManager?.run {
            createNotificationChannel(
                    NotificationChannel(
                            channel,
                            appContext.getString(R.string.channel_name_alerts),
                            NotificationManager.IMPORTANCE_HIGH))
        }
    }

    /**
     * Uses the default showError of AcknowledgeableAlarm.View, chosen explicitly through a
     * qualified super.
     */
    override fun showError(e: Alert.Error) = super<AcknowledgeableAlarm.View>.showError(e)
}
