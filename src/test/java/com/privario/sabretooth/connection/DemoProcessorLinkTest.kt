package com.privario.sabretooth.connection

import com.privario.sabretooth.DemoFramework
import com.privario.sabretooth.eventually
import com.privario.sabretooth.model.AlarmType
import com.privario.sabretooth.model.Locus
import com.privario.sabretooth.model.SyncState
import com.privario.spapi.`val`.StatusAlarm2Val
import com.privario.spapi.`val`.VolumeVal
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.util.concurrent.TimeUnit

/**
 * The processor link in demo mode: the demo service restores the stored pairing, connects and
 * syncs the simulated processor through its connectors, reads, writes and stores attributes,
 * raises alarms, sets up streaming and pairs again after an unpair.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class DemoProcessorLinkTest {

    private val demo = DemoFramework(RuntimeEnvironment.getApplication())

    @After
    fun tearDown() = demo.stop()

    private fun SpapiConnector.awaitSynced() =
        syncState.filter { it == SyncState.SYNCED }.timeout(10, TimeUnit.SECONDS).blockingFirst()

    @Test
    fun pairSyncReadWriteAlarmAndStream() {
        demo.connector.connect()
        val connectors = demo.connector.service.blockingGet().connectors
        val left = connectors.left
        left.awaitSynced()

        assertTrue(left.isPaired && left.isUsable)
        assertFalse(connectors.right.isPaired)
        assertEquals(SyncState.SYNCED, connectors.syncState.value)
        assertEquals(2, left.deviceConfiguration.value!!.programs.size)
        assertEquals(14L, left.deviceNumber.value!!.productModel!!.get().toLong())
        assertEquals(demo.core.controlModel.volume.get().toLong(), left.volume.value!!.get().toLong())

        // A write reaches the processor, comes back as a notification and is stored.
        left.control.volume.write(VolumeVal(7L)).blockingAwait()
        left.volume.filter { it.get().toLong() == 7L }.timeout(5, TimeUnit.SECONDS).blockingFirst()
        eventually { demo.processorDao.getVolume(Locus.LEFT).blockingGet()?.get()?.toLong() == 7L }

        // A processor alarm shows in the connectors' alarm list.
        demo.core.alarmModel.setGivenAlarms(StatusAlarm2Val(1L shl 3))
        val alarms = connectors.alarms.filter { list -> list.any { it.type == AlarmType.BATTERY_LOW } }
            .timeout(5, TimeUnit.SECONDS).blockingFirst()
        assertEquals(Locus.LEFT, alarms.single { it.type == AlarmType.BATTERY_LOW }.locus)

        assertFalse(left.isBondSetup().blockingGet())
        left.enableStreaming().blockingAwait()

        // Unpaired, the link drops; set up again, it syncs again.
        left.unpair().blockingAwait()
        assertFalse(left.isPaired)
        left.setup(demo.record).blockingGet()
        left.connect().subscribe()
        left.awaitSynced()
        assertTrue(left.isUsable)
    }
}
