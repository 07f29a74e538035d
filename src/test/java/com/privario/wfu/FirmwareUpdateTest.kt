/*
 * Runs RealFirmwareUpdateManager and WfuTransferManager end to end under Robolectric, with a local
 * AtlasServer and a DemoSpapiClient whose core, Processor, records the blocks, block verifiers and
 * activation MAC it receives. Each test logs in, connects the demo service and waits until the
 * left side has synced before touching firmware. runScheduledJob runs the check and download jobs
 * by hand on the job service once the manager has scheduled them. bundleDirectory writes an
 * unpacked bundle for direct transfers, while bundle builds the zip that the server serves.
 * tearDown stops the current manager, then the simulation and the server.
 */
package com.privario.wfu

import android.app.job.JobScheduler
import atlasserver.AtlasServer
import com.google.gson.Gson
import com.privario.atlas.model.DeviceFirmwareVersion_1_0
import com.privario.clientremote.App
import com.privario.clientremote.removeAppAnalyticsLogHandlers
import com.privario.clientremote.service.AppJobService
import com.privario.nucleussmart.core.jobId
import com.privario.nucleussmart.core.logIn
import com.privario.nucleussmart.core.runJob
import com.privario.sabretooth.awaitIdling
import com.privario.sabretooth.connection.BaseDemoSpapiService
import com.privario.sabretooth.connection.BaseSpapiService
import com.privario.sabretooth.connection.SpapiConnectors
import com.privario.sabretooth.data.memory.MemoryPairingDao
import com.privario.sabretooth.data.memory.MemoryProcessorDao
import com.privario.sabretooth.demo.DemoModeAtlas
import com.privario.sabretooth.demo.DemoSpapiClient
import com.privario.sabretooth.demo.DemoSpapiCore
import com.privario.sabretooth.demo.DemoSpapiManager
import com.privario.sabretooth.eventually
import com.privario.sabretooth.manager.DemoAtlasConfigurationManager
import com.privario.sabretooth.manager.ProcessorOperationManager
import com.privario.sabretooth.model.ApplicationState
import com.privario.sabretooth.model.BiPair
import com.privario.sabretooth.model.Fsm
import com.privario.sabretooth.model.Locus
import com.privario.sabretooth.model.SplitStateListener
import com.privario.sabretooth.model.SyncState
import com.privario.sabretooth.util.NoSpapiConnectorAnalyticsLogger
import com.privario.sabretooth.util.RealFrameworkDependency
import com.privario.sabretooth.util.io.AndroidFilesystemAccessDelegate
import com.privario.spapi.SpapiClientRecord
import com.privario.spapi.SpapiException
import com.privario.spapi.err.SpapiErr
import com.privario.spapi.op.FirmwareUpdateActivateOp
import com.privario.spapi.op.FirmwareUpdateStartFirmwareUpdateOp
import com.privario.spapi.op.FirmwareUpdateVerifyBlockOp
import com.privario.spapi.op.FirmwareUpdateWritePartialBlockOp
import com.privario.spapi.transport.simulated.SimulatedSpapiManager
import com.privario.spapi.util.getAtlasDeviceFirmwareVersion
import com.privario.spapi.`val`.FirmwareUpdateActivateParamVal
import com.privario.spapi.`val`.FirmwareUpdatePartialBlockIdentifierVal
import com.privario.spapi.`val`.FirmwareUpdateStartFirmwareUpdateReturnSuccessTypeVal
import com.privario.spapi.`val`.FirmwareUpdateStartFirmwareUpdateReturnVal
import com.privario.spapi.`val`.FirmwareUpdateVerifyBlockParamVal
import com.privario.spapi.`val`.FirmwareUpdateWritePartialBlockParamVal
import com.privario.wfu.connection.WfuSpapiService
import com.privario.wfu.data.DefaultWfuNotificationStateDao
import com.privario.wfu.job.FirmwareDownloadJob
import com.privario.wfu.job.FirmwareUpdateCheckJob
import com.privario.wfu.job.WfuJobManager
import com.privario.wfu.util.FirmwareUpdateInfo
import io.reactivex.Observable
import io.reactivex.subjects.ReplaySubject
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/**
 * The firmware update of a processor, its manager built as the app's service delegate builds it and its jobs run
 * on the app's job service (App's graph: its cloud client, firmware store and configuration): the manager checks
 * the cloud (the server replacement) for a newer firmware through the check job, asks for consent and reminds the
 * wearer again after "remind later", downloads and validates the bundle through the download job once consent is
 * given, transfers it block by block to the processor (the simulated processor of demo mode, answering the
 * firmware update operations) and activates it; a manager started again on the persisted state finds the update
 * already activated.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = App::class)
class FirmwareUpdateTest {

    /** The simulated processor, answering the firmware update operations as a processor does. */
    private class Processor : DemoSpapiCore() {
        /**
         * Every partial block's data joined in the order received; the tests compare it with the
         * bundle's blocks joined in order.
         */
        val written = ByteArrayOutputStream()
        /**
         * Each verify call's parameter bytes, in order; with the fills used here, the first byte
         * names the verifier.
         */
        val verifiers = mutableListOf<ByteArray>()
        /**
         * Set by the activate operation; null until then.
         */
        var mac: ByteArray? = null
        /**
         * When true, the next verify throws WFU_DIGEST_CHECK_FAILED and resets the flag, so only
         * one verification fails.
         */
        var failVerify = false
        /**
         * A count of zero lets writes pass at once; a test that sets a latch of one holds each
         * partial-block write until countDown or for 10 s.
         */
        var hold = CountDownLatch(0)

        /**
         * Only the start operation is answered here, as READY_FOR_BLOCKS with partial block prefix
         * 7; every other operation with a return value goes to DemoSpapiCore.
         */
        override fun executeOperationWithReturnValue(operationId: Int, operationName: String, value: ByteArray?): ByteArray =
            if (operationId == FirmwareUpdateStartFirmwareUpdateOp.ENTITY_ID) {
                val ready = FirmwareUpdateStartFirmwareUpdateReturnVal().apply {
                    successType = FirmwareUpdateStartFirmwareUpdateReturnSuccessTypeVal(
                        FirmwareUpdateStartFirmwareUpdateReturnSuccessTypeVal.Enum.READY_FOR_BLOCKS)
                    partialBlockPrefix = FirmwareUpdatePartialBlockIdentifierVal(7L)
                }
                ready.toByteArray(ByteArrayOutputStream()).toByteArray()
            } else super.executeOperationWithReturnValue(operationId, operationName, value)

        /**
         * Parses each firmware operation's parameter from the raw bytes; any other operation is
         * passed to the base core.
         */
        override fun executeOperation(operationId: Int, operationName: String, value: ByteArray?) {
            val input = ByteArrayInputStream(value)
            when (operationId) {
                FirmwareUpdateWritePartialBlockOp.ENTITY_ID -> {
                    // The result of await is ignored, so after 10 s the block is recorded even if
                    // the latch was never released.
                    hold.await(10, TimeUnit.SECONDS)
                    written.write(FirmwareUpdateWritePartialBlockParamVal.fromByteArray(input)!!.data!!.get())
                }
                FirmwareUpdateVerifyBlockOp.ENTITY_ID -> {
                    // The verifier is recorded before the failure is thrown, so a failed attempt
                    // still appears in verifiers.
                    verifiers += FirmwareUpdateVerifyBlockParamVal.fromByteArray(input)!!.get()
                    if (failVerify) throw SpapiException(SpapiErr.WFU_DIGEST_CHECK_FAILED).also { failVerify = false }
                }
                // Keeps the MAC from the activation parameter; the !! calls fail if the parameter
                // or its MAC is missing.
                FirmwareUpdateActivateOp.ENTITY_ID -> mac = FirmwareUpdateActivateParamVal.fromByteArray(input)!!.mac!!.get()
                else -> super.executeOperation(operationId, operationName, value)
            }
        }
    }

    private val app = RuntimeEnvironment.getApplication() as App
    /**
     * Started for every test on the app port and closed in tearDown.
     */
    private val server = AtlasServer().start(AtlasServer.APP_PORT)

    /**
     * The app's job service, which builds the firmware jobs from App's graph. Its processor connector is the
     * service below: the graph's own reaches the real processor service, whose processors do not connect here.
     */
    private val jobs = Robolectric.buildService(AppJobService::class.java).create().get()
    /**
     * Both come from the job service, so the managers built here and the jobs use one
     * configuration and one firmware update store.
     */
    private val configuration = jobs.appConfiguration
    private val dao = jobs.firmwareUpdateDao
    private val notificationDao = DefaultWfuNotificationStateDao(app)
    private val processor = Processor()
    private val record = SpapiClientRecord.Builder("simulated", "5342-0000")
        .setBilateral(false, 5432, 0).setKind(1).setLocus(-1).setModel(14).setName("John Smith", false).build()
    /**
     * Pairing prompts and button waits are turned off and connection states step with a delay of
     * 100, so connecting needs no input.
     */
    private val client = DemoSpapiClient(record, processor).apply {
        pptRequired = false
        waitForButtonPress = false
        delayBetweenConnectionStates = 100
    }
    /**
     * A ReplaySubject keeps every activation reported through analytics, so a wait that starts
     * after the activation still sees it.
     */
    private val activated = ReplaySubject.create<FirmwareUpdateInfo>()
    /**
     * A one-element stream of application state handed to every manager built here.
     */
    private val foreground = Observable.just(ApplicationState(true, null, 1))

    /** The service as the app's service delegate builds its firmware update manager; reminders come at once. */
    private val service = object : BaseDemoSpapiService(
        MemoryProcessorDao(), DemoModeAtlas(), MemoryPairingDao(BiPair.Nullable(record)),
        DemoSpapiManager(SimulatedSpapiManager()).apply { addAdvertisedClient(client) },
        DemoAtlasConfigurationManager(defaultUrl = server.url, atlasPaymentsUrl = server.url),
        NoSpapiConnectorAnalyticsLogger(),
        object : SplitStateListener {
            // The bilateral split stream only ever emits false.
            override fun getBilateralSplit(): Observable<Boolean> = Observable.just(false)
        }
    ), WfuSpapiService {
        override fun dataLogging(enable: Boolean) = Unit
        // Built on this service's own connectors; tests may replace it, and tearDown stops
        // whichever manager is current.
        override var firmwareUpdateManager: FirmwareUpdateManager = newManager(connectors)
    }
    /**
     * The demo connector over the service above, handed to the job service in init and connected
     * by each test.
     */
    private val connector: BaseSpapiService.Connector<WfuSpapiService> = BaseDemoSpapiService.BaseDemoSpapiConnector(service)

    /**
     * Builds a manager the way the service would, except that analytics forward activations to
     * activated and every reminder delay is zero. A given bundleFsm supplies each side's bundle
     * machine in place of a WfuBundleFsm on that side's connector.
     */
    private fun newManager(
        connectors: SpapiConnectors, operations: ProcessorOperationManager = ProcessorOperationManager(),
        bundleFsm: ((Locus) -> Fsm<WfuBundleFsm.Input, WfuBundleFsm.State>)? = null
    ): RealFirmwareUpdateManager {
        // A job manager of its own, used by the default bundle machines to schedule their jobs.
        val jobs = WfuJobManager(app)
        val files = AndroidFilesystemAccessDelegate(app)
        val analytics = object : WfuAnalytics {
            override fun logFirmwareUpdateActivated(firmwareUpdateInfo: FirmwareUpdateInfo) {
                activated.onNext(firmwareUpdateInfo)
            }
        }
        val immediateReminder = object : WfuReminderDelay {
            override fun nextReminderInMillis(remindedTimes: Int) = 0L
        }
        return RealFirmwareUpdateManager(
            immediateReminder, configuration.appBuildType, foreground, dao, notificationDao,
            RealFrameworkDependency(), analytics, connectors, operations
        ) { locus -> bundleFsm?.invoke(locus) ?: WfuBundleFsm(connectors[locus], files, dao, RealFrameworkDependency(), jobs) }
    }

    init {
        // This must run after jobs and connector exist, and property initializers and init blocks
        // run in declaration order, so it cannot be placed above the connector.
        jobs.serviceConnector = connector
    }

    @After
    fun tearDown() {
        // Stops the current manager, including one a test swapped in, before the simulation and
        // the server go away.
        service.firmwareUpdateManager.stop()
        processor.stopSimulation()
        server.close()
        removeAppAnalyticsLogHandlers()
    }

    /**
     * Blocks through awaitIdling on the first item that matches predicate; firstOrError fails if
     * the stream completes without one.
     */
    private fun <T> Observable<T>.await(predicate: (T) -> Boolean): T = filter(predicate).firstOrError().awaitIdling()

    /** Runs the firmware job that the manager scheduled on the app's job service, as the platform would. */
    private fun runScheduledJob() {
        val scheduler = app.getSystemService(JobScheduler::class.java)!!
        val ids = listOf(FirmwareUpdateCheckJob::class.java, FirmwareDownloadJob::class.java).map { jobId(it) }
        // eventually retries until a check or download job is pending; single then requires
        // exactly one of them.
        eventually { scheduler.allPendingJobs.any { it.id in ids } }
        val pending = scheduler.allPendingJobs.single { it.id in ids }
        // Cancelled before being run by hand, so the next call does not find this job still
        // pending and fail single with two.
        scheduler.cancel(pending.id)
        assertFalse(jobs.runJob(pending))
    }

    @Test
    fun checksAsksForConsentRemindsDownloadsTransfersAndActivates() {
        app.accountManager.logIn()
        connector.connect()
        val left = service.connectors.left
        // The firmware values read below come from the synced state, so they are only read after
        // SYNCED.
        left.syncState.await { it == SyncState.SYNCED }
        // The processor's current version, built from its synced firmware version, build and
        // device number.
        val current = getAtlasDeviceFirmwareVersion(left.firmwareVersion.value!!, left.firmwareBuild.value!!, left.deviceNumber.value!!)
        // The same version with majorRevision and revision each raised by one, so the server's
        // firmware counts as newer.
        val newer = DeviceFirmwareVersion_1_0(current.buildInfo, current.buildType, current.companyIdentifier,
            current.hardwarePlatform, (current.majorRevision + 1).toShort(), current.minorRevision, current.productModel,
            current.productPlatform, current.productType, (current.revision + 1).toShort())
        // Blocks of 150 and 90 bytes, two 16-byte verifiers filled with 1 and 2, and a MAC filled
        // with 9, so each can be told apart on arrival.
        val blocks = listOf(ByteArray(150) { it.toByte() }, ByteArray(90) { (it * 3).toByte() })
        val verifiers = listOf(ByteArray(16) { 1 }, ByteArray(16) { 2 })
        val mac = ByteArray(16) { 9 }
        // The version is turned into a plain map through Gson and added to the server with a
        // metadata map and the zipped bundle.
        @Suppress("UNCHECKED_CAST")
        server.addFirmware(Gson().fromJson(Gson().toJson(newer), Map::class.java) as Map<String, Any?>,
            mapOf("version" to "1.1"), bundle(blocks, verifiers, mac))
        val manager = service.firmwareUpdateManager
        manager.start()

        // The check job finds the newer firmware: consent is asked; "remind later" asks again at once.
        runScheduledJob()
        // Waits for the first ConsentRequired state and casts it to read its version and
        // release-notes flag.
        val consent = manager.bundleState.left.await { it is WfuBundleFsm.State.ConsentRequired } as WfuBundleFsm.State.ConsentRequired
        assertEquals(newer, consent.firmwareVersion)
        assertTrue(consent.hasReleaseNotes)
        manager.remindLater(Locus.LEFT)
        // With the zero reminder delay, consent is asked again right away, now with remindedTimes
        // 1 and not dismissed.
        manager.bundleState.left.await { it is WfuBundleFsm.State.ConsentRequired && it.remindedTimes == 1 && !it.isDismissed }

        // Consent given, the download job fetches the bundle; it is validated and sent to the processor.
        assertEquals(newer, manager.giveConsent(Locus.LEFT)!!.newFirmwareVersion)
        // giveConsent schedules the download job, which this second call runs.
        runScheduledJob()
        manager.bundleState.left.await { it is WfuBundleFsm.State.ReadyToUpdate }
        // WaitingForReboot follows activation, so by now every block, verifier and the MAC have
        // reached Processor.
        manager.transferState.left.await { it is WfuTransferManager.State.WaitingForReboot }
        // The blocks must arrive in bundle order with no gaps or repeats: 240 bytes in all.
        assertArrayEquals(blocks[0] + blocks[1], processor.written.toByteArray())
        assertArrayEquals(verifiers.flatMap { it.toList() }.toByteArray(), processor.verifiers.flatMap { it.toList() }.toByteArray())
        assertArrayEquals(mac, processor.mac)
        assertEquals(newer, activated.await { true }.newFirmwareVersion)
        assertTrue(dao.getConsentGiven(Locus.LEFT).blockingGet())

        // Started again on the persisted state, the manager finds the bundle ready and the update activated.
        manager.stop()
        // Bytes written so far; the restarted manager must not send any block again.
        val written = processor.written.size()
        // The new manager shares the store and the connectors, and tearDown will stop it in place
        // of the stopped one.
        service.firmwareUpdateManager = newManager(service.connectors).also { it.start() }
        service.firmwareUpdateManager.bundleState.left.await { it is WfuBundleFsm.State.ReadyToUpdate }
        service.firmwareUpdateManager.transferState.left.await { it is WfuTransferManager.State.WaitingForReboot }
        assertEquals(written, processor.written.size())
    }

    /** A block that fails verification is verified again with the next update area's block verifier. */
    @Test
    fun verifiesWithTheNextUpdateAreaAfterAFailedVerification() {
        app.accountManager.logIn()
        connector.connect()
        val left = service.connectors.left
        left.syncState.await { it == SyncState.SYNCED }
        // Only the first verify call fails.
        processor.failVerify = true
        // A transfer manager over a two-area bundle directory, with no bundle machine, jobs or
        // server involved.
        val sender = WfuTransferManager(configuration.appBuildType, left, dao, bundleDirectory(2)) {}
        sender.start()
        sender.finalState.await { it is WfuTransferManager.State.WaitingForReboot }
        // Trace: area 0 block 0's verifier 20 fails; verification moves to area 1, whose verifiers
        // 30 and 31 pass, and area 0's second verifier 21 is never sent.
        assertEquals(listOf(20, 30, 31), processor.verifiers.map { it[0].toInt() })
    }

    /** A bundle that is no longer ready to update stops its running transfer and frees the processor. */
    @Test
    fun leavingReadyToUpdateStopsTheTransferAndReleasesTheProcessor() {
        app.accountManager.logIn()
        connector.connect()
        val left = service.connectors.left
        left.syncState.await { it == SyncState.SYNCED }
        val version = getAtlasDeviceFirmwareVersion(left.firmwareVersion.value!!, left.firmwareBuild.value!!, left.deviceNumber.value!!)
        // A bundle machine fixed in ReadyToUpdate on a one-area directory; each input leaves the
        // state unchanged, so only the test moves it.
        val bundle = object : Fsm<WfuBundleFsm.Input, WfuBundleFsm.State>(
            WfuBundleFsm.State.ReadyToUpdate(bundleDirectory(1), version, false)) {
            override fun transitionState(currentState: WfuBundleFsm.State, input: WfuBundleFsm.Input) = TransitionResult(currentState)
        }
        val operations = ProcessorOperationManager()
        // Holds each partial-block write, so the transfer stays in WritingPartialBlock while the
        // bundle state changes.
        processor.hold = CountDownLatch(1)
        try {
            // Uses its own operation manager, so the test can wait for that manager to go idle.
            service.firmwareUpdateManager = newManager(service.connectors, operations) { bundle }.also { it.start() }
            service.firmwareUpdateManager.transferState.left.await { it is WfuTransferManager.State.WritingPartialBlock }
            // Pushing UpdateNotAvailable takes the bundle out of ReadyToUpdate while the write is
            // still held.
            bundle.finalState.onNext(WfuBundleFsm.State.UpdateNotAvailable)
            // Returns once the operation manager next reports idle, which needs the stopped
            // transfer to have freed the processor.
            operations.onNextIdle.awaitIdling()
            // After the stop, the left side's progress reads NaN.
            assertTrue(service.firmwareUpdateManager.getProgress(Locus.LEFT).isNaN())
        } finally {
            // Releases the held write even when an assertion fails, so the processor thread is not
            // left waiting.
            processor.hold.countDown()
        }
    }

    /** An unpacked bundle of two-block update areas: area a's block b holds 10a+b, its verifier 20+10a+b. */
    private fun bundleDirectory(areas: Int) = File(app.filesDir, "bundle").apply {
        // Writes into filesDir/bundle and reuses it if it already exists; with areas = 2 the files
        // are b00, b01, b10 and b11 filled with 0, 1, 10 and 11, v00 to v11 filled with 20, 21, 30
        // and 31, and mac0 and mac1.
        mkdirs()
        // Each update area lists its two block paths, two verifier paths and its activation MAC
        // path, relative to the directory.
        val manifest = mapOf(
            "flags" to 1, "user_data_compatibility_identifier" to 2,
            "issue_timestamp" to "2024-01-01T00:00:00.000Z", "expiry_timestamp" to "2099-01-01T00:00:00.000Z",
            "update_areas" to (0 until areas).map { a -> mapOf("block_paths" to listOf("b${a}0", "b${a}1"),
                "block_verifier_paths" to listOf("v${a}0", "v${a}1"), "activation_mac_path" to "mac$a") })
        File(this, "manifest.json").writeText(Gson().toJson(manifest))
        for (a in 0 until areas) {
            File(this, "mac$a").writeBytes(ByteArray(16) { a.toByte() })
            for (b in 0..1) {
                // Every block is 150 bytes of a single fill value.
                File(this, "b$a$b").writeBytes(ByteArray(150) { (10 * a + b).toByte() })
                File(this, "v$a$b").writeBytes(ByteArray(16) { (20 + 10 * a + b).toByte() })
            }
        }
    }

    /** A firmware bundle: the manifest of one update area with its blocks, block verifiers and activation MAC. */
    private fun bundle(blocks: List<ByteArray>, verifiers: List<ByteArray>, mac: ByteArray): ByteArray {
        // Paths are named by index, so block i is stored as block{i}.bin; there is one update
        // area.
        val manifest = mapOf(
            "flags" to 1, "user_data_compatibility_identifier" to 2,
            "issue_timestamp" to "2024-01-01T00:00:00.000Z", "expiry_timestamp" to "2099-01-01T00:00:00.000Z",
            "update_areas" to listOf(mapOf(
                "block_paths" to blocks.indices.map { "block$it.bin" },
                "block_verifier_paths" to verifiers.indices.map { "verifier$it.bin" },
                "activation_mac_path" to "activation.mac")))
        // The manifest, the MAC, the blocks and the verifiers, each of which becomes one zip entry
        // under its path.
        val files = mapOf("manifest.json" to Gson().toJson(manifest).toByteArray(), "activation.mac" to mac) +
            blocks.mapIndexed { i, block -> "block$i.bin" to block } + verifiers.mapIndexed { i, v -> "verifier$i.bin" to v }
        val zip = ByteArrayOutputStream()
        ZipOutputStream(zip).use { out ->
            files.forEach { (name, bytes) -> out.putNextEntry(ZipEntry(name)); out.write(bytes); out.closeEntry() }
        }
        // The zip is complete here, since use closed the ZipOutputStream and so finished the
        // archive.
        return zip.toByteArray()
    }
}
