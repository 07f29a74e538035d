/*
 * Shows and updates the ongoing status notification that keeps a service in the foreground, driven
 * by a presenter from the component graph. The presenter, built with the spapi service attached,
 * calls back through the View methods here: it switches foreground state, starts or stops the
 * service, and pushes single or paired processor battery states. These states are turned into text
 * by the companion's Context extensions and posted under one notification ID. A start-command
 * callback is registered on the service in onAttach and removed in onDetach, so each start of the
 * service is reported to the presenter only while attached.
 */
package com.privario.nucleussmart.core.ui.notification

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.annotation.RequiresApi
import androidx.annotation.VisibleForTesting
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.privario.nucleussmart.core.R
import com.privario.nucleussmart.core.getNavigation
import com.privario.nucleussmart.core.screen.notification.ForegroundService
import com.privario.nucleussmart.core.screen.notification.ProcessorBatteryState
import com.privario.nucleussmart.core.util.getComponent
import com.privario.sabretooth.connection.BaseServiceConnector
import com.privario.sabretooth.connection.BaseSpapiService
import com.privario.sabretooth.manager.AppNotificationManager
import com.privario.sabretooth.model.BiPair
import com.privario.sabretooth.model.ProcessorModel
import com.privario.sabretooth.service.BaseService
import com.privario.sabretooth.service.ServiceCallbacksDelegate
import com.privario.sabretooth.ui.notification.MvpNotification
import com.privario.sabretooth.util.getNotificationManager
import com.privario.sabretooth.util.DrawingUtils
import com.privario.spapi.`val`.ChargingStatusChargingStateVal
import com.privario.spapi.`val`.StatusBatteryVal

class ForegroundServiceNotification(
    private val service: BaseService,
    private val spapiService: BaseSpapiService,
    channel: String,
    private val isDemoMode: Boolean = false
) : MvpNotification<ForegroundService.View, ForegroundService.Presenter>(
    service.applicationContext,
    true
), ForegroundService.View {

    override val channel: String = channel

    /**
     * Builds the presenter from the component chosen by the demo flag and gives it the spapi
     * service before returning it.
     */
    override fun createPresenter(): ForegroundService.Presenter {
        val foregroundServicePresenter =
            appContext.getComponent(isDemoMode).provideForegroundServicePresenter()

        foregroundServicePresenter.spapiService = spapiService

        return foregroundServicePresenter
    }

    /**
     * Lazy, so the bitmap is only drawn when the first status notification is posted and is then
     * reused for every update.
     */
    private val serviceLargeIcon by lazy {
        DrawingUtils.createBitmapFromDrawable(DrawingUtils.getMutatedDrawable(appContext, R.drawable.ic_notification_large))
    }

    /**
     * Kept as a field so the same object that is registered can later be deregistered; it reports
     * each start command to the presenter and keeps the delegate's default return value.
     */
    private val serviceCallback = object : ServiceCallbacksDelegate {
        override fun onStartCommand(service: BaseService, intent: Intent?, flags: Int, startId: Int): Int? {
            presenter.processServiceStarted()
            return super.onStartCommand(service, intent, flags, startId)
        }
    }

    override fun onAttach(appNotificationManager: AppNotificationManager) {
        super.onAttach(appNotificationManager)

        service.registerServiceCallback(serviceCallback)
    }

    /**
     * Entering the foreground posts an empty notification on the same channel under the ID that
     * notify() also uses; leaving it removes that notification along with the foreground state.
     */
    override fun onChangeForegroundState(isForeground: Boolean) {
        if (isForeground) {
            val notification: Notification = NotificationCompat.Builder(service, channel).build()
            service.startForeground(NOTIFICATION_ID, notification)
        } else {
            service.stopForeground(true)
        }
    }

    override fun onClearNotifications() {
        onChangeForegroundState(false)
    }

    override fun onContentPressed(notificationId: Int, extra: Bundle?) {
        super.onContentPressed(notificationId, extra)

        presenter.processContentPressed()
    }

    /**
     * Deregisters before the base teardown so no start command reaches the presenter after
     * detaching.
     */
    override fun onDetach() {
        service.deregisterServiceCallback(serviceCallback)

        super.onDetach()
    }

    override fun onForegroundApp() {
        // The navigation object is the receiver so its member extension can be called on the
        // service.
        service.getNavigation().run { service.onForegroundServiceForegroundApp() }
    }

    override fun onProcessorStateChanged(state: ProcessorBatteryState) {
        notify(appContext.getBatteryState(state))
    }

    override fun onProcessorsStateChanged(state: BiPair<ProcessorBatteryState>) {
        notify(appContext.getBilateralContent(state))
    }

    /**
     * True starts the service class through the connector; false asks the service to stop itself.
     */
    override fun onServiceStarted(isStarted: Boolean) {
        if (isStarted) {
            BaseServiceConnector.startService(appContext, service.javaClass)
        } else {
            service.stopSelf()
        }
    }

    override fun onSystemLocaleChanged() {
        super.onSystemLocaleChanged()

        // ask the presenter to refresh the shown notification so it picks up the new locale
        presenter.requestNotificationsUpdate()
    }

    /**
     * NotificationChannel exists only from API 26; if no manager is available the channel is
     * silently not created.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    override fun onUpdateNotificationChannel() {
        val manager = appContext.getNotificationManager() ?: return

        // Creating a channel with an existing ID updates its name, so calling this again after a
        // locale change refreshes the shown label.
        NotificationChannel(channel, appContext.getString(R.string.channel_name_service_notification),
            NotificationManager.IMPORTANCE_LOW).apply {
            setShowBadge(false)
            manager.createNotificationChannel(this)
        }
    }

    /**
     * Posts or replaces the ongoing, low-priority status notification with the given text as both
     * content and ticker, timestamped with the current time.
     */
    private fun notify(content: String) {
        notify(NOTIFICATION_ID) {

            setContentTitle(appContext.getString(R.string.service_battery_title))
            setContentText(content)
            setTicker(content)
            color = ContextCompat.getColor(appContext, R.color.notification)
            setSmallIcon(R.drawable.ic_notification)
            setLargeIcon(serviceLargeIcon)
            priority = NotificationCompat.PRIORITY_LOW
            setGroupSummary(true)
            setOngoing(true)
            setNumber(0)
            setWhen(System.currentTimeMillis())
        }
    }

    companion object {

        private const val NOTIFICATION_ID = 0x01

        @VisibleForTesting
        fun Context.getBatteryState(state: ProcessorBatteryState): String {
            return if (state.isSynced) {
                if (state.processorModel == ProcessorModel.CP1150) {
                    getSp20BatteryState(state)
                } else {
                    getSp17BatteryState(state)
                }
            } else {
                getString(R.string.service_battery_disconnected)
            }
        }

        /**
         * Maps each battery level value to its own string, e.g. LOW gives the low-battery text.
         */
        private fun Context.getSp17BatteryState(state: ProcessorBatteryState): String {
            return getString(
                when (state.batteryState) {
                    StatusBatteryVal.Enum.FLAT -> R.string.service_battery_level_flat
                    StatusBatteryVal.Enum.LOW -> R.string.service_battery_level_low
                    StatusBatteryVal.Enum.ALMOST_LOW -> R.string.service_battery_level_almost_low
                    StatusBatteryVal.Enum.ALMOST_FULL -> R.string.service_battery_level_almost_full
                    StatusBatteryVal.Enum.FULL -> R.string.service_battery_level_full
                    StatusBatteryVal.Enum.UNKNOWN -> R.string.service_battery_level_unknown
                }
            )
        }

        /**
         * A recoverable charging error shows the paused text; CHARGING formats the charge into the
         * charging text, e.g. batteryCharge 80 gives that string with 80; any other charging state
         * formats the charge into the plain level text.
         */
        private fun Context.getSp20BatteryState(state: ProcessorBatteryState): String {
            return when (state.batteryChargingState) {
                ChargingStatusChargingStateVal.Enum.RECOVERABLE_CHARGING_ERROR -> {
                    getString(R.string.service_rechargeable_battery_charging_paused)
                }
                ChargingStatusChargingStateVal.Enum.CHARGING -> {
                    getString(
                        R.string.service_rechargeable_battery_charging,
                        state.batteryCharge
                    )
                }
                else -> {
                    getString(R.string.service_rechargeable_battery_level, state.batteryCharge)
                }
            }
        }

        @VisibleForTesting
        fun Context.getBilateralContent(state: BiPair<ProcessorBatteryState>): String {
            val left = getBatteryState(state.left)

            return if ((!state.left.isSynced && !state.right.isSynced) || state.left == state.right) {
                getString(R.string.service_battery_level_bilateral_combined, left)
            } else {
                val right = getBatteryState(state.right)
                getString(R.string.service_battery_level_bilateral, left, right)
            }
        }
    }
}
