/*
 * Runs as a JobScheduler job that waits for any network and then calls get5 on the Atlas endpoint
 * on the IO scheduler to confirm the server is reachable. On success it finishes without
 * rescheduling and tells the ErrorStateManager the network is back. On failure it finishes and
 * asks for a reschedule, so JobScheduler retries with exponential backoff.
 */
package com.privario.clientremote.service.job

import android.app.job.JobInfo
import android.app.job.JobParameters
import android.content.Context

import com.privario.atlas.Atlas
import com.privario.common.util.SLog
import com.privario.nucleussmart.core.manager.ErrorStateManager
import com.privario.sabretooth.service.BaseJobService
import com.privario.sabretooth.service.ServiceJobSubTaskId
import com.privario.sabretooth.service.job.ServiceJob
import com.privario.sabretooth.util.getJobSchedulerService
import com.privario.sabretooth.util.getJobServiceName
import com.privario.sabretooth.util.getServiceJob

import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * A [ServiceJob] that checks to see if Atlas can be reached once a network connection has been
 * established
 */
internal class AtlasAccessibilityJob(
        private val service: BaseJobService,
        private val atlas: Atlas,
        private val errorManager: ErrorStateManager
) : ServiceJob {

    /**
     * Assigned only in onStartJob, so onStopJob relies on the job having been started first.
     */
    private lateinit var disposable: Disposable

    /**
     * @return true, as the job completes asynchronously through [BaseJobService.notifyJobFinished].
     */
    override fun onStartJob(params: JobParameters): Boolean {
        disposable = atlas
                .endpoint
                .get5()
                .subscribeOn(Schedulers.io())
                .subscribe({ serverMetadata ->
                    service.notifyJobFinished(params, wantsReschedule = false)
                    // The server metadata is not used; reaching the endpoint is all that counts.
                    // Only this path clears the network error state, and a failure leaves that
                    // state as it was.
                    errorManager.onNetworkReconnected()
                    SLog.d("Network connected and able to reach Atlas!")
                }, { throwable ->
                    service.notifyJobFinished(params, wantsReschedule = true)
                    SLog.w("Network connected but could not reach Atlas!", throwable)
                })

        return true
    }

    override fun onStopJob(params: JobParameters): Boolean {
        disposable.dispose()
        // Return true to reschedule the job for another attempt later
        return true
    }

    companion object {

        private val SUB_TASK_ID = ServiceJobSubTaskId(0)

        /**
         * Schedules an instance of [AtlasAccessibilityJob] for execution
         */
        fun schedule(context: Context) {
            val serviceJob = context.getServiceJob(AtlasAccessibilityJob::class.java, SUB_TASK_ID)

            // Nothing is scheduled when no JobScheduler is returned. Scheduling with the same job
            // id replaces any pending instance. With the 30 000 ms exponential backoff, retries
            // wait about 30 s, then 60 s, then 120 s, and so on.
            context.getJobSchedulerService()?.schedule(
                JobInfo.Builder(serviceJob, context.getJobServiceName())
                    .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                    .setBackoffCriteria(
                        30_000L,
                        JobInfo.BACKOFF_POLICY_EXPONENTIAL)
                    .build()
            )
        }
    }
}
