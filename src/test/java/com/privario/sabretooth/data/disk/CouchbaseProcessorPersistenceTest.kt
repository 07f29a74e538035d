package com.privario.sabretooth.data.disk

import com.couchbase.lite.CouchbaseLite
import com.couchbase.lite.Database
import com.couchbase.lite.DatabaseConfiguration
import com.privario.sabretooth.DemoFramework
import com.privario.sabretooth.connection.SpapiConnectors
import com.privario.sabretooth.eventually
import com.privario.sabretooth.model.Locus
import com.privario.sabretooth.model.SemanticVersion
import com.privario.sabretooth.model.SyncState
import com.privario.sabretooth.util.NoSpapiConnectorAnalyticsLogger
import com.privario.sabretooth.util.persist.PersistModel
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
 * Processor and pairing persistence on the document database: a processor paired and synced
 * through the connectors is stored, and connectors built later on the same database restore its
 * pairing and its state without reaching the processor.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class CouchbaseProcessorPersistenceTest {

    private enum class Model(override val id: String) : PersistModel {
        PAIRING("PairingDocument"), PROCESSOR("ProcessorDocument");
        override val currentVersion = SemanticVersion(1, 0, 0)
    }

    private val app = RuntimeEnvironment.getApplication()
    private val database = run {
        CouchbaseLite.init(app, app.filesDir)
        Database("clientremote", DatabaseConfiguration())
    }

    private fun processorDao() = object : CouchbaseProcessorDao(database, Model.PROCESSOR, {}) {}
    private fun pairingDao() = object : CouchbasePairingDao(database, Model.PAIRING, {}) {}

    private val demo = DemoFramework(app, processorDao(), pairingDao())

    @After
    fun tearDown() {
        demo.stop()
        database.delete()
    }

    @Test
    fun pairedProcessorIsStoredAndRestored() {
        assertFalse(demo.pairingDao.hasRecords.blockingGet())
        val left = demo.service.connectors.left
        left.setup(demo.record).blockingGet()
        left.connect().subscribe()
        left.syncState.filter { it == SyncState.SYNCED }.timeout(10, TimeUnit.SECONDS).blockingFirst()
        left.control.volume.write(VolumeVal(9L)).blockingAwait()

        val stored = processorDao()
        eventually { stored.getVolume(Locus.LEFT).blockingGet()?.get()?.toLong() == 9L }
        assertTrue(demo.pairingDao.hasRecords.blockingGet())

        val restored = SpapiConnectors(
            demo.splitStateListener, demo.atlas, demo.spapiManager, pairingDao(), stored,
            NoSpapiConnectorAnalyticsLogger(), demo.atlasConfigurationManager
        ).left
        restored.restoreState().blockingAwait()

        assertEquals(demo.record, restored.record)
        assertEquals(9L, restored.volume.value!!.get().toLong())
        assertEquals(left.firmwareVersion.value, restored.firmwareVersion.value)
        assertEquals(left.deviceConfiguration.value!!.configuration, restored.deviceConfiguration.value!!.configuration)
        assertEquals(2, restored.deviceConfiguration.value!!.programs.size)
        assertTrue(restored.isUsable)
        assertFalse(restored.isSynced)
    }
}
