package com.privario.wfu.job

import android.app.job.JobInfo
import android.app.job.JobParameters
import android.content.Context
import androidx.annotation.VisibleForTesting
import com.privario.atlas.Atlas
import com.privario.atlas.model.DeviceFirmwareVersion_1_0
import com.privario.atlas.model.DeviceRetrieveRequest_1_0
import com.privario.common.util.SLog
import com.privario.sabretooth.connection.BaseSpapiConnected
import com.privario.sabretooth.connection.BaseSpapiService
import com.privario.sabretooth.model.ApplicationConfiguration
import com.privario.sabretooth.model.BiPair
import com.privario.sabretooth.model.Locus
import com.privario.sabretooth.model.toAtlas
import com.privario.sabretooth.service.BaseJobService
import com.privario.sabretooth.service.ServiceJobId
import com.privario.sabretooth.service.ServiceJobSubTaskId
import com.privario.sabretooth.service.job.ServiceJob
import com.privario.sabretooth.util.ErrorInterceptor
import com.privario.sabretooth.util.jobSchedulerService
import com.privario.sabretooth.util.jobServiceName
import com.privario.sabretooth.util.getServiceJob
import com.privario.wfu.connection.WfuSpapiService
import com.privario.wfu.data.FirmwareUpdateStateDao
import com.privario.wfu.util.toAtlas
import io.reactivex.Maybe
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.File

/**
 * A job that downloads the updated firmware for a locus.
 *
 * @param jobService the parent [BaseJobService].
 * @param serviceConnector the [WfuSpapiService] [BaseSpapiService.Connector] used to connect
 * to the [WfuSpapiService].
 * @param atlas the [Atlas] instance for calling the Atlas REST API.
 * @param errorInterceptor an [ErrorInterceptor] that handles the server error(s).
 * @param firmwareUpdateDao the Data Access Object (DAO) used to read the firmware update version info.
 * @param appConfiguration the app configuration used to build the firmware retrieve request.
 */
class FirmwareDownloadJob(
    private val jobService: BaseJobService,
    override val serviceConnector: BaseSpapiService.Connector<WfuSpapiService>,
    private val atlas: Atlas,
    private val errorInterceptor: ErrorInterceptor,
    private val firmwareUpdateDao: FirmwareUpdateStateDao,
    private val appConfiguration: ApplicationConfiguration
) : ServiceJob, BaseSpapiConnected<WfuSpapiService, BaseSpapiService.Connector<WfuSpapiService>> {

    private lateinit var disposable: Disposable

    /**
     * Requires the connector's device number to be known; a null value throws, and the exception
     * reaches the subscriber's error callback.
     */
    private fun downloadFirmwareUpdate(
        service: WfuSpapiService,
        locus: Locus,
        firmwareUpdateVersion: DeviceFirmwareVersion_1_0
    ): Single<Pair<File, DeviceFirmwareVersion_1_0>> =
        service.connectors[locus].deviceNumber.value!!.toAtlas()
            .let { deviceNumber ->
                DeviceRetrieveRequest_1_0(
                    appConfiguration.toAtlas(),
                    deviceNumber,
                    firmwareUpdateVersion
                )
            }
            .let { request ->
                atlas.endpoint.post5DeviceUpdateRetrieveUpgrade(request)
                    .map { it to firmwareUpdateVersion }
            }

    override fun onStartJob(params: JobParameters): Boolean {
        // The lowest byte of the job ID is the per-locus sub-task ID
        val locus = SUB_TASK_ID.getLocus(ServiceJobSubTaskId(ServiceJobId(params.jobId).value and 0xff))

        // Dao and network work run on the io scheduler; results are moved to the main thread
        // before the job service and firmware update manager are called.
        disposable =
            serviceConnector.service
                .observeOn(Schedulers.io())
                .flatMapMaybe { service ->
                    firmwareUpdateDao.getFirmwareUpdateVersionInfo(
                        locus
                    ).map { service to it.version }
                        .flatMap { (service, firmwareUpdateVersion) ->
                            if (service.connectors[locus].isSynced) {
                                downloadFirmwareUpdate(
                                    service,
                                    locus,
                                    firmwareUpdateVersion
                                )
                                    .map { (firmwareFile, firmwareVersion) ->
                                        Triple(
                                            service,
                                            firmwareFile,
                                            firmwareVersion
                                        )
                                    }.toMaybe()
                            } else {
                                // An unsynced connector yields an empty result, which reaches
                                // doOnComplete and finishes the job without a retry and without
                                // notifying the firmware update manager.
                                Maybe.empty()
                            }
                        }
                }
                .observeOn(AndroidSchedulers.mainThread())
                .doOnComplete {
                    SLog.d("Firmware download complete for %s locus", locus)
                    // Runs only when no version info is stored or the connector is not synced; a
                    // successful download goes through the success callback instead, so the job is
                    // finished exactly once either way.
                    jobService.notifyJobFinished(this, params, false)
                }
                .subscribe(
                    { (service, firmwareFile, firmwareVersion) ->
                        SLog.d("Firmware download succeed for %s locus", locus)
                        service.firmwareUpdateManager.notifyFirmwareDownloaded(
                            locus,
                            firmwareFile,
                            firmwareVersion
                        )
                        // The success path of a Maybe does not emit completion, so the job must be
                        // finished here as well as in doOnComplete.
                        jobService.notifyJobFinished(this, params, false)
                    },
                    { throwable ->
                        SLog.e("Firmware download failed for %s locus", throwable, locus)
                        // On error the job is rescheduled only when the interceptor did not handle
                        // the error; a handled error finishes the job without retry.
                        jobService.notifyJobFinished(
                            this,
                            params,
                            !errorInterceptor.interceptError(throwable)
                        )
                    }
                )
        // Returning true tells the scheduler that work continues asynchronously; the job stays
        // active until notifyJobFinished is called from one of the callbacks above.
        return true
    }

    override fun onStopJob(params: JobParameters): Boolean {
        // Assigned in onStartJob, which the scheduler always calls before onStopJob, so the
        // lateinit property is set by the time it is disposed here.
        disposable.dispose()
        // Returning true asks the scheduler to reschedule the interrupted download.
        return true
    }

    companion object {

        /** Sub-task IDs for identifying the [FirmwareDownloadJob] per locus */
        @VisibleForTesting
        val SUB_TASK_ID: BiPair<ServiceJobSubTaskId> = BiPair(0, 1).mapToPair { ServiceJobSubTaskId(it) }

        /**
         * Cancel the [FirmwareDownloadJob] of the given locus.
         *
         * @param context The Context to use
         * @param locus The locus to cancel the job
         */
        fun cancel(
            context: Context,
            locus: Locus
        ) {
            // When no JobScheduler is available there is nothing to cancel, so the call does
            // nothing.
            context.jobSchedulerService?.apply {
                cancel(getServiceJobId(context, locus).value)
            }
        }

        /**
         * The job ID combines the job class with the per-locus sub-task ID, so each locus has its
         * own independently scheduled and cancelled job.
         */
        @VisibleForTesting
        fun getServiceJobId(context: Context, locus: Locus): ServiceJobId =
            getServiceJob(
                context, FirmwareDownloadJob::class.java, SUB_TASK_ID.get(locus)
            )

        /**
         * Schedule the [FirmwareDownloadJob] to download the firmware once a network is available.
         *
         * @param context The Context to use
         * @param locus The locus that used to download the firmware
         */
        fun schedule(context: Context, locus: Locus) {

            val jobScheduler = context.jobSchedulerService ?: return
            val jobId = getServiceJobId(context, locus)

            // Scheduling the same ID again would replace the pending job, so an existing pending
            // job for this locus is kept as is.
            if (jobScheduler.allPendingJobs.any { pendingJob -> pendingJob.id == jobId.value }) {
                // already scheduled, return
                return
            }

            // The job has no other constraints; it runs as soon as any network connection is
            // available.
            jobScheduler.schedule(
                JobInfo.Builder(jobId.value, context.jobServiceName)
                    .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                    .build()
            )
        }
    }
}
