/*
 * Runs the processor managers against a DemoFramework with a simulated processor, created for each
 * test and stopped after it. syncLeft connects the demo connector and waits up to 10 seconds for
 * the left connector to reach SYNCED; the mode test calls it before building its mode manager. The
 * restart test builds and stops its own DemoFramework with different processor capabilities. The
 * operation test uses only a bare ProcessorOperationManager, and the configuration test uses only
 * the demo's cloud client.
 */
package com.privario.sabretooth.manager

import com.privario.nucleussmart.core.manager.RealAtlasConfigurationManager
import com.privario.sabretooth.DemoFramework
import com.privario.sabretooth.analytics.logger.DefaultRemoteAssistAnalyticsLogger
import com.privario.sabretooth.awaitIdling
import com.privario.sabretooth.connection.BaseDemoSpapiService
import com.privario.sabretooth.connection.BaseSpapiService
import com.privario.sabretooth.eventually
import com.privario.sabretooth.manager.mode.ModeTransitionResult
import com.privario.sabretooth.manager.mode.RealModeManager
import com.privario.sabretooth.model.Locus
import com.privario.sabretooth.model.ProcessorOperation
import com.privario.sabretooth.model.ProcessorOperation.Priority
import com.privario.sabretooth.model.RxFsm
import com.privario.sabretooth.model.SyncState
import com.privario.sabretooth.service.DefaultSpapiConnectorHelper
import com.privario.sabretooth.usecase.OperationState
import com.privario.sabretooth.usecase.RestartSoundProcessorsUseCase
import com.privario.sabretooth.util.RealFrameworkDependency
import com.privario.sabretooth.util.analytics.NoAnalyticsAdapter
import com.privario.spapi.transport.simulated.model.MeasurementMode
import com.privario.spapi.transport.simulated.model.NormalMode
import com.privario.spapi.transport.simulated.model.SpapiDiscoveryCollection
import io.reactivex.Completable
import io.reactivex.subjects.CompletableSubject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.io.ByteArrayInputStream
import java.util.concurrent.TimeUnit

/**
 * The processor managers on the simulated processor: a remote configuration moves the cloud client
 * and marks an obsolete app, operations are arbitrated by priority, the
 * mode manager moves the processor into audiometry and back to normal mode, and a processor left
 * in map tuning is found to need a restart and is restarted.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ProcessorManagersTest {

    private val demo = DemoFramework(RuntimeEnvironment.getApplication())

    @After
    fun tearDown() = demo.stop()

    /**
     * The mode manager reaches the demo service through this connector; it is built for every test
     * from demo.service, whether the test uses it or not.
     */
    private val connector = BaseDemoSpapiService.BaseDemoSpapiConnector<BaseSpapiService>(demo.service)

    private fun syncLeft() {
        demo.connector.connect()
        // connect is called first, and the service single is then awaited before the left
        // connector's sync state is read.
        demo.connector.service.blockingGet().connectors.left.syncState
            .filter { it == SyncState.SYNCED }.timeout(10, TimeUnit.SECONDS).blockingFirst()
    }

    @Test
    fun remoteConfigurationMovesTheCloudClient() {
        // The manager starts with one cloud URL and an app version; the remote response is keyed
        // by version, and its 5.0 entry applies here, setting a new URL and marking the app
        // obsolete.
        val configuration = RealAtlasConfigurationManager(
            RuntimeEnvironment.getApplication(), demo.atlas, "http://localhost:48080/", "5.0.220100.65") {}
        configuration.processRemoteResponse("""{"5.0": {"atlas_url": "http://localhost:48081/", "obsolete": true}}""")
        // The configuration stream is filtered for the new URL, so an earlier configuration it may
        // emit is skipped; eventually then waits for the demo's cloud client to switch to that
        // URL.
        val config = configuration.atlasConfigObservable.filter { it.atlasUrl == "http://localhost:48081/" }
            .timeout(5, TimeUnit.SECONDS).blockingFirst()
        assertTrue(config.isObsolete)
        eventually { demo.atlas.config.url == "http://localhost:48081/" }
    }

    @Test
    fun operationsAreArbitratedByPriority() {
        // The outcomes rank LOW below NORMAL below UNINTERRUPTABLE: a running NORMAL operation
        // turns away a LOW one with ProcessorBusyException and is interrupted by an
        // UNINTERRUPTABLE one.
        val manager = ProcessorOperationManager()
        val low = ProcessorOperation.RunnableOperation(Priority.NORMAL, "sound check")
        // The first operation runs on a CompletableSubject that never completes, so it stays the
        // current operation until something interrupts it.
        val running = manager.runOperation(low, CompletableSubject.create()).test()
        assertEquals(low, manager.operation.blockingFirst())

        manager.runOperation(ProcessorOperation.RunnableOperation(Priority.LOW, "data logs"), Completable.complete())
            .test().assertError(ProcessorOperation.ProcessorBusyException::class.java)

        val high = ProcessorOperation.RunnableOperation(Priority.UNINTERRUPTABLE, "streaming")
        // The UNINTERRUPTABLE operation completes, and the NORMAL one it displaced ends with
        // ProcessorOperationInterruptedException.
        manager.runOperation(high, Completable.complete()).test().await().assertComplete()
        running.await(5, TimeUnit.SECONDS)
        running.assertError(ProcessorOperation.ProcessorOperationInterruptedException::class.java)
        // onNextIdle waits, for at most 5 seconds, until no operation is left running.
        manager.onNextIdle.timeout(5, TimeUnit.SECONDS).blockingGet()
    }

    @Test
    fun modeManagerSwitchesBetweenAudiometryAndNormalMode() {
        syncLeft()
        val modes = RealModeManager(connector, RealFrameworkDependency())
        // awaitResult waits on the left side of the mode state machine for a Result whose state is
        // a ModeTransitionResult that passes check; all other responses are skipped.
        fun awaitResult(check: (ModeTransitionResult) -> Boolean) = modes.mode.left
            .filter { (it as? RxFsm.Response.Result<*>)?.state.let { state -> state is ModeTransitionResult && check(state) } }
            .timeout(10, TimeUnit.SECONDS).blockingFirst()

        val audiometry = modes.startAudiometryMode(Locus.LEFT) { Completable.complete() }
        // The audiometry result is matched by requestId, so only this request's result ends the
        // wait; after it, the simulated core must be in MeasurementMode.
        awaitResult { it is ModeTransitionResult.Audiometry && it.requestId == audiometry.requestId }
        assertEquals(MeasurementMode, demo.core.modeModel.currentMode)

        val normal = modes.startNormalMode(Locus.LEFT)
        // The switch back must give ModeTransitionResult.Normal with the new request's id, and the
        // core must then be in NormalMode.
        awaitResult { it == ModeTransitionResult.Normal(normal.requestId) }
        assertEquals(NormalMode, demo.core.modeModel.currentMode)
    }

    @Test
    fun processorInMapTuningIsRestarted() {
        // A processor that reports its mode and can be put into map tuning.
        val demo = DemoFramework(RuntimeEnvironment.getApplication(), capabilities = SpapiDiscoveryCollection.Type.CP1000AndSpapiV26)
        val connector = BaseDemoSpapiService.BaseDemoSpapiConnector<BaseSpapiService>(demo.service)
        demo.connector.connect()
        demo.service.connectors.left.syncState.filter { it == SyncState.SYNCED }.timeout(10, TimeUnit.SECONDS).blockingFirst()
        // This test's own demo is synced first; then the map-tuning operation is invoked on the
        // core's mode model with an empty input stream, leaving the processor in map tuning.
        demo.core.modeModel.findOperationWithoutReturnValue(MAP_TUNING)!!(ByteArrayInputStream(ByteArray(0)))
        // The use case reaches the processors through a connector helper built on this test's own
        // demo service and transport.
        val restarter = RestartSoundProcessorsUseCase(
            DefaultSpapiConnectorHelper(RuntimeEnvironment.getApplication(), connector, demo.spapiManager),
            DefaultRemoteAssistAnalyticsLogger(NoAnalyticsAdapter()))
        // The state observer is subscribed before the check starts, so every state the use case
        // emits is recorded.
        val states = restarter.operationStateObservable.test()

        restarter.checkIfRestartRequired()
        // The wait runs past CheckingMode to the check's outcome, which must be RestartRequired
        // with the left side set.
        states.awaitIdling { values().lastOrNull().let { it != null && it != OperationState.CheckingMode } }
        assertEquals(true, (states.values().last() as OperationState.RestartRequired).loci.left)

        restarter.restartSoundProcessors()
        // Only the start of the restart is checked; this test then stops its own demo, since
        // tearDown stops only the field's demo.
        states.awaitIdling { values().last() is OperationState.Restarting }
        demo.stop()
    }

    private companion object {
        /** The processor's operation that enters map tuning mode. */
        const val MAP_TUNING = 58058
    }
}
