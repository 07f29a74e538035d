/*
 * Runs the persistence tests against one Couchbase Lite database per test instance. The database
 * is opened in the application's files directory and deleted after each test. The processor and
 * pairing DAOs are anonymous subclasses over that database, built with this test's own model ids,
 * and the demo framework gets one of each, so whatever the demo connectors store lands where
 * freshly built DAOs later read it. The token tests use two AtlasDeviceTokenManager instances,
 * each on its own device-token DAO of the same database, so a change made through one reaches the
 * other only through the store.
 */
package com.privario.sabretooth.data.disk

import com.couchbase.lite.CouchbaseLite
import com.privario.atlas.AtlasTestSetup
import com.privario.atlas.model.Ecc192PublicKey_1_0
import com.privario.atlas.model.TksRequestVerifierRequest_1_0
import com.privario.sabretooth.manager.AtlasDeviceTokenManager
import com.privario.spapi.AuthenticatedWithLoginOrigin
import com.privario.spapi.SpapiDeviceNumber
import com.privario.spapi.SpapiDeviceTokenValidity
import com.privario.spapi.SpapiSecurityMask
import com.privario.spapi.crypto.toAtlasDeviceNumber
import com.couchbase.lite.Database
import com.couchbase.lite.DatabaseConfiguration
import com.privario.sabretooth.DemoFramework
import com.privario.sabretooth.connection.SpapiConnectors
import com.privario.sabretooth.demo.DemoSpapiManager
import com.privario.sabretooth.eventually
import com.privario.sabretooth.model.Locus
import com.privario.sabretooth.model.SemanticVersion
import com.privario.sabretooth.model.SyncState
import com.privario.sabretooth.util.NoSpapiConnectorAnalyticsLogger
import com.privario.sabretooth.util.persist.PersistModel
import com.privario.spapi.`val`.SensitivityVal
import com.privario.spapi.`val`.VolumeVal
import com.privario.spapi.transport.simulated.SimulatedSpapiManager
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
 * Processor, pairing and device-token persistence on the document database: a processor paired
 * and synced through the connectors is stored, and connectors built later on the same database
 * restore its pairing and its state without reaching the processor; a device control token fetched
 * from the cloud (the server replacement) is kept, found by device and mask, and invalidated.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class CouchbasePersistenceTest {

    /**
     * Supplies the model id and current version that each DAO is built with; both models are at
     * version 1.0.0.
     */
    private enum class Model(override val id: String) : PersistModel {
        PAIRING("PairingDocument"), PROCESSOR("ProcessorDocument");
        override val currentVersion = SemanticVersion(1, 0, 0)
    }

    private val app = RuntimeEnvironment.getApplication()
    /**
     * CouchbaseLite.init has to run before the Database constructor, and both run in this field
     * initialiser, so the database exists before the DAOs and the demo framework below are built
     * on it.
     */
    private val database = run {
        CouchbaseLite.init(app, app.filesDir)
        Database("clientremote", DatabaseConfiguration())
    }

    /**
     * Each call builds a new DAO over the same database, so a DAO made late in a test reads what
     * the demo connectors or an earlier DAO wrote.
     */
    private fun processorDao() = object : CouchbaseProcessorDao(database, Model.PROCESSOR, {}) {}
    private fun pairingDao() = object : CouchbasePairingDao(database, Model.PAIRING, {}) {}

    /**
     * This field comes after the database field, so the demo's pairing and processor state goes to
     * the database that tearDown deletes.
     */
    private val demo = DemoFramework(app, processorDao(), pairingDao())

    @After
    fun tearDown() {
        // The demo is stopped first so its connectors are shut down before their store is deleted
        // under them.
        demo.stop()
        database.delete()
    }

    @Test
    fun deviceTokensAreFetchedKeptAndInvalidated() {
        val setup = AtlasTestSetup()
        // The cloud client logs in before the device's key exchange is posted and any token is
        // requested.
        setup.logIn()
        val device = SpapiDeviceNumber(1u, 1u, 14u, 23456u, 7u)
        // The processor's key exchange with the cloud, which lets it hand out control tokens.
        setup.atlas.endpoint.post5DeviceDhkeReqVerifier(TksRequestVerifierRequest_1_0(
            Ecc192PublicKey_1_0("x", "y"), Ecc192PublicKey_1_0("x", "y"), device.toAtlasDeviceNumber())).blockingGet()

        // The manager is created over a fresh device-token DAO on the test database; the DAO
        // factory and create both return singles, resolved here with blockingGet.
        val manager = AtlasDeviceTokenManager.create(setup.atlas, setup.atlasDao, CouchbaseDeviceTokenDao.create(database).blockingGet()).blockingGet()
        val mask = SpapiSecurityMask().apply { basic = true; measurement = true }
        // The requested mask has basic and measurement set, and the returned token must carry
        // exactly that mask.
        val token = manager.fetchToken(device, mask, 3600, AuthenticatedWithLoginOrigin).blockingGet()
        assertEquals(mask, token.securityMask)
        // Storing writes the token to the database, where the second manager below reads it.
        manager.storeToken(token).blockingAwait()

        // A second manager on its own DAO can only see the token if it was persisted.
        val kept = AtlasDeviceTokenManager.create(setup.atlas, setup.atlasDao, CouchbaseDeviceTokenDao.create(database).blockingGet()).blockingGet()
        assertEquals(listOf(token), kept.allTokens().blockingGet())
        // tokensWithMask matches on device and mask: basic alone is covered by the token's
        // basic-plus-measurement mask, so the token is found; firmwareUpdate, which the token
        // lacks, gives an empty list, and so does the full mask for a device with serial number 1.
        assertEquals(listOf(token), kept.tokensWithMask(device, SpapiSecurityMask().apply { basic = true }).blockingGet())
        assertTrue(kept.tokensWithMask(device, SpapiSecurityMask().apply { firmwareUpdate = true }).blockingGet().isEmpty())
        assertTrue(kept.tokensWithMask(device.copy(serialNumber = 1u), mask).blockingGet().isEmpty())

        // Invalidation through the second manager shows up when the first manager reads INVALID,
        // so validity is kept in the store; the delete through the first manager then empties the
        // second manager's view.
        kept.invalidateTokens(device).blockingAwait()
        assertEquals(SpapiDeviceTokenValidity.INVALID, manager.allTokens().blockingGet().single().validity)
        manager.deleteAllTokensForDevice(device).blockingAwait()
        assertTrue(kept.allTokens().blockingGet().isEmpty())
        setup.server.close()
    }

    @Test
    fun storedTokenTakesItsNewValidity() {
        // As in the first test, the client logs in and the device's key exchange is posted before
        // a token is fetched.
        val setup = AtlasTestSetup()
        setup.logIn()
        val device = SpapiDeviceNumber(1u, 1u, 14u, 23456u, 7u)
        setup.atlas.endpoint.post5DeviceDhkeReqVerifier(TksRequestVerifierRequest_1_0(
            Ecc192PublicKey_1_0("x", "y"), Ecc192PublicKey_1_0("x", "y"), device.toAtlasDeviceNumber())).blockingGet()
        val manager = AtlasDeviceTokenManager.create(setup.atlas, setup.atlasDao, CouchbaseDeviceTokenDao.create(database).blockingGet()).blockingGet()
        val token = manager.fetchToken(device, SpapiSecurityMask().apply { basic = true }, 3600, AuthenticatedWithLoginOrigin).blockingGet()
        manager.storeToken(token).blockingAwait()

        // A secure session that fails with the token marks it invalid and stores it again.
        manager.storeToken(token.copy(validity = SpapiDeviceTokenValidity.INVALID)).blockingAwait()
        // Storing a copy with a new validity replaces the stored token instead of adding another,
        // so single() finds exactly one token, now INVALID.
        assertEquals(SpapiDeviceTokenValidity.INVALID, manager.allTokens().blockingGet().single().validity)
        setup.server.close()
    }

    @Test
    fun secondStreamGainIsStored() {
        val stored = processorDao()
        // Only the DAO is used here, with no connector; the read is retried by eventually until
        // the gain reads back as 4.
        stored.setSecondStreamGain(Locus.LEFT, SensitivityVal(4L)).blockingAwait()
        eventually { stored.getSecondStreamGain(Locus.LEFT).blockingGet()?.get()?.toLong() == 4L }
    }

    @Test
    fun pairedProcessorIsStoredAndRestored() {
        // The pairing store starts empty, so the record found after setup was written by this
        // test.
        assertFalse(demo.pairingDao.hasRecords.blockingGet())
        val left = demo.service.connectors.left
        // setup pairs the left connector with the demo's record; connect is subscribed and not
        // awaited, and the test waits up to 10 seconds for SYNCED instead.
        left.setup(demo.record).blockingGet()
        left.connect().subscribe()
        left.syncState.filter { it == SyncState.SYNCED }.timeout(10, TimeUnit.SECONDS).blockingFirst()
        left.control.volume.write(VolumeVal(9L)).blockingAwait()

        val stored = processorDao()
        // The stored volume is polled until it reads 9, so the check does not depend on when the
        // store is written.
        eventually { stored.getVolume(Locus.LEFT).blockingGet()?.get()?.toLong() == 9L }
        assertTrue(demo.pairingDao.hasRecords.blockingGet())

        // A transport with no processor in reach: all that the connector holds comes from the store.
        val restored = SpapiConnectors(
            demo.splitStateListener, demo.atlas, DemoSpapiManager(SimulatedSpapiManager()), pairingDao(), stored,
            NoSpapiConnectorAnalyticsLogger(), demo.atlasConfigurationManager
        ).left
        // restoreState is awaited before any value is read; the checks below compare against what
        // the left connector held after its sync and write.
        restored.restoreState().blockingAwait()

        assertEquals(demo.record, restored.record)
        assertEquals(9L, restored.volume.value!!.get().toLong())
        assertEquals(left.firmwareVersion.value, restored.firmwareVersion.value)
        assertEquals(left.deviceConfiguration.value!!.configuration, restored.deviceConfiguration.value!!.configuration)
        assertEquals(2, restored.deviceConfiguration.value!!.programs.size)
        // The restored connector is usable on its stored pairing but not synced, since it never
        // reached a processor.
        assertTrue(restored.isUsable)
        assertFalse(restored.isSynced)
    }
}
