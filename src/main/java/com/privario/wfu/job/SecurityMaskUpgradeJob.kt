/*
 * Runs a background job that turns the firmware-update flag in a device's required security mask
 * on or off, for one locus. schedule() builds the job ID from the locus's sub-task ID and stores
 * the flag in the job extras. onStartJob() recovers both of them from JobParameters, waits for
 * that locus's connector to report a synced state and then calls changeState(). changeState() does
 * a read-modify-write on the mask through Atlas. The stored subscription is what onStopJob() later
 * disposes.
 */
package com.privario.wfu.job

import android.app.job.JobInfo
import android.app.job.JobParameters
import android.content.Context
import android.os.PersistableBundle

import com.privario.atlas.Atlas
import com.privario.common.util.SLog
import com.privario.sabretooth.connection.SpapiConnector
import com.privario.sabretooth.model.BiPair
import com.privario.sabretooth.model.Locus
import com.privario.sabretooth.service.BaseJobService
import com.privario.sabretooth.service.ServiceJobId
import com.privario.sabretooth.service.ServiceJobSubTaskId
import com.privario.sabretooth.service.job.ServiceJob
import com.privario.sabretooth.util.getBooleanCompat
import com.privario.sabretooth.util.getJobSchedulerService
import com.privario.sabretooth.util.getJobServiceName
import com.privario.sabretooth.util.getServiceJob
import com.privario.sabretooth.util.putBooleanCompat
import com.privario.wfu.WfuSpapiConnected
import com.privario.wfu.WfuSpapiService
import com.privario.wfu.util.toAtlas

import io.reactivex.Completable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * A one-shot job that sets the security level to either allow or prevent firmware updates
 */
class SecurityMaskUpgradeJob(
    private val jobService: BaseJobService,
    override val serviceConnector: WfuSpapiService.Connector,
    private val atlas: Atlas
) : ServiceJob, WfuSpapiConnected {

    /**
     * Set in onStartJob; onStopJob disposes it, which assumes onStartJob ran first.
     */
    private lateinit var subscription: Disposable

    override fun onStartJob(params: JobParameters): Boolean {

        // Recovers the locus from the low 8 bits of the job ID, for example 0x1201 and 0xff gives
        // sub-task 1, which getLocus maps back through SUB_TASK_ID.
        val locus = SUB_TASK_ID.getLocus(ServiceJobSubTaskId(ServiceJobId(params.jobId).value and 0xff))
        // Treats a missing extra as false.
        val isFirmwareUpdate = params.extras.getBooleanCompat(KEY_IS_FIRMWARE_UPDATE, false)

        subscription = serviceConnector.service
            .subscribeOn(Schedulers.io())
            .flatMapCompletable { service ->
                val connector = service.connectors[locus]

                connector.connectionStateWhenPaired
                connector
                    .syncState
                    .filter { it.isSynced }
                    .flatMapCompletable {
                        // Runs the mask change only after the connector reports a synced state.
                        changeState(connector, isFirmwareUpdate)
                    }
            }
            .subscribe({
                jobService.notifyJobFinished(params, false)

                // The safe-call chain skips the notification if the service reference or its
                // manager is null.
                serviceConnector.serviceReference?.firmwareUpdateManager?.onSecurityMaskChanged(locus)
                SLog.d("Security mask changed for %s", locus)
                jobService.notifyJobFinished(params, false)
            }, { e ->
                SLog.e("Failed to change security mask for %s locus", e, locus)
                // Error path passes true where the success path passes false.
                jobService.notifyJobFinished(params, true)
            })

        // Returning true keeps the job running until notifyJobFinished is called from the
        // subscription.
        return true
    }

    override fun onStopJob(params: JobParameters): Boolean {
        // Cancel the work
        subscription.dispose()
        return true
    }

    /**
     * A null device number makes the !! throw, and the stream reports that throw as an error.
     */
    private fun changeState(connector: SpapiConnector, isFirmwareUpdate: Boolean): Completable {
        val deviceNumber = connector.deviceNumber.value!!.toAtlas()

        // Reads the current mask and changes only its firmwareUpdate flag before writing it back,
        // so every other field keeps its value.
        return atlas.getRequiredSecurityMask(deviceNumber)
            .flatMapCompletable { authSessionMask ->
                authSessionMask.firmwareUpdate = isFirmwareUpdate
                atlas.setRequiredSecurityMask(deviceNumber, authSessionMask)
            }
    }

    companion object {

        /**
         * Gives each locus a sub-task ID of 0 or 1; schedule and onStartJob both look up locus and
         * ID through this mapping.
         */
        private val SUB_TASK_ID = BiPair(0, 1).mapToPair { ServiceJobSubTaskId(it) }

        private const val KEY_IS_FIRMWARE_UPDATE = "IS_FIRMWARE_UPDATE"

        fun schedule(context: Context, locus: Locus, isFirmwareUpdate: Boolean) {

            // If no scheduler service is available, nothing is scheduled and no error is reported.
            context.getJobSchedulerService()?.let { scheduler ->
                val jobId = context.getServiceJobId(locus)

                // Cancels any pending job with the same ID, so each locus has only one of them.
                scheduler.cancel(jobId)

                val jobInfo = JobInfo.Builder(jobId, context.getJobServiceName())
                    .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                    .setExtras(
                        PersistableBundle().apply {
                            putBooleanCompat(KEY_IS_FIRMWARE_UPDATE, isFirmwareUpdate)
                        })
                    .setBackoffCriteria(30000, JobInfo.BACKOFF_POLICY_EXPONENTIAL)
                    .build()

                scheduler.schedule(jobInfo)
            }
        }

        /**
         * Combines this job class with the locus's sub-task ID, which onStartJob later reads back
         * from the job ID.
         */
        private fun Context.getServiceJobId(locus: Locus) =
            getServiceJob(SecurityMaskUpgradeJob::class.java, SUB_TASK_ID[locus])
    }

}
