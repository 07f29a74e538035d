package com.privario.clientremote.manager

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.privario.clientremote.App
import com.privario.clientremote.BuildConfig
import com.privario.clientremote.R
import com.privario.clientremote.receiver.NotificationsBroadcastReceiver
import com.privario.nucleussmart.controls.ui.activity.ProcessorStatusActivity
import com.privario.nucleussmart.controls.util.FormatUtils
import com.privario.nucleussmart.controls.util.ResourceUtils
import com.privario.sabretooth.connection.SpapiConnector
import com.privario.sabretooth.connection.SpapiConnectors
import com.privario.sabretooth.model.AlarmItem
import com.privario.sabretooth.model.AlarmType
import com.privario.sabretooth.model.Laterality
import com.privario.sabretooth.model.Locus
import com.privario.sabretooth.util.DrawingUtils
import com.privario.sabretooth.util.getNotificationManager
import com.privario.spapi.`val`.StatusBatteryVal
import javax.inject.Inject

/**
 * Responsible for creating and displaying notifications
 * to the user.
 *
 * @param context An instance of [Context]
 */
class LocalNotificationManager constructor(context: Context) {

    /**
     * This field is not set by the constructor. It is filled by component injection in init, and
     * reading it earlier throws UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var appContext: Context

    companion object {
        /** The notification ID of the foreground service notification */
        const val SERVICE_NOTIFICATION_ID: Int = 1000

        /**
         * These IDs sit above the alert ID range, so they never collide with alert notifications.
         */
        const val WFU_GIVE_CONSENT_NOTIFICATION_ID: Int = 1001
        const val WFU_WAITING_FOR_REBOOT_NOTIFICATION_ID: Int = 1002

        /**
         * The notification channel id of the foreground service notification
         */
        private const val CHANNEL_SERVICE_NOTIFICATION: String = "service_notification"

        /**
         * The notification channel id of the alert notifications.
         */
        private const val CHANNEL_ALERT: String = "alert"

        /**
         * The notification channel id of the WFU notifications.
         */
        const val CHANNEL_WFU: String = "wfu"

        /**
         * Request code for the service notification pending intent
         */
        private const val REQUEST_CODE_SERVICE_NOTIFICATION: Int = 0

        /**
         * Request code for the alert notification pending intents
         */
        private const val REQUEST_CODE_ALERT: Int = 1

        /**
         * Both bounds are inclusive, so 201 sort indices are accepted. A value outside this range
         * makes showAlarms throw IllegalStateException before anything is posted.
         */
        private const val ALERT_NOTIFICATIONS_LOWER_BOUND: Int = 0
        private const val ALERT_NOTIFICATIONS_UPPER_BOUND: Int = 200

        /**
         * Allowed range of [AlarmItem] sort indices, which are used as alert notification IDs
         */
        private val ALERT_NOTIFICATIONS_RANGE: IntRange =
            (ALERT_NOTIFICATIONS_LOWER_BOUND..ALERT_NOTIFICATIONS_UPPER_BOUND)
    }

    /**
     * Created lazily, the large icon of the service notification
     */
    private val serviceLargeIcon: Bitmap by lazy {
        // Create large icon for the service notification
        val drawable =
            DrawingUtils.getMutatedDrawable(appContext, R.drawable.ic_notification_large)
        // The bitmap is built once on first use and then reused by every service notification.
        DrawingUtils.createBitmapFromDrawable(drawable)
    }

    init {
        // Injection must finish before anything reads appContext, including the channel setup
        // below and the lazy serviceLargeIcon.
        App.component(context, false).inject(this)

        // Notification channels exist only from API 26. Before that, the channel ids given to the
        // builders are ignored and the priorities set on each builder apply instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getNotificationManager(appContext)?.also { notificationManager ->
                notificationManager.createNotificationChannel(
                    NotificationChannel(
                        CHANNEL_SERVICE_NOTIFICATION,
                        context.getString(R.string.channel_name_service_notification),
                        NotificationManager.IMPORTANCE_LOW
                    )
                )
                // Alerts use their own high-importance channel so they can make sound and appear
                // as heads-up notifications, while the service notification stays quiet on its
                // low-importance channel.
                notificationManager.createNotificationChannel(
                    NotificationChannel(
                        CHANNEL_ALERT,
                        context.getString(R.string.channel_name_alerts),
                        NotificationManager.IMPORTANCE_HIGH
                    )
                )

                // The WFU channel is created only in pre-release builds, so posting to CHANNEL_WFU
                // in other builds on API 26+ has no channel to go to.
                if (BuildConfig.PRE_RELEASE) {
                    notificationManager.createNotificationChannel(
                        NotificationChannel(
                            CHANNEL_WFU,
                            context.getString(R.string.channel_name_wfu),
                            NotificationManager.IMPORTANCE_HIGH
                        )
                    )
                }
            }
        }
    }

    /**
     * Create a notification
     *
     * @param connectors An instance of [SpapiConnectors]
     * @return The notification
     */
    fun createServiceNotification(connectors: SpapiConnectors): Notification {
        // The notification content text
        val contentText: String = getBatteryStatusContent(connectors)

        // The PendingIntent that is broadcast if the user taps on the notification
        val launchIntent = Intent(appContext, NotificationsBroadcastReceiver::class.java)
            .putExtra("FOREGROUND_APP", true)

        // FLAG_CANCEL_CURRENT cancels the intent held by a previously built service notification
        // each time this is called. Only the newest notification's tap action stays valid.
        val pendingIntent = PendingIntent.getBroadcast(
            appContext,
            REQUEST_CODE_SERVICE_NOTIFICATION,
            launchIntent,
            PendingIntent.FLAG_CANCEL_CURRENT
        )

        return NotificationCompat.Builder(appContext, CHANNEL_SERVICE_NOTIFICATION)
            .setContentTitle(appContext.getString(R.string.service_battery_title))
            .setContentText(contentText)
            .setTicker(contentText)
            .setColor(ContextCompat.getColor(appContext, R.color.notification))
            .setSmallIcon(R.drawable.ic_notification)
            .setLargeIcon(serviceLargeIcon)
            .setPriority(NotificationCompat.PRIORITY_LOW)
            .setWhen(System.currentTimeMillis())
            .setContentIntent(pendingIntent)
            .build()
    }

    /**
     * Display a given list of alarm based notifications to a user
     *
     * @param laterality The associated [Laterality] of the [SpapiDevice]
     * @param alerts The list of alerts to display
     */
    fun showAlarms(laterality: Laterality, alerts: List<AlarmItem>) {
        // Show the spapi alerts
        alerts.sortedBy { it.sortIndex }.forEach { alarmItem ->

            // Check that the alert is for the correct SORT INDEX range of alerts
            check(alarmItem.sortIndex in ALERT_NOTIFICATIONS_RANGE) {
                "Alerts notifications should be within $ALERT_NOTIFICATIONS_RANGE range."
            }

            // Each alert is marked as its own group summary, so alerts are not collapsed under a
            // separate summary.
            val notificationBuilder = NotificationCompat.Builder(appContext, CHANNEL_ALERT)
                .setContentTitle(
                    FormatUtils.getAlarmTitle(laterality, alarmItem, appContext).toString()
                )
                .setContentText(appContext.getString(ResourceUtils.getAlarmMessage(alarmItem.type)))
                .setSmallIcon(R.drawable.ic_notification)
                .setLargeIcon(
                    BitmapFactory.decodeResource(
                        appContext.resources,
                        ResourceUtils.getAlarmImage(alarmItem.type)
                    )
                )
                .setColor(ContextCompat.getColor(appContext, R.color.notification))
                .setDefaults(
                    Notification.DEFAULT_SOUND or
                            Notification.DEFAULT_LIGHTS or
                            Notification.DEFAULT_VIBRATE
                )
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setGroup("Alarms group")
                .setGroupSummary(true)
                .setAutoCancel(true)
                .setCategory(NotificationCompat.CATEGORY_STATUS)
                .setLocalOnly(false)
                // Zero-padded so that the sort keys order like the sort indices
                .setSortKey(String.format("%03d", alarmItem.sortIndex))

            // The PendingIntent that is broadcast if the user taps on the notification
            // For the Bluetooth off alarm, request enabling Bluetooth, else open ProcessorStatusActivity
            val alertNotificationPendingIntent = { alert: AlarmItem ->
                val launchIntent = Intent(appContext, NotificationsBroadcastReceiver::class.java)
                if (alert.type == AlarmType.BLUETOOTH_OFF) {
                    // Each alert's request code is offset by its sort index, so FLAG_CANCEL_CURRENT
                    // only cancels the intent of an earlier alert with the same notification ID,
                    // which the new alert replaces anyway.
                    launchIntent.putExtra(
                        "ACTION",
                        BluetoothAdapter.ACTION_REQUEST_ENABLE
                    )
                } else {
                    // The activity class is put as a Serializable extra. Any receiver reading it
                    // has to read it back as a Class.
                    launchIntent
                        .putExtra(
                            "TARGET_ACTIVITY",
                            ProcessorStatusActivity::class.java
                        )
                        .putExtra("FOREGROUND_APP", true)
                }

                PendingIntent.getBroadcast(
                    appContext,
                    REQUEST_CODE_ALERT + alert.sortIndex,
                    launchIntent,
                    PendingIntent.FLAG_CANCEL_CURRENT
                )
            }

            // The lambda builds a fresh intent for each alert, choosing the Bluetooth-enable
            // action or the status screen from the alert type.
            notificationBuilder.setContentIntent(alertNotificationPendingIntent(alarmItem))

            // The sortIndex doubles as the notification ID, so a new alarm with the same index
            // replaces the earlier one, and clearAlarms cancels by the same ID. The range check
            // keeps these IDs (0..200) away from 1000, 1001 and 1002.
            getNotificationManager(appContext)?.notify(alarmItem.sortIndex, notificationBuilder.build())
        }
    }

    /**
     * @param connectors contains service connector to retrieve [SpapiDevice] objects
     * @return the battery status string
     */
    private fun getBatteryStatusContent(connectors: SpapiConnectors): String {
        // Generate the title and content from the device connectors
        return when (connectors.laterality.value) {
            is Laterality.Unilateral -> getBatteryState(connectors.firstOrNull { it.isUsable })
            else -> {
                // In any non-unilateral case both sides are read by locus. A missing side shows as
                // disconnected rather than failing.
                val connectorLeft = getBatteryState(connectors[Locus.LEFT])
                val connectorRight = getBatteryState(connectors[Locus.RIGHT])

                // If the battery levels are equal show them combined, else show both
                if (connectorLeft == connectorRight) {
                    // The strings are compared after being resolved. For example, LOW on both
                    // sides gives one combined line, while FULL and LOW give the two-sided format.
                    appContext.getString(R.string.service_battery_level_bilateral_combined, connectorLeft)
                } else {
                    appContext.getString(
                        R.string.service_battery_level_bilateral,
                        connectorLeft,
                        connectorRight
                    )
                }
            }
        }
    }

    /**
     * @return the current battery charge level as a string
     */
    private fun getBatteryState(connector: SpapiConnector?): String {
        // Return the battery state of the given connector
        return appContext.getString(
            if (connector != null && connector.isSynced) {
                // Once a connector is synced, a null battery value is treated as an error and
                // throws instead of showing the unknown text.
                when (connector.battery.value ?: throw NullPointerException()) {
                    StatusBatteryVal.Enum.FULL ->
                        R.string.service_battery_level_full
                    StatusBatteryVal.Enum.ALMOST_FULL ->
                        R.string.service_battery_level_almost_full
                    StatusBatteryVal.Enum.ALMOST_LOW ->
                        R.string.service_battery_level_almost_low
                    StatusBatteryVal.Enum.LOW ->
                        R.string.service_battery_level_low
                    StatusBatteryVal.Enum.FLAT ->
                        R.string.service_battery_level_flat
                    StatusBatteryVal.Enum.UNKNOWN ->
                        R.string.service_battery_level_unknown
                }
            } else {
                // A null connector and a connector that is not yet synced both show the
                // disconnected text.
                R.string.service_battery_disconnected
            }
        )
    }

    /**
     * Clears alert notifications from notification tray
     *
     * @param alarms List of alarms.
     */
    fun clearAlarms(alarms: List<AlarmItem>) {
        // Clear the spapi alert notifications
        alarms.forEach { alert ->
            getNotificationManager(appContext)?.cancel(alert.sortIndex)
        }
    }
}
