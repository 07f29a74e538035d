package com.privario.nucleussmart.controls.ui.notification

import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.os.Looper
import com.privario.clientremote.App
import com.privario.clientremote.removeAppAnalyticsLogHandlers
import com.privario.nucleussmart.controls.R
import com.privario.nucleussmart.controls.ui.activity.HomeActivity
import com.privario.nucleussmart.controls.ui.activity.ProcessorStatusActivity
import com.privario.sabretooth.eventually
import com.privario.sabretooth.util.getSabretoothComponent
import com.privario.spapi.`val`.AcknowledgeableAlarmsVal
import com.privario.spapi.`val`.StatusAlarm2Val
import com.privario.spapi.transport.simulated.SimulatedSpapiClient
import io.reactivex.plugins.RxJavaPlugins
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The OS notifications of alerts and alarms. The processor connection service registers them on the app's
 * notification manager for real processors, which are not here: the same notifications are registered there
 * with the demo graph, so they follow the simulated processor (the app is in the background). Presses come back
 * through the notifications receiver as Android delivers them.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = App::class)
class AlarmNotificationsTest {

    private val app = RuntimeEnvironment.getApplication() as App

    @After
    fun tearDown() = removeAppAnalyticsLogHandlers()

    private val posted get() = shadowOf(app.getSystemService(NotificationManager::class.java)).activeNotifications.toList()

    private fun shownBy(source: Any) = posted.filter { it.tag == source.javaClass.name }.map { it.notification }

    private val Notification.text get() = extras.getCharSequence(Notification.EXTRA_TEXT).toString()

    /** The activities started since the last call. */
    private fun started() = generateSequence { shadowOf(app).nextStartedActivity }.toList()

    @Test
    fun processorAlarmsPostAndCancelNotificationsThatOpenTheirScreens() {
        val connector = app.getSabretoothComponent(true).provideBasicSpapiService()
        connector.connect()
        eventually { connector.service.blockingGet().usableConnectors.isNotEmpty() }
        val processor = connector.service.blockingGet().usableConnectors.first()
        val alarms = (processor.client.blockingGet() as SimulatedSpapiClient).spapiCore.alarmModel
        val manager = app.getSabretoothComponent(false).provideNotificationManager()
        val alerts = AlertNotification(app, "alert", isDemoMode = true).also { manager.registerNotification(it) }
        val acknowledgeable = AcknowledgeableAlarmNotification(app, "alert", isDemoMode = true)
            .also { manager.registerNotification(it) }

        // a low battery and a hot processor: one notification each; the battery charged, its notification goes
        val lowBattery = StatusAlarm2Val(1L shl 3)
        alarms.setGivenAlarms(StatusAlarm2Val((1L shl 3) or (1L shl 16)))
        eventually { shownBy(alerts).size == 2 }
        assertTrue(shownBy(alerts).all { it.channelId == "alert" })
        val batteryTexts = listOf(R.string.status_alert_message_battery_low, R.string.status_alert_message_sp20_battery_low).map(app::getString)
        assertEquals(1, shownBy(alerts).count { it.text in batteryTexts })
        alarms.clearGivenAlarms(lowBattery)
        eventually { shownBy(alerts).size == 1 }
        assertTrue(shownBy(alerts).single().text !in batteryTexts)

        // pressing it opens the processor status
        started()
        shownBy(alerts).single().contentIntent.send()
        eventually { started().any { it.component?.className == ProcessorStatusActivity::class.java.name } }

        // a charge that stopped on a charger problem: its notification opens the home's in-app notice of it
        processor.acknowledgeableAlarms.onNext(AcknowledgeableAlarmsVal(1L shl 8))
        eventually { shownBy(acknowledgeable).isNotEmpty() }
        val charger = shownBy(acknowledgeable).single()
        assertEquals(app.getString(R.string.acknowledgeable_alarm_check_charger_general_past_title),
            charger.extras.getCharSequence(Notification.EXTRA_TITLE).toString())
        charger.contentIntent.send()
        var home: Intent? = null
        eventually { home = started().firstOrNull { it.component?.className == HomeActivity::class.java.name }; home != null }
        assertEquals(1000 * (processor.locus.ordinal + 1), home!!.getIntExtra("ACKNOWLEDGEABLE_ALARM_ID", -1))
        processor.acknowledgeableAlarms.onNext(AcknowledgeableAlarmsVal(0L))
        eventually { shownBy(acknowledgeable).isEmpty() }
    }

    /** A press on the charger notification that comes after its alarm has cleared opens nothing and fails nothing. */
    @Test
    fun pressAfterTheAlarmClearedOpensNothing() {
        val errors = mutableListOf<Throwable>()
        RxJavaPlugins.setErrorHandler { errors += it }
        try {
            val connector = app.getSabretoothComponent(true).provideBasicSpapiService()
            connector.connect()
            eventually { connector.service.blockingGet().usableConnectors.isNotEmpty() }
            val processor = connector.service.blockingGet().usableConnectors.first()
            val acknowledgeable = AcknowledgeableAlarmNotification(app, "alert", isDemoMode = true)
                .also { app.getSabretoothComponent(false).provideNotificationManager().registerNotification(it) }
            processor.acknowledgeableAlarms.onNext(AcknowledgeableAlarmsVal(1L shl 8))
            eventually { shownBy(acknowledgeable).isNotEmpty() }
            val charger = shownBy(acknowledgeable).single()
            processor.acknowledgeableAlarms.onNext(AcknowledgeableAlarmsVal(0L))
            eventually { shownBy(acknowledgeable).isEmpty() }

            started()
            charger.contentIntent.send()
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(emptyList<Throwable>(), errors)
            assertTrue(started().isEmpty())
        } finally {
            RxJavaPlugins.setErrorHandler(null)
        }
    }
}
