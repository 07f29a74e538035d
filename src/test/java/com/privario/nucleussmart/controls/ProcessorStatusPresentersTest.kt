/*
 * Drives three processor-status presenters against the simulated processor of a fresh demo
 * framework, each time through a hand-written view that records the calls it receives as labels or
 * alarm-type lists. Each test attaches the view before starting the presenter, so no callback is
 * lost. The first two tests poll with eventually, because the demo processor reports on its own
 * schedule. The notifications test calls the presenter directly and compares the whole ordered
 * log. Each test's demo is stopped after it.
 */
package com.privario.nucleussmart.controls

import com.privario.nucleussmart.controls.model.BatteryLevelState
import com.privario.nucleussmart.controls.model.BatteryType
import com.privario.nucleussmart.controls.model.ProcessorState
import com.privario.nucleussmart.controls.screen.ProcessorAlerts
import com.privario.nucleussmart.controls.screen.notification.Alert
import com.privario.nucleussmart.controls.screen.status.DetailedProcessorStatus
import com.privario.nucleussmart.core.baseConnector
import com.privario.nucleussmart.core.data.memory.MemorySettingsDao
import com.privario.sabretooth.DemoFramework
import com.privario.sabretooth.eventually
import com.privario.sabretooth.model.AlarmItem
import com.privario.sabretooth.model.AlarmType
import com.privario.sabretooth.model.Laterality
import com.privario.sabretooth.model.Locus
import com.privario.spapi.`val`.AudioInputVal
import com.privario.spapi.`val`.StatusAlarm2Val
import io.reactivex.Observable
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * The presenters of the processor status and of the alert notifications, on the simulated processor
 * of demo mode.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ProcessorStatusPresentersTest {

    /**
     * JUnit builds a new instance for each test, so each test gets its own demo framework and its
     * own simulated processor.
     */
    private val demo = DemoFramework(RuntimeEnvironment.getApplication())

    /**
     * Stops the demo so its simulated processor does not outlive the test.
     */
    @After
    fun tearDown() = demo.stop()

    /** The detailed status shows the connected processor's battery, parts and audio input. */
    @Test
    fun detailedStatusShowsBatteryPartsAndAudioInput() {
        // Only membership is checked below, so the order of the calls does not matter here.
        val seen = mutableListOf<String>()
        // Records the locus with each call so the assertions can require LEFT; callbacks with
        // empty bodies are ignored on purpose.
        val view = object : DetailedProcessorStatus.View {
            override fun changeBatteryState(state: BatteryLevelState, locus: Locus) { seen += "battery $locus" }
            override fun initBatteryState(state: BatteryLevelState, locus: Locus) { seen += "initBattery $locus" }
            override fun changeProcessorState(state: ProcessorState, locus: Locus) { seen += "processor $locus" }
            override fun initProcessorState(state: ProcessorState, locus: Locus) {}
            override fun setProcessorConnected(connected: Boolean, locus: Locus, isInit: Boolean) { seen += "connected $connected $locus" }
            override fun changeAudioSource(input: AudioInputVal, locus: Locus) { seen += "audioSource $locus" }
            override fun changeAudioLevel(level: Float, locus: Locus) {}
            override fun updateAvailabilityStates(availabilityStates: DetailedProcessorStatus.AvailabilityStates, locus: Locus) { seen += "availability $locus" }
            override fun initProcessorModel(model: com.privario.sabretooth.model.ProcessorModel, locus: Locus) {}
            override fun setBatteryType(type: BatteryType, locus: Locus) { seen += "batteryType $locus" }
        }
        // The view is attached before setup so the first reports of setup already reach it.
        val presenter = DetailedProcessorStatus.Presenter(demo.baseConnector).apply { attachView(view) }
        // The test never calls connect itself; it relies on the presenter's setup leading to the
        // "connected true LEFT" report awaited below.
        presenter.setup()

        // Passes once all five labels have been seen; "initBattery" and "batteryType" may be
        // recorded but are not required.
        eventually {
            listOf("connected true LEFT", "battery LEFT", "processor LEFT", "audioSource LEFT", "availability LEFT")
                .all { it in seen }
        }
        // Clears the presenter's subscriptions before the demo is stopped.
        presenter.clear()
    }

    /**
     * The alerts list shows the processor's alarms; in remote check it keeps only the alarms of
     * interest to it (a coil off, not a low battery).
     */
    @Test
    fun alertsListFiltersByMode() {
        demo.connector.connect()
        // The given alarm mask has two bits set; the assertions below rely on it surfacing as both
        // BATTERY_LOW and COIL_UNCOUPLED.
        demo.core.alarmModel.setGivenAlarms(StatusAlarm2Val((1L shl 1) or (1L shl 3)))

        // Builds a fresh presenter for the given mode and returns the last alarm list its view
        // received.
        fun shown(mode: ProcessorAlerts.Mode): List<AlarmType> {
            var shown = emptyList<AlarmType>()
            val presenter = ProcessorAlerts.Presenter(demo.baseConnector)
            presenter.attachView(object : ProcessorAlerts.View {
                // Each update replaces the list, so the helper returns the latest snapshot and not
                // an accumulation.
                override fun updateStatuses(statuses: List<AlarmItem>) { shown = statuses.map { it.type } }
                override fun changeLaterality(laterality: Laterality) {}
            })
            presenter.start(mode)
            // COIL_UNCOUPLED is expected in both modes, so its arrival marks that the list has
            // been delivered.
            eventually { AlarmType.COIL_UNCOUPLED in shown }
            // Stops this presenter before the next mode starts another one.
            presenter.stop()
            return shown
        }

        // The default mode only needs to include the low battery; other alarms may appear
        // alongside it.
        assertTrue(AlarmType.BATTERY_LOW in shown(ProcessorAlerts.Mode.DEFAULT))
        // Remote check must keep exactly the coil alarm and drop the low battery.
        assertEquals(listOf(AlarmType.COIL_UNCOUPLED), shown(ProcessorAlerts.Mode.REMOTE_CHECK))
    }

    /**
     * The OS alert notifications: disconnections are not notified, each new alarm is notified once,
     * an alarm the processor stops reporting is removed, and a change of laterality shows them again.
     */
    @Test
    fun alertNotificationsShowNewAndRemoveClearedAlarms() {
        val events = mutableListOf<String>()
        // Uses an in-memory settings store and an observable that never emits.
        val presenter = Alert.Presenter(MemorySettingsDao(), Observable.never(), demo.baseConnector)
        presenter.attachView(object : Alert.View {
            override fun onShowAlarms(laterality: Laterality, alerts: List<AlarmItem>) { events += "show ${alerts.map { it.type }}" }
            override fun onShowStatus() {}
            override fun onRequestBle() {}
            override fun onClearNotifications() {}
            override fun onRemoveAlerts(alerts: List<AlarmItem>) { events += "remove ${alerts.map { it.type }}" }
        })
        val low = AlarmItem(AlarmType.BATTERY_LOW, Locus.LEFT, null)
        val coil = AlarmItem(AlarmType.COIL_UNCOUPLED, Locus.LEFT, null)
        val unilateral = Laterality.Unilateral()

        // Expected log: only BATTERY_LOW is shown, because the unilateral disconnection is not
        // notified.
        presenter.showNotifications(unilateral, listOf(low, AlarmItem(AlarmType.UNILATERAL_SP_DISCONNECTED, null, null)))
        // BATTERY_LOW was already shown, so only COIL_UNCOUPLED is new and nothing is removed.
        presenter.showNotifications(unilateral, listOf(low, coil))
        // BATTERY_LOW is no longer reported, so it is removed.
        presenter.showNotifications(unilateral, listOf(coil))
        // Only the laterality changes, yet the expected log removes COIL_UNCOUPLED and shows it
        // again.
        presenter.showNotifications(Laterality.Bilateral(true), listOf(coil))

        // Exact equality, so the order of the events and any extra event both fail the test.
        assertEquals(
            listOf(
                "show [BATTERY_LOW]",
                "show [COIL_UNCOUPLED]",
                "remove [BATTERY_LOW]",
                "remove [COIL_UNCOUPLED]", "show [COIL_UNCOUPLED]"
            ),
            events
        )
    }
}
