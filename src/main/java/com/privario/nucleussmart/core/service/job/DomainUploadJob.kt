/*
 * Runs one pass of pending domain uploads through uploadNextPending, doing the work on the IO
 * scheduler and reacting on the main thread. The emitted result decides how the job finishes. Done
 * finishes it with the flag false, while DoNext, the two unexpected-state cases and Error all
 * finish with the flag true. Stream errors are logged, finish the job with true and are then
 * swallowed, so the subscription itself never fails. schedule adds the job only when no job with
 * the same ID is pending.
 */
package com.privario.nucleussmart.core.service.job

import android.app.job.JobInfo
import android.app.job.JobParameters
import android.content.Context

import com.privario.common.util.SLog
import com.privario.nucleussmart.core.manager.DomainUploadManager
import com.privario.nucleussmart.core.manager.DomainUploadManager.DomainUploadResult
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
 * Job that runs in the background to upload pending domain updates.
 */
class DomainUploadJob(
    private val jobService: BaseJobService,
    private val domainUploadManager: DomainUploadManager
) : ServiceJob {

    /**
     * Nullable, unlike in the other jobs, so onStopJob works even if onStartJob never subscribed.
     */
    private var disposable: Disposable? = null

    /**
     * Called when the job begins.
     */
    override fun onStartJob(params: JobParameters): Boolean {
        SLog.i("DomainUploadJob: Starting AuDoCoC upload job")

        // Each branch of the when below calls notifyJobFinished exactly once for the emitted
        // result.
        disposable = domainUploadManager.uploadNextPending()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess {
                when (it) {
                    DomainUploadResult.Done -> {
                        SLog.i("DomainUploadJob: Done")

                        jobService.notifyJobFinished(this, params, false)
                    }

                    // DoNext means one upload finished and more may remain, so the job finishes
                    // with true to get another run.
                    DomainUploadResult.DoNext -> {
                        SLog.i(
                            "DomainUploadJob: completed an upload, but may still have work to do. Re-scheduling job."
                        )

                        jobService.notifyJobFinished(this, params, true)
                    }

                    // This case and NoPersonRefInResponse are logged as issues, not plain errors,
                    // but are still finished with true like the other failures.
                    DomainUploadResult.UserNotPersisted -> {
                        SLog.issue(
                            "DomainUploadJob",
                            "User information not persisted",
                            "DomainUploadJob: could not update user domain " +
                                    "as user not persisted. This should not happen!"
                        )

                        jobService.notifyJobFinished(this, params, true)
                    }

                    DomainUploadResult.NoPersonRefInResponse -> {
                        SLog.issue(
                            "DomainUploadJob",
                            "User domain response without person ref",
                            "DomainUploadJob: user domain response " +
                                    "did not include person ref. This should not happen!"
                        )

                        jobService.notifyJobFinished(this, params, true)
                    }

                    is DomainUploadResult.Error -> {
                        SLog.e(
                            "DomainUploadJob: upload result contained an error. Will try again later.",
                            it.error
                        )

                        jobService.notifyJobFinished(this, params, true)
                    }
                }
            }
            .ignoreElement()
            .onErrorComplete { ex ->
                SLog.e("DomainUploadJob: error updating AuDoCoC. Will try again later.", ex)

                // The predicate always returns true, so every upstream error becomes completion
                // after the job is finished with retry. The bare subscribe() therefore never
                // receives an error.
                jobService.notifyJobFinished(this, params, true)

                true
            }
            .subscribe()

        // Returns true because completion is signalled later through notifyJobFinished.
        return true
    }

    override fun onStopJob(params: JobParameters): Boolean {
        SLog.i("DomainUploadJob: Stopping AuDoCoC upload job")

        // Disposing cancels an in-flight upload so no finish callback fires after the stop.
        disposable?.dispose()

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
            SLog.i("DomainUploadJob: Scheduling domain upload job")

            val scheduler = context.getJobSchedulerService() ?: return

            val jobId =
                getServiceJob(context, DomainUploadJob::class.java, SUB_TASK_ID)

            // Pending jobs are matched by numeric ID. On a match the method logs and returns,
            // leaving the queued job and its backoff untouched.
            val isPending = scheduler.allPendingJobs
                .any { pendingJob ->
                    pendingJob.id == jobId.value
                }
            // If the job is already scheduled we do nothing
            if (isPending) {
                SLog.i("DomainUploadJob: Domain upload job already scheduled")
                return
            }

            // The job runs only while some network is connected. Retries back off exponentially
            // from 30 s: 30 s, 60 s, then 120 s.
            scheduler.schedule(
                JobInfo.Builder(jobId.value, context.getJobServiceName())
                    .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                    .setBackoffCriteria(30000L, JobInfo.BACKOFF_POLICY_EXPONENTIAL)
                    .build()
            )
        }
    }
}
