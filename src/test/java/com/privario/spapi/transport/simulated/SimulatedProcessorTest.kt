/*
 * Exercises SimulatedSpapiManager and SimulatedSpapiClient without hardware. The tests cover
 * scanning, fetching and connecting a record, typed attribute writes with reads and notifications,
 * and a write refused by the model's allowed adjustments. They also compare discovery and
 * combined-value operations against a SpapiDiscoveryCollection and check a right-side client built
 * on its own SimulatedSpapiCore. The shared client's simulation is stopped after every test, and a
 * test that builds another client stops that one itself.
 */
package com.privario.spapi.transport.simulated

import com.privario.spapi.SpapiClientConnectionState
import com.privario.spapi.SpapiException
import com.privario.spapi.attr.ControlMasterVolumeAttr
import com.privario.spapi.attr.ControlVolumeAttr
import com.privario.spapi.attr.DiagnosticsAudioLevelsAttr
import com.privario.spapi.err.SpapiErr
import com.privario.spapi.exceptions.CapabilitiesNotSupportedException
import com.privario.spapi.iface.ControlIface
import com.privario.spapi.iface.DiagnosticsIface
import com.privario.spapi.op.CoreNextLevelDiscoveryOp
import com.privario.spapi.op.ImplantVersion3ListOp
import com.privario.spapi.op.ImplantVersion3ReadOp
import com.privario.spapi.transport.simulated.model.SimulatedSpapiCore
import com.privario.spapi.transport.simulated.model.SpapiDiscoveryCollection
import com.privario.spapi.`val`.LocusVal
import com.privario.spapi.`val`.MasterVolumeVal
import com.privario.spapi.`val`.SpapiIdVal
import com.privario.spapi.`val`.VolumeVal
import com.privario.spapi.`val`.combined.CombinedMapListOp
import com.privario.spapi.`val`.combined.CombinedMapReadOp
import com.privario.spapi.`val`.combined.CombinedProcessorSettingsListOp
import com.privario.spapi.`val`.combined.CombinedProcessorSettingsReadOp
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import java.util.concurrent.TimeUnit

/**
 * The simulated processor that demo mode uses, from the manager's scan to typed attribute,
 * operation and combined-value round trips on the connected client.
 */
class SimulatedProcessorTest {

    /**
     * JUnit creates a new instance for each test, so the manager and the client are fresh each
     * time.
     */
    private val manager = SimulatedSpapiManager()
    private val client = SimulatedSpapiClient(SimulatedSpapiManager.UNILATERAL_LEFT_RECORD)

    @After
    fun tearDown() {
        // Stops the shared client's core so no simulation keeps running into the next test; a
        // client built inside a test is not covered here.
        client.spapiCore.stopSimulation()
    }

    @Test
    fun scanFetchAndConnect() {
        // Registers the client with the manager, so the manager's scans can report its record.
        manager.addAdvertisedClient(client)

        // take(1) with a 5 s timeout: the first scanned record, or an error if none arrives in
        // time.
        val record = manager.scan().take(1).timeout(5, TimeUnit.SECONDS).blockingFirst()
        assertTrue(manager.supports(record))
        // The advertising events carry the record and an RSSI; the simulated RSSI is expected
        // between -79 and -40 inclusive.
        val event = manager.scanAdvertising().timeout(5, TimeUnit.SECONDS).blockingFirst() as SimulatedScanEvent
        assertEquals(record, event.spapiClientRecord)
        assertTrue(event.rssi in -79..-40)

        val fetched = manager.fetch(record).blockingGet()
        fetched.connect().blockingAwait()
        // The state stream is filtered for CONNECTED under a 5 s timeout, so states emitted before
        // it do not fail the check.
        assertEquals(SpapiClientConnectionState.CONNECTED,
            fetched.connectionStateObservable.filter { it == SpapiClientConnectionState.CONNECTED }
                .timeout(5, TimeUnit.SECONDS).blockingFirst())
        // A connected simulated client reads its remote RSSI as -50.
        assertEquals(-50, fetched.readRemoteRssi().blockingGet())
        assertTrue(fetched.hasCapability(ControlVolumeAttr.ENTITY_ID).blockingGet())
        // 0x0001 is not a supported capability, so the only supported id in the list, the volume
        // attribute's, is the one chosen.
        assertEquals(ControlVolumeAttr.ENTITY_ID, fetched.chooseCapability(listOf(0x0001, ControlVolumeAttr.ENTITY_ID)).blockingGet())
        // materialize turns the error into a notification, so its exception type can be checked
        // without blockingGet throwing.
        assertTrue(fetched.chooseCapability(listOf(0x0001)).materialize().blockingGet().error is CapabilitiesNotSupportedException)
    }

    @Test
    fun attributeReadWriteAndNotify() {
        val volume = ControlVolumeAttr(client)
        // Subscribing before the write, so the write's notification is captured.
        val notified = volume.notifications().test()

        volume.write(VolumeVal(8L)).blockingAwait()

        assertEquals(8L, volume.read().blockingGet().get().toLong())
        // awaitCount(1) waits for the notification; the last value seen must also be 8.
        assertEquals(8L, notified.awaitCount(1).values().last().get().toLong())
    }

    @Test
    fun writeRefusedByTheProcessorFails() {
        // Clearing isMasterVolume in the active map's allowed adjustments makes the model refuse
        // master volume writes; the !! fails the test if the map has no allowed adjustments.
        client.spapiCore.configModel.programsAndMapsModel.activeMap.allowedAdjustments =
            client.spapiCore.configModel.programsAndMapsModel.activeMap.allowedAdjustments!!.apply { isMasterVolume = false }

        try {
            ControlMasterVolumeAttr(client).write(MasterVolumeVal(10L)).blockingAwait()
            // Reached only if the write completes; the refusal must instead surface as a
            // SpapiException carrying CLINICIAN_DISALLOWED.
            fail("write was accepted")
        } catch (e: SpapiException) {
            assertEquals(SpapiErr.CLINICIAN_DISALLOWED, e.spapiError)
        }
    }

    @Test
    fun operationsAndCombinedValues() {
        // The expected children come from a new collection of type CP1000AndSpapiV13, so this
        // check holds only while the client's core serves the same tree.
        val core = SpapiDiscoveryCollection(SpapiDiscoveryCollection.Type.CP1000AndSpapiV13)
        val children = CoreNextLevelDiscoveryOp(client).execute(SpapiIdVal(core.coreInterfaceId)).blockingGet()
        // Both sides are mapped to plain ids, so the lists are compared by content and order.
        assertEquals(core.getNextLevelDiscoveryResponse(SpapiIdVal(core.coreInterfaceId))!!.get().map { it.get() },
            children.get().map { it.get() })

        // single requires the list to hold exactly one settings id.
        val settingsIds = CombinedProcessorSettingsListOp(client).execute().blockingGet().get()
        val settings = CombinedProcessorSettingsReadOp(client).execute(settingsIds.single()).blockingGet()
        // A version 1 processor: the settings come back as version 1 and keep their identity.
        assertEquals(1, settings.version)
        assertEquals(client.spapiCore.configModel.processorSettingsModel.processorSettings.uniqueIdentifier, settings.uniqueIdentifier)

        val mapIds = CombinedMapListOp(client).execute().blockingGet().get()
        val activeMap = client.spapiCore.configModel.programsAndMapsModel.activeMap
        // The active map must be among the listed ids before it is read by its identifier.
        assertTrue(activeMap.uniqueIdentifier in mapIds)
        val map = CombinedMapReadOp(client).execute(activeMap.uniqueIdentifier).blockingGet()
        assertEquals(activeMap.bass, map.bass)
        // Checks that comfortMasterVolume reads back unchanged.
        assertFalse(map.comfortMasterVolume != activeMap.comfortMasterVolume)
    }

    @Test
    fun diagnosticsIsDiscoveredAsItsOwnInterface() {
        val discovery = SpapiDiscoveryCollection(SpapiDiscoveryCollection.Type.CP1000AndSpapiV13)
        // Diagnostics must be one of the top-level interface ids before its children are asked
        // for.
        assertTrue(DiagnosticsIface.ENTITY_ID in discovery.getTopLevelDiscoveryResponse().get().map { it.get() })
        val diagnostics = CoreNextLevelDiscoveryOp(client).execute(SpapiIdVal(DiagnosticsIface.ENTITY_ID)).blockingGet()
        val control = CoreNextLevelDiscoveryOp(client).execute(SpapiIdVal(ControlIface.ENTITY_ID)).blockingGet()
        // The audio levels attribute must be a child of diagnostics and must not appear under
        // control.
        assertTrue(DiagnosticsAudioLevelsAttr.ENTITY_ID in diagnostics.get().map { it.get() })
        assertFalse(DiagnosticsAudioLevelsAttr.ENTITY_ID in control.get().map { it.get() })
    }

    @Test
    fun rightSideProcessorReportsARightSideImplant() {
        // A core with the CP1000AndSpapiV22 capabilities and a right locus; tearDown does not
        // reach this client, so finally stops its simulation.
        val right = SimulatedSpapiClient(SimulatedSpapiManager.UNILATERAL_RIGHT_RECORD,
            SimulatedSpapiCore(capabilities = SpapiDiscoveryCollection.Type.CP1000AndSpapiV22, locus = LocusVal(LocusVal.Enum.RIGHT)))
        try {
            // single requires exactly one listed implant, whose locus must then read RIGHT.
            val implantId = ImplantVersion3ListOp(right).execute().blockingGet().get().single()
            assertEquals(LocusVal.Enum.RIGHT, ImplantVersion3ReadOp(right).execute(implantId).blockingGet().locus!!.get())
        } finally {
            right.spapiCore.stopSimulation()
        }
    }
}
