package com.privario.wfu

import android.app.Application
import android.app.job.JobParameters
import android.app.job.JobScheduler
import atlasserver.AtlasServer
import com.google.gson.Gson
import com.privario.atlas.AtlasTestSetup
import com.privario.atlas.model.DeviceFirmwareVersion_1_0
import com.privario.cds.DatabaseFactory
import com.privario.clientremote.di.AppConfigModule
import com.privario.sabretooth.connection.BaseDemoSpapiService
import com.privario.sabretooth.connection.BaseSpapiService
import com.privario.sabretooth.connection.SpapiConnectors
import com.privario.sabretooth.data.memory.MemoryPairingDao
import com.privario.sabretooth.data.memory.MemoryProcessorDao
import com.privario.sabretooth.demo.DemoModeAtlas
import com.privario.sabretooth.demo.DemoSpapiClient
import com.privario.sabretooth.demo.DemoSpapiCore
import com.privario.sabretooth.demo.DemoSpapiManager
import com.privario.sabretooth.manager.DemoAtlasConfigurationManager
import com.privario.sabretooth.manager.ProcessorOperationManager
import com.privario.sabretooth.model.ApplicationState
import com.privario.sabretooth.model.BiPair
import com.privario.sabretooth.model.Locus
import com.privario.sabretooth.model.SplitStateListener
import com.privario.sabretooth.model.SyncState
import com.privario.sabretooth.service.BaseJobService
import com.privario.sabretooth.service.ServiceJobSubTaskId
import com.privario.sabretooth.service.job.ServiceJob
import com.privario.sabretooth.util.ErrorInterceptor
import com.privario.sabretooth.util.JobServiceProvider
import com.privario.sabretooth.util.NoSpapiConnectorAnalyticsLogger
import com.privario.sabretooth.util.RealFrameworkDependency
import com.privario.sabretooth.util.io.AndroidFilesystemAccessDelegate
import com.privario.spapi.SpapiClientRecord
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
import com.privario.wfu.data.CouchbaseFirmwareUpdateDao
import com.privario.wfu.data.DefaultWfuNotificationStateDao
import com.privario.wfu.job.FirmwareDownloadJob
import com.privario.wfu.job.FirmwareUpdateCheckJob
import com.privario.wfu.job.WfuJobManager
import com.privario.wfu.model.Migration
import com.privario.wfu.model.WfuPersistModel
import com.privario.wfu.util.FirmwareUpdateInfo
import io.reactivex.Observable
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.util.concurrent.TimeUnit
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/**
 * The firmware update of a processor, joined as the app's service delegate and job service join it:
 * the manager checks the cloud (the server replacement) for a newer firmware through the check job,
 * asks for consent and reminds the wearer again after "remind later", downloads and validates the
 * bundle through the download job once consent is given, transfers it block by block to the
 * processor (the simulated processor of demo mode, answering the firmware update operations) and
 * activates it; a manager started again on the persisted state finds the update already activated.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = FirmwareUpdateTest.JobApp::class)
class FirmwareUpdateTest {

    class JobApp : Application(), JobServiceProvider<JobsService> {
        override val jobServiceClass = JobsService::class.java
        override fun <T : ServiceJob> getServiceJobId(clazz: Class<T>, id: ServiceJobSubTaskId) =
            BaseJobService.getServiceJobId(clazz, id)
    }

    /** The two firmware jobs as the app's job service creates them. */
    class JobsService : BaseJobService() {
        override fun createJob(params: JobParameters): ServiceJob? = when (params.jobId) {
            in Locus.values.map { FirmwareUpdateCheckJob.getServiceJobId(this, it).value } ->
                FirmwareUpdateCheckJob(this, connector, atlas, errors, configuration)
            in Locus.values.map { FirmwareDownloadJob.getServiceJobId(this, it).value } ->
                FirmwareDownloadJob(this, connector, atlas, errors, dao, configuration)
            else -> null
        }

        companion object {
            lateinit var test: FirmwareUpdateTest
            val connector get() = test.connector
            val atlas get() = test.setup.atlas
            val dao get() = test.dao
            val configuration get() = test.configuration
            val errors = object : ErrorInterceptor {
                override fun interceptError(throwable: Throwable?) = false
            }

            init {
                registerJob(FirmwareUpdateCheckJob::class.java)
                registerJob(FirmwareDownloadJob::class.java)
            }
        }
    }

    /** The simulated processor, answering the firmware update operations as a processor does. */
    private class Processor : DemoSpapiCore() {
        val written = ByteArrayOutputStream()
        val verifiers = mutableListOf<ByteArray>()
        var mac: ByteArray? = null

        override fun executeOperationWithReturnValue(operationId: Int, operationName: String, value: ByteArray?): ByteArray =
            if (operationId == FirmwareUpdateStartFirmwareUpdateOp.ENTITY_ID) {
                val ready = FirmwareUpdateStartFirmwareUpdateReturnVal().apply {
                    successType = FirmwareUpdateStartFirmwareUpdateReturnSuccessTypeVal(
                        FirmwareUpdateStartFirmwareUpdateReturnSuccessTypeVal.Enum.READY_FOR_BLOCKS)
                    partialBlockPrefix = FirmwareUpdatePartialBlockIdentifierVal(7L)
                }
                ready.toByteArray(ByteArrayOutputStream()).toByteArray()
            } else super.executeOperationWithReturnValue(operationId, operationName, value)

        override fun executeOperation(operationId: Int, operationName: String, value: ByteArray?) {
            val input = ByteArrayInputStream(value)
            when (operationId) {
                FirmwareUpdateWritePartialBlockOp.ENTITY_ID ->
                    written.write(FirmwareUpdateWritePartialBlockParamVal.fromByteArray(input)!!.data!!.get())
                FirmwareUpdateVerifyBlockOp.ENTITY_ID -> verifiers += FirmwareUpdateVerifyBlockParamVal.fromByteArray(input)!!.get()
                FirmwareUpdateActivateOp.ENTITY_ID -> mac = FirmwareUpdateActivateParamVal.fromByteArray(input)!!.mac!!.get()
                else -> super.executeOperation(operationId, operationName, value)
            }
        }
    }

    private val app = RuntimeEnvironment.getApplication() as JobApp
    val setup = AtlasTestSetup()
    private val server: AtlasServer = setup.server
    val configuration = AppConfigModule(app).provideApplicationConfiguration()
    val dao = CouchbaseFirmwareUpdateDao(
        DatabaseFactory(app).create("firmware_update").blockingGet(), WfuPersistModel.FIRMWARE
    ) { with(Migration) { migrateToCurrentVersion() } }
    private val notificationDao = DefaultWfuNotificationStateDao(app)
    private val processor = Processor()
    private val record = SpapiClientRecord.Builder("simulated", "5342-0000")
        .setBilateral(false, 5432, 0).setKind(1).setLocus(-1).setModel(14).setName("John Smith", false).build()
    private val client = DemoSpapiClient(record, processor).apply {
        pptRequired = false
        waitForButtonPress = false
        delayBetweenConnectionStates = 100
    }
    private val activated = mutableListOf<FirmwareUpdateInfo>()
    private val foreground = Observable.just(ApplicationState(true, null, 1))

    /** The service as the app's service delegate builds its firmware update manager; reminders come at once. */
    private val service = object : BaseDemoSpapiService(
        MemoryProcessorDao(), DemoModeAtlas(), MemoryPairingDao(BiPair.Nullable(record)),
        DemoSpapiManager(SimulatedSpapiManager()).apply { addAdvertisedClient(client) },
        DemoAtlasConfigurationManager(defaultUrl = server.url, atlasPaymentsUrl = server.url),
        NoSpapiConnectorAnalyticsLogger(),
        object : SplitStateListener {
            override fun getBilateralSplit(): Observable<Boolean> = Observable.just(false)
        }
    ), WfuSpapiService {
        override fun dataLogging(enable: Boolean) = Unit
        override var firmwareUpdateManager: FirmwareUpdateManager = newManager(connectors)
    }
    val connector: BaseSpapiService.Connector<WfuSpapiService> = BaseDemoSpapiService.BaseDemoSpapiConnector(service)

    private fun newManager(connectors: SpapiConnectors): RealFirmwareUpdateManager {
        val jobs = WfuJobManager(app)
        val files = AndroidFilesystemAccessDelegate(app)
        val analytics = object : WfuAnalytics {
            override fun logFirmwareUpdateActivated(firmwareUpdateInfo: FirmwareUpdateInfo) {
                activated += firmwareUpdateInfo
            }
        }
        val immediateReminder = object : WfuReminderDelay {
            override fun nextReminderInMillis(remindedTimes: Int) = 0L
        }
        return RealFirmwareUpdateManager(
            immediateReminder, configuration.appBuildType, foreground, dao, notificationDao,
            RealFrameworkDependency(), analytics, connectors, ProcessorOperationManager()
        ) { locus -> WfuBundleFsm(connectors[locus], files, dao, RealFrameworkDependency(), jobs) }
    }

    init {
        JobsService.test = this
    }

    @After
    fun tearDown() {
        service.firmwareUpdateManager.stop()
        processor.stopSimulation()
        server.close()
    }

    private fun <T> Observable<T>.await(predicate: (T) -> Boolean): T =
        filter(predicate).timeout(20, TimeUnit.SECONDS).blockingFirst()

    private fun runScheduledJob() {
        val scheduler = app.getSystemService(JobScheduler::class.java)!!
        val end = System.currentTimeMillis() + 20_000
        while (scheduler.allPendingJobs.isEmpty()) {
            check(System.currentTimeMillis() < end) { "no job was scheduled" }
            Thread.sleep(20)
        }
        val pending = scheduler.allPendingJobs.single()
        scheduler.cancel(pending.id)
        val jobs = Robolectric.buildService(JobsService::class.java).create().get()
        assertTrue(jobs.onStartJob(jobParameters(pending.id)))
        while (!shadowOf(jobs).isJobFinished) {
            check(System.currentTimeMillis() < end) { "job ${pending.id} did not finish" }
            shadowOf(android.os.Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertFalse(shadowOf(jobs).isRescheduleNeeded)
    }

    @Test
    fun checksAsksForConsentRemindsDownloadsTransfersAndActivates() {
        setup.logIn()
        connector.connect()
        val left = service.connectors.left
        left.syncState.await { it == SyncState.SYNCED }
        val current = getAtlasDeviceFirmwareVersion(left.firmwareVersion.value!!, left.firmwareBuild.value!!, left.deviceNumber.value!!)
        val newer = DeviceFirmwareVersion_1_0(current.buildInfo, current.buildType, current.companyIdentifier,
            current.hardwarePlatform, (current.majorRevision + 1).toShort(), current.minorRevision, current.productModel,
            current.productPlatform, current.productType, (current.revision + 1).toShort())
        val blocks = listOf(ByteArray(150) { it.toByte() }, ByteArray(90) { (it * 3).toByte() })
        val verifiers = listOf(ByteArray(16) { 1 }, ByteArray(16) { 2 })
        val mac = ByteArray(16) { 9 }
        @Suppress("UNCHECKED_CAST")
        server.addFirmware(Gson().fromJson(Gson().toJson(newer), Map::class.java) as Map<String, Any?>,
            mapOf("version" to "1.1"), bundle(blocks, verifiers, mac))
        val manager = service.firmwareUpdateManager
        manager.start()

        // The check job finds the newer firmware: consent is asked; "remind later" asks again at once.
        runScheduledJob()
        val consent = manager.bundleState.left.await { it is WfuBundleFsm.State.ConsentRequired } as WfuBundleFsm.State.ConsentRequired
        assertEquals(newer, consent.firmwareVersion)
        assertTrue(consent.hasReleaseNotes)
        manager.remindLater(Locus.LEFT)
        manager.bundleState.left.await { it is WfuBundleFsm.State.ConsentRequired && it.remindedTimes == 1 && !it.isDismissed }

        // Consent given, the download job fetches the bundle; it is validated and sent to the processor.
        assertEquals(newer, manager.giveConsent(Locus.LEFT)!!.newFirmwareVersion)
        runScheduledJob()
        manager.bundleState.left.await { it is WfuBundleFsm.State.ReadyToUpdate }
        manager.transferState.left.await { it is WfuTransferManager.State.WaitingForReboot }
        assertArrayEquals(blocks[0] + blocks[1], processor.written.toByteArray())
        assertArrayEquals(verifiers.flatMap { it.toList() }.toByteArray(), processor.verifiers.flatMap { it.toList() }.toByteArray())
        assertArrayEquals(mac, processor.mac)
        assertEquals(newer, activated.single().newFirmwareVersion)
        assertTrue(dao.getConsentGiven(Locus.LEFT).blockingGet())

        // Started again on the persisted state, the manager finds the bundle ready and the update activated.
        manager.stop()
        val written = processor.written.size()
        service.firmwareUpdateManager = newManager(service.connectors).also { it.start() }
        service.firmwareUpdateManager.bundleState.left.await { it is WfuBundleFsm.State.ReadyToUpdate }
        service.firmwareUpdateManager.transferState.left.await { it is WfuTransferManager.State.WaitingForReboot }
        assertEquals(written, processor.written.size())
    }

    /** A firmware bundle: the manifest of one update area with its blocks, block verifiers and activation MAC. */
    private fun bundle(blocks: List<ByteArray>, verifiers: List<ByteArray>, mac: ByteArray): ByteArray {
        val manifest = mapOf(
            "flags" to 1, "user_data_compatibility_identifier" to 2,
            "issue_timestamp" to "2024-01-01T00:00:00.000Z", "expiry_timestamp" to "2099-01-01T00:00:00.000Z",
            "update_areas" to listOf(mapOf(
                "block_paths" to blocks.indices.map { "block$it.bin" },
                "block_verifier_paths" to verifiers.indices.map { "verifier$it.bin" },
                "activation_mac_path" to "activation.mac")))
        val files = mapOf("manifest.json" to Gson().toJson(manifest).toByteArray(), "activation.mac" to mac) +
            blocks.mapIndexed { i, block -> "block$i.bin" to block } + verifiers.mapIndexed { i, v -> "verifier$i.bin" to v }
        val zip = ByteArrayOutputStream()
        ZipOutputStream(zip).use { out ->
            files.forEach { (name, bytes) -> out.putNextEntry(ZipEntry(name)); out.write(bytes); out.closeEntry() }
        }
        return zip.toByteArray()
    }

    private fun jobParameters(jobId: Int): JobParameters {
        // The platform creates these for a job run; its constructor is hidden.
        val constructor = JobParameters::class.java.declaredConstructors.maxByOrNull { it.parameterCount }!!
        var idSet = false
        val arguments = constructor.parameterTypes.map { type ->
            when (type) {
                Int::class.javaPrimitiveType -> if (!idSet) jobId.also { idSet = true } else 0
                Boolean::class.javaPrimitiveType -> false
                else -> null
            }
        }
        return constructor.newInstance(*arguments.toTypedArray()) as JobParameters
    }
}
