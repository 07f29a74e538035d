package com.privario.clientremote.connection

import com.privario.clientremote.App
import com.privario.clientremote.di.MainAppComponent
import com.privario.clientremote.removeAppAnalyticsLogHandlers
import com.privario.nucleussmart.core.util.ComponentKey
import com.privario.remotecheck.RemoteCheckRun.waitUntil
import com.privario.sabretooth.model.SyncState
import com.privario.wfu.DemoFirmwareUpdateManager
import com.privario.wfu.WfuBundleFsm
import com.privario.wfu.WfuTransferManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * The processor connection service in demo mode, as App's demo graph builds it: the demo connector's service
 * restores and connects the paired simulated processor, the connectors settle synced, the base connector every
 * part reads hands out the same service, and its firmware update manager is the demo one, which never checks.
 * (The real delegate the demo graph also offers is what RealSpapiService takes from the real graph only; built on
 * the demo graph it opens a second set of connectors on the one simulated processor this service already holds.)
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = App::class)
class DemoSpapiServiceTest {

    private val app = RuntimeEnvironment.getApplication() as App

    @After
    fun tearDown() = removeAppAnalyticsLogHandlers()

    @Test
    fun connectsTheSimulatedProcessorAndSetsUpTheDemoFirmwareManager() {
        val component = app.getComponent<MainAppComponent>(ComponentKey.Demo, true)!!
        val connector = component.provideWfuServiceConnector()
        assertTrue(connector is DemoSpapiService.DemoSpapiConnector)
        val service = connector.service.blockingGet()

        waitUntil("the simulated processor synced") {
            service.pairedConnectors.isNotEmpty() && service.pairedConnectors.all { it.syncStateValue == SyncState.SYNCED }
        }
        connector.connect()
        assertTrue(service.usableConnectors.isNotEmpty())
        assertSame(service, component.provideBasicSpapiService().service.blockingGet())

        val firmware = service.firmwareUpdateManager
        assertTrue(firmware is DemoFirmwareUpdateManager)
        firmware.checkFirmwareUpdate()
        service.pairedConnectors.forEach {
            assertEquals(WfuBundleFsm.State.UpdateNotAvailable, firmware.bundleState[it.locus].value)
            assertEquals(WfuTransferManager.State.Idle, firmware.transferState[it.locus].value)
        }
    }
}
