package com.privario.wfu.job

import android.app.job.JobInfo
import android.app.job.JobParameters
import android.content.Context

import androidx.annotation.VisibleForTesting

import com.privario.atlas.Atlas
import com.privario.atlas.model.DeviceUpgradeRequest_1_0
import com.privario.common.util.SLog
import com.privario.sabretooth.connection.BaseSpapiConnected
import com.privario.sabretooth.connection.BaseSpapiService
import com.privario.sabretooth.model.ApplicationConfiguration
import com.privario.sabretooth.model.BiPair
import com.privario.sabretooth.model.Locus
import com.privario.sabretooth.service.BaseJobService
import com.privario.sabretooth.service.ServiceJobId
import com.privario.sabretooth.service.ServiceJobSubTaskId
import com.privario.sabretooth.service.job.ServiceJob
import com.privario.sabretooth.util.ErrorInterceptor
import com.privario.sabretooth.util.jobServiceName
import com.privario.sabretooth.util.getServiceJob
import com.privario.sabretooth.util.jobSchedulerService
import com.privario.spapi.util.getAtlasDeviceFirmwareVersion
import com.privario.wfu.connection.WfuSpapiService
import com.privario.wfu.util.FirmwareUpdateVersionInfo
import com.privario.wfu.util.toAtlas

import io.reactivex.Maybe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

/**
 * Implementation of [ServiceJob] to perform a firmware update check on the specified locus
 * This service will notify the Firmware Update manager once the update check is complete.
 */
class FirmwareUpdateCheckJob(private val jobService: BaseJobService,
                             override val serviceConnector: BaseSpapiService.Connector<WfuSpapiService>,
                             private val atlas: Atlas,
                             private val errorInterceptor: ErrorInterceptor,
                             private val appConfiguration: ApplicationConfiguration) : ServiceJob,
    BaseSpapiConnected<WfuSpapiService, BaseSpapiService.Connector<WfuSpapiService>> {

    companion object {

        /**
         * Sub task 0 and 1 map to the two loci, giving each locus its own job id so checks can be
         * scheduled and cancelled independently.
         */
        @VisibleForTesting
        val SUB_TASK_ID: BiPair<ServiceJobSubTaskId> = BiPair(0, 1).mapToPair { ServiceJobSubTaskId(it) }

        /**
         * Returns the job ID for the WFU firmware update check job to perform an update check on the specified locus
         *
         * @param context The current application context
         * @param locus The locus to be updated on
         */
        @VisibleForTesting
        fun getServiceJobId(context: Context, locus: Locus): ServiceJobId {
            return getServiceJob(context, FirmwareUpdateCheckJob::class.java, SUB_TASK_ID[locus])
        }

        /**
         * Cancel the pending [JobInfo] for the FirmwareUpdateCheckJob
         *
         * @param context The current application context
         * @param locus The locus to be updated on
         */
        fun cancel(context: Context, locus: Locus) {
            // Without a job scheduler service there is nothing to cancel, so this returns quietly.
            val jobService = context.jobSchedulerService ?: return

            val jobId = getServiceJobId(context, locus)
            jobService.cancel(jobId.value)
        }

        /**
         * Schedule a pending [JobInfo] for the FirmwareUpdateCheckJob. If this is a duplicate request
         * then the request will be ignored.
         *
         * @param context The current application context
         * @param locus The locus to be updated on
         */
        fun schedule(context: Context, locus: Locus) {
            val jobService = context.jobSchedulerService ?: return

            val jobId = getServiceJobId(context, locus)
            // Comparing against pending ids keeps a second schedule call from replacing a job that
            // is already waiting.
            if (jobService.allPendingJobs.any { it.id == jobId.value }) {
                // Already scheduled
                return
            }

            // Schedule the job to check for a firmware update.
            val jobInfo = JobInfo.Builder(jobId.value, context.jobServiceName)
                    .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                    .setBackoffCriteria(TimeUnit.SECONDS.toMillis(30), JobInfo.BACKOFF_POLICY_EXPONENTIAL)
                    .build()
            jobService.schedule(jobInfo)
        }

    }

    private lateinit var disposable: Disposable

    private fun checkUpdate(service: WfuSpapiService, locus: Locus): Maybe<FirmwareUpdateVersionInfo> {

        val connector = service.connectors[locus]

        val information = appConfiguration.toAtlas()
        // These assume the connector holds firmware version, build and device number; an
        // unsynced connector would throw here, so callers check isSynced first.
        val firmwareVersion = connector.firmwareVersion.value!!
        val firmwareBuild = connector.firmwareBuild.value!!
        val deviceNumber = connector.deviceNumber.value!!
        val atlasDeviceFirmwareVersion = getAtlasDeviceFirmwareVersion(firmwareVersion, firmwareBuild, deviceNumber)
        val request = DeviceUpgradeRequest_1_0(information, atlasDeviceFirmwareVersion)

        return atlas.endpoint
                .post5DeviceUpdateBestPossibleUpgrade(request)
                .map {
                    FirmwareUpdateVersionInfo(it.firmwareVersion, it.releaseNotes)
                }
    }

    override fun onStartJob(params: JobParameters): Boolean {

        // The lowest byte of the job id holds the sub task id identifying the locus
        val locus = SUB_TASK_ID.getLocus(ServiceJobSubTaskId(ServiceJobId(params.jobId).value and 0xff))

        // The service stream is switched to the io scheduler before the network request and back
        // to the main thread before notifying the manager or finishing the job.
        disposable = serviceConnector.service
            .observeOn(Schedulers.io())
            .flatMapMaybe {
                // An unsynced connector yields an empty result, which goes down the completion
                // path and is reported as "no update" with no reschedule.
                if (it.connectors[locus].isSynced)
                    checkUpdate(it, locus)
                else
                    Maybe.empty()
            }
            .observeOn(AndroidSchedulers.mainThread())
            .doOnComplete {
                SLog.d("Firmware update check complete no available update for %s", locus)

                serviceConnector.serviceReference?.firmwareUpdateManager?.notifyFirmwareUpdateChecked(locus, null)

                jobService.notifyJobFinished(this@FirmwareUpdateCheckJob, params, false)
            }
            .subscribe(
                {
                    serviceConnector.serviceReference?.firmwareUpdateManager?.notifyFirmwareUpdateChecked(locus, it)

                    SLog.d("Firmware update check succeed for %s", locus)

                    jobService.notifyJobFinished(this@FirmwareUpdateCheckJob, params, false)
                },
                {
                    SLog.e("Firmware update check failed fo %s locus", it, locus)

                    // Errors the interceptor handles are final; any other error asks the scheduler
                    // to retry with the exponential backoff set in schedule.
                    val wantReschedule = !errorInterceptor.interceptError(it)

                    jobService.notifyJobFinished(this@FirmwareUpdateCheckJob, params, wantReschedule)
                }
            )

        // Returning true keeps the job running until notifyJobFinished is called from one of the
        // callbacks above.
        return true
    }

    /**
     * Returning true asks the scheduler to reschedule a job stopped before it finished.
     */
    override fun onStopJob(params: JobParameters): Boolean {
        // Assumes onStartJob ran first, since disposable is lateinit and throws if read before it
        // is assigned.
        disposable.dispose()

        return true
    }

}
