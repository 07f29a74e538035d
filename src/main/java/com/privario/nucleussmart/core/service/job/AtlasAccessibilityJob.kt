/*
 * Checks whether the Atlas endpoint answers by calling get5 on an IO thread and handling the
 * outcome on the main thread. onStartJob subscribes and stores the Disposable, and onStopJob
 * disposes it, so onStartJob must run first. On success the job finishes with the flag false and
 * the ErrorStateManager is told the network is back. On failure it finishes with the flag true,
 * and the backoff set in schedule spaces out the next attempt.
 */
package com.privario.nucleussmart.core.service.job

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

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * Job that checks whether the Atlas service can be reached, rescheduling itself until it can.
 */
class AtlasAccessibilityJob(
    private val service: BaseJobService,
    private val atlas: Atlas,
    private val errorManager: ErrorStateManager
) : ServiceJob {

    /**
     * Assigned only in onStartJob; calling onStopJob first throws because the lateinit property is
     * uninitialized.
     */
    private lateinit var disposable: Disposable

    /**
     * Called when the job begins.
     */
    override fun onStartJob(params: JobParameters): Boolean {

        disposable = atlas.endpoint.get5()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                service.notifyJobFinished(this, params, false)
                errorManager.onNetworkReconnected()
                SLog.d("Network connected and able to reach Atlas!")
            }, { e ->
                // didn't work (still no connection) so reschedule job
                service.notifyJobFinished(this, params, true)
                SLog.w("Network connected but could not reach Atlas!", e)
            })
        // Returns true because the outcome is reported later through notifyJobFinished, not by
        // this return value.
        return true
    }

    override fun onStopJob(params: JobParameters): Boolean {
        disposable.dispose()
        return true
    }

    companion object {

        private val SUB_TASK_ID = ServiceJobSubTaskId(0)

        /**
         * Utility method to schedule this ServiceJob.
         *
         * @param context The context for this application, used to retrieve the scheduler.
         */
        fun schedule(context: Context) {
            val jobId =
                getServiceJob(context, AtlasAccessibilityJob::class.java, SUB_TASK_ID)

            // Unlike the other jobs here, this does not check for a pending job, so JobScheduler
            // replaces any queued job with the same ID. A null scheduler means nothing is
            // scheduled. Backoff starts at 30 s and doubles each retry, giving 30 s, 60 s, then
            // 120 s.
            context.getJobSchedulerService()?.schedule(
                JobInfo.Builder(jobId.value, context.getJobServiceName())
                    .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                    .setBackoffCriteria(30000L, JobInfo.BACKOFF_POLICY_EXPONENTIAL)
                    .build()
            )
        }
    }
}
