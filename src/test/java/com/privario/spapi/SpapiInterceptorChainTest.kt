/*
 * Tests the request pipeline that interceptor factories put in front of simulated clients: a
 * pull-through cache backed by a JSON file, and a debug factory that forces configured errors. The
 * client() helper records every entity id that reaches the simulated device in deviceReads, then
 * wraps the root provider in the factory's interceptor. Assertions on that list therefore show
 * which requests the chain answered and which it passed on to the device. Every client is
 * remembered so tearDown can stop its simulation.
 */
package com.privario.spapi

import android.app.Application
import android.content.Context
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import com.privario.spapi.attr.ControlVolumeAttr
import com.privario.spapi.attr.CoreFirmwareBuildAttr
import com.privario.spapi.data.SharedPreferencesSpapiPreferencesDao
import com.privario.spapi.err.SpapiErr
import com.privario.spapi.model.SpapiPreferences
import com.privario.spapi.op.MapVersion1ListOp
import com.privario.spapi.transport.simulated.SimulatedSpapiClient
import com.privario.spapi.transport.simulated.SimulatedSpapiManager
import com.privario.spapi.transport.simulated.model.createFirmwareVersionVal
import com.privario.spapi.`val`.CoreFirmwareBuildVal
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The request pipeline the BLE manager puts in front of each client: the pull-through caches
 * (kept in the app's spapi-cache.json), and the debug fault injection of debug builds.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SpapiInterceptorChainTest {

    /**
     * Robolectric application context. The cache file and the shared preferences used below both
     * live in its storage.
     */
    private val context: Context = RuntimeEnvironment.getApplication()
    /**
     * Each client built by client() is added here, so tearDown stops every simulation, including
     * the second client of the restart test.
     */
    private val clients = mutableListOf<SimulatedSpapiClient>()
    /**
     * Thread-safe list of entity ids in the order they reached the simulated device, so appends
     * from the mutator need no extra locking.
     */
    private val deviceReads = CopyOnWriteArrayList<Int>()

    /** A simulated client whose requests pass through [factory]'s chain; device reads are counted. */
    private fun client(factory: SpapiInterceptorFactory): SimulatedSpapiClient =
        SimulatedSpapiClient(SimulatedSpapiManager.UNILATERAL_LEFT_RECORD).also { client ->
            clients += client
            // The mutator sees each value the root provider receives from the device. It records
            // the id and returns the value unchanged. Requests the interceptor answers itself
            // never reach it.
            val root = client.createRootSpapiProvider().apply {
                incomingSpapiValueMutator = { id, value -> deviceReads += id.get(); value }
            }
            // The interceptor is created with the same identifier that the debug test stores its
            // preferences under, so that test's error map applies to this client.
            client.providedSpapiProvider = factory.createInterceptor("5342-0000", root)
        }

    /**
     * Stops each client's simulation after every test.
     */
    @After
    fun tearDown() {
        clients.forEach { it.spapiCore.stopSimulation() }
    }

    /**
     * Each call builds a new cache over the same file, as an app restart would. A debounce of 0
     * seconds lets writes reach the file without delay.
     */
    private fun cache() = JsonPersistentSpapiCache(FileReaderWriterProvider(context, "spapi-cache.json"), debounceSeconds = 0)

    @Test
    fun configurationIsCachedAcrossConnectionsUntilTheFirmwareChanges() {
        val client = client(DefaultInterceptorFactory(cache()))

        // The firmware build is read first; the later steps show that cached values are tied to
        // it.
        CoreFirmwareBuildAttr(client).read().blockingGet()
        val maps = MapVersion1ListOp(client).execute().blockingGet().get()
        assertEquals(maps, MapVersion1ListOp(client).execute().blockingGet().get())
        // The second map list read is answered by the cache, so the device saw only two reads:
        // firmware, then maps.
        assertEquals(listOf(CoreFirmwareBuildAttr.ENTITY_ID, MapVersion1ListOp.ENTITY_ID), deviceReads)

        // Same firmware on the next connection: the configuration stays cached.
        client.spapiProvider.onDisconnect()
        CoreFirmwareBuildAttr(client).read().blockingGet()
        MapVersion1ListOp(client).execute().blockingGet()
        // After the disconnect, only the firmware build goes to the device again. Its build is
        // unchanged, so the map list still comes from the cache, giving three reads.
        assertEquals(listOf(CoreFirmwareBuildAttr.ENTITY_ID, MapVersion1ListOp.ENTITY_ID, CoreFirmwareBuildAttr.ENTITY_ID), deviceReads)

        // New firmware: everything cached for the processor is read again.
        client.spapiCore.coreModel.firmwareBuild = CoreFirmwareBuildVal(UUID.randomUUID())
        // The disconnect makes the next firmware read go to the device, where it sees the new
        // build.
        client.spapiProvider.onDisconnect()
        CoreFirmwareBuildAttr(client).read().blockingGet()
        MapVersion1ListOp(client).execute().blockingGet()
        // The fourth read is the firmware and the fifth is the map list. The changed build has
        // dropped the cached map list.
        assertEquals(MapVersion1ListOp.ENTITY_ID, deviceReads.last())
        assertEquals(5, deviceReads.size)
    }

    @Test
    fun cachedValuesArePersistedForTheNextStart() {
        // The same file name that cache() hands to FileReaderWriterProvider.
        val file = File(context.filesDir, "spapi-cache.json")
        val maps = MapVersion1ListOp(client(DefaultInterceptorFactory(cache()))).execute().blockingGet().get()
        // The file is written after the read returns, so the test polls for content for at most 10
        // s.
        val deadline = System.currentTimeMillis() + 10_000
        // The file is created empty when the write opens it, and filled when the write closes it.
        while (file.length() == 0L && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
        }
        assertTrue(file.length() > 0)
        // Cleared so that only the restarted client's device reads are counted.
        deviceReads.clear()

        // A new cache (as after a restart) reads the file and answers without the device.
        val restarted = client(DefaultInterceptorFactory(cache()))
        assertEquals(maps, MapVersion1ListOp(restarted).execute().blockingGet().get())
        // The restarted client gets the map list without any device read, not even the firmware
        // build, so the answer came from the file.
        assertEquals(emptyList<Int>(), deviceReads)
    }

    @Test
    fun debugPreferencesForceAnErrorForOneEntity() {
        // Stores debug preferences for the interceptor's identifier, mapping ControlVolumeAttr to
        // the RESOURCE_TIMED_OUT value.
        val dao = SharedPreferencesSpapiPreferencesDao(context)
        dao.saveSpapiPreferences(SpapiPreferences("5342-0000", "", true,
            mapOf(ControlVolumeAttr.ENTITY_ID to SpapiErr.RESOURCE_TIMED_OUT.value))).blockingAwait()
        // Waits at most 10 s until the dao reports the error enabled for that entity, so the
        // factory below sees the saved preferences.
        val deadline = System.currentTimeMillis() + 10_000
        while (dao.getEnabledSpapiErr("5342-0000", ControlVolumeAttr.ENTITY_ID).blockingGet() == null &&
            System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
        }
        val client = client(DebugInterceptorFactory(dao))

        // materialize turns the failure into a notification, so blockingGet returns the error
        // instead of throwing it.
        val error = ControlVolumeAttr(client).read().materialize().blockingGet().error
        assertEquals(SpapiErr.RESOURCE_TIMED_OUT, (error as SpapiException).spapiError)
        // The forced error is returned before any device read.
        assertTrue(deviceReads.isEmpty())
        CoreFirmwareBuildAttr(client).read().blockingGet()
        // Entities without a configured error pass through the debug interceptor to the device.
        assertEquals(listOf(CoreFirmwareBuildAttr.ENTITY_ID), deviceReads)
    }

    @Test
    fun firmwareVersionForAnalyticsCarriesTheBuildType() {
        // The simulated firmware version formats for analytics as dotted numbers with a trailing
        // build-type field, per the test's name.
        assertEquals("4.1.3.5.F", createFirmwareVersionVal().toAnalytics())
    }
}
