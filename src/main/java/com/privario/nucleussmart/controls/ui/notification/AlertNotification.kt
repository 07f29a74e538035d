/*
 * Shows alert alarms as system notifications, one per alarm, using its sortIndex as the
 * notification ID, and relays notification events to the presenter. currentAlerts records each
 * alarm posted by onShowAlarms. onContentPressed and onDeleted look an alarm up in that set by
 * notification ID, remove it and report it. onRemoveAlerts and onClearNotifications cancel
 * notifications and drop entries. Pressing a notification or opening status while the app is in
 * demo mode also logs a demo-mode exit.
 */
package com.privario.nucleussmart.controls.ui.notification

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.graphics.BitmapFactory
import android.os.Build
import android.os.Bundle

import androidx.annotation.RequiresApi
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat

import com.privario.nucleussmart.controls.R
import com.privario.nucleussmart.controls.screen.notification.Alert
import com.privario.nucleussmart.controls.util.FormatUtils
import com.privario.nucleussmart.controls.util.ResourceUtils
import com.privario.nucleussmart.controls.util.getComponent
import com.privario.nucleussmart.core.getNavigation
import com.privario.nucleussmart.core.model.DemoMode
import com.privario.sabretooth.demo.isDemoMode
import com.privario.sabretooth.model.AlarmItem
import com.privario.sabretooth.model.Laterality
import com.privario.sabretooth.ui.notification.MvpNotification
import com.privario.sabretooth.util.applicationState
import com.privario.sabretooth.util.notificationManager

/**
 * This is a class used to provide platform specific implementations of the [Alert.View] interface.
 */
class AlertNotification(
        context: Context,
        override val channel: String,
        private val isDemoMode: Boolean = false
) : MvpNotification<Alert.View, Alert.Presenter>(context), Alert.View {

    // Alerts currently shown, used to look up the notification ID when cancelling alerts
    // and to find the alert when its notification is pressed or deleted.
    private val currentAlerts: HashSet<AlarmItem> = hashSetOf()

    override fun createPresenter(): Alert.Presenter =
            appContext.getComponent(isDemoMode).alertPresenter()

    /**
     * Cancels each tracked notification, empties the set, then tells the presenter once.
     * Notifications that are not tracked are left untouched.
     */
    override fun onClearNotifications() {
        currentAlerts.forEach { cancel(it.sortIndex) }
        currentAlerts.clear()
        presenter.processNotificationsRemoved()
    }

    override fun onContentPressed(notificationId: Int, extra: Bundle?) {
        super.onContentPressed(notificationId, extra)
        // An ID missing from the set, such as one pressed after onClearNotifications ran, ends the
        // call without reaching the presenter. The entry is removed before the presenter is told,
        // so a later delete event for the same ID finds nothing.
        val alertToRemove = currentAlerts.firstOrNull { it.sortIndex == notificationId } ?: return
        currentAlerts.remove(alertToRemove)
        presenter.processPressed(alertToRemove)

        // If pressed when in demo mode, log the demo mode exit
        with(appContext) {
            // Demo state is read from the application state, not from the constructor flag. The
            // analytics logger comes from the non-demo component.
            if (applicationState.isDemoMode()) {
                getComponent(false).provideControlsAnalyticsLogger().logExitDemoMode(DemoMode.Exit.NOTIFICATION)
            }
        }
    }

    override fun onDeleted(notificationId: Int, extra: Bundle?) {
        super.onDeleted(notificationId, extra)
        // Same lookup as a press: an unknown ID returns silently, and a found entry is dropped
        // before being reported as removed.
        val alertToRemove = currentAlerts.firstOrNull { it.sortIndex == notificationId } ?: return
        currentAlerts.remove(alertToRemove)
        presenter.processNotificationRemoved(alertToRemove)
    }

    /**
     * Matches alerts by equality rather than by notification ID. Alerts that are not being tracked
     * are skipped, and nothing is cancelled for them.
     */
    override fun onRemoveAlerts(alerts: List<AlarmItem>) {
        for (alarm in alerts) {
            for (currentAlarm in currentAlerts) {
                if (currentAlarm == alarm) {
                    currentAlerts.remove(currentAlarm)
                    cancel(currentAlarm.sortIndex)
                    // Leaving the inner loop right after the removal is required, because
                    // continuing to iterate the HashSet after removing from it would throw
                    // ConcurrentModificationException.
                    break
                }
            }
        }
    }

    override fun onRequestBle() {
        appContext.apply { getNavigation().run { onAlertRequestBle() } }
    }

    override fun onShowAlarms(laterality: Laterality, alerts: List<AlarmItem>) {
        alerts.forEach { alarm ->
            val alarmId = alarm.sortIndex
            // The alarm is tracked before it is posted, so a press or delete for this ID can be
            // resolved later.
            currentAlerts.add(alarm)

            notify(id = alarmId) {
                setContentTitle(FormatUtils.getAlarmTitle(laterality, alarm, appContext).toString())
                setContentText(appContext.getString(ResourceUtils.getAlarmMessage(alarm.type, alarm.model)))
                setSmallIcon(R.drawable.ic_notification)
                setLargeIcon(BitmapFactory.decodeResource(
                        appContext.resources, ResourceUtils.getAlarmImage(alarm.type, alarm.model)))
                setColor(ContextCompat.getColor(appContext, R.color.notification))
                setDefaults(NotificationCompat.DEFAULT_SOUND or
                        NotificationCompat.DEFAULT_VIBRATE or
                        NotificationCompat.DEFAULT_LIGHTS)
                setPriority(NotificationCompat.PRIORITY_MAX)
                setGroup("Alarms group") // Group the notifications together in the shade
                setNumber(1)
                // Tapping dismisses the notification, which matches onContentPressed dropping its
                // entry.
                setAutoCancel(true)
                setCategory(NotificationCompat.CATEGORY_STATUS)
                setLocalOnly(false) // Sync to wearable
                // Zero-padding makes text order match numeric order. For example, index 7 gives
                // "007" and 12 gives "012", so 7 sorts first, whereas unpadded "12" would come
                // before "7". This holds only for indexes 0 to 999, since 1000 yields four digits.
                setSortKey("%03d".format(alarm.sortIndex))
            }
        }
    }

    override fun onShowStatus() {
        appContext.getNavigation().apply {
            // A navigation member called with appContext as its receiver. The demo-mode check runs
            // after it.
            appContext.onAlertShowStatus()

            // If selected when in demo mode, log the demo mode exit
            with(appContext) {
                if (applicationState.isDemoMode()) {
                    getComponent(false).provideControlsAnalyticsLogger().logExitDemoMode(DemoMode.Exit.NOTIFICATION)
                }
            }
        }
    }

    override fun onSystemLocaleChanged() {
        super.onSystemLocaleChanged()
        // Unlike the acknowledgeable alarm view, this asks the presenter for a notifications
        // update after the base handler runs.
        presenter.requestNotificationsUpdate()
    }

    /**
     * Same channel setup as the acknowledgeable alarm view: the same name resource, high
     * importance, API 26 and later only, and skipped when no notification manager is available.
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
     * Delegates to the default showError of Alert.View.
     */
    override fun showError(e: Alert.Error) = super<Alert.View>.showError(e)
}
